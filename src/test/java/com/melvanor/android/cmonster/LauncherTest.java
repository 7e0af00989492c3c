package com.melvanor.android.cmonster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launcher StartCMonster: its start_app screen, its hand-off to BluetoothChat and the app's own restarts. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** The app's start: grants the manifest's permissions but the withheld ones and starts the launcher. */
    static StartCMonster launch(Intent intent, boolean taskRoot, String... withheld) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(app).denyPermissions(withheld);
        ActivityController<StartCMonster> launcher = Robolectric.buildActivity(StartCMonster.class, intent);
        shadowOf(launcher.get()).setIsTaskRoot(taskRoot);
        return launcher.setup().get();
    }

    static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The next activity the app started (the permission request is no activity of the app), or null. */
    static Intent handedOff() {
        Intent next;
        do next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null);
        return next;
    }

    /** The app's start up to BluetoothChat: the intent the launcher hands off with. */
    static Intent start() throws Exception {
        launch(launchIntent(), true);
        return handedOff();
    }

    @Test
    public void opensStartScreenAndHandsOffWithDeviceSignature() throws Exception {
        StartCMonster launcher = launch(launchIntent(), true);
        assertNotNull(launcher.findViewById(R.id.start_app_button));
        assertEquals(BluetoothChat.class.getName(), handedOff().getComponent().getClassName());
        assertTrue(Globals.DeviceID_IMEI_MEID_ESN, Globals.DeviceID_IMEI_MEID_ESN.matches("[0-9A-F]{8}"));
    }

    @Test
    public void withoutLocationShowsDialogAndHandsOffOnDismiss() throws Exception {
        launch(launchIntent(), true, Manifest.permission.ACCESS_FINE_LOCATION);
        assertNull(handedOff());
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(BluetoothChat.class.getName(), handedOff().getComponent().getClassName());
    }

    @Test
    public void restartAndReconnectFromBluetoothChatHandOff() throws Exception {
        // BluetoothChat's RestartApp and ReconnectApp_Timer start the launcher on top of themselves: not the task root
        for (String extra : new String[] {"", ".reconnect"}) {
            launch(launchIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("com.melvanor.android.cmonster.StartCMonster" + extra, true), false);
            assertEquals(BluetoothChat.class.getName(), handedOff().getComponent().getClassName());
            assertEquals(!extra.isEmpty(), Globals.reconnectRestart);
        }
        // a second plain launcher start on top of the task closes itself
        assertTrue(launch(launchIntent(), false).isFinishing());
        assertNull(handedOff());
    }
}
