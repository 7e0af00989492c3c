package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import java.util.List;

public class BluetoothChat extends Activity implements XModemListener {

  private boolean callingOneUpdationOnly = false;

  private String _respRegValue = "";

  /**
   * Written by the background lookup tasks and read elsewhere, so kept volatile.
   */
  private volatile String _respLatestFW1 = "";
  private volatile String _respLatestFW2 = "";
  private volatile String _respLatestBL1 = "";
  private volatile String _respLatestBL2 = "";

  private String _lastLatestFirmwareTaskExceptionMsg = "";
  private String _lastLatestBootLoaderTaskExceptionMsg = "";

  private volatile boolean _notTableBasedFirmware1 = false;
  private volatile boolean _notTableBasedFirmware2 = false;

  private String _versionCodeReceived;
  private String _versionCodeReceivedPort;
  private String _versionCodeReceivedStarboard;

  private volatile int _modelNumberForAuth1;
  private volatile int _modelNumberForAuth2;
  private volatile String _serialNumberForAuth1;
  private volatile String _serialNumberForAuth2;

  /**
   * Index 0 is paired with serial/model 1 and index 1 with serial/model 2 in the lookups.
   */
  private final List<TextView> _versionTextViewList;

// update liable stuff
  private ViewFlipper _mainFlipper;
  private Button mSendButtonUp, mSendButtonDown;
  private SeekBar seek_dash_remote, seek_one_button_remote, seek_two_button_remote, seek_advanced_foot_switch, seek_standard_foot_switch;
  private TextView txt_set_one_button_remote, txt_set_two_button_remote, txt_set_advanced_foot_switch, txt_set_standard_foot_switch, txt_set_dash_remote;
  private Button right_screen_button;
  private TextView text_loading_new;
  private ProgressBar progress_loading_new;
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

  private boolean _blockBackButtonAndMenuFlag;

  private class ResetRegistrationColor_Timer extends CountDownTimer {

    public ResetRegistrationColor_Timer(long arg0, long arg1) {

      super(arg0, arg1);
    }

    private AlertDialog alert;
    /**
     * Use this rather than start() so that alert is set before onFinish dereferences it.
     */
    public void startEx(AlertDialog alert){
      this.alert=alert;
      start();
    }
    @Override
    public void onFinish() {
      // When the countdown ends, the dialog title goes back to white "Registration".
      alert.setTitle(Html.fromHtml("<font color='#FFFFFF'>Registration</font>"));
    }

    @Override
    public void onTick(long arg0) {


    }

  }

  /**
   * One seek bar and its label together with the maximum read from ConfigurationTable2 for that
   * remote type.
   */
  private class ProgressBarAndTextValue {
    public ProgressBar progressBar;
    public TextView textView;
    public int value;

    private ProgressBarAndTextValue(ProgressBar progressBar, TextView textView, int value) {
      this.progressBar=progressBar;
      this.textView=textView;
      this.value=value;
    }
  }

  private final List<ProgressBarAndTextValue> _progressBarAndTextValuesList;

  public class RegistrationTask extends AsyncTask<Void, String, Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {

      // Always returns true; the only work is opening the registration page in a browser.
      _respRegValue = "";

      Log.i("REGAtask", "Registration AsyncTask: SENDING USER TO THE ACME Online Registration Web Page");

      Intent _web_page_intent = new Intent(Intent.ACTION_VIEW);
      _web_page_intent.setData(Uri.parse("http://www.acme.example/productregistration/product/"));
      startActivity(_web_page_intent);

      return true;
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


  private Handler _responseHandler;


  private volatile boolean _rssiActivated;

  private ListView _listViewRFPairing;
  private RFPairingArrayAdapter _listViewRFPairingAdapter;

  private final List<String> _instance1RFPairingList;
  private final List<String> _instance2RFPairingList;
  private final List<String> _unknownTypePairings;

  private int _fetchingPairingListRemoteType[] = null; // not fetching

  private int _returnFromRSSIDisplayedChild;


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

  private final DeleteUnknownTypePairings_Timer _deleteUnknownTypePairingsTimer;
  private class DeleteUnknownTypePairings_Timer extends CountDownTimerEx {

    private int index = 0;

    public DeleteUnknownTypePairings_Timer(long startTime, long interval) {
      super(startTime, interval);
    }

    public void startEx() {
      // Restarting always begins again at the first unknown pairing.
      index = 0;
      super.start();
    }

    @Override
    public void onFinish() {

      Toast.makeText(BluetoothChat.this, "Unknown Type Pairings Removed", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onTick(long arg0) {
      // Sends one "#0PX" per tick for each unknown pairing. An empty list stops on the first tick.
      // The timer is cancelled and onFinish called directly, so the toast appears once without
      // waiting out the countdown.
      if (index < _unknownTypePairings.size()) {
        sendMessageEx("#0PX:" + _unknownTypePairings.get(index) + "\r");
        ++index;
      } else {
        cancel();
        onFinish();
      }
    }

  }




  private final PrepDisplayPairingList_Timer _prepDisplayPairingListTimer;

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

  private final DisplayPairingList_Timer _displayPairingListTimer;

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

}
