/*
 * Moves files over a pair of byte streams with the XMODEM, XMODEM-1K, YMODEM batch, YMODEM-G and
 * MODEM7 batch handshakes, one worker thread per transfer. send and receive check the streams,
 * size the shared buffers and start SndTask or RcvTask. Those threads loop over sfile or rfile,
 * then report through setTransferException and notifyTransferDone. sfile and rfile drive each
 * packet through zread, readbuf and sendbyte, which poll the input stream and write single bytes
 * to the output stream. The mode flags are fields shared by the caller and the thread: sfile
 * resets the CRC and YMODEM-G flags from the receiver's request, and rfile sets m_YmodemBat and
 * may flip m_crcMode, so after a transfer they hold that transfer's state.
 */
package Serialio.xmodem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Class that implements XModem and Ymodem protocols
 */
public class XModemPort implements XModem, XMConstants {
    private Date now;
    private SimpleDateFormat logFmt;
    private String logFormat="yyyy.MM.dd HH:mm:ss:SSS";
    private String xmpVer = "1.6";
    /**
     * Every protocol byte goes out through m_streamOut and comes in through m_streamIn; the caller
     * and the transfer threads use the same two streams.
     */
    private OutputStream m_streamOut;
    private InputStream m_streamIn;
    /**
     * Threads of the most recent send and receive, kept so cancel can interrupt them.
     */
    private SndTask writer;
    private RcvTask reader;
    /**
     * Error that ended the last transfer thread, or null; each new SndTask or RcvTask clears it in
     * its constructor.
     */
    private Exception transferException;
    /**
     * Counts written into each YMODEM header before being reduced, so three files of 100, 200 and
     * 300 bytes report "3 600", then "2 500", then "1 300".
     */
    private int m_filesLeft = 0;
    private long m_txBytesLeft = 0;
    /**
     * Sending with 't' turns LF into CR LF, and with 'a' turns LF into CR; receiving with 't'
     * drops CR and NUL, and with 'a' turns CR into LF; both receive modes stop storing at ^Z.
     */
    private char m_xmitType = 'b'; //default xmode=b; 'a' ascii,'t'text mode,'b' binary
    /**
     * When true the sender starts with 1024-byte packets and the receiver follows each 'C' request
     * with 'K'.
     */
    private boolean m_longPack = true;
    private int m_fileSent;
    private int m_fileReceived;
    private int m_fileSkipped;
    /**
     * On send this is set only by the receiver's 'C' or 'G'; on receive it picks the first request
     * and whether two CRC bytes or one checksum byte follow each packet.
     */
    private boolean m_crcMode;
    /**
     * With this set no packet is ACKed: the sender streams without waiting and the receiver gives
     * up on the first bad packet.
     */
    private boolean m_YmodemG;
    /**
     * When sending, each file is preceded by header sector 0 and the batch ends with an empty
     * header; when receiving, it is set once a header arrives, which stops the CRC/checksum swap
     * during start retries.
     */
    private boolean m_YmodemBat = false;
    /**
     * In MODEM7 batch the sender spells each file name through send_name before the data, and ACK
     * EOT ends the batch.
     */
    private boolean m_mdm7Bat;
    /**
     * Name given to the received file when the transfer itself brings no name.
     */
    private String m_xModemFileName;
    /**
     * While true an EOT is taken at once; when false, rfile NAKs it and waits for a second EOT.
     */
    private boolean m_noEot = true;
    /**
     * Wait between start requests, in units of 100 ms; 0 lets the wait grow with each failed try.
     */
    private int startRxRetryTime = 0;
    /**
     * Failed start requests after which rfile throws ExTransferStart.
     */
    private int STERRORMAX=60;
    /**
     * Failed start try on which rfile swaps between CRC and checksum requests, unless YMODEM batch
     * is on.
     */
    private int CRCSWMAX=30;

    public XModemPort() {
        // initVars creates the listener list, so it has to run before any listener is added.
        initVars();
    }

    /**
     * Streams may also be set later; send and receive check that both are present.
     */
    public XModemPort(OutputStream output, InputStream input) {
        initVars();
        m_streamOut = output;
        m_streamIn = input;
    }

    public void setOutputStream(final OutputStream output) {
        m_streamOut = output;
    }

    public OutputStream getOutputStream() {
        return m_streamOut;
    }

    public void setInputStream(final InputStream input) {
        m_streamIn = input;
    }

    public InputStream getInputStream() {
        return m_streamIn;
    }

    /**
     * Holds one packet's data before framing; sendImpl replaces it when it is shorter than 1024
     * bytes.
     */
    private byte[] m_txBuffer; //transmission buffer

    public void setTxBuffer(final byte[] buffer) {
        m_txBuffer = buffer;
    }

    public byte[] getTxBuffer() {
        return m_txBuffer;
    }

    /**
     * readbuf stores each packet's payload here and rfile writes it to the file from here; MODEM7
     * name characters are collected here too.
     */
    private byte[] m_rxBuffer; //receive buffer

    public void setRxBuffer(final byte[] buffer) {
        m_rxBuffer = buffer;
    }

    public byte[] getRxBuffer() {
        return m_rxBuffer;
    }

    public int getFileSent() {
        return m_fileSent;
    }

    public int getFileReceived() {
        return m_fileReceived;
    }

    public void setTransferMode(final char xmode) {
        m_xmitType = xmode;
    }

    public char getTransferMode() {
        return m_xmitType;
    }

    public void setLongPack(final boolean longPack) {
        m_longPack = longPack;
    }

    public boolean getLongPack() {
        return m_longPack;
    }

    public void setYmodemBat(final boolean ymodemBat) {
        m_YmodemBat = ymodemBat;
    }

    public boolean getYmodemBat() {
        return m_YmodemBat;
    }

    public void setModem7Bat(final boolean modem7Bat) {
        m_mdm7Bat = modem7Bat;
    }

    public boolean getModem7Bat() {
        return m_mdm7Bat;
    }

    public void setMCRCMode(final boolean crcMode) {
        m_crcMode = crcMode;
    }

    public boolean getMCRCMode() {
        return m_crcMode;
    }

    public void setYmodemG(final boolean g) {
        m_YmodemG = g;
    }

    public boolean getYmodemG() {
        return m_YmodemG;
    }

    public void setXModemFileName(final String filename) {
        m_xModemFileName = filename;
    }

    public String getXModemFileName() {
        return m_xModemFileName;
    }

    /**
     * Called by the transfer threads, so the caller can read the failure through
     * getTransferException once transferDone arrives.
     */
    void setTransferException(Exception e) {
        transferException = e;
    }

    public void setStartRxRetryTimeout(int i) {
        startRxRetryTime = i;
    }

    public void setStartRxRetryCount(int c) {
        STERRORMAX=c;
    }

    public void setStartRxSwapCount(int c) {
        CRCSWMAX=c;
    }

    public Exception getTransferException() {
        return transferException;
    }

    /**
     * When true, cancel also closes both streams after sending CAN.
     */
    private boolean closeOnCancel = false;

    public void setCloseOnCancel(final boolean closeOnCancel) {
        this.closeOnCancel = closeOnCancel;
    }

    public boolean getCloseOnCancel() {
        return closeOnCancel;
    }

    /**
     * Closes the output and input streams.
     */
    public void close() throws IOException {
        if (m_streamOut != null) {
                m_streamOut.close();
        }
        if (m_streamIn != null) {
                m_streamIn.close();
        }
    }

