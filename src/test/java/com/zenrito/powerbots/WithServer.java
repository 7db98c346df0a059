package com.zenrito.powerbots;

import gameopsserver.GameOpsServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;

/** Runs the game-ops stand-in server around each test. */
public abstract class WithServer {
	protected GameOpsServer server;

	@Before
	public void startServer() throws Exception {
		// A fixed port, so two tests using this class cannot run at the same time.
		server = GameOpsServer.start(GameOpsServer.PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The requests that reached the server at path, in order. */
	protected List<Map<String, String>> sent(String path) {
		List<Map<String, String>> found = new ArrayList<>();
		// The copy guards against the server thread adding a request while this loop runs.
		for (Map<String, String> request : new ArrayList<>(server.requests)) {
			if (path.equals(request.get("path"))) found.add(request);
		}
		return found;
	}
}
