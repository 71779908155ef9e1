package app.game;

/** Takes a game's statistics one row at a time: label id, text shown, value to sort by. */
public interface StatsSink {

	void add(int labelId, String text, long sortValue);
}
