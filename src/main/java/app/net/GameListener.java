package app.net;

/** Receives what the store sends back, relayed by the main game view. */
public interface GameListener {

	void onResponse(GameEvent response);

	/** The store had nothing to show. */
	void onEmpty();

	/** The store finished loading. */
	void onLoadingHidden();
}
