package util;

import java.util.Timer;

/** Named Timer that tells whether it was cancelled. */
public class RecordDurationTimer extends Timer {

    private volatile boolean cancelled;

    public RecordDurationTimer(String name) {
        super(name);
    }

    @Override
    public void cancel() {
        cancelled = true;
        super.cancel();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
