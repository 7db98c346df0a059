// Stand-in for Lime, the Haxe host: its org.haxe.extension.Extension, with only the members this
// project uses. Lime is not rebuilt; GameActivity (the stand-in host) sets the statics and forwards
// the activity's life cycle to each extension.
package org.haxe.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Extension {
	public static Activity mainActivity;
	public static Context mainContext;
	public static Handler callbackHandler;

	/**
	 * Returns true when the extension claims the result, so the host stops offering it.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }

	public void onCreate(Bundle savedInstanceState) {}
	public void onStart() {}
	public void onResume() {}
	public void onPause() {}
	public void onRestart() {}
	public void onStop() {}
	public void onDestroy() {}
}
