package com.melvanor.android.cmonster.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import com.melvanor.android.cmonster.CM2Packet;

import Serialio.xmodem.XModemPort;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's anchor controller, which is a device and is not rebuilt here: a paired
 * Bluetooth device (a PairedStandIn, host side) whose RFCOMM socket it serves through the shadow
 * socket's streams. It reads the app's text commands ("#<n><CMD>[:args]\r"; n 0 = every device,
 * 1 = starboard, 2 = port, as its instance byte, table 0 index 03, says) and answers each from its
 * own state in the app's one answer format: the command as received, "=", the result, "\r" (see
 * BluetoothChat.deviceAnswer). While RSSI streaming is on it also streams what it hears. Binary
 * CM2 frames are read with the app's CM2Packet; table reads of 0x04 and 0x05 and writes are
 * answered (answerFrame), others are left unanswered.
 */
public class AnchorStandIn extends PairedStandIn {

    /** Configuration tables 0-4, 28 bytes each; "#nCS:t,ii,HH" sets byte ii (from 1) of table t. */
    public final int[][] tables = new int[5][];
    /** Paired remotes, "<type>:<code>" (code: six hex digits; type 0 = not registered). */
    public final List<String> pairings = new CopyOnWriteArrayList<>();
    /** Every command received, without its "\r". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** false: commands are taken but none is answered (a device that does not respond). */
    public volatile boolean answering = true;
    /** The image last loaded after "#0FL" (see load). */
    public volatile File image;
    private volatile boolean buttonPressed;
    private volatile Thread link;
    /** RSSI: "#0RN" (the app's keep-alive) turns streaming on and is answered with the noise floor;
     *  while on, every 100 ms, "#0RN=<code>,<rssi>" for each registered remote (none while rssi is
     *  0: no remote heard); "#0RF" turns it off. */
    public volatile int noiseFloor = 400, rssi = 1600;
    private volatile boolean rssiOn;
    /** CM2 tables 0x04 (30 bytes: part number at bytes 7-23, from 1) and 0x05 (27 bytes: long id). */
    public final byte[][] cm2Tables = {new byte[30], new byte[27]};
    /** Amperage streaming: "#0SN" on, "#0SF" off; while on, every 100 ms, "#0SN=<amps>,<volts>". */
    public volatile boolean streaming;
    /** The move under way: its speed ("#nUM|DM|UA|DA:sss") until "#nSM", a manual one (UM/DM) only
     *  while its command keeps coming, as the hold-to-move buttons send it. */
    private volatile int moveSpeed;
    private volatile long moveEnd;

    /** A 10 ft Blade anchor, firmware 01.16, boot loader 02.01, lot L1234, serial 001234<nn>. */
    public AnchorStandIn(String name, String address, boolean starboard) {
        super(name, address);
        int nn = Integer.parseInt(address.substring(address.length() - 2), 16);
        tables[0] = new int[] {0, 0, starboard ? 0x31 : 0x32, 0, 0, 20, 100, 80, 5, 64, 5, 5, 10, 10, 0, 3,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 50};
        tables[1] = new int[] {0x10, nn, 0x34, 0x12, 0, 0, 20, 100, '4', '3', '2', '1', 'L', 1, 2, '0', '2', '0',
                '1', 1, 0, 0, 1, 1, 6, 0, 0, 7};
        tables[2] = new int[] {10, 100, 10, 90, 10, 80, 0, 0, 10, 70, 0, 0, 10, 60, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 1};
        tables[3] = new int[28];
        tables[4] = new int[] {0, 1, 0x16, 0, 2, 1, 0, 0x12, 0x34, nn, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0};
        for (int i = 0; i < 6; i++) cm2Tables[1][i] = (byte) Integer.parseInt(address.substring(3 * i, 3 * i + 2), 16);
    }

    /** Switches the shadow adapter on with these devices paired (and no others). Devices paired
     *  before stay on: the links of an earlier run end with its threads, not with a lost link. */
    public static void pair(AnchorStandIn... devices) {
        PairedStandIn.pair(false, devices);
    }

    /** The program button on the device, pressed by a person: "#0CM" answers 1 until the next "#0PB". */
    public void pressProgramButton() {
        buttonPressed = true;
    }

