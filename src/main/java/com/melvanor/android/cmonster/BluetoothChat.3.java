package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.List;

//===========================================================
//	BluetoothChat
// <summary>
///	Main activity
///	This class derives from Activity
///	This class implements XModemListener
// </summary>
//===========================================================

public class BluetoothChat 
	extends Activity implements XModemListener
{
	// UI Elements
    private boolean callingOneUpdationOnly=false;
	/**
	 * Enabled and disabled together with the device controls.
	 */
	private Button _continueButton;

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

	
	/**
	 * Records the last command sent, not any state reported back by the device.
	 */
	public enum AmperageStreamingState { OFF, ON };
	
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
	 */
	private final String[] _deviceList_Instance;
	private String _firstDeviceInstance="";
	private String _secondDeviceInstance="";

	// Constants for communication handling
	
	// Turn off RSSI streaming command
	private final byte[] _turnOffRSSIStreamingMessageBytes = "#0RF\r".getBytes();

	// Turn off amperage streaming command
	private final byte[] _turnOffAmperageStreamingMessageBytes = "#0SF\r".getBytes();

	// Turn on amperage streaming command
	private final byte[] _turnOnAmperageStreamingMessageBytes = "#0SN\r".getBytes();

                                           	// Current amperage streaming state
    private AmperageStreamingState         	_amperageStreamingState = AmperageStreamingState.OFF;
	/**
	 * Suffix 1 fills row 0 and suffix 2 fills row 1, as do the lot and model fields below.
	 */
	private String _deviceSerialNumber1;
	private String _deviceSerialNumber2;

	private String _lotNumberResponse_1;
	private String _lotNumberResponse_2;
	private String _modelDeviceName_1;
	private String _modelDeviceName_2;

	/**
	 * A connected thread is null when its link is down. The streaming methods check each one
	 * before writing.
	 */
	private BluetoothChatService mChatService;

    /**
     * Set only for the span of a single write call and cleared right after. Any send path that
     * finds it set skips its whole block, so nothing is queued or retried.
     */
    private volatile boolean              	_sending 				= false;
	/**
	 * One timer per direction serves both rows.
	 */
	private final SendUpCommand_DA_Timer		sendUp_timer;
	private final SendDownCommand_DA_Timer	sendDown_timer;

    /**
     * Port values show in row 0 and Starboard values in row 1.
     */
    private String _versionCodeReceivedPort;
    private String _versionCodeReceivedStarboard;
	private String _versionBootLoaderCodeReceivedPort;
	private String _versionBootLoaderCodeReceivedStarboard;
    /**
     * Index 0 is the first device's row.
     */
    private final List<TextView> _versionTextViewList;
	private final List<TextView> _versionBootLoaderTextViewList;
    private final List<TextView> _serialNumberTextViewList;
	private final List<TextView> _lotNumberTextViewList;
	private final List<TextView> _modelTextViewList;
    /**
     * Started from case 0, and only when a port firmware version has been received.
     */
    private final StarboardConnect_Timer _starboardConnectTimer;

    /**
     * Set by the up and down touch handlers. At most one of the two is true at a time.
     */
    private boolean STARBOARD_SELECTED_FOR_TEST_BUTTON;
    private boolean PORT_SELECTED_FOR_TEST_BUTTON;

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

				// Set spinners
				if (_firstDeviceInstance.equals("32")) {
                    spinnerlist.get(0).setSelection(0);
                    _deviceList_Instance[0]="PORT";
				} else {
                    spinnerlist.get(0).setSelection(1);
                    _deviceList_Instance[0]="STARBOARD";
				}

                _lotNumberTextViewList.get(0).setText("Lot code: " + _lotNumberResponse_1);
                _modelTextViewList.get(0).setText("Model: 2" + _modelDeviceName_1);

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
                _modelTextViewList.get(1).setText("Model: 3" + _modelDeviceName_2);


                // Listeners are attached after the initial setSelection calls above.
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
                                    // Spinner 0 always writes to the port link, whichever instance
                                    // is chosen. Spinner 1 below always writes to the starboard
                                    // link.
                                    mChatService.mConnectedThreadPort.write("#0CS:0,03,31\r".getBytes());
                                    _sending = false;
								}
							}
							else if (selState.equals("PORT")){
								// Set instance 32
								if (!_sending) {
                                    _sending = true;
                                    mChatService.mConnectedThreadPort.write("#0CS:0,03,32\r".getBytes());
                                    _sending = false;
								}
							}
						}

						@Override
							public void onNothingSelected(AdapterView<?> arg0)			{
						}
					});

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
//============================================================================
//BluetoothChat
}
