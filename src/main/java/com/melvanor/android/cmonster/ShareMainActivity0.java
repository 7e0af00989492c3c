/*
 * Shows an event log held by AutoConnect and provides buttons to refresh it, clear it, or send a
 * service message. Refreshing starts a thread that calls AutoConnect.DisplayEventLog and then
 * blocks the calling thread for 500 ms before displaying AutoConnect.eventlog_content. The text
 * shown is whatever that field holds once the wait ends. The send button posts message 6 to a
 * Handler that only the two-argument constructor supplies; with the no-argument constructor the
 * handler is null and the button only logs.
 */
package com.melvanor.android.cmonster;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ShareMainActivity0 extends Activity {

	private String TAG = "LOGS";

	// -------------------------------------
	public static TextView tv_logs1;
	public static Button bt_LogsCLear;
	public static Button bt_LogsView;
	public static Button bt_LogsSend;
	public static final String CopyrightNotice = "Copyright (c) 2012 Example Corp.  All Rights Reserved.";

	// -------------------------------------
	//************************************
    //** Communication Variables
	private final Handler mHandler;
    //************************************

	// -------------------------------------
	public ShareMainActivity0() {
		// mHandler is final and must be assigned, so this constructor leaves it null and the send
		// button does nothing.
		mHandler = null;
	}

	/**
	 * The first argument is not used; only the handler is kept.
	 */
	public ShareMainActivity0(BluetoothChat mainActivity, Handler mHandler) {
		Log.i(TAG, "LogsActivity Constructor with mHandler");
        this.mHandler = mHandler;
	}
	
	// -------------------------------------	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.share_layout);
     	
		tv_logs1 = (TextView) findViewById(R.id.tv_upgrade_status);
		bt_LogsCLear = (Button) findViewById(R.id.bt_upgrade_exit);
		bt_LogsView = (Button) findViewById(R.id.bt_upgraded_task1);
		bt_LogsSend = (Button) findViewById(R.id.bt_upgraded_contnue);

		RefreshLogs();

		bt_LogsView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(TAG, "Logs TAB -  Logs View **************");
		    	RefreshLogs();

			}
		});
		
		bt_LogsSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(TAG, "Logs TAB -  Logs Send **************");
				// SEND SERVICE CONTROL MESSAGE
				if (mHandler==null) 
				{	
					Log.i(TAG,"mHandler is NULL");
					// Returns before obtainMessage, which would otherwise be called on a null
					// handler.
					return;
				}
                
                // The message carries only the what code 6 and no data.
                Message msg = mHandler.obtainMessage(6); 
                mHandler.sendMessage(msg); 
			}
		});		
		
		bt_LogsCLear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(TAG, "Logs TAB -  Logs Clear **************");
				// Clears the log through AutoConnect, then reloads it so the view shows the
				// cleared state.
				AutoConnect.ClearEventLog(getApplicationContext());
		    	RefreshLogs();
			}
		});		
	}
	
	// ********************************************	
	// DISPLAY LOGS
	// (a) refresh log data, and then display in LOG viewer
    private void RefreshLogs () {
        RefreshLogs_Thread myexample = new RefreshLogs_Thread();
        Thread t1 = new Thread(myexample);
        t1.start();

        // force delay to let AutoConnect fully load
        try {
            // Blocks the calling thread, which is the UI thread when called from onCreate or a
            // click, for 500 ms so that the worker thread can fill eventlog_content.
            Thread.sleep(500);
        } catch(InterruptedException e){
            e.printStackTrace();
        }

    	tv_logs1.setText(AutoConnect.eventlog_content);
    }

	// ********************************************	
	// DISPLAY LOGS CLASS
	// ----------------------------------------
    // (a) refresh log data through AutoConnect
	class RefreshLogs_Thread implements Runnable {
	    /**
	     * Runs on the worker thread started by RefreshLogs.
	     */
	    public void run() {
	    	AutoConnect.DisplayEventLog(getApplicationContext());
	    }
	 }

}
