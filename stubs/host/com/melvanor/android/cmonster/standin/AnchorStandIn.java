package com.melvanor.android.cmonster.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's anchor controller, which is a device and is not rebuilt here: a paired
 * Bluetooth device (a PairedStandIn, host side) whose RFCOMM socket it serves through the shadow
 * socket's streams. It reads the app's text commands ("#<n><CMD>[:args]\r"; n 0 = every device,
 * 1 = starboard, 2 = port, as its instance byte, table 0 index 03, says) and answers each from its
 * own state in the app's one answer format: the command as received, "=", the result, "\r" (see
 * BluetoothChat.deviceAnswer). Binary CM2 frames are read and left unanswered.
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
    private volatile boolean buttonPressed;
    private volatile Thread link;
    /** Amperage streaming: "#0SN" on, "#0SF" off. */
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

    /** Serves a socket the app opened to this device on one thread, the feeder's only writer but for stream(). */
    @Override
    protected void serve(BluetoothSocket socket) {
        powerOff();
        final InputStream in = fromApp(socket);
        final OutputStream out = shadowOf(socket).getInputStreamFeeder();
        feeder = out;
        Thread t = new Thread(() -> {
            StringBuilder line = new StringBuilder();
            int b;
            try {
                while ((b = in.read()) >= 0) {
                    if (b == 0x81 && line.toString().equals("#")) {     // a CM2 frame: # 81 <length> ...
                        for (int i = 3, length = in.read(); i < length; i++) in.read();
                        line.setLength(0);
                    } else if (b != '\r') {
                        line.append((char) b);
                    } else {
                        String command = line.toString();
                        line.setLength(0);
                        received.add(command);
                        String result = answering ? answer(command) : null;
                        if (result != null) {
                            out.write((command + "=" + result + "\r").getBytes());
                            out.flush();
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
            case "SN":
                streaming = true;
                stream();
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
            default:    // WU wake-up, RF, EN/EF
                return "OK";
        }
    }

    private volatile OutputStream feeder;
    private volatile Thread streamerLink;

    /** "amps,volts" now: the motor draws more the faster it moves, and the battery sags under the load. */
    private String sample() {
        double amps = 0.4 + (System.currentTimeMillis() < moveEnd ? moveSpeed : 0) * 0.15;
        return String.format(java.util.Locale.US, "%.1f,%.1f", amps, 12.8 - amps * 0.04);
    }

    /** Streams "#0SN=<amps>,<volts>" every 100 ms while streaming is on, from a thread that lives as
     *  long as the link thread that called it (a pipe fails its reader once its last writer ends). */
    private void stream() {
        final Thread linkThread = Thread.currentThread();
        final OutputStream out = feeder;
        if (streamerLink == linkThread) return;
        streamerLink = linkThread;
        Thread t = new Thread(() -> {
            try {
                while (linkThread.isAlive()) {
                    Thread.sleep(100);
                    if (streaming && answering) synchronized (out) {
                        out.write(("#0SN=" + sample() + "\r").getBytes());
                        out.flush();
                    }
                }
            } catch (IOException | InterruptedException e) {
                // the link is down
            }
        }, "stream " + name);
        t.setDaemon(true);
        t.start();
    }
}
