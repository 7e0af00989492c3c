package com.melvanor.android.cmonster;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melvanor.android.cmonster.standin.AnchorStandIn;
import com.melvanor.android.cmonster.standin.PairedStandIn;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app from its start, for the tests and AppStart: the host's part (the app's
 * permissions granted, Bluetooth on with stand-in devices paired, no network, so no web service
 * is called) and launcher -> BluetoothChat. run() lets looper time pass in small steps, with real
 * time between them for the devices' and the links' threads.
 */
public final class AppDriver {

    /** The stand-ins paired last: one, or the port one and the starboard one. */
    public static AnchorStandIn[] devices;

    /** One stand-in anchor ("PP-BLD-10 Alpha"), or two: Alpha (port) and Bravo (starboard). */
    public static AnchorStandIn[] anchors(int count) {
        AnchorStandIn alpha = new AnchorStandIn("PP-BLD-10 Alpha", "00:11:22:33:44:01", false);
        return count < 2 ? new AnchorStandIn[] {alpha}
                : new AnchorStandIn[] {alpha, new AnchorStandIn("PP-BLD-10 Bravo", "00:11:22:33:44:02", true)};
    }

    /** Switches Bluetooth on with these stand-ins paired, and no other device. */
    public static void pair(AnchorStandIn... paired) {
        devices = paired;
        AnchorStandIn.pair(paired);
    }

    /** start(anchors(count)). */
    public static BluetoothChat start(int count) throws Exception {
        return start(anchors(count));
    }

    /** The host's part with these stand-ins paired, then the launcher, followed to BluetoothChat. */
    public static BluetoothChat start(AnchorStandIn... paired) throws Exception {
        pair(paired);
        return launch();
    }

    /** The host's part with the devices paired now (a charger, say), then the launcher, followed to BluetoothChat. */
    public static BluetoothChat launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(StartCMonster.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        BluetoothChat chat = Robolectric.buildActivity(BluetoothChat.class, next).setup().get();
        run(1000);
        return chat;
    }

    /** Lets ms of looper time pass, 50 ms at a time, giving the other threads real time between. */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Runs the app until done holds, for at most 40 s of real time; returns done. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) run(50);
        return done.getAsBoolean();
    }

    /** The latest dialog if it is showing and has this title, else null. */
    public static AlertDialog dialog(String title) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
    }

    /** connect(chat, devices). */
    public static void connect(BluetoothChat chat) {
        connect(chat, devices);
    }

    /** press(), with these stand-ins paired with the app's program button on an earlier run (whitelisted). */
    public static void connect(BluetoothChat chat, PairedStandIn... checked) {
        SQLiteDatabase db = chat.openOrCreateDatabase("powerpole_device_list.db", Context.MODE_PRIVATE, null);
        Database.insureDBStructure(db);
        for (PairedStandIn device : checked) Database.putAddressIntoWhiteList(db, device.address);
        press(chat, checked);
    }

    /** Checks the connect screen's rows of these stand-ins, in their order, and presses Connect. */
    public static void press(BluetoothChat chat, PairedStandIn... checked) {
        TableLayout table = chat.findViewById(R.id.table_layout_paired);
        for (PairedStandIn device : checked)
            for (int i = 1; i < table.getChildCount(); i++) {
                TableRow row = (TableRow) table.getChildAt(i);
                if (((TextView) row.getChildAt(0)).getText().toString().equals(device.name))
                    ((CheckBox) row.getChildAt(2)).setChecked(true);
            }
        chat.findViewById(R.id.connectButton).performClick();
    }

    /** The texts of the visible TextViews under v, one a line. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }
}
