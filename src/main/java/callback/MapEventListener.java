package callback;

/**
 * A parameterless action, run when its event happens.
 */
public interface MapEventListener {
    void invoke();
}
