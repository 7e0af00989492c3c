package Serialio.xmodem;

import java.io.IOException;

/**
 * Exception thrown when an XModem or Ymodem transfer fails
 */
public class XMException extends IOException {

    public XMException(String message) {
        super(message);
    }
}
