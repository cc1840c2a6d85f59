package transfer;

/**
 * A device transport could not be set up or used.
 */
public class TransferException extends Exception {
    public TransferException(String message) {
        super(message);
    }
}
