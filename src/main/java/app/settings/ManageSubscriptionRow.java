/*
 * Row that either opens the packs management screen or, without packs, sends the user to the
 * platform store's subscription page. Its weight drops when purchases are supported but no
 * unrestricted pack view exists.
 */
package app.settings;

import app.screens.ManageSubscriptionScreen;
import app.ui.AppConfig;
import app.ui.UrlOpener;
import core.Analytics;
import core.Platform;
import core.StringIds;
import game.view.AppContext;
import game.view.PackChoice;

public class ManageSubscriptionRow extends ActionRow {

    @Override
    public void onClick() {
        if (AppConfig.usePacks) {
            PackChoice packs = AppContext.NavigatorInstance.getMainGameView().getLevelView();
            ManageSubscriptionScreen.show(packs);
        } else {

            Platform platform = Analytics.Instance.getPlatform();
            // Only Android and iOS open a page; on any other platform a tap does nothing.
            if (platform == Platform.ANDROID) {
                UrlOpener.open("https://play.google.com/store/account/subscriptions", "manage_subscription");
            } else if (platform == Platform.IOS) {
                UrlOpener.open("http://appstore.com/sampledeveloper", "manage_subscription");
            }
        }
    }

    @Override
    public String getSummary() {
        // Without packs the summary is empty.
        return AppConfig.usePacks ? Analytics.Instance.getString(StringIds.PACKS_SUMMARY) : "";
    }

    @Override
    public double getWeight() {
        if (Analytics.Instance.getPurchaseSupport().isAvailable()) {
            PackChoice packs = AppContext.NavigatorInstance.getMainGameView().getLevelView();
            // A missing level view counts the same as a restricted one.
            if (packs == null || packs.isRestricted()) {
                return 0.5;
            }
        }
        return 0.65;
    }
}