    /** Switches the device off: its link thread ends, so the app's read fails ("Write end dead"). */
    public void powerOff() {
        Thread t = link;
        if (t != null) t.interrupt();
    }

    /** Serves a socket the app opened to this device on one thread, the feeder's writer with its streamer. */
    @Override
    protected void serve(BluetoothSocket socket) {
        powerOff();
        final InputStream in = fromApp(socket);
        final OutputStream out = shadowOf(socket).getInputStreamFeeder();
        Thread t = new Thread(() -> {
            StringBuilder line = new StringBuilder();
            int b;
            try {
                while ((b = in.read()) >= 0) {
                    if (b == 0x81 && line.toString().equals("#")) {     // a CM2 frame: # 81 <length> ...
                        byte[] frame = new byte[in.read()];
                        frame[0] = '#';
                        frame[1] = (byte) 0x81;
                        frame[2] = (byte) frame.length;
                        for (int i = 3; i < frame.length; i++) frame[i] = (byte) in.read();
                        line.setLength(0);
                        byte[] answer = answering ? answerFrame(frame) : null;
                        if (answer != null) write(out, answer);
                    } else if (b != '\r') {
                        line.append((char) b);
                    } else {
                        String command = line.toString();
                        line.setLength(0);
                        received.add(command);
                        String result = answering ? answer(command) : null;
                        if (result != null) {
                            write(out, (command + "=" + result + "\r").getBytes());
                            if (command.startsWith("FL", 2)) load(shadowOf(socket).getOutputStreamSink(), out);
                        }
                    }
                }
            } catch (IOException e) {
                // the app's reader has ended: the link is down
            }
        }, "stand-in " + name);
        t.setDaemon(true);
        link = t;
        t.start();
        Thread streamer = new Thread(() -> {
            try {
                while (t.isAlive()) {   // no longer: a pipe fails its reader once its last writer has ended
                    Thread.sleep(100);
                    for (String remote : pairings)
                        if (rssiOn && answering && rssi > 0 && !remote.startsWith("0:"))
                            write(out, ("#0RN=" + remote.substring(remote.indexOf(':') + 1) + "," + rssi + "\r").getBytes());
                    if (streaming && answering) write(out, ("#0SN=" + sample() + "\r").getBytes());
                }
            } catch (IOException | InterruptedException e) {
                // the link is down
            }
        }, "stand-in stream " + name);
        streamer.setDaemon(true);
        streamer.start();
    }

    /** One answer or streamed line, whole. */
    private static void write(OutputStream out, byte[] bytes) throws IOException {
        synchronized (out) {
            out.write(bytes);
            out.flush();
        }
    }

    /** The answer to a CM2 frame: a table read {0x35, table, 0, FF} of 0x04 or 0x05 gets the table
     *  {0x36, FF, table, 0, 0, 0, bytes...}; a write {0x36, x, table, index from 1, bytes...} is
     *  stored and acked {03, 03, 00}; other frames get none. */
    protected byte[] answerFrame(byte[] frame) {
        CM2Packet request = new CM2Packet();
        request.loadentirepacket(frame);
        byte[] cmd = request.CM2command;
        int table = cmd.length < 4 ? 0 : cmd[0] == 0x36 ? cmd[2] : cmd[0] == 0x35 ? cmd[1] : 0;
        if (table != 4 && table != 5) return null;
        byte[] data = cm2Tables[table - 4], answer;
        if (cmd[0] == 0x36) {
            System.arraycopy(cmd, 4, data, cmd[3] - 1, cmd.length - 4);
            answer = new byte[] {3, 3, 0};
        } else {
            answer = new byte[6 + data.length];
            answer[0] = 0x36;
            answer[1] = (byte) 0xFF;
            answer[2] = (byte) table;
            System.arraycopy(data, 0, answer, 6, data.length);
        }
        return new CM2Packet(answer).packet;
    }

