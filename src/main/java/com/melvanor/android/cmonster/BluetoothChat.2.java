package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.melvanor.android.cmonster.BluetoothChatService.BT_SOCKET_DEVICE;

public class BluetoothChat extends Activity implements XModemListener {

    private RelativeLayout _performAmperageTestForm;
    private Button _buttonAmperageTestAbort;
    private TextView _textViewAmperageTestStatus;
    private Button _amperageStartButton;
    private Button _buttonAmperageTestStart;
    private Button _amperageStopButton;
    private Button _buttonAmperageTestExit;
    private Button _amperageSendButton;
    private TextView _textViewListeningStatus;
    private ImageView _imageViewMicrophone;
    private LinearLayout _mainUI;
    private volatile String _streamDataAnnotation;
    private final Handler _UIThreadHandler = new Handler();
    /**
     * Stream type 5 is AudioManager.STREAM_NOTIFICATION, at volume 100, the maximum.
     */
    private final ToneGenerator _toneGenerator = new ToneGenerator(5, 100);
    private boolean SuperUser_1stime = false;
    private boolean Skip20secpOverwrite = false;
    private int _checkSelectedCount = 0;
    private boolean isSUPER_USER_ENABLED = false;
    private BluetoothChatService mChatService;
    private final StopAmpStreamGetVersion_Timer _stopAmpStreamGetVersionTimer;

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

    private volatile boolean _sending;
    private boolean _appHasPausedOrStopped;
    private int _currentConfigTableLoadIndex;
    private Object _deviceNotConnectedLockObj;
    private volatile boolean _deviceNotConnectedRegistered;
    private ReconnectApp_Timer _reconnectAppTimer;
    private FinishApp_Timer _finishAppTimer;
    private Vibrator _vibrator;
    private boolean _wakeupFirst;
    private boolean _wakeupSecond;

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


    String TAG2;
    private volatile Boolean _programmingButtonPressed;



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
        _deviceNotConnectedRegistered = true;

        // The dialog appears only after a single connection, or both port and starboard
        // connections, had completed. Otherwise the flag is set but nothing is shown.
        if (mChatService.singleConnectionDone ||
                (mChatService.portConnectionDone && mChatService.starboardConnectionDone)) {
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

    public enum AmperageStreamingState {
        OFF,
        ON,
    }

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


        _stopAmpStreamGetVersionTimer.start();


        Log.i(TAG2, "=================================================0");
        Log.i(TAG2, "EXITING runAdvancedPairingProcess");
        Log.i(TAG2, "=================================================0");
    }

    /**
     * The string is ASCII only, so the platform default charset gives the same bytes.
     */
    final private byte[] _activatePairingIdentifierBytes = "#0PB\r".getBytes();

    private final byte[] _messageWakeupBytes;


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

}
