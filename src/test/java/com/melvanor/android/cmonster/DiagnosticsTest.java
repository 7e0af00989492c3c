/*
 * Runs the diagnostics dialog's jobs against AnchorStandIn devices and checks both the app's
 * screens and the commands each device received. Three shared helpers do the driving: connected
 * waits until settings have loaded, diagnostics opens the menu and clicks one visible button, and
 * press clicks a button of a dialog found by its title. Each of them lets the looper run
 * afterwards. The motor amperage tests read the graph series by reflection through values and
 * render the graphs through drawn, so the data and what is painted can both be compared. Other
 * tests cover the run-time counters, the full anchor test run, and listing and typing a device the
 * app does not normally show.
 */
package com.melvanor.android.cmonster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melvanor.android.cmonster.standin.AnchorStandIn;
import com.melvanor.android.graphview.GraphView;
import com.melvanor.android.graphview.GraphViewSeries;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

/** The diagnostics jobs (menu Diagnostics) from the app's start against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    /** Connects these stand-ins and waits for the end of the bring-up. */
    static BluetoothChat connected(AnchorStandIn... devices) throws Exception {
        // AppDriver.start and connect are separate steps. The wait on loadingSettingsText means
        // callers get a connected app whose settings have been read, not one still loading.
        BluetoothChat chat = AppDriver.start(devices);
        AppDriver.connect(chat);
        View loading = chat.findViewById(R.id.loadingSettingsText);
        assertTrue(AppDriver.waitFor(() -> loading.getVisibility() == View.GONE));
        return chat;
    }

    /** Presses one (shown) button of the diagnostics dialog; then the looper runs its dialogs' clicks. */
    static void diagnostics(BluetoothChat chat, int button) throws Exception {
        shadowOf(chat).clickMenuItem(R.id.diagnostics);
        View pressed = ShadowDialog.getLatestDialog().findViewById(button);
        // Asserting visibility first makes a button hidden for this user fail here, instead of
        // being clicked unseen by performClick.
        assertEquals(View.VISIBLE, pressed.getVisibility());
        pressed.performClick();
        // Lets 100 ms of the main looper run, so the dialogs the click opens exist before the
        // caller looks them up.
        AppDriver.run(100);
    }

    static void press(String title, int button) throws Exception {
        // AppDriver.dialog finds the dialog by its title, and the click is followed by 100 ms of
        // looper time, as in diagnostics.
        AppDriver.dialog(title).getButton(button).performClick();
        AppDriver.run(100);
    }

    /** The motor amperage screen, streaming for ms. */
    private static BluetoothChat streaming(AnchorStandIn device, long ms) throws Exception {
        BluetoothChat chat = connected(device);
        diagnostics(chat, R.id.buttonMotorAmperage);
        chat.findViewById(R.id.button_amperage_start).performClick();
        // The ms of looper time let samples reach the graph series before the caller reads them.
        AppDriver.run(ms);
        return chat;
    }

    /** The amperages (or voltages) of a series of the graphs. */
    private static String values(BluetoothChat chat, String series, boolean volts) {
        // Every value gets a leading space, so a series 0.4, 7.9 gives " 0.4 7.9". The tests'
        // regexes therefore start with ".* " and match whole values.
        String s = "";
        // The series is a private field read by reflection, so the name passed in must match the
        // field in BluetoothChat exactly.
        for (GraphView.GraphViewData d : ReflectionHelpers.<GraphViewSeries>getField(chat, series).getGraphData())
            s += " " + (volts ? d.valueY.voltage : d.valueY.amperage);
        return s;
    }

    /** What a graph draws at its laid-out size: the texts, then a "/" for each line in colour. */
    private static String drawn(BluetoothChat chat, int graph, int colour) {
        // The graph's view is the first child of the layout with the given id, and only its
        // content view is drawn.
        View content = ((GraphView) ((ViewGroup) chat.findViewById(graph)).getChildAt(0)).getGraphViewContentView();
        // The bitmap has the content view's laid-out size, so labels and lines are drawn at the
        // size the screen gives them.
        Canvas canvas = new Canvas(Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888));
        content.draw(canvas);
        // ShadowLegacyCanvas records each text and line call instead of pixels; the result lists
        // all texts first, then the lines.
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        String s = "";
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) s += drawn.getDrawnTextEvent(i).text + "|";
        // Only lines painted in the given colour add a "/", so lines in other colours leave no
        // mark; three such lines give "///".
        for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) s += drawn.getDrawnLine(i).paint.getColor() == colour ? "/" : "";
        return s;
    }

    @Test
    public void motorAmperage() throws Exception {
        // A one-element array lets the anonymous subclass read a flag the test changes later. A
        // plain local could not be changed, because captured locals must be effectively final.
        boolean[] oldFirmware = {false};
        AnchorStandIn alpha = new AnchorStandIn("PP-BLD-10 Alpha", "00:11:22:33:44:01", false) {
            @Override
            protected String answer(String command) {   // firmware without streaming: "#0SF" is not OK
                String result = super.answer(command);
                // Only "#0SF" gets a different answer, and only once the flag is set; every other
                // command gets the normal answer.
                return oldFirmware[0] && command.equals("#0SF") ? "NA" : result;
            }
        };
        BluetoothChat chat = streaming(alpha, 1000);
        ((SeekBar) chat.findViewById(R.id.seekBarAmperageSpeed)).setProgress(50);
        View up = chat.findViewById(R.id.button_amperage_test_up);
        // Holding the button is a touch down, one second of looper time, then a touch up.
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppDriver.run(1000);
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Waits until the last amperage is back at 0.4, the value at rest, so the whole move and
        // the rest after it are in the series.
        assertTrue(AppDriver.waitFor(() -> values(chat, "_graphViewSeriesAmps1", false).endsWith(" 0.4")));
        assertTrue(alpha.received.contains("#0SN") && alpha.received.contains("#0UM:050"));
        // at rest, moving up at 50 %, at rest again: in both graphs, which draw them
        String amps = values(chat, "_graphViewSeriesAmps1", false), volts = values(chat, "_graphViewSeriesVolts1", true);
        // The pattern is rest at 0.4, a run of 7.9 while moving, then rest again; over the same
        // stretch the volts go from 12.8 to 12.5 and back.
        assertTrue(amps, amps.matches(".* 0.4( 0.4)* 7.9( 7.9)* 0.4"));
        assertTrue(volts, volts.matches(".* 12.8( 12.8)* 12.5( 12.5)* 12.8"));
        // With fixed scale the amperage axis reads 0.0 to 50.0 in steps of 12.5; the voltage axis
        // reads 5.0 to 15.0 in steps of 2.5.
        String fixed = "Motor amperage|0.0|12.5|25.0|37.5|50.0|";
        String voltsDrawn = drawn(chat, R.id.motor_voltage_graph, 0xff40ff40), ampsDrawn = drawn(chat, R.id.motor_amperage_graph, 0xff00ffff);
        assertTrue(voltsDrawn, voltsDrawn.startsWith("Motor voltage|5.0|7.5|10.0|12.5|15.0|") && voltsDrawn.endsWith("///"));
        assertTrue(ampsDrawn, ampsDrawn.startsWith(fixed) && ampsDrawn.endsWith("///"));
        // Auto scaling must change the amperage labels away from the fixed ones, and Fixed Scale
        // must bring them back.
        chat.findViewById(R.id.radioButtonAutoScaling).performClick();
        assertFalse(drawn(chat, R.id.motor_amperage_graph, 0xff00ffff).startsWith(fixed));
        chat.findViewById(R.id.radioButtonFixedScale).performClick();
        assertTrue(drawn(chat, R.id.motor_amperage_graph, 0xff00ffff).startsWith(fixed));
        // Stop stops the stream; the device's answer to "#0SF" says whether it streams at all
        oldFirmware[0] = true;
        chat.findViewById(R.id.button_amperage_stop).performClick();
        AppDriver.run(500);
        // The series must be the same 500 ms after Stop and one second later, showing that no
        // samples arrive once streaming has stopped.
        String points = values(chat, "_graphViewSeriesAmps1", false);
        AppDriver.run(1000);
        assertFalse(alpha.streaming);
        assertEquals(points, values(chat, "_graphViewSeriesAmps1", false));
        // Opening the screen again, with "NA" as the answer to "#0SF", shows the not-supported
        // message instead of the graphs.
        diagnostics(chat, R.id.buttonMotorAmperage);
        assertTrue(shadowOf(AppDriver.dialog("Motor amperage")).getMessage().toString().contains("not supported"));
    }

    @Test
    public void sendDiagnosticData() throws Exception {
        // Streams for one second from a single device, so there is data to send.
        BluetoothChat chat = streaming(AppDriver.anchors(1)[0], 1000);
        chat.findViewById(R.id.button_amperage_stop).performClick();
        chat.findViewById(R.id.button_amperage_send).performClick();
        TextView name = chat.findViewById(R.id.editTextDataSendName), about = chat.findViewById(R.id.editTextDataSendDescription);
        View ok = chat.findViewById(R.id.buttonDataSendOK);
        // Send takes a name and a description
        name.setText("Ann Lee");
        // OK stays disabled with only a name given, and again with a description of just a space,
        // so blank text does not count.
        assertFalse(ok.isEnabled());
        about.setText(" ");
        assertFalse(ok.isEnabled());
        about.setText("Port anchor slow");
        ((TextView) chat.findViewById(R.id.editTextEmailAddress)).setText("ann@example.com");
        ok.performClick();
        // The app starts a chooser, and the ACTION_SEND_MULTIPLE intent is its EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertArrayEquals(new String[] {"ann@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Name:Ann Lee\n\nDescription:Port anchor slow"));
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.melvanor.android.cmonster.fileprovider/files/diagnostic.txt", files.get(0).toString());
        // Reading the attachment back through the ContentResolver checks the file's content, not
        // just its URI.
        String bundle = new String(chat.getContentResolver().openInputStream(files.get(0)).readAllBytes());
        // The file uses CRLF line ends. Each listed part must appear in it, and a failure prints
        // the whole file.
        for (String part : new String[] {"User Name:Ann Lee\r\n", "Platform Info", "Android 15 [API 35]", "Name: PP-BLD-10 Alpha\r\n",
                "s/n 00123401", "Motor Amperage/Voltage Data", ",0.4,12.8\r\n###"})
            assertTrue(part + " in\n" + bundle, bundle.contains(part));
    }

    @Test
    public void runTimeCounters() throws Exception {
        BluetoothChat chat = connected(AppDriver.anchors(1));
        int[] table1 = AppDriver.devices[0].tables[1];
        // Bytes 5, 13 and 14 of table 1 make up the run time, high byte first. 0x012345 is 74565
        // s, which is 20 h (72000 s) + 42 m (2520 s) + 45 s.
        table1[5] = 0x01;       // run time 0x012345 s
        table1[13] = 0x23;
        table1[14] = 0x45;
        // Bytes 26 and 27 make up the cycle count, and 0x012C is 300.
        table1[26] = 0x01;      // cycles 0x012C
        table1[27] = 0x2C;
        diagnostics(chat, R.id.buttonRunTimeCounters);
        AppDriver.run(500);
        // The device's name and type and both counters appear in one message.
        assertEquals("PP-BLD-10 Alpha (SINGLE)\n    Run Time: 74565 secs (20h 42m 45s)\n    Cycles: 300\n",
                shadowOf(AppDriver.dialog("Run Time and Cycle Counters")).getMessage().toString());
        press("Run Time and Cycle Counters", AlertDialog.BUTTON_POSITIVE);
        // Counts the "#0CR:1" reads as the dialog closes. The same count a second later shows that
        // reading stopped when the dialog closed.
        int reads = Collections.frequency(AppDriver.devices[0].received, "#0CR:1");
        AppDriver.run(1000);
        assertEquals(reads, Collections.frequency(AppDriver.devices[0].received, "#0CR:1"));
    }

    @Test
    public void anchorTest() throws Exception {
        BluetoothChat chat = connected(AppDriver.anchors(1));
        AnchorStandIn alpha = AppDriver.devices[0];
        diagnostics(chat, R.id.buttonMotorAmperage);
        chat.findViewById(R.id.button_amperage_test).performClick();
        // The test first shows a CAUTION warning, which must be accepted with the positive button
        // before the test screen appears.
        assertTrue(shadowOf(AppDriver.dialog("Anchor Test")).getMessage().toString().startsWith("CAUTION!"));
        press("Anchor Test", AlertDialog.BUTTON_POSITIVE);
        View start = chat.findViewById(R.id.buttonAmperageTestStart);
        start.performClick();
        AppDriver.run(3000);
        // After three seconds of the run the device has received "#0DM:100".
        assertTrue(alpha.received.contains("#0DM:100"));
        chat.findViewById(R.id.buttonAmperageTestAbort).performClick();
        AppDriver.run(500);
        // After Abort, "#0SF" must be the very last command received, "#0UM:100" must never have
        // been sent, and streaming must be off.
        assertEquals("#0SF", alpha.received.get(alpha.received.size() - 1));
        assertTrue(alpha.received.contains("#0SM") && !alpha.received.contains("#0UM:100") && !alpha.streaming);
        // run to the end: rest, down, rest, up, rest, each marked in the data
        start.performClick();
        // A second Start runs the whole test. It ends in the Test Run dialog, and waitFor allows
        // as long as the run takes.
        assertTrue(AppDriver.waitFor(() -> AppDriver.dialog("Test Run") != null));
        assertEquals("Send test results now?", shadowOf(AppDriver.dialog("Test Run")).getMessage().toString());
        String marks = "";
        // Only points that carry an annotation add to marks, so marks lists the phases in the
        // order they were recorded.
        for (GraphView.GraphViewData d : ReflectionHelpers.<GraphViewSeries>getField(chat, "_graphViewSeriesAmps1").getGraphData())
            marks += d.annotation.isEmpty() ? "" : d.annotation + " ";
        assertEquals("Anno:Rest Anno:Anchor Down Anno:Anchor Stop Anno:Anchor Up Anno:Anchor Stop ", marks);
        // Amperage goes from 0.4 at rest up to 15.4 and back down, twice.
        assertTrue(values(chat, "_graphViewSeriesAmps1", false).matches(".* 0.4 15.4 .* 0.4 .* 15.4 .* 0.4"));
        press("Test Run", AlertDialog.BUTTON_POSITIVE);
        // Accepting opens the same send form that the Send button shows.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.sendDataForm).getVisibility());
    }

    /**
     * Ticks the column-2 check box of every row whose column-0 text equals name. It starts at row
     * 1, so row 0 is never checked, and it ticks nothing if no row matches.
     */
    private static void check(TableLayout table, String name) {
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals(name))
                ((CheckBox) row.getChildAt(2)).setChecked(true);
        }
    }

    @Test
    public void viewAllBluetoothDevices() throws Exception {
        // a controller that sends a name of no C-Monster device
        BluetoothChat chat = AppDriver.start(AppDriver.anchors(1)[0], new AnchorStandIn("Anchor 7", "00:11:22:33:44:07", false));
        TableLayout table = chat.findViewById(R.id.table_layout_paired);
        assertFalse(AppDriver.texts(table).contains("Anchor 7"));
        diagnostics(chat, R.id.buttonViewAllBTDevices);
        press("View All Bluetooth Devices Override", AlertDialog.BUTTON_POSITIVE);
        // After the override both devices are listed, with Anchor 7 right after the Alpha entry in
        // the table's texts.
        assertTrue(AppDriver.texts(table).contains("PP-BLD-10 Alpha\n\n\nAnchor 7"));
        check(table, "Anchor 7");
        press("Designate C-Monster Device Type", AlertDialog.BUTTON_POSITIVE);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // Classic
        press("Designate the C-Monster Device Type", AlertDialog.BUTTON_POSITIVE);
        // the normal list again, with the device as a classic anchor
        assertEquals(View.VISIBLE, chat.findViewById(R.id.connectButton).getVisibility());
        // Anchor 7 is ticked again in the normal list before the app connects to it as a classic.
        check(table, "Anchor 7");
        assertEquals(Globals.DeviceTypeModeTypes.Classics, Globals.DeviceTypeMode);
        AppDriver.connect(chat, AppDriver.devices[1]);
        // Connecting to devices[1] must then put its serial number on the devices table.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(chat.findViewById(R.id.devicesTableLayout)).contains("Serial number: 00123407")));
    }
}
