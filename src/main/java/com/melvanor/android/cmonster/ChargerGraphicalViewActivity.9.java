package com.melvanor.android.cmonster;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/*
 * Charger screen: visibility of the auxiliary battery indicators, the background
 * layout chosen for each configuration, and the worker threads and progress task.
 */
public class ChargerGraphicalViewActivity extends Activity {
    /**
     * These are static, so every instance of the activity shares them, and the static setters
     * below write to whichever views were assigned last.
     */
    static TextView aux1batt;
    static TextView aux2batt;
    static TextView aux3batt;
    static ImageView aux1_yellow_iv, aux1_green_iv, aux1_red_iv;
    static ImageView aux2_yellow_iv, aux2_green_iv, aux2_red_iv;
    static ImageView aux3_yellow_iv, aux3_green_iv, aux3_red_iv;
    public static ImageView aux1_flowarrow_iv;
    public static ImageView aux2_flowarrow_iv;
    public static ImageView aux3_flowarrow_iv;
    static ProgressBar engibattSOC, auxbattSOC;

    static FrameLayout guilayout;
    static ImageView hide_iv;
    private static int auxbatt_config;
    static String TAG = " ChargerGraphicalViewActivity";
    /**
     * Stays "TBD" until set elsewhere. Only the value "UNKNOWN" changes behaviour below.
     */
    public static String CURRENT_LAYOUT = "TBD";
    static String DeviceScreenInfo = "";
    public static ImageView charge_device_iv17;
    public static Handler mHandler;
    private int current_demo_anim = 0;


