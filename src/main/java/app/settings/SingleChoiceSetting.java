/*
 * Single-select choice list whose entries, kept in list order, each pair a label with a key. The
 * pick is stored in the default preference store as the key's text. getIndex and getValue look the
 * stored text up among the keys, so entries with equal keys resolve to the first one. moveToTop
 * and sort reorder entries, which changes indexes but not what is stored.
 */
package app.settings;

import core.Analytics;
import graphics.Bitmap;
import java.util.ArrayList;
import java.util.Collections;

public class SingleChoiceSetting extends ChoiceSetting {

    private class ChoiceEntry implements Comparable {

        ValueSource label;
        ValueSource key;
        Bitmap image;
        String imageSource;

        public ChoiceEntry(ValueSource label, ValueSource key) {
            this.label = label;
            this.key = key;
        }

        public ChoiceEntry(ValueSource label, ValueSource key, String imgSrcKey) {
            this.label = label;
            this.key = key;
            this.imageSource = imgSrcKey;
        }

        public int compareByLabel(ChoiceEntry o) {
            // Compares label text with String.compareTo, so the order is case-sensitive.
            return label.getText().compareTo(o.label.getText());
        }

        @Override
        public int compareTo(Object other) {
            return compareByLabel((ChoiceEntry) other);
        }
    }

    private ArrayList<ChoiceEntry> items = new ArrayList<>();

    public SingleChoiceSetting() {
    }

    public SingleChoiceSetting(int[] order) {
        for (int i = 0; i < order.length; i++) {
            // The number serves as both label and key.
            ValueSource v = new NumericValue(order[i]);
            items.add(new ChoiceEntry(v, v));
        }
    }

    public void addTextItem(String label, String value) {
        ChoiceEntry item = new ChoiceEntry(new TextValue(label), new TextValue(value));
        items.add(item);
    }

    public void addItemWithKey(String label, String key, String imgKey) {
        ChoiceEntry item = new ChoiceEntry(new TextValue(label), new TextValue(key), imgKey);
        items.add(item);
    }

    public void addIntItem(int labelId, int value) {
        ChoiceEntry item = new ChoiceEntry(new ResourceIdValue(labelId), new NumericValue(value));
        items.add(item);
    }

    public void addLabeledItem(int labelId, String value) {
        ChoiceEntry item = new ChoiceEntry(new ResourceIdValue(labelId), new TextValue(value));
        items.add(item);
    }

    public void insertLabeledItemFirst(int labelId, String value) {
        ChoiceEntry item = new ChoiceEntry(new ResourceIdValue(labelId), new TextValue(value));
        items.add(0, item);
    }

    @Override
    public Bitmap getImage(int item, int w, int h) {
        ChoiceEntry opt = items.get(item);

        // The bitmap is cached per entry and reloaded only when the requested width changes.
        if (opt.image == null || opt.image.getWidth() != w)
            opt.image = Analytics.Instance.loadImage(opt.imageSource, w, h);
        return opt.image;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getStoredValue(String key) {
        String v = PreferenceManager.getInstance().getDefaultStore().getString(key, null);
        // A missing key gives "" rather than null.
        if (v == null) return "";

        return v;
    }

    @Override
    public int getIndex(String key) {
        String v = PreferenceManager.getInstance().getDefaultStore().getString(key, null);
        // Example: with FontSize.choices and "2" stored, the loop returns 1. If nothing is stored
        // or nothing matches, the result is -1.
        if (v == null) return -1;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).key.getText().equals(v)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public boolean hasImages() {
        // The first entry alone decides; an empty list has no images.
        return items.size() > 0 && items.get(0).imageSource != null;
    }

    @Override
    public String getLabel(int item) {
        return items.get(item).label.getText();
    }

    @Override
    public void saveItem(String key, int item) {
        // Indexes past the end are ignored; a negative index throws from ArrayList.get.
        if (item >= items.size()) return;
        PreferenceManager.getInstance().getDefaultStore().putString(key, items.get(item).key.getText());
    }

    @Override
    public String getValue(String key) {
        String s = PreferenceManager.getInstance().getDefaultStore().getString(key, null);
        if (s == null) return "";

        for (int i = 0; i < items.size(); i++) {
            // Shows the label of the first entry whose key matches the stored text; an unmatched
            // value shows as empty.
            if (items.get(i).key.getText().equals(s))
                return items.get(i).label.getText();
        }
        return "";
    }

    public int getItemId(int item) {
        // Only valid for entries added with a label id; any other label throws ClassCastException
        // here.
        return ((ResourceIdValue) items.get(item).label).getId();
    }

    public void moveToTop(String key) {
        ChoiceEntry top = null;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).key.getText().equals(key)) {
                top = items.get(i);
                break;
            }
        }
        // An absent key leaves the order unchanged.
        if (top == null) return;

        items.remove(top);
        // Only the first matching entry moves; the rest keep their relative order.
        items.add(0, top);
    }

    public void clear() {
        items.clear();
    }

    public void sort() {
        Collections.sort(items);
    }

    public boolean hasIntIds() {
        // Checks the first entry only, and throws on an empty list.
        return items.get(0).label instanceof ResourceIdValue;
    }
}
