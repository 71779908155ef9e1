/*
 * Loads the strings.properties resource as UTF-8 and walks every public field of the listed id
 * holder classes. Each id must appear once across all holders and map to a non-empty text, and the
 * table may hold no keys beyond those ids.
 */
package core;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Properties;

import org.junit.Test;

public class StringsTableTest {

    @Test
    public void everyIdHasItsOwnText() throws Exception {
        Properties table = new Properties();
        // The InputStreamReader with UTF-8 replaces the ISO-8859-1 decoding that Properties
        // applies to a raw stream.
        table.load(new java.io.InputStreamReader(getClass().getResourceAsStream("/strings.properties"), "UTF-8"));
        Class<?>[] holders = { StringIds.class, app.res.NumberStrings.class, app.text.WordStrings.class,
            texts.TutorialStrings.class, labels.GameStrings.class, text.PuzzleStrings.class,
            app.labels.LabelIds.class, app.icons.IconIds.class, resources.FontKeys.class };
        HashSet<Integer> seen = new HashSet<>();
        for (Class<?> holder : holders) {
            for (Field f : holder.getFields()) {
                // getInt(null) reads a static field and throws if a public field is not static or
                // cannot widen to int.
                int id = f.getInt(null);
                assertTrue(holder.getSimpleName() + "." + f.getName() + " shares id " + id, seen.add(id));
                String text = table.getProperty(Integer.toString(id));
                assertNotNull(holder.getSimpleName() + "." + f.getName() + " has no text", text);
                assertFalse(text.isEmpty());
            }
        }
        // Every id was found in the table and none repeats, so equal sizes mean the table has no
        // extra keys.
        assertEquals(seen.size(), table.size());
    }
}
