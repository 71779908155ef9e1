package app.screens;

import java.util.ArrayList;

import app.game.AppCallbacks;
import app.game.PackItem;
import app.ui.AppSettings;
import game.view.BaseGameView;
import game.view.LoadGameBase;
import game.view.Navigator;
import game.view.PackChoice;
import core.StringIds;
import widgets.ButtonGroup;
import widgets.PanelLayout;
import cache.PackCache;
import app.controls.ClickListener;
import app.controls.ClickSource;
import controls.ScrollGrid;
import graphics.Canvas;
import graphics.InputEvent;

// Main pack browser screen for the quiz game mode.
// Shows a scrollable grid of pack tiles organised into difficulty modes
// (1–4).  Clicking a tile drills into its sub-packs on a secondary
// ShopScreen2.
public class QuizScreen extends LoadGameBase implements PackGridPanel.PackSelectListener {

    // Icons of the difficulty mode buttons, in mode order.
    private String[] difficultyIcons = {"shop_dv/diff_increasing.png", "shop_dv/diff_easy.png",
            "shop_dv/diff_average.png", "supporter/corner_feature2.png"};

    // ── Layout panels ────────────────────────────────────────────────────────

    // Scrollable grid that displays the pack tiles.
    private ScrollGrid grid;

    // Navigation buttons for each difficulty mode.
    private ButtonGroup difficultyButtons;

    // Root panel that places the grid and buttons.
    private PanelLayout panelLayout;

    // ── Pack grid board ──────────────────────────────────────────────────────

    // Board drawn inside the scroll grid; renders tiles for the current mode.
    private PackGridPanel board;

    // ── Sub-pack navigation ──────────────────────────────────────────────────

    // Secondary screen shown when the user taps a pack.
    private ShopScreen2 shopScreen;

    // ── Data storage ─────────────────────────────────────────────────────────

    // Data store handed to the pack grid board.
    private AppCallbacks dataStore;

    // ── State ────────────────────────────────────────────────────────────────

    // Currently active difficulty mode (1–4); defaults to mode 1.
    private int mode = 1;

    // Per-mode lists of top-level packs.
    private ArrayList[] packLists;

    // Constructs the QuizScreen, wiring up the grid, buttons, and shop screen.
    public QuizScreen(BaseGameView gameView, String screenName,
                      PackChoice choice, AppSettings settings) {
        // The base class receives the screen name and choice before any layout work.
        super(screenName, choice);
        initLayout();
        dataStore = gameView.getSaver();
        PackCache.register(gameView.getProfile());

        setTitle(null);

        // The board is created before the scroll grid because setBoard needs it; this screen is
        // both its host and its pack-select listener.
        board = new PackGridPanel(gameView, this, dataStore, this, settings, null, true);
        grid = new ScrollGrid(this);
        grid.setBoard(board);
        grid.setBackground("grid_backgrounds/dark_wood.jpg");
        grid.setColumns(4);

        shopScreen = new ShopScreen2(gameView, screenName, this);

        // The labels, difficultyIcons and listeners are parallel arrays: index k is mode k+1. All
        // three must keep the same length and order.
        int[] modeLabels = {StringIds.MODE1, StringIds.MODE2, StringIds.MODE3, StringIds.MODE4};
        ClickListener[] modeListeners = {
            new Mode1Listener(), new Mode2Listener(), new Mode3Listener(), new Mode4Listener()
        };
        difficultyButtons = new ButtonGroup(this, modeLabels, difficultyIcons, modeListeners);
        // Mode 1 is highlighted at start to match the field's default mode of 1.
        difficultyButtons.selectLabel(StringIds.MODE1);

        panelLayout = new PanelLayout(this, true);
        panelLayout.add(grid, 100, PanelLayout.WEIGHT);
        panelLayout.add(difficultyButtons, 85, PanelLayout.FIXED);
        // arrange runs only after both panels are added, so the layout sees the grid and the
        // buttons together.
        panelLayout.arrange();
        setContent(panelLayout);

        // Allocate one list per mode; index 0 is unused to keep indices 1–4 aligned with mode numbers.
        packLists = new ArrayList[5];
        // The loop starts at 1, so packLists[0] stays null. Indexing with mode 0 would hand the
        // board a null list.
        for (int i = 1; i < packLists.length; i++) {
            packLists[i] = new ArrayList();
        }
    }

