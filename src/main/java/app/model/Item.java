package app.model;

import app.game.PackStats;
import app.ui.AppSettings;

/**
 * A pack of games in a pack list. Its games have consecutive ids from its file id, e.g. 1000100
 * to 1000119 for a 20-game pack with file id 1000100. A remote pack ships with the program; the
 * others are downloaded, and their path is set once on disk.
 */
public class Item implements Pack, Comparable {

    private int id;
    private String code;
    private int fileId;
    private int gameCount;
    private String name;
    private String language;
    private String country;
    private String font;
    private int tier;
    private int price;
    private boolean remote;
    private int platform;
    private int appVersion;
    private int level;
    private boolean onDisk;
    private String path;
    private int count;
    private boolean pending;
    private boolean requested;
    private double[] progress;

    /**
     * Columns: id, file id, game count, name, language, font, tier, price, remote (1 or 0).
     */
    @Override
    public void loadFromStrings(AppSettings settings, String[] header, String[] values, int i) {
        setPlatform(settings.platform);
        setAppVersion(settings.appVersion);
        id = Integer.parseInt(values[i++]);
        fileId = Integer.parseInt(values[i++]);
        gameCount = Integer.parseInt(values[i++]);
        name = values[i++];
        language = values[i++];
        font = values[i++];
        tier = Integer.parseInt(values[i++]);
        price = Integer.parseInt(values[i++]);
        remote = values[i].equals("1");
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getFileId() {
        return fileId;
    }

    /**
     * The id of the pack's first game, which is its file id.
     */
    public int getFirstIndex() {
        return getFileId();
    }

    public int getGameCount() {
        return gameCount;
    }

    public boolean contains(int gameId) {
        return gameId >= getFileId() && gameId < getFileId() + Math.max(getGameCount(), 1);
    }

    /**
     * The key the games of this pack share.
     */
    public int getKey(int gameId) {
        return getFileId();
    }

    /**
     * The place of a game in the pack, from 0.
     */
    public int getGameIndex(int gameId) {
        return gameId - getFileId();
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return getName();
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getFont() {
        return font;
    }

    public int getTier() {
        return tier;
    }

    public int getPrice() {
        return price;
    }

    public int getType() {
        return 0;
    }

    public boolean isRemote() {
        return remote;
    }

    /**
     * A remote pack's games are read from the bundled pack zip of its level.
     */
    public boolean hasLevel(int gameId) {
        return remote && contains(gameId);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOnDisk(boolean onDisk) {
        this.onDisk = onDisk;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Forgets what was found on disk.
     */
    public void reset() {
        onDisk = false;
        path = null;
    }

    /**
     * Shipped with the program or found on disk.
     */
    public boolean isAvailable() {
        return remote || onDisk || path != null;
    }

    /**
     * Ordered by file id.
     */
    @Override
    public int compareTo(Object other) {
        return Integer.compare(getFileId(), ((Item)other).getFileId());
    }

    /**
     * The place of the pack in its list's ids, e.g. 100 for pack 1000100.
     */
    public int getNumber() {
        return id % 1000000;
    }

    /**
     * The store's product for the pack (pack products are 3000000 to 3999999); the alternative one
     * is bought with the sin flag.
     */
    public int getProductId() {
        return 3000000 + getNumber();
    }

    public int getAltProductId() {
        return 3500000 + getNumber();
    }

    public boolean isFree() {
        return price == 0;
    }

    /**
     * Locked while it is neither free nor bought, or when it needs a higher tier than the given
     * one. The language, level and offset do not lock a pack.
     */
    public boolean isLocked(String language, int tier, int level, int offset) {
        return (!isFree() && count == 0) || this.tier > tier;
    }

    /**
     * How many of the pack the player owns: 1 once bought.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Its purchase was sent to the store, which has not answered yet.
     */
    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Whether the games of the pack were asked for; cleared when they could not be read.
     */
    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    /**
     * Keeps how far the game at this place in the pack got (1 when done).
     */
    public void updateProgress(int index, PackStats stats) {
        if (stats.valid) {
            progress()[index] = stats.fraction;
        }
    }

    public boolean isPlayed(int index) {
        return progress()[index] > 0;
    }

    private double[] progress() {
        if (progress == null) {
            progress = new double[Math.max(gameCount, 1)];
        }
        return progress;
    }
}
