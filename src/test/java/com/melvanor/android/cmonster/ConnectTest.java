/*
 * Runs BluetoothChat from the app's start through AppDriver against AnchorStandIn devices,
 * covering connect and bring-up, the device setup rows, pairing by program button, a lost link and
 * the options menu. connected starts, connects and waits in broughtUp until the loading settings
 * text is GONE, which the tests treat as the end of bring-up. Each test then checks the command
 * strings a device has received, the texts under devicesTableLayout, toasts, and dialogs found by
 * title. row and spinner find a device's controls by position in the devices table.
 */
package com.melvanor.android.cmonster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.ToggleButton;

import com.melvanor.android.cmonster.standin.AnchorStandIn;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Connect and bring-up, device setup, pairing, connection lost and the options menu, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /** Connects and waits for the end of the bring-up. */
    private static BluetoothChat connected(int devices) throws Exception {
        // connected is start, connect and broughtUp in that order; a test that must change
        // something between start and connect calls the three steps itself.
        BluetoothChat chat = AppDriver.start(devices);
        AppDriver.connect(chat);
        return broughtUp(chat);
    }

    /** Waits for the end of the bring-up (no network: the settings text goes). */
    private static BluetoothChat broughtUp(BluetoothChat chat) throws Exception {
        View loading = chat.findViewById(R.id.loadingSettingsText);
        // waitFor returns whether the condition came true, so a bring-up that never ends fails
        // here rather than in a later assertion.
        assertTrue(AppDriver.waitFor(() -> loading.getVisibility() == View.GONE));
        return chat;
    }

    private static void assertShows(BluetoothChat chat, String... texts) {
        // The whole devices table is read as one string, and the failure message prints it so a
        // missing text can be seen in context.
        String screen = AppDriver.texts(chat.findViewById(R.id.devicesTableLayout));
        for (String text : texts) assertTrue(text + " in\n" + screen, screen.contains(text));
    }

    @Test
    public void connectOneDevice() throws Exception {
        BluetoothChat chat = connected(1);
        assertShows(chat, "PP-BLD-10 Alpha", "Firmware version: 01.16", "Boot Loader version: 02.01",
                "Serial number: 00123401", "Lot code: L1234", "Model: 10ft Blade");
        // containsAll checks only that each read was sent, whatever the order and whatever other
        // commands came with them.
        assertTrue(AppDriver.devices[0].received.containsAll(Arrays.asList("#0WU", "#0CR:0", "#0CR:1", "#0CR:2", "#0CR:4")));
        // no network: no web service is asked and the controls are enabled at once
        assertEquals("Internet Connection is not available", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.findViewById(R.id.continueButton).isEnabled());
    }

    @Test
    public void connectWithoutTheLegacyBluetoothPermission() throws Exception {
        BluetoothChat chat = AppDriver.start(1);
        // The permission is denied after start and before connect, so only the connect path runs
        // without it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.BLUETOOTH);
        AppDriver.connect(chat);
        broughtUp(chat);
        assertShows(chat, "Firmware version: 01.16");
    }

    @Test
    public void connectPortAndStarboard() throws Exception {
        BluetoothChat chat = AppDriver.start(2);
        // The devices are passed in reverse order; devices[1] still receives #0CR:4 and its group
        // in the table shows STARBOARD.
        AppDriver.connect(chat, AppDriver.devices[1], AppDriver.devices[0]);   // the lower row ticked first
        broughtUp(chat);
        // The trailing newline keeps the check from passing on a longer model text that merely
        // starts the same way.
        assertShows(chat, "Serial number: 00123401", "Serial number: 00123402", "Model: 10ft Blade\n");
        assertTrue(AppDriver.devices[1].received.contains("#0CR:4"));
        assertEquals("STARBOARD", spinner(chat, 1).getSelectedItem());
    }

    @Test
    public void silentDeviceIsUnresponsive() throws Exception {
        BluetoothChat chat = AppDriver.start(1);
        // Answering is switched off before connect, so the device stays silent from the first
        // command on.
        AppDriver.devices[0].answering = false;
        AppDriver.connect(chat);
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog("Device Unresponsive Error!") != null));
    }

    @Test
    public void deviceWithoutTablesIsReadTheOldWay() throws Exception {
        BluetoothChat chat = AppDriver.start(new AnchorStandIn("PP-BLD-10 Alpha", "00:11:22:33:44:01", false) {
            @Override
            protected String answer(String command) {   // older firmware: no configuration tables
                // Every #0CR read gets a null answer and all other commands keep the normal
                // answer, so the app must fall back to the #0SV path awaited below.
                return command.startsWith("#0CR") ? null : super.answer(command);
            }
        });
        AppDriver.connect(chat);
        assertTrue(AppDriver.waitFor(() -> AppDriver.devices[0].received.contains("#0SV")));
        AppDriver.run(500);
        assertShows(chat, "Serial number: 146434", "Firmware version: 01.16");   // #0CG:1,07|08|09 and #0SV
    }

    @Test
    public void answersToBackToBackReadsAreAllTaken() throws Exception {
        // entering the remote settings reads tables 0 and 2 while the UI thread sleeps
        BluetoothChat chat = connected(1);
        // The bytes are set after bring-up, so only the reads made on entering the remote settings
        // can deliver them to the two toggles.
        AppDriver.devices[0].tables[0][22] = 0x77;
        AppDriver.devices[0].tables[2][26] = 0x77;
        chat.findViewById(R.id.show_remote_max_speed).performClick();
        AppDriver.run(500);
        assertTrue(((ToggleButton) chat.findViewById(R.id.tb_sop_dashremote)).isChecked());
        assertTrue(((ToggleButton) chat.findViewById(R.id.tb_sop_footswrem)).isChecked());
    }

    private static TableRow row(BluetoothChat chat, int device, int row) {
        // Each device takes five consecutive children of the table, so the child is 5 * device +
        // row; device 1, row 1 is child 6.
        return (TableRow) ((ViewGroup) chat.findViewById(R.id.devicesTableLayout)).getChildAt(5 * device + row);
    }

    private static Spinner spinner(BluetoothChat chat, int device) {
        // The instance spinner is the second cell of a device's second row.
        return (Spinner) row(chat, device, 1).getChildAt(1);
    }

    @Test
    public void deviceSetupOfOneDevice() throws Exception {
        // With true as the third argument the device comes up with STARBOARD selected, as the
        // first assertion checks.
        AnchorStandIn starboard = new AnchorStandIn("PP-BLD-10 Alpha", "00:11:22:33:44:01", true);
        BluetoothChat chat = AppDriver.start(starboard);
        AppDriver.connect(chat);
        broughtUp(chat);
        assertEquals("STARBOARD", spinner(chat, 0).getSelectedItem());
        // Position 0 writes 0x32 to byte 2 of table 0 and position 1 writes 0x31; deviceSetup
        // checks the same pair on two devices.
        spinner(chat, 0).setSelection(0);
        AppDriver.run(500);
        assertEquals(0x32, starboard.tables[0][2]);
        spinner(chat, 0).setSelection(1);
        AppDriver.run(500);
        assertEquals(0x31, starboard.tables[0][2]);
    }

    @Test
    public void deviceSetup() throws Exception {
        BluetoothChat chat = connected(2);
        AnchorStandIn alpha = AppDriver.devices[0], bravo = AppDriver.devices[1];
        // instances swapped: each spinner writes to its own link
        spinner(chat, 0).setSelection(1);
        spinner(chat, 1).setSelection(0);
        AppDriver.run(500);
        assertEquals(0x31, alpha.tables[0][2]);
        assertEquals(0x32, bravo.tables[0][2]);
        // the second device, now port, jogs up while held
        View up = row(chat, 1, 1).getChildAt(2);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; only the
        // action matters to the button.
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppDriver.run(1000);
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The count is taken right after release and again 1000 ms later; equal counts show the
        // jog stopped on release, and at least three show it repeated while held.
        int held = Collections.frequency(bravo.received, "#2UM:100");
        AppDriver.run(1000);
        assertTrue(held >= 3 && held == Collections.frequency(bravo.received, "#2UM:100"));
        // names: the editors of the unnamed devices come up one after another; then the pencil
        row(chat, 0, 0).getChildAt(3).performClick();
        row(chat, 1, 0).getChildAt(3).performClick();
        // After both name editors have been opened through child 3, child 2 of the first device's
        // name row is clicked, and the EditText sits inside child 1 of that row.
        row(chat, 0, 0).getChildAt(2).performClick();
        ((EditText) ((ViewGroup) row(chat, 0, 0).getChildAt(1)).getChildAt(0)).setText("Sea Breeze");
        row(chat, 0, 0).getChildAt(3).performClick();
        chat.findViewById(R.id.continueButton).performClick();
        // Continue moves the flipper to child 2.
        assertEquals(2, ((android.widget.ViewFlipper) chat.findViewById(R.id.mainFlipper)).getDisplayedChild());
        // A fresh start lists the entered name in the paired table, so the name must have been
        // stored beyond the finished activity.
        BluetoothChat next = AppDriver.start(2);
        assertTrue(AppDriver.texts(next.findViewById(R.id.table_layout_paired)).contains("Sea Breeze"));
    }

    @Test
    public void pairingWithTheProgramButton() throws Exception {
        BluetoothChat chat = AppDriver.start(1);
        AnchorStandIn alpha = AppDriver.devices[0];
        AppDriver.press(chat, alpha);
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog("Device Pairing - Almost done!") != null));
        // the versions are read only once the pairing is done
        AppDriver.run(7000);
        // After 7000 ms with the pairing dialog still up, no firmware version is shown yet.
        assertFalse(AppDriver.texts(chat.findViewById(R.id.devicesTableLayout)).contains("Firmware version"));
        AppDriver.dialog("Device Pairing - Almost done!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog("Connection Timed Out") != null));
        AppDriver.dialog("Connection Timed Out").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog("Device Pairing - Almost done!") != null));
        AppDriver.dialog("Device Pairing - Almost done!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The pairing dialog was confirmed twice, once before and once after the timeout, so #0PB
        // must have been received twice before the program button is pressed.
        assertTrue(AppDriver.waitFor(() -> Collections.frequency(alpha.received, "#0PB") == 2));
        alpha.pressProgramButton();
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog("Congratulations!") != null));
        AppDriver.dialog("Congratulations!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.run(100);
        // Confirming Congratulations leaves the device's address in the stored white list.
        assertTrue(Database.isAddressInWhiteList(chat.openOrCreateDatabase("powerpole_device_list.db", 0, null), alpha.address));
    }

    /**
     * RECONNECT is the extra key that marks the restart intent sent after the lost link is
     * confirmed.
     */
    private static final String RECONNECT = "com.melvanor.android.cmonster.StartCMonster.reconnect";

    @Test
    public void connectionLostOffersReconnectOrClose() throws Exception {
        BluetoothChat chat = connected(1);
        // Exit answered No: the app stays, and tells of a lost link
        shadowOf(chat).clickMenuItem(R.id.exit);
        AppDriver.run(100);
        AppDriver.dialog("C-Monster Exit").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.devices[0].powerOff();
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog("Device Connection Lost") != null));
        AppDriver.dialog("Device Connection Lost").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.run(1000);
        Intent restart;
        // Started activities are drained until one carries the reconnect extra; running out yields
        // null and fails the next assertion.
        do restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (restart != null && !restart.hasExtra(RECONNECT));
        assertNotNull(restart);
        assertTrue(chat.isFinishing());
        // the launcher takes the reconnect extra: the new BluetoothChat presses Connect itself
        AppDriver.devices[0].received.clear();
        LauncherTest.launch(restart, false);
        ActivityController<BluetoothChat> again = Robolectric.buildActivity(BluetoothChat.class, LauncherTest.handedOff()).setup();
        again.get().sendMessage("#0CR:0\r");   // a write before the link is up, as the super-user check's at resume
        assertTrue(AppDriver.waitFor(() -> AppDriver.devices[0].received.contains("#0CR:4")));
        // Restart: the task is cleared down to the launcher, and the new session tells of a lost link
        shadowOf(again.get()).clickMenuItem(R.id.restart);
        // The activity is paused, stopped and destroyed before the launcher runs again, so only
        // one BluetoothChat stays live.
        again.pause().stop().destroy();
        LauncherTest.launch(LauncherTest.handedOff(), false);
        BluetoothChat last = Robolectric.buildActivity(BluetoothChat.class, LauncherTest.handedOff()).setup().get();
        AppDriver.connect(last);
        broughtUp(last);
        AppDriver.devices[0].powerOff();
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog("Device Connection Lost") != null));
        // Declining the lost link finishes the activity, where confirming it earlier started the
        // reconnect intent.
        AppDriver.dialog("Device Connection Lost").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.run(1000);
        assertTrue(last.isFinishing());
    }

    @Test
    public void optionsMenu() throws Exception {
        BluetoothChat chat = AppDriver.start(1);
        ShadowActivity activity = shadowOf(chat);
        activity.clickMenuItem(R.id.options);
        AppDriver.run(100);
        // The fourth item turns max brightness off; the stored value reads false even though true
        // is the default given to getBoolean.
        shadowOf(AppDriver.dialog("C-Monster Options")).clickOnItem(3);
        assertFalse(chat.getPreferences(0).getBoolean("UseMaxBrightness", true));
        // -1f is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, so the window goes back to
        // the system brightness.
        assertEquals(-1f, chat.getWindow().getAttributes().screenBrightness, 0f);
        activity.clickMenuItem(R.id.support);
        assertEquals(Intent.ACTION_VIEW, activity.getNextStartedActivity().getAction());
        activity.clickMenuItem(R.id.registration);
        assertTrue(activity.getNextStartedActivity().getDataString().contains("registration"));
        activity.clickMenuItem(R.id.restart);
        assertTrue(activity.getNextStartedActivity().hasExtra("com.melvanor.android.cmonster.StartCMonster"));
        activity.clickMenuItem(R.id.exit);
        AppDriver.run(100);
        // Confirming Exit finishes the activity, unlike the No answer in
        // connectionLostOffersReconnectOrClose.
        AppDriver.dialog("C-Monster Exit").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.run(100);
        assertTrue(chat.isFinishing());
    }
}
