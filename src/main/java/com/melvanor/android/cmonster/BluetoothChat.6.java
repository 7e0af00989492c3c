package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import java.util.ArrayList;
import java.util.List;

/**
 * Main activity. It hosts the connect, main and pairing-list screens in one ViewFlipper and
 * receives XModem transfer callbacks.
 */
public class BluetoothChat extends Activity implements XModemListener {

    private boolean CHARGER_ACTIVITY_ENABLED;

    //broadcast receivers
    private Receiver _activationBroadcastReceiver;
    private Receiver _eventBroadcastReceiver;
    private IsSuperUserTask issuperuserTask = null;

    private RelativeLayout _relativeLayoutMain;
    private ViewFlipper _mainFlipper;

    private BluetoothChatService mChatService;

    //MAIN SCREEN
    private ImageButton _imageButtonListen;

    private boolean _passedConnectScreen;

    //Power Saving Mode / Listening
    private volatile boolean _inPowerSavingListeningMode;

    //Application Stop/Pause indicator
    private boolean _appHasPausedOrStopped;

     //CONNECT SCREEN
    private Spinner _boatSpinner;
    private ArrayAdapter<String> _boatsListAdapter;
    private List<String> _boatsUsed;
    private String _selectedBoat;

    private Spinner _modelSpinner;
    private ArrayAdapter<Globals.DeviceType> _deviceTypeListAdapter;
    private List<Globals.DeviceTypeModeTypes> _typesUsed;

    private Button _connectButton;
    private ConnectButtonPerformClick_Timer _connectButtonPerformClickTimer;
    private final List<CheckBoxEx> _deviceList_Selection_CheckBoxList;
    private List<BluetoothDevice> _loadedCMonsterBluetoothDevices;

    private Button _buttonCancelViewAllOverride;

    //Rssi Settings
    private volatile boolean _rssiActivated;

    //pairing list
    private ListView _listViewRFPairing;
    
    //refresh list timer
    private final RefreshDisplayPairingList_Timer _refreshDisplayPairingListTimer;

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
}
