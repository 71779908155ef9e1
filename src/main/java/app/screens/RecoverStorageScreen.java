/*
 * Shows one screen, built once, that stacks one list for each registered ChoiceFilter section,
 * with dividers between the lists, plus a hidden text panel that serves as a home view. Sections
 * must be registered through registerSection before the first getInstance call, because the layout
 * is built from the shared static list only once. showRecovery marks recovery as needed when any
 * section reports itself active, then shows either the section stack or the home panel. onLoaded
 * switches to the home panel and makes the screen non-closeable; the next back press leaves that
 * state instead of closing the screen.
 */
package app.screens;

import app.controls.DataList;
import app.controls.Divider;
import app.components.TextPanel;
import widgets.PanelLayout;
import app.settings.ChoiceFilter;
import app.ui.AppConfig;
import core.Analytics;
import core.StringIds;
import core.Colors;
import game.view.BaseGameView;
import game.view.LoadGameBase;
import game.view.Navigator;
import game.view.PackChoice;
import java.util.ArrayList;

public class RecoverStorageScreen extends LoadGameBase {
    /**
     * True from onLoaded until the next back press; while it is set, onBack restores the normal
     * view instead of navigating away.
     */
    private boolean active;

    private PanelLayout root;
    private TextPanel homePanel;

    private Divider[] dividers;
    private static RecoverStorageScreen instance;
    /**
     * Shared by every instance; the order of registration is the order of the lists on screen.
     */
    private static ArrayList sections = new ArrayList();
    private boolean needsRecovery;

    public static void registerSection(ChoiceFilter section) {
        sections.add(section);
    }

    private RecoverStorageScreen(String title, PackChoice parent) {
        // Passes an image path to the base screen only when the active app's id is 33, otherwise
        // null.
        super(title, parent, AppConfig.getActiveApp().id == 33? "game/game_info.png" : null);
    }

    private void buildLayout() {
        setTitle(StringIds.TITLE_MAIN);
        setContent(root = new PanelLayout(root, true));
        homePanel = new TextPanel(root);
        homePanel.setTitle(StringIds.TITLE_SUB);
        homePanel.setVisible(false);

        int dividerHeight = Analytics.Instance.getSettings().scale(4);
        // One divider sits between each pair of neighbouring sections, so 3 sections give 2
        // dividers, placed before the second and third lists; a single section needs none.
        dividers = sections.size() == 1 ? null : new Divider[sections.size() - 1];
        for(int i = 0; i < sections.size(); i++) {

            if(i > 0) {
                dividers[i - 1] = new Divider(root, Colors.foreground);
                root.add(dividers[i - 1], dividerHeight, PanelLayout.FIXED);
            }

            ChoiceFilter section = (ChoiceFilter) sections.get(i);
            DataList list = section.applyFilter(root);

            // Every list takes weight 100, so the lists share equally the height left after the
            // fixed-height dividers.
            root.add(list, 100, PanelLayout.WEIGHT);
        }

        Navigator.instance.refreshScreen();
    }

    public static RecoverStorageScreen getInstance() {
        if(instance == null) {
            instance = new RecoverStorageScreen("RecoverStorage", null);
            instance.buildLayout();
        }

        return instance;
    }

    public static void showRecovery(PackChoice parent) {
        getInstance();
        instance.checkRecovery(parent);
    }




    private void checkRecovery(PackChoice parent) {
        setBack(parent);
        for(int i = 0; i < sections.size(); i++) {
            boolean visible = ((ChoiceFilter) sections.get(i)).isActive();
            // Any one active section is enough to set the flag; this loop only sets it and never
            // clears it.
            if(visible) {
                needsRecovery = true;
            }
            // Divider i-1 sits above section i, so it is shown only when that section is active.
            if(i > 0) {
                instance.dividers[i - 1].setActive(visible);
            }
        }

        if(needsRecovery) {
            setContent(root);
        } else {
            setContent(homePanel);
        }

        Navigator.instance.show(this);
    }



    @Override
    protected void onLoaded() {
        active = true;
        setContent(homePanel);
        setCloseable(false);
        setTitle(StringIds.TITLE_NEXT);

        // The main game view's title becomes the home panel text, whatever screen this opens over.
        BaseGameView mainView = Navigator.instance.getMainGameView();
        String homeText = mainView.getTitle();

        homePanel.setText(homeText);
        Navigator.instance.refreshScreen();
    }

    @Override
    public void onResume() {
        homePanel.setTitle(StringIds.TITLE_SUB);
    }

    @Override
    protected void onBack() {
        // The first back after onLoaded only leaves the loaded state, re-enabling closing and
        // restoring the main title; a later back goes to the base class.
        if(active) {
            if(needsRecovery) {
                setContent(root);
            } else {
                setContent(homePanel);
                homePanel.setTitle(StringIds.TITLE_SUB);
            }

            setCloseable(true);
            active = false;
            setTitle(StringIds.TITLE_MAIN);
            Navigator.instance.refreshScreen();
        } else {
            super.onBack();
        }
    }
}
