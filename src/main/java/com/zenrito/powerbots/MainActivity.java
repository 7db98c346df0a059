/*
 * Main game activity; all its behaviour comes from Lime's GameActivity.
 */
package com.zenrito.powerbots;

import org.haxe.lime.GameActivity;

public class MainActivity extends GameActivity {
	
}
