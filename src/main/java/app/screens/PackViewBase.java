package app.screens;

import java.text.DecimalFormat;
import java.util.ArrayList;

import graphics.Align;
import graphics.Layout;
import graphics.PaintStyle;
import app.game.AppCallbacks;
import app.game.PackItem;
import app.settings.BlankSettingsItem;
import game.view.BaseGameView;
import game.view.LoadGameBase;
import core.Analytics;
import core.Colors;
import app.controls.DataList;

// Abstract base for pack-list views such as ParchmentPackView.  Holds the
// shared theme, dependency references, and reusable paints.
public abstract class PackViewBase extends DataList {
    // ── Dependency references ─────────────────────────────────────────────────

    // Game view this list belongs to.
    private BaseGameView game;

    // The parent screen (LoadGameBase) that owns this view.
    protected LoadGameBase parentScreen;

    // Colour theme derived from the data store.
    protected Theme theme;

    // Data store the theme is derived from.
    private AppCallbacks dataStore;

    // The packs currently displayed in this view.
    protected ArrayList packs;

    // The mode the packs were listed for.
    protected int mode;

    // Reusable paints for fills, outlines and text.
    protected Layout fillPaint;
    protected Layout outlinePaint;
    protected Layout textPaint;

    private DecimalFormat oneDecimalFormat = new DecimalFormat("0.#");
    private DecimalFormat twoDecimalFormat = new DecimalFormat("0.##");

    // Constructs the PackViewBase, loading the theme and initialising
    // reusable paints.
    public PackViewBase(BaseGameView game, DataList parent, AppCallbacks dataStore, BlankSettingsItem settings) {
        super(parent);
        this.game = game;
        this.dataStore = dataStore;
        // The theme is read once here; later data store changes do not update it.
        theme = Theme.of(dataStore);
        // parent must be a LoadGameBase, otherwise this cast throws.
        parentScreen = (LoadGameBase) parent;
        textPaint = Analytics.Instance.createLayout();
        textPaint.setColor(Colors.TEXT);
        // Text is centred both ways so it is drawn around a row's centre point.
        textPaint.setAlign(Align.CENTER);
        textPaint.setVerticalAlign(Align.CENTER);
        textPaint.setStyle(PaintStyle.FILL);
        outlinePaint = Analytics.Instance.createLayout();
        // ParchmentPackView replaces this colour and sets the width in onSizeChanged.
        outlinePaint.setColor(Colors.STROKE);
        outlinePaint.setStyle(PaintStyle.STROKE);
        fillPaint = Analytics.Instance.createLayout();
        fillPaint.setStyle(PaintStyle.FILL);
    }

    // Enters the given sub-pack.
    protected void enterPack(PackItem child, int x) {
        child.getName();
        // The child must have both a parent and a grandparent.
        child.getParent().getParent().getCoverPath();
        child.getCoverPath();
        game.openLevel(child.getItem(), parentScreen);
    }

}