    public void send(final File file) throws IOException {
        sendImpl(new File[] {file});
    }

    public void send(final String filename) throws IOException {
            send(new File(filename));
    }

    public void send(final File[] files) throws IOException {
        sendImpl(files);
    }

    public void send(final String[] filenames) throws IOException {
        File[] files = new File[filenames.length];
        for (int i=0; i<filenames.length; i++) {
            files[i] = new File(filenames[i]);
        }
        sendImpl(files);
    }

    /**
     * Prepares the buffers and starts the send thread.
     *
     * @param files the files to send
     */
    protected void sendImpl(final File[] files) throws IOException {
        // Runs on the caller's thread and returns once SndTask has started; the result arrives
        // later through listeners and getTransferException.
        if (m_streamOut == null) {
            throw new XMException("Output stream is null");
        }
        if (m_streamIn == null) {
            throw new XMException("Responce stream is null");
        }
        // 1024 bytes is the largest payload, so a smaller buffer is replaced rather than used.
        if ((m_txBuffer == null)||(m_txBuffer.length<1024))
            m_txBuffer = new byte[1024];
        if ((m_rxBuffer == null)||(m_rxBuffer.length<1024))
            m_rxBuffer = new byte[1024];

        // These totals cover every file in the call and feed the files-left and bytes-left fields
        // of the YMODEM headers.
        m_filesLeft = files.length;
        m_txBytesLeft = 0;
        for (int i=0; i<files.length; i++)
            m_txBytesLeft += files[i].length();

        writer = new SndTask(this, files);
        writer.start();

    }

