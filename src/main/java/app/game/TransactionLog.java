package app.game;

import app.model.Transaction;

/** Where the wallet records each coin transaction for the store (the host's AppCallbacks). */
public interface TransactionLog {

	void record(Transaction transaction);
}
