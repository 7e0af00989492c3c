package com.melvanor.android.cmonster;

import android.app.Activity;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Graphical view of the charger: shared view references, state flags and constants
 * used by the charger graphical user interface.
 */
public class ChargerGraphicalViewActivity extends Activity {
	
    //	variables that can be accessed across methods 
    static String TAG = " ChargerGraphicalViewActivity";
    /**
     * These view references are static, so all instances share them. Whichever instance assigns
     * them last replaces the earlier references.
     */
    static TextView engine_volt_et, engine_current_et, totalauxvolt_tv;
    public static TextView tv_fishingmode_labelgui, tv_fishingmode_max, tv_fishingmode_mid, tv_fishingmode_min;
    public static SeekBar sb_fishingmode;
    public static ToggleButton emergency_mode_tb;
    static ImageView hide_iv;
    static ImageView ACconnect_OFF_iv, ACconnect_ON_iv;
    static ImageView EngineRunning_OFF_iv, EngineRunning_ON_iv;
    static ImageView Powersourceneeded_iv;
    public static ImageView             ac_connected_iv, charge_device_iv17, 
    aux1_flowarrow_iv, aux2_flowarrow_iv,aux3_flowarrow_iv, btsymbol_iv, charge_device_iv, powerneeded_warning_iv, 
    powerneeded_aux_iv, powerneeded_eng_iv  ;
    static ImageView charge_flowarrow_iv, engine_flowarrow_iv;
    
    public static ImageView  iv_warning_red;
    static ImageView iv_charger_help;
    static TextView tv_charger_help;
    
	static ImageView maintmode_aux_iv, maintmode_eng_iv;
    
    public static int  ENGINE_PRIORITY_ERROR_COUNTER=0;
 	public static boolean GUI_devicesleeps=false, FW_SUPPORTS_TABLE0x17 = false;
    static FrameLayout guilayout;
	public static FrameLayout guimain_fl;
	public static boolean        isGUIactive=false;  
	public static final String CopyrightNotice = "Copyright (c) 2012 Sample Marine Co.  All Rights Reserved.";
   /**
    * The two keys must stay distinct. A Bundle keeps one value per key, so equal keys would make
    * one value overwrite the other.
    */
   private final static String BUNDLE_KEY_VOLT_VAL = "volt_value";
    private final static String BUNDLE_KEY_CURRENT_VAL = "current_value";
    
     private static String phone_model = "";

    static String DeviceName="";
    static String DeviceScreenInfo=""; 
    public static int VDemoCount=0, tucky=0;
    static TextView BTdevicename_tv;
   /**
    * Null until assigned, like every object field here that has no initializer.
    */
   public static ChargerState chargerState ;
   
    //----- aux1     
    static ProgressBar auxbattSOC;
    static TextView       auxbattSOC_tv,aux1batt,  aux_acdrivenstate_tv,aux_booststate_tv,auxbattCurrent_tv;
    static ImageView         
                                         aux1_green_iv,aux1_red_iv, aux1_gray_iv,aux1_white_iv,
                                         aux2_green_iv,aux2_red_iv, aux2_gray_iv,aux2_white_iv,
                                         aux3_green_iv,aux3_red_iv, aux3_gray_iv,aux3_white_iv;
   static ImageView aux1_yellow_iv,aux2_yellow_iv,aux3_yellow_iv;
    //----- engine- aka- master
    static ProgressBar     engibattSOC; 
    static TextView             engibattSOC_tv, engi_buckstate_tv;
    static TextView             aux2batt,aux3batt;
    static ImageView         engi_green_iv,engi_red_iv, engi_gray_iv,engi_white_iv, engi_wire_iv;
    static ImageView engi_yellow_iv;
    public static boolean exitLoopThread = false;

    private static int        auxbatt_config;
    /**
     * Compile-time constants: classes that use them copy the values in when compiled, so changing
     * a value means recompiling those classes. The four values must stay distinct.
     */
    public static final int     STATE_NONE = 0;
    public static final int     STATE_LISTEN = 1;
    public static final int     STATE_CONNECTING = 2;
    public static final int     STATE_CONNECTED = 3;
    
    /**
     * Starts true and stays true until code elsewhere clears it.
     */
    public static boolean INITIAL_DISCOVERY_INPROGRESS = true;
    public static int    AUX_CONFIG=0;
    public static String  CURRENT_LAYOUT = "TBD" ; 
    public static boolean       VIRTUAL_DEMO_ENABLED=false;
    /**
     * Null until assigned. Posting to it before then throws a NullPointerException.
     */
    public static Handler 	mHandler;
}
