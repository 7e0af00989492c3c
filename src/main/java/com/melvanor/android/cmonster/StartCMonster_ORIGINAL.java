/*
 * Splash screen that runs at app start and hands off to BluetoothChat. onCreate speaks a welcome
 * message through CMTextToSpeech only when that text differs from the one saved in preferences. It
 * shows the start layout and starts a 2 s StartTimer, whose onFinish starts End_Timer. End_Timer
 * waits while _speaking is true, for up to 8 s, then releases the speech engine and calls
 * fireBluetoothChatIntent. A click on the start button or an enabled superuser status ends the 2 s
 * wait early, a reconnect extra skips the splash entirely, and READ_PHONE_STATE is checked before
 * Globals records the device signature.
 */
package com.melvanor.android.cmonster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class StartCMonster_ORIGINAL extends Activity {
	private static final String TAG = "StartCmonster";
	AlertDialog.Builder alertDialogx;
	/**
	 * Set true just before the welcome text is spoken and cleared by the utterance-completed
	 * callback; volatile so End_Timer's checks see the change made from that callback.
	 */
	private volatile boolean _speaking = false;
	/**
	 * Set by StartTimer.onFinish; the click and superuser paths test it so the end timer is not
	 * started a second time once the start timer has already fired.
	 */
	private volatile boolean _startTimerTriggered = false;
	private String _versionName = "";
	
	/**
	 * True only when this launch spoke a new welcome message; fireBluetoothChatIntent needs it
	 * before the alpha tester dialog may appear.
	 */
	private boolean _firstTime = false;
	/**
	 * Two-second splash delay; its onFinish hands control to _endTimer.
	 */
	StartTimer _startTimer = new StartTimer(2000, 2000);
	/**
	 * Runs at most 8000 ms and checks every 100 ms whether speech has ended, so a long welcome
	 * message delays the hand-off by no more than 8 s.
	 */
	private final End_Timer _endTimer = new End_Timer(8000, 100);
	
	private String _alphaMessage = "";
	
	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
	private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 2;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String welcomeMessage;

		Intent intent = getIntent();
		// A reconnect restart skips the welcome and the layout: _speaking is still false here, so
		// startEx finishes at once and goes straight to BluetoothChat without showing this screen.
		if (intent.getBooleanExtra("com.melvanor.android.cmonster.StartCMonster.reconnect", false)) {
			Globals.reconnectRestart = true;
			_endTimer.startEx();
			return;
		} else {
			Globals.reconnectRestart = false;
		}

		try {
			// If the package lookup fails, _versionName stays empty and the welcome text carries
			// no version.
			_versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e2) {
			// Intentionally ignored
		}
		welcomeMessage = "Welcome to the Sea Monster Android app.";
		// Dots and RC are turned into words for the speech engine, e.g. a versionName of 1.2RC3
		// gives "Version 1 point 2RC3", and the next line turns that into "Version 1 point 2
		// release candidate 3".
		welcomeMessage += _versionName.length() > 0 ? " Version " + _versionName.replace(".", " point ") : ""; 
		welcomeMessage = welcomeMessage.replace("RC", " release candidate ");

		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		// The whole message, version included, is compared with the last one stored, so the
		// greeting plays once per installed version; a fresh install finds the empty default and
		// always speaks.
		if (!preferences.getString("LastWelcomeMessage", "").equals(welcomeMessage)) {
			// Speak the welcome message only once per version
			_firstTime = true;

			CMTextToSpeech.Instance = new CMTextToSpeech(this, new TextToSpeech.OnUtteranceCompletedListener() {
				@SuppressWarnings("unused")
				@Override
				public void onUtteranceCompleted(String uttId) {
					_speaking = false;
				}
			});
			// commit() writes synchronously, so the new message is stored before the speech
			// begins.
			preferences.edit().putString("LastWelcomeMessage", welcomeMessage).commit();
			// Set before say() so that a fast completion callback clearing it can never be
			// overwritten by a later true.
			_speaking = true;

            Log.i(TAG, " FJMD: *************************************************************");
            Log.i(TAG, " FJMD: ************************* OJO  ******************************");
            Log.i(TAG, " FJMD: *************************************************************");
            Log.i(TAG, " FJMD: The TextToSpeech played after Installation IS VERY ANNOYING ");
            Log.i(TAG, " FJMD: It is currently Commented Out. PUT IT BACK AFTER DEVELOPMENT ");

			CMTextToSpeech.Instance.say(welcomeMessage);
		}

		setContentView(R.layout.start_app); // R = Resource e.g. R.id.start_app_relative_layout
		Button start_button = (Button) findViewById(R.id.start_app_button);

			// A tap hides the start layout and, if the 2 s timer has not fired yet, cancels it and
			// runs its onFinish directly so the hand-off begins at once; after the timer has
			// fired, a tap only hides the layout.
			start_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{   
					Log.i("SPLASH", "User Clicked while splash screen was showing. SKIP SPLASH!");
					RelativeLayout start_layout = (RelativeLayout) findViewById(R.id.start_app_relative_layout);
					start_layout.setVisibility(View.GONE);
					
					if (!_startTimerTriggered) {
						_startTimer.cancel();
						_startTimer.onFinish();
					}
				}
			});

		// Starts the 2 s countdown; both skip paths cancel it and call onFinish themselves.
		_startTimer.start();
		
		SharedPreferences restoredtext_x = getSharedPreferences("SuperUserStatus", 0);
		// An enabled superuser status skips the splash the same way a click does, right after the
		// timer has started.
		boolean res_x = Globals.isSuperUserModeEnabled3(restoredtext_x);
        if (res_x) {
            Log.i(TAG, " FJMD: SuperUser Mode is Enabled");
            
    		RelativeLayout start_layout2 = (RelativeLayout) findViewById(R.id.start_app_relative_layout ); 
    		start_layout2.setVisibility(View.GONE);
    		
    		if (!_startTimerTriggered) {
    			_startTimer.cancel();
    			_startTimer.onFinish();
    		}
        } else {
            Log.i(TAG, " FJMD: SuperUser Mode is Disabled");
        }
		
        //****************************************************************************************************************
        //****************************************************************************************************************
        Log.i("PHONEPERM", "*********************************************************");
        Log.i("PHONEPERM", "VERIFY PERMISSION: READ_PHONE_STATE");
        Log.i("PHONEPERM", "*********************************************************");
        // When READ_PHONE_STATE is missing and no rationale is due, it is requested with code 1;
        // when a rationale is due, only a log line is written and nothing is requested here.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i("PHONEPERM", "Permission is not granted  Should we show an explanation?");
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.READ_PHONE_STATE)) {
                Log.i("PHONEPERM", " Show an explanation to the user *asynchronously* -- don't block " +
                        " this thread waiting for the user's response! After the user " +
                        "sees the explanation, try again to request the permission. ");
            } else {
                // No explanation needed; request the permission
                Log.i("PHONEPERM", "No explanation needed; request the permission");
                requestPermission(android.Manifest.permission.READ_PHONE_STATE, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE );
                // MY_PERMISSIONS_REQUEST_READ_PHONE_STATE is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        } else {
            // Permission has already been granted
            Log.i("PHONEPERM", "Permission has already been granted Build.VERSION = " + Build.VERSION.SDK_INT);
            Log.i("PHONEPERM", "Device Model =  " + Build.MODEL );
        }
        //****************************************************************************************************************
        //****************************************************************************************************************
        Log.i(TAG, "*********************************************************");
        Log.i(TAG, "READPHONESTATE PERMISSION");
        Log.i(TAG, "*********************************************************");
        // When the permission is still missing, this helper issues its own request with code 5 and
        // returns false, so the signature is set only if the permission was already held.
        if (isReadPhoneStatePermissionGranted()) {// Permission is granted
            // DeviceID_IMEI_MEID_ESN is filled only when the permission is held.
            Globals.setDeviceSignature(getApplicationContext());
        }

        Log.i("FJMD", "\n\r***********************************************");
        Log.i("FJMD", "From Start C Monster");
        // Logged whether or not the signature was set, so it shows whatever Globals holds at this
        // point.
        Log.i("FJMD", "IMEI[" + Globals.DeviceID_IMEI_MEID_ESN + "]");
        Log.i("FJMD", "***********************************************\n\r");
        //****************************************************************************************************************
        //****************************************************************************************************************
	}

    /**
     * Uses Activity.checkSelfPermission, available from API 23. When the permission is not granted
     * it requests it with code 5 and returns false at once, without waiting for the user's answer.
     */
    public boolean isReadPhoneStatePermissionGranted() {
        if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "READ PHONE STATE Permission is granted1");
            return true;
        } else {
            Log.v(TAG, "READ PHONE STATE Permission is revoked2");
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 5);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        try {
            switch (requestCode) {
                case 2:
                    Log.i(TAG, "External storage2");
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)

                    {   Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
                    }
                    else
                    {   Log.v(TAG,"Permission_xxxx: "+permissions[0]+ "was "+grantResults[0]);
                    }
                    break;
                case 3:
                    Log.i(TAG, "External storage1");
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)

                    {   Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
                    }
                    else
                    {   Log.v(TAG,"Permission_yyyy: "+permissions[0]+ "was "+grantResults[0]);
                    }
                    break;
                case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                case 4:
                    Log.i(TAG, "Read Phone State");
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)

                    {   Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
                    }
                    else
                    {   Log.v(TAG,"Permission_yyyy: "+permissions[0]+ "was "+grantResults[0]);
                    }
                    break;
                case 5:

                    Log.i(TAG, "Record Audio");

                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)

                    {   Log.v(TAG,"RecordAudioPermission: "+permissions[0]+ "was "+grantResults[0]);
                    }
                    else
                    {   Log.v(TAG,"RecordAudioPermission_yyyy: "+permissions[0]+ "was "+grantResults[0]);
                    }
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + requestCode);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception 2947: " + e.toString());
        }
    }

    /**
     * Shows a short toast naming the permission, then requests it only for codes 1 and 2; any
     * other code gets the toast and log lines but no request.
     */
    private void showExplanation(String title, String message, String permission, int permissionRequestCode) {
        Log.i(TAG, "*********************************");
        Log.i(TAG, "TITLE:" + title);
        Log.i(TAG, "MESSAGE:" + message);
        Log.i(TAG, "PERMISSION:" + permission);
        Log.i(TAG, "REQUESTING PERMISSION!!!!!!!!");
        Toast toast_obj2 = Toast.makeText(this, title + " REQUESTING PERMISSION:" + permission, Toast.LENGTH_SHORT);
        toast_obj2.show();
        switch (permissionRequestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                Log.i(TAG, "*case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE");
                requestPermission(permission, permissionRequestCode);
                break;

            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
                Log.i(TAG, "*case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION");
                requestPermission(permission, permissionRequestCode);
                break;
        }
    }

    /**
     * Wraps one permission in an array for ActivityCompat; the answer arrives later in
     * onRequestPermissionsResult under the same code.
     */
    private void requestPermission(String permission, int permissionRequestCode) {
        Log.i("PHONREQR", "requestPermissions -----------------------");
        ActivityCompat.requestPermissions(this, new String[]{ permission },  permissionRequestCode);
    }

	@Override
	public void onDestroy() {
		// Cancelling both timers keeps a pending onFinish from launching BluetoothChat and calling
		// finish on an activity that is already being destroyed.
		_startTimer.cancel();
		_endTimer.cancel();
		super.onDestroy();
	}

    /**
     * Two-step lookup in the SuperUserStatus preferences: if the key Disabled is absent the result
     * is false; otherwise the SuperUserStatus key decides, and it is true only for Enabled.
     * Example: Disabled present but SuperUserStatus missing gives the default 1111, which matches
     * neither string, so the result is false.
     */
    private boolean isSuperUserModeEnabled3() {
        String restoredText;
        Boolean rtnValue_x = false;
        Boolean onPostExecuteCannotReturnAnything_x = false;

	    SharedPreferences prefs_superuser = this.getSharedPreferences("SuperUserStatus", 0);
        restoredText = prefs_superuser.getString("Disabled", null);
        if (restoredText == null) {
            Log.i(TAG, "INITIAL DEFAULT VAR DOES NOT EXIST - restoredText == NULL");
            restoredText =     "Disabled";
        } else {
            restoredText = prefs_superuser.getString("SuperUserStatus", "1111");

        }
        Log.i(TAG, "Super User String = " + restoredText);
        if (restoredText.contentEquals("Disabled")) {
            rtnValue_x = false;
        } else {
            if (restoredText.contentEquals("Enabled")) {
                rtnValue_x = true;
            }
        }

        onPostExecuteCannotReturnAnything_x = rtnValue_x;
        return onPostExecuteCannotReturnAnything_x;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);

        // A copy of the new configuration goes to Globals.adjustFontScale, leaving newConfig
        // itself untouched here.
        Configuration override = new Configuration(newConfig);
        Context context = getApplicationContext();
        Globals.adjustFontScale(context,override);
    }

    @Override
    public void onResume(){
        super.onResume();
        Context context = getApplicationContext();
        // Runs the same font-scale adjustment as onConfigurationChanged, here with the current
        // resource configuration, each time the activity comes to the foreground.
        Globals.adjustFontScale(context,getResources().getConfiguration());
    }

	/**
	 * Final step of the splash: it starts BluetoothChat and finishes this activity so Back does
	 * not return to the splash. When the alpha dialog is shown, both happen only after Got It is
	 * pressed.
	 */
	private void fireBluetoothChatIntent() {
		// On the first run of an ALPHA build, show the tester message before continuing
		if (_firstTime && _versionName.contains("ALPHA") && _alphaMessage.length() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("ALPHA Tester Message");
			builder.setIcon(R.drawable.c_monster_icon_40x40);
			builder.setMessage(_alphaMessage);
			builder.setPositiveButton("Got It", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					startActivity(new Intent(StartCMonster_ORIGINAL.this, BluetoothChat.class));
					finish();
				}
			});
			builder.show();
		} else {
			startActivity(new Intent(this, BluetoothChat.class));
			finish();
		}
	}

	/**
	 * Only onFinish does work: it marks the trigger and passes control to End_Timer.startEx;
	 * onTick does nothing.
	 */
	private class StartTimer extends CountDownTimerEx {

		public StartTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			_startTimerTriggered = true;
			_endTimer.startEx();
		}

	}

	private class End_Timer extends CountDownTimerEx {

		public End_Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Skips the wait when nothing is being spoken: it finishes immediately if _speaking is
		 * false, otherwise it starts the 8 s countdown.
		 */
		public void startEx() {
			if (!_speaking) {
				cancel();
				onFinish();
			} else {
				start();
			}
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Ends the countdown early once speech has completed, e.g. a 3 s greeting leads to
			// onFinish about 3 s in rather than at 8 s.
			if (!_speaking) {
				cancel();
				onFinish();
			}
		}

		@Override
		public void onFinish() {
			// Stops and releases the speech engine and clears the shared Instance, whether or not
			// speech finished, before leaving; the null check covers launches that never created
			// it.
			if (CMTextToSpeech.Instance != null) {
				CMTextToSpeech.Instance.stop();
				CMTextToSpeech.Instance.destroy();
				CMTextToSpeech.Instance = null;
			}
			fireBluetoothChatIntent();
		}

	}

}
