package util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A pack zip read in order, one file entry after the other (folder entries are skipped).
 */
public class PackZip {

    private final ZipInputStream zip;

    public PackZip(InputStream in) {
        zip = new ZipInputStream(in);
    }

    /**
     * The next file in the zip, or null after the last.
     */
    public PackEntry nextEntry() throws IOException {
        ZipEntry entry = zip.getNextEntry();
        while (entry != null && entry.isDirectory())
            entry = zip.getNextEntry();

        return entry == null ? null : new PackEntry(zip, entry.getName());
    }

    public void close() {
        try {
            zip.close();
        } catch (IOException ignored) {
        }
    }
}
