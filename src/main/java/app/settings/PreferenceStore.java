/*
 * Typed key-value preference storage whose getters take a fallback value. Writing and commit are
 * separate calls: in this package markMainMenuOpened and postpone call commit after writing, while
 * several other writers do not.
 */
package app.settings;

public interface PreferenceStore {

	String getString(String key, String defaultValue);
	
	void putString(String key, String value);
	
	void putLong(String key, long value);
	
	long getLong(String key, long defaultValue);
	
	void commit();
	
	void clearAll();

	public void putBoolean(String key, boolean value);

	public boolean getBoolean(String key, boolean def);

	public void putDouble(String key, double value);
	
	public double getDouble(String key, double def);

	public void putText(String key, String value);
	
	public int getInt(String key, int def);

	public int getIntWithDefault(String key, int def);
	
	public void putInt(String key, int value);

	void putTime(String key, long value);

	void putIntValue(String key, int value);

	void putFlag(String key, boolean value);
}
