/*
 * Takes the app past device setup into the control, settings, remote settings, pairing and RSSI
 * screens and checks both sides: the command strings and table bytes the AnchorStandIn devices end
 * up with, and the texts, seek bars, list rows and toasts the app shows. connected waits until the
 * loading settings text is GONE, and mainControl also presses Continue and allows 3500 ms for the
 * settings to be read. hold presses a button for 600 ms, long enough for the tests to see at least
 * one motion command. Dialogs are found by title through AppDriver and answered by button.
 */
package com.melvanor.android.cmonster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.melvanor.android.cmonster.standin.AnchorStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main control, settings, remote settings, pairing list and RSSI screens against the device stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ControlScreensTest {

    /** From the app's start: connected, the device setup screen filled. */
    private static BluetoothChat connected(AnchorStandIn... devices) throws Exception {
        BluetoothChat chat = AppDriver.start(devices);
        AppDriver.connect(chat);
        View loading = chat.findViewById(R.id.loadingSettingsText);
        assertTrue(AppDriver.waitFor(() -> loading.getVisibility() == View.GONE));
        return chat;
    }

    /** Then Continue pressed and the main control screen's settings taken. */
    private static BluetoothChat mainControl(AnchorStandIn... devices) throws Exception {
        BluetoothChat chat = connected(devices);
        chat.findViewById(R.id.continueButton).performClick();
        AppDriver.run(3500);
        return chat;
    }

    private static void hold(BluetoothChat chat, int button) throws InterruptedException {
        View v = chat.findViewById(button);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // 600 ms is held between down and up, and 200 ms more after release lets the final
        // commands reach the devices.
        AppDriver.run(600);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppDriver.run(200);
    }

    @Test
    public void mainControl() throws Exception {
        BluetoothChat chat = mainControl(AppDriver.anchors(2));
        AnchorStandIn port = AppDriver.devices[0], starboard = AppDriver.devices[1];
        ((SeekBar) chat.findViewById(R.id.seekBarSpeed)).setProgress(40);
        // The speed text is padded with two leading spaces, so 40 reads as "  40 %".
        assertEquals("  40 %", ((TextView) chat.findViewById(R.id.display_speed)).getText().toString());
        hold(chat, R.id.button_up);
        // The speed goes out as three digits (040); the digit after # follows the selection, 0 for
        // both, 2 after P and 1 after S, and the letter after the direction changes from M to A
        // once auto mode is on.
        assertTrue(port.received.contains("#0UM:040") && starboard.received.contains("#0UM:040"));
        chat.findViewById(R.id.button_p).performClick();
        hold(chat, R.id.button_down);
        assertTrue(port.received.contains("#2DM:040"));
        chat.findViewById(R.id.button_s).performClick();
        chat.findViewById(R.id.automanual).performClick();
        AppDriver.run(400);
        hold(chat, R.id.button_up);
        assertTrue(starboard.received.contains("#1UA:040"));
        chat.findViewById(R.id.button_both).performClick();
        hold(chat, R.id.button_down);
        assertTrue(port.received.contains("#0DA:040") && starboard.received.contains("#0DA:040"));
        chat.findViewById(R.id.stop_auto).performClick();
        assertTrue(AppDriver.waitFor(() -> port.received.contains("#0SM") && starboard.received.contains("#0SM")));
    }

    private static String text(BluetoothChat chat, int id) {
        return ((TextView) chat.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowTheTablesAndWriteEachControl() throws Exception {
        AnchorStandIn micro = new AnchorStandIn("PP-Micro Alpha", "00:11:22:33:44:01", false);
        micro.tables[3][24] = 65;   // park duration, position 7
        BluetoothChat chat = mainControl(micro);
        chat.findViewById(R.id.right_screen_button).performClick();
        assertEquals(3, ((ViewFlipper) chat.findViewById(R.id.mainFlipper)).getDisplayedChild());
        // The seven texts come from the device's tables; park duration shows 7 for byte 65.
        assertEquals("80 %|5 hr|10|10|3|7|10", String.join("|", text(chat, R.id.mMotorSeekValueText_left_cc),
                text(chat, R.id.hybernation_set_text_cc), text(chat, R.id.sensitivity_up_set_text_cc),
                text(chat, R.id.sensitivity_down_set_text_cc), text(chat, R.id.force_setting_set_text_cc),
                text(chat, R.id.park_duration_set_text_cc), text(chat, R.id.park_speed_set_text_cc)));
        assertTrue(((RadioButton) chat.findViewById(R.id.radio_auto)).isChecked());
        ((SeekBar) chat.findViewById(R.id.mMotorLeftSeeBar_cc)).setProgress(60);
        chat.findViewById(R.id.radio_hard).performClick();
        ((SeekBar) chat.findViewById(R.id.hybernation_seek_cc)).setProgress(12);
        ((SeekBar) chat.findViewById(R.id.sensitivity_up_seek_cc)).setProgress(3);
        ((SeekBar) chat.findViewById(R.id.sensitivity_down_seek_cc)).setProgress(6);
        ((SeekBar) chat.findViewById(R.id.force_setting_seek_cc)).setProgress(1);
        ((SeekBar) chat.findViewById(R.id.park_duration_seek_cc)).setProgress(19);
        ((SeekBar) chat.findViewById(R.id.park_speed_seek_cc)).setProgress(0);
        AppDriver.run(500);
        int[] t0 = micro.tables[0];
        // As traced here, the seek bars give 60 to 60, 12 to 12, 3 to 4, 6 to 7, 1 to 2, 19 to 255
        // and 0 to 20, and the hard radio button writes 2 to byte 0 of table 0.
        assertEquals("60 2 12 4 7 2 255 20", t0[7] + " " + t0[0] + " " + t0[8] + " " + t0[12] + " " + t0[13] + " " + t0[15]
                + " " + micro.tables[3][24] + " " + t0[27]);
        View bar = chat.findViewById(R.id.hybernation_seek_cc);
        // The seek bar's starting visibility is recorded, so the check holds whichever state the
        // screen opens in.
        boolean shown = bar.isShown();
        chat.findViewById(R.id.show_hybernation).performClick();
        assertEquals(!shown, bar.isShown());
        // The title toggles the bar back to its starting state.
        chat.findViewById(R.id.title_hybernation).performClick();
        assertEquals(shown, bar.isShown());
    }

    @Test
    public void remoteSettingsWriteAndReadBack() throws Exception {
        BluetoothChat chat = mainControl(AppDriver.anchors(1));
        AnchorStandIn device = AppDriver.devices[0];
        chat.findViewById(R.id.right_screen_button).performClick();
        chat.findViewById(R.id.show_remote_max_speed).performClick();
        AppDriver.run(500);
        // The remote settings screen is flipper child 5.
        assertEquals(5, ((ViewFlipper) chat.findViewById(R.id.mainFlipper)).getDisplayedChild());
        assertEquals("100 %|90 %|80 %|70 %|60 %", String.join("|", text(chat, R.id.txt_set_dash_remote),
                text(chat, R.id.txt_set_two_button_remote), text(chat, R.id.txt_set_advanced_foot_switch),
                text(chat, R.id.txt_set_one_button_remote), text(chat, R.id.txt_set_standard_foot_switch)));
        ((SeekBar) chat.findViewById(R.id.seek_dash_remote)).setProgress(50);
        ((SeekBar) chat.findViewById(R.id.seek_standard_foot_switch)).setProgress(26);
        AppDriver.run(300);
        // Both seek bars write their progress unchanged, to bytes 1 and 13 of table 2.
        assertEquals(50, device.tables[2][1]);
        assertEquals(26, device.tables[2][13]);
        device.tables[0][23] = 0x77;    // the two-button special operation, set on the device itself
        chat.findViewById(R.id.tb_sop_dashremote).performClick();
        chat.findViewById(R.id.tb_sop_footswrem).performClick();
        AppDriver.run(500);
        assertEquals(0x77, device.tables[0][22]);
        assertEquals(0x77, device.tables[2][26]);
        // The two-button toggle was never clicked, so its checked state can only come from the
        // byte set on the device being read back.
        for (int id : new int[] {R.id.tb_sop_dashremote, R.id.tb_sop_twobutrem, R.id.tb_sop_onebutrem, R.id.tb_sop_footsw})
            assertTrue(((ToggleButton) chat.findViewById(id)).isChecked());
    }

    /** The rows of the pairing list, one text each. */
    private static List<String> rows(BluetoothChat chat) {
        List<String> rows = new ArrayList<>();
        ListAdapter list = ((ListView) chat.findViewById(R.id.listViewRFPairing)).getAdapter();
        // A null adapter yields an empty list rather than an exception.
        for (int i = 0; list != null && i < list.getCount(); i++) rows.add(((RFPairingArrayAdapter.RFPairing) list.getItem(i)).text);
        return rows;
    }

    private static void press(String dialog, int button) throws InterruptedException {
        // Waiting for the dialog first matters because dialogs raised by background work may not
        // exist yet when press is called.
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog(dialog) != null));
        AppDriver.dialog(dialog).getButton(button).performClick();
        AppDriver.run(100);
    }

    @Test
    public void pairingList() throws Exception {
        BluetoothChat chat = mainControl(AppDriver.anchors(2));
        AnchorStandIn port = AppDriver.devices[0], starboard = AppDriver.devices[1];
        // Each pairing is a type and an id; the rows show type 1 as Dash Remote, 7 as Standard
        // Foot Switch and 2 as Two-Button Remote, and the type-0 entry is removed through the
        // Unknown Type Pairings dialog.
        port.pairings.addAll(Arrays.asList("1:A1B2C3", "7:0A0B0C", "0:112233"));
        starboard.pairings.add("2:D4E5F6");
        chat.findViewById(R.id.right_screen_button).performClick();
        chat.findViewById(R.id.show_manage_remotes).performClick();
        press("Unknown Type Pairings", AlertDialog.BUTTON_NEUTRAL);
        // The removal sends the id split into comma-separated byte pairs, prefixed with the port's
        // digit 0.
        assertTrue(AppDriver.waitFor(() -> port.received.contains("#0PX:11,22,33")));
        assertEquals(Arrays.asList("Dash Remote\nA1B2C3 - Port", "Standard Foot Switch\n0A0B0C - Port",
                "Two-Button Remote\nD4E5F6 - Starboard"), rows(chat));
        ListView list = chat.findViewById(R.id.listViewRFPairing);
        // Row 2 is the starboard pairing; its deletion goes to the starboard device with digit 1.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        press("Delete Pairing?", AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> rows(chat).size() == 2));
        assertTrue(starboard.received.contains("#1PX:D4,E5,F6"));
        chat.findViewById(R.id.buttonDeleteAll).performClick();
        press("Delete All Device Pairings", AlertDialog.BUTTON_NEUTRAL);   // port pairings only
        press("Delete All Device Pairings", AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppDriver.waitFor(() -> rows(chat).isEmpty()));
        assertTrue(port.received.contains("#2PC"));
        // a remote's own list, from the remote settings
        port.pairings.addAll(Arrays.asList("1:A1B2C3", "7:0A0B0C"));
        chat.findViewById(R.id.button_back_remote_settings_detail).performClick();
        chat.findViewById(R.id.show_remote_max_speed).performClick();
        chat.findViewById(R.id.text_standard_foot_switch_remote).performClick();
        // Opened from the foot switch text, the list shows only that remote type, and Show All
        // brings back both port pairings.
        assertTrue(AppDriver.waitFor(() -> rows(chat).equals(Arrays.asList("Standard Foot Switch\n0A0B0C - Port"))));
        assertEquals("Standard Foot Switch", text(chat, R.id.textViewRemoteType));
        chat.findViewById(R.id.buttonShowAllPairing).performClick();
        assertTrue(AppDriver.waitFor(() -> rows(chat).size() == 2));
    }

    private static boolean toneOn() {
        // A live thread named Background is taken as the sign that the RSSI tone is playing.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("Background"));
    }

    @Test
    public void rssiAnalysis() throws Exception {
        BluetoothChat chat = mainControl(AppDriver.anchors(1));
        AnchorStandIn device = AppDriver.devices[0];
        device.pairings.addAll(Arrays.asList("1:A1B2C3", "5:ABCDEF"));
        chat.findViewById(R.id.right_screen_button).performClick();
        chat.findViewById(R.id.show_manage_remotes).performClick();
        AppDriver.run(1500);
        chat.findViewById(R.id.buttonRSSIAnalysis_PairingManagement).performClick();
        View noise = chat.findViewById(R.id.linearLayoutNoise);
        // The back button of the remote settings detail is hidden while RSSI analysis runs.
        assertEquals(View.GONE, chat.findViewById(R.id.button_back_remote_settings_detail).getVisibility());
        assertTrue(AppDriver.waitFor(() -> noise.getVisibility() == View.VISIBLE));
        AppDriver.run(500);
        assertEquals(400, ((ProgressBar) chat.findViewById(R.id.progressBarRSSINoiseRed_1)).getProgress());
        ListAdapter list = ((ListView) chat.findViewById(R.id.listViewRFPairing)).getAdapter();
        assertEquals(1600, ((RFPairingArrayAdapter.RFPairing) list.getItem(1)).value);
        // the meter draws at most every 200 ms: a reading held back is drawn when it comes again later
        RFPairingArrayAdapter.RFPairing remote = (RFPairingArrayAdapter.RFPairing) list.getItem(1);
        View row = ((ListView) chat.findViewById(R.id.listViewRFPairing)).getChildAt(1);
        remote.setUIValue(row, 1200);
        remote.setUIValue(row, 1300);
        Thread.sleep(250);
        remote.setUIValue(row, 1300);
        assertEquals(1300, ((ProgressBar) row.findViewById(R.id.progressBarRSSIRed)).getProgress());
        chat.findViewById(R.id.buttonRSSIAudio).performClick();
        assertTrue(AppDriver.waitFor(ControlScreensTest::toneOn));
        device.rssi = 0;    // the remotes fall silent
        assertTrue(AppDriver.waitFor(() -> !toneOn() && ((RFPairingArrayAdapter.RFPairing) list.getItem(1)).value == 0));
        // Back during RSSI analysis raises Stop RSSI; confirming sends #0RF and returns the
        // flipper to child 3, the settings screen.
        chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press("Stop RSSI", AlertDialog.BUTTON_POSITIVE);
        assertTrue(device.received.contains("#0RF"));
        assertTrue(AppDriver.waitFor(() -> ((ViewFlipper) chat.findViewById(R.id.mainFlipper)).getDisplayedChild() == 3));
    }

    @Test
    public void deviceTableFrames() throws Exception {
        BluetoothChat chat = connected(AppDriver.anchors(1));
        ViewGroup table = chat.findViewById(R.id.devicesTableLayout);
        TextView model = null;
        // The last touchable TextView starting with "Model:" is kept; if none matches, model stays
        // null and the click below fails.
        for (View v : table.getTouchables()) if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("Model:")) model = (TextView) v;
        // The part number is 17 bytes long and is copied into the device's first table from offset
        // 6, so the toast below can show it.
        System.arraycopy("PP-BLD-10-0000001".getBytes(), 0, AppDriver.devices[0].cm2Tables[0], 6, 17);
        model.performClick();                                                   // 0x35: reads table 0x04, writes nothing
        ((ViewGroup) table.getChildAt(1)).getChildAt(0).performClick();         // the name: 0x35 reads table 0x04
        AppDriver.run(500);
        ((ViewGroup) table.getChildAt(0)).getChildAt(0).performClick();         // the boat label: reads table 0x05
        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Part number: PP-BLD-10-0000001")));
        // The toast also shows the table frame as dash-separated hex, which must include the
        // device's address bytes.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("21-36-FF-05-00-00-00-00-11-22-33-44-01-"));
    }
}
