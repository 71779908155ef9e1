package app.screens;

import java.util.ArrayList;

import graphics.InputEvent;
import app.game.AppCallbacks;
import app.game.PackItem;
import cache.PackCache;
import game.view.BaseGameView;
import game.view.LoadGameBase;
import game.view.PackChoice;
import widgets.PanelLayout;
import controls.ScrollGrid;

// Secondary quiz pack browser screen.  Displays a single scrollable
// ParchmentPackView that lists the sub-packs of a selected pack.
public class ShopScreen2 extends LoadGameBase implements ParchmentPackView.PageChangeListener {

    // ── Layout panels ────────────────────────────────────────────────────────

    // Scrollable grid that hosts the parchment sub-pack list.
    private ScrollGrid scroller;

    // Root panel that stacks the scroll grid filling all available space.
    private PanelLayout layout;

    // ── Pack view ────────────────────────────────────────────────────────────

    // Canvas widget rendered inside the scroll grid which draws parchment rows.
    private ParchmentPackView packView;

    // ── Navigation ───────────────────────────────────────────────────────────

    // The parent screen this screen was created with.
    private PackChoice parentScreen;

    // Constructs the ShopScreen2, wiring the parchment pack view into a scroll
    // grid and remembering the parent screen.
    public ShopScreen2(BaseGameView game, String title, PackChoice parent) {
        super(title, parent);
        initLayout();
        // The parent is kept so onPrepare can restore it after QuizScreen swaps the choice.
        parentScreen = parent;
        AppCallbacks dataStore = game.getSaver();
        PackCache.register(game.getProfile());
        // This screen is both the view's parent and its page-change listener.
        packView = new ParchmentPackView(game, this, dataStore, this, null);
        scroller = new ScrollGrid(this);
        scroller.setBoard(packView);
        scroller.setBackground("shop_dv/leather_full.jpg");
        // One column, so the parchment list spans the full width.
        scroller.setColumns(1);
        layout = new PanelLayout(this, true);
        layout.add(scroller, 100, PanelLayout.WEIGHT);
        layout.arrange();
        setContent(layout);
    }

    // Marks the pack view as needing a refresh on the next size-changed pass,
    // then calls super to propagate the resume event.
    @Override
    public void onResume() {
        // The flag is set before super.onResume so a size pass triggered by resuming sees it.
        packView.setPendingRefresh(true);
        super.onResume();
    }

    // Populates the pack view with the given parent and its packs.
    public void showPacks(PackItem parent, ArrayList packs, int mode) {
        packView.setPacks(parent, packs, mode);
    }

    // Routes input events to the scroll grid; passes non-grid events up the hierarchy.
    @Override
    public void onInputEvent(InputEvent event) {
        if (scroller.handleInput(event)) {
            scroller.onInputEvent(event);
            if (event.isFinished()) {
                // Converts screen y to view y as QuizScreen does: subtract the view scroll, add
                // the scroller offset.
                int adjustedY = event.getY() - packView.getScrollY() + scroller.getScrollOffset();
                packView.selectPackAt(event.getX() - packView.getScrollX(), adjustedY);
                scroller.invalidateScroll();
            }
        } else {
            super.onInputEvent(event);
        }
    }

    // Optionally re-lays out the pack view, then scrolls to the selected row.
    @Override
    public void onPageChanged(int pageIndex, boolean relayout) {
        if (relayout) {
            // Re-laying out first lets itemSpan reflect the current size before the offset is
            // computed.
            packView.onSizeChanged(width, height);
        }
        scroller.invalidateScroll();
        // For example, page 3 with an item span of 80 scrolls to 240.
        scroller.setScrollOffset(pageIndex * packView.itemSpan());
    }

    // Restores the parent screen as this screen's choice if it was changed.
    @Override
    protected void onPrepare() {
        super.onPrepare();
        // QuizScreen.onPackChosen may set another choice; the parent is restored before showing.
        if (choice() != parentScreen) {
            setBack(parentScreen);
        }
    }

}
