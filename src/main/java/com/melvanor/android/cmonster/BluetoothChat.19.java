package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class BluetoothChat extends Activity implements XModemListener {
	
	/**
	 * In FTPTask this flag picks the port or single update path and ignores the version flags.
	 */
	private boolean callingOneUpdationOnly = false;
	
	private boolean UPDATING_VERSION_2 = false;
    private boolean UPDATING_VERSION_1 = false;
    
    private String starboard_address_new = "";
    
    private int Kcounter = 0;
    
    private String _displayDevicePowerPole;
    private boolean PORT_SELECTED = false;
    private boolean STARBOARD_SELECTED = false;
    private boolean BOTH_SELECTED = false;
    
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothChatService mChatService = null;

    
    private boolean connection_started = false;

    private boolean _blockMenuFlag = false;

    
    private StopListening_Timer _stopListeningTimer;
    
    // Set while the RF echo is active
    private volatile boolean _rfEchoActiviated = false;

    /**
     * Being final, this field must be assigned in every constructor before the timer is used.
     */
    private final RefreshDisplayPairingList_Timer _refreshDisplayPairingListTimer;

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
    
    public class PutTaskA extends AsyncTask<Void, String, Boolean>
    {
        BluetoothChatService.BT_SOCKET_DEVICE socketDevice;
        public PutTaskA(BluetoothChatService.BT_SOCKET_DEVICE socketDevice){ this.socketDevice = socketDevice; }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            // Nothing is sent unless the firmware file was retrieved, and the task returns false
            // either way.
            if (mChatService.FTPClientRetrieveFileStatus == true)
            {

                putA(socketDevice, mChatService.getUpgradeTypeFileName(), 'b', true, true, true);
            }

            return false;
        }
    }
    
    public class PutTaskB extends AsyncTask<Void, String, Boolean>
    {
        BluetoothChatService.BT_SOCKET_DEVICE socketDevice;
        public PutTaskB(BluetoothChatService.BT_SOCKET_DEVICE socketDevice){this.socketDevice = socketDevice; }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            if (mChatService.FTPClientRetrieveFileStatus == true)
            {

                putB(socketDevice, mChatService.getUpgradeTypeFileName(), 'b', true, true, true);
            }

            return false;
        }
    }
    
    private Handler _responseHandler;
    
    private class UserDefinedNameControl
    {
        public TextView textView;
        public EditText editText;
        public ImageView iconImageView;
        public Button saveButton;

        /**
         * Starts as false; nothing here sets it.
         */
        public boolean hasBeenEdited;

        public UserDefinedNameControl(TextView textView, EditText editText, ImageView iconImageView, Button saveButton)
        {
            this.textView = textView;
            this.editText = editText;
            this.iconImageView = iconImageView;
            this.saveButton = saveButton;
        }

    }
    
    class startwebservice_Thread implements Runnable
    {
        public void run()
        {
            WebServiceTest();
        }
    }
    
    class clickmanualmode_Thread implements Runnable
    {
        public void run()
        {
        	clicktimer_STARTED = true;
        	// The loop only runs again after an interrupt, and the countdown then resumes from the
        	// current clickto instead of restarting.
        	while (true)
        	{
        	 try
             {
                 // Count down in 250 ms steps, then reset the click counter
                 do
                 {
                     Thread.sleep(250);
                     clickto --;
                 } while (clickto > 0);
                 Kcounter = 0;
                 clicktimer_STARTED = false;
                 clickto = 30;
                 return;
             }
             catch (InterruptedException e)
             {
                 e.printStackTrace();
             }
        	}
        }
    }

    /**
     * These are static, so the click window is shared by every instance of the activity.
     */
    static Boolean clicktimer_STARTED=false;
    static int clickto=30;
	
	private ViewFlipper _mainFlipper;
    private RelativeLayout _relativeLayoutListening;
    private TextView _textViewListeningStatus;
    
    private Vibrator _vibrator;
    
    private Button _connectButton;
    private Button _buttonPowerSavingListening;
    private Button _buttonRSSIAnalysis_PairingManagement;
    private Button _buttonRSSIAudio;
    
	private Button mPort;
    private Button mStarboard;
    private Button mBoth;
    
    private int _returnFromRSSIDisplayedChild;
    
    class PermissionGranted_Thread implements Runnable
    {
        @Override
        public void run()
        {
            isWriteStoragePermissionGranted();
        }
    }
    
    class getdeviceinfo_table04_Thread implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                Log.i("TABLE05", "READ JLM PN FROM TABLE0x04 ");
                jlm_partnumber_test(0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    class getdeviceinfo_table05_Thread implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                Log.i("TABLE05", "GET DEVICE INFO FROM TABLE0x05 ");
                CM2_OP_TABLE_READ_REQUEST_0x05();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Holds a progress bar, its text label and the value they show.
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

}
