package func;

/** Produces a value. */
public interface DownloadConnection<T> {
    T get();
}
