/*
 * Launcher screen that asks for the app's runtime permissions and then hands off to BluetoothChat.
 * onCreate requests all permissions in one batch and tests only fine location. If location is
 * already granted, it shuts down speech and goes straight on. Otherwise a background thread speaks
 * a welcome, or after more than five counted launches it sends the user to the app's settings
 * screen, and a dialog or the start button moves things on. Every exit path stops, destroys and
 * nulls the shared CMTextToSpeech.Instance before calling fireBluetoothChatIntent. That method
 * gates the launch on the vibrate permission and writes the launch count that initial_speech reads
 * on the next start.
 */
package com.melvanor.android.cmonster;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import eu.chainfire.libsuperuser.Shell;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StartCMonster extends Activity {
    private static final String TAG = "StartCmonster";
    AlertDialog.Builder alertDialogx;
    AppPermissions myAppPerm;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 2;
    private StartCMonster tuyuy;
    private boolean WENT_TO_SETTINGS = false;
    /**
     * Written by the speech thread and by the TTS completion callback, and polled by End_Timer on
     * another thread; volatile makes each side see the other's writes.
     */
    private volatile boolean _speaking = false;
    private volatile boolean _startTimerTriggered = false;
    private String _versionName = "";
    private boolean _firstTime =false;
    /**
     * Built with 2000 ms for both its length and its tick interval, so it acts as one 2-second
     * delay whose onFinish starts _endTimer.
     */
    StartTimer _startTimer = new StartTimer (2000, 2000);
    private static final int PERMISSION_CODE = 100;
    private boolean PERMISSIONS_DISSABLED = false;
    private static boolean INITIAL_INSTALL;
    private static boolean JUMP_ALL;
    /**
     * Comes from getPreferences, a private file tied to this activity rather than PREFS_NAME; key
     * "00" holds the launch counter as a decimal string.
     */
    SharedPreferences preferences;
    private SharedPreferences preferences2;
    private int oncreate_entry_count = 0;
    private int onresume_entry_count = 0;
    public String welcomeSay = "";
    public String FirstTimeMessage = "";
    String welc = "";
    String xFirstTime_COUNT = "";
    /**
     * Parsed from key "00" in onCreate; values up to 5 select the welcome speech in
     * initial_speech, and higher values select the settings redirect.
     */
    int firstcount = 0;
    final String PREFS_NAME = "MyPrefsFile";
    String SUPU = "";

    /**
     * Full permission names kept as plain strings; requestPermissions sends all sixteen at once,
     * checkPermissions looks only at accessFineLocation and fireBluetoothChatIntent only at
     * vibrate.
     */
    String readMediaAudio = "android.permission.READ_MEDIA_AUDIO";
    String bluetoothAdmin = "android.permission.BLUETOOTH_ADMIN";
    String bluetooth = "android.permission.BLUETOOTH";
    String vibrate = "android.permission.VIBRATE";
    String internet = "android.permission.INTERNET";
    String accessNetworkState = "android.permission.ACCESS_NETWORK_STATE";
    String recordAudio = "android.permission.RECORD_AUDIO";
    String readPhoneState = "android.permission.READ_PHONE_STATE";
    String accessFineLocation = "android.permission.ACCESS_FINE_LOCATION";
    String accessCoarseLocation = "android.permission.ACCESS_COARSE_LOCATION";
    String foregroundService = "android.permission.FOREGROUND_SERVICE";
    String accessNotificationPolicy = "android.permission.ACCESS_NOTIFICATION_POLICY";
    String bluetoothScan = "android.permission.BLUETOOTH_SCAN";
    String bluetoothAdvertise = "android.permission.BLUETOOTH_ADVERTISE";
    String bluetoothConnect = "android.permission.BLUETOOTH_CONNECT";
    String postNotifications = "android.permission.POST_NOTIFICATIONS";
    private int xcnt=0;

    /**
     * Set to true by the OK button of display_generic_alert and of send_to_settings_alert.
     */
    Boolean ALLOW_CODE_TO_CONTINUE = false;
    public int requesting_permision=0;

    /**
     * 8000 ms run with 100 ms ticks, so onTick checks _speaking about ten times a second and
     * launches as soon as speech ends.
     */
    private final End_Timer _endTimer = new End_Timer(8000, 100);
    private String _alphaMessage = "";

    /**
     * Reset to true and then cleared for each missing permission each time get_alert_mess builds
     * its report.
     */
    Boolean ALL_NEEDED_PERMISSIONS_GRANTED = false;

    /**
     * Fine location is the single test that decides in onCreate whether to skip straight ahead,
     * and that decides in the start button's handler whether to proceed or show showAlert.
     */
    public boolean checkPermissions() {
        int result = ContextCompat.checkSelfPermission(this, accessFineLocation);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The system prompt is asynchronous, so onCreate runs on at once, and the checkPermissions
     * call after it still sees the state from before the user answers. Results come back to
     * onRequestPermissionsResult under code 100.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{readMediaAudio, bluetooth, bluetoothAdmin,
                vibrate, internet, accessNetworkState,
                recordAudio, readPhoneState, accessFineLocation, accessCoarseLocation, foregroundService, bluetoothScan,
                bluetoothAdvertise, bluetoothConnect, postNotifications, accessNotificationPolicy}, PERMISSION_CODE);
    }


    /**
     * Shown when the start button is pressed while location is still not granted; OK only
     * dismisses, so the user stays here and can press again after granting.
     */
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle("Ungranted Permissions")
                .setMessage("Please go to settings and allow all permissions");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be loaded before the launch counter is read from key "00" further down.
        preferences = getPreferences(Context.MODE_PRIVATE);
        // Set as StartCMonster_ORIGINAL does: BluetoothChat's ReconnectApp_Timer puts this extra.
        Globals.reconnectRestart = getIntent().getBooleanExtra("com.melvanor.android.cmonster.StartCMonster.reconnect", false);
        // A second launcher start on top of an existing task just closes itself. The app's own
        // restart and reconnect intents (getLaunchIntentForPackage: MAIN + LAUNCHER too) carry
        // their extras and go on.
        if (!isTaskRoot()
                && !Globals.reconnectRestart && !getIntent().hasExtra("com.melvanor.android.cmonster.StartCMonster")
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        // Inflated only after the duplicate-launch check, so a start that closes itself never
        // builds the layout.
        setContentView(R.layout.start_app);

        // The version name is spoken in the welcome; if the lookup fails it stays "" and
        // initial_speech leaves the version clause out.
        try {
            _versionName =
                    getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        }

        catch (PackageManager.NameNotFoundException ignored) {// do nothing
        }

        // A first run has no key and parses the default "0"; the writers of "00" shown here store
        // only digits (increment_FirstTime_COUNT and the "11" in fireBluetoothChatIntent).
        firstcount = Integer.parseInt(preferences.getString("00", "0"));

        // Speech starts before the request so it plays while the system permission prompt is up;
        // when location is already granted nothing is spoken.
        if(!checkPermissions()) {
            speech_startThread();
        }
        requestPermissions();


            // Reflects grants from earlier runs, not answers to the request just made; when
            // location was already granted the screen tears down speech and moves on at once.
            if(checkPermissions()){

                // The shared static instance is stopped, destroyed and set to null so any later
                // exit path finds null and skips the teardown.
                if (CMTextToSpeech.Instance != null) {
                    Log.i(TAG, "onFinish - 00");
                    CMTextToSpeech.Instance.stop();
                    CMTextToSpeech.Instance.destroy();
                    CMTextToSpeech.Instance = null;
                }
                // finish only schedules the close, so the startActivity inside
                // fireBluetoothChatIntent still runs from this context.
                finish();
                fireBluetoothChatIntent();
            }else{

                // Its dismiss listener calls fireBluetoothChatIntent whatever was granted, so
                // closing this dialog always moves on.
                showDialogWithOnDismissCallback();

                Button appBtn = findViewById(R.id.start_app_button);
                appBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rechecked at click time, so grants made in the system prompt or in
                        // settings since onCreate are taken into account.
                        if(checkPermissions()){

                            if (CMTextToSpeech.Instance != null) {
                                Log.i(TAG, "onFinish - 00");
                                CMTextToSpeech.Instance.stop();
                                CMTextToSpeech.Instance.destroy();
                                CMTextToSpeech.Instance = null;
                            }
                            finish();
                            fireBluetoothChatIntent();
                        }else{
                            showAlert();
                        }
                    }
                });


            }


    }


    /**
     * The OK handler is empty on purpose and all work sits in the OnDismissListener, which runs
     * for OK, back or a touch outside. So every way out of the dialog tears down speech and calls
     * fireBluetoothChatIntent, which then decides whether to launch.
     */
    private void showDialogWithOnDismissCallback() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("When all permissions have been accepted, press OK")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // Set the OnDismissListener
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (CMTextToSpeech.Instance != null) {
                    Log.i(TAG, "onFinish - 00");
                    CMTextToSpeech.Instance.stop();
                    CMTextToSpeech.Instance.destroy();
                    CMTextToSpeech.Instance = null;
                }

                finish();
                fireBluetoothChatIntent();


            }
        });

        // Create and show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Parses the given string rather than the firstcount field, adds one and commits the result
     * synchronously under "00"; for example "3" becomes 4, which is stored as "4" and returned.
     */
    private int increment_FirstTime_COUNT(String XFirstTime_COUNT) {
        int cnt;
        cnt = Integer.parseInt(XFirstTime_COUNT) + 1;
        preferences.edit().putString("00", String.valueOf(cnt)).commit();
        return (cnt);
    }

    /**
     * The delay is only logged; the activity finishes at once.
     */
    private void ExitApp(int delay) {
        Log.i(TAG, "ENTERING ExitApp delay = " + delay);
        finish();
    }

    /**
     * The delay is only logged. The extra "com.melvanor.android.cmonster.StartCMonster" lets the
     * new launcher intent pass the duplicate-launch check in onCreate, and kill_pid(true) then
     * ends the process after the restart is queued.
     */
    private void RestartApp(long delay) {
        Log.i(TAG, "ENTERING RE_START APP. delay = " + delay);

        Intent intent = getBaseContext()
                .getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.melvanor.android.cmonster.StartCMonster", true);
        this.startActivity(intent);

        Log.i(TAG, "EXITING RE_START APP. delay = " + delay);
        kill_pid(true);
    }


    /**
     * Starts a thread whose Runnable does nothing.
     */
    private void empty_startThread() {
        Runnable runnable = new empty_Thread();
        new Thread(runnable).start();
    }

    /**
     * Uses the WRITE_EXTERNAL_STORAGE grant as its sign of an earlier run; the result only changes
     * the title and text of the alert.
     */
    private void first_time() {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "APP HAS ALREADY BEEN RUN ONCE: WRITE_EXTERNAL_STORAGE Permission has been  granted2.0");
            display_generic_alert(tuyuy, "nth TIME", "THIS IS NOT THE 1st TIME  THE APP HAS BEEN RAN");
        } else {
            Log.v(TAG, "THIS IS THE FIRST TIME  THE APP HAS BEEN RAN: WRITE_EXTERNAL_STORAGE Permission has NOT been  granted2.0");
            display_generic_alert(tuyuy, "FIRST TIME", "THIS IS THE FIRST TIME  THE APP HAS BEEN RAN");
        }
    }

    /**
     * Not cancelable, so only OK closes it and sets ALLOW_CODE_TO_CONTINUE. show() returns at
     * once, so the log line after it runs before the user answers.
     */
    private void display_generic_alert(StartCMonster xtuyuy, String axcutta, String keyboard_input) {
        Log.i(TAG, "WE GOT HERE 2400 - display_generic_alert");
        AlertDialog.Builder builder = new AlertDialog.Builder(xtuyuy);
        builder.setCancelable(false);
        builder.setTitle(axcutta);
        builder.setIcon(R.drawable.c_monster_icon_40x40);
        builder.setMessage(keyboard_input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Log.i(TAG, "WE GOT HERE 2401");
                ALLOW_CODE_TO_CONTINUE = true;
            }
        }).show();
        Log.i(TAG, "WE GOT HERE 2402");

    }

    /**
     * Same body as display_generic_alert, including its log text; OK likewise sets
     * ALLOW_CODE_TO_CONTINUE.
     */
    private void send_to_settings_alert(StartCMonster xtuyuy, String axcutta, String keyboard_input) {
        Log.i(TAG, "WE GOT HERE 2400 - display_generic_alert");
        AlertDialog.Builder builder = new AlertDialog.Builder(xtuyuy);
        builder.setCancelable(false);
        builder.setTitle(axcutta);
        builder.setIcon(R.drawable.c_monster_icon_40x40);
        builder.setMessage(keyboard_input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Log.i(TAG, "WE GOT HERE 2401");
                ALLOW_CODE_TO_CONTINUE = true;
            }
        }).show();
        Log.i(TAG, "WE GOT HERE 2402");

    }


    /**
     * Runs speech_Thread, so it does the same thing as speech_startThread: initial_speech on a new
     * thread.
     */
    private void send_settingsThread() {
        Runnable runnable = new speech_Thread();
        new Thread(runnable).start();
    }

    /**
     * Builds and shows a dialog, so it has to be called on the UI thread.
     */
    private void send_settings() {

        send_to_settings_alert(this, "ALERT", "APPROVE PERMISSIONS");

    }


    /**
     * initial_speech runs off the UI thread so its 6-second and 5-second sleeps do not block the
     * screen.
     */
    private void speech_startThread() {
        Runnable runnable = new speech_Thread();
        new Thread(runnable).start();

    }



    /**
     * Chooses the text from firstcount. For a version "1.2RC3", dots become " point " first and
     * then "RC" becomes " release candidate ", giving "Version 1 point 2 release candidate 3".
     */
    private void initial_speech() {
        if(firstcount <= 5){
            welcomeSay = "Welcome to the Sea Monster Android app.";
            welcomeSay += (_versionName.length() > 0) ? (" Version " + _versionName.replace(".", " point ")) : ("");
            welcomeSay = welcomeSay.replace("RC", " release candidate ");
        }

        else{
            // Reached when more than five launches are counted, for example after
            // fireBluetoothChatIntent has stored "11".
            welcomeSay = "You are being redirected to the Sea Monster Settings Screen" + "   .   "   + "Please ALLOW all the permissions . ";

        }

        try {
            Log.i(TAG, " DEVQ: ************************ SPEECH *****************************");
            Log.i(TAG, welcomeSay);

            Log.i(TAG, "FirstTime_COUNT = " + firstcount);
            Log.i(TAG, "INITIAL_INSTALL = " + INITIAL_INSTALL);
            Log.i(TAG, "JUMP_ALL = " + JUMP_ALL);
            Log.i(TAG, "PERMISSIONS_DISSABLED = " + PERMISSIONS_DISSABLED);


            Log.i(TAG, "FirstTime_COUNT = " + xFirstTime_COUNT);
            Log.i(TAG, "WelcomeSay = " + welc);
            Log.i(TAG, "FirstTimeMessage = " + FirstTimeMessage);


            Log.i(TAG, " DEVQ: ************************* OJO  ******************************");
            Log.i(TAG, " DEVQ: *************************************************************");
            Log.i(TAG, " DEVQ: The TextToSpeech played after Installation IS VERY ANNOYING ");
            Log.i(TAG, " DEVQ: It is currently Commented Out. PUT IT BACK AFTER DEVELOPMENT ");

            // Replaces the shared static instance with a new one; its completion callback clears
            // _speaking, which End_Timer waits on.
            CMTextToSpeech.Instance = new CMTextToSpeech(this, new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public void onUtteranceCompleted(String utteranceId) {
                    _speaking = false;
                }
            });

            // Set after the engine is created so End_Timer holds off until the completion callback
            // clears it.
            _speaking = true;

            // Up to five launches only speak the welcome and permission prompt; the settings
            // redirect below sits inside the else branch.
            if(firstcount <= 5){
                CMTextToSpeech.Instance.say(welcomeSay + ".  Please allow the required Permissions.  . This is a 1 time only process.  ");

            }
            else {
                CMTextToSpeech.Instance.say(welcomeSay);

            // Give the speech time before switching to the app's settings screen
            Thread.sleep(6000);
            Log.i(TAG, " DEVQ: ************************ GO TO SETTINGS *************************");
            Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));

                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 168);

                WENT_TO_SETTINGS = true;


            Log.i(TAG, " DEVQ: ************************* BACK FROM SETTINGS  ******************************1");

            // Only delays the log lines that follow; the thread then ends.
            Thread.sleep(5000);
            Log.i(TAG, " DEVQ: ************************* BACK FROM SETTINGS  *****************************2*");
            Log.i(TAG, " DEVQ: ************************* BACK FROM SETTINGS  *****************************3*");
            Log.i(TAG, " DEVQ: ************************* BACK FROM SETTINGS  *****************************4*");


        }
        } catch (Exception e) {
            // Catches InterruptedException from the sleeps and any failure while creating or using
            // the speech engine, so the background thread ends with a log line instead of crashing
            // the app.
            Log.e(TAG, "Exception dmfj6s3: " + e.toString());

        }


    }

    /**
     * Blocks the calling thread; an interrupt prints the stack trace and ends the wait early.
     */
    public void mydelay(int delay_in_milli_secs) {
        try {
            Thread.sleep(delay_in_milli_secs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * fireBluetoothChatIntent uses this to decide whether Globals.setDeviceSignature runs before
     * BluetoothChat starts.
     */
    public boolean isReadPhoneStatePermissionGranted() {
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG,"READ PHONE STATE Permission is granted1");
            return true;
        } else {

            Log.v(TAG,"READ PHONE STATE Permission is revoked2");
            return false;

        }
    }

    /**
     * Always reports true without asking the system.
     */
    public boolean isWriteStoragePermissionGranted() {
        return true;
    }



    /**
     * Only request codes 2 to 5 have cases, and each one logs just the first permission and
     * result. The batch code 100, or any other code, reaches default, whose IllegalStateException
     * is caught below and logged. An empty result array would end the same way through an index
     * exception.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {


            switch (requestCode) {
            case 2:
                Log.d(TAG, "External storage2");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "Permission: " + permissions[0] + " was " + grantResults[0]);

                } else {
                    Log.v(TAG, "Permission_xxxx: " + permissions[0] + " was " + grantResults[0]);
                }
                break;
            case 3:
                Log.d(TAG, "External storage1");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "Permission: " + permissions[0] + " was " + grantResults[0]);

                } else {
                    Log.v(TAG, "Permission_yyyy: " + permissions[0] + " was " + grantResults[0]);
                }
                break;

            case 4:
                Log.d(TAG, "Read Phone State");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "Permission: " + permissions[0] + " was " + grantResults[0]);
                }
                else {
                    Log.v(TAG, "Permission_yyyy: " + permissions[0] + " was " + grantResults[0]);
                }
                break;

            case 5:
                Log.d(TAG, "Record Audio");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "RecordAudioPermission: " + permissions[0] + " was " + grantResults[0]);
                }
                else {
                    Log.v(TAG, "RecordAudioPermission_yyyy: " + permissions[0] + " was " + grantResults[0]);
                }
                break;


            default:
                throw new IllegalStateException("Unexpected value: " + requestCode);
        }

        } catch (Exception e) {
            Log.e(TAG, "Exception 2947: " + e.toString());
        }

    }


    /**
     * Shows a toast and logs but requests nothing itself; permissionRequestCode only picks the log
     * line.
     */
    private void showExplanation(String viewTitle, String viewText, String permission, int permissionRequestCode) {
        Log.i(TAG, "*********************************");

        Log.i(TAG, "TITLE:"+ viewTitle);
        Log.i(TAG, "MESSAGE:"+ viewText);
        Log.i(TAG, "PERMISSION:"+ permission);
        Log.i(TAG, "REQUESTING PERMISSION!!!!!!!!");

        Toast.makeText(this, viewTitle + " " + "REQUESTING PERMISSION:" + permission, Toast.LENGTH_SHORT).show();

        // Both cases only log.
        switch (permissionRequestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                Log.i(TAG, "*case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE");

                break;
            }

            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                Log.i(TAG, "*case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION");
                break;
            }
        }
    }

    /**
     * Asks for one permission under the caller's code; codes 2 to 5 are logged on return by
     * onRequestPermissionsResult.
     */
    private void requestPermission(String permissionName, int permissionRequestCode) {
        Log.i("PHONREQR", "requestPermissions -----------------------");
        ActivityCompat.requestPermissions(this, new String[]{permissionName}, permissionRequestCode);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Reloads the preferences field, then returns true only when "SuperUserStatus" is exactly
     * "Enabled"; "Disabled", a missing key (default "xxxxx") or any other text gives false.
     */
    private boolean isSuperUserModeEnabled3(){

        Boolean retur = false;

        preferences = getPreferences(Context.MODE_PRIVATE);

        Log.i(TAG, "ENTERING isSuperUserModeEnabled3");
        String SpU = preferences.getString("SuperUserStatus", "xxxxx");

        Log.i(TAG, "Super User String = " + SpU );


        retur =  SpU.contentEquals("Disabled") == true ? false
                : SpU.contentEquals("Enabled") == true ? true : false;



        return retur;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new size
        Configuration override = new Configuration(newConfig);
        Globals.adjustFontScale(getApplicationContext(), override);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Gates the launch on VIBRATE. When it is missing, three markers are committed one by one and
     * the event log is deleted. Storing "00" as "11" makes the next launch's firstcount 11, which
     * is above 5, so initial_speech picks the settings redirect. When it is granted, BluetoothChat
     * starts.
     */
    private void fireBluetoothChatIntent() {
        if (ContextCompat.checkSelfPermission(this, vibrate) != PackageManager.PERMISSION_GRANTED) {

            preferences.edit().putString("FirstWelcomeMessage", "firstTimeXXX").commit();
            preferences.edit().putString("LastWelcomeMessage", "allowPermissions").commit();
            preferences.edit().putString("00", "11").commit();

            // Only the missing-permission path deletes "eventlog.txt"; no activity is started on
            // this path.
            AutoConnect.FileDelete(getApplicationContext(), "eventlog.txt");

        } else {
            // The device signature is set only when phone state is granted; BluetoothChat starts
            // either way.
            if (isReadPhoneStatePermissionGranted()) Globals.setDeviceSignature(getApplicationContext());
            startActivity(new Intent(this, BluetoothChat.class));
            finish();
        }
    }



    /**
     * myAppPerm must be set before this is called. Each of the three checked permissions adds a
     * granted or NOT Granted line, and any miss clears ALL_NEEDED_PERMISSIONS_GRANTED. For
     * example, with storage and location granted but phone state missing, the report shows one NOT
     * Granted line and the flag ends false. The write-storage line is always reported as granted.
     */
    private String get_alert_mess() {
        String THIS_ALERT = "";
        ALL_NEEDED_PERMISSIONS_GRANTED = true;
        THIS_ALERT = "PERMISSIONS NOT GRANTED!\r\n"+"\r\n  They are required by Google.\r\n";
        THIS_ALERT += "-------------------------\r\n";
        if (!myAppPerm.isReadStoragePermissionGranted()) {
            THIS_ALERT += "READ STORAGE        : NOT Granted\r\n";
            ALL_NEEDED_PERMISSIONS_GRANTED = false;
        } else THIS_ALERT += "READ STORAGE GRANTED !\r\n";
        THIS_ALERT += "WRITE STORAGE GRANTED !\r\n";
        if (!myAppPerm.isReadPhoneStatePermissionGranted()) {
            THIS_ALERT += "READPHONE STATE : NOT Granted\r\n";
            ALL_NEEDED_PERMISSIONS_GRANTED = false;
        } else THIS_ALERT += "READPHONE STATE GRANTED !\r\n";
        if (!myAppPerm.isAccessFineLocationPermissionGranted()) {
            THIS_ALERT += "LOCATION ACCESS  : NOT Granted\r\n";
            ALL_NEEDED_PERMISSIONS_GRANTED = false;
        } else THIS_ALERT += "LOCATION ACCESS GRANTED !\r\n";

        return THIS_ALERT;
    }

    /**
     * Logs each process from getRunningAppProcesses and keeps the pid of the last one as a decimal
     * string. It then runs "ps" through libsuperuser's Shell.SH and logs the output. When last is
     * true, it runs "kill -9" with that pid. Shell.SH.run blocks until the command ends. An empty
     * process list leaves the pid as "", so the kill command gets no argument.
     */
    private void kill_pid(boolean last) {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Log.i(TAG, "------------------- KILL PID TASK ------------------3000");
        List<ActivityManager.RunningAppProcessInfo> processes = Objects.requireNonNull(activityManager).getRunningAppProcesses();
        String myPGUl = "";
        int x;
        // Logs every running process; the pid of the last one is kept
        for (x = 0; x < processes.size(); x++) {
            Log.i(TAG, "MAIN APP NAME: \t" + "ProcessName: " + processes.get(x).processName + "\tID: " + processes.get(x).pid);
            myPGUl = String.format("%d", processes.get(x).pid);

        }
        Log.i(TAG, "------------------  KILL PID TASK -------------------3001");
        List<String> LIST_PROCESSES = Shell.SH.run("ps ");
        Log.i(TAG, "About to LIST ALL Processes: " + myPGUl);
        List<String> process_list = new ArrayList<>();
        for (String xline : LIST_PROCESSES) Log.i(TAG, xline);

        if (last) {

            Log.i(TAG, "-------------------------------------3002");
            Log.i(TAG, "About to Kill MAIN Process: " + myPGUl);
            List<String> LIST_PROCESSES2 = Shell.SH.run("kill -9 " + myPGUl);
            List<String> process_list2 = new ArrayList<>();

            for (String xline : LIST_PROCESSES2) Log.i(TAG, xline);
            Log.i(TAG, "-------------------------------------3003");

        }//endif


    }

    /**
     * Only logs; no activity is started.
     */
    private void start_first_time_only_screen() {
        Log.i(TAG, "ABOUT TO START A1FirstTimeActivity");
    }

    /**
     * At the end of its 2-second run it sets _startTimerTriggered and hands over to
     * _endTimer.startEx.
     */
    private class StartTimer extends CountDownTimerEx {
        public StartTimer(long millisInFuture, long countDownInterval)
        {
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


    /**
     * Runnable with an empty body, used by empty_startThread.
     */
    class empty_Thread implements Runnable {

        public void run() {
        }

    }

    /**
     * Runnable used by speech_startThread and send_settingsThread to run initial_speech on a
     * worker thread.
     */
    class speech_Thread implements Runnable {

        public void run() {
            initial_speech();

        }

    }


    /**
     * Waits for speech to end before launching. Both startEx and each 100 ms tick cancel the
     * countdown and call onFinish as soon as _speaking is false.
     */
    private class End_Timer extends CountDownTimerEx
    {
        public End_Timer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When nothing is being spoken, the countdown is skipped and the launch happens at once.
         */
        public void startEx() {
            if (!_speaking)
            {
                this.cancel();
                onFinish();
            }
            else
                this.start(); //loop back again if still talking
        }

        public void onTick(long millisUntilFinished) {
            if ((!_speaking))
            {
                this.cancel();
                onFinish();
            }
        }

        @Override
        public void onFinish() {

            if (CMTextToSpeech.Instance != null) {
                Log.i(TAG, "onFinish - 00");
                CMTextToSpeech.Instance.stop();
                CMTextToSpeech.Instance.destroy();
                CMTextToSpeech.Instance = null;
            }
            Log.i(TAG, "onFinish - call fireBluetoothChatIntent()");

            fireBluetoothChatIntent();
        }
    }

}