    // Shows the current mode's packs, updates the button selection and header, and optionally
    // refreshes the navigator.
    private void refreshMode(boolean navigate) {
        // packLists[mode] is only non-null for 1 to 4. The switch has no default, so any other
        // mode leaves the button and header unchanged.
        board.setPackList(null, packLists[mode], true, mode);
        switch (mode) {
            case 1:
                difficultyButtons.selectLabel(StringIds.MODE1);
                setTitle(StringIds.MODE1);
                break;
            case 2:
                difficultyButtons.selectLabel(StringIds.MODE2);
                setTitle(StringIds.MODE2);
                break;
            case 3:
                difficultyButtons.selectLabel(StringIds.MODE3);
                setTitle(StringIds.MODE3);
                break;
            case 4:
                difficultyButtons.selectLabel(StringIds.MODE4);
                setTitle(StringIds.MODE4);
                break;
        }
        if (navigate) {
            Navigator.instance.refreshScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    // Recalculates grid layout when the screen size changes.
    @Override
    public void onSizeChanged(int w, int h) {
        grid.arrange();
        super.onSizeChanged(w, h);
    }

    // Opens the ShopScreen2 with the tapped pack's children.
    @Override
    public void onPackChosen(PackItem pack, PackChoice choice) {
        // If no choice is given, this screen becomes the sub-screen's choice.
        shopScreen.setBack(choice != null ? choice : this);
        // The current mode goes with the children so the sub-screen knows which difficulty list
        // they came from.
        shopScreen.showPacks(pack, pack.getChildren(), mode);
        Navigator.instance.show(shopScreen);
    }

    // Clears the per-mode pack lists, registers the given packs and refreshes the current mode's grid.
    public void loadPacks(ArrayList packs) {
        setPackIcon(null);
        // A null list leaves the per-mode lists untouched but still refreshes. An empty list
        // clears all four modes.
        if (packs != null) {
            for (int i = 1; i < packLists.length; i++) {
                packLists[i].clear();
            }
            if (packs.size() > 0) {
                PackCache.register(((PackItem) packs.get(0)).getName());
                for (Object pack : packs) packLists[((PackItem) pack).getTier()].add(pack);
            }
        }
        refreshMode(false);
    }

    // Routes input events to the grid; passes non-grid events up the view hierarchy.
    @Override
    public void onInputEvent(InputEvent event) {
        // Events the grid does not claim go to the base class.
        if (grid.handleInput(event)) {
            grid.onInputEvent(event);
            if (event.isFinished()) {
                // Screen y becomes board y: subtract the board scroll, add the grid offset. For
                // example, y 300, scrollY 50 and offset 200 give 450.
                int adjustedY = event.getY() - board.getScrollY() + grid.getScrollOffset();
                board.handleTap(event.getX() - board.getScrollX(), adjustedY);
                grid.invalidateScroll();
            }
        } else {
            super.onInputEvent(event);
        }
    }

    // Selects mode 1.
    private class Mode1Listener implements ClickListener {
        @Override
        public void onClick(ClickSource source) {
            // mode is assigned first, so anything that refreshes afterwards shows the new mode.
            mode = 1;
            refreshMode(true);
        }
    }

    // Selects mode 2.
    private class Mode2Listener implements ClickListener {
        @Override
        public void onClick(ClickSource source) {
            mode = 2;
            refreshMode(true);
        }
    }

    // Selects mode 3.
    private class Mode3Listener implements ClickListener {
        @Override
        public void onClick(ClickSource source) {
            mode = 3;
            refreshMode(true);
        }
    }

    // Selects mode 4.
    private class Mode4Listener implements ClickListener {
        @Override
        public void onClick(ClickSource source) {
            mode = 4;
            refreshMode(true);
        }
    }

}
