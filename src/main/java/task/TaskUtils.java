/*
 * Wraps BackgroundTask and NamedThread for one-off jobs: work that runs on a pool thread with a
 * follow-up on the main thread, work on a fresh thread, and posts to the main thread.
 */
package task;

import util.NamedThread;

import func.Action;
import func.DownloadConnection;
import func.GoPlusCmdSender;

public class TaskUtils {
    /**
     * connection.get() runs on a pool thread and its value goes to consumer.send on the main
     * thread. If get throws a RuntimeException, the error is logged and send is never called.
     */
    public static  <T> void runAsync(DownloadConnection<T> connection, GoPlusCmdSender<T> consumer) {
        BackgroundTask<T, T> task = new BackgroundTask<T, T>() {
            @Override
            public T doInBackground(T params) {
                return connection.get();
            }

            @Override
            public void onPostExecute(T result) {
                consumer.send(result);
            }
        };
        task.execute();
    }

    /**
     * onFinished runs on the main thread only if action completes without a RuntimeException.
     */
    public static void runAsyncVoid(Action action, Action onFinished) {
        BackgroundTask<Void, Void> task = new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void params) {
                action.invoke();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
              onFinished.invoke();
            }
        };
        task.execute();
    }

    /**
     * Makes a new thread on each call instead of using ThreadPool, with no follow-up on the main
     * thread.
     */
    public static void runInBackground(Action action) {
        NamedThread thread = new NamedThread("") {
            @Override
            public void vrun() {
                action.invoke();
            }
        };
        thread.start();
    }

    /** Runs action on the main thread. */
    public static void runOnMain(Action action) {
        // A post always queues the action, so even a call made on the main thread runs it after
        // the current message has finished.
        BackgroundTask.mainHandler.post(action::invoke);
    }
}
