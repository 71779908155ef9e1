package app.screens;

import java.util.ArrayList;

import graphics.Bitmap;
import graphics.Canvas;
import app.game.AppCallbacks;
import app.game.CurrencyWallet;
import app.game.PackItem;
import app.game.PurchaseManager;
import app.ui.AppConfig;
import app.settings.BlankSettingsItem;
import dialogs.ConfirmListener;
import dialogs.ConfirmResult;
import game.view.BaseGameView;
import game.view.Navigator;
import game.view.PackChoice;
import core.Analytics;
import core.Colors;
import core.Settings;
import core.StringIds;
import cache.PackCache;
import text.TextFit;

// Custom canvas widget that renders a vertically scrolling list of packs.
// The selected pack is expanded to show its sub-packs on parchment rows.
public class ParchmentPackView extends PackViewBase {

    // Notifies the host screen when the selected pack index changes.
    public interface PageChangeListener {
        /**
         * pageIndex is the expanded row. relayout is true when the rows are built at once by
         * setPacks and false on the deferred path.
         */
        void onPageChanged(int pageIndex, boolean relayout);
    }

    // Callback reference for page-change events.
    private PageChangeListener listener;

    // ── Pack state ────────────────────────────────────────────────────────────

    // Per-row flags, allocated for the current pack list.
    private boolean[] rowEnabled;
    /**
     * Both arrays are sized to packs at initRows time. Replacing packs without calling initRows
     * leaves them the wrong length.
     */
    private boolean[] rowChecked;

    // Fitted label text size of each row, clamped to the maximum label size.
    private int[] rowLabelSizes;

    // ── Geometry ──────────────────────────────────────────────────────────────

    // Horizontal inset from the panel edges; narrower on wide layouts.
    private int sideMargin;

    // Half of the maximum label size.
    private int halfLabelSize;

    // Index of the currently expanded pack row.
    private int selectedIndex = 0;

    // Row height of the light parchment background.
    private int lightRowHeight;

    // Row slot pitch in pixels (row height + spacing).
    private int rowSlotHeight;

    // Spacing between rows in pixels.
    private int rowSpacing;

    // Width of the end-cap pieces of the dark and light parchment rows.
    private int darkEndCapWidth;
    private int lightEndCapWidth;

    // Width of the repeating middle parchment slices in the dark and light rows.
    private int darkSliceWidth;
    private int lightSliceWidth;

    // Size of the dark parchment row the bitmaps were built for.
    private int darkRowWidth;
    private int darkRowHeight;

    // Width of the light parchment row.
    private int lightRowWidth;

    // Offsets derived from the row height for content placement.
    private int leftIndent;
    private int rightMargin;

    // Outline stroke width in pixels.
    private int strokeWidth;

    // Upper bound for the row height.
    private int rowUnit;

    // Last fitted label size; reset to the maximum label size after fitting.
    private int labelSize;

    // Parchment bitmap strips (end cap, left, middle slices, right, end cap) for
    // the dark and light variants respectively.
    private Bitmap[] darkParchment;
    private Bitmap[] lightParchment;

    // ── Decorative icons ──────────────────────────────────────────────────────

    // Crown icon.
    private Bitmap achievementBadge;

    // Arrow icon.
    private Bitmap arrowIndicator;

    // Key icon.
    private Bitmap keyIcon;

    // "Times 2" and "times 3" icons.
    private Bitmap doubleIcon;
    private Bitmap tripleIcon;

    // Edge length in pixels for small decorative icons.
    private int iconPixelSize;

    // Set to true by onResume to defer row initialisation until onSizeChanged runs.
    private boolean pendingRefresh;

    // Constructs the ParchmentPackView, storing the callback.  Row layout is
    // computed in onSizeChanged.
    public ParchmentPackView(BaseGameView game, PackChoice parent,
                             AppCallbacks dataStore, PageChangeListener listener,
                             BlankSettingsItem settings) {
        super(game, parent, dataStore, settings);
        this.listener = listener;
        this.packs = null;
    }

