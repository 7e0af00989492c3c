package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import org.kxml2.kdom.Node;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;

public class BluetoothChat extends Activity implements XModemListener {

    // Local Bluetooth adapter
    private BluetoothAdapter _bluetoothAdapter = null;

    private Button _buttonPowerSavingListening;
    private Button _buttonStopListening;

    private BluetoothChatService mChatService;

    private volatile boolean _sending = false;

    private boolean _appHasPausedOrStopped;

    private final RefreshDisplayPairingList_Timer _refreshDisplayPairingListTimer;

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

    private Object _singleSharedAmperageValue_LockObj;
    private Object _portSharedAmperageValue_LockObj;
    private Object _starboardSharedAmperageValue_LockObj;

    final private Wattage _singleSharedStreamingValues;

    final private Wattage _portSharedStreamingValues;

    final private Wattage _starboardSharedStreamingValues;

    private int CM1_SOP_READ_TABLE00 = 32;
    private int CM1_SOP_READ_TABLE02 = 34;

    // start, special op tasks
    private boolean sop_task_in_progresss = false;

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

}
