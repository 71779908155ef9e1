package app.settings;

/**
 * A purchase receipt kept before it is sent for validation: the signed data is the key, the
 * signature the transaction id, the type the reason and the payload the price field.
 */
public class ReceiptRecord extends Purchase {

	public ReceiptRecord(String signed, String signature, String type, String payload, long orderTime) {
		super(signed, signature, type, payload, orderTime);
	}
}
