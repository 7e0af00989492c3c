package Serialio.xmodem;

/**
 * CRC-16 of the XModem protocol (polynomial 0x1021, start 0, most significant bit first)
 */
public class CRCCalc {

    /**
     * Adds one byte to the CRC.
     *
     * @param c the byte; only the low 8 bits are used
     * @param crc the CRC so far
     * @return the new CRC in the low 16 bits
     */
    public static int updateCRC(int c, int crc) {
        crc ^= (c & 0xFF) << 8;
        for (int i = 0; i < 8; i++) {
            if ((crc & 0x8000) != 0)
                crc = (crc << 1) ^ 0x1021;
            else
                crc = crc << 1;
        }
        return crc & 0xFFFF;
    }
}
