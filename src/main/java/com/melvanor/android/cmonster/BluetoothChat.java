package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import java.util.List;

/**
 * Activity that talks to the device over Bluetooth with text commands ending in "\r". It drives
 * those exchanges with count-down timers, and it also receives XModem callbacks.
 */
public class BluetoothChat extends Activity implements XModemListener{

	private boolean _unrespondedWriteFlag2;
	private boolean _wakeupFirst = false;
	private boolean _wakeupSecond = false;
	
	private final byte[] _messageWakeupBytes;
		
	private final Wakeup_Timer _wakeupTimer;
	
	private TestForRSSISupport_Timer _testForRSSISupportTimer;
	private final LoadTable1_Timer _loadTable1Timer;
	private final LoadTable3_Timer _loadTable3Timer;
	private final LoadTables_Timer  _loadTablesTimer;
	
	private boolean _loadingTablesFlag;
	
	private int _loadTablesTableNumber;
	private int _loadTableAttempts;
	
	String TAG2;
	
	private volatile Boolean _programmingButtonPressed;
	
	private final StopAmpStreamGetVersion_Timer _stopAmpStreamGetVersionTimer;
    private int _streamingOffResponseAttempts;
	private boolean _initialStopAmperageResponseReading;
	private boolean _haveSetInitialStopAmperageResponseReadingFlag;
	
	private final SetConfiguration_Timer _setConfigurationTimer;
	private final WaitForFirmwareVersion_Timer _waitForFirmwareVersionTimer;

	// older firmware
	private final GetOldSerialNumberAndFirmwareVersion_Timer _getOldSerialNumberAndFirmwareVersionTimer;
	private volatile boolean _gettingOldSerialNumberAndFirmwareVersionFlag1;
	private volatile boolean _gettingOldSerialNumberAndFirmwareVersionFlag2;
	private String _snLowHexByte;
	private String _snMidHexByte;
	private String _snHighHexByte;
	private volatile boolean _getOldSNAndVerLowByteDone;
	private volatile boolean _getOldSNAndVerMidByteDone;
	private volatile boolean _getOldSNAndVerHighByteDone;
	private volatile boolean _getOldSNAndVerFirmwareVersionDone;
	
	private final Updation_Timer _updationTimer;
	
    private final SendUpCommand_DA_Timer sendUp_timer;
    private final SendDownCommand_DA_Timer sendDown_timer;
	
	private final YModemCommand_Send _YModemCommandSendTimer;
	public final YModemCommand_Send_Single _YModemCommandSendSingleTimer;	
	private final YModemCommand_Send_Second _YModemCommandSendSecondTimer;

    private final Visibility_Timer _visibilityTimer;
	private final Read_And_Visibility _readAndVisibilityTimer;
	 
	private final ReinitializingTimer _reinitializingTimer;
	 
    private final ReadWrite_Timer _readWriteTimer;
	  
	private final StarboardConnect_Timer _starboardConnectTimer;

	 
	private final AutoUpDown_Timer _autoUpDownTimer;
    private final AmperageUpDown_Timer _amperageUpDownTimer;
	
	private final ResetRegistrationColor_Timer _resetRegistrationColorTimer;
	 	   
	public int requesting_permision;
	
	private volatile boolean _rfEchoActiviated;
	private volatile boolean _rfEchoInPacketProcess;
	
	private volatile boolean _rssiActivated;
	private volatile boolean _rssiInPacketProcess;
	private boolean _rssiToneEnabled;
	private Button _buttonRSSIAudio;
	private int _rssiValueStarboard;
    private int _rssiValuePort;
	
    private ProgressBar _progressBarRSSINoiseGreen_1;
    private ProgressBar _progressBarRSSINoiseYellow_1;
    private ProgressBar _progressBarRSSINoiseRed_1;
    private ProgressBar _progressBarRSSINoiseGreen_2;
    private ProgressBar _progressBarRSSINoiseYellow_2;
    private ProgressBar _progressBarRSSINoiseRed_2;
    
	private int _returnFromRSSIDisplayedChild;
	
