package com.melvanor.android.cmonster;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The charger controller. BluetoothChat starts it with the extras deviceActualName, device (the
 * Bluetooth address) and superuser. It owns the handler that the charger screens post their codes
 * to, connects to the charger, asks for its tables, feeds the replies through CM2Packet and
 * ChargerState and shows them on ChargerGraphicalViewActivity and ChargerVerboseModeActivity.
 * The demo charger runs ChargerGraphicalViewActivity's offline demo pages instead.
 *
 * The charger is reached over this activity's own small RFCOMM link (ChargerLink), not over
 * BluetoothChatService: that service serves the anchor screens. Its constructor takes the
 * BluetoothChat that owns it (it checks permissions on it and calls its deviceNotConnectedEvent
 * when a link is lost), and its keep-alive writes the anchor's "#0WU\r" wake-up text into the
 * link, which is no CM2 frame.
 *
 * Request frames are built with new CM2Packet(cmd); the command bytes are:
 *  - read a table:  {0x35, table, 0x00, 0xFF}, the read request BluetoothChat sends
 *    (CM2_OP_TABLE_READ_REQUEST_0x35). The charger answers {0x36, 0xFF, table, ...} as
 *    CM2Packet.decode_table_data reads it.
 *  - write a table: {0x36, 0xFF, table, index, value}: sets byte [index] of the table, counted as
 *    in that answer (index 8 of table 0x15 is the engine priority), to value. The charger acks
 *    with 03 03 00 and the next read of the table returns the new value.
 */
public class CM2Activity extends Activity {

	private static final String TAG = "CM2Activity";

	private static final String DEMO_DEVICE = "11:22:33:44:55:66"; // BluetoothChat's Demo menu item
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	// every charger screen this activity starts, so that an exit (9) can close them all
	private static final int REQUEST_CHARGER_SCREEN = 1;
	private static final String[] CONDITION = {"GREEN", "YELLOW", "RED"};

	/** Bluetooth address of the charger, shown as "BT ID" by CM2DetailsActivity. */
	public static String strdevice = "";
	/** Set when the firmware image comes from a local file (message 65), read by BluetoothChat. */
	public static boolean MANUALOCAL_FWUPGRADE = false;

	String deviceActualName = "";

	private TextView tv_status;
	private ChargerLink mLink;
	private ChargerGraphicalViewActivity mGui;
	private ChargerVerboseModeActivity mVerbose;
	private CM2Packet mPacket;
	private byte[] mRx = new byte[0];
	// last emergency byte received, the base of the emergency mode writes (14, 15)
	private int mEmergencyByte = 0;

