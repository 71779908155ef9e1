package util;

/**
 * Told by a Downloader how a download goes: progress in percent, then completion with status 1
 * (done) or 0 (failed). data is what was handed to Downloader.download.
 */
public interface DownloadListener {

    public void onDownloadProgress(int event, int percent, Object data);

    public void onDownloadComplete(int event, String destination, int status, Object data);
}