    // Allocates the per-row flags for the current packs and registers the first pack.
    private void initRows() {
        // An empty pack list gives zero-length arrays and skips registration.
        int count = packs.size();
        rowEnabled = new boolean[count];
        rowChecked = new boolean[count];
        if (count > 0) {
            PackItem firstPack = (PackItem) packs.get(0);
            PackCache.register(firstPack.getName());
            firstPack.getCoverPath();
        }
    }

    // Reads the parent icon of the first pack.
    private void activateFirstPack() {
        ((PackItem) packs.get(0)).getParent().getCoverPath();
    }

    // Returns the icon path for a pack based on its key; two keys map to quiz
    // pack images, the rest to an image in shop_dv/pack_icons/.
    private String iconPathFor(PackItem pack) {
        // "@skill" is renamed and falls through to the generic path, giving
        // "shop_dv/pack_icons/Skill.jpg". "Fruit" and "Sport" return fixed images instead.
        String key = pack.getCode();
        if (key.equals("@skill")) {
            key = "Skill";
        } else if (key.equals("Fruit")) {
            return "quiz/packimages/pack_033.jpg";
        } else if (key.equals("Sport")) {
            return "quiz/packimages/pack_010.jpg";
        }
        return "shop_dv/pack_icons/" + key + ".jpg";
    }

    private boolean isLocked(PackItem pack) {
        PackCache.register(pack.getName());
        return !pack.open();
    }

    private boolean checkRequirement(PackItem pack) {
        PackCache.register(pack.getName());
        return !pack.getItem().isLocked(AppConfig.currentLanguage, AppConfig.currentTier, -1, 0);
    }

    // Finds the pack preceding this one (the last child of the previous parent
    // for a first child); the very first pack returns true.
    private boolean isUnlockedByPrevious(PackItem pack) {
        PackItem parent = pack.getParent();
        PackItem predecessor;
        // For a first child, the predecessor is the last child of the parent's previous sibling. A
        // first child of the first parent counts as unlocked.
        if (pack.getIndex() == 0) {
            if (parent.getIndex() == 0) return true;
            // This needs a grandparent, and the previous parent must have at least one child;
            // otherwise get(-1) throws.
            PackItem previousParent = (PackItem) parent.getParent().getChildren()
                    .get(parent.getIndex() - 1);
            predecessor = (PackItem) previousParent.getChildren().get(previousParent.getChildren().size() - 1);
        } else {
            // Any other child's predecessor is the sibling just before it.
            predecessor = (PackItem) parent.getChildren().get(pack.getIndex() - 1);
        }
        PackCache.register(predecessor.getName());
        return predecessor.open() && predecessor.getItem().isPlayed(predecessor.getItem().getGameCount() - 1);
    }

    // Loads the parchment bitmaps (end caps, left, right, and optional middle
    // piece) for the given variant.  Returned array is [endCap, left, mid×(count-2),
    // right, endCap] for rendering as a horizontal strip.
    private Bitmap[] buildParchmentTiles(int endCapWidth, int midWidth, int height, int count,
                                         String variant) {
        Bitmap endCap1 = Analytics.Instance.loadBitmap(
                "shop_dv/parchment_left_end_" + variant + ".png", endCapWidth, height);
        Bitmap endCap2 = Analytics.Instance.loadBitmap(
                "shop_dv/parchment_right_end_" + variant + ".png", endCapWidth, height);
        Bitmap leftPiece = Analytics.Instance.loadBitmap(
                "shop_dv/parchment_left_" + variant + ".png", midWidth, height);
        Bitmap rightPiece = Analytics.Instance.loadBitmap(
                "shop_dv/parchment_right_" + variant + ".png", midWidth, height);
        // The middle bitmap is loaded only when middle slots exist. With count 2 the loop adds
        // none.
        Bitmap midPiece = count > 2
                ? Analytics.Instance.loadBitmap("shop_dv/parchment_mid_" + variant + ".png", midWidth, height)
                : null;
        // The length is count + 2: count 4 gives [endCap, left, mid, mid, right, endCap]. All
        // middle slots share one Bitmap.
        Bitmap[] tiles = new Bitmap[count + 2];
        int idx = 0;
        tiles[idx++] = endCap1;
        tiles[idx++] = leftPiece;
        for (int i = 0; i < count - 2; i++) tiles[idx++] = midPiece;
        tiles[idx++] = rightPiece;
        tiles[idx] = endCap2;
        return tiles;
    }

