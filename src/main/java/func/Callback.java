package func;

/** Receives one value. */
public interface Callback<T> {
    void invoke(T value);
}