    /**
     * Send File Function
     *
     * @param f the file to send, or null to close down a batch transmission
     */
    protected void sfile(final File f) throws IOException {
        // 1030 bytes holds the largest frame: 3 header bytes, 1024 data bytes and 2 CRC bytes.
        byte[] outbuf = new byte[1030];
        m_nbChr = 0;
        // The receiver chooses CRC and YMODEM-G afresh for each file, so values left by the caller
        // or the previous file are cleared.
        m_crcMode   = false;
        m_YmodemG   = false;

        boolean closeout = false;
        boolean oneK = m_longPack;
        boolean tmode = m_xmitType=='t';
        boolean amode = m_xmitType=='a';

        // A null file closes a MODEM7 or YMODEM batch; outside a batch, three CANs abort the other
        // side first.
        if (f == null)  {
            if (m_batchFlag)
                closeout = true;
            else {
                sendbyte((byte) 24);  /* CAN */
                sendbyte((byte) 24);
                sendbyte((byte) 24);
                throw new XMException("NULL file name in send");
            }
        }

        RandomAccessFile fileInput = null;
        long expsect = 0;

        if (!closeout) {
            log("XMODEM Send Function");

            try {
                fileInput = new RandomAccessFile(f, "r");
                m_fileInput = fileInput;
            }
            catch (Exception e) {
                sendbyte((byte) 24);
                sendbyte((byte) 24);
                sendbyte((byte) 24);
                throw new XMException("Can't open file " + f.getName());
            }
            // Estimated count of 128-byte sectors: a 1000-byte file gives 1000/128 = 7, plus 1 =
            // 8.
            expsect = (f.length()/128) + 1;
            System.out.println("File Name:"+f.getName());
            log("File Name:"+f.getName()+"  expsect="+expsect);

            notifyTransferBegin(f.getName(), f.length());
        }
        else {
            log("XMODEM Send Function");
            log("Closing down Batch Transmission");
        }

        int pktsize = oneK ? 1024 : 128;

        if (oneK && !closeout)
            log("1K packet mode chosen on command line");

        int nak, rep = 0;
        boolean nameToSend = true;
        for (;;) {
            // Each zread(10) waits up to 100 ms for the receiver's start character.
            nak = zread(10);

            /* wait for NAK, 'C', 'G' or CAN */
            if ((nak != 21) && (nak != 'C') && (nak != 'G') && (nak != 24)) {
                // After 120 reads with no start character, about 12 seconds, the send is given up.
                if (++rep > 120) {
                    // Before any MODEM7 name has gone out, ACK EOT tells the receiver the batch is
                    // over.
                    if (m_mdm7Bat && nameToSend) {
                        sendbyte((byte) 6);  /* ACK */
                        sendbyte((byte) 4);  /* EOT */
                    }
                    throw new XMException("Remote System Not Responding");
                }
                continue;
            }

            // A CAN counts as a cancel only when a second CAN follows within 300 ms.
            if ((nak & 127) == 24 && zread(30) == 24)
                throw new XMException("Send Canceled by CAN-CAN");

            if (nak == 'G') {   /* ymodem-g */
                m_crcMode = true;
                m_YmodemG = true;
                m_canCan = true;

                if (!closeout)
                    log("Receiver invoked YMODEM-G and CRC modes");
            }

            if (nak == 'C') {
                m_crcMode = true;

                if (!closeout)
                    log("Receiver invoked CRC mode");

                // 'K' right after 'C' asks for 1K packets; this read consumes one more byte either
                // way, waiting up to 100 ms.
                if (zread(10) == 'K') {
                    log("Receiver invoked 1K packet mode");
                    oneK = true;
                }
            }

            /* a single CAN is ignored */
            if ((nak != 21) && (nak != 'C') && (nak != 'G'))
                continue;

            // A MODEM7 batch closes with only ACK EOT; the last read gives the receiver up to 200
            // ms to answer and drops its byte.
            if (m_mdm7Bat && closeout) {
                log("m_mdm7Bat && closeout");
                sendbyte((byte) 6);
                sendbyte((byte) 4);
                m_streamOut.flush();
                zread(20);
                return;
            }

            // Without MODEM7 the first start character begins the data; with it the name goes
            // first and another start character must follow.
            if (!m_mdm7Bat || !nameToSend)
                break;

            /* MODEM7 batch: the file name goes first, then wait for the receiver again */
            if (send_name(f.getName()) != -1)
                nameToSend = false;
            rep = 0;
        }

        int ymodemBatch = m_YmodemBat ? 1 : 0;
        // The YMODEM header goes in a 128-byte packet unless its text is long; the data packet
        // size is chosen again at sector 1.
        if (m_YmodemBat)
            pktsize = 128;

        /* YMODEM batch starts with the header sector 0 */
        int sectnum = ymodemBatch ^ 1;

        long currentTime = System.currentTimeMillis();
        long currentSector = 0;
        int ritc_mode, tries = 0, n, cksm;
        int charsinbuf;
        boolean errorCond;
        boolean lastSector = false;

        // Set when a CR filled the packet, so the LF it carries over starts the next packet.
        int efd_flag = 0;

        for (;;) {  /* sector loop */
            // Once the empty closing header has been ACKed, the batch is finished.
            if (closeout && m_YmodemBat && sectnum == 1)
                return;

            // After ACKing the header the receiver sends a fresh 'C', 'G' or NAK before the data;
            // this loop waits for it and consumes it, up to 200 ms per read.
            if (m_YmodemBat && sectnum == 1) {
                pktsize = oneK ? 1024 : 128;
                for (;;) {
                    ritc_mode = zread(20); // wait for the first 'C' or 'G' and consume it
                    if ((ritc_mode != 'C') && (ritc_mode != 'G') && (ritc_mode != 21) && (ritc_mode != 24)) {
                        if (++tries > 10) {
                            throw new XMException("YMODEM protocol botch, C or G expected");
                        }
                        continue;
                    }
                    if ((ritc_mode & 127) == 24 && zread(30) == 24)
                        throw new XMException("Send Canceled by CAN-CAN");
                    if ((ritc_mode == 'C') || (ritc_mode == 'G') || (ritc_mode == 21)) {
                        tries = 0;
                        break;
                    }
                }
            }

            // tries still holds the retries the previous packet needed, so more than 5 drops to
            // 128-byte packets.
            if ((pktsize == 1024) && tries > 5) {
                log("Reducing packet size to 128 due to excessive errors");
                pktsize = 128;
            }
            // Example: expsect 24 with 20 sectors sent leaves 4 < 8, so the tail goes in 128-byte
            // packets; once reduced, pktsize stays 128 for the rest of the file.
            if ((pktsize == 1024) && expsect - currentSector < 8) {
                log("Reducing packet size to 128 for tail end of file");
                pktsize = 128;
            }

            if (sectnum > 0) {
                for (charsinbuf = 0; charsinbuf < pktsize; ) {
                    if (efd_flag != 0) {
                        m_txBuffer[charsinbuf++] = 0x0A;
                        efd_flag = 0;
                    }
                    // RandomAccessFile.read gives one byte, or -1 at end of file.
                    int readedChar = fileInput.read();
                    if (readedChar != -1) {
                        if (tmode && (readedChar == 0x0A)) {  /* 0x0A is end of line in Unix */
                            m_txBuffer[charsinbuf++] = 0x0D;

                            // If the CR filled the packet, efd_flag carries the LF into the next
                            // one.
                            if (charsinbuf < pktsize)
                                m_txBuffer[charsinbuf++] = 0x0A;
                            else
                                efd_flag = 1;
                        }
                        else if (amode && readedChar == 0x0A)
                            m_txBuffer[charsinbuf++] = 0x0D;
                        else
                            m_txBuffer[charsinbuf++] = (byte) readedChar;
                    }
                    else {
                        // The file ended exactly on a packet boundary, so no packet is built.
                        if (charsinbuf == 0) {
                            lastSector = true;
                            break;
                        }

                        m_txBuffer[charsinbuf++] = 0x1A;  /* pad remainder with ^Z */
                        // The loop keeps going, and every later read also hits end of file, so the
                        // whole rest of the packet is padded with ^Z.
                        lastSector = true;
                    }
                }

                // An empty final packet is not sent; the loop ends and EOT follows.
                if (charsinbuf == 0)
                    break;
            } else {  /* header sector */
                for (int i = 0; i < 1024; i++)
                    m_txBuffer[i] = 0;  /* zero out unused m_txBuffer space */

                // The closing header stays all zero, and the receiver reads an empty name as the
                // end of the batch.
                if (!closeout) {
                  if (!f.canRead())
                    throw new XMException("Can't read from " + f.getName());
                  f.canWrite();

                    /* name, length, octal mtime, octal mode, serial, files left, bytes left */
                    StringBuffer block0 =
                         new StringBuffer(f.getName()).append((char)0).append(f.length())
                         .append(" ").append(Long.toOctalString(f.lastModified()))
                         .append(" ").append(Integer.toOctalString(0100400))
                         .append(" ").append("0 ")
                         .append(m_filesLeft)
                         .append(" ").append(m_txBytesLeft)
                         .append(" ").append("0");
                    log("YMODEM header information: " + block0);
                    // Header text of 125 characters or more goes in a 1024-byte packet, clear of
                    // the two count bytes at the packet's end.
                    if (block0.toString().length() >= (125))
                    {
                      log("YMODEM header sent in 1024 byte packet");
                      pktsize = 1024;
                    }
                    System.arraycopy(block0.toString()
                                     .getBytes(), 0, m_txBuffer, 0,
                                     block0.toString().getBytes().length);

                    /* estimated sector count, little endian, in the last two bytes */
                    m_txBuffer[pktsize-2] = (byte)(expsect & 0x00FF);
                    // Example: expsect 300 = 0x012C is stored as 0x2C then 0x01.
                    m_txBuffer[pktsize-1] = (byte)(expsect >> 8 & 0x00FF);

                    // Counts are reduced only after this file's header is built, so each header
                    // includes its own file.
                    m_txBytesLeft -= f.length();

                    if (--m_filesLeft <= 0)
                        m_filesLeft = 0;
                    if (m_filesLeft < 0)
                        m_filesLeft = 0;
                }
            }

            errorCond = true;

            log("sector " + sectnum);

            // STX marks a 1024-byte packet and SOH a 128-byte one, which the receiver uses to size
            // its read.
            outbuf[0] = (pktsize == 1024) ? (byte) 2 : (byte) 1;  /* STX : SOH */
            // The cast wraps sector numbers at 256; the number and its complement always add to
            // 255 as unsigned bytes, which the receiver checks.
            outbuf[1] = (byte)sectnum;
            outbuf[2] = (byte)~sectnum;

            // The checksum is the byte sum mod 256, and signed bytes give the same low 8 bits; in
            // CRC mode CRCCalc accumulates instead.
            for (cksm = 0, n = 0; n < pktsize; n++) {
                outbuf[n + 3] = m_txBuffer[n];

                if (m_crcMode)
                    cksm = CRCCalc.updateCRC(m_txBuffer[n], cksm);
                else
                    cksm = (cksm + m_txBuffer[n]) & 255;
            }

            if (m_crcMode) {
                cksm = cksm & 0x0000FFFF;

                // The CRC goes high byte first, the order rfile reassembles.
                outbuf[3 + pktsize] = (byte)((cksm >> 8) & 255);
                outbuf[4 + pktsize] = (byte)(cksm & 255);
                n = 5 + pktsize;
            } else {
                outbuf[3 + pktsize] = (byte)cksm;
                n = 4 + pktsize;
            }

            // The same frame is sent up to 10 times; YMODEM-G neither flushes each frame nor waits
            // for a reply.
            for (tries = 0; errorCond && tries < 10; tries++) {
                m_streamOut.write(outbuf, 0, n);
                if (!m_YmodemG)
                    m_streamOut.flush();

                log(""+n+" byte Packet "+outbuf[1]+" ("+outbuf[2]+") sent, checksum "+outbuf[3+pktsize]+" "+outbuf[4+pktsize]);
                byte c;
                if (m_YmodemG)
                    c = 6;  /* YMODEM-G does not wait for ACK */
                else
                    c = (byte) zread(1000);

                if (c == 6) {
                    errorCond = false;
                    // The count is of the file's bytes the receiver has taken, told after its ACK
                    // (BluetoothChat.transferDone compares it with the file size).
                    if (fileInput != null)
                        notifyTransferData(fileInput.getFilePointer());
                    break;
                }
                else
                {
                  if (c == -1)
                    log("Timeout on sector " + sectdisp(currentSector, pktsize, 1));

                  // With m_canCan set (after a 'G' request), CAN then CAN within 300 ms cancels;
                  // without it a CAN is logged and the frame resent like after a NAK.
                  if (c == 24) {
                    if(m_canCan) {
                      if (zread(30) == 24) {
                        throw new XMException("Send Canceled by CAN-CAN");
                      }
                    }
                    else
                      log("ignored CAN on sector" + sectdisp(currentSector, pktsize, 1));
                  } else if (c == 21)
                    log("NAK on sector " + sectdisp(currentSector, pktsize, 1));
                  else
                    log("Non-ACK on sector " + sectdisp(currentSector, pktsize, 1));
                }
            }

            sectnum++;

            // currentSector counts 128-byte units (one per short packet, eight per 1K packet), and
            // the YMODEM header adds nothing.
            if (ymodemBatch == 0)
                currentSector += (pktsize == 128) ? 1 : 8;

            // A progress line is logged every 32 units, that is every 4 KB.
            if (currentSector % 32 == 0)
                log("Sector " + sectdisp(currentSector, pktsize, 0) + " sent");

            if (lastSector || tries >= 10)
                break;

            ymodemBatch = 0;
        }

        // Ten failed sends of one frame abort the receiver with five CANs.
        if (tries >= 10) {
            for (n = 0; n < 5; n++)
                sendbyte((byte) 24);

            throw new XMException("Too many errors in transmission");
        }

        sendbyte((byte) 4);
        log("EOT sent");

        // EOT is resent until ACKed, with up to 1.5 s per wait: ten resends, then the eleventh
        // miss leaves tries at 11 and throws.
        for (tries = 0; zread(150) != 6; ) {
            if (tries++ >= 10)
                break;

            if (tries > 1)
                log("EOT not ACKed, try " + tries);

            sendbyte((byte) 4);
        }

        if (tries > 10)
            throw new XMException("Remote System Not Responding on Completion");

        fileInput.close();
        // Counts only files whose EOT was ACKed.
        m_fileSent++;

        log("Send Complete Time=" + (System.currentTimeMillis()-currentTime) + " ms");
    }

