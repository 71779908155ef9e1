package game;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Numbers and times as the game's statistics show them. */
public final class StatFormatter {

	private StatFormatter() {
	}

	/** With grouping, e.g. "12,345"; signed puts "+" before a positive value. */
	public static String format(int value, boolean signed) {
		String text = NumberFormat.getIntegerInstance().format(value);
		return signed && value > 0 ? "+" + text : text;
	}

	/** A time in seconds as the game's clock shows it, e.g. "2:05". */
	public static String formatClock(int seconds) {
		return seconds / 60 + ":" + String.format("%02d", seconds % 60);
	}

	/** Local date and time of a moment in milliseconds, e.g. "2024-01-02 14:05". */
	public static String formatTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/** Local date alone, e.g. "2024-01-02". */
	public static String formatCompact(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}
}