	/**
	 * Takes the codes of the charger screens (7, 9, 13, 14, 15, 28, 32, 41, 52, 53, 55, 56, 63),
	 * of the upgrade path (65, 66), of CM2Packet's decoder (6, 8, 23, 30, 38, 39, 46) and of the
	 * Bluetooth link (1 state, 2 bytes read). CM2Constants gives each code one meaning.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			case 1: // link state
				if (isFinishing()) break;
				if (msg.arg1 == 3) {
					tv_status.setText("Connected to " + deviceActualName + "\nReading the charger tables...");
					discover();
				} else {
					String s = ChargerGraphicalViewActivity.INITIAL_DISCOVERY_INPROGRESS ? "Unable to connect device" : "Device connection was lost";
					tv_status.setText(s);
					Toast.makeText(CM2Activity.this, s, Toast.LENGTH_LONG).show();
				}
				break;
			case 2: // bytes read
				gatherFrames((byte[]) msg.obj, msg.arg1);
				break;
			case 6: // first status table while discovering
				CM2Packet.discovering = false;
				ChargerGraphicalViewActivity.INITIAL_DISCOVERY_INPROGRESS = false;
				startChargerScreen(ChargerGraphicalViewActivity.class);
				break;
			case 7: // a screen asks for the tables again
				mHandler.removeCallbacks(mRequestLoop);
				mHandler.post(mRequestLoop);
				break;
			case 8:
				showTable13(b);
				break;
			case 9: // the charger exits, BluetoothChat restarts the app on resume
				Log.i(TAG, "EXIT: " + b.getString(CM2Constants.CHARGER_EXITRESTART));
				ChargerGraphicalViewActivity.exitLoopThread = true;
				finishActivity(REQUEST_CHARGER_SCREEN);
				finish();
				break;
			case 13: // manual update: choose the firmware file
				startChargerScreen(ShareMainActivity.class);
				break;
			case 14:
				writeTable(0x13, 22, mEmergencyByte & ~0x04);
				break;
			case 15:
				writeTable(0x13, 22, mEmergencyByte | 0x04);
				break;
			case 23:
				if (ChargerVerboseModeActivity.VERBOSE_ACTIVITY_RUNNING)
					mVerbose.display_auxbatt_configError("AUX BATTERY CONFIGURATION ERROR: " + b.getInt(CM2Constants.CHARGER_ERRORMESSAGE));
				break;
			case 28:
				writeTable(0x15, 8, b.getInt(CM2Constants.CHARGER_SETTINGS));
				break;
			case 30: // table 0x15
				ChargerState.setChargingEnabled(b.getInt(CM2Constants.CHARGER_T15_CHARGER_ONOFF) != 0);
				break;
			case 38:
				if (CM2DetailsActivity.cm2discovery_l != null)
					CM2DetailsActivity.cm2discovery_l.setText("FW: " + b.getString(CM2Constants.CHARGER_DEV_FW));
				break;
			case 39:
				if (CM2DetailsActivity.cm2discovery_r != null)
					CM2DetailsActivity.cm2discovery_r.setText("SN: " + b.getString(CM2Constants.CHARGER_DEV_SN)
							+ "\nAC FW: " + b.getString(CM2Constants.CHARGER_DEV_ACFW) + "\nDC FW: " + b.getString(CM2Constants.CHARGER_DEV_DCFW));
				break;
			case 41:
				startChargerScreen(ChargerVerboseModeActivity.class);
				break;
			case 46:
				showTable17(b);
				break;
			case 53: // wiring help from the alert
				startActivity(new Intent(CM2Activity.this, ChargerHelpActivity.class).putExtra("key", 3));
				break;
			case 55: // the red warning: the charger is disabled
				ChargerAlertActivity.alertMessage = "CHARGER IS DISABLED";
				startChargerScreen(ChargerAlertActivity.class);
				break;
			case 56: // enable charging, then read the settings back
				writeTable(0x15, 11, 1);
				requestTable(0x15);
				break;
			case 63:
				startChargerScreen(ChargerGraphicalViewActivity.class);
				break;
			case 65: // UpgradeActivity: program this local firmware image
				MANUALOCAL_FWUPGRADE = true;
				Log.i(TAG, "MANUAL LOCAL FIRMWARE UPDATE: " + b.getString(CM2Constants.CHARGER_FWUPD_FILENAME));
				break;
			case 66: // a firmware file was chosen in the file list
				Intent upgrade = new Intent(CM2Activity.this, UpgradeActivity.class);
				upgrade.putExtra("fileName", b.getString(CM2Constants.CHARGER_FWUPD_FILENAME));
				startActivityForResult(upgrade, REQUEST_CHARGER_SCREEN);
				break;
			default: // 32 (local database test) and 52 (alert closed) have nothing more to do here
				Log.i(TAG, "handleMessage: " + msg.what);
				break;
			}
		}
	};

	/** Reads the status tables every req_time_separation ms while a charger screen is showing. */
	private final Runnable mRequestLoop = new Runnable() {
		@Override
		public void run() {
			if (ChargerGraphicalViewActivity.exitLoopThread
					|| !(ChargerGraphicalViewActivity.isGUIactive || ChargerVerboseModeActivity.VERBOSE_ACTIVITY_RUNNING))
				return;
			requestTable(0x13);
			if (ChargerGraphicalViewActivity.FW_SUPPORTS_TABLE0x17)
				requestTable(0x17);
			mHandler.postDelayed(this, CM2Constants.req_time_separation);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cm2_layout);
		tv_status = (TextView) findViewById(R.id.tv_cm2_status);

		Intent intent = getIntent();
		deviceActualName = intent.getStringExtra("deviceActualName");
		strdevice = intent.getStringExtra("device");
		Log.i(TAG, "deviceActualName=" + deviceActualName + " device=" + strdevice + " superuser=" + intent.getBooleanExtra("superuser", false));

		// the screens post to this activity's handler
		mGui = new ChargerGraphicalViewActivity(this, mHandler);
		mVerbose = new ChargerVerboseModeActivity(this, mHandler);
		ChargerAlertActivity.mHandler = mHandler;
		CM2DetailsActivity.mHandler = mHandler;
		ChargerSettingsActivity.mHandler = mHandler;
		mPacket = new CM2Packet(this, mHandler);

		ChargerGraphicalViewActivity.DeviceName = deviceActualName;
		ChargerGraphicalViewActivity.exitLoopThread = false;
		ChargerGraphicalViewActivity.VIRTUAL_DEMO_ENABLED = DEMO_DEVICE.equals(strdevice);
		ChargerGraphicalViewActivity.FW_SUPPORTS_TABLE0x17 = false; // learnt again at discovery
		if (ChargerGraphicalViewActivity.VIRTUAL_DEMO_ENABLED) {
			startChargerScreen(ChargerGraphicalViewActivity.class);
			return;
		}
		ChargerGraphicalViewActivity.INITIAL_DISCOVERY_INPROGRESS = true;
		tv_status.setText("Connecting to " + deviceActualName + " (" + strdevice + ")...");
		mLink = new ChargerLink(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(strdevice));
		mLink.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		if (mLink != null) mLink.cancel();
	}

