package com.melvanor.android.cmonster;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Charger diagram screen. It picks one of four layouts from the reported screen size, nudges views
 * for that size, and turns taps and the engine-priority seek bar into messages on mHandler. View
 * references are public or package static so code outside the activity can update them. Each
 * onCreate overwrites them, so they refer to the views of the most recently created instance.
 */
public class ChargerGraphicalViewActivity extends Activity {

    /**
     * This starts as "TBD"; in this class it is only ever set to "UNKNOWN", by the unknown-layout
     * default.
     */
    public static String CURRENT_LAYOUT = "TBD";
    static String DeviceScreenInfo = "";

    private static String phone_model = "";
    /**
     * This is per instance and caps the global-layout refresh at 11 passes.
     */
    private int GLOBAL_LAYOUT_LISTENER_COUNTER = 0;
    public static boolean VIRTUAL_DEMO_ENABLED = false;
    public static int VDemoCount = 0;
    /**
     * This is a skip count consumed by the seek-bar listener: a positive value suppresses that
     * many engine-priority changes.
     */
    public static int ENGINE_PRIORITY_ERROR_COUNTER = 0;

    static String TAG = " ChargerGraphicalViewActivity";
    private ViewTreeObserver vto;
    static TextView engine_current_et;
    static TextView engine_volt_et;
    static TextView engibattSOC_tv;

    static ProgressBar engibattSOC;
    static ImageView engi_white_iv;
    static ImageView engi_gray_iv;
    static ImageView engi_yellow_iv;
    static ImageView engi_red_iv;
    static ImageView engi_green_iv;
    static ImageView engi_wire_iv;
    static ImageView ACconnect_OFF_iv;
    static ImageView ACconnect_ON_iv;

    static ImageView EngineRunning_OFF_iv;
    static ImageView EngineRunning_ON_iv;

    static ImageView Powersourceneeded_iv;

    static ImageView engine_flowarrow_iv;
    static ImageView charge_flowarrow_iv;
    static ImageView hide_iv;

    static TextView engi_buckstate_tv;
    static TextView aux_booststate_tv;
    static TextView aux_acdrivenstate_tv;
    public static ChargerState chargerState;

    static FrameLayout guilayout;
    public static FrameLayout guimain_fl;
    public static Handler mHandler;

    public static ImageView ac_connected_iv;
    public static ImageView btsymbol_iv;
    private Drawable emodecolor;
    static ImageView aux3_gray_iv;
    static ImageView aux2_gray_iv;
    static ImageView aux1_gray_iv;
    static ImageView aux3_white_iv;
    static ImageView aux2_white_iv;

    static ImageView aux1_white_iv;

    static ImageView aux1_green_iv;
    static ImageView aux1_yellow_iv;
    static ImageView aux1_red_iv;

    public static ImageView aux1_flowarrow_iv;

    static ImageView aux2_green_iv;

    static TextView totalauxvolt_tv;
    static ImageView aux2_yellow_iv;
    static ImageView aux2_red_iv;

    public static ImageView aux2_flowarrow_iv;
    static ImageView aux3_green_iv;
    static ImageView aux3_yellow_iv;

    static ImageView aux3_red_iv;
    public static ImageView aux3_flowarrow_iv;
    static TextView auxbattSOC_tv;

    static ProgressBar auxbattSOC;

    static TextView auxbattCurrent_tv;

    static TextView aux1batt;
    static TextView aux2batt;
    static TextView aux3batt;
    static TextView BTdevicename_tv;
    public static TextView tv_fishingmode_labelgui;
    public static TextView tv_fishingmode_min;
    public static TextView tv_fishingmode_mid;
    public static TextView tv_fishingmode_max;
    public static SeekBar sb_fishingmode;

    public static ToggleButton emergency_mode_tb;

    static ImageView maintmode_eng_iv;
    static ImageView maintmode_aux_iv;
    public static ImageView powerneeded_eng_iv;
    public static ImageView powerneeded_aux_iv;
    public static ImageView powerneeded_warning_iv;
    public static ImageView iv_warning_red;
    public static ImageView charge_device_iv;
    public static ImageView charge_device_iv17;

    public static int tucky = 0;
    /**
     * These hold System.currentTimeMillis values used to time taps on guimain_fl.
     */
    long tEnd = 0;
    long tDelta = 0;
    long tStart = 0;

    static TextView tv_charger_help;

    static ImageView iv_charger_help;

