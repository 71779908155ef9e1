package app.game;

import java.util.Locale;

/**
 * One language's data of a quiz pack: its name, its question count, and how many questions are
 * answered and needed.
 */
public class PackRecord {

    public String langId;
    public Locale localeInfo;
    public String name;
    public int questionCount;
    public int completed;
    public int required;
    public boolean[] answered;

    /**
     * Starts the record with count questions, none answered.
     */
    public void initCounters(int count) {
        answered = new boolean[count];
        completed = 0;
    }
}
