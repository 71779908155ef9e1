package app.model;

import app.net.GameEvent;
import app.net.GameEventType;

/**
 * A coin or purchase message to and from the store. Actions: 1 is a balance snapshot that may only
 * raise the balance, 3 coins earned or spent (a signed amount with its reason), 4 a purchase (the
 * amount is the product id), 6 a balance snapshot that forces the balance.
 */
public class Transaction extends GameEvent {
	private final int userId;
	private final int action;
	private final int amount;
	private final String reason;
	private int balance;
	private String detail;
	private int itemId;
	private boolean sin;
	private boolean retry;
	private String productId;
	private String orderId;
	private String token;
	private long time;
	private long orderTime;
	private String payload;
	private String signature;
	private String signed;
	private int walletId;

	public Transaction(int userId, int action) {
		this(userId, action, 0, null);
	}

	public Transaction(int userId, int action, int amount, String reason) {
		super(GameEventType.ECOMMERCE);
		this.userId = userId;
		this.action = action;
		this.amount = amount;
		this.reason = reason;
	}

	public int getAction() {
		return action;
	}

	public int getAmount() {
		return amount;
	}

	public String getReason() {
		return reason;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	/** The purchase is of the pack's alternate product. */
	public void setSin(boolean sin) {
		this.sin = sin;
	}

	/** An acknowledgement the game has no record of should ask for the owned products again. */
	public boolean shouldRetry() {
		return retry;
	}

	/** Set by the store's answer. */
	public void setRetry(boolean retry) {
		this.retry = retry;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSigned(String signed) {
		this.signed = signed;
	}

	public void setWalletId(int walletId) {
		this.walletId = walletId;
	}
}
