package app.net;

/**
 * A message between the game and the store. The game sends it through AppCallbacks.handleRequest
 * and the store answers with an event of the same type. Status and error code 0 mean it went
 * through; a confirmed event is one the store has settled (a purchase paid for).
 */
public class GameEvent {
	private final GameEventType type;
	protected int status;
	private int errorCode;
	private boolean confirmed;

	public GameEvent(GameEventType type) {
		this.type = type;
	}

	public GameEventType getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/** Set by the store's answer. */
	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}
}
