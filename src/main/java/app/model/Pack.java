package app.model;

import app.ui.AppSettings;

/**
 * A pack as a pack list makes it: created by a PackFactory, then filled from one row of the list.
 */
public interface Pack {

    /**
     * Reads the pack from values, starting at column i; header is the list's first row.
     */
    public void loadFromStrings(AppSettings settings, String[] header, String[] values, int i);
}
