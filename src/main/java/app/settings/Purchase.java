package app.settings;

/** A purchase as the profile stores it under its key. */
public class Purchase {
	public String key;
	public String transId;
	public String reason;
	public String pricePaid;
	public long timeStamp;

	public Purchase(String key, String transId, String reason, String pricePaid, long timeStamp) {
		this.key = key;
		this.transId = transId;
		this.reason = reason;
		this.pricePaid = pricePaid;
		this.timeStamp = timeStamp;
	}
}
