package app.game;

import app.net.GameEvent;
import app.net.GameListener;
import app.screens.ShopScreen;
import app.settings.PersistentSettings;

import java.util.Random;

/**
 * The game's session with the store: the session id every transaction carries, and the wait for
 * the store's first answer. While a wait set by setTimeout runs and no answer has come, the hub is
 * busy and the game holds back store offers. An answer ends the wait and reloads the registered
 * shop's packs.
 */
public class EventHub implements GameListener {
	private static EventHub instance;
	private final int sessionId = new Random().nextInt(Integer.MAX_VALUE);
	private long waitUntil;
	private ShopScreen shop;

	private EventHub() {
	}

	/** Only the first call creates the hub; getInstance returns null until then. */
	public static void init(PersistentSettings profile, AppCallbacks store) {
		if (instance == null) {
			instance = new EventHub();
		}
	}

	public static EventHub getInstance() {
		return instance;
	}

	public int getSessionId() {
		return sessionId;
	}

	/** Waits up to millis for the store's answer; a negative value means no wait. */
	public void setTimeout(int millis) {
		waitUntil = millis < 0 ? 0 : System.currentTimeMillis() + millis;
	}

	public boolean isBusy() {
		return System.currentTimeMillis() < waitUntil;
	}

	public void register(ShopScreen shop) {
		this.shop = shop;
	}

	@Override
	public void onResponse(GameEvent response) {
		waitUntil = 0;
		if (shop != null) {
			shop.reloadPacks();
		}
	}

	@Override
	public void onEmpty() {
	}

	@Override
	public void onLoadingHidden() {
	}
}
