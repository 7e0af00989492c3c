/*
 * Starts screens that nothing else in the app opens, straight from the host, and checks what each
 * one shows after setup. Two of them show the event log that AutoConnect.EventLogEntry writes to,
 * so those tests write an entry first and look for it at the end of the shown text.
 */
package com.melvanor.android.cmonster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screens nothing in the app starts yet, started by the host. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Casts to TextView, so it throws if the id is not found or is not a text view.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void logsShowTheEventLogAndSendHandsItToTheGivenHandler() {
        // The entry is written before the screen is created, so it is part of the text the screen
        // loads.
        AutoConnect.EventLogEntry(RuntimeEnvironment.getApplication(), true, "Connected to PP-move");
        Handler chat = new Handler(Looper.getMainLooper());
        // LogsActivity takes the handler in its constructor, so it is built by hand and passed to
        // ActivityController.of rather than to Robolectric.buildActivity.
        LogsActivity logs = ActivityController.of(new LogsActivity(null, chat)).setup().get();
        assertTrue(text(logs, R.id.tv_upgrade_status).endsWith(": Connected to PP-move\n"));
        logs.findViewById(R.id.bt_upgraded_contnue).performClick();
        // Continue hands message code 6 to the given handler, and hasMessages sees it while it is
        // still queued.
        assertTrue(chat.hasMessages(6));
        logs.findViewById(R.id.bt_upgrade_exit).performClick();
        // Exit empties the status text.
        assertEquals("", text(logs, R.id.tv_upgrade_status));
    }

    @Test
    public void aboutShowsNameVersionAndCopyright() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version: 1.0", text(about, R.id.txtVersion));
        assertEquals(AboutActivity.CopyrightNotice, text(about, R.id.txtCopyright));
    }

    @Test
    public void creditsShowTheirHtmlWithLineBreaks() {
        String credits = text(Robolectric.buildActivity(CreditsActivity.class).setup().get(), R.id.tv_upgrade_status);
        assertTrue(credits.startsWith("C-Monster credits\n"));
        // The credits are HTML, so the shown text keeps its line breaks but contains no raw tags
        // such as <b>.
        assertFalse(credits.contains("<b>"));
    }

    @Test
    public void legalShowsTheEula() {
        assertTrue(text(Robolectric.buildActivity(LegalActivity.class).setup().get(), R.id.tv_upgrade_status)
                .startsWith("END USER LICENCE AGREEMENT"));
    }

    @Test
    public void newMainOpensWithItsAppCompatLayout() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // A non-null support action bar shows that the AppCompat setup ran.
        assertNotNull(main.getSupportActionBar());
    }

    @Test
    public void shareMain0ShowsTheEventLog() {
        AutoConnect.EventLogEntry(RuntimeEnvironment.getApplication(), true, "Disconnected");
        assertTrue(text(Robolectric.buildActivity(ShareMainActivity0.class).setup().get(), R.id.tv_upgrade_status)
                .endsWith(": Disconnected\n"));
    }

    @Test
    public void chargerSettingsBindsItsViews() {
        ChargerSettingsActivity settings = Robolectric.buildActivity(ChargerSettingsActivity.class).setup().get();
        assertNotNull(settings.tbt_enable_charging_switch);
        // These two are static fields, set during the activity's setup.
        assertNotNull(ChargerSettingsActivity.expandableListView);
        assertNotNull(ChargerSettingsActivity.bt_fw_update);
    }
}
