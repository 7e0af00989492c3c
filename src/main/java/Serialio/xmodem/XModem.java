package Serialio.xmodem;

/**
 * Interface of the XModem and Ymodem protocol ports
 */
public interface XModem {
}
