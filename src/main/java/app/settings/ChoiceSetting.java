package app.settings;

import graphics.Bitmap;

/**
 * A setting whose value is one of a list of options (or several, for a multiple choice), stored
 * under the row's key. The layout hints (a grid of columnCount by rowCount cells, each drawn at
 * scale times its normal size, and a layout mode) are kept for the picker, which now shows a
 * plain list.
 */
public abstract class ChoiceSetting implements Configurable {

    private ChangeListener listener;
    private int columnCount = 1;
    /** 0 lets the picker show as many rows as fit. */
    private int rowCount;
    private double scale = 1.0;
    private int layoutMode;

    public abstract int getCount();

    public abstract String getLabel(int item);

    public abstract boolean hasImages();

    public abstract Bitmap getImage(int item, int w, int h);

    /** Position of the option stored under key. */
    public abstract int getIndex(String key);

    /** The text shown for what is stored under key. */
    public abstract String getValue(String key);

    /** The text stored under key. */
    public abstract String getStoredValue(String key);

    /** Stores the option at position item under key. */
    public abstract void saveItem(String key, int item);

    @Override
    public ChangeListener getListener() {
        return listener;
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }
}
