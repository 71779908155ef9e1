package util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Something read from start to end: a file, a bundled resource or a zip entry. Closing never
 * throws.
 */
public class DataSource {

    protected InputStream in;

    public DataSource(InputStream in) {
        this.in = in;
    }

    /**
     * Reads up to buffer.length bytes; returns how many, or -1 at the end.
     */
    public int read(byte[] buffer) throws IOException {
        return in.read(buffer);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return in.read(buffer, offset, length);
    }

    public void close() {
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }
}
