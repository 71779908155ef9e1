/*
 * Process-wide access point for preference stores. One lazily created instance hands out a default
 * store and named stores from the factory, caching each on first request. setFactory must be
 * called before any store is requested, and stores already cached stay in use after the factory
 * changes.
 */
package app.settings;

import java.util.HashMap;

public class PreferenceManager {

	private PreferenceStoreFactory factory;
	private PreferenceStore defaultStore;
	private HashMap storesByName = new HashMap();
	
	private static PreferenceManager instance;

	private PreferenceManager() {
		
	}
	
	public static PreferenceManager getInstance() {
		if (instance == null) {
			instance = new PreferenceManager();
		}

		return instance;
	}
	
	public PreferenceStoreFactory getFactory() {
		return factory;
	}
	
	public PreferenceStore getDefaultStore() {
		if (defaultStore == null) defaultStore = factory.getDefaultStore();
		return defaultStore;
	}
	
	public PreferenceStore getStore(String name) {
		PreferenceStore s = (PreferenceStore)storesByName.get(name);
		if (s == null) {
			s = factory.getStore(name);
			storesByName.put(name, s);
		}
		
		return s;
	}
	
	public void setFactory(PreferenceStoreFactory preferenceStoreFactory) {
		this.factory = preferenceStoreFactory;
	}
	
}
