package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.melvanor.android.graphview.GraphView;
import com.melvanor.android.graphview.GraphViewSeries;
import com.melvanor.android.graphview.LineGraphView;
import java.util.List;

/**
 * Activity that also acts as an XModemListener. The method shown handles the options menu:
 * diagnostics, demo, exit, options, restart, support and registration. Every path returns false.
 */
public class BluetoothChat extends Activity implements XModemListener {
    private Button _bluetoothPairingButton;
    private Button _connectButton;
    private boolean isSUPER_USER_ENABLED = false;
    private TextView _amperageDisplaySpeed;
    private Button _amperageStartButton, _amperageStopButton, _amperageTestButton, _amperageTestUpButton, _amperageTestDownButton, _amperageSendButton;
    private Button _buttonAmperageTestStart, _buttonAmperageTestAbort, _buttonAmperageTestExit;
    private GraphViewSeries _graphViewSeriesAmps1, _graphViewSeriesAmps2;
    private GraphViewSeries _graphViewSeriesVolts1, _graphViewSeriesVolts2;
    private LineGraphView _lineGraphViewAmps, _lineGraphViewVolts;
    private enum DiagnositicDataType {Uninitlaized, AMPERAGE}

    private EditText _editTextDataSendName, _editTextDataSendDescription, _editTextEmailAddress;
    private Button _buttonDataSendOK, _buttonDataSendCancel;
    private LinearLayout _sendDataForm;
    private RelativeLayout _performAmperageTestForm;
    private LinearLayout _amperageUpDownSpeedControls;
    private SeekBar _seekBarAmperageSpeed;
    private String _amperage_updown;
    private LinearLayout _diagnoticLinearLayout;
    private ViewFlipper _mainFlipper;

    /**
     * Created when the Activity object is constructed, not in onCreate. 100 is the top of
     * ToneGenerator's 0 to 100 volume range.
     */
    private final ToneGenerator _toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100 );
    private Vibrator _vibrator;

    /**
     * One-shot delay. startEx disables the RSSI pairing management button, and onFinish re-enables
     * it and clicks it in code. With interval equal to duration, as used here, only onFinish does
     * any work.
     */
    private class StartRSSIAnalysis_Timer extends CountDownTimer {
        public StartRSSIAnalysis_Timer(long p_millisInFuture, long p_countDownInterval ) {
            super(p_millisInFuture, p_countDownInterval);
        }

        public void startEx () {
            _buttonRSSIAnalysis_PairingManagement.setEnabled(false);
            start();
        }

        public void onFinish() {
            _buttonRSSIAnalysis_PairingManagement.setEnabled(true);
            _buttonRSSIAnalysis_PairingManagement.performClick();
        }

        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * The amperage screen opens only when this is ENABLED. Uninitalized and UNABLE both lead to
     * the "not supported" message.
     */
    private DeviceAmperageStreamEnabledStatus _deviceAmperageStreamEnabledStatus = DeviceAmperageStreamEnabledStatus.Uninitalized;
    private enum DeviceAmperageStreamEnabledStatus {Uninitalized, UNABLE, ENABLED};

    /**
     * Parallel to the two lists below: entry i of each belongs to the same device row.
     */
    private final List<TextView> _deviceList_ActualName_TextViewList ;
    private final List<TextView> _deviceList_UserDefinedName_TextViewList ;
    private final List<CheckBoxEx> _deviceList_Selection_CheckBoxList ;
    /**
     * Index 0 is used for the port series and index 1 for the starboard series in the amperage
     * graphs.
     */
    private final String [] _deviceList_Instance ;

    private BluetoothChatService mChatService;
    private AlertDialog _runTimeCountersDialog;

    private boolean _blockDiagnositcOnClickOneTime = false;
    private Spinner _boatSpinner, _modelSpinner;
    private final List<DeviceTypeOverride> _deviceTypeOverride;
    private Button _buttonCancelViewAllOverride;

    /**
     * Used for run time counters on the Micros family; the table 1 timer is used for all others.
     */
    private final LoadTable1_Timer _loadTable1Timer;
    private final LoadTable3_Timer _loadTable3Timer;
    private final AmperageUpDown_Timer _amperageUpDownTimer;

    /**
     * Flipper child to go back to when leaving the RSSI screen (child 6).
     */
    private int _returnFromRSSIDisplayedChild;

    private final RefreshDisplayPairingList_Timer _refreshDisplayPairingListTimer;
    private final PrepDisplayPairingList_Timer _prepDisplayPairingListTimer;

    /**
     * True while the list shows every paired device rather than recognised ones only.
     */
    private boolean _allPairedOverrideMode;
    private boolean CHARGER_ACTIVITY_ENABLED;
    private final Handler mHandler;
    private final List<String> _selectedDeviceNameList;
    private final Graph_Timer _graphTimer;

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



}
