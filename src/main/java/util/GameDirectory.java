package util;

import core.Analytics;
import java.io.File;

/**
 * A named folder under the data folder (core.Analytics.dataFolder()), such as "Games" or
 * "GameStates".
 */
public class GameDirectory {

    private final String name;

    public GameDirectory(String name) {
        this.name = name;
    }

    /**
     * The folder's path, created when missing; null when it cannot be made.
     */
    public String getBase() {
        File folder = new File(Analytics.dataFolder(), name);
        folder.mkdirs();
        return folder.isDirectory() ? folder.getPath() : null;
    }

    /**
     * The shared folder of that name under the data folder, or null when there is none.
     */
    public String getPath(String shared) {
        File folder = new File(Analytics.dataFolder(), shared);
        return folder.isDirectory() ? folder.getPath() : null;
    }

    public boolean isAvailable() {
        return getBase() != null;
    }
}
