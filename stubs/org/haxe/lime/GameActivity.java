// Stand-in for Lime, the Haxe host: its org.haxe.lime.GameActivity, which runs the game. Like the
// activity Lime generates, it creates the project's extensions and forwards the activity's life to
// them; it renders nothing.
package org.haxe.lime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import co.cyrario.extension.GOPAdsManagerExt;
import co.cyrario.extension.KiziCommonScreens;
import co.cyrario.extensions.AppsFlyerExt;

import java.util.ArrayList;
import java.util.List;

import org.haxe.extension.Extension;

public class GameActivity extends Activity {
	private final List<Extension> extensions = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Extension.mainActivity = this;
		Extension.mainContext = this;
		Extension.callbackHandler = new Handler(Looper.getMainLooper());
		extensions.add(new GOPAdsManagerExt());
		extensions.add(new KiziCommonScreens());
		extensions.add(new AppsFlyerExt());
		for (Extension extension : extensions) extension.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (Extension extension : extensions) {
			if (extension.onActivityResult(requestCode, resultCode, data)) return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (Extension extension : extensions) extension.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (Extension extension : extensions) extension.onResume();
	}

	@Override
	protected void onPause() {
		for (Extension extension : extensions) extension.onPause();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (Extension extension : extensions) extension.onRestart();
	}

	@Override
	protected void onStop() {
		for (Extension extension : extensions) extension.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		for (Extension extension : extensions) extension.onDestroy();
		super.onDestroy();
	}
}
