package func;

/** Consumes a value. */
public interface GoPlusCmdSender<T> {
    void send(T value);
}
