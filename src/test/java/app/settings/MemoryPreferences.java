/*
 * Serves every typed get and put from one HashMap keyed by preference name, holding boxed values
 * as written. defaultStore installs a fresh instance as the PreferenceManager factory when none is
 * set. That factory returns itself as its default store, so callers share one map until it is
 * cleared.
 */
package app.settings;

import java.util.HashMap;

/**
 * Test store kept in memory; it is also the factory, handing out itself as the default store.
 */
public class MemoryPreferences extends HashMap<String, Object> implements PreferenceStore, PreferenceStoreFactory {

    /** The process-wide default store, this kind unless another test installed one first. */
    public static PreferenceStore defaultStore() {
        PreferenceManager m = PreferenceManager.getInstance();
        if (m.getFactory() == null) m.setFactory(new MemoryPreferences());
        return m.getDefaultStore();
    }

    /**
     * The default is used only for an absent key, so a key stored with null reads back null.
     * Reading a value with a type other than the one written, such as an int read through getLong,
     * throws ClassCastException where the caller unboxes it.
     */
    @SuppressWarnings("unchecked")
    private <T> T get(String key, T def) { return containsKey(key) ? (T) super.get(key) : def; }

    public PreferenceStore getDefaultStore() { return this; }
    /**
     * Each named store is a new empty map, so what is written to it is not seen by the next call.
     */
    public PreferenceStore getStore(String name) { return new MemoryPreferences(); }
    public String getString(String key, String def) { return get(key, def); }
    public void putString(String key, String value) { put(key, value); }
    public void putLong(String key, long value) { put(key, value); }
    public long getLong(String key, long def) { return get(key, def); }
    /**
     * Nothing to flush, since values live only in the map.
     */
    public void commit() { }
    public void clearAll() { clear(); }
    public void putBoolean(String key, boolean value) { put(key, value); }
    public boolean getBoolean(String key, boolean def) { return get(key, def); }
    public void putDouble(String key, double value) { put(key, value); }
    public double getDouble(String key, double def) { return get(key, def); }
    public void putText(String key, String value) { put(key, value); }
    public int getInt(String key, int def) { return get(key, def); }
    public int getIntWithDefault(String key, int def) { return get(key, def); }
    public void putInt(String key, int value) { put(key, value); }
    public void putTime(String key, long value) { put(key, value); }
    public void putIntValue(String key, int value) { put(key, value); }
    public void putFlag(String key, boolean value) { put(key, value); }
}
