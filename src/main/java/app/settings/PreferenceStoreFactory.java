/*
 * Supplies the default and named stores that PreferenceManager caches.
 */
package app.settings;

public interface PreferenceStoreFactory {

	public PreferenceStore getDefaultStore();
	
	public PreferenceStore getStore(String name);

}
