package util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches a URL (http or file) into a file and tells its listener the progress in percent and
 * then the result: status 1 when the whole file was written, 0 otherwise.
 */
public class Downloader {

    private final DownloadListener listener;

    public Downloader(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * With inBackground the download runs on a thread of its own, else on the caller's.
     */
    public void download(int event, String url, String destination, Object data, boolean inBackground) {
        Runnable job = () -> fetch(event, url, destination, data);

        if (inBackground)
            new Thread(job, "download").start();
        else
            job.run();
    }

    private void fetch(int event, String url, String destination, Object data) {
        int status = 0;

        try {
            URLConnection connection = new URL(url).openConnection();
            long total = connection.getContentLengthLong();

            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int count;

                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                    done += count;

                    if (total > 0)
                        listener.onDownloadProgress(event, (int)(done * 100 / total), data);
                }
            }

            status = 1;
        } catch (IOException e) {
            System.out.println("Downloader: " + url + ": " + e);
        }

        listener.onDownloadComplete(event, destination, status, data);
    }
}
