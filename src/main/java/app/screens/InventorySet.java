package app.screens;

import app.controls.TextLabel;
import app.game.CurrencyWallet;
import core.StringIds;
import game.view.AppContext;
import game.view.LoadGameBase;
import game.view.PackChoice;

import java.util.HashMap;
import java.util.Map;

/**
 * The wallet's screen, opened from the shop's coin button: the coin balance and the packs held,
 * counted by type and index. It follows the wallet's balance.
 */
public class InventorySet extends LoadGameBase implements CurrencyWallet.BalanceListener {
	private CurrencyWallet wallet;
	private final HashMap counts = new HashMap();
	private final TextLabel label = new TextLabel(this);

	public InventorySet() {
		super("Inventory", null);
		setTitle(StringIds.CURRENCY);
		setContent(label);
	}

	// The balance, then a line for each pack held.
	private void update() {
		StringBuilder text = new StringBuilder(wallet.getBalance() + " " + text(StringIds.COINS));
		for (Object entry : counts.entrySet()) {
			text.append('\n').append(text(StringIds.PACKS_TITLE)).append(' ').append(((Map.Entry) entry).getKey()).append(": ").append(((Map.Entry) entry).getValue());
		}
		label.setText(text.toString());
	}

	@Override
	public void onResume() {
		update();
	}

	public void setWallet(CurrencyWallet wallet) {
		this.wallet = wallet;
	}

	/** The screen to go back to. */
	public void setPack(PackChoice back) {
		setBack(back);
	}

	public int getCount(int type, int index) {
		Integer count = (Integer) counts.get(type + ":" + index);
		return count == null ? 0 : count.intValue();
	}

	/** Adds one pack of the type and index. */
	public void setCount(int type, int index) {
		counts.put(type + ":" + index, Integer.valueOf(getCount(type, index) + 1));
	}

	@Override
	public void onBalanceChanged(int change, boolean active) {
		update();
		AppContext.NavigatorInstance.refreshScreen();
	}
}