	private void startChargerScreen(Class<?> screen) {
		startActivityForResult(new Intent(this, screen), REQUEST_CHARGER_SCREEN);
	}

	/** Product info, MIB info, settings, table 0x17 (answered only by firmware that has it), then
	 *  the status table, whose answer while discovering is message 6. */
	private void discover() {
		CM2Packet.discovering = true;
		for (int table : new int[]{0x01, 0x10, 0x15, 0x17, 0x13})
			requestTable(table);
	}

	private void requestTable(int table) {
		send(new byte[]{0x35, (byte) table, 0x00, (byte) 0xFF});
	}

	private void writeTable(int table, int index, int value) {
		send(new byte[]{0x36, (byte) 0xFF, (byte) table, (byte) index, (byte) value});
	}

	private void send(byte[] cmd) {
		if (mLink != null) mLink.write(new CM2Packet(cmd).packet);
	}

	/**
	 * Reads may hold part of a frame or several frames: keeps the bytes until a whole frame (start
	 * word 23 81, total length at [2]) is there and decodes each one.
	 */
	private void gatherFrames(byte[] in, int count) {
		byte[] rx = Arrays.copyOf(mRx, mRx.length + count);
		System.arraycopy(in, 0, rx, mRx.length, count);
		int i = 0;
		while (true) {
			while (i + 1 < rx.length && !((rx[i] & 0xFF) == 0x23 && (rx[i + 1] & 0xFF) == 0x81)) i++;
			if (i + 2 >= rx.length) break;
			int len = rx[i + 2] & 0xFF;
			if (len < 18) { i++; continue; }
			if (i + len > rx.length) break;
			mPacket.CM2command = null; // a frame loadentirepacket turns down is not decoded again
			mPacket.loadentirepacket(Arrays.copyOfRange(rx, i, i + len));
			mPacket.decode_cm2_command(mPacket.CM2command, false);
			i += len;
		}
		mRx = Arrays.copyOfRange(rx, i, rx.length);
	}

