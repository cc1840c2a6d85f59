/*
 * Adapts DownloadCallback so subclasses override only what they need. onStart stores the total
 * size, onDownloadSize turns each byte count into a 0..1 fraction for onDownloadPercent, every
 * other callback does nothing, and isInterrupt always returns false.
 */
package callback;

import download.DownloadCallback;
import download.DownloadException;

/**
 * A download callback that turns size reports into percent (0..1) and leaves the rest empty.
 */
public abstract class DownloadListener implements DownloadCallback {
    private long totalSize;

    @Override
    public void onStart(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public void onDownloadPercent(float percent) {
    }

    @Override
    public void onDownloadSize(long currentSize) {
        // A total of zero or less skips the percent report and avoids dividing by zero; for
        // example, 250 of 1000 bytes reports 0.25.
        if (totalSize > 0) {
            onDownloadPercent((float) currentSize / totalSize);
        }
    }

    @Override
    public void onDownError(DownloadException error, String path) {
    }

    @Override
    public boolean isInterrupt() {
        return false;
    }

    @Override
    public void onStopped(String url, String path) {
    }

    @Override
    public void onFinish(String path) {
    }
}
