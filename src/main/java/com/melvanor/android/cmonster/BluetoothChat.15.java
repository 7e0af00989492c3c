package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.melvanor.android.graphview.GraphView;
import com.melvanor.android.graphview.GraphViewSeries;
import java.util.List;

public class BluetoothChat extends Activity implements XModemListener {
	
	private volatile boolean _sending; // set while a message is being written, so sends don't overlap.
	
	private GraphViewSeries _graphViewSeriesAmps1;
	private GraphViewSeries _graphViewSeriesAmps2;

	private GraphViewSeries _graphViewSeriesVolts1;
	private GraphViewSeries _graphViewSeriesVolts2;

	private volatile String _streamDataAnnotation;
	private enum DiagnositicDataType
	{
		Uninitlaized,
		AMPERAGE
	}

	// WEB SERVICE TEST
	private volatile String _superuserResponse = "";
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

    private int _checkSelectedCount = 0; // number of selected check boxes.

	private boolean PORT_SELECTED;
	private boolean STARBOARD_SELECTED;
	private boolean BOTH_SELECTED;
		
	private boolean _AUTOMANUAL;
	private String _automanual;
	
	private volatile String _serialNumberForAuth1;
	private String updown;

	private boolean _blockMainControlEvents;
	
	private Button mAutoManual;
	private Button mStopButton;
	private BluetoothChatService mChatService;

	private Button _amperageStartButton;
	private Button _amperageStopButton;
	private Button _amperageSendButton;
	private Button _amperageTestButton;
	private String _amperage_updown;
	private LinearLayout _amperageUpDownSpeedControls;
	private SeekBar _seekBarAmperageSpeed;
	
	private int _currentConfigTableLoadIndex;
	
	private boolean _loadingTablesFlag;
	private int _loadTablesTableNumber;
	
	public class Wattage
	{
		public volatile float amperage = 0;
		public volatile float voltage = 0;

		/**
		 * Each field is read separately, so the copied pair is not captured as one atomic
		 * snapshot.
		 */
		public Wattage getClone()
		{
			Wattage tmp = new Wattage();
			tmp.amperage = this.amperage;
			tmp.voltage = this.voltage;
			return tmp;
		}
	}

	private volatile boolean _inBlankRSSIFloorPeriod;

    private ListView _listViewRFPairing;
    private RFPairingArrayAdapter _listViewRFPairingAdapter;

	private final List<String> _selectedDeviceNameList;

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

    // WEB SERVICE TEST
    private boolean WEBSERVICETEST_ENABLE;
    class startwebservice_Thread implements Runnable {
        public void run() {
            WebServiceTest();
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
            WebServiceTestActivity.tv_pass_counter.setText(String.valueOf(passCounter));
            WebServiceTestActivity.tv_fail_counter.setText(String.valueOf(failCounter));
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

	private class AmperageUpDown_Timer extends CountDownTimer
	{
        public AmperageUpDown_Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

		@Override
		public void onTick(long millisUntilFinished) {
			int speed = _seekBarAmperageSpeed.getProgress();
			// Zero progress is raised to 1, so this command never carries speed 0.
			if (speed < 1) speed = 1;
			String speedStr;

			// Pads to three digits: 7 becomes "007" and 42 becomes "042". Values of 100 and above
			// are sent unpadded.
			if (speed <= 9)
			{
				speedStr = "00" + Integer.toString(speed);
			}
			else if (speed >= 10 && speed <= 99)
			{
				speedStr = "0" + Integer.toString(speed);
			}
			else
			{
					speedStr = Integer.toString(speed);
			}

			if (!_sending)
			{
				_sending = true;
				// Always addresses target 0 in manual mode, e.g. "#0" + direction + "M:042\r".
				BluetoothChat.this.sendMessage("#0" + _amperage_updown + "M:" + speedStr + '\r');
				_sending = false;
			}
		}

		@Override
		public void onFinish() {
		}
	}

	public enum AmperageStreamingState
	{
		OFF,
		ON
	};

    private enum DeviceAmperageStreamEnabledStatus
    {
        Uninitalized,
        UNABLE,
        ENABLED
    };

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

}
