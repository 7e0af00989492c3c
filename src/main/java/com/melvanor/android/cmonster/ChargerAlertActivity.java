/*
 * Shows a charger alert screen and reports the user's button choices back to a Handler as numbered
 * messages. The three-argument constructor stores the handler and message in static fields. The
 * instance Android creates through the no-argument constructor then reads those fields in
 * onCreate. onCreate fills in the status text, cancels notification 1, and wires the exit,
 * enable-charging and help buttons to send messages 52, 56 and 53.
 */
package com.melvanor.android.cmonster;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ChargerAlertActivity extends Activity {

    public Button bt_exitalert = null;
    public Button bt_enable_charging_from_notification = null;
    public Button bt_help = null;
    public TextView tv_alert_status = null;
    private String TAG = "ChargeAlert";
    private Context _parent = null;

    /**
     * Static so that values set through the three-argument constructor reach whichever instance is
     * shown; every instance shares them.
     */
    public static Handler mHandler = null;
    public static String alertMessage =null;


    public ChargerAlertActivity() {
        Log.i(TAG, "ChargerAlert2: " + alertMessage);
        Log.i(TAG, "*************** Constructor 2 **********************");
    }


    /**
     * Android creates activities through the no-argument constructor, so this constructor serves
     * to set the shared handler, parent context and alert text.
     */
    public ChargerAlertActivity(Context context, Handler h, String data) {

        Log.i(TAG, "*************** Constructor 1 **********************A");
        mHandler = h;
        _parent  = context;
        alertMessage = data;
        Log.i(TAG, "ChargerAlert1: " + alertMessage);
        Log.i(TAG, "ChargerAlert1: " + alertMessage);
        Log.i(TAG, "*************** Constructor 1 **********************Z");
    }

    protected void onResume(Bundle savedInstanceState) {
        Log.i(TAG, "************************************************");
        Log.i(TAG, "OnResume ChargerAlert: " + alertMessage);
        Log.i(TAG, "************************************************");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_charger_alert);

        Intent data = getIntent();
        // The intent extra is only logged; the text shown comes from the static alertMessage.
        String message = data.getStringExtra("alert_message");

        bt_exitalert = (Button) findViewById(R.id.bt_exitalert);
        bt_enable_charging_from_notification = (Button) findViewById(R.id.bt_enable_charging_from_notification);
        bt_help = (Button) findViewById(R.id.bt_help);
        tv_alert_status = (TextView) findViewById(R.id.tv_alert_status);
        // Falls back to a placeholder when no alert text was set.
        if (alertMessage != null) {
            tv_alert_status.setText(alertMessage);
        } else {
            tv_alert_status.setText("SAMPLE ALERT DATA INFO");
        }

        Log.i(TAG, "************************************************");
        Log.i(TAG, "OnCreate ChargerAlert: " + alertMessage);
        Log.i(TAG, "OnCreate ChargerAlert: " + message);
        Log.i(TAG, "************************************************");

        final NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // Removes notification 1 once the alert screen is showing.
        manager.cancel(1);

        bt_exitalert.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i(TAG, "EXIT ALERT");
                // mHandler must have been set through the three-argument constructor before any
                // button is clicked.
                Message msg_from_main = mHandler.obtainMessage(52);
                Log.i(TAG, "FJMD: Sending Notification TEST STOP ");
                mHandler.sendMessage(msg_from_main);
                finish();
            }
        });

        bt_enable_charging_from_notification.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // finish() inside onBackPressed only schedules the close, so the message below is
                // still sent.
                onBackPressed();
                Log.i(TAG, "ENABLE CHARGE FROM NOTIFICATION");

                Message msg_from_main = mHandler.obtainMessage(56);
                Log.i(TAG, "FJMD: Sending Notification ENABLE CHARGE ");
                mHandler.sendMessage(msg_from_main);
             }
        });


        bt_help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i(TAG, "WIRING HELP");
                // Unlike the other two buttons, help leaves this screen open.
                Message msg_from_main = mHandler.obtainMessage(53);
                Log.i(TAG, "FJMD: Sending Notification TEST STOP ");
                mHandler.sendMessage(msg_from_main);
             }
        });


    }

    @Override
    public void onBackPressed()
    {
        Log.i(TAG, "FJMD: onBackPressed - details ");
        Log.i(TAG, "Exiting ALert via OnBackPresses");
        finish();
    }

    public void setStatus(String status) {
        try {
            // Any failure, such as a call made before onCreate assigned tv_alert_status, is logged
            // instead of thrown.
            tv_alert_status.setText(status);
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION: " + e.toString());
        }
    }
}
