package Serialio.xmodem;

/**
 * Constants of the XModem and Ymodem protocols (XModemPort writes the protocol bytes as literals)
 */
public interface XMConstants {
}
