package app.core;

/** The platform's purchase support, told the store's verdict on a receipt (handed out by core.Analytics). */
public interface ReceiptManager {

	/** status 0 means the receipt is valid. */
	void onReceiptValidated(int status, String orderId, String payload);
}
