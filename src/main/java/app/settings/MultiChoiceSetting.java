/*
 * Multi-select choice list. Options are kept in the order added and are also looked up by their
 * value string, and the selection is stored as the selected values joined by commas in list order.
 * getValue loads the stored string once and then shows labels; saveItem flips one option in memory
 * and rewrites the whole string. saveItem does not load the store itself, so what it writes starts
 * from whatever getValue loaded earlier.
 */
package app.settings;

import core.Analytics;
import core.StringIds;
import graphics.Bitmap;
import java.util.ArrayList;
import java.util.HashMap;

public class MultiChoiceSetting extends ChoiceSetting {

    private class SettingOption {

        String label;
        Bitmap image;
        boolean selected;
        int labelId;
        String value;
        String imageSource;

        public SettingOption(int labelId, String value, String src) {
            this.labelId = labelId;
            this.value = value;
            this.imageSource = src;
        }
    }

    private ArrayList<SettingOption> items = new ArrayList<>();
    /**
     * Keyed by value. When two options share a value, the later one replaces the earlier here, so
     * only the later one can be restored from the store.
     */
    private HashMap<String, SettingOption> itemsByKey = new HashMap<>();
    private int selectedCount = 0;
    /**
     * saveItem refuses to deselect when this many or fewer options remain selected, so once any
     * option is selected at least one stays selected.
     */
    private int minSelected = 1;
    private boolean loaded;

    /**
     * loaded is set only after a stored string is found, so with nothing stored the store is read
     * again on every call, also after saveItem stored a pick; options already selected are not
     * counted again. Parts that name no option are ignored.
     */
    public void loadSelection(String key) {

        if (loaded) return;

        String v = PreferenceManager.getInstance().getDefaultStore().getString(key, null);
        if (v == null) return;

        String[] parts = v.split(",");

        for (int i = 0; i < parts.length; i++) {
            SettingOption opt = itemsByKey.get(parts[i]);
            if (opt != null && !opt.selected) {
                opt.selected = true;
                selectedCount++;
            }
        }

        loaded = true;
    }

    @Override
    public Bitmap getImage(int item, int w, int h) {
        SettingOption opt = items.get(item);

        // The cached bitmap is reused only while its width matches; height is not compared.
        if (opt.image == null || opt.image.getWidth() != w)
            opt.image = Analytics.Instance.loadImage(opt.imageSource, w, h);
        return opt.image;
    }

    @Override
    public String getLabel(int item) {
        String lbl = items.get(item).label;
        // An explicit label wins; otherwise the string for labelId is looked up on each call.
        if (lbl != null) return lbl;
        return Analytics.Instance.getString(items.get(item).labelId);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getStoredValue(String key) {
        return null;
    }

    @Override
    public boolean hasImages() {
        // The first option alone decides; an empty list has no images.
        return items.size() > 0 && items.get(0).imageSource != null;
    }

    @Override
    public int getIndex(String key) {
        return 0;
    }

    @Override
    public String getValue(String key) {
        loadSelection(key);
        // more than three selections are summarised by a single label
        if (selectedCount > 3) {
            return Analytics.Instance.getString(StringIds.MANY_SELECTED);
        }
        StringBuffer sb = new StringBuffer();
        boolean first = true;
        for (int i = 0; i < items.size(); i++) {
            SettingOption opt = items.get(i);
            if (opt.selected) {
                if (!first) sb.append(",");
                if (opt.label != null) {
                    sb.append(opt.label);
                } else {
                    sb.append(Analytics.Instance.getString(items.get(i).labelId));
                }
                first = false;
            }
        }
        return sb.toString();
    }

    public boolean isSelected(int index) {
        return items.get(index).selected;
    }

    @Override
    public void saveItem(String key, int i) {
        SettingOption opt = items.get(i);
        // Example: with only "a" selected and minSelected at 1, toggling "a" returns here and
        // nothing is stored.
        if (opt.selected && selectedCount <= minSelected) {
            return;
        }

        boolean selected = !opt.selected;
        opt.selected = selected;
        selectedCount = selected ? selectedCount + 1 : selectedCount - 1;

        // Example: with values "1", "2" and "3" and only "1" selected, saveItem(key, 2) selects
        // "3", selectedCount goes from 1 to 2, and "1,3" is stored.
        StringBuffer sb = new StringBuffer();
        boolean first = true;
        for (int j = 0; j < items.size(); j++) {
            opt = items.get(j);
            if (opt.selected) {
                if (!first) sb.append(",");
                // Values, not labels, are stored, matching the keys that loadSelection looks up.
                sb.append(items.get(j).value);
                first = false;
            }
        }

        String value = sb.toString();
        PreferenceManager.getInstance().getDefaultStore().putString(key, value);
    }

    public void addNumberedItem(int labelId, int val, String imgKey) {
        // The number is stored as its decimal text, so 3 becomes the key "3".
        String s = Integer.toString(val);
        SettingOption settingOption = new SettingOption(labelId, s, imgKey);
        items.add(settingOption);
        itemsByKey.put(s, settingOption);
    }

    public void addItem(int labelId, String val, String imgKey) {
        SettingOption settingOption = new SettingOption(labelId, val, imgKey);
        items.add(settingOption);
        itemsByKey.put(val, settingOption);
    }

}
