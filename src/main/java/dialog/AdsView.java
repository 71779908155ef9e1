package dialog;

import app.game.ProgressItem;
import core.Analytics;
import game.view.BaseGameView;

// The game view's banner ad: shown while a game is being played, hidden otherwise.
public class AdsView {
	public static AdsView create(BaseGameView view) {
		return new AdsView();
	}

	public void refresh(BaseGameView view, ProgressItem game) {
		Analytics.Instance.getAds().setBannerVisible(game != null && !game.isClosed());
	}
}
