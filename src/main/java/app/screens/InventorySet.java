package app.screens;

import app.game.CurrencyWallet;
import game.view.AppContext;
import game.view.LoadGameBase;
import game.view.PackChoice;

import java.util.HashMap;

/**
 * The wallet's screen, opened from the shop's coin button: the coin balance and the packs held,
 * counted by type and index. It follows the wallet's balance.
 */
public class InventorySet extends LoadGameBase implements CurrencyWallet.BalanceListener {
	private CurrencyWallet wallet;
	private final HashMap counts = new HashMap();

	public InventorySet() {
		super("Inventory", (PackChoice) null);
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
		AppContext.NavigatorInstance.refreshScreen();
	}
}
