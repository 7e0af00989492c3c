package com.melvanor.android.cmonster.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.melvanor.android.cmonster.CM2Packet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Host-side stand-in for a "PP-Charge" battery charger (test scope, Robolectric). pair() adds a
 * paired device to the shadow Bluetooth adapter (a PairedStandIn); when the app opens an RFCOMM
 * socket to it, a thread of the stand-in reads the CM2 request frames the app writes and answers
 * them through the socket's input stream:
 *  - table read {0x35, table, 0x00, 0xFF}: {0x36, 0xFF, table, 0, 0, 0, data...} for tables
 *    0x01 product info, 0x10 MIB info, 0x13 status, 0x15 settings and, when table17 is set, 0x17,
 *    each built from the fields below at the time of the request;
 *  - table write {0x36, 0xFF, table, index, value}: sets the field at that byte of the table's
 *    answer (0x13: 22 emergency byte, 32 priority; 0x15: 8 priority, 11 charger on/off) and
 *    acks with 03 03 00.
 * Frames are built and read with the app's own CM2Packet. Tables it does not hold get no answer.
 */
public class ChargerStandIn extends PairedStandIn {
    private static final String TAG = "ChargerStandIn";

    // battery readings: volts of the engine battery and of each aux battery (the status table
    // reports the aux bank's taps: aux1, aux1+aux2, aux1+aux2+aux3), amps, state of charge in %
    public volatile double engineVolts = 12.6, aux1Volts = 12.7, aux2Volts = 12.5, aux3Volts = 12.4;
    public volatile double engineAmps = 2.5, auxAmps = 1.5;
    public volatile int engineSoc = 90, auxSoc = 80;
    // status table flags: emergency byte (0x01 allowed, 0x04 in progress, 0x10 power needed,
    // 0x40 bad temperature) and status byte (0x01 AC, 0x02 new fault, 0x04 engine, 0x10 boost,
    // 0x40 buck); charging stages (0 pre, 1 bulk, 2 absorb, 3 float, 4 equalize, 0xFF off)
    public volatile int emergencyByte = 0x01, statusByte = 0x41;
    public volatile int auxConfig = 1, engineBattReport = 0, buckState = 1, boostState = 0xFF, acDriveState = 2;
    public volatile int priority = 2;
    // degrees C: battery, then the three board temperatures
    public volatile int batteryTemp = 25, temp1 = 31, temp2 = 32, temp3 = 33;
    public volatile boolean chargingOn = true;
    // table 0x17 (newer firmware): energy codes (0 idle, 1 charging, 2 discharging, 3 draining,
    // 4 charged) and battery conditions (0 good, 1 marginal, 2 bad)
    public volatile boolean table17 = false;
    public volatile int engineEnergy = 1, auxEnergy = 0, engineCondition = 0, auxCondition = 0;

    private ChargerStandIn(String name, String address) {
        super(name, address);
    }

    /** A charger paired with the phone: listed among the adapter's bonded devices. */
    public static ChargerStandIn pair(String name, String address) {
        ChargerStandIn charger = new ChargerStandIn(name, address);
        PairedStandIn.pair(true, charger);
        return charger;
    }

