package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens files, the program's bundled resources (the class path: folder/name) and pack zips, and
 * creates downloaders. Opening something missing gives null.
 */
public class ResourceLoader {

    public static ResourceLoader instance = new ResourceLoader();

    public Downloader createDownloader(DownloadListener listener) {
        return new Downloader(listener);
    }

    public DataSource openFile(String path) {
        try {
            return new DataSource(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * variant names the app or level the resource is for; one resource set serves them all here.
     */
    public DataSource openResource(String name, String folder, Object variant) {
        InputStream in = ResourceLoader.class.getResourceAsStream("/" + folder + "/" + name);
        return in == null ? null : new DataSource(in);
    }

    public CsvReader readCsv(DataSource source, String encoding) throws IOException {
        return new CsvReader(source, encoding);
    }

    public PackZip openZip(File file) {
        try {
            return new PackZip(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A pack zip bundled with the program, packs/name.
     */
    public PackZip openPackZip(String packCode, String name, int gameId) {
        DataSource source = openResource(name, "packs", packCode);
        return source == null ? null : new PackZip(source.in);
    }
}
