package app.game;

import app.settings.PersistentSettings;

/**
 * A game whose puzzle pays coins: the puzzle reads the balance and books what it earns to the game,
 * which adds it to its points. The host is told about it with its progress
 * (AppCallbacks.setProgressInfo).
 */
public abstract class PlayerReward extends ProgressItem {

    public PlayerReward(PersistentSettings settings, Origin origin) {
        super(settings, origin);
    }

    public int balance() {
        return wallet.getBalance();
    }

    // source is the puzzle the coins were earned in.
    public void award(int amount, boolean record, String reason, String detail, boolean trackEntry, Object source) {
        wallet.add(amount, record, reason, detail, trackEntry, this);
    }
}
