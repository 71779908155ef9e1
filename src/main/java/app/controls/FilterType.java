package app.controls;

import core.Colors;
import graphics.Color;

// Styles of the shop's three pack filters, and the filter last stored in the app's defaults.
public class FilterType {
	public static Color unpurchased = Colors.grey;
	public static Color working = Colors.yellow;
	public static Color completed = Colors.green;
	public static int lastFilter;
}
