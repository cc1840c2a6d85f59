/*
 * A small async task runner. start2 moves the task from IDEL to PRE, calls onPreExecute on the
 * calling thread and hands one shared runnable to ThreadPool. On the pool thread, that runnable
 * runs doInBackground and reposts itself to mainHandler. On the main thread it runs onPostExecute
 * and returns to IDEL. The int state field decides what each run of the runnable does, and it is
 * what lets an instance be started again.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import util.Logger;
import util.NamedThread;
import util.ThreadPool;

public abstract class BackgroundTask<Params, Result> {
    public Result result = null;
    public Params params = null;
    /**
     * Every instance starts in IDEL, the only state start2 accepts.
     */
    public int state = State.IDEL;

    /**
     * Bound to the main looper, so any thread can post through it; TaskUtils.runOnMain uses it
     * too.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public NamedThread taskRunnable = new NamedThread("VTask-runnable") {
        @Override
        public void vrun() {
            // Runs first on a pool thread, then reposts itself to the main thread to deliver the result.
            switch (state) {
                case State.PRE:
                    state = State.RUNNING;
                    // If doInBackground throws, the state returns to IDEL without onPostExecute
                    // (whose callers read the result), so this instance can be started again.
                    try {
                        result = doInBackground(params);
                    } catch (RuntimeException e) {
                        Logger.error("BackgroundTask", e);
                        state = State.IDEL;
                        break;
                    }
                    state = State.FINISHING;
                    // The same runnable is posted again; with state now FINISHING, that second run
                    // takes the delivery branch.
                    mainHandler.post(taskRunnable);
                    break;
                case State.FINISHING:
                    state = State.FINISHED;
                    onPostExecute(result);
                    // Only after onPostExecute returns does the task go back to IDEL, so start2
                    // calls made from inside onPostExecute throw.
                    state = State.IDEL;
                    break;
                default:
                    break;
            }
        }
    };

    public BackgroundTask() {
        this(false, null);
    }

    public BackgroundTask(Params params) {
        this(false, params);
    }

    public Params getTarget() {
        return params;
    }

    /**
     * With start true, start2 runs from inside this constructor, before a subclass constructor
     * body has run.
     */
    public BackgroundTask(boolean start, Params params) {
        this.params = params;
        if (start) {
            start2(params);
        }
    }

    public abstract Result doInBackground(Params params);

    public void onPreExecute() {}

    public abstract void onPostExecute(Result result);

    /**
     * Passes null, so the params stored by the constructor stay in use. For example, new
     * Task(p).execute() calls doInBackground(p).
     */
    public void execute() {
        start2(null);
    }

    public void start2(Params params) {
        if (state != State.IDEL) {
            throw new RuntimeException("last task is running, can not restart");
        }
        state = State.PRE;
        // A null argument keeps the earlier params, so a task cannot be restarted with null after
        // having non-null params.
        if (params != null) {
            this.params = params;
        }
        onPreExecute();
        ThreadPool.run(taskRunnable);
    }

    public Params getParamsValue() {
        return params;
    }

    /**
     * The values only need to be distinct; IDEL is the resting state, and the other four follow
     * one run in order.
     */
    private static class State {
        static final int IDEL = 4;
        static final int PRE = 0;
        static final int RUNNING = 1;
        static final int FINISHING = 2;
        static final int FINISHED = 3;
    }
}
