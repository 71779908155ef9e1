package app.settings;

/**
 * A purchase sent to the store and not yet acknowledged. The profile keeps the list of them
 * (saveTempChecksums, loadTempChecksums); mode is "PACK" or "GAME".
 */
public class PurchaseRecord {
	public int itemId;
	public int productId;
	public boolean sin;
	public String mode;

	public PurchaseRecord(int itemId, int productId, boolean sin, String mode) {
		this.itemId = itemId;
		this.productId = productId;
		this.sin = sin;
		this.mode = mode;
	}
}