	private volatile int _rssiValueInstance1Prior1;
	private volatile int _rssiValueInstance2Prior1;
	private volatile int _rssiValueInstance1Prior2;
	private volatile int _rssiValueInstance2Prior2;
	private volatile int _rssiValueInstance1Prior3;
	private volatile int _rssiValueInstance2Prior3;
	private volatile double _rssiValueInstance1PriorRolling;
	private volatile double _rssiValueInstance2PriorRolling;
	private volatile boolean _inBlankRSSIFloorPeriod;
	
	private ListView _listViewRFPairing;
	private RFPairingArrayAdapter _listViewRFPairingAdapter;
	
	private final List<String> _instance1RFPairingList;
	private final List<String> _instance2RFPairingList;
	private final List<String> _unknownTypePairings;
	
	private int[] _fetchingPairingListRemoteType;
	private int[] _previousPairingListRemoteTypeValue;
	
	private View.OnClickListener remoteSettings_OnClickListener;	
	private BlankRSSIFloor_Timer _blankRSSIFloorTimer;
	private RSSIZeroOut_Timer _rssiZeroOutInstance1Timer;
	private RSSIZeroOut_Timer _rssiZeroOutInstance2Timer;
	private final RefreshDisplayPairingList_Timer _refreshDisplayPairingListTimer;
	private final DeleteUnknownTypePairings_Timer _deleteUnknownTypePairingsTimer;
	private final PrepDisplayPairingList_Timer _prepDisplayPairingListTimer;
	private final DisplayPairingList_Timer _displayPairingListTimer;
	private volatile long _lastDisplayPairingListTime;
	private Object _displayPairingList_LockObj;
	
	private List<BluetoothDevice> _loadedCMonsterBluetoothDevices;
	  
	private boolean _allPairedOverrideMode;
	
    private final int Authorization_1_only;
    private final int Authorization_both;
    private final int Authorization_Exception;
    
    private final int Latest_BootLoader_1_only;
    private final int Latest_BootLoader_both;
    private final int Latest_BootLoader_Exception;

    private final int Latest_Firmware_1_only;
    private final int Latest_Firmware_both;
    private final int Latest_Firmware_Exception;

    private final int FTP_Connection;
    private final int FTP_Connection_Retry;
    private final int FTP_Connect_Error;

    private final int Registration_Task;
    private final int Registration_Error;

    private final int IsSuperUser_Task;
    
	private boolean CHARGER_ACTIVITY_ENABLED;
	
    private ConnectButtonPerformClick_Timer _connectButtonPerformClickTimer;
	private AutoManual_Timer _timerAutoManual;
	
	  private final int _parkDuration01;
	  private final int _parkDuration02;
	  private final int _parkDuration03;
	  private final int _parkDuration04;
	  private final int _parkDuration05;
	  private final int _parkDuration06;
	  private final int _parkDuration07;
	  private final int _parkDuration08;
	  private final int _parkDuration09;
	  private final int _parkDuration10;
	  private final int _parkDuration11;
	  private final int _parkDuration12;
	  private final int _parkDuration13;
	  private final int _parkDuration14;
	  private final int _parkDuration15;
	  private final int _parkDuration16;
	  private final int _parkDuration17;
	  private final int _parkDuration18;
	  private final int _parkDuration19;
	  private final int _parkDuration20;

	  private final int _parkSpeed01;
	  private final int _parkSpeed02;
	  private final int _parkSpeed03;
	  private final int _parkSpeed04;
	  private final int _parkSpeed05;
	  private final int _parkSpeed06;
	  private final int _parkSpeed07;
	  private final int _parkSpeed08;
	  private final int _parkSpeed09;
	  private final int _parkSpeed10;
	  private final int _parkSpeed11;
	  private final int _parkSpeed12;
	  private final int _parkSpeed13;
	  private final int _parkSpeed14;
	  private final int _parkSpeed15;
	  private final int _parkSpeed16;
	  private final int _parkSpeed17;
	  private final int _parkSpeed18;
	  private final int _parkSpeed19;
	  private final int _parkSpeed20;
 
