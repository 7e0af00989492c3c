package Serialio.xmodem;

/**
 * Listener notified by XModemPort of the progress of a transfer
 */
public interface XModemListener {

    /**
     * The transfer of a file is beginning
     *
     * @param fileName the name of the file
     * @param bytes the length of the file, or 0 when not known
     */
    void transferBegin(String fileName, long bytes);

    /**
     * Progress of the transfer
     *
     * @param bytesSoFar the bytes transferred so far
     */
    void transferData(long bytesSoFar);

    /**
     * The transfer has ended
     */
    void transferDone();
}
