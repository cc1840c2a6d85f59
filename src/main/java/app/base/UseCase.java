package app.base;

/** A use case delivering results of type T until it is disposed. */
public abstract class UseCase<T> {

    protected volatile boolean disposed;

    public void dispose() {
        disposed = true;
    }
}