    // Returns logical height (pack count + sub-count of the expanded pack) × row pitch plus spacing.
    @Override
    public int getContentLength() {
        int topLevelCount = packs.size();
        // packs must be non-empty and selectedIndex within it, or get throws.
        int subCount = ((PackItem) packs.get(selectedIndex)).getChildren().size();
        // For example, 5 packs, 3 sub-packs, slot 70 and spacing 10 give 70 × 8 + 10 = 570.
        return rowSlotHeight * (topLevelCount + subCount) + rowSpacing;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        packs.size();
        PackItem pack0 = (PackItem) packs.get(0);
        PackCache.register(pack0.getName());
        int slot = 0;
        for (int i = 0; i < packs.size(); i++) {
            PackItem pack = (PackItem) packs.get(i);
            drawRow(canvas, darkParchment, left + sideMargin, originY + rowSpacing + slot++ * rowSlotHeight,
                    darkRowHeight, pack.getName(), rowLabelSizes[i], i == selectedIndex ? arrowIndicator : null);
            for (int j = 0; i == selectedIndex && j < pack.getChildren().size(); j++) {
                PackItem child = (PackItem) pack.getChildren().get(j);
                drawRow(canvas, lightParchment, left + sideMargin + (darkRowWidth - lightRowWidth) / 2,
                        originY + rowSpacing + slot++ * rowSlotHeight + (darkRowHeight - lightRowHeight) / 2, lightRowHeight,
                        child.getName(), halfLabelSize * 3 / 2, isLocked(child) ? keyIcon : checkRequirement(child) ? achievementBadge : null);
            }
        }
    }

