/*
 * Receives the stages of one download: start with the total size, progress as percent and byte
 * count, an error with its path, stop, and finish; isInterrupt answers a yes/no query back.
 */
package download;

/**
 * Progress and result of one file download.
 */
public interface DownloadCallback {
    void onStart(long totalSize);

    void onDownloadPercent(float percent);

    void onDownloadSize(long currentSize);

    void onDownError(DownloadException error, String path);

    boolean isInterrupt();

    void onStopped(String url, String path);

    void onFinish(String path);
}
