package handler;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/** Main-thread Handler that keeps its owner only weakly. */
public class WeakHandler<T> extends Handler {

    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    /** The owner, or null once it was collected or clear() was called. */
    public T getOwner() {
        return owner.get();
    }

    /** Drops pending messages and callbacks and the owner. */
    public void clear() {
        removeCallbacksAndMessages(null);
        owner.clear();
    }
}
