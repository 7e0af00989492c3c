package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import Serialio.xmodem.XModemPort;
import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;
import androidx.core.app.ActivityCompat;
import com.melvanor.android.cmonster.BluetoothChatService.BT_SOCKET_DEVICE;
import com.melvanor.android.cmonster.Globals.DeviceTypeModeTypes;
import com.melvanor.android.graphview.GraphView;
import com.melvanor.android.graphview.GraphViewSeries;
import com.melvanor.android.graphview.LineGraphView;
import eu.chainfire.libsuperuser.Shell;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.kxml2.kdom.Node;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Activity that talks to the device over Bluetooth with text commands ending in "\r". It drives
 * those exchanges with count-down timers, and it also receives XModem callbacks.
 * <p>
 * Lists paired devices, filtered by Globals.DeviceTypeMode and by boat assignment, and lets the
 * user check which ones to connect to.
 * <p>
 * Main activity. It hosts the connect, main and pairing-list screens in one ViewFlipper and
 * receives XModem transfer callbacks.
 * <p>
 * Main activity: wires the control, settings and remote screens of a _mainFlipper and sends text
 * commands through mChatService. It also implements XModemListener.
 * <p>
 * Activity that talks to one or two devices, builds diagnostic text bundles from amperage and
 * voltage graphs, and receives XModem callbacks.
 * <p>
 * Background tasks and countdown timers of the BluetoothChat activity that
 * handle the YModem update steps, the version and configuration-table reading
 * sequence, and the app finish and reconnect timers.
 */
public class BluetoothChat extends Activity implements XModemListener{

	private boolean _unrespondedWriteFlag2;
	private boolean _wakeupFirst = false;
	private boolean _wakeupSecond = false;
	
	private final byte[] _messageWakeupBytes = "#0WU\r".getBytes();
		
	private final Wakeup_Timer _wakeupTimer = new Wakeup_Timer(5000, 1000);
	
	private TestForRSSISupport_Timer _testForRSSISupportTimer;
    /**
     * Used for run time counters on the Micros family; the table 1 timer is used for all others.
     */
	private final LoadTable1_Timer _loadTable1Timer = new LoadTable1_Timer(60000, 1000);
	private final LoadTable3_Timer _loadTable3Timer = new LoadTable3_Timer(60000, 1000);
	private final LoadTables_Timer  _loadTablesTimer = new LoadTables_Timer(30000, 250);
	
	private boolean _loadingTablesFlag;
	
	private int _loadTablesTableNumber;
	private int _loadTableAttempts;
	
	String TAG2;
	
	private volatile Boolean _programmingButtonPressed;
	
	private final StopAmpStreamGetVersion_Timer _stopAmpStreamGetVersionTimer = new StopAmpStreamGetVersion_Timer(6000, 500);
    private int _streamingOffResponseAttempts; // # of attempts
	private boolean _initialStopAmperageResponseReading;
	private boolean _haveSetInitialStopAmperageResponseReadingFlag;
	
	private final SetConfiguration_Timer _setConfigurationTimer = new SetConfiguration_Timer(1000, 1000);
	private final WaitForFirmwareVersion_Timer _waitForFirmwareVersionTimer = new WaitForFirmwareVersion_Timer(5000, 500);

	// older firmware
	private final GetOldSerialNumberAndFirmwareVersion_Timer _getOldSerialNumberAndFirmwareVersionTimer = new GetOldSerialNumberAndFirmwareVersion_Timer(10000, 500);
	private volatile boolean _gettingOldSerialNumberAndFirmwareVersionFlag1;		// retrieving old serial number and firmware version from the first device
	private volatile boolean _gettingOldSerialNumberAndFirmwareVersionFlag2;		// retrieving old serial number and firmware version from the second device
	private String _snLowHexByte;
	private String _snMidHexByte;
	private String _snHighHexByte;
	private volatile boolean _getOldSNAndVerLowByteDone;
	private volatile boolean _getOldSNAndVerMidByteDone;
	private volatile boolean _getOldSNAndVerHighByteDone;
	private volatile boolean _getOldSNAndVerFirmwareVersionDone;
	
	private final Updation_Timer _updationTimer = new Updation_Timer(5000, 500);
	
	/**
	 * One timer per direction serves both rows.
	 */
    private final SendUpCommand_DA_Timer sendUp_timer = new SendUpCommand_DA_Timer(60000, 250);
    private final SendDownCommand_DA_Timer sendDown_timer = new SendDownCommand_DA_Timer(60000, 250);
	
	private final YModemCommand_Send _YModemCommandSendTimer = new YModemCommand_Send(3000, 500, BT_SOCKET_DEVICE.STARBOARD);
	public final YModemCommand_Send_Single _YModemCommandSendSingleTimer = new YModemCommand_Send_Single(3000, 500, BT_SOCKET_DEVICE.SINGLE);	
	private final YModemCommand_Send_Second _YModemCommandSendSecondTimer = new YModemCommand_Send_Second(3000, 500, BT_SOCKET_DEVICE.PORT);

    private final Visibility_Timer _visibilityTimer = new Visibility_Timer(120000, 1000);
	private final Read_And_Visibility _readAndVisibilityTimer = new Read_And_Visibility(120000, 1000);
	 
	private final ReinitializingTimer _reinitializingTimer = new ReinitializingTimer(1000, 1000);
	 
    private final ReadWrite_Timer _readWriteTimer = new ReadWrite_Timer(3000, 1000);
	  
    /**
     * Started from case 0, and only when a port firmware version has been received.
     */
	private final StarboardConnect_Timer _starboardConnectTimer = new StarboardConnect_Timer(10000, 1000);

	 
	private final AutoUpDown_Timer _autoUpDownTimer = new AutoUpDown_Timer(60000, 250);
    private final AmperageUpDown_Timer _amperageUpDownTimer = new AmperageUpDown_Timer(60000, 250);
	
	private final ResetRegistrationColor_Timer _resetRegistrationColorTimer = new ResetRegistrationColor_Timer(1000, 1000);
	 	   
	public int requesting_permision;
	
    // Set while the RF echo is active
    private volatile boolean _rfEchoActiviated = false;
	private volatile boolean _rfEchoInPacketProcess;
	
    //Rssi Settings
	private volatile boolean _rssiActivated;
	private volatile boolean _rssiInPacketProcess;
	private boolean _rssiToneEnabled;
	private Button _buttonRSSIAudio;
	private int _rssiValueStarboard;
    private int _rssiValuePort;
	
    private ProgressBar _progressBarRSSINoiseGreen_1;
    private ProgressBar _progressBarRSSINoiseYellow_1;
    private ProgressBar _progressBarRSSINoiseRed_1;
    private ProgressBar _progressBarRSSINoiseGreen_2;
    private ProgressBar _progressBarRSSINoiseYellow_2;
    private ProgressBar _progressBarRSSINoiseRed_2;
    
    /**
     * Flipper child to go back to when leaving the RSSI screen (child 6).
     */
	private int _returnFromRSSIDisplayedChild;
	
	private volatile int _rssiValueInstance1Prior1;
	private volatile int _rssiValueInstance2Prior1;
	private volatile int _rssiValueInstance1Prior2;
	private volatile int _rssiValueInstance2Prior2;
	private volatile int _rssiValueInstance1Prior3;
	private volatile int _rssiValueInstance2Prior3;
	private volatile double _rssiValueInstance1PriorRolling;
	private volatile double _rssiValueInstance2PriorRolling;
	private volatile boolean _inBlankRSSIFloorPeriod;
	
    //pairing list
	private ListView _listViewRFPairing;
	private RFPairingArrayAdapter _listViewRFPairingAdapter;
	
	private final List<String> _instance1RFPairingList = new ArrayList<String>();
	private final List<String> _instance2RFPairingList = new ArrayList<String>();
	private final List<String> _unknownTypePairings = new ArrayList<String>();
	
  private int _fetchingPairingListRemoteType[] = null; // not fetching
	private int[] _previousPairingListRemoteTypeValue;
	
	private View.OnClickListener remoteSettings_OnClickListener;	
	private BlankRSSIFloor_Timer _blankRSSIFloorTimer;
	private RSSIZeroOut_Timer _rssiZeroOutInstance1Timer;
	private RSSIZeroOut_Timer _rssiZeroOutInstance2Timer;
	private final RSSIKeepAlive_Timer _rssiKeepAliveTimer = new RSSIKeepAlive_Timer(3600000, 1000);    // an hour at most
    //refresh list timer
    /**
     * Being final, this field must be assigned in every constructor before the timer is used.
     */
	private final RefreshDisplayPairingList_Timer _refreshDisplayPairingListTimer = new RefreshDisplayPairingList_Timer(300000, 2000);
	private final DeleteUnknownTypePairings_Timer _deleteUnknownTypePairingsTimer = new DeleteUnknownTypePairings_Timer(10000, 500);
	private final PrepDisplayPairingList_Timer _prepDisplayPairingListTimer = new PrepDisplayPairingList_Timer(500, 500);
	private final DisplayPairingList_Timer _displayPairingListTimer = new DisplayPairingList_Timer(2000, 1000);
	private volatile long _lastDisplayPairingListTime;
	private Object _displayPairingList_LockObj = new Object();
	
	private List<BluetoothDevice> _loadedCMonsterBluetoothDevices;
	  
    /**
     * True while the list shows every paired device rather than recognised ones only.
     */
	private boolean _allPairedOverrideMode;
	
    private final int Authorization_1_only = 1;
    private final int Authorization_both = 2;
    private final int Authorization_Exception = 3;
    
    private final int Latest_BootLoader_1_only = 4;
    private final int Latest_BootLoader_both = 5;
    private final int Latest_BootLoader_Exception = 6;

    private final int Latest_Firmware_1_only = 7;
    private final int Latest_Firmware_both = 8;
    private final int Latest_Firmware_Exception = 9;

    private final int FTP_Connection = 10;
    private final int FTP_Connection_Retry = 11;
    private final int FTP_Connect_Error = 12;

    private final int Registration_Task = 13;
    private final int Registration_Error = 14;

    private final int IsSuperUser_Task = 15;
    
	private boolean CHARGER_ACTIVITY_ENABLED;
	
    private ConnectButtonPerformClick_Timer _connectButtonPerformClickTimer;
	private AutoManual_Timer _timerAutoManual;
	
	  private final int _parkDuration01 = 33;
	  private final int _parkDuration02 = 36;
	  private final int _parkDuration03 = 40;
	  private final int _parkDuration04 = 45;
	  private final int _parkDuration05 = 50;
	  private final int _parkDuration06 = 55;
	  private final int _parkDuration07 = 65;
	  private final int _parkDuration08 = 76;
	  private final int _parkDuration09 = 88;
	  private final int _parkDuration10 = 100;
	  private final int _parkDuration11 = 110;
	  private final int _parkDuration12 = 120;
	  private final int _parkDuration13 = 133;
	  private final int _parkDuration14 = 150;
	  private final int _parkDuration15 = 166;
	  private final int _parkDuration16 = 183;
	  private final int _parkDuration17 = 200;
	  private final int _parkDuration18 = 216;
	  private final int _parkDuration19 = 233;
	  private final int _parkDuration20 = 255;

	  private final int _parkSpeed01 = 20;
	  private final int _parkSpeed02 = 22;
	  private final int _parkSpeed03 = 24;
	  private final int _parkSpeed04 = 27;
	  private final int _parkSpeed05 = 30;
	  private final int _parkSpeed06 = 33;
	  private final int _parkSpeed07 = 37;
	  private final int _parkSpeed08 = 41;
	  private final int _parkSpeed09 = 45;
	  private final int _parkSpeed10 = 50;
	  private final int _parkSpeed11 = 55;
	  private final int _parkSpeed12 = 60;
	  private final int _parkSpeed13 = 65;
	  private final int _parkSpeed14 = 70;
	  private final int _parkSpeed15 = 75;
	  private final int _parkSpeed16 = 80;
	  private final int _parkSpeed17 = 85;
	  private final int _parkSpeed18 = 90;
	  private final int _parkSpeed19 = 95;
	  private final int _parkSpeed20 = 100;
 
	  private final Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	      switch (msg.what) {
	      case 1: // Bluetooth connection state changed (arg1 = new state)
	        Progress_connecting.setVisibility(msg.arg1 == BluetoothChatService.STATE_CONNECTING ? View.VISIBLE : View.GONE);
	        text_connecting.setVisibility(Progress_connecting.getVisibility());
	        // A link made for the device setup (child 1) starts the bring-up chain there: the
	        // first one builds the rows of every device bound by Connect, then each (port or
	        // single first, starboard once StarboardConnect_Timer has connected it) is woken up.
	        if (msg.arg1 == BluetoothChatService.STATE_CONNECTED && _mainFlipper.getDisplayedChild() == 1) {
	          if (_userDefinedNameControls.isEmpty()) {
	            SQLiteDatabase db = openOrCreateDatabase("powerpole_device_list.db", MODE_PRIVATE, null);
	            Cursor cursor = db.rawQuery("SELECT name_bind, udname FROM powerpole_bindselected, powerpole_deviceudname "
	                + "WHERE name_bind = name_actual AND checkselected = '1' ORDER BY selected", null);
	            if (cursor.moveToFirst()) {
	              String first = cursor.getString(1).length() > 0 ? cursor.getString(1) : cursor.getString(0);
	              _displayDevicePowerPole = first.length() > 12 ? first.substring(0, 12) : first;
	              mTitle.setText(_displayDevicePowerPole);
	              createDeviceView(cursor, R.array.device_instances);
	            }
	            cursor.close();
	            db.close();
	          }
	          _wakeupTimer.startEx();
	        }
	        break;
	      case 2: { // bytes read from a device (arg1 = length, arg2 = BT_SOCKET_DEVICE ordinal, obj = buffer)
	        // obj holds the bytes read (the service sends a copy of its one read buffer). Answers
	        // arrive split or joined, so they are gathered per link up to "\r".
	        String got = _deviceAnswerPending[msg.arg2] + new String((byte[]) msg.obj, 0, msg.arg1);
	        for (int end; (end = got.indexOf('\r')) >= 0; got = got.substring(end + 1)) {
	          String answer = got.substring(0, end);
	          try {
	            if (answer.lastIndexOf('#') >= 0) deviceAnswer(msg.arg2, answer.substring(answer.lastIndexOf('#')));
	          } catch (RuntimeException e) {
	            Log.w("BluetoothChat", "device answer not understood: " + answer, e);
	          }
	        }
	        _deviceAnswerPending[msg.arg2] = got;
	        break;
	      }
	      case 3: // bytes written (obj = buffer)
	        Log.d("BluetoothChat", "sent: " + new String((byte[]) msg.obj));
	        break;
	      case 4: // connected device name (data "device_name")
	        mConnectedDeviceName = msg.getData().getString("device_name");
	        Toast.makeText(getApplicationContext(), "Connected to " + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
	        break;
	      case 5: // toast text (data "toast")
	        Toast.makeText(getApplicationContext(), msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
	        break;
	      case 6: // send the event log (LogsActivity's Send)
	        AutoConnect.DisplayEventLog(getApplicationContext());
	        Email.send(BluetoothChat.this, Email.supportAddress, "C-Monster event log", AutoConnect.eventlog_content);
	        break;
	      case 7: // XModem transfer failed
	        display_generic_alert("Update Failed", "The transfer to the device did not complete. The app restarts; run the update again.");
	        break;
	      case 8: // exit the app: Exit's onBackPressed() has already asked (or left at once when
	        // ExitAppWithoutAsking is set); the answer's ExitApp() leaves, nothing is left to do here
	        break;
	      case 13: // manual firmware update: the latest-version lookup, for the one device or both as
	        // connected, whose answer offers the update, also after an offer at connect was put off
	        MANUAL_FW_UPDATE = true;
	        ALERT_COUNT = 0;
	        callingOneUpdationOnly = Globals.Single_mode;
	        latestFirmwareTask = new LatestFirmwareTask();
	        latestFirmwareTask.execute();
	        break;
	      case 49: // the web service test screen (diagnostics); its Start and Stop post 50 and 51
	        startActivity(new Intent(BluetoothChat.this, WebServiceTestActivity.class));
	        break;
	      case 50: // web service test start: the loop shows its counters on that screen
	        CM2webservice_startThread();
	        break;
	      case 51: // web service test stop: the loop ends at its next pass
	        WEBSERVICETEST_ENABLE = false;
	        break;
	      case 64: // captured table 0x05 (data "table05_content", "table04_jlmpn")
	        Toast.makeText(getApplicationContext(), "Part number: " + msg.getData().getString("table04_jlmpn")
	            + "\nTable 0x05: " + msg.getData().getString("table05_content"), Toast.LENGTH_LONG).show();
	        break;
	      }
	    }
	  };
	  private final String[] _deviceAnswerPending = {"", "", "", "", ""};
	  /** The remotes by their type in table 2 and in the "#0PL" answer. */
	  private static final String[] REMOTE_TYPE_NAMES = {"", "Dash Remote", "Two-Button Remote", "Foot Switch Remote", "", "One-Button Remote", "", "Standard Foot Switch"};

	  /**
	   * One answer of the device on link slot (a BT_SOCKET_DEVICE ordinal). Every command is
	   * answered in one format: the command as sent without its "\r", "=", the result, "\r":
	   * "#0WU=OK", "#0CR:1=10,01,34,...,07" (the table's 28 bytes in hex), "#0CS:0,03,31=OK",
	   * "#0CG:1,07=34" (one byte, old firmware), "#0SV=01.16" (firmware version, old firmware),
	   * "#0SF=OK" (any other result: the device does not stream amperage), "#0RF=OK" (RSSI
	   * supported), "#0CM=1" (the program button was pressed since "#0PB"; else 0),
	   * "#0PL=1:A1B2C3,0:0A0B0C" (type:code of each paired remote; type 0 not registered).
	   * Streamed values come in the same form: "#0SN=12.5,13.1" (amperage, voltage) and
	   * "#0RN=A1B2C3,1600" (RSSI of a remote); "#0RN=400" answers the RSSI keep-alive "#0RN" (noise floor).
	   */
	  private void deviceAnswer(int slot, String answer) {
	    int eq = answer.indexOf('=');
	    if (eq < 4) return;
	    String command = answer.substring(2, eq), result = answer.substring(eq + 1);
	    int index = slot == BT_SOCKET_DEVICE.STARBOARD.ordinal() ? 1 : 0;   // device 1 or 2 of the tables
	    String side = _checkSelectedCount > 1 ? (index == 0 ? " - Port" : " - Starboard") : "";
	    // any answer shows the device awake (Wakeup_Timer)
	    if (index == 0) _unrespondedWriteFlag1 = false; else _unrespondedWriteFlag2 = false;
	    if (command.startsWith("CR:") && index < Globals.ConfigurationTable0.size()) {
	      switch (command.charAt(3)) {
	        case '0': Globals.ConfigurationTable0.get(index).parse(answer); break;
	        case '1': Globals.ConfigurationTable1.get(index).parse(answer); break;
	        case '2': Globals.ConfigurationTable2.get(index).parse(answer); break;
	        case '3': Globals.ConfigurationTable3.get(index).parse(answer); break;
	        case '4': Globals.ConfigurationTable4.get(index).parse(answer); break;
	      }
	      // the special-operation toggles show what the device holds (read back after a write,
	      // and both tables on entering the remote settings: both answers may come after both reads)
	      if (sop_task_in_progresss && index == 0 && command.equals("CR:0") && Globals.ConfigurationTable0.get(0).getStatus() == ConfigurationTable.Status.Success) {
	        tb_sop_dashremote.setChecked(Globals.ConfigurationTable0.get(0).getCharHex(23).equals("77"));
	        tb_sop_twobutrem.setChecked(Globals.ConfigurationTable0.get(0).getCharHex(24).equals("77"));
	        tb_sop_onebutrem.setChecked(tb_sop_twobutrem.isChecked());
	      } else if (sop_task_in_progresss && index == 0 && command.equals("CR:2") && Globals.ConfigurationTable2.get(0).getStatus() == ConfigurationTable.Status.Success) {
	        tb_sop_footswrem.setChecked(Globals.ConfigurationTable2.get(0).getCharHex(27).equals("77"));
	        tb_sop_footsw.setChecked(tb_sop_footswrem.isChecked());
	        tb_sop_footsw_l.setChecked(tb_sop_footswrem.isChecked());
	      }
	      if (_runTimeCountersDialog != null && (command.equals("CR:1") || command.equals("CR:3")))
	        _runTimeCountersDialog.setMessage(buildRunTimeAndCycleCountersMessage());
	    } else if (command.equals("SF")) {
	      _initialStopAmperageResponseReading = false;
	      _deviceAmperageStreamEnabledStatus = result.equals("OK") ? DeviceAmperageStreamEnabledStatus.ENABLED : DeviceAmperageStreamEnabledStatus.UNABLE;
	    } else if (command.equals("SN") && result.contains(",")) {
	      float amperage = Float.parseFloat(result.split(",")[0]), voltage = Float.parseFloat(result.split(",")[1]);
	      if (slot == BT_SOCKET_DEVICE.SINGLE.ordinal()) updateSingleSharedStreamingValues(amperage, voltage);
	      else if (index == 0) updatePortSharedStreamingValues(amperage, voltage);
	      else updateStarboardSharedStreamingValues(amperage, voltage);
	    } else if (command.equals("RF") && Globals.RSSIEnabledTestFlag) {
	      Globals.RSSIEnabled = result.equals("OK");
	    } else if (command.equals("CM") && result.equals("1")) {
	      _programmingButtonPressed = true;
	    } else if (command.startsWith("CG:1,0")) {    // old firmware: serial number bytes 07 low, 08 mid, 09 high
	      if (command.endsWith("7")) { _snLowHexByte = result; _getOldSNAndVerLowByteDone = true; }
	      if (command.endsWith("8")) { _snMidHexByte = result; _getOldSNAndVerMidByteDone = true; }
	      if (command.endsWith("9")) { _snHighHexByte = result; _getOldSNAndVerHighByteDone = true; }
	    } else if (command.equals("SV")) {            // old firmware: the version the timers wait for, and the serial
	      String serial = _snLowHexByte + _snMidHexByte + _snHighHexByte;
	      if (slot == BT_SOCKET_DEVICE.SINGLE.ordinal()) _versionCodeReceived = result;
	      else if (index == 0) _versionCodeReceivedPort = result;
	      else _versionCodeReceivedStarboard = result;
	      if (index == 0) _deviceSerialNumber1 = _serialNumberForAuth1 = serial; else _deviceSerialNumber2 = _serialNumberForAuth2 = serial;
	      _serialNumberTextViewList.get(index).setText("Serial number: " + serial);
	      _versionTextViewList.get(index).setText("Firmware version: " + result);
	      _getOldSNAndVerFirmwareVersionDone = true;
	    } else if (command.equals("PL") && _fetchingPairingListRemoteType != null) {
	      List<String> pairings = index == 0 ? _instance1RFPairingList : _instance2RFPairingList;
	      pairings.clear();
	      for (String remote : result.split(",")) {
	        if (remote.indexOf(':') < 1) continue;
	        int type = Integer.parseInt(remote.substring(0, remote.indexOf(':')));
	        String code = remote.substring(remote.indexOf(':') + 1);
	        boolean wanted = _fetchingPairingListRemoteType.length == 0;
	        for (int t : _fetchingPairingListRemoteType) wanted |= t == type;
	        if (type == 0 && !_unknownTypePairings.contains(code.replaceAll("(..)(?!$)", "$1,")))
	          _unknownTypePairings.add(code.replaceAll("(..)(?!$)", "$1,"));
	        else if (type > 0 && wanted)    // the row tap reads the code and side back: "<name>\n<code> - Port"
	          pairings.add((type < REMOTE_TYPE_NAMES.length && REMOTE_TYPE_NAMES[type].length() > 0 ? REMOTE_TYPE_NAMES[type] : "Remote type " + type) + "\n" + code + side);
	      }
	      _listViewRFPairingAdapter.clear();
	      List<String> rows = new ArrayList<String>(_instance1RFPairingList);
	      rows.addAll(_instance2RFPairingList);
	      for (String text : rows) {
	        RFPairingArrayAdapter.RFPairing row = new RFPairingArrayAdapter.RFPairing();
	        row.text = text;
	        _listViewRFPairingAdapter.add(row);
	      }
	      _listViewRFPairingAdapter.notifyDataSetChanged();
	    } else if (command.equals("RN") && _listViewRFPairingAdapter != null) {
	      // while RSSI runs: the answer to the keep-alive "#0RN" is the noise floor (the noise bars
	      // show the mean of the last three, once settled); "<code>,<value>" is a remote heard
	      if (!result.contains(",")) {
	        double floor;
	        if (index == 0) {
	          _rssiValueInstance1Prior3 = _rssiValueInstance1Prior2;
	          _rssiValueInstance1Prior2 = _rssiValueInstance1Prior1;
	          _rssiValueInstance1Prior1 = Integer.parseInt(result);
	          floor = _rssiValueInstance1PriorRolling = (_rssiValueInstance1Prior1 + _rssiValueInstance1Prior2 + _rssiValueInstance1Prior3) / 3.0;
	        } else {
	          _rssiValueInstance2Prior3 = _rssiValueInstance2Prior2;
	          _rssiValueInstance2Prior2 = _rssiValueInstance2Prior1;
	          _rssiValueInstance2Prior1 = Integer.parseInt(result);
	          floor = _rssiValueInstance2PriorRolling = (_rssiValueInstance2Prior1 + _rssiValueInstance2Prior2 + _rssiValueInstance2Prior3) / 3.0;
	        }
	        // the offsets of RFPairing.setUIValue
	        (index == 0 ? _progressBarRSSINoiseRed_1 : _progressBarRSSINoiseRed_2).setProgress((int) floor);
	        (index == 0 ? _progressBarRSSINoiseYellow_1 : _progressBarRSSINoiseYellow_2).setProgress((int) floor - 250);
	        (index == 0 ? _progressBarRSSINoiseGreen_1 : _progressBarRSSINoiseGreen_2).setProgress((int) floor - 1000);
	        return;
	      }
	      if (_inBlankRSSIFloorPeriod) return;
	      int value = Integer.parseInt(result.split(",")[1]);
	      if (index == 0) _rssiValuePort = value; else _rssiValueStarboard = value;
	      for (int i = 0; i < _listViewRFPairingAdapter.getCount(); i++) {
	        if (_listViewRFPairingAdapter.getItem(i).text.endsWith("\n" + result.split(",")[0] + side)) {
	          _listViewRFPairingAdapter.getItem(i).setUIValue(_listViewRFPairing.getChildAt(i - _listViewRFPairing.getFirstVisiblePosition()), value);
	          if (_rssiToneEnabled) CMToneGenerator.makeTone(value);
	          RSSIZeroOut_Timer zeroOut = index == 0 ? _rssiZeroOutInstance1Timer : _rssiZeroOutInstance2Timer;
	          zeroOut.cancel();
	          zeroOut.startEx(i);
	        }
	      }
	    }
	  }
	  private Object _singleSharedAmperageValue_LockObj = new Object();
	  private Object _portSharedAmperageValue_LockObj = new Object();
	  private Object _starboardSharedAmperageValue_LockObj = new Object();
	  private final Wattage _singleSharedStreamingValues = new Wattage();
	  private final Wattage _portSharedStreamingValues = new Wattage();
	  private final Wattage _starboardSharedStreamingValues = new Wattage();
	  private final List<ProgressBarAndTextValue> _progressBarAndTextValuesList = new ArrayList<ProgressBarAndTextValue>();
	  private final List<String> _selectedDeviceNameList = new ArrayList<String>();
	  private final Graph_Timer _graphTimer = new Graph_Timer(60000, 250);
	  
	  public  View.OnClickListener _connectButton_OnClickListener;
	  private BluetoothChatService.BT_SOCKET_DEVICE _currentSocketDevice;
	   
	  private boolean WEBSERVICETEST_ENABLE = false;

	/**
	 * Each tick re-sends the current amperage speed, so the device keeps getting the command for
	 * as long as the timer runs.
	 */
	private class AmperageUpDown_Timer extends CountDownTimer {
	   public  AmperageUpDown_Timer(long seconds, long interval) {
	         super(seconds, interval);
	      }
	      @Override
	      public void onFinish() {
	      }
	      @Override
	      public void onTick(long millisUntilFinished) {
	         int value = _seekBarAmperageSpeed.getProgress();
	         
	         // Speed 0 is never sent. A slider at 0 goes out as "001".
	         if(value < 1) {
	        	value = 1;	 
	         }
	         
	         // zero-pad the speed value to three digits
	         String strAmperageSpeedValue;
	         
	         // For example, 7 becomes "007" and 42 becomes "042". Values of 100 or more are sent
	         // unpadded.
	         if(value <= 9)
	            strAmperageSpeedValue = "00" + Integer.toString(value);
	         else if(value >= 10 && value <= 99) 
	        	strAmperageSpeedValue = "0" + Integer.toString(value);
	         else  
  	            strAmperageSpeedValue = Integer.toString(value);
  		  
	         // If another send is still in progress, this tick is skipped rather than queued. The
	         // flag is set before sending and cleared afterwards.
	         if (!(_sending)) {
	            _sending = true;
	            sendMessage("#0" + _amperage_updown + "M:" + strAmperageSpeedValue + "\r");
	            _sending = false;
	         } 	         	         
	       }
	   }

	private class ResetRegistrationColor_Timer extends CountDownTimer {
		private AlertDialog alert;
		/**
		 * Start this timer through startEx, not start(). onFinish uses the dialog stored here, and
		 * it stays null until startEx has run once.
		 */
		public void startEx(AlertDialog a) {
			alert = a;
			start();
		}
		public ResetRegistrationColor_Timer(long seconds, long interval) {
			super(seconds, interval);
		}
		@Override
		public void onFinish() {
			// When the timer expires, the dialog title goes back to white, undoing any colour set
			// while it ran.
			Spanned text = Html.fromHtml("<font color='#FFFFFF'>Registration</font>");
			alert.setTitle(text);
		}
		@Override
		public void onTick(long millisUntilFinished) {}
	}

	/**
	 * Sends one removal command per tick for each entry in _unknownTypePairings. It shows the
	 * toast once the list is used up or the timer runs out.
	 */
	private class DeleteUnknownTypePairings_Timer extends CountDownTimerEx {
		private int index;

		public DeleteUnknownTypePairings_Timer(long seconds, long interval) {
			super(seconds, interval);
			this.index = 0;
		}
		/**
		 * Resetting index means a restart begins again at the first entry instead of carrying on
		 * where the last run stopped.
		 */
		public void startEx() {
			this.index = 0;
			super.start();
		}
		@Override
		public void onFinish() {
			Toast.makeText(BluetoothChat.this, "Unknown Type Pairings Removed", Toast.LENGTH_LONG).show();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// send one removal command per tick until all are sent
			if(index < _unknownTypePairings.size()) {
				sendMessageEx("#0PX:" + _unknownTypePairings.get(index) + "\r");
				index++;	
			} else {
				// onFinish is called directly after cancel, so the toast appears as soon as the
				// list is done. With an empty list, this happens on the first tick.
				cancel();
	        	onFinish();
			}
		}
	}
	
	private class WaitForFirmwareVersion_Timer extends CountDownTimerEx {
	   public  WaitForFirmwareVersion_Timer(long seconds, long interval) {
		   super(seconds, interval);
	   }
	   @Override
	   public void onFinish() {
		   // This runs either when the version has arrived or when the timer expires, so it always
		   // runs, even if no version string ever came back.
		   readAndSetInstance(_currentConfigTableLoadIndex);
	   }
	   @Override
	   public void onTick(long millisUntilFinished) {		   
			// Load index 0 waits for the port version and index 1 for the starboard version. Any
			// other index never ends early.
			if((_currentConfigTableLoadIndex == 0 && _versionCodeReceivedPort.length() > 0) || 
			   (_currentConfigTableLoadIndex == 1 && _versionCodeReceivedStarboard.length() > 0)) {
				cancel();
				onFinish();
			}
		}	
	}

	/**
	 * Single-device counterpart of WaitForFirmwareVersion_Timer: waits for the firmware version,
	 * then takes the step that readAndSetInstance(1) takes for two devices (internet check, then
	 * authorization or enabled controls). callingOneUpdationOnly makes the authorization, latest
	 * version and update steps use the one device only.
	 */
	private class Updation_Timer extends CountDownTimerEx {
	   public  Updation_Timer(long seconds, long interval) {
		   super(seconds, interval);
	   }
	   @Override
	   public void onFinish() {
		   _versionTextViewList.get(0).setText("Firmware version: "+_versionCodeReceived);
		   if (Globals.ConfigurationTable0.get(0).getStatus() == ConfigurationTable.Status.Success) {   // a device without tables has no instance byte
			   _firstDeviceInstance = Globals.ConfigurationTable0.get(0).getCharHex(ConfigurationTable0.Labels.INST);
			   setFirstInstanceSpinner();
		   }
		   if (isNetworkAvailable(6)) {
			   DOWNLOADING_beta = false;
			   callingOneUpdationOnly = true;
			   _loadingSettingsText.setVisibility(View.GONE);
			   _fetchingAuthorizationText.setVisibility(View.VISIBLE);
			   _authorizationTask = new AuthorizationTask(Globals.webServiceTimeOut);
			   _authorizationTask.execute();
		   } else {
			   Toast.makeText(BluetoothChat.this, "Internet Connection is not available", Toast.LENGTH_LONG).show();
			   TestInstanceAndContinueEnable(true);
			   _blockBackButtonAndMenuFlag = false;
			   _loadingSettingsText.setVisibility(View.GONE);
			   _fetchingAuthorizationText.setVisibility(View.GONE);
			   _loadingProgressBar.setVisibility(View.GONE);
		   }
	   }
	   @Override
	   public void onTick(long millisUntilFinished) {
			if (_versionCodeReceived.length() > 0) {
				cancel();
				onFinish();
			}
		}
	}
	
	 private class SendDownCommand_DA_Timer extends CountDownTimer {
	   public  SendDownCommand_DA_Timer(long seconds, long interval) {
	         super(seconds, interval);
	      }
	      @Override
	      public void onFinish() {
	      }
	      @Override
	      public void onTick(long millisUntilFinished) {
	    	  String strCommand;
	    		
	    	  // Port is checked first, so it wins if both flags are set. Port goes to "#2",
	    	  // starboard to "#1", and neither to "#0". The speed is always 100.
	    	  if(PORT_SELECTED_FOR_TEST_BUTTON)
	    		 strCommand = "#2DM:100\r";
	    	  else if(STARBOARD_SELECTED_FOR_TEST_BUTTON)
	    		 strCommand = "#1DM:100\r";
	    	  else
	    		 strCommand = "#0DM:100\r";
	    	  
  	          if (!(_sending)) {
  	        	 _sending = true;
  	        	 sendMessage(strCommand);
  	        	 _sending = false;
  	          } 	         	         
	       }
	   }

	/**
	 * Sends the up command on every tick while the button is held. Holding longer than
	 * millisInFuture stops sending, since onFinish does nothing. Port takes precedence when both
	 * selections are set.
	 */
	private class SendUpCommand_DA_Timer extends CountDownTimer {
		   public  SendUpCommand_DA_Timer(long seconds, long interval) {
		         super(seconds, interval);
		      }
		      @Override
		      public void onFinish() {
		      }
		      @Override
		      public void onTick(long millisUntilFinished) {
		    	  String strCommand;
		    		
		    	  // Same target rule as the down command: port "#2" first, then starboard "#1",
		    	  // otherwise "#0".
		    	  if(PORT_SELECTED_FOR_TEST_BUTTON)
		    		 strCommand = "#2UM:100\r";
		    	  else if(STARBOARD_SELECTED_FOR_TEST_BUTTON)
		    		 strCommand = "#1UM:100\r";
		    	  else
		    		 strCommand = "#0UM:100\r";
		    	  
	  	          if (!(_sending)) {
	  	        	 _sending = true;
	  	        	 sendMessage(strCommand);
	  	        	 _sending = false;
	  	          } 	         	         
		       }
		   }

	/**
	 * The RSSI test flag is raised on the second tick and cleared when the timer finishes. After
	 * that, table loading starts.
	 */
	private class TestForRSSISupport_Timer extends CountDownTimerEx {

		   private int passCounter;
		   
		   public  TestForRSSISupport_Timer(long seconds, long interval) {
			   super(seconds, interval);
			   passCounter = 0;
		   }

		   @Override
		   public void onFinish() {
			   // Resetting the counter here lets a later start() count from zero again.
			   passCounter = 0;
			   Globals.RSSIEnabledTestFlag = false;
			   // Table loading is chained to the end of this test, so it only begins after the
			   // RSSI test window has closed.
			   _loadTablesTimer.start();
		   }
		   
		   @Override
		   public void onTick(long millisUntilFinished) {
				passCounter++;
    			// The flag and the streaming-off request happen on the second tick only. Later
    			// ticks just keep counting.
    			if(passCounter == 2) {
        			Globals.RSSIEnabledTestFlag = true;
        			turnOffRSSIStreaming();
    			}
		   }	
	}

    private RelativeLayout _performAmperageTestForm;
    private TextView _textViewAmperageTestStatus;
    private TextView _textViewListeningStatus;
    private ImageView _imageViewMicrophone;
    private LinearLayout _mainUI;
    private volatile String _streamDataAnnotation;
    private final Handler _UIThreadHandler = new Handler();
    /**
     * Stream type 5 is AudioManager.STREAM_NOTIFICATION, at volume 100, the maximum.
     * Created when the Activity object is constructed, not in onCreate. 100 is the top of
     * ToneGenerator's 0 to 100 volume range.
     */
    private final ToneGenerator _toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100 );
    private boolean SuperUser_1stime = false;
    private boolean Skip20secpOverwrite = false;
    private int _checkSelectedCount = 0; // number of selected check boxes.
    private boolean isSUPER_USER_ENABLED = false;
	// Member object for the chat services
	//Bluetooth Comm		
	/**
	 * A connected thread is null when its link is down. The streaming methods check each one
	 * before writing.
	 */
	private BluetoothChatService mChatService = null;

    public void insertDataAnnotation(String message) {
        // Volatile because it is written here and may be read from another thread.
        _streamDataAnnotation = "Anno:" + message;
    }

    public void resetTestStatus(String message) {
        // Replaces the whole status text. appendToTestStatus adds to it with the same "\n> "
        // prefix.
        _textViewAmperageTestStatus.setText("\n> " + message);
    }

    public void testRunStarted() {
        _amperageStartButton.performClick();
    }

    public void testRunAborted() {
        _amperageStopButton.performClick();
    }

    /**
     * Re-enables start and exit, hides the form and stops streaming before asking whether to send
     * the results.
     */
    public void testRunCompleted() {


        Log.i("BluetoothChat", "Test Run Completed 1");

        _buttonAmperageTestAbort.setEnabled(false);

        _buttonAmperageTestStart.setEnabled(true);
        _buttonAmperageTestExit.setEnabled(true);
        _performAmperageTestForm.setVisibility(View.GONE);
        _amperageStopButton.performClick();

        Log.i("BluetoothChat", "Test Run Completed 2");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Test Run");
        builder.setIcon(R.drawable.c_monster_icon_40x40);
        builder.setMessage("Send test results now?");

        Log.i("BluetoothChat", "Test Run Completed 3");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Yes reuses the send button's own click handler.
                _amperageSendButton.performClick();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Log.i("BluetoothChat", "Test Run Completed 99");
        builder.show();
        Log.i("BluetoothChat", "Test Run Completed 100");
    }

    /**
     * Set only for the span of a single write call and cleared right after. Any send path that
     * finds it set skips its whole block, so nothing is queued or retried.
     * Marks a write in progress; table read requests are not started while it is set.
     */
    private volatile boolean              	_sending 				= false;
    //Application Stop/Pause indicator
    private boolean _appHasPausedOrStopped;
	/**
	 * 0 selects the first (port or single) device's configuration entry, 1 the second (starboard)
	 * one; other values match neither switch.
	 */
    private int _currentConfigTableLoadIndex;
    private Object _deviceNotConnectedLockObj = new Object();
    private volatile boolean _deviceNotConnectedRegistered;
    private ReconnectApp_Timer _reconnectAppTimer;
    private FinishApp_Timer _finishAppTimer;
    private Vibrator _vibrator;

    /**
     * Only cmdId 0–3 send anything, and 0 and 3 send the same read. Each step blocks the calling
     * thread for 500 ms so the device can answer before the next command.
     */
    private void jlm_partnumber_test(int cmdId) {
        if (cmdId == 0) {

            Log.i("BluetoothChat", "************************1 READ SERIALIZATION TABLE ******************************************");
            CM2_OP_TABLE_READ_REQUEST_0x35(4);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (cmdId == 1) {

            Log.i("BluetoothChat", "************************2 WRITE SERIALIZATION TABLE *****************************************");
            CM2_OP_TABLE_DATA_WRITE_0x36(4);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (cmdId == 2) {

            Log.i("BluetoothChat", "************************3 CLEAR SERIALIZATION TABLE******************************************");
            CM2_OP_TABLE_DATA_WRITE_0x36(0);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (cmdId == 3) {

            Log.i("BluetoothChat", "************************4 READ SERIALIZATION TABLE *********************************");
            CM2_OP_TABLE_READ_REQUEST_0x35(4);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.i("BluetoothChat", "******************************************************************");
    }


    // CM2 frame: header, 11 x 0xFF, payload length, opcode 0x35, table index, trailer
    private void CM2_OP_TABLE_READ_REQUEST_0x35(int tableIndex) {


        // Byte 2 holds the total frame length (22). Byte 15 counts the bytes from 16 up to the two
        // trailer bytes: 16–19 makes 4.
        byte[] msgReadTableIndex = new byte[22];

        msgReadTableIndex[0] = 35;
        msgReadTableIndex[1] = -127;
        msgReadTableIndex[2] = 22;
        msgReadTableIndex[3] = 1;

        msgReadTableIndex[4] = -1;
        msgReadTableIndex[5] = -1;
        msgReadTableIndex[6] = -1;
        msgReadTableIndex[7] = -1;
        msgReadTableIndex[8] = -1;
        msgReadTableIndex[9] = -1;
        msgReadTableIndex[10] = -1;
        msgReadTableIndex[11] = -1;
        msgReadTableIndex[12] = -1;
        msgReadTableIndex[13] = -1;
        msgReadTableIndex[14] = -1;
        msgReadTableIndex[15] = 4;

        msgReadTableIndex[16] = 53;
        // The cast keeps only the low 8 bits, so 260 would be sent as 4.
        msgReadTableIndex[17] = (byte) tableIndex;
        msgReadTableIndex[18] = 0;

        msgReadTableIndex[19] = -1;
        msgReadTableIndex[20] = -35;
        msgReadTableIndex[21] = 24;

        mChatService.write(msgReadTableIndex, BT_SOCKET_DEVICE.NORMAL);
    }

    private void CM2_OP_TABLE_READ_REQUEST_0x05() {

        Log.i("BluetoothChat", "Write CM2 Command to DISCOVERY DEVICE INFO Table0x05: ");


        byte[] msgReadTableIndex = new byte[22];

        msgReadTableIndex[0] = 35;
        msgReadTableIndex[1] = -127;
        msgReadTableIndex[2] = 22;
        msgReadTableIndex[3] = 1;

        msgReadTableIndex[4] = -1;
        msgReadTableIndex[5] = -1;
        msgReadTableIndex[6] = -1;
        msgReadTableIndex[7] = -1;
        msgReadTableIndex[8] = -1;
        msgReadTableIndex[9] = -1;
        msgReadTableIndex[10] = -1;
        msgReadTableIndex[11] = -1;
        msgReadTableIndex[12] = -1;
        msgReadTableIndex[13] = -1;
        msgReadTableIndex[14] = -1;
        msgReadTableIndex[15] = 4;

        msgReadTableIndex[16] = 53;
        // Same frame as the 0x35 read request, with the table index fixed at 5.
        msgReadTableIndex[17] = 5;
        msgReadTableIndex[18] = 0;

        msgReadTableIndex[19] = -1;
        msgReadTableIndex[20] = -35;
        msgReadTableIndex[21] = 24;

        mChatService.write(msgReadTableIndex, BT_SOCKET_DEVICE.NORMAL);
    }


    // Writes (or, for tableIndex 0, clears) the 17-byte serialization field
    private void CM2_OP_TABLE_DATA_WRITE_0x36(int tableIndex) {

        Log.i("BluetoothChat", "Write CM2 Command to table_data_0x36: " + tableIndex);

        // 13 bytes fill positions 20–32. The 4 bytes after them fill 33–36, which makes up the
        // 17-byte field.
        byte[] ascii_data1 = {74, 76, 77, 45, 48, 49, 50, 49, 45, 84, 82, 77, 45};


        // tableIndex is only tested for zero. Any non-zero value sends the same frame, since byte
        // 18 is fixed.
        if (tableIndex != 0) {
            // 39 = 16 header bytes + 21 counted bytes (16–36) + 2 trailer bytes. Byte 2 and byte
            // 15 must change together with the field size.
            byte[] msgReadTableIndex = new byte[39];

            msgReadTableIndex[0] = 35;
            msgReadTableIndex[1] = -127;
            msgReadTableIndex[2] = 39;
            msgReadTableIndex[3] = 1;

            msgReadTableIndex[4] = -1;
            msgReadTableIndex[5] = -1;
            msgReadTableIndex[6] = -1;
            msgReadTableIndex[7] = -1;
            msgReadTableIndex[8] = -1;
            msgReadTableIndex[9] = -1;
            msgReadTableIndex[10] = -1;
            msgReadTableIndex[11] = -1;
            msgReadTableIndex[12] = -1;
            msgReadTableIndex[13] = -1;
            msgReadTableIndex[14] = -1;
            msgReadTableIndex[15] = 21;

            msgReadTableIndex[16] = 54;
            msgReadTableIndex[17] = 77;
            msgReadTableIndex[18] = 4;
            msgReadTableIndex[19] = 7;

            // tempIndex ends at exactly 39. Lengthening ascii_data1 without resizing the array
            // throws ArrayIndexOutOfBoundsException.
            int tempIndex = 20;
            for (int i = 0; i < ascii_data1.length; i++) {
                msgReadTableIndex[tempIndex++] = ascii_data1[i];
            }


            msgReadTableIndex[tempIndex++] = 65;
            msgReadTableIndex[tempIndex++] = 66;
            msgReadTableIndex[tempIndex++] = 67;
            msgReadTableIndex[tempIndex++] = 68;

            msgReadTableIndex[tempIndex++] = -35;
            msgReadTableIndex[tempIndex++] = 24;

            mChatService.write(msgReadTableIndex, BT_SOCKET_DEVICE.NORMAL);
        } else {
            byte[] msgReadTableIndex = new byte[39];

            msgReadTableIndex[0] = 35;
            msgReadTableIndex[1] = -127;
            msgReadTableIndex[2] = 39;
            msgReadTableIndex[3] = 1;

            msgReadTableIndex[4] = -1;
            msgReadTableIndex[5] = -1;
            msgReadTableIndex[6] = -1;
            msgReadTableIndex[7] = -1;
            msgReadTableIndex[8] = -1;
            msgReadTableIndex[9] = -1;
            msgReadTableIndex[10] = -1;
            msgReadTableIndex[11] = -1;
            msgReadTableIndex[12] = -1;
            msgReadTableIndex[13] = -1;
            msgReadTableIndex[14] = -1;
            msgReadTableIndex[15] = 21;

            msgReadTableIndex[16] = 54;
            msgReadTableIndex[17] = 77;
            msgReadTableIndex[18] = 4;
            msgReadTableIndex[19] = 7;

            int tempIndex = 20;

            // The loop is bounded by ascii_data1.length so the clear frame zeroes exactly the same
            // positions the write frame fills.
            for (int i = 0; i < ascii_data1.length; i++) {
                msgReadTableIndex[tempIndex++] = 0;
            }

            msgReadTableIndex[tempIndex++] = 0;
            msgReadTableIndex[tempIndex++] = 0;
            msgReadTableIndex[tempIndex++] = 0;
            msgReadTableIndex[tempIndex++] = 0;

            msgReadTableIndex[tempIndex++] = -35;
            msgReadTableIndex[tempIndex++] = 24;

            mChatService.write(msgReadTableIndex, BT_SOCKET_DEVICE.NORMAL);
        }
    }

    private void sendWakeUp() {
        // Once starboard is connected the wake-up goes to starboard and marks the second wake-up.
        // Before that it goes to port, or to the single connection if there is no port, and marks
        // the first.
        if (mChatService.starboardConnectionDone) {
            // Skipped without retry while another send holds the flag.
            if (!_sending) {
                if (mChatService.mConnectedThreadStarboard != null) {
                    _wakeupSecond = true;
                    _sending = true;
                    mChatService.mConnectedThreadStarboard.write(_messageWakeupBytes);
                    _sending = false;
                }
            }
        } else {
            if (!_sending) {
                if (mChatService.mConnectedThreadPort != null) {
                    _wakeupFirst = true;
                    _sending = true;
                    mChatService.mConnectedThreadPort.write(_messageWakeupBytes);
                    _sending = false;
                } else {
                    if (mChatService.mConnectedThread != null) {
                        _wakeupFirst = true;
                        _sending = true;
                        mChatService.mConnectedThread.write(_messageWakeupBytes);
                        _sending = false;
                    }
                }
            }
        }
    }



    public void setListeningStatus(String message) {
        _textViewListeningStatus.setText(message);
    }


    public void setListeningIndicator(boolean isListening) {
        Log.i("BluetoothChat", "WE GOT HERE " + isListening);
        try {

            if (isListening) {
                // 255 is fully opaque. 159 dims the icon to about 62% (159/255).
                _imageViewMicrophone.setAlpha(255);
            } else {
                _imageViewMicrophone.setAlpha(159);
            }
        } catch (Exception err) {
            String printData;
            printData = "EXCEPTION 123:\r\n" + err.toString();
            Log.e("BluetoothChat", printData);
        }
    }

    public void deviceNotConnectedEvent(boolean force, final String message, final boolean onlyIfConnected) {
        // Once the flag is set, only a forced call gets past this point, so a burst of
        // connection-lost events produces a single dialog.
        if (_deviceNotConnectedRegistered && !force) {
            return;
        }

        // Suppression is checked before the flag is set, so a suppressed event leaves the flag
        // clear and a later event can still raise the dialog.
        if (Globals.supressConnectionLostMessage) {
            return;
        }

        // The dialog appears only after a single connection, or both port and starboard
        // connections, have completed. Otherwise nothing is shown and the flag stays clear, so a
        // write before any connection, such as the super-user check's at each resume, does not
        // keep a later connection-lost dialog away.
        if (mChatService.singleConnectionDone ||
                (mChatService.portConnectionDone && mChatService.starboardConnectionDone)) {
            _deviceNotConnectedRegistered = true;
            synchronized (_deviceNotConnectedLockObj) {
                _UIThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable runs later on the UI thread, so the pause state is checked
                        // there and not at posting time.
                        if (!_appHasPausedOrStopped) {
                            // onlyIfConnected and suppression only hold back the toast. The tone,
                            // vibration and dialog still follow.
                            if (!Globals.supressConnectionLostMessage && !onlyIfConnected) {
                                Toast.makeText(BluetoothChat.this, "You are not connected to a device\n\n" + message, Toast.LENGTH_SHORT).show();
                            }

                            _toneGenerator.startTone(93, 250);
                            _vibrator.vibrate(100);

                            // A non-cancelable dialog forces a choice between reconnecting and
                            // closing.
                            AlertDialog alert = new AlertDialog.Builder(BluetoothChat.this)
                                    .setTitle("Device Connection Lost")
                                    .setIcon(R.drawable.c_monster_icon_40x40)
                                    .setMessage("Bluetooth connectivity has been lost.  Do you want to try reconnecting now?")
                                    .setCancelable(false)
                                    .setPositiveButton("Attempt Reconnect", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The main UI is hidden before either timer starts, so
                                            // the user cannot act on a lost connection in the
                                            // meantime.
                                            _mainUI.setVisibility(View.GONE);
                                            _reconnectAppTimer.start();
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("Close Application", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            _mainUI.setVisibility(View.GONE);
                                            _finishAppTimer.start();
                                            dialog.dismiss();
                                        }
                                    }).create();
                            alert.show();
                        }
                    }
                });
            }
        }
    }

	/**
	 * Records the last command sent, not any state reported back by the device.
	 */
	public enum AmperageStreamingState { OFF, ON };

                                           	// Current amperage streaming state
    private AmperageStreamingState _amperageStreamingState = AmperageStreamingState.OFF;

    public AmperageStreamingState getAmperageStreamingState() {
        return _amperageStreamingState;
    }

    public void appendToTestStatus(String message) {
        _textViewAmperageTestStatus.setText(_textViewAmperageTestStatus.getText() + "\n> " + message);
    }

    public void runAdvancedPairingProcess() {

        Log.i(TAG2, "=================================================0");
        Log.i(TAG2, "ENTERING runAdvancedPairingProcess");
        Log.i(TAG2, "=================================================0");

        // With two devices selected, both sockets must be open. If either is missing, pairing is
        // skipped and the version timer starts at once.
        if (_checkSelectedCount == 2) {
            if (mChatService.mConnectedThreadStarboard == null || mChatService.mConnectedThreadPort == null) {
                Log.i("ADVP", "SKIPPING ADVANCED PAIRING");
                _stopAmpStreamGetVersionTimer.start();
                return;
            }
        }

        Log.i(TAG2, "******************************************0");
        Log.i(TAG2, "openOrCreateDatabase");

        SQLiteDatabase db = openOrCreateDatabase("powerpole_device_list.db", Context.MODE_PRIVATE, null);


        Log.i(TAG2, "Database.insureDBStructure");

        Database.insureDBStructure(db);


        Log.i(TAG2, "getAdvancedPairingDevice. with _currentConfigTableLoadIndex=" + _currentConfigTableLoadIndex);
        // May be null. A null record skips the 20-second pairing prompt below.
        Globals.AdvancedPairingDevice apd = Globals.getAdvancedPairingDevice(_currentConfigTableLoadIndex);

        Log.i(TAG2, "***** LISTING RECORDS IN db WHITELIST ****");
        Database.ListAllRecordsInWhiteList(db);
        Log.i(TAG2, "******************************************");


        if (apd == null) {
            Log.i(TAG2, "\tapd = NULL");
        } else {
            Log.i(TAG2, "\tapd = NOT NULL");
            Log.i(TAG2, "\n\tapd.index=" + apd.index);
            Log.i(TAG2, "\n\tapd.address=" + apd.address);
            Log.i(TAG2, "\n\tapd.inWhiteList=" + apd.inWhiteList);
            Log.i(TAG2, "\n\tapd.advancedSupported=" + apd.advancedSupported);
        }

        if (isNetworkAvailable()) {
            Log.i(TAG2, "\tInternet Network available.");
        } else {
            Log.i(TAG2, "\tInternet Network not available.");
        }


        if (isSUPER_USER_ENABLED == false) {
            Log.i(TAG2, "\tSUPER USER = FALSE");
        } else {
            Log.i(TAG2, "\tSUPER USER = TRUE");
        }


        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // Defaults to false when the preference has never been stored.
        boolean userOneTimeEnableOverride = settings.getBoolean("Skip20secConnect", false);

        if (userOneTimeEnableOverride) {
            Log.i(TAG2, "\tSUPER USER OVERWRITE IS ENABLED");
            Skip20secpOverwrite = true;
        } else {
            Log.i(TAG2, "\tSUPER USER OVERWRITE IS DISSABLED");
            Skip20secpOverwrite = false;
        }

        Log.i(TAG2, "\tSUPER USER 1st Time=" + SuperUser_1stime);
        Log.i(TAG2, "******************************************1");


        // Super users, or users with the stored override, skip pairing. The congratulation dialog
        // is shown until OK is pressed once, because the flag is set only in the OK handler.
        if ((isSUPER_USER_ENABLED == true) || (Skip20secpOverwrite == true)) {
            Log.i(TAG2, "GOT HERE - SUPER CONGRATULATIONS 00");
            Log.i(TAG2, "(isSUPER_USER_ENABLED==true) || (Skip20secpOverwrite==true)");
            _programmingButtonPressed = false;
            if (SuperUser_1stime == false) {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(BluetoothChat.this);
                builder.setTitle("Congratulations Super User!");
                builder.setIcon(R.drawable.c_monster_icon_40x40);
                builder.setMessage("You are now connected and ready to use your product.");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SuperUser_1stime = true;
                        Log.i(TAG2, "GOT HERE - SUPER CONGRATULATIONS - CLICKED BUTTON");

                        for (Globals.AdvancedPairingDevice device : Globals.AdvancedPairingDevices) {
                            // Whitelists every device in the list, not only the one at the current
                            // load index.
                            Database.putAddressIntoWhiteList(db, device.address);
                        }

                        dialog.dismiss();

                        _stopAmpStreamGetVersionTimer.start();
                    }
                });
                // Not cancelable, so OK, which whitelists the devices and starts the timer, is the
                // only way out.
                builder.setCancelable(false);

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }

        // The pairing prompt is reached only with a device record and with neither super user nor
        // override in effect.
        if (apd == null || isSUPER_USER_ENABLED == true || Skip20secpOverwrite == true) {
            Log.i(TAG2, "SKIKPED 20 SEC CONNECTION");

        } else {
            Log.i(TAG2, "GOT HERE 2 :\nSUPER_USER_ENABLED=false\nSkip20secpOverwrite=false");

            // Prompts only for a device that supports advanced pairing and is not yet whitelisted.
            // Any other device is whitelisted directly.
            if (!apd.inWhiteList && apd.advancedSupported) {
                Log.i(TAG2, "GOT HERE 3");
                Log.i(TAG2, "Device is NOT in the WhiteList.  Asking user to PAIR by presing button on the actual device");

                AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothChat.this);
                builder.setTitle("Device Pairing - Almost done!");
                builder.setIcon(R.drawable.c_monster_icon_40x40);
                builder.setMessage(
                        "After pressing the Start! button below, the product" + (_checkSelectedCount > 1 ? "s " : " ") +
                                "you are connecting to will start flasing a red LED.  " +
                                "Briefly press the Program button on the product then come back here.  " +
                                "You will have 20 seconds to do so.");
                Log.i(TAG2, "GOT HERE 4");
                builder.setPositiveButton("Start!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.i(TAG2, "GOT HERE 5");
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.i(TAG2, "GOT HERE 6");
                        dialog.dismiss();
                        RestartApp();
                    }
                });

                Log.i(TAG2, "GOT HERE 7");
                builder.setCancelable(false);

                final AlertDialog dialog = builder.create();
                dialog.show();

                // getButton returns the buttons only after show(), so this must follow
                // dialog.show().
                final Button buttonPos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                final Button buttonNeg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                Log.i(TAG2, "GOT HERE 8");
                // Replaces the default listener so the dialog stays open while waiting for the button press
                buttonPos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG2, "GOT HERE 9");
                        // Both buttons are hidden so the pairing command cannot be sent twice and
                        // the wait cannot be cancelled midway.
                        buttonPos.setVisibility(View.INVISIBLE);
                        buttonNeg.setVisibility(View.INVISIBLE);
                        // The pairing command goes out before the 20-second wait begins.
                        sendCommandToActivatePairingIdentifier();
                        startWasProgrammingButtonWasPressedProcess(dialog);
                    }
                });

            } else {
                Log.i(TAG2, "GOT HERE 10: ");
                Log.i(TAG2, "Device is ALREADY IN THE WHITELIST - Pairing was Skipped");
                Database.putAddressIntoWhiteList(db, apd.address);
                _stopAmpStreamGetVersionTimer.start();
            }
        }


        // Started here only when no dialog above starts it from its OK button.
        if ((isSUPER_USER_ENABLED == true || Skip20secpOverwrite == true) ? SuperUser_1stime : apd == null) {
            _stopAmpStreamGetVersionTimer.start();
        }


        Log.i(TAG2, "=================================================0");
        Log.i(TAG2, "EXITING runAdvancedPairingProcess");
        Log.i(TAG2, "=================================================0");
    }

    /**
     * The string is ASCII only, so the platform default charset gives the same bytes.
     */
    final private byte[] _activatePairingIdentifierBytes = "#0PB\r".getBytes();


    /**
     * Opened here so the OK handler can whitelist the devices once the wait succeeds.
     */
    private void startWasProgrammingButtonWasPressedProcess(final AlertDialog callingDialog) {

        final SQLiteDatabase db = openOrCreateDatabase("powerpole_device_list.db", Context.MODE_PRIVATE, null);
        Database.insureDBStructure(db);

        Thread timer1 = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polling starts before the wait loop and is stopped after it, whichever way the
                // loop ends.
                pollForProgrammingButtonPress(true);

                // Wait up to 20 seconds for the product's Program button to be pressed
                for (int x = 0; x < 20; x++) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {

                    }
                    if (_programmingButtonPressed) {
                        break;
                    }
                }

                // Polling stops before the result dialog, so no more poll commands go out while
                // the user reads it.
                pollForProgrammingButtonPress(false);
                // Dialogs have to be built on the UI thread. This worker thread only waits.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (_programmingButtonPressed) {
                            Log.i("TAG1a", "GOT HERE - CONGRATULATIONS");
                            // Cleared so the next pairing run starts from false.
                            _programmingButtonPressed = false;
                            AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothChat.this);
                            builder.setTitle("Congratulations!");
                            builder.setIcon(R.drawable.c_monster_icon_40x40);
                            builder.setMessage("You are now connected and will be ready to use your product after the product completes a restart.");

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    for (Globals.AdvancedPairingDevice device : Globals.AdvancedPairingDevices) {
                                        Database.putAddressIntoWhiteList(db, device.address);
                                    }

                                    dialog.dismiss();
                                    // Dismisses both this dialog and the pairing dialog, which was
                                    // kept open by its replaced Start! listener.
                                    callingDialog.dismiss();
                                    _stopAmpStreamGetVersionTimer.start();
                                }
                            });
                            builder.setCancelable(false);
                            AlertDialog dialog = builder.create();
                            dialog.show();

                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothChat.this);
                            builder.setTitle("Connection Timed Out");
                            builder.setIcon(R.drawable.c_monster_icon_40x40);
                            builder.setMessage(
                                    "The connection attempt timed out!  You must press the Program button on the product" +
                                            (_checkSelectedCount > 1 ? "s " : " ") + "within 20 seconds of " +
                                            "pressing the Start! key.  Press the Retry button if you'd like to try again.");

                            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    callingDialog.dismiss();
                                    // Retry reruns the whole process, so preferences, the device
                                    // record and the whitelist are all read again.
                                    runAdvancedPairingProcess();
                                }
                            });

                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    RestartApp();
                                }
                            });
                            builder.setCancelable(false);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    }
                });
            }
        });
        timer1.start();
    }

    // Starts or stops a background thread that queries the device every 500 ms
    private void pollForProgrammingButtonPress(Boolean flag) {
        if (flag) {
            // Only one poller runs at a time, so a repeated start is ignored.
            if (Globals.PollingForProgrammingButtonPress) {
                return;
            }

            Globals.PollingForProgrammingButtonPress = true;

            Thread timer2 = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag ends the loop, but a thread in mid-sleep still sends one
                    // more command before it checks the flag.
                    while (Globals.PollingForProgrammingButtonPress) {

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                        }
                        // Sent every 500 ms for as long as polling is on.
                        sendMessageEx("#0CM\r", true);
                    }
                }
            });
            timer2.start();
        } else {
            Globals.PollingForProgrammingButtonPress = false;
        }
    }

    private void sendCommandToActivatePairingIdentifier() {
        // If another send is in progress the whole broadcast is skipped. Otherwise every open
        // socket gets the command, each after its keep-alive timer is cancelled.
        if (!_sending) {
            if (mChatService.mConnectedThreadStarboard != null) {
                mChatService.BluetoothKeepAliveTimerCancel(BT_SOCKET_DEVICE.STARBOARD);
                _sending = true;
                mChatService.mConnectedThreadStarboard.write(_activatePairingIdentifierBytes);
                _sending = false;
            }
            if (mChatService.mConnectedThreadPort != null) {
                mChatService.BluetoothKeepAliveTimerCancel(BT_SOCKET_DEVICE.PORT);
                _sending = true;
                mChatService.mConnectedThreadPort.write(_activatePairingIdentifierBytes);
                _sending = false;
            }
            if (mChatService.mConnectedThread != null) {
                mChatService.BluetoothKeepAliveTimerCancel(BT_SOCKET_DEVICE.SINGLE);
                _sending = true;
                mChatService.mConnectedThread.write(_activatePairingIdentifierBytes);
                _sending = false;
            }
        }
    }
	// UI Elements
	/**
	 * In FTPTask this flag picks the port or single update path and ignores the version flags.
	 */
    private boolean callingOneUpdationOnly=false;

	// Layout Views
    /**
     * The loading text hides once both instances are read. The fetching text shows only when an
     * authorization task is started.
     */
    private TextView
            _loadingSettingsText,
            _fetchingAuthorizationText;

    /**
     * Hidden here only on the no-internet path.
     */
    private ProgressBar _loadingProgressBar;


	// AuthorizationTask
	private AuthorizationTask _authorizationTask = null;

	/**
	 * Reset to false before each authorization task.
	 */
	private boolean DOWNLOADING_beta = false;
	
	// List of spinners holding the anchor instance assignments.
	/**
	 * Index 0 is the first device's row and index 1 the second's. Each list needs two entries
	 * before readAndSetInstance(1) runs.
	 */
	private final List<Spinner> spinnerlist = new ArrayList<Spinner>();
	private final List<Button> buttonlist_up_DA = new ArrayList<Button>();
	private final List<Button> buttonlist_down_DA = new ArrayList<Button>();
	
	/**
	 * Holds "PORT" or "STARBOARD" per row. It is updated both from the read instance and from
	 * spinner changes.
     * Index 0 is used for the port series and index 1 for the starboard series in the amperage
     * graphs.
	 */
	private final String[] _deviceList_Instance = new String[2];
	private String _firstDeviceInstance="";
	private String _secondDeviceInstance="";

	// Constants for communication handling
	
	// Turn off RSSI streaming command
	private final byte[] _turnOffRSSIStreamingMessageBytes = "#0RF\r".getBytes();

	// Turn off amperage streaming command
	private final byte[] _turnOffAmperageStreamingMessageBytes = "#0SF\r".getBytes();

	// Turn on amperage streaming command
	private final byte[] _turnOnAmperageStreamingMessageBytes = "#0SN\r".getBytes();
	/**
	 * Suffix 1 fills row 0 and suffix 2 fills row 1, as do the lot and model fields below.
	 */
	private String _deviceSerialNumber1;
	private String _deviceSerialNumber2;

    /**
     * Port values show in row 0 and Starboard values in row 1.
     */
    private String _versionCodeReceivedPort;
    private String _versionCodeReceivedStarboard;
	private String _versionBootLoaderCodeReceivedPort;
	private String _versionBootLoaderCodeReceivedStarboard;
    /**
     * Index 0 is the first device's row.
   * Index 0 is paired with serial/model 1 and index 1 with serial/model 2 in the lookups.
     */
    private final List<TextView> _versionTextViewList = new ArrayList<TextView>();
	private final List<TextView> _versionBootLoaderTextViewList = new ArrayList<TextView>();
    private final List<TextView> _serialNumberTextViewList = new ArrayList<TextView>();
	private final List<TextView> _lotNumberTextViewList = new ArrayList<TextView>();
	private final List<TextView> _modelTextViewList = new ArrayList<TextView>();

	// Click UP or DOWN on Calibration Page
    /**
     * Set by the up and down touch handlers. At most one of the two is true at a time.
     */
    private boolean STARBOARD_SELECTED_FOR_TEST_BUTTON;
    private boolean PORT_SELECTED_FOR_TEST_BUTTON;

	//Screen initialization for UI
    /**
     * Cleared when no internet connection is found.
     */
    private boolean _blockBackButtonAndMenuFlag = false;



	//========================================================================
	// Implementation
	//========================================================================

	//===========================================================
	/// turnOffRSSIStreaming
	// <summary>
	///		Turn RSSI streaming off
	/// </summary>
	//===========================================================

	private void turnOffRSSIStreaming()
	{
		// If a write is in progress, the whole call is dropped. The streaming state is not updated
		// either, so it still shows the previous value.
		if (!_sending){
			// The state changes before any link is checked, so it becomes OFF even when no link is
			// connected.
			_amperageStreamingState = AmperageStreamingState.OFF;

			if (mChatService.mConnectedThreadStarboard != null) {
				// Start keep alive on starboard
				mChatService.BluetoothKeepAliveTimerStart(BluetoothChatService.BT_SOCKET_DEVICE.STARBOARD);
                // Send command to turn off RSSI streaming
                _sending = true;
                mChatService.mConnectedThreadStarboard.write(_turnOffRSSIStreamingMessageBytes);
                _sending = false;
			}
            if (mChatService.mConnectedThreadPort != null) {
				// Start keep alive on port
				mChatService.BluetoothKeepAliveTimerStart(BluetoothChatService.BT_SOCKET_DEVICE.PORT);
                // Send command to turn off RSSI streaming
                _sending = true;
                mChatService.mConnectedThreadPort.write(_turnOffRSSIStreamingMessageBytes);
                _sending = false;
			}
            // Single
            if (mChatService.mConnectedThread != null) {
				// Start keep alive on single
				mChatService.BluetoothKeepAliveTimerStart(BluetoothChatService.BT_SOCKET_DEVICE.SINGLE);

                // Send command to turn off RSSI streaming
                _sending = true;
                mChatService.mConnectedThread.write(_turnOffRSSIStreamingMessageBytes);
                _sending = false;
			}
		}
	}
	//===========================================================
	/// turnOffAmperageStreaming
	// <summary>
	///		Turn amperage updates off
	/// </summary>
	//===========================================================

	private void turnOffAmperageStreaming()
	{
		if (!_sending){
			_amperageStreamingState = AmperageStreamingState.OFF;

			if (mChatService.mConnectedThreadStarboard != null) {
				// Start keep alive on starboard
				mChatService.BluetoothKeepAliveTimerStart(BluetoothChatService.BT_SOCKET_DEVICE.STARBOARD);
                // Send command to turn off amperage streaming
                _sending = true;
                mChatService.mConnectedThreadStarboard.write(_turnOffAmperageStreamingMessageBytes);
                _sending = false;
			}
            if (mChatService.mConnectedThreadPort != null) {
				// Start keep alive on port
				mChatService.BluetoothKeepAliveTimerStart(BluetoothChatService.BT_SOCKET_DEVICE.PORT);
                // Send command to turn off amperage streaming
                _sending = true;
                mChatService.mConnectedThreadPort.write(_turnOffAmperageStreamingMessageBytes);
                _sending = false;
			}
            // Single
            if (mChatService.mConnectedThread != null) {
				// Start keep alive on single
				mChatService.BluetoothKeepAliveTimerStart(BluetoothChatService.BT_SOCKET_DEVICE.SINGLE);

                // Send command to turn off amperage streaming
                _sending = true;
                mChatService.mConnectedThread.write(_turnOffAmperageStreamingMessageBytes);
                _sending = false;
			}
		}
	}
	

	//===========================================================
	/// turnOnAmperageStreaming
	// <summary>
	///		Turn amperage updates on
	/// </summary>
	//===========================================================
	private void turnOnAmperageStreaming()
	{
		if (!_sending){
			_amperageStreamingState = AmperageStreamingState.ON;

			// Streaming on cancels the keep-alive on each connected link. The two turn-off methods
			// start it again, so keep-alive runs only while streaming is off.
			if (mChatService.mConnectedThreadStarboard != null) {
				// Cancel keep alive on starboard
				mChatService.BluetoothKeepAliveTimerCancel(BluetoothChatService.BT_SOCKET_DEVICE.STARBOARD);
                // Send command to turn on amperage streaming
                _sending = true;
                mChatService.mConnectedThreadStarboard.write(_turnOnAmperageStreamingMessageBytes);
                _sending = false;
			}
            if (mChatService.mConnectedThreadPort != null) {
				// Cancel keep alive on port
				mChatService.BluetoothKeepAliveTimerCancel(BluetoothChatService.BT_SOCKET_DEVICE.PORT);
                // Send command to turn on amperage streaming
                _sending = true;
                mChatService.mConnectedThreadPort.write(_turnOnAmperageStreamingMessageBytes);
                _sending = false;
			}
            // Single
            if (mChatService.mConnectedThread != null) {
				// Cancel keep alive on single
				mChatService.BluetoothKeepAliveTimerCancel(BluetoothChatService.BT_SOCKET_DEVICE.SINGLE);

                // Send command to turn on amperage streaming
                _sending = true;
                mChatService.mConnectedThread.write(_turnOnAmperageStreamingMessageBytes);
                _sending = false;
			}
		}
	}

	/**
	 * Sets spinner 0 from the first device's instance byte and writes each new selection to that
	 * device as its instance: on the one link of a single device, or on the port link.
	 */
	private void setFirstInstanceSpinner() {
				if (_firstDeviceInstance.equals("32")) {
                    spinnerlist.get(0).setSelection(0);
                    _deviceList_Instance[0]="PORT";
				} else {
                    spinnerlist.get(0).setSelection(1);
                    _deviceList_Instance[0]="STARBOARD";
				}

                // The listener is attached after the initial setSelection above.
                spinnerlist.get(0).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
												   long id)     {
							String selState = spinnerlist.get(0).getSelectedItem().toString();
							_deviceList_Instance[0] = selState;

							// While a write is in progress, the new selection is still recorded in
							// _deviceList_Instance, but no instance command is sent.
							if (selState.equals("STARBOARD"))
							{
								// Set instance 31
								if (!_sending) {
                                    _sending = true;
                                    // Spinner 0 always writes to the first device's link, whichever
                                    // instance is chosen. Spinner 1 always writes to the starboard
                                    // link.
                                    (Globals.Single_mode ? mChatService.mConnectedThread : mChatService.mConnectedThreadPort).write("#0CS:0,03,31\r".getBytes());
                                    _sending = false;
								}
							}
							else if (selState.equals("PORT")){
								// Set instance 32
								if (!_sending) {
                                    _sending = true;
                                    (Globals.Single_mode ? mChatService.mConnectedThread : mChatService.mConnectedThreadPort).write("#0CS:0,03,32\r".getBytes());
                                    _sending = false;
								}
							}
						}

						@Override
							public void onNothingSelected(AdapterView<?> arg0)			{
						}
					});
	}

	//===========================================================
	/// readAndSetInstance
	// <summary>
	///		Read device instance and set spinner and direct actuator load commands
	/// </summary>
	//===========================================================
	private void readAndSetInstance(int devnum){
        // Called per device in order, 0 then 1.
        switch (devnum)
		{
			// Case 0 only stores the first device's instance. All UI setup for both rows waits for
			// case 1, and any other devnum does nothing.
			case 0:
				// Read instance
                _firstDeviceInstance = Globals.ConfigurationTable0.get(0).getCharHex(ConfigurationTable0.Labels.INST);

                // An empty port version means the timer is not started. The field must be non-null
                // here, or toString throws.
                if (!_versionCodeReceivedPort.toString().equals("")) {
                    _starboardConnectTimer.start();
                }

				break;
			case 1:
				// Read instance
                _secondDeviceInstance = Globals.ConfigurationTable0.get(1).getCharHex(ConfigurationTable0.Labels.INST);

				// Set version
                _versionTextViewList.get(0).setText("Firmware version: "+_versionCodeReceivedPort);
                _versionBootLoaderTextViewList.get(0).setText("Boot Loader version: "+_versionBootLoaderCodeReceivedPort);
                _serialNumberTextViewList.get(0).setText("Serial number: "+_deviceSerialNumber1);

                _lotNumberTextViewList.get(0).setText("Lot code: " + _lotNumberResponse_1);
                _modelTextViewList.get(0).setText("Model: " + _modelDeviceName_1);

                _versionTextViewList.get(1).setText("Firmware version: "+_versionCodeReceivedStarboard);
                _versionBootLoaderTextViewList.get(1).setText("Boot Loader version: "+_versionBootLoaderCodeReceivedStarboard);
			    _serialNumberTextViewList.get(1).setText("Serial number: "+_deviceSerialNumber2);
                if (_secondDeviceInstance.equals("32")) {
                    spinnerlist.get(1).setSelection(0);
                    _deviceList_Instance[1]="PORT";
				} else {
                    spinnerlist.get(1).setSelection(1);
                    _deviceList_Instance[1]="STARBOARD";
				}

                _lotNumberTextViewList.get(1).setText("Lot code: " + _lotNumberResponse_2);
                _modelTextViewList.get(1).setText("Model: " + _modelDeviceName_2);


				// Set spinners
                setFirstInstanceSpinner();

                spinnerlist.get(1).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                               long id)     {
                        String selState = spinnerlist.get(1).getSelectedItem().toString();
                        _deviceList_Instance[1] = selState;

                        if (selState.equals("STARBOARD"))
                        {
                            // Set instance 31

                            if (!_sending) {
                                _sending = true;
                                mChatService.mConnectedThreadStarboard.write("#0CS:0,03,31\r".getBytes());
                                _sending = false;
							}
                        }
                        else if (selState.equals("PORT")){
                            // Set instance 32
							if (!_sending) {
                                _sending = true;
                                mChatService.mConnectedThreadStarboard.write("#0CS:0,03,32\r".getBytes());
                                _sending = false;
							}
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0)          {
                    }
                });

                buttonlist_up_DA.get(0).setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Returning true on DOWN keeps the following events coming to this
							// button. Actions other than UP and DOWN return false and leave the
							// timer running.
							if (event.getAction()==MotionEvent.ACTION_UP) {
                                buttonlist_up_DA.get(0).setBackgroundResource(R.drawable.up2);
								//Stops the timer and restart button for an activity
								sendUp_timer.cancel();
								return true;
							}
							else if(event.getAction()==MotionEvent.ACTION_DOWN)
							{
                                buttonlist_up_DA.get(0).setBackgroundResource(R.drawable.up_clicked);
                                // The direction flags are shared by all four buttons, and the last
                                // press sets them. If the row's spinner shows neither PORT nor
                                // STARBOARD, both flags end up false.
                                String dev_instance = spinnerlist.get(0).getSelectedItem().toString();
								if (dev_instance.equals("PORT")){
                                    PORT_SELECTED_FOR_TEST_BUTTON = true;
									STARBOARD_SELECTED_FOR_TEST_BUTTON = false;
								} else if (dev_instance.equals("STARBOARD")){
                                    PORT_SELECTED_FOR_TEST_BUTTON = false;
									STARBOARD_SELECTED_FOR_TEST_BUTTON = true;
								} else {
                                    PORT_SELECTED_FOR_TEST_BUTTON = false;
									STARBOARD_SELECTED_FOR_TEST_BUTTON = false;
								}
                                sendUp_timer.start();
								return true;
							}
							return false;
						}
					});

                buttonlist_up_DA.get(1).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction()==MotionEvent.ACTION_UP) {
                            buttonlist_up_DA.get(1).setBackgroundResource(R.drawable.up2);
                            //Stops the timer and restart button for an activity
                            sendUp_timer.cancel();
                            return true;
                        }
                        else if(event.getAction()==MotionEvent.ACTION_DOWN)
                        {
                            buttonlist_up_DA.get(1).setBackgroundResource(R.drawable.up_clicked);
                            String dev_instance = spinnerlist.get(1).getSelectedItem().toString();
                            if (dev_instance.equals("PORT")){
                                PORT_SELECTED_FOR_TEST_BUTTON = true;
                                STARBOARD_SELECTED_FOR_TEST_BUTTON = false;
                            } else if (dev_instance.equals("STARBOARD")){
                                PORT_SELECTED_FOR_TEST_BUTTON = false;
                                STARBOARD_SELECTED_FOR_TEST_BUTTON = true;
                            } else {
                                PORT_SELECTED_FOR_TEST_BUTTON = false;
                                STARBOARD_SELECTED_FOR_TEST_BUTTON = false;
                            }
                            sendUp_timer.start();
                            return true;
                        }
                        return false;
                    }
                });

                buttonlist_down_DA.get(0).setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v,  MotionEvent event){
							if(event.getAction()==MotionEvent.ACTION_UP)
							{
								buttonlist_down_DA.get(0).setBackgroundResource(R.drawable.down2);
								//Stops the timer and restart button for an activity
								sendDown_timer.cancel();
								return true;
							}
							else if(event.getAction()==MotionEvent.ACTION_DOWN)
							{
                                buttonlist_down_DA.get(0).setBackgroundResource(R.drawable.down_clicked);
                                String dev_instance = spinnerlist.get(0).getSelectedItem().toString();
								if (dev_instance.equals("PORT")){
                                    PORT_SELECTED_FOR_TEST_BUTTON = true;
									STARBOARD_SELECTED_FOR_TEST_BUTTON = false;
								} else if (dev_instance.equals("STARBOARD")){
                                    PORT_SELECTED_FOR_TEST_BUTTON = false;
									STARBOARD_SELECTED_FOR_TEST_BUTTON = true;
								} else {
                                    PORT_SELECTED_FOR_TEST_BUTTON = false;
									STARBOARD_SELECTED_FOR_TEST_BUTTON = false;
								}
                                sendDown_timer.start();
								return true;
							}
							return false;
						}
					});

                buttonlist_down_DA.get(1).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v,  MotionEvent event){
                        if(event.getAction()==MotionEvent.ACTION_UP)
                        {
                            buttonlist_down_DA.get(1).setBackgroundResource(R.drawable.down2);
                            //Stops the timer and restart button for an activity
                            sendDown_timer.cancel();
                            return true;
                        }
                        else if(event.getAction()==MotionEvent.ACTION_DOWN)
                        {
                            buttonlist_down_DA.get(1).setBackgroundResource(R.drawable.down_clicked);
                            String dev_instance = spinnerlist.get(1).getSelectedItem().toString();
                            if (dev_instance.equals("PORT")){
                                PORT_SELECTED_FOR_TEST_BUTTON = true;
                                STARBOARD_SELECTED_FOR_TEST_BUTTON = false;
                            } else if (dev_instance.equals("STARBOARD")){
                                PORT_SELECTED_FOR_TEST_BUTTON = false;
                                STARBOARD_SELECTED_FOR_TEST_BUTTON = true;
                            } else {
                                PORT_SELECTED_FOR_TEST_BUTTON = false;
                                STARBOARD_SELECTED_FOR_TEST_BUTTON = false;
                            }
                            sendDown_timer.start();
                            return true;
                        }
                        return false;
                    }

                });
				// Check if internet works
				boolean isInternetWorks = isNetworkAvailable(6);
				// With a connection, the device controls are left as they are for the
				// authorization task to follow. Without one, they are enabled at once and back and
				// menu are unblocked.
				if (isInternetWorks)
				{
					// These flags are reset before a new authorization task starts.
					DOWNLOADING_beta = false;
                    callingOneUpdationOnly=false;
                    // Fetch authorization
                    _loadingSettingsText.setVisibility(View.GONE);
                    _fetchingAuthorizationText.setVisibility(View.VISIBLE);
					_authorizationTask = new AuthorizationTask(Globals.webServiceTimeOut);
                    _authorizationTask.execute();
				}
				else
				{
					// Go to continue
					Toast.makeText(BluetoothChat.this, "Internet Connection is not available", Toast.LENGTH_LONG).show();
					TestInstanceAndContinueEnable(true);
                    _blockBackButtonAndMenuFlag=false;
                    _loadingSettingsText.setVisibility(View.GONE);
                    _fetchingAuthorizationText.setVisibility(View.GONE);
                    _loadingProgressBar.setVisibility(View.GONE);
				}

				break;
        }
	}

	//===========================================================
	/// RestartApp
	// <summary>
	///		Restart application
	/// </summary>
	//===========================================================
	private void RestartApp(){
		// Zero delay. The overload restarts immediately in either case.
		RestartApp(0L);
	}
	//===========================================================
	/// RestartApp App with delay
	// <summary>
	///		Restart application
	/// </summary>
	//===========================================================
	private void RestartApp(long delay){
	    Log.i("BluetoothChat", "Restarting CMonster");
	    Toast.makeText(this, "C-Monster app restart",
                Toast.LENGTH_LONG).show();
			
	    // Restart the app
	    Intent res = getBaseContext().getPackageManager().
	                       getLaunchIntentForPackage(getBaseContext().getPackageName());
	    // If the launch activity is already in the task, the activities above it are finished and
	    // the intent is delivered to it.
	    res.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		res.putExtra("com.melvanor.android.cmonster.StartCMonster", true);
        // Restart immediately
        startActivity(res);
	}

	//===========================================================
//	BluetoothChat::testInstanceAndContinueEnable
	// <summary>
	///		Enable or disable direct actuator buttons, spinners and continue button
	/// </summary>
	//===========================================================
public void TestInstanceAndContinueEnable(boolean flag){
		// Enable/disable device buttons
        for (int i=0;i< buttonlist_up_DA.size();i++) {
            buttonlist_up_DA.get(i).setEnabled(flag);
        }
        for (int i=0;i< buttonlist_down_DA.size();i++) {
            buttonlist_down_DA.get(i).setEnabled(flag);
        }
        for (int i=0;i< spinnerlist.size();i++) {
            spinnerlist.get(i).setEnabled(flag);
        }

       // Enable/disable continue button
        _continueButton.setEnabled(flag);
	}
	
	//===========================================================
//	BluetoothChat.onBackPressed
	// <summary>
	///		Backpressed function
	/// </summary>
	//===========================================================
    @Override
    public void onBackPressed() {
        Log.i("BluetoothChat", "FJMD: BACKPRESSED ON MAIN MENU");
        // The prompt is shown before the preference is saved. super.onBackPressed is not called,
        // so back never finishes the activity by itself.
        ExitAppWithPrompt();

        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);

        // Exit app without prompt alerts
        Globals.saveValue(prefs, "ExitApStatus", "ENABLED");
    }

    /**
     * Text no longer follows the system font size. For example, density 2.625 gives scaledDensity
     * 2.625, and xdpi 403.4 gives densityDpi 403.
     */
    public void makeitfit() {
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = 1.0f;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // With fontScale fixed at 1.0, scaledDensity always equals density.
        metrics.scaledDensity = configuration.fontScale * metrics.density;

        configuration.densityDpi = (int) getResources().getDisplayMetrics().xdpi;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

	
	private BluetoothAdapter _bluetoothAdapter = null;

    private SeekBar _seekBarSpeed;
	private TextView welcome_text, welcome_text_main_scr;
	private int _SPEED;
	private volatile int _consecutiveErrorCounter;
	
	private boolean _blockMainControlEvents;

	private final List<DeviceTypeOverride> _deviceTypeOverride = new ArrayList<DeviceTypeOverride>();

	class PermissionGranted_Thread implements Runnable {
		PermissionGranted_Thread(){
		}
		@Override
		public void run() {
			isWriteStoragePermissionGranted();
		}
	}

	/**
	 * Runs isWriteStoragePermissionGranted on a new background thread.
	 */
	private void PermissionGranted_startThread() {
		PermissionGranted_Thread runnable = new PermissionGranted_Thread();
		new Thread(runnable).start();
	}

	/**
	 * Blocks the calling thread. An interrupt is printed and swallowed, and the thread's interrupt
	 * flag stays cleared.
	 */
	public void mydelay(int msec) {
		try {
			Thread.sleep(msec);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	protected void setButtonDeleteAllOnclickListener(Button Button) {
		Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothChat.this);
				builder.setCancelable(true).setTitle("Delete All Device Pairings").setIcon(R.drawable.c_monster_icon_40x40).setMessage("This will delete the RF pairings for all remotes.")
						.setPositiveButton("Delete All Pairings", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								deletePairings("All");
							}
						});
					// In single mode only All or Cancel is offered. Otherwise the neutral and
					// negative buttons pick a side, so there is no Cancel button and the dialog is
					// only dismissed by cancelling it.
					if (Globals.Single_mode == true) {
						builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
					} else {
						builder.setNeutralButton("Port Pairings Only", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										deletePairings("Port");
									}
								})
								.setNegativeButton("Starboard Pairings Only", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										deletePairings("Starboard");
									}
								});
					}
					AlertDialog alert = builder.create();

					alert.show();
			}
			// Second confirmation before deleting. "All" sends #0PC, "Starboard" #1PC and "Port"
			// #2PC; any other value sends nothing.
			private void deletePairings(final String who) {
				String side=" ";
				if(!who.equalsIgnoreCase("All")) side=" on the "+who+" side ";
				new AlertDialog
						.Builder(BluetoothChat.this)
						.setCancelable(true)
						.setIcon(R.drawable.ic_dialog_alert)
						.setTitle("Delete All Device Pairings")
						.setIcon(R.drawable.c_monster_icon_40x40)
						.setMessage("This will delete the RF pairings"+side+"for all remotes!  Are you sure you want to do this?")
						.setPositiveButton("Do It!",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										if (who.equalsIgnoreCase("All")) {
											sendMessageEx("#0PC\r");
										} else if (who.equalsIgnoreCase("Starboard")) {
											sendMessageEx("#1PC\r");
										} else if (who.equalsIgnoreCase("Port")) {
											sendMessageEx("#2PC\r");
										}
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								})
						.create().show();
			}
		});
	}


	/**
	 * Clears both instance pairing lists and requests the full pairing list with #0PL. The adapter
	 * is created once and reused on later calls.
	 */
	private void displayPairingList(int[] remoteTypeValue) {
		synchronized (_displayPairingList_LockObj) {
			
			// Prevent quick consecutive display updates
			if ((System.nanoTime() - _lastDisplayPairingListTime) < 200000000) {
				return;
			}
				
			_instance1RFPairingList.clear();
			_instance2RFPairingList.clear();
			
			if (_listViewRFPairingAdapter == null) {
				ArrayList<RFPairingArrayAdapter.RFPairing> _newRFPairingList = new ArrayList<RFPairingArrayAdapter.RFPairing>();
				_listViewRFPairingAdapter = new RFPairingArrayAdapter(this, R.layout.paired_remote_list_row, _newRFPairingList);
			}
			
			// Setting the adapter resets the list's scroll position, so the state is saved before
			// and restored after to keep it.
			Parcelable _listViewState = _listViewRFPairing.onSaveInstanceState();
			_listViewRFPairing.setAdapter(_listViewRFPairingAdapter);
			_listViewRFPairing.onRestoreInstanceState(_listViewState);

			// Cloned so later changes to the caller's array do not alter the stored types.
			_fetchingPairingListRemoteType = remoteTypeValue.clone();
			// An empty array keeps the last non-empty selection in
			// _previousPairingListRemoteTypeValue.
			if (_fetchingPairingListRemoteType.length > 0) {
				_previousPairingListRemoteTypeValue = remoteTypeValue.clone();
			}
			_consecutiveErrorCounter = 0;
			sendMessageEx("#0PL\r");
			_lastDisplayPairingListTime = System.nanoTime();
		}
	}// displayPairingList()

	
	/**
	 * Returns the seek bar value as three digits and also stores it in _SPEED. 0 is raised to 1
	 * ("001"), 7 gives "007", 42 gives "042", and 100 or more gives "100".
	 */
	public String getFormatedSpeed() {
		_SPEED = _seekBarSpeed.getProgress();
		if (_SPEED == 0)_SPEED = 1;
		if(_SPEED>=0&&_SPEED<=9)return "00"+Integer.toString(_SPEED);
		if(_SPEED>=10&&_SPEED<=99)return "0"+Integer.toString(_SPEED);
		if(_SPEED>=100)return "100";
		return "050";
	}

	/**
	 * _blockMainControlEvents is always the inverse of enabled, and the welcome texts are hidden
	 * while controls are disabled.
	 */
	protected void mainControlsEnabled(boolean enabled) {
		_blockMainControlEvents = !enabled;
		
		_seekBarSpeed.setEnabled(enabled);
		welcome_text_main_scr.setVisibility(enabled ? View.VISIBLE : View.GONE);
		welcome_text.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Compares only the first two spinners, ignoring case. If both are STARBOARD or both are PORT,
	 * it shows a dialog and returns false, and its Ok button re-enables Continue and the back
	 * button and menu.
	 */
	private boolean instanceAssignmentsAreDistinct(){
		if(!(spinnerlist.size() > 1)) return true;
		if(spinnerlist.get(0).getSelectedItem().toString().equalsIgnoreCase("STARBOARD") && spinnerlist.get(1).getSelectedItem().toString().equalsIgnoreCase("STARBOARD")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothChat.this);
			builder.setMessage("Please configure one of the anchors as Port").setIcon(R.drawable.c_monster_icon_40x40);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					_continueButton.setEnabled(true);
					_blockBackButtonAndMenuFlag=false;
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			return false;
		}
		if(spinnerlist.get(0).getSelectedItem().toString().equalsIgnoreCase("PORT") && spinnerlist.get(1).getSelectedItem().toString().equalsIgnoreCase("PORT")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothChat.this);
			builder.setMessage("Please configure one of the anchors as Starboard").setIcon(R.drawable.c_monster_icon_40x40);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					_continueButton.setEnabled(true);
					_blockBackButtonAndMenuFlag=false;
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			return false;
		}
		return true;
	}
	
	
	/**
	 * The list is cleared first, so without BLUETOOTH permission it stays empty. Devices with a
	 * null name are skipped. Override mode accepts any named device. Otherwise a name needs 10 or
	 * more characters and a listed prefix, or an entry in _deviceTypeOverride.
	 */
	private void loadCMonterBluetoothDevices() {
		_loadedCMonsterBluetoothDevices.clear();
			
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
			return;

		}

		Set<BluetoothDevice> pairedDevices = _bluetoothAdapter.getBondedDevices();
		for(BluetoothDevice device : pairedDevices) {
			String deviceName = (device != null) ? device.getName() : null;
			if (deviceName != null) {
				if (	_allPairedOverrideMode
					||	(
							deviceName.length() >= 10 
						&& (deviceName.startsWith("PP-")
							||	deviceName.startsWith("Power")
								||	deviceName.startsWith("-")
								)
						)	
					|| getDeviceTypeOverrideDeviceTypeByName(deviceName) != Globals.DeviceFamilyTypes.Uninitalized	
					) {
					// Devices whose name starts with "-" now only work with the Power-Pole app
					if (deviceName.startsWith("-")) {

						// If the name contains none of the keywords, the type name becomes empty
						// but the charge icon is kept. An empty type name drops the type word from
						// the message.
						String deviceTypeName = "charge";
						int iconID = R.drawable.img_charge_device_all_2_50x39;
						if (deviceName.toLowerCase().contains("charge")) {
							deviceTypeName = "charge";
							iconID = R.drawable.img_charge_device_all_2_50x39;
						} else if (deviceName.toLowerCase().contains("hyd")) {
							deviceTypeName = "anchor";
							iconID = R.drawable.anchor;
						} else if (deviceName.toLowerCase().contains("mic")) {
							deviceTypeName = "micro";
							iconID = R.drawable.micro;
						} else {
							deviceTypeName = "";
						}
						String message = "The software on your "+deviceTypeName.toUpperCase()+" has been updated so it now works exclusively with the Power-Pole app. It is no longer compatible with the C-Monster app.\n\nYou can use the Power-Pole app to manage your "+(deviceTypeName.isEmpty() ? "" : deviceTypeName.substring(0,1).toUpperCase() +deviceTypeName.substring(1))+" along with other Power-Pole products.";
						View dialogView = LayoutInflater.from(this).inflate(R.layout.application_alert, null);
						ImageView iconImage = (ImageView) dialogView.findViewById(R.id.dialog_icon);
						iconImage.setImageResource(iconID);
						TextView messageView = dialogView.findViewById(R.id.dialog_message);
						messageView.setText(message);
						TextView googlePlayButton = (TextView) dialogView.findViewById(R.id.dialog_positive_button);
						final AlertDialog dialog = new AlertDialog.Builder(this)
								.setView(dialogView)
								.create();
						googlePlayButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The Play Store app is tried first. If it is not installed, the
								// package is cleared so any app that handles the link can open it.
								Intent gotoPowerPolePlay = new Intent("android.intent.action.VIEW");
								gotoPowerPolePlay.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.MelvaNor.PowerPoleMobile&hl=en_US"));
								gotoPowerPolePlay.setPackage("com.android.vending");
								try {
									startActivity(gotoPowerPolePlay);
								} catch (ActivityNotFoundException e) {
									gotoPowerPolePlay.setPackage(null);
									startActivity(gotoPowerPolePlay);
								}
							}
						});
						Button closeButton = (Button) dialogView.findViewById(R.id.close_button);
						closeButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						
						dialog.show();

						// Make the dialog a popup
						Window window = dialog.getWindow();
						if (window != null) {
							window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							window.setGravity(Gravity.CENTER_VERTICAL);
						}
					} else {
						_loadedCMonsterBluetoothDevices.add(device);
					}
				}
			}
			Log.i("BluetoothChat", "FJMD: loadCMonterBluetoothDevices pairedDevices NAME-ADDRESS: " + device.getName() + " - "+device.getAddress());
		}
	}// loadCMonterBluetoothDevices()



	/**
	 * Exact, case-sensitive match where the first entry wins. Returns Uninitalized when there is
	 * no match.
	 */
	private Globals.DeviceFamilyTypes getDeviceTypeOverrideDeviceTypeByName(String name) {
		for (DeviceTypeOverride deviceTypeOverride : _deviceTypeOverride) {
			if (deviceTypeOverride.ActualName.equals(name)) {
				return deviceTypeOverride.DeviceFamilyType;
			}
		}
	
		return Globals.DeviceFamilyTypes.Uninitalized;
	} // getDeviceTypeOverrideDeviceTypeByName()

	private Button _connectButton;

	private float _scale;

	private String _selectedBoat;

	private String FMdeviceName = "TBD";

	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;

    // Bluetooth device list columns
	private final List<TextView> _deviceList_Address_TextViewList = new ArrayList<TextView>();
    /**
     * Parallel to the two lists below: entry i of each belongs to the same device row.
     */
	private final List<TextView> _deviceList_ActualName_TextViewList = new ArrayList<TextView>();
	private final List<TextView> _deviceList_UserDefinedName_TextViewList = new ArrayList<TextView>();
	private Globals.DeviceFamilyTypes _lastDeviceFamilyType;

	private final List<CheckBoxEx> _deviceList_Selection_CheckBoxList = new ArrayList<CheckBoxEx>();
	private ArrayAdapter<Globals.DeviceType> _deviceTypeListAdapter;

	private List<Globals.DeviceTypeModeTypes> _typesUsed;
	private final List<String> _devicesSelected = new ArrayList<String>();
	private boolean _firstTimeSelection;

	private int _selectedOverrideDeviceFamilyTypeOrdinal;



	/**
	 * Rebuilds the paired-device table. It reads user-defined names from powerpole_device_list.db,
	 * adds one row per matching device, wires each checkbox to the selection rules, and then
	 * restores earlier selections.
	 */
	private void populateCMonsterBluetoothDevices() {
		TableLayout table = (TableLayout) findViewById(R.id.table_layout_paired);

		TextView titleTextView = (TextView) findViewById(R.id.title_paired_devices);


		// remove the all panels except 0
		while (table.getChildCount() > 1)
			table.removeViewAt(1);


		if (_loadedCMonsterBluetoothDevices.size() > 0) {

			titleTextView.setText("Paired Devices         Boat Assignment");
			titleTextView.setVisibility(View.VISIBLE);

			_deviceList_Address_TextViewList.clear();
			_deviceList_ActualName_TextViewList.clear();
			_deviceList_UserDefinedName_TextViewList.clear();

			_deviceList_Selection_CheckBoxList.clear();


			Log.w("BluetoothChat", "Globals.DeviceTypeMode=" + Globals.DeviceTypeMode.toString());

			// Loop through paired devices
			for (final BluetoothDevice bd : _loadedCMonsterBluetoothDevices) {
				Log.i("TAG#1", "--------------------------------------" + "\nNumber of BT devices=" + _loadedCMonsterBluetoothDevices.size());

				if (bd != null) {

					// A missing permission returns from the whole method. Rows already added stay,
					// but the selection restore and the name pass below do not run.
					if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
						// TODO: Consider calling
						//    ActivityCompat#requestPermissions
						// here to request the missing permissions, and then overriding
						//   public void onRequestPermissionsResult(int requestCode, String[] permissions,
						//                                          int[] grantResults)
						// to handle the case where the user grants the permission. See the documentation
						// for ActivityCompat#requestPermissions for more details.
						return;
					}
				}

				final String deviceName = bd.getName();

				Globals.DeviceFamilyTypes deviceFamilyType = Globals.DeviceFamilyTypes.Uninitalized;

				// Test here to see if we have an override
				if (deviceName != null) {
					deviceFamilyType = getDeviceTypeOverrideDeviceTypeByName(deviceName);
				}


				// TODO: fix this for more device types
				if (deviceName != null &&
						(Globals.DeviceTypeMode == DeviceTypeModeTypes.All ||
								(Globals.DeviceTypeMode == DeviceTypeModeTypes.Charge && deviceName.toLowerCase().startsWith("pp-charge")) ||
								(Globals.DeviceTypeMode == DeviceTypeModeTypes.Charge && deviceName.toLowerCase().startsWith("ppmove-charger")) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.MicroCM2 && deviceName.toLowerCase().startsWith("pp-miccm2")) ||
								(Globals.DeviceTypeMode == DeviceTypeModeTypes.MicroCM2 && deviceName.toLowerCase().startsWith("pp-micro2")) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.PPBLD10 && deviceName.startsWith("PP-BLD-10")) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.PPBLD8 && deviceName.startsWith("PP-BLD-8")) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.PPPSS6 && deviceName.startsWith("PP-PSS-6")) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.PPPSS4 && deviceName.startsWith("PP-PSS-4")) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.PPPR28 && deviceName.startsWith("PP-PR2-8")) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.PPPR26 && deviceName.startsWith("PP-PR2-6")) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.PPSP28 && deviceName.startsWith("PP-SP2-8")) ||


								(Globals.DeviceTypeMode == DeviceTypeModeTypes.Classics &&
										(deviceName.startsWith("Power-") ||
												deviceName.startsWith("PP-Hydro") ||
												deviceName.startsWith("PP-HydBi") ||
												deviceName.startsWith("PP-HydCM2") ||
												deviceFamilyType == Globals.DeviceFamilyTypes.Classics)) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.PPMicro && deviceName.startsWith("PP-Micro")) ||
								(Globals.DeviceTypeMode == DeviceTypeModeTypes.Micros && deviceName.contains("Micro")) ||
								deviceFamilyType == Globals.DeviceFamilyTypes.Micros)) {


					Log.i("BluetoothChat", "deviceName= " + deviceName);


					SQLiteDatabase mydatabase = openOrCreateDatabase("powerpole_device_list.db", MODE_PRIVATE, null);

					Database.insureDBStructure(mydatabase);


					// Single quotes are doubled so the name stays inside the SQL literal, e.g.
					// Bob's becomes 'Bob''s'.
					String query = "SELECT udname FROM powerpole_deviceudname WHERE name_actual = '" + deviceName.replace("'", "''") + "';";

					Cursor resultSet = mydatabase.rawQuery(query, null);

					Log.i("TAG#3", "Number of entries in the powerpole_deviceudname DB=" + resultSet.getCount());

					String userdefineName = "";
					if (resultSet.getCount() > 0) {
						// Array enfield populated by DB
						if (resultSet.moveToFirst()) {
							// If several rows match, the last one wins.
							do {
								// TODO ********************************* - Change over to using a hashmap to store
								// all of the different values
								userdefineName = resultSet.getString(0);
								Log.i("TAG#2", "userdefineName=" + userdefineName + "\n");

							} while (resultSet.moveToNext());
						}
					}
					resultSet.close();
					mydatabase.close();


					// only showing all OR unassigned OR the boat name requested
					if (_selectedBoat.equals("All Boats") || (_selectedBoat.equals("Unassigned") && userdefineName.length() < 1) || _selectedBoat.equals(userdefineName)) {

						if (deviceFamilyType == Globals.DeviceFamilyTypes.Classics) {
							// The Classics entry is added to the type list only once; _typesUsed
							// records that it was added.
							if (!_typesUsed.contains(DeviceTypeModeTypes.Classics)) {
								_deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.Classics, "Classic Anchors"));
								_typesUsed.add(DeviceTypeModeTypes.Classics);
							}
						} else {
							if (deviceFamilyType == Globals.DeviceFamilyTypes.Micros) {
								if (!_typesUsed.contains(DeviceTypeModeTypes.PPMicro)) {
									_deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.PPMicro, "Power-Pole Micro"));
									_typesUsed.add(DeviceTypeModeTypes.Micros);
								}
							}

						}

						int WIDTH_DP = 140;
						// This converts dp to px, rounded to the nearest pixel. For example, with
						// _scale 2.0: 140 * 2.0 + 0.5 = 280.5, which gives 280 px.
						final int scaledWidthInPx = (int) (WIDTH_DP * _scale + 0.5f);


						TableRow row = new TableRow(this);
						row.setPadding(10, 0, 0, 0);


						final TextView deviceListAddressTextView = new TextView(this);


						deviceListAddressTextView.setPadding(0, 0, 0, 20);

						deviceListAddressTextView.setText(bd.getAddress().toString() + "\n" + deviceName);


						// TODO: Set the height from the paddings
						TextView deviceActualNameTextView = new TextView(this);
						deviceActualNameTextView.setText(deviceName);
						deviceActualNameTextView.setTextColor(Color.parseColor("#794044"));
						deviceActualNameTextView.setPadding(80, 0, 0, 20);


						TextView deviceUserDefinedNameTextView = new TextView(this);
						deviceUserDefinedNameTextView.setWidth(scaledWidthInPx);
						deviceUserDefinedNameTextView.setPadding(0, 0, 0, 20);
						deviceUserDefinedNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						deviceUserDefinedNameTextView.setText(userdefineName);
						deviceUserDefinedNameTextView.setTextColor(Color.BLACK);
						deviceUserDefinedNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);


						// After the loop this holds the name of the last device shown.
						FMdeviceName = deviceName;


						// These lists and _deviceList_Selection_CheckBoxList are parallel by
						// index. The restore loops and the name pass below look up the same row by
						// the same index.
						_deviceList_Address_TextViewList.add(deviceListAddressTextView);
						_deviceList_ActualName_TextViewList.add(deviceActualNameTextView);
						_deviceList_UserDefinedName_TextViewList.add(deviceUserDefinedNameTextView);




						final CheckBoxEx checkBoxEx = new CheckBoxEx(this, DeviceTypeModeFromName(deviceName), deviceName);

						Log.i("BluetoothChat", "FJMD: populateCMonsterBluetoothDevices: " +
								checkBoxEx.ActualName + ":" + checkBoxEx.DeviceFamilyType + ":" + checkBoxEx.DeviceTypeModeType +
								" USER_DEFINED_NAME:" + userdefineName);


						checkBoxEx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
						{
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
							{

								boolean value = checkBoxEx.isChecked();
								String text = value ? "CHECKED" : "UNCHECKEDx";
								Log.i("BluetoothChat", "\n=========================\n1 CkeckBox Click = " + checkBoxEx.ActualName + " - " + text + "\n==========================");

								final String checkBoxName = checkBoxEx.ActualName.toUpperCase();
								if(checkBoxName.contains("PP-CHARGE") || checkBoxName.contains("PPMOVE-CHARGE"))
								{
									for(int i = 0; i < table.getChildCount(); i ++)
									{
										if(!(table.getChildAt(i) instanceof TableRow)) continue;

										TableRow row = (TableRow)table.getChildAt(i);
										CheckBoxEx cb = (CheckBoxEx)row.getChildAt(2);
										cb.setChecked(false);
									}
								}

								// Puts this box back to the state it had before the loop above
								// cleared it.
								checkBoxEx.setChecked(value);

								boolean noDeviceFamily = false;

								final CheckBoxEx ex = (CheckBoxEx) buttonView;

								// In override mode a check only asks to designate a device type.
								// The box is unchecked again at once, and the handler returns
								// before any selection state changes.
								if (_allPairedOverrideMode && isChecked)
								{
									ex.setChecked(false);


									if (ex.DeviceFamilyType == Globals.DeviceFamilyTypes.Uninitalized)
									{
										new AlertDialog.Builder(BluetoothChat.this)
												.setTitle("Designate C-Monster Device Type")
												.setIcon(R.drawable.c_monster_icon_40x40)
												.setMessage("The selected device [" +
														ex.ActualName + "] does not have a normal C-Monster device name.\n\nIf you are sure this device is a C-Monster device you may designate it as one of the C-Monster types here.\n\nWould you like to proceed?\n")
												.setPositiveButton("Yes", new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int which)
													{
														_selectedOverrideDeviceFamilyTypeOrdinal = 0;

														AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothChat.this);
														builder.setCancelable(false);

														builder.setTitle("Designate the C-Monster Device Type");
														builder.setIcon(R.drawable.c_monster_icon_40x40);

														// The choice list leaves out ordinal 0 and drops the
														// last character of each enum name. For example,
														// "Classics" becomes "Classic" and "Micros" becomes
														// "Micro".
														int count = Globals.DeviceFamilyTypes.values().length;

														final CharSequence[] choiceList = new CharSequence[count - 1];

														for (int i = 1; i < count; i++)
														{
															String s = Globals.DeviceFamilyTypes.values()[i].toString();
															choiceList[i - 1] = s.substring(0, s.length() - 1);
														}


														builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
														{
															public void onClick(DialogInterface dialog, int which)
															{
																ex.DeviceFamilyType = Globals.DeviceFamilyTypes.values()[_selectedOverrideDeviceFamilyTypeOrdinal];
																addDeviceToOverrideCollection(ex.ActualName, ex.DeviceFamilyType);
																resetDeviceListFromOverride();
																dialog.dismiss();
															}

															private void addDeviceToOverrideCollection(final String name, final Globals.DeviceFamilyTypes deviceFamilyType)
															{
																if(deviceFamilyType != Globals.DeviceFamilyTypes.Uninitalized)
																	_deviceTypeOverride.add(new DeviceTypeOverride(name, deviceFamilyType));
															}
														})
																.setSingleChoiceItems(choiceList,
																		-1,
																		new DialogInterface.OnClickListener()
																		{
																			@Override
																			public void onClick(DialogInterface dialog, int item)
																			{
																				// The item index is one less than the ordinal
																				// because values()[0] is not offered in the list.
																				_selectedOverrideDeviceFamilyTypeOrdinal = item + 1; //need to add one because the first one was removed
																			}
																		}
																)
																.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
																{
																	public void onClick(DialogInterface dialog, int which)
																	{
																		dialog.dismiss();
																	}
																});
														// Create the alert dialog using alert dialog builder
														AlertDialog alertDialog = builder.create();
														alertDialog.show();
													}


												}).setNegativeButton("No", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();
											}
										}).create()
												.show();

										return;
									}
									else
									{
										// inform the user of the designation
										Toast.makeText(BluetoothChat.this, "This device is already designated as a " +
												ex.DeviceFamilyType.toString().substring(0, ex.DeviceFamilyType.toString().length() - 1), Toast.LENGTH_LONG).show();
										return;
									}
								}


								// A null mode from DeviceTypeModeFromName leaves the global mode
								// unchanged.
								if(isChecked && ex.DeviceTypeModeType != null)
								{
									Globals.DeviceTypeMode = ex.DeviceTypeModeType;
								}


								// reset the check count to zero for testing
								_checkSelectedCount = 0;
								for (int i = 0; i < _deviceList_Selection_CheckBoxList.size(); i++)
								{
									if (_deviceList_Selection_CheckBoxList.get(i).isChecked())
									{
										_checkSelectedCount++;
									}
								}

								// With nothing checked, the mode falls back to All and Connect is
								// disabled. With more than one box checked, the rows below show
								// only the checked boxes.
								if (_checkSelectedCount < 1)
								{
									// try and limit what we will see based on what we are connecting to NOT sure this is good for classics?
									Globals.DeviceTypeMode = Globals.DeviceTypeModeTypes.All;
									_connectButton.setEnabled(false);
								}
								else
								{
									_connectButton.setEnabled(true);
									if (_checkSelectedCount > 1)
									{
										noDeviceFamily = true;
									}

								}


								if (isChecked)
								{

									// Checking a device of another family clears the earlier
									// picks, so _devicesSelected only holds names from one family.
									// _lastDeviceFamilyType must be non-null before the first
									// check.
									if(!_lastDeviceFamilyType.equals(ex.DeviceFamilyType))
										_devicesSelected.clear();

									if(!_devicesSelected.contains(ex.ActualName))
										_devicesSelected.add(ex.ActualName);

									_lastDeviceFamilyType = ex.DeviceFamilyType;
								}
								else
								{
									if(_devicesSelected.contains(ex.ActualName))
										_devicesSelected.remove(ex.ActualName);
								}


								// slim down the list devices base on what is chosen or all
								for (int i = 0; i < table.getChildCount(); i++)
								{
									if (!(table.getChildAt(i) instanceof TableRow)) continue;

									TableRow row = (TableRow) table.getChildAt(i);
									CheckBoxEx cb = (CheckBoxEx) row.getChildAt(2);

									if (noDeviceFamily)
									{
										cb.setVisibility(cb.isChecked() ? View.VISIBLE : View.INVISIBLE);
									}
									else
									{
										// With at most one box checked, a box stays visible when
										// the mode is All or when its family matches the current
										// mode's family.
										cb.setVisibility(Globals.DeviceTypeMode == Globals.DeviceTypeModeTypes.All ||
												Globals.GetDeviceFamilyFromType(cb.DeviceTypeModeType) == Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) ? View.VISIBLE : View.INVISIBLE);
									}
								}
							}
						});

						checkBoxEx.setButtonDrawable(R.drawable.cb_selector);
						_deviceList_Selection_CheckBoxList.add(checkBoxEx);

						row.addView(deviceActualNameTextView);
						row.addView(deviceUserDefinedNameTextView);
						row.addView(checkBoxEx);

						table.addView(row, new TableLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
					}
				}
			}
		}

		// On the first pass, selections come from the saved preferences. Remembering is on by
		// default, and up to two device names are restored. Later passes restore from
		// _devicesSelected. Each setChecked runs the row's listener, so the count, mode and
		// Connect button update as well.
		if (_firstTimeSelection)
		{
			_firstTimeSelection = false;
			SharedPreferences devicesPref = getPreferences(MODE_PRIVATE);
			boolean checkMark = devicesPref.getBoolean(
					"RememberDevicesSelected", true);
			if (checkMark)
			{
				String Device1Selected = devicesPref.getString(
						"Device1Selected", "");
				String Device2Selected = devicesPref.getString(
						"Device2Selected", "");
				int i = 0;
				for (TextView tv : _deviceList_ActualName_TextViewList)
				{
					if (Device1Selected.equals(tv.getText())
							|| Device2Selected.equals(tv.getText()))
					{
						_deviceList_Selection_CheckBoxList.get(i).setChecked(true);
					}
					i++;
				}
			}

		}
		else
		{
			int i = 0;
			for (TextView tv : _deviceList_ActualName_TextViewList)
			{
				if (_devicesSelected.contains(tv.getText()))
				{
					_deviceList_Selection_CheckBoxList.get(i).setChecked(true);
				}
				i++;
			}
		}


		// The title and Connect button are hidden when no rows were added.
		int iVisible = _deviceList_Address_TextViewList.size() > 0 ? View.VISIBLE : View.GONE;
		_connectButton.setVisibility(iVisible);
		titleTextView.setVisibility(iVisible);


		// user defined names for the dynamically added devices

		SQLiteDatabase mydatabase = openOrCreateDatabase("powerpole_device_list.db",
				MODE_PRIVATE, null);

		Database.insureDBStructure(mydatabase);

		int i = 0;
		// This second lookup joins on the MAC address and overwrites the name set earlier. Rows
		// with no match keep the name from the first query.
		while (i < _deviceList_Address_TextViewList.size())
		{
			String macAddress = _deviceList_Address_TextViewList.get(i).getText()
					.toString().split("\n")[0];
			String query = "SELECT udname FROM powerpole_deviceudname, powerpole_devicelist "
					+ "WHERE powerpole_deviceudname.name_actual = powerpole_devicelist.name "
					+ "AND address = '" + macAddress + "';";
			Cursor resultSet = mydatabase.rawQuery(query, null);
			if (resultSet.getCount() <= 0)
			{
				resultSet.close();
				i++;
				continue;
			}
			String UDname = "";
			// Array enfield populated by DB
			if (resultSet.moveToFirst())
			{
				do
				{
					// If several rows match, the last one wins.
					UDname = resultSet.getString(resultSet.getColumnIndex("udname"));
				} while (resultSet.moveToNext());
			}
			_deviceList_UserDefinedName_TextViewList.get(i).setText(UDname);

			resultSet.close();
			i++;
		}
		mydatabase.close();

	}

	/**
	 * Maps a device name to its type mode. Order matters: "PP-Micro" is tested before the broader
	 * "Micro" test. "PP-HydBi" and "PP-HydCM2" do not start with "PP-Hydro", so they reach their
	 * own tests. A name that matches nothing and has no Classics or Micros override returns null.
	 */
	private DeviceTypeModeTypes DeviceTypeModeFromName(final String deviceName)
	{
		if (deviceName.startsWith("PP-BLD-10"))
			return Globals.DeviceTypeModeTypes.PPBLD10;
		if (deviceName.startsWith("PP-BLD-8"))
			return Globals.DeviceTypeModeTypes.PPBLD8;
		if (deviceName.startsWith("PP-PSS-6"))
			return Globals.DeviceTypeModeTypes.PPPSS6;

		if (deviceName.startsWith("PP-PSS-4"))
			return Globals.DeviceTypeModeTypes.PPPSS4;

		if (deviceName.startsWith("PP-PR2-8"))
			return Globals.DeviceTypeModeTypes.PPPR28;

		if (deviceName.startsWith("PP-PR2-6"))
			return Globals.DeviceTypeModeTypes.PPPR26;

		if (deviceName.startsWith("PP-SP2-8"))
			return Globals.DeviceTypeModeTypes.PPSP28;



		if (deviceName.startsWith("Power-Pole") || deviceName.startsWith("PP-Hydro"))
			return Globals.DeviceTypeModeTypes.Classics;

		// A name starting exactly with "PP-Micro" returns here, so only other casings reach the
		// pp-micro2 test below.
		if (deviceName.startsWith("PP-Micro"))
			return Globals.DeviceTypeModeTypes.PPMicro;

		if (deviceName.contains("Micro"))
			return Globals.DeviceTypeModeTypes.Micros;

		if(deviceName.contains("PP-HydBi")) return DeviceTypeModeTypes.ClassicBi;
		if(deviceName.contains("PP-HydCM2")) return DeviceTypeModeTypes.ClassicCM2;


		if (deviceName.toLowerCase().contains("pp-charge"))
			return Globals.DeviceTypeModeTypes.Charge;

		if (deviceName.toLowerCase().contains("pp-miccm2"))
			return Globals.DeviceTypeModeTypes.MicroCM2;

		if (deviceName.toLowerCase().contains("pp-micro2"))
			return Globals.DeviceTypeModeTypes.MicroCM2;



		// is this one in the overrides
		final Globals.DeviceFamilyTypes deviceFamilyType = getDeviceTypeOverrideDeviceTypeByName(deviceName);
		if(deviceFamilyType == Globals.DeviceFamilyTypes.Classics) return DeviceTypeModeTypes.Classics;
		if(deviceFamilyType == Globals.DeviceFamilyTypes.Micros) return DeviceTypeModeTypes.PPMicro;


		// we should never be here!
		return null;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        TAG2 = "BluetoothChat";
        // a new session (also after Restart and Reconnect, in the same process): the app-wide flags of the last one go
        Globals.supressConnectionLostMessage = Globals.BlockBTWrites = Globals.PollingForProgrammingButtonPress = false;
        _actionBar = getActionBar();
        _vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // dp -> px factor of createDeviceView and populateCMonsterBluetoothDevices
        _scale = getResources().getDisplayMetrics().density;
        // passed as the device signature of IsSuperUser; the call does not use it
        _androidVersionCode = String.valueOf(Build.VERSION.SDK_INT);
        // false would skip restoring Device1Selected/Device2Selected
        _firstTimeSelection = true;
        // the family of the first device checked on the connect screen is compared with this
        _lastDeviceFamilyType = Globals.DeviceFamilyTypes.Uninitalized;
        // the mode letter of every up/down command; the flag _AUTOMANUAL starts false = manual
        _automanual = "M";

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        _bluetoothAdapter = mBluetoothAdapter;

        _loadedCMonsterBluetoothDevices = new ArrayList<BluetoothDevice>();
        exampleHandlerForAuth = new ExampleHandlerAuthorization();
        exampleHandlerForLatest = new ExampleHandlerLatestPowerpole();
        exampleHandlerRegs = new ExampleHandlerRegistration();

        // no duration is given anywhere for these timers: short and plain
        _testForRSSISupportTimer = new TestForRSSISupport_Timer(1500, 500);       // needs >= 2 ticks
        _timerAutoManual = new AutoManual_Timer(200, 200);                       // switch after a short press
        _connectButtonPerformClickTimer = new ConnectButtonPerformClick_Timer(3000, 1000);
        _reconnectAppTimer = new ReconnectApp_Timer(500, 500);
        _finishAppTimer = new FinishApp_Timer(500, 500);
        _stopListeningTimer = new StopListening_Timer(1000, 1000);
        _blankRSSIFloorTimer = new BlankRSSIFloor_Timer(3000, 3000);            // three noise floor readings
        _rssiZeroOutInstance1Timer = new RSSIZeroOut_Timer(1000, 1000);          // a remote silent this long reads 0
        _rssiZeroOutInstance2Timer = new RSSIZeroOut_Timer(1000, 1000);

        _mainUI = (LinearLayout) findViewById(R.id.mainUI);
        _mainFlipper = (ViewFlipper) findViewById(R.id.mainFlipper);
        mTitle = (TextView) findViewById(R.id.mTitle);
        // 0 connect
        _connectButton = (Button) findViewById(R.id.connectButton);
        // the boat filter's listener reads the model spinner (onResume looks both up again)
        _boatSpinner = findViewById(R.id.boat_spinner);
        _modelSpinner = findViewById(R.id.model_spinner);
        _bluetoothPairingButton = (Button) findViewById(R.id.bluetoothPairingButton);
        // 1 device setup
        _devicesTableLayout = (TableLayout) findViewById(R.id.devicesTableLayout);
        _continueButton = (Button) findViewById(R.id.continueButton);
        _loadingSettingsText = (TextView) findViewById(R.id.loadingSettingsText);
        _fetchingAuthorizationText = (TextView) findViewById(R.id.fetchingAuthorizationText);
        _loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
        welcome_text = (TextView) findViewById(R.id.welcome_text);
        // 2 main control
        welcome_text_main_scr = (TextView) findViewById(R.id.welcome_text_main_scr);
        left_screen_button = (Button) findViewById(R.id.left_screen_button);
        right_screen_button = (Button) findViewById(R.id.right_screen_button);
        _imageButtonListen = (ImageButton) findViewById(R.id.imageButtonListen);
        // 3 settings
        show_motor_can_switch = (Button) findViewById(R.id.show_motor_can_switch);
        title_motor_can_switch = (TextView) findViewById(R.id.title_motor_can_switch);
        mMotorLeftSeeBar_cc = (SeekBar) findViewById(R.id.mMotorLeftSeeBar_cc);
        mMotorSeekValueText_left_cc = (TextView) findViewById(R.id.mMotorSeekValueText_left_cc);
        show_bottom_type = (Button) findViewById(R.id.show_bottom_type);
        title_bottom_type = (TextView) findViewById(R.id.title_bottom_type);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        show_hybernation = (Button) findViewById(R.id.show_hybernation);
        title_hybernation = (TextView) findViewById(R.id.title_hybernation);
        hybernation_seek_cc = (SeekBar) findViewById(R.id.hybernation_seek_cc);
        hybernation_set_text_cc = (TextView) findViewById(R.id.hybernation_set_text_cc);
        show_text_hybernation_1 = (TextView) findViewById(R.id.show_text_hybernation_1);
        show_text_hybernation_2 = (TextView) findViewById(R.id.show_text_hybernation_2);
        show_sensitivity_up = (Button) findViewById(R.id.show_sensitivity_up);
        title_sensitivity_up = (TextView) findViewById(R.id.title_sensitivity_up);
        sensitivity_up_seek_cc = (SeekBar) findViewById(R.id.sensitivity_up_seek_cc);
        sensitivity_up_set_text_cc = (TextView) findViewById(R.id.sensitivity_up_set_text_cc);
        show_text_sensitivity_up_1 = (TextView) findViewById(R.id.show_text_sensitivity_up_1);
        show_text_sensitivity_up_2 = (TextView) findViewById(R.id.show_text_sensitivity_up_2);
        show_sensitivity_down = (Button) findViewById(R.id.show_sensitivity_down);
        title_sensitivity_down = (TextView) findViewById(R.id.title_sensitivity_down);
        sensitivity_down_seek_cc = (SeekBar) findViewById(R.id.sensitivity_down_seek_cc);
        sensitivity_down_set_text_cc = (TextView) findViewById(R.id.sensitivity_down_set_text_cc);
        show_text_sensitivity_down_1 = (TextView) findViewById(R.id.show_text_sensitivity_down_1);
        show_text_sensitivity_down_2 = (TextView) findViewById(R.id.show_text_sensitivity_down_2);
        show_force_setting = (Button) findViewById(R.id.show_force_setting);
        title_force_setting = (TextView) findViewById(R.id.title_force_setting);
        force_setting_seek_cc = (SeekBar) findViewById(R.id.force_setting_seek_cc);
        force_setting_set_text_cc = (TextView) findViewById(R.id.force_setting_set_text_cc);
        show_text_force_setting_1 = (TextView) findViewById(R.id.show_text_force_setting_1);
        show_text_force_setting_2 = (TextView) findViewById(R.id.show_text_force_setting_2);
        show_park_duration = (Button) findViewById(R.id.show_park_duration);
        title_park_duration = (TextView) findViewById(R.id.title_park_duration);
        park_duration_seek_cc = (SeekBar) findViewById(R.id.park_duration_seek_cc);
        park_duration_set_text_cc = (TextView) findViewById(R.id.park_duration_set_text_cc);
        show_text_park_duration_1 = (TextView) findViewById(R.id.show_text_park_duration_1);
        show_text_park_duration_2 = (TextView) findViewById(R.id.show_text_park_duration_2);
        show_park_speed = (Button) findViewById(R.id.show_park_speed);
        title_park_speed = (TextView) findViewById(R.id.title_park_speed);
        park_speed_seek_cc = (SeekBar) findViewById(R.id.park_speed_seek_cc);
        park_speed_set_text_cc = (TextView) findViewById(R.id.park_speed_set_text_cc);
        show_text_park_speed_1 = (TextView) findViewById(R.id.show_text_park_speed_1);
        show_text_park_speed_2 = (TextView) findViewById(R.id.show_text_park_speed_2);
        show_remote_max_speed = (Button) findViewById(R.id.show_remote_max_speed);
        title_remote_max_speed = (TextView) findViewById(R.id.title_remote_max_speed);
        show_manage_remotes = (Button) findViewById(R.id.show_manage_remotes);
        title_manage_remotes = (TextView) findViewById(R.id.title_manage_remotes);
        // 5 remote settings
        seek_dash_remote = (SeekBar) findViewById(R.id.seek_dash_remote);
        txt_set_dash_remote = (TextView) findViewById(R.id.txt_set_dash_remote);
        tb_sop_dashremote = (ToggleButton) findViewById(R.id.tb_sop_dashremote);
        seek_two_button_remote = (SeekBar) findViewById(R.id.seek_two_button_remote);
        txt_set_two_button_remote = (TextView) findViewById(R.id.txt_set_two_button_remote);
        tb_sop_twobutrem = (ToggleButton) findViewById(R.id.tb_sop_twobutrem);
        seek_advanced_foot_switch = (SeekBar) findViewById(R.id.seek_advanced_foot_switch);
        txt_set_advanced_foot_switch = (TextView) findViewById(R.id.txt_set_advanced_foot_switch);
        tb_sop_footswrem = (ToggleButton) findViewById(R.id.tb_sop_footswrem);
        tb_sop_footsw = (ToggleButton) findViewById(R.id.tb_sop_footsw);
        tb_sop_footsw_l = (ToggleButton) findViewById(R.id.tb_sop_footsw_l);
        seek_one_button_remote = (SeekBar) findViewById(R.id.seek_one_button_remote);
        txt_set_one_button_remote = (TextView) findViewById(R.id.txt_set_one_button_remote);
        tb_sop_onebutrem = (ToggleButton) findViewById(R.id.tb_sop_onebutrem);
        seek_standard_foot_switch = (SeekBar) findViewById(R.id.seek_standard_foot_switch);
        txt_set_standard_foot_switch = (TextView) findViewById(R.id.txt_set_standard_foot_switch);
        btn_back_remote_max_speed = (Button) findViewById(R.id.btn_back_remote_max_speed);
        // 6 pairing list / RSSI
        _buttonRSSIAnalysis_PairingManagement = (Button) findViewById(R.id.buttonRSSIAnalysis_PairingManagement);
        _progressBarRSSINoiseGreen_1 = (ProgressBar) findViewById(R.id.progressBarRSSINoiseGreen_1);
        _progressBarRSSINoiseYellow_1 = (ProgressBar) findViewById(R.id.progressBarRSSINoiseYellow_1);
        _progressBarRSSINoiseRed_1 = (ProgressBar) findViewById(R.id.progressBarRSSINoiseRed_1);
        _progressBarRSSINoiseGreen_2 = (ProgressBar) findViewById(R.id.progressBarRSSINoiseGreen_2);
        _progressBarRSSINoiseYellow_2 = (ProgressBar) findViewById(R.id.progressBarRSSINoiseYellow_2);
        _progressBarRSSINoiseRed_2 = (ProgressBar) findViewById(R.id.progressBarRSSINoiseRed_2);
        // overlays
        _sendDataForm = (LinearLayout) findViewById(R.id.sendDataForm);
        _editTextDataSendName = (EditText) findViewById(R.id.editTextDataSendName);
        _editTextDataSendDescription = (EditText) findViewById(R.id.editTextDataSendDescription);
        _editTextEmailAddress = (EditText) findViewById(R.id.editTextEmailAddress);
        _buttonDataSendOK = (Button) findViewById(R.id.buttonDataSendOK);
        _buttonDataSendCancel = (Button) findViewById(R.id.buttonDataSendCancel);
        _performAmperageTestForm = (RelativeLayout) findViewById(R.id.performAmperageTestForm);
        _buttonAmperageTestStart = (Button) findViewById(R.id.buttonAmperageTestStart);
        _buttonAmperageTestAbort = (Button) findViewById(R.id.buttonAmperageTestAbort);
        _buttonAmperageTestExit = (Button) findViewById(R.id.buttonAmperageTestExit);
        _textViewAmperageTestStatus = (TextView) findViewById(R.id.textViewAmperageTestStatus);
        _relativeLayoutListening = (RelativeLayout) findViewById(R.id.relativeLayoutListening);
        _textViewListeningStatus = (TextView) findViewById(R.id.textViewListeningStatus);
        _imageViewMicrophone = (ImageView) findViewById(R.id.imageViewMicrophone);
        _buttonPowerSavingListening = (Button) findViewById(R.id.buttonPowerSavingListening);
        _buttonStopListening = (Button) findViewById(R.id.buttonStopListening);

        // Connect (screen 0):
        //  - Connect is enabled only while a device row is checked; _devicesSelected holds them.
        //  - save Device1Selected/Device2Selected (getPreferences, when RememberDevicesSelected;
        //    populateCMonsterBluetoothDevices reads them back).
        //  - _passedConnectScreen = true (onResume stops rebuilding the connect screen).
        //  - the main screen's P/S/Single buttons and StarboardConnect_Timer read powerpole_devicelist
        //    (address, name) and powerpole_bindselected (name_bind, selected SINGLE|PORT|STARBOARD,
        //    checkselected '1'); CommitUserDefinedName updates an existing powerpole_deviceudname
        //    row; nothing else writes those tables, so Connect must.
        //  - connect: one device -> mChatService.connect(dev, SINGLE); two -> PORT for the first, and
        //    starboard_address_new = second address so StarboardConnect_Timer connects it.
        //  - then screen 1 (readAndSetInstance fills it) via createDeviceView(cursor name_bind+udname,
        //    R.array.<PORT/STARBOARD list>) and the bring-up chain from _wakeupTimer.startEx()
        //    once mHandler reports the connection.
        _connectButton_OnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                _connectButton.setEnabled(false);
                _passedConnectScreen = true;
                if (getPreferences(MODE_PRIVATE).getBoolean("RememberDevicesSelected", true)) {
                    getPreferences(MODE_PRIVATE).edit()
                            .putString("Device1Selected", _devicesSelected.size() > 0 ? _devicesSelected.get(0) : "")
                            .putString("Device2Selected", _devicesSelected.size() > 1 ? _devicesSelected.get(1) : "")
                            .commit();
                }
                List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
                // the connect screen's row order, as setSelectedDevices names them
                for (BluetoothDevice device : _loadedCMonsterBluetoothDevices)
                    if (_devicesSelected.contains(device.getName())) devices.add(device);
                if (devices.isEmpty()) return;
                // a charger (the model spinner's Charge type) is run by CM2Activity, as the Demo item does
                if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Charge) {
                    mChatService.stop();
                    CHARGER_ACTIVITY_ENABLED = true;
                    startActivity(new Intent(getApplicationContext(), CM2Activity.class).putExtra("deviceActualName", devices.get(0).getName())
                            .putExtra("device", devices.get(0).getAddress()).putExtra("superuser", isSUPER_USER_ENABLED));
                    return;
                }
                // one device is SINGLE; two are PORT (the upper row) and STARBOARD
                Globals.Single_mode = devices.size() < 2;
                Globals.Port_mode = !Globals.Single_mode;
                SQLiteDatabase db = openOrCreateDatabase("powerpole_device_list.db", MODE_PRIVATE, null);
                Database.insureDBStructure(db);
                ContentValues unbound = new ContentValues();
                unbound.put("checkselected", "0");
                db.update("powerpole_bindselected", unbound, null, null);
                for (List<?> tables : new List<?>[] {Globals.ConfigurationTable0, Globals.ConfigurationTable1,
                        Globals.ConfigurationTable2, Globals.ConfigurationTable3, Globals.ConfigurationTable4, Globals.AdvancedPairingDevices})
                    tables.clear();
                for (int i = 0; i < devices.size(); i++) {
                    ContentValues row = new ContentValues();
                    row.put("address", devices.get(i).getAddress());
                    row.put("name", devices.get(i).getName());
                    row.put("selected", "1");
                    db.insertWithOnConflict("powerpole_devicelist", null, row, SQLiteDatabase.CONFLICT_REPLACE);
                    row = new ContentValues();
                    row.put("name_bind", devices.get(i).getName());
                    row.put("selected", Globals.Single_mode ? "SINGLE" : i == 0 ? "PORT" : "STARBOARD");
                    row.put("checkselected", "1");
                    db.insertWithOnConflict("powerpole_bindselected", null, row, SQLiteDatabase.CONFLICT_REPLACE);
                    row = new ContentValues();
                    row.put("name_actual", devices.get(i).getName());
                    row.put("udname", "");
                    db.insertWithOnConflict("powerpole_deviceudname", null, row, SQLiteDatabase.CONFLICT_IGNORE);
                    Globals.ConfigurationTable0.add(new ConfigurationTable0());
                    Globals.ConfigurationTable1.add(new ConfigurationTable1());
                    Globals.ConfigurationTable2.add(new ConfigurationTable2());
                    Globals.ConfigurationTable3.add(new ConfigurationTable3());
                    Globals.ConfigurationTable4.add(new ConfigurationTable4());
                    Globals.AdvancedPairingDevice pairing = new Globals.AdvancedPairingDevice();
                    pairing.index = i;
                    pairing.address = devices.get(i).getAddress();
                    pairing.inWhiteList = Database.isAddressInWhiteList(db, pairing.address);
                    Globals.AdvancedPairingDevices.add(pairing);
                }
                db.close();
                _programmingButtonPressed = false;
                _versionCodeReceived = _versionCodeReceivedPort = _versionCodeReceivedStarboard = "";
                starboard_address_new = Globals.Single_mode ? "" : devices.get(1).getAddress();
                connection_started = false;
                // the device setup screen; mHandler's state change builds its rows and wakes the
                // device up once the link is made (the second device: StarboardConnect_Timer)
                _mainFlipper.setInAnimation(inFromRightAnimation());
                _mainFlipper.setOutAnimation(outToLeftAnimation());
                _mainFlipper.setDisplayedChild(1);
                mChatService.isSingle = Globals.Single_mode;
                mChatService.isPort = Globals.Port_mode;
                mChatService.isStarboard = false;
                mChatService.connect(devices.get(0), Globals.Single_mode ? BT_SOCKET_DEVICE.SINGLE : BT_SOCKET_DEVICE.PORT);
            }
        };
        _connectButton.setOnClickListener(_connectButton_OnClickListener);

        _bluetoothPairingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InvokeAndroidBluetoothSettings();
            }
        });

        // Continue (screen 1 -> 2). Its OK paths re-enable Continue and unblock back/menu, back
        // from 2 re-enables it, and ReadWrite_Timer.onFinish copies the read settings, hides the
        // main screen's loading text and unblocks back/menu.
        _continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                _continueButton.setEnabled(false);
                _blockBackButtonAndMenuFlag = true;
                if (!instanceAssignmentsAreDistinct()) {
                    return;
                }
                _mainFlipper.setInAnimation(inFromRightAnimation());
                _mainFlipper.setOutAnimation(outToLeftAnimation());
                _mainFlipper.setDisplayedChild(2);
                // the main control screen: ReadWrite_Timer.onFinish takes the settings read from
                // the device and releases its controls (its only start)
                _readWriteTimer.start();
            }
        });

        // Listening. STOP_LISTENING undoes it: 3 clicks on power saving, stopListening,
        // mainControlsEnabled(true), overlay GONE, _stopListeningTimer ("Listening Canceled").
        _imageButtonListen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mainControlsEnabled(false);
                _relativeLayoutListening.setVisibility(View.VISIBLE);
                CMSpeechRecognizer.Instance.startListening(true);
            }
        });
        _buttonStopListening.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                _buttonPowerSavingListening.performClick();
                _buttonPowerSavingListening.performClick();
                _buttonPowerSavingListening.performClick();
                // onStop clicks this after shutting speech down (Instance null, listening stopped)
                if (CMSpeechToText.Instance != null)
                    CMSpeechToText.Instance.stopListening();
                mainControlsEnabled(true);
                _relativeLayoutListening.setVisibility(View.GONE);
                _stopListeningTimer.start();
            }
        });
        // Power saving listening: a click darkens the screen (the menu and max brightness stay off
        // meanwhile) and 3 quick clicks light it again. BACK, onStop and STOP_LISTENING click it 3
        // times, in the mode or not, to leave it; so clicks count in series (each within the
        // double-tap timeout of the one before): the first of a series enters, the third leaves.
        _buttonPowerSavingListening.setOnClickListener(new View.OnClickListener() {
            private int _clicks;
            private long _lastClick;

            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                _clicks = now - _lastClick <= ViewConfiguration.getDoubleTapTimeout() ? _clicks + 1 : 1;
                _lastClick = now;
                if (_clicks == (_inPowerSavingListeningMode ? 3 : 1)) {
                    _inPowerSavingListeningMode = !_inPowerSavingListeningMode;
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.screenBrightness = _inPowerSavingListeningMode ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF
                            : getPreferences(0).getBoolean("UseMaxBrightness", true) ? 1 : -1;
                    getWindow().setAttributes(lp);
                }
            }
        });

        // Screen 6 (pairing list, "remote settings detail").
        // remoteSettings_OnClickListener is set on the 5 remote buttons and their texts of screen 5.
        // The pairing screen is "remote settings detail" (button_back_..._detail there)
        // and displayPairingList takes remote type values, so a remote opens its own list:
        remoteSettings_OnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                int id = v.getId();
                // the remote types are RTYPE_n of table 2, whose maximum speeds screen 5 shows and
                // writes (ReadWrite_Timer, 2,02/04/06/10/14): 1 dash, 2 two-button, 3 (advanced)
                // foot switch, 5 one-button, 7 standard foot switch; the "#0PL" answer gives them
                int remoteType;
                if (id == R.id.buttonDashRemoteSettings || id == R.id.text_dash_remote) remoteType = 1;
                else if (id == R.id.buttonTwoButtonRemoteSettings || id == R.id.text_two_button_remote) remoteType = 2;
                else if (id == R.id.buttonFootSwitchRemoteSettings || id == R.id.text_foot_switch_remote) remoteType = 3;
                else if (id == R.id.buttonOneButtonRemoteSettings || id == R.id.text_one_button_remote) remoteType = 5;
                else remoteType = 7;
                ((TextView) findViewById(R.id.textViewRemoteType)).setText(REMOTE_TYPE_NAMES[remoteType]);
                _returnFromRSSIDisplayedChild = -1;   // back: showPrevious() -> 5
                _prepDisplayPairingListTimer.startEx(new int[]{remoteType});
                _refreshDisplayPairingListTimer.startEx();
                setButtonDeleteAllOnclickListener((Button) findViewById(R.id.buttonDeleteAll));
                _mainFlipper.setInAnimation(inFromRightAnimation());
                _mainFlipper.setOutAnimation(outToLeftAnimation());
                _mainFlipper.setDisplayedChild(6);
                _rfEchoActiviated = true;
                sendMessageEx("#0EN\r");
            }
        };
        // "Show all": the all-devices state of manageRemotesListener.
        ((Button) findViewById(R.id.buttonShowAllPairing)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((TextView) findViewById(R.id.textViewRemoteType)).setText("All Devices");
                _prepDisplayPairingListTimer.startEx(new int[0]);
                findViewById(R.id.buttonShowAllPairing).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonDeleteAll).setVisibility(View.VISIBLE);
            }
        });
        // Back on screen 6 = BACK key on child 6 (asks to stop RSSI, else #0EF and return).
        ((Button) findViewById(R.id.button_back_remote_settings_detail)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        });
        // "Open pairing window" (buttonOpenPairingWindow) gets no listener: the code gives it no
        // command ("#0PB" is the phone's whitelist pairing); it is only hidden while RSSI runs.
        // RSSI start/stop (StartRSSIAnalysis_Timer and BACK's "Stop RSSI" click it). Stopping is
        // undone by RestartEchoAndPairing_Timer, so starting stops the RF echo and the list refresh,
        // hides back and open-pairing, shows the audio toggle and blocks the menu; the keep-alive's
        // "#0RN" turns streaming on (as "#0SN" does amperage), turnOffRSSIStreaming's "#0RF" off.
        _buttonRSSIAnalysis_PairingManagement.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (_rssiActivated) {
                    _rssiActivated = false;
                    _rssiKeepAliveTimer.cancel();
                    turnOffRSSIStreaming();
                    _buttonRSSIAnalysis_PairingManagement.setEnabled(false);
                    findViewById(R.id.progressBarStopingRSSI).setVisibility(View.VISIBLE);
                    new RestartEchoAndPairing_Timer(2000, 2000).start();
                    return;
                }
                _refreshDisplayPairingListTimer.cancel();
                _rfEchoActiviated = false;
                sendMessageEx("#0EF\r");
                _rssiActivated = true;
                _blockMenuFlag = true;
                _buttonRSSIAnalysis_PairingManagement.setText("Stop RSSI");
                findViewById(R.id.button_back_remote_settings_detail).setVisibility(View.GONE);
                findViewById(R.id.buttonOpenPairingWindow).setVisibility(View.GONE);
                _buttonRSSIAudio.setVisibility(View.VISIBLE);
                // the noise bars show once the floor has settled (BlankRSSIFloor_Timer)
                _inBlankRSSIFloorPeriod = true;
                findViewById(R.id.linearLayoutNoise).setVisibility(View.GONE);
                _blankRSSIFloorTimer.start();
                _rssiKeepAliveTimer.start();
            }
        });
    }

	@Override
	public void onStart() {
		super.onStart();

		Log.i("BluetoothChat", "-------------------");
		Log.i("BluetoothChat", "BlueToothChat: onStart - ENTRY POINT");
		Log.i("BluetoothChat", "-------------------");

		// Emulator mode sets up the chat without touching the Bluetooth adapter.
		if (CM2Constants.EMULATOR_MODE) {
			setupChat();

			return;
		}

		// If BT is not on, request that it be enabled.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);

			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
				// request code 2: enable Bluetooth
				startActivityForResult(enableIntent, 2);
			}
			return;
		}
		else if (mChatService == null) {
			Log.i("BluetoothChat", "-------------------");
			Log.i("BluetoothChat",
					"BlueToothChat: onStart Calling setupChat");
			Log.i("BluetoothChat", "-------------------");
			setupChat();
		}
	}





	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// On devices with a hardware menu key, the options menu is opened and closed once as soon
		// as the window is attached.
		if (ViewConfiguration.get(this).hasPermanentMenuKey()) {
			openOptionsMenu();
			closeOptionsMenu();
		}
	}
    private IsSuperUserTask issuperuserTask = null;

    private RelativeLayout _relativeLayoutMain;
	//Screen flipper
// update liable stuff
    private ViewFlipper _mainFlipper;

    //MAIN SCREEN
    private ImageButton _imageButtonListen;

    private boolean _passedConnectScreen;

    //Power Saving Mode / Listening
    /**
     * volatile so a change made on another thread is seen by onPrepareOptionsMenu.
     */
    private volatile boolean _inPowerSavingListeningMode;
    private ArrayAdapter<String> _boatsListAdapter;
    private List<String> _boatsUsed;

    private Button _buttonCancelViewAllOverride;

    //***************************************************************************************************
    // onResume
    // <p>
    // This is called AFTER onCreate or onPause
    //***************************************************************************************************

    @Override
    public synchronized void onResume() {

        Log.i("BluetoothChat", "ON RESUME");
        super.onResume();
        Log.i("BluetoothChat", "FJMD: onResume");

        // Cleared here so code checking the pause/stop state treats the activity as in the
        // foreground again.
        _appHasPausedOrStopped = false;

        Log.i("onResume", "SUPERUSER TEST1");

        // A fresh task is made on each resume, because an AsyncTask instance can only be executed
        // once.
        issuperuserTask = new IsSuperUserTask();
        issuperuserTask.execute();

        // When reached through the charger activity, the app restarts itself and kills this
        // process. The return keeps the rest of the resume setup from running on a process that is
        // going away.
        if(CM2Constants.EMULATOR_MODE == false && CHARGER_ACTIVITY_ENABLED) {
            
            Log.i("BluetoothChat", "FJMD: We Got here via the Charger Activity. The Main activity must behave nicely");

                RestartApp();
            
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
        }
        
        // Register for activation and event broadcasts
        IntentFilter filterActivation = new IntentFilter(
                "com.melvanor.android.cmonster.ACTIVATION");
        // New receiver instances are created on every resume. The receivers from an earlier resume
        // must be unregistered elsewhere, or each resume adds another registration.
        _activationBroadcastReceiver = new Receiver();
        
        IntentFilter filterEvent = new IntentFilter(
                "com.melvanor.android.cmonster.EVENT");
        _eventBroadcastReceiver = new Receiver();
        
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        registerReceiver(_activationBroadcastReceiver, filterActivation, Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(_eventBroadcastReceiver, filterEvent, Context.RECEIVER_NOT_EXPORTED);

        // Private preferences (mode 0). When nothing is saved, the first entry of each options
        // array is the default.
        Globals.webServiceTimeOut = getPreferences(0).getInt("WebServiceTimeout", Globals.webServiceTimeOutOptions[0]);
        Globals.firmwareUpdateBehavior = getPreferences(0).getString("FirmwareUpdateBehavior", Globals.firmwareUpdateBehaviorOptions[0]);

        _relativeLayoutMain = findViewById(R.id.relativeLayoutMain);

        // Initialize CMTextToSpeech subsystem
        if (CMTextToSpeech.Instance == null)
            CMTextToSpeech.Instance = new CMTextToSpeech(this, null);

        // Initialize CMSpeechToText subsystem
        if (CMSpeechToText.Instance == null)
            CMSpeechToText.Instance = new CMSpeechToText(this, this);

        // setup buttons state
        _imageButtonListen.setVisibility(CMSpeechToText.Instance.isRecognitionAvailable() ? View.VISIBLE : View.GONE);

        //Set MAX screen brightness according to Preferences
        if (!_inPowerSavingListeningMode && getPreferences(0).getBoolean("UseMaxBrightness", true)) {
            // Max brightness is skipped in power-saving listening mode so the screen is not forced
            // to full brightness there.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = 1.0f;
            getWindow().setAttributes(lp);
        }

        //PAIRING LIST
        _listViewRFPairing = findViewById(R.id.listViewRFPairing);
        _listViewRFPairing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Removing a pairing is refused while RSSI analysis runs. The user only sees a
                // notice, and nothing is sent.
                if (_rssiActivated) {
                    new AlertDialog.Builder(BluetoothChat.this)
                            .setTitle("Delete Pairing")
                            .setIcon(R.drawable.c_monster_icon_40x40)
                            .setMessage("You cannot remove a pairing during RSSI analysis.\n")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .create().show();
                    return;
                }

                TextView textViewPair = view.findViewById(R.id.textViewPair);
                final String stringPair = textViewPair.getText().toString();

                new AlertDialog.Builder(BluetoothChat.this)
                        .setTitle("Delete Pairing?")
                        .setIcon(R.drawable.c_monster_icon_40x40)
                        .setMessage(stringPair + "\n\n" + "Touch the Delete button to remove this pairing.\n")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // The port code comes from the text after the first " - " in the
                                // row label. A label with no separator gives 0, "Starboard" gives
                                // 1 and "Port" gives 2, ignoring case. Any other text returns
                                // without sending anything.
                                String[] deviceLabel = stringPair.split(" - ");
                                String port = "0";

                                if (deviceLabel.length < 2)
                                    port = "0";
                                else if (deviceLabel[1].equalsIgnoreCase("Starboard"))
                                    port = "1";
                                else if (deviceLabel[1].equalsIgnoreCase("Port"))
                                    port = "2";
                                else
                                    return;

                                // The second line of the label must hold at least six characters
                                // after trimming. Fewer lines or a shorter code will throw here.
                                String[] lines = stringPair.split("\n");
                                String _3digits = lines[1].trim();
                                // The code is split into comma-separated pairs, for example
                                // "123456" becomes "12,34,56".
                                _3digits = _3digits.substring(0, 2) + "," + _3digits.substring(2, 4) + "," + _3digits.substring(4, 6);

                                // For example, port 1 and code "123456" give "#1PX:12,34,56\r".
                                // The trailing carriage return ends the command.
                                String message = "#" + port + "PX:" + _3digits + "\r";
                                sendMessageEx(message);

                                Toast.makeText(BluetoothChat.this, "Pairing Removed", Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create().show();
            }
        });

        //CANCEL BUTTON FOR VIEW_ALL_OVERRIDE
        _buttonCancelViewAllOverride = findViewById(R.id.button_cancel_view_all_override);
        _buttonCancelViewAllOverride.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {

                resetDeviceListFromOverride();
            }
        });

        //bluetoothChatService
        if (mChatService != null) {
            // Only if every socket state is 0 (none) do we know that we haven't started already
            if (mChatService.getState(BluetoothChatService.BT_SOCKET_DEVICE.SINGLE) == 0 && mChatService.getState(BluetoothChatService.BT_SOCKET_DEVICE.PORT) == 0 && mChatService.getState(BluetoothChatService.BT_SOCKET_DEVICE.STARBOARD) == 0) {
                // Start the Bluetooth chat services
                mChatService.start();
            }
        }
        
        Log.i("BluetoothChat", "FJMD: setupHandler *********************");
        // The handler is set up on every resume, after the chat service may have been started
        // above.
        setUpHandler();

        //-------------------------------------------------
        // CONNECT ACTIVITY SETUP
        //-------------------------------------------------

        //BOAT SPINNER
        _boatSpinner = findViewById(R.id.boat_spinner);

        // The boat and model filters are built only before the connect screen has been passed.
        // After that, the existing spinners and adapters are kept.
        if (!_passedConnectScreen) {
            loadCMonterBluetoothDevices();
            _boatsListAdapter = new ArrayAdapter<>(this, R.layout.drop_down_items);
            _boatsListAdapter.setDropDownViewResource(R.layout.drop_down_items);
            // These two fixed entries always sit at positions 0 and 1, ahead of any boat names.
            _boatsListAdapter.add("All Boats");
            _boatsListAdapter.add("Unassigned");
            _boatsUsed = new ArrayList<>();

            //add specific boats
            for (int i = 0; i < _loadedCMonsterBluetoothDevices.size(); i++) {
                String boatName = "";

                // The database is opened and closed once per loaded device.
                SQLiteDatabase db = openOrCreateDatabase("powerpole_device_list.db", Context.MODE_PRIVATE, null);
                Database.insureDBStructure(db);

                // Without the BLUETOOTH permission, this returns from onResume itself. The
                // spinners, the reconnect timer and the pairing-list refresh below are then all
                // skipped.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                
                // Single quotes in the device name are doubled so the name stays one SQL string
                // literal.
                Cursor cursor = db.rawQuery("SELECT udname FROM powerpole_deviceudname " + "WHERE name_actual = '" + _loadedCMonsterBluetoothDevices.get(i).getName().replace("'", "''") + "';", null);

                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        // When several rows match, the last one read wins.
                        do {
                            boatName = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
                db.close();

                if (boatName.length() > 0) {

                    // Each boat name is listed once, however many devices share it.
                    if (!_boatsUsed.contains(boatName)) {
                        _boatsUsed.add(boatName);
                        _boatsListAdapter.add(boatName);
                    }
                }
            }

            _boatSpinner.setAdapter(_boatsListAdapter);
            _boatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    String boatName = (String) arg0.getItemAtPosition(arg2);

                    // commit() writes synchronously, so the selection is saved before the list is
                    // repopulated.
                    getPreferences(0).edit().putString("LastBoatFilterSelection", boatName).commit();

                    Globals.DeviceType devtype = (Globals.DeviceType) _modelSpinner.getSelectedItem();

                    // The model spinner may have no selection yet. In that case the current device
                    // type mode is left as it is.
                    if (devtype != null)
                        Globals.DeviceTypeMode = devtype.DeviceTypeModeType;

                    _selectedBoat = boatName;
                    populateCMonsterBluetoothDevices();

                    Boolean enableConnect = false;

                    // The Connect button is only ever disabled here, when no device checkbox is
                    // checked. Enabling it is left to other code.
                    for (int i = 0; i < _deviceList_Selection_CheckBoxList.size(); i++) {
                        if (_deviceList_Selection_CheckBoxList.get(i).isChecked()) {
                            enableConnect = true;
                            break;
                        }
                    }

                    if (!enableConnect) {
                        _connectButton.setEnabled(false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // Restores the last boat filter by exact text. If that boat no longer appears, the
            // filter falls back to "All Boats".
            String boatName = getPreferences(0).getString("LastBoatFilterSelection", "All Boats");

            _selectedBoat = "";

            for (int i = 0; i < _boatsListAdapter.getCount(); i++) {
                String adapterString = _boatsListAdapter.getItem(i);

                if (adapterString.equals(boatName)) {
                    _selectedBoat = adapterString;
                    _boatSpinner.setSelection(_boatsListAdapter.getPosition(adapterString));
                }
            }

            if (_selectedBoat.length() < 1) {
                _selectedBoat = "All Boats";
                _boatSpinner.setSelection(_boatsListAdapter.getPosition("All Boats"));
            }

            //MODEL SPINNER
            Globals.DeviceType lastDevice = null;

            _modelSpinner = findViewById(R.id.model_spinner);
            _deviceTypeListAdapter = new ArrayAdapter<>(this, R.layout.drop_down_items);
            _deviceTypeListAdapter.setDropDownViewResource(R.layout.drop_down_items);
            // "All Devices" is always the first entry.
            _deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.All, "All Devices"));
            _typesUsed = new ArrayList<>();

            //add specific devices
            for (int i = 0; i < _loadedCMonsterBluetoothDevices.size(); i++) {
                String deviceName = _loadedCMonsterBluetoothDevices.get(i).getName();

                // This is a first-match chain. The "already listed" test is part of each
                // condition, so a name whose type is already listed is still tested against the
                // later prefixes. For example, a second "PP-Micro2..." device skips the
                // case-sensitive PP-Micro branch and can reach the "pp-micro2" test, which adds
                // MicroCM2.
                if (!_typesUsed.contains(Globals.DeviceTypeModeTypes.PPBLD10) && deviceName.startsWith("PP-BLD-10")) {
                    _deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.PPBLD10, "Power-Pole Blade 10"));
                    _typesUsed.add(Globals.DeviceTypeModeTypes.PPBLD10);
                } else if (!_typesUsed.contains(Globals.DeviceTypeModeTypes.PPBLD8) && deviceName.startsWith("PP-BLD-8")) {
                    _deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.PPBLD8, "Power-Pole Blade 8"));
                    _typesUsed.add(Globals.DeviceTypeModeTypes.PPBLD8);
                } else if (!_typesUsed.contains(Globals.DeviceTypeModeTypes.PPPSS6) && deviceName.startsWith("PP-PSS-6")) {
                    _deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.PPPSS6, "Power-Pole Sig Series 6"));
                    _typesUsed.add(Globals.DeviceTypeModeTypes.PPPSS6);
                } else if (!_typesUsed.contains(Globals.DeviceTypeModeTypes.PPPSS4) && deviceName.startsWith("PP-PSS-4")) {
                    _deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.PPPSS4, "Power-Pole Sig Series 4"));
                    _typesUsed.add(Globals.DeviceTypeModeTypes.PPPSS4);
                } else if (!_typesUsed.contains(Globals.DeviceTypeModeTypes.PPPR28) && deviceName.startsWith("PP-PR2-8")) {
                    _deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.PPPR28, "Power-Pole Pro II 8"));
                    _typesUsed.add(Globals.DeviceTypeModeTypes.PPPR28);
                } else if (!_typesUsed.contains(Globals.DeviceTypeModeTypes.PPPR26) && deviceName.startsWith("PP-PR2-6")) {
                    _deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.PPPR26, "Power-Pole Pro II 6"));
                    _typesUsed.add(Globals.DeviceTypeModeTypes.PPPR26);
                } else if (!_typesUsed.contains(Globals.DeviceTypeModeTypes.PPSP28) && deviceName.startsWith("PP-SP2-8")) {
                    _deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.PPSP28, "Power-Pole Sportsman II 8"));
                    _typesUsed.add(Globals.DeviceTypeModeTypes.PPSP28);
                }
                else if (!_typesUsed.contains(Globals.DeviceTypeModeTypes.PPMicro) && deviceName.startsWith("PP-Micro")) {
                    _deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.PPMicro, "Power-Pole Micro"));
                    _typesUsed.add(Globals.DeviceTypeModeTypes.PPMicro);
                }
                else if (!_typesUsed.contains(Globals.DeviceTypeModeTypes.Classics) && (deviceName.startsWith("Power-Pole") || deviceName.startsWith("PP-Hydro") || deviceName.startsWith("PP-HydBi") || deviceName.startsWith("PP-HydCM2"))) {
                    _deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.Classics, "Classic Anchors"));
                    _typesUsed.add(Globals.DeviceTypeModeTypes.Classics);
                }
                else if (!_typesUsed.contains(Globals.DeviceTypeModeTypes.Micros) && deviceName.startsWith("PowerPole M")) {
                    _deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.Micros, "Micro Anchors"));
                    _typesUsed.add(Globals.DeviceTypeModeTypes.Micros);
                }
                else if (!_typesUsed.contains(Globals.DeviceTypeModeTypes.Charge) && deviceName.toLowerCase().startsWith("pp-charge")) {
                    _deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.Charge, "Power-Pole Charge"));
                    _typesUsed.add(Globals.DeviceTypeModeTypes.Charge);
                }
                else if (!_typesUsed.contains(Globals.DeviceTypeModeTypes.MicroCM2) && deviceName.toLowerCase().startsWith("pp-miccm2")) {
                    _deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.MicroCM2, "Power-Pole Micro CM2"));
                    _typesUsed.add(Globals.DeviceTypeModeTypes.MicroCM2);
                }
                else if (!_typesUsed.contains(Globals.DeviceTypeModeTypes.MicroCM2) && deviceName.toLowerCase().startsWith("pp-micro2")) {
                    _deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.MicroCM2, "Power-Pole Micro CM2"));
                    _typesUsed.add(Globals.DeviceTypeModeTypes.MicroCM2);
                }
            }

            _modelSpinner.setAdapter(_deviceTypeListAdapter);
            _modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Globals.DeviceType deviceType = (Globals.DeviceType) arg0.getItemAtPosition(arg2);
                    Globals.DeviceTypeMode = deviceType.DeviceTypeModeType;
                    getPreferences(0).edit().putString("LastDeviceFilterSelection", deviceType.DeviceTypeDisplayName).commit();

                    populateCMonsterBluetoothDevices();

                    Boolean enableConnect = false;

                    for (int i = 0; i < _deviceList_Selection_CheckBoxList.size(); i++) {
                        if (_deviceList_Selection_CheckBoxList.get(i).isChecked()) {
                            enableConnect = true;
                            break;
                        }
                    }

                    if (!enableConnect) {
                        _connectButton.setEnabled(false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // Restores the last model filter by display name. If no entry matches, the spinner
            // stays on its default position.
            String deviceName = getPreferences(0).getString("LastDeviceFilterSelection", "All Devices");

            for (int i = 0; i < _deviceTypeListAdapter.getCount(); i++) {
                Globals.DeviceType adapterString = _deviceTypeListAdapter.getItem(i);

                if (adapterString.DeviceTypeDisplayName.equals(deviceName)) {
                    lastDevice = adapterString;
                    break;
                }
            }

            if (lastDevice != null) {
                _modelSpinner.setSelection(_deviceTypeListAdapter.getPosition(lastDevice));
            }
        }

        if (Globals.reconnectRestart) {
            // The flag is cleared before the timer starts, so a later resume does not click
            // Connect again.
            Globals.reconnectRestart = false;
            _connectButtonPerformClickTimer.start();
        }

        // child 6 of the main flipper is the pairing list screen
        if (_mainFlipper.getDisplayedChild() == 6) {
            // Keeps the pairing list refreshing while that screen is the one showing when the
            // activity resumes.
            _refreshDisplayPairingListTimer.startEx();
        }
    }
	private LatestFirmwareTask latestFirmwareTask = null;
	private LatestBootLoaderTask latestBootLoaderTask = null;
	private RegistrationTask regTask = null;			
	private String _respRegValue = "";	
  /**
   * Written by the background lookup tasks and read elsewhere, so kept volatile.
   */
	private volatile String _respLatestFW1 = "";
	private volatile String _respLatestFW2 = "";
	private volatile String _respLatestBL1 = "";
	private volatile String _respLatestBL2 = "";	
	private volatile String _authorizationResponse1 = "";
	private volatile String _authorizationResponse2 = "";
	// WEB SERVICE TEST
	private volatile String _superuserResponse = "";	
	private String _lastLatestFirmwareTaskExceptionMsg = "";
	private String _lastLatestBootLoaderTaskExceptionMsg = "";
	private String AccessFlag1 = "";
	private String AccessFlag2 = "";
	private boolean _bootLoaderUpdateDialogShowing = false;
	private boolean _firmwareUpdateDialogShowing = false;
	private boolean UPDATING_VERSION_2 = false; 
	private boolean UPDATING_VERSION_1 = false;
	private String latest_program_version_1 = "";
	private String latest_program_version_2 = "";
	private String latest_boot_loader_version_1 = "";
	private String latest_boot_loader_version_2 = "";
	boolean isBeta = false;
	private String BetaValue = "0";
	private String BetaValue_2 = "0";
	private boolean MANUAL_FW_UPDATE = false;
	private int ALERT_COUNT = 0;
	private final List<TextView> textviewlist_DA = new ArrayList<TextView>();

	private volatile boolean _notTableBasedFirmware1 = false;
	private volatile boolean _notTableBasedFirmware2 = false;

	private String _lotNumberResponse_1, _lotNumberResponse_2;
	private String _modelDeviceName_1, _modelDeviceName_2;
	private String _versionCodeReceived;
	private String _versionBootLoaderCodeReceived;
	private String latest_version;	
	private volatile String _serialNumberForAuth1;
	private volatile String _serialNumberForAuth2;
    private boolean _blockMenuFlag = false;
	private int _registrationOverdueOverrideCount;
	private volatile String _releaseNotesHTML;

	private Handler _responseHandler;

	private ExampleHandlerAuthorization exampleHandlerForAuth;
	private ExampleHandlerLatestPowerpole exampleHandlerForLatest;
	private ExampleHandlerRegistration exampleHandlerRegs;
	private ParsedExampleDataSetLatestPowerpole parsedExampleDataSetLatest;
	private ParsedExampleDataSetAuthorization parsedExampleDataSetAuth;
	private ParsedExampleDataSetRegs parsedExDataSetRegs;




	public class RegistrationTask extends AsyncTask<Void, String, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			_respRegValue = "";
			Log.i("REGAtask","Registration AsyncTask: SENDING USER TO THE Northwind Online Registration Web Page");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.vendor-site.example/productregistration/product/"));
			startActivity(intent);
			return true;
		}
	}


	private void setUpHandler() {
		Log.i("BluetoothChat","FJMD: handleMessage1 -------------- Entry");
		_responseHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) {
				Log.i("BluetoothChat","handleMessage2 --------------: "+msg.what);
				switch (msg.what) {
				case 2: // authorization, both devices
					Log.i("BluetoothChat","FJMDa1:CASE: Authorization_both="+_authorizationResponse1);
					AlertDialog.Builder dialog = null;
					try {
						if(_authorizationResponse1.length() < 1) {

							latestBootLoaderTask = new LatestBootLoaderTask();
							latestBootLoaderTask.execute();
							latestFirmwareTask = new LatestFirmwareTask();
							latestFirmwareTask.execute();
							return;
						} else {
							Xml.parse(_authorizationResponse1, exampleHandlerForAuth);
							parsedExampleDataSetAuth = exampleHandlerForAuth.getParsedData();
							AccessFlag1 = parsedExampleDataSetAuth.getAccessFlag();
							String CustomMessage1 = parsedExampleDataSetAuth.getCustomMessage();
							String ErrorMessage1 = parsedExampleDataSetAuth.getErrorMessage();

							BetaValue = parsedExampleDataSetAuth.getBetaValue();

							if(_authorizationResponse2.length() < 1) {
								latestBootLoaderTask = new LatestBootLoaderTask();
								latestBootLoaderTask.execute();
								latestFirmwareTask = new LatestFirmwareTask();
								latestFirmwareTask.execute();
								return;
							} else {
								Xml.parse(_authorizationResponse2, exampleHandlerForAuth);
								parsedExampleDataSetAuth = exampleHandlerForAuth.getParsedData();
								AccessFlag2 = parsedExampleDataSetAuth.getAccessFlag();
								String CustomMessage2 = parsedExampleDataSetAuth.getCustomMessage();
								String ErrorMessage2 = parsedExampleDataSetAuth.getErrorMessage();

								BetaValue_2 = parsedExampleDataSetAuth.getBetaValue();

								_fetchingAuthorizationText.setVisibility(View.GONE);
								_loadingProgressBar.setVisibility(View.GONE);

								isBeta = ((BetaValue != null && BetaValue.equals("1")) || (BetaValue_2 != null && BetaValue_2.equals("1")));

								if((AccessFlag1 != null) && (AccessFlag2 != null)) {
									if((AccessFlag1.equals("0")) && (AccessFlag2.equals("0"))) {

										if (!((CustomMessage1 == null) || (CustomMessage1.length() <= 0))) {
											welcome_text.setText(CustomMessage1);
											welcome_text.setVisibility(View.VISIBLE);
											welcome_text_main_scr.setText(CustomMessage1);
										} 

										latestBootLoaderTask = new LatestBootLoaderTask();
										latestBootLoaderTask.execute();
										latestFirmwareTask = new LatestFirmwareTask();
										latestFirmwareTask.execute();


									} 
									else if((AccessFlag1.equals("1")) && (AccessFlag2.equals("1"))) {
										_fetchingAuthorizationText.setVisibility(View.GONE);
										_loadingProgressBar.setVisibility(View.GONE);
										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setTitle("App Version");
										dialog.setIcon(R.drawable.c_monster_icon_40x40);
										dialog.setMessage(CustomMessage1);
										dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												TestInstanceAndContinueEnable(true);
												_blockBackButtonAndMenuFlag = false;
											}
										});

										dialog.show();
									} else if ( ((AccessFlag1.equals("0")) && (AccessFlag2.equals("1")))
											|| ((AccessFlag1.equals("1")) && (AccessFlag2.equals("0")))) {
										_fetchingAuthorizationText.setVisibility(View.GONE);
										_loadingProgressBar.setVisibility(View.GONE);

										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setTitle("App Version");
										dialog.setIcon(R.drawable.c_monster_icon_40x40);
										dialog.setMessage(CustomMessage1);

										if((AccessFlag1.equals("0")) && (AccessFlag2.equals("1"))) {
											dialog.setMessage(CustomMessage2);
										}


										dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												TestInstanceAndContinueEnable(true);
												_blockBackButtonAndMenuFlag = false;
											}
										});

										dialog.show();
									} else if ( ((AccessFlag1.equals("0")) && (AccessFlag2.equals("2")))
											|| ((AccessFlag1.equals("2")) && (AccessFlag2.equals("0")))) {

										SharedPreferences pref2 = getPreferences(MODE_PRIVATE);
										SharedPreferences.Editor editor2 = pref2.edit();
										editor2.putBoolean("DontShowRegistrationMsg", true);
										editor2.commit();

										_fetchingAuthorizationText.setVisibility(View.GONE);
										_loadingProgressBar.setVisibility(View.GONE);

										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setTitle("App Version");
										dialog.setIcon(R.drawable.c_monster_icon_40x40);
										dialog.setMessage(CustomMessage2);

										if((AccessFlag1.equals("2")) && (AccessFlag2.equals("0")))
											dialog.setMessage(CustomMessage1);


										dialog.setPositiveButton("Register", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												regTask = null;
												regTask =  new RegistrationTask();
												regTask.execute();

											}
										});

										dialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												latestFirmwareTask = new LatestFirmwareTask();
												latestFirmwareTask.execute();
											}
										});

										dialog.show();

									} else if (((AccessFlag1.equals("2")) && (AccessFlag2.equals("1")))
											|| ((AccessFlag1.equals("1")) && (AccessFlag2.equals("2")))
											|| ((AccessFlag1.equals("2")) && (AccessFlag2.equals("2")))) {

										_fetchingAuthorizationText.setVisibility(View.GONE);
										_loadingProgressBar.setVisibility(View.GONE);
										if (!getPreferences(MODE_PRIVATE).getBoolean("DontShowRegistrationMsg",false))
										{
											Log.i("NOREG","COMMENT OUT REGISTRATION accessFlagSingle=2");

											dialog = new AlertDialog.Builder(BluetoothChat.this);
											dialog.setTitle("App Version");
											dialog.setIcon(R.drawable.c_monster_icon_40x40);
											dialog.setMessage(CustomMessage2);

											if((AccessFlag1.equals("2")) && (AccessFlag2.equals("1")))
												dialog.setMessage(CustomMessage1);

											dialog.setPositiveButton("Register", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {

													regTask =  new RegistrationTask();
													regTask.execute();
												}
											});

											dialog.setNegativeButton("SKIP", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													Log.i("BluetoothChat", "FJMD: Pressed the I WILL NOT REGISTER NOW ");
													SharedPreferences pref = getPreferences(MODE_PRIVATE);
													SharedPreferences.Editor editor = pref.edit();
													editor.putBoolean("DontShowRegistrationMsg", true);
													editor.commit();
												}
											});

											dialog.show();
										}else
										{
											setUpAppAfterRegistrationOverdueOverride();
										}

									} else if (AccessFlag1.equals("3") || AccessFlag2.equals("3")) {
										_fetchingAuthorizationText.setVisibility(View.GONE);
										_loadingProgressBar.setVisibility(View.GONE);
										if (!getPreferences(MODE_PRIVATE).getBoolean("DontShowRegistrationMsg",false))
										{
											setUpAppAfterRegistrationOverdueOverride();

											dialog = new AlertDialog.Builder(BluetoothChat.this);
											dialog.setCancelable(false);
											dialog.setTitle("Registration3b");
											dialog.setIcon(R.drawable.c_monster_icon_40x40);
											if((AccessFlag1.equals("3")))
												dialog.setMessage(CustomMessage1);
											else
												dialog.setMessage(CustomMessage2);

											dialog.setPositiveButton("Register", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													regTask =  new RegistrationTask();
													regTask.execute();
												}
											});

											dialog.setNegativeButton("SKIP", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													Log.i("BluetoothChat", "FJMD: Pressed the I WILL NOT REGISTER NOW ");
													SharedPreferences pref = getPreferences(MODE_PRIVATE);
													SharedPreferences.Editor editor = pref.edit();
													editor.putBoolean("DontShowRegistrationMsg", true);
													editor.commit();

												}
											});

											_registrationOverdueOverrideCount=0;

											final AlertDialog alert = dialog.create();
											alert.setOnShowListener(new DialogInterface.OnShowListener() {
												@Override
												public void onShow(DialogInterface dialog) {
													// Four long presses on "Register" skip the registration
													Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
													positiveButton.setOnLongClickListener(new View.OnLongClickListener() {
														@Override
														public boolean onLongClick(View v) {
															alert.setTitle(Html.fromHtml("<font color='#FF7F27'>Registration</font>"));
															alert.setIcon(R.drawable.c_monster_icon_40x40);
															_resetRegistrationColorTimer.startEx(alert);
															_vibrator.vibrate(100);
															_registrationOverdueOverrideCount++;
															if(_registrationOverdueOverrideCount>=4){
																setUpAppAfterRegistrationOverdueOverride();
																alert.dismiss();
															}

															return true;
														}
													});
												}
											});

											alert.show();
										} else
										{
											setUpAppAfterRegistrationOverdueOverride();
										}
									}
								} else {
									_blockBackButtonAndMenuFlag = false;									
									_fetchingAuthorizationText.setVisibility(View.GONE);
									_loadingProgressBar.setVisibility(View.GONE);

									TestInstanceAndContinueEnable(true);

									if (  (ErrorMessage1 != null) && (ErrorMessage1.length() > 0)    ) 
									{

										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setTitle("Authentication Failed");
										dialog.setIcon(R.drawable.c_monster_icon_40x40);
										dialog.setMessage("The web server has not returned authentication data and has timed out.");
										dialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).setNeutralButton("Details...", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// replaced by the click listener set after show()
											}
										}).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();												
												RestartApp();											

											}
										});


										final AlertDialog dialog1 = dialog.create();
										dialog1.show();
										final String errMsg1 = ErrorMessage1;

										Button neutral_button = dialog1.getButton(DialogInterface.BUTTON_NEUTRAL);
										neutral_button.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) 
											{

												AlertDialog.Builder errorDetailsDialog = new AlertDialog.Builder(BluetoothChat.this);
												errorDetailsDialog.setCancelable(true);
												errorDetailsDialog.setTitle("Server Error Detail");
												errorDetailsDialog.setIcon(R.drawable.c_monster_icon_40x40);
												String bothErrors = "The error message returned by the web server is as follows:\n\n" + errMsg1;
												errorDetailsDialog.setMessage(bothErrors);
												errorDetailsDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												}).show();
											}
										});
									} 
									else if (  (ErrorMessage2 != null) && (ErrorMessage2.length() > 0)    ) 
									{
										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setTitle("Authentication Failed");
										dialog.setIcon(R.drawable.c_monster_icon_40x40);
										dialog.setMessage("The web server has not returned authentication data and has timed out.");
										dialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).setNeutralButton("Details...", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// replaced by the click listener set after show()
											}
										}).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();												
												RestartApp();											

											}
										});


										final AlertDialog dialog1 = dialog.create();
										dialog1.show();
										final String errMsg2 = ErrorMessage2;

										Button neutral_button = dialog1.getButton(DialogInterface.BUTTON_NEUTRAL);
										neutral_button.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) 
											{

												AlertDialog.Builder errorDetailsDialog = new AlertDialog.Builder(BluetoothChat.this);
												errorDetailsDialog.setCancelable(true);
												errorDetailsDialog.setTitle("Server Error Detail");
												errorDetailsDialog.setIcon(R.drawable.c_monster_icon_40x40);
												String bothErrors = "The error message returned by the web server is as follows:\n\n" + errMsg2;
												errorDetailsDialog.setMessage(bothErrors);
												errorDetailsDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												}).show();
											}
										});
									}
								}

							}
						}
					} catch (Exception e) {
						// a malformed authorization response is ignored
					}
					break;
				case 1: // authorization, first device only
					Log.i("BluetoothChat","FJMDa1:CASE: Authorization_1_only _authorizationResponse1='"+_authorizationResponse1+"'");
					try {
						if(_authorizationResponse1.length() < 1) {

							latestBootLoaderTask = new LatestBootLoaderTask();
							latestBootLoaderTask.execute();
							latestFirmwareTask = new LatestFirmwareTask();
							latestFirmwareTask.execute();
							return;

						} else 
						{
							Xml.parse(_authorizationResponse1, exampleHandlerForAuth);
							parsedExampleDataSetAuth = exampleHandlerForAuth.getParsedData();
							String accessFlagSingle = parsedExampleDataSetAuth.getAccessFlag();
							String customMessageSingle = parsedExampleDataSetAuth.getCustomMessage();

							BetaValue = parsedExampleDataSetAuth.getBetaValue();
							isBeta = (BetaValue != null && BetaValue.equals("1"));

							if(accessFlagSingle == null) {

								_blockBackButtonAndMenuFlag = false;									
								_fetchingAuthorizationText.setVisibility(View.GONE);
								_loadingProgressBar.setVisibility(View.GONE);

								TestInstanceAndContinueEnable(true);

								String errorMessageSingle = parsedExampleDataSetAuth.getErrorMessage();
								if (    (errorMessageSingle != null) && (errorMessageSingle.length() > 0)   ) 
								{
									dialog = new AlertDialog.Builder(BluetoothChat.this);
									dialog.setCancelable(false);
									dialog.setTitle("Authentication Failed");
									dialog.setIcon(R.drawable.c_monster_icon_40x40);
									dialog.setMessage("The web server has not returned authentication data and has timed out.");
									dialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).setNeutralButton("Details...", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// replaced by the click listener set after show()
										}
									}).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();												
											RestartApp();											

										}
									});


									final AlertDialog dialog1 = dialog.create();
									dialog1.show();
									final String errMsg1 = errorMessageSingle;

									Button neutral_button = dialog1.getButton(DialogInterface.BUTTON_NEUTRAL);
									neutral_button.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) 
										{

											AlertDialog.Builder errorDetailsDialog = new AlertDialog.Builder(BluetoothChat.this);
											errorDetailsDialog.setCancelable(true);
											errorDetailsDialog.setTitle("Server Error Detail");
											errorDetailsDialog.setIcon(R.drawable.c_monster_icon_40x40);
											String bothErrors = "The error message returned by the web server is as follows:\n\n" + errMsg1;
											errorDetailsDialog.setMessage(bothErrors);
											errorDetailsDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}).show();
										}
									});
								}

							} else {

								if(accessFlagSingle.equals("0")) {

									Log.i("NOREG","COMMENT OUT REGISTRATION accessFlagSingle=0");

									welcome_text_main_scr.setText(customMessageSingle);
									welcome_text.setVisibility(View.VISIBLE);
									welcome_text.setText(customMessageSingle);

									latestBootLoaderTask = new LatestBootLoaderTask();
									latestBootLoaderTask.execute();
									latestFirmwareTask = new LatestFirmwareTask();
									latestFirmwareTask.execute();


								} else if((accessFlagSingle.equals("1"))) 
								{
									_fetchingAuthorizationText.setVisibility(View.GONE);
									_loadingProgressBar.setVisibility(View.GONE);

									if (!getPreferences(MODE_PRIVATE).getBoolean("DontShowRegistrationMsg",false))
									{
										Log.i("NOREG","COMMENT OUT REGISTRATION accessFlagSingle=1");

										setUpAppAfterRegistrationOverdueOverride();

										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setTitle("App Version case 1");
										dialog.setIcon(R.drawable.c_monster_icon_40x40);
										dialog.setMessage(customMessageSingle);
										dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												TestInstanceAndContinueEnable(true);
												_blockBackButtonAndMenuFlag = false;

												right_screen_button.setVisibility(View.GONE);
												mSendButtonUp.setEnabled(false);
												mSendButtonDown.setEnabled(false);
												progress_loading_new.setVisibility(View.VISIBLE);
												text_loading_new.setVisibility(View.VISIBLE);


											}
										});

										dialog.show();

									}
								} else if((accessFlagSingle.equals("2"))) 
								{

									_fetchingAuthorizationText.setVisibility(View.GONE);
									_loadingProgressBar.setVisibility(View.GONE);



									if (!getPreferences(MODE_PRIVATE).getBoolean("DontShowRegistrationMsg",false))
									{
										setUpAppAfterRegistrationOverdueOverride();
									} else
									{
										setUpAppAfterRegistrationOverdueOverride();
									}

								} else if((accessFlagSingle.equals("3"))) 
								{
									_fetchingAuthorizationText.setVisibility(View.GONE);
									_loadingProgressBar.setVisibility(View.GONE);

									SharedPreferences pref = getPreferences(MODE_PRIVATE);
									SharedPreferences.Editor editor = pref.edit();		    		    
									editor.putBoolean("DontShowRegistrationMsg", true);
									editor.commit();


									if (!getPreferences(MODE_PRIVATE).getBoolean("DontShowRegistrationMsg",false))
									{
										setUpAppAfterRegistrationOverdueOverride();

										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setCancelable(false);
										dialog.setTitle("Registration 30days Expired Case 3");
										dialog.setIcon(R.drawable.c_monster_icon_40x40);
										dialog.setMessage(customMessageSingle);

										dialog.setPositiveButton("Register", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												regTask =  new RegistrationTask();
												regTask.execute();
											}
										});

										dialog.setNegativeButton("SKIP", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												SharedPreferences pref = getPreferences(MODE_PRIVATE);
												SharedPreferences.Editor editor = pref.edit();
												editor.putBoolean("DontShowRegistrationMsg", true);
												editor.commit();

											}
										});

										_registrationOverdueOverrideCount=0;

										final AlertDialog alert = dialog.create();

										alert.setOnShowListener(new DialogInterface.OnShowListener() {
											@Override
											public void onShow(DialogInterface dialog) {
												// Four long presses on "Register" skip the registration
												Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
												positiveButton.setOnLongClickListener(new View.OnLongClickListener() {
													@Override
													public boolean onLongClick(View v) {
														alert.setTitle(Html.fromHtml("<font color='#FF7F27'>Registration</font>"));
														_resetRegistrationColorTimer.startEx(alert);
														_vibrator.vibrate(100);
														_registrationOverdueOverrideCount++;
														if(_registrationOverdueOverrideCount>=4){
															setUpAppAfterRegistrationOverdueOverride();
															alert.dismiss();
														}

														return true;
													}
												});
											}
										});
										alert.show();
									}else
									{
										setUpAppAfterRegistrationOverdueOverride();
									}

								} else
								{
									_fetchingAuthorizationText.setVisibility(View.GONE);
									_loadingProgressBar.setVisibility(View.GONE);

									dialog = new AlertDialog.Builder(BluetoothChat.this);
									dialog.setTitle("App Version");
									dialog.setIcon(R.drawable.c_monster_icon_40x40);
									dialog.setMessage("Authentication Failed!");
									dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
											finish();
										}
									});
									dialog.show();
								}
							}
						}
					} catch (Exception e) {
						// a malformed authorization response is ignored
					}
					break;
				case 3: // authorization exception
					Log.i("BluetoothChat","FJMDa1:CASE: Authorization_Exception");
					dialog = new AlertDialog.Builder(BluetoothChat.this);
					dialog.setMessage("Exception While Calling Authorization").setIcon(R.drawable.c_monster_icon_40x40);
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							callingOneUpdationOnly = false;	
							right_screen_button.setVisibility(View.GONE);
							mSendButtonUp.setEnabled(false);
							mSendButtonDown.setEnabled(false);
							progress_loading_new.setVisibility(View.VISIBLE);
							text_loading_new.setVisibility(View.VISIBLE);

							TestInstanceAndContinueEnable(true);
							_blockBackButtonAndMenuFlag = false;
							_fetchingAuthorizationText.setVisibility(View.GONE);
							_loadingProgressBar.setVisibility(View.GONE);
						}
					});
					dialog.show();
					break;
				case 4: // latest boot loader, first device only
					Log.i("BluetoothChat","FJMDa1:CASE: Latest_BootLoader_1_only");
					try {
						if(_respLatestBL1.length() < 1) {

							setFormReadyToContinue();
						} else {
							Log.d("BluetoothChat", _respLatestBL1);
							Xml.parse(_respLatestBL1, exampleHandlerForLatest);
							parsedExampleDataSetLatest = exampleHandlerForLatest.getParsedData();
							mChatService.bootLoaderFileName = parsedExampleDataSetLatest.getFilename();
							try {
								latest_version = parsedExampleDataSetLatest.getVersion().trim();
							} catch (Exception exceptionfw) {
								setFormReadyToContinue();
								return;
							}
							if(_versionBootLoaderCodeReceived.length() > 0) {
								if (removeLeadingZeros(_versionBootLoaderCodeReceived).equalsIgnoreCase(removeLeadingZeros(latest_version))) {
									setFormReadyToContinue();
								} else {
									if (Globals.firmwareUpdateBehavior.equals("NewerOnly") && Globals.IsVersionReferenceOlderThanCompare(latest_version, _versionBootLoaderCodeReceived)) {
										setFormReadyToContinue();
									} else {										
										if (!_firmwareUpdateDialogShowing)
										{
											_bootLoaderUpdateDialogShowing = true;
											dialog = new AlertDialog.Builder(BluetoothChat.this);
											dialog.setCancelable(false);											
											String currentVersion = _versionBootLoaderCodeReceived;
											dialog.setTitle("BOOTLOADER Update");
											dialog.setIcon(R.drawable.c_monster_icon_40x40);
											dialog.setMessage("A newer mother board BOOTLOADER version is available. Would you like to update the anchor BOOTLOADER from " + currentVersion + " to " + latest_version + "?\n\n(part 1 of 2)\n\nNOTE: After updating the BOOTLOADER, you may also require a FIRMWARE update.  If so, after restarting you will be prompted to update the FIRMWARE as well.");
											String PositiveButton = "Update Now";
											if (DOWNLOADING_beta)
											{
												DOWNLOADING_beta = false;
												dialog.setTitle("Beta BOOTLOADER " + latest_version);
												dialog.setIcon(R.drawable.c_monster_icon_40x40);
												dialog.setMessage("The Application will install a beta version of the BOOTLOADER that is not fully tested! Your devices may or may not function. Continue beta update?\n\n(part 1 of 2)\n\nNOTE: After updating the BOOTLOADER, you may also require a FIRMWARE update.  If so, after restarting you will be prompted to update the FIRMWARE as well.");
												PositiveButton = "I Agree";											
											} 


											dialog.setPositiveButton(PositiveButton, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													Globals.UpgradeType = Globals.UpgradeTypeTypes.BootLoader;

													progress_loading_new.setVisibility(View.GONE);
													text_loading_new.setVisibility(View.GONE);

													_readWriteTimer.cancel();
													right_screen_button.setVisibility(View.GONE);

													TestInstanceAndContinueEnable(false);
													text_firmware_update_da.setVisibility(View.VISIBLE);
													text_firmware_update_main.setVisibility(View.VISIBLE);
													Progress_firmware_update_da.setVisibility(View.VISIBLE);
													Progress_firmware_update_main.setVisibility(View.VISIBLE);
													_loadingSettingsText.setVisibility(View.GONE);													
													_fetchingAuthorizationText.setVisibility(View.GONE);
													_loadingProgressBar.setVisibility(View.GONE);

													Globals.supressConnectionLostMessage = true;													

													new FTPTask().execute();
												}
											});

											dialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													callingOneUpdationOnly = false;	
													DOWNLOADING_beta = false;
													progress_loading_new.setVisibility(View.GONE);
													text_loading_new.setVisibility(View.GONE);
													_fetchingAuthorizationText.setVisibility(View.GONE);
													_loadingProgressBar.setVisibility(View.GONE);
													text_firmware_update_da.setVisibility(View.GONE);
													text_firmware_update_main.setVisibility(View.GONE);
													Progress_firmware_update_da.setVisibility(View.GONE);
													Progress_firmware_update_main.setVisibility(View.GONE);
													TestInstanceAndContinueEnable(true);
													_blockBackButtonAndMenuFlag = false;

												}
											});
											dialog.show();
										}
									}
								}
							}
						}
					} catch (SAXException e1) {
						callingOneUpdationOnly = false;	
						DOWNLOADING_beta = false;
					}

					break;
				case 5: // latest boot loader, both devices
					Log.i("BluetoothChat","FJMDa1:CASE: Latest_BootLoader_both");
					try {
						if((_respLatestBL1.length() < 1) || (_respLatestBL2.length() < 1)) {

							setFormReadyToContinue();
						} else {
							Xml.parse(_respLatestBL1, exampleHandlerForLatest);
							parsedExampleDataSetLatest = exampleHandlerForLatest.getParsedData();
							mChatService.bootLoaderFileName = parsedExampleDataSetLatest.getFilename();
							try {
								latest_boot_loader_version_1 = parsedExampleDataSetLatest.getVersion().trim();
							} catch (Exception exceptionfw) {
								setFormReadyToContinue();
								return;
							}
							Xml.parse(_respLatestBL2, exampleHandlerForLatest);
							parsedExampleDataSetLatest = exampleHandlerForLatest.getParsedData();
							mChatService.bootLoaderFileName = parsedExampleDataSetLatest.getFilename();
							try {
								latest_boot_loader_version_2 = parsedExampleDataSetLatest.getVersion().trim();
							} catch (Exception exceptionfw) {
								setFormReadyToContinue();
								return;
							}
							if ((removeLeadingZeros(_versionBootLoaderCodeReceivedStarboard).equalsIgnoreCase(removeLeadingZeros(latest_boot_loader_version_2))) && (removeLeadingZeros(_versionBootLoaderCodeReceivedPort).equalsIgnoreCase(removeLeadingZeros(latest_boot_loader_version_1)))) {
								TestInstanceAndContinueEnable(true);
								_blockBackButtonAndMenuFlag = false;
							} else {
								if (Globals.firmwareUpdateBehavior.equals("NewerOnly") && Globals.IsVersionReferenceOlderThanCompare(latest_boot_loader_version_2, _versionBootLoaderCodeReceivedStarboard) && Globals.IsVersionReferenceOlderThanCompare(latest_boot_loader_version_1, _versionBootLoaderCodeReceivedPort)) {

									TestInstanceAndContinueEnable(true);
									_blockBackButtonAndMenuFlag = false;
								} else {
									if (!_firmwareUpdateDialogShowing)
									{
										_bootLoaderUpdateDialogShowing = true;
										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setCancelable(false);										
										dialog.setTitle("BOOTLOADER Update");
										dialog.setIcon(R.drawable.c_monster_icon_40x40);
										
										if (!_versionBootLoaderCodeReceivedStarboard.equalsIgnoreCase(latest_boot_loader_version_2)) {
											UPDATING_VERSION_1 = false; 
											UPDATING_VERSION_2 = true;
											dialog.setMessage("A newer mother board BOOTLOADER version is available. Would you like to update the anchor BOOTLOADER to " + latest_boot_loader_version_2 + "?\n\n(part 1 of 2)\n\nNOTE: After updating the BOOTLOADER, you may also require a FIRMWARE update.  If so, after restarting you will be prompted to update the FIRMWARE as well.");
										} else if (!_versionBootLoaderCodeReceivedPort.equalsIgnoreCase(latest_boot_loader_version_1)) {
											UPDATING_VERSION_1 = true; 
											UPDATING_VERSION_2 = false;
											dialog.setMessage("A newer mother board BOOTLOADER version is available. Would you like to update the anchor BOOTLOADER to " + latest_boot_loader_version_1 + "?\n\n(part 1 of 2)\n\nNOTE: After updating the BOOTLOADER, you may also require a FIRMWARE update.  If so, after restarting you will be prompted to update the FIRMWARE as well.");
										}
										String PositiveButton = "Update Now";


										if (DOWNLOADING_beta)
										{
											DOWNLOADING_beta = false;
											dialog.setTitle("Beta BOOTLOADER " + latest_boot_loader_version_1);
											dialog.setIcon(R.drawable.c_monster_icon_40x40);
											dialog.setMessage("The Application will install a beta version of the BOOTLOADER to the anchor(s) that are not fully tested! Your devices may or may not function. Continue beta update?\n\n(part 1 of 2)\n\nNOTE: After updating the BOOTLOADER, you may also require a FIRMWARE update.  If so, after restarting you will be prompted to update the FIRMWARE as well.");
											PositiveButton = "I Agree";											
										} 

										dialog.setPositiveButton(PositiveButton, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Globals.UpgradeType = Globals.UpgradeTypeTypes.BootLoader;	

												progress_loading_new.setVisibility(View.GONE);
												text_loading_new.setVisibility(View.GONE);

												_readWriteTimer.cancel();
												right_screen_button.setVisibility(View.GONE);

												TestInstanceAndContinueEnable(false);
												text_firmware_update_da.setVisibility(View.VISIBLE);
												text_firmware_update_main.setVisibility(View.VISIBLE);
												Progress_firmware_update_da.setVisibility(View.VISIBLE);
												Progress_firmware_update_main.setVisibility(View.VISIBLE);
												_loadingSettingsText.setVisibility(View.GONE);													
												_fetchingAuthorizationText.setVisibility(View.GONE);
												_loadingProgressBar.setVisibility(View.GONE);

												Globals.supressConnectionLostMessage = true;

												new FTPTask().execute();
											}
										});

										dialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												DOWNLOADING_beta = false;
												TestInstanceAndContinueEnable(true);
												_blockBackButtonAndMenuFlag = false;
												_fetchingAuthorizationText.setVisibility(View.GONE);
												_loadingProgressBar.setVisibility(View.GONE);
											}
										});
										dialog.show();
									}

								}
							}
						}
					} catch (SAXException e1) {
						DOWNLOADING_beta = false;
					}

					break;
				case 6: // latest boot loader exception
					Log.i("BluetoothChat","FJMDa1:CASE: Latest_BootLoader_Exception");
					dialog = new AlertDialog.Builder(BluetoothChat.this);
					dialog.setMessage("Exception While Calling Latest Boot Loader" + "\n\nERROR:" + _lastLatestBootLoaderTaskExceptionMsg).setIcon(R.drawable.c_monster_icon_40x40);
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							DOWNLOADING_beta = false;
							callingOneUpdationOnly = false;	

							right_screen_button.setVisibility(View.GONE);
							mSendButtonUp.setEnabled(false);
							mSendButtonDown.setEnabled(false);
							progress_loading_new.setVisibility(View.VISIBLE);
							text_loading_new.setVisibility(View.VISIBLE);

							TestInstanceAndContinueEnable(true);
							_blockBackButtonAndMenuFlag = false;
							_fetchingAuthorizationText.setVisibility(View.GONE);
							_loadingProgressBar.setVisibility(View.GONE);
						}
					});
					dialog.show();
					break;
				case 7: // latest firmware, first device only
					Log.i("BluetoothChat","FJMDa1:CASE: Latest_Firmware_1_only");
					try {
						if(_respLatestFW1.length() < 1) {
							setFormReadyToContinue();
						} else {
							Log.d("BluetoothChat", _respLatestFW1);
							Xml.parse(_respLatestFW1, exampleHandlerForLatest);
							parsedExampleDataSetLatest = exampleHandlerForLatest.getParsedData();
							mChatService.firmwareFileName = parsedExampleDataSetLatest.getFilename();
							try {
								latest_version = parsedExampleDataSetLatest.getVersion().trim();
							} catch (Exception exceptionfw) {
								setFormReadyToContinue();
								return;
							}
							if((_versionCodeReceived.length() > 0) || (_notTableBasedFirmware1 == true)) {
								if (removeLeadingZeros(_versionCodeReceived).equalsIgnoreCase(removeLeadingZeros(latest_version))) {
									setFormReadyToContinue();
								} else {


									if (Globals.firmwareUpdateBehavior.equals("NewerOnly") && (_notTableBasedFirmware1 == false) && Globals.IsVersionReferenceOlderThanCompare(latest_version, _versionCodeReceived)) {
										setFormReadyToContinue();
									} else {
										if (!_bootLoaderUpdateDialogShowing)
										{

											_firmwareUpdateDialogShowing = true;
											dialog = new AlertDialog.Builder(BluetoothChat.this);
											dialog.setCancelable(false);
											String PositiveButton = "Update Now";
											String NegativeButton = "Later";
											if (_versionCodeReceived.equals("00.00")) {
												dialog.setTitle("Manditory Firmware Download");
												dialog.setIcon(R.drawable.c_monster_icon_40x40);
												dialog.setMessage("The FIRMWARE in your anchor is corrupt and requires a new FIRMWARE download of version " + latest_version + ".");
												NegativeButton = "Exit App";
											} else {
												if(_notTableBasedFirmware1 == false) {

													if (ALERT_COUNT > 0)
													{
														return;
													}
													Log.i("BluetoothChat", "FJMD: ######################################################################");
													Log.i("BluetoothChat", "FJMD: The Firmware in the device is older that the Firmware in the Remote Location");
													Log.i("BluetoothChat", "FJMD: Ask the user if the Newer Firmware shoudl be downloaded and flash into the device");
													Log.i("BluetoothChat", "FJMD: ######################################################################");
													ALERT_COUNT++;
													String message = "The Latest Published FIRMWARE version is different than the version currently installed in your device.\nWould you like to update the anchor FIRMWARE from " + _versionCodeReceived + " to " + latest_version + "?";


													MANUAL_FW_UPDATE = false;
													CM2Activity.MANUALOCAL_FWUPGRADE = false;
													dialog.setTitle("FIRMWARE UPDATE Version " + latest_version);
													dialog.setIcon(R.drawable.c_monster_icon_40x40);


													if (_releaseNotesHTML.length() > 0)
													{
														WebView web = new WebView(BluetoothChat.this);
														String htmlFwMessage = "<div style=\"background-color: #e0e0e0;padding: 10px\">" + message + "</div><hr />";
														web.loadData(htmlFwMessage + _releaseNotesHTML, "text/html", "UTF-8");

														WebSettings webSettings = web.getSettings();
														webSettings.setBlockNetworkImage(false);
														webSettings.setBlockNetworkLoads(false);
														webSettings.setBuiltInZoomControls(true);
														webSettings.setLightTouchEnabled(true);
														webSettings.setLoadsImagesAutomatically(true);
														webSettings.setPluginState(WebSettings.PluginState.ON);
														webSettings.setSupportZoom(true);

														dialog.setView(web);
													} else
													{
														dialog.setMessage(message);
													}

													if (DOWNLOADING_beta)
													{
														DOWNLOADING_beta = false;
														dialog.setTitle("Beta FIRMWARE " + latest_version);
														dialog.setIcon(R.drawable.c_monster_icon_40x40);
														dialog.setMessage("The Application will install a beta version of FIRMWARE that is not fully tested! Your devices may or may not function. Continue beta update?");
														PositiveButton = "I Agree";											
													} 
												} else {
													dialog.setTitle("Mandatory Firmware Update");
													dialog.setIcon(R.drawable.c_monster_icon_40x40);
													dialog.setMessage("Advances in the C-Monster app require a new firmware version " + latest_version + " update.");
													NegativeButton = "Exit App";
												}
											}


											dialog.setPositiveButton(PositiveButton, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													Globals.UpgradeType = Globals.UpgradeTypeTypes.Program;

													progress_loading_new.setVisibility(View.GONE);
													text_loading_new.setVisibility(View.GONE);

													_readWriteTimer.cancel();
													right_screen_button.setVisibility(View.GONE);

													TestInstanceAndContinueEnable(false);
													text_firmware_update_da.setVisibility(View.VISIBLE);
													text_firmware_update_main.setVisibility(View.VISIBLE);
													Progress_firmware_update_da.setVisibility(View.VISIBLE);
													Progress_firmware_update_main.setVisibility(View.VISIBLE);
													_loadingSettingsText.setVisibility(View.GONE);													
													_fetchingAuthorizationText.setVisibility(View.GONE);
													_loadingProgressBar.setVisibility(View.GONE);

													Globals.supressConnectionLostMessage = true;
													Log.i("BluetoothChat", "FJMD:  USER DECIDED TO UPGRADE to the NEW FW VERSION AVAILABLE 01");
													new FTPTask().execute();
												}
											});

											dialog.setNegativeButton(NegativeButton, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {


													if((_notTableBasedFirmware1 == true) || (_versionCodeReceived.equals("00.00"))) {
														ExitApp();
													} else {
														callingOneUpdationOnly = false;	
														DOWNLOADING_beta = false;
														progress_loading_new.setVisibility(View.GONE);
														text_loading_new.setVisibility(View.GONE);
														_fetchingAuthorizationText.setVisibility(View.GONE);
														_loadingProgressBar.setVisibility(View.GONE);
														text_firmware_update_da.setVisibility(View.GONE);
														text_firmware_update_main.setVisibility(View.GONE);
														Progress_firmware_update_da.setVisibility(View.GONE);
														Progress_firmware_update_main.setVisibility(View.GONE);
														TestInstanceAndContinueEnable(true);
														_blockBackButtonAndMenuFlag = false;

														Log.i("BluetoothChat", "FJMD: USER DECIDED [NOT] TO UPGRADE AT THIS POINT EVEN THOU A NEW FW VERSION IS AVAILABLE");

													}

												}
											});
											dialog.show();
										}
									}
								}
							}
						}
					} catch (SAXException e1) {
						callingOneUpdationOnly = false;	
						DOWNLOADING_beta = false;
					}
					break;
				case 8: // latest firmware, both devices
					Log.i("BluetoothChat","FJMDa1:CASE: Latest_Firmware_both");
					try {
						if((_respLatestFW1.length() < 1) || (_respLatestFW2.length() < 1)) {

							setFormReadyToContinue();
						} else {
							Xml.parse(_respLatestFW1, exampleHandlerForLatest);
							parsedExampleDataSetLatest = exampleHandlerForLatest.getParsedData();
							mChatService.firmwareFileName = parsedExampleDataSetLatest.getFilename();
							try {
								latest_program_version_1 = parsedExampleDataSetLatest.getVersion().trim();
							} catch (Exception exceptionfw) {
								setFormReadyToContinue();
								return;
							}
							Xml.parse(_respLatestFW2, exampleHandlerForLatest);
							parsedExampleDataSetLatest = exampleHandlerForLatest.getParsedData();
							mChatService.firmwareFileName = parsedExampleDataSetLatest.getFilename();
							try {
								latest_program_version_2 = parsedExampleDataSetLatest.getVersion().trim();
							} catch (Exception exceptionfw) {
								setFormReadyToContinue();
								return;
							}
							if ((removeLeadingZeros(_versionCodeReceivedStarboard).equalsIgnoreCase(removeLeadingZeros(latest_program_version_2))) && (removeLeadingZeros(_versionCodeReceivedPort).equalsIgnoreCase(removeLeadingZeros(latest_program_version_1)))) {

								TestInstanceAndContinueEnable(true);
								_blockBackButtonAndMenuFlag = false;
							} else {
								if (Globals.firmwareUpdateBehavior.equals("NewerOnly") && (_notTableBasedFirmware1 == false) && (_notTableBasedFirmware2 == false) && Globals.IsVersionReferenceOlderThanCompare(latest_program_version_2, _versionCodeReceivedStarboard) && Globals.IsVersionReferenceOlderThanCompare(latest_program_version_1, _versionCodeReceivedPort)) {

									TestInstanceAndContinueEnable(true);
									_blockBackButtonAndMenuFlag = false;
								} else {
									if (!_bootLoaderUpdateDialogShowing)
									{
										_firmwareUpdateDialogShowing = true;
										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setCancelable(false);										
										String PositiveButton = "Update Now";
										String NegativeButton = "Later";
										if (_versionCodeReceivedPort.equals("00.00")||_versionCodeReceivedStarboard.equals("00.00")) {
											dialog.setTitle("Manditory Firmware Download");
											dialog.setIcon(R.drawable.c_monster_icon_40x40);
											dialog.setMessage("The FIRMWARE in your anchor is corrupt and requires a new FIRMWARE download of version " + (_versionCodeReceivedPort.equals("00.00") ? latest_program_version_1 : latest_program_version_2) + ".");
											NegativeButton = "Exit App";
											if (_versionCodeReceivedStarboard.equals("00.00")) {
												UPDATING_VERSION_1 = false; 
												UPDATING_VERSION_2 = true;
											} else if (_versionCodeReceivedPort.equals("00.00")) {
												UPDATING_VERSION_1 = true; 
												UPDATING_VERSION_2 = false;
											}
										} else {
											if((_notTableBasedFirmware1 == false) && (_notTableBasedFirmware2 == false)) {
												dialog.setTitle("FIRMWARE  Update");
												dialog.setIcon(R.drawable.c_monster_icon_40x40);
												if (!_versionCodeReceivedStarboard.equalsIgnoreCase(latest_program_version_2)) {
													UPDATING_VERSION_1 = false; 
													UPDATING_VERSION_2 = true;
													dialog.setMessage("A newer FIRMWARE version is available1. Would you like to update the anchor FIRMWARE to " + latest_program_version_2 + "?");
												} else if (!_versionCodeReceivedPort.equalsIgnoreCase(latest_program_version_1)) {
													UPDATING_VERSION_1 = true; 
													UPDATING_VERSION_2 = false;
													dialog.setMessage("A newer FIRMWARE version is available2. Would you like to update the anchor FIRMWARE to " + latest_program_version_1 + "?");
												}
												if (DOWNLOADING_beta)
												{
													DOWNLOADING_beta = false;
													dialog.setTitle("Beta FIRMWARE " + latest_program_version_1);
													dialog.setIcon(R.drawable.c_monster_icon_40x40);
													dialog.setMessage("The Application will install a beta version of FIRMWARE to anchor(s) that have not been fully tested! Your devices may or may not function. Continue beta update?");
													PositiveButton = "I Agree";											
												} 
											} else {
												dialog.setTitle("Manditory Firmware Update");
												dialog.setIcon(R.drawable.c_monster_icon_40x40);
												dialog.setMessage("Advances in the C-Monster app require a new FIRMWARE version " + (_versionCodeReceivedPort.equals("00.00") ? latest_program_version_1 : latest_program_version_2) + " update.");
												NegativeButton = "Exit App";
												if(_notTableBasedFirmware2 == true) {
													UPDATING_VERSION_1 = false; 
													UPDATING_VERSION_2 = true;
												} else if(_notTableBasedFirmware1 == true) {
													UPDATING_VERSION_1 = true; 
													UPDATING_VERSION_2 = false;
												}
											}
										}


										dialog.setPositiveButton(PositiveButton, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Globals.UpgradeType = Globals.UpgradeTypeTypes.Program;

												progress_loading_new.setVisibility(View.GONE);
												text_loading_new.setVisibility(View.GONE);

												_readWriteTimer.cancel();
												right_screen_button.setVisibility(View.GONE);

												TestInstanceAndContinueEnable(false);
												text_firmware_update_da.setVisibility(View.VISIBLE);
												text_firmware_update_main.setVisibility(View.VISIBLE);
												Progress_firmware_update_da.setVisibility(View.VISIBLE);
												Progress_firmware_update_main.setVisibility(View.VISIBLE);
												_loadingSettingsText.setVisibility(View.GONE);													
												_fetchingAuthorizationText.setVisibility(View.GONE);
												_loadingProgressBar.setVisibility(View.GONE);

												Globals.supressConnectionLostMessage = true;

												new FTPTask().execute();

											}
										});

										dialog.setNegativeButton(NegativeButton, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												if((_notTableBasedFirmware1 == true) || (_notTableBasedFirmware2 == true)  || (_versionCodeReceivedPort.equals("00.00")) || (_versionCodeReceivedStarboard.equals("00.00"))) {
													ExitApp();
												} else {
													DOWNLOADING_beta = false;
													TestInstanceAndContinueEnable(true);
													_blockBackButtonAndMenuFlag = false;
													_fetchingAuthorizationText.setVisibility(View.GONE);
													_loadingProgressBar.setVisibility(View.GONE);
												}

											}
										});
										dialog.show();
									}
								}
							}
						}
					} catch (SAXException e1) {
						DOWNLOADING_beta = false;
					}

					break;
				case 9: // latest firmware exception
					Log.i("BluetoothChat","FJMDa1:CASE: Latest_Firmware_Exception");
					dialog = new AlertDialog.Builder(BluetoothChat.this);
					dialog.setMessage("Excepption While Calling Latest Firmware" + "\n\nERROR:" + _lastLatestFirmwareTaskExceptionMsg).setIcon(R.drawable.c_monster_icon_40x40);
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							DOWNLOADING_beta = false;
							callingOneUpdationOnly = false;	

							right_screen_button.setVisibility(View.GONE);
							mSendButtonUp.setEnabled(false);
							mSendButtonDown.setEnabled(false);
							progress_loading_new.setVisibility(View.VISIBLE);
							text_loading_new.setVisibility(View.VISIBLE);

							TestInstanceAndContinueEnable(true);
							_blockBackButtonAndMenuFlag = false;
							_fetchingAuthorizationText.setVisibility(View.GONE);
							_loadingProgressBar.setVisibility(View.GONE);
						}
					});
					dialog.show();
					break;
				case 10: // FTP connection
					Log.i("BluetoothChat","FJMDa1:CASE: FTP_Connection");				
					text_firmware_update_da.setVisibility(View.VISIBLE);
					text_firmware_update_main.setVisibility(View.VISIBLE);					
					Progress_firmware_update_da.setVisibility(View.VISIBLE);
					Progress_firmware_update_main.setVisibility(View.VISIBLE);
					break;
				case 11: // FTP connection retry
					Log.i("BluetoothChat","FJMDa1:CASE: FTP_Connection_Retry");
					dialog = new AlertDialog.Builder(BluetoothChat.this);
					dialog.setMessage("Unable to download!").setIcon(R.drawable.c_monster_icon_40x40);
					dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							Globals.supressConnectionLostMessage = true;
							new FTPTask().execute();
						}
					});
					dialog.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							callingOneUpdationOnly = false;	
							DOWNLOADING_beta = false;
							progress_loading_new.setVisibility(View.GONE);
							text_loading_new.setVisibility(View.GONE);
							_fetchingAuthorizationText.setVisibility(View.GONE);
							_loadingProgressBar.setVisibility(View.GONE);
							text_firmware_update_da.setVisibility(View.GONE);
							text_firmware_update_main.setVisibility(View.GONE);
							Progress_firmware_update_da.setVisibility(View.GONE);
							Progress_firmware_update_main.setVisibility(View.GONE);
							TestInstanceAndContinueEnable(true);
							_blockBackButtonAndMenuFlag = false;
						}
					});
					dialog.show();
					break;
				case 12: // FTP connect error
					Log.i("BluetoothChat","FJMDa1:CASE: FTP_Connect_Error");
					dialog = new AlertDialog.Builder(BluetoothChat.this);
					dialog.setMessage("Error in Ftp Connection").setIcon(R.drawable.c_monster_icon_40x40);
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							finish();
						}
					});

					dialog.show();
					break;
				case 13: // registration task
					Log.i("BluetoothChat","FJMDa1:CASE: Registration_Task");
					try {
						Xml.parse(_respRegValue, exampleHandlerRegs);
						parsedExDataSetRegs = exampleHandlerRegs.getParsedData();

						String boatLength = parsedExDataSetRegs.getBoatLength();

						Intent intent = new Intent(BluetoothChat.this, Registration.class);

						if(callingOneUpdationOnly) {
							intent.putExtra("SerialNo", _serialNumberForAuth1);
							intent.putExtra("LotNo", _lotNumberResponse_1);
							intent.putExtra("Model", _modelDeviceName_1);
						} else {
							intent.putExtra("SerialNo", (_serialNumberForAuth1 + "," + _serialNumberForAuth2));
							intent.putExtra("LotNo", (_lotNumberResponse_1 + "," + _lotNumberResponse_2));
							intent.putExtra("Model", (_modelDeviceName_1 + "," + _modelDeviceName_2));
						}

						intent.putExtra("BoatLength", boatLength);
						intent.putExtra("BoatType", parsedExDataSetRegs.getBoatType());
						intent.putExtra("BoatMfg", parsedExDataSetRegs.getBoatMfg());
						intent.putExtra("PurchasePlace", parsedExDataSetRegs.getPurchasePlace());
						intent.putExtra("Tracking1", parsedExDataSetRegs.getTracking1());
						intent.putExtra("Tracking2", parsedExDataSetRegs.getTracking2());

						startActivityForResult(intent, 6);

					} catch (SAXException e) {
						e.printStackTrace();

						DOWNLOADING_beta = false;
						callingOneUpdationOnly = false;	

						right_screen_button.setVisibility(View.GONE);
						mSendButtonUp.setEnabled(false);
						mSendButtonDown.setEnabled(false);
						progress_loading_new.setVisibility(View.VISIBLE);
						text_loading_new.setVisibility(View.VISIBLE);

						TestInstanceAndContinueEnable(true);
						_blockBackButtonAndMenuFlag = false;
						_fetchingAuthorizationText.setVisibility(View.GONE);
						_loadingProgressBar.setVisibility(View.GONE);
					}


					break;
				case 14: // registration error
					Log.i("BluetoothChat","FJMDa1:CASE: Registration_Error");
					dialog = new AlertDialog.Builder(BluetoothChat.this);
					dialog.setMessage("Exception While Calling Registration").setIcon(R.drawable.c_monster_icon_40x40);
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							right_screen_button.setVisibility(View.GONE);
							mSendButtonUp.setEnabled(false);
							mSendButtonDown.setEnabled(false);
							progress_loading_new.setVisibility(View.VISIBLE);
							text_loading_new.setVisibility(View.VISIBLE);


							TestInstanceAndContinueEnable(true);
							_blockBackButtonAndMenuFlag = false;
							_fetchingAuthorizationText.setVisibility(View.GONE);
							_loadingProgressBar.setVisibility(View.GONE);
						}
					});
					dialog.show();
					break;
				case 15: // super user task
					Log.i("BluetoothChat","FJMD: Parsing SUPER USER TASK response");
					try {			
						Xml.parse(_superuserResponse, exampleHandlerForLatest);
						parsedExampleDataSetLatest = exampleHandlerForLatest.getParsedData();

						Log.i("BluetoothChat","FJMDa: parsedExampleDataSetLatest =" + parsedExampleDataSetLatest);

						Log.i("BluetoothChat","FJMDb: _superuserResponse =" + _superuserResponse);
						String xmlRawData = _superuserResponse;
						String result = extract_xml_tag(xmlRawData, "Result");
						String imei_meid_esn = Globals.manage_uniqueID(getApplicationContext());
						if(result.contentEquals("false")) {		

							isSUPER_USER_ENABLED = false;


							Log.i("BluetoothChat","*****************************************************************");
							Log.i("BluetoothChat","SERVER RESPONSE TO:  [is this phone SUPER USER?]");
							Log.i("BluetoothChat","SUPER USER mode is DISABLED !!!");

							Log.i("BluetoothChat","*****************************************************************");							
							Log.i("BluetoothChat","IMEI_MEID : " + imei_meid_esn);														

							Log.i("BluetoothChat","HASH_MEID : " + Globals.DeviceID_IMEI_MEID_ESN);

							Log.i("BluetoothChat","PhoneType : " + Build.MODEL);
							Log.i("BluetoothChat","*****************************************************************");


							SharedPreferences preferencesSuperUser = getSharedPreferences("SuperUserStatus", MODE_PRIVATE);
							SharedPreferences.Editor sharedpreferencesEditor;
							sharedpreferencesEditor = preferencesSuperUser.edit();
							sharedpreferencesEditor.putString("SuperUserStatus", "Disabled");
							sharedpreferencesEditor.apply();


							SharedPreferences SuperUserNoDialog = getPreferences(BluetoothChat.MODE_PRIVATE);
							SharedPreferences.Editor edittor = SuperUserNoDialog.edit();
							edittor.putBoolean("AutoRetryInitialConnection", false);
							edittor.commit();



						} else if(result.contentEquals("true")) {
							isSUPER_USER_ENABLED = true;


							Log.i("BluetoothChat","************************************");
							Log.i("BluetoothChat","SUPER USER mode is ENABLED !!!!!!!!!!!!!!!!!!!!");
							Log.i("BluetoothChat","************************************");

							SharedPreferences preferencesSuperUser = getSharedPreferences("SuperUserStatus", MODE_PRIVATE);
							SharedPreferences.Editor sharedpreferencesEditor;
							sharedpreferencesEditor = preferencesSuperUser.edit();
							sharedpreferencesEditor.putString("SuperUserStatus", "Enabled");
							sharedpreferencesEditor.commit(); 

							Log.i("BluetoothChat","SUPER USER mode is 1= " + getSharedPreferences("SuperUserStatus", MODE_PRIVATE).getString("SuperUserStatus", ""));

							Log.i("BluetoothChat","SUPER USER mode is 3= " + Globals.isSuperUserModeEnabled3(getSharedPreferences("SuperUserStatus", MODE_PRIVATE)));

						}
						else {

							isSUPER_USER_ENABLED = false;

							Log.i("BluetoothChat","************************************");
							Log.i("BluetoothChat","SUPER USER mode is DISABLED");
							Log.i("BluetoothChat","************************************");

							SharedPreferences preferencesSuperUser = getSharedPreferences("SuperUserStatus", MODE_PRIVATE);
							SharedPreferences.Editor sharedpreferencesEditor;
							sharedpreferencesEditor = preferencesSuperUser.edit();
							sharedpreferencesEditor.putString("SuperUserStatus", "Disabled");
							sharedpreferencesEditor.apply();


						}

					} catch(Exception e) {
						Log.e("SUexcep", e.toString());
					}
					break;
				default:
					break;
				}

				Log.i("BluetoothChat","handleMessage -------------- EXIT");					
			}

			private void setFormReadyToContinue() {


				DOWNLOADING_beta = false;
				TestInstanceAndContinueEnable(true);
				_blockBackButtonAndMenuFlag = false;
				_fetchingAuthorizationText.setVisibility(View.GONE);
				_loadingProgressBar.setVisibility(View.GONE);

				right_screen_button.setVisibility(View.GONE);
				mSendButtonUp.setEnabled(false);
				mSendButtonDown.setEnabled(false);
				progress_loading_new.setVisibility(View.VISIBLE);
				text_loading_new.setVisibility(View.VISIBLE);

			}
		};
	}




	private String removeLeadingZeros(String inputStr)
	{
		inputStr= inputStr.trim();
		while (inputStr.startsWith("0"))
		{
			inputStr = inputStr.substring(1);
		}

		return(inputStr);
	}

	private String extract_xml_tag(String inputData, String inputTag) {
		String tagStart = "<" + inputTag + ">";
		String tagEnd = "</" + inputTag + ">";
		int startIndex = inputData.indexOf(tagStart); 
		int endIndex = inputData.indexOf(tagEnd); 

		return inputData.substring(startIndex + tagStart.length(), endIndex);
	}

	private void InvokeAndroidBluetoothSettings() 
	{
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
		startActivity(intent);
	}



	private void setUpAppAfterRegistrationOverdueOverride()
	{
		_registrationOverdueOverrideCount=0;
		_blockBackButtonAndMenuFlag = false;
		_blockMainControlEvents = false;
		mSendButtonUp.setEnabled(true);
		mSendButtonDown.setEnabled(true);
		_blockMenuFlag = false;


		mainControlsEnabled(true);
		_continueButton.setEnabled(true);

		for(int i=0; i<spinnerlist.size();i++) {
			spinnerlist.get(i).setEnabled(true);
			textviewlist_DA.get(i).setEnabled(true);
			buttonlist_up_DA.get(i).setEnabled(true);
			buttonlist_down_DA.get(i).setEnabled(true);
		}

		latestFirmwareTask = new LatestFirmwareTask();
		latestFirmwareTask.execute();

	}
    private ArrayAdapter<String> mConversationArrayAdapter;
    private ListView mConversationView;
    private ToggleButton tb_sop_footsw,tb_sop_twobutrem,tb_sop_footswrem, tb_sop_onebutrem, tb_sop_dashremote, tb_sop_footsw_l;
    // start, special op tasks
    private boolean sop_task_in_progresss = false;
    private int sop_state=0;
    /**
     * Read codes for tables 00 and 02; the matching write codes below are exactly 0x10 lower.
     */
    private int CM1_SOP_READ_TABLE00 = 0x20;
    private int CM1_SOP_READ_TABLE02 = 0x22;
    private int CM1_SOP_WRITE_TABLE00 = 0x10;
    private int CM1_SOP_WRITE_TABLE02 = 0x12;
    private Drawable singlePressedXml, stopPressedXml, autoPressedXml, manualPressedXml;
    private ProgressBar progress_loading_new, Progress_connecting, Progress_connecting_dl, Progress_firmware_update_da, Progress_firmware_update_main;
    private TextView text_loading_new, text_connecting, text_connecting_dl, text_firmware_update_da, text_firmware_update_main;
    private Button mSendButtonUp, mSendButtonDown, mAutoManual, mStopButton, mPort, mStarboard, mSingle, mBoth,
	btn_back_remote_max_speed;
    private RadioButton mHardRadio_cc, mSoftRadio_cc, mAutoRadio_cc;
    private SeekBar mMotorLeftSeeBar_cc, hybernation_seek_cc, sensitivity_up_seek_cc, sensitivity_down_seek_cc, force_setting_seek_cc, park_duration_seek_cc, park_speed_seek_cc, seek_two_button_remote, seek_dash_remote, seek_standard_foot_switch, seek_advanced_foot_switch, seek_one_button_remote;
    private TextView mMotorSeekValueText_left_cc,
			hybernation_set_text_cc,
			sensitivity_up_set_text_cc,
			sensitivity_down_set_text_cc,
			force_setting_set_text_cc,
			park_duration_set_text_cc,
			park_speed_set_text_cc,
			show_text_hybernation_1, show_text_hybernation_2,
			show_text_sensitivity_up_1, show_text_sensitivity_up_2,
			show_text_sensitivity_down_1, show_text_sensitivity_down_2,
			show_text_force_setting_1, show_text_force_setting_2,
			show_text_park_duration_1, show_text_park_duration_2,
			show_text_park_speed_1, show_text_park_speed_2,
			txt_set_two_button_remote, txt_set_dash_remote, txt_set_advanced_foot_switch, txt_set_standard_foot_switch, txt_set_one_button_remote;
    private Button show_motor_can_switch, show_bottom_type,
			show_hybernation, show_sensitivity_up, show_sensitivity_down, show_force_setting, show_park_duration, show_park_speed, show_remote_max_speed, show_manage_remotes;
    private TextView title_motor_can_switch, title_bottom_type,
			title_hybernation, title_sensitivity_up,
			title_sensitivity_down, title_force_setting, title_park_duration, title_park_speed, title_remote_max_speed, title_manage_remotes;
    private Button _buttonRSSIAnalysis_PairingManagement;

    private int motor_left_speed_cc=0;
    private RadioGroup radio_group;
    private Button _continueButton, left_screen_button, right_screen_button;

    // Setting Variables Begin
    private String speed_motor_can_hex_cc ="00";

    private String bottom_sensing_value_cc;

    private int hybernation_value_cc = 0;

    private int sensitivity_up_value_cc = 0;

    private int sensitivity_down_value_cc = 0;

    private int force_setting_value_cc = 0;

    private int park_duration_value_cc = 0;

    private int park_speed_value_cc = 0;

    private int sensitivity_up_int_cc = 0;
    private int hybernation_int_cc = 0;
    private int sensitivity_down_int_cc = 0;
    private int force_setting_int_cc = 0;
    private int min_speed_cc = 0;
    private int max_speed_cc = 0;
    private int motor_speed_cc = 0;
    private String hybernation_hex_cc = "00";
    private String sensitivity_up_hex_cc = "00";
    private String sensitivity_down_hex_cc = "00";
    private String force_setting_hex_cc = "00";
    private String park_duration_hex_cc = "00";
    private String park_speed_hex_cc = "00";
    private LogsActivity mLogsActivity;

    boolean not_first_time_placeholder_unused;
    /**
     * Set true at setup and cleared when the bind table is empty.
     */
    private boolean not_first_time;

    // ===============================================================================
    // Method: setupChat()
    // Wires up the main control screen and the settings screens.
    // ===============================================================================
    private void setupChat() {
        Resources res = getResources();

        // BEGIN: Hide/Show Main Control View and Start Screen
        left_screen_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (_blockMainControlEvents) {
                    return;
                }
                _mainFlipper.setInAnimation(inFromLeftAnimation());
                _mainFlipper.setOutAnimation(outToRightAnimation());
                // Child 1 is the start screen. Going back to it re-enables the continue button.
                _mainFlipper.setDisplayedChild(1);
                _continueButton.setEnabled(true);
            }
        });

        right_screen_button.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (_blockMainControlEvents) {
                    return;
                }
                // If anything in this block throws, the remaining bars and hex strings keep their
                // previous values with no message. A null bottom_sensing_value_cc at the equals
                // call is one such case. The screen still switches to child 3 below.
                try {
                    min_speed_cc = current_min_speed_read;
                    max_speed_cc = current_max_speed_read;
                    motor_speed_cc = current_motor_can_speed;
                    bottom_sensing_value_cc = current_bottom_type_read;

                    hybernation_value_cc = current_hybernation_hours;

                    sensitivity_up_value_cc = current_sensitivity_up;
                    sensitivity_down_value_cc = current_sensitivity_down;
                    force_setting_value_cc = current_force_setting;
                    park_duration_value_cc = current_park_duration;
                    park_speed_value_cc = current_park_speed;

                    // These adjust the copied speed limits; for example a read minimum of 20
                    // becomes 40 and a read maximum of 150 becomes 100.
                    min_speed_cc = min_speed_cc*2;
                    max_speed_cc = max_speed_cc - 50;

                    // SeekBar.setProgress calls the listener registered further down whenever the
                    // value changes. Copying the stored settings into the bars therefore also
                    // sends each changed value back to the device, targeted by the current
                    // PORT/STARBOARD selection.
                    mMotorLeftSeeBar_cc.setProgress(motor_speed_cc);

                    RadioButton RadioButton_ToBeSetChecked = null;
                    if (bottom_sensing_value_cc.equals("00"))
                        RadioButton_ToBeSetChecked = mAutoRadio_cc;
                    else if (bottom_sensing_value_cc.equals("01"))
                        RadioButton_ToBeSetChecked = mSoftRadio_cc;
                    else if (bottom_sensing_value_cc.equals("02"))
                        RadioButton_ToBeSetChecked = mHardRadio_cc;
                    // setChecked does not fire the radios' OnClickListeners, so restoring the
                    // bottom type here sends nothing. An unknown code leaves the radio group as it
                    // was.
                    if (RadioButton_ToBeSetChecked != null) {
                        if(!RadioButton_ToBeSetChecked.isChecked())
                            RadioButton_ToBeSetChecked.setChecked(true);
                    }

                    hybernation_seek_cc.setProgress(hybernation_value_cc);
                    hybernation_set_text_cc.setTextColor(Color.BLACK);
                    String text_hybernation = (hybernation_value_cc > 0) ? Integer.toString(hybernation_value_cc)+" hr": "Never";
                    hybernation_set_text_cc.setText(text_hybernation);

                    // The sensitivity and force bars are zero-based while the stored values start
                    // at 1, so a value of 5 becomes progress 4. A stored 0 gives -1, which SeekBar
                    // clamps to 0; the listener then shows and sends 1.
                    sensitivity_up_seek_cc.setProgress(sensitivity_up_value_cc - 1);
                    // This setText runs after setProgress has already fired the listener. The
                    // label therefore shows the stored value, not the listener's progress+1 text.
                    sensitivity_up_set_text_cc.setText(Integer.toString(sensitivity_up_value_cc));

                    sensitivity_down_seek_cc.setProgress(sensitivity_down_value_cc - 1);
                    sensitivity_down_set_text_cc.setText(Integer.toString(sensitivity_down_value_cc));

                    force_setting_seek_cc.setProgress(force_setting_value_cc - 1);
                    force_setting_set_text_cc.setText(Integer.toString(force_setting_value_cc));

                    // Park duration is stored as a device value but shown as a 1-based position.
                    // The bar gets position-1 and the label shows the position, never the raw
                    // value.
                    park_duration_seek_cc.setProgress(parkDurationMapValueToPosition(park_duration_value_cc) - 1);
                    park_duration_set_text_cc.setText(Integer.toString(parkDurationMapValueToPosition(park_duration_value_cc)));

                    park_speed_seek_cc.setProgress(parkSpeedMapValueToPosition(park_speed_value_cc) - 1);
                    park_speed_set_text_cc.setText(Integer.toString(parkSpeedMapValueToPosition(park_speed_value_cc)));


                    // Pads to two hex digits so the writing strings have the same form as the
                    // listeners' strings. For example, 9 gives "09" and 26 gives "1a". These
                    // strings are left in lowercase, and values of 0x100 or more would give three
                    // digits.
                    hybernation_hex_cc = Integer.toHexString(hybernation_value_cc);
                    if(hybernation_value_cc <= 0x0F)
                        hybernation_hex_cc = "0"+hybernation_hex_cc;
                    hybernation_writing_string_cc = hybernation_hex_cc;

                    sensitivity_up_hex_cc = Integer.toHexString(sensitivity_up_value_cc);
                    if(sensitivity_up_value_cc <= 0x0F)
                        sensitivity_up_hex_cc = "0"+sensitivity_up_hex_cc;
                    sensitivity_up_writing_str = sensitivity_up_hex_cc;

                    sensitivity_down_hex_cc = Integer.toHexString(sensitivity_down_value_cc);
                    if (sensitivity_down_value_cc <= 0x0F)
                        sensitivity_down_hex_cc = "0" + sensitivity_down_hex_cc;
                    sensitivity_down_writing_str = sensitivity_down_hex_cc;

                    force_setting_hex_cc = Integer.toHexString(force_setting_value_cc);
                    if(force_setting_value_cc <= 0x0F)
                        force_setting_hex_cc = "0"+force_setting_hex_cc;
                    force_setting_writing_str = force_setting_hex_cc;

                    park_duration_hex_cc = Integer.toHexString(park_duration_value_cc);
                    if(park_duration_value_cc <= 0x0F)
                        park_duration_hex_cc = "0"+park_duration_hex_cc;
                    park_duration_writing_str = park_duration_hex_cc;

                    park_speed_hex_cc = Integer.toHexString(park_speed_value_cc);
                    if(park_speed_value_cc <= 0x0F)
                        park_speed_hex_cc = "0"+park_speed_hex_cc;
                    park_speed_writing_str = park_speed_hex_cc;

                }
                catch(Exception er5){
                }


                // This runs whether or not the try block completed, so the settings screen opens
                // even with partly refreshed values.
                _mainFlipper.setInAnimation(inFromRightAnimation());
                _mainFlipper.setOutAnimation(outToLeftAnimation());
                // Child 3 is the settings screen that the values above were just loaded into.
                _mainFlipper.setDisplayedChild(3);

            }

        });

        // =====================================================================
        // BEGIN: Autopilot Main Screen Initialization
        // =====================================================================
        // Initialize the array adapter for the conversation thread
        mConversationArrayAdapter = new ArrayAdapter<String>(this, R.layout.message);
        mConversationView = (ListView) findViewById(R.id.in);

        mConversationView.setAdapter(mConversationArrayAdapter);

        singlePressedXml = res.getDrawable(R.drawable.single_pressed);
        stopPressedXml = res.getDrawable(R.drawable.stop_pressed);
        autoPressedXml = res.getDrawable(R.drawable.auto_pressed);
        manualPressedXml = res.getDrawable(R.drawable.manual_pressed);

        mAutoManual = (Button) findViewById(R.id.automanual);
        mStopButton = (Button) findViewById(R.id.stop_auto);
        mStopButton.setBackgroundDrawable(stopPressedXml);

        mAutoManual.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, final MotionEvent arg1) {
                if (_blockMainControlEvents) {
                    return false;
                }
                // Picks the pressed drawable matching the current mode before the click fires.
                if (_AUTOMANUAL)
                    mAutoManual.setBackgroundDrawable(autoPressedXml);
                else
                    mAutoManual.setBackgroundDrawable(manualPressedXml);
                // Returning false lets the click listener below still receive the tap.
                return false; // allow Button.OnClickListener to receive events
            }
        });

        mAutoManual.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (_blockMainControlEvents) {
                    return;
                }
                _vibrator.vibrate(100);
                // Each tap vibrates for 100 ms before the auto/manual timer is started.
                _timerAutoManual.startEx();
            }
        });

        mStopButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (_blockMainControlEvents) {
                    return;
                }
                _vibrator.vibrate(100);
                if (!_sending) {
                    _sending = true;
                    sendMessage("#0SM\r");
                    _sending = false;
                }
            }
        });
        // =====================================================================
        // END: Autopilot Main Screen Initialization
        // =====================================================================

        // SeekBar Speed Below

        _seekBarSpeed = (SeekBar)findViewById(R.id.seekBarSpeed);
        _seekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            String speed_display = "0";

            // The display view is looked up once, when the listener is created.
            TextView display = (TextView)findViewById(R.id.display_speed);

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (_blockMainControlEvents) {
                    return;
                }
                // Reads the bar's current progress, which equals the progress parameter; _SPEED is
                // only updated while events are not blocked.
                _SPEED = _seekBarSpeed.getProgress();
                speed_display=Integer.toString(_SPEED);
                display.setTextColor(Color.BLACK);
                String text = "  "+speed_display+" %";
                display.setText(text);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void  onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mSendButtonUp = (Button) findViewById(R.id.button_up);
        // Returns true for down and up even while blocked. The events are consumed, and a press
        // while blocked does not reach any click handling.
        mSendButtonUp.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!_blockMainControlEvents) {
                        mSendButtonUp.setBackgroundResource(R.drawable.up2);
                        // Releasing the button cancels the timer that the press started, so
                        // movement commands stop when the finger lifts.
                        _autoUpDownTimer.cancel();
                    }
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!_blockMainControlEvents) {
                        mSendButtonUp.setBackgroundResource(R.drawable.up_clicked);
                        _vibrator.vibrate(100);
                        // "U" and "D" are the only direction values set here; the down button uses
                        // "D".
                        updown = "U";
                        _autoUpDownTimer.start();
                    }
                    return true;
                }
                return false;
            }
        });

        // ===============================
        // SeekBar Listeners
        // ===============================


        seek_advanced_foot_switch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // This listener has no _blockMainControlEvents check and sends on every progress
                // change, including programmatic setProgress calls. For example, 50 % becomes
                // "#0CS:2,06,32\r".
                int advanced_foot_switch_int = seek_advanced_foot_switch.getProgress();
                String advanced_foot_switch_text = Integer.toString(advanced_foot_switch_int);
                txt_set_advanced_foot_switch.setTextColor(Color.BLACK);
                txt_set_advanced_foot_switch.setText( advanced_foot_switch_text + " %");
                String advanced_foot_switch_hex = Integer.toHexString(advanced_foot_switch_int);
                if (advanced_foot_switch_int <=0x0F) {
                    advanced_foot_switch_hex = "0"+advanced_foot_switch_hex;
                }

                // Command layout is "#<target>CS:<table>,<index>,<hex value>\r". Target 0 is the
                // default and is kept when BOTH_SELECTED or nothing is selected. Target 1 is used
                // when STARBOARD_SELECTED and 2 when PORT_SELECTED.
                String message = "#0CS:2,06,"+ advanced_foot_switch_hex + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:2,06,"+ advanced_foot_switch_hex + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:2,06,"+ advanced_foot_switch_hex + "\r";
                }

                // _sending is set and cleared around one synchronous call. It only suppresses a
                // send that starts while sendMessage is still running, and consecutive events each
                // send.
                if (!_sending) {
                    _sending = true;
                    // toUpperCase turns the lowercase hex from Integer.toHexString into uppercase
                    // digits, so 0x1a goes out as "1A".
                    sendMessage(message.toUpperCase());
                    _sending = false;
                }

            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seek_standard_foot_switch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                int standard_foot_switch_int = seek_standard_foot_switch.getProgress();
                String standard_foot_switch_text = Integer.toString(standard_foot_switch_int);
                txt_set_standard_foot_switch.setTextColor(Color.BLACK);
                txt_set_standard_foot_switch.setText( standard_foot_switch_text + " %");
                String standard_foot_switch_hex = Integer.toHexString(standard_foot_switch_int);
                if (standard_foot_switch_int <=0x0F) {
                    standard_foot_switch_hex = "0"+standard_foot_switch_hex;
                }

                String message = "#0CS:2,14,"+ standard_foot_switch_hex + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:2,14,"+ standard_foot_switch_hex + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:2,14,"+ standard_foot_switch_hex + "\r";
                }
                if (!_sending) {
                    _sending = true;
                    sendMessage(message.toUpperCase());
                    _sending = false;
                }

            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seek_one_button_remote.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser){

                int one_button_remote_int = seek_one_button_remote.getProgress();
                String one_button_remote_text = Integer.toString(one_button_remote_int);
                txt_set_one_button_remote.setTextColor(Color.BLACK);
                txt_set_one_button_remote.setText( one_button_remote_text + " %");
                String one_button_remote_hex = Integer.toHexString(one_button_remote_int);
                if (one_button_remote_int <=0x0F) {
                    one_button_remote_hex = "0"+one_button_remote_hex;
                }

                String message = "#0CS:2,10,"+one_button_remote_hex + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:2,10,"+ one_button_remote_hex + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:2,10,"+ one_button_remote_hex + "\r";
                }
                if (!_sending) {
                    _sending = true;
                    sendMessage(message.toUpperCase());
                    _sending = false;
                }

            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        tb_sop_dashremote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("Toggle1","Special Operation Dash Remote="+tb_sop_dashremote.isChecked());
                try {
                    Log.i("Toggle1","===================================");
                    Log.i("Toggle1","WRITE Change: Table 0-Index 23");
                    // Special-operation toggles always address target #0, whatever side is
                    // selected. "77" enables and "00" disables.
                    if (tb_sop_dashremote.isChecked()){
                        sendMessage("#0CS:0,23,77\r");
                    }
                    else {
                        sendMessage("#0CS:0,23,00\r");
                    }
                    // Sleeps the UI thread for 500 ms between the write and the read-back of the
                    // same table.
                    Thread.sleep(500);

                    // The in-progress flag and the write code are set before the read-back request
                    // is sent. This tagging is common to every toggle except tb_sop_footsw_l.
                    sop_task_in_progresss = true;
                    sop_state = CM1_SOP_WRITE_TABLE00;
                    // Reads table 00 back so the toggles can reflect what the device actually
                    // stored.
                    read_current_special_op_state(CM1_SOP_READ_TABLE00);
                    Log.i("Toggle1","===================================");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        tb_sop_twobutrem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("Toggle2","Special Operation Two Button Remote="+tb_sop_twobutrem.isChecked());
                try {

                    Log.i("Toggle2","===================================");
                    Log.i("Toggle2","WRITE Change Table00 - Index 24");

                    if (tb_sop_twobutrem.isChecked()){
                        sendMessage("#0CS:0,24,77\r");
                        // Two-button and one-button remote both write table 0 index 24, so the
                        // partner toggle is forced to the same state. setChecked does not fire its
                        // OnClickListener, so there is no second write.
                        tb_sop_onebutrem.setChecked(true);
                    }
                    else {
                        sendMessage("#0CS:0,24,00\r");
                        tb_sop_onebutrem.setChecked(false);
                    }

                    sop_task_in_progresss = true;
                    sop_state = CM1_SOP_WRITE_TABLE00;
                    Thread.sleep(500);
                    read_current_special_op_state(CM1_SOP_READ_TABLE00);
                    Log.i("Toggle2","===================================");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        tb_sop_footswrem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("Toggle3","Special Operation Foot Switch Remote="+tb_sop_footswrem.isChecked());
                try {
                    Log.i("Toggle3","===================================");
                    Log.i("Toggle3","WRITE Change Table02 - Index 27");

                    if (tb_sop_footswrem.isChecked()){
                        sendMessage("#0CS:2,27,77\r");
                        // Foot-switch remote and foot switch both write table 2 index 27, so the
                        // partner toggle is mirrored without a second write.
                        tb_sop_footsw.setChecked(true);
                    }
                    else {
                        sendMessage("#0CS:2,27,00\r");
                        tb_sop_footsw.setChecked(false);
                    }

                    sop_task_in_progresss = true;
                    sop_state = CM1_SOP_WRITE_TABLE02;
                    Thread.sleep(500);
                    read_current_special_op_state(CM1_SOP_READ_TABLE02);
                    Log.i("Toggle3","===================================");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        tb_sop_onebutrem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("Toggle4","Special Operation One Button Remote="+tb_sop_onebutrem.isChecked());
                try {
                    Log.i("Toggle4","===================================");
                    Log.i("Toggle4","WRITE Change Table 0 Index 24");

                    if (tb_sop_onebutrem.isChecked()){
                        // Same table/index as tb_sop_twobutrem; the two toggles always end in the
                        // same state.
                        sendMessage("#0CS:0,24,77\r");	// Enable Two Button Remote toggle button
                        tb_sop_twobutrem.setChecked(true);
                    }
                    else {
                        sendMessage("#0CS:0,24,00\r");	// Disable Two Button Remote toggle button
                        tb_sop_twobutrem.setChecked(false);
                    }


                    sop_task_in_progresss = true;
                    sop_state = CM1_SOP_WRITE_TABLE00;
                    Thread.sleep(500);
                    read_current_special_op_state(CM1_SOP_READ_TABLE00);
                    Log.i("Toggle4","===================================");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        tb_sop_footsw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Log.i("BluetoothChat","----------------------------------------");
                    Log.i("BluetoothChat","CLICK ON CHECK BOX - RIGHT");
                    Log.i("BluetoothChat","WRITE Change Table 2 Index 27");

                    if (tb_sop_footsw.isChecked()){
                        Log.i("BluetoothChat","WRITING_R #0CS:2,27,77 - ENABLE_R 1TAP");
                        sendMessage("#0CS:2,27,77\r");	// Enable Foot Switch Remote toggle button
                        // Mirrors tb_sop_footswrem. tb_sop_footsw_l is not touched here.
                        tb_sop_footswrem.setChecked(true);

                    }
                    else {
                        Log.i("BluetoothChat","WRITING_R #0CS:2,27,00 - DISABLE_R 1TAP");
                        sendMessage("#0CS:2,27,00\r");	// Disable Foot Switch Remote toggle button
                        tb_sop_footswrem.setChecked(false);

                    }
                    Log.i("BluetoothChat","----------------------------------------");
                    sop_task_in_progresss = true;
                    sop_state = CM1_SOP_WRITE_TABLE02;
                    Thread.sleep(500);
                    read_current_special_op_state(CM1_SOP_READ_TABLE02);
                    Log.i("BluetoothChat","===================================");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        // The left foot-switch toggle writes the same table 2 index 27 as the right one. It
        // mirrors tb_sop_footswrem but not tb_sop_footsw. Unlike the other toggles, it leaves
        // sop_task_in_progresss and sop_state unchanged before the read-back.
        tb_sop_footsw_l.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    Log.i("BluetoothChat","----------------------------------------");
                    Log.i("BluetoothChat","CLICK ON CHECK BOX - LEFT");
                    Log.i("BluetoothChat","WRITE Change Table 2 Index 27");

                    if (tb_sop_footsw_l.isChecked()){
                        Log.i("BluetoothChat","WRITING_L #0CS:2,27,77 - ENABLE 1TAP_L");
                        sendMessage("#0CS:2,27,77\r");	// Enable Foot Switch Remote toggle button
                        tb_sop_footswrem.setChecked(true);
                        tb_sop_footsw_l.setChecked(true);

                    }
                    else {
                        Log.i("BluetoothChat","WRITING_L #0CS:2,27,00 - DISABLE 1TAP_L");
                        sendMessage("#0CS:2,27,00\r");	// Disable Foot Switch Remote toggle button
                        tb_sop_footswrem.setChecked(false);
                        tb_sop_footsw_l.setChecked(false);

                    }
                    Log.i("BluetoothChat","----------------------------------------");
                    Thread.sleep(500);
                    read_current_special_op_state(CM1_SOP_READ_TABLE02);
                    Log.i("Toggle55","===================================");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        seek_two_button_remote.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser){

                int two_button_remote_int = seek_two_button_remote.getProgress();
                String two_button_remote_text = Integer.toString(two_button_remote_int);
                txt_set_two_button_remote.setTextColor(Color.BLACK);
                txt_set_two_button_remote.setText( two_button_remote_text + " %");
                String two_button_remote_hex = Integer.toHexString(two_button_remote_int);
                if (two_button_remote_int <=0x0F) {
                    two_button_remote_hex = "0"+two_button_remote_hex;
                }

                String message = "#0CS:2,04,"+two_button_remote_hex + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:2,04,"+ two_button_remote_hex + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:2,04,"+ two_button_remote_hex + "\r";
                }
                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }

            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seek_dash_remote.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                int dash_remote_int = seek_dash_remote.getProgress();
                String dash_remote_text = Integer.toString(dash_remote_int);
                txt_set_dash_remote.setTextColor(Color.BLACK);
                txt_set_dash_remote.setText( dash_remote_text + " %");
                String dash_remote_hex = Integer.toHexString(dash_remote_int);
                if (dash_remote_int <=0x0F) {
                    dash_remote_hex = "0"+dash_remote_hex;
                }

                String message = "#0CS:2,02,"+ dash_remote_hex + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:2,02,"+ dash_remote_hex + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:2,02,"+ dash_remote_hex + "\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        mSendButtonDown = (Button) findViewById(R.id.button_down);
        mSendButtonDown.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!_blockMainControlEvents) {
                        mSendButtonDown.setBackgroundResource(R.drawable.down2);
                        _autoUpDownTimer.cancel();
                    }
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!_blockMainControlEvents) {
                        mSendButtonDown.setBackgroundResource(R.drawable.down_clicked);
                        _vibrator.vibrate(100);
                        updown = "D";
                        _autoUpDownTimer.start();
                    }
                    return true;
                }
                return false;
            }
        });

        not_first_time = true;
        progress_loading_new = (ProgressBar)findViewById(R.id.progressBar_loading_new);
        text_loading_new = (TextView)findViewById(R.id.textView_loading_new);
        Progress_connecting = (ProgressBar)findViewById(R.id.progressBar_connected);
        Progress_firmware_update_da = (ProgressBar)findViewById(R.id.progressBar_connected_da);
        Progress_firmware_update_main = (ProgressBar)findViewById(R.id.progressBar_firmware_main);
        Progress_connecting_dl = (ProgressBar)findViewById(R.id.progressBar_connected_dl);
        text_connecting = (TextView)findViewById(R.id.connecting_text);
        text_firmware_update_da = (TextView)findViewById(R.id.firmware_update_text_da);
        text_firmware_update_main = (TextView)findViewById(R.id.text_firmware_update);
        text_connecting_dl = (TextView)findViewById(R.id.connecting_text_dl);
        // These lookups return the same views found earlier in setupChat, so listeners already
        // attached stay in place.
        mAutoManual = (Button) findViewById(R.id.automanual);
        mPort = (Button) findViewById(R.id.button_p);
        mStarboard = (Button) findViewById(R.id.button_s);
        mSingle = (Button) findViewById(R.id.button_single);
        // Single mode is shown as pressed at setup, before any side is chosen.
        mSingle.setBackgroundDrawable(singlePressedXml);
        mBoth = (Button) findViewById(R.id.button_both);
        _seekBarSpeed = (SeekBar)findViewById(R.id.seekBarSpeed);
        _buttonRSSIAudio = (Button) findViewById(R.id.buttonRSSIAudio);

        _buttonRSSIAudio.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The toggle state is read from the button's own label; the label always names the
                // action of the next press.
                if(_buttonRSSIAudio.getText().toString().equalsIgnoreCase("Audio On")) {
                    _rssiToneEnabled = true;
                    _buttonRSSIAudio.setText("Audio Off");
                } else {
                    _rssiToneEnabled = false;
                    _buttonRSSIAudio.setText("Audio On");
                }
            }
        });


        Log.i("BluetoothChat","FJMD: setupChat: Opening powerpole_device_list.db");
        // Database.insureDBStructure runs before every query so the bind tables exist even on a
        // fresh install.
        SQLiteDatabase database = this.openOrCreateDatabase("powerpole_device_list.db", MODE_PRIVATE, null);
        Database.insureDBStructure(database);
        String QUERY = "SELECT * FROM powerpole_bindselected;";
        Cursor cursor = database.rawQuery(QUERY, null);
        int numb = cursor.getCount();
        Log.i("BluetoothChat","FJMD: setupChat: #of Entries in the SQlite Database: " + numb);
        cursor.close();
        // An empty bind table means no anchor has been assigned yet. The single button is made
        // visible (0 is View.VISIBLE) and not_first_time is cleared.
        if (numb <= 0) {
            mSingle.setVisibility(0);
            not_first_time = false;
        } else {
            String bined = "";
            cursor = database.rawQuery("select selected from powerpole_bindselected where checkselected='1';", null);
            // When several rows have checkselected='1', the last one returned wins. If none match,
            // Globals.Single_mode and Port_mode keep their previous values.
            if( cursor.moveToFirst() ){
                do {
                    bined = cursor.getString(cursor.getColumnIndex("selected"));
                } while( cursor.moveToNext() );
                if (bined.equals("SINGLE")) {
                    Globals.Single_mode = true;
                    Globals.Port_mode = false;
                }
                // Both PORT and STARBOARD bindings put the app in Port_mode; only SINGLE selects
                // Single_mode. Any other text changes neither flag.
                if (bined.equals("PORT") || bined.equals("STARBOARD")) {
                    Globals.Port_mode = true;
                    Globals.Single_mode = false;
                }
            }
            cursor.close();
        }
        database.close();

        mPort = (Button) findViewById(R.id.button_p);
        mPort.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (_blockMainControlEvents) {
                    return;
                }
                mPort
                        .setBackgroundResource(R.drawable.p_clicked);
                mStarboard.setBackgroundResource(R.drawable.s);
                mBoth.setBackgroundResource(R.drawable.both);

                PORT_SELECTED = true;
                STARBOARD_SELECTED = false;
                BOTH_SELECTED = false;

                _vibrator.vibrate(100);

                String address = null;
                String optionSelected = "PORT";
                String powerpole_name = "";

                String DB_NAME = "powerpole_device_list.db";
                // The first open only counts bind rows. The database is closed and reopened before
                // the lookup of the PORT binding.
                SQLiteDatabase db = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
                Database.insureDBStructure(db);
                String sql = "SELECT * FROM powerpole_bindselected;";
                Cursor crs = db.rawQuery(sql, null);
                int count = crs.getCount();
                crs.close();
                db.close();

                if(count > 0) {
                    DB_NAME = "powerpole_device_list.db";
                    db = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
                    Database.insureDBStructure(db);
                    // Only the binding marked with checkselected '1' is used. If several match,
                    // the last name_bind returned is kept.
                    sql = "select name_bind from powerpole_bindselected where selected="+"'"+optionSelected+"'"+" AND checkselected="+"'"+"1"+"';";
                    crs = db.rawQuery(sql, null);
                    count = crs.getCount();
                    if(count > 0) {
                        if( crs.moveToFirst() )
                        {
                            do{
                                powerpole_name = crs.getString(crs.getColumnIndex("name_bind"));
                            }while(crs.moveToNext());
                        }
                        // Single quotes in the name are doubled, so a name like O'Neil matches the
                        // stored text.
                        sql = "select address from powerpole_devicelist where name="+"'"+powerpole_name.replace("'", "''")+"';";
                        Cursor addressCrs = db.rawQuery(sql, null);

                        // An empty address lookup or an empty binding lookup each close what they
                        // opened, show a toast and return without connecting. PORT_SELECTED stays
                        // set and the button stays highlighted.
                        if(addressCrs.getCount() > 0) {
                            if( addressCrs.moveToFirst() )
                            {
                                do {
                                    address = addressCrs.getString(addressCrs.getColumnIndex("address"));
                                } while(addressCrs.moveToNext());
                            }

                        } else {
                            crs.close();
                            addressCrs.close();
                            db.close();
                            Toast.makeText(BluetoothChat.this, "You have not assigned "+optionSelected+" for any anchor", Toast.LENGTH_LONG).show();
                            return;
                        }

                        addressCrs.close();
                    } else {
                        crs.close();
                        db.close();
                        Toast.makeText(BluetoothChat.this, "You have not assigned "+optionSelected+" for any anchor", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(BluetoothChat.this, "First Assign the anchor from Bluetooth Options from Menu", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Get the device MAC address
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                // Attempt to connect to the device
                if(!mChatService.portConnectionDone || mChatService.getState(BluetoothChatService.BT_SOCKET_DEVICE.PORT) != 3) {
                    mChatService.isSingle = false;
                    mChatService.isPort = true;
                    mChatService.isStarboard = false;

                    // Names are cut to 12 characters for the title; for example "AnchorBowPort1"
                    // becomes "AnchorBowPor". The port name always goes before the "/".
                    optionSelected = (powerpole_name.length() > 12 ? powerpole_name.substring(0, 12) : powerpole_name);
                    // If starboard connected first, the title already holds "/Bravo" and becomes
                    // "Alpha/Bravo". Otherwise the title is just the port name.
                    if (mChatService.starboardConnectionDone) {
                        _displayDevicePowerPole = optionSelected + _displayDevicePowerPole;
                    } else {
                        _displayDevicePowerPole = optionSelected;
                    }

                    mChatService.connect(device, BluetoothChatService.BT_SOCKET_DEVICE.PORT);
                }

                // crs is still open on the success path and is closed here. The early-return paths
                // close their own cursors and database.
                crs.close();
                db.close();
            }
        });


        mStarboard = (Button) findViewById(R.id.button_s);
        mStarboard.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (_blockMainControlEvents) {
                    return;
                }
                mPort.setBackgroundResource(R.drawable.p);
                mStarboard
                        .setBackgroundResource(R.drawable.s_clicked);
                mBoth.setBackgroundResource(R.drawable.both);

                PORT_SELECTED = false;
                STARBOARD_SELECTED = true;
                BOTH_SELECTED = false;

                _vibrator.vibrate(100);

                String address = null;
                String optionSelected = "STARBOARD";
                String powerpole_name = "";

                String DB_NAME = "powerpole_device_list.db";
                SQLiteDatabase db = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
                Database.insureDBStructure(db);
                String sql = "SELECT * FROM powerpole_bindselected;";
                Cursor crs = db.rawQuery(sql, null);
                int count = crs.getCount();
                crs.close();
                db.close();

                if(count > 0) {
                    DB_NAME = "powerpole_device_list.db";
                    db = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
                    Database.insureDBStructure(db);
                    // Same lookup as the port handler, but for the STARBOARD binding.
                    sql = "select name_bind from powerpole_bindselected where selected="+"'"+optionSelected+"'"+" AND checkselected="+"'"+"1"+"';";
                    crs = db.rawQuery(sql, null);
                    count = crs.getCount();
                    if(count > 0) {
                        if( crs.moveToFirst() )
                        {
                            do{
                                powerpole_name = crs.getString(crs.getColumnIndex("name_bind"));
                            }while(crs.moveToNext());
                        }
                        sql = "select address from powerpole_devicelist where name="+"'"+powerpole_name.replace("'", "''")+"';";
                        Cursor addressCrs = db.rawQuery(sql, null);

                        if(addressCrs.getCount() > 0) {
                            if( addressCrs.moveToFirst() )
                            {
                                do {
                                    address = addressCrs.getString(addressCrs.getColumnIndex("address"));
                                } while(addressCrs.moveToNext());
                            }
                        } else {
                            crs.close();
                            addressCrs.close();
                            db.close();

                            Toast.makeText(BluetoothChat.this, "You have not assigned "+optionSelected+" for any anchor", Toast.LENGTH_LONG).show();
                            return;
                        }
                        addressCrs.close();
                        db.close();
                    }else {
                        crs.close();
                        db.close();
                        Toast.makeText(BluetoothChat.this, "You have not assigned "+optionSelected+" for any anchor", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(BluetoothChat.this, "First Assign the anchor from Bluetooth Options from Menu", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Get the device MAC address
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                // Attempt to connect to the device
                if(!mChatService.starboardConnectionDone || mChatService.getState(BluetoothChatService.BT_SOCKET_DEVICE.STARBOARD) != 3) {
                    mChatService.isSingle = false;
                    mChatService.isPort = false;
                    mChatService.isStarboard = true;

                    optionSelected = (powerpole_name.length() > 12 ? powerpole_name.substring(0, 12) : powerpole_name);
                    // The starboard name is appended after a "/". If port connected first, "Alpha"
                    // becomes "Alpha/Bravo"; otherwise the title is "/Bravo" until port prepends
                    // its name.
                    if (mChatService.portConnectionDone) {
                        _displayDevicePowerPole = _displayDevicePowerPole + "/" + optionSelected;
                    } else {
                        _displayDevicePowerPole = "/"+optionSelected;
                    }

                    mChatService.connect(device, BluetoothChatService.BT_SOCKET_DEVICE.STARBOARD);
                }

                crs.close();
                db.close();
            }
        });


        mBoth = (Button) findViewById(R.id.button_both);
        // Selecting both only changes the highlight and flags. It opens no connection, and later
        // setting commands then use target #0.
        mBoth.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (_blockMainControlEvents) {
                    return;
                }
                _vibrator.vibrate(100);
                mPort.setBackgroundResource(R.drawable.p);
                mStarboard.setBackgroundResource(R.drawable.s);
                mBoth.setBackgroundResource(R.drawable.both_clicked);

                PORT_SELECTED = false;
                STARBOARD_SELECTED = false;
                BOTH_SELECTED = true;
            }
        });

        mSingle = (Button) findViewById(R.id.button_single);

        mSingle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (_blockMainControlEvents) {
                    return;
                }

                // Single mode clears all three side flags, so every setting command afterwards
                // uses target #0.
                PORT_SELECTED = false;
                STARBOARD_SELECTED = false;
                BOTH_SELECTED = false;

                _vibrator.vibrate(100);

                String address = null;
                String optionSelected = "SINGLE";

                String DB_NAME = "powerpole_device_list.db";
                SQLiteDatabase db = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
                Database.insureDBStructure(db);
                String sql = "SELECT * FROM powerpole_bindselected;";
                Cursor crs = db.rawQuery(sql, null);
                int count = crs.getCount();
                crs.close();
                db.close();

                if(count > 0) {
                    DB_NAME = "powerpole_device_list.db";
                    db = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
                    Database.insureDBStructure(db);
                    // This builds the same WHERE clause as the side handlers; the "'1'" literal
                    // just moves the closing quote.
                    sql = "select name_bind from powerpole_bindselected where selected="+"'"+optionSelected+"'"+" AND checkselected="+"'"+"1'"+";";

                    crs = db.rawQuery(sql, null);
                    count = crs.getCount();
                    if(count > 0) {
                        String powerpole_name = "";
                        if( crs.moveToFirst() )
                        {
                            do{
                                powerpole_name = crs.getString(crs.getColumnIndex("name_bind"));
                            }while(crs.moveToNext());
                        }

                        // The single-mode title is set before the address lookup, so it changes
                        // even when the lookup then fails. It is not cut to 12 characters.
                        _displayDevicePowerPole = powerpole_name;

                        sql = "select address from powerpole_devicelist where name="+"'"+powerpole_name.replace("'", "''")+"';";
                        Cursor addressCrs = db.rawQuery(sql, null);

                        if(addressCrs.getCount() > 0) {

                            if( addressCrs.moveToFirst() )
                            {
                                do {
                                    address = addressCrs.getString(addressCrs.getColumnIndex("address"));
                                } while(addressCrs.moveToNext());
                            }
                        } else {
                            addressCrs.close();
                            crs.close();
                            db.close();
                            Toast.makeText(BluetoothChat.this, "You have not assigned "+optionSelected+" for any anchor", Toast.LENGTH_LONG).show();
                            return;
                        }

                        addressCrs.close();
                    } else {
                        db.close();
                        crs.close();
                        Toast.makeText(BluetoothChat.this, "You have not assigned "+optionSelected+" for any anchor", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(BluetoothChat.this, "First Assign the anchor from Bluetooth Options from Menu", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Get the device MAC address
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                // Attempt to connect to the device
                if(!mChatService.isSingle || mChatService.getState(BluetoothChatService.BT_SOCKET_DEVICE.SINGLE) != 3) {
                    mChatService.isSingle = true;
                    mChatService.isPort = false;
                    mChatService.isStarboard = false;
                    mChatService.connect(device, BluetoothChatService.BT_SOCKET_DEVICE.SINGLE);
                }

                crs.close();
                db.close();
            }
        });




        // =====================================================================
        // BEGIN: Autopilot Settings Configuration
        // =====================================================================
        mMotorLeftSeeBar_cc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                motor_left_speed_cc = mMotorLeftSeeBar_cc.getProgress();
                int motor_left_value_cc = motor_left_speed_cc;
                String text = Integer.toString(motor_left_value_cc);
                mMotorSeekValueText_left_cc.setTextColor(Color.BLACK);
                mMotorSeekValueText_left_cc.setText(text+" %");
                speed_motor_can_hex_cc = Integer.toHexString(motor_left_value_cc);
                if(motor_left_value_cc <= 0x0F)
                    speed_motor_can_hex_cc = "0"+speed_motor_can_hex_cc;

                // Motor speed goes to table 0 index 08 as the raw bar percentage; for example 75 %
                // becomes "4B".
                String message = "#0CS:0,08,"+speed_motor_can_hex_cc + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:0,08,"+speed_motor_can_hex_cc + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:0,08,"+speed_motor_can_hex_cc + "\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }

            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void  onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mHardRadio_cc = (RadioButton) findViewById(R.id.radio_hard);
        mHardRadio_cc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The cached code is updated before sending, so it changes even when a send is
                // skipped because _sending is set.
                bottom_sensing_value_cc = "02";
                String message = "#0CS:0,01,02\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:0,01,02\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:0,01,02\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }
            }

        });

        mSoftRadio_cc = (RadioButton) findViewById(R.id.radio_soft);
        mSoftRadio_cc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bottom_sensing_value_cc = "01";
                String message = "#0CS:0,01,01\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:0,01,01\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:0,01,01\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }
            }
        });

        mAutoRadio_cc = (RadioButton) findViewById(R.id.radio_auto);
        mAutoRadio_cc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bottom_sensing_value_cc = "00";
                String message = "#0CS:0,01,00\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:0,01,00\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:0,01,00\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }
            }
        });

        // Seeds the cached bottom type from the radios as laid out. If none is checked, it stays
        // null until a radio is clicked.
        if(mAutoRadio_cc.isChecked()) {
            bottom_sensing_value_cc = "00";
        } else  if(mSoftRadio_cc.isChecked()) {
            bottom_sensing_value_cc = "01";
        } else if(mHardRadio_cc.isChecked()) {
            bottom_sensing_value_cc = "02";
        }


        hybernation_seek_cc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Hibernation sends the bar position directly with no offset. 0 is shown as
                // "Never", and 12 becomes "0C".
                hybernation_int_cc = hybernation_seek_cc.getProgress();
                String hybernation_text= hybernation_int_cc > 0 ? Integer.toString(hybernation_int_cc)+" hr": "Never";
                hybernation_set_text_cc.setTextColor(Color.BLACK);
                hybernation_set_text_cc.setText( hybernation_text);
                hybernation_hex_cc = Integer.toHexString(hybernation_int_cc);
                if (hybernation_int_cc <=0x0F) {
                    hybernation_hex_cc = "0"+hybernation_hex_cc;
                }
                hybernation_writing_string_cc = hybernation_hex_cc;

                String message = "#0CS:0,09,"+hybernation_hex_cc + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:0,09,"+hybernation_hex_cc + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:0,09,"+hybernation_hex_cc + "\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }


            public void  onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sensitivity_up_seek_cc .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Sensitivity sends progress+1, so the device never receives 0. Progress 0 becomes
                // "01" and progress 15 becomes "10".
                sensitivity_up_int_cc = sensitivity_up_seek_cc.getProgress();
                String sensitivity_up_text = Integer.toString(sensitivity_up_int_cc+1);
                sensitivity_up_set_text_cc.setTextColor(Color.BLACK);
                sensitivity_up_set_text_cc.setText( sensitivity_up_text);
                sensitivity_up_hex_cc = Integer.toHexString(sensitivity_up_int_cc+1);
                if (sensitivity_up_int_cc+1 <=0x0F) {
                    sensitivity_up_hex_cc = "0"+sensitivity_up_hex_cc;
                }
                sensitivity_up_writing_str = sensitivity_up_hex_cc;


                String message = "#0CS:0,13,"+sensitivity_up_hex_cc + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:0,13,"+sensitivity_up_hex_cc + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:0,13,"+sensitivity_up_hex_cc + "\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void  onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sensitivity_down_seek_cc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Same 1-based offset as sensitivity up, written to table 0 index 14.
                sensitivity_down_int_cc = sensitivity_down_seek_cc.getProgress();
                String sensitivity_down_text = Integer.toString(sensitivity_down_int_cc+1);
                sensitivity_down_set_text_cc.setTextColor(Color.BLACK);
                sensitivity_down_set_text_cc.setText( sensitivity_down_text);
                sensitivity_down_hex_cc = Integer.toHexString(sensitivity_down_int_cc+1);
                if (sensitivity_down_int_cc+1 <=0x0F) {
                    sensitivity_down_hex_cc = "0"+sensitivity_down_hex_cc;
                }
                sensitivity_down_writing_str = sensitivity_down_hex_cc;

                String message = "#0CS:0,14,"+ sensitivity_down_hex_cc + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:0,14,"+sensitivity_down_hex_cc + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:0,14,"+ sensitivity_down_hex_cc + "\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        park_duration_seek_cc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Calculate new values - displayed and new value for the CC
                int displayedValue = 1 + park_duration_seek_cc.getProgress();
                int newParkDuration = parkDurationMapPositionToValue(displayedValue);

                // Display updated values
                park_duration_set_text_cc.setTextColor(Color.BLACK);
                park_duration_set_text_cc.setText(Integer.toString(displayedValue));
                park_duration_hex_cc = Integer.toHexString(newParkDuration);
                if (newParkDuration <= 0x0F) {
                    park_duration_hex_cc = "0" + park_duration_hex_cc;
                }
                park_duration_writing_str = park_duration_hex_cc;

                // Send the updated value to AP
                String message = "#0CS:3,25," + park_duration_hex_cc + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:3,25," + park_duration_hex_cc + "\r";
                } else if (PORT_SELECTED) {
                    message = "#2CS:3,25," + park_duration_hex_cc + "\r";
                }

                if (!_sending) {
                    _sending = true;
                    sendMessage(message.toUpperCase());
                    _sending = false;
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });



        park_speed_seek_cc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,  boolean fromUser){

                // Park speed is only shown and sent for the Micros device family. For other
                // families, moving the bar changes neither the label nor the device.
                if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros) {
                    // Calculate new values - displayed and new value for the CC
                    int displayedValue = 1 + park_speed_seek_cc.getProgress();
                    int newParkSpeed = parkSpeedMapPositionToValue(displayedValue);

                    // Display updated values
                    park_speed_set_text_cc.setTextColor(Color.BLACK);
                    park_speed_set_text_cc.setText(Integer.toString(displayedValue));
                    park_speed_hex_cc = Integer.toHexString(newParkSpeed);
                    if (newParkSpeed <= 0x0F) {
                        park_speed_hex_cc = "0" + park_speed_hex_cc;
                    }
                    park_speed_writing_str = park_speed_hex_cc;

                    // Send the updated value to AP
                    String message = "#0CS:0,28," + park_speed_hex_cc + "\r";
                    if (STARBOARD_SELECTED) {
                        message = "#1CS:0,28," + park_speed_hex_cc + "\r";
                    } else if (PORT_SELECTED) {
                        message = "#2CS:0,28," + park_speed_hex_cc + "\r";
                    }

                    if (!_sending) {
                        _sending = true;
                        sendMessage(message.toUpperCase());
                        _sending = false;
                    }
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        force_setting_seek_cc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Force is stored already offset by one, so progress 0 is sent as "01".
                force_setting_int_cc = force_setting_seek_cc.getProgress()+1;
                String force_setting_text = Integer.toString(force_setting_int_cc);
                force_setting_set_text_cc.setTextColor(Color.BLACK);
                force_setting_set_text_cc.setText( force_setting_text);
                force_setting_hex_cc = Integer.toHexString(force_setting_int_cc);
                if (force_setting_int_cc <=0x0F) {
                    force_setting_hex_cc = "0"+force_setting_hex_cc;
                }
                force_setting_writing_str = force_setting_hex_cc;

                String message = "#0CS:0,16,"+ force_setting_hex_cc + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:0,16,"+force_setting_hex_cc + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:0,16,"+ force_setting_hex_cc + "\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        show_motor_can_switch.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // isShown is also false when an ancestor is hidden, so in that case this makes the
                // bar VISIBLE.
                int visibility = 0;
                if(mMotorLeftSeeBar_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                mMotorLeftSeeBar_cc.setVisibility(visibility);
                mMotorSeekValueText_left_cc.setVisibility(visibility);
            }});

        // The title and the show button toggle the same views, so either one can reopen what the
        // other closed.
        title_motor_can_switch.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                int visibility = 0;
                if(mMotorLeftSeeBar_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                mMotorLeftSeeBar_cc.setVisibility(visibility);
                mMotorSeekValueText_left_cc.setVisibility(visibility);
            }});

        show_bottom_type.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only the radio group is toggled; its title stays visible.
                int visibility = View.VISIBLE;
                if(radio_group.isShown())
                    visibility = View.GONE;
                radio_group.setVisibility(visibility);
            }});
        title_bottom_type.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = View.VISIBLE;
                if(radio_group.isShown())
                    visibility = View.GONE;
                radio_group.setVisibility(visibility);
            }});


        show_hybernation.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = 0;
                if(hybernation_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                hybernation_seek_cc.setVisibility(visibility);

                show_text_hybernation_1.setVisibility(visibility);
                show_text_hybernation_2.setVisibility(visibility);
                hybernation_set_text_cc.setVisibility(visibility);
            }});

        title_hybernation.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                int visibility = 0;
                if(hybernation_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;

                hybernation_seek_cc.setVisibility(visibility);

                show_text_hybernation_1.setVisibility(visibility);
                show_text_hybernation_2.setVisibility(visibility);
                hybernation_set_text_cc.setVisibility(visibility);

            }});

        show_sensitivity_up.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = 0;
                if(sensitivity_up_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;

                sensitivity_up_seek_cc.setVisibility(visibility);
                sensitivity_up_set_text_cc.setVisibility(visibility);

                show_text_sensitivity_up_1.setVisibility(visibility);
                show_text_sensitivity_up_2.setVisibility(visibility);
            }});

        title_sensitivity_up.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = 0;
                if(sensitivity_up_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;

                sensitivity_up_seek_cc.setVisibility(visibility);
                sensitivity_up_set_text_cc.setVisibility(visibility);

                show_text_sensitivity_up_1.setVisibility(visibility);
                show_text_sensitivity_up_2.setVisibility(visibility);
            }});

        show_sensitivity_down.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                int visibility = 0;
                if(sensitivity_down_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;

                sensitivity_down_seek_cc.setVisibility(visibility);
                sensitivity_down_set_text_cc.setVisibility(visibility);

                show_text_sensitivity_down_1.setVisibility(visibility);
                show_text_sensitivity_down_2.setVisibility(visibility);
            }});


        title_sensitivity_down.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                int visibility = 0;
                if(sensitivity_down_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;

                sensitivity_down_seek_cc.setVisibility(visibility);
                sensitivity_down_set_text_cc.setVisibility(visibility);

                show_text_sensitivity_down_1.setVisibility(visibility);
                show_text_sensitivity_down_2.setVisibility(visibility);

            }});

        show_force_setting.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = 0;
                if(force_setting_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                force_setting_seek_cc.setVisibility(visibility);
                force_setting_set_text_cc.setVisibility(visibility);
                show_text_force_setting_1.setVisibility(visibility);
                show_text_force_setting_2.setVisibility(visibility);
            }});

        title_force_setting.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                int visibility = 0;
                if(force_setting_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                force_setting_seek_cc.setVisibility(visibility);
                force_setting_set_text_cc.setVisibility(visibility);
                show_text_force_setting_1.setVisibility(visibility);
                show_text_force_setting_2.setVisibility(visibility);
            }});

        show_park_duration.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = 0;
                if(park_duration_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                park_duration_seek_cc.setVisibility(visibility);
                park_duration_set_text_cc.setVisibility(visibility);
                show_text_park_duration_1.setVisibility(visibility);
                show_text_park_duration_2.setVisibility(visibility);
            }});

        title_park_duration.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = 0;
                if(park_duration_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                park_duration_seek_cc.setVisibility(visibility);
                park_duration_set_text_cc.setVisibility(visibility);
                show_text_park_duration_1.setVisibility(visibility);
                show_text_park_duration_2.setVisibility(visibility);
            }});

        show_park_speed.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = 0;
                if(park_speed_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                park_speed_seek_cc.setVisibility(visibility);
                park_speed_set_text_cc.setVisibility(visibility);
                show_text_park_speed_1.setVisibility(visibility);
                show_text_park_speed_2.setVisibility(visibility);
            }});
        title_park_speed.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = 0;
                if(park_speed_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                park_speed_seek_cc.setVisibility(visibility);
                park_speed_set_text_cc.setVisibility(visibility);
                show_text_park_speed_1.setVisibility(visibility);
                show_text_park_speed_2.setVisibility(visibility);
            }});

        OnClickListener manageRemotesListener = new OnClickListener() {
            public void onClick(View v) {
                // The child is captured before switching so leaving the pairing list can return to
                // the screen it came from.
                int PreviousChild = _mainFlipper.getDisplayedChild();
                int visibility = View.VISIBLE;

                _prepDisplayPairingListTimer.startEx(new int[0]);
                _refreshDisplayPairingListTimer.startEx();

                TextView messageTextView = (TextView)findViewById(R.id.textViewRemoteType);
                messageTextView.setText("All Devices");

                _mainFlipper.setInAnimation(inFromRightAnimation());
                _mainFlipper.setOutAnimation(outToLeftAnimation());
                _mainFlipper.setDisplayedChild(6);

                _returnFromRSSIDisplayedChild = PreviousChild;

                // Determine if the RSSI feature is enabled
                if (Globals.IsFirmwareVersionOlderThan("01.15o", "00.07", "00.01d", "01.50") ||
                        !Globals.RSSIEnabled)
                    visibility = View.GONE;
                _buttonRSSIAnalysis_PairingManagement.setVisibility(visibility);
                View helpPage5_1 = findViewById(R.id.imageButtonHelpPage5_1);
                helpPage5_1.setVisibility(visibility);

                // Hook up any button events
                setButtonDeleteAllOnclickListener((Button) findViewById(R.id.buttonDeleteAll));

                // Hide the "show all" button
                findViewById(R.id.buttonShowAllPairing).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonDeleteAll).setVisibility(View.VISIBLE);

                _refreshDisplayPairingListTimer.startEx();

                // The echo flag is set before "#0EN\r" is sent, so it is already true when any
                // reply arrives.
                _rfEchoActiviated = true;
                sendMessageEx("#0EN\r");
            }};

        show_manage_remotes.setOnClickListener(manageRemotesListener);
        title_manage_remotes.setOnClickListener(manageRemotesListener);


        OnClickListener remoteMaxSpeedListener = new OnClickListener() {
            public void onClick(View v) {
                if (PORT_SELECTED) {
                    Log.i("BluetoothChat", "PORT_SELECTED");
                }
                if (STARBOARD_SELECTED) {
                    Log.i("BluetoothChat", "STARBOARD_SELECTED");
                }
                // The left foot-switch toggle is shown only for both sides and hidden for single.
                // Selecting just port or starboard leaves its visibility as it was.
                if (BOTH_SELECTED) {
                    Log.i("BluetoothChat", "BOTH_SELECTED");
                    tb_sop_footsw_l.setVisibility(View.VISIBLE);
                    tb_sop_footsw.setVisibility(View.VISIBLE);
                }
                else if (!PORT_SELECTED && !STARBOARD_SELECTED) {
                    Log.i("BluetoothChat", "SINGLE_SELECTED");
                    tb_sop_footsw_l.setVisibility(View.INVISIBLE);
                }

                read_current_sop();

                Button no_detect = (Button) findViewById(R.id.buttonDashRemoteSettings);
                Button auto = (Button) findViewById(R.id.buttonTwoButtonRemoteSettings);
                Button soft = (Button) findViewById(R.id.buttonFootSwitchRemoteSettings);
                Button hard = (Button) findViewById(R.id.buttonOneButtonRemoteSettings);
                Button f = (Button) findViewById(R.id.buttonStandardFootSwitchRemoteSettings);

                // Firmware older than these versions hides all five remote-settings buttons. Newer
                // firmware attaches the shared listener, which replaces any listener attached on
                // an earlier visit.
                if (Globals.IsFirmwareVersionOlderThan("01.15k", "00.07", "00.01d", "01.50"))
                {
                    no_detect.setVisibility(View.GONE);
                    auto.setVisibility(View.GONE);
                    soft.setVisibility(View.GONE);
                    hard.setVisibility(View.GONE);
                    f.setVisibility(View.GONE);
                } else {
                    no_detect.setOnClickListener(remoteSettings_OnClickListener);
                    auto.setOnClickListener(remoteSettings_OnClickListener);
                    soft.setOnClickListener(remoteSettings_OnClickListener);
                    hard.setOnClickListener(remoteSettings_OnClickListener);
                    f.setOnClickListener(remoteSettings_OnClickListener);

                    // Add text label to boxes
                    TextView button_text = (TextView) findViewById(R.id.text_dash_remote);
                    button_text.setOnClickListener(remoteSettings_OnClickListener);
                    button_text = (TextView) findViewById(R.id.text_two_button_remote);
                    button_text.setOnClickListener(remoteSettings_OnClickListener);
                    button_text = (TextView) findViewById(R.id.text_foot_switch_remote);
                    button_text.setOnClickListener(remoteSettings_OnClickListener);
                    button_text = (TextView) findViewById(R.id.text_one_button_remote);
                    button_text.setOnClickListener(remoteSettings_OnClickListener);
                    button_text = (TextView) findViewById(R.id.text_standard_foot_switch_remote);
                    button_text.setOnClickListener(remoteSettings_OnClickListener);

                }
                View RelativeLayouts = findViewById(R.id.relative_standard_foot_switch_remote);

                // The standard foot-switch row uses the "01.15o" threshold, while the buttons
                // above use "01.15k", so the row can be hidden while the other buttons show.
                RelativeLayouts.setVisibility((Globals.IsFirmwareVersionOlderThan("01.15o", "00.07", "00.01d", "01.50")) ? View.GONE : View.VISIBLE);


                _mainFlipper.setInAnimation(inFromRightAnimation());
                _mainFlipper.setOutAnimation(outToLeftAnimation());
                // Child 5 is the remote/special-operation screen; its back button returns to child
                // 3.
                _mainFlipper.setDisplayedChild(5);
            }
        };

        show_remote_max_speed.setOnClickListener(remoteMaxSpeedListener);
        title_remote_max_speed.setOnClickListener(remoteMaxSpeedListener);

        btn_back_remote_max_speed.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                _mainFlipper.setInAnimation(inFromLeftAnimation());
                _mainFlipper.setOutAnimation(outToRightAnimation());
                // Returns to the settings screen (child 3), not to the screen that opened child 5.
                _mainFlipper.setDisplayedChild(3);

            }

        });

        // =====================================================================
        // END: Autopilot Settings Configuration
        // =====================================================================

        // Main service to handle all bluetooth work.
        mChatService = new BluetoothChatService(this, mHandler);

        // Create a log activity class.
        mLogsActivity = new LogsActivity(this, mHandler);

        // The web service test screen posts its Start and Stop to this handler.
        new WebServiceTestActivity(this, mHandler);
    }

    private Button _buttonPowerSavingListening;
    private Button _buttonStopListening;

    //broadcast receivers
    private Receiver _activationBroadcastReceiver, _eventBroadcastReceiver;

    /**
     * The fields are volatile, but a consistent amperage/voltage pair depends on the per-channel
     * locks around them.
     */
    public class Wattage {
        public volatile float amperage = (float) 0.0;
        public volatile float voltage = (float) 0.0;


        // start, Clone Wattage
        public Wattage getClone(){
            Wattage wattage = new Wattage();
            wattage.amperage = this.amperage;
            wattage.voltage = this.voltage;

            return wattage;
        }
        // end, Clone Wattage
    }

    private void read_current_special_op_state(int task_index) {           // read table index
        int table_index = task_index;

        // delay a bit after each command
        try {
            // Only indices 32 and 34 send a read. Any other index does nothing and leaves
            // sop_task_in_progresss unchanged.
            if (table_index == CM1_SOP_READ_TABLE00) {
                sop_task_in_progresss = true;

                String cmd = "#0CR:0\r";

                sendMessage(cmd);

                // Waits 10 ms after the command before the next one can be issued.
                Thread.sleep(10);
            } else if (table_index == CM1_SOP_READ_TABLE02) {
                sop_task_in_progresss = true;

                String cmd = "#0CR:2\r";

                sendMessage(cmd);

                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static String getCharacterDataFromElement(Element e) {
        // Only the first child is examined. If it is missing or is not character data, the result
        // is "".
        Node child = (Node) e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "";
    }

    private void shutDownTextToSpeechandSpeechToText() {
        // The shared instances are cleared after destroy so later code sees null instead of a
        // destroyed object.
        if (CMTextToSpeech.Instance != null) {
            CMTextToSpeech.Instance.destroy();
            CMTextToSpeech.Instance = null;
        }

        if (CMSpeechToText.Instance != null) {
            CMSpeechToText.Instance.destroy();
            CMSpeechToText.Instance = null;
        }
    }

    // start, onPause
    @Override
    public synchronized void onPause() {
        _appHasPausedOrStopped = true;

        sendMessageEx("#0EF\r", true);

        _refreshDisplayPairingListTimer.cancel();

        if (_activationBroadcastReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered. The exception is
                // swallowed so the rest of the pause cleanup still runs.
                unregisterReceiver(_activationBroadcastReceiver);
            } catch (Exception el) {
            }
        }

        if (_eventBroadcastReceiver != null) {
            try {
                unregisterReceiver(_eventBroadcastReceiver);
            } catch (Exception el) {
            }
        }

        shutDownTextToSpeechandSpeechToText();

        // These flags are reset the same way in onPause, onStop and onDestroy, so any of them
        // leaves writes and wake-ups unblocked.
        Globals.Reinitializing = false;

        Globals.BlockBTWrites = false;

        Globals.BlockAllWakeUps = false;
        Globals.BlockSingleWakeUps = false;
        Globals.BlockPortWakeUps = false;
        Globals.BlockStarboardWakeUps = false;

        // The superclass is called last, after the device command, timer and receivers are
        // handled.
        super.onPause();
    }
    // end, onPause

    // start, onStop
    @Override
    public void onStop() {
        super.onStop();

        _appHasPausedOrStopped = true;

        sendMessageEx("#0EF\r", true);

        _refreshDisplayPairingListTimer.cancel();


        shutDownTextToSpeechandSpeechToText();

        // Exceptions from these clicks are ignored so the flag resets below still run.
        try {
            _buttonPowerSavingListening.performClick();

            _buttonPowerSavingListening.performClick();

            _buttonPowerSavingListening.performClick();

            _buttonStopListening.performClick();
        } catch (Exception e) {
        }

        Globals.Reinitializing = false;

        Globals.BlockBTWrites = false;

        Globals.BlockAllWakeUps = false;
        Globals.BlockSingleWakeUps = false;
        Globals.BlockPortWakeUps = false;
        Globals.BlockStarboardWakeUps = false;
    }
    // end, onStop

    // start, onDestroy()
    @Override
    public void onDestroy() {
        super.onDestroy();

        sendMessageEx("#0EF\r", true);

        _refreshDisplayPairingListTimer.cancel();


        shutDownTextToSpeechandSpeechToText();

        // Stop the Bluetooth chat services
        if (mChatService != null)
            mChatService.stop();

        // Stop any running device discovery
        if (_bluetoothAdapter != null) {
            // Without BLUETOOTH_SCAN permission this returns at once, so discovery is not
            // cancelled and none of the Globals flags below are reset by this call.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            _bluetoothAdapter.cancelDiscovery();
        }

        Globals.Reinitializing = false;

        Globals.BlockBTWrites = false;

        Globals.BlockAllWakeUps = false;
        Globals.BlockSingleWakeUps = false;
        Globals.BlockPortWakeUps = false;
        Globals.BlockStarboardWakeUps = false;
    }
    // end, onDestroy()

    // start, sendMessageEx
    public void sendMessageEx(String message) {
        sendMessageEx(message, false);
    }

    public void sendMessageEx(String message, boolean checkConnection) {
        // A message that arrives while another send is running is dropped, not queued.
        if (!_sending) {
            _sending = true;

            sendMessage(message, checkConnection);

            _sending = false;
        }
    }
    // end, sendMessageEx

    // start, sendMessage
    public void sendMessage(String message) {
        sendMessage(message, false);
    }

    public void sendMessage(String message, boolean checkConnection) {

        int state = -999;

        // Check that we're actually connected before trying anything
        if (message.length() > 0) {

            if (mChatService != null) {
                boolean isSingle = mChatService.isSingle;
                boolean isPort = mChatService.isPort;
                boolean isStarboard = mChatService.isStarboard;

                // state 3 is "connected"
                state = isSingle ? mChatService.getState(BluetoothChatService.BT_SOCKET_DEVICE.SINGLE) :
                        ((isPort || isStarboard) && (mChatService.getState(BluetoothChatService.BT_SOCKET_DEVICE.PORT) == 3 || mChatService.getState(BluetoothChatService.BT_SOCKET_DEVICE.STARBOARD) == 3)
                                ? 3 :
                                -999);

                if (state != 3) {
                    deviceNotConnectedEvent(false, message, checkConnection);
                    return;
                } else {
                    // Get the message bytes and tell the BluetoothChatService to write
                    byte[] send = message.getBytes();
                    // The write always goes to NORMAL, whichever socket passed the connection
                    // check above.
                    mChatService.write(send, BluetoothChatService.BT_SOCKET_DEVICE.NORMAL);
                }
            }
        }

    }
    // end, sendMessage

    private String BTChatServiceStateToString(int bTChatService_state) {
        String strState = "";

        // Values other than 0 to 3 map to "".
        switch (bTChatService_state) {
            case 3:
                strState = "STATE_CONNECTED";
                break;
            case 2:
                strState = "STATE_CONNECTING";
                break;
            case 1:
                strState = "STATE_LISTEN";
                break;
            case 0:
                strState = "STATE_NONE";
                break;
        }

        return strState;
    }

    /**
     * Each channel has its own lock, so another thread may see one channel updated before the
     * others.
     */
    private void presetAllSharedStreamValues(float v1, float v2) {
        updateSingleSharedStreamingValues(v1, v2);

        updatePortSharedStreamingValues(v1, v2);

        updateStarboardSharedStreamingValues(v1, v2);
    }

    private void updateSingleSharedStreamingValues(float amperage, float voltage) {
        // Amperage and voltage are written under the same lock, so a getter's clone always holds a
        // pair from one update.
        synchronized (_singleSharedAmperageValue_LockObj) {
            _singleSharedStreamingValues.amperage = amperage;
            _singleSharedStreamingValues.voltage = voltage;
        }
    }

    /**
     * Returns a copy so callers can read both fields after the lock is released without seeing a
     * later half-update.
     */
    private Wattage getSingleSharedStreamingValues() {
        synchronized (_singleSharedAmperageValue_LockObj) {
            return _singleSharedStreamingValues.getClone();
        }
    }

    private void updatePortSharedStreamingValues(float amperage, float voltage) {
        synchronized (_portSharedAmperageValue_LockObj) {
            _portSharedStreamingValues.amperage = amperage;
            _portSharedStreamingValues.voltage = voltage;
        }
    }

    private Wattage getPortSharedStreamingValues() {
        synchronized (_portSharedAmperageValue_LockObj) {
            return _portSharedStreamingValues.getClone();
        }
    }

    private void updateStarboardSharedStreamingValues(float amperage, float voltage) {
        synchronized (_starboardSharedAmperageValue_LockObj) {
            _starboardSharedStreamingValues.amperage = amperage;
            _starboardSharedStreamingValues.voltage = voltage;
        }
    }

    private Wattage getStarboardSharedStreamingValues() {
        synchronized (_starboardSharedAmperageValue_LockObj) {
            return _starboardSharedStreamingValues.getClone();
        }
    }
    private ActionBar _actionBar;
    TableLayout _devicesTableLayout;
    int _userDefinedNameIndex = 0;
    private int Kcounter = 0;
    private boolean STAGE_ONE = true;
	//UserDefinedName
    private boolean _inNameEdit = false;
    private boolean _setEditIconVisibilities = false;
    private boolean _multipleEmptyUserDefinedNamesMode = false;
    private final List<UserDefinedNameControl> _userDefinedNameControls = new ArrayList<UserDefinedNameControl>();
    private String _displayDevicePowerPole;
    private TextView mTitle;

    // Custom class for User Defined Names list
    /**
     * One per device name row, at the index carried in that row's view tags; hasBeenEdited marks
     * rows already saved so the walk through blank names skips them.
     */
    private class UserDefinedNameControl
    {
        public boolean hasBeenEdited;
        public TextView textView;
        public EditText editText;
        public ImageView iconImageView;
        public Button saveButton;

        public UserDefinedNameControl(TextView textView, EditText editText, ImageView iconImageView, Button saveButton)
        {
            this.textView = textView;
            this.editText = editText;
            this.iconImageView = iconImageView;
            this.saveButton = saveButton;
        }
    }

    /**
     * One progress bar and its percent label, plus the value both are set to.
   * One seek bar and its label together with the maximum read from ConfigurationTable2 for that
   * remote type.
     */
    private class ProgressBarAndTextValue
    {
        public ProgressBar progressBar;
        public TextView textView;
        public int value;

        private ProgressBarAndTextValue(ProgressBar progressBar, TextView textView, int value)
        {
            this.progressBar = progressBar;
            this.textView = textView;
            this.value = value;
        }
    }

    // Builds the table rows for every device in the cursor, starting at its current row.
    // View tags hold "<index into _userDefinedNameControls>|<actual device name>".
    private void createDeviceView(Cursor cursor, int spinnerArrayResId)
    {
        // dp to px with rounding, e.g. _scale 2.0 gives 180.5, stored as 180; _scale 1.5 gives
        // 135.5, stored as 135.
        int deviceNameWidth = (int) (_scale * 90.0F + 0.5F);
        // The do-while reads the current row before moving, so the cursor must already sit on a
        // valid row; an empty cursor or one before its first row cannot be passed here.
        do
        {
            TableRow nameRow = new TableRow(this);
            TextView boatLabel = new TextView(this);
            // Unit 2 is scaled pixels (sp); gravity 16 centers the text vertically.
            boatLabel.setTextSize(2, 18.0F);
            boatLabel.setText("Boat:");
            boatLabel.setTextColor(Color.BLACK);
            boatLabel.setHeight(87);
            boatLabel.setGravity(16);
            nameRow.addView(boatLabel);
            String deviceNameActual = cursor.getString(cursor.getColumnIndex("name_bind"));
            String userDefinedName = cursor.getString(cursor.getColumnIndex("udname"));
            LinearLayout nameLayout = new LinearLayout(this);
            EditText nameEditText = new EditText(this);
            nameEditText.setTextSize(2, 16.0F);
            nameEditText.setText(userDefinedName);
            nameEditText.setHint(Html.fromHtml("<i>your boat<i>"));
            nameEditText.setHintTextColor(Color.parseColor("#C0C0C0"));
            nameEditText.setGravity(16);
            nameEditText.setTag(_userDefinedNameIndex + "|" + deviceNameActual);
            nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean hasFocus)
                {
                    // Losing focus also stores the name, so typed text is kept even when Save is
                    // never pressed; Save then stores it again.
                    if (!hasFocus)
                    {
                        EditText editText = (EditText) view;
                        String tag = (String) editText.getTag();
                        // Tag format is "index|actual name", set below on the edit text, the icon
                        // and the save button alike.
                        int index = Integer.parseInt(tag.split("\\|")[0]);
                        String nameActual = tag.split("\\|")[1];
                        BluetoothChat.this.CommitUserDefinedName(nameActual, editText.getText().toString(), index);
                    }
                }
            });
            nameLayout.addView(nameEditText);
            // The LinearLayout.LayoutParams exist only after addView, so this cast must follow it.
            // Weight 1 lets the edit text take the width left beside the text view.
            LinearLayout.LayoutParams editTextParams = (LinearLayout.LayoutParams) nameEditText.getLayoutParams();
            editTextParams.weight = 1.0F;
            nameEditText.setLayoutParams(editTextParams);
            TextView nameTextView = new TextView(this);
            nameTextView.setTextSize(2, 18.0F);
            nameTextView.setText(userDefinedName);
            nameTextView.setTextColor(Color.BLACK);
            nameTextView.setGravity(16);
            nameLayout.addView(nameTextView);
            nameLayout.setMinimumHeight(90);
            nameLayout.setGravity(16);
            nameRow.addView(nameLayout);
            _devicesTableLayout.addView(nameRow, new TableLayout.LayoutParams(-2, -2));
            // Read after the layout is added to the row, when it carries TableRow.LayoutParams;
            // span 2 makes the name cover two columns.
            TableRow.LayoutParams nameLayoutParams = (TableRow.LayoutParams) nameLayout.getLayoutParams();
            nameLayoutParams.span = 2;
            nameLayout.setLayoutParams(nameLayoutParams);

            // Shared by the pencil icon and the save button: starts editing a name, or saves it
            View.OnClickListener editOrSaveListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    String tag = (String) view.getTag();
                    int index = Integer.parseInt(tag.split("\\|")[0]);
                    String nameActual = tag.split("\\|")[1];
                    UserDefinedNameControl control = BluetoothChat.this._userDefinedNameControls.get(index);
                    Log.i("TAG123", "***********************************************");
                    Log.i("TAG123", "Looks Like we pushed the SAVE button");
                    Log.i("TAG123", "tag=" + tag);
                    Log.i("TAG123", "index=" + index);
                    Log.i("TAG123", "deviceNameActual=" + nameActual);
                    Log.i("TAG123", "udnc=" + control.editText.getText());
                    Log.i("TAG123", "***********************************************");
                    // A visible edit text means this click is a Save; otherwise it opens the
                    // editor.
                    if (control.editText.getVisibility() == View.VISIBLE)
                    {
                        UserDefinedNameControl nextEmptyControl = null;
                        Database.insureDBStructure(BluetoothChat.this.openOrCreateDatabase("powerpole_device_list.db", 0, null));
                        // The trimmed text is what gets stored, so leading and trailing spaces
                        // never reach the database.
                        control.editText.setText(control.editText.getText().toString().trim());
                        BluetoothChat.this.CommitUserDefinedName(nameActual, control.editText.getText().toString(), index);
                        control.textView.setText(control.editText.getText().toString().trim());
                        control.editText.setVisibility(View.GONE);
                        control.textView.setVisibility(View.VISIBLE);
                        control.saveButton.setVisibility(View.GONE);
                        // Must be set before the search below, so the control just saved, even if
                        // left blank, is never picked again as the next unnamed one.
                        control.hasBeenEdited = true;
                        if (BluetoothChat.this._multipleEmptyUserDefinedNamesMode)
                        {
                            // Move on to the next device that still has no name
                            for (UserDefinedNameControl otherControl : BluetoothChat.this._userDefinedNameControls)
                            {
                                // Takes the first control, in device order, that has not been
                                // saved yet and still shows no text.
                                if (!otherControl.hasBeenEdited && otherControl.textView.getText().toString().length() < 1)
                                {
                                    control.iconImageView.setVisibility(View.GONE);
                                    control.saveButton.setVisibility(View.GONE);
                                    nextEmptyControl = otherControl;
                                    break;
                                }
                            }
                            if (nextEmptyControl != null)
                            {
                                nextEmptyControl.iconImageView.setVisibility(View.GONE);
                                nextEmptyControl.saveButton.setVisibility(View.VISIBLE);
                                nextEmptyControl.textView.setVisibility(View.GONE);
                                nextEmptyControl.editText.setVisibility(View.VISIBLE);
                                nextEmptyControl.editText.requestFocus();
                                nextEmptyControl.editText.setSelection(nextEmptyControl.editText.length());
                                BluetoothChat.this._continueButton.setVisibility(View.GONE);
                                BluetoothChat.this.showKeyboard(nextEmptyControl.editText);
                                return;
                            }
                            // No blank name is left: every row gets its pencil back, Continue
                            // returns and both edit flags are cleared.
                            BluetoothChat.this.hideKeyboard(control.editText);
                            for (UserDefinedNameControl otherControl : BluetoothChat.this._userDefinedNameControls)
                            {
                                otherControl.iconImageView.setVisibility(View.VISIBLE);
                                otherControl.saveButton.setVisibility(View.GONE);
                            }
                            control.iconImageView.setVisibility(View.VISIBLE);
                            control.saveButton.setVisibility(View.GONE);
                            BluetoothChat.this._continueButton.setVisibility(View.VISIBLE);
                            BluetoothChat.this._inNameEdit = false;
                            BluetoothChat.this._multipleEmptyUserDefinedNamesMode = false;
                            return;
                        }
                        BluetoothChat.this.hideKeyboard(control.editText);
                        for (UserDefinedNameControl otherControl : BluetoothChat.this._userDefinedNameControls)
                        {
                            otherControl.iconImageView.setVisibility(View.VISIBLE);
                            otherControl.saveButton.setVisibility(View.GONE);
                        }
                        control.iconImageView.setVisibility(View.VISIBLE);
                        control.saveButton.setVisibility(View.GONE);
                        BluetoothChat.this._continueButton.setVisibility(View.VISIBLE);
                        BluetoothChat.this._inNameEdit = false;
                        return;
                    }
                    // Every icon and save button is hidden first, then only this row's Save is
                    // shown, so one name is edited at a time and Continue stays hidden until it is
                    // saved.
                    BluetoothChat.this._inNameEdit = true;
                    control.textView.setVisibility(View.GONE);
                    control.editText.setVisibility(View.VISIBLE);
                    control.editText.requestFocus();
                    control.editText.setSelection(control.editText.length());
                    BluetoothChat.this._continueButton.setVisibility(View.GONE);
                    for (UserDefinedNameControl otherControl : BluetoothChat.this._userDefinedNameControls)
                    {
                        otherControl.iconImageView.setVisibility(View.GONE);
                        otherControl.saveButton.setVisibility(View.GONE);
                    }
                    control.iconImageView.setVisibility(View.GONE);
                    control.saveButton.setVisibility(View.VISIBLE);
                    BluetoothChat.this.showKeyboard(control.editText);
                }
            };
            ImageView editIcon = new ImageView(this);
            editIcon.setImageResource(R.drawable.pencil);
            editIcon.setTag(_userDefinedNameIndex + "|" + deviceNameActual);
            editIcon.setOnClickListener(editOrSaveListener);
            Button saveButton = new Button(this);
            saveButton.setText("Save");
            saveButton.setVisibility(View.GONE);
            saveButton.setPadding(0, 0, 0, 2);
            saveButton.setWidth(200);
            // Post-increment: this tag still gets the same index as the edit text and icon above,
            // then the counter moves on for the next device. Index and position in
            // _userDefinedNameControls stay equal because exactly one control is added per
            // increment.
            saveButton.setTag(_userDefinedNameIndex++ + "|" + deviceNameActual);
            saveButton.setOnClickListener(editOrSaveListener);
            // A stored name is shown as plain text with the pencil to edit it; an empty one marks
            // the screen as being in name editing.
            if (userDefinedName.length() > 0)
            {
                nameEditText.setVisibility(View.GONE);
                nameTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                _inNameEdit = true;
                // Only the first unnamed device opens its editor; later unnamed ones stay as blank
                // text and switch on the mode where Save walks on to the next blank name. Nothing
                // here clears the flag, so once one editor has been opened every later blank name
                // takes this branch.
                if (_setEditIconVisibilities)
                {
                    _multipleEmptyUserDefinedNamesMode = true;
                    nameEditText.setVisibility(View.GONE);
                    nameTextView.setVisibility(View.VISIBLE);
                }
                else
                {
                    // First unnamed device: open it for editing straight away
                    _setEditIconVisibilities = true;
                    nameTextView.setVisibility(View.GONE);
                    editIcon.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);
                    nameEditText.setVisibility(View.VISIBLE);
                    nameEditText.requestFocus();
                    nameEditText.setSelection(nameEditText.length());
                    _continueButton.setVisibility(View.GONE);
                    showKeyboard(nameEditText);
                }
            }
            nameRow.addView(editIcon);
            // Set after addView, since the icon has no layout params before that; the icon is 72
            // px square.
            editIcon.getLayoutParams().height = 72;
            editIcon.getLayoutParams().width = 72;
            nameRow.addView(saveButton);
            UserDefinedNameControl nameControl = new UserDefinedNameControl(nameTextView, nameEditText, editIcon, saveButton);
            _userDefinedNameControls.add(nameControl);

            TableRow deviceRow = new TableRow(this);
            TextView deviceNameTextView = new TextView(this);
            deviceNameTextView.setWidth(deviceNameWidth);
            deviceNameTextView.setText(deviceNameActual);
            deviceNameTextView.setTextColor(Color.BLACK);
            deviceNameTextView.setTypeface(Typeface.MONOSPACE);
            deviceRow.addView(deviceNameTextView);
            // The per-device lists (spinners, up and down buttons, version, boot loader, serial,
            // lot and model views) each get one entry per row in cursor order, so one index refers
            // to the same device in all of them.
            textviewlist_DA.add(deviceNameTextView);
            getdeviceinfo_table04_startThread();
            boatLabel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    BluetoothChat.this.getdeviceinfo_table05_startThread();
                }
            });
            boatLabel.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    BluetoothChat.this.getdeviceinfo_table04_startThread();
                    // Returning false leaves the long press unhandled, so releasing it also runs
                    // the click listener and starts the table05 thread after the table04 one.
                    return false;
                }
            });
            deviceNameTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Log.i("MANUALUP", "PUSH SHORT CLICK 1 = " + BluetoothChat.this.Kcounter);
                    BluetoothChat.this.jlm_partnumber_test(0);
                    BluetoothChat.this.STAGE_ONE = true;
                }
            });
            // Long click requests a manual firmware update, once per short click
            deviceNameTextView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    if (BluetoothChat.this.STAGE_ONE)
                    {
                        Log.i("BluetoothChat", "LONG CLICK");
                        Log.i("MANUALUP", "FIRMWARE MANUAL UPDATE HAS BEEN CLICKED");
                        Message message = BluetoothChat.this.mHandler.obtainMessage(13);
                        Log.i("BluetoothChat", "FJMD: Sending Charger Manual Update ");
                        BluetoothChat.this.mHandler.sendMessage(message);
                        BluetoothChat.this.STAGE_ONE = false;
                    }
                    else
                    {
                        Log.i("BluetoothChat", "HAVE NOT PASS STAGE ONE - click 7");
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire and re-arm STAGE_ONE; a separate short click is needed before another
                    // update message.
                    return true;
                }
            });
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, spinnerArrayResId,
                    android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spinner = new Spinner(this);
            spinner.setAdapter(adapter);
            spinnerlist.add(spinner);
            // Same rounding as the name width: 120 at _scale 2.0 is 240 px. Height -2 is
            // WRAP_CONTENT.
            deviceRow.addView(spinner, new TableRow.LayoutParams((int) (_scale * 120.0F + 0.5F), -2));
            Button upButton = new Button(this);
            upButton.setBackgroundResource(R.drawable.up2);
            buttonlist_up_DA.add(upButton);
            deviceRow.addView(upButton);
            Button downButton = new Button(this);
            downButton.setBackgroundResource(R.drawable.down2);
            buttonlist_down_DA.add(downButton);
            deviceRow.addView(downButton);
            _devicesTableLayout.addView(deviceRow, new TableLayout.LayoutParams(-2, -2));

            TableRow versionRow = new TableRow(this);
            versionRow.setPadding(0, 10, 0, 0);
            TextView versionTextView = new TextView(this);
            versionTextView.setTextColor(Color.BLACK);
            versionTextView.setTextSize(11.0F);
            versionRow.addView(versionTextView);
            _versionTextViewList.add(versionTextView);
            TableRow.LayoutParams versionParams = (TableRow.LayoutParams) versionTextView.getLayoutParams();
            // Version and lot number take two columns each, matching the four views of the device
            // row; the boot loader line below spans all four.
            versionParams.span = 2;
            versionTextView.setLayoutParams(versionParams);
            TextView lotNumberTextView = new TextView(this);
            lotNumberTextView.setTextColor(Color.BLACK);
            lotNumberTextView.setTextSize(11.0F);
            versionRow.addView(lotNumberTextView);
            _lotNumberTextViewList.add(lotNumberTextView);
            TableRow.LayoutParams lotNumberParams = (TableRow.LayoutParams) lotNumberTextView.getLayoutParams();
            lotNumberParams.span = 2;
            lotNumberTextView.setLayoutParams(lotNumberParams);
            _devicesTableLayout.addView(versionRow, new TableLayout.LayoutParams(-2, -2));

            TableRow bootLoaderRow = new TableRow(this);
            TextView bootLoaderTextView = new TextView(this);
            bootLoaderTextView.setTextColor(Color.BLACK);
            bootLoaderTextView.setTextSize(11.0F);
            bootLoaderRow.addView(bootLoaderTextView);
            _versionBootLoaderTextViewList.add(bootLoaderTextView);
            TableRow.LayoutParams bootLoaderParams = (TableRow.LayoutParams) bootLoaderTextView.getLayoutParams();
            bootLoaderParams.span = 4;
            bootLoaderTextView.setLayoutParams(bootLoaderParams);
            _devicesTableLayout.addView(bootLoaderRow, new TableLayout.LayoutParams(-2, -2));

            TableRow serialRow = new TableRow(this);
            TextView serialNumberTextView = new TextView(this);
            serialNumberTextView.setTextColor(Color.BLACK);
            serialNumberTextView.setTextSize(11.0F);
            serialRow.addView(serialNumberTextView);
            _serialNumberTextViewList.add(serialNumberTextView);
            TableRow.LayoutParams serialNumberParams = (TableRow.LayoutParams) serialNumberTextView.getLayoutParams();
            serialNumberParams.span = 2;
            serialNumberTextView.setLayoutParams(serialNumberParams);
            TextView modelTextView = new TextView(this);
            modelTextView.setTextColor(Color.BLACK);
            modelTextView.setTextSize(11.0F);
            modelTextView.setVisibility(View.VISIBLE);
            serialRow.addView(modelTextView);
            _modelTextViewList.add(modelTextView);
            modelTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Reads the serialization table again; it is never written from here.
                    BluetoothChat.this.jlm_partnumber_test(0);
                }
            });
            TableRow.LayoutParams modelParams = (TableRow.LayoutParams) modelTextView.getLayoutParams();
            modelParams.span = 2;
            modelTextView.setLayoutParams(modelParams);
            serialRow.setMinimumHeight(60);
            _devicesTableLayout.addView(serialRow, new TableLayout.LayoutParams(-2, -2));
        } while (cursor.moveToNext());
    }

    // Stores the name and updates the "first/second" device title shown in the action bar
    private void CommitUserDefinedName(String deviceNameActual, String userDefinedName, int index)
    {
        SQLiteDatabase database = openOrCreateDatabase("powerpole_device_list.db", 0, null);
        Database.insureDBStructure(database);
        ContentValues values = new ContentValues();
        values.put("udname", userDefinedName);
        // The update runs with the real device name; only afterwards is deviceNameActual reused to
        // hold the text shown in the title.
        database.update("powerpole_deviceudname", values, "name_actual=?", new String[]{deviceNameActual});
        database.close();
        String[] titleParts = _displayDevicePowerPole.split("/");
        // An empty name falls back to the real device name in the title. Longer names are cut to
        // 12 characters, e.g. "Sea Breeze Two" (14) shows as "Sea Breeze T".
        if (userDefinedName.length() >= 1)
        {
            if (userDefinedName.length() > 12)
            {
                deviceNameActual = userDefinedName.substring(0, 12);
            }
            else
            {
                deviceNameActual = userDefinedName;
            }
        }
        // The title holds up to two names as "first/second". Index 0 replaces the first part, any
        // higher index the second; without a '/' the whole title is replaced whatever the index.
        if (titleParts.length > 1)
        {
            if (index < 1)
            {
                _displayDevicePowerPole = deviceNameActual + "/" + titleParts[1];
            }
            else
            {
                _displayDevicePowerPole = titleParts[0] + "/" + deviceNameActual;
            }
        }
        else
        {
            _displayDevicePowerPole = deviceNameActual;
        }
        TextView title = this.mTitle;
        if (title != null)
        {
            title.setText(_displayDevicePowerPole);
        }
        Globals.SetActionBarStatusStatement(_actionBar, _displayDevicePowerPole);
    }

    // Fills the progress bars one after another on the UI thread
    private void UpdateUIProgressBars()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                for (final ProgressBarAndTextValue pbtv : BluetoothChat.this._progressBarAndTextValuesList)
                {
                    try
                    {
                        // 50 ms between bars so they fill one after another; with 4 bars the last
                        // is set about 200 ms after start. An interrupt is ignored and only cuts
                        // that wait short.
                        Thread.sleep(50L);
                    }
                    catch (InterruptedException e)
                    {
                    }
                    // Views may be changed only on the UI thread, so each update is posted there
                    // instead of being made from this thread.
                    BluetoothChat.this._UIThreadHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            pbtv.progressBar.setProgress(pbtv.value);
                            // The value is shown as a percentage, e.g. 75 shows "75 %".
                            pbtv.textView.setText(Integer.toString(pbtv.value) + " %");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request codes 2 and 6 are handled; any other result is ignored. For both, a result
        // other than RESULT_OK ends the activity.
        if (requestCode != 2)
        {
            if (requestCode != 6)
            {
                return;
            }
            if (resultCode == Activity.RESULT_OK)
            {
                // On success for request 6 the back button and menu are unblocked.
                TestInstanceAndContinueEnable(true);
                _blockBackButtonAndMenuFlag = false;
                return;
            }
            finish();
            return;
        }
        if (resultCode == Activity.RESULT_OK)
        {
            setupChat();
            return;
        }
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // While any blocking flag or power-saving listening is on, every item is hidden and false
        // is returned, so the menu is not shown at all.
        if (!_blockMenuFlag && !_blockBackButtonAndMenuFlag && !_inPowerSavingListeningMode)
        {
            menu.findItem(R.id.support).setVisible(true);
            if (_mainFlipper != null)
            {
                // Diagnostics is hidden only while the flipper shows child 6.
                menu.findItem(R.id.diagnostics).setVisible(_mainFlipper.getDisplayedChild() != 6);
            }
            menu.findItem(R.id.about).setVisible(true);
            menu.findItem(R.id.restart).setVisible(true);
            menu.findItem(R.id.exit).setVisible(true);
            return super.onPrepareOptionsMenu(menu);
        }
        menu.findItem(R.id.support).setVisible(false);
        menu.findItem(R.id.diagnostics).setVisible(false);
        menu.findItem(R.id.about).setVisible(false);
        menu.findItem(R.id.restart).setVisible(false);
        menu.findItem(R.id.exit).setVisible(false);
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        Boolean superUserEnabled = Globals.isSuperUserModeEnabled3(getSharedPreferences("SuperUserStatus", 0));
        Log.i("BluetoothChat", "==============================================================================");
        Log.i("BluetoothChat", "onCreateOptionsMenu ");
        Log.i("BluetoothChat", "SUPU = " + superUserEnabled);
        Log.i("BluetoothChat", "FORCE_SUPERUSER_TRUE = false");
        Log.i("BluetoothChat", "isSUPER_USER_ENABLED = " + isSUPER_USER_ENABLED);
        Log.i("BluetoothChat", "==============================================================================");
        // The stored super-user setting picks the menu; both menus must contain the about item,
        // which is wired to AboutActivity below.
        if (!superUserEnabled)
        {
            getMenuInflater().inflate(R.menu.main_menu, menu);
        }
        else
        {
            getMenuInflater().inflate(R.menu.main_menu_su, menu);
        }
        menu.findItem(R.id.about).setIntent(new Intent(this, AboutActivity.class));
        return true;
    }
    private Button _bluetoothPairingButton;
    private TextView _amperageDisplaySpeed;
    private Button _amperageStartButton, _amperageStopButton, _amperageTestButton, _amperageTestUpButton, _amperageTestDownButton, _amperageSendButton;
    private Button _buttonAmperageTestStart, _buttonAmperageTestAbort, _buttonAmperageTestExit;
    private GraphViewSeries _graphViewSeriesAmps1, _graphViewSeriesAmps2;
    private GraphViewSeries _graphViewSeriesVolts1, _graphViewSeriesVolts2;
    private LineGraphView _lineGraphViewAmps, _lineGraphViewVolts;
    /**
     * Only AMPERAGE adds a data type line and device data. Any other value yields just the header,
     * user and platform sections.
     */
    private enum DiagnositicDataType {
        Uninitlaized,
        AMPERAGE
    }

    private EditText _editTextDataSendName, _editTextDataSendDescription, _editTextEmailAddress;
    private Button _buttonDataSendOK, _buttonDataSendCancel;
    private LinearLayout _sendDataForm;
    private LinearLayout _amperageUpDownSpeedControls;
    private SeekBar _seekBarAmperageSpeed;
    private String _amperage_updown;
    private LinearLayout _diagnoticLinearLayout;

    /**
     * One-shot delay. startEx disables the RSSI pairing management button, and onFinish re-enables
     * it and clicks it in code. With interval equal to duration, as used here, only onFinish does
     * any work.
     */
    private class StartRSSIAnalysis_Timer extends CountDownTimer
    {
        public StartRSSIAnalysis_Timer(long millisInFuture,
                                       long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Use this instead of start() so the button is disabled while the countdown runs. onFinish
         * enables it again before clicking.
         */
        public void startEx()
        {
            _buttonRSSIAnalysis_PairingManagement.setEnabled(false);
            start();
        }

        @Override
        public void onFinish()
        {
            _buttonRSSIAnalysis_PairingManagement.setEnabled(true);
            _buttonRSSIAnalysis_PairingManagement.performClick();
        }

        @Override
        public void onTick(long millisUntilFinished)
        {

        }
    }

    /**
     * The amperage screen opens only when this is ENABLED. Uninitalized and UNABLE both lead to
     * the "not supported" message.
     */
    private DeviceAmperageStreamEnabledStatus _deviceAmperageStreamEnabledStatus = DeviceAmperageStreamEnabledStatus.Uninitalized;
    private enum DeviceAmperageStreamEnabledStatus {Uninitalized, UNABLE, ENABLED};
    private AlertDialog _runTimeCountersDialog;

    private boolean _blockDiagnositcOnClickOneTime = false;
     //CONNECT SCREEN
    //Boat Spinner
    //Model Spinner
    private Spinner _boatSpinner, _modelSpinner;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AlertDialog.Builder builder = null;
        Intent intent = null;

        switch (item.getItemId()) {

            case R.id.diagnostics: {
                // When instance assignments are not distinct, the diagnostics dialog is not shown
                // at all.
                if (!instanceAssignmentsAreDistinct())
                    return false;

                final Dialog diagnosticsDialog = new Dialog(this, android.R.style.Theme_Dialog);
                diagnosticsDialog.setContentView(R.layout.diagnositcs_options);
                diagnosticsDialog.setTitle("Diagnostics");
                diagnosticsDialog.setCancelable (true);

                Button buttonMotorAmperage = (Button) diagnosticsDialog.findViewById(R.id.buttonMotorAmperage);
                Button buttonRunTimeCounters = (Button) diagnosticsDialog.findViewById(R.id.buttonRunTimeCounters);
                Button buttonViewAllBTDevices = (Button) diagnosticsDialog.findViewById(R.id.buttonViewAllBTDevices);
                Button buttonRSSIAnalysis = (Button) diagnosticsDialog.findViewById(R.id.buttonRSSIAnalysis);

                // Displayed child 0 is the state in which every action here reports "You must be
                // connected". Motor amperage and run time counters are hidden there, and View All
                // Bluetooth Devices is shown only there. The RSSI button is also hidden when
                // firmware is older than any listed threshold or when Globals.RSSIEnabled is
                // false.
                buttonMotorAmperage.setVisibility( _mainFlipper.getDisplayedChild() < 1 ? View.GONE : View.VISIBLE );
                buttonRunTimeCounters.setVisibility( (_mainFlipper.getDisplayedChild() < 1 ? View.GONE : View.VISIBLE ));
                buttonViewAllBTDevices.setVisibility( _mainFlipper.getDisplayedChild() < 1 ? View.VISIBLE : View.GONE );

                /// RSSI
                buttonRSSIAnalysis.setVisibility(
                           _mainFlipper.getDisplayedChild() < 1
                        || Globals.IsFirmwareVersionOlderThan( "01.15o", "00.07", "00.01d", "01.50" )
                        || !Globals.RSSIEnabled ? View.GONE : View.VISIBLE);

                // Listeners are attached after show(). This works because clicks are handled on
                // the same UI thread only after this method returns.
                diagnosticsDialog.show();

                Button buttonFirmwareUpdateBehavior = (Button) diagnosticsDialog.findViewById(R.id.buttonFirmwareUpdateBehavior);
                buttonFirmwareUpdateBehavior.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builderx = new AlertDialog.Builder(BluetoothChat.this);
                        builderx.setCancelable(false);
                        builderx.setTitle("Firmware Update Behavior");
                        builderx.setIcon(R.drawable.c_monster_icon_40x40);

                        int index = 0;
                        // Defaults to option 0. If the stored value matches no option, index stays
                        // 0 and the first item is preselected.
                        String firmwareUpdateBehavior = getPreferences(MODE_PRIVATE).getString("FirmwareUpdateBehavior", Globals.firmwareUpdateBehaviorOptions[0] );
                        CharSequence [] itemList = new CharSequence [Globals.firmwareUpdateBehaviorOptions.length] ;

                        for (int ox = 0; ox < Globals.firmwareUpdateBehaviorOptions.length; ox++) {
                            if (firmwareUpdateBehavior.equals( Globals.firmwareUpdateBehaviorOptions[ox])) {
                                index = ox;
                            }

                            // Labels are written by position, so they must stay in the same order
                            // as Globals.firmwareUpdateBehaviorOptions.
                            switch (ox) {
                                case 0:{
                                    itemList[0] = "Notify if the available version does not match the current version.  This is the traditional update behavior.";
                                    break;
                                }
                                case 1:{
                                    itemList[1] = "Notify only when the available version is newer than the current version.";
                                    break;
                                }
                            }

                        }

                        builderx.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                diagnosticsDialog.dismiss();
                            }
                        });

                        // A choice takes effect and is committed immediately. Save only closes
                        // this dialog and the diagnostics dialog.
                        builderx.setSingleChoiceItems(itemList, index, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Globals.firmwareUpdateBehavior = Globals.firmwareUpdateBehaviorOptions[which];
                                getPreferences(MODE_PRIVATE).edit().putString("FirmwareUpdateBehavior", Globals.firmwareUpdateBehavior  ).commit();
                            }
                        });

                        AlertDialog ad = builderx.create();
                        ad.show();

                    }
                });

                Button buttonSetWebServiceTimeout = (Button) diagnosticsDialog.findViewById(R.id.buttonSetWebServiceTimeout);
                buttonSetWebServiceTimeout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builderx = new AlertDialog.Builder(BluetoothChat.this);
                        builderx.setCancelable (false);
                        builderx.setTitle("Set Web Service Timeout");
                        builderx.setIcon(R.drawable.c_monster_icon_40x40);

                        String message = "This setting determines how long the app will wait for a response from the web services (Authentication/Latest Version/Beta) before timing out.\n\n"
                                        + "Setting the timeout to a short value will result in a fast application startup even if the web services are slow.\n\n"
                                        + "However, if the app times out, normal operation of the app resumes but any new firmware updates will not be detected.\n";

                        builderx.setMessage( message);
                        // Two steps: an explanation first, then the picker on Next.
                        builderx.setPositiveButton("Next", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                AlertDialog.Builder builderx = new AlertDialog.Builder(BluetoothChat.this);
                                builderx.setCancelable (false);
                                builderx.setTitle("Set Web Service Timeout");
                                builderx.setIcon(R.drawable.c_monster_icon_40x40);

                                int index = 0;
                                // Timeouts are stored in milliseconds. The stored value defaults
                                // to option 0, and a value matching no option also preselects item
                                // 0.
                                int webServiceTimeOut = getPreferences(MODE_PRIVATE).getInt("WebServiceTimeout", Globals.webServiceTimeOutOptions[0] );
                                CharSequence [] itemList = new CharSequence [Globals.webServiceTimeOutOptions.length] ;
                                for (int ox = 0; ox < Globals.webServiceTimeOutOptions.length; ox++) {
                                    if( webServiceTimeOut == Globals.webServiceTimeOutOptions[ox]) {

                                        index = ox;
                                    }

                                    // Integer division gives whole seconds, e.g. 5000 gives "5
                                    // second timeout" and 2500 gives "2 second timeout".
                                    itemList[ox] = "" + (Globals.webServiceTimeOutOptions[ox] / 1000) + " second timeout";

                                }

                                builderx.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        diagnosticsDialog.dismiss();
                                            }
                                });

                                // As with update behavior, the choice is saved on selection and
                                // Save only dismisses.
                                builderx.setSingleChoiceItems(itemList, index, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Globals.webServiceTimeOut = Globals.webServiceTimeOutOptions[which];
                                        getPreferences(MODE_PRIVATE).edit().putInt("WebServiceTimeout", Globals.webServiceTimeOut  ).commit();
                                    }
                                });

                                AlertDialog ad = builderx.create();
                                ad.show();

                            }
                        });

                        AlertDialog ad = builderx.create();
                        ad.show();

                    }
                });


                Button buttonClearPairingWhitelist = (Button) diagnosticsDialog.findViewById(R.id.buttonClearPairingWhitelist);
                buttonClearPairingWhitelist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens or creates the device list database each time; mode 0 is
                        // MODE_PRIVATE.
                        Database.clearWhiteList(BluetoothChat.this.openOrCreateDatabase("powerpole_device_list.db", 0, null));
                        diagnosticsDialog.dismiss();
                        Toast.makeText(BluetoothChat.this, "The Enhanced Security Pairing Whitelist has been cleared.", Toast.LENGTH_LONG).show();
                    }
                });

                Button buttonHibernationTest = (Button) diagnosticsDialog.findViewById(R.id.buttonHibernationTest);
                buttonHibernationTest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if( _mainFlipper.getDisplayedChild() < 1 ) {
                            AlertDialog.Builder builderx = new AlertDialog.Builder(BluetoothChat.this);
                            builderx.setTitle("Hibernation Test");
                            builderx.setIcon(R.drawable.c_monster_icon_40x40);
                            builderx.setMessage("You must be connected to a device to perform the hibernation test.");
                            builderx.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    diagnosticsDialog.dismiss();
                                }
                            });
                            AlertDialog ad = builderx.create();
                            ad.show();

                        } else {

                            AlertDialog.Builder builderx = new AlertDialog.Builder(BluetoothChat.this);
                            builderx.setCancelable(true);
                            builderx.setTitle("Hibernation Test").setIcon(R.drawable.c_monster_icon_40x40)
                                    .setMessage("The connected devices will go into hibernation after 3 seconds or 1 minute of inactivity.")
                                    .setPositiveButton("3 sec Test", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // The wake-up burst must come before the test command
                                            // so the command is not sent into a sleeping link.
                                            // Each of the three buttons sends its own command
                                            // after the same burst.
                                            sendWakeUpStream();
                                            sendMessage("#0CS:0,09,FC\r");
                                            dialog.cancel();
                                            diagnosticsDialog.dismiss();
                                        }
                                    }).setNeutralButton("1 min Test", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            sendWakeUpStream();
                                            sendMessage("#0CS:0,09,FD\r");
                                            dialog.cancel();
                                            diagnosticsDialog.dismiss();
                                        }
                                    }).setNegativeButton("Cancel Test", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            sendWakeUpStream();
                                            sendMessage("#0CS:0,09,05\r");
                                            dialog.cancel();
                                            diagnosticsDialog.dismiss();
                                        }
                                    });

                            AlertDialog ad = builderx.create();
                            ad.show();

                        }

                    }

                    // Sends a burst of wake-up commands so the devices are awake before the test command.
                    private void sendWakeUpStream() {
                        // Sends exactly 20 wake-up commands 100 ms apart, about 2 seconds in all,
                        // before the test command goes out. This runs inside a dialog click, so
                        // the UI thread is held for that time. An interrupt only cuts one pause
                        // short; the loop still sends all 20.
                        for (int ix = 0; ix != 20; ++ix) {
                            sendMessage("#0WU\r");
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                });

                buttonRunTimeCounters.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if( _mainFlipper.getDisplayedChild() < 1 ) {

                            AlertDialog.Builder builderx = new AlertDialog.Builder(BluetoothChat.this);
                            builderx.setTitle("Run Time Counters");
                            builderx.setIcon(R.drawable.c_monster_icon_40x40);
                            builderx.setMessage("You must be connected to a device to read the Run Time Counters.");
                            builderx.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    diagnosticsDialog.dismiss();
                                }
                            });
                            AlertDialog ad = builderx.create();
                            ad.show();

                        } else {

                            // setSelectedDevices returning false means nothing is selected, so
                            // nothing further is done.
                            if( !setSelectedDevices() ) {
                                Toast.makeText(BluetoothChat.this, "No devices are selected.", Toast.LENGTH_LONG).show();
                                return;
                            }

                            AlertDialog.Builder builderx = new AlertDialog.Builder(BluetoothChat.this);
                            builderx.setCancelable (false);
                            builderx.setTitle("Run Time and Cycle Counters").setIcon(R.drawable.c_monster_icon_40x40)
                                    .setMessage(buildRunTimeAndCycleCountersMessage())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Cancels the same timer the opening code started: the
                                            // table 3 timer for the Micros family, the table 1
                                            // timer otherwise. This test must stay in step with
                                            // the one that starts the timer.
                                            if (Globals.GetDeviceFamilyFromType( Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros) {
                                                _loadTable3Timer.cancelEx();
                                            } else {
                                                _loadTable1Timer.cancelEx();
                                            }
                                            _runTimeCountersDialog = null;
                                            dialog.cancel();
                                            diagnosticsDialog.dismiss();
                                        }
                                    });

                            // The dialog cannot be cancelled, so OK is its only exit. The field is
                            // set before the load timer starts and is nulled only in the OK
                            // handler.
                            _runTimeCountersDialog = builderx.create();
                            _runTimeCountersDialog.show();

                            // The device family decides which table is loaded.
                            if (Globals.GetDeviceFamilyFromType( Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros) {
                                _loadTable3Timer.startEx();
                            } else {
                                _loadTable1Timer.startEx();
                            }
                        }
                    }
                });


                buttonViewAllBTDevices.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The overrides, both spinners and DeviceTypeMode are reset before the
                        // user answers. Cancel does not restore them; it only reloads the normal
                        // list.
                        _deviceTypeOverride.clear();
                        _boatSpinner.setSelection(0);
                        _modelSpinner.setSelection(0);
                        Globals.DeviceTypeMode = Globals.DeviceTypeModeTypes.All;

                        AlertDialog.Builder builderx = new AlertDialog.Builder(BluetoothChat.this);
                        builderx.setTitle("View All Bluetooth Devices Override").setIcon(R.drawable.c_monster_icon_40x40)
                                .setMessage("This feature allows you to see all paired Bluetooth device names.\n\nIn the event that a device is sending an incorrect name, you will be able to see it in the list.\n\nIf you select it, you will be given the opportunity to designate it as a C-Monster device.\n" )
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        diagnosticsDialog.dismiss();

                                        /// Uncheck all checkboxes
                                        for (int ix = 0; ix < _deviceList_Selection_CheckBoxList.size(); ix++) {
                                            _deviceList_Selection_CheckBoxList.get(ix).setChecked(false);
                                        }

                                        // The mode flag is set before loading so the load and
                                        // populate calls see override mode.
                                        _allPairedOverrideMode = true;
                                        loadCMonterBluetoothDevices();
                                        populateCMonsterBluetoothDevices();
                                        _connectButton.setVisibility(View.GONE);
                                        _bluetoothPairingButton.setVisibility(View.GONE);
                                        _buttonCancelViewAllOverride.setVisibility (View.VISIBLE);
                                        _boatSpinner.setEnabled(false);
                                        _modelSpinner.setEnabled(false);

                                        // The three device lists are parallel by row index. Rows
                                        // whose checkbox has a known device family are drawn in a
                                        // separate colour from unrecognised ones.
                                        for( int ix = 0; ix < _deviceList_Selection_CheckBoxList.size(); ++ix) {
                                            if( _deviceList_Selection_CheckBoxList.get(ix).DeviceFamilyType != Globals.DeviceFamilyTypes.Uninitalized){
                                                _deviceList_ActualName_TextViewList.get(ix).setTextColor( Color.parseColor("#FF9CB1C0") );
                                                _deviceList_UserDefinedName_TextViewList.get(ix).setTextColor(Color.parseColor("#FF9CB1C0"));
                                            }
                                        }

                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                diagnosticsDialog.dismiss();
                                _allPairedOverrideMode = false;
                                loadCMonterBluetoothDevices();
                                populateCMonsterBluetoothDevices();
                                _connectButton.setVisibility(View.VISIBLE);
                                _bluetoothPairingButton.setVisibility(View.VISIBLE);
                                _buttonCancelViewAllOverride.setVisibility (View.GONE);
                                _boatSpinner.setEnabled(true);
                                _modelSpinner.setEnabled(true);
                            }
                        });

                        AlertDialog ad = builderx.create();
                        ad.show();

                    }
                });

                /// RSSI
                buttonRSSIAnalysis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The current child is saved before switching to child 6, so the RSSI
                        // screen knows where to return.
                        int currentDisplayChild = _mainFlipper.getDisplayedChild();

                        if( currentDisplayChild < 1 ) {

                            AlertDialog.Builder builderx = new AlertDialog.Builder(BluetoothChat.this);
                            builderx.setTitle("RSSI Analysis");
                            builderx.setIcon(R.drawable.c_monster_icon_40x40);
                            builderx.setMessage("You must be connected to a device to perform RSSI Analysis.");
                            builderx.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    diagnosticsDialog.dismiss();
                                }
                            });
                            AlertDialog ad = builderx.create();
                            ad.show();

                        } else {

                            if( !setSelectedDevices() ) {
                                Toast.makeText(BluetoothChat.this, "No devices are selected.", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // The pairing list is prepared with an empty array, then the refresh
                            // timer starts.
                            _prepDisplayPairingListTimer.startEx(new int[0]);

                            _refreshDisplayPairingListTimer.startEx();

                            TextView t = (TextView) findViewById(R.id.textViewRemoteType);
                            t.setText("All Devices");

                            _mainFlipper.setInAnimation(inFromRightAnimation());
                            _mainFlipper.setOutAnimation(outToLeftAnimation());
                            _mainFlipper.setDisplayedChild(6);
                            _returnFromRSSIDisplayedChild = currentDisplayChild;

                            // INVISIBLE, not GONE, so the hidden buttons keep their space in the
                            // layout while analysis runs.
                            final Button buttonRetrieve = (Button) BluetoothChat.this.findViewById(R.id.buttonShowAllPairing);
                            buttonRetrieve.setVisibility (View.INVISIBLE);

                            final Button buttonDeleteAll = (Button) BluetoothChat.this.findViewById(R.id.buttonDeleteAll);
                            buttonDeleteAll.setVisibility (View.INVISIBLE);

                            // A new one-shot timer is created for each click. After 2000 ms it
                            // re-enables the pairing management button and clicks it in code.
                            new StartRSSIAnalysis_Timer(2000,2000).startEx();

                            diagnosticsDialog.dismiss();

                        }

                    }
                });


            Button buttonManualUpdate = (Button) diagnosticsDialog.findViewById(R.id.buttonManualUpdate);
            Button buttonTestWebService = (Button) diagnosticsDialog.findViewById(R.id.buttonTestWebService);

            if( isSUPER_USER_ENABLED) {
                    buttonSetWebServiceTimeout.setVisibility (View.VISIBLE);
                    buttonFirmwareUpdateBehavior.setVisibility(View.VISIBLE);
                    buttonHibernationTest.setVisibility(View.VISIBLE);
                    buttonClearPairingWhitelist.setVisibility(View.VISIBLE);
                    buttonTestWebService.setVisibility(View.VISIBLE);
                    buttonManualUpdate.setVisibility(View.VISIBLE);
                    // When the super-user buttons are shown, the next click on the motor amperage
                    // button is swallowed once (see its handler). Any change to this flag must be
                    // made together with the check in that handler.
                    _blockDiagnositcOnClickOneTime = true;
                } else {
                    buttonManualUpdate.setVisibility(View.INVISIBLE);
                    buttonTestWebService.setVisibility(View.INVISIBLE);
                }

                buttonManualUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p_view) {
                        Log.i("MANUALUP", "FIRMWARE MANUAL UPDATE HAS BEEN CLICKED");
                        // 13: charger manual update request
                        Message msg = mHandler.obtainMessage(13);
                        Log.i("BluetoothChat", "FJMD: Sending Charger Manual Update ");
                        mHandler.sendMessage(msg);
                    }
                });

                buttonTestWebService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p_view) {

                        Log.i("WebServiceTest", "WEB SERVICE TEST CLICKED");
                        // 49: web service test start
                        Message msg = mHandler.obtainMessage(49);
                        Log.i("BluetoothChat", "FJMD: Sending WebService TEST START ");
                        mHandler.sendMessage(msg);
                    }
                });

                buttonMotorAmperage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p_view) {

                        // Consumes one click after the dialog opened in super-user mode, then
                        // clears the flag, so only that single click is ignored.
                        if( _blockDiagnositcOnClickOneTime ) {
                            _blockDiagnositcOnClickOneTime = false;
                            return;
                        }


                        // Each graph is built once and kept for the life of the Activity. Every
                        // opening clears its data and series before new series are added.
                        if (_lineGraphViewAmps == null) {
                            _lineGraphViewAmps = new LineGraphView(BluetoothChat.this, "Motor amperage");
                            _lineGraphViewAmps.setLineGraphMode(GraphView.GraphType.Amperage);
                            _lineGraphViewAmps.setDeltaYScaleMinimum(4d);
                            _lineGraphViewAmps.setYAutoOverScalePercent(.05);
                        }

                        _lineGraphViewAmps.resetAllSeriesData();
                        _lineGraphViewAmps.removeAllSeries();


                        if (_lineGraphViewVolts == null) {
                            _lineGraphViewVolts = new LineGraphView(BluetoothChat.this, "Motor voltage");
                            _lineGraphViewVolts.setLineGraphMode(GraphView.GraphType.Voltage);
                            _lineGraphViewVolts.setDeltaYScaleMinimum(1d);
                            _lineGraphViewVolts.setYAutoOverScalePercent(.05);
                        }

                        _lineGraphViewVolts.resetAllSeriesData();
                        _lineGraphViewVolts.removeAllSeries();

                        // The two graphs are linked both ways, each naming the other as its sister
                        // view.
                        _lineGraphViewAmps.setSisterGraphView(_lineGraphViewVolts);
                        _lineGraphViewVolts.setSisterGraphView(_lineGraphViewAmps);


                        // Any running stream is stopped before the screen is rebuilt. A failure
                        // here is ignored so the screen can still open.
                        try {
                            setToStopAmperageStreamMode();
                        } catch (Exception exx) {
                        }

                        if (_mainFlipper.getDisplayedChild() < 1) {
                            AlertDialog.Builder builderx = new AlertDialog.Builder(BluetoothChat.this);
                            builderx.setTitle("Motor Amperage");
                            builderx.setIcon(R.drawable.c_monster_icon_40x40);
                            builderx.setMessage("You must be connected to a device to view motor amperage streaming.");
                            builderx.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    diagnosticsDialog.dismiss();
                                }
                            });
                            AlertDialog ad = builderx.create();
                            ad.show();

                        } else if (_deviceAmperageStreamEnabledStatus == DeviceAmperageStreamEnabledStatus.ENABLED) {

                            if( !setSelectedDevices() ) {
                                Toast.makeText(BluetoothChat.this, "No devices are selected.", Toast.LENGTH_LONG).show();
                                return;
                            }

                            _mainFlipper.setVisibility(View.GONE);

                            final RadioButton radioButtonFixedScale = (RadioButton) findViewById(R.id.radioButtonFixedScale);
                            final RadioButton radioButtonAutoScaling = (RadioButton) findViewById(R.id.radioButtonAutoScaling);

                            // The fixed-scale radio button is clicked before its listener is
                            // attached below, so on first open the listener does not fire. The Y
                            // axis bounds are therefore applied here by reading isChecked.
                            radioButtonFixedScale.performClick();

                            _lineGraphViewAmps.setViewPort(0, 4, false);
                            _lineGraphViewAmps.setScrollable(true);
                            _lineGraphViewAmps.setScalable(true);
                            if (radioButtonFixedScale.isChecked()) {
                                // Fixed amperage scale tops out at 20 for the Micros family and 50
                                // otherwise, with 0 as the other bound. Voltage below uses 15 and
                                // 5.
                                _lineGraphViewAmps.setManualYAxisBounds(Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros ? 20: 50, 0);
                            } else if (radioButtonAutoScaling.isChecked()) {
                                _lineGraphViewAmps.setManualYAxis(false);
                            }


                            _lineGraphViewAmps.setShowLegend(true);
                            // A wider legend is used when two device names must fit: 265 against
                            // 165.
                            _lineGraphViewAmps.setLegendWidth( _selectedDeviceNameList.size() > 1 ? 265f : 165f );

                            _lineGraphViewAmps.getGraphViewContentView().setBold0YLine(true);
                            _lineGraphViewAmps.getGraphViewContentView().setNoNegativeY(true);

                            _lineGraphViewVolts.setViewPort(0, 4, false);
                            _lineGraphViewVolts.setScrollable(true);
                            _lineGraphViewVolts.setScalable(true);
                            if (radioButtonFixedScale.isChecked()) {
                                _lineGraphViewVolts.setManualYAxisBounds(15, 5);
                            } else if (radioButtonAutoScaling.isChecked()) {
                                _lineGraphViewVolts.setManualYAxis(false);
                            }


                            _lineGraphViewVolts.setShowLegend(true);
                            _lineGraphViewVolts.setLegendWidth( _selectedDeviceNameList.size() > 1 ? 265f : 165f);

                            _lineGraphViewVolts.getGraphViewContentView().setBold0YLine(true);
                            _lineGraphViewVolts.getGraphViewContentView().setNoNegativeY(true);

                            // Entry 0 is treated as port and entry 1 as starboard. The list must
                            // not be empty here, which is why the earlier setSelectedDevices check
                            // comes first.
                            String namePort = _selectedDeviceNameList.get(0);
                            String nameStarboard = _selectedDeviceNameList.size() > 1 ? _selectedDeviceNameList.get(1) : "";

                            // MicrOS device names carry a 9 character prefix
                            if( Globals.GetDeviceFamilyFromType( Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros) {
                                // Every selected Micros name must be at least 9 characters long,
                                // or substring throws StringIndexOutOfBoundsException.
                                namePort = namePort.substring(9 );
                                if( _selectedDeviceNameList.size() > 1 ) {
                                    nameStarboard = nameStarboard.substring(9 );
                                }
                            }

                            // Amps use cyan for port and orange for starboard; volts use green for
                            // port and yellow for starboard. The second series of each graph
                            // exists only when two devices are selected.
                            int color = Color.argb(255, 0, 255, 255);
                            int thickness = 4;
                            GraphViewSeries.GraphViewStyle graphViewSeriesStyleAmps = new GraphViewSeries.GraphViewStyle();
                            graphViewSeriesStyleAmps.color = color;
                            graphViewSeriesStyleAmps.thickness = thickness;
                            _graphViewSeriesAmps1 = new GraphViewSeries(namePort, _deviceList_Instance[0], graphViewSeriesStyleAmps, new GraphView.GraphViewData[]{});
                            _lineGraphViewAmps.addSeries(_graphViewSeriesAmps1);

                            if( _selectedDeviceNameList.size() > 1) {
                                color = Color.argb(255, 255, 128, 0);
                                graphViewSeriesStyleAmps = new GraphViewSeries.GraphViewStyle();
                                graphViewSeriesStyleAmps.color = color;
                                graphViewSeriesStyleAmps.thickness = thickness;
                                _graphViewSeriesAmps2 = new GraphViewSeries(nameStarboard, _deviceList_Instance[1], graphViewSeriesStyleAmps, new GraphView.GraphViewData[]{});
                                _lineGraphViewAmps.addSeries(_graphViewSeriesAmps2);
                            }


                            color = Color.argb(255, 64, 255, 64);
                            graphViewSeriesStyleAmps = new GraphViewSeries.GraphViewStyle();
                            graphViewSeriesStyleAmps.color = color;
                            graphViewSeriesStyleAmps.thickness = thickness;
                            _graphViewSeriesVolts1 = new GraphViewSeries(namePort,  _deviceList_Instance[0], graphViewSeriesStyleAmps, new GraphView.GraphViewData[]{});
                            _lineGraphViewVolts.addSeries(_graphViewSeriesVolts1);


                            if( _selectedDeviceNameList.size() > 1) {
                                color = Color.argb(255, 255, 255, 0);
                                graphViewSeriesStyleAmps = new GraphViewSeries.GraphViewStyle();
                                graphViewSeriesStyleAmps.color = color;
                                graphViewSeriesStyleAmps.thickness = thickness;
                                _graphViewSeriesVolts2 = new GraphViewSeries(nameStarboard, _deviceList_Instance[1], graphViewSeriesStyleAmps, new GraphView.GraphViewData[]{});
                                _lineGraphViewVolts.addSeries(_graphViewSeriesVolts2);
                            }


                            _diagnoticLinearLayout = (LinearLayout) findViewById(R.id.motor_amperage_diag_scr);

                            LinearLayout amp_graph_linearlayout = (LinearLayout) findViewById(R.id.motor_amperage_graph);
                            // Both graph views are reused between openings. A View can have only
                            // one parent, and addView throws if it still has one, so the container
                            // is emptied first.
                            amp_graph_linearlayout.removeAllViews();
                            amp_graph_linearlayout.addView(_lineGraphViewAmps);

                            LinearLayout volt_graph_linearlayout = (LinearLayout) findViewById(R.id.motor_voltage_graph);
                            volt_graph_linearlayout.removeAllViews();
                            volt_graph_linearlayout.addView(_lineGraphViewVolts);

                            // The listener is replaced on every opening and applies the same
                            // bounds as the fixed-scale setup above.
                            radioButtonFixedScale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                                    if (isChecked) {
                                        _lineGraphViewAmps.setManualYAxisBounds(Globals.GetDeviceFamilyFromType( Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros ? 20: 50, 0);
                                        _lineGraphViewVolts.setManualYAxisBounds(15,5);
                                    } else {
                                        _lineGraphViewAmps.setManualYAxis(false);
                                        _lineGraphViewVolts.setManualYAxis(false);
                                    }

                                    simulateGraphTouch();
                                    simulateGraphTouch();
                                }
                            });

                            _amperageStartButton = (Button) findViewById(R.id.button_amperage_start);
                            _amperageSendButton = (Button) findViewById(R.id.button_amperage_send);
                            _amperageStopButton = (Button) findViewById(R.id.button_amperage_stop);
                            _amperageUpDownSpeedControls = (LinearLayout)findViewById(R.id.amperage_upDownSpeed_controls);
                            _amperageTestButton = (Button) findViewById(R.id.button_amperage_test);
                            _amperageTestUpButton=(Button)findViewById(R.id.button_amperage_test_up);
                            _amperageTestDownButton =(Button)findViewById(R.id.button_amperage_test_down);

                            _amperageDisplaySpeed=(TextView)findViewById(R.id.amperage_display_speed);
                            _seekBarAmperageSpeed=(SeekBar)findViewById(R.id.seekBarAmperageSpeed);

                            _seekBarAmperageSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    // Display only: progress 0 is shown as "  1 %", never "  0 %".
                                    int setSpeed = _seekBarAmperageSpeed.getProgress()   ;

                                    if( setSpeed < 1) {
                                        setSpeed = 1;
                                    }
                                    _amperageDisplaySpeed.setText( "  "  + Integer.toString(setSpeed) + " %"  );
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                }
                            });

                            // Press and hold: ACTION_DOWN sets the direction, then starts the
                            // repeat timer, and ACTION_UP cancels it. Returning true keeps later
                            // events for this touch coming to this listener.
                            _amperageTestUpButton.setOnTouchListener(new View.OnTouchListener () {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if(event.getAction()== MotionEvent.ACTION_UP) {
                                        _amperageTestUpButton.setBackgroundResource(R.drawable.up2);
                                        _amperageUpDownTimer.cancel();
                                        return true;
                                    }else if(event.getAction()==MotionEvent.ACTION_DOWN) {
                                        _amperageTestUpButton.setBackgroundResource(R.drawable.up_clicked);
                                        _vibrator.vibrate(100);

                                        // The direction must be set before start() so the first
                                        // tick uses it.
                                        _amperage_updown = "U";
                                        _amperageUpDownTimer.start   ();

                                        return true;
                                    }
                                    return false;
                                }
                            });

                            _amperageTestDownButton.setOnTouchListener(new View.OnTouchListener () {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if(event.getAction()== MotionEvent.ACTION_UP) {
                                        _amperageTestDownButton.setBackgroundResource(R.drawable.down2);
                                        _amperageUpDownTimer.cancel();
                                        return true;
                                    }else if(event.getAction()==MotionEvent.ACTION_DOWN) {
                                        _amperageTestDownButton.setBackgroundResource(R.drawable.down_clicked);
                                        _vibrator.vibrate(100);

                                        _amperage_updown = "D";
                                        _amperageUpDownTimer.start   ();

                                        return true;
                                    }
                                    return false;
                                }
                            });


                            // Both graphs and the shared stream values are reset before streaming
                            // is turned on, so the first samples land in empty series. The graph
                            // timer starts after the stream.
                            _amperageStartButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    _amperageSendButton.setVisibility(View.GONE);
                                    _amperageTestButton.setVisibility(View.GONE);
                                    v.setVisibility(View.GONE);
                                    v.setEnabled(false);

                                    _lineGraphViewAmps.setViewPort(0, 4, false);
                                    _lineGraphViewAmps.resetAllSeriesData();
                                    _lineGraphViewVolts.setViewPort(0, 4, false);
                                    _lineGraphViewVolts.resetAllSeriesData();
                                    presetAllSharedStreamValues(0f, 0f);

                                    turnOnAmperageStreaming();

                                    _graphTimer.start();
                                    _amperageStopButton.setVisibility(View.VISIBLE);
                                    _amperageStopButton.setEnabled(true);

                                    _amperageUpDownSpeedControls.setVisibility(View.VISIBLE);
                           }
                            });

                           _amperageSendButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);

                                    // The recipient field is prefilled on every open. Name gets
                                    // focus, and the keyboard is requested below.
                                    _editTextEmailAddress.setText("support@vendor.example");
                                    _editTextDataSendName.requestFocus();

                                    _editTextDataSendName.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int i, int i2, int i3) {
                                        }

                                        @Override
                                        public void afterTextChanged(Editable editable) {

                                            // OK is enabled only when both name and description
                                            // contain non-blank text. The description watcher
                                            // below applies the same rule from its side.
                                            _buttonDataSendOK.setEnabled(
                                                    (editable.toString().trim().length() > 0)
                                                            && (_editTextDataSendDescription.getText().toString().trim().length() > 0)
                                            );
                                        }
                                    });

                                    _editTextDataSendDescription.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int i, int i2, int i3) {
                                        }

                                        @Override
                                        public void afterTextChanged(Editable editable) {

                                            _buttonDataSendOK.setEnabled(
                                                    (editable.toString().trim().length() > 0)
                                                            && (_editTextDataSendName.getText().toString().trim().length() > 0)
                                            );
                                        }
                                    });


                                    _buttonDataSendOK.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // Values are trimmed. The description line is added
                                            // only when non-blank, though the enable rule already
                                            // requires it.
                                            String emailAddress = _editTextEmailAddress.getText().toString().trim();
                                            String bodyText = "Name:" + _editTextDataSendName.getText().toString().trim() + "\n\n";
                                            String temp = _editTextDataSendDescription.getText().toString().trim();
                                            if (temp.length() > 0)
                                                bodyText += "Description:" + temp + "\n\n";

                                            // Posted so the keyboard is hidden after the current
                                            // click finishes.
                                            _editTextDataSendName.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                    mgr.hideSoftInputFromWindow(_editTextDataSendName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                                }
                                            });

                                            // The form is hidden before sending. A failure while
                                            // building or sending is only logged, so the form
                                            // stays closed.
                                            _sendDataForm.setVisibility(View.GONE);

                                            try {
                                                Log.i("SendEmail", "********************************GOT HERE 1");
                                                Log.i("emailAddress:", emailAddress);
                                                Log.i("bodyText:", bodyText);
                                                Log.i("diagnosticDataBunddle:", buildDiagnositicDataBundle(DiagnositicDataType.AMPERAGE));
                                                Log.i("SendEmail", "********************************GOT HERE 2");

                                                iStoragePermissionGranted();

                                                Email.send(BluetoothChat.this,
                                                        emailAddress,
                                                        "Diagnostic C-Monster Data attached...\n\nType:Motor Amperage/Voltage\n\n" + bodyText + "\nSent via the C-Monster Android app",
                                                        buildDiagnositicDataBundle(DiagnositicDataType.AMPERAGE)
                                                );
                                            } catch (Exception exxx) {
                                                Log.e("EMAILerr", exxx.toString());
                                            }

                                        }
                                    });

                                    _buttonDataSendCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            _editTextDataSendName.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                    mgr.hideSoftInputFromWindow(_editTextDataSendName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                                }
                                            });


                                            // Cancel clears the description but keeps the name.
                                            _editTextDataSendDescription.setText("");
                                            _sendDataForm.setVisibility(View.GONE);
                                        }
                                    });

                                    // Posted so the keyboard request runs after the form below
                                    // becomes visible.
                                    _editTextDataSendName.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            inputMethodManager.showSoftInput( _editTextDataSendName, InputMethodManager.SHOW_IMPLICIT);
                                        }
                                    });

                                    _sendDataForm.setVisibility(View.VISIBLE);
                           }
                            });

                            _amperageStopButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setToStopAmperageStreamMode();
                        }
                            });

                            _amperageTestButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // A new automator is made for each click. It is told whether
                                    // both port and starboard connections are done.
                                    final AmperageTestAutomator testAutomator = new AmperageTestAutomator(BluetoothChat.this
                                            , mChatService.portConnectionDone && mChatService.starboardConnectionDone);

                                    _vibrator.vibrate(100);
                                    _toneGenerator.startTone(93, 250);

                                    AlertDialog.Builder builderx = new AlertDialog.Builder(BluetoothChat.this);
                                    builderx.setTitle(Html.fromHtml("<b>Anchor Test</b>"));
                                    builderx.setIcon(R.drawable.c_monster_icon_40x40);
                                    builderx.setMessage(Html.fromHtml("<h1><b>CAUTION!</b></h1><h4>Your anchors are about to move.  Insure that the area around the anchors is clear of people and obstructions.</h4>"));
                                    builderx.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            _performAmperageTestForm.setVisibility(View.VISIBLE);

                                            _buttonAmperageTestStart.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    _vibrator.vibrate(new long[]{120,120,120,120,120,120,},-1);
                                                    _toneGenerator.startTone(93, 1000);

                                                    // Start and Exit stay disabled while automation
                                                    // runs; only Abort re-enables them.
                                                    _buttonAmperageTestStart.setEnabled(false);
                                                    _buttonAmperageTestExit.setEnabled(false);
                                                    testAutomator.startAutomation();
                                                    _buttonAmperageTestAbort.setEnabled(true);
                                                }
                                            });


                                            _buttonAmperageTestAbort.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    _buttonAmperageTestAbort.setEnabled(false);
                                                    testAutomator.abortAutomation();
                                                    _buttonAmperageTestStart.setEnabled(true);
                                                    _buttonAmperageTestExit.setEnabled(true);
                                                }
                                            });


                                            _buttonAmperageTestExit.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Exit only hides the form and does not stop the
                                                    // automator.
                                                    _performAmperageTestForm.setVisibility(View.GONE);
                                                }
                                            });

                                        }
                                    });
                                    builderx.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Stops the spoken warning that starts once the dialog
                                            // is shown.
                                            CMTextToSpeech.Instance.stop();

                                            dialog.dismiss();
                                        }
                                    });
                                    builderx.show();

                                    // Speech starts after show(), so the warning is on screen
                                    // while it is read.
                                    CMTextToSpeech.Instance.say("CAUTION!  Your anchors are about to move.  Insure that the area around the anchors is clear of people and obstructions.");

                                }
                            });

                            // The flipper was hidden above. This layout takes its place until
                            // streaming mode is stopped.
                            _diagnoticLinearLayout.setVisibility(View.VISIBLE);

                            diagnosticsDialog.dismiss();

                        } else {
                            AlertDialog.Builder builderx = new AlertDialog.Builder(BluetoothChat.this);
                            builderx.setTitle("Motor amperage");
                            builderx.setIcon(R.drawable.c_monster_icon_40x40);
                            builderx.setMessage("Motor amperage streaming is not supported by the selected device's firmware version.");
                            builderx.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    diagnosticsDialog.dismiss();
                                }
                            });
                            builderx.show();
                        }
                        }

                });


                break;
            }
            case R.id.demo: {
                Log.i("BluetoothChat", "I WANT TO ENTER the VIRTUAL DEMO MODE");
                String deviceActualName="PP-Charge 7777"; // demo charger name
                String address = "11:22:33:44:55:66";   // placeholder address for demo mode
                Log.i("BluetoothChat", " deviceActualName=" + deviceActualName +" device ="+ address);
                Log.i("BluetoothChat", "HERE IS THE BREAK POINT WHERE WE MAKE THE JUMP TO THE VIRTUAL DEMO CHARGER Activity");
                // Stop all connections
                mChatService.stop();
                // The chat service is stopped and all three input-stream reading flags are cleared
                // before the demo Activity starts. CHARGER_ACTIVITY_ENABLED records that it was
                // launched. The demo is always started with superuser set to true.
                Intent serverIntent = new Intent(getApplicationContext(), CM2Activity.class);
                serverIntent.putExtra("deviceActualName",deviceActualName);
                serverIntent.putExtra("device", address.toString());
                serverIntent.putExtra("superuser", true);
                mChatService.READING_FROM_PORT_INPUT_STREAM_ENABLED = false;
                mChatService.READING_FROM_SINGLE_INPUT_STREAM_ENABLED = false;
                mChatService.READING_FROM_STARBOARD_INPUT_STREAM_ENABLED = false;
                CHARGER_ACTIVITY_ENABLED =true;
                startActivity(serverIntent);

                break;
            }
            case R.id.exit:
                // Set before disconnecting so the disconnect does not raise a connection-lost
                // message.
                Globals.supressConnectionLostMessage = true;
                // ftpDisconnect is called only while flagconnect is set.
                if(mChatService.flagconnect){
                    mChatService.ftpDisconnect();
                }
                Log.i("BluetoothChat", "SLECTED EXIT FROM THE MAIN MENU 1");
                onBackPressed();
                Log.i("BluetoothChat", "SLECTED EXIT FROM THE MAIN MENU 2");
                // Message 8 is sent to the handler after onBackPressed returns.
                mHandler.obtainMessage(8).sendToTarget();
                break;

            case R.id.options:
                // Order matters: index i here is case i in the click handler and position i in
                // checkItems.
                final CharSequence[] superUserOptionItems = new CharSequence[] {"Always exit app without asking whether you are sure",
                        "When updating firmware, restart app without prompt",
                        "Stop showing Bluetooth pairing instructions",
                        "Use maximum brightness when using the C-Monster app",
                        "Remember selected devices",
                        "If needed, retry Bluetooth connection on start up",
                        "Stop showing Registration Alert",
                        "Manual Update",
                        "Skip 20s Connect"
                };

                final CharSequence[] basicUserOptionItems = new CharSequence[] {"Always exit app without asking whether you are sure",
                        "When updating firmware, restart app without prompt",
                        "Stop showing Bluetooth pairing instructions",
                        "Use maximum brightness when using the C-Monster app",
                        "Remember selected devices",
                        "If needed, retry Bluetooth connection on start up",
                        "Stop showing Registration Alert"
                };

                builder = new AlertDialog.Builder(this);
                builder.setCancelable (false);
                builder.setTitle("C-Monster Options");
                builder.setIcon(R.drawable.c_monster_icon_40x40);

                final CharSequence[] items;
                final boolean[] checkItems;
                // Super-user status is read from the shared "SuperUserStatus" file. The option
                // values themselves live in this Activity's own preferences from getPreferences.
                if( Globals.isSuperUserModeEnabled3(getSharedPreferences("SuperUserStatus", MODE_PRIVATE)) ) {
                   items = superUserOptionItems;
                   // The defaults here must match the ones used where these preferences are read.
                   // Brightness, remembered devices and connection retry default to on; the rest
                   // default to off.
                   checkItems = new boolean[] {getPreferences(MODE_PRIVATE).getBoolean("ExitAppWithoutAsking", false),
                            getPreferences(MODE_PRIVATE).getBoolean("DontShowRestartMsg", false),
                            getPreferences(MODE_PRIVATE).getBoolean("DontShowPairingMsg", false),
                            getPreferences(MODE_PRIVATE).getBoolean("UseMaxBrightness", true),
                            getPreferences(MODE_PRIVATE).getBoolean("RememberDevicesSelected", true),
                            getPreferences(MODE_PRIVATE).getBoolean("AutoRetryInitialConnection", true),
                            getPreferences(MODE_PRIVATE).getBoolean("DontShowRegistrationMsg", false),
                            getPreferences(MODE_PRIVATE).getBoolean("ManualUpdateEnabled", false),
                            getPreferences(MODE_PRIVATE).getBoolean("Skip20secConnect", false)
                    };
                } else {
                    items = basicUserOptionItems;
                    checkItems = new boolean[] {getPreferences(MODE_PRIVATE).getBoolean("ExitAppWithoutAsking", false),
                            getPreferences(MODE_PRIVATE).getBoolean("DontShowRestartMsg", false),
                            getPreferences(MODE_PRIVATE).getBoolean("DontShowPairingMsg", false),
                            getPreferences(MODE_PRIVATE).getBoolean("UseMaxBrightness", true),
                            getPreferences(MODE_PRIVATE).getBoolean("RememberDevicesSelected", true),
                            getPreferences(MODE_PRIVATE).getBoolean("AutoRetryInitialConnection", true),
                            getPreferences(MODE_PRIVATE).getBoolean("DontShowRegistrationMsg", false)
                    };
                }


                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                        .setMultiChoiceItems(items, checkItems, new DialogInterface.OnMultiChoiceClickListener() {
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                                Log.i("BluetoothChat","Clickon CHECK ITEM");
                                // Case numbers are indexes into the shown item list. Both lists
                                // and both checkItems arrays must keep this order. The basic list
                                // is the first seven entries of the super-user list, so cases 0 to
                                // 6 mean the same thing in both modes. Cases 7 and 8 only occur in
                                // super-user mode.
                                switch (which) {
                                    case 0: {
                                        // Each toggle is committed as soon as it is clicked; the
                                        // OK button only closes the dialog.
                                        getPreferences(MODE_PRIVATE).edit().putBoolean( "ExitAppWithoutAsking", isChecked).commit();
                                        break;
                                    }
                                    case 1: {
                                        getPreferences(MODE_PRIVATE).edit().putBoolean( "DontShowRestartMsg", isChecked).commit();
                                        break;
                                    }
                                    case 2: {
                                        getPreferences(MODE_PRIVATE).edit().putBoolean( "DontShowPairingMsg", isChecked).commit();
                                        break;
                                    }
                                    case 3: {
                                        getPreferences(MODE_PRIVATE).edit().putBoolean( "UseMaxBrightness", isChecked).commit();
                                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                                        // 1 sets full screen brightness; -1 is
                                        // BRIGHTNESS_OVERRIDE_NONE, which returns control to the
                                        // system setting. The change takes effect on this window
                                        // at once.
                                        lp.screenBrightness = (isChecked ? 1 : -1);
                                        getWindow().setAttributes(lp);
                                        break;
                                    }
                                    case 4: {
                                        getPreferences(MODE_PRIVATE).edit().putBoolean( "RememberDevicesSelected", isChecked).commit();
                                        break;
                                    }
                                    case 5: {
                                        getPreferences(MODE_PRIVATE).edit().putBoolean( "AutoRetryInitialConnection", isChecked).commit();
                                        break;
                                    }
                                    case 6: {
                                        Log.i("BluetoothChat","Clickon STOP SHOWING REGISTER MESSAGE");
                                        getPreferences(MODE_PRIVATE).edit().putBoolean( "DontShowRegistrationMsg", isChecked).commit();
                                        break;
                                    }
                                    case 7: {
                                        Log.i("BluetoothChat","Clickon MANUAL UPDATE");
                                        getPreferences(MODE_PRIVATE).edit().putBoolean( "ManualUpdateEnabled", isChecked).commit();
                                        break;
                                    }
                                    case 8: {
                                        Log.i("BluetoothChat","Clickon SKIP 20 SEC CONNECT");
                                        getPreferences(MODE_PRIVATE).edit().putBoolean( "Skip20secConnect", isChecked).commit();
                                        break;
                                    }


                                }


                            }}
                        );

                AlertDialog ad = builder.create();
                ad.show();


                break;
            case R.id.restart:
                // Also set before restarting, for the same reason as on exit.
                Globals.supressConnectionLostMessage = true;
                RestartApp();
                break;

            case R.id.support:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://vendor.example/contact/contact-information"));
                startActivity(intent);
                break;

            case R.id.registration:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.vendor.example/productregistration/product/"));
                startActivity(intent);
                break;


        }
        return false;
    }

    /**
     * Reads the part number on a separate thread. Any exception is printed and the thread ends.
     */
    class getdeviceinfo_table04_Thread implements Runnable {
        @Override
        public void run() {
            try {
                Log.i("TABLE05", "READ JLM PN FROM TABLE0x04 ");
                jlm_partnumber_test(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests table 0x05 on a separate thread. Any exception is printed and the thread ends.
     */
    class getdeviceinfo_table05_Thread implements Runnable {
        @Override
        public void run() {
            try {
                Log.i("TABLE05", "GET DEVICE INFO FROM TABLE0x05 ");
                CM2_OP_TABLE_READ_REQUEST_0x05();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class clickmanualmode_Thread implements Runnable {
        @Override
        public void run() {
            // Each pass waits 250 ms and decrements clickto. After the reset to 30 below, a later
            // run lasts about 7.5 seconds. An interrupt is only logged and the countdown
            // continues. Reaching zero is the only way out of the loop.
            clicktimer_STARTED = true;
            while (true) {
                try {
                    Thread.sleep(250);
                    clickto = clickto - 1;
                    if (clickto <= 0) {
                        // Timeout reached: reset the manual mode click counter
                        Kcounter = 0;
                        clicktimer_STARTED = false;
                        clickto = 30;
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void kill_pid(boolean VERBOSE) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        String pr = "";
        Log.i("BluetoothChat", "------------------- KILL PID TASK ------------------3000");
        List<ActivityManager.RunningAppProcessInfo> processes = Objects.requireNonNull(manager).getRunningAppProcesses();
        for (int i = 0; i < processes.size(); i++) {
            Log.i("BluetoothChat", "MAIN APP NAME: \tProcessName: " + processes.get(i).processName
                    + "\tID: " + processes.get(i).pid);
            // pr is overwritten on every pass, so it ends up holding the pid of the last process
            // that getRunningAppProcesses returned.
            pr = String.format("%d", processes.get(i).pid);
        }

        Log.i("BluetoothChat", "------------------  KILL PID TASK -------------------3001");
        List<String> output = Shell.SH.run("ps ");

        Log.i("BluetoothChat", "About to LIST ALL Processes: " + pr);
        List<String> result = new ArrayList<String>();
        for (String line : output) {
            Log.i("BluetoothChat", line);
        }

        // The kill only runs when VERBOSE is true. Otherwise this method only logs the process
        // lists.
        if (VERBOSE) {
            Log.i("BluetoothChat", "-------------------------------------3002");
            Log.i("BluetoothChat", "About to Kill MAIN Process: " + pr);
            output = Shell.SH.run("kill -9 " + pr);

            result = new ArrayList<String>();
            for (String line : output) {
                Log.i("BluetoothChat", line);
            }
            Log.i("BluetoothChat", "-------------------------------------3003");
        }

    }

    private boolean setSelectedDevices() {
        _selectedDeviceNameList.clear();
        // The check box list and the name list are parallel by index. The result is false when
        // nothing is checked.
        for (int deviceIndex = 0; deviceIndex < _deviceList_Selection_CheckBoxList.size(); ++deviceIndex)
            if (_deviceList_Selection_CheckBoxList.get(deviceIndex).isChecked())
                _selectedDeviceNameList.add(_deviceList_ActualName_TextViewList.get(deviceIndex).getText().toString());
        return !_selectedDeviceNameList.isEmpty();
    }

    private CharSequence buildRunTimeAndCycleCountersMessage() {
        StringBuffer sb = new StringBuffer();
        if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros) {
            // Expects at least one selected name, since get(0) throws on an empty list. Only the
            // first two selections are reported.
            if (_selectedDeviceNameList.size() > 1) {
                // Dual Device
                sb.append(_selectedDeviceNameList.get(0) + " (" + _deviceList_Instance[0] + ")\n");
                sb.append("    Run Time: " + runTimeCounterFormat(Globals.ConfigurationTable3.get(0).getRunTime(), 0));
                // The cycles line is left out when the count equals 0xffffff. The non-Micros
                // branch below compares against 0xffff instead.
                if (Globals.ConfigurationTable3.get(0).getCycleCount() != 0xffffff)
                    sb.append("\n    Cycles: " + Globals.ConfigurationTable3.get(0).getCycleCount());
                sb.append("\n\n");

                sb.append(_selectedDeviceNameList.get(1) + " (" + _deviceList_Instance[1] + ")\n");
                sb.append("    Run Time: " + runTimeCounterFormat(Globals.ConfigurationTable3.get(1).getRunTime(), 1));
                if (Globals.ConfigurationTable3.get(1).getCycleCount() != 0xffffff)
                    sb.append("\n    Cycles: " + Globals.ConfigurationTable3.get(1).getCycleCount());
                sb.append("\n");
            } else {
                // Single Device
                sb.append(_selectedDeviceNameList.get(0) + " (SINGLE)\n");
                sb.append("    Run Time: " + runTimeCounterFormat(Globals.ConfigurationTable3.get(0).getRunTime(), 0));
                if (Globals.ConfigurationTable3.get(0).getCycleCount() != 0xffffff)
                    sb.append("\n    Cycles: " + Globals.ConfigurationTable3.get(0).getCycleCount());
                sb.append("\n");
            }
        } else {
            if (_selectedDeviceNameList.size() > 1) {
                // Dual Device
                sb.append(_selectedDeviceNameList.get(0) + " (" + _deviceList_Instance[0] + ")\n");
                sb.append("    Run Time: " + runTimeCounterFormat(Globals.ConfigurationTable1.get(0).getRunTime(), 0));
                if (Globals.ConfigurationTable1.get(0).getCycleCount() != 0xffff)
                    sb.append("\n    Cycles: " + Globals.ConfigurationTable1.get(0).getCycleCount());
                sb.append("\n\n");

                sb.append(_selectedDeviceNameList.get(1) + " (" + _deviceList_Instance[1] + ")\n");
                sb.append("    Run Time: " + runTimeCounterFormat(Globals.ConfigurationTable1.get(1).getRunTime(), 1));
                if (Globals.ConfigurationTable1.get(1).getCycleCount() != 0xffff)
                    sb.append("\n    Cycles: " + Globals.ConfigurationTable1.get(1).getCycleCount());
                sb.append("\n");
            } else {
                // Single Device
                sb.append(_selectedDeviceNameList.get(0) + " (SINGLE)\n");
                sb.append("    Run Time: " + runTimeCounterFormat(Globals.ConfigurationTable1.get(0).getRunTime(), 0));
                if (Globals.ConfigurationTable1.get(0).getCycleCount() != 0xffff)
                    sb.append("\n    Cycles: " + Globals.ConfigurationTable1.get(0).getCycleCount());
                sb.append("\n");
            }
        }
        return sb;
    }

    private void getdeviceinfo_table04_startThread() {
        Log.i("BluetoothChat", "getdeviceinfo_startThread TABLE0x04 -JLMPN");
        Runnable myRunnable = new getdeviceinfo_table04_Thread();
        Thread myThread = new Thread(myRunnable);
        myThread.start();
    }

    private void getdeviceinfo_table05_startThread() {
        Log.i("BluetoothChat", "getdeviceinfo_startThread TABLE0x05 - FW-BT-SPIRIT");
        Runnable myRunnable = new getdeviceinfo_table05_Thread();
        Thread myThread = new Thread(myRunnable);
        myThread.start();
    }

    private void clickmanualmode_startThread() {
        Log.i("BluetoothChat", "clickmanualmode_startThread");
        // A new countdown thread starts only while the shared flag is false. The thread itself
        // sets the flag when it begins running.
        if (!clicktimer_STARTED) {
            Log.i("BluetoothChat", "clickmanualmode_startThread ALREADY STARTING THREAD ");
            Runnable myRunnable = new clickmanualmode_Thread();
            Thread myThread = new Thread(myRunnable);
            myThread.start();
        } else
            Log.i("BluetoothChat", "clickmanualmode_startThread ALREADY STARTED");

    }

    /**
     * Formats seconds as a total plus h/m/s. For example 3725 gives "3725 secs (1h 2m 5s)". Hours
     * do not wrap at a day, so 90000 gives "25h 0m 0s". index does not affect the output.
     */
    private String runTimeCounterFormat(int x, int index) {
        int seconds = x % 60;
        int minutes = (x / 60) % 60;
        int hours = x / 3600;

        return x + " secs (" + hours + "h " + minutes + "m " + seconds + "s)";
    }

    private String buildDiagnositicDataBundle(DiagnositicDataType diagnositicDataType) {
        StringBuffer sb = new StringBuffer();
        // Sections are written in order: header, user info, platform info, device data. Lines end
        // in CRLF and each section closes with a "###" line.
        sb.append("Diagnostic Data - struct 1.0\r\n");
        switch (diagnositicDataType) {
            case AMPERAGE:
                sb.append("Data Type:Motor Amperage/Voltage\r\n");
                break;
        }
        sb.append("###\r\n");
        buildUserInfoVer1_0(sb);
        buildPlateformInfo1_0(sb);
        switch (diagnositicDataType) {
            case AMPERAGE:
                // deviceBaseIndex 0 and 1 select the matching row in the configuration tables and
                // in the model, lot and version text view lists.
                buildAmperageDataVer1_1(_graphViewSeriesAmps1, _deviceSerialNumber1, 0, sb);
                buildAmperageDataVer1_1(_graphViewSeriesAmps2, _deviceSerialNumber2, 1, sb);
                break;
        }
        return sb.toString();
    }

    private void buildPlateformInfo1_0(StringBuffer sb) {
        sb.append("Platform Info - struct 1.0\r\n");
        sb.append("Android " + Build.VERSION.RELEASE + " [API " + Build.VERSION.SDK_INT + "]\r\n");
        sb.append(getDeviceInfo() + "\r\n");
        sb.append(BluetoothChat.getScreenInfo(this) + "\r\n");
        sb.append("App Name:" + getString(R.string.app_name) + "\r\n");
        sb.append("App Version:" + getAppVersionName() + "\r\n");
        sb.append("###\r\n");
    }

    private String getAppVersionName() {
        try {
            // Falls back to "" when the package lookup throws.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private String getDeviceInfo() {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        String board = Build.BOARD;

        StringBuilder sb = new StringBuilder();

        // Product identifier (appears only when different than MODEL)
        sb.append(model.toLowerCase(Locale.US).contains(product.toLowerCase(Locale.US))
                ? ""
                : " [" + product + "]");

        // Manufacturer/brand and board
        sb.append("\r\n").append(brand == null ? "" : brand).append(" ").append(board == null ? "" : board);

        // Prefix the manufacturer unless the model already starts with it
        if (!model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
            return capitalizeFirstChar(manufacturer) + " " + model + sb.toString();
        } else {
            return capitalizeFirstChar(model) + sb.toString();
        }
    }

    private static String capitalizeFirstChar(String s) {
        // Null or empty input gives "".
        if (s == null || s.length() < 1)
            return "";
        char first = s.charAt(0);
        if (Character.isUpperCase(first))
            return s;
        else
            return Character.toUpperCase(first) + s.substring(1);
    }

    private static String getScreenInfo(Context context) {
        return getScreenSize(context) + " " + getDensity(context);
    }

    /**
     * Returns screen dimensions in pixels.
     */
    private static Point getScreenDimensions(Context context) {
        Point dimensions = new Point(0, 0);
        DisplayMetrics dm = new DisplayMetrics();
        // A context that is not an Activity leaves the size at 0x0, and getScreenSize then returns
        // "".
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            dimensions.x = dm.widthPixels;
            dimensions.y = dm.heightPixels;
        }
        return dimensions;
    }

    private static String getScreenSize(Context context) {
        Point dimensions = getScreenDimensions(context);
        if (dimensions.x > 0 && dimensions.y > 0) {
            return dimensions.x + "x" + dimensions.y;
        }
        return "";
    }

    private static String getDensity(Context context) {

        DisplayMetrics dm = new DisplayMetrics();
        String density = "";
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int densityDpi = dm.densityDpi;
            // Buckets are upper-inclusive. For example 160 maps to mdpi, 161 to hdpi, and anything
            // above 320 to "xxdpi".
            if (densityDpi <= 120)
                density = "ldpi";
            else if (densityDpi <= 160)
                density = "mdpi";
            else if (densityDpi <= 240)
                density = "hdpi";
            else if (densityDpi <= 320)
                density = "xhdpi";
            else
                density = "xxdpi";
        }
        // Append actual density for information
        density += " [" + Math.round((dm.xdpi + dm.ydpi) / 2f) + " ppi]";
        return density;
    }

    private void buildUserInfoVer1_0(StringBuffer sb) {
        sb.append("User Info - struct 1.0\r\n");
        sb.append("User Name:" + _editTextDataSendName.getText().toString() + "\r\n");
        sb.append("User Description:" + _editTextDataSendDescription.getText().toString() + "\r\n");
        sb.append("###\r\n");
    }

    private void buildAmperageDataVer1_1(GraphViewSeries graphViewSeries, String deviceJlmSN, int deviceBaseIndex, StringBuffer sb) {
        // A null or empty series adds nothing. A single device therefore yields only one device
        // block.
        if (graphViewSeries != null && graphViewSeries.getCount() > 0) {
            buildDeviceInfoVer1_2(graphViewSeries, deviceJlmSN, deviceBaseIndex, sb);
            sb.append("Motor Amperage/Voltage Data - struct 1.1\r\n");
            // One CSV line per point, "x,amperage,voltage". A non-empty annotation is written on
            // its own line before its point.
            for (GraphView.GraphViewData d : graphViewSeries.getGraphData()) {
                if (d.annotation != null && d.annotation.length() > 0)
                    sb.append(d.annotation + "\r\n");
                sb.append(d.valueX + "," + d.valueY.amperage + "," + d.valueY.voltage + "\r\n");
            }
            sb.append("###\r\n");
        }
    }

    private void buildDeviceInfoVer1_2(GraphViewSeries graphViewSeries, String deviceJlmSN, int deviceBaseIndex, StringBuffer sb) {
        Globals.DeviceFamilyTypes deviceFamilyType = Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode);
        sb.append("Device Info - struct 1.2\r\n");
        sb.append("Device Type: " + (deviceFamilyType == Globals.DeviceFamilyTypes.Micros ? "Electric" : "Hydraulic") + "\r\n");
        sb.append("Name: " + graphViewSeries.getDescription() + "\r\n");
        String instance = graphViewSeries.getInstance();
        sb.append("Instance: " + (instance == null ? "SINGLE" : instance) + "\r\n");
        sb.append(_modelTextViewList.get(deviceBaseIndex).getText().toString() + "\r\n");
        sb.append("s/n " + deviceJlmSN + "\r\n");
        // NUL characters in the lot number become spaces, so the text bundle carries no NULs.
        sb.append(_lotNumberTextViewList.get(deviceBaseIndex).getText().toString().replace((char) 0x00, ' ') + "\r\n");
        sb.append(_versionTextViewList.get(deviceBaseIndex).getText().toString() + "\r\n");

        // Rebuilds _selectedDeviceNameList from the check boxes as a side effect. The returned
        // flag is ignored here.
        setSelectedDevices();

        if (deviceFamilyType == Globals.DeviceFamilyTypes.Micros) {
            int runTime = Globals.ConfigurationTable3.get(deviceBaseIndex).getRunTime();
            sb.append("Run Time: " + runTimeCounterFormat(runTime, deviceBaseIndex) + "\r\n");
            // Unlike the summary message, the raw cycle count is written here even when it equals
            // the 0xffffff or 0xffff value that the summary hides.
            sb.append("Cycle Counter: " + Globals.ConfigurationTable3.get(deviceBaseIndex).getCycleCount() + "\r\n");
        } else {
            int runTime = Globals.ConfigurationTable1.get(deviceBaseIndex).getRunTime();
            sb.append("Run Time: " + runTimeCounterFormat(runTime, deviceBaseIndex) + "\r\n");
            sb.append("Cycle Counter: " + Globals.ConfigurationTable1.get(deviceBaseIndex).getCycleCount() + "\r\n");
        }

        sb.append("Sensitivity: UP=" + Globals.ConfigurationTable0.get(deviceBaseIndex).getInteger(ConfigurationTable0.Labels.SENSITIVITY_UP) +
                " DOWN=" + Globals.ConfigurationTable0.get(deviceBaseIndex).getInteger(ConfigurationTable0.Labels.SENSITIVITY_DN) + "\r\n");

        sb.append("###\r\n");
    }

    private void setToStopAmperageStreamMode() {
        _amperageStopButton.setVisibility(View.GONE);
        _amperageStopButton.setEnabled(false);
        turnOffAmperageStreaming();
        _graphTimer.cancel();
        // The timer's finishing step is run directly after cancelling it, so a manual stop goes
        // through the same finish path.
        _graphTimer.onFinish();
        _amperageStartButton.setEnabled(true);
        _amperageTestButton.setEnabled(true);
        _amperageUpDownSpeedControls.setVisibility(View.GONE);
        // Send is enabled only when the first amperage series holds at least one point.
        _amperageSendButton.setEnabled(_graphViewSeriesAmps1.getCount() > 0);
    }

    private void simulateGraphTouch() {
        final long downTime = SystemClock.uptimeMillis();
        final long eventTime = SystemClock.uptimeMillis() + 100;
        final float x = 100.0f;
        final float y = 100.0f;
        final int metaState = 0;

        // A synthetic ACTION_MOVE at (100,100) is sent to each graph's content view.
        MotionEvent motionEvent = MotionEvent.obtain(
                downTime, eventTime,
                MotionEvent.ACTION_MOVE, x, y, metaState);

        // Dispatch touch event to view
        _lineGraphViewAmps.getGraphViewContentView().dispatchTouchEvent(motionEvent);
        // Each obtained event is recycled right after dispatch and must not be used afterwards.
        motionEvent.recycle();

        final long downTime2 = SystemClock.uptimeMillis();
        final long eventTime2 = SystemClock.uptimeMillis() + 100;

        MotionEvent motionEvent2 = MotionEvent.obtain(
                downTime2, eventTime2,
                MotionEvent.ACTION_MOVE, x, y, metaState);

        // Dispatch touch event to view
        _lineGraphViewVolts.getGraphViewContentView().dispatchTouchEvent(motionEvent2);
        motionEvent2.recycle();
    }

    /**
     * Static, so one flag is shared by every instance of this activity.
     */
    static Boolean clicktimer_STARTED = false;
	
	private RelativeLayout _relativeLayoutListening;

	//Varables that store the app initialization data
	private String speed_hex_right_cc  = "32"; 	// "32" = 50
	private String speed_hex_left_cc   = "00";
	
	private String hybernation_writing_string_cc			= "00";
	private String sensitivity_up_writing_str				= "00";
	private String sensitivity_down_writing_str				= "00";
	private String force_setting_writing_str				= "00";
	private String park_duration_writing_str				= "00";
	private String park_speed_writing_str					= "00";
	
	//XModem
	protected volatile XModemPort _XModemPortA;
	protected volatile XModemPort _XModemPortB;

	//upgrade variables;
	private long upgrade_file_size	  		= 0;
	private long upgrade_transferData 		= 0;
	
	private int current_min_speed_read;
	private int current_max_speed_read;
	private int current_motor_can_speed;
	private int current_hybernation_hours;				
	private int current_sensitivity_up;
	private int current_sensitivity_down;
	private int current_force_setting;
	private int current_park_duration;
	private int current_park_speed;
	private String current_bottom_type_read;	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Override back button to leave in home view
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(_inPowerSavingListeningMode){
				_buttonPowerSavingListening.performClick();
				_buttonPowerSavingListening.performClick();
				_buttonPowerSavingListening.performClick();
				return true;		
			}
			if(_relativeLayoutListening.isShown()){
				_buttonStopListening.performClick();
				return true;
			}
			if( _blockBackButtonAndMenuFlag){
				return true;
			}
			if(_sendDataForm.isShown()){
				_buttonDataSendCancel.performClick();
				return true;
			}
			
			if(_performAmperageTestForm.isShown()){
				if(_buttonAmperageTestExit.isEnabled()){					
					_buttonAmperageTestExit.performClick();
				}
				return true;
			}
			
			if(_diagnoticLinearLayout != null){
				_diagnoticLinearLayout.setVisibility(View.GONE);
				_mainFlipper.setVisibility(View.VISIBLE);
				_diagnoticLinearLayout = null;
				turnOffAmperageStreaming();
				_graphTimer.cancel();
				_graphTimer.onFinish();
				_amperageStartButton.setEnabled(true);
				_amperageSendButton.setVisibility(View.GONE);
				_amperageStopButton.setVisibility(View.GONE);
				return true;
			}
			
			if( _mainFlipper.getDisplayedChild() != 0){
				if( _mainFlipper.getDisplayedChild() == 1){
					if(_inNameEdit){
						for(UserDefinedNameControl eachUserDefinedNameControl : _userDefinedNameControls){
							eachUserDefinedNameControl.editText.setText(eachUserDefinedNameControl.editText.getText().toString().trim());
							eachUserDefinedNameControl.textView.setText(eachUserDefinedNameControl.editText.getText());
							eachUserDefinedNameControl.editText.setVisibility(View.GONE);
							eachUserDefinedNameControl.textView.setVisibility(View.VISIBLE);
							eachUserDefinedNameControl.iconImageView.setVisibility(View.VISIBLE);
							eachUserDefinedNameControl.saveButton.setVisibility(View.GONE);
						}
						_continueButton.setVisibility(View.VISIBLE);
						_inNameEdit = false;
						return true;
					}
					else{								
						Globals.supressConnectionLostMessage = true;						
	
						//check the system variables for this exit
						SharedPreferences systemVariables = getPreferences(MODE_PRIVATE);
						if(systemVariables.getBoolean("ExitAppWithoutAsking", false)){						
							//exit the application without asking
							ExitApp();						
						}
						else{
							//if exit option goes unchecked or its false proceed to ask and then exiting
							ExitAppWithPrompt();						
						}
						return true;
					}
				}
				else if( _mainFlipper.getDisplayedChild() == 2){
					_mainFlipper.setInAnimation(inFromLeftAnimation());
					_mainFlipper.setOutAnimation(outToRightAnimation());
					_mainFlipper.showPrevious();
					_continueButton.setEnabled(true);
					return true;
				}
				else if( _mainFlipper.getDisplayedChild() == 3){
					
					//Reset everything for current read in CM parameters
					current_min_speed_read = Integer.parseInt(speed_hex_left_cc, 16);
					current_max_speed_read = Integer.parseInt(speed_hex_right_cc, 16);
					current_motor_can_speed = Integer.parseInt(speed_motor_can_hex_cc, 16);
					current_bottom_type_read = bottom_sensing_value_cc;
					current_hybernation_hours = Integer.parseInt(hybernation_writing_string_cc,16);
					current_sensitivity_up = Integer.parseInt(sensitivity_up_writing_str,16);					
					current_sensitivity_down = Integer.parseInt(sensitivity_down_writing_str,16);	
					current_force_setting = Integer.parseInt(force_setting_writing_str,16);
					current_park_duration = Integer.parseInt(park_duration_writing_str,16);
					current_park_speed = Integer.parseInt(park_speed_writing_str,16);
					_mainFlipper.setInAnimation(inFromLeftAnimation());
					_mainFlipper.setOutAnimation(outToRightAnimation());
					_mainFlipper.showPrevious();
					return true;
				}else if( _mainFlipper.getDisplayedChild() == 5){					
										
					_mainFlipper.setInAnimation(inFromLeftAnimation());
					_mainFlipper.setOutAnimation(outToRightAnimation());
					_mainFlipper.setDisplayedChild(3);	
					
					return true;
				}else if( _mainFlipper.getDisplayedChild() == 6){					
										
					if(_rssiActivated){
						new AlertDialog.Builder(BluetoothChat.this)
						.setCancelable(true)							
						.setTitle("Stop RSSI")
						.setIcon(R.drawable.c_monster_icon_40x40)
						.setMessage("Do you want to stop the RSSI Analysis in progress now?")
						.setPositiveButton(
							"Yes",
							new DialogInterface.OnClickListener() {					
								@Override
								public void onClick(DialogInterface dialog, int which) {								
									_buttonRSSIAnalysis_PairingManagement.performClick();
									dialog.dismiss();
								}
							}
						).setNegativeButton(
							"No",
							new DialogInterface.OnClickListener() {								
									
								@Override
								public void onClick(DialogInterface dialog, int which) {																		
									dialog.cancel();
								}
							}
						).create().show();
						return true;
					}
					
					_rfEchoActiviated = false;												
					sendMessageEx("#0EF\r");//Turns off RF Echo feature
					_refreshDisplayPairingListTimer.cancel();	
											
					_fetchingPairingListRemoteType = null;							
					_instance1RFPairingList.clear();
					_instance2RFPairingList.clear();
					_listViewRFPairingAdapter.clear();
					_listViewRFPairingAdapter.notifyDataSetChanged();
					_listViewRFPairing.setAdapter(null);
					
					_mainFlipper.setInAnimation(inFromLeftAnimation());
					_mainFlipper.setOutAnimation(outToRightAnimation());
					if(_returnFromRSSIDisplayedChild > -1) {
						_mainFlipper.setDisplayedChild(_returnFromRSSIDisplayedChild);
						_returnFromRSSIDisplayedChild = -1;
					}
					else{					
						_mainFlipper.showPrevious();
					}
					return true;
				}
				else{
					SharedPreferences systemVariables = getPreferences(MODE_PRIVATE);
					if(systemVariables.getBoolean("ExitAppWithoutAsking", false) || _mainFlipper.getDisplayedChild() == 0){
						//exit the application without asking
						ExitApp();						
					}
					else{
						//if exit option goes unchecked or its false proceed to ask and then exiting
						ExitAppWithPrompt();
					}
					return true;
				}
			}
			else
			{
				Globals.supressConnectionLostMessage = true;				
			}
			
			
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private void ExitAppWithPrompt(){
		
		//check the system variables for this exit
		SharedPreferences systemVariables = getPreferences(MODE_PRIVATE);
		if(systemVariables.getBoolean("ExitAppWithoutAsking", false)){
			//exit the application without asking
			Log.i("BluetoothChat","EXITING WITHOUT ASKING");
			ExitApp();
							
		}
		else{
					
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
			localBuilder.setTitle("C-Monster Exit");
			localBuilder.setIcon(R.drawable.c_monster_icon_40x40);
			localBuilder.setMessage("Are you sure?");
			localBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
			{					
				public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
				{			
					ExitApp();
				}
			}).setNeutralButton(new String("Always exit"), new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which) {										
					
					getPreferences(MODE_PRIVATE).edit().putBoolean("ExitAppWithoutAsking", true).commit();					
					
					ExitApp();																											
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener()
						{					
							public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
							{
								// staying: a lost link raises its dialog again
								Globals.supressConnectionLostMessage = false;
							}
				});
		localBuilder.create().show();
		
		}
	}
	
	private void ExitApp(){
		ExitApp(0);
	}
	
	private void ExitApp(long ms){
		if(mChatService != null){
			mChatService.BluetoothKeepAliveTimerCancel(BT_SOCKET_DEVICE.SINGLE);
			mChatService.BluetoothKeepAliveTimerCancel(BT_SOCKET_DEVICE.PORT);
			mChatService.BluetoothKeepAliveTimerCancel(BT_SOCKET_DEVICE.STARBOARD);
			if (mChatService.flagconnect == true)
			    {

			        mChatService.ftpDisconnect();

			    }
			mChatService.stop();
		}

		_refreshDisplayPairingListTimer.cancel();				

		//Texttospeech
		shutDownTextToSpeechandSpeechToText();
		
		if(ms < 1){
			Globals.BlockBTWrites = false;		
			
			Globals.BlockAllWakeUps = false;
			Globals.BlockSingleWakeUps = false;
			Globals.BlockPortWakeUps = false;
			Globals.BlockStarboardWakeUps = false;
			finish();
			return;
		}
		
		final Timer timer = new Timer();
		timer.schedule(
			new TimerTask() {
				@Override
				public void run() {
					Globals.BlockBTWrites = false;
					
					Globals.BlockAllWakeUps = false;
					Globals.BlockSingleWakeUps = false;
					Globals.BlockPortWakeUps = false;
					Globals.BlockStarboardWakeUps = false;
					finish();
				}
			}, ms
		);
	}
	
	private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
		-1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		outtoLeft.setDuration(250);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	private Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		inFromLeft.setDuration(250);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}
	private Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
		Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
		Animation.RELATIVE_TO_SELF, 0.0f);
		outtoRight.setDuration(250);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	private Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(
		Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
		Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		inFromRight.setDuration(250);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	//Xmodem section
	/* * Start the upload process and send the A portion of the image */
	public synchronized void putA(BT_SOCKET_DEVICE socketDevice, String imageFilename, char transferMode, boolean longPack, boolean mcrcMode, boolean ymodemBat)
	{
		Log.i("BluetoothChat", "PutA socketDevice=" + socketDevice.name());
		_currentSocketDevice = socketDevice;
		_XModemPortA.setTransferMode(transferMode);
		_XModemPortA.setLongPack(longPack);
		_XModemPortA.setMCRCMode(mcrcMode);
		_XModemPortA.setYmodemBat(ymodemBat);
		try {
			
			File file;
			if(CM2Activity.MANUALOCAL_FWUPGRADE){
				//This code enables us to off line test the X-Modem Firmware Upgrade Process
				String filePath = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + imageFilename;
				file = new File(filePath);
				Log.i("BluetoothChat", "DEVA: Xmode About to send file located in the Local DOWNLOAD Directory");
			}
			else{
				//Sends the file fetched from the remote FTP server
				file = getFileStreamPath(imageFilename); 
				Log.i("BluetoothChat", "DEVA: Xmode About to send file located in the Remote FTP Server filename=" + file.getName() );
			
			}
			
			//Save to check how many bytes have been transferred,
			//This will be compared once Xmodem finishes
			upgrade_file_size = file.length();     		
			Log.i("BluetoothChat", "Filename: " + file.getName() + "\nFilesize: " + file.length() + "\nPath: " + file.getCanonicalFile() );
			Log.i("BluetoothChat", "DEVA: filename Path: " + file.getPath() );		
			
			_XModemPortA.send(file);
			
			
		} catch (IOException ex) {
			android.util.Log.e("BluetoothChat", "PutA IOException:" + ex.toString());
		}
	}
	
	/* Start the upload process and send the B portion of the image */
	public synchronized void putB(BT_SOCKET_DEVICE socketDevice, String imageFilename, char transferMode, boolean longPack, boolean mcrcMode, boolean ymodemBat) {
		_currentSocketDevice = socketDevice;
		_XModemPortB.setTransferMode(transferMode);
		_XModemPortB.setLongPack(longPack);
		_XModemPortB.setMCRCMode(mcrcMode);
		_XModemPortB.setYmodemBat(ymodemBat);
		
		try {
			File file = getFileStreamPath(imageFilename);
			upgrade_file_size = file.length();
			_XModemPortB.send(file);
		} catch (IOException ex) {
			android.util.Log.e("BluetoothChat", "PutB IOException:" + ex.toString());
		}
	}

	/* **Xmodem interface implementation** */
	/* * Notification that the xmodem transfer is beginning */
	public void transferBegin(String filename, long length) {
		Log.i("BluetoothChat", "DEVA: transferBegin");
		
		switch (_currentSocketDevice) {
		case SINGLE:
			mChatService.READING_FROM_SINGLE_INPUT_STREAM_ENABLED = false;
			break;
		case PORT:
			mChatService.READING_FROM_PORT_INPUT_STREAM_ENABLED = false;			
			break;
		case STARBOARD:
			mChatService.READING_FROM_STARBOARD_INPUT_STREAM_ENABLED = false;
			break;
		default:
			break;
		}
	}
	
	/* Notification of the xmodem transfer progress */
	public void transferData(long value) {
		upgrade_transferData = value;
		
		Log.i("BluetoothChat", "DEVA: transferData = " + value+" of "+ upgrade_file_size);
		
		switch (_currentSocketDevice) {
		case SINGLE:
			mChatService.READING_FROM_SINGLE_INPUT_STREAM_ENABLED = false;
			break;
		case PORT:
			mChatService.READING_FROM_PORT_INPUT_STREAM_ENABLED = false;			
			break;
		case STARBOARD:
			mChatService.READING_FROM_STARBOARD_INPUT_STREAM_ENABLED = false;
			break;
		default:
			break;
		}
	}
	
	/* Notification that the xmodem transfer has completed */
	public void transferDone() {
		Log.i("BluetoothChat", "DEVA: transferDone");
		Log.i("BluetoothChat", "DEVA: upgrade_file_size    = "+ upgrade_file_size);
		Log.i("BluetoothChat", "DEVA: upgrade_transferData = "+ upgrade_transferData);
		switch (_currentSocketDevice) {
		case SINGLE:
			mChatService.READING_FROM_SINGLE_INPUT_STREAM_ENABLED = true;
			break;
		case PORT:
			mChatService.READING_FROM_PORT_INPUT_STREAM_ENABLED = true;			
			break;
		case STARBOARD:			
			mChatService.READING_FROM_STARBOARD_INPUT_STREAM_ENABLED = true;
			break;
		default:
			break;
		}
		_currentSocketDevice = BT_SOCKET_DEVICE.UNINITIALIZED;
		
		// Fewer bytes taken by the device than the file holds (upgrade_file_size, set by putA and
		// putB) signals a failed upload.
		if (upgrade_transferData < upgrade_file_size){
			mHandler.obtainMessage(7).sendToTarget();
		}
	}
	
	private void display_generic_alert(String title, String message) {
		 Log.i("BluetoothChat","WE GOT HERE 2400 - display_generic_alert");
    	 new AlertDialog.Builder(this)
				.setTitle(title)
				.setIcon(R.drawable.c_monster_icon_40x40)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(
						"OK",
						new DialogInterface.OnClickListener() {					
							@Override
							public void onClick(DialogInterface dialog,int which) {
								RestartApp(1000);																											
								dialog.dismiss();
							}
						})
				
				.setNegativeButton(
						"Cancel",
						new DialogInterface.OnClickListener() {
							
							
							@Override
							public void onClick(DialogInterface dialog,int which) {																		
								RestartApp(1000);
								dialog.dismiss();
							}
						})
				.create().show();
		 
		 Log.i("BluetoothChat","WE GOT HERE 2402");
	}
	//Check with max number of retries for connectivity
	private boolean isNetworkAvailable(int numretries) {
		boolean connected = isNetworkAvailable();
		int retries = 0;
		while (!connected && retries++ < numretries){
			try {
				Thread.sleep(1000);
			} catch(InterruptedException e) {};
			connected = isNetworkAvailable();
		}
		return connected;
	}
	//Check for network connectivity
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
	
	private String WCFServiceCallForIsSuperUser(String p_deviceSignature, String p_User, int timeout) throws IOException{

		String xml = "";
		String lu="YOUR_SERVICE_USER";
		String lpk="YOUR_SERVICE_PASSWORD";
		URL url;
		
		xml =   "" +
				"<DeviceSignatureInfo xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.vendor.example/CMonsterWS\"><DeviceSignature>" + Globals.DeviceID_IMEI_MEID_ESN + "</DeviceSignature><User>"+lu+"</User><UserP>"+lpk+"</UserP></DeviceSignatureInfo>";
           			
		read_current_sop();

		Log.i("BluetoothChat", "CMDebugX - WCFServiceCallForIsSuperUser xml=" + xml.replace(lpk, "****") );

		Log.i("SUPUSER", " *********************************************************");
		Log.i("SUPUSER", "  REQUESTING SUPER USER TASK");
		Log.i("SUPUSER", "  FOR THE FOLLOWING IDE:" + Globals.DeviceID_IMEI_MEID_ESN);
		Log.i("SUPUSER", " *********************************************************");
        url = new URL(Globals.webServiceUrl("http://apps.vendor.example/CMonsterWS/MainCMService.svc/IsSuperUser"));		
        
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(timeout);
        urlConnection.setReadTimeout(timeout);
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);    
        urlConnection.setInstanceFollowRedirects(false); 
        urlConnection.setRequestMethod("POST"); 
        urlConnection.setRequestProperty("Content-Type", "text/xml");
        urlConnection.setRequestProperty("Content-Language", "en-US"); 
        //Request
        OutputStream urlOutputStream = urlConnection.getOutputStream();		      
        urlOutputStream.write(xml.getBytes());
        urlOutputStream.flush();
        //Response
        InputStream urlInputStream = urlConnection.getInputStream();
        Log.i("BluetoothChat", "CMDebugX - WCFServiceCallForIsSuperUser inputStream=" + urlInputStream );
        if (urlInputStream == null){
         	String error = "InputStream null";
            throw new IOException(error);
        }        
        BufferedReader reader = new BufferedReader(new InputStreamReader(urlInputStream));

        String line;
        StringBuffer content = new StringBuffer();

        while ((line = reader.readLine()) != null){
        	content.append(line).append('\r');
        }
                        
        //Return String
        reader.close();        
        String FMresponse = content.toString();
        urlConnection.disconnect();
        
        Log.i("BluetoothChat", "CMDebugX - WCFServiceCallForIsSuperUser FMresponse=" + FMresponse);
		
		return FMresponse;
	}
	
	private void read_current_sop(){

		Log.i("BluetoothChat", "******************************************RT_begin");
		Log.i("BluetoothChat", "CM1_SOP_READ_TABLE00");
		read_current_special_op_state(CM1_SOP_READ_TABLE00);	
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		Log.i("BluetoothChat", "CM1_SOP_READ_TABLE02");
		read_current_special_op_state(CM1_SOP_READ_TABLE02);		
		Log.i("BluetoothChat", "**********************************************RT_end");

	}

    // Edit names functionality
    private volatile EditText _keyboardEditText;

    private volatile int _modelNumberForAuth1;

    private String WCFServiceCallForFirmwareAuthorization(String versionCodeReceived, String serialNumber, int timeOut) throws IOException {

        try {
            String postXML = "<FirmwareAuthorization2 xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.firmware-service.example/CMonsterWS\">" +
                    "<AndroidVersion>" + versionCodeReceived + "</AndroidVersion>" +
                    "<DeviceType>" + (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros ? "Micro" : "Power-Pole") + "</DeviceType>" +
                    "<SerialNumber>" + serialNumber + "</SerialNumber>" +
                    "<User>CM_USER_PLACEHOLDER</User>" +
                    "<UserP>CM_PASSWORD_PLACEHOLDER</UserP>" +
                    "</FirmwareAuthorization2>";

            // The password is masked before logging
            Log.i("BluetoothChat", "CMDebugX - WCFServiceCallForFirmwareAuthorization xml=" + postXML.replace("CM_PASSWORD_PLACEHOLDER", "****"));

            String postURL = Globals.webServiceUrl("http://apps.firmware-service.example/CMonsterWS/MainCMService.svc/GetAuthorizationForDeviceFirmwareUpdate");

            URL url = new URL(postURL);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestProperty("Content-Language", "en-US");

            // Send POST output.
            OutputStream os = conn.getOutputStream();
            os.write(postXML.getBytes());
            os.flush();

            //Get Response

            InputStream is = conn.getInputStream();
            Log.i("BluetoothChat", "CMDebugX - WCFServiceCallForFirmwareAuthorization inputStream=" + is);
            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer response = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                reader.close();

                String FMresponse = response.toString();

                conn.disconnect();

                Log.i("BluetoothChat", "CMDebugX - WCFServiceCallForFirmwareAuthorization FMresponse=" + FMresponse);

                return FMresponse;
            } else {
                throw new IOException("InputStream null");
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    String callLatestBootLoader(String CurrentVersion, String SerialNumber, int ModelNumber) throws Exception {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String currentDT = sdf.format(new Date());

            String postXML = "<DeviceInfo xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.firmware-service.example/CMonsterWS\">" +
                    "<Version>" + CurrentVersion + "</Version>" +
                    "<PhoneModel>" + android.os.Build.MODEL + "</PhoneModel>" +
                    "<LocalDateTime>" + currentDT + "</LocalDateTime>" +
                    "<IsBeta>" + (isBeta == true ? "true" : "false") + "</IsBeta>" +
                    "<SerialNumber>" + SerialNumber + "</SerialNumber>" +
                    "<ModelNumber>" + ModelNumber + "</ModelNumber>" +
                    "<Bootloader>true</Bootloader>" +
                    "<ID_IMEI_MEID_ESN>" + Globals.DeviceID_IMEI_MEID_ESN + "</ID_IMEI_MEID_ESN>" +
                    "<User>CM_USER_PLACEHOLDER</User>" +
                    "<UserP>CM_PASSWORD_PLACEHOLDER</UserP>" +
                    "</DeviceInfo>";

            String postURL = Globals.webServiceUrl("http://apps.firmware-service.example/CMonsterWS/MainCMService.svc/GetLatestBinVersionFilename");

            Log.w("BluetoothChat", "BootLoader - postUrl=" + postURL);
            // The password is masked before logging
            Log.w("BluetoothChat", "BootLoader - postXML=" + postXML.replace("CM_PASSWORD_PLACEHOLDER", "****"));

            URL url = new URL(postURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestProperty("Content-Language", "en-US");

            //Send POST output.
            OutputStream os = conn.getOutputStream();
            os.write(postXML.getBytes());
            os.flush();

            //Get Response
            InputStream is = conn.getInputStream();

            //Stream to String
            StringBuffer xxx = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                xxx.append(line);
                xxx.append('\r');
            }
            reader.close();

            String result = xxx.toString();


            // End clean up
            conn.disconnect();
            return result;

        } catch (Exception ex) {
            throw ex;
        }

    }

    String callLatestFirmware(String CurrentVersion, String SerialNumber, int ModelNumber) throws Exception {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String currentDT = sdf.format(new Date());

            String postXML = "<DeviceInfo xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.firmware-service.example/CMonsterWS\">" +
                    "<Version>" + CurrentVersion + "</Version>" +
                    "<PhoneModel>" + android.os.Build.MODEL + "</PhoneModel>" +
                    "<LocalDateTime>" + currentDT + "</LocalDateTime>" +
                    "<IsBeta>" + (isBeta == true ? "true" : "false") + "</IsBeta>" +
                    "<SerialNumber>" + SerialNumber + "</SerialNumber>" +
                    "<ModelNumber>" + ModelNumber + "</ModelNumber>" +
                    "<Bootloader>false</Bootloader>" +
                    "<ID_IMEI_MEID_ESN>" + Globals.DeviceID_IMEI_MEID_ESN + "</ID_IMEI_MEID_ESN>" +
                    "<User>CM_USER_PLACEHOLDER</User>" +
                    "<UserP>CM_PASSWORD_PLACEHOLDER</UserP>" +
                    "</DeviceInfo>";

            String postURL = Globals.webServiceUrl("http://apps.firmware-service.example/CMonsterWS/MainCMService.svc/GetLatestBinVersionFilename");

            Log.w("BluetoothChat", "Firmware - postUrl=" + postURL);
            // The password is masked before logging
            Log.w("BluetoothChat", "Firmware - postXML=" + postXML.replace("CM_PASSWORD_PLACEHOLDER", "****"));

            URL url = new URL(postURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestProperty("Content-Language", "en-US");

            //Send POST output.
            OutputStream os = conn.getOutputStream();
            os.write(postXML.getBytes());
            os.flush();

            //Get Response
            StringBuffer xxx = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                xxx.append(line);
                xxx.append('\r');
            }
            reader.close();

            // End clean up
            conn.disconnect();

            String result = xxx.toString();

            if (result.length() < 1)
                return "";

            String versionStr = "";
            String deviceTypeStr;

            Globals.DeviceTypes dT = ConfigurationTable1.getModelDeviceTypeFromModelNumber(_modelNumberForAuth1);
            if (dT == Globals.DeviceTypes.Classic)
                deviceTypeStr = "Classic";
            else if (dT == Globals.DeviceTypes.Micro)
                deviceTypeStr = "Micro";
            else if (dT == Globals.DeviceTypes.ClassicBi)
                deviceTypeStr = "Classic Bi";
            else deviceTypeStr = "Classic";


            android.util.Xml.parse(result, exampleHandlerForLatest);
            versionStr = exampleHandlerForLatest.getParsedData().getVersion();


            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Globals.webServiceUrl("http://apps.firmware-service.example/CMonsterWS/MainCMService.svc/GetReleaseNotes"));
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");

            try {
                final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

                nameValuePairs.add(new BasicNameValuePair("DeviceType", deviceTypeStr));
                nameValuePairs.add(new BasicNameValuePair("BINType", "Firmware"));
                nameValuePairs.add(new BasicNameValuePair("ReleaseVersion", versionStr));

                Log.w("BluetoothChat", "*********************************************************************");
                Log.w("BluetoothChat", "DeviceType:" + deviceTypeStr + " BINType:Firmware Current Available ReleaseVersion:" + versionStr + " VersioninDevice:" + _versionCodeReceived);
                Log.w("BluetoothChat", "*********************************************************************");

                // Attach the form parameters
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Retrieve the response from the server
                HttpResponse response = httpClient.execute(httpPost);

                // Get hold of the response entity
                HttpEntity entity = response.getEntity();


                //Stream to String
                StringBuffer xxx1 = new StringBuffer();
                BufferedReader reader1 = new BufferedReader(new InputStreamReader(entity.getContent()));
                String line1 = null;
                while ((line1 = reader1.readLine()) != null) {
                    xxx1.append(line1);
                    xxx1.append('\r');
                }

                Log.w("BluetoothChat", " Release Notes Response:" + xxx1.toString());

                // Keep the release notes returned by the server
                _releaseNotesHTML = xxx1.toString();
                reader1.close();
            } catch (Exception ex) {
                _releaseNotesHTML = "";
            }


            return result;
        }
        catch (Exception ex) {
            throw ex;
        }

    }

    String callSRegistration() throws Exception {
        try {
            String postXML = "<PAuthorization xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://203.0.113.21/AndroidWebService\">" +
                    "<User>REG_USER_PLACEHOLDER</User>" +
                    "<UserP>REG_PASSWORD_PLACEHOLDER</UserP>" +
                    "</PAuthorization>";



            String postURL = Globals.webServiceUrl("http://apps.firmware-service.example/AndroidWebService/PowerPoleService.svc/GetPossibleValuesforRegistration");


            URL url = new URL(postURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestProperty("Content-Language", "en-US");

            //Send POST output.
            OutputStream os = conn.getOutputStream();
            os.write(postXML.getBytes());
            os.flush();

            //Get Response


            //Stream to String
            StringBuffer xxx = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                xxx.append(line);
                xxx.append('\r');
            }
            reader.close();

            String result = xxx.toString();


            // End clean up
            conn.disconnect();
            return result;

        }
        catch (Exception ex) {
            throw ex;
        }

    }
    private boolean SUCESSFULLY_TRANSFERRED=false;

    // ----------------------------UPDATE---------------------------------------------
    public void SendCommandForUpdatePortOrSingle() {

        Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - STEP1");
        if (_XModemPortA != null) {
            Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - STEP2a");
            _XModemPortA.removeXModemListener(this);
        }
        try {
            Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - STEP2b");
            _XModemPortA = new XModemPort(mChatService.getBluetoothSocket_XModem().getOutputStream(),
                    mChatService.getBluetoothSocket_XModem().getInputStream());
        } catch (IOException e) {
            Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - new XModemPort Exception:" + e.toString());
            return;
        }
        Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - STEP3");
        _XModemPortA.addXModemListener(this);

        if (!_sending) {
            _sending = true;
            SUCESSFULLY_TRANSFERRED =false;
            Globals.SEND_COMMAND_FOR_TRANSFERRING = true;
            if (callingOneUpdationOnly) {
                Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - STEP4 bluetoothKeepAliveTimerCancel");
                //Cancel Single commands
                mChatService.BluetoothKeepAliveTimerCancel(BluetoothChatService.BT_SOCKET_DEVICE.SINGLE);
                Globals.BlockSingleWakeUps = true;

                mChatService.mConnectedThread.write("#0FL\r".getBytes());
            } else {
                Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - STEP4b bluetoothKeepAliveTimerCancel");
                //Cancel Port commands
                mChatService.BluetoothKeepAliveTimerCancel( BluetoothChatService.BT_SOCKET_DEVICE.PORT);
                Globals.BlockPortWakeUps = true;
                if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros)
                    Globals.BlockAllWakeUps = true;

                mChatService.mConnectedThreadPort.write("#0FL\r".getBytes());
            }
            _sending = false;
        }

        // Setting Flag
        Globals.supressConnectionLostMessage = true;

        //Calling the Timers.
        if (callingOneUpdationOnly) {
            Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - STEP5a Calling _YModemCommandSendSingleTimer.start()");
            _YModemCommandSendSingleTimer.start();
        }
        else {
            Log.i("BluetoothChat", "SendCommandForUpdatePortOrSingle - STEP5b Calling _YModemCommandSendSecondTimer.start()");
            _YModemCommandSendSecondTimer.start();
        }
    }

    public void SendCommandForUpdateStarboard() {
        Log.i("BluetoothChat", "SendCommandForUpdateStarboard 33");
        if (_XModemPortB != null) {
            _XModemPortB.removeXModemListener(this);
        }
        try {
            _XModemPortB = new XModemPort(mChatService.getBluetoothSocket_XModem_st().getOutputStream(),
                    mChatService.getBluetoothSocket_XModem_st().getInputStream());
        } catch (IOException e) {
            Log.i("BluetoothChat", "SendCommandForUpdateStarboard - new XModemPort Exception:" + e.toString());
            return;
        }
        _XModemPortB.addXModemListener(this);

        if (!_sending) {
            _sending = true;
            SUCESSFULLY_TRANSFERRED =false;
            Globals.SEND_COMMAND_FOR_TRANSFERRING = true;
            //Cancel Star board commands
            mChatService.BluetoothKeepAliveTimerCancel(BluetoothChatService.BT_SOCKET_DEVICE.STARBOARD);
            Globals.BlockStarboardWakeUps = true;
            if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros)
                Globals.BlockAllWakeUps = true;

            mChatService.mConnectedThreadStarboard.write("#0FL\r".getBytes());
            _sending = false;
        }

        // Setting Flag
        Globals.supressConnectionLostMessage = true;
        //Calling the Timers.
        Log.i("BluetoothChat", "Calling _YModemCommandSendTimer.start()");
        _YModemCommandSendTimer.start();
    }
    // ----------------------------END UPDATE---------------------------------------------

    // ---------------------- ASK FOR PERMISSIONS----------------------------------------------
    public boolean isRecordAudioPermissionGranted() {
        if (checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            Log.v("BluetoothChat","RECORD_AUDIO Permission is granted1");
            Toast.makeText(this,"RECORD_AUDIO Permission is granted1",Toast.LENGTH_SHORT).show();
            return true;
        } else {
            Log.v("BluetoothChat","RECORD_AUDIO Permission is revoked2");
            Toast.makeText(this,"RECORD_AUDIO Permission is Revoked",Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, 5);
            return false;
        }
    }
    public  boolean iStoragePermissionGranted() {
        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this,"WRITE_EXTERNAL_STORAGE Permission is granted1",Toast.LENGTH_SHORT).show();
            return true;
        } else {
            Toast.makeText(this,"WRITE_EXTERNAL_STORAGE Permission is Revoked",Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays
        if (grantResults.length == 0 || permissions.length == 0) {
            return;
        }
        switch (requestCode) {
            case 5: {
                Log.d("BluetoothChat", "Record Audio");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v("BluetoothChat", "RecordAudioPermission: " + permissions[0] + "was " + grantResults[0]);
                } else {
                    Log.v("BluetoothChat", "RecordAudioPermission_yyyy: " + permissions[0] + "was " + grantResults[0]);
                }
                break;
            }
            case 4:{
                Log.d("BluetoothChat", "Read Phone State");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v("BluetoothChat", "Permission: " + permissions[0] + "was " + grantResults[0]);
                } else {
                    Log.v("BluetoothChat", "Permission_yyyy: " + permissions[0] + "was " + grantResults[0]);
                }
                break;
            }
            case 3: {
                Log.d("BluetoothChat", "External storage1");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v("BluetoothChat", "Permission: " + permissions[0] + "was " + grantResults[0]);
                } else {
                    Log.v("BluetoothChat", "Permission_yyyy: " + permissions[0] + "was " + grantResults[0]);
                }
                break;

            }
            case 2: {
                Log.d("BluetoothChat", "External storage2");
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Log.v("BluetoothChat","Permission: "+permissions[0]+ "was "+grantResults[0]);
                }else{
                    Log.v("BluetoothChat","Permission_xxxx: "+permissions[0]+ "was "+grantResults[0]);
                }

                break;
            }
        }
    }


    //*************************  Keyboard control ************************
    private void showKeyboard(EditText text)
    {
        _keyboardEditText = text;
        _keyboardEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        _keyboardEditText.setSingleLine(true);
        _keyboardEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    for (UserDefinedNameControl control : _userDefinedNameControls) {
                        control.iconImageView.setVisibility(View.VISIBLE);
                        control.saveButton.setVisibility(View.GONE);
                        control.editText.setText(control.editText.getText().toString().trim());
                        control.textView.setText(control.editText.getText().toString().trim());
                        control.editText.setVisibility(View.GONE);
                        control.textView.setVisibility(View.VISIBLE);
                    }

                    _continueButton.setVisibility(View.VISIBLE);
                    _inNameEdit = false;
                    _multipleEmptyUserDefinedNamesMode = false;
                }

                return false;
            }
        });

        _keyboardEditText.post(new Runnable() {
            public void run() {
                final InputMethodManager prompt =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                prompt.showSoftInput(_keyboardEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private void hideKeyboard(EditText text)
    {
        if (text != null)
        {
            _keyboardEditText = text;
        }

        if (_keyboardEditText != null)
        {
            _keyboardEditText.post(new Runnable() {
                public void run() {

                    final InputMethodManager prompt =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    prompt.hideSoftInputFromWindow(_keyboardEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }});
        }
    }

    //--------------MANAGE BLUETOOTH DEVICE LIST
    private void resetDeviceListFromOverride() {
        _allPairedOverrideMode = false;

        loadCMonterBluetoothDevices();
        populateCMonsterBluetoothDevices();
        for (int i = 0; i < _deviceList_Address_TextViewList.size(); i++) {
            _deviceList_ActualName_TextViewList.get(i).setTextColor(Color.BLACK);
            _deviceList_UserDefinedName_TextViewList.get(i).setTextColor(Color.BLACK);
        }
        _buttonCancelViewAllOverride.setVisibility(View.GONE);
        _connectButton.setVisibility(View.VISIBLE);
        _bluetoothPairingButton.setVisibility(View.VISIBLE);
        _boatSpinner.setEnabled(true);
        _modelSpinner.setEnabled(true);
    }
	private String _androidVersionCode;

	public boolean isWriteStoragePermissionGranted() {
		return true;
	}

	// Maps a park duration slider position to its device value.
	protected int parkDurationMapPositionToValue(int position)
	{
		// Position 5 has no case and falls to the default, so 5, 0 and anything above 20 all map
		// to 50.
		switch (position)
		{
			case 1: return 33;
			case 2: return 36;
			case 3: return 40;
			case 4: return 45;
			case 6: return 55;
			case 7: return 65;
			case 8: return 76;
			case 9: return 88;
			case 10: return 100;
			case 11: return 110;
			case 12: return 120;
			case 13: return 133;
			case 14: return 150;
			case 15: return 166;
			case 16: return 183;
			case 17: return 200;
			case 18: return 216;
			case 19: return 233;
			case 20: return 255;
			default: return 50;
		}
	}

	// Maps a park duration device value back to its slider position.
	protected int parkDurationMapValueToPosition(int value)
	{
		// The default 5 pairs with the missing position 5 above: 50 and any value not in the table
		// come back as position 5, e.g. position 0 -> 50 -> 5.
		switch (value)
		{
			case 33: return 1;
			case 36: return 2;
			case 40: return 3;
			case 45: return 4;
			case 55: return 6;
			case 65: return 7;
			case 76: return 8;
			case 88: return 9;
			case 100: return 10;
			case 110: return 11;
			case 120: return 12;
			case 133: return 13;
			case 150: return 14;
			case 166: return 15;
			case 183: return 16;
			case 200: return 17;
			case 216: return 18;
			case 233: return 19;
			case 255: return 20;
			default: return 5;
		}
	}

	// Maps a park speed slider position to its device value.
	protected int parkSpeedMapPositionToValue(int position)
	{
		// Position 10 is the gap here: 10, 0 and anything above 20 map to 50.
		switch (position)
		{
			case 1: return 20;
			case 2: return 22;
			case 3: return 24;
			case 4: return 27;
			case 5: return 30;
			case 6: return 33;
			case 7: return 37;
			case 8: return 41;
			case 9: return 45;
			case 11: return 55;
			case 12: return 60;
			case 13: return 65;
			case 14: return 70;
			case 15: return 75;
			case 16: return 80;
			case 17: return 85;
			case 18: return 90;
			case 19: return 95;
			case 20: return 100;
			default: return 50;
		}
	}

	// Maps a park speed device value back to its slider position.
	protected int parkSpeedMapValueToPosition(int value)
	{
		// The default 10 matches the gap above, so 50 round-trips to position 10, and an unknown
		// value such as 23 also lands on 10.
		switch (value)
		{
			case 20: return 1;
			case 22: return 2;
			case 24: return 3;
			case 27: return 4;
			case 30: return 5;
			case 33: return 6;
			case 37: return 7;
			case 41: return 8;
			case 45: return 9;
			case 55: return 11;
			case 60: return 12;
			case 65: return 13;
			case 70: return 14;
			case 75: return 15;
			case 80: return 16;
			case 85: return 17;
			case 90: return 18;
			case 95: return 19;
			case 100: return 20;
			default: return 10;
		}
	}

    private boolean PORT_SELECTED = false;
    private boolean STARBOARD_SELECTED = false;
    private boolean BOTH_SELECTED = false;
		
	private boolean _AUTOMANUAL;
	private String _automanual;
	private String updown;

	private class LoadTable1_Timer extends CountDownTimerEx
	{
		final byte []  _message;

		public LoadTable1_Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// The read request bytes are taken once, when the timer is constructed.
			_message = ConfigurationTable1.ConfigurationReadMessageBytes;
			_millisInFuture = millisInFuture;
		}

        private long _millisInFuture = 0;
		public void startEx()
		{
			_loadingTablesFlag = true;
			_loadTablesTableNumber = 1;
			// The flags are set first, then the first read request is sent on the calling thread
			// before the countdown starts.
			onTick(_millisInFuture);
            start();
		}

		public void cancelEx(){
			cancel();
			// onFinish is called explicitly so that cancelling also clears the loading flags.
			onFinish();
		}

		private boolean _singleToggle = true;

		@Override
		public void onTick(long millisUntilFinished) {
			// A tick that comes while another write is in progress is skipped entirely, including
			// the toggle flip.
			if (!_sending)
			{
                if (_checkSelectedCount < 2)
                {
                    // With fewer than two devices selected, this flip makes every other tick
                    // return early, so the single target gets one read request per two ticks. That
                    // is the same pace each side gets when two devices alternate.
                    _singleToggle = !_singleToggle;
                    if (_singleToggle)
                        return;
                    _currentConfigTableLoadIndex = 0;
                }
                else
                {
                    // With two or more devices selected, ticks alternate between index 0 (port and
                    // the generic connection) and index 1 (starboard). The index field is shared
                    // with the table 3 timer.
                    _currentConfigTableLoadIndex = (_currentConfigTableLoadIndex==0) ? 1 : 0;
                }
				switch (_currentConfigTableLoadIndex)
				{
					case 0:
						if (mChatService.mConnectedThreadPort != null)
						{
							_sending = true;
							mChatService.mConnectedThreadPort.write(_message );
							_sending = false;
						}
                        if (mChatService.mConnectedThread != null)
                        {
                            _sending = true;
                            mChatService.mConnectedThread.write(_message );
                            _sending = false;
                        }
						break;
					case 1:
						if (mChatService.mConnectedThreadStarboard != null)
						{
							_sending = true;
							mChatService.mConnectedThreadStarboard.write(_message );
							_sending = false;
						}
						break;
                }
            }
        }

		@Override
		public void onFinish() {
			_loadingTablesFlag = false;
			// Table number 0 means no table is being loaded.
			_loadTablesTableNumber = 0;
		}

    }

	private class LoadTable3_Timer extends CountDownTimerEx
	{
		final byte []  _message;

		public LoadTable3_Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			_message = ConfigurationTable3.ConfigurationReadMessageBytes;
			_millisInFuture = millisInFuture;
		}

        private long _millisInFuture = 0;
		public void startEx()
		{
			_loadingTablesFlag = true;
			_loadTablesTableNumber = 3;
			// The first read request goes out immediately, after the flags are set.
			onTick(_millisInFuture);
            start();
		}

		public void cancelEx(){
			cancel();
			// Cancelling runs onFinish so the loading flags are cleared.
			onFinish();
		}

		private boolean _singleToggle = true;

		@Override
		public void onTick(long millisUntilFinished) {
			if (!_sending)
			{
                if (_checkSelectedCount < 2)
                {
                    // Same pacing as the table 1 timer: a single target is sent to on every second
                    // tick only.
                    _singleToggle = !_singleToggle;
                    if (_singleToggle)
                        return;
                    _currentConfigTableLoadIndex = 0;
                }
                else
                {
                    // Shares the alternating index with the table 1 timer.
                    _currentConfigTableLoadIndex = (_currentConfigTableLoadIndex==0) ? 1 : 0;
                }
				switch (_currentConfigTableLoadIndex)
				{
					case 0:
						if (mChatService.mConnectedThreadPort != null)
						{
							_sending = true;
							mChatService.mConnectedThreadPort.write(_message );
							_sending = false;
						}
                        if (mChatService.mConnectedThread != null)
                        {
                            _sending = true;
                            mChatService.mConnectedThread.write(_message );
                            _sending = false;
                        }
						break;
					case 1:
						if (mChatService.mConnectedThreadStarboard != null)
						{
							_sending = true;
							mChatService.mConnectedThreadStarboard.write(_message );
							_sending = false;
						}
						break;
                }
            }
        }

		@Override
		public void onFinish() {
			_loadingTablesFlag = false;
			_loadTablesTableNumber = 0;
		}

    }
    class startwebservice_Thread implements Runnable {
        public void run() {
            WebServiceTest();
        }
    }

    /**
     * Super-user check: the same call as one pass of the web service test; a response goes to
     * _responseHandler case 15.
     */
    public class IsSuperUserTask extends AsyncTask<Void, String, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            if (testwebservice_superuser()) {
                _responseHandler.sendEmptyMessage(15);
            }
            return false;
        }
    }
    private void CM2webservice_startThread() {
        Runnable runnable = new startwebservice_Thread();
        // Runs on its own thread because each pass blocks on the service call and a one minute
        // sleep.
        Thread mThread = new Thread(runnable);
        mThread.start();
    }

    private void WebServiceTest(){
        WEBSERVICETEST_ENABLE = true;
        boolean testResult;
        int passCounter=0;
        int failCounter=0;

        // The flag is checked once per pass, after the sleep, so clearing it ends the loop at the
        // next check. An interrupt only cuts the current sleep short.
        while(WEBSERVICETEST_ENABLE){

            Log.i("BluetoothChat", "WEB SERVICE TEST IS ENABLED. PassCounter="+passCounter);
            Log.i("BluetoothChat", "WEB SERVICE TEST IS ENABLED. FailCounter="+failCounter);

            testResult = testwebservice_superuser();
            if(testResult){
                passCounter++;
            }else {
                failCounter++;
            }
            // The counters are views, so they are written on the UI thread.
            final String passText = String.valueOf(passCounter), failText = String.valueOf(failCounter);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebServiceTestActivity.tv_pass_counter.setText(passText);
                    WebServiceTestActivity.tv_fail_counter.setText(failText);
                }
            });
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Log.i("BluetoothChat", "WEB SERVICE TEST IS DISABLED.!!!");
    }

    private boolean testwebservice_superuser() {

        boolean internetStatus;

        // With no network the call is not attempted and the pass counts as a failure.
        if(!isNetworkAvailable()) {
            internetStatus = false;
            Log.i("SUTASK", "---------------- Network/Super User Error ----------------");
            Log.i("SUTASK", "\tisSuperUserTask: Internet Network not available.");
            Log.i("SUTASK", "\tDid Not even try sending the SuperUser WebServiceCall\n");
            Log.i("SUTASK", "---------------- Network/Super User Error ----------------");
        }else{
            internetStatus = true;

            Log.i("SUTASK", "---------------- Super User Task ----------------");
            Log.i("SUTASK", "\tInternet Network is available.");
            Log.i("SUTASK", "\tSending the isSuperUser WebServiceCall\n");
            Log.i("SUTASK", "---------------- Super User Task ----------------");
        }
        if(internetStatus) {
            try {
                // The latest response is kept even when it turns out to be null or empty.
                _superuserResponse = WCFServiceCallForIsSuperUser(_androidVersionCode, _serialNumberForAuth1, Globals.webServiceTimeOut);
                // A null or empty response counts as a failure even though no exception was
                // thrown.
                if(_superuserResponse == null || _superuserResponse.length() <= 0){
                    Log.i("SUPERUSER1", "Error with the Response to the SuperUser WebService Call");
                    return false;
                }else{
                    Log.i("SUPERUSER1", "RESPONSE = "+_superuserResponse);
                }
            } catch (Exception e) {
                Log.i("SUTASK_exception", "--------------------------------");
                if(isNetworkAvailable()) {
                    Log.i("SUTASK_exception", "\tInternet Network available.");
                }else{
                    Log.i("SUTASK_exception", "\tInternet Network not available.");
                }
                Log.e("SUTASK_exception", "Unable to get Response for the SuperUser WebServiceCall\n"+ e.toString());
                Log.i("SUTASK_exception", "--------------------------------");
                return false;
            }
        }

        return internetStatus;
    }

    private class StopListening_Timer extends CountDownTimer {

        public StopListening_Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if(CMSpeechToText.Instance != null) {
                CMSpeechToText.Instance.stopListening();
            }
            // Created on demand so the cancel notice can be spoken even if no speech output
            // existed yet.
            if(CMTextToSpeech.Instance == null){
                CMTextToSpeech.Instance = new CMTextToSpeech(BluetoothChat.this, null);
            }
            CMTextToSpeech.Instance.say("Listening Canceled");
        }
    }

	private class AutoUpDown_Timer extends CountDownTimer 
	{
        public AutoUpDown_Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

		@Override
		public void onTick(long millisUntilFinished) { 
			String message = "";
            String speedStr = getFormatedSpeed();

			// Checked in this order, so starboard wins over port when both flags are set. Target 1
			// is starboard, 2 is port, and 0 is both or the fallback. With starboard in auto mode
			// the message is "#1" + updown + "A:" + speed + "\r".
			if (STARBOARD_SELECTED){
                message = "#1"+updown+_automanual+":"+speedStr+"\r";
				}
    			else if (PORT_SELECTED){
    				message = "#2"+updown+_automanual+":"+speedStr+"\r";
    				}
    				else if (BOTH_SELECTED){
    					message = "#0"+updown+_automanual+":"+speedStr+"\r";
    					}else{ //ALL (Default)
    						message = "#0"+updown+_automanual+":"+speedStr+"\r";
    						}

			// The message is built on every tick, but it is dropped, not queued, if a send is
			// already in progress.
			if (!_sending)
			{
				_sending = true;
				BluetoothChat.this.sendMessage(message);
				_sending = false;
			}
        }

		@Override
		public void onFinish() { 
		}
	}

    private class Graph_Timer extends CountDownTimer
    {
        private long startTime = 0;

        public Graph_Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long arg0) {
            double nowTime;
            // startTime 0 marks the first tick of a run. That tick is plotted at x = 0 and later
            // ticks at seconds since it; 2500 ms later gives 2.5.
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                nowTime = 0;
            } else {
                nowTime = ((System.currentTimeMillis() - startTime)) / 1000.0;
            }

            // One device feeds the same shared value into series 1 of both graphs. With more
            // devices, port goes to series 1 and starboard to series 2, and only series 1 gets the
            // annotation. An empty list appends nothing.
            if (_selectedDeviceNameList.size() == 1) {

                _graphViewSeriesAmps1.appendData(new GraphView.GraphViewData(nowTime, getSingleSharedStreamingValues(), _streamDataAnnotation), true);
                _graphViewSeriesVolts1.appendData(new GraphView.GraphViewData(nowTime, getSingleSharedStreamingValues(), _streamDataAnnotation), true);

            } else if (_selectedDeviceNameList.size() > 1) {
                _graphViewSeriesAmps1.appendData(new GraphView.GraphViewData(nowTime, getPortSharedStreamingValues(), _streamDataAnnotation), true);
                _graphViewSeriesAmps2.appendData(new GraphView.GraphViewData(nowTime, getStarboardSharedStreamingValues(), ""), true);

                _graphViewSeriesVolts1.appendData(new GraphView.GraphViewData(nowTime, getPortSharedStreamingValues(), _streamDataAnnotation), true);
                _graphViewSeriesVolts2.appendData(new GraphView.GraphViewData(nowTime, getStarboardSharedStreamingValues(), ""), true);
            }
            // Cleared after every tick so an annotation is attached to one point only.
            _streamDataAnnotation = "";

            simulateGraphTouch();
        }

        @Override
        public void onFinish() {
            turnOffAmperageStreaming();
            _amperageStopButton.setEnabled(false);
            _amperageStopButton.setVisibility(View.GONE);

            _amperageSendButton.setVisibility(View.VISIBLE);
            // Send is enabled only when at least one point was recorded.
            _amperageSendButton.setEnabled(_graphViewSeriesAmps1.getCount() > 0);

            _amperageStartButton.setVisibility(View.VISIBLE);
            _amperageStartButton.setEnabled(true);

            _amperageTestButton.setVisibility(View.VISIBLE);

            _amperageUpDownSpeedControls.setVisibility(View.GONE);

            // Reset so the next run starts its time axis from 0 again.
            startTime=0;
        }
    }

    private class RSSIZeroOut_Timer extends CountDownTimer
    {
        private int listViewRFPairingAdapterIndex;

        public RSSIZeroOut_Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void startEx(int listViewRFPairingAdapterIndex)
        {
            // The index is stored before start() because onFinish reads it when the countdown
            // ends.
            this.listViewRFPairingAdapterIndex = listViewRFPairingAdapterIndex;
            start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish()
        {
            CMToneGenerator.makeTone(0);

            RFPairingArrayAdapter.RFPairing rfPairing = (RFPairingArrayAdapter.RFPairing) _listViewRFPairingAdapter.getItem(this.listViewRFPairingAdapterIndex);
            // The list only has child views for visible rows, so the adapter position is shifted
            // by the first visible position to find the row view.
            rfPairing.setUIValue(_listViewRFPairing.getChildAt(this.listViewRFPairingAdapterIndex - _listViewRFPairing.getFirstVisiblePosition()), 0);
            rfPairing.value = 0;
        }
    }

    private class BlankRSSIFloor_Timer extends CountDownTimer
    {

        public BlankRSSIFloor_Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish()
        {
            LinearLayout linearLayoutNoise = (LinearLayout)findViewById(R.id.linearLayoutNoise);
            linearLayoutNoise.setVisibility(View.VISIBLE);
            // Ends the blank period first, then zeroes every row's view and stored value.
            _inBlankRSSIFloorPeriod = false;

            int firstPosition = _listViewRFPairing.getFirstVisiblePosition();
            for (int i=0;i<_listViewRFPairingAdapter.getCount();i++) {
                RFPairingArrayAdapter.RFPairing rfPairing = (RFPairingArrayAdapter.RFPairing) _listViewRFPairingAdapter.getItem(i);
                rfPairing.setUIValue(_listViewRFPairing.getChildAt(i - firstPosition), 0);
                rfPairing.value = 0;
            }
        }
    }


    private class AutoManual_Timer extends CountDownTimerEx
    {
        Drawable autoshape = null;
        Drawable manualshape = null;
        float scale = -1;

        public AutoManual_Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void startEx(){
            // Stays set until onFinish has switched the mode.
            _blockMainControlEvents = true;
            super.start();
        }
        public void onFinish() {

            // -1 means density and drawables are not loaded yet. They are read once, on the first
            // finish.
            if (scale == -1) {
                scale = getResources().getDisplayMetrics().density;
                autoshape = getResources().getDrawable(R.drawable.auto2);
                manualshape = getResources().getDrawable(R.drawable.manual2);
            }

            if (_AUTOMANUAL){
                mAutoManual.setBackgroundDrawable(manualshape);
                // Going to manual builds fresh layout params, which drops the RIGHT_OF rule and
                // the left margin added when switching to auto.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ABOVE, R.id.tableLayout2);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Converts dp to pixels with rounding: at density 2.0, 80 dp gives 160 px and 60
                // dp gives 120 px.
                params.width = (int) (80 * scale + 0.5f);
                params.height = (int) (60 * scale + 0.5f);
                mAutoManual.setLayoutParams(params);
                _AUTOMANUAL = false;
                // This letter is part of every auto up/down message.
                _automanual = "M";
                mStopButton.setVisibility(View.GONE);
            }else{
                mAutoManual.setBackgroundDrawable(autoshape);

                // Going to auto changes the button's current params instead of replacing them.
                RelativeLayout.LayoutParams paramsUp = (RelativeLayout.LayoutParams)mAutoManual.getLayoutParams();
                paramsUp.addRule(RelativeLayout.RIGHT_OF, R.id.button_up);
                paramsUp.leftMargin =  (int) (10 * scale + 0.5f);
                mAutoManual.setLayoutParams(paramsUp);


                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mStopButton.getLayoutParams();
                params.addRule(RelativeLayout.LEFT_OF, R.id.button_down);
                params.rightMargin = (int) (10 * scale + 0.5f);
                mStopButton.setLayoutParams(params);

                _AUTOMANUAL = true;
                _automanual = "A";
                mStopButton.setVisibility(View.VISIBLE);
            }
            _blockMainControlEvents =false;
        }

        @Override
        public void onTick(long millisUntilFinished) { }
    }
  private volatile int _modelNumberForAuth2;


  /**
   * Asks the web service for the firmware authorization of device 1 only when
   * callingOneUpdationOnly is set (one device), otherwise of both devices. _responseHandler gets
   * message 1 (one device), 2 (both) or 3 (exception).
   */
  public class AuthorizationTask extends AsyncTask<Void, String, Boolean> {

    private final int timeOut;

    public AuthorizationTask(int timeOut) {
      this.timeOut = timeOut;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      _authorizationResponse1 = "";
      _authorizationResponse2 = "";
      try {
        if (callingOneUpdationOnly) {
          _authorizationResponse1 = WCFServiceCallForFirmwareAuthorization(_versionCodeReceived, _serialNumberForAuth1, timeOut);
          _responseHandler.sendEmptyMessage(1);
        } else {
          _authorizationResponse1 = WCFServiceCallForFirmwareAuthorization(_versionCodeReceivedPort, _serialNumberForAuth1, timeOut);
          _authorizationResponse2 = WCFServiceCallForFirmwareAuthorization(_versionCodeReceivedStarboard, _serialNumberForAuth2, timeOut);
          _responseHandler.sendEmptyMessage(2);
        }
      } catch (Exception ex) {
        Log.e("BluetoothChat", "AuthorizationTaskException=" + ex.toString());
        _responseHandler.sendEmptyMessage(3);
      }
      return false;
    }
  }


  public class LatestFirmwareTask extends AsyncTask<Void, String, Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {


      _lastLatestFirmwareTaskExceptionMsg = "";

      // Cleared first so a response from an earlier run can't satisfy the non-empty checks below.
      _respLatestFW1 = "";
      _respLatestFW2 = "";


      try {

        Globals.DeviceFamilyTypes deviceFamily = Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode);

        // Version sent when the device reports none: Micros "00.03", Classics "01.02", ClassicsBi
        // "00.07", any other family "00.00".
        String defaultVerStr = "00.00";

        if (deviceFamily == Globals.DeviceFamilyTypes.Micros) {
          defaultVerStr = "00.03";
        } else if (deviceFamily == Globals.DeviceFamilyTypes.Classics) {
          defaultVerStr = "01.02";
        } else if (deviceFamily == Globals.DeviceFamilyTypes.ClassicsBi) {
          defaultVerStr = "00.07";
        } 
// Fall back to the family default when no version code was received
        String verStrPort = defaultVerStr;
        // Port prefers its own code, then the general code, then the default. These fields must be
        // non-null here, or length() throws into the outer catch and message 9 is sent.
        if (_versionCodeReceivedPort.length() > 0) {
          verStrPort = _versionCodeReceivedPort;
        } else if (_versionCodeReceived.length() > 0) {
          verStrPort = _versionCodeReceived;
        }

        String verStrStar = defaultVerStr;
        // Starboard has no fallback to the general code; it goes straight to the default.
        if (_versionCodeReceivedStarboard.length() > 0) {
          verStrStar = _versionCodeReceivedStarboard;
        }

        if (_notTableBasedFirmware1) {
          Log.i("BluetoothChat", "MAKER 1");
          _respLatestFW1 = callLatestFirmware(verStrPort, _serialNumberForAuth1, _modelNumberForAuth1);
        } else {

          try {
            Log.i("BluetoothChat", "MAKER 2 : " + _versionTextViewList.get(0).getText().toString());
            // Expects a label like "Firmware version: 01.05" and sends "01.05". Without the
            // prefix, split leaves a single element, index 1 throws, and the catch below falls
            // back to verStrPort.
            _respLatestFW1 = callLatestFirmware(_versionTextViewList.get(0).getText().toString().split("Firmware version: ")[1], _serialNumberForAuth1, _modelNumberForAuth1);
          } catch (Exception ex) {
            Log.i("BluetoothChat", "MAKER 3");
            _respLatestFW1 = callLatestFirmware(verStrPort, _serialNumberForAuth1, _modelNumberForAuth1);
          }
        }

        // Single-device mode stops before the second lookup. Message 7 is sent only for a
        // non-empty first response; otherwise nothing is sent and no error is reported.
        if (callingOneUpdationOnly) {
          //local upgrade required only for one device
          // so don't call for second device
          if (_respLatestFW1 != null && _respLatestFW1.length() > 0) {
            _responseHandler.sendEmptyMessage(7);
          }
          return false;
        }

        // local upgrade required for both devices
        if (_notTableBasedFirmware2) {
          Log.i("BluetoothChat", "MAKER 4");
          _respLatestFW2 = callLatestFirmware(verStrStar, _serialNumberForAuth2, _modelNumberForAuth2);
        } else {

          try {
            Log.i("BluetoothChat", "MAKER 5x");
            // Same parsing as the first device but with the second label, falling back to
            // verStrStar when the prefix is missing.
            _respLatestFW2 = callLatestFirmware(_versionTextViewList.get(1).getText().toString().split("Firmware version: ")[1], _serialNumberForAuth2, _modelNumberForAuth2);
          } catch (Exception ex) {
            Log.i("BluetoothChat", "MAKER 6");
            _respLatestFW2 = callLatestFirmware(verStrStar, _serialNumberForAuth2, _modelNumberForAuth2);
          }
        }

        // Message 8 needs both responses non-empty. If either is null or empty, no message is sent
        // at all.
        if (_respLatestFW1 != null && _respLatestFW2 != null && _respLatestFW1.length() > 0 && _respLatestFW2.length() > 0) {
          _responseHandler.sendEmptyMessage(8);
        }

      } catch (Exception ex) {
        _lastLatestFirmwareTaskExceptionMsg = ex.toString();
        Log.e("BluetoothChat", "LatestFirmwareTaskExcception=" + ex.toString());
        _responseHandler.sendEmptyMessage(9);
      }

      return false;
    }


  }

  public class LatestBootLoaderTask extends AsyncTask<Void, String, Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {


      _lastLatestBootLoaderTaskExceptionMsg = "";

      _respLatestBL1 = "";
      _respLatestBL2 = "";


      try {
        // Unlike the firmware task there is no fallback. A label without the prefix throws, and
        // message 6 is sent.
        _respLatestBL1 = callLatestBootLoader(_versionTextViewList.get(0).getText().toString().split("Firmware version: ")[1], _serialNumberForAuth1, _modelNumberForAuth1);
        // One device: message 4 only for a non-empty response, then stop before the second lookup.
        if (callingOneUpdationOnly) {
          //local upgrade for one device
          if (_respLatestBL1 != null && _respLatestBL1.length() > 0) {
            _responseHandler.sendEmptyMessage(4);
          }
          return false;
        }

        //local upgrade for both devices
        _respLatestBL2 = callLatestBootLoader(_versionTextViewList.get(1).getText().toString().split("Firmware version: ")[1], _serialNumberForAuth2, _modelNumberForAuth2);
        // Both devices: message 5 only when both responses are non-empty.
        if (_respLatestBL1 != null && _respLatestBL2 != null && _respLatestBL1.length() > 0 && _respLatestBL2.length() > 0) {
          _responseHandler.sendEmptyMessage(5);
        }

      } catch (Exception ex) {
        _lastLatestBootLoaderTaskExceptionMsg = ex.toString();
        Log.e("BluetoothChat", "LatestBootLoaderTaskException=" + ex.toString());
        _responseHandler.sendEmptyMessage(6);
      }

      return false;
    }


  }


  private class ReadWrite_Timer extends CountDownTimerEx {

    private boolean _firstPass = true;

    public ReadWrite_Timer(long startTime, long interval) {
      super(startTime, interval);
    }

    @Override
    public void onFinish() {
      // END READING
      if (_firstPass) {
        // Configuration is copied from the tables only on the first finish; later finishes just
        // re-enable the UI.
        current_min_speed_read = Globals.ConfigurationTable0.get(0).getInteger(ConfigurationTable0.Labels.DC_MIN_U);
        current_max_speed_read = Globals.ConfigurationTable0.get(0).getInteger(ConfigurationTable0.Labels.DC_MAX_U);
        current_motor_can_speed = Globals.ConfigurationTable0.get(0).getInteger(ConfigurationTable0.Labels.DC_SW);
        current_bottom_type_read = Globals.ConfigurationTable0.get(0).getCharHex(ConfigurationTable0.Labels.BOTTOM);

        current_hybernation_hours = Globals.ConfigurationTable0.get(0).getInteger(ConfigurationTable0.Labels.HIBERNATE_TIME);
        current_sensitivity_up = Globals.ConfigurationTable0.get(0).getInteger(ConfigurationTable0.Labels.SENSITIVITY_UP);
        current_sensitivity_down = Globals.ConfigurationTable0.get(0).getInteger(ConfigurationTable0.Labels.SENSITIVITY_DN);
        current_force_setting = Globals.ConfigurationTable0.get(0).getInteger(ConfigurationTable0.Labels.FORCE_SETTING);

        // Park values are read only for Micros. Other families keep whatever values these fields
        // already held.
        if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros) {
          current_park_duration = Globals.ConfigurationTable3.get(0).getInteger(ConfigurationTable3.Labels.ParkDuration);  // Micros
          current_park_speed = Globals.ConfigurationTable0.get(0).getInteger(ConfigurationTable0.Labels.PARK_SPEED);         // Micros
        } else {
          if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.ClassicsCM2) {
            // no park settings are read for this family
          }
        }
        // Cleared so a rebuild doesn't duplicate entries. The order is RTYPE 1, 2, 3, 5, 7, each
        // paired with its own seek bar.
        _progressBarAndTextValuesList.clear();

        //reset before adding new one.
        int rtype_1_max = Globals.ConfigurationTable2.get(0).getInteger(ConfigurationTable2.Labels.RTYPE_1_MAX);
        _progressBarAndTextValuesList.add(new ProgressBarAndTextValue(seek_dash_remote, txt_set_dash_remote, rtype_1_max));

        int rtype_2_max = Globals.ConfigurationTable2.get(0).getInteger(ConfigurationTable2.Labels.RTYPE_2_MAX);
        _progressBarAndTextValuesList.add(new ProgressBarAndTextValue(seek_two_button_remote, txt_set_two_button_remote, rtype_2_max));

        int rtype_3_max = Globals.ConfigurationTable2.get(0).getInteger(ConfigurationTable2.Labels.RTYPE_3_MAX);
        _progressBarAndTextValuesList.add(new ProgressBarAndTextValue(seek_advanced_foot_switch, txt_set_advanced_foot_switch, rtype_3_max));

        int rtype_5_max = Globals.ConfigurationTable2.get(0).getInteger(ConfigurationTable2.Labels.RTYPE_5_MAX);
        _progressBarAndTextValuesList.add(new ProgressBarAndTextValue(seek_one_button_remote, txt_set_one_button_remote, rtype_5_max));

        int rtype_7_max = Globals.ConfigurationTable2.get(0).getInteger(ConfigurationTable2.Labels.RTYPE_7_MAX);
        _progressBarAndTextValuesList.add(new ProgressBarAndTextValue(seek_standard_foot_switch, txt_set_standard_foot_switch, rtype_7_max));
      }


      // Runs on every finish: buttons, the right-screen button and back/menu are released whether
      // or not this was the first pass.
      mSendButtonUp.setEnabled(true);
      mSendButtonDown.setEnabled(true);

      progress_loading_new.setVisibility(View.GONE);
      text_loading_new.setVisibility(View.GONE);


      //for now just the initial one time
      if (_firstPass) {
        // Cleared before the UI update so the bars are built only once per timer instance.
        _firstPass = false;
        UpdateUIProgressBars();
      }


      right_screen_button.setVisibility(View.VISIBLE);

      //Allow Screen Flipping or Menu selection
      _blockBackButtonAndMenuFlag = false;
    }

    @Override
    public void onTick(long arg0) {

    }

  }


  private class RSSIKeepAlive_Timer extends CountDownTimer {

    public RSSIKeepAlive_Timer(long startTime, long interval) {
      super(startTime, interval);
    }

    @Override
    public void onFinish() {
      // DO NOTHING

    }

    @Override
    public void onTick(long mSEC) {
      // A keep-alive "#0RN" goes out each tick only while RSSI is active; the flag can be cleared
      // from another thread.
      if (_rssiActivated) {
        sendMessageEx("#0RN\r");
      }
    }

  }

  private class PrepDisplayPairingList_Timer extends CountDownTimer {

    private int remoteType[] = null;

    public PrepDisplayPairingList_Timer(long startTime, long interval) {
      super(startTime, interval);
    }

    public void refresh() {
      // No-op until startEx has stored a remote type.
      if (remoteType != null) {
        startEx(remoteType);
      }
    }

    public void startEx(int _remoteType[]) {
      sendMessageEx("");
      remoteType = _remoteType;
      super.start();
    }

    @Override
    public void onFinish() {

      // Passes the same remote type on to the display timer.
      _displayPairingListTimer.startEx(remoteType);
    }

    @Override
    public void onTick(long arg0) {
    }

  }

  private class DisplayPairingList_Timer extends CountDownTimer {

    private int remoteType[] = null;
    private int iteration = 0;

    public DisplayPairingList_Timer(long startTime, long interval) {
      super(startTime, interval);
    }

    public void startEx(int _remoteType[]) {
      remoteType = _remoteType;
      // Cleared so the unknown list holds only entries found by this display pass.
      _unknownTypePairings.clear(); // cleared before the list is displayed again
      displayPairingList(remoteType);
      iteration = 0;
      super.start();
    }

    @Override
    public void onFinish() {
// don't do anything
    }

    @Override
    public void onTick(long arg0) {
      // startEx already displayed the list, and CountDownTimer ticks right after start, so that
      // first tick would only repeat it.
      if (iteration++ == 0) {
        return; // skip since this was the first "fire"
      }
      // The "show all" button is offered only when the pairing screen was not opened on the way
      // back from RSSI.
      if (_returnFromRSSIDisplayedChild < 0) {
        Button btn = (Button) findViewById(R.id.buttonShowAllPairing);
        btn.setVisibility(View.VISIBLE);
        btn.setEnabled(true);
      }
      Button btn = (Button) findViewById(R.id.buttonDeleteAll);
      btn.setEnabled(true);
      // Keeps redrawing while a fetch is in progress. Once the refresh timer's onFinish clears the
      // fetch type, the next tick stops this timer.
      if (_fetchingPairingListRemoteType != null) {
        displayPairingList(remoteType);
      } else {
        cancel();
        onFinish();
      }
    }

  }



  private class RefreshDisplayPairingList_Timer extends CountDownTimer {

    private boolean running = false;
    private boolean unknownTypeDialogShown = false;
    private boolean tempRelaxedMode = false;
    private int tempRelaxedModeCount = 0;

    public RefreshDisplayPairingList_Timer(long startTime, long interval) {
      super(startTime, interval);
    }

    public void startEx() {
      // Lets the unknown-type dialog appear once per run.
      unknownTypeDialogShown = false;
      super.start();
      running = true;
    }

// make sure it's running first, set count to zero since we want those messages to be responded too.
    public void triggerTempRelaxedMode() {
      // Calls made before startEx are ignored.
      if (running) {
        tempRelaxedModeCount = 0;
        tempRelaxedMode = true;
      }
    }

    @Override
    public void onFinish() {
      // Clearing the fetch type also stops the display timer's polling on its next tick.
      _fetchingPairingListRemoteType = null; // done
      _instance1RFPairingList.clear();
      _instance2RFPairingList.clear();
      _listViewRFPairingAdapter.clear();
      _listViewRFPairingAdapter.notifyDataSetChanged();
      _listViewRFPairing.setAdapter(null);

      sendMessageEx("#0EF\r");

// flip back to the previous screen
      if (_mainFlipper.getDisplayedChild() == 6) {
        _mainFlipper.setInAnimation(inFromLeftAnimation());
        _mainFlipper.setOutAnimation(outToRightAnimation());
        _mainFlipper.showPrevious();
      }
    }

    @Override
    public void onTick(long arg0) {

      // In relaxed mode the list refreshes only every third tick (counts 3, 6, 9). At the tick
      // after count reaches 10, it resets, and normal refresh resumes on the tick after that.
      if (tempRelaxedMode) {
        if (tempRelaxedModeCount > 9) {
          tempRelaxedModeCount = 0;
          tempRelaxedMode = false;
        } else if ((++tempRelaxedModeCount % 3) == 0) {
          _prepDisplayPairingListTimer.refresh();
        }
      } else {

// refresh display
        _prepDisplayPairingListTimer.refresh();

// show unknown type dialog once
        if (!unknownTypeDialogShown && _unknownTypePairings.size() > 0) {
          AlertDialog alert = new AlertDialog.Builder(BluetoothChat.this)
              .setCancelable(true)
              .setTitle("Unknown Type Pairings")
              .setIcon(R.drawable.c_monster_icon_40x40)
              .setMessage("RF remotes that where paired when older firmware was running did not register the remote type (Dash, 2-Button, Foot, etc.)  Using this new pairing management feature those remotes will not show up in the listing until they have been used.\n\nIf you have used each of your remotes and see them in the listings and you are still seeing this message, you may touch the 'Delete Unknowns' button to unpair the unused listings.\n")
              .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              }).setNeutralButton("Delete Unknowns", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  _deleteUnknownTypePairingsTimer.startEx();
                }
              }).create();
          alert.show();
          unknownTypeDialogShown = true;
        }
      }
    }

  }
	
	public int logdevname_count = 0;
	
	/**
	 * Phases run in declaration order, each advancing only after its done flag is set.
	 */
	private enum GetOldSNAndVerPhase {
		SN_LOW_BYTE, SN_MID_BYTE, SN_HIGH_BYTE, FIRMWARE_VERSION;
	}		
	private GetOldSNAndVerPhase _getOldSNAndVerPhase;								// current step of the old serial number and firmware version retrieval
	
	private boolean _versionCodeReadingFirst=false;
	private boolean _versionCodeReadingSecond=false;
	private boolean _versionCodeReadingSingle=false;

	private String mConnectedDeviceName;
	private Globals.DeviceTypes _modelDeviceType_1;
	private Globals.DeviceTypes _modelDeviceType_2;

	private boolean _initialWakeupUpInProgress;
	private boolean _unrespondedWriteFlag1;
	
	private class SetConfiguration_Timer extends CountDownTimer {
		public SetConfiguration_Timer (long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
						
		@Override
		public void onTick(long millisUntilFinished) {
		}
		
		@Override
		public void onFinish() {
			// only perform setup when no version code reading is busy
			if (!_versionCodeReadingSingle && !_versionCodeReadingFirst && !_versionCodeReadingSecond) {
				
				switch (_currentConfigTableLoadIndex) {          
				case 0:
					_modelNumberForAuth1 = Globals.ConfigurationTable1.get(0).getModelNumber();
					_serialNumberForAuth1 = Globals.ConfigurationTable4.get(0).getSerialNumber();
					Log.i("BluetoothChat", "FJMD _serialNumberForAuth1 [" + _serialNumberForAuth1 + "] ======================");
					Log.i("BluetoothChat", "FJMD _modelNumberForAuth [" + _modelNumberForAuth1 + "] ======================");
					// Serial number lookup order: ConfigurationTable4, then ConfigurationTable1,
					// then the placeholder plus retrieval. Only an empty string triggers the
					// fallback; a null serial number would throw here.
					if (_serialNumberForAuth1.length() < 1) {
						_serialNumberForAuth1 = Globals.ConfigurationTable1.get(0).getSerialNumber();
						if (_serialNumberForAuth1.length() < 1) {
							
							// placeholder serial number until the old one has been retrieved
							_serialNumberForAuth1 = "000000";
							
							_gettingOldSerialNumberAndFirmwareVersionFlag1 = true;					// flag created to manage retrieval of an old serial number and software (firmware)
							_getOldSerialNumberAndFirmwareVersionTimer.startEx();					// request the old serial number and firmware version
						}
					}
					// Holds the placeholder when retrieval was started; it is not updated here
					// once the old serial number arrives.
					_deviceSerialNumber1 = _serialNumberForAuth1;
					
					break;
					
				case 1:
					_modelNumberForAuth2 = Globals.ConfigurationTable1.get(1).getModelNumber();
					_serialNumberForAuth2 = Globals.ConfigurationTable4.get(1).getSerialNumber();
					if (_serialNumberForAuth2.length() < 1) {
						_serialNumberForAuth2 = Globals.ConfigurationTable1.get(1).getSerialNumber();
						if (_serialNumberForAuth2.length() < 1) {
							// placeholder serial number until the old one has been retrieved
							_serialNumberForAuth2 = "000000";
							
							_gettingOldSerialNumberAndFirmwareVersionFlag2 = true;					// flag created to manage retrieval of an old serial number and software (firmware)
							_getOldSerialNumberAndFirmwareVersionTimer.startEx();					// request the old serial number and firmware version
						}
					}
					_deviceSerialNumber2 = _serialNumberForAuth2;
					
					break;
				}
				
				// Listeners are reinstalled on every pass in single mode, replacing the previous
				// ones.
				if (Globals.Single_mode){

					CM2_OP_TABLE_READ_REQUEST_0x35(1);
					_versionTextViewList.get(0).setText("Firmware version: "+_versionCodeReceived);
					_versionBootLoaderTextViewList.get(0).setText("Boot Loader version: "+_versionBootLoaderCodeReceived);
					_serialNumberTextViewList.get(0).setText("Serial number: "+_deviceSerialNumber1);
	
					
					
					buttonlist_up_DA.get(0).setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								buttonlist_up_DA.get(0).setBackgroundResource(R.drawable.up2);  // change up button picture
								sendUp_timer.cancel();
								return true;
							}
							else if (event.getAction() == MotionEvent.ACTION_DOWN) {
								buttonlist_up_DA.get(0).setBackgroundResource(R.drawable.up_clicked); // change up button picture
								// Clearing both selections makes the repeating send use the device
								// 0 command.
								PORT_SELECTED_FOR_TEST_BUTTON = false;
								STARBOARD_SELECTED_FOR_TEST_BUTTON = false;
								sendUp_timer.start();
								
								return true;
							}
							return false;
						}
					});
					buttonlist_down_DA.get(0).setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								buttonlist_down_DA.get(0).setBackgroundResource(R.drawable.down2);	// change down button picture
								sendDown_timer.cancel();
								return true;
							} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
								buttonlist_down_DA.get(0).setBackgroundResource(R.drawable.down_clicked); // change down button picture
								PORT_SELECTED_FOR_TEST_BUTTON = false;			
								STARBOARD_SELECTED_FOR_TEST_BUTTON = false;
							
								sendDown_timer.start();
							
								return true;
							}
									return false;
							}
						}); 
				}
	
				switch (_currentConfigTableLoadIndex) {   
				case 0:
					_lotNumberResponse_1 = Globals.ConfigurationTable1.get(0).getLotNumber();
	
					_modelDeviceName_1 = Globals.ConfigurationTable1.get(0).getModelDeviceName();
					_modelDeviceType_1 = Globals.ConfigurationTable1.get(0).getModelDeviceType();
					
					// do if single
					if (Globals.Single_mode){
	
						_lotNumberTextViewList.get(0).setText("Lot code: "+_lotNumberResponse_1);
						_modelTextViewList.get(0).setText("Model: "+_modelDeviceName_1);
						_updationTimer.start();
						
					}
					
					// For index 0, the firmware wait timer is not started when the service is in
					// single mode; index 1 always starts it.
					if (!mChatService.isSingle)
						_waitForFirmwareVersionTimer.start();			// start timer
								
					Log.i("BluetoothChat", "Model: ");
					Log.i("BluetoothChat", "**************************************123");
					Log.i("BluetoothChat", "DEVICE DISCOVERY ");
					Log.i("BluetoothChat", "**************************************123");
					Log.i("BluetoothChat", "_deviceList_ActualName = DEVICE NAME: " +FMdeviceName);
					Log.i("BluetoothChat", "_modelDeviceName_1     = DESCRIPTION: " +_modelDeviceName_1);
					Log.i("BluetoothChat", "_modelDeviceType_1     = DEVICE TYPE: " +(_modelDeviceType_1));
					Log.i("BluetoothChat", "_modelNumberForAuth1   = MODEL  NUMB: " +_modelNumberForAuth1 );
					Log.i("BluetoothChat", "_serialNumberForAuth1  = SERIAL NUMB: " +_serialNumberForAuth1);
					Log.i("BluetoothChat", "_versionCodeReceived   = FW  VERSION: " + _versionCodeReceived);
					Log.i("BluetoothChat", "_versionBootLoaderCode = BOOTLOADER : " + _versionBootLoaderCodeReceived);
					Log.i("BluetoothChat", "**************************************123");
					
					// The count is incremented on every pass, so the event log entry is written
					// only on the first one.
					if (logdevname_count < 1)
						AutoConnect.EventLogEntry(getApplicationContext(),true,"Connecto to " + FMdeviceName);					//  Log device name
					logdevname_count ++;															// log the device name only once
					break;
					
				case 1:		
					_lotNumberResponse_2 = Globals.ConfigurationTable1.get(1).getLotNumber();
					_modelDeviceName_2 = Globals.ConfigurationTable1.get(1).getModelDeviceName();
					_modelDeviceType_2 = Globals.ConfigurationTable1.get(1).getModelDeviceType();
					
					_waitForFirmwareVersionTimer.start();			// start timer
					
					Log.i("BluetoothChat", "_modelDeviceName_2=" +_modelDeviceName_2);		
					break;
				}
			}
			else
			{
				// version code reading still busy: reset
				_stopAmpStreamGetVersionTimer.cancel();
				_streamingOffResponseAttempts = 0;                                   // reset the number of StopAmpStreamGetVersion retries

				Log.i("BluetoothChat", "CMDebugX - SetConfiguration_Timer.onFinish._wakeupTimer.startEx");
				
				// run wakeup again 
				_wakeupTimer.startEx();
			}
		}
	}		
	
	private class Wakeup_Timer extends CountDownTimerEx {
		public Wakeup_Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		/**
		 * Starboard takes precedence and selects index 1. With no connection done, the index keeps
		 * its previous value.
		 */
		public void startEx() {
			if (mChatService.starboardConnectionDone) { 
				_currentConfigTableLoadIndex = 1;				
			} else if (mChatService.portConnectionDone || mChatService.singleConnectionDone) { 
				_currentConfigTableLoadIndex = 0;
			} 

			start();
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Stops early as soon as any awaited device has cleared its unresponded flag since the
			// last tick. cancel() suppresses the timer's own finish, so onFinish() is called
			// directly to run the same completion path.
			if ((_wakeupFirst && !_unrespondedWriteFlag1) || (_wakeupSecond && !_unrespondedWriteFlag2)) {
				cancel();
				onFinish();
			} else {
				// Both flags are re-armed before each wake-up, so the next tick only sees a
				// cleared flag if that device answered after this send.
				_initialWakeupUpInProgress = true;
				_unrespondedWriteFlag1 = true;
				_unrespondedWriteFlag2 = true;
				sendWakeUp();
			}
		}
		
		@Override
		public void onFinish() {
			// One last wake-up goes out before the responsiveness check.
			sendWakeUp();
			
			_initialWakeupUpInProgress = false;
			
			// Any awaited device still flagged after the final wake-up ends in a dialog that
			// cannot be dismissed except through OK, which exits the app.
			if ((_wakeupFirst && _unrespondedWriteFlag1) || (_wakeupSecond && _unrespondedWriteFlag2)) {
				new AlertDialog.Builder(BluetoothChat.this).setCancelable(false).setTitle("Device Unresponsive Error!").setIcon(R.drawable.c_monster_icon_40x40).setMessage("An anchor is not responding to application requests.\n\nDevice:"+mConnectedDeviceName+"\n\nTry powering down the device(s) then powering back up.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ExitApp();
					}
				}).show();
			} else {
								
				// Flags are re-armed before the amperage-streaming request so the following step
				// can tell whether that request was answered.
				_unrespondedWriteFlag1 = true;
				_unrespondedWriteFlag2 = true;
				turnOffAmperageStreaming();
				_testForRSSISupportTimer.start();
			}
		}
	}		

	private class GetOldSerialNumberAndFirmwareVersion_Timer extends CountDownTimerEx {
		public GetOldSerialNumberAndFirmwareVersion_Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		/**
		 * Done flags and phase are reset before starting, so a restart always begins at the low
		 * byte rather than resuming a previous run.
		 */
		public CountDownTimerEx startEx() {
			_getOldSNAndVerLowByteDone = false;
			_getOldSNAndVerMidByteDone = false;
			_getOldSNAndVerHighByteDone = false;
			_getOldSNAndVerFirmwareVersionDone = false;
			_getOldSNAndVerPhase = GetOldSNAndVerPhase.SN_LOW_BYTE;
			
			return super.start();
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			Log.i("BluetoothChat", "FJMD: SOFTWARE VERSION REQUEST *************************************");
			switch (_getOldSNAndVerPhase) {

			case SN_LOW_BYTE:
				if (_getOldSNAndVerLowByteDone) {
					_getOldSNAndVerPhase = GetOldSNAndVerPhase.SN_MID_BYTE;
				} else {
					sendRequest("#0CG:1,07\r");
				}
				break;
			
			case SN_MID_BYTE:
				if (_getOldSNAndVerMidByteDone) {
					_getOldSNAndVerPhase = GetOldSNAndVerPhase.SN_HIGH_BYTE;
				} else {
					sendRequest("#0CG:1,08\r");
				}
			break;
			

			case SN_HIGH_BYTE:
				if (_getOldSNAndVerHighByteDone) {
					_getOldSNAndVerPhase = GetOldSNAndVerPhase.FIRMWARE_VERSION;
				} else {
					sendRequest("#0CG:1,09\r");
				}
			break;

			case FIRMWARE_VERSION:
				// After the firmware version, the phase is rewound and the timer cancelled. The
				// retrieval flags set by SetConfiguration_Timer stay set.
				if (_getOldSNAndVerFirmwareVersionDone) {
					_getOldSNAndVerPhase = GetOldSNAndVerPhase.SN_LOW_BYTE;
					this.cancel();
				} else {
					sendRequest("#0SV\r");
					Log.i("BluetoothChat", "FJMD: SENDING SOFTWARE VERSION REQUEST Command: ");
					Log.i("BluetoothChat", "FJMD: Software Version: " + GetOldSNAndVerPhase.FIRMWARE_VERSION);
					Log.i("BluetoothChat", "FJMD: Software Version: " + GetOldSNAndVerPhase.SN_HIGH_BYTE + "-" +  GetOldSNAndVerPhase.SN_LOW_BYTE);
				}
			break;
			}
		}
		
		@Override
		public void onFinish() {
		}
		
		/**
		 * Flag1 wins over Flag2, and for the first device the port link is preferred over the
		 * single link. With no usable link, or while another write is in progress, the request is
		 * silently dropped and the next tick sends it again.
		 */
		private void sendRequest(String requestCommand) {
			if (!_sending) {
				if (_gettingOldSerialNumberAndFirmwareVersionFlag1) {
							if (mChatService.portConnectionDone && mChatService.mConnectedThreadPort != null) {
								_sending = true;
								mChatService.mConnectedThreadPort.write(requestCommand);
								_sending = false;
							} else if (mChatService.singleConnectionDone && mChatService.mConnectedThread != null) {
								_sending = true;
								mChatService.mConnectedThread.write(requestCommand);
								_sending = false;
							}
						} else if (_gettingOldSerialNumberAndFirmwareVersionFlag2) {
							if (mChatService.starboardConnectionDone && mChatService.mConnectedThreadStarboard != null) {
								_sending = true;
								mChatService.mConnectedThreadStarboard.write(requestCommand);
								_sending = false;
							}
						}
			}
		}
	}
    /**
     * Sends the upgrade file through putB on a background thread.
     */
    public class PutTaskB extends AsyncTask<Void, String, Boolean> {

        BluetoothChatService.BT_SOCKET_DEVICE socketDevice;

        public PutTaskB(BluetoothChatService.BT_SOCKET_DEVICE socketDevice) {
            this.socketDevice = socketDevice;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The retrieve status is read again here when the task runs, after the timer's own
            // check. The result is always false.
            if (mChatService.FTPClientRetrieveFileStatus) {
                putB(socketDevice, mChatService.getUpgradeTypeFileName(), 'b', true, true, true);
            }
            return false;
        }
    }

    /**
     * Sends the upgrade file through putA on a background thread; like PutTaskB, it checks the
     * retrieve status when it runs and always returns false.
     */
    public class PutTaskA extends AsyncTask<Void, String, Boolean> {

        BluetoothChatService.BT_SOCKET_DEVICE socketDevice;

        public PutTaskA(BluetoothChatService.BT_SOCKET_DEVICE socketDevice) {
            this.socketDevice = socketDevice;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (mChatService.FTPClientRetrieveFileStatus) {
                putA(socketDevice, mChatService.getUpgradeTypeFileName(), 'b', true, true, true);
            }
            return false;
        }
    }

    private class StopAmpStreamGetVersion_Timer extends CountDownTimerEx {
        public StopAmpStreamGetVersion_Timer(long totalMs, long intervalMs) {
            super(totalMs, intervalMs);
            // The attempt count is reset only here, not in onTick or onFinish, so a restarted
            // instance keeps the count of its previous run.
            _streamingOffResponseAttempts = 0;
        }

        /**
         * Starboard is checked first, so when both sides are connected only the starboard branch
         * runs. The port texts then show values stored by an earlier port pass. Each branch goes
         * on to the set-configuration timer only when its connected thread exists.
         */
        public void onFinish() {
            Log.i("BluetoothChat", "onFinish StopAmpStreamGetVersion_Timer --------");
            if (mChatService.starboardConnectionDone) {
                Log.i("BluetoothChat", "onFinish starboardConnection --------");

                _versionCodeReadingSecond = true;

                if (null != mChatService.mConnectedThreadStarboard) {
                    // Starboard values come from entry 1 of ConfigurationTable1; port and single
                    // values come from entry 0.
                    _versionCodeReceivedStarboard = Globals.ConfigurationTable1.get(1).getFirmwareVersion();
                    _versionBootLoaderCodeReceivedStarboard = Globals.ConfigurationTable1.get(1).getBootLoaderVersion();
                    // An empty firmware version marks that side's firmware as not table based,
                    // here and in the two branches below.
                    _notTableBasedFirmware2 = _versionCodeReceivedStarboard.length() < 1;

                    _versionCodeReadingSecond = false;
                    _versionTextViewList.get(1).setText("Firmware version: " + _versionCodeReceivedStarboard);
                    _versionTextViewList.get(0).setText("Firmware version: " + _versionCodeReceivedPort);
                    _versionBootLoaderTextViewList.get(1).setText("Boot Loader version: " + _versionBootLoaderCodeReceivedStarboard);
                    _versionBootLoaderTextViewList.get(0).setText("Boot Loader version: " + _versionBootLoaderCodeReceivedPort);

                    _setConfigurationTimer.start();
                }
            } else if (mChatService.portConnectionDone) {
                Log.i("BluetoothChat", "onFinish portConnection --------");

                _versionCodeReadingFirst = true;

                if (null != mChatService.mConnectedThreadPort) {
                    _versionCodeReceivedPort = Globals.ConfigurationTable1.get(0).getFirmwareVersion();
                    _versionBootLoaderCodeReceivedPort = Globals.ConfigurationTable1.get(0).getBootLoaderVersion();

                    _notTableBasedFirmware1 = _versionCodeReceivedPort.length() < 1;

                    _versionCodeReadingSecond = false;

                    _versionCodeReadingFirst = false;

                    _setConfigurationTimer.start();
                }
            } else {
                Log.i("BluetoothChat", "onFinish single Connection --------");

                _versionCodeReadingSingle = true;
                if (null != mChatService.mConnectedThread) {
                    _versionCodeReceived = Globals.ConfigurationTable1.get(0).getFirmwareVersion();
                    Log.i("BluetoothChat", "onFinish single Connection - _versionCodeReceived=" + _versionCodeReceived);
                    _versionBootLoaderCodeReceived = Globals.ConfigurationTable1.get(0).getBootLoaderVersion();

                    _notTableBasedFirmware1 = _versionCodeReceived.length() < 1;

                    _versionCodeReadingSecond = false;

                    _versionCodeReadingSingle = false;

                    _setConfigurationTimer.start();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (_streamingOffResponseAttempts < 10) {
                // try n times... if all attempts don't work just continue on
                if (!_haveSetInitialStopAmperageResponseReadingFlag) {
                    // The first tick of a run raises the reading flag and clears both wakeup
                    // flags. Later ticks leave them alone until
                    // _haveSetInitialStopAmperageResponseReadingFlag is cleared again.
                    _haveSetInitialStopAmperageResponseReadingFlag = true;
                    _initialStopAmperageResponseReading = true;
                    _wakeupFirst = false;
                    _wakeupSecond = false;
                }

                if (_initialStopAmperageResponseReading) {
                    turnOffAmperageStreaming();
                } else {
                    // Once the reading flag is false, the timer stops early and reads versions at
                    // once. A count of 11 is past the limit of 10.
                    _haveSetInitialStopAmperageResponseReadingFlag = false;
                    _streamingOffResponseAttempts = 11;
                    this.cancel();
                    onFinish();
                }

                _streamingOffResponseAttempts++;
            } else {
                _haveSetInitialStopAmperageResponseReadingFlag = false;
                this.cancel();
                onFinish();
            }
        }
    }

    private class LoadTables_Timer extends CountDownTimerEx
    {
        private boolean firstTime = true;

        public LoadTables_Timer(final long totalMs, final long intervalMs) {
            super(totalMs, intervalMs);
        }

        @Override
        public void onTick(long arg0) {
            if (firstTime) // The first tick only resets the counters
            {
                firstTime = false;

                _loadTablesTableNumber = 0;
                _loadTableAttempts = 0;

                return;
            }

            // The flag stays true from the second tick until onFinish.
            _loadingTablesFlag = true;

            Log.i("BluetoothChat", "FJMD: Loading Table Load Index" + _loadTablesTableNumber);
            // Each tick checks the table currently requested. It moves on when that table's status
            // is Success or after its 21st check, because the counter is incremented before the
            // test against 20. A table that never succeeds therefore holds the sequence for at
            // most 21 ticks.
            switch (_loadTablesTableNumber) {
                case 0:
                    _loadTableAttempts++;
                    if (Globals.ConfigurationTable0.get(_currentConfigTableLoadIndex).getStatus() == ConfigurationTable.Status.Success ||
                            _loadTableAttempts > 20) {
                        _loadTablesTableNumber++;
                        _loadTableAttempts = 0;
                    }
                    break;

                case 1:
                    _loadTableAttempts++;
                    if (Globals.ConfigurationTable1.get(_currentConfigTableLoadIndex).getStatus() == ConfigurationTable.Status.Success ||
                            _loadTableAttempts > 20) {
                        _loadTablesTableNumber++;
                        _loadTableAttempts = 0;
                    }
                    break;

                case 2:
                    _loadTableAttempts++;
                    Log.i("BluetoothChat", "_loadTableAttempts = " + _loadTableAttempts);
                    if (Globals.ConfigurationTable2.get(_currentConfigTableLoadIndex).getStatus() == ConfigurationTable.Status.Success ||
                            _loadTableAttempts > 20) {
                        // Mark the advanced pairing capability for this device once
                        // table 2 is done
                        Log.i("BluetoothChat", "SUCCESS: _loadTableAttempts = " + _loadTableAttempts);
                        // The advanced pairing mark is also set when table 2 was abandoned after
                        // 21 attempts, as long as the table reports the capability.
                        if (Globals.ConfigurationTable2.get(_currentConfigTableLoadIndex).isAdvancedPairingSupported()) {
                            Globals.AdvancedPairingDevice dev = Globals.getAdvancedPairingDevice(_currentConfigTableLoadIndex);
                            if (dev != null)
                                dev.advancedSupported = true;
                        }
                        _loadTablesTableNumber++;
                        if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) != Globals.DeviceFamilyTypes.Micros)
                            _loadTablesTableNumber++; // skip Table 3 if it's not a Micros

                        _loadTableAttempts = 0;
                    } else {
                        Log.i("BluetoothChat", "FAILURE: _loadTableAttempts STATUS NOtSuccess");
                    }
                    break;

                case 3:
                    _loadTableAttempts++;
                    if (Globals.ConfigurationTable3.get(_currentConfigTableLoadIndex).getStatus() == ConfigurationTable.Status.Success ||
                            _loadTableAttempts > 20) {
                        _loadTablesTableNumber++;
                        _loadTableAttempts = 0;
                    }
                    break;

                case 4:
                    _loadTableAttempts++;
                    if (Globals.ConfigurationTable4.get(_currentConfigTableLoadIndex).getStatus() == ConfigurationTable.Status.Success ||
                            _loadTableAttempts > 20) {
                        // Table 4 is the last one, so stop the timer once it is done.
                        cancel();
                        onFinish();
                        _loadTableAttempts = 0;
                        // Returning here keeps the second switch from sending another read request
                        // after the last table.
                        return;
                    }
                    break;
            }

            byte[] dataToSend = null;

            // Load the read request for the active table and send it to the
            // connection of the current index.
            switch (_loadTablesTableNumber) {
                case 0:
                    dataToSend = ConfigurationTable0.ConfigurationReadMessageBytes;
                    break;
                case 1:
                    dataToSend = ConfigurationTable1.ConfigurationReadMessageBytes;
                    break;
                case 2:
                    dataToSend = ConfigurationTable2.ConfigurationReadMessageBytes;
                    break;
                case 3:
                    dataToSend = ConfigurationTable3.ConfigurationReadMessageBytes;
                    break;
                case 4:
                    dataToSend = ConfigurationTable4.ConfigurationReadMessageBytes;
                    break;
            }

            // Because the table number may have just advanced above, the next table's read request
            // goes out on the same tick its predecessor finished. A request is skipped, not
            // queued, while _sending is set; the same table is asked again on the next tick.
            if ((dataToSend != null) && !_sending) {
                // Index 0 writes to both the port and the single connection, whichever exist.
                // Index 1 writes only to starboard, and any other index sends nothing.
                switch (_currentConfigTableLoadIndex) {
                    case 0:
                        if (null != mChatService.mConnectedThreadPort) {
                            _sending = true;
                            mChatService.mConnectedThreadPort.write(dataToSend);
                            _sending = false;
                        }
                        if (null != mChatService.mConnectedThread) {
                            _sending = true;
                            mChatService.mConnectedThread.write(dataToSend);
                            _sending = false;
                        }
                        break;
                    case 1:
                        if (null != mChatService.mConnectedThreadStarboard) {
                            _sending = true;
                            mChatService.mConnectedThreadStarboard.write(dataToSend);
                            _sending = false;
                        }
                        break;
                }
            }
        }

        @Override
        public void onFinish() {
            // Resetting firstTime and the counters lets the same instance run the whole sequence
            // again from table 0.
            _loadingTablesFlag = false;
            this.firstTime = true;
            _loadTablesTableNumber = 0;
            _loadTableAttempts = 0;

            Log.i("onFinish", "call runAdvancedPairingProcess");
            runAdvancedPairingProcess();
        }
    }

    // Used to restart / reconnect the app
    private class ReconnectApp_Timer extends CountDownTimer {
        public ReconnectApp_Timer(long totalMs, long intervalMs) {
            super(totalMs, intervalMs);
        }

        public void onFinish() {
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            // The relaunch carries the reconnect extra. This instance is closed only after the new
            // start has been requested.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("com.melvanor.android.cmonster.StartCMonster.reconnect", true);
            startActivity(i);

            // Close this instance
            ExitApp();
        }

        @Override
        public void onTick(long arg0) {
        }
    }

    // Disconnects FTP if connected and finishes the activity.
    private class FinishApp_Timer extends CountDownTimer {
        public FinishApp_Timer(long totalMs, long intervalMs) {
            super(totalMs, intervalMs);
        }

        public void onFinish() {
            if (mChatService != null) {
                // FTP is disconnected only when the service exists and reports a connection; the
                // activity finishes either way.
                if (mChatService.flagconnect) {
                    mChatService.ftpDisconnect();
                }
            }
            finish();
        }

        @Override
        public void onTick(long arg0) {
        }
    }

    /**
     * Countdown before sending an update file on the given socket. On finish the visibility timer
     * starts, and when the FTP retrieve status holds, PutTaskB runs after a toast naming
     * textviewlist_DA entry 1.
     */
    private class YModemCommand_Send extends CountDownTimer {
        private BluetoothChatService.BT_SOCKET_DEVICE socketDevice;

        public YModemCommand_Send(long totalMs, long intervalMs, BluetoothChatService.BT_SOCKET_DEVICE socketDevice) {
            super(totalMs, intervalMs);
            this.socketDevice = socketDevice;
        }

        @Override
        public void onFinish() {
            mChatService.BluetoothKeepAliveTimerCancel(socketDevice);

            _visibilityTimer.start(socketDevice);

            if (mChatService.FTPClientRetrieveFileStatus) {
                Toast.makeText(BluetoothChat.this, "Updating " + textviewlist_DA.get(1).getText().toString(), Toast.LENGTH_SHORT).show();
                new PutTaskB(socketDevice).execute();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keep-alive is cancelled on every tick and again at finish, so it stays off for the
            // whole countdown. The starboard stream read flag is cleared each tick as well.
            mChatService.BluetoothKeepAliveTimerCancel(socketDevice);

            if (mChatService.READING_FROM_STARBOARD_INPUT_STREAM_ENABLED) {
                mChatService.READING_FROM_STARBOARD_INPUT_STREAM_ENABLED = false;
            }
        }
    }

    /**
     * Same sequence for a single connection, using the single stream flag, the read-and-visibility
     * timer and PutTaskA, without a toast.
     */
    private class YModemCommand_Send_Single extends CountDownTimer {
        private BluetoothChatService.BT_SOCKET_DEVICE socketDevice;

        public YModemCommand_Send_Single(long totalMs, long intervalMs, BluetoothChatService.BT_SOCKET_DEVICE socketDevice) {
            super(totalMs, intervalMs);
            this.socketDevice = socketDevice;
        }

        @Override
        public void onFinish() {
            mChatService.BluetoothKeepAliveTimerCancel(socketDevice);
            _readAndVisibilityTimer.start(socketDevice);

            if (mChatService.FTPClientRetrieveFileStatus) {
                Log.i("BluetoothChat","PutTaskA STEP1");
                new PutTaskA(socketDevice).execute();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mChatService.BluetoothKeepAliveTimerCancel(socketDevice);

            if (mChatService.READING_FROM_SINGLE_INPUT_STREAM_ENABLED) {
                mChatService.READING_FROM_SINGLE_INPUT_STREAM_ENABLED = false;
            }
        }
    }

    /**
     * Same sequence for the port side, using the port stream flag, the read-and-visibility timer
     * and PutTaskA after a toast naming textviewlist_DA entry 0.
     */
    private class YModemCommand_Send_Second extends CountDownTimer {
        private BluetoothChatService.BT_SOCKET_DEVICE socketDevice;

        public YModemCommand_Send_Second(long totalMs, long intervalMs, BluetoothChatService.BT_SOCKET_DEVICE socketDevice) {
            super(totalMs, intervalMs);
            this.socketDevice = socketDevice;
        }

        @Override
        public void onFinish() {
            mChatService.BluetoothKeepAliveTimerCancel(socketDevice);
            _readAndVisibilityTimer.start(socketDevice);

            if (mChatService.FTPClientRetrieveFileStatus) {
                Toast.makeText(BluetoothChat.this, "Updating " + textviewlist_DA.get(0).getText().toString(), Toast.LENGTH_SHORT).show();
                Log.i("BluetoothChat","PutTaskA STEP2");
                new PutTaskA(socketDevice).execute();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mChatService.BluetoothKeepAliveTimerCancel(socketDevice);

            if (mChatService.READING_FROM_PORT_INPUT_STREAM_ENABLED) {
                mChatService.READING_FROM_PORT_INPUT_STREAM_ENABLED = false;
            }
        }
    }

    /**
     * Runs while the update file goes to the given socket device. It ends early once putA/putB
     * has taken the socket and transferDone has released it again; then the update texts and
     * progress bars are hidden and the device controls, back and menu are released.
     */
    private class Visibility_Timer extends CountDownTimer {
        protected BluetoothChatService.BT_SOCKET_DEVICE socketDevice;
        private boolean transferSeen;

        public Visibility_Timer(long totalMs, long intervalMs) {
            super(totalMs, intervalMs);
        }

        public void start(BluetoothChatService.BT_SOCKET_DEVICE socketDevice) {
            this.socketDevice = socketDevice;
            transferSeen = false;
            start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (_currentSocketDevice == socketDevice) {
                transferSeen = true;
            } else if (transferSeen) {
                cancel();
                onFinish();
            }
        }

        @Override
        public void onFinish() {
            text_firmware_update_da.setVisibility(View.GONE);
            text_firmware_update_main.setVisibility(View.GONE);
            Progress_firmware_update_da.setVisibility(View.GONE);
            Progress_firmware_update_main.setVisibility(View.GONE);
            TestInstanceAndContinueEnable(true);
            _blockBackButtonAndMenuFlag = false;
        }
    }

    /**
     * Same for a single or port transfer, and it also turns reading back on for that device,
     * which the YModemCommand_Send_* ticks turned off (also when no transfer ran).
     */
    private class Read_And_Visibility extends Visibility_Timer {
        public Read_And_Visibility(long totalMs, long intervalMs) {
            super(totalMs, intervalMs);
        }

        @Override
        public void onFinish() {
            if (socketDevice == BT_SOCKET_DEVICE.SINGLE) {
                mChatService.READING_FROM_SINGLE_INPUT_STREAM_ENABLED = true;
            } else if (socketDevice == BT_SOCKET_DEVICE.PORT) {
                mChatService.READING_FROM_PORT_INPUT_STREAM_ENABLED = true;
            }
            super.onFinish();
        }
    }

    /**
     * Ends a reinitialization: Globals.Reinitializing is cleared when it finishes.
     */
    private class ReinitializingTimer extends CountDownTimer {
        public ReinitializingTimer(long totalMs, long intervalMs) {
            super(totalMs, intervalMs);
        }

        @Override
        public void onFinish() {
            Globals.Reinitializing = false;
        }

        @Override
        public void onTick(long arg0) {
        }
    }
    
    private String starboard_address_new = "";

    
    private boolean connection_started = false;

    
    private StopListening_Timer _stopListeningTimer;

    private class Receiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.melvanor.android.cmonster.ACTIVATION"))
            {
                boolean success = intent.getBooleanExtra("ACTIVATION_RESULT_SUCCESS_KEY", false);
                String command = intent.getStringExtra("ACTIVATION_RESULT_FOUND_COMMAND_KEY_KEY");
                VoiceCommands.ResultType commandType = VoiceCommands.getResultTypeFromCommandPrompt(command);

                if (success)
                {
                    switch (commandType)
                    {
                        case STOP:
                            _vibrator.vibrate(100);
                            sendMessageEx("#0SM\r");
                            break;

                        // The motor is stopped first and the anchor command follows 100 ms later.
                        // An interrupted sleep is ignored and the second command is still sent.
                        case ANCHORS_DOWN:
                            _vibrator.vibrate(100);
                            sendMessageEx("#0SM\r");

                            try
                            {
                                // This sleep blocks the thread delivering the broadcast for 100
                                // ms.
                                Thread.sleep(100);
                            }
                            catch (InterruptedException ex)
                            {
                            }

                            sendMessageEx("#0DA:" + BluetoothChat.this.getFormatedSpeed() + "\r");
                            break;

                        case ANCHORS_UP:
                            _vibrator.vibrate(100);
                            sendMessageEx("#0SM\r");

                            try
                            {
                                Thread.sleep(100);
                            }
                            catch (InterruptedException ex)
                            {
                            }

                            sendMessageEx("#0UA:" + BluetoothChat.this.getFormatedSpeed() + "\r");
                            break;

                        case STOP_LISTENING:
                            _vibrator.vibrate(100);

                            // Leave listening mode and restore the main controls
                            _buttonPowerSavingListening.performClick();
                            _buttonPowerSavingListening.performClick();
                            _buttonPowerSavingListening.performClick();

                            CMSpeechToText.Instance.stopListening();

                            mainControlsEnabled(true);

                            _relativeLayoutListening.setVisibility(View.GONE);

                            _stopListeningTimer.start();

                            break;

                        case UNKNOWN:
                            _textViewListeningStatus.setText("No match");
                            break;
                    }
                }

                // Resume keyword listening
                CMSpeechRecognizer.Instance.startListening(false);
            }
            else if (intent.getAction().equals("com.melvanor.android.cmonster.EVENT"))
            {
                String eventcommand = intent.getStringExtra("ACTIVATION_EVENT_NAME_KEY");

                if (eventcommand.equals("ONREADYFORSPEECH"))
                {
                    CMSpeechRecognizer.Instance.onReadyForSpeech();
                }
                else if (eventcommand.equals("ONBEGINNINGOFSPEECH"))
                {
                    CMSpeechRecognizer.Instance.onBeginningOfSpeech();
                }
                else if (eventcommand.equals("ONENDOFSPEECH"))
                {
                    CMSpeechRecognizer.Instance.onEndOfSpeech();
                }
                else if (eventcommand.equals("ONERROR"))
                {
                    // A missing error extra is passed on as 0.
                    int err = intent.getIntExtra("ERRORINT", 0);

                    CMSpeechRecognizer.Instance.onError(err);
                }
            }
        }
    }
    
    
    private class ConnectButtonPerformClick_Timer extends CountDownTimer
    {
        public ConnectButtonPerformClick_Timer(long millisInFuture,
                                               long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        /**
         * The button is enabled again before the click so that it is usable once the countdown
         * ends.
         */
        @Override
        public void onFinish()
        {
            _connectButton.setEnabled(true);
            _connectButton.performClick();
        }

        /**
         * CountDownTimer ticks once right after start(), so the button stays disabled for the
         * whole countdown.
         */
        @Override
        public void onTick(long millisUntilFinished)
        {
            _connectButton.setEnabled(false);
        }

    }
    
    // Connects to the starboard device
    private class StarboardConnect_Timer extends CountDownTimerEx
    {
        public StarboardConnect_Timer(long millisInFuture,
                                      long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            if ((mChatService.portConnectionDone == true) &&
                (mChatService.starboardConnectionDone == false) &&
                (starboard_address_new.length() > 0))
            {
                mChatService.isSingle = false;
                mChatService.isPort = false;
                mChatService.isStarboard = true;

                String strStarboard = "";

                SQLiteDatabase mDb;
                mDb = BluetoothChat.this.openOrCreateDatabase("powerpole_device_list.db",
                        BluetoothChat.this.MODE_PRIVATE, null);

                Database.insureDBStructure(mDb);

                // Each tick that finds the port connected, the starboard side not yet connected
                // and an address stored opens the database again, so this lookup repeats until a
                // connect is started.
                Cursor cursor = mDb.rawQuery("SELECT name_bind FROM powerpole_bindselected where selected='STARBOARD' AND checkselected='1';", null);
                if(cursor.getCount() < 0)
                {
                    cursor.close();
                    mDb.close();
                    cancel();

                    return;
                }

                if (cursor.moveToFirst())
                {
                    do
                    {
                        strStarboard = cursor.getString(cursor
                                .getColumnIndex("name_bind"));
                    }
                    while (cursor.moveToNext());
                }

                cursor.close();

                // For showing udname
                String strudname = "";
                // Single quotes in the name are doubled so the name stays one SQL string literal,
                // e.g. O'Neil becomes O''Neil.
                Cursor cursorudname = mDb.rawQuery("SELECT udname FROM powerpole_deviceudname where name_actual = '" + strStarboard.replace("'","''") + "'", null);

                if (cursorudname.getCount() < 0)
                {
                    cursorudname.close();
                    mDb.close();
                    return;
                }

                if (cursorudname.moveToFirst())
                {
                    do
                    {
                        strudname = cursorudname.getString(cursorudname.getColumnIndex("udname"));
                    } while (cursorudname.moveToNext());
                }

                cursorudname.close();

                // If udname is not there, show the actual name
                strStarboard = (strudname.length() > 0) ? strudname : strStarboard;

                mDb.close();

                // Look up the device by its MAC address
                BluetoothDevice newstardevice = mBluetoothAdapter.getRemoteDevice(starboard_address_new);
                // connection_started makes sure connect is issued at most once, and cancel() then
                // stops further ticks.
                if (!connection_started)
                {
                    String newNameDisplay = strStarboard; 
                    // Names are cut to 12 characters for display, e.g. a 15-character name keeps
                    // its first 12.
                    if (strStarboard.length() > 12){
                    	newNameDisplay = strStarboard.substring(0, 12);
                    }
                    
                    _displayDevicePowerPole += "/"+newNameDisplay;
							
                    mChatService.connect(newstardevice, BluetoothChatService.BT_SOCKET_DEVICE.STARBOARD);

                    connection_started = true;

                    // Exactly one of the three selection flags is left true, and the button images
                    // are switched to match.
                    PORT_SELECTED = false;
                    STARBOARD_SELECTED = false;
                    BOTH_SELECTED = true;
                    
                    mPort.setBackgroundResource(R.drawable.p);
                    mStarboard.setBackgroundResource(R.drawable.s);
                    mBoth.setBackgroundResource(R.drawable.both_clicked);

                    cancel();
                }
            }
        }

        /**
         * Nothing happens at the end of the countdown; if the conditions were never met, no
         * starboard connect is made.
         */
        @Override
        public void onFinish()
        {

        }

    }
    
    public class FTPTask extends AsyncTask<Void, String, Boolean>
    {

        @Override
        protected Boolean doInBackground(Void... arg0)
        {

        	
        	Log.i("BluetoothChat" , "FTPTask callingOneUpdationOnly="+callingOneUpdationOnly+" UPDATING_VERSION_1="+UPDATING_VERSION_1+" UPDATING_VERSION_2="+UPDATING_VERSION_2);
            // Try the FTP download up to three times, then report the result to the handler
            if (callingOneUpdationOnly)
            {
            	// In manual local upgrade mode the first attempt is skipped, so the first check
            	// reads whatever status the service already holds.
            	if(!CM2Activity.MANUALOCAL_FWUPGRADE)
            		mChatService.ftpConnect();
			
	            if (mChatService.FTPClientRetrieveFileStatus == true && mChatService.flagconnect == true)
	            {
	            	
	                _responseHandler.sendEmptyMessage(10);
	                SendCommandForUpdatePortOrSingle();
	            }
	            else
	            {
	            	mChatService.ftpConnect();
	            	if (mChatService.FTPClientRetrieveFileStatus == true && mChatService.flagconnect == true)
	            	{
	            		_responseHandler.sendEmptyMessage(10); SendCommandForUpdatePortOrSingle();
	                } 
	                else
	                {
	                	mChatService.ftpConnect();
	                	if (mChatService.FTPClientRetrieveFileStatus == true && mChatService.flagconnect == true)
	                	{
	                		_responseHandler.sendEmptyMessage(10); SendCommandForUpdatePortOrSingle();
	                	}
	                	else
	                		_responseHandler.sendEmptyMessage(11);
	                }
                }
            }
            else
            {
            	if(!CM2Activity.MANUALOCAL_FWUPGRADE)
            		mChatService.ftpConnect();
				
        		
                if (mChatService.FTPClientRetrieveFileStatus == true && mChatService.flagconnect == true)
                {
                    _responseHandler.sendEmptyMessage(10);
                    // Version 1 wins if both flags are set. If neither is set, only message 10 is
                    // sent and no update command goes out.
                    if (UPDATING_VERSION_1 == true){
                    	SendCommandForUpdatePortOrSingle();
                    } else if(UPDATING_VERSION_2 == true){
                    	SendCommandForUpdateStarboard();
                    }
                }
                else
                {
                	mChatService.ftpConnect();
                	if (mChatService.FTPClientRetrieveFileStatus == true && mChatService.flagconnect == true)
                    {
                        _responseHandler.sendEmptyMessage(10);
                        if (UPDATING_VERSION_1 == true){
                        	SendCommandForUpdatePortOrSingle();
                        } else if(UPDATING_VERSION_2 == true){
                        	SendCommandForUpdateStarboard();
                        }
                    }
                	else
                	{
                		mChatService.ftpConnect();
                		if (mChatService.FTPClientRetrieveFileStatus == true && mChatService.flagconnect == true)
		                 {
		                     _responseHandler.sendEmptyMessage(10);
		                     if (UPDATING_VERSION_1 == true){
		                     	SendCommandForUpdatePortOrSingle();
		                     } else if(UPDATING_VERSION_2 == true){
		                     	SendCommandForUpdateStarboard();
		                     }
		                 }
                		else
                			_responseHandler.sendEmptyMessage(11);
                	}
                
                
                
                }
            }

            // The task always reports false; success or failure reaches the UI only through the
            // handler messages.
            return false;
        }

    }
    static int clickto=30;
    
    private class RestartEchoAndPairing_Timer extends CountDownTimer
    {
        public RestartEchoAndPairing_Timer(long millisInFuture,
                                           long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            // No view to return to: restart the RF echo and the pairing list refresh
            if (_returnFromRSSIDisplayedChild < 0)
            {
                _rfEchoActiviated = true;
                sendMessageEx("#0EN\r");
                _refreshDisplayPairingListTimer.startEx();
            }

            ((ProgressBar) findViewById(R.id.progressBarStopingRSSI)).setVisibility(View.GONE);
            _buttonRSSIAnalysis_PairingManagement.setEnabled(true);
            _buttonRSSIAnalysis_PairingManagement.setText("Start RSSI2");
            ((Button) findViewById(R.id.button_back_remote_settings_detail)).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.buttonOpenPairingWindow)).setVisibility(View.VISIBLE);
            _buttonRSSIAudio.setVisibility(View.GONE);
            _blockMenuFlag = false;

            if (_returnFromRSSIDisplayedChild > -1)
            {
                _mainFlipper.setInAnimation(inFromLeftAnimation());
                _mainFlipper.setOutAnimation(outToRightAnimation());
                _mainFlipper.setDisplayedChild(_returnFromRSSIDisplayedChild);
                // Resetting to -1 makes the next finish take the echo and pairing restart path
                // unless a view index is stored again.
                _returnFromRSSIDisplayedChild = -1;
            }
        }

        @Override
        public void onTick(long millisUntilFinished)
        {

        }
    }
	  
}
