package lifecycle;

/** Thrown when a screen starts without the app having been initialised from the splash screen. */
public class ReinitException extends RuntimeException {

    public ReinitException(String message) {
        super(message);
    }
}
