/*
 * Shows the event log with three buttons. View reloads the log. Clear empties it through
 * AutoConnect.ClearEventLog, then reloads. Send posts message 6 to the handler given to the
 * two-argument constructor. Reloading runs AutoConnect.DisplayEventLog on a new thread, waits 500
 * ms, then shows AutoConnect.eventlog_content in tv_logs1. The view references are static fields
 * assigned in onCreate, and every click handler reads or refreshes through them.
 */
package com.melvanor.android.cmonster;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LogsActivity extends Activity {

	private String TAG = "LOGS";
	private final Handler mHandler;

	/**
	 * Static and reassigned in each onCreate, so these point at the views of the most recently
	 * created instance.
	 */
	public static TextView tv_logs1;
	public static Button bt_LogsCLear;
	public static Button bt_LogsView;
	public static Button bt_LogsSend;
	public static final String CopyrightNotice = "Copyright (c) 2012 Example Corp.  All Rights Reserved.";

	
	/**
	 * With this constructor mHandler stays null, so the send button only logs that fact.
	 */
	public LogsActivity() {
		mHandler = null;
	}
	
	public LogsActivity(BluetoothChat bluetoothChat, Handler handler) {
		Log.i(TAG, "LogsActivity Constructor with mHandler");
		mHandler = handler;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logs_layout);

        tv_logs1 = (TextView)findViewById(R.id.tv_upgrade_status);
        bt_LogsCLear = (Button)findViewById(R.id.bt_upgrade_exit);
        bt_LogsView = (Button)findViewById(R.id.bt_upgraded_task1);
        bt_LogsSend = (Button)findViewById(R.id.bt_upgraded_contnue);

        RefreshLogs();
        
        bt_LogsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

    			Log.i(TAG ,"Logs TAB -  Logs View **************");

    			RefreshLogs();
            }
        });

        bt_LogsSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

    			Log.i(TAG ,"Logs TAB -  Logs Send **************");
    			
    			if (mHandler == null) {
        			Log.i(TAG ,"mHandler is NULL");
        			
    			} else {
        			// 6 = send event log
        			mHandler.obtainMessage(6).sendToTarget();
    			}
            }
        });

        bt_LogsCLear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			Log.i(TAG ,"Logs TAB -  Logs Clear **************");
    			AutoConnect.ClearEventLog(getApplicationContext());
    			RefreshLogs();
	
            }
        });
	}

	/**
	 * Sleeps on the calling thread, which for every caller here is onCreate or a click handler on
	 * the UI thread. The text shown is whatever eventlog_content holds once the 500 ms have
	 * passed.
	 */
	private void RefreshLogs() {
		RefreshLogs_Thread videoFileNameThread = new RefreshLogs_Thread();
		new Thread(videoFileNameThread).start();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		tv_logs1.setText(AutoConnect.eventlog_content);
		
	}
	class RefreshLogs_Thread implements Runnable {
		public void run() {
			AutoConnect.DisplayEventLog(getApplicationContext());
		}
	}


}
