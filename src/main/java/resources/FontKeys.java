package resources;

/** String ids; their texts are in strings.properties. */
public final class FontKeys {
	public static final int SECONDARY = 2700;
}