	/**
	 * Table 0x13 (message 8). Of the two status bytes [22] statusbit_hi is the emergency byte and
	 * [23] statusbit_lo the status byte: the demo pages (ChargerGraphicalViewActivity
	 * Virtual_Demo_manager) pass the emergency flags first, as ScanFlagssubSTATES(cmdByte0,
	 * cmdByte1) takes them, e.g. (1,0) emergency allowed, (16,0) power needed, (0,20) engine
	 * running + boost, (0,1) AC; so the first byte of the field, the high one, is the emergency
	 * byte. Table 0x17 has the same order: its MSB b40 goes first into ScanFlagssubSTATES17 and
	 * AC, engine and power needed are in the LSB b39.
	 */
	private void showTable13(Bundle b) {
		int engSOC = b.getInt(CM2Constants.CHARGER_ENGSTATEOFC), auxSOC = b.getInt(CM2Constants.CHARGER_AUXSTATEOFC);
		int em = b.getInt(CM2Constants.CHARGER_STATUSBITS_HI), st = b.getInt(CM2Constants.CHARGER_STATUSBITS_LO);
		int cfg = b.getInt(CM2Constants.CHARGER_AUXCONFIG), prio = b.getInt(CM2Constants.CHARGER_T15_ENGPRIORITY);
		int buck = b.getInt(CM2Constants.CHARGER_ENGBUCKST), boost = b.getInt(CM2Constants.CHARGER_AUXBOOSTST);
		int acdrv = b.getInt(CM2Constants.CHARGER_AUXACDRVN);
		double auxA = b.getDouble(CM2Constants.CHARGER_AUX0CURRENT);
		mEmergencyByte = em;

		if (ChargerGraphicalViewActivity.isGUIactive) {
			ChargerGraphicalViewActivity.set_auxbatt_config(cfg);
			ChargerState.setAuxBattConfig(cfg);
			mGui.setdevicename(deviceActualName);
			mGui.gui_displaySOCvalues(engSOC, auxSOC);
			if (ChargerState.isChargingEnabled()) {
				mGui.gui_displaybatteryvalue(0, b.getDouble(CM2Constants.CHARGER_ENGIVOLTAGE), b.getDouble(CM2Constants.CHARGER_ENGICURRENT));
				mGui.gui_displaybatteryvalue(1, b.getDouble(CM2Constants.CHARGER_AUX1VOLTAGE), auxA);
				mGui.gui_displaybatteryvalue(2, b.getDouble(CM2Constants.CHARGER_AUX2VOLTAGE), auxA);
				mGui.gui_displaybatteryvalue(3, b.getDouble(CM2Constants.CHARGER_AUX3VOLTAGE), auxA);
			} else {
				mGui.gui_displaybatteryvalue(4, 0, 0);
			}
			mGui.gui_display_chargingstates(buck, boost, acdrv);
			// moving the slider to the charger's value is no user change: skip its write (28)
			if (prio >= 0 && prio <= 4 && prio != ChargerGraphicalViewActivity.sb_fishingmode.getProgress())
				mGui.setEnginePriorityError(1);
			mGui.gui_display_fishingmode(prio);
			ChargerState chargerState = ChargerGraphicalViewActivity.chargerState;
			chargerState.ScanFlagssubSTATES(em, st, (em & 0x04) != 0,
					b.getInt(CM2Constants.CHARGER_DEMOSTATE), b.getInt(CM2Constants.CHARGER_DEMOTYPE));
			mGui.gui_displaySTATUSBITSicons(em, st);
			chargerState.DetermineSTATES();
			mGui.ServiceSTATE(chargerState.CURRENT_STATE);
			mGui.ServiceEMSTATE(chargerState.CURRENT_EMSTATE);
		}
		if (ChargerVerboseModeActivity.VERBOSE_ACTIVITY_RUNNING) {
			mVerbose.send_registers_to_verbose(engSOC, auxSOC, em, st, cfg, b.getInt(CM2Constants.CHARGER_ENGBATTREPR), prio);
			mVerbose.send_states_to_verbose(buck, boost, acdrv);
			mVerbose.send_temperatures_to_verbose(b.getDouble(CM2Constants.CHARGER_BATTEMPDEGC), b.getDouble(CM2Constants.CHARGER_EMTEMP),
					b.getDouble(CM2Constants.CHARGER_DCTEMP), b.getDouble(CM2Constants.CHARGER_HSTEMP));
		}
	}

