/*
 * Runs CM2Packet on raw frames and reads what it posts. A Handler on the main looper copies each
 * message into decoded. decode loads a frame, decodes its command and idles the looper, so those
 * messages arrive before the assertions. Test frames come from wrapping a command or table in the
 * byte-array constructor and taking its packet field, so building and decoding are checked against
 * each other.
 */
package com.melvanor.android.cmonster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CM2 frames: building a request, decoding a status table, turning down short and bad frames. */
@RunWith(RobolectricTestRunner.class)
public class CM2PacketTest {
    /**
     * Copies are kept because the looper recycles each Message once handleMessage returns, which
     * would clear the originals before the assertions read them.
     */
    private final List<Message> decoded = new ArrayList<>();
    private final CM2Packet packet = new CM2Packet(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            decoded.add(Message.obtain(msg));
        }
    });

    /** Table 0x13 as a charger answers it: aux taps 37.80/12.60/25.20 V, engine 12.60 V, aux -1.5 A, engine 2.5 A. */
    private static final byte[] STATUS = {0x36, -1, 0x13, 0, 0, 0, (byte) 0x8B, (byte) 0xC4, (byte) 0x81, (byte) 0xEC,
            (byte) 0x86, (byte) 0xD8, (byte) 0x81, (byte) 0xEC, 0x7C, 0x6A, 0x7D, (byte) 0xFA, 0, 25, (byte) 160, (byte) 180,
            0x05, 0x41, 1, 0, 0, 0, 0, 1, (byte) 0xFF, 2, 3};

    private void decode(byte[] frame) {
        // A static flag, set before every decode so a value left by another test or an earlier
        // decode cannot carry in.
        CM2Packet.discovering = false;
        packet.loadentirepacket(frame);
        packet.decode_cm2_command(packet.CM2command, false);
        // Without this idle the posted messages stay queued and decoded stays empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buildsATableReadRequest() {
        // Compared byte for byte: the four command bytes reappear near the end, with 0xFF read
        // back as -1 because Java bytes are signed.
        assertArrayEquals(new byte[]{0x23, (byte) 0x81, 22, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 4,
                0x35, 0x13, 0x00, -1, 0, 0}, new CM2Packet(new byte[]{0x35, 0x13, 0x00, (byte) 0xFF}).packet);
    }

    @Test
    public void decodesAStatusTable() {
        decode(new CM2Packet(STATUS).packet);
        // The whole table yields exactly one message, of what 8.
        assertEquals(1, decoded.size());
        assertEquals(8, decoded.get(0).what);
        Bundle b = decoded.get(0).getData();
        assertEquals(12.60, b.getDouble(CM2Constants.CHARGER_ENGIVOLTAGE), 0.001);
        assertEquals(12.60, b.getDouble(CM2Constants.CHARGER_AUX1VOLTAGE), 0.001);
        assertEquals(12.60, b.getDouble(CM2Constants.CHARGER_AUX2VOLTAGE), 0.001);
        assertEquals(12.60, b.getDouble(CM2Constants.CHARGER_AUX3VOLTAGE), 0.001);
        assertEquals(-1.5, b.getDouble(CM2Constants.CHARGER_AUX0CURRENT), 0.001);
        assertEquals(2.5, b.getDouble(CM2Constants.CHARGER_ENGICURRENT), 0.001);
        assertEquals(180, b.getInt(CM2Constants.CHARGER_ENGSTATEOFC));
        assertEquals(0x05, b.getInt(CM2Constants.CHARGER_STATUSBITS_HI));
        assertEquals(0x41, b.getInt(CM2Constants.CHARGER_STATUSBITS_LO));
        assertEquals(3, b.getInt(CM2Constants.CHARGER_T15_ENGPRIORITY));
    }

    /** Table 0x01 (as ChargerStandIn answers it, the last firmware byte 0x85): two hex digits a byte, 0x80 on too. */
    @Test
    public void decodesTheFirmwareVersion() {
        decode(new CM2Packet(new byte[]{0x36, -1, 0x01, 0, 0, 0, '1', '2', '3', '4', '5', '6', 0, 0x17, 0, 1,
                '2', '4', '0', '5', '1', 1, 2, 0, 0, 0, 1, 2, 3, 4, (byte) 0x85}).packet);
        assertEquals(38, decoded.get(0).what);
        assertEquals("123485", decoded.get(0).getData().getString(CM2Constants.CHARGER_DEV_FW));
    }

    @Test
    public void turnsDownShortAndBadFrames() {
        byte[] frame = new CM2Packet(STATUS).packet;
        // Thirty bytes fall short of the frame's own length byte, so nothing is loaded and
        // CM2command stays null.
        decode(Arrays.copyOf(frame, 30)); // cut short of its length byte
        assertNull(packet.CM2command);
        frame[1] = 0x00; // no start word
        decode(frame);
        // Here a command field is kept, a ten-byte zero array, rather than null.
        assertArrayEquals(new byte[10], packet.CM2command);
        decode(new CM2Packet(Arrays.copyOf(STATUS, 20)).packet); // a status table too short for its fields
        // decoded accumulates over all three frames, so this shows that none of them posted a
        // message.
        assertTrue(decoded.isEmpty());
    }
}
