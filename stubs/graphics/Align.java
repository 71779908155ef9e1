// Stand-in for the engine's text alignment.
package graphics;

public enum Align { LEFT, CENTER, RIGHT, TOP, BOTTOM }
