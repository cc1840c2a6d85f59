package listener;

/** Progress of an export (video making) job. */
public interface ExportListener {
    void onComplete(String outputFile, long size);

    void onProgress(int progress);

    void onError(Exception e);
}
