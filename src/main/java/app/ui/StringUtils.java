package app.ui;

/**
 * Text helpers.
 */
public class StringUtils {

	/**
	 * Zero-pads to width digits: padNumber(7, 3) is "007"; longer numbers stay whole.
	 */
	public static String padNumber(int value, int width) {
		return String.format("%0" + width + "d", value);
	}
}
