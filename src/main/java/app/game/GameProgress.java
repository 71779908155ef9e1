package app.game;

/**
 * The progress of one pack, put together from its games' saved states: a completion ratio, or a
 * picture and thumbnail, or a raw state, with the time of the state or of the pack's files.
 */
public class GameProgress {

    private final int id;
    private final int fileId;
    private final int gameCount;
    private double ratio;
    private long stateTime;
    private long modified;
    private byte[] image;
    private byte[] thumbnail;
    private byte[] state;
    private int stateGameId;

    public GameProgress(int id, int fileId, int gameCount) {
        this.id = id;
        this.fileId = fileId;
        this.gameCount = gameCount;
    }

    public int getId() {
        return id;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    /**
     * Adds one game's ratio; index is the game's place in the pack.
     */
    public void setProgress(PackStats stats, int index) {
        ratio += stats.ratio;
    }

    public long getStateTime() {
        return stateTime;
    }

    public void setStateTime(long time) {
        stateTime = time;
    }

    public void setModified(long time) {
        modified = time;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * The raw state of game gameId, saved at time.
     */
    public void setState(byte[] state, int gameId, long time) {
        this.state = state;
        stateGameId = gameId;
        stateTime = time;
    }
}
