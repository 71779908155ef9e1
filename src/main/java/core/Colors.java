/*
 * Holds the fixed colours the views draw with, as shared constants; every value is written as ARGB
 * with full opacity (alpha FF).
 */
package core;

import graphics.Color;

/** The game's colours (ARGB). */
public final class Colors {
	public static final Color background = new Color(0xFFFAF6EC);
	public static final Color foreground = new Color(0xFF222222);
	/**
	 * TabRow paints each tab's background with primary.
	 */
	public static final Color primary = new Color(0xFF2F5F9E);
	public static final Color accent = new Color(0xFFE08A1E);
	public static final Color secondaryText = new Color(0xFF6B6B6B);
	public static final Color headerBackground = new Color(0xFFDCE6F2);
	public static final Color listBackground = new Color(0xFFEFF3F8);
	public static final Color highlight = new Color(0xFFFFE27A);
	public static final Color valid = new Color(0xFF3C9D4A);
	public static final Color invalid = new Color(0xFFD2413A);
	public static final Color solved = new Color(0xFFBFE3C2);
	public static final Color solvedAlternate = new Color(0xFF9FD3A4);
	/**
	 * Upper-case names sit beside lower-case ones in the same table; each is referenced exactly as
	 * spelled, so renaming one means changing every use of it.
	 */
	public static final Color BORDER = new Color(0xFF7A5A2E);
	public static final Color OUTLINE = new Color(0xFF1A1A1A);
	public static final Color STROKE = new Color(0xFF555555);
	public static final Color TEXT = new Color(0xFF202020);
	public static final Color black = new Color(0xFF000000);
	public static final Color white = new Color(0xFFFFFFFF);
	public static final Color ice = new Color(0xFFDDF1F7);
	public static final Color blue = new Color(0xFF3F6FB5);
	public static final Color grey = new Color(0xFF9A9A9A);
	public static final Color cream = new Color(0xFFF3E9CF);
	public static final Color yellow = new Color(0xFFF2D43D);
	public static final Color green = new Color(0xFF5AAE5F);
	/**
	 * palette0 to palette9 are ten clearly different hues named by number rather than by role, so
	 * code can choose one by index.
	 */
	public static final Color palette0 = new Color(0xFFE6194B);
	public static final Color palette1 = new Color(0xFF3CB44B);
	public static final Color palette2 = new Color(0xFF4363D8);
	public static final Color palette3 = new Color(0xFFF58231);
	public static final Color palette4 = new Color(0xFF911EB4);
	public static final Color palette5 = new Color(0xFF42D4F4);
	public static final Color palette6 = new Color(0xFFF032E6);
	public static final Color palette7 = new Color(0xFFBFEF45);
	public static final Color palette8 = new Color(0xFF9A6324);
	public static final Color palette9 = new Color(0xFF000075);
}
