package util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a list file line by line; the callers split the lines (pack and series lists use tabs).
 */
public class CsvReader {

    private final BufferedReader reader;

    public CsvReader(DataSource source, String encoding) throws IOException {
        reader = new BufferedReader(new InputStreamReader(source.in, encoding));
    }

    /**
     * The next line without its line end, or null at the end.
     */
    public String readLine() throws IOException {
        return reader.readLine();
    }
}
