package util;

import java.io.File;

/**
 * Addresses of the pack server, tried in order: the setting wordpuzzle.packServer (system
 * property) or WORDPUZZLE_PACK_SERVER (environment), a comma-separated list of base URLs such as
 * http://127.0.0.1:8000; without it, the pack server stand-in: the folder stubs/packserver of the
 * working directory (the checkout) as a file URL.
 */
public class DownloadMirrors {

    private static String[] urls() {
        String value = System.getProperty("wordpuzzle.packServer");
        if (value == null) value = System.getenv("WORDPUZZLE_PACK_SERVER");
        if (value == null) value = new File("stubs/packserver").toURI().toString();

        String[] urls = value.split(",");
        for (int i = 0; i < urls.length; i++)
            urls[i] = urls[i].trim().replaceAll("/+$", "");

        return urls;
    }

    public static String getUrl(int index) {
        return urls()[index];
    }

    /**
     * How many mirrors follow the first, that is how many times a failed download is retried.
     */
    public static int count() {
        return urls().length - 1;
    }
}
