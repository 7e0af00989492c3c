package com.melvanor.android.cmonster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Serialio.xmodem.CRCCalc;
import Serialio.xmodem.XModemListener;
import Serialio.xmodem.XModemPort;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The YModem transfer's rules: its CRC, and a block garbled on the line. */
public class XModemTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** CRC-16/XMODEM: the check value of "123456789"; a byte from 0x80 on counts as unsigned. */
    @Test public void crc() {
        int crc = 0;
        for (byte b : "123456789".getBytes()) crc = CRCCalc.updateCRC(b, crc);
        assertEquals(0x31C3, crc);
        assertEquals(0x1EF0, CRCCalc.updateCRC((byte) 0xFF, 0));
    }

    /** A byte of the second data block flipped on the way: the receiver NAKs it, the sender sends it again, the
     *  file arrives whole and the sender counts all its bytes (what BluetoothChat.transferDone checks). */
    @Test public void aBlockWithABadCrcIsRefusedAndSentAgain() throws Exception {
        byte[] bytes = new byte[3000];
        new Random(2).nextBytes(bytes);
        File file = folder.newFile("PP_Firmware_01.17.bin"), into = folder.newFolder();
        Files.write(file.toPath(), bytes);
        PipedInputStream atReceiver = new PipedInputStream(4096), atSender = new PipedInputStream(4096);
        ByteArrayOutputStream answers = new ByteArrayOutputStream();
        OutputStream line = new FilterOutputStream(new PipedOutputStream(atReceiver)) {
            int n;
            @Override public void write(int b) throws IOException {
                out.write(++n == 1300 ? b ^ 1 : b);     // header 133 bytes, data blocks 1029
            }
        };
        OutputStream back = new FilterOutputStream(new PipedOutputStream(atSender)) {
            @Override public void write(int b) throws IOException {
                answers.write(b);
                out.write(b);
            }
        };
        XModemPort sender = new XModemPort(line, atSender), receiver = new XModemPort(back, atReceiver);
        sender.setYmodemBat(true);          // as BluetoothChat.putA
        receiver.setMCRCMode(true);
        receiver.setLongPack(false);
        long[] counted = {0};
        CountDownLatch done = new CountDownLatch(1);
        sender.addXModemListener(new XModemListener() {
            public void transferBegin(String fileName, long length) {}
            public void transferData(long bytes) { counted[0] = bytes; }
            public void transferDone() { done.countDown(); }   // after the batch's closing header
        });
        receiver.receive(into);
        Thread.sleep(300);                  // the receiver's first 'C's wait, as on the device's link
        sender.send(file);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertArrayEquals(bytes, Files.readAllBytes(new File(into, file.getName()).toPath()));
        assertTrue(answers.toString("ISO-8859-1").contains("\025"));
        assertEquals(3000, counted[0]);
    }
}
