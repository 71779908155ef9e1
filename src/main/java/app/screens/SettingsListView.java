/*
 * Draws a settings page as one flat scrolling list and handles taps on its rows. setSettings
 * flattens the page into rows: each group with a nonzero title id becomes a short header row,
 * followed by one row per value, and measure rebuilds these rows on every pass. drawRow chooses
 * how to render a value by the type of its source (colour swatch, bitmap preview, choice text,
 * action summary or checkbox), caching preview bitmaps by name. Tapping a value opens a nested
 * settings screen or a choice list, flips a toggle, or notifies the source's listener.
 */
package app.screens;

import app.controls.DataList;
import app.controls.TabButton;
import core.Analytics;
import core.Colors;
import core.Settings;
import core.StringIds;
import app.drawing.ToggleDrawer;
import graphics.Bitmap;
import graphics.Canvas;
import graphics.Color;
import graphics.Layout;
import graphics.Align;
import graphics.FontStyle;
import graphics.PaintStyle;
import app.settings.ActionRow;
import app.settings.BaseSettingsPage;
import app.settings.ChoiceSetting;
import app.settings.SettingsGroup;
import app.settings.SettingsPage;
import app.settings.PreferenceManager;
import app.settings.SettingsValue;
import app.settings.ToggleSetting;
import app.settings.ValueEntry;
import app.settings.ValueProvider;
import app.settings.ValueType;
import app.settings.ColorSetting;
import app.lists.BaseListView;
import app.ui.DebugFlags;
import app.ui.TextUtil;
import game.view.LoadGameBase;
import game.view.Navigator;
import game.view.PackChoice;
import java.util.ArrayList;
import java.util.HashMap;

public class SettingsListView extends BaseListView {
    /**
     * Mixed list of SettingsGroup headers and SettingsValue rows in display order; the row indices
     * in drawRow, onRowClick and rowHeight all index into it.
     */
    private ArrayList rows;
    private SettingsPage settingsPage;
    /**
     * Maps a bitmap name to the last bitmap loaded for it; an entry is replaced when the requested
     * size changes.
     */
    private HashMap bitmapCache;

    /**
     * Pixel sizes scaled from the device settings: cornerSize offsets header text, arrowPadding is
     * the right margin and leftInset the left margin of row content.
     */
    private int cornerSize;
    private int arrowPadding;
    private int leftInset;

    private Layout labelPaint, valuePaint, checkPaint, outlinePaint;
    private Layout colorPaint;
    private TabButton tabButton;
    private int buttonX;
    private int buttonTop;

    /**
     * Uses the page created from the navigator's base settings page.
     */
    public SettingsListView(DataList baseList) {
        this(baseList, Navigator.instance.getBaseSettingsPage().createPage());
    }

    public SettingsListView(DataList baseList, BaseSettingsPage page) {
        this(baseList, page.createPage());
    }

