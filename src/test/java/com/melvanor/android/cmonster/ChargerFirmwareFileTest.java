/*
 * Follows the charger firmware path across screens, building each next activity from the intent
 * Robolectric recorded, and uses ShareMainActivityTest's row and choose helpers for the file
 * list's long-press menu.
 */
package com.melvanor.android.cmonster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChargerFirmwareFileTest {

    /** The charger's UPGRADE CHARGER (13) opens the file share; UPGRADE on a file there (66) opens the firmware
     *  update, whose CONTINUE (65) sets the charger's manual local update. */
    @Test
    public void firmwareFileChosenInTheShareListGoesToTheChargerUpdate() throws Exception {
        CM2Activity cm2 = Robolectric.buildActivity(CM2Activity.class, new Intent()
                .putExtra("deviceActualName", "Demo").putExtra("device", "11:22:33:44:55:66")).setup().get();
        // Drops the screen CM2Activity starts on setup, so the next intent read is the file share.
        shadowOf(cm2).getNextStartedActivity();
        Robolectric.buildActivity(CM2DetailsActivity.class).setup().get().findViewById(R.id.bt_manual_upgrade).performClick();
        ShadowLooper.idleMainLooper();
        ShareMainActivity main = Robolectric.buildActivity(ShareMainActivity.class, shadowOf(cm2).getNextStartedActivity())
                .setup().get();
        // et_entry is a static field, so the share screen's entry box is set directly before
        // bt_test2 opens the list.
        ShareMainActivity.et_entry.setText("charger.bin");
        main.findViewById(R.id.bt_test2).performClick();
        ShareMainActivityTest.row(Robolectric.buildActivity(ShareFileListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get(), "charger.bin").performLongClick();
        ShareMainActivityTest.choose("UPGRADE");
        ShadowLooper.idleMainLooper();
        // The intent from the UPGRADE choice carries the chosen name as fileName.
        Intent upgrade = shadowOf(cm2).getNextStartedActivity();
        assertEquals("charger.bin", upgrade.getStringExtra("fileName"));
        // Still false before CONTINUE, so the later assertion shows that this press set it.
        assertFalse(CM2Activity.MANUALOCAL_FWUPGRADE);
        Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup().get()
                .findViewById(R.id.bt_upgraded_contnue).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CM2Activity.MANUALOCAL_FWUPGRADE);
    }
}
