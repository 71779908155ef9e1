/*
 * Checks that an int put through the preference manager, with a FilePreferences factory on the
 * data folder, is read back by a second FilePreferences made separately on that same folder.
 */
package core;

import static org.junit.Assert.assertEquals;

import app.settings.PreferenceManager;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilePreferencesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void valuePutIsReadBackFromTheDataFolder() {
        System.setProperty("wordpuzzle.data", folder.getRoot().getPath());
        File data = Analytics.dataFolder();
        // The property is set only around the dataFolder call and cleared straight after, so it
        // does not carry into other tests; the File keeps the path.
        System.clearProperty("wordpuzzle.data");
        PreferenceManager.getInstance().setFactory(new FilePreferences(data));
        PreferenceManager.getInstance().getStore("filePreferencesTest").putInt("coins", 42);

        // Reading goes through a new instance rather than the manager's factory, and the default 0
        // is what a missing value would give.
        assertEquals(42, new FilePreferences(data).getStore("filePreferencesTest").getInt("coins", 0));
    }
}
