/*
 * Drives the charger screens against a ChargerStandIn paired for each test, whose fields the tests
 * change and read back. CM2Activity is either started with BluetoothChat's extras or reached from
 * BluetoothChat itself. follow builds each screen the app starts from the recorded intents. until
 * and nextRequest let the main looper, its request timer and the link threads run until a value
 * shows on screen or reaches the charger. Static screen fields such as engibattSOC and
 * chargerState are read directly.
 */
package com.melvanor.android.cmonster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.viewpager.widget.ViewPager;
import com.melvanor.android.cmonster.standin.ChargerStandIn;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The charger screens' jobs, from BluetoothChat (its Demo item; Connect with the charger stand-in checked) or from CM2Activity. */
@RunWith(RobolectricTestRunner.class)
public class ChargerScreensTest {
    /**
     * Each test gets a new instance, so each pairs a fresh charger with default values, which a
     * test may change before connect to shape the charger's answers.
     */
    private final ChargerStandIn charger = ChargerStandIn.pair("PP-Charge 1234", "00:11:22:33:44:55");
    private CM2Activity cm2;
    /**
     * Kept as a controller so a test can pause the graphical screen when another screen opens over
     * it.
     */
    private ActivityController<ChargerGraphicalViewActivity> guiScreen;
    private ChargerGraphicalViewActivity gui;

