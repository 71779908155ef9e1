/*
 * Holds a shared, mutable palette for the package in static fields. Four slots copy core Colors
 * when the class loads; the other seven stay null until a CrosswordView is constructed.
 */
package a8;

import graphics.Color;

import core.Colors;

public abstract class ColorScheme {
	public static Color baseColor = Colors.foreground;
	public static Color inactiveColor;
	public static Color shadowColor;
	public static Color hintColor;
	public static Color selectedColor;
	public static Color pendingColor;
	public static Color backgroundColor = baseColor;
	public static Color borderColor = baseColor;
	public static Color errorColor;
	public static Color lightErrorColor;
	public static Color clearColor = Colors.background;

}
