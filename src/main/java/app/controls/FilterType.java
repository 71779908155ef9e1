package app.controls;

import core.Colors;
import graphics.Color;

// Styles of the shop's three pack filters, and the filter last stored in the app's defaults.
public class FilterType {
	public static Color unpurchased = Colors.primary;
	public static Color working = Colors.primary;
	public static Color completed = Colors.primary;
	public static int lastFilter;
}
