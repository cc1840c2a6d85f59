package func;

/** Work without arguments or result. */
public interface Action {
    void invoke();
}
