package Serialio.xmodem;

/**
 * Exception thrown when a file receive could not be started
 */
public class ExTransferStart extends XMException {

    public ExTransferStart(String message) {
        super(message);
    }
}
