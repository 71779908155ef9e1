package util;

/**
 * An int list as text: the values joined by commas, e.g. {3, 10} is "3,10" and {} is "".
 */
public class IntListCodec {

    public static String encode(int[] values) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(values[i]);
        }

        return sb.toString();
    }

    /**
     * null and "" give an empty array.
     */
    public static int[] decode(String text) {
        if (text == null || text.length() == 0) return new int[0];

        String[] parts = text.split(",");
        int[] values = new int[parts.length];

        for (int i = 0; i < parts.length; i++)
            values[i] = Integer.parseInt(parts[i].trim());

        return values;
    }
}
