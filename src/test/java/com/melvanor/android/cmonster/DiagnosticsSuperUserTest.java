/*
 * Drives the super user's diagnostics buttons through the running app. WebServiceStandIn lists
 * this phone's Globals.DeviceID_IMEI_MEID_ESN as a super user, and IsSuperUserTask records that in
 * the SuperUserStatus preferences. Only then does superUserPresses open the diagnostics dialog
 * through DiagnosticsTest.diagnostics. Each test starts the app with AppDriver, presses one button
 * and checks its result: a preference and its Globals copy, a whitelist row removed from the
 * device database, or the commands the device received.
 */
package com.melvanor.android.cmonster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvanor.android.cmonster.standin.AnchorStandIn;
import com.melvanor.android.cmonster.standin.WebServiceStandIn;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The super user's diagnostics buttons, from the app's start; the web-service stand-in names this phone a super user. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsSuperUserTest {
    WebServiceStandIn service;
    NetworkInfo network;

    @Before public void setUp() throws Exception {
        // WebServiceStandIn gets no firmware folder here, since these tests use only its
        // super-user list; tearDown stops it after every test.
        service = new WebServiceStandIn(null).start();
        // Keeps the active network as it is before any app start, so superUserPresses can switch
        // the network back on for the super-user check.
        network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
    }

    @After public void tearDown() {
        service.stop();
    }

    /** The app's super-user check (the one onResume runs), once with the network on; then the diagnostics button. */
    private void superUserPresses(BluetoothChat chat, int button) throws Exception {
        ConnectivityManager connectivity = chat.getSystemService(ConnectivityManager.class);
        // The ID is added before the task runs, so the service's answer can include this phone.
        service.superUsers.add(Globals.DeviceID_IMEI_MEID_ESN);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // IsSuperUserTask is an inner class, so it is created on this chat instance, the way
        // onResume runs it.
        chat.new IsSuperUserTask().execute();
        // waitFor polls until the SuperUserStatus preferences report super-user mode. Asserting
        // its result makes a check that never completes fail here, instead of later at the button
        // lookup.
        assertTrue(AppDriver.waitFor(() -> Globals.isSuperUserModeEnabled3(chat.getSharedPreferences("SuperUserStatus", 0))));
        // The network is off again before the dialog opens, so the diagnostics action runs without
        // it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DiagnosticsTest.diagnostics(chat, button);
    }

    @Test
    public void firmwareUpdateBehaviorIsStored() throws Exception {
        BluetoothChat chat = AppDriver.start(1);
        superUserPresses(chat, R.id.buttonFirmwareUpdateBehavior);
        // Picks option index 1; the saved preference and Globals.firmwareUpdateBehavior must both
        // equal it afterwards.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        DiagnosticsTest.press("Firmware Update Behavior", AlertDialog.BUTTON_POSITIVE);
        // getPreferences(0) is the activity's own preference file, where the choice is saved.
        assertEquals(Globals.firmwareUpdateBehaviorOptions[1], chat.getPreferences(0).getString("FirmwareUpdateBehavior", ""));
        assertEquals(Globals.firmwareUpdateBehaviorOptions[1], Globals.firmwareUpdateBehavior);
    }

    @Test
    public void webServiceTimeoutIsStored() throws Exception {
        BluetoothChat chat = AppDriver.start(1);
        superUserPresses(chat, R.id.buttonSetWebServiceTimeout);
        // The first positive press leads to the list of timeouts; item 2 is checked to be the 45
        // second one before it is chosen.
        DiagnosticsTest.press("Set Web Service Timeout", AlertDialog.BUTTON_POSITIVE);
        assertEquals("45 second timeout", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[2]);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        DiagnosticsTest.press("Set Web Service Timeout", AlertDialog.BUTTON_POSITIVE);
        // The choice is stored in milliseconds, so 45 seconds becomes 45000.
        assertEquals(45000, chat.getPreferences(0).getInt("WebServiceTimeout", 0));
    }

    @Test
    public void clearPairingWhitelist() throws Exception {
        BluetoothChat chat = AppDriver.start(1);
        // Opens the same database file the app uses, so the whitelist row written here is the one
        // the button must clear.
        SQLiteDatabase db = chat.openOrCreateDatabase("powerpole_device_list.db", 0, null);
        Database.putAddressIntoWhiteList(db, AppDriver.devices[0].address);
        superUserPresses(chat, R.id.buttonClearPairingWhitelist);
        assertFalse(Database.isAddressInWhiteList(db, AppDriver.devices[0].address));
    }

    @Test
    public void hibernationTest() throws Exception {
        BluetoothChat chat = DiagnosticsTest.connected(AppDriver.anchors(1));
        AnchorStandIn alpha = AppDriver.devices[0];
        superUserPresses(chat, R.id.buttonHibernationTest);
        DiagnosticsTest.press("Hibernation Test", AlertDialog.BUTTON_POSITIVE);   // 3 sec Test
        // Waits until alpha has received "#0CS:0,09,FC"; indexOf then finds its first occurrence.
        assertTrue(AppDriver.waitFor(() -> alpha.received.contains("#0CS:0,09,FC")));
        int test = alpha.received.indexOf("#0CS:0,09,FC");
        // The 20 commands just before it must all be "#0WU". subList(test - 20, test) leaves out
        // the command itself, and it throws if fewer than 20 came before it.
        assertEquals(Collections.nCopies(20, "#0WU"), alpha.received.subList(test - 20, test));
        // Afterwards, index 8 of the device's table 0 holds the value the command carried.
        assertEquals(0xFC, alpha.tables[0][8]);
    }
}
