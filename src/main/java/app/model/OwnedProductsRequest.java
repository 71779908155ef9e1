package app.model;

import app.net.GameEvent;
import app.net.GameEventType;

import java.util.ArrayList;

/**
 * Asks the store which products the player owns; the store's answer fills the lists with product
 * ids (Integer).
 */
public class OwnedProductsRequest extends GameEvent {
	private final int userId;
	private final ArrayList ownedProducts = new ArrayList();
	private final ArrayList unackedProducts = new ArrayList();

	public OwnedProductsRequest(int userId) {
		super(GameEventType.GET_PRODUCTS_OWNED);
		this.userId = userId;
	}

	public ArrayList getOwnedProducts() {
		return ownedProducts;
	}

	/** Bought but not yet acknowledged. */
	public ArrayList getUnackedProducts() {
		return unackedProducts;
	}
}
