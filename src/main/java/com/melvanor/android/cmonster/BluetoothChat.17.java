package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class BluetoothChat extends Activity implements XModemListener{
	
	
	
	private String FMdeviceName = "TBD";
	
	public int logdevname_count = 0;
	
	/**
	 * Phases run in declaration order, each advancing only after its done flag is set.
	 */
	private enum GetOldSNAndVerPhase {
		SN_LOW_BYTE, SN_MID_BYTE, SN_HIGH_BYTE, FIRMWARE_VERSION;
	}		
	private GetOldSNAndVerPhase _getOldSNAndVerPhase;								// current step of the old serial number and firmware version retrieval
	
	private final List<Button> buttonlist_up_DA=new ArrayList<Button>();
	private final List<Button> buttonlist_down_DA=new ArrayList<Button>();
	
	private boolean _versionCodeReadingFirst=false;
	private boolean _versionCodeReadingSecond=false;
	private boolean _versionCodeReadingSingle=false;
	private String _deviceSerialNumber1;
	private String _deviceSerialNumber2;

	private String mConnectedDeviceName;
	private BluetoothChatService mChatService;
	/**
	 * Set around each write so overlapping timer ticks skip their send instead of writing
	 * concurrently.
	 */
	private volatile boolean _sending;
	private String _versionCodeReceived;
	private String _versionBootLoaderCodeReceived;
	private String _lotNumberResponse_1;
	private String _lotNumberResponse_2;
	private String _modelDeviceName_1;
	private String _modelDeviceName_2;
	private Globals.DeviceTypes _modelDeviceType_1;
	private Globals.DeviceTypes _modelDeviceType_2;
	
	private volatile int _modelNumberForAuth1;
	private volatile int _modelNumberForAuth2;
	
	private volatile String _serialNumberForAuth1;
	private volatile String _serialNumberForAuth2;

	private final List<TextView> _versionTextViewList;
	private final List<TextView> _versionBootLoaderTextViewList;
	private final List<TextView> _serialNumberTextViewList;
	private final List<TextView> _lotNumberTextViewList;
	private final List<TextView> _modelTextViewList;
	
	// Click UP or DOWN on Calibration Page
	private boolean STARBOARD_SELECTED_FOR_TEST_BUTTON;	
	private boolean PORT_SELECTED_FOR_TEST_BUTTON;
	/**
	 * 0 selects the first (port or single) device's configuration entry, 1 the second (starboard)
	 * one; other values match neither switch.
	 */
	private int _currentConfigTableLoadIndex;

	private boolean _initialWakeupUpInProgress;
	private boolean _unrespondedWriteFlag1;
	private boolean _unrespondedWriteFlag2;

	private boolean _wakeupFirst;
	private boolean _wakeupSecond;
	
	private final Wakeup_Timer _wakeupTimer;
	private TestForRSSISupport_Timer _testForRSSISupportTimer;
	private final StopAmpStreamGetVersion_Timer _stopAmpStreamGetVersionTimer;
	private int _streamingOffResponseAttempts;
	private final WaitForFirmwareVersion_Timer _waitForFirmwareVersionTimer;
	private final GetOldSerialNumberAndFirmwareVersion_Timer _getOldSerialNumberAndFirmwareVersionTimer;
		
	private volatile boolean _gettingOldSerialNumberAndFirmwareVersionFlag1;		// retrieving old serial number and firmware version from the first device
	private volatile boolean _gettingOldSerialNumberAndFirmwareVersionFlag2;		// retrieving old serial number and firmware version from the second device

	private volatile boolean _getOldSNAndVerLowByteDone;
	private volatile boolean _getOldSNAndVerMidByteDone;
	private volatile boolean _getOldSNAndVerHighByteDone;
	private volatile boolean _getOldSNAndVerFirmwareVersionDone;
	
	private final Updation_Timer _updationTimer;
	private final SendUpCommand_DA_Timer sendUp_timer;
	private final SendDownCommand_DA_Timer sendDown_timer;
	
	private class SetConfiguration_Timer extends CountDownTimer {
		public SetConfiguration_Timer (long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
						
		@Override
		public void onTick(long millisUntilFinished) {
		}
		
		@Override
		public void onFinish() {
			// only perform setup when no version code reading is busy
			if (!_versionCodeReadingSingle && !_versionCodeReadingFirst && !_versionCodeReadingSecond) {
				
				switch (_currentConfigTableLoadIndex) {          
				case 0:
					_modelNumberForAuth1 = Globals.ConfigurationTable1.get(0).getModelNumber();
					_serialNumberForAuth1 = Globals.ConfigurationTable4.get(0).getSerialNumber();
					Log.i("BluetoothChat", "FJMD _serialNumberForAuth1 [" + _serialNumberForAuth1 + "] ======================");
					Log.i("BluetoothChat", "FJMD _modelNumberForAuth [" + _modelNumberForAuth1 + "] ======================");
					// Serial number lookup order: ConfigurationTable4, then ConfigurationTable1,
					// then the placeholder plus retrieval. Only an empty string triggers the
					// fallback; a null serial number would throw here.
					if (_serialNumberForAuth1.length() < 1) {
						_serialNumberForAuth1 = Globals.ConfigurationTable1.get(0).getSerialNumber();
						if (_serialNumberForAuth1.length() < 1) {
							
							// placeholder serial number until the old one has been retrieved
							_serialNumberForAuth1 = "000000";
							
							_gettingOldSerialNumberAndFirmwareVersionFlag1 = true;					// flag created to manage retrieval of an old serial number and software (firmware)
							_getOldSerialNumberAndFirmwareVersionTimer.startEx();					// request the old serial number and firmware version
						}
					}
					// Holds the placeholder when retrieval was started; it is not updated here
					// once the old serial number arrives.
					_deviceSerialNumber1 = _serialNumberForAuth1;
					
					break;
					
				case 1:
					_modelNumberForAuth2 = Globals.ConfigurationTable1.get(1).getModelNumber();
					_serialNumberForAuth2 = Globals.ConfigurationTable4.get(1).getSerialNumber();
					if (_serialNumberForAuth2.length() < 1) {
						_serialNumberForAuth2 = Globals.ConfigurationTable1.get(1).getSerialNumber();
						if (_serialNumberForAuth2.length() < 1) {
							// placeholder serial number until the old one has been retrieved
							_serialNumberForAuth2 = "000000";
							
							_gettingOldSerialNumberAndFirmwareVersionFlag2 = true;					// flag created to manage retrieval of an old serial number and software (firmware)
							_getOldSerialNumberAndFirmwareVersionTimer.startEx();					// request the old serial number and firmware version
						}
					}
					_deviceSerialNumber2 = _serialNumberForAuth2;
					
					break;
				}
				
				// Listeners are reinstalled on every pass in single mode, replacing the previous
				// ones.
				if (Globals.Single_mode){

					CM2_OP_TABLE_READ_REQUEST_0x35(1);
					_versionTextViewList.get(0).setText("Firmware version: "+_versionCodeReceived);
					_versionBootLoaderTextViewList.get(0).setText("Boot Loader version: "+_versionBootLoaderCodeReceived);
					_serialNumberTextViewList.get(0).setText("Serial number: "+_deviceSerialNumber1);
	
					
					
					buttonlist_up_DA.get(0).setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								buttonlist_up_DA.get(0).setBackgroundResource(R.drawable.up2);  // change up button picture
								sendUp_timer.cancel();
								return true;
							}
							else if (event.getAction() == MotionEvent.ACTION_DOWN) {
								buttonlist_up_DA.get(0).setBackgroundResource(R.drawable.up_clicked); // change up button picture
								// Clearing both selections makes the repeating send use the device
								// 0 command.
								PORT_SELECTED_FOR_TEST_BUTTON = false;
								STARBOARD_SELECTED_FOR_TEST_BUTTON = false;
								sendUp_timer.start();
								
								return true;
							}
							return false;
						}
					});
					buttonlist_down_DA.get(0).setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								buttonlist_down_DA.get(0).setBackgroundResource(R.drawable.down2);	// change down button picture
								sendDown_timer.cancel();
								return true;
							} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
								buttonlist_down_DA.get(0).setBackgroundResource(R.drawable.down_clicked); // change down button picture
								PORT_SELECTED_FOR_TEST_BUTTON = false;			
								STARBOARD_SELECTED_FOR_TEST_BUTTON = false;
							
								sendDown_timer.start();
							
								return true;
							}
									return false;
							}
						}); 
				}
	
				switch (_currentConfigTableLoadIndex) {   
				case 0:
					_lotNumberResponse_1 = Globals.ConfigurationTable1.get(0).getLotNumber();
	
					_modelDeviceName_1 = Globals.ConfigurationTable1.get(0).getModelDeviceName();
					_modelDeviceType_1 = Globals.ConfigurationTable1.get(0).getModelDeviceType();
					
					// do if single
					if (Globals.Single_mode){
	
						_lotNumberTextViewList.get(0).setText("Lot code: "+_lotNumberResponse_1);
						_modelTextViewList.get(0).setText("Model: "+_modelDeviceName_1);
						_updationTimer.start();
						
					}
					
					// For index 0, the firmware wait timer is not started when the service is in
					// single mode; index 1 always starts it.
					if (!mChatService.isSingle)
						_waitForFirmwareVersionTimer.start();			// start timer
								
					Log.i("BluetoothChat", "Model: ");
					Log.i("BluetoothChat", "**************************************123");
					Log.i("BluetoothChat", "DEVICE DISCOVERY ");
					Log.i("BluetoothChat", "**************************************123");
					Log.i("BluetoothChat", "_deviceList_ActualName = DEVICE NAME: " +FMdeviceName);
					Log.i("BluetoothChat", "_modelDeviceName_1     = DESCRIPTION: " +_modelDeviceName_1);
					Log.i("BluetoothChat", "_modelDeviceType_1     = DEVICE TYPE: " +(_modelDeviceType_1));
					Log.i("BluetoothChat", "_modelNumberForAuth1   = MODEL  NUMB: " +_modelNumberForAuth1 );
					Log.i("BluetoothChat", "_serialNumberForAuth1  = SERIAL NUMB: " +_serialNumberForAuth1);
					Log.i("BluetoothChat", "_versionCodeReceived   = FW  VERSION: " + _versionCodeReceived);
					Log.i("BluetoothChat", "_versionBootLoaderCode = BOOTLOADER : " + _versionBootLoaderCodeReceived);
					Log.i("BluetoothChat", "**************************************123");
					
					// The count is incremented on every pass, so the event log entry is written
					// only on the first one.
					if (logdevname_count < 1)
						AutoConnect.EventLogEntry(getApplicationContext(),true,"Connecto to " + FMdeviceName);					//  Log device name
					logdevname_count ++;															// log the device name only once
					break;
					
				case 1:		
					_lotNumberResponse_2 = Globals.ConfigurationTable1.get(1).getLotNumber();
					_modelDeviceName_2 = Globals.ConfigurationTable1.get(1).getModelDeviceName();
					_modelDeviceType_2 = Globals.ConfigurationTable1.get(1).getModelDeviceType();
					
					_waitForFirmwareVersionTimer.start();			// start timer
					
					Log.i("BluetoothChat", "_modelDeviceName_2=" +_modelDeviceName_2);		
					break;
				}
			}
			else
			{
				// version code reading still busy: reset
				_stopAmpStreamGetVersionTimer.cancel();
				_streamingOffResponseAttempts = 0;                                   // reset the number of StopAmpStreamGetVersion retries

				Log.i("BluetoothChat", "CMDebugX - SetConfiguration_Timer.onFinish._wakeupTimer.startEx");
				
				// run wakeup again 
				_wakeupTimer.startEx();
			}
		}
	}		

	/**
	 * Sends the up command on every tick while the button is held. Holding longer than
	 * millisInFuture stops sending, since onFinish does nothing. Port takes precedence when both
	 * selections are set.
	 */
	private class SendUpCommand_DA_Timer extends CountDownTimer {
		public SendUpCommand_DA_Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			
			String requestCommand = "#0UM:100\r";							 // single device by default
			
			if (PORT_SELECTED_FOR_TEST_BUTTON) {
				requestCommand = "#2UM:100\r";
			 
			} else if (STARBOARD_SELECTED_FOR_TEST_BUTTON) {				 // note will not process for single (no selection as anchor)
				 requestCommand = "#1UM:100\r";
			}
			
			// A tick that finds a write in progress drops its command rather than queueing it.
			if (!_sending) {
				_sending = true;
				sendMessage(requestCommand);								// send UP command to the anchor
				_sending = false;
			}
		}
	}		
	
	private class Wakeup_Timer extends CountDownTimerEx {
		public Wakeup_Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		/**
		 * Starboard takes precedence and selects index 1. With no connection done, the index keeps
		 * its previous value.
		 */
		public void startEx() {
			if (mChatService.starboardConnectionDone) { 
				_currentConfigTableLoadIndex = 1;				
			} else if (mChatService.portConnectionDone || mChatService.singleConnectionDone) { 
				_currentConfigTableLoadIndex = 0;
			} 

			start();
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Stops early as soon as any awaited device has cleared its unresponded flag since the
			// last tick. cancel() suppresses the timer's own finish, so onFinish() is called
			// directly to run the same completion path.
			if ((_wakeupFirst && !_unrespondedWriteFlag1) || (_wakeupSecond && !_unrespondedWriteFlag2)) {
				cancel();
				onFinish();
			} else {
				// Both flags are re-armed before each wake-up, so the next tick only sees a
				// cleared flag if that device answered after this send.
				_initialWakeupUpInProgress = true;
				_unrespondedWriteFlag1 = true;
				_unrespondedWriteFlag2 = true;
				sendWakeUp();
			}
		}
		
		@Override
		public void onFinish() {
			// One last wake-up goes out before the responsiveness check.
			sendWakeUp();
			
			_initialWakeupUpInProgress = false;
			
			// Any awaited device still flagged after the final wake-up ends in a dialog that
			// cannot be dismissed except through OK, which exits the app.
			if ((_wakeupFirst && _unrespondedWriteFlag1) || (_wakeupSecond && _unrespondedWriteFlag2)) {
				new AlertDialog.Builder(BluetoothChat.this).setCancelable(false).setTitle("Device Unresponsive Error!").setIcon(R.drawable.c_monster_icon_40x40).setMessage("An anchor is not responding to application requests.\n\nDevice:"+mConnectedDeviceName+"\n\nTry powering down the device(s) then powering back up.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ExitApp();
					}
				}).show();
			} else {
								
				// Flags are re-armed before the amperage-streaming request so the following step
				// can tell whether that request was answered.
				_unrespondedWriteFlag1 = true;
				_unrespondedWriteFlag2 = true;
				turnOffAmperageStreaming();
				_testForRSSISupportTimer.start();
			}
		}
	}		

	private class GetOldSerialNumberAndFirmwareVersion_Timer extends CountDownTimerEx {
		public GetOldSerialNumberAndFirmwareVersion_Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		/**
		 * Done flags and phase are reset before starting, so a restart always begins at the low
		 * byte rather than resuming a previous run.
		 */
		public CountDownTimerEx startEx() {
			_getOldSNAndVerLowByteDone = false;
			_getOldSNAndVerMidByteDone = false;
			_getOldSNAndVerHighByteDone = false;
			_getOldSNAndVerFirmwareVersionDone = false;
			_getOldSNAndVerPhase = GetOldSNAndVerPhase.SN_LOW_BYTE;
			
			return super.start();
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			Log.i("BluetoothChat", "FJMD: SOFTWARE VERSION REQUEST *************************************");
			switch (_getOldSNAndVerPhase) {

			case SN_LOW_BYTE:
				if (_getOldSNAndVerLowByteDone) {
					_getOldSNAndVerPhase = GetOldSNAndVerPhase.SN_MID_BYTE;
				} else {
					sendRequest("#0CG:1,07\r");
				}
				break;
			
			case SN_MID_BYTE:
				if (_getOldSNAndVerMidByteDone) {
					_getOldSNAndVerPhase = GetOldSNAndVerPhase.SN_HIGH_BYTE;
				} else {
					sendRequest("#0CG:1,08\r");
				}
			break;
			

			case SN_HIGH_BYTE:
				if (_getOldSNAndVerHighByteDone) {
					_getOldSNAndVerPhase = GetOldSNAndVerPhase.FIRMWARE_VERSION;
				} else {
					sendRequest("#0CG:1,09\r");
				}
			break;

			case FIRMWARE_VERSION:
				// After the firmware version, the phase is rewound and the timer cancelled. The
				// retrieval flags set by SetConfiguration_Timer stay set.
				if (_getOldSNAndVerFirmwareVersionDone) {
					_getOldSNAndVerPhase = GetOldSNAndVerPhase.SN_LOW_BYTE;
					this.cancel();
				} else {
					sendRequest("#0SV\r");
					Log.i("BluetoothChat", "FJMD: SENDING SOFTWARE VERSION REQUEST Command: ");
					Log.i("BluetoothChat", "FJMD: Software Version: " + GetOldSNAndVerPhase.FIRMWARE_VERSION);
					Log.i("BluetoothChat", "FJMD: Software Version: " + GetOldSNAndVerPhase.SN_HIGH_BYTE + "-" +  GetOldSNAndVerPhase.SN_LOW_BYTE);
				}
			break;
			}
		}
		
		@Override
		public void onFinish() {
		}
		
		/**
		 * Flag1 wins over Flag2, and for the first device the port link is preferred over the
		 * single link. With no usable link, or while another write is in progress, the request is
		 * silently dropped and the next tick sends it again.
		 */
		private void sendRequest(String requestCommand) {
			if (!_sending) {
				if (_gettingOldSerialNumberAndFirmwareVersionFlag1) {
							if (mChatService.portConnectionDone && mChatService.mConnectedThreadPort != null) {
								_sending = true;
								mChatService.mConnectedThreadPort.write(requestCommand);
								_sending = false;
							} else if (mChatService.singleConnectionDone && mChatService.mConnectedThread != null) {
								_sending = true;
								mChatService.mConnectedThread.write(requestCommand);
								_sending = false;
							}
						} else if (_gettingOldSerialNumberAndFirmwareVersionFlag2) {
							if (mChatService.starboardConnectionDone && mChatService.mConnectedThreadStarboard != null) {
								_sending = true;
								mChatService.mConnectedThreadStarboard.write(requestCommand);
								_sending = false;
							}
						}
			}
		}
	}
	


}
