/*
 * Drives one end-to-end file-share run through ShareMainActivity and ShareFileListActivity under
 * Robolectric, against a live Azurite blob container. A local file is created, opened from the
 * local list, uploaded, deleted locally, found in the remote list and downloaded back. The helpers
 * read the main screen's static status view, find a list row by its shown name, fire a popup menu
 * item's listener directly, and pump the main looper while background work runs.
 * ShareMainActivity.et_entry, tv_status and ShareFileListActivity.tv_list_status are static views,
 * so they can only be touched after the owning activity has been set up.
 */
package com.melvanor.android.cmonster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/** The file share against the Azurite emulator, which must listen on 127.0.0.1:10000 (.ci/run starts it). */
@RunWith(RobolectricTestRunner.class)
public class ShareMainActivityTest {

    /**
     * Each step builds on the one before: the upload needs the created file, and the download is
     * only proven because the local copy was deleted first.
     */
    @Test
    public void localFileCreatedViewedUploadedListedAndDownloaded() throws Exception {
        // The container is emptied (created if missing) first, so the remote list can only hold
        // what this run uploads.
        AzuriteContainer.empty();
        // The write permission is granted before setup so that creating the file is not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareMainActivity main = Robolectric.buildActivity(ShareMainActivity.class).setup().get();
        // Setting up the main screen starts the local list activity at once; that intent is taken
        // here and used below to build the list screen in the mode the main screen asked for.
        Intent localList = shadowOf(main).getNextStartedActivity();
        // et_entry is a static field filled during setup, so this text reaches the live activity's
        // entry view.
        ShareMainActivity.et_entry.setText("fw.bin");
        main.findViewById(R.id.bt_test2).performClick();
        assertTrue(status().contains("File CREATED-SAVED succesfully!"));
        ActivityController<ShareFileListActivity> localScreen = Robolectric.buildActivity(ShareFileListActivity.class, localList).setup();
        // row throws AssertionError if no shown row has this name; the click must put the file's
        // text, containing "THIS IS A TEST", into tv_list_status.
        row(localScreen.get(), "fw.bin").performClick();
        assertTrue(ShareFileListActivity.tv_list_status.getText().toString().contains("THIS IS A TEST"));
        localScreen.get().findViewById(R.id.bt_close).performClick();

        // The upload finishes on a background task, so the result is polled through status()
        // rather than read right after the click.
        main.findViewById(R.id.bt_test5).performClick();
        await(() -> status().contains("AZURE UPLOAD SUCCESS"));
        File local = new File(main.getFilesDir(), "fw.bin");
        // assertTrue proves the file existed, and deleting it means the exists check after the
        // download can only pass if the download wrote it again.
        assertTrue(local.delete());
        main.findViewById(R.id.bt_test4).performClick();
        // The remote listing starts its activity only after a background fetch; peek waits without
        // consuming the intent, which is then taken on the next line.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent remoteList = shadowOf(main).getNextStartedActivity();
        row(Robolectric.buildActivity(ShareFileListActivity.class, remoteList).setup().get(), "fw.bin").performLongClick();
        // the local list's adapter keeps its own mode
        assertTrue(((RecyclerView) localScreen.get().findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        // The long press above opened the row's popup menu, and choose runs its DOWNLOAD item.
        choose("DOWNLOAD");
        await(() -> status().contains("AZURE DOWNLOAD SUCCESS"));
        assertTrue(local.exists());
        // back on the local list: a row opens its file in this screen again
        localScreen.pause().resume();
        // Pause and resume post work to the main looper; idling runs it so the list is refreshed
        // before a row is looked up.
        ShadowLooper.idleMainLooper();
        row(localScreen.get(), "fw.bin").performClick();
        // ll_file_view becoming visible shows that the row opened the file inside the list screen.
        assertEquals(View.VISIBLE, localScreen.get().findViewById(R.id.ll_file_view).getVisibility());
    }

    /**
     * Reads the static tv_status, so it only works once a ShareMainActivity has been set up.
     */
    static String status() {
        return ShareMainActivity.tv_status.getText().toString();
    }

    /** The list's row that shows name. */
    static View row(Activity list, String name) {
        // Only rows the RecyclerView has attached as children are searched (getChildCount), so a
        // row laid out off screen is not found.
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.file_name_text_view)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /** Picks title in the popup menu that a long press opened. */
    static void choose(String title) {
        // Every item whose title matches is fired through the shadow's stored click listener; a
        // title with no match fires nothing and does not fail.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (item.getTitle().equals(title)) shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        }
    }

    /** Runs the main looper until the background task made cond true (10 s at most). */
    static void await(Callable<Boolean> cond) throws Exception {
        // The condition is checked before each round, so an already true condition returns at
        // once; otherwise up to 100 rounds of a 100 ms sleep plus a main-looper idle run, and the
        // final assert fails the test on timeout.
        for (int i = 0; i < 100 && !cond.call(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(cond.call());
    }
}
