/*
 * Tests the app's web-service calls under Robolectric against a WebServiceStandIn, started before
 * each test on a temporary firmware folder and stopped after it. Helpers start the app through
 * StartCMonster into BluetoothChat, poll the main looper, tell which options menu was built, write
 * into BluetoothChat's private fields what connecting to devices would leave there, bring the app
 * online through AppDriver, and fill the registration form. The tests cover the super-user check
 * on resume with the diagnostics' web-service test screen, authorization refusals for one and two
 * devices, the registration screen's post and result, and how the XML handlers read good and
 * faulty replies. Many steps use reflection by field name, so renaming those BluetoothChat fields
 * breaks these tests only when they run.
 */
package com.melvanor.android.cmonster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import com.melvanor.android.cmonster.standin.WebServiceStandIn;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.xml.sax.SAXException;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The web-service jobs from the app's start, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    /**
     * Files made here are what the service offers as firmware: the authorization test creates
     * PP_Firmware_01.17.bin and then expects the update dialog for version 01.17.
     */
    @Rule public TemporaryFolder firmware = new TemporaryFolder();
    /**
     * A fresh instance for every test, made in setUp, so superUsers and registrations start empty.
     */
    WebServiceStandIn service;
    /**
     * JUnit creates a new test instance per test, so this is read again each time.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before public void setUp() throws Exception {
        // start() returns the started instance, which tearDown later stops.
        service = new WebServiceStandIn(firmware.getRoot()).start();
    }

    @After public void tearDown() {
        service.stop();
    }

    /** The launcher hands off to BluetoothChat, which is started (and resumed) with the intent it gets. */
    ActivityController<BluetoothChat> start() throws Exception {
        // Every permission the manifest requests is granted, read from the package info, so
        // startup meets no permission request.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The launcher activity runs from the launch intent, and the activity it starts is then
        // built from that started intent.
        Robolectric.buildActivity(StartCMonster.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        return Robolectric.buildActivity(BluetoothChat.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 50 ms sleep plus a main-looper idle, about 15 s, and the final
        // assert fails the test on timeout.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether the options menu is main_menu_su (the one with Demo). */
    static boolean superUserMenu(BluetoothChat chat) {
        // The menu is built anew into a RoboMenu; findItem returns null when no item has the demo
        // id.
        RoboMenu menu = new RoboMenu(chat);
        chat.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.demo) != null;
    }

    /**
     * The first resume records Disabled; adding the device id to superUsers and resuming again
     * records Enabled, after which the super-user menu and diagnostics apply.
     */
    @Test public void superUserCheckOnResumeSetsStatusAndMenu() throws Exception {
        ActivityController<BluetoothChat> c = start();
        // The check runs on a background task and writes its result to the SuperUserStatus
        // preferences, which is what is polled here.
        waitFor(() -> "Disabled".equals(app.getSharedPreferences("SuperUserStatus", 0).getString("SuperUserStatus", "")));
        assertFalse(superUserMenu(c.get()));
        service.superUsers.add(Globals.DeviceID_IMEI_MEID_ESN);
        // Pausing and resuming runs the super-user check again, now with the device listed.
        c.pause().resume();
        waitFor(() -> "Enabled".equals(app.getSharedPreferences("SuperUserStatus", 0).getString("SuperUserStatus", "")));
        BluetoothChat chat = c.get();
        assertTrue(superUserMenu(chat));
        shadowOf(chat).clickMenuItem(R.id.diagnostics);
        Dialog diagnostics = ShadowDialog.getLatestDialog();
        // The manual update button in diagnostics must be visible for a super user.
        assertEquals(View.VISIBLE, diagnostics.findViewById(R.id.buttonManualUpdate).getVisibility());
        // the web service test: its screen, whose Start counts super-user calls and Stop ends them
        diagnostics.findViewById(R.id.buttonTestWebService).performClick();
        // Idling lets the click's posted work start the test activity before its intent is taken.
        ShadowLooper.idleMainLooper();
        Intent screen = shadowOf(app).getNextStartedActivity();
        WebServiceTestActivity test = Robolectric.buildActivity(WebServiceTestActivity.class, screen).setup().get();
        test.findViewById(R.id.bt_webservice_start).performClick();
        // The pass counter reaching "1" shows that one super-user call completed.
        waitFor(() -> "1".equals(WebServiceTestActivity.tv_pass_counter.getText().toString()));
        test.findViewById(R.id.bt_webservice_stop).performClick();
        ShadowLooper.idleMainLooper();
        // The private flag read by reflection must be false once Stop is pressed.
        assertFalse(ReflectionHelpers.getField(chat, "WEBSERVICETEST_ENABLE"));
    }

    /** What the connect chain leaves for the web calls: the devices' firmware versions, serial and lot numbers, models. */
    static void connected(BluetoothChat chat, String version) {
        // All three version fields get the same value, so every device reads as the given version.
        for (String f : new String[] {"_versionCodeReceived", "_versionCodeReceivedPort", "_versionCodeReceivedStarboard"}) {
            ReflectionHelpers.setField(chat, f, version);
        }
        // Devices 1 and 2 get serials 1001 and 1002, lots L201 and L202, and the same model name.
        for (int d = 1; d <= 2; d++) {
            ReflectionHelpers.setField(chat, "_serialNumberForAuth" + d, "100" + d);
            ReflectionHelpers.setField(chat, "_lotNumberResponse_" + d, "L20" + d);
            ReflectionHelpers.setField(chat, "_modelDeviceName_" + d, "Blade 8");
        }
        // One TextView is added to the activity's _versionTextViewList.
        ReflectionHelpers.<java.util.List<TextView>>getField(chat, "_versionTextViewList").add(new TextView(chat));
    }

    /** The app's start (AppDriver: no network) with stand-in anchors, the network back on, Connect. */
    BluetoothChat online(int devices) throws Exception {
        // The active network is saved before AppDriver.start, which runs with no network, and
        // restored afterwards so the web calls after Connect can go out.
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo on = network.getActiveNetworkInfo();
        BluetoothChat chat = AppDriver.start(devices);
        shadowOf(network).setActiveNetworkInfo(on);
        AppDriver.connect(chat);
        return chat;
    }

    /**
     * Runs first with one device, then with two, against a service that lists no registered
     * device.
     */
    @Test public void authorizationRefusedOneDeviceAndBoth() throws Exception {
        firmware.newFile("PP_Firmware_01.17.bin");
        // one device: after the bring-up the app asks; "not registered" lets it go on to the firmware check
        BluetoothChat chat = online(1);
        // Reaching the 01.17 update dialog shows the refusal did not stop the start, and Continue
        // stays enabled.
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog("FIRMWARE UPDATE Version 01.17") != null));
        assertTrue(chat.findViewById(R.id.continueButton).isEnabled());
        // both devices: the Register / SKIP dialog with device 2's message; Register opens the registration page
        online(2);
        // With two devices the refusal shows the App Version dialog instead, whose message names
        // the device that is not registered.
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog("App Version") != null));
        AlertDialog dialog = AppDriver.dialog("App Version");
        assertTrue(shadowOf(dialog).getMessage().toString().contains("00123402 is not registered"));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Earlier started-activity intents were drained just before, so the next one can only come
        // from this Register press.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The registration page opens through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** Fills the registration form's required fields (state: the spinner's Alabama) and presses Register. */
    static void register(Registration form) {
        // ids and values are parallel arrays, so ids[i] gets values[i] and both must keep the same
        // length.
        int[] ids = {R.id.edit_first_name, R.id.edit_last_name, R.id.edit_address_1, R.id.edit_city, R.id.edit_zip, R.id.edit_phone, R.id.edit_email};
        String[] values = {"Ann", "Lee", "1 Dock St", "Bayport", "12345", "5551234567", "ann@example.com"};
        for (int i = 0; i < ids.length; i++) ((TextView) form.findViewById(ids[i])).setText(values[i]);
        ((Spinner) form.findViewById(R.id.spinner_state)).setSelection(1);
        // The state spinner's position 1 is the one stored as AL by the service, as the
        // registration test checks.
        form.findViewById(R.id.button_register).performClick();
    }

    /**
     * Opens the registration screen through the response handler, checks its empty-form refusal, a
     * successful post and its result, a duplicate serial, and an unreachable service.
     */
    @Test public void registrationScreenPostsAndReturnsItsResult() throws Exception {
        BluetoothChat chat = start().get();
        connected(chat, "01.05");
        // callingOneUpdationOnly is set true before the handler runs.
        ReflectionHelpers.setField(chat, "callingOneUpdationOnly", true);
        // _responseHandler 13 opens the screen with the service's registration values (no code path fetches them yet)
        ReflectionHelpers.setField(chat, "_respRegValue", chat.callSRegistration());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Message 13 is handled on the main looper, and the idle below runs it before the started
        // intent is read.
        ReflectionHelpers.<Handler>getField(chat, "_responseHandler").sendEmptyMessage(13);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // 1001 is device 1's serial written by connected.
        assertEquals("1001", intent.getStringExtra("SerialNo"));
        Registration form = Robolectric.buildActivity(Registration.class, intent).setup().get();
        // The country spinner starts on UNITED STATES, and boat type position 3 is Pontoon.
        assertEquals("UNITED STATES", ((Spinner) form.findViewById(R.id.spinner_country)).getSelectedItem());
        assertEquals("Pontoon", ((Spinner) form.findViewById(R.id.edit_spinner_boat_type)).getItemAtPosition(3));
        form.findViewById(R.id.button_register).performClick();
        // An empty form is refused with a toast naming the first required field.
        assertEquals("Please Enter User First Name", ShadowToast.getTextOfLatestToast());
        register(form);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The service stored device 1's registration with state AL, from the spinner's position 1.
        assertEquals("AL", service.registrations.get("1001").get("state"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form's OK result and result intent are handed back to BluetoothChat, which must then
        // enable Continue.
        shadowOf(chat).receiveResult(intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertTrue(chat.findViewById(R.id.continueButton).isEnabled());
        // the same serial again: refused with the service's message, and the screen stays
        Registration again = Robolectric.buildActivity(Registration.class, intent).setup().get();
        // The current dialog is kept so the wait can tell when a new one appears.
        Dialog first = ShadowDialog.getLatestDialog();
        register(again);
        waitFor(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals("Serial number 1001 is already registered.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the duplicate refusal is acknowledged, the form stays open.
        assertFalse(again.isFinishing());
        // no service listening: the failed request shows an error
        System.setProperty(Globals.WebServiceAddress_KEY, "http://127.0.0.1:1");
        Dialog refused = ShadowDialog.getLatestDialog();
        register(again);
        waitFor(() -> ShadowDialog.getLatestDialog() != refused);
        // A failed request shows a dialog titled ERROR.
        assertEquals("ERROR", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    /** Replies in the service's namespace, with entities and empty tags. */
    @Test public void handlersReadGoodReplies() throws Exception {
        // The namespaced reply is still read: &amp; becomes &, the empty ErrorMessage gives an
        // empty string, and the joined fields read 1|Hi & bye||1.
        ExampleHandlerAuthorization auth = new ExampleHandlerAuthorization();
        Xml.parse("<R xmlns=\"http://www.firmware-service.example/CMonsterWS\"><AccessFlag>1</AccessFlag>"
                + "<CustomMessage>Hi &amp; bye</CustomMessage><ErrorMessage/><Beta>1</Beta></R>", auth);
        ParsedExampleDataSetAuthorization a = auth.getParsedData();
        assertEquals("1|Hi & bye||1", a.getAccessFlag() + "|" + a.getCustomMessage() + "|" + a.getErrorMessage() + "|" + a.getBetaValue());
        ExampleHandlerLatestPowerpole latest = new ExampleHandlerLatestPowerpole();
        // The reply without a namespace gives filename PP_Firmware_01.06.bin and version 01.06.
        Xml.parse("<R><Filename>PP_Firmware_01.06.bin</Filename><Version>01.06</Version></R>", latest);
        assertEquals("PP_Firmware_01.06.bin 01.06", latest.getParsedData().getFilename() + " " + latest.getParsedData().getVersion());
    }

    /** A reply without a tag leaves it null (the callers' "no data" branches), also when the handler read a full one before. */
    @Test public void handlersOnFaultyReplies() throws Exception {
        ExampleHandlerAuthorization auth = new ExampleHandlerAuthorization();
        // The handler is reused: after the second parse AccessFlag is null while ErrorMessage is
        // Timeout, so each parse starts from empty data.
        Xml.parse("<R><AccessFlag>0</AccessFlag></R>", auth);
        Xml.parse("<R><ErrorMessage>Timeout</ErrorMessage></R>", auth);
        assertNull(auth.getParsedData().getAccessFlag());
        assertEquals("Timeout", auth.getParsedData().getErrorMessage());
        ExampleHandlerLatestPowerpole latest = new ExampleHandlerLatestPowerpole();
        // A mismatched closing tag makes the parse throw SAXException rather than return partial
        // data.
        assertThrows(SAXException.class, () -> Xml.parse("<R><Version>01.06</R>", latest));
    }
}
