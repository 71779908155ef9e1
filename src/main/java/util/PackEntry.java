package util;

import java.io.IOException;
import java.util.zip.ZipInputStream;

/**
 * One file of a PackZip, read until its end. Closing it closes only the entry, so the zip can go
 * on to the next one.
 */
public class PackEntry extends DataSource {

    private final ZipInputStream zip;
    private final String name;

    PackEntry(ZipInputStream zip, String name) {
        super(zip);
        this.zip = zip;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void close() {
        try {
            zip.closeEntry();
        } catch (IOException ignored) {
        }
    }
}