	  private final Handler mHandler;
	  private Object _singleSharedAmperageValue_LockObj;
	  private Object _portSharedAmperageValue_LockObj;
	  private Object _starboardSharedAmperageValue_LockObj;
	  private final Wattage _singleSharedStreamingValues;
	  private final Wattage _portSharedStreamingValues;
	  private final Wattage _starboardSharedStreamingValues;
	  private final List<ProgressBarAndTextValue> _progressBarAndTextValuesList;
	  private final List<String> _selectedDeviceNameList;
	  private final Graph_Timer _graphTimer;
	  
	  public  View.OnClickListener _connectButton_OnClickListener;
	  private BluetoothChatService.BT_SOCKET_DEVICE _currentSocketDevice;
	   
	  private boolean WEBSERVICETEST_ENABLE = false;

	/**
	 * Each tick re-sends the current amperage speed, so the device keeps getting the command for
	 * as long as the timer runs.
	 */
	private class AmperageUpDown_Timer extends CountDownTimer {
	   public  AmperageUpDown_Timer(long seconds, long interval) {
	         super(seconds, interval);
	      }
	      @Override
	      public void onFinish() {
	      }
	      @Override
	      public void onTick(long millisUntilFinished) {
	         int value = _seekBarAmperageSpeed.getProgress();
	         
	         // Speed 0 is never sent. A slider at 0 goes out as "001".
	         if(value < 1) {
	        	value = 1;	 
	         }
	         
	         // zero-pad the speed value to three digits
	         String strAmperageSpeedValue;
	         
	         // For example, 7 becomes "007" and 42 becomes "042". Values of 100 or more are sent
	         // unpadded.
	         if(value <= 9)
	            strAmperageSpeedValue = "00" + Integer.toString(value);
	         else if(value >= 10 && value <= 99) 
	        	strAmperageSpeedValue = "0" + Integer.toString(value);
	         else  
  	            strAmperageSpeedValue = Integer.toString(value);
  		  
	         // If another send is still in progress, this tick is skipped rather than queued. The
	         // flag is set before sending and cleared afterwards.
	         if (!(_sending)) {
	            _sending = true;
	            sendMessage("#0" + _amperage_updown + "M:" + strAmperageSpeedValue + "\r");
	            _sending = false;
	         } 	         	         
	       }
	   }

	private class ResetRegistrationColor_Timer extends CountDownTimer {
		private AlertDialog alert;
		/**
		 * Start this timer through startEx, not start(). onFinish uses the dialog stored here, and
		 * it stays null until startEx has run once.
		 */
		public void startEx(AlertDialog a) {
			alert = a;
			start();
		}
		public ResetRegistrationColor_Timer(long seconds, long interval) {
			super(seconds, interval);
		}
		@Override
		public void onFinish() {
			// When the timer expires, the dialog title goes back to white, undoing any colour set
			// while it ran.
			Spanned text = Html.fromHtml("<font color='#FFFFFF'>Registration</font>");
			alert.setTitle(text);
		}
		@Override
		public void onTick(long millisUntilFinished) {}
	}

	/**
	 * Sends one removal command per tick for each entry in _unknownTypePairings. It shows the
	 * toast once the list is used up or the timer runs out.
	 */
	private class DeleteUnknownTypePairings_Timer extends CountDownTimerEx {
		private int index;

		public DeleteUnknownTypePairings_Timer(long seconds, long interval) {
			super(seconds, interval);
			this.index = 0;
		}
		/**
		 * Resetting index means a restart begins again at the first entry instead of carrying on
		 * where the last run stopped.
		 */
		public void startEx() {
			this.index = 0;
			super.start();
		}
		@Override
		public void onFinish() {
			Toast.makeText(BluetoothChat.this, "Unknown Type Pairings Removed", Toast.LENGTH_LONG).show();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// send one removal command per tick until all are sent
			if(index < _unknownTypePairings.size()) {
				sendMessageEx("#0PX:" + _unknownTypePairings.get(index) + "\r");
				index++;	
			} else {
				// onFinish is called directly after cancel, so the toast appears as soon as the
				// list is done. With an empty list, this happens on the first tick.
				cancel();
	        	onFinish();
			}
		}
	}
	
