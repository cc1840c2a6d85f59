/*
 * Worker that sets a public stopped flag before running the normal cancel.
 */
package app.task;

import app.worker.Worker;

public class FlaggedTask  extends Worker{
    public boolean stopped = false;
    public FlaggedTask(String tag, Worker.Job task) {
        super(tag, task);
    }

    @Override
    public void cancel() {
        stopped = true;
        super.cancel();
    }
}
