// Stand-in for Lime, the Haxe host: org.haxe.lime.HaxeObject stands for an object of the game's
// Haxe code. Each call prints one line with the function and both arguments; tests may subclass it.
package org.haxe.lime;

public class HaxeObject {
	public Object call2(String function, Object arg0, Object arg1) {
		System.out.println("Haxe " + function + "(" + arg0 + ", " + arg1 + ")");
		return null;
	}
}