    /**
     * Before each test, Bluetooth is switched on and each permission the manifest requests is
     * granted.
     */
    @Before
    public void bluetoothOnPermissionsGranted() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Starts the next screen {@code from} started (intents for other apps skipped, the link threads awaited), checking its class. */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent, or one with no component (an implicit intent for another app), is
        // skipped, and until then waits for the link threads to start the next screen.
        while (intent == null || intent.getComponent() == null) {
            until(() -> shadowOf(from).peekNextStartedActivity() != null);
            intent = shadowOf(from).getNextStartedActivity();
        }
        // Fails at once if the app opened a different screen than expected.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        return follow(from, cls).get();
    }

    /** Runs the main looper while the link threads work, until the condition holds. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of a 10 ms sleep and a looper idle, about 3 s of real time, giving
        // the connection threads time to post.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition still false after those rounds fails the test here, rather than letting
        // later assertions fail on stale values.
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the request loop send its next table requests. */
    private static void nextRequest() {
        // Advancing looper time by one request interval fires the request timer once, so changed
        // charger fields are asked for again.
        ShadowLooper.idleMainLooper(CM2Constants.req_time_separation, TimeUnit.MILLISECONDS);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** CM2Activity started with the extras BluetoothChat gives, through discovery to the graphical view's first values. */
    private void connect() throws InterruptedException {
        // The extras BluetoothChat passes: the shown name, the address and superuser.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CM2Activity.class)
                .putExtra("deviceActualName", charger.name).putExtra("device", charger.address).putExtra("superuser", true);
        connect(Robolectric.buildActivity(CM2Activity.class, intent).setup().get());
    }

    private void connect(CM2Activity started) throws InterruptedException {
        cm2 = started;
        // CM2Activity starts the graphical view itself, and follow waits for that intent.
        guiScreen = follow(cm2, ChargerGraphicalViewActivity.class);
        gui = guiScreen.get();
        // The charger's name appears with the screen's first values, so tests go on from a filled
        // screen.
        until(() -> text(gui, R.id.tv_deviceBTname).equals(charger.name));
    }

    @Test
    public void demoMenuRunsTheOfflinePages() throws InterruptedException {
        BluetoothChat chat = Robolectric.buildActivity(BluetoothChat.class).setup().get();
        // The Demo item needs no connection, and its pages carry fixed values.
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.demo));
        // Demo goes through CM2Activity to the graphical view, as a connection does.
        ChargerGraphicalViewActivity demo = next(next(chat, CM2Activity.class), ChargerGraphicalViewActivity.class);
        assertEquals("PP-Charge 7777  -  Page 1", text(demo, R.id.tv_deviceBTname));
        for (int page = 2; page <= 3; page++) {
            demo.tStart = 0; // a pause of more than a second, then three quick taps
            demo.findViewById(R.id.gui_main).performClick();
            demo.findViewById(R.id.gui_main).performClick();
            // Two quick taps leave the page unchanged, and the third turns it.
            assertEquals("PP-Charge 7777  -  Page " + (page - 1), text(demo, R.id.tv_deviceBTname));
            demo.findViewById(R.id.gui_main).performClick();
        }
        assertEquals("PP-Charge 7777  -  Page 3", text(demo, R.id.tv_deviceBTname));
        // Page 3's fixed engine and aux readings.
        assertEquals("12.74V", text(demo, R.id.et_engine_volts));
        assertEquals("12.43V", text(demo, R.id.et_aux1));
    }

    @Test
    public void chargerValuesShowAndFollowItsState() throws Exception {
        BluetoothChat chat = AppDriver.launch(); // from the app's start: the charger's row checked, Connect
        // Whitelists the charger's address in the app's device database before checking its row
        // and pressing Connect.
        AppDriver.connect(chat, charger);
        connect(next(chat, CM2Activity.class));
        // Waits for the first values, then checks them with AC connected and all batteries
        // charging.
        until(() -> text(gui, R.id.et_engine_volts).equals("12.60V"));
        assertEquals("12.70V", text(gui, R.id.et_aux1));
        assertEquals("12.40V", text(gui, R.id.et_aux3));
        assertEquals(90, ChargerGraphicalViewActivity.engibattSOC.getProgress());
        assertEquals(CM2Constants.STATES.ACON_CHARGING_ALLBAT, ChargerGraphicalViewActivity.chargerState.CURRENT_STATE);
        assertEquals(View.VISIBLE, shown(gui, R.id.iv_ac_connected));
        assertEquals(View.INVISIBLE, shown(gui, R.id.tb_emer_mode));

        charger.statusByte = 0x40; // AC unplugged, the aux batteries charge the engine battery
        charger.engineVolts = 12.2;
        // The changed fields only show once the next table request is answered.
        nextRequest();
        until(() -> text(gui, R.id.et_engine_volts).equals("12.20V"));
        assertEquals(View.INVISIBLE, shown(gui, R.id.iv_ac_connected));
        assertEquals(CM2Constants.STATES.ACOFF_BUCKING, ChargerGraphicalViewActivity.chargerState.CURRENT_STATE);
        // With AC off the toggle is shown, labelled to start emergency mode.
        assertTrue(text(gui, R.id.tb_emer_mode).startsWith("START EMERGENCY MODE"));
    }

    @Test
    public void prioritySliderEmergencyToggleAndBluetoothSymbolReachTheCharger() throws InterruptedException {
        charger.statusByte = 0x40; // AC unplugged: the slider and the emergency toggle are offered
        connect();
        SeekBar slider = (SeekBar) gui.findViewById(R.id.sb_fishingmodegui);
        // The slider first shows 2, as read from the charger.
        until(() -> slider.getProgress() == 2);
        slider.setProgress(4);
        // Moving the slider sends the new priority, and the wait ends when the charger's field
        // holds it.
        until(() -> charger.priority == 4);

        ToggleButton toggle = (ToggleButton) gui.findViewById(R.id.tb_emer_mode);
        toggle.performClick();
        // Declining the confirmation leaves emergency mode off and unchecks the toggle.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        until(() -> !toggle.isChecked());
        toggle.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming sets bit 0x04 of the charger's emergency byte, and the screen only shows the
        // new state after the next request.
        until(() -> (charger.emergencyByte & 0x04) != 0);
        nextRequest();
        until(() -> text(gui, R.id.tb_emer_mode).startsWith("EmergencyMode In-Progress"));
        assertEquals(CM2Constants.STATES.ACOFF_EMERGENCY_INPROGRESS_LOCALSTART,
                ChargerGraphicalViewActivity.chargerState.CURRENT_STATE);
        // A click while the emergency is in progress clears the bit again, with no dialog button
        // pressed.
        toggle.performClick();
        until(() -> (charger.emergencyByte & 0x04) == 0);

        // A long press on the Bluetooth symbol ends in CM2Activity logging handleMessage: 32.
        gui.findViewById(R.id.iv_BTsymbol).performLongClick();
        until(() -> ShadowLog.getLogsForTag("CM2Activity").stream().anyMatch(l -> l.msg.equals("handleMessage: 32")));
    }

    @Test
    public void verboseViewShowsRegistersStatesTemperaturesAndTable17() throws InterruptedException {
        // Both are set before connecting: the charger answers with table17 set, and the stored
        // SuperUserStatus is Enabled.
        charger.table17 = true;
        RuntimeEnvironment.getApplication().getSharedPreferences("SuperUserStatus", 0).edit()
                .putString("SuperUserStatus", "Enabled").commit();
        connect();
        // A long press on the charge device image opens the verbose view.
        gui.findViewById(R.id.iv_charge_device).performLongClick();
        ActivityController<ChargerVerboseModeActivity> verboseScreen = follow(cm2, ChargerVerboseModeActivity.class);
        ChargerVerboseModeActivity verbose = verboseScreen.get();
        guiScreen.pause(); // under the verbose view
        // Waits for table 0x17's text, then checks the flags, buck state and temperatures shown
        // with it.
        until(() -> text(verbose, R.id.tv_table17_mstatus).contains("B23 eng_voltage         : [49-56] = 12.6"));
        assertTrue(((CheckedTextView) verbose.findViewById(R.id.ACdetectedCheckedTextView)).isChecked());
        assertTrue(((CheckedTextView) verbose.findViewById(R.id.BuckCheckedTextView)).isChecked());
        assertFalse(((CheckedTextView) verbose.findViewById(R.id.BoostCheckedTextView)).isChecked());
        assertEquals("01:BULK CHARGE", text(verbose, R.id.EngBuckState_textView));
        assertEquals("25.0", text(verbose, R.id.tv_temp0));
        assertEquals("33.0", text(verbose, R.id.tv_temp3));

        verboseScreen.pause().resume(); // the screen slept and woke
        // The new temperature still shows after pause and resume, so updates reach the view once
        // it wakes.
        charger.temp3 = 40;
        nextRequest();
        until(() -> text(verbose, R.id.tv_temp3).equals("40.0"));
    }

    @Test
    public void alertScreenHelpsExitsAndEnablesCharging() throws InterruptedException {
        // With charging off, the red warning icon appears after connecting.
        charger.chargingOn = false;
        connect();
        until(() -> shown(gui, R.id.iv_warning_red) == View.VISIBLE);
        gui.findViewById(R.id.iv_warning_red).performClick();
        ChargerAlertActivity alert = next(cm2, ChargerAlertActivity.class);
        assertEquals("CHARGER IS DISABLED", text(alert, R.id.tv_alert_status));
        alert.findViewById(R.id.bt_help).performClick();
        // Help opens the help screen at Before You Start, and exit then finishes the alert.
        assertEquals("Before You Start", text(next(cm2, ChargerHelpActivity.class), R.id.tv_help_item_name));
        alert.findViewById(R.id.bt_exitalert).performClick();
        assertTrue(alert.isFinishing());

        gui.findViewById(R.id.iv_warning_red).performClick();
        alert = next(cm2, ChargerAlertActivity.class);
        // Enable charging finishes the alert and turns charging on in the charger, and the icon
        // hides after the next request.
        alert.findViewById(R.id.bt_enable_charging_from_notification).performClick();
        assertTrue(alert.isFinishing());
        until(() -> charger.chargingOn);
        nextRequest();
        until(() -> shown(gui, R.id.iv_warning_red) == View.INVISIBLE);
        assertEquals("12.60V", text(gui, R.id.et_engine_volts));
    }

    @Test
    public void helpPagerShowsTheKeysSetAndTheArrowsFollow() throws InterruptedException {
        connect();
        gui.findViewById(R.id.tv_charger_help).performClick();
        ChargerHelpActivity help = next(gui, ChargerHelpActivity.class);
        ViewPager pager = (ViewPager) help.findViewById(R.id.vp_charger_help_images);
        // Five help pages, indices 0 to 4: the left arrow is hidden on the first page and the
        // right arrow on the last.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Batteries", text(help, R.id.tv_help_item_name));
        assertEquals(View.INVISIBLE, shown(help, R.id.left_nav));
        for (int i = 0; i < 4; i++) help.findViewById(R.id.right_nav).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals("Bluetooth", text(help, R.id.tv_help_item_name));
        assertEquals(View.INVISIBLE, shown(help, R.id.right_nav));
        // One step back from the last page shows both arrows.
        help.findViewById(R.id.left_nav).performClick();
        assertEquals("Engine Priority", text(help, R.id.tv_help_item_name));
        assertEquals(View.VISIBLE, shown(help, R.id.right_nav));
        assertEquals(View.VISIBLE, shown(help, R.id.left_nav));
    }

    @Test
    public void detailsShowVersionBtIdAndDeviceAndBackLeavesTheCharger() throws InterruptedException {
        connect();
        CM2DetailsActivity details = Robolectric.buildActivity(CM2DetailsActivity.class).setup().get();
        assertEquals("Version: 1.0 (1)", text(details, R.id.txtVersion));
        // The details screen, built with no intent, still shows the address of the charger
        // connected through cm2.
        assertEquals("BT ID: " + charger.address, text(details, R.id.txtWebsite));
        assertTrue(text(details, R.id.textViewDeviceInfo).startsWith("Android"));
        // Back on the details screen finishes CM2Activity too, leaving the charger.
        details.onBackPressed();
        until(() -> cm2.isFinishing());
    }
}