    /**
     * charge_device_iv17 must be assigned first. INVISIBLE keeps the icon's space in the layout,
     * so hiding it does not shift other views.
     */
    public void showtable0x17_icon(boolean yes) {
        if(yes==true)
        {
            charge_device_iv17.setVisibility(View.VISIBLE);
        } else
        {
            charge_device_iv17.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Stores the config and sets only the three flow arrows: 1 shows all, 2 shows aux1 and aux3, 3
     * shows aux1 only, 4 shows aux3 only. Any other value keeps the current arrows but is still
     * stored. The views must already be assigned, since these are static and this method has no
     * instance of its own.
     */
    public static void set_auxbatt_flow(int config_count) {
        auxbatt_config = config_count;

        if (auxbatt_config == 4) {
            aux3_flowarrow_iv.setVisibility(View.VISIBLE);
            aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
            aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
        }
        else if (auxbatt_config == 2) {
            aux3_flowarrow_iv.setVisibility(View.VISIBLE);
            aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
            aux1_flowarrow_iv.setVisibility(View.VISIBLE);
        }
        else if (auxbatt_config == 3) {
            aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
            aux1_flowarrow_iv.setVisibility(View.VISIBLE);
            aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
        }
        else if (auxbatt_config == 1) {
            aux3_flowarrow_iv.setVisibility(View.VISIBLE);
            aux2_flowarrow_iv.setVisibility(View.VISIBLE);
            aux1_flowarrow_iv.setVisibility(View.VISIBLE);
        }


        // This check runs after the config branches so that an UNKNOWN layout hides every arrow,
        // whatever the config picked.
        if (CURRENT_LAYOUT=="UNKNOWN")
        {
            aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
            aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
            aux1_flowarrow_iv.setVisibility(View.INVISIBLE);

            Log.i(TAG, "layout_unknown");
        }
    }

    /**
     * Sets the icons, labels and arrows for each aux battery, then the matching background. Config
     * 1 shows aux1 to aux3, 2 shows aux1 and aux3, 3 shows aux1 with all three colour icons, and 4
     * shows aux3 only. Any other value leaves visibility unchanged, and no background is set for
     * it either.
     */
    public static void set_auxbatt_config(int config_count) {
        auxbatt_config = config_count;
        Log.i("auxbatt_config", "Loading AUX CONFIG set_auxbatt_config:"+config_count);
        if (auxbatt_config == 4) {

            aux1_green_iv.setVisibility(View.INVISIBLE);
            aux1_yellow_iv.setVisibility(View.INVISIBLE);
            aux1_red_iv.setVisibility(View.INVISIBLE);
            aux1batt.setVisibility(View.INVISIBLE);
            aux1_flowarrow_iv.setVisibility(View.INVISIBLE);

            aux2_green_iv.setVisibility(View.INVISIBLE);
            aux2_yellow_iv.setVisibility(View.INVISIBLE);
            aux2_red_iv.setVisibility(View.INVISIBLE);
            aux2batt.setVisibility(View.INVISIBLE);
            aux2_flowarrow_iv.setVisibility(View.INVISIBLE);

            aux3_green_iv.setVisibility(View.VISIBLE);
            aux3_yellow_iv.setVisibility(View.INVISIBLE);
            aux3_red_iv.setVisibility(View.INVISIBLE);
            aux3batt.setVisibility(View.VISIBLE);
            aux3_flowarrow_iv.setVisibility(View.VISIBLE);
        }
        else if (auxbatt_config == 2) {

            aux1_green_iv.setVisibility(View.VISIBLE);
            aux1_yellow_iv.setVisibility(View.INVISIBLE);
            aux1_red_iv.setVisibility(View.INVISIBLE);
            aux1batt.setVisibility(View.VISIBLE);
            aux1_flowarrow_iv.setVisibility(View.VISIBLE);

            aux2_green_iv.setVisibility(View.INVISIBLE);
            aux2_yellow_iv.setVisibility(View.INVISIBLE);
            aux2_red_iv.setVisibility(View.INVISIBLE);
            aux2batt.setVisibility(View.INVISIBLE);
            aux2_flowarrow_iv.setVisibility(View.INVISIBLE);

            aux3_green_iv.setVisibility(View.VISIBLE);
            aux3_yellow_iv.setVisibility(View.INVISIBLE);
            aux3_red_iv.setVisibility(View.INVISIBLE);
            aux3batt.setVisibility(View.VISIBLE);
            aux3_flowarrow_iv.setVisibility(View.VISIBLE);
        }
        else if (auxbatt_config == 3) {
            aux3_green_iv.setVisibility(View.INVISIBLE);
            aux3_yellow_iv.setVisibility(View.INVISIBLE);
            aux3_red_iv.setVisibility(View.INVISIBLE);
            aux3batt.setVisibility(View.INVISIBLE);
            aux3_flowarrow_iv.setVisibility(View.INVISIBLE);

            aux2_green_iv.setVisibility(View.INVISIBLE);
            aux2_yellow_iv.setVisibility(View.INVISIBLE);
            aux2_red_iv.setVisibility(View.INVISIBLE);
            aux2batt.setVisibility(View.INVISIBLE);
            aux2_flowarrow_iv.setVisibility(View.INVISIBLE);

            aux1_green_iv.setVisibility(View.VISIBLE);
            aux1_yellow_iv.setVisibility(View.VISIBLE);
            aux1_red_iv.setVisibility(View.VISIBLE);
            aux1batt.setVisibility(View.VISIBLE);
            aux1_flowarrow_iv.setVisibility(View.VISIBLE);
        }
        else if (auxbatt_config == 1) {

            aux3_green_iv.setVisibility(View.VISIBLE);
            aux3_yellow_iv.setVisibility(View.INVISIBLE);
            aux3_red_iv.setVisibility(View.INVISIBLE);
            aux3batt.setVisibility(View.VISIBLE);
            aux3_flowarrow_iv.setVisibility(View.VISIBLE);

            aux2_green_iv.setVisibility(View.VISIBLE);
            aux2_yellow_iv.setVisibility(View.INVISIBLE);
            aux2_red_iv.setVisibility(View.INVISIBLE);
            aux2batt.setVisibility(View.VISIBLE);
            aux2_flowarrow_iv.setVisibility(View.VISIBLE);

            aux1_green_iv.setVisibility(View.VISIBLE);
            aux1_yellow_iv.setVisibility(View.INVISIBLE);
            aux1_red_iv.setVisibility(View.INVISIBLE);
            aux1batt.setVisibility(View.VISIBLE);
            aux1_flowarrow_iv.setVisibility(View.VISIBLE);
        }
        // The background is set after the views, and before the UNKNOWN check, which only changes
        // the arrows and so is not undone by it.
        set_gui_layout_modebase(auxbatt_config);

        // Runs last so that an UNKNOWN layout hides the arrows even when the branch above made
        // them visible.
        if (CURRENT_LAYOUT=="UNKNOWN")
        {
                aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux1_flowarrow_iv.setVisibility(View.INVISIBLE);

                Log.i(TAG, "Layout Unknown");
        }

    }

    // Picks the background and arrow overlay for the given config and screen resolution.
    public static void set_gui_layout_modebase(int batt_config) {
        Log.i("layout_modebase", "Loading AUX CONFIG set_gui_layout_modebase:"+batt_config);

        if (batt_config == 4) {
            if (DeviceScreenInfo.contains("1080x1920")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l1_config4b);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l1_config4b);
            } else if (DeviceScreenInfo.contains("1080x1794")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l1_config4b);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l1_config4b);
            } else if (DeviceScreenInfo.contains("1080x2094")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l2_config4b);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l2_config4b);
            } else if (DeviceScreenInfo.contains("1440x2768")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l1_config4b);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l1_config4b);
            } else if (DeviceScreenInfo.contains("1080x2076")
                    || DeviceScreenInfo.contains("1080x2220")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l3_config4b);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l3_config4b);
            } else if (DeviceScreenInfo.contains("1536x2048")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l3_config4b);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l3_config4b);
            } else {
                guilayout.setBackgroundResource(R.drawable.guiback_l1_config4b);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l1_config4b);
            }
        }

        else if (batt_config == 2) {
            if (DeviceScreenInfo.contains("1080x1920")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l1_config2b);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l1_config2b);
            } else if (DeviceScreenInfo.contains("1080x17940")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l1_config2b);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l1_config2b);
            } else if (DeviceScreenInfo.contains("1080x2094")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l2_config2b);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l2_config2b);
            } else if (DeviceScreenInfo.contains("720x1454")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l2_config2b);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l2_config2b);
            } else if (DeviceScreenInfo.contains("1440x2768")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l1_config2b);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l1_config2b);
            } else if (DeviceScreenInfo.contains("1080x2076")
                    || DeviceScreenInfo.contains("1080x2220")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l3_config2b);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l3_config2b);
            } else if (DeviceScreenInfo.contains("1536x2048")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l3_config2b);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l3_config2b);
            } else {
                guilayout.setBackgroundResource(R.drawable.guiback_l1_config2b);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l1_config2b);
            }
        }
        else if (batt_config == 3) {
            // Config 3 uses the config4 drawables, without the "b", while config 4 above uses
            // config4b.
            if (DeviceScreenInfo.contains("1080x1920")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l1_config4);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l1_config4);
            } else if (DeviceScreenInfo.contains("1080x1794")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l1_config4);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l1_config4);
            } else if (DeviceScreenInfo.contains("1080x2094")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l2_config4);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l2_config4);
            } else if (DeviceScreenInfo.contains("1440x2768")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l1_config4);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l1_config4);
            } else if (DeviceScreenInfo.contains("1080x2076")
                    || DeviceScreenInfo.contains("1080x2220")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l3_config4);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l3_config4);
            } else if (DeviceScreenInfo.contains("1536x2048")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l3_config4);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l3_config4);
            } else {
                guilayout.setBackgroundResource(R.drawable.guiback_l1_config4);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l1_config4);
            }
        }
        else if (batt_config == 1) {
            if (DeviceScreenInfo.contains("1080x1920")) {
                Log.i(TAG, "onCreate: Loading Layout 1");
                guilayout.setBackgroundResource(R.drawable.guiback_l1_config1);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l1_config1);
            } else if (DeviceScreenInfo.contains("1080x1794")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l1_config1);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l1_config1);
            } else if (DeviceScreenInfo.contains("1080x2094")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l2_config1);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l2_config1);
            } else if (DeviceScreenInfo.contains("1080x2076")
                    || DeviceScreenInfo.contains("1080x2220")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l3_config1);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l3_config1);
            } else if (DeviceScreenInfo.contains("1536x2048")) {
                guilayout.setBackgroundResource(R.drawable.guiback_l3_config1);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l3_config1);
            } else {
                guilayout.setBackgroundResource(R.drawable.guiback_l1_config1);
                hide_iv.setBackgroundResource(R.drawable.hidearrows_l1_config1);
            }

        }
    }


    /**
     * Sends five messages 1.5 s apart, about 7.5 s in all. current_demo_anim is read on each pass,
     * so a change made during the run shows up in later messages.
     */
    class animation1_Thread implements Runnable {

        public void run() {

            for (int iter = 0; iter < 5; iter++) {
                try {
                    Message msg = mHandler.obtainMessage(current_demo_anim);
                    mHandlerAnim.sendMessage(msg);
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class UpgradeProgress_Thread implements Runnable {

        public void run() {
            UpgradeProgress();
        }
    }

    /**
     * UpgradeProgress runs on a new thread, not the UI thread, so it must not touch views
     * directly.
     */
    private void UpgradeProgress_StartThread() {

        UpgradeProgress_Thread thread = new UpgradeProgress_Thread();
        new Thread(thread).start();
    }

    private void UpgradeProgress() {
    }

    /**
     * Drives both SOC bars through a fixed count, with no data source.
     */
    public class Barprogress_Asynctask extends AsyncTask<Integer, Integer, Integer> {

        private final String TAG1 = "Barprogress_AsynctaskThread";
        double mainv = -0.1;
        double mainc = 4.0;
        double aux1v = 1;
        double aux1c = 5.0;
        double aux2v = 2;
        double aux2c = 6.0;
        double aux3v = 3;
        double aux3c = 7.0;

        Barprogress_Asynctask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            Log.i(TAG, "doInBackground");

            // 200 steps at 500 ms each take about 100 s. The progress values sent run from 0 to
            // 199.
            for (int i = 0; i < 200; i++) {

                if (i % 1 == 0) {
                    publishProgress(i); // notify the UI thread.
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate();
            engibattSOC.setProgress(values[0]);
            auxbattSOC.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {

        }


    }
}
