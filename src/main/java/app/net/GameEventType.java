package app.net;

/** What a message between the game and the store is about. */
public enum GameEventType {
	/** Coins and purchases: a Transaction. */
	ECOMMERCE,
	/** The products the player owns: an OwnedProductsRequest. */
	GET_PRODUCTS_OWNED,
	/** The store's verdict on a purchase receipt: a ReceiptValidation. */
	VALIDATE_RECEIPT
}
