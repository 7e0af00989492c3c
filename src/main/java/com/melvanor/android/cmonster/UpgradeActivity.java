/*
 * Confirmation screen for a firmware update. It shows the file name passed as the fileName extra
 * and, on CONTINUE, sends that name to ChargerSettingsActivity.mHandler, which does the actual
 * work. Its views are kept in static fields so other code can reach them, for example to move the
 * progress bar, and isActive records whether the screen is in the foreground. EXIT sets shared
 * static flags and backs out, while CANCEL just backs out; a further helper lists processes
 * through a shell and can kill one by pid.
 */
package com.melvanor.android.cmonster;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.chainfire.libsuperuser.Shell;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UpgradeActivity extends  Activity {
    /**
     * The static view references are set only in onCreate; static helpers such as
     * sendMessageHandler_setProgressBar must not run before that.
     */
    public static TextView tv_progress;
    public static Button bt_upgrade_continue;
    public static Button bt_upgrade_exit;
    public static Button bt_upgrade_cancel;

    public static TextView tv_upgrade_status;
    public static TextView tv_activity_title;
    public static TextView tv_upgrade_filename;
    public static ProgressBar pb_progress;
    /**
     * True between onResume and onPause, so other code can tell whether this screen is in the
     * foreground.
     */
    public static Boolean isActive = false;

    // Debugging
    String TAG = "Upgrade";

    /**
     * Collects text from EXIT and CANCEL; CONTINUE shows it in place of the prompt, so before
     * either is pressed the status line is cleared.
     */
    String m_status = "";
    String filename = "";

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }
    /**
     * Stores the given Handler in ChargerSettingsActivity's static mHandler, the target getback3
     * sends to; the system uses the no-argument constructor when it launches the activity.
     */
    public UpgradeActivity(Handler h) {
        ChargerSettingsActivity.mHandler = h;
    }
    public UpgradeActivity(){

    }

    /**
     * Static so code outside the activity can update progress; it touches the view directly, so it
     * must run on the UI thread.
     */
    public static void sendMessageHandler_setProgressBar(int percent) {
        pb_progress.setProgress(percent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        bt_upgrade_continue = (Button) findViewById(R.id.bt_upgraded_contnue);
        bt_upgrade_exit = (Button) findViewById(R.id.bt_upgrade_exit);
        bt_upgrade_cancel = (Button) findViewById(R.id.bt_upgrade_cancel);

        tv_upgrade_status = (TextView) findViewById(R.id.tv_upgrade_status);
        tv_activity_title = (TextView) findViewById(R.id.tv_activity_title);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_upgrade_filename = (TextView) findViewById(R.id.tv_upgrade_filename);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        // EXIT starts hidden but keeps its layout space, since INVISIBLE is used rather than GONE.
        bt_upgrade_exit.setVisibility(View.INVISIBLE);
        tv_progress.setText("");

        Intent intent = getIntent();
        // A missing extra leaves filename null, which then shows as null in the label and in the
        // handler message.
        filename = intent.getStringExtra("fileName");
        tv_activity_title.setText("FIRMWARE UPDATE");
        String s;
        s = "FIRMWARE FILE SELECTED:\n"+ filename;
        tv_upgrade_filename.setText(s);
        s ="\n\nPress CONTINUE to program this firmware image into your Charger";



        tv_upgrade_status.setText(s);
        bt_upgrade_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt is replaced by m_status before sending; the firmware work itself
                // happens wherever the message is handled.
                tv_upgrade_status.setText(m_status);
                getback3();
            }

        });

        bt_upgrade_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_status += "This is EXIT\n";
                RestartApp(100);
            }

        });

        bt_upgrade_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_status += "This is EXIT\n";
                // CANCEL backs out without setting the flags that RestartApp sets.
                onBackPressed();
            }

        });

    }


    // ########################################################
    //      Methods:
    // ########################################################
    private void RestartApp(long sleepInterval) {
        // Both static flags are written before any back navigation, so they are already set when
        // earlier screens run again.
        ShareFileListActivity.CURRENT_VIEW ="backafterupgrade";

        ShareMainActivity.resume_state_finish    = true;

        Log.i(TAG,"%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        Log.i(TAG,"%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        Log.i(TAG,"EXIT AFTER UPGRADE 4: onBackPress");
        Log.i(TAG,"%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        Log.i(TAG,"%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");

        onBackPressed();
        Log.i(TAG,"%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        Log.i(TAG,"%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        Log.i(TAG,"EXIT AFTER UPGRADE 5: onBackPress");
        Log.i(TAG,"%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        Log.i(TAG,"%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        onBackPressed();
        Log.i(TAG,"%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        Log.i(TAG,"%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        Log.i(TAG,"EXIT AFTER UPGRADE 6: finish");
        Log.i(TAG,"%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        Log.i(TAG,"%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        finish();
    }

    /**
     * Sends a message with what=65 and the file name under key charger_fwupd; mHandler must
     * already be set, and nothing here waits for a reply.
     */
    public void getback3() {
        String tag="Upgrade";
        Log.i(tag,"Sending mHandler message to the Main Activity.\nUpgrade using file: "+filename);

        Message msg = ChargerSettingsActivity.mHandler.obtainMessage(65);
        Bundle bundle = new Bundle();
        bundle.putString("charger_fwupd", filename);
        msg.setData(bundle);
        ChargerSettingsActivity.mHandler.sendMessage(msg);
    }
    // ########################################################
    //      Methods:
    // ########################################################
    private void kill_pid(boolean Kill) {

        // Walks this app's running processes from ActivityManager. pidVal is overwritten on each
        // pass, so it ends as the pid of the last entry and stays empty if the list is empty.
        ActivityManager mgn = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        String pidVal = "";
        String temp;
        Log.i(TAG,"------------------- KILL PID TASK ------------------3000");
        List<ActivityManager.RunningAppProcessInfo> taskList = (Objects.requireNonNull(mgn)).getRunningAppProcesses();
        for(int i =0; i < taskList.size(); i++)
        {
            Log.i(TAG, "MAIN APP NAME: " + "\t" +"ProcessName: " + taskList.get(i).processName + "\t" + "ID: "+taskList.get(i).pid);
            pidVal = String.format("%d", taskList.get(i).pid);
        }
        Log.i(TAG,"------------------  KILL PID TASK -------------------3001");
        temp = "ps ";
        // Runs ps through libsuperuser's plain sh shell and logs each output line.
        List<String> Lines2 = Shell.SH.run(temp);
        Log.i(TAG,"About to LIST ALL Processes: "+pidVal);

        new ArrayList<>();
        for(String line2 : Lines2) {
            Log.i(TAG,line2);
        }

        // With Kill set, sends kill -9 to pidVal; an empty pidVal gives the bare command kill -9
        // with no target.
        if (Kill) {
            Log.i(TAG,"-------------------------------------3002");
            Log.i(TAG,"About to Kill MAIN Process: "+pidVal);
            temp = "kill -9 " + pidVal;
            Lines2 = Shell.SH.run(temp);
            new ArrayList<>();
            for(String line2 : Lines2) {
                Log.i(TAG,line2);
            }
            Log.i(TAG,"-------------------------------------3003");
        }
    }
}