    public SettingsListView(DataList baseList, SettingsPage page) {
        super(baseList);
        rows = new ArrayList();
        bitmapCache = new HashMap();


        cornerSize = Analytics.Instance.getSettings().scale(5);
        arrowPadding = Analytics.Instance.getSettings().scale(3);
        leftInset = Analytics.Instance.getSettings().scale(15);

        labelPaint = Analytics.Instance.createLayout();
        labelPaint.setColor(Colors.headerBackground);

        valuePaint = Analytics.Instance.createLayout();
        valuePaint.setAlign(Align.LEFT);
        valuePaint.setTextAlign(Align.CENTER);
        valuePaint.setFontStyle(FontStyle.BOLD);

        checkPaint = Analytics.Instance.createLayout();
        checkPaint.setColor(Colors.accent);

        outlinePaint = Analytics.Instance.createLayout();
        outlinePaint.setStyle(PaintStyle.STROKE);
        outlinePaint.setColor(Colors.foreground);

        colorPaint = Analytics.Instance.createLayout();
        colorPaint.setStyle(PaintStyle.FILL);



        tabButton = new TabButton(this, StringIds.TAB_MAIN);
        tabButton.setTint(Colors.accent);
        tabButton.setSelectable(true);

        setSettings(page);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public void drawRow(Canvas canvas, int item, int top) {
        Object row = rows.get(item);
        int height = rowHeight(item);

        if(row instanceof SettingsGroup) {

            // Header rows fill their background and draw the group name at 65% of the row height,
            // vertically centred; a title id of 0 gives an empty name.
            canvas.drawRect(left, top, width, height, labelPaint);
            int titleId = ((SettingsGroup) row).getTitleId();
            String groupName = titleId == 0 ? "" : Analytics.Instance.getString(titleId);

            valuePaint.setColor(Colors.foreground);
            valuePaint.setTextSize((int) (height * 0.65));
            canvas.drawText(groupName, left + cornerSize, top + height / 2, valuePaint);
        } else {
            SettingsValue settingsValue = (SettingsValue) row;

            ValueEntry bitmapEntry = null;
            // The assignment inside the condition keeps the entry in bitmapEntry; isBitmap holds
            // only when the source is a ValueProvider whose entry for this key exists and names a
            // bitmap.
            boolean isBitmap = settingsValue.getSource() instanceof ValueProvider && (bitmapEntry = ((ValueProvider) settingsValue.getSource()).getValue(settingsValue.getKey())) != null && bitmapEntry.getType() == ValueType.BITMAP_NAME;

            String labelString = Analytics.Instance.getString(settingsValue.getDisplayId());
            // the label takes the upper part of the row, the value the rest
            int labelHeight = (int) (height * 0.6);
            // Example: height 50 gives labelHeight 30 and value text size 19.
            int valueTextSize = (int) (labelHeight * 0.65);

            valuePaint.setTextSize(valueTextSize);
            valuePaint.setColor(Colors.foreground);

            int bitmapHeight;
            int labelWidth;
            int itemWidth;

            // Toggles and bitmap previews share the row with their label, so the label width is
            // limited and the label may be wrapped.
            if(settingsValue.getSource() instanceof ToggleSetting || isBitmap) {
                int rightPadding = arrowPadding;

                int maxLabelWidth;

                if(isBitmap) {
                    bitmapHeight = (int) (height * 0.9);
                    itemWidth = (int) (bitmapHeight * 1.7);
                    // Example with height 50 and width 400: bitmapHeight 45, itemWidth 76, and
                    // since 200 is not below 76 the label gets 400 - leftInset - arrowPadding -
                    // 76. When half the width cannot fit the preview, the label is held to half
                    // the width.
                    maxLabelWidth = width / 2 < itemWidth ? width / 2 : width - leftInset - rightPadding - itemWidth;
                } else {
                    // Toggles reserve room for the checkbox, which is 80% of the row height.
                    maxLabelWidth = width - leftInset - rightPadding - (int) (height * 0.8);
                    bitmapHeight = 0;
                    itemWidth = 0;
                }

                labelWidth = valuePaint.measureWidth(labelString);
                // A label too wide for its space is split into two lines only if it contains a
                // space; the lines are drawn half a text size above and below the row centre, and
                // labelWidth becomes the wider line so the bitmap preview starts after it.
                if(labelWidth > maxLabelWidth && labelString.contains(" ")) {
                    String[] parts = TextUtil.split(labelString);
                    valuePaint.setTextSize(valueTextSize);
                    canvas.drawText(parts[0], left + leftInset, top + height / 2 - valueTextSize / 2, valuePaint);
                    canvas.drawText(parts[1], left + leftInset, top + height / 2 + valueTextSize / 2, valuePaint);
                    labelWidth = Math.max(valuePaint.measureWidth(parts[0]), valuePaint.measureWidth(parts[1]));
                } else {
                    canvas.drawText(labelString, left + leftInset, top + labelHeight / 2, valuePaint);
                }
            } else {
                // Other sources draw the label in the upper part only; labelWidth 0 means nothing
                // beside it is offset by the label.
                canvas.drawText(labelString, left + leftInset, top + labelHeight / 2, valuePaint);
                bitmapHeight = 0;
                labelWidth = 0;
                itemWidth = 0;
            }

            int colorOffset = height / 20;
            int valueHeight = height - labelHeight;
            // Example: height 50 with labelHeight 30 leaves valueHeight 20 and a swatch height of
            // 20 - 2 = 18.
            int rectHeight = valueHeight - colorOffset;

            if(settingsValue.getSource() instanceof ColorSetting) {
                Color color = ((ColorSetting) settingsValue.getSource()).colorFor(settingsValue.getKey());
                colorPaint.setColor(color);
                // The colour swatch sits under the label and spans half the row width.
                canvas.drawRect(leftInset + left, top + labelHeight, width / 2, rectHeight, colorPaint);
            } else if(settingsValue.getSource() instanceof ValueProvider) {
                ValueEntry colorEntry = ((ValueProvider) settingsValue.getSource()).getValue(settingsValue.getKey());

                if(colorEntry != null) {
                    if(colorEntry.getType() == ValueType.GENERIC_COLOR) {
                        colorPaint.setColor((Color) colorEntry.getValue());
                        canvas.drawRect(leftInset + left, top + labelHeight, width / 2, rectHeight, colorPaint);
                    } else if(colorEntry.getType() == ValueType.BITMAP_NAME) {
                        // The preview is no wider than itemWidth and no wider than the space left
                        // after the label and insets.
                        int bitmapWidth = Math.min(itemWidth, width - leftInset * 2 - arrowPadding - labelWidth);
                        String name = (String) colorEntry.getValue();
                        Bitmap bitmap = (Bitmap) this.bitmapCache.get(name);

                        // A cached bitmap is reused only if its size matches; otherwise it is
                        // reloaded and replaces the cache entry, so a size change always reloads
                        // it.
                        if(bitmap == null ||
                           bitmap.getWidth() != bitmapWidth ||
                           bitmap.getHeight() != bitmapHeight) {
                            bitmap = Analytics.Instance.loadBitmap(name, bitmapWidth, bitmapHeight);
                            this.bitmapCache.put(name, bitmap);
                        }

                        int bitmapTop = (height - bitmapHeight) / 2;

                        // Drawn vertically centred, two insets to the right of the label.
                        canvas.drawBitmap(bitmap, left + labelWidth + 2 * leftInset, top + bitmapTop);
                    }
                }
            } else if(settingsValue.getSource() instanceof ChoiceSetting) {
                valuePaint.setColor(Colors.secondaryText);
                valuePaint.setTextSize((int) (valueHeight * 0.65));
                String value = settingsValue.getValue();

                // The current choice text is drawn in the value area, 1.3 times the label height
                // below the row top.
                canvas.drawText(value, left + leftInset, top + (int) (labelHeight * 1.3), valuePaint);

            } else if(settingsValue.getSource() instanceof ActionRow) {
                valuePaint.setColor(Colors.secondaryText);
                ActionRow source = (ActionRow) settingsValue.getSource();
                // The summary text size scales with the row's own weight instead of the fixed 65%.
                valuePaint.setTextSize((int) (valueHeight * source.getWeight()));
                String value = source.getSummary();
                canvas.drawText(value, left + leftInset, top + (int) (labelHeight * 1.3), valuePaint);
            } else if(settingsValue.getSource() instanceof ToggleSetting) {
                ToggleSetting source = (ToggleSetting) settingsValue.getSource();
                int boxSize = (int) (height * 0.8);
                // The box is a square 80% of the row height, right-aligned with an arrowPadding
                // margin and set 10% of the height below the row top.
                int boxLeft = left + width - boxSize - arrowPadding;
                int boxTop = (int) (height * 0.1);

                canvas.drawRect(boxLeft, top + boxTop, boxSize, boxSize, outlinePaint);

                // The checked state is read from the default preference store under the value's
                // key, falling back to the source's own checked flag.
                if(PreferenceManager.getInstance().getDefaultStore().getBoolean(settingsValue.getKey(), source.isChecked())) {
                    int checkSize = (int) (height * 0.5);
                    ToggleDrawer.draw(canvas, left + width - height / 2, (int) (checkSize * 0.3) + (top + height / 2), checkSize, boxTop, false, checkPaint);
                }
            }
        }
    }

    @Override
    public void onRowClick(int row, int x, int y) {
        // Logs the tapped row's name first, for both headers and values.
        Object item = rows.get(row);

        if(item instanceof SettingsGroup) {
            SettingsGroup group = (SettingsGroup) item;
            int titleId = group.getTitleId();
            String groupName = titleId == 0 ? "" : Analytics.Instance.getString(titleId);
            System.out.println("Selected settings: "+groupName);
        } else {
            SettingsValue value = (SettingsValue) item;
            System.out.println("Selected settings: "+Analytics.Instance.getString(value.getDisplayId()));
        }

        if(item instanceof SettingsValue) {
            SettingsValue value = (SettingsValue) item;

            // A nested page opens in a new screen that holds its own list view; back returns to
            // this view's listener, while the new list reports to the new screen.
            if(value.getSource() instanceof SettingsPage) {
                LoadGameBase view = new LoadGameBase("Settings", null);
                SettingsListView listView = new SettingsListView(this);
                listView.setSettings((SettingsPage) value.getSource());
                view.setContent(listView);
                view.setTitle(value.getDisplayId());
                PackChoice listener = getListener();
                view.setBack(listener);
                listView.setListener(view);
                Navigator.instance.show(view);
            } else if(value.getSource() instanceof ChoiceSetting) {
                // A choice opens a ChoiceListView bound to the value; both back and the choice
                // list report to this view's listener.
                LoadGameBase view = new LoadGameBase("SettingsList", null);
                ChoiceListView choiceView = new ChoiceListView(view);
                view.setContent(choiceView);
                choiceView.bindValue(value);
                view.setTitle(value.getDisplayId());
                PackChoice listener = getListener();
                view.setBack(listener);
                choiceView.setListener(listener);
                Navigator.instance.show(view);
            } else if(value.getSource() instanceof ToggleSetting) {
                ToggleSetting source = (ToggleSetting) value.getSource();
                // Toggling changes the stored state that drawRow reads, so the refresh redraws the
                // checkbox.
                source.toggle(value.getKey());
                Navigator.instance.refreshScreen();
            } else {
                // Any other source only has its listener told of a change, if it has one.
                if(value.getSource().getListener() != null) {
                    value.getSource().getListener().onValueChanged(value.getSource());
                }
            }

            // Value rows return here, so only header taps reach the final refresh.
            return;
        }

        Navigator.instance.refreshScreen();
    }

    @Override
    public int rowHeight(int row) {
        Settings settings = Analytics.Instance.getSettings();
        Settings.SizeClass sizeClass = settings.sizeClass;
        int baseHeight;

        // Base heights before scaling are 80 for large tablets, 60 for small tablets and 50
        // otherwise; header rows take half, so a small-tablet header is 30. An index past the last
        // row gets the full value-row height.
        if(sizeClass == Settings.SizeClass.LARGE_TABLET) {
            baseHeight = 80;
        } else {
            baseHeight = sizeClass == Settings.SizeClass.SMALL_TABLET ? 60 : 50;
        }

        return settings.scaleFor(row < rows.size() && rows.get(row) instanceof SettingsGroup ? baseHeight / 2 : baseHeight);
    }

    public void clearBitmapCache() {
        bitmapCache.clear();
    }

    public void reloadSettings() {
        setSettings(settingsPage);
    }

    public void setSettings(SettingsPage settings) {
        settingsPage = settings;

        rows.clear();
        // Groups with title id 0 add no header row, so their values follow the previous group's
        // rows directly.
        for(SettingsGroup group : (ArrayList<SettingsGroup>) settings.getGroups()) {
            if(group.getTitleId() != 0) {
                rows.add(group);
            }
            for(SettingsValue value : (ArrayList<SettingsValue>) group.getItems()) {
                rows.add(value);
            }
        }

        // Row positions are recomputed before listeners are told that the data changed.
        recalculateRows();
        notifyDataChanged();
    }

    @Override
    public void measure(int width, int height) {
        super.measure(width, height);

        // Rows are rebuilt from the current page on every measure, so changes to the page show
        // after the next layout pass.
        reloadSettings();

        // With debug flags on, the scaled sizes are read again, picking up changed scale settings.
        if(DebugFlags.enabled) {
            cornerSize = Analytics.Instance.getSettings().scale(5);
            arrowPadding = Analytics.Instance.getSettings().scale(3);
            leftInset = Analytics.Instance.getSettings().scale(15);

            recalculateRows();
            notifyDataChanged();
        }

        // The size depends on whether row 1 is a group header; a page of fewer rows takes a value
        // row's height.
        int rowHeight = rowHeight(1);
        // Example: a row height of 50 gives a 37-pixel button placed (50 - 37) / 2 = 6 below the
        // top.
        int buttonSize = (int) (rowHeight * 0.75);

        tabButton.setWidth(buttonSize);
        tabButton.pack();
        // The button is right-aligned, with a scaled margin of 5 from the right edge.
        buttonX = width - tabButton.getWidth() - Analytics.Instance.getSettings().scaleFor(5);
        buttonTop = (rowHeight - buttonSize) / 2;
    }
}
