/*
 * A checked exception for download failures that can carry a numeric errCode; errCode stays 0
 * unless the two-argument constructor sets it.
 */
package download;

public class DownloadException extends Exception {
    public int errCode;

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }

    public DownloadException(Throwable cause) {
        super(cause);
    }
}