	/**
	 * Table 0x17 (message 46): b20 emergency 0/1/2, b11/b15 engine/aux energy, b13-14 and b17-18
	 * engine/aux amperage, b22-23, b26-27, b30-31, b34-35 voltages (LSB, MSB, in thousandths) and
	 * b24, b28, b32, b36 the battery conditions (0 good, 1 marginal, 2 bad).
	 */
	private void showTable17(Bundle b) {
		int[] t = new int[41];
		for (int i = 1; i <= 40; i++)
			t[i] = b.getInt(String.format("charger_t17_b%02d", i));
		ChargerGraphicalViewActivity.FW_SUPPORTS_TABLE0x17 = true;

		if (ChargerGraphicalViewActivity.isGUIactive) {
			double engA = (short) (t[14] << 8 | t[13]) / 1000.0, auxA = (short) (t[18] << 8 | t[17]) / 1000.0;
			ChargerState chargerState = ChargerGraphicalViewActivity.chargerState;
			mGui.showtable0x17_icon(true);
			chargerState.ScanFlagssubSTATES17(t[40], t[39], t[20], 0, 0);
			chargerState.DetermineSTATES17(t[11], t[15], engA, auxA);
			mGui.ServiceSTATE(chargerState.CURRENT_STATE);
			mGui.ServiceEMSTATE17(t[20]);
			if (ChargerState.isChargingEnabled()) {
				mGui.gui_displaybatteryvalue17(0, (t[23] << 8 | t[22]) / 1000.0, engA, condition(t[24]));
				mGui.gui_displaybatteryvalue17(1, (t[27] << 8 | t[26]) / 1000.0, auxA, condition(t[28]));
				mGui.gui_displaybatteryvalue17(2, (t[31] << 8 | t[30]) / 1000.0, auxA, condition(t[32]));
				mGui.gui_displaybatteryvalue17(3, (t[35] << 8 | t[34]) / 1000.0, auxA, condition(t[36]));
			} else {
				mGui.gui_displaybatteryvalue17(4, 0, 0, "");
			}
		}
		if (ChargerVerboseModeActivity.VERBOSE_ACTIVITY_RUNNING) {
			mVerbose.table17_values(t[1], t[2], t[3], t[4], t[5], t[6], t[7], t[8], t[9], t[10],
					t[11], t[12], t[13], t[14], t[15], t[16], t[17], t[18], t[19], t[20],
					t[21], t[22], t[23], t[24], t[25], t[26], t[27], t[28], t[29], t[30],
					t[31], t[32], t[33], t[34], t[35], t[36], t[37], t[38], t[39], t[40]);
			mVerbose.show_table17();
		}
	}

	private static String condition(int c) {
		return c < CONDITION.length ? CONDITION[c] : "WHITE";
	}

	/**
	 * The serial link to the charger. Reports 1 (arg1 3 connected, 0 failed or lost) and 2 (arg1 =
	 * count, obj = the bytes) to mHandler, as BluetoothChatService does for BluetoothChat.
	 */
	private class ChargerLink extends Thread {
		private final BluetoothDevice mDevice;
		private volatile BluetoothSocket mSocket;
		private volatile OutputStream mOut;

		ChargerLink(BluetoothDevice device) {
			mDevice = device;
		}

		@Override
		public void run() {
			try {
				mSocket = mDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
				mSocket.connect();
				InputStream in = mSocket.getInputStream();
				mOut = mSocket.getOutputStream();
				mHandler.obtainMessage(1, 3, -1).sendToTarget();
				byte[] buffer = new byte[256];
				int bytes;
				while ((bytes = in.read(buffer, 0, 256)) > 0)
					mHandler.obtainMessage(2, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
			} catch (IOException | SecurityException e) {
				Log.e(TAG, "ChargerLink: " + e);
			}
			mHandler.obtainMessage(1, 0, -1).sendToTarget();
		}

		void write(byte[] frame) {
			try {
				if (mOut != null) mOut.write(frame);
			} catch (IOException e) {
				Log.e(TAG, "ChargerLink write: " + e);
			}
		}

		void cancel() {
			try {
				if (mSocket != null) mSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "ChargerLink close: " + e);
			}
		}
	}
}
