package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import Serialio.xmodem.XModemPort;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melvanor.android.cmonster.BluetoothChatService.BT_SOCKET_DEVICE;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothChat extends Activity implements XModemListener
{
	private LinearLayout _sendDataForm;		
	
	private Button _amperageStartButton;
	private Button _amperageSendButton;
	private Button _amperageStopButton;
	
	private Button _buttonDataSendCancel;
	private Button _buttonAmperageTestExit;

	private Button _buttonPowerSavingListening;
	private Button _buttonStopListening;
	
	private Button _buttonRSSIAnalysis_PairingManagement;
	
	private RelativeLayout _relativeLayoutListening;
	
	private Button _continueButton;
	

	//Bluetooth Comm		
	private BluetoothChatService mChatService = null;

	//Screen flipper
	private ViewFlipper _mainFlipper;
	private RelativeLayout _performAmperageTestForm;
	private LinearLayout _diagnoticLinearLayout;

	//Varables that store the app initialization data
	private String speed_hex_right_cc  = "32"; 	// "32" = 50
	private String speed_hex_left_cc   = "00";
	private String speed_motor_can_hex_cc = "00";
	private String bottom_sensing_value_cc;	
	
	private String hybernation_writing_string_cc			= "00";
	private String sensitivity_up_writing_str				= "00";
	private String sensitivity_down_writing_str				= "00";
	private String force_setting_writing_str				= "00";
	private String park_duration_writing_str				= "00";
	private String park_speed_writing_str					= "00";
	
	private int CM1_SOP_READ_TABLE00					    = 0x20;
	private int CM1_SOP_READ_TABLE02					    = 0x22;
	
	//XModem
	protected volatile XModemPort _XModemPortA;
	protected volatile XModemPort _XModemPortB;

	//upgrade variables;
	private long upgrade_file_size	  		= 0;
	private long upgrade_transferData 		= 0;
	private BT_SOCKET_DEVICE _currentSocketDevice;
	
	//UserDefinedName
	private boolean _inNameEdit = false;
	private final List<UserDefinedNameControl> _userDefinedNameControls = new ArrayList<BluetoothChat.UserDefinedNameControl>();
	private class UserDefinedNameControl{
		public TextView textView;
		public EditText editText;
		public ImageView iconImageView;
		public Button saveButton;
		public boolean hasBeenEdited;
		
		public UserDefinedNameControl(TextView textView, EditText editText, ImageView iconImageView
				, Button saveButton){
			this.textView = textView;
			this.editText = editText;
			this.iconImageView = iconImageView;
			this.saveButton = saveButton;
		}
		
	}
	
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

	
	//Screen initialization for UI
	private boolean _blockBackButtonAndMenuFlag;
	private volatile boolean _inPowerSavingListeningMode;
	private volatile boolean _rfEchoActiviated;
	private volatile boolean _rssiActivated;
	private int _returnFromRSSIDisplayedChild;
	private ListView _listViewRFPairing;
	private RFPairingArrayAdapter _listViewRFPairingAdapter;
	private int[] _fetchingPairingListRemoteType;
	private final List<String> _instance1RFPairingList;
	private final List<String> _instance2RFPairingList;
	
	private final RefreshDisplayPairingList_Timer _refreshDisplayPairingListTimer;
	
	private final Handler mHandler;
	private final Graph_Timer _graphTimer;	
	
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
		
		// More bytes transferred than the file holds signals a failed upload
		if (upgrade_transferData > upgrade_file_size){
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
        url = new URL("http://apps.vendor.example/CMonsterWS/MainCMService.svc/IsSuperUser");		
        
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
}