    /**
     * Sends a MODEM7 file name, each character acknowledged, followed by the checksum handshake.
     *
     * @return 0 on success, -1 on failure
     */
    protected int send_name(final String name) throws IOException {
        int c;

        // The name's checksum is the byte sum mod 256: "AB" gives 65 + 66 = 131.
        int len = name.length();
        byte[] nd = new byte[len];
        short lb = 0;
        for (int i = 0; i < len; i++) {
            nd[i] = (byte) name.charAt(i);
            lb += nd[i];
        }
        lb = (short) (lb & 255);
        log("send_name: cksum=" + lb);
        // A leading ACK tells the receiver a name follows; rfile treats an ACK before any sector
        // as the start of a MODEM7 name.
        sendbyte((byte) 6);
        // Each character must be ACKed within 1.5 s; otherwise 117 is sent and -1 returned, and
        // sfile waits for another start character and tries the name again.
        for (int i = 0; i < len;) {
            sendbyte(nd[i++]);
            c=zread(150);
                if (c == -1) {
                    log("Timeout while sending MODEM7 filename");
                    sendbyte((byte) 117);
                    return -1;
                }
                if (c != 6) {
                    log("Error while sending MODEM7 filename");
                    sendbyte((byte) 117);
                    return -1;
                }
        }
        // NUL then SUB end the name; the receiver must answer with the same checksum within 1.6 s,
        // and the final ACK accepts it.
        sendbyte((byte) 0);
        sendbyte((byte) 26);
        c=zread(160);
        if (c != lb) {
            log("Bad checksum while sending MODEM7 filename: " + c + " expected " + lb);
            sendbyte((byte) 117);
            return -1;
        }
        sendbyte((byte) 6);
        return 0;
    }

  /**
   * n counts 128-byte units, and delta 1 names the sector being worked on: n=16 gives "17" for
   * 128-byte packets, and "17-24" for 1K packets since a 1K packet covers 8 units.
   */
  String sectdisp(final long n, final int pktsize, final int delta)
  {
    long sectno = n;
    if (delta > 0)
      sectno +=(pktsize == 128) ? 1 : 8;

    if ((pktsize == 128) || (sectno == 0))
      return Long.toString(sectno);

    return new StringBuilder().append(sectno-7).append("-").append(sectno).toString();
  }

  /////////////////////////////////////////////////////
  // The following are YModem Protocol specific code //
  /////////////////////////////////////////////////////

    private boolean m_canCan, m_delayFlag, m_delFlag, m_checkLength;
    private boolean m_batchFlag, m_tooBusy, m_sendFlag, m_recvFlag;
    private int m_byteCnt, m_checksum, m_nbChr;

    private int    m_rxBytesLeft;
    private long m_currentBytes;
    private File m_fileOutputDescr;

