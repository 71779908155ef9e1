package util;

import app.model.Item;
import app.ui.GameCodes;
import java.io.File;

/**
 * File helpers for games and packs.
 */
public class FileUtils {

    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();

        if (children != null) {
            for (File child : children)
                deleteRecursive(child);
        }

        file.delete();
    }

    public static void ensureDir(String path) {
        new File(path).mkdirs();
    }

    /**
     * The file name of a pack zip: "p" and the pack id, then "_" and the level when one is given
     * (above 0), e.g. p1000100.zip and p1000100_2.zip.
     */
    public static String formatId(int id, int level) {
        return "p" + id + (level > 0 ? "_" + level : "") + ".zip";
    }

    /**
     * The pack server folder of a pack: prefix, its list code, then "Zips" for special packs,
     * which are unpacked after download, or "Packs" for packs read from their zip, e.g.
     * /Resources/QZ/Zips. id is the pack asked for, which is in the item.
     */
    public static String resourcePath(String prefix, Item item, int id) {
        return prefix + item.getCode() + (GameCodes.isSpecialGame(item.getCode()) ? "/Zips" : "/Packs");
    }
}
