// Stand-in for the device's preference storage: each named store is a properties file in the data folder.
package core;

import app.settings.PreferenceStore;
import app.settings.PreferenceStoreFactory;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class FilePreferences implements PreferenceStoreFactory {
    private final File folder;

    public FilePreferences(File folder) {
        this.folder = folder;
    }

    public PreferenceStore getDefaultStore() {
        return getStore("default");
    }

    public PreferenceStore getStore(String name) {
        return new Store(new File(folder, name + ".properties"));
    }

    /** Written to its file on each put, commit and clear. */
    static class Store implements PreferenceStore {
        private final File file;
        private final Properties values = new Properties();

        Store(File file) {
            this.file = file;
            if (file.exists()) {
                try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                    values.load(in);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }

        private void put(String key, Object value) {
            if (value == null) values.remove(key);
            else values.setProperty(key, String.valueOf(value));
            commit();
        }

        public void commit() {
            try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                values.store(out, null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public void clearAll() {
            values.clear();
            commit();
        }

        public String getString(String key, String defaultValue) { return values.getProperty(key, defaultValue); }
        public long getLong(String key, long defaultValue) { String v = values.getProperty(key); return v == null ? defaultValue : Long.parseLong(v); }
        public int getInt(String key, int def) { String v = values.getProperty(key); return v == null ? def : Integer.parseInt(v); }
        public int getIntWithDefault(String key, int def) { return getInt(key, def); }
        public boolean getBoolean(String key, boolean def) { String v = values.getProperty(key); return v == null ? def : Boolean.parseBoolean(v); }
        public double getDouble(String key, double def) { String v = values.getProperty(key); return v == null ? def : Double.parseDouble(v); }

        public void putString(String key, String value) { put(key, value); }
        public void putText(String key, String value) { put(key, value); }
        public void putLong(String key, long value) { put(key, value); }
        public void putTime(String key, long value) { put(key, value); }
        public void putInt(String key, int value) { put(key, value); }
        public void putIntValue(String key, int value) { put(key, value); }
        public void putBoolean(String key, boolean value) { put(key, value); }
        public void putFlag(String key, boolean value) { put(key, value); }
        public void putDouble(String key, double value) { put(key, value); }
    }
}