    // One parchment strip with its label in the middle and an icon at its right end.
    private void drawRow(Canvas canvas, Bitmap[] tiles, int x, int y, int h, String label, int size, Bitmap icon) {
        int end = x;
        for (Bitmap tile : tiles) {
            canvas.drawBitmap(tile, end, y);
            end += tile.getWidth();
        }
        textPaint.setTextSize(size);
        canvas.drawText(label, (x + end) / 2, y + h / 2, textPaint);
        if (icon != null) {
            canvas.drawBitmap(icon, end - darkEndCapWidth - iconPixelSize, y + (h - iconPixelSize) / 2);
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        outlinePaint.setColor(Colors.BORDER);
        Settings prefs = Analytics.Instance.getSettings();
        rowSpacing = prefs.getInt(0);
        strokeWidth = prefs.getSize(2);
        // The stroke width is reapplied on every resize, replacing the base class's outline setup.
        outlinePaint.setStrokeWidth(strokeWidth);

        // The margin applies on each side. With w 1000 it is 50 on wide layouts and 200 otherwise.
        sideMargin = parentScreen.isWideLayout()
                ? (int) (w * 0.05)
                : (int) (w * 0.2);

        rowUnit = prefs.getInt(60);
        int usableWidth  = w - sideMargin * 2;
        // The row height is the smaller of a fifth of the usable width and rowUnit. For example,
        // usable 900 and rowUnit 60 give 60.
        int rowAreaHeight = Math.min(usableWidth / 5, rowUnit);
        rowSlotHeight = rowSpacing + rowAreaHeight;

        leftIndent   = (int) (0.4 * rowAreaHeight);
        rightMargin  = (int) (0.3 * rowAreaHeight);

        // Rebuild bitmaps when any geometry dimension changes.
        if (darkParchment == null || usableWidth != darkRowWidth || rowAreaHeight != darkRowHeight) {
            darkRowWidth = usableWidth;

            // ── Dark parchment ─────────────────────────────────────────────
            int endWidth = (int) (0.6038647342995169 * rowAreaHeight);
            darkEndCapWidth = endWidth;
            int sliceWidth = (int) (1.8115942028985508 * rowAreaHeight);
            int darkMidWidth = usableWidth - endWidth * 2;
            // The division is integer, so round gets an already truncated value. Slices are at
            // least 2 so both side pieces fit. For example, 828 / 108 gives 7 slices of 118, and
            // the leftover pixels are dropped.
            int darkMidCount = Math.max(Math.round(darkMidWidth / sliceWidth), 2);
            darkSliceWidth = darkMidWidth / darkMidCount;
            darkRowHeight = rowAreaHeight;
            darkParchment = buildParchmentTiles(
                    darkEndCapWidth, darkSliceWidth, rowAreaHeight, darkMidCount, "dark");

            // ── Light parchment, at 90% width and height ───────────────────
            lightRowWidth = (int) (usableWidth * 0.9);
            lightRowHeight = (int) (rowAreaHeight * 0.9);
            // The light row keeps the dark row's end width even though it is 90% tall.
            lightEndCapWidth = endWidth;
            int lightMidWidth = lightRowWidth - endWidth * 2;
            int lightMidCount = Math.max(Math.round(lightMidWidth / sliceWidth), 2);
            lightSliceWidth = lightMidWidth / lightMidCount;
            lightParchment = buildParchmentTiles(
                    lightEndCapWidth, lightSliceWidth, lightRowHeight, lightMidCount, "light");

            // ── Decorative icons ───────────────────────────────────────────
            iconPixelSize = (int) (lightRowHeight * 0.65);
            achievementBadge = Analytics.Instance.loadBitmap("shop_dv/crown.png", iconPixelSize, iconPixelSize);
            arrowIndicator = Analytics.Instance.loadBitmap("shop_dv/arrow.png", iconPixelSize, iconPixelSize);
            keyIcon = Analytics.Instance.loadBitmap("shop_dv/key.png", iconPixelSize, iconPixelSize);
            doubleIcon = Analytics.Instance.loadBitmap("shop_dv/times_2.png", iconPixelSize, iconPixelSize);
            tripleIcon = Analytics.Instance.loadBitmap("shop_dv/times_3.png", iconPixelSize, iconPixelSize);
        }

        // Maximum label size, based on the dark row height.
        int maxLabelSize = (int) (darkRowHeight * 0.53);

        // Width available for the label between the end caps and icons.
        int innerWidth = (int) ((darkRowWidth - darkEndCapWidth * 2 - iconPixelSize * 2) * 0.92);

        // Pre-fit each row's pack label.
        rowLabelSizes = new int[packs.size()];
        // Each label is fitted to the inner width and capped at maxLabelSize. A dark row height of
        // 60 caps it at 31.
        for (int i = 0; i < packs.size(); i++) {
            labelSize = TextFit.fit(((PackItem) packs.get(i)).getName(),
                    innerWidth, maxLabelSize, textPaint);
            rowLabelSizes[i] = Math.min(labelSize, maxLabelSize);
        }

        // After fitting, labelSize is left at the cap, not at the last row's value.
        labelSize = maxLabelSize;
        halfLabelSize = maxLabelSize / 2;

        // Deferred setup runs here after the geometry above is ready. The flag is cleared so it
        // runs only once.
        if (pendingRefresh) {
            initRows();
            activateFirstPack();
            listener.onPageChanged(selectedIndex, false);
            pendingRefresh = false;
        }
    }

    // Maps a tap to a pack row: a pack row becomes the expanded one, a sub-pack
    // row is entered directly, after buying it, or after a confirmation.
    public void selectPackAt(int touchX, int touchY) {
        // Adding the spacing aligns slot boundaries. With slot 70 and spacing 10, touchY 135 gives
        // slot 2.
        int slot = (touchY + rowSpacing) / rowSlotHeight;
        int count = packs.size();
        for (int i = 0; i < count; i++) {
            // Pack rows and the expanded pack's children share one slot sequence. A tap on a pack
            // row only changes the expanded index.
            if (slot == 0) { selectedIndex = i; return; }
            slot--;
            // Only the expanded pack's children take slots below it.
            if (i != selectedIndex) continue;
            // This is the expanded pack — scan its sub-items
            PackItem parent = (PackItem) packs.get(i);
            for (int j = 0; j < parent.getChildren().size(); j++) {
                if (slot == 0) {
                    PackItem chosen = (PackItem) parent.getChildren().get(j);
                    boolean locked = isLocked(chosen);
                    boolean requirement = checkRequirement(chosen);
                    boolean unlocked = isUnlockedByPrevious(chosen);
                    BaseGameView game = (BaseGameView) Navigator.instance.getMainView();
                    // The locked check comes before the free, coin and confirm paths.
                    if (locked) {
                        PackCache.register(parent.getName());
                        PurchaseManager.getInstance().purchasePack(chosen.getItem(), false, Integer.toString(chosen.getItem().getProductId()));
                        return;
                    }
                    if (requirement || unlocked) {
                        enterPack(chosen, 0);
                    } else if (AppConfig.useCoins) {
                        if (game.checkCurrency(200, false, false)) {
                            PackCache.register(parent.getName());
                            String price = " (-" + chosen.getItem().getPrice() + " " + Analytics.Instance.getString(StringIds.CURRENCY) + ")";
                            Navigator.instance.showConfirm(Analytics.Instance.getString(StringIds.CONFIRM_SPEND) + price, new ConfirmListener() {
                                @Override
                                public void onResult(ConfirmResult result) {
                                    if (result == ConfirmResult.YES) {
                                        CurrencyWallet.getInstance().spend(chosen.getItem().getPrice(), true, "PACK", null, false);
                                        chosen.getItem().setCount(1);
                                        game.getProfile().saveSpecialChecksums();
                                        enterPack(chosen, 0);
                                    }
                                }
                            });
                        }
                    } else {
                        String confirmMsg = Analytics.Instance.getString(StringIds.CONFIRM_SPEND);
                        Navigator.instance.showConfirm(confirmMsg, new ConfirmListener() {
                            @Override
                            public void onResult(ConfirmResult result) {
                                if (result == ConfirmResult.YES) {
                                    enterPack(chosen, 0);
                                }
                            }
                        });
                    }
                    // One tap handles at most one sub-pack. A tap below every row matches no slot
                    // and does nothing.
                    return;
                }
                slot--;
            }
        }
    }

    public int itemSpan() {
        // ShopScreen2 uses this to scroll to the page. Slot 70 and spacing 10 give 80.
        return rowSlotHeight + rowSpacing;
    }

    public void setPacks(PackItem parent, ArrayList items, int mode) {
        // The caller's list is kept by reference, not copied.
        this.packs = items;
        this.mode = mode;
        // A new list always starts with its first pack expanded.
        selectedIndex = 0;
        if (parent != null) {
            parentScreen.setTitle(parent.getName());
            String iconPath = iconPathFor(parent);
            parentScreen.setPackIcon(iconPath);
        }
        // A zero width means no size pass has run yet, so setup waits for onSizeChanged.
        if (width > 0) {
            initRows();
            activateFirstPack();
            listener.onPageChanged(selectedIndex, true);
        } else {
            pendingRefresh = true;
        }
    }

    // Called from ShopScreen2.onResume() to defer row initialisation until onSizeChanged runs.
    public void setPendingRefresh(boolean value) {
        pendingRefresh = value;
    }
}
