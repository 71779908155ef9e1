package app.model;

import app.net.GameEvent;
import app.net.GameEventType;

/** The store's verdict on a purchase receipt the game sent for validation; status 0 is valid. */
public class ReceiptValidation extends GameEvent {
	private final String orderId;
	private final String payload;

	public ReceiptValidation(int status, String orderId, String payload) {
		super(GameEventType.VALIDATE_RECEIPT);
		this.status = status;
		this.orderId = orderId;
		this.payload = payload;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPayload() {
		return payload;
	}
}