	private class WaitForFirmwareVersion_Timer extends CountDownTimerEx {
	   public  WaitForFirmwareVersion_Timer(long seconds, long interval) {
		   super(seconds, interval);
	   }
	   @Override
	   public void onFinish() {
		   // This runs either when the version has arrived or when the timer expires, so it always
		   // runs, even if no version string ever came back.
		   readAndSetInstance(_currentConfigTableLoadIndex);
	   }
	   @Override
	   public void onTick(long millisUntilFinished) {		   
			// Load index 0 waits for the port version and index 1 for the starboard version. Any
			// other index never ends early.
			if((_currentConfigTableLoadIndex == 0 && _versionCodeReceivedPort.length() > 0) || 
			   (_currentConfigTableLoadIndex == 1 && _versionCodeReceivedStarboard.length() > 0)) {
				cancel();
				onFinish();
			}
		}	
	}
	
	 private class SendDownCommand_DA_Timer extends CountDownTimer {
	   public  SendDownCommand_DA_Timer(long seconds, long interval) {
	         super(seconds, interval);
	      }
	      @Override
	      public void onFinish() {
	      }
	      @Override
	      public void onTick(long millisUntilFinished) {
	    	  String strCommand;
	    		
	    	  // Port is checked first, so it wins if both flags are set. Port goes to "#2",
	    	  // starboard to "#1", and neither to "#0". The speed is always 100.
	    	  if(PORT_SELECTED_FOR_TEST_BUTTON)
	    		 strCommand = "#2DM:100\r";
	    	  else if(STARBOARD_SELECTED_FOR_TEST_BUTTON)
	    		 strCommand = "#1DM:100\r";
	    	  else
	    		 strCommand = "#0DM:100\r";
	    	  
  	          if (!(_sending)) {
  	        	 _sending = true;
  	        	 sendMessage(strCommand);
  	        	 _sending = false;
  	          } 	         	         
	       }
	   }

	private class SendUpCommand_DA_Timer extends CountDownTimer {
		   public  SendUpCommand_DA_Timer(long seconds, long interval) {
		         super(seconds, interval);
		      }
		      @Override
		      public void onFinish() {
		      }
		      @Override
		      public void onTick(long millisUntilFinished) {
		    	  String strCommand;
		    		
		    	  // Same target rule as the down command: port "#2" first, then starboard "#1",
		    	  // otherwise "#0".
		    	  if(PORT_SELECTED_FOR_TEST_BUTTON)
		    		 strCommand = "#2UM:100\r";
		    	  else if(STARBOARD_SELECTED_FOR_TEST_BUTTON)
		    		 strCommand = "#1UM:100\r";
		    	  else
		    		 strCommand = "#0UM:100\r";
		    	  
	  	          if (!(_sending)) {
	  	        	 _sending = true;
	  	        	 sendMessage(strCommand);
	  	        	 _sending = false;
	  	          } 	         	         
		       }
		   }

	/**
	 * The RSSI test flag is raised on the second tick and cleared when the timer finishes. After
	 * that, table loading starts.
	 */
	private class TestForRSSISupport_Timer extends CountDownTimerEx {

		   private int passCounter;
		   
		   public  TestForRSSISupport_Timer(long seconds, long interval) {
			   super(seconds, interval);
			   passCounter = 0;
		   }

		   @Override
		   public void onFinish() {
			   // Resetting the counter here lets a later start() count from zero again.
			   passCounter = 0;
			   Globals.RSSIEnabledTestFlag = false;
			   // Table loading is chained to the end of this test, so it only begins after the
			   // RSSI test window has closed.
			   _loadTablesTimer.start();
		   }
		   
		   @Override
		   public void onTick(long millisUntilFinished) {
				passCounter++;
    			// The flag and the streaming-off request happen on the second tick only. Later
    			// ticks just keep counting.
    			if(passCounter == 2) {
        			Globals.RSSIEnabledTestFlag = true;
        			turnOffRSSIStreaming();
    			}
		   }	
	}
	  
}