    /**
     * Order matters here. setContentView must come before every findViewById, and the per-size
     * adjustments need the views already found. The seek-bar listener is attached only after its
     * starting progress and range are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "FJMD: *****************************************");
        Log.i(TAG, "FJMD: *****************************************");

        Log.i(TAG, "FJMD: Charger Graphical Activity: onCreate - Start");

        mygetscreensize();

        Log.i(TAG, "FJMD: *****************************************");
        Log.i(TAG, "FJMD: *****************************************");

        // All layout and position matching relies on this string holding the "WxH" size, and for
        // some branches "xhdpi" or an "N ppi" value.
        DeviceScreenInfo = Globals.GetScreenInfo(this).toString();
        phone_model = getDeviceName();
        Log.i(TAG, "Device Model: " + phone_model);
        Log.i(TAG, "*****************************************=*");

        // The layout is chosen by substring match on DeviceScreenInfo, and the first list holding
        // a match wins. 1080x2190 and the known layout-0 sizes leave CURRENT_LAYOUT unchanged;
        // only the final default sets it to UNKNOWN, which the last adjustment branch depends on.
        // Every one of the four layouts must define every id looked up below, because the results
        // are used without null checks.
        Log.i(TAG, "LAYOUT = " + DeviceScreenInfo);

        // Pick the layout that matches the reported screen size.
        if ((DeviceScreenInfo.contains("1080x1920")) ||
                (DeviceScreenInfo.contains("1080x1794"))) {
            Log.i(TAG, "onCreate: Loading Layout 1");
            setContentView(R.layout.chargergui_layout_1);
        } else if ((DeviceScreenInfo.contains("1080x2094")) ||
                (DeviceScreenInfo.contains("1080x2042")) ||
                (DeviceScreenInfo.contains("720x1361")) ||
                (DeviceScreenInfo.contains("1080x2181")) ||
                (DeviceScreenInfo.contains("720x1454")) ||
                (DeviceScreenInfo.contains("1080x2129")) ||
                (DeviceScreenInfo.contains("720x1419"))) {
            Log.i(TAG, "onCreate: Loading Layout 2");
            setContentView(R.layout.chargergui_layout_2);
        } else if ((DeviceScreenInfo.contains("1440x2768")) ||
                (DeviceScreenInfo.contains("1536x2048")) ||
                (DeviceScreenInfo.contains("1080x2220")) ||
                (DeviceScreenInfo.contains("1080x2076")) ||
                (DeviceScreenInfo.contains("1440x2723")) ||
                (DeviceScreenInfo.contains("1440x2960")) ||
                (DeviceScreenInfo.contains("1440x2792")) ||
                (DeviceScreenInfo.contains("1440x2907")) ||
                (DeviceScreenInfo.contains("1440x2838")) ||
                (DeviceScreenInfo.contains("1200x1928")) ||
                (DeviceScreenInfo.contains("1080x2401"))
        ) {
            Log.i(TAG, "onCreate: Loading Layout 3_");
            setContentView(R.layout.chargergui_layout_3);
        }

        else if ((DeviceScreenInfo.contains("720x1280")) ||
                (DeviceScreenInfo.contains("720x1184")) ||
                (DeviceScreenInfo.contains("720x1384")) ||
                (DeviceScreenInfo.contains("720x1396")) ||
                (DeviceScreenInfo.contains("800x1280")) ||
                (DeviceScreenInfo.contains("800x1276")) ||
                (DeviceScreenInfo.contains("720x1193")) ||
                (DeviceScreenInfo.contains("1440x2560")) ||
                (DeviceScreenInfo.contains("1440x2392")) ||
                (DeviceScreenInfo.contains("720x1480"))||
                (DeviceScreenInfo.contains("800x1232"))  ||
                (DeviceScreenInfo.contains("720x1380"))||
                (DeviceScreenInfo.contains("1440x2736")) ){
            Log.i(TAG, "onCreate: Loading Layout 0 for KNOWN device [default]");
            setContentView(R.layout.chargergui_layout_0); //default

        } else if (DeviceScreenInfo.contains("1080x2190")) {
            Log.i(TAG, "onCreate: Loading Layout 0 for KNOWN device [default]");
            setContentView(R.layout.chargergui_layout_0);
        } else {
            Log.i(TAG, "onCreate: Loading Layout 0 for UNKNOWN device [default]");
            setContentView(R.layout.chargergui_layout_0); //default
            CURRENT_LAYOUT = "UNKNOWN";
        }

        Log.i(TAG, "*******************************************456");
        Log.i(TAG, "GUI - Step 0");

        // These assignments replace the static references from any earlier instance.
        ChargerGraphicalViewActivity.guilayout = (FrameLayout) this.findViewById(R.id.fl_guilayout);
        ChargerGraphicalViewActivity.engine_volt_et = (TextView) this.findViewById(R.id.et_engine_volts);
        ChargerGraphicalViewActivity.engine_current_et = (TextView) this.findViewById(R.id.et_engine_current);
        ChargerGraphicalViewActivity.aux1batt = (TextView) this.findViewById(R.id.et_aux1);
        ChargerGraphicalViewActivity.aux2batt = (TextView) this.findViewById(R.id.et_aux2);
        ChargerGraphicalViewActivity.aux3batt = (TextView) this.findViewById(R.id.et_aux3);

        ChargerGraphicalViewActivity.engibattSOC_tv = (TextView) this.findViewById(R.id.tv_engi_SOCrate);
        ChargerGraphicalViewActivity.auxbattSOC_tv = (TextView) this.findViewById(R.id.tv_aux_SOCrate);

        ChargerGraphicalViewActivity.engibattSOC = (ProgressBar) this.findViewById(R.id.pb_engiSOC);
        ChargerGraphicalViewActivity.auxbattSOC = (ProgressBar) this.findViewById(R.id.pb_auxSOC);

        ChargerGraphicalViewActivity.auxbattCurrent_tv = (TextView) this.findViewById(R.id.tv_aux_current);

        ChargerGraphicalViewActivity.engi_green_iv = (ImageView) this.findViewById(R.id.iv_engi_batt_green);
        ChargerGraphicalViewActivity.engi_red_iv = (ImageView) this.findViewById(R.id.iv_engi_batt_red);
        ChargerGraphicalViewActivity.engi_yellow_iv = (ImageView) this.findViewById(R.id.iv_engi_batt_yellow);
        ChargerGraphicalViewActivity.engi_gray_iv = (ImageView) this.findViewById(R.id.iv_engi_batt_gray);
        ChargerGraphicalViewActivity.engi_white_iv = (ImageView) this.findViewById(R.id.iv_engi_batt_white);

        ChargerGraphicalViewActivity.aux1_green_iv = (ImageView) this.findViewById(R.id.iv_aux1_batt_green);
        ChargerGraphicalViewActivity.aux1_red_iv = (ImageView) this.findViewById(R.id.iv_aux1_batt_red);
        ChargerGraphicalViewActivity.aux1_yellow_iv = (ImageView) this.findViewById(R.id.iv_aux1_batt_yellow);
        ChargerGraphicalViewActivity.aux1_gray_iv = (ImageView) this.findViewById(R.id.iv_aux1_batt_gray);
        ChargerGraphicalViewActivity.aux1_white_iv = (ImageView) this.findViewById(R.id.iv_aux1_batt_white);

        ChargerGraphicalViewActivity.aux2_green_iv = (ImageView) this.findViewById(R.id.iv_aux2_batt_green);
        ChargerGraphicalViewActivity.aux2_red_iv = (ImageView) this.findViewById(R.id.iv_aux2_batt_red);
        ChargerGraphicalViewActivity.aux2_yellow_iv = (ImageView) this.findViewById(R.id.iv_aux2_batt_yellow);
        ChargerGraphicalViewActivity.aux2_gray_iv = (ImageView) this.findViewById(R.id.iv_aux2_batt_gray);
        ChargerGraphicalViewActivity.aux2_white_iv = (ImageView) this.findViewById(R.id.iv_aux2_batt_white);


        ChargerGraphicalViewActivity.aux3_green_iv = (ImageView) this.findViewById(R.id.iv_aux3_batt_green);
        ChargerGraphicalViewActivity.aux3_red_iv = (ImageView) this.findViewById(R.id.iv_aux3_batt_red);
        ChargerGraphicalViewActivity.aux3_yellow_iv = (ImageView) this.findViewById(R.id.iv_aux3_batt_yellow);
        ChargerGraphicalViewActivity.aux3_gray_iv = (ImageView) this.findViewById(R.id.iv_aux3_batt_gray);
        ChargerGraphicalViewActivity.aux3_white_iv = (ImageView) this.findViewById(R.id.iv_aux3_batt_white);

        ChargerGraphicalViewActivity.engi_wire_iv = (ImageView) this.findViewById(R.id.iv_engi_wire);

        // ACconnect_OFF_iv, ACconnect_ON_iv and ac_connected_iv all look up iv_ac_connected, so
        // they are one view. Visibility, position or scale set through any of them applies to all
        // three.
        ChargerGraphicalViewActivity.ACconnect_OFF_iv = (ImageView) this.findViewById(R.id.iv_ac_connected);
        ChargerGraphicalViewActivity.ACconnect_ON_iv = (ImageView) this.findViewById(R.id.iv_ac_connected);
        ChargerGraphicalViewActivity.EngineRunning_OFF_iv = (ImageView) this.findViewById(R.id.iv_enginerunning_switchOFF);
        ChargerGraphicalViewActivity.EngineRunning_ON_iv = (ImageView) this.findViewById(R.id.iv_enginerunning);
        ChargerGraphicalViewActivity.Powersourceneeded_iv = (ImageView) this.findViewById(R.id.iv_powersourceneeded);

        ChargerGraphicalViewActivity.engine_flowarrow_iv = (ImageView) this.findViewById(R.id.iv_engi_flowarrow);
        ChargerGraphicalViewActivity.charge_flowarrow_iv = (ImageView) this.findViewById(R.id.iv_chrg_flowarrow);
        ChargerGraphicalViewActivity.aux1_flowarrow_iv = (ImageView) this.findViewById(R.id.iv_aux1_flowarrow);
        ChargerGraphicalViewActivity.aux2_flowarrow_iv = (ImageView) this.findViewById(R.id.iv_aux2_flowarrow);
        ChargerGraphicalViewActivity.aux3_flowarrow_iv = (ImageView) this.findViewById(R.id.iv_aux3_flowarrow);

        ChargerGraphicalViewActivity.BTdevicename_tv = (TextView) this.findViewById(R.id.tv_deviceBTname);

        ChargerGraphicalViewActivity.engi_buckstate_tv = (TextView) this.findViewById(R.id.tv_engi_buckstate);
        ChargerGraphicalViewActivity.aux_booststate_tv = (TextView) this.findViewById(R.id.tv_aux_booststate);
        ChargerGraphicalViewActivity.aux_acdrivenstate_tv = (TextView) this.findViewById(R.id.tv_aux_acdrivenstate);

        ChargerGraphicalViewActivity.maintmode_aux_iv = (ImageView) this.findViewById(R.id.iv_maintmode_aux);
        ChargerGraphicalViewActivity.maintmode_eng_iv = (ImageView) this.findViewById(R.id.iv_maintmode_eng);

        ChargerGraphicalViewActivity.powerneeded_aux_iv = (ImageView) this.findViewById(R.id.iv_powerneeded_aux);
        ChargerGraphicalViewActivity.powerneeded_eng_iv = (ImageView) this.findViewById(R.id.iv_powerneeded_eng);
        ChargerGraphicalViewActivity.powerneeded_warning_iv = (ImageView) this.findViewById(R.id.iv_powerneeded_warning);

        ChargerGraphicalViewActivity.charge_device_iv = (ImageView) this.findViewById(R.id.iv_charge_device);
        ChargerGraphicalViewActivity.charge_device_iv17 = (ImageView) this.findViewById(R.id.iv_charge_device17);

        ChargerGraphicalViewActivity.iv_warning_red = (ImageView) this.findViewById(R.id.iv_warning_red);

        ChargerGraphicalViewActivity.ac_connected_iv = (ImageView) this.findViewById(R.id.iv_ac_connected);
        ChargerGraphicalViewActivity.btsymbol_iv = (ImageView) this.findViewById(R.id.iv_BTsymbol);
        ChargerGraphicalViewActivity.sb_fishingmode = (SeekBar) this.findViewById(R.id.sb_fishingmodegui);
        ChargerGraphicalViewActivity.tv_fishingmode_labelgui = (TextView) this.findViewById(R.id.tv_fishingmode_labelgui);
        ChargerGraphicalViewActivity.tv_fishingmode_max = (TextView) this.findViewById(R.id.tv_fishingmodemax_labelgui);
        ChargerGraphicalViewActivity.tv_fishingmode_mid = (TextView) this.findViewById(R.id.tv_fishingmodemid_labelgui);
        ChargerGraphicalViewActivity.tv_fishingmode_min = (TextView) this.findViewById(R.id.tv_fishingmodemin_labelgui);

        ChargerGraphicalViewActivity.tv_charger_help = (TextView) this.findViewById(R.id.tv_charger_help);
        ChargerGraphicalViewActivity.iv_charger_help = (ImageView) this.findViewById(R.id.iv_charger_help);

        ChargerGraphicalViewActivity.iv_warning_red.setVisibility(View.INVISIBLE);

        ChargerGraphicalViewActivity.tv_fishingmode_labelgui.setVisibility(View.VISIBLE);
        ChargerGraphicalViewActivity.tv_fishingmode_max.setVisibility(View.VISIBLE);
        ChargerGraphicalViewActivity.tv_fishingmode_mid.setVisibility(View.VISIBLE);
        ChargerGraphicalViewActivity.tv_fishingmode_min.setVisibility(View.VISIBLE);

        ChargerGraphicalViewActivity.maintmode_aux_iv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.maintmode_eng_iv.setVisibility(View.INVISIBLE);

        ChargerGraphicalViewActivity.engi_buckstate_tv.setVisibility(View.VISIBLE);
        ChargerGraphicalViewActivity.aux_booststate_tv.setVisibility(View.VISIBLE);
        ChargerGraphicalViewActivity.aux_acdrivenstate_tv.setVisibility(View.VISIBLE);

        ChargerGraphicalViewActivity.charge_device_iv17.setVisibility(View.INVISIBLE);


        // setTextSize(float) takes sp, so 8 is scaled by the user's font-size setting.
        ChargerGraphicalViewActivity.engi_buckstate_tv.setTextSize(8);
        ChargerGraphicalViewActivity.aux_booststate_tv.setTextSize(8);
        ChargerGraphicalViewActivity.aux_acdrivenstate_tv.setTextSize(8);


        ChargerGraphicalViewActivity.emergency_mode_tb = (ToggleButton) this.findViewById(R.id.tb_emer_mode);
        ChargerGraphicalViewActivity.totalauxvolt_tv = (TextView) this.findViewById(R.id.tv_totalauxvolt);

        ChargerGraphicalViewActivity.hide_iv = (ImageView) this.findViewById(R.id.iv_hide);
        ChargerGraphicalViewActivity.hide_iv.setVisibility(View.INVISIBLE);

        ChargerGraphicalViewActivity.charge_flowarrow_iv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.engine_flowarrow_iv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.hide_iv.setVisibility(View.INVISIBLE);

        // A new ChargerState replaces the static one on every onCreate.
        ChargerGraphicalViewActivity.chargerState = new ChargerState();

        guimain_fl = (FrameLayout) this.findViewById(R.id.gui_main);


        // Initial placeholder readings.
        ChargerGraphicalViewActivity.aux3batt.setText("12.50");
        ChargerGraphicalViewActivity.aux2batt.setText("12.50");
        ChargerGraphicalViewActivity.aux1batt.setText("12.50");
        ChargerGraphicalViewActivity.aux3batt.setTextColor(Color.WHITE);
        ChargerGraphicalViewActivity.aux2batt.setTextColor(Color.WHITE);
        ChargerGraphicalViewActivity.aux1batt.setTextColor(Color.WHITE);
        ChargerGraphicalViewActivity.engine_volt_et.setTextColor(Color.WHITE);
        ChargerGraphicalViewActivity.engibattSOC_tv.setTextColor(Color.WHITE);
        ChargerGraphicalViewActivity.engine_current_et.setTextColor(Color.WHITE);


        ChargerGraphicalViewActivity.aux3batt.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        ChargerGraphicalViewActivity.aux2batt.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        ChargerGraphicalViewActivity.aux1batt.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        ChargerGraphicalViewActivity.engine_volt_et.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        ChargerGraphicalViewActivity.engibattSOC_tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        ChargerGraphicalViewActivity.engine_current_et.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        ChargerGraphicalViewActivity.auxbattCurrent_tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

        ChargerGraphicalViewActivity.hide_iv.setVisibility(View.INVISIBLE);

        Log.i("GUI_onCreate", " **********************************************");
        // This captures the toggle's background as inflated from the layout, once per instance.
        emodecolor = ChargerGraphicalViewActivity.emergency_mode_tb.getBackground();

        // These undo the VISIBLE set earlier; the state labels end up hidden, and below they are
        // also emptied.
        ChargerGraphicalViewActivity.engi_buckstate_tv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.aux_booststate_tv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.aux_acdrivenstate_tv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.totalauxvolt_tv.setVisibility(View.INVISIBLE);

        Log.i(TAG, "GUI - Step 1");

        ChargerGraphicalViewActivity.iv_warning_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "SEND MESSAGE_NOTIFICATIONALERT");
                // mHandler is used without a null check, so it must be assigned before the user
                // can tap here. sendMessage only queues the message, so the handling runs later on
                // the handler's looper, not inside this click.
                Message msg = mHandler.obtainMessage(0x37);
                mHandler.sendMessage(msg);
            }
        });

        ChargerGraphicalViewActivity.tv_charger_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            start_help_activity();
            }
        });


        ChargerGraphicalViewActivity.charge_device_iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                // Mode 0 is MODE_PRIVATE. The status is read on every long press, so a change to
                // the stored value takes effect on the next press.
                SharedPreferences mPrefs = getSharedPreferences("SuperUserStatus", 0);
                boolean super_user_status = Globals.isSuperUserModeEnabled3(mPrefs);


                if (super_user_status ) {
                    Message msg = mHandler.obtainMessage(0x29);
                    mHandler.sendMessage(msg);
                }
                // Returning true consumes the long press whether or not the message was sent, so
                // no click is delivered after it.
                return true;
            }
        });

        ChargerGraphicalViewActivity.btsymbol_iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Message msg = mHandler.obtainMessage(0x20);
                mHandler.sendMessage(msg);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        ChargerGraphicalViewActivity.hide_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "CLICKED on hide_iv");
                // This runs both on a user tap and from the performClick calls in setup and the
                // seek-bar listener.
                xgetLocationOnScreen("hide_iv", view);
                onWindowFocusChanged(true);
            }
        });

        // tucky is static and reset here for each new instance; tStart is an instance field and
        // starts at 0.
        tucky = 0;
        // Three quick taps on the main frame advance the virtual demo.
        ChargerGraphicalViewActivity.guimain_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "VIRTUAL_DEMO_ENABLED=" + VIRTUAL_DEMO_ENABLED) ;
                // While the demo is disabled, taps only log and leave the counting state
                // untouched.
                if (VIRTUAL_DEMO_ENABLED) {
                    // A tap more than 1000 ms after the previous one resets tucky to 1, while a
                    // tap within 1000 ms adds two: this increment plus the one in the else branch.
                    // The demo therefore advances on the second quick tap, not the third. The
                    // first tap goes 0 to 1, because tStart starts at 0 and the gap is always
                    // large; the next quick tap goes 1 to 3. Further quick taps give 5, 7 and so
                    // on, which never equal 3, so one burst advances the demo only once until a
                    // pause of over a second resets the count.
                    tucky++;
                    tEnd = System.currentTimeMillis();
                    tDelta = tEnd - tStart;
                    if (tDelta > 1000 ) {
                        tucky = 1;
                    }
                    else{tucky++;}

                    if(tucky == 3)
                    {VDemoCount++;
                    // VDemoCount is static and is not reset in onCreate, so its value carries over
                    // to later instances.
                    Virtual_Demo_manager(VDemoCount);
                    }
                    // tStart moves on every tap while the demo is enabled, so each gap is measured
                    // from the previous tap, not from the start of the burst.
                    tStart = tEnd;
                }
            }
        });


        Log.i(TAG, "GUI - Step 2");

        // Other initializations.
        ChargerGraphicalViewActivity.aux_acdrivenstate_tv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.engi_buckstate_tv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.aux_booststate_tv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.aux_acdrivenstate_tv.setText("");
        ChargerGraphicalViewActivity.engi_buckstate_tv.setText("");
        ChargerGraphicalViewActivity.aux_booststate_tv.setText("");
        hide_iv.setVisibility(View.INVISIBLE);


        // setX and setY set the view's translation to the given value minus its layout left or
        // top. In onCreate no layout pass has run yet, so left and top are still 0 and each value
        // acts as a pixel offset from where the layout will place the view. For example, setX(40)
        // shifts a view 40 px right and setY(-20) shifts it 20 px up. setScaleX and setScaleY
        // scale about the view's centre and take no extra layout space. Only the first branch
        // whose size string is contained in DeviceScreenInfo runs, and views a branch does not
        // name keep their layout position.
        Log.i(TAG, "GUI - Step 3");
        // Per-screen position and scale adjustments.
        if (DeviceScreenInfo.contains("720x1184") && DeviceScreenInfo.contains("xhdpi")&& DeviceScreenInfo.contains("320 ppi")) {

            Log.i(TAG, "DISPLAY EDITS:===== 720x1184a======");



            // Scaling hide_iv by 2 in Y doubles its drawn height about its centre without changing
            // its layout bounds.
            hide_iv.setVisibility(View.VISIBLE);

            hide_iv.setX(0);
            hide_iv.setY(340);

            hide_iv.setScaleY(2);

            engi_green_iv.setY(20);
            engi_yellow_iv.setY(20);
            engi_red_iv.setY(20);

            sb_fishingmode.setY(3);
            tv_fishingmode_labelgui.setY(5);
            tv_fishingmode_max.setY(5);
            tv_fishingmode_mid.setY(5);
            tv_fishingmode_min.setY(5);

            aux3_flowarrow_iv.setX(-1);
            aux1_flowarrow_iv.setX(1);
            aux3_flowarrow_iv.setY(-20);
            aux2_flowarrow_iv.setY(-20);
            aux1_flowarrow_iv.setY(-20);
            charge_flowarrow_iv.setX(35);

            auxbattCurrent_tv.setX(25);
            auxbattCurrent_tv.setY(-10);

            aux1_green_iv.setY(40);
            aux1_yellow_iv.setY(40);
            aux1_red_iv.setY(40);

            aux2_green_iv.setY(40);
            aux2_yellow_iv.setY(40);
            aux2_red_iv.setY(40);

            aux3_green_iv.setY(40);
            aux3_yellow_iv.setY(40);
            aux3_red_iv.setY(40);

            aux1_green_iv.setX(30);
            aux1_yellow_iv.setX(30);
            aux1_red_iv.setX(30);
            aux3_green_iv.setX(-30);
            aux3_yellow_iv.setX(-30);
            aux3_red_iv.setX(-30);

            aux1batt.setY(20);
            aux2batt.setY(20);
            aux3batt.setY(20);
            aux1batt.setX(30);
            aux3batt.setX(-30);
            engine_current_et.setY(20);
            engine_volt_et.setY(20);
        }

        else if (DeviceScreenInfo.contains("800x1280") ||
                (DeviceScreenInfo.contains("800x1276"))) {
            Log.i(TAG, "DISPLAY EDITS:===== 800x1280 or 800x1276======");



            hide_iv.setVisibility(View.VISIBLE);

            hide_iv.setX(0);
            hide_iv.setY(340);

            hide_iv.setScaleY(2);

            sb_fishingmode.setY(60);
            tv_fishingmode_labelgui.setY(40);
            tv_fishingmode_max.setY(70);
            tv_fishingmode_mid.setY(70);
            tv_fishingmode_min.setY(70);

            aux3_flowarrow_iv.setY(-20);
            aux2_flowarrow_iv.setY(-20);
            aux1_flowarrow_iv.setY(-20);

            maintmode_aux_iv.setX(60);
            maintmode_aux_iv.setY(60);
            maintmode_aux_iv.setScaleX(2);
            maintmode_aux_iv.setScaleY(2);

            maintmode_eng_iv.setScaleX(2);
            maintmode_eng_iv.setScaleY(2);


            powerneeded_aux_iv.setX(60);
            powerneeded_aux_iv.setY(30);
            powerneeded_aux_iv.setScaleX(2);
            powerneeded_aux_iv.setScaleY(2);

            powerneeded_eng_iv.setScaleX(2);
            powerneeded_eng_iv.setScaleY(2);


            engibattSOC.setX(40);
            engibattSOC_tv.setX(40);
            charge_flowarrow_iv.setX(-40);
            charge_device_iv.setX(-90);
            charge_device_iv17.setX(-90);


            engi_green_iv.setX(40);
            engi_red_iv.setX(40);
            engi_yellow_iv.setX(40);
            engi_white_iv.setX(40);
            engi_gray_iv.setX(40);

            ac_connected_iv.setX(-90);
            Powersourceneeded_iv.setX(-90);

            engine_volt_et.setX(40);
            engine_current_et.setX(40);

            aux1_green_iv.setY(-20);
            aux1_yellow_iv.setY(-20);
            aux1_red_iv.setY(-20);
            aux1_white_iv.setY(-20);
            aux1_gray_iv.setY(-20);

            aux2_green_iv.setY(-20);
            aux2_yellow_iv.setY(-20);
            aux2_red_iv.setY(-20);
            aux2_white_iv.setY(-20);
            aux2_gray_iv.setY(-20);

            aux3_green_iv.setY(-20);
            aux3_yellow_iv.setY(-20);
            aux3_red_iv.setY(-20);
            aux3_white_iv.setY(-20);
            aux3_gray_iv.setY(-20);

            aux1_green_iv.setX(-70);
            aux1_yellow_iv.setX(-70);
            aux1_red_iv.setX(-70);
            aux1_white_iv.setX(-70);
            aux1_gray_iv.setX(-70);

            aux3_green_iv.setX(70);
            aux3_yellow_iv.setX(70);
            aux3_red_iv.setX(70);
            aux3_white_iv.setX(70);
            aux3_gray_iv.setX(70);

            aux1batt.setY(-20);
            aux2batt.setY(-20);
            aux3batt.setY(-20);
            aux1batt.setX(-70);
            aux3batt.setX(70);

            aux3_flowarrow_iv.setX(65);
            aux1_flowarrow_iv.setX(-65);

            auxbattCurrent_tv.setX(-60);
            auxbattCurrent_tv.setY(30);
            charge_flowarrow_iv.setX(-70);

            powerneeded_warning_iv.setScaleX(2);
            powerneeded_warning_iv.setScaleY(2);
            powerneeded_warning_iv.setY(70);

            EngineRunning_ON_iv.setScaleX(2);
            EngineRunning_ON_iv.setScaleY(2);
            EngineRunning_ON_iv.setY(120);
            EngineRunning_ON_iv.setX(20);

        }
        else if (DeviceScreenInfo.contains("1080x2042")) {

            Log.i(TAG, "DISPLAY EDITS:===== 1080x2042 ======");


            hide_iv.setVisibility(View.VISIBLE);
            hide_iv.setX(0);
            hide_iv.setY(0);

            engi_green_iv.setX(20);
            engi_yellow_iv.setX(20);
            engi_red_iv.setX(20);
            engi_white_iv.setX(20);
            engi_gray_iv.setX(20);

            aux1_green_iv.setY(-30);
            aux1_yellow_iv.setY(-30);
            aux1_red_iv.setY(-30);
            aux1_white_iv.setY(-30);
            aux1_gray_iv.setY(-30);

            aux2_green_iv.setY(-30);
            aux2_yellow_iv.setY(-30);
            aux2_red_iv.setY(-30);
            aux2_white_iv.setY(-30);
            aux2_gray_iv.setY(-30);

            aux3_green_iv.setY(-30);
            aux3_yellow_iv.setY(-30);
            aux3_red_iv.setY(-30);
            aux3_white_iv.setY(-30);
            aux3_gray_iv.setY(-30);

            aux1_green_iv.setX(-30);
            aux1_yellow_iv.setX(-30);
            aux1_red_iv.setX(-30);
            aux3_green_iv.setX(30);
            aux3_yellow_iv.setX(30);
            aux3_red_iv.setX(30);

            aux1batt.setY(70);
            aux2batt.setY(70);
            aux3batt.setY(70);

            aux1batt.setX(-40);
            aux3batt.setX(40);

            charge_flowarrow_iv.setX(10);
            aux3_flowarrow_iv.setX(25);
            aux1_flowarrow_iv.setX(-25);

            maintmode_aux_iv.setX(10);
            maintmode_aux_iv.setY(30);

        }
        else if (DeviceScreenInfo.contains("1080x2076")) {
            Log.i(TAG, "DISPLAY EDITS:===== 1080x2076 ======");


            hide_iv.setX(0);
            hide_iv.setY(0);
            hide_iv.setVisibility(View.VISIBLE);
            emergency_mode_tb.setY(25);

            aux1_green_iv.setX(40);
            aux1_yellow_iv.setX(40);
            aux1_red_iv.setX(40);
            aux1_white_iv.setX(40);
            aux1_gray_iv.setX(40);

            aux3_green_iv.setX(-40);
            aux3_yellow_iv.setX(-40);
            aux3_red_iv.setX(-40);
            aux3_white_iv.setX(-40);
            aux3_gray_iv.setX(-40);

            aux1batt.setX(20);
            aux3batt.setX(-20);
            aux1batt.setTextSize(20);
            aux2batt.setTextSize(20);
            aux3batt.setTextSize(20);

            aux1batt.setY(10);
            aux2batt.setY(10);
            aux3batt.setY(10);

        }

        else if (DeviceScreenInfo.contains("1080x2220")) {
            Log.i(TAG, "DISPLAY EDITS:===== 1080x2220 ======");


            hide_iv.setX(0);
            hide_iv.setY(-20);
            hide_iv.setVisibility(View.VISIBLE);
            emergency_mode_tb.setY(25);

        }

        else if (DeviceScreenInfo.contains("720x1361")) {

            Log.i(TAG, "DISPLAY EDITS:=====720x1361======");
            hide_iv.setVisibility(View.VISIBLE);
            hide_iv.setX(0);
            hide_iv.setY(0);

            aux1_green_iv.setY(70);
            aux1_yellow_iv.setY(70);
            aux1_red_iv.setY(70);

            aux2_green_iv.setY(70);
            aux2_yellow_iv.setY(70);
            aux2_red_iv.setY(70);

            aux3_green_iv.setY(70);
            aux3_yellow_iv.setY(70);
            aux3_red_iv.setY(70);

            aux1batt.setY(70);
            aux2batt.setY(70);
            aux3batt.setY(70);

            charge_flowarrow_iv.setX(5);
            aux3_flowarrow_iv.setX(-20);
            aux1_flowarrow_iv.setX(20);

        } else if (DeviceScreenInfo.contains("720x1396")) {
            // hide_iv is made VISIBLE again at the end of this branch, so it ends up shown.
            hide_iv.setVisibility(View.INVISIBLE);

            Log.i(TAG, "DISPLAY EDITS:=====720x1396======");
            hide_iv.setX(0);
            hide_iv.setY(250);
            emergency_mode_tb.setY(15);
            charge_flowarrow_iv.setX(5);
            aux3_flowarrow_iv.setX(-20);
            aux1_flowarrow_iv.setX(20);
            EngineRunning_ON_iv.setY(90);
            maintmode_aux_iv.setScaleX(2);
            maintmode_aux_iv.setScaleY(2);
            maintmode_eng_iv.setScaleX(2);
            maintmode_eng_iv.setScaleY(2);

            maintmode_aux_iv.setX(20);
            maintmode_aux_iv.setY(20);
            hide_iv.setVisibility(View.VISIBLE);


        } else if (DeviceScreenInfo.contains("800x1232")) { // Tablet
            Log.i(TAG, "DISPLAY EDITS:===== 800x1232 ======");
            if (DeviceScreenInfo.contains("125 ppi")) {
                hide_iv.setX(0);
                hide_iv.setY(450);
            } else {
                hide_iv.setX(0);
                hide_iv.setY(460);
            }
            // For this size hide_iv is given a position but left INVISIBLE.
            hide_iv.setVisibility(View.INVISIBLE);
            emergency_mode_tb.setY(15);

            EngineRunning_ON_iv.setScaleX(2);
            EngineRunning_ON_iv.setScaleY(2);
            EngineRunning_ON_iv.setY(190);
            EngineRunning_ON_iv.setX(60);

            ac_connected_iv.setX(-30);
            ac_connected_iv.setY(-100);
            ac_connected_iv.setScaleX(2);
            ac_connected_iv.setScaleY(2);

            Powersourceneeded_iv.setX(-30);
            Powersourceneeded_iv.setY(-90);
            Powersourceneeded_iv.setScaleX(2);
            Powersourceneeded_iv.setScaleY(2);

            auxbattCurrent_tv.setY(70);
            auxbattCurrent_tv.setX(-30);
            auxbattCurrent_tv.setTextSize(30);

            sb_fishingmode.setY(50);
            tv_fishingmode_max.setY(50);
            tv_fishingmode_mid.setY(50);
            tv_fishingmode_min.setY(50);
            tv_fishingmode_labelgui.setY(50);

            charge_flowarrow_iv.setX(-115);
            aux3_flowarrow_iv.setX(-90);
            aux1_flowarrow_iv.setX(90);
            // These three arrows are shown here, overriding the INVISIBLE defaults set earlier.
            aux1_flowarrow_iv.setVisibility(View.VISIBLE);
            aux2_flowarrow_iv.setVisibility(View.VISIBLE);
            aux3_flowarrow_iv.setVisibility(View.VISIBLE);


            maintmode_aux_iv.setScaleX(2);
            maintmode_aux_iv.setScaleY(2);

            maintmode_eng_iv.setScaleX(2);
            maintmode_eng_iv.setScaleY(2);

            maintmode_aux_iv.setX(90);
            maintmode_aux_iv.setY(70);

            aux1_green_iv.setY(-45);
            aux1_yellow_iv.setY(-45);
            aux1_red_iv.setY(-45);

            aux2_green_iv.setY(-45);
            aux2_yellow_iv.setY(-45);
            aux2_red_iv.setY(-45);

            aux3_green_iv.setY(-45);
            aux3_yellow_iv.setY(-45);
            aux3_red_iv.setY(-45);

            aux1_green_iv.setScaleX(2);
            aux1_yellow_iv.setScaleX(2);
            aux1_red_iv.setScaleX(2);
            aux2_green_iv.setScaleX(2);
            aux2_yellow_iv.setScaleX(2);
            aux2_red_iv.setScaleX(2);
            aux3_green_iv.setScaleX(2);
            aux3_yellow_iv.setScaleX(2);
            aux3_red_iv.setScaleX(2);

            aux1_green_iv.setScaleY(2);
            aux1_yellow_iv.setScaleY(2);
            aux1_red_iv.setScaleY(2);
            aux2_green_iv.setScaleY(2);
            aux2_yellow_iv.setScaleY(2);
            aux2_red_iv.setScaleY(2);
            aux3_green_iv.setScaleY(2);
            aux3_yellow_iv.setScaleY(2);
            aux3_red_iv.setScaleY(2);

            aux1_green_iv.setX(60);
            aux1_yellow_iv.setX(60);
            aux1_red_iv.setX(60);

            aux3_green_iv.setX(-60);
            aux3_yellow_iv.setX(-60);
            aux3_red_iv.setX(-60);

            engi_yellow_iv.setX(90);
            engi_red_iv.setX(90);
            engi_green_iv.setX(90);

            charge_device_iv.setX(-85);
            charge_device_iv17.setX(-85);


            engi_yellow_iv.setScaleX(2);
            engi_red_iv.setScaleX(2);
            engi_green_iv.setScaleX(2);
            charge_device_iv.setScaleX(2);
            charge_device_iv17.setScaleX(2);

            engi_yellow_iv.setScaleY(2);
            engi_red_iv.setScaleY(2);
            engi_green_iv.setScaleY(2);
            charge_device_iv.setScaleY(2);
            charge_device_iv17.setScaleY(2);

            aux1batt.setY(-55);
            aux2batt.setY(-55);
            aux3batt.setY(-55);
            aux1batt.setX(55);
            aux3batt.setX(-55);

            engine_volt_et.setX(70);
            engine_current_et.setX(70);

            engine_current_et.setTextSize(30);
            engine_volt_et.setTextSize(30);
            aux1batt.setTextSize(25);
            aux2batt.setTextSize(25);
            aux3batt.setTextSize(25);

        } else if (DeviceScreenInfo.contains("720x1454")) {
            Log.i(TAG, "DISPLAY EDITS:=====720x1454 ======");
            hide_iv.setX(0);
            hide_iv.setY(40);

            charge_flowarrow_iv.setX(5);
            maintmode_aux_iv.setX(5);
            aux3_flowarrow_iv.setX(-20);
            aux1_flowarrow_iv.setX(20);

            aux1_green_iv.setY(45);
            aux1_yellow_iv.setY(45);
            aux1_red_iv.setY(45);

            aux2_green_iv.setY(45);
            aux2_yellow_iv.setY(45);
            aux2_red_iv.setY(45);

            aux3_green_iv.setY(45);
            aux3_yellow_iv.setY(45);
            aux3_red_iv.setY(45);

            aux1batt.setY(45);
            aux2batt.setY(45);
            aux3batt.setY(45);

            EngineRunning_ON_iv.setY(20);
            hide_iv.setVisibility(View.VISIBLE);


        } else if (DeviceScreenInfo.contains("720x1480")) {
            Log.i(TAG, "DISPLAY EDITS:=====720x1480 ======");
            hide_iv.setX(0);
            hide_iv.setY(200);
            hide_iv.setVisibility(View.VISIBLE);

            charge_flowarrow_iv.setX(40);
            emergency_mode_tb.setY(10);

            tv_fishingmode_labelgui.setY(15);

            maintmode_aux_iv.setX(0);
            aux3_flowarrow_iv.setX(0);
            aux1_flowarrow_iv.setX(0);

            EngineRunning_ON_iv.setY(20);

            aux1_green_iv.setX(-20);
            aux1_yellow_iv.setX(-20);
            aux1_red_iv.setX(-20);

            aux3_green_iv.setX(20);
            aux3_yellow_iv.setX(20);
            aux3_red_iv.setX(20);

            aux1batt.setX(-20);
            aux3batt.setX(20);
        } else if (DeviceScreenInfo.contains("720x1419")) {
            Log.i(TAG, "DISPLAY EDITS:=====720x1419 ======");
            hide_iv.setX(0);
            hide_iv.setY(40);

            charge_flowarrow_iv.setX(5);
            maintmode_aux_iv.setX(5);
            aux3_flowarrow_iv.setX(-20);
            aux1_flowarrow_iv.setX(20);

            aux1_green_iv.setY(45);
            aux1_yellow_iv.setY(45);
            aux1_red_iv.setY(45);

            aux2_green_iv.setY(45);
            aux2_yellow_iv.setY(45);
            aux2_red_iv.setY(45);

            aux3_green_iv.setY(45);
            aux3_yellow_iv.setY(45);
            aux3_red_iv.setY(45);

            aux1batt.setY(45);
            aux2batt.setY(45);
            aux3batt.setY(45);

            EngineRunning_ON_iv.setY(20);
            hide_iv.setVisibility(View.VISIBLE);

        } else if (DeviceScreenInfo.contains("720x1193")) {
            Log.i(TAG, "DISPLAY EDITS:=====720x1193 ======");
            hide_iv.setX(0);
            hide_iv.setY(100);
            hide_iv.setVisibility(View.VISIBLE);

            maintmode_aux_iv.setX(25);

            aux3_flowarrow_iv.setX(-20);
            aux1_flowarrow_iv.setX(20);

            EngineRunning_ON_iv.setY(20);
        } else if (DeviceScreenInfo.contains("1440x2960")) {
            Log.i(TAG, "DISPLAY EDITS:===== 1440x2960======");

            charge_flowarrow_iv.setX(-5);
            maintmode_aux_iv.setX(10);
            maintmode_aux_iv.setY(30);
            aux3_flowarrow_iv.setX(-5);
            aux1_flowarrow_iv.setX(5);

            emergency_mode_tb.setY(25);
            hide_iv.setY(-10);
            hide_iv.setVisibility(View.VISIBLE);

        } else if (DeviceScreenInfo.contains("1440x2792")) {
            Log.i(TAG, "DISPLAY EDITS:===== 1440x2792 ======");

            charge_flowarrow_iv.setX(-60);
            maintmode_aux_iv.setX(30);
            aux3_flowarrow_iv.setX(35);
            aux1_flowarrow_iv.setX(-35);

            emergency_mode_tb.setY(25);
            hide_iv.setY(100);
            hide_iv.setVisibility(View.VISIBLE);

            engi_yellow_iv.setX(40);
            engi_red_iv.setX(40);
            engi_green_iv.setX(40);
            charge_device_iv.setX(-25);
            charge_device_iv17.setX(-25);

        } else if (DeviceScreenInfo.contains("1440x2768")) {
            Log.i(TAG, "DISPLAY EDITS:===== 1440x2768 ======");

            maintmode_aux_iv.setX(10);

            emergency_mode_tb.setY(25);
            hide_iv.setY(60);
            hide_iv.setVisibility(View.VISIBLE);

            charge_device_iv.setX(0);
            charge_device_iv17.setX(0);

        } else if (DeviceScreenInfo.contains("1440x2907")) {
            Log.i(TAG, "DISPLAY EDITS:===== 1440x2907 ======");

            charge_flowarrow_iv.setX(-60);
            maintmode_aux_iv.setX(30);
            aux3_flowarrow_iv.setX(-35);
            aux1_flowarrow_iv.setX(35);


            hide_iv.setY(160);
            hide_iv.setVisibility(View.VISIBLE);

        } else if (DeviceScreenInfo.contains("1440x2723")) {
            Log.i(TAG, "DISPLAY EDITS:===== 1440x2723 ======");

            charge_flowarrow_iv.setX(-60);
            maintmode_aux_iv.setX(30);
            aux3_flowarrow_iv.setX(-35);
            aux1_flowarrow_iv.setX(35);

            emergency_mode_tb.setY(30);
            charge_device_iv.setX(-35);
            charge_device_iv17.setX(-35);

            engi_red_iv.setX(55);
            engi_yellow_iv.setX(55);
            engi_green_iv.setX(55);

            hide_iv.setY(100);
            hide_iv.setVisibility(View.VISIBLE);

        } else if (DeviceScreenInfo.contains("1440x2838")) {
            Log.i(TAG, "DISPLAY EDITS:===== 1440x2392 ======");

            charge_flowarrow_iv.setX(-55);
            maintmode_aux_iv.setX(30);
            aux3_flowarrow_iv.setX(-35);
            aux1_flowarrow_iv.setX(35);


            hide_iv.setY(200);
            emergency_mode_tb.setY(30);
            charge_device_iv.setX(-35);
            charge_device_iv17.setX(-35);
            engi_red_iv.setX(55);
            engi_yellow_iv.setX(55);
            engi_green_iv.setX(55);
            hide_iv.setVisibility(View.VISIBLE);

        } else if (DeviceScreenInfo.contains("1440x2392")) {
            Log.i(TAG, "DISPLAY EDITS:===== 1440x2392 ======");

            charge_flowarrow_iv.setX(15);
            maintmode_aux_iv.setX(30);
            aux3_flowarrow_iv.setX(-35);
            aux1_flowarrow_iv.setX(35);


            hide_iv.setY(200);
            hide_iv.setVisibility(View.VISIBLE);

        } else if (DeviceScreenInfo.contains("1080x2401")) {
            Log.i(TAG, "DISPLAY EDITS:===== 1080x2401 ======");

            hide_iv.setX(0);
            hide_iv.setY(120);
            aux2_flowarrow_iv.setX(-10);
            hide_iv.setVisibility(View.VISIBLE);
            aux1_green_iv.setX(20);
            aux1_yellow_iv.setX(20);
            aux1_red_iv.setX(20);
            aux1_gray_iv.setX(20);
            aux1_white_iv.setX(20);

            aux3_green_iv.setX(-20);
            aux3_yellow_iv.setX(-20);
            aux3_red_iv.setX(-20);
            aux3_gray_iv.setX(-20);
            aux3_white_iv.setX(-20);

        } else if (DeviceScreenInfo.contains("1080x2094")) {
            Log.i(TAG, "DISPLAY EDITS:===== 1080x2094 ======");

            hide_iv.setX(0);
            hide_iv.setY(70);
            aux2_flowarrow_iv.setX(-10);
            hide_iv.setVisibility(View.VISIBLE);

        } else if (DeviceScreenInfo.contains("1080x2181")) {
            Log.i(TAG, "DISPLAY EDITS:===== 1080x2181 ======");



            // Within 1080x2181, this model gets its own offsets: hide_iv moves up (-95), the aux
            // row moves down to 140, the engine battery moves left 60 and the charge device moves
            // right 60. The else part uses the same values as the 1080x2129 branch, number for
            // number.
            if ( phone_model.contains("SM-G996U")){
                Log.i(TAG, "PhoneModel = " + phone_model);
                hide_iv.setX(0);
                hide_iv.setY(-95);
                hide_iv.setVisibility(View.VISIBLE);

                engi_green_iv.setX(-60);
                engi_yellow_iv.setX(-60);
                engi_red_iv.setX(-60);
                charge_device_iv.setX(60);
                charge_device_iv17.setX(60);

                aux1_green_iv.setY(140);
                aux1_yellow_iv.setY(140);
                aux1_red_iv.setY(140);

                aux2_green_iv.setY(140);
                aux2_yellow_iv.setY(140);
                aux2_red_iv.setY(140);

                aux3_green_iv.setY(140);
                aux3_yellow_iv.setY(140);
                aux3_red_iv.setY(140);

                aux1batt.setY(140);
                aux2batt.setY(140);
                aux3batt.setY(140);

                engine_current_et.setX(-25);
                engine_volt_et.setX(-25);

                //batt_arrows
                aux3_flowarrow_iv.setX(5);
                aux1_flowarrow_iv.setX(-5);
                charge_flowarrow_iv.setX(55);
                auxbattCurrent_tv.setX(20);
            }else {
                hide_iv.setX(0);
                hide_iv.setY(65);
                hide_iv.setVisibility(View.VISIBLE);

                aux1_green_iv.setY(70);
                aux1_yellow_iv.setY(70);
                aux1_red_iv.setY(70);

                aux2_green_iv.setY(70);
                aux2_yellow_iv.setY(70);
                aux2_red_iv.setY(70);

                aux3_green_iv.setY(70);
                aux3_yellow_iv.setY(70);
                aux3_red_iv.setY(70);

                aux1batt.setY(70);
                aux2batt.setY(70);
                aux3batt.setY(70);

                aux3_flowarrow_iv.setX(-25);
                aux1_flowarrow_iv.setX(25);

                charge_flowarrow_iv.setX(10);
            }

        } else if (DeviceScreenInfo.contains("1080x2129")) {
            Log.i(TAG, "DISPLAY EDITS:===== 1080x2129 ======");

            hide_iv.setX(0);
            hide_iv.setY(65);
            hide_iv.setVisibility(View.VISIBLE);

            aux1_green_iv.setY(70);
            aux1_yellow_iv.setY(70);
            aux1_red_iv.setY(70);

            aux2_green_iv.setY(70);
            aux2_yellow_iv.setY(70);
            aux2_red_iv.setY(70);

            aux3_green_iv.setY(70);
            aux3_yellow_iv.setY(70);
            aux3_red_iv.setY(70);

            aux1batt.setY(70);
            aux2batt.setY(70);
            aux3batt.setY(70);

            aux3_flowarrow_iv.setX(-25);
            aux1_flowarrow_iv.setX(25);

            charge_flowarrow_iv.setX(10);

        } else if (DeviceScreenInfo.contains("1080x1794")) {
            Log.i(TAG, "DISPLAY EDITS:===== 1080x1794 ======");


            hide_iv.setX(0);
            hide_iv.setY(90);
            hide_iv.setVisibility(View.VISIBLE);

            aux3_flowarrow_iv.setX(-30);
            aux1_flowarrow_iv.setX(25);
            aux3_flowarrow_iv.setY(-20);
            aux2_flowarrow_iv.setY(-20);
            aux1_flowarrow_iv.setY(-20);

            maintmode_aux_iv.setX(25);
            charge_flowarrow_iv.setX(-40);

        } else if (DeviceScreenInfo.contains("720x1280")) {
            Log.i(TAG, "DISPLAY EDITS:===== 720x1280 ======");


            hide_iv.setX(0);
            hide_iv.setY(100);
            hide_iv.setVisibility(View.VISIBLE);

            aux3_flowarrow_iv.setX(-5);
            aux1_flowarrow_iv.setX(5);
            aux3_flowarrow_iv.setY(-10);
            aux2_flowarrow_iv.setY(-10);
            aux1_flowarrow_iv.setY(-10);

            charge_flowarrow_iv.setX(30);

            aux1_green_iv.setX(-10);
            aux1_yellow_iv.setX(-10);
            aux1_red_iv.setX(-10);

            aux3_green_iv.setX(10);
            aux3_yellow_iv.setX(10);
            aux3_red_iv.setX(10);

            tv_fishingmode_labelgui.setY(-20);
            sb_fishingmode.setY(-20);
            tv_fishingmode_max.setY(-15);
            tv_fishingmode_mid.setY(-15);
            tv_fishingmode_min.setY(-15);

        } else if (DeviceScreenInfo.contains("720x1184")) {
            Log.i(TAG, "DISPLAY EDITS:===== 720x1184b ======");

            hide_iv.setX(0);
            hide_iv.setY(5);
            hide_iv.setVisibility(View.VISIBLE);

            aux3_flowarrow_iv.setY(-10);
            aux2_flowarrow_iv.setY(-10);
            aux1_flowarrow_iv.setY(-10);

            aux1_green_iv.setY(20);
            aux1_yellow_iv.setY(20);
            aux1_red_iv.setY(20);

            aux2_green_iv.setY(20);
            aux2_yellow_iv.setY(20);
            aux2_red_iv.setY(20);

            aux3_green_iv.setY(20);
            aux3_yellow_iv.setY(20);
            aux3_red_iv.setY(20);

            auxbattSOC.setY(15);
            auxbattSOC_tv.setY(20);

            // For this size the three aux flow arrows stay hidden.
            aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
            aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
            aux1_flowarrow_iv.setVisibility(View.INVISIBLE);

            charge_flowarrow_iv.setX(0);
        } else if (DeviceScreenInfo.contains("1080x1920")) {
            // Only the last setY on a view takes effect, so EngineRunning_ON_iv ends at 90 here.
            ChargerGraphicalViewActivity.EngineRunning_ON_iv.setY(70);
            ChargerGraphicalViewActivity.EngineRunning_ON_iv.setX(-20);

            ChargerGraphicalViewActivity.Powersourceneeded_iv.setY(10);
            ChargerGraphicalViewActivity.EngineRunning_ON_iv.setY(90);

            ChargerGraphicalViewActivity.aux3batt.setTextSize(22);
            ChargerGraphicalViewActivity.aux2batt.setTextSize(22);
            ChargerGraphicalViewActivity.aux1batt.setTextSize(22);
            hide_iv.setVisibility(View.VISIBLE);
        } else if (DeviceScreenInfo.contains("720x1384")) {
            hide_iv.setX(0);
            hide_iv.setY(110);
            hide_iv.setVisibility(View.VISIBLE);

            aux1_green_iv.setX(-5);
            aux1_yellow_iv.setX(-5);
            aux1_red_iv.setX(-5);

            aux3_green_iv.setX(5);
            aux3_yellow_iv.setX(5);
            aux3_red_iv.setX(5);

            charge_flowarrow_iv.setX(40);

            auxbattCurrent_tv.setX(25);

            tv_fishingmode_labelgui.setVisibility(View.VISIBLE);
        } else if (DeviceScreenInfo.contains("720x1380")) {
            hide_iv.setX(0);
            hide_iv.setY(270);
            hide_iv.setVisibility(View.VISIBLE);

            aux3_flowarrow_iv.setX(15);
            aux1_flowarrow_iv.setX(-15);

            aux1_green_iv.setX(-10);
            aux1_yellow_iv.setX(-10);
            aux1_red_iv.setX(-10);

            aux3_green_iv.setX(10);
            aux3_yellow_iv.setX(10);
            aux3_red_iv.setX(10);

            charge_flowarrow_iv.setX(5);
            auxbattCurrent_tv.setX(25);

            tv_fishingmode_labelgui.setVisibility(View.VISIBLE);
            aux1batt.setX(-20);
            aux3batt.setX(20);

            maintmode_aux_iv.setX(20);
            maintmode_aux_iv.setY(30);
            maintmode_aux_iv.setScaleX(1.5f);
            maintmode_aux_iv.setScaleY(1.5f);

            maintmode_eng_iv.setScaleX(1.5f);
            maintmode_eng_iv.setScaleY(1.5f);

        } else if (DeviceScreenInfo.contains("1440x2736")) {
            Log.i(TAG, "GUI - Step 3a");

            aux1_green_iv.setX(-5);
            aux1_yellow_iv.setX(-5);
            aux1_red_iv.setX(-5);

            aux3_green_iv.setX(5);
            aux3_yellow_iv.setX(5);
            aux3_red_iv.setX(5);

            charge_flowarrow_iv.setX(70);

            auxbattCurrent_tv.setX(25);

            tv_fishingmode_labelgui.setVisibility(View.VISIBLE);
            hide_iv.setVisibility(View.VISIBLE);

        } else         if (DeviceScreenInfo.contains("1440x2392")) {

            aux1_green_iv.setX(-5);
            aux1_yellow_iv.setX(-5);
            aux1_red_iv.setX(-5);

            aux3_green_iv.setX(5);
            aux3_yellow_iv.setX(5);
            aux3_red_iv.setX(5);

            charge_flowarrow_iv.setX(70);

            auxbattCurrent_tv.setX(25);

            tv_fishingmode_labelgui.setVisibility(View.VISIBLE);
            hide_iv.setVisibility(View.VISIBLE);

        }
      else if (DeviceScreenInfo.contains("1440x2560")) {
            Log.i(TAG, "CURRENT LAYOUT: 1440x2560 fixed");
            aux1_green_iv.setX(-5);
            aux1_yellow_iv.setX(-5);
            aux1_red_iv.setX(-5);

            aux3_green_iv.setX(5);
            aux3_yellow_iv.setX(5);
            aux3_red_iv.setX(5);

            charge_flowarrow_iv.setX(70);

            auxbattCurrent_tv.setX(25);

            tv_fishingmode_labelgui.setVisibility(View.VISIBLE);
            hide_iv.setVisibility(View.VISIBLE);

        }

        else if (DeviceScreenInfo.contains("1536x2048")) {
                // Within 1536x2048, this model differs from the else part only in a few values.
                // hide_iv sits at Y 540 instead of 340. The aux1 and aux3 X offsets are mirrored
                // (-170/170 instead of 170/-170). The aux flow arrows use -190/190 instead of
                // 165/-165, and the charge arrow uses -280 instead of -250. Every other value is
                // the same in both parts.
                if ( phone_model.contains("SM-T713")) {
                    Log.i(TAG, "PhoneModel = " + phone_model);
                    hide_iv.setX(0);
                    hide_iv.setY(540);
                    hide_iv.setScaleY(2);
                    hide_iv.setVisibility(View.VISIBLE);

                    emergency_mode_tb.setX(10);
                    emergency_mode_tb.setScaleX(1);
                    emergency_mode_tb.setScaleY(1);
                    aux3_flowarrow_iv.setY(-20);
                    aux2_flowarrow_iv.setY(-20);
                    aux1_flowarrow_iv.setY(-20);

                    maintmode_aux_iv.setX(160);
                    maintmode_aux_iv.setY(50);
                    maintmode_aux_iv.setScaleX(2);
                    maintmode_aux_iv.setScaleY(2);

                    maintmode_eng_iv.setScaleX(2);
                    maintmode_eng_iv.setScaleY(2);


                    powerneeded_aux_iv.setX(160);
                    powerneeded_aux_iv.setY(30);
                    powerneeded_aux_iv.setScaleX(2);
                    powerneeded_aux_iv.setScaleY(2);

                    powerneeded_eng_iv.setScaleX(2);
                    powerneeded_eng_iv.setScaleY(2);

                    engibattSOC.setX(140);
                    engibattSOC_tv.setX(140);
                    engibattSOC.setY(50);
                    engibattSOC_tv.setY(50);

                    charge_flowarrow_iv.setX(-40);

                    charge_device_iv.setX(-190);
                    charge_device_iv.setY(-50);
                    charge_device_iv17.setX(-190);
                    charge_device_iv17.setY(-50);

                    charge_device_iv.setScaleX(2);
                    charge_device_iv.setScaleY(2);
                    charge_device_iv17.setScaleX(2);
                    charge_device_iv17.setScaleY(2);


                    engi_green_iv.setX(160);
                    engi_red_iv.setX(160);
                    engi_yellow_iv.setX(160);

                    engi_green_iv.setY(-60);
                    engi_red_iv.setY(-60);
                    engi_yellow_iv.setY(-60);

                    engi_green_iv.setScaleY(2);
                    engi_green_iv.setScaleX(2);
                    engi_yellow_iv.setScaleY(2);
                    engi_yellow_iv.setScaleX(2);
                    engi_red_iv.setScaleY(2);
                    engi_red_iv.setScaleX(2);

                    ac_connected_iv.setX(-190);
                    ac_connected_iv.setY(-220);
                    ac_connected_iv.setScaleX(2);
                    ac_connected_iv.setScaleY(2);

                    Powersourceneeded_iv.setX(-190);
                    Powersourceneeded_iv.setY(-220);
                    Powersourceneeded_iv.setScaleX(2);
                    Powersourceneeded_iv.setScaleY(2);

                    engine_volt_et.setX(160);
                    engine_volt_et.setY(-70);
                    engine_current_et.setX(160);

                    engine_volt_et.setScaleX(2);
                    engine_volt_et.setScaleY(2);

                    engine_current_et.setScaleX(2);
                    engine_current_et.setScaleY(2);

                    aux1_green_iv.setY(-20);
                    aux1_yellow_iv.setY(-20);
                    aux1_red_iv.setY(-20);

                    aux1_green_iv.setScaleY(2);
                    aux1_green_iv.setScaleX(2);
                    aux1_yellow_iv.setScaleY(2);
                    aux1_yellow_iv.setScaleX(2);
                    aux1_red_iv.setScaleY(2);
                    aux1_red_iv.setScaleX(2);


                    aux2_green_iv.setY(-20);
                    aux2_yellow_iv.setY(-20);
                    aux2_red_iv.setY(-20);

                    aux2_green_iv.setScaleY(2);
                    aux2_green_iv.setScaleX(2);
                    aux2_yellow_iv.setScaleY(2);
                    aux2_yellow_iv.setScaleX(2);
                    aux2_red_iv.setScaleY(2);
                    aux2_red_iv.setScaleX(2);

                    aux3_green_iv.setY(-20);
                    aux3_yellow_iv.setY(-20);
                    aux3_red_iv.setY(-20);

                    aux3_green_iv.setScaleY(2);
                    aux3_green_iv.setScaleX(2);
                    aux3_yellow_iv.setScaleY(2);
                    aux3_yellow_iv.setScaleX(2);
                    aux3_red_iv.setScaleY(2);
                    aux3_red_iv.setScaleX(2);

                    aux1_green_iv.setX(-170);
                    aux1_yellow_iv.setX(-170);
                    aux1_red_iv.setX(-170);

                    aux3_green_iv.setX(170);
                    aux3_yellow_iv.setX(170);
                    aux3_red_iv.setX(170);

                    aux1batt.setY(-20);
                    aux2batt.setY(-20);
                    aux3batt.setY(-20);

                    aux1batt.setX(-170);
                    aux3batt.setX(170);

                    aux1batt.setScaleY(2);
                    aux2batt.setScaleY(2);
                    aux3batt.setScaleY(2);

                    aux1batt.setScaleX(2);
                    aux2batt.setScaleX(2);
                    aux3batt.setScaleX(2);

                    aux3_flowarrow_iv.setX(190);
                    aux1_flowarrow_iv.setX(-190);

                    auxbattCurrent_tv.setX(-170);
                    auxbattCurrent_tv.setY(105);
                    auxbattCurrent_tv.setScaleY(2);
                    auxbattCurrent_tv.setScaleX(2);

                    charge_flowarrow_iv.setX(-280);

                    powerneeded_warning_iv.setScaleX(2);
                    powerneeded_warning_iv.setScaleY(2);
                    powerneeded_warning_iv.setY(40);

                    EngineRunning_ON_iv.setScaleX(2);
                    EngineRunning_ON_iv.setScaleY(2);
                    EngineRunning_ON_iv.setY(155);
                    EngineRunning_ON_iv.setX(140);

                    auxbattSOC.setY(50);
                    auxbattSOC_tv.setY(50);

                }else {
                    hide_iv.setX(0);
                    hide_iv.setY(340);
                    hide_iv.setScaleY(2);
                    hide_iv.setVisibility(View.VISIBLE);

                    emergency_mode_tb.setX(10);
                    emergency_mode_tb.setScaleX(1);
                    emergency_mode_tb.setScaleY(1);
                    aux3_flowarrow_iv.setY(-20);
                    aux2_flowarrow_iv.setY(-20);
                    aux1_flowarrow_iv.setY(-20);

                    maintmode_aux_iv.setX(160);
                    maintmode_aux_iv.setY(50);
                    maintmode_aux_iv.setScaleX(2);
                    maintmode_aux_iv.setScaleY(2);

                    maintmode_eng_iv.setScaleX(2);
                    maintmode_eng_iv.setScaleY(2);


                    powerneeded_aux_iv.setX(160);
                    powerneeded_aux_iv.setY(30);
                    powerneeded_aux_iv.setScaleX(2);
                    powerneeded_aux_iv.setScaleY(2);

                    powerneeded_eng_iv.setScaleX(2);
                    powerneeded_eng_iv.setScaleY(2);

                    engibattSOC.setX(140);
                    engibattSOC_tv.setX(140);
                    engibattSOC.setY(50);
                    engibattSOC_tv.setY(50);

                    charge_flowarrow_iv.setX(-40);

                    charge_device_iv.setX(-190);
                    charge_device_iv.setY(-50);
                    charge_device_iv17.setX(-190);
                    charge_device_iv17.setY(-50);

                    charge_device_iv.setScaleX(2);
                    charge_device_iv.setScaleY(2);
                    charge_device_iv17.setScaleX(2);
                    charge_device_iv17.setScaleY(2);


                    engi_green_iv.setX(160);
                    engi_red_iv.setX(160);
                    engi_yellow_iv.setX(160);

                    engi_green_iv.setY(-60);
                    engi_red_iv.setY(-60);
                    engi_yellow_iv.setY(-60);

                    engi_green_iv.setScaleY(2);
                    engi_green_iv.setScaleX(2);
                    engi_yellow_iv.setScaleY(2);
                    engi_yellow_iv.setScaleX(2);
                    engi_red_iv.setScaleY(2);
                    engi_red_iv.setScaleX(2);

                    ac_connected_iv.setX(-190);
                    ac_connected_iv.setY(-220);
                    ac_connected_iv.setScaleX(2);
                    ac_connected_iv.setScaleY(2);

                    Powersourceneeded_iv.setX(-190);
                    Powersourceneeded_iv.setY(-220);
                    Powersourceneeded_iv.setScaleX(2);
                    Powersourceneeded_iv.setScaleY(2);

                    engine_volt_et.setX(160);
                    engine_volt_et.setY(-70);
                    engine_current_et.setX(160);

                    engine_volt_et.setScaleX(2);
                    engine_volt_et.setScaleY(2);

                    engine_current_et.setScaleX(2);
                    engine_current_et.setScaleY(2);

                    aux1_green_iv.setY(-20);
                    aux1_yellow_iv.setY(-20);
                    aux1_red_iv.setY(-20);

                    aux1_green_iv.setScaleY(2);
                    aux1_green_iv.setScaleX(2);
                    aux1_yellow_iv.setScaleY(2);
                    aux1_yellow_iv.setScaleX(2);
                    aux1_red_iv.setScaleY(2);
                    aux1_red_iv.setScaleX(2);


                    aux2_green_iv.setY(-20);
                    aux2_yellow_iv.setY(-20);
                    aux2_red_iv.setY(-20);

                    aux2_green_iv.setScaleY(2);
                    aux2_green_iv.setScaleX(2);
                    aux2_yellow_iv.setScaleY(2);
                    aux2_yellow_iv.setScaleX(2);
                    aux2_red_iv.setScaleY(2);
                    aux2_red_iv.setScaleX(2);

                    aux3_green_iv.setY(-20);
                    aux3_yellow_iv.setY(-20);
                    aux3_red_iv.setY(-20);

                    aux3_green_iv.setScaleY(2);
                    aux3_green_iv.setScaleX(2);
                    aux3_yellow_iv.setScaleY(2);
                    aux3_yellow_iv.setScaleX(2);
                    aux3_red_iv.setScaleY(2);
                    aux3_red_iv.setScaleX(2);

                    aux1_green_iv.setX(170);
                    aux1_yellow_iv.setX(170);
                    aux1_red_iv.setX(170);

                    aux3_green_iv.setX(-170);
                    aux3_yellow_iv.setX(-170);
                    aux3_red_iv.setX(-170);

                    aux1batt.setY(-20);
                    aux2batt.setY(-20);
                    aux3batt.setY(-20);

                    aux1batt.setX(170);
                    aux3batt.setX(-170);

                    aux1batt.setScaleY(2);
                    aux2batt.setScaleY(2);
                    aux3batt.setScaleY(2);

                    aux1batt.setScaleX(2);
                    aux2batt.setScaleX(2);
                    aux3batt.setScaleX(2);

                    aux3_flowarrow_iv.setX(-165);
                    aux1_flowarrow_iv.setX(165);

                    auxbattCurrent_tv.setX(-170);
                    auxbattCurrent_tv.setY(105);
                    auxbattCurrent_tv.setScaleY(2);
                    auxbattCurrent_tv.setScaleX(2);

                    charge_flowarrow_iv.setX(-250);

                    powerneeded_warning_iv.setScaleX(2);
                    powerneeded_warning_iv.setScaleY(2);
                    powerneeded_warning_iv.setY(40);

                    EngineRunning_ON_iv.setScaleX(2);
                    EngineRunning_ON_iv.setScaleY(2);
                    EngineRunning_ON_iv.setY(155);
                    EngineRunning_ON_iv.setX(140);

                    auxbattSOC.setY(50);
                    auxbattSOC_tv.setY(50);

                }
            }

        else if (DeviceScreenInfo.contains("1200x1928")) {
            Log.i(TAG, "DISPLAY CURRENT LAYOUT: 3 - [1200x1928]");

            hide_iv.setX(0);
            hide_iv.setY(550);
            hide_iv.setVisibility(View.VISIBLE);

            charge_device_iv.setScaleX(2);
            charge_device_iv.setScaleY(2);
            charge_device_iv17.setScaleX(2);
            charge_device_iv17.setScaleY(2);

            charge_device_iv.setX(-130);
            charge_device_iv17.setX(-130);

            emergency_mode_tb.setX(10);
            emergency_mode_tb.setScaleX(1);
            emergency_mode_tb.setScaleY(1);
            aux3_flowarrow_iv.setY(-20);
            aux2_flowarrow_iv.setY(-20);
            aux1_flowarrow_iv.setY(-20);

            maintmode_aux_iv.setX(140);
            maintmode_aux_iv.setY(150);
            maintmode_aux_iv.setScaleX(2);
            maintmode_aux_iv.setScaleY(2);

            maintmode_eng_iv.setScaleX(2);
            maintmode_eng_iv.setScaleY(2);


            powerneeded_aux_iv.setX(160);
            powerneeded_aux_iv.setY(30);
            powerneeded_aux_iv.setScaleX(2);
            powerneeded_aux_iv.setScaleY(2);

            powerneeded_eng_iv.setScaleX(2);
            powerneeded_eng_iv.setScaleY(2);

            engibattSOC.setX(140);
            engibattSOC_tv.setX(140);
            engibattSOC.setY(50);
            engibattSOC_tv.setY(50);

            engi_green_iv.setX(160);
            engi_red_iv.setX(160);
            engi_yellow_iv.setX(160);

            engi_white_iv.setX(160);
            engi_gray_iv.setX(160);


            engi_green_iv.setScaleY(2);
            engi_green_iv.setScaleX(2);
            engi_yellow_iv.setScaleY(2);
            engi_yellow_iv.setScaleX(2);
            engi_red_iv.setScaleY(2);
            engi_red_iv.setScaleX(2);
            engi_white_iv.setScaleY(2);
            engi_white_iv.setScaleX(2);
            engi_gray_iv.setScaleY(2);
            engi_gray_iv.setScaleX(2);

            ac_connected_iv.setX(-150);
            ac_connected_iv.setY(-140);
            ac_connected_iv.setScaleX(2);
            ac_connected_iv.setScaleY(2);

            Powersourceneeded_iv.setX(-150);
            Powersourceneeded_iv.setY(-120);
            Powersourceneeded_iv.setScaleX(2);
            Powersourceneeded_iv.setScaleY(2);

            engine_volt_et.setX(160);
            engine_volt_et.setY(-10);
            engine_current_et.setX(160);
            engine_current_et.setY(20);

            engine_volt_et.setScaleX(2);
            engine_volt_et.setScaleY(2);

            engine_current_et.setScaleX(2);
            engine_current_et.setScaleY(2);

            aux1_green_iv.setY(-20);
            aux1_yellow_iv.setY(-20);
            aux1_red_iv.setY(-20);

            aux1_green_iv.setScaleY(2);
            aux1_green_iv.setScaleX(2);
            aux1_yellow_iv.setScaleY(2);
            aux1_yellow_iv.setScaleX(2);
            aux1_red_iv.setScaleY(2);
            aux1_red_iv.setScaleX(2);

            aux1_white_iv.setY(-20);
            aux1_gray_iv.setY(-20);

            aux1_white_iv.setScaleY(2);
            aux1_white_iv.setScaleX(2);
            aux1_gray_iv.setScaleY(2);
            aux1_gray_iv.setScaleX(2);

            aux2_green_iv.setY(-20);
            aux2_yellow_iv.setY(-20);
            aux2_red_iv.setY(-20);

            aux2_green_iv.setScaleY(2);
            aux2_green_iv.setScaleX(2);
            aux2_yellow_iv.setScaleY(2);
            aux2_yellow_iv.setScaleX(2);
            aux2_red_iv.setScaleY(2);
            aux2_red_iv.setScaleX(2);

            aux2_white_iv.setY(-20);
            aux2_gray_iv.setY(-20);

            aux2_white_iv.setScaleY(2);
            aux2_white_iv.setScaleX(2);
            aux2_gray_iv.setScaleY(2);
            aux2_gray_iv.setScaleX(2);

            aux3_green_iv.setY(-20);
            aux3_yellow_iv.setY(-20);
            aux3_red_iv.setY(-20);

            aux3_green_iv.setScaleY(2);
            aux3_green_iv.setScaleX(2);
            aux3_yellow_iv.setScaleY(2);
            aux3_yellow_iv.setScaleX(2);
            aux3_red_iv.setScaleY(2);
            aux3_red_iv.setScaleX(2);

            aux3_white_iv.setY(-20);
            aux3_gray_iv.setY(-20);

            aux3_white_iv.setScaleY(2);
            aux3_white_iv.setScaleX(2);
            aux3_gray_iv.setScaleY(2);
            aux3_gray_iv.setScaleX(2);

            aux1_green_iv.setX(-120);
            aux1_yellow_iv.setX(-120);
            aux1_red_iv.setX(-120);

            aux1_gray_iv.setX(-120);
            aux1_white_iv.setX(-120);

            aux3_green_iv.setX(120);
            aux3_yellow_iv.setX(120);
            aux3_red_iv.setX(120);

            aux3_gray_iv.setX(120);
            aux3_white_iv.setX(120);


            aux1batt.setY(-20);
            aux2batt.setY(-20);
            aux3batt.setY(-20);

            aux1batt.setX(-120);
            aux3batt.setX(120);

            aux1batt.setScaleY(2);
            aux2batt.setScaleY(2);
            aux3batt.setScaleY(2);

            aux1batt.setScaleX(2);
            aux2batt.setScaleX(2);
            aux3batt.setScaleX(2);

            aux1_flowarrow_iv.setX(-140);
            aux3_flowarrow_iv.setX(140);

            auxbattCurrent_tv.setX(-140);
            auxbattCurrent_tv.setY(105);
            auxbattCurrent_tv.setScaleY(2);
            auxbattCurrent_tv.setScaleX(2);

            charge_flowarrow_iv.setX(-200);

            powerneeded_warning_iv.setScaleX(2);
            powerneeded_warning_iv.setScaleY(2);
            powerneeded_warning_iv.setY(40);

            EngineRunning_ON_iv.setScaleX(2);
            EngineRunning_ON_iv.setScaleY(2);
            EngineRunning_ON_iv.setY(155);
            EngineRunning_ON_iv.setX(140);

            auxbattSOC.setY(50);
            auxbattSOC_tv.setY(50);

        } else if (DeviceScreenInfo.contains("1080x2190")) {
            Log.i(TAG, "DISPLAY CURRENT LAYOUT: 0 - [1080x2190]");

            hide_iv.setX(0);
            hide_iv.setY(400);
            hide_iv.setVisibility(View.VISIBLE);

            aux1_green_iv.setY(30);
            aux1_yellow_iv.setY(30);
            aux1_red_iv.setY(30);

            aux2_green_iv.setY(30);
            aux2_yellow_iv.setY(30);
            aux2_red_iv.setY(30);

            aux3_green_iv.setY(30);
            aux3_yellow_iv.setY(30);
            aux3_red_iv.setY(30);


            aux1batt.setY(30);
            aux2batt.setY(30);
            aux3batt.setY(30);

            aux3_flowarrow_iv.setX(15);
            aux1_flowarrow_iv.setX(-15);

            charge_flowarrow_iv.setX(30);
        } else if (CURRENT_LAYOUT  == "UNKNOWN"  ){
            Log.i(TAG, "DISPLAY CURRENT LAYOUT: Unknown");
            aux1_green_iv.setX(-5);
            aux1_yellow_iv.setX(-5);
            aux1_red_iv.setX(-5);

            aux3_green_iv.setX(5);
            aux3_yellow_iv.setX(5);
            aux3_red_iv.setX(5);

            engi_green_iv.setX(45);
            engi_yellow_iv.setX(45);
            engi_red_iv.setX(45);
            charge_device_iv.setX(-35);
            charge_device_iv17.setX(-35);

            emergency_mode_tb.setY(25);
            charge_flowarrow_iv.setX(5);
            maintmode_aux_iv.setX(25);

            // This is the only branch that hides the fishing-mode label; every other size leaves
            // it VISIBLE.
            tv_fishingmode_labelgui.setVisibility(View.INVISIBLE);
            hide_iv.setVisibility(View.INVISIBLE);


    }
        Log.i(TAG, "GUI - Step 4");

        // The starting position is 3 (2, then plus 1), provided the layout's maximum allows it,
        // and setMax(4) then fixes the range at 0..4. The change listener is attached only after
        // these steps, so none of them reaches ProgramEnginePriority.
        sb_fishingmode.setProgress(2);
        sb_fishingmode.incrementProgressBy(1);
        // SET THE MAXIMUM VALUE TO SEEKBAR.
        sb_fishingmode.setMax(4);


        Log.i(TAG, "GUI - Step 5");
        sb_fishingmode.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress,boolean fromUser) {
                Log.i(TAG, "sb_fishingmode.setOnSeekBarChangeListene: onProgressChanged " +progress);
                Log.i(TAG,"Progress= "+ progress);
                Log.i(TAG,"fromUser= "+ fromUser);

                // A change not made by the user is only logged here. It still goes on to the
                // programming step below.
                if(!fromUser)
                {
                    Log.i(TAG, "THIS FISHINGMODE CHANGE WAS NOT TRIGGER BY THE USER OF THIS APP!!!! ");
                }

                // ENGINE_PRIORITY_ERROR_COUNTER works as a skip count. A value N above zero makes
                // the next N progress changes skip ProgramEnginePriority, taking one off for each.
                // At zero, every change is programmed.
                if(ENGINE_PRIORITY_ERROR_COUNTER==0)
                {
                    Log.i(TAG, "USER CHANGE ENGINE PRIORITY FROM GUI: onProgressChanged ="+progress);
                    ProgramEnginePriority();
                } else {
                    Log.i(TAG, "ERROR: UNABLE TO CHANGE ENGINE PRIORITY to: onProgressChanged ="+progress);
                    Log.i(TAG, "ERROR: previously detected " + progress);

                    ENGINE_PRIORITY_ERROR_COUNTER--;
                }

                // performClick runs hide_iv's click listener directly, whatever the view's
                // visibility. Every progress change therefore re-runs xgetLocationOnScreen and
                // onWindowFocusChanged(true).
                hide_iv.performClick();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        }); // SEEKBAR LISTENER

        // This runs the same hide_iv path once after every per-size position and the seek-bar
        // range are in place.
        hide_iv.performClick();

        Log.i(TAG, "GUI - Step 999");
        ChargerGraphicalViewActivity.aux_booststate_tv.setVisibility(View.INVISIBLE);

        vto = guilayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Re-run the focus handling on the first layout passes, then stop listening.
                if(GLOBAL_LAYOUT_LISTENER_COUNTER> 10)
                {Log.i(TAG,"REMOVEOnGlobalLayoutListener  -  GLOBAL_LAYOUT_LISTENER_COUNTER = "+GLOBAL_LAYOUT_LISTENER_COUNTER);
                    // Removal goes through a fresh getViewTreeObserver() rather than vto. An
                    // observer obtained before the view was attached can be replaced and stop
                    // being alive, and removing from a dead observer throws.
                    guilayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);}
                else{
                    GLOBAL_LAYOUT_LISTENER_COUNTER++;
                // This call passes true whether or not the window actually has focus.
                onWindowFocusChanged(true);}

            }
        });

    }

    }