    /**
     * An interrupt ends the pause early without being reported; because the method is
     * synchronized, log calls from other threads wait until it returns.
     */
    public synchronized void sleep(final int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Receives into the current directory.
     */
    public void receive() throws IOException {

      // Received files go to the process's working directory.
      File defaultDir = new File(".");
      receive(defaultDir);
    }

    /**
     * Prepares the buffers and starts the receive thread.
     */
    public void receive(final File dir) throws IOException {

      if (m_streamIn == null) {
        throw new XMException("Input stream is null");
      }
      if (m_streamOut == null) {
        throw new XMException("Output stream is null");
      }

      if (m_txBuffer == null)
        m_txBuffer = new byte[1024];
      if ((m_rxBuffer == null)||(m_rxBuffer.length<1024))
        m_rxBuffer = new byte[1024];

      // RcvTask keeps calling rfile while it reports that another batch file may follow.
      reader = new RcvTask(this, dir);
      reader.start();
    }

    /**
     * Sends CAN to the remote side and interrupts the transfer threads.
     */
    public void cancel() throws IOException {

      // Acts only when an output stream is set; the CANs go out before the threads are
      // interrupted, and an interrupted sleep in zread or readbuf becomes an IOException that ends
      // the thread.
      if (m_streamOut != null) {
        sendbyte((byte) 24);
        sendbyte((byte) 24);
        sendbyte((byte) 24);

        if (reader!=null) {
          System.out.println("reader.interrupt()");
          reader.interrupt();
        }

        if (writer!=null)
          writer.interrupt();

        if ((closeOnCancel)&&(m_streamOut != null)) {
          close();
        }

      }

    }

    /*
     * File Receive Function
     * returns true if another file of the batch may follow
     */
    protected boolean rfile(final File dir) throws IOException {
     // The caller's name is used unless a MODEM7 name or YMODEM header supplies one.
     String filename = m_xModemFileName;
     long charsReceived = 0;   /* sectors received, in 128 byte units */
     long totlen = 0;
     long startTime = 0;
     RandomAccessFile outFile = null;
     File outputFile = null;
     int sector = 0;
     boolean ignoreCan = false;
     boolean useFile = false;
     boolean ymodemfile = false;
     int errcnt = 0;
     int cnt_err = 0;
     boolean fatal = false;
     // Read wait in 100 ms units: 1 while starting, 5 once data flows.
     int wait = 1;
     // Size of the last packet, used only for sector numbers in the log.
     int blklen = 128;
     int trychar;

    log("XMODEM File Receive Function");

    if (m_crcMode)
      log("CRC mode requested on command line");

    m_byteCnt = 0;

    if (m_YmodemG)
      log("YMODEM-G mode requested on command line");

    // Length checking starts off for each file; a YMODEM header that gives a size turns it on.
    m_checkLength = false;
    boolean tmode = m_xmitType=='t';
    boolean amode = m_xmitType=='a';
    log("tmode="+tmode+"  amode="+amode);
    m_streamOut.flush();

    // The first request picks the mode: 'G' for YMODEM-G, 'C' (plus 'K' for 1K) for CRC, NAK for
    // checksum; MODEM7 always starts with NAK.
    if (m_YmodemG)
      sendbyte((byte) 'G');
    else if (m_crcMode && !m_mdm7Bat)
    {
      sendbyte((byte) 'C');
      if (m_longPack && !m_mdm7Bat)
        sendbyte((byte) 'K');
    }
    else
      sendbyte((byte) 21);  /* NAK */

    for (;;) {  /* receive a file */
      trychar = zread(wait * 10);

      /* accept SOH, STX, EOT, ACK before the first sector, timeout, or CAN when allowed */
      if ((trychar != 1) && (trychar != 2) && (trychar != 4)
          && ((trychar != 6) || (charsReceived > 0)) && (trychar != -1)
          && ((trychar != 24) || ignoreCan))
        continue;

      // Here trychar is SOH, STX, EOT, a timeout (-1), an ACK before any data, or a CAN that is
      // not being ignored; every other byte was skipped.
      log("firstchar="+trychar);
      boolean error = false;

      // When m_noEot is false an EOT is checked: it is NAKed and a second EOT must follow within
      // 500 ms, or the other byte is handled as the next start character.
      if ((trychar == 4) && !m_noEot) {
        m_streamOut.flush();
        sendbyte((byte) 21);
        trychar = zread(50);

        if (trychar != 4) {
          log("Spurious EOT detected; ignored");
          if ((trychar != 1) && (trychar != 2) && ((trychar != 6) || (charsReceived != 0))
              && ((trychar != 24) || ignoreCan) && (trychar != -1)) {
            error = true;
            trychar = 0;
          }
        }
      }

      // A timeout marks an error, which either triggers a NAK or, before any data, a new start
      // request.
      if (trychar == -1) {
        if (charsReceived > 0)
          log("Timeout on Sector " + sectdisp(charsReceived, blklen, 1));
        error = true;
      }

      if (trychar == 24)
      {
        // Only a second CAN within 300 ms aborts; an open output file is closed and deleted first.
        if ((zread(30) & 127) == 24) {
          if (!useFile)
            throw new XMException("Reception Canceled by CAN-CAN");

          if (outFile != null) {
            outFile.close();
            outputFile.delete();
          }
          throw new XMException("Reception Canceled by CAN-CAN; partial file deleted");
        }

        log("Received single CAN character");
        error = true;
      }

      if (trychar == 6) { // a MDM7 filename packet is coming
        log("MODEM7 Batch Protocol");

        int iMod = 0;
        boolean done;

        // Each name character must arrive within 300 ms.
        for (;;) {
          int c = zread(30);
          log("received c="+c);

          if (c == 24) {
            if (zread(30) == 24)
              throw new XMException("Program Canceled by CAN-CAN");
            log("Received single CAN character in MODEM7 filename");
            done = true;
          }
          else if (c == 4) {
            sendbyte((byte) 6);
            log("MODEM7 Batch Receive Complete");

            return false;
          }
          else if (c == -1) {
            log("Timeout waiting for MODEM7 filename character");
            done = true;
          }
          else if (c == 117) {
            log("Error during MODEM7 filename transfer");
            done = true;
          }
          else if (c == 0)
            done = error;
          else {
            // Each name byte is stored and ACKed so the sender sends the next one.
            m_rxBuffer[iMod] = (byte)(c & 255);
            sendbyte((byte) 6);
            iMod ++;
            continue;
          }

          int sum = 0;
          for (int j=0; j<iMod; j++)
            sum += m_rxBuffer[j];
          sum &= 255;

          String modem7 = new String(m_rxBuffer, 0, iMod);
          log("Received file name: " + modem7 + "  checksum=" + sum);

          // Only a NUL-ended name is confirmed: SUB must follow, the checksum is sent back, and
          // the sender's ACK accepts the name, followed by a 2 s pause.
          if (!done) {
            if (zread(30) == 26) {
              sendbyte((byte) sum);
              if (zread(150) == 6) {
                log("MODEM7 file name: " + modem7);
                try {Thread.sleep(2000);} catch(InterruptedException ie){}
                ymodemfile = true;
                errcnt = 0;
              }
              else {
                log("Checksum error in MODEM7 filename");
                done = true;
              }
            }
            else {
              log("Length error in MODEM7 filename");
              done = true;
            }
          }

          // A good name leaves error false, so nothing is sent now; the next read times out and
          // the start-retry step below sends the request for the data.
          error = done;
          filename = modem7;
          break;
        }
      }

      boolean packetError = error;

      if ((trychar == 1) || (trychar == 2)) {
        int newWait = wait;
        int pktsize = (trychar == 1) ? 128 : 1024;
        boolean failed = false;

        // On the first data packet, timing starts and the read wait grows to 500 ms.
        if (charsReceived == 0) {
          if (pktsize == 1024)
            log("1K packet mode chosen");
          startTime = System.currentTimeMillis();
          newWait = 5;
          errcnt = 0;
        }

        int sectcurr = zread(30);
        // A packet not taken (bad CRC, or a repeat) gives back the YMODEM bytes left that readbuf
        // counted off.
        int bytesLeft = m_rxBytesLeft;

        // A bad sector number fails the packet without reading its payload.
        if (zread(30) + sectcurr != 255) {
          log("Header Sector Number Error on Sector " + sectdisp(charsReceived, pktsize, 1));
          if (!m_YmodemG)
            reallyflush();
          failed = true;
        }
        else if (sectcurr == ((sector+1) & 255)) {
          log("packet with sector number " + sector + " started");
          int oldByteCnt = m_byteCnt;

          // readbuf fills m_rxBuffer and leaves the check value in m_checksum and the kept length
          // in m_byteCnt.
          if (readbuf(pktsize, 1, tmode, amode, charsReceived) == -1)
          {
            log("Timeout while reading sector " + sectdisp(charsReceived, pktsize, 1));
            m_byteCnt = oldByteCnt;
            m_rxBytesLeft = bytesLeft;
            failed = true;
          }
          else {
            int checksum = m_checksum;
            int charsinbuf = m_byteCnt;
            log("checksum="+checksum+"  bufctr="+charsinbuf);

            int inchecksum;

            // Two CRC bytes follow, high byte first.
            if (m_crcMode) {
              int hibyte = zread(30);
              int lobyte = zread(30);
              inchecksum = (hibyte<<8) | lobyte;
              log("hibyte="+hibyte+"  lobyte="+lobyte+"  inchecksum="+inchecksum);
              checksum = checksum & 0x0000FFFF;
            }
            else
              inchecksum = zread(30) & 255;

            if (inchecksum == checksum) {
              log("checksum ok");
              // m_currentBytes sums the bytes kept across every file of this receive run, so
              // listeners see a running total.
              notifyTransferData(m_currentBytes+=m_byteCnt);
              charsReceived += (pktsize == 128) ? 1 : 8;
              // After the first good packet, CANs are skipped by the filter above unless m_canCan
              // is set.
              ignoreCan = !m_canCan;

              // Plain XMODEM and MODEM7 open the file on their first good packet; a YMODEM header
              // has already opened it.
              if (!useFile) {
                File newFile;
                try {
                  if (outFile != null)
                    outFile.close();

                  log("Xmodem: Opening file " + filename + "  dir=" + dir);
                  // fileInDir throws IOException for a name that resolves outside dir, which lands
                  // in the catch below.
                  newFile = fileInDir(dir, filename);
                  if (newFile.exists())
                    newFile.delete();
                  outFile = new RandomAccessFile(newFile, "rw");
                  notifyTransferBegin(filename, 0);
                }
                catch (IOException e) {
                  sendbyte((byte) 24);
                  sendbyte((byte) 24);
                  sendbyte((byte) 24);

                  throw new XMException("Can't create file for receive");
                }

                if (!ymodemfile)
                  log("File Name: " + filename);
                outputFile = newFile;
                useFile = true;
                m_fileOutput = outFile;
                m_fileOutputDescr = outputFile;
              }

              try {
                outFile.write(m_rxBuffer, 0, charsinbuf);
              }
              catch (IOException e) {
                outFile.close();
                outputFile.delete();
                throw new XMException("File Write Error");
              }

              if (charsReceived % 32 == 0)
                log("Sector " + sectdisp(charsReceived, pktsize, 0) + " received");

              if (!m_YmodemG) {
                m_streamOut.flush();
                sendbyte((byte) 6);
              }

              // The last good sector number, used for the next expected number and to spot
              // duplicates.
              sector = sectcurr;
              errcnt = 0;
            }
            else {
              log("Checksum Error on Sector " + sectdisp(charsReceived, pktsize, 1));
              log("Received checksum  : " + inchecksum);
              log("Calculated checksum: " + checksum);
              m_byteCnt = oldByteCnt;
              m_rxBytesLeft = bytesLeft;
              failed = true;
            }
          }
        }
        else if ((sectcurr != 0) || (charsReceived != 0)) {
          // The sender resent a packet whose ACK was lost: its payload is read and dropped, the
          // YMODEM bytes left are restored, and it is ACKed again; YMODEM-G cannot ACK, so it
          // fails.
          if (sectcurr == sector) {
            log("Duplicate sector " + sectdisp(charsReceived, pktsize, 0) + " flushed");
            if (m_YmodemG)
              failed = true;
            else {
              readbuf(pktsize, 1, tmode, amode, charsReceived);
              m_rxBytesLeft = bytesLeft;
              sendbyte((byte) 6);
            }
          }
          else {
            // Any other number means packets were lost, which ends the transfer.
            log("Phase Error - Expected packet is " + sectdisp(charsReceived, pktsize, 1));
            fatal = true;
            packetError = true;
          }
        }
        else {
          log("YMODEM Batch Protocol");

          // The header is read without text conversion so its NUL-separated fields stay intact.
          if (readbuf(pktsize, 1, false, false, charsReceived) == -1) {
            log("Timeout while reading filename packet");
            failed = true;
          }
          else {
            int checksum = m_checksum;
            int charsinbuf = m_byteCnt;
            int inchecksum;

            if (m_crcMode) {
              checksum = checksum & 0x0000FFFF;
              int hibyte = (zread(30) & 255) << 8;
              inchecksum = (zread(30) & 255) | hibyte;
            }
            else
              inchecksum = zread(30) & 255;

            if (inchecksum != checksum) {
              log("checksum error on filename sector");
              failed = true;
            }
            else {
              log("checksum ok");

              int i;
              // The file name runs up to the first NUL.
              for (i = 0; i < charsinbuf && m_rxBuffer[i] != 0; i++)
                ;

              String name = new String(m_rxBuffer, 0, i);
              log("file name=" + name);

              i++;
              String s0 = new String(m_rxBuffer, i, charsinbuf-i);
              log("zeroPos="+i+"  zeroPos1="+charsinbuf);
              log("Parsing string: "+s0);

              // Example: after the NUL, "1000 123 100400 0 2 ..." gives 1000 bytes, a time of
              // octal 123, an octal mode, a skipped serial 0 and 2 files left.
              i = s0.indexOf(" ");
              String result = "";
              try {
                if (i>=0)
                  m_rxBytesLeft = Integer.parseInt(s0.substring(0, i));
                else
                  m_rxBytesLeft = 0;
              }
              catch (NumberFormatException e) {
                m_rxBytesLeft = 0;
                s0 = "";
              }

              s0 = s0.substring(i+1);
              log("m_rxBytesLeft="+m_rxBytesLeft);

              notifyTransferBegin(name, m_rxBytesLeft);

              i = s0.indexOf(" ");
              log("str=" + s0 + "  n1=" + i);

              long time;
              String rest;
              try {
                if (i == -1) {
                  if (s0.length()>0)
                    time = Long.parseLong(s0, 8);
                  else
                    time = 0;
                  rest = "";
                }
                else {
                  time = Long.parseLong(s0.substring(0, i), 8);
                  rest = s0.substring(i+1);
                }
              }
              catch (NumberFormatException e) {
                rest = "";
                time = 0;
              }

              log("modtime="+time);
              i = rest.indexOf(" ");

              int filemode = 0;
              if (i>0) {
                try {
                  filemode = Integer.parseInt(rest.substring(0, i), 8);
                  rest = rest.substring(i+1);
                }
                catch (NumberFormatException e) {
                  rest = "";
                  filemode = 0;
                }
              }
              log("filemode="+filemode);

              /* skip the serial number */
              i = rest.indexOf(" ");
              if (i>0)
                rest = rest.substring(i+1);

              i = rest.indexOf(" ");

              int filesleft = 0;
              if (i>0) {
                try {
                  filesleft = Integer.parseInt(rest.substring(0, i));
                  result = rest.substring(i+1);
                }
                catch (NumberFormatException e) {
                  filesleft = 0;
                }
              }
              else
                result = rest;

              log("filesleft="+filesleft);

              long totalleft;
              try {
                if (result.length()>0)
                  totalleft = Long.parseLong(result);
                else
                  totalleft = 0;
              }
              catch (NumberFormatException e) {
                log(e.toString());
                totalleft = totlen;
              }
              log("totalleft="+totalleft);

              /* estimated sector count, little endian, in the last two bytes */
              int estsect = ((m_rxBuffer[pktsize-1] & 0xff) << 8) | (m_rxBuffer[pktsize-2] & 0xff);

              // Marking the batch stops the CRC/checksum swap in start retries.
              m_YmodemBat = true;

              /* an empty file name ends the batch */
              if (name.length() == 0) {
                // An empty name closes the batch: ACK it and report that no file follows.
                m_streamOut.flush();
                sendbyte((byte) 6);
                log("YMODEM Batch Receive Complete");
                return false;
              }

              m_byteCnt = 0;

              // A known size makes readbuf drop bytes past it, so the ^Z padding of the last
              // packet is not written.
              if (m_rxBytesLeft > 0) {
                m_checkLength = true;
                log("YMODEM file size:"+m_rxBytesLeft );
              }
              else if (estsect != 0)
                log("YMODEM estimated file length "+estsect+" sectors");

              File newFile;
              RandomAccessFile newOut;
              try {
                if (outFile != null)
                  outFile.close();
                System.out.println("Ymodem: Opening file "+name);
                log("Ymodem: Opening file "+name+"  dir="+dir);
                newFile = fileInDir(dir, name);
                if(newFile.exists())
                  newFile.delete();
                newOut = new RandomAccessFile(newFile, "rw");
              }
              catch (IOException e) {
                sendbyte((byte) 24);
                sendbyte((byte) 24);
                sendbyte((byte) 24);

                throw new XMException("Can't create file for receive");
              }

              // ACK the header, then request the data, which sfile is waiting for at its sector 1.
              if (!m_YmodemG) {
                m_streamOut.flush();
                sendbyte((byte) 6);
              }

              if (m_YmodemG)
                sendbyte((byte) 'G');
              else if (m_crcMode) {
                sendbyte((byte) 'C');

                if (m_longPack)
                  sendbyte((byte) 'K');
              }
              else
                sendbyte((byte) 21);

              // Data packets after this write to the new file; any next header arrives in the next
              // rfile call.
              outputFile = newFile;
              filename = name;
              totlen = totalleft;
              outFile = newOut;
              useFile = true;
              m_fileOutput = outFile;
              m_fileOutputDescr = outputFile;
              ymodemfile = true;
              cnt_err = 0;
              // charsReceived is still 0, so short waits continue until the first data packet.
              newWait = 1;
            }
          }
        }

        if (failed) {
          if (m_YmodemG)
            fatal = true;  /* YMODEM-G can't ask for a retransmission */
          packetError = true;
        }

        blklen = pktsize;
        wait = newWait;
      }

      // Once data has flowed, 10 bad packets since the last good one end the transfer; otherwise a
      // NAK asks for a resend.
      if (packetError && !fatal && (charsReceived != 0)) {
        if (++errcnt >= 10)
          fatal = true;
        else {
          reallyflush();
          sendbyte((byte) 21);
        }
      }

      /* nothing received yet: ask the sender again, switching between CRC and checksum now and then */
      if ((charsReceived == 0) && packetError && !fatal && (trychar != 4)) {
        // By default the wait grows: 200 ms after the first failure, then 300 ms, and so on.
        if (startRxRetryTime == 0)
            wait = cnt_err + 2;
        else
            wait = startRxRetryTime;
        cnt_err++;
        if (cnt_err >= STERRORMAX)
          throw new ExTransferStart("Failed to start file receive");

        // MODEM7 asks with NAK until a name has arrived, even in CRC mode.
        if (m_crcMode && m_mdm7Bat && !ymodemfile)
        {
          sendbyte((byte) 21);  /* try once before going crc */
        }
        else if (m_crcMode && cnt_err == CRCSWMAX && !m_YmodemBat)
        {
          // After CRCSWMAX failed tries the sender is taken not to support the requested check, so
          // the other one is requested.
          m_crcMode = false;
          log("Sender not accepting CRC request, changing to checksum");

          sendbyte((byte) 21);
        }
        else if (!m_crcMode && cnt_err == CRCSWMAX && !m_YmodemBat)
        {
          m_crcMode = true;
          log("Sender not accepting checksum request, changing to CRC");
          sendbyte((byte) 'C');

          if (m_longPack && !m_mdm7Bat)
            sendbyte((byte) 'K');
        }
        else if (m_YmodemG)
          sendbyte((byte) 'G');
        else if (m_crcMode)
        {
          sendbyte((byte) 'C');
          if (m_longPack && !m_mdm7Bat)
            sendbyte((byte) 'K');
        }
        else
          sendbyte((byte) 21);
      }

      // The loop ends only on EOT or a fatal error; until then start failures run into
      // ExTransferStart.
      if ((trychar == 4) || fatal)
        break;
    }

    if ((trychar == 4) && !fatal) {
        if (useFile)
           outFile.close();
        // Clearing the descriptor keeps closeOutputFile from deleting a finished file if a later
        // step fails.
        m_fileOutputDescr = null;

        sendbyte((byte) 6);
        log("Receive Complete");
        log("Time: "+(System.currentTimeMillis()-startTime));
        // True only after a MODEM7 name or YMODEM header, telling RcvTask another file may follow.
        return ymodemfile;
    }

    // An abort after the file was opened deletes the partial file.
    if (useFile) {
        sendbyte((byte) 24);
        sendbyte((byte) 24);
        sendbyte((byte) 24);
        sendbyte((byte) 24);
        sendbyte((byte) 24);

        if (outFile != null) {
            outFile.close();
            outputFile.delete();
        }
        reallyflush();
        throw new XMException("ABORTED -- Too Many Errors -- Deleting File");
    }

    if (charsReceived == 0)
    {
        reallyflush();
        throw new XMException("ABORTED -- Remote system is not responding");
    }

    sendbyte((byte) 24);
    sendbyte((byte) 24);
    sendbyte((byte) 24);
    sendbyte((byte) 24);
    sendbyte((byte) 24);
    reallyflush();
    throw new XMException("ABORTED -- Too Many Errors");
  }

    /**
     * Resolves a received file name against the receive directory and
     * makes sure the result lies inside that directory.
     */
    private static File fileInDir(final File dir, final String name) throws IOException {
        // The separator is appended so dir "/tmp/in" does not accept "/tmp/inx/a" by prefix alone.
        File file = new File(dir, name);
        String basePath = dir.getCanonicalPath();
        if (!basePath.endsWith(File.separator))
            basePath += File.separator;
        if (!file.getCanonicalPath().startsWith(basePath))
            throw new IOException("File name outside receive directory: " + name);
        return file;
    }

    /**
     * Read Character With Timeout Function
     *
     * @param timeout the timeout in steps of 10 ms
     * @return the character read, or -1 on timeout
     * @exception IOException if an error occurs
     */
    protected int zread(final int timeout) throws IOException {
        // Each step sleeps 10 ms, so timeout 10 waits up to 100 ms; --cntr hits 0 only from a
        // positive start, so a timeout of 0 or less waits until a byte arrives.
        int cntr = timeout;

        while (true) {

      if (m_streamIn.available() != 0) {
                int ch = m_streamIn.read();
        log("zread: " + ch);
                return ch  & 0xff;
            }
            try {
                Thread.sleep(10); // not to spend all CPU
            } catch (InterruptedException e) {
                throw new IOException("zread Interrupted");
            }
            if (--cntr == 0)
                break;
        }
        return -1;
    }

  /*
   * readbuf - read a full buffer of characters with timeout
   */
    protected int readbuf(final int len, final int tmout, final boolean tmode,
                       final boolean amode, final long charsReceived)
        throws IOException {
    int i, checksum = 0, bufctr = 0;
    int tmp, ch;
    boolean nullFlag = false; /* set after ^Z in text modes */

    for (i = 0; i < len; i++) {

      // Each byte gets its own wait of tmout*10 polls of 100 ms, which is 1 s for tmout 1; bytes
      // read before a timeout stay consumed.
      int c = tmout * 10;

      while (m_streamIn.available() == 0) {
        try {
          Thread.sleep(100);
          if (--c > 0)
            continue;
        }
        catch (InterruptedException e) {
          throw new IOException("readbuf Interrupted");
        }
        return -1;
      }

      tmp= m_streamIn.read();
      ch = tmp & 255;
      // The byte is stored at bufctr before deciding whether to keep it; a dropped byte is
      // overwritten by the next one.
      m_rxBuffer[bufctr] = (byte)ch;

      if (charsReceived <= 3)
        log(" " + (tmp&255) + ",");

      // The check value covers every received byte, before text conversion or the length cut.
      if (m_crcMode)
        checksum = CRCCalc.updateCRC(ch, checksum);

      else
        checksum = (checksum + ch) & 255;

      // With a YMODEM size known, bytes past it are checked but not kept: a 200-byte file keeps
      // 128, then 72 of the second packet.
      if (!m_checkLength || m_rxBytesLeft > 0) {
        if (tmode) {
          m_rxBuffer[bufctr] &= 127;
          // Text mode drops CR and NUL and stops keeping bytes after ^Z, matching the sender's CR
          // LF expansion and ^Z padding.
          if ((ch != 13) && (ch != 0)) {
            if (ch == 26) {
              nullFlag = true;
            }
            else {
              if (!nullFlag) {
                bufctr ++;
                m_rxBytesLeft --;
              }
            }
          }
        }
        else if (amode) {
          m_rxBuffer[bufctr] = (byte)(m_rxBuffer[bufctr] & 127);

          // ASCII mode skips NUL, turns CR into LF and stops keeping bytes after ^Z.
          if (ch == 0)
            continue;

          if (ch == 13)
            m_rxBuffer[bufctr] = 10;
          else if (ch == 26)
            nullFlag = true;

          if (!nullFlag) {
            bufctr ++;
            m_rxBytesLeft --;
          }
        }
        else {
          bufctr ++;
          m_rxBytesLeft --;
        }
      }
    }

  log("m_checkLength="+m_checkLength+"  m_rxBytesLeft="+m_rxBytesLeft);

    if (m_checkLength && m_rxBytesLeft <= 0)
      log("File end from YMODEM length found in sector "+sectdisp(charsReceived, len, 1));

    log("chksm="+checksum+"  counter="+bufctr);
    // Results go back through fields, which rfile reads right after the call.
    m_checksum = checksum;
    m_byteCnt = bufctr;

    return 0;
    }

    protected void sendbyte(final byte character) throws IOException {
        // Writes without flushing; callers flush where the other side must see the bytes at once.
        log("sendbyte "+character);
          m_streamOut.write(character);
    }

    protected void reallyflush() throws IOException {
          m_streamOut.flush();
    }

    /**
     * Notifications run on the transfer thread that calls them.
     */
    private Vector m_listeners;

    /**
     * Method adds XModemListener to the list of listeners.
     *
     * @param listener an <code>XModemListener</code> value
     */
    public void addXModemListener(final XModemListener listener) {
        m_listeners.addElement(listener);
    }

    /**
     * Method removes XModemListener from the list of listeners.
     *
     * @param listener an <code>XModemListener</code> value
     */
    public void removeXModemListener(final XModemListener listener) {
        m_listeners.removeElement(listener);
    }

    /**
     * <code>notifyTransferBegin</code> Method notifies listeners that
     * we are about to transfer numberOfBytes
     *
     * @param fname the name of the file
     * @param numberOfBytes a <code>long</code> value
     */
    public void notifyTransferBegin(final String fname, final long numberOfBytes) {
        for (int i=0;i<m_listeners.size();i++) {
            ((XModemListener)m_listeners.elementAt(i)).transferBegin(fname, numberOfBytes);
        }
    }

    /**
     * Method notifies listeners of the number of bytes transferred so far.
     *
     * @param numberOfBytes a <code>long</code> value
     */
    public void notifyTransferData(final long numberOfBytes) {
        for (int i=0;i<m_listeners.size();i++) {
            ((XModemListener)m_listeners.elementAt(i)).transferData(numberOfBytes);
        }
    }

    /**
     * <code>notifyTransferDone</code> method notifies listeners
     * that we are done.
     */
    public void notifyTransferDone() {
        for (int i=0;i<m_listeners.size();i++) {
            ((XModemListener)m_listeners.elementAt(i)).transferDone();
        }
    }

private FileOutputStream m_logFile;
private RandomAccessFile m_fileInput;
private RandomAccessFile m_fileOutput;


    protected void initVars() {
    String msg1 = "Example Serial Works XModemPort Version "+xmpVer;
    String msg = msg1+"\n"+"Copyright (C) Example Serial Works 1998-2002. All rights reserved.";
    // Prints a version banner to standard output each time an XModemPort is created.
    System.out.println(msg);
    logFmt = new SimpleDateFormat(logFormat);

    m_fileSent = 0;
        m_fileReceived=0;
    m_listeners = new Vector();
    }


    /**
     * close output file
     */
    protected void closeOutputFile() {
      log("closeOutputFile");
        // Used when a receive fails: closes the open output file and deletes it, unless rfile
        // cleared the descriptor after a completed file.
        if (m_fileOutput != null) {
            try {
                m_fileOutput.close();
            }
            catch (IOException e) {
            }
        }
      if (m_fileOutputDescr != null)
        m_fileOutputDescr.delete();
      m_fileOutput = null;
      m_fileOutputDescr = null;
    }


    public void openLogFile(String filename){
        try {
          // Opening a log replaces any open one; if it cannot be opened, logging stays off.
          closeLogFile();

          m_logFile = new FileOutputStream(filename);
        }
        catch (IOException e) {
            System.out.println("openLogFile: "+e);

            m_logFile = null;
            return;
        }
    }

    public void closeLogFile(){
        try {
          if (m_logFile!= null)
              m_logFile.close();
        }
        catch (IOException e) {
            System.out.println("closeLogFile: "+e);
        }
        m_logFile = null;
    }


    /**
     * Synchronized because the caller and both threads may log; NULs, as in a YMODEM header, are
     * printed as spaces.
     */
    public synchronized void log(final String message){
      if (m_logFile!= null){
        String msg0 = message.replace('\0', ' ');
        String li = msg0+"\r\n";
            try {
            m_logFile.write(li.getBytes());
        }
        catch (Exception e) {
        }
      }
    }


    /**
     * Runs sfile for each source in order, closes a MODEM7 or YMODEM batch with sfile(null), and
     * always ends with notifyTransferDone; a failure stops the remaining files and is kept through
     * setTransferException.
     */
    class SndTask extends Thread{

        private File[] m_sources;
        private XModemPort xmp;
        long begTime, endTime, totTime;

        SndTask(XModemPort xmp, File[] sources){
            super();
            m_sources = sources;
            this.xmp = xmp;
            xmp.setTransferException(null);
        }

        public void run(){
            System.out.println("XModemPort SndTask is running");
            m_currentBytes = 0;
            try {
                // The batch flag lets sfile(null) close a batch instead of aborting.
                m_batchFlag = m_YmodemBat||m_mdm7Bat;

                for (int i=0; i<m_sources.length; i++) {
                    sfile(m_sources[i]);
                    // A 100 ms pause between files.
                    Thread.sleep(100);
                }
                if (m_batchFlag)
                    sfile(null);
            }
            catch (Exception e) {
                log("SndTask: "+e);
                System.out.println("SndTask: "+e);
                e.printStackTrace();

                xmp.setTransferException(e);
            }
            try {
                // Closes a file left open when sfile failed mid-transfer.
                if (m_fileInput != null) {
                    m_fileInput.close();
                }
                m_fileInput = null;
            }
            catch(Exception ex) {
            }
            notifyTransferDone();
        }
    }

  /**
   * Calls rfile while it reports that another file may follow; on any failure it deletes the
   * partial output file, keeps the error through setTransferException, and always ends with
   * notifyTransferDone.
   */
  class RcvTask extends Thread{

      private XModemPort xmp;
      private File m_dir;

      RcvTask(XModemPort xmp, File dir){
          super();
          m_dir = dir;
          this.xmp = xmp;
          xmp.setTransferException(null);
      }

      public void run(){
          System.out.println("XModemPort RcvTask is running");
          m_currentBytes = 0;
          try {
              // Incremented once per receive run, before any data, whatever the number of batch
              // files.
              m_fileReceived += 1;
              while (rfile(m_dir)) {
                  Thread.sleep(100);
              }
          }
          catch(Exception ex) {
                closeOutputFile();
                log("RcvTask: "+ex);
                System.out.println("RcvTask: "+ex);
                ex.printStackTrace();
                xmp.setTransferException(ex);
          }
      notifyTransferDone();
      }
  }
}
