// Stand-in for the game-ops server (a game's ad server is not rebuilt): answers the endpoints the
// SDK calls from the data files beside it, keeps players in memory, records every request and
// prints one line for each. Runs alone with `java stubs/gameopsserver/GameOpsServer.java [port]`
// from the project folder, or in-process through start().
package gameopsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameOpsServer {
	public static final int PORT = 8765;
	private static final Path DATA = Paths.get("stubs", "gameopsserver");

	/** Every request as its form fields, with its path under "path". */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final Map<String, Map<String, String>> players = new ConcurrentHashMap<>();
	private final HttpServer server;

	private GameOpsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static GameOpsServer start(int port) throws IOException {
		return new GameOpsServer(port);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> fields = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		System.out.println("[game-ops server] " + exchange.getRequestMethod() + " " + path + " " + fields);
		fields.put("path", path);
		requests.add(fields);
		if (path.startsWith("/images/")) {
			Path image = DATA.resolve(Paths.get(path).getFileName());
			if (Files.isRegularFile(image)) send(exchange, 200, "image/png", Files.readAllBytes(image));
			else send(exchange, 404, "text/plain", new byte[0]);
		} else if (path.equals("/v1/ads")) {
			send(exchange, 200, "application/json", Files.readAllBytes(DATA.resolve("campaigns.json")));
		} else if (path.equals("/v1/placements/get_ad_source")) {
			Properties sources = new Properties();
			try (Reader in = Files.newBufferedReader(DATA.resolve("placements.properties"))) {
				sources.load(in);
			}
			String source = sources.getProperty(String.valueOf(fields.get("placement")));
			sendJson(exchange, source == null ? "{}" : "{\"source\":\"" + source + "\"}");
		} else if (path.equals("/v1/players/set")) {
			String playerId = fields.get("player_id");
			if (playerId == null || playerId.isEmpty()) playerId = UUID.randomUUID().toString();
			players.put(playerId, fields);
			sendJson(exchange, "{\"player_id\":\"" + playerId + "\"}");
		} else if (path.startsWith("/v1/events/")) {
			sendJson(exchange, "{}");
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> fields = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return fields;
	}

	private static void sendJson(HttpExchange exchange, String json) throws IOException {
		send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("[game-ops server] listening on http://localhost:" + port);
	}
}
