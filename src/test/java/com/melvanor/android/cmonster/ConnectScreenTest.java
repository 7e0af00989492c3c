/*
 * Sets up three bonded Bluetooth devices on the Robolectric adapter and stores a boat name for the
 * first one in the app's SQLite database. It then opens BluetoothChat and checks which device
 * names the paired table lists as the boat and model spinners change. select picks a spinner entry
 * by its text, and rows reads the table's names back in sorted order.
 */
package com.melvanor.android.cmonster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** From the app's start, BluetoothChat's connect screen lists the paired devices; its boat and model spinners filter them. */
@RunWith(RobolectricTestRunner.class)
public class ConnectScreenTest {

    @Test
    public void listsPairedDevicesAndFiltersByBoatAndModel() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Set<BluetoothDevice> paired = new HashSet<>();
        // Only the first two names are ever expected in the table, so the third checks that the
        // listing leaves an unmatched name out.
        String[] names = {"PP-BLD-10 0001", "PP-Micro 00002", "Headset"};
        for (int i = 0; i < names.length; i++) {
            // The address ends in the loop index (0, 1 or 2); with three names the index stays one
            // digit, so each address stays well formed.
            BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:0" + i);
            shadowOf(device).setName(names[i]);
            paired.add(device);
        }
        shadowOf(adapter).setBondedDevices(paired);
        // The database is written and closed before the activity is built, so the boat name is
        // already stored when the connect screen reads it.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("powerpole_device_list.db", 0, null);
        Database.insureDBStructure(db);
        db.execSQL("INSERT INTO powerpole_deviceudname (name_actual, udname) VALUES (?, ?)", new Object[] {names[0], "Sea Ray"});
        db.close();

        BluetoothChat chat = Robolectric.buildActivity(BluetoothChat.class, LauncherTest.start()).setup().get();
        // At start the flipper must show child 0, the connect screen, or the rows below would not
        // be on screen.
        assertEquals(0, ((ViewFlipper) chat.findViewById(R.id.mainFlipper)).getDisplayedChild());
        assertEquals(Arrays.asList(names[0], names[1]), rows(chat));
        select(chat.findViewById(R.id.boat_spinner), "Sea Ray");
        assertEquals(Arrays.asList(names[0]), rows(chat));
        // The boat filter goes back to All Boats first, so the model filter alone decides the next
        // list.
        select(chat.findViewById(R.id.boat_spinner), "All Boats");
        select(chat.findViewById(R.id.model_spinner), "Power-Pole Micro");
        assertEquals(Arrays.asList(names[1]), rows(chat));
    }

    /**
     * Every position whose item text equals entry is selected, so with duplicates the last one
     * wins, and with no match the selection stays as it was.
     */
    static void select(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(String.valueOf(spinner.getItemAtPosition(i)))) spinner.setSelection(i);
        }
        // Idling the main looper lets the selection callback run and refill the table before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The device names the connect screen's rows show, sorted. */
    static List<String> rows(BluetoothChat chat) {
        TableLayout table = chat.findViewById(R.id.table_layout_paired);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Only TableRow children count, and each gives the text of its first cell; any other
            // child of the table is skipped.
            if (table.getChildAt(i) instanceof TableRow) {
                rows.add(((TextView) ((TableRow) table.getChildAt(i)).getChildAt(0)).getText().toString());
            }
        }
        // A null comparator sorts in natural order, so the result does not depend on the HashSet
        // order the bonded devices come in.
        rows.sort(null);
        return rows;
    }
}
