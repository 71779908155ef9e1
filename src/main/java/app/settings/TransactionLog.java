package app.settings;

/** What a reminder prompt does when the player accepts it, such as opening the store page. */
public interface TransactionLog {

	void execute();
}
