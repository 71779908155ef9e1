package cache;

import app.model.Item;
import java.util.ArrayList;

/**
 * Packs found on disk, and the objects the pack screens keep while they show packs.
 */
public class PackCache {

    private static final ArrayList<Item> packs = new ArrayList<Item>();
    private static final ArrayList<Object> kept = new ArrayList<Object>();

    public static synchronized void add(Item item) {
        if (!packs.contains(item)) packs.add(item);
    }

    public static synchronized void register(Object o) {
        if (!kept.contains(o)) kept.add(o);
    }

    /**
     * Marks a pack cover as wanted soon. Covers are read when drawn, so keeping the path is all
     * there is to do here.
     */
    public static synchronized void preload(String path) {
        register(path);
    }
}
