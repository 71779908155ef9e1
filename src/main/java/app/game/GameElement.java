package app.game;

import app.settings.PacketBuffer;

/**
 * A game that can be saved: its number, level, rating ratio and time stamp are written first in
 * its game data, and subclasses add the rest.
 */
public abstract class GameElement {

    private int number;
    private int level;
    private double ratio;
    private long timestamp;

    public abstract int getItemCount();

    public int getNumber() {
        return number;
    }

    public int getLevel() {
        return level;
    }

    public double getRatio() {
        return ratio;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void writeGame(PacketBuffer buf) {
        buf.writeInt(number);
        buf.writeInt(level);
        buf.writeDouble(ratio);
        buf.writeLong(timestamp);
    }

    public boolean readGame(PacketBuffer buf) {
        number = buf.readInt();
        level = buf.readInt();
        ratio = buf.readDouble();
        timestamp = buf.readLong();
        return true;
    }

    /**
     * The base holds no play state; subclasses write theirs after calling this.
     */
    public void writeSavedState(PacketBuffer buf) {
    }

    public boolean readUpdate(PacketBuffer buf) {
        return true;
    }

    /**
     * Extra data a subclass adds to its game data; the base has none.
     */
    public void writeExtras(PacketBuffer buf) {
    }
}
