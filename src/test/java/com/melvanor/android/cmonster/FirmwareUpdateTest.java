package com.melvanor.android.cmonster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.melvanor.android.cmonster.standin.AnchorStandIn;
import com.melvanor.android.cmonster.standin.FirmwareFtpServer;
import com.melvanor.android.cmonster.standin.WebServiceStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Firmware and boot-loader updates from the app's start: the web-service stand-in and the FTP server serve one
 *  firmware folder, the device stand-in takes the YModem transfer. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    @Rule public TemporaryFolder firmware = new TemporaryFolder();
    WebServiceStandIn service;
    FirmwareFtpServer ftp;

    @Before public void setUp() throws Exception {
        service = new WebServiceStandIn(firmware.getRoot()).start();
        ftp = new FirmwareFtpServer(firmware.getRoot());
    }

    @After public void tearDown() {
        Globals.BlockSingleWakeUps = false;     // as the old screen's onPause does when the app restarts after an update
        ftp.stop();
        service.stop();
    }

    /** A file of the firmware folder: 5000 bytes, five 1K blocks (the last padded). */
    byte[] file(String name) throws Exception {
        byte[] bytes = new byte[5000];
        new Random(1).nextBytes(bytes);
        Files.write(firmware.newFile(name).toPath(), bytes);
        return bytes;
    }

    /** The app's start with the network on (the web service is called), connected to the devices. */
    static BluetoothChat connected(AnchorStandIn... devices) throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo on = network.getActiveNetworkInfo();
        BluetoothChat chat = AppDriver.start(devices);
        shadowOf(network).setActiveNetworkInfo(on);
        AppDriver.connect(chat);
        return chat;
    }

    /** Presses the dialog's "Update Now", waits for the end of the transfer, then starts the app again. */
    static BluetoothChat update(BluetoothChat chat, String title, AnchorStandIn device) throws Exception {
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog(title) != null));
        AppDriver.dialog(title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.run(100);
        View progress = chat.findViewById(R.id.progressBar_connected_da);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(AppDriver.waitFor(() -> progress.getVisibility() == View.GONE));
        assertNull(AppDriver.dialog("Update Failed"));
        // the app's next start reads the device's new version
        BluetoothChat next = connected(device);
        View loading = next.findViewById(R.id.loadingSettingsText);
        assertTrue(AppDriver.waitFor(() -> loading.getVisibility() == View.GONE));
        return next;
    }

    static String screen(BluetoothChat chat) {
        return AppDriver.texts(chat.findViewById(R.id.devicesTableLayout));
    }

    @Test public void firmwareUpdate() throws Exception {
        byte[] image = file("PP_Firmware_01.17.bin");
        AnchorStandIn alpha = AppDriver.anchors(1)[0];
        BluetoothChat next = update(connected(alpha), "FIRMWARE UPDATE Version 01.17", alpha);
        assertArrayEquals(image, Files.readAllBytes(alpha.image.toPath()));
        assertTrue(screen(next), screen(next).contains("Firmware version: 01.17"));
    }

    /** The boot-loader check follows an accepted authorization, which the stand-in never gives: the test starts it. */
    @Test public void bootLoaderUpdate() throws Exception {
        byte[] image = file("PP_bootloader_02.02.bin");
        AnchorStandIn alpha = AppDriver.anchors(1)[0];
        BluetoothChat chat = connected(alpha);
        View loading = chat.findViewById(R.id.loadingSettingsText);
        assertTrue(AppDriver.waitFor(() -> loading.getVisibility() == View.GONE));
        chat.new LatestBootLoaderTask().execute();
        BluetoothChat next = update(chat, "BOOTLOADER Update", alpha);
        assertArrayEquals(image, Files.readAllBytes(alpha.image.toPath()));
        assertTrue(screen(next), screen(next).contains("Boot Loader version: 02.02"));
    }

    @Test public void olderFirmwareIsNotOfferedWithNewerOnly() throws Exception {
        file("PP_Firmware_01.15.bin");
        RuntimeEnvironment.getApplication().getSharedPreferences("BluetoothChat", 0).edit()
                .putString("FirmwareUpdateBehavior", "NewerOnly").commit();
        BluetoothChat chat = connected(AppDriver.anchors(1)[0]);
        assertTrue(AppDriver.waitFor(() -> "01.15".equals(ReflectionHelpers.getField(chat, "latest_version"))));
        AppDriver.run(1000);
        assertNull(AppDriver.dialog("FIRMWARE UPDATE Version 01.15"));
        assertTrue(chat.findViewById(R.id.continueButton).isEnabled());
    }

    /** The super user's Diagnostics -> Manual Update (the super-user check as onResume runs it). */
    void manualUpdate(BluetoothChat chat) throws Exception {
        service.superUsers.add(Globals.DeviceID_IMEI_MEID_ESN);
        chat.new IsSuperUserTask().execute();
        assertTrue(AppDriver.waitFor(() -> Globals.isSuperUserModeEnabled3(chat.getSharedPreferences("SuperUserStatus", 0))));
        DiagnosticsTest.diagnostics(chat, R.id.buttonManualUpdate);
    }

    /** One device, the offer at connect put off: the manual update offers it again. */
    @Test public void manualUpdateAfterLater() throws Exception {
        byte[] image = file("PP_Firmware_01.17.bin");
        AnchorStandIn alpha = AppDriver.anchors(1)[0];
        BluetoothChat chat = connected(alpha);
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog("FIRMWARE UPDATE Version 01.17") != null));
        DiagnosticsTest.press("FIRMWARE UPDATE Version 01.17", AlertDialog.BUTTON_NEGATIVE);
        manualUpdate(chat);
        update(chat, "FIRMWARE UPDATE Version 01.17", alpha);
        assertArrayEquals(image, Files.readAllBytes(alpha.image.toPath()));
    }

    @Test public void transferToASilentDeviceFails() throws Exception {
        file("PP_Firmware_01.17.bin");
        AnchorStandIn alpha = AppDriver.anchors(1)[0];
        connected(alpha);
        silentTransferFails("FIRMWARE UPDATE Version 01.17", alpha);
    }

    /** Two devices, no offer at connect (the stand-in refuses their authorization); the starboard one goes first. */
    @Test public void transferToASilentStarboardDeviceFails() throws Exception {
        file("PP_Firmware_01.17.bin");
        AnchorStandIn[] devices = AppDriver.anchors(2);
        BluetoothChat chat = connected(devices);
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog("App Version") != null));
        DiagnosticsTest.press("App Version", AlertDialog.BUTTON_NEGATIVE);   // registration: SKIP
        manualUpdate(chat);
        silentTransferFails("FIRMWARE  Update", devices[1]);
    }

    /** The device falls silent before Update Now of the offer: the transfer starts and fails. */
    static void silentTransferFails(String offer, AnchorStandIn silent) throws Exception {
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog(offer) != null));
        silent.answering = false;
        AppDriver.dialog(offer).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog("Update Failed") != null));
        assertTrue(silent.received.contains("#0FL"));
    }
}
