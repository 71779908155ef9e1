package app.game;

/**
 * A named entry of a series, with its id (0 for a series' first entry).
 */
public class SeriesEntry {

    public String name;
    public int id;

    public SeriesEntry(String name) {
        this.name = name;
    }
}
