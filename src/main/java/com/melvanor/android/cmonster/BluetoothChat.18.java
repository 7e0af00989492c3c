package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.List;

/*
 * Background tasks and countdown timers of the BluetoothChat activity that
 * handle the YModem update steps, the version and configuration-table reading
 * sequence, and the app finish and reconnect timers.
 */
public class BluetoothChat extends Activity implements XModemListener {
    private final List<TextView> textviewlist_DA = new ArrayList<TextView>();
    private boolean _versionCodeReadingFirst = false;
    private boolean _versionCodeReadingSecond = false;
    private boolean _versionCodeReadingSingle = false;

    private volatile boolean _notTableBasedFirmware1 = false;
    private volatile boolean _notTableBasedFirmware2 = false;

    private BluetoothChatService mChatService;

    /**
     * Marks a write in progress; table read requests are not started while it is set.
     */
    private volatile boolean _sending;

    private String _versionCodeReceived;
    private String _versionCodeReceivedPort;
    private String _versionCodeReceivedStarboard;
    private String _versionBootLoaderCodeReceived;
    private String _versionBootLoaderCodeReceivedPort;
    private String _versionBootLoaderCodeReceivedStarboard;

    private final List<TextView> _versionTextViewList;

    private final List<TextView> _versionBootLoaderTextViewList;

    private int _currentConfigTableLoadIndex;

    private boolean _wakeupFirst;
    private boolean _wakeupSecond;

    private final LoadTables_Timer _loadTablesTimer;

    private int _loadTablesTableNumber;
    private int _loadTableAttempts;

    private int _streamingOffResponseAttempts; // # of attempts

    private boolean _initialStopAmperageResponseReading;
    private boolean _haveSetInitialStopAmperageResponseReadingFlag;

    private final SetConfiguration_Timer _setConfigurationTimer;
    private final Visibility_Timer _visibilityTimer;
    private final Read_And_Visibility _readAndVisibilityTimer;

    private boolean _loadingTablesFlag;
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

    private class TestForRSSISupport_Timer extends CountDownTimerEx {
        private int passCounter = 0;

        public TestForRSSISupport_Timer(long totalMs, long intervalMs) {
            super(totalMs, intervalMs);
        }

        public void onFinish() {
            // Clearing the counter makes a restarted run wait a tick again. Table loading starts
            // only after the RSSI test flag is lowered.
            passCounter = 0;
            Globals.RSSIEnabledTestFlag = false;

            _loadTablesTimer.start();
        }

        @Override
        public void onTick(long arg0) {
            // The first tick only counts. On the second tick the RSSI test flag is raised and
            // streaming is turned off, once per run.
            passCounter++;

            if (passCounter == 2) {
                Globals.RSSIEnabledTestFlag = true;

                turnOffRSSIStreaming();
            }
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
}
