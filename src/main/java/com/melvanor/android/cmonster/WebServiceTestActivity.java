/*
 * Shows start and stop buttons plus pass and fail counters for a web service test. The buttons
 * send message codes 50 and 51 to a static Handler. That Handler is set only by the two-argument
 * constructor and then stays shared, so it must be assigned before either button is tapped. The
 * views are kept in public static fields so that code outside the activity can update the
 * counters.
 */
package com.melvanor.android.cmonster;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class WebServiceTestActivity extends Activity {
	
	/**
	 * Static, so a Handler stored through the two-argument constructor is seen by an instance the
	 * platform later creates with the no-argument one.
	 */
	public static Handler mHandler = null;
	private Context _parent = null;
	private String TAG = "WebServiceTest";
	
	public static TextView tv_pass_counter;
	public static TextView tv_fail_counter;
	
	public static Button bt_webservice_start;
	public static Button bt_webservice_stop;
	
	/**
	 * Leaves mHandler untouched, so it keeps whatever an earlier two-argument construction stored.
	 */
	public WebServiceTestActivity() {
		_parent = null;
	}
	
	public WebServiceTestActivity(Context parent, Handler hndlr) {
		mHandler = hndlr;
		_parent = parent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_service_test);
		
		bt_webservice_start = (Button)findViewById(R.id.bt_webservice_start);
		bt_webservice_stop = (Button)findViewById(R.id.bt_webservice_stop);
		
		tv_pass_counter = (TextView)findViewById(R.id.tv_pass_counter);
		tv_fail_counter = (TextView)findViewById(R.id.tv_fail_counter);
		
		// obtainMessage binds the message to mHandler, so it is delivered on that handler's
		// thread; if mHandler was never set, the tap throws NullPointerException.
		bt_webservice_start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "START WEBSERVICE TEST");
				
				// 50: web service test start
				Message message = mHandler.obtainMessage(50);
				Log.i(TAG, "FJMD: Sending WebService TEST START ");
				mHandler.sendMessage(message);			
				
			}		
		});
		
		bt_webservice_stop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "STOP WEBSERVICE TEST");
				
				// 51: web service test stop
				Message message = mHandler.obtainMessage(51);
				Log.i(TAG, "FJMD: Sending WebService TEST STOP ");
				mHandler.sendMessage(message);				
			}		
		});		
	}
}