    /** After "#0FL": the YModem batch of a firmware or boot-loader image, taken by XModemPort's own
     *  receiver on the link's thread (the feeder's writer lives on). It repeats 'C' every 2 s until
     *  the header comes (a read of the app blocked before may take the first). The image is kept, and
     *  the version NN.NN in its name becomes table 1's firmware version, or its boot-loader version
     *  for a "bootloader" file: what the app reads at its next connect ("#0SV" answers it too). */
    private void load(final InputStream in, OutputStream out) throws IOException {
        // The host pipe's writer waits up to 1 s for room once its 1024 bytes are full, as long as the
        // receiver waits for the rest of a block: each look for bytes wakes it (a real link streams on).
        InputStream fromApp = new FilterInputStream(in) {
            @Override
            public int available() throws IOException {
                synchronized (in) { in.notifyAll(); }
                return super.available();
            }
        };
        XModemPort receiver = new XModemPort(out, fromApp) {
            @Override
            public void receive(File dir) throws IOException {     // on this thread, not a new one
                while (rfile(dir)) ;
            }
        };
        receiver.setMCRCMode(true);
        receiver.setLongPack(false);    // 'C' alone: the sender takes no 'K' after the header
        receiver.setStartRxRetryTimeout(20);
        receiver.setRxBuffer(new byte[1024]);
        File dir = Files.createTempDirectory("anchor").toFile();
        receiver.receive(dir);
        image = dir.listFiles()[0];
        boolean bootLoader = image.getName().toLowerCase().contains("bootloader");
        Matcher version = Pattern.compile("(\\d)(\\d)\\.(\\d)(\\d)").matcher(image.getName());
        for (int i = 0; version.find(0) && i < 4; i++) {    // table 1 holds boot loader '0','2','0','1', firmware 0,1,1,6
            char digit = version.group(i + 1).charAt(0);
            if (bootLoader) tables[1][15 + i] = digit; else tables[1][21 + i] = digit - '0';
        }
    }

    /** The result of one command from this device's state, or null where it does not answer. */
    protected String answer(String command) {
        if (command.length() < 4 || command.charAt(0) != '#') return null;
        char target = command.charAt(1);
        if (target != '0' && target != (tables[0][2] == 0x31 ? '1' : '2')) return null;
        String[] args = command.length() > 5 ? command.substring(5).split(",") : new String[0];
        switch (command.substring(2, 4)) {
            case "CR": {
                StringBuilder sb = new StringBuilder();
                for (int v : tables[Integer.parseInt(args[0])]) sb.append(sb.length() > 0 ? "," : "").append(String.format("%02X", v));
                return sb.toString();
            }
            case "CS":
                tables[Integer.parseInt(args[0])][Integer.parseInt(args[1]) - 1] = Integer.parseInt(args[2], 16);
                return "OK";
            case "CG":
                return String.format("%02X", tables[Integer.parseInt(args[0])][Integer.parseInt(args[1]) - 1]);
            case "SV":
                return "" + tables[1][21] + tables[1][22] + "." + tables[1][23] + tables[1][24];
            case "PB":
                buttonPressed = false;
                return "OK";
            case "CM":
                return buttonPressed ? "1" : "0";
            case "PL":
                return String.join(",", pairings);
            case "PX":
                String code = String.join("", args);
                pairings.removeIf(p -> p.endsWith(":" + code));
                return "OK";
            case "PC":
                pairings.clear();
                return "OK";
            case "RN":
                rssiOn = true;
                return String.valueOf(noiseFloor);
            case "RF":
                rssiOn = false;
                return "OK";
            case "SN":
                streaming = true;
                return sample();
            case "SF":
                streaming = false;
                return "OK";
            case "UM": case "DM": case "UA": case "DA":
                moveSpeed = args.length > 0 ? Integer.parseInt(args[0]) : 100;
                moveEnd = command.charAt(3) == 'M' ? System.currentTimeMillis() + 500 : Long.MAX_VALUE;
                return "OK";
            case "SM":
                moveSpeed = 0;
                return "OK";
            default:    // WU wake-up, EN/EF
                return "OK";
        }
    }

    /** "amps,volts" now: the motor draws more the faster it moves, and the battery sags under the load. */
    private String sample() {
        double amps = 0.4 + (System.currentTimeMillis() < moveEnd ? moveSpeed : 0) * 0.15;
        return String.format(java.util.Locale.US, "%.1f,%.1f", amps, 12.8 - amps * 0.04);
    }
}
