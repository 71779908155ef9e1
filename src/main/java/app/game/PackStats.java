package app.game;

/**
 * The progress of one game of a pack: whether it is completed and its completion ratio, or the
 * fraction a running game reports (valid once set).
 */
public class PackStats {

    public boolean completed;
    public double ratio;
    public double fraction;
    public boolean valid;
}