    /** One thread reads the requests and writes the answers; it lives as long as the test. */
    @Override
    protected void serve(BluetoothSocket socket) {
        final DataInputStream in = new DataInputStream(fromApp(socket));
        final OutputStream out = shadowOf(socket).getInputStreamFeeder();
        Thread t = new Thread(TAG) {
            @Override
            public void run() {
                try {
                    while (true) {
                        byte[] frame = new byte[3];
                        in.readFully(frame);
                        if ((frame[0] & 0xFF) != 0x23 || (frame[1] & 0xFF) != 0x81) continue;
                        byte[] whole = new byte[frame[2] & 0xFF];
                        System.arraycopy(frame, 0, whole, 0, 3);
                        in.readFully(whole, 3, whole.length - 3);
                        CM2Packet request = new CM2Packet();
                        request.loadentirepacket(whole);
                        byte[] answer = answer(request.CM2command);
                        if (answer != null) {
                            out.write(new CM2Packet(answer).packet);
                            out.flush();
                        }
                    }
                } catch (IOException e) {
                    Log.i(TAG, "link closed: " + e);
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private byte[] answer(byte[] cmd) {
        if (cmd == null || cmd.length < 3) return null;
        int op = cmd[0] & 0xFF;
        if (op == 0x35) return table(cmd[1] & 0xFF);
        if (op == 0x36 && cmd.length >= 5) {
            write(cmd[2] & 0xFF, cmd[3] & 0xFF, cmd[4] & 0xFF);
            return new byte[]{0x03, 0x03, 0x00};
        }
        return null;
    }

    private synchronized void write(int table, int index, int value) {
        Log.i(TAG, "write table " + table + " [" + index + "] = " + value);
        if (table == 0x13 && index == 22) emergencyByte = value;
        else if ((table == 0x13 && index == 32) || (table == 0x15 && index == 8)) priority = value;
        else if (table == 0x15 && index == 11) chargingOn = value != 0;
    }

    private synchronized byte[] table(int table) {
        byte[] t;
        switch (table) {
            case 0x01: // SW IDs "123" "456", model 00 17, rev 00 01, lot "24051", boot loader 01 02 00 00 00, FW 01 02 03 04 05
                t = frame(table, 31);
                put(t, 6, '1', '2', '3', '4', '5', '6', 0x00, 0x17, 0x00, 0x01, '2', '4', '0', '5', '1',
                        1, 2, 0, 0, 0, 1, 2, 3, 4, 5);
                return t;
            case 0x10: // serial number 12 34 56 78, AC board 01.05, DC board 02.07
                t = frame(table, 21);
                put(t, 13, 0x12, 0x34, 0x56, 0x78, 0x01, 0x05, 0x02, 0x07);
                return t;
            case 0x13:
                t = frame(table, 40);
                volts(t, 6, aux1Volts + aux2Volts + aux3Volts);
                volts(t, 8, aux1Volts);
                volts(t, 10, aux1Volts + aux2Volts);
                volts(t, 12, engineVolts);
                volts(t, 14, auxAmps);
                volts(t, 16, engineAmps);
                word(t, 18, batteryTemp);
                put(t, 20, auxSoc * 2, engineSoc * 2, emergencyByte, statusByte, auxConfig, engineBattReport,
                        0, 0, 0, buckState, boostState, acDriveState, priority);
                word(t, 33, temp1);
                word(t, 35, temp2);
                word(t, 37, temp3);
                return t;
            case 0x15: // demo off, status every 2 s, priority, hibernation 0, charger on/off, unchanged
                t = frame(table, 13);
                put(t, 6, 0, 2, priority, 0, 0, chargingOn ? 1 : 0, 0);
                return t;
            case 0x17:
                if (!table17) return null;
                t = frame(table, 47);
                int milliAmpsEng = (int) Math.round(engineAmps * 1000), milliAmpsAux = (int) Math.round(auxAmps * 1000);
                put(t, 6, 2, 100, 0, 3, 2, 100, 0, 3, auxConfig, (statusByte & 0x01) != 0 ? 1 : 0,
                        engineEnergy, 0, milliAmpsEng, milliAmpsEng >> 8, auxEnergy, 0, milliAmpsAux, milliAmpsAux >> 8,
                        priority, (emergencyByte & 0x04) != 0 ? 2 : emergencyByte & 0x01);
                battery17(t, 26, engineSoc, engineVolts, engineCondition);
                battery17(t, 30, auxSoc, aux1Volts, auxCondition);
                battery17(t, 34, auxSoc, aux2Volts, auxCondition);
                battery17(t, 38, auxSoc, aux3Volts, auxCondition);
                // ambient temperature, status LSB (0x04 AC, 0x08 power needed, 0x10 engine,
                // 0x20 bad temperature, 0x40 fault), status MSB (0x02 charging)
                put(t, 42, temp1, 0, ((statusByte & 0x01) << 2) | ((emergencyByte & 0x10) >> 1) | ((statusByte & 0x04) << 2)
                        | ((emergencyByte & 0x40) >> 1) | ((statusByte & 0x02) << 5), chargingOn ? 0x02 : 0);
                return t;
            default:
                return null;
        }
    }

    private static byte[] frame(int table, int length) {
        byte[] t = new byte[length];
        put(t, 0, 0x36, 0xFF, table);
        return t;
    }

    private static void put(byte[] t, int at, int... values) {
        for (int v : values) t[at++] = (byte) v;
    }

    private static void word(byte[] t, int at, int value) {
        put(t, at, value >> 8, value);
    }

    /** Volts or amps as the status table carries them: value * 100 + 32000, high byte first. */
    private static void volts(byte[] t, int at, double value) {
        word(t, at, (int) Math.round(value * 100) + 32000);
    }

    private static void battery17(byte[] t, int at, int soc, double volts, int condition) {
        int mv = (int) Math.round(volts * 1000);
        put(t, at, soc, mv, mv >> 8, condition);
    }
}
