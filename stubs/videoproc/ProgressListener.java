// Stand-in for the native video processing library's progress callback (all events optional).
package videoproc;

public abstract class ProgressListener {
    public void onStart(String input) {
    }

    public void onProgress(String input, int progress, long currentTs, long totalTs, Object object) {
    }

    public void onFileReady(String outputPath, int index, Object object) {
    }

    public void onSuccess(String input, String output, String score) {
    }

    public void onError(String input) {
    }

    public void onFinish(String input) {
    }
}
