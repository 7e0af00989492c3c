/*
 * Drives the charger status screen. onCreate picks one of four layouts from the screen-size text,
 * caches every view in static fields and shifts them for each known screen. The public
 * gui_display* and Service* methods then repaint those views from readings and state codes that
 * other parts of the app deliver. Outgoing requests (table polling, emergency start and stop, the
 * engine-priority setting, restart) are posted as numbered messages to the static mHandler. Arrow
 * motions are posted as what-codes 0 to 6 to the private mHandlerAnim, which sizes each motion
 * from DeviceScreenInfo. ChargerState's static members hold the AC, emergency, voltage-range and
 * current-sign state that these methods both read and write, and views and handlers are static, so
 * onCreate must have run and a two-argument instance must have set mHandler before any display
 * method is called.
 */
package com.melvanor.android.cmonster;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.DecimalFormat;




// Charger status screen: battery readings, charging states, status icons, emergency mode
// and routing of the charger states to their handlers.



/*
 * Charger screen: visibility of the auxiliary battery indicators, the background
 * layout chosen for each configuration, and the worker threads and progress task.
 */

/**
 * Graphical view of the charger: shared view references, state flags and constants
 * used by the charger graphical user interface.
 */
public class ChargerGraphicalViewActivity extends Activity {
	
    //	variables that can be accessed across methods 
    static String TAG = " ChargerGraphicalViewActivity";
    /**
     * View references are static: onCreate fills them with findViewById and then every instance
     * and every static helper, such as set_auxbatt_config, shares them. A method that touches them
     * before any onCreate has run meets null fields. A later onCreate replaces them with views
     * from the newly inflated layout.
     */
    static TextView engine_volt_et, engine_current_et, totalauxvolt_tv;
    /**
     * The fishing-mode seekbar holds a setting from 0 to 4, because onCreate calls setMax(4). Its
     * four labels are shown and hidden together with it wherever charger status changes, so a new
     * visibility rule has to cover all five views.
     */
    public static TextView tv_fishingmode_labelgui, tv_fishingmode_max, tv_fishingmode_mid, tv_fishingmode_min;
    public static SeekBar sb_fishingmode;
    /**
     * The toggle's checked state, text and background colour together show the emergency-mode
     * flow. onToggleClicked_emergencymode reacts to taps, while gui_displaySTATUSBITSicons and the
     * service_state_EMERGENCY_* methods repaint it from ChargerState on each status update.
     */
    public static ToggleButton emergency_mode_tb;
    /**
     * Cover image placed over the aux flow-arrow area. set_gui_layout_modebase swaps its
     * background to match the battery configuration, and onWindowFocusChanged hides it once the
     * aux1 battery icon lies far enough below it on screen.
     */
    static ImageView hide_iv;
    static ImageView ACconnect_OFF_iv, ACconnect_ON_iv;
    /**
     * Only EngineRunning_ON_iv is shown or hidden by the status code, and only in virtual demo
     * mode, from ChargerState.isEngineRunning(); several per-screen branches in onCreate also move
     * and scale it.
     */
    static ImageView EngineRunning_OFF_iv, EngineRunning_ON_iv;
    static ImageView Powersourceneeded_iv;
    /**
     * These flow arrows (aux1 to aux3, plus engine and charge below) are the views mHandlerAnim
     * rotates and animates. charge_device_iv17 is the icon that showtable0x17_icon switches on for
     * the 0x17 table path.
     */
    public static ImageView             ac_connected_iv, charge_device_iv17, 
    aux1_flowarrow_iv, aux2_flowarrow_iv,aux3_flowarrow_iv, btsymbol_iv, charge_device_iv, powerneeded_warning_iv, 
    powerneeded_aux_iv, powerneeded_eng_iv  ;
	public static ImageView engine_flowarrow_iv;
	static ImageView charge_flowarrow_iv; //charge flow arrow
    
    /**
     * The red warning icon becomes visible only when a reading for batt_nbr 4 turns all batteries
     * gray. A tap on it posts message code 0x37 to mHandler.
     */
    public static ImageView  iv_warning_red;
    static ImageView iv_charger_help;
    static TextView tv_charger_help;
    
	/**
	 * Maintenance badges over the aux and engine batteries. The set* helpers and the
	 * service_state_* methods decide which of the two is visible in each charger state.
	 */
	static ImageView maintmode_aux_iv, maintmode_eng_iv;
    
    /**
     * Number of upcoming seekbar changes that must not be sent to the charger.
     * setEnginePriorityError sets it, and each onProgressChanged call made while it is nonzero
     * takes one off instead of calling ProgramEnginePriority. Example: after a set to 2, the next
     * two changes only log and count down to 0, and the third change is sent.
     */
    public static int  ENGINE_PRIORITY_ERROR_COUNTER=0;
 	/**
 	 * When FW_SUPPORTS_TABLE0x17 is true, gui_displaybatteryvalue still records voltage range
 	 * states but leaves the coloured icons alone; gui_displaybatteryvalue17 then colours them from
 	 * a status string instead.
 	 */
 	public static boolean GUI_devicesleeps=false, FW_SUPPORTS_TABLE0x17 = false;
    /**
     * Root frame whose background set_gui_layout_modebase replaces for each battery configuration.
     * onCreate also uses its view tree observer to repeat the hide_iv check during the first
     * layout passes.
     */
    static FrameLayout guilayout;
	/**
	 * Tap target for the three-tap virtual demo stepping that onCreate wires up.
	 */
	public static FrameLayout guimain_fl;
	/**
	 * Set by onResume, start_charger_table_requests and the emulator-mode branches of onStop and
	 * onDestroy. Cleared by onPause.
	 */
	public static boolean        isGUIactive=false;  
	public static final String CopyrightNotice = "Copyright (c) 2012 Sample Marine Co.  All Rights Reserved.";
   private final static String BUNDLE_KEY_VOLT_VAL = "volt_value";
    private final static String BUNDLE_KEY_CURRENT_VAL = "current_value";
    
     /**
      * Set from getDeviceName in onCreate. A check for one model string picks alternate offsets
      * for 1080x2181 screens in both onCreate and mHandlerAnim, and for 1536x2048 screens in
      * onCreate.
      */
     private static String phone_model = "";

    /**
     * Name shown in BTdevicename_tv. setdevicename stores it so that the demo pages can append
     * "Page n" or " - THE END " to the same base name.
     */
    static String DeviceName="";
    /**
     * String form of Globals.GetScreenInfo, filled in onCreate and refreshed in onResume. The
     * layout choice, the per-screen offsets, the arrow travel and the backgrounds all test it with
     * contains(), so in every chain the first branch whose resolution text appears in it wins.
     */
    static String DeviceScreenInfo=""; 
    /**
     * VDemoCount is the demo page passed to Virtual_Demo_manager: onResume sets it to 1, each
     * quick triple tap adds one, and the default page resets it to 0. quickTapCount counts taps
     * within the 1000 ms window described in onCreate.
     */
    public static int VDemoCount=0, quickTapCount=0;
    static TextView BTdevicename_tv;

    /**
     * Created anew in each onCreate. Some calls go through this reference, such as
     * ScanFlagssubSTATES and CURRENT_EMSTATE, while others reach ChargerState's static members
     * directly.
     */
    public static ChargerState chargerState = null;
   
    //----- aux1     
    static ProgressBar auxbattSOC;
    /**
     * Aux voltage labels, the shared aux current label and the charging-stage labels.
     * gui_display_chargingstates writes the stage labels, and the battery display methods write
     * the others.
     */
    static TextView       auxbattSOC_tv,aux1batt,  aux_acdrivenstate_tv,aux_booststate_tv,auxbattCurrent_tv;
    /**
     * Each battery has five stacked icons: green, red, gray, white and yellow. The display methods
     * show one colour for a battery by hiding the other four in the same branch, so a new colour
     * icon has to be added to every such branch.
     */
    static ImageView         
                                         aux1_green_iv,aux1_red_iv, aux1_gray_iv,aux1_white_iv,
                                         aux2_green_iv,aux2_red_iv, aux2_gray_iv,aux2_white_iv,
                                         aux3_green_iv,aux3_red_iv, aux3_gray_iv,aux3_white_iv;
   /**
    * The yellow icons were added to the same stacks and take part in the same one-colour-visible
    * switching as the icons above.
    */
   static ImageView aux1_yellow_iv,aux2_yellow_iv,aux3_yellow_iv;
    //----- engine- aka- master
    static ProgressBar     engibattSOC; 
    /**
     * Engine SOC label and the engine charging-stage label. The stage label is hidden in onCreate
     * and afterwards only its text changes.
     */
    static TextView             engibattSOC_tv, engi_buckstate_tv;
    static TextView             aux2batt,aux3batt;
    /**
     * The engine battery icon stack follows the same colour rules as the aux stacks, but the
     * voltage bounds are fixed at 12 V and 11.5 V.
     */
    static ImageView         engi_green_iv,engi_red_iv, engi_gray_iv,engi_white_iv, engi_wire_iv;
    static ImageView engi_yellow_iv;
    /**
     * Cleared by start_charger_table_requests just before it posts code 7. The comment there ties
     * the flag to re-enabling the table request loop.
     */
    public static boolean exitLoopThread = false;

    /**
     * Battery configuration code shared by the static helpers. set_auxbatt_config and
     * set_auxbatt_flow write it, gui_displaybatteryvalue reads it for the aux voltage bounds and
     * sets it to 5 for batt_nbr 4, and show_arrows_flow hides the aux2 and aux3 arrows when it is
     * 4.
     */
    private static int        auxbatt_config;
    public static final int     STATE_NONE = 0;
    public static final int     STATE_LISTEN = 1;
    public static final int     STATE_CONNECTING = 2;
    public static final int     STATE_CONNECTED = 3;
    
    /**
     * While true, onResume does not start the charger table requests.
     */
    public static boolean INITIAL_DISCOVERY_INPROGRESS = true;
    /**
     * mHandlerAnim passes this value to set_auxbatt_flow at the start of each case. Arrow
     * visibility during animations therefore follows AUX_CONFIG, and set_auxbatt_flow also copies
     * it into auxbatt_config.
     */
    public static int    AUX_CONFIG=0;
    /**
     * Set to "UNKNOWN" in onCreate when no resolution matched. From then on mHandlerAnim,
     * Virtual_Demo_manager and both aux-configuration helpers hide the aux flow arrows. The
     * comparisons use the same string literal that is assigned here. No shown code sets it back.
     */
    public static String  CURRENT_LAYOUT = "TBD" ; 
    /**
     * When true, onResume starts the demo at page 1 instead of requesting table data, guimain_fl
     * taps can advance pages, and gui_displaySTATUSBITSicons also drives the engine-running icon.
     */
    public static boolean       VIRTUAL_DEMO_ENABLED=false;
    /**
     * Receives everything this screen asks of the rest of the app: codes 7, 9, 14, 15, 28, 0x20,
     * 0x29, 0x37 and 63. Only the two-argument constructor assigns it, so such an instance must
     * exist before any of those paths run. It is also used only to obtain pooled Message objects
     * that are then sent to mHandlerAnim.
     */
    public static Handler mHandler = null;

	/**
	 * Animation handler: msg.what picks the arrow pattern, where 0 stops and 1 to 6 start motions,
	 * and DeviceScreenInfo picks how far each arrow travels. It is built during class
	 * initialisation with the no-argument Handler constructor, so it uses the looper of the thread
	 * that initialises the class. Its animator fields and isAnnimationActive persist across
	 * messages and across activity instances.
	 */
	private static final Handler mHandlerAnim = new Handler()
	{
		public String TAG = "Annimation";

		// animator1 to animator3 drive the aux1 to aux3 arrows, animator4 drives the engine arrow
		// and animator5 the charge arrow. Case 0 cancels whichever of them exist.
		ObjectAnimator animator1 = null;
		ObjectAnimator animator2 = null;
		ObjectAnimator animator3 = null;
		ObjectAnimator animator4 = null;
		ObjectAnimator animator5 = null;
		// Becomes true once any motion case has started animators; case 0 cancels them only while
		// it is true.
		boolean isAnnimationActive = false;
		// Every branch below sets 1300 ms. The demo thread resends a motion every 1500 ms, so each
		// 1300 ms run is followed by a pause of about 200 ms.
		int duration = 1300;
		// y0 and y1 bound the aux arrows' translationY, x0 and x1 bound the engine arrow's
		// translationX, and z0 and z1 bound the charge arrow's translationY. Each case animates
		// from one end to the other, and swapping the ends reverses the direction on screen.
		int x0, x1, y0, y1, z0, z1;

		@Override
		public void handleMessage(Message msg)
		{
			// Pick the arrow travel offsets for the detected screen size
			if (DeviceScreenInfo.contains("1080x1920")) {
				// The branches below only change the six travel bounds per resolution; the
				// duration stays 1300 everywhere. To support a new screen, add a branch here and
				// matching entries in the layout, offset and background chains in onCreate and
				// set_gui_layout_modebase.
				Log.i(TAG, "mHandlerAnim: Loading Layout 1");
				y0 = -29;
				y1 = 180;
				x0 = -90;
				x1 = 90;
				z0 = -120;
				z1 = 100;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1080x1794")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 1");
				y0 = -44;
				y1 = 180;
				x0 = -130;
				x1 = 150;
				z0 = -120;
				z1 = 120;
				duration = 1300;

			} else if (DeviceScreenInfo.contains("720x1361")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 2");
				y0 = -95;
				y1 = 90;
				x0 = -80;
				x1 = 140;
				z0 = -180;
				z1 = 120;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("720x1480")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0");
				y0 = -65;
				y1 = 90;
				x0 = -80;
				x1 = 140;
				z0 = -180;
				z1 = 60;
				duration = 1300;

			} else if (DeviceScreenInfo.contains("720x1419")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 2");
				y0 = -110;
				y1 = 90;
				x0 = -80;
				x1 = 140;
				z0 = -180;
				z1 = 130;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("720x1454")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 2");
				y0 = -95;
				y1 = 90;
				x0 = -80;
				x1 = 140;
				z0 = -180;
				z1 = 130;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("720x1384")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0");
				y0 = -65;
				y1 = 90;
				x0 = -80;
				x1 = 140;
				z0 = -180;
				z1 = 60;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("720x1380")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0");
				y0 = -95;
				y1 = 90;
				x0 = -100;
				x1 = 160;
				z0 = -180;
				z1 = 120;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("720x1396")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0");
				y0 = -90;
				y1 = 90;
				x0 = -90;
				x1 = 150;
				z0 = -180;
				z1 = 120;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1440x2960")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3");
				y0 = -120;
				y1 = 110;
				x0 = -180;
				x1 = 180;
				z0 = -180;
				z1 = 220;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1440x2838")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3");
				y0 = -230;
				y1 = 110;
				x0 = -180;
				x1 = 180;
				z0 = -180;
				z1 = 240;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1440x2723")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3");
				y0 = -195;
				y1 = 90;
				x0 = -180;
				x1 = 180;
				z0 = -180;
				z1 = 200;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1080x2094")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 2");
				y0 = -235;
				y1 = 90;
				x0 = -80;
				x1 = 100;
				z0 = -180;
				z1 = 150;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1080x2181")) {
				// Same resolution, two offset sets: the matching model gets y0 -110, y1 120 and z1
				// 190, and every other 1080x2181 screen gets y0 -150, y1 90 and z1 210.
				if (phone_model.contains("SM-G996U")) {
					Log.i(TAG, "mHandlerAnim: Loading Layout 2");
					y0 = -110;
					y1 = 120;
					x0 = -80;
					x1 = 100;
					z0 = -180;
					z1 = 190;
					duration = 1300;
				} else {
					Log.i(TAG, "mHandlerAnim: Loading Layout 2");
					y0 = -150;
					y1 = 90;
					x0 = -80;
					x1 = 100;
					z0 = -180;
					z1 = 210;
					duration = 1300;
				}
			} else if (DeviceScreenInfo.contains("1080x2129")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 2");
				y0 = -150;
				y1 = 90;
				x0 = -80;
				x1 = 100;
				z0 = -180;
				z1 = 210;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1440x2768")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3");
				y0 = -160;
				y1 = 120;
				x0 = -100;
				x1 = 130;
				z0 = -140;
				z1 = 240;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1440x2792")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3");
				y0 = -190;
				y1 = 120;
				x0 = -170;
				x1 = 190;
				z0 = -140;
				z1 = 210;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1440x2907")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3");
				y0 = -230;
				y1 = 120;
				x0 = -170;
				x1 = 210;
				z0 = -140;
				z1 = 210;
				duration = 1300;
			}
			else if (DeviceScreenInfo.contains("1536x2048")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3e - 1536x2048");
				y0 = -280;
				y1 = 110;
				x0 = -330;
				x1 = 300;
				z0 = -100;
				z1 = 250;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1080x2076")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3b - 1080x2076");
				y0 = -160;
				y1 = 120;
				x0 = -80;
				x1 = 100;
				z0 = -180;
				z1 = 140;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1080x2220")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3b - 1080x2220");
				y0 = -100;
				y1 = 100;
				x0 = -80;
				x1 = 90;
				z0 = -180;
				z1 = 170;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("1080x2042")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 2 - 1080x2042");
				y0 = -130;
				y1 = 100;
				x0 = -120;
				x1 = 100;
				z0 = -180;
				z1 = 170;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("720x1280")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3c - 720x1280");
				y0 = -25;
				y1 = 100;
				x0 = -90;
				x1 = 80;
				z0 = -90;
				z1 = 70;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("720x1184")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3d - 720x1184");
				y0 = 12;
				y1 = 120;
				x0 = -90;
				x1 = 80;
				z0 = -90;
				z1 = 50;
				duration = 1300;
			}
			else if ((DeviceScreenInfo.contains("800x1280")) || (DeviceScreenInfo.contains("800x1276"))) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0 - 800x1280 or 800x1276");
				y0 = -130;
				y1 = 80;
				x0 = -160;
				x1 = 140;
				z0 = -110;
				z1 = 120;
				duration = 1300;
			} else if (DeviceScreenInfo.contains("720x1193")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0 - 720x1193");
				y0 = -30;
				y1 = 120;
				x0 = -90;
				x1 = 100;
				z0 = -90;
				z1 = 65;
				duration = 1300;
			}
			else if (DeviceScreenInfo.contains("1440x2392")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0 - 1440x2392");
				y0 = -35;
				y1 = 120;
				x0 = -160;
				x1 = 190;
				z0 = -120;
				z1 = 120;
				duration = 1300;
			}
			else if (DeviceScreenInfo.contains("1440x2736")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0 - 1440x2736");
				y0 = -35;
				y1 = 120;
				x0 = -160;
				x1 = 190;
				z0 = -120;
				z1 = 120;
				duration = 1300;
			}
			else if (DeviceScreenInfo.contains("800x1232")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3 - 800x1232");
				x0 = -160;
				x1 = 190;
				z0 = -120;
				z1 = 155;
				// Same resolution, two densities: the 125 ppi variant starts the aux arrows at
				// -180 instead of -190, 10 px lower, and both end at 40.
				if (  DeviceScreenInfo.contains("125 ppi")  ) {
					y0 = -180;
					y1 = 40;
				} else {
					y0 = -190;
					y1 = 40 ;
				}
				duration = 1300;
			}
			else if (DeviceScreenInfo.contains("1080x2190")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 0 - 1080x2190");
				y0 = -120;
				y1 = 135;
				x0 = -95;
				x1 = 110;
				z0 = -180;
				z1 = 180;
				duration = 1300;
			}
			else if (DeviceScreenInfo.contains("1080x2401")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3 - 1080x2401");
				y0 = -180;
				y1 = 135;
				x0 = -95;
				x1 = 110;
				z0 = -180;
				z1 = 180;
				duration = 1300;
			}
			else if (DeviceScreenInfo.contains("1200x1928")) {
				Log.i(TAG, "mHandlerAnim: Loading Layout 3 - 1200x1928 - TEST TABLET SAMSUNG SM-T500");
				y0 = -270;
				y1 = 105;
				x0 = -110;
				x1 = 130;
				z0 = -180;
				z1 = 230;
				duration = 1300;
			}
			else {
				// Screens that match nothing use the generic travel values. The arrow visibility
				// set here is replaced in each motion case by set_auxbatt_flow, and the UNKNOWN
				// check after the switch hides the aux arrows again on layouts onCreate did not
				// recognise.
				Log.i(TAG, "mHandlerAnim USE THIS: Loading Layout 0 [default]");
				y0 = 5;
				y1 = 100;
				x0 = -140;
				x1 = 130;
				z0 = -100;
				z1 = 120;
				duration = 1300;
				aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
				aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
				aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
			}

			// msg.what selects the motion. Cases 1 to 6 first call set_auxbatt_flow and then
			// animate only the aux arrows it left visible, and every motion case sets the rotation
			// before it starts an animator.
			switch (msg.what) {
				// Stop: after set_auxbatt_flow, all five arrows are hidden so nothing stays on
				// screen. Running animators lose their listeners and are cancelled, and cancel
				// leaves each arrow at the translation it had reached.
				case 0:
					Log.i(TAG, "Animation: CASE 0 : DISABLED");
					set_auxbatt_flow(AUX_CONFIG);
					aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
					aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
					aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
					engine_flowarrow_iv.setVisibility(View.INVISIBLE);
					charge_flowarrow_iv.setVisibility(View.INVISIBLE);

					// Only when a motion was started since the last stop; repeated stop messages
					// skip the cancel work.
					if (isAnnimationActive) {
						// remove animation
						if (animator1 != null) {
							animator1.removeAllUpdateListeners();
							animator1.cancel();
						}
						if (animator2 != null) {
							animator2.removeAllUpdateListeners();
							animator2.cancel();
						}
						if (animator3 != null) {
							animator3.removeAllUpdateListeners();
							animator3.cancel();
						}
						// Case 6 assigns animator4 but never animator5, so animator5 can still be
						// null here; the catch logs that case instead of letting the handler
						// throw.
						try {
							animator4.removeAllUpdateListeners();
							animator4.cancel();
							animator5.removeAllUpdateListeners();
							animator5.cancel();
							isAnnimationActive = false;
						} catch (Exception e) {
							Log.e(TAG, "EXCEPTION 23483: " + e.toString());
						}
					}
					break;
				// Motion 1: the aux arrows are turned 180° and move from y1 to y0, the opposite of
				// case 2. The engine arrow moves from x1 to x0, and the charge arrow is turned
				// 180° and moves from z1 to z0.
				case 1:
					// ENG_CHARGING ALL
					Log.i(TAG, "handleMessage: CASE 3 - ANIM_ENG_CHARGING");

					// Called first so that the visibility tests below see the arrows that
					// AUX_CONFIG allows; only visible aux arrows get an animator.
					set_auxbatt_flow(AUX_CONFIG);

					//--------------------------------------------------------------
					if (aux1_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux1_flowarrow_iv.setRotation(180);
						// Example on a 1080x1920 screen: the arrow moves from translationY 180 to
						// -29 over 1300 ms, plays once and stops there.
						animator1 = ObjectAnimator.ofFloat(aux1_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator1, aux1_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------
					if (aux2_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux2_flowarrow_iv.setRotation(180);
						animator2 = ObjectAnimator.ofFloat(aux2_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator2, aux2_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------
					if (aux3_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux3_flowarrow_iv.setRotation(180);
						animator3 = ObjectAnimator.ofFloat(aux3_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator3, aux3_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------

					engine_flowarrow_iv.setVisibility(View.VISIBLE);
					// The engine arrow is shown and kept at rotation 0 whatever an earlier case
					// left, because the rotation persists on the view between messages.
					engine_flowarrow_iv.setRotation(0);
					animator4 = ObjectAnimator.ofFloat(engine_flowarrow_iv, "translationX", x1, x0);
					setAnimator(animator4, engine_flowarrow_iv, duration);

					charge_flowarrow_iv.setVisibility(View.VISIBLE);
					charge_flowarrow_iv.setRotation(180);
					animator5 = ObjectAnimator.ofFloat(charge_flowarrow_iv, "translationY", z1, z0);
					setAnimator(animator5, charge_flowarrow_iv, duration);

					isAnnimationActive = true;


					break;

				// Motion 2: the aux and charge arrows move forward (y0 to y1 and z0 to z1) at
				// rotation 0. The engine arrow is hidden but still gets an animator, so animator4
				// is set after this case.
				case 2:
					Log.i(TAG, "handleMessage: CASE 2 - ANIM_AUX_CHARGING");

					set_auxbatt_flow(AUX_CONFIG);

					//---------------------------------------------------------------------------


					if (aux1_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux1_flowarrow_iv.setRotation(0);
						animator1 = ObjectAnimator.ofFloat(aux1_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator1, aux1_flowarrow_iv, duration);
					}

					if (aux2_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux2_flowarrow_iv.setRotation(0);
						animator2 = ObjectAnimator.ofFloat(aux2_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator2, aux2_flowarrow_iv, duration);
					}

					if (aux3_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux3_flowarrow_iv.setRotation(0);
						animator3 = ObjectAnimator.ofFloat(aux3_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator3, aux3_flowarrow_iv, duration);
					}


					// Hidden, yet the animator below still runs on the invisible view, so its
					// translation keeps changing while it is not shown.
					engine_flowarrow_iv.setVisibility(View.INVISIBLE);
					engine_flowarrow_iv.setRotation(0);
					animator4 = ObjectAnimator.ofFloat(engine_flowarrow_iv, "translationX", x1, x0);
					setAnimator(animator4, engine_flowarrow_iv, duration);

					charge_flowarrow_iv.setVisibility(View.VISIBLE);
					charge_flowarrow_iv.setRotation(0);
					animator5 = ObjectAnimator.ofFloat(charge_flowarrow_iv, "translationY", z0, z1);
					setAnimator(animator5, charge_flowarrow_iv, duration);


					//---------------------------------------------------------------------------
					isAnnimationActive = true;
					break;

				// Motion 3 matches motion 2 for the aux and charge arrows, and the engine arrow is
				// also visible, moving from x1 to x0.
				case 3:
					Log.i(TAG, "Animation: CASE 1 : ACON CHARGING ALL");

					set_auxbatt_flow(AUX_CONFIG);

					//--------------------------------------------------------------
					if (aux1_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux1_flowarrow_iv.setRotation(0);
						animator1 = ObjectAnimator.ofFloat(aux1_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator1, aux1_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------
					if (aux2_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux2_flowarrow_iv.setRotation(0);
						animator2 = ObjectAnimator.ofFloat(aux2_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator2, aux2_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------
					if (aux3_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux3_flowarrow_iv.setRotation(0);
						animator3 = ObjectAnimator.ofFloat(aux3_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator3, aux3_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------

					engine_flowarrow_iv.setVisibility(View.VISIBLE);
					engine_flowarrow_iv.setRotation(0);
					animator4 = ObjectAnimator.ofFloat(engine_flowarrow_iv, "translationX", x1, x0);
					setAnimator(animator4, engine_flowarrow_iv, duration);

					charge_flowarrow_iv.setVisibility(View.VISIBLE);
					charge_flowarrow_iv.setRotation(0);
					animator5 = ObjectAnimator.ofFloat(charge_flowarrow_iv, "translationY", z0, z1);
					setAnimator(animator5, charge_flowarrow_iv, duration);

					isAnnimationActive = true;
					break;

				// Motion 4: the aux and charge arrows move forward, and the engine arrow is turned
				// 180° and runs from x0 to x1. It is the only case that moves the engine arrow in
				// that direction.
				case 4:
					//  ENG TRANSFERING
					Log.i(TAG, "handleMessage: CASE 3 - ANIM_E2A_TRANSFERING");

					set_auxbatt_flow(AUX_CONFIG);

					//--------------------------------------------------------------
					if (aux1_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux1_flowarrow_iv.setRotation(0);
						animator1 = ObjectAnimator.ofFloat(aux1_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator1, aux1_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------
					if (aux2_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux2_flowarrow_iv.setRotation(0);
						animator2 = ObjectAnimator.ofFloat(aux2_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator2, aux2_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------
					if (aux3_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux3_flowarrow_iv.setRotation(0);
						animator3 = ObjectAnimator.ofFloat(aux3_flowarrow_iv, "translationY", y0, y1);
						setAnimator(animator3, aux3_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------




					engine_flowarrow_iv.setVisibility(View.VISIBLE);
					// Rotation 180 together with the reversed x0-to-x1 travel points the engine
					// arrow the other way along its path.
					engine_flowarrow_iv.setRotation(180);
					animator4 = ObjectAnimator.ofFloat(engine_flowarrow_iv, "translationX", x0, x1);
					setAnimator(animator4, engine_flowarrow_iv, duration);

					charge_flowarrow_iv.setVisibility(View.VISIBLE);
					charge_flowarrow_iv.setRotation(0);
					animator5 = ObjectAnimator.ofFloat(charge_flowarrow_iv, "translationY", z0, z1);
					setAnimator(animator5, charge_flowarrow_iv, duration);

					isAnnimationActive = true;
					break;


				// Motion 5: the aux and charge arrows are reversed as in motion 1 (y1 to y0, z1 to
				// z0, rotation 180), and the engine arrow moves from x1 to x0.
				case 5:

					//A2E TRANSFERING
					Log.i(TAG, "handleMessage: CASE 4 - ANIM_A2E_TRANSFERING");

					set_auxbatt_flow(AUX_CONFIG);

					if (aux1_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux1_flowarrow_iv.setRotation(180);
						animator1 = ObjectAnimator.ofFloat(aux1_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator1, aux1_flowarrow_iv, duration);
					}

					if (aux2_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux2_flowarrow_iv.setRotation(180);
						animator2 = ObjectAnimator.ofFloat(aux2_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator2, aux2_flowarrow_iv, duration);
					}

					if (aux3_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux3_flowarrow_iv.setRotation(180);
						animator3 = ObjectAnimator.ofFloat(aux3_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator3, aux3_flowarrow_iv, duration);
					}


					engine_flowarrow_iv.setVisibility(View.VISIBLE);
					engine_flowarrow_iv.setRotation(0);
					animator4 = ObjectAnimator.ofFloat(engine_flowarrow_iv, "translationX", x1, x0);
					setAnimator(animator4, engine_flowarrow_iv, duration);

					charge_flowarrow_iv.setVisibility(View.VISIBLE);
					charge_flowarrow_iv.setRotation(180);
					animator5 = ObjectAnimator.ofFloat(charge_flowarrow_iv, "translationY", z1, z0);
					setAnimator(animator5, charge_flowarrow_iv, duration);

					isAnnimationActive = true;
					break;

				// Motion 6: only the engine arrow moves. The aux and charge arrows are hidden
				// first, so the visibility tests that follow find them invisible and start no aux
				// animators, and animator5 keeps whatever it held before.
				case 6:
					Log.i(TAG, "handleMessage: CASE 6 - ANIM_ENG_CHARGING17");

					set_auxbatt_flow(AUX_CONFIG);
					// These hide calls come after set_auxbatt_flow, so they override the
					// configuration's visibility for this case.
					aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
					aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
					aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
					charge_flowarrow_iv.setVisibility(View.INVISIBLE);


					if (aux1_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux1_flowarrow_iv.setRotation(180);
						animator1 = ObjectAnimator.ofFloat(aux1_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator1, aux1_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------
					if (aux2_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux2_flowarrow_iv.setRotation(180);
						animator2 = ObjectAnimator.ofFloat(aux2_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator2, aux2_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------
					if (aux3_flowarrow_iv.getVisibility() == View.VISIBLE) {
						aux3_flowarrow_iv.setRotation(180);
						animator3 = ObjectAnimator.ofFloat(aux3_flowarrow_iv, "translationY", y1, y0);
						setAnimator(animator3, aux3_flowarrow_iv, duration);
					}
					//--------------------------------------------------------------

					engine_flowarrow_iv.setVisibility(View.VISIBLE);
					engine_flowarrow_iv.setRotation(0);
					animator4 = ObjectAnimator.ofFloat(engine_flowarrow_iv, "translationX", x1, x0);
					setAnimator(animator4, engine_flowarrow_iv, duration);

					isAnnimationActive = true;


					break;

				// Unknown codes log and change nothing apart from the travel values chosen above.
				default:
					Log.i(TAG, "handleMessage: CASE Unknown");
					break;
			}


			// Runs after every case. On unrecognised layouts, the aux arrows and the cover image
			// therefore stay hidden even if a case just made them visible.
			if (CURRENT_LAYOUT == "UNKNOWN") {
				aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
				aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
				aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
				hide_iv.setVisibility(View.INVISIBLE);
			}

		}

		// Plays the animation once, with repeat count 0, for the given duration, starting at once.
		// An earlier animator on the same arrow is cancelled only by a case 0 message.
		public void setAnimator(ObjectAnimator animator, ImageView flow_iv, int duration) {
			animator.setRepeatCount(0);
			animator.setDuration(duration);
			animator.setRepeatMode(ValueAnimator.RESTART);
			animator.start();
		}

	};
	/**
	 * Observer taken from guilayout in onCreate to attach the global-layout listener that repeats
	 * the hide_iv check.
	 */
	private    ViewTreeObserver vto;  
	
	public boolean MAINTENANCE_MODE_ON = false;
	
    public boolean addcr = false;
    
    /**
     * The msg.what that animation1_Thread sends on each loop. The thread reads it again on every
     * iteration, so changing the demo page while a thread runs also changes the motion that thread
     * sends.
     */
    private int current_demo_anim = 0;
	/**
	 * Timestamps in milliseconds for the quick-tap detector. tStart stays 0 until the first tap,
	 * which makes that first gap huge and resets the count to 1.
	 */
	long tEnd = 0l;
	long tDelta = 0l;
	long tStart = 0l;	
	
	/**
	 * Context given to the two-argument constructor.
	 */
	private Context _parent;
	
	/**
	 * Original toggle background, captured in onCreate before any setBackgroundColor call replaces
	 * it.
	 */
	private Drawable emodecolor;
	
	private int emodebckcolor = Color.LTGRAY;

    /**
     * Counts global-layout callbacks: the listener repeats the hide_iv check on 11 of them and
     * removes itself on the 12th.
     */
    private int GLOBAL_LAYOUT_LISTENER_COUNTER = 0;
    /**
     * Defaults until mygetscreensize overwrites them in onCreate with Display.getSize. MAIN_heigth
     * sets the 14% threshold in onWindowFocusChanged.
     */
    private int MAIN_width = 1080;
    private int MAIN_heigth = 2400;

    private int mState = 0;				 //This is for 1 single charger - Hercules SAA501
	private int _stateSingle = 0;  //This is for 1 single charger - Hercules SAA501
    private int _statePort = 0; 		//This is for the port charger - Hercules SAA501 - Dual Charger
    private int _stateStarboard = 0; 	//This is for the starboard charger - Hercules SAA501 - Dual Charger
	private int mNewState;

    /**
     * Set to true by both constructors.
     */
    public  boolean GUI_ACTIVITY_RUNNING = false;
	
	/**
	 * Used when the system creates the activity. It leaves mHandler untouched, so the static
	 * handler set by a two-argument instance stays in force for this instance too.
	 */
	public ChargerGraphicalViewActivity() {
		// In some situations, the sub-classes of Activity are instantiated 
		//by the system, not by coding. 
		//For example the declaration in the AndroidManifest.xml or an alias-activity 
		GUI_ACTIVITY_RUNNING = true;
	}
	
	/**
	 * Builds an instance that only carries a context and a handler. It replaces the static
	 * mHandler used by every instance and keeps ctx in _parent. No views are set up here, because
	 * that happens only in onCreate.
	 */
	public ChargerGraphicalViewActivity(Context ctx, Handler hndle) {
		mNewState = 0;
		mHandler = hndle;
		_parent = ctx;
		GUI_ACTIVITY_RUNNING = true;
	}

	  /** 
	    * Returns the consumer friendly device name 
	   */ 
	  public static String getDeviceName() { 
	        String manufacturer = Build.MANUFACTURER; 
	        String model = Build.MODEL; 
	        // startsWith is case-sensitive: manufacturer "ABC" with model "ABC-1" returns "ABC-1",
	        // but with model "abc-1" or "X1" returns "ABC abc-1" or "ABC X1".
	        if (model.startsWith(manufacturer)) { 
	            return model; 
	        } else { 
	            return manufacturer + " " + model; 
	        } 
	  }


	@Override
	public void onStop(){
		super.onStop();
		Log.i(TAG,"STOP !");
		// Only in emulator mode is the screen marked active and awake again and message 63 posted,
		// so stopping the screen then leads straight to a GUI restart request. Outside emulator
		// mode, onStop only logs.
		if (CM2Constants.EMULATOR_MODE)
		{
			isGUIactive=true;
			GUI_devicesleeps = false;
			Log.i(TAG,"SENDING MEESAGE_RESTART_GUI to HANDLER");

			// 63: restart GUI message
			Message msg = mHandler.obtainMessage(63);
    	    mHandler.sendMessage(msg);
			
		}

	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.i(TAG,"DESTROY !");
		// In emulator mode, destruction leaves the GUI flags set as active and awake, like onStop;
		// no message is sent here.
		if (CM2Constants.EMULATOR_MODE)
		{
			isGUIactive=true;
			GUI_devicesleeps = false;
		}

	}
	
	/**
	 * This is called when the system is about to start resuming a previous activity
	 */
	@Override
	public void onPause() {
		super.onPause();
	    Log.i(TAG,"PAUSED - Screen Sleep Time Out !");

		// Marks the GUI inactive and asleep; onResume sets isGUIactive back to true.
		isGUIactive=false;
		GUI_devicesleeps = true;


		
	};
	

	/**
	 * This is called when the activity will start interacting with the user. At this point your activity 
	 * is at the top of the activity stack, with user input going to it. Never do heavy-load computation 
	 * when this procedure is executed because it can block the application quite easy.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		
	    // Set true here as well as in onPause. Only the emulator-mode branches of onStop and
	    // onDestroy set it to false.
	    GUI_devicesleeps = true;
		
	    Log.i(TAG,"\n******************************************");
	    Log.i(TAG,"From onRESUME GUIactivity - Screen Sleep Time Out !\nVIRTUAL_DEMO_ENABLED= " + VIRTUAL_DEMO_ENABLED);
	    // Refreshed on each resume so that mHandlerAnim and the layout helpers match the current
	    // screen text; the layout resource itself is chosen only in onCreate.
	    DeviceScreenInfo = Globals.GetScreenInfo(this).toString();
	    Log.i(TAG,DeviceScreenInfo);
	    Log.i(TAG,"******************************************\n");
	    
		isGUIactive=true;
	    
		// Demo mode restarts the walkthrough at page 1 instead of requesting real data. Otherwise
		// table requests start only once initial discovery has finished.
		if (VIRTUAL_DEMO_ENABLED)
		{
			VDemoCount = 1;  //Entering GUI again from MAPview
			Virtual_Demo_manager(VDemoCount);
		}
        else
        {
			Log.i(TAG,"INITIAL_DISCOVERY_INPROGRESS=" + INITIAL_DISCOVERY_INPROGRESS);
			Log.i(TAG,"******************************************\n");
		    
			// During discovery nothing is requested here, and something else must call
			// start_charger_table_requests later.
			if (!INITIAL_DISCOVERY_INPROGRESS)
			{
		    	Log.i(TAG,"******************************************");    
		    	Log.i(TAG,"From onRESUME GUIactivity - START REQUESTING TABLE 0x13 STATUS");    
		    	Log.i(TAG,"******************************************");    
		    	
		    	start_charger_table_requests();
		    }
	   }
		// Runs the hide_iv check directly instead of waiting for the window to report focus.
		onWindowFocusChanged(true);
	}
		
		@Override
		public void onBackPressed() {

		    // super.onBackPressed is not called, so Back does not finish this activity here. It
		    // posts code 9 with the text under charger_exits_app_restarts and leaves what follows
		    // to mHandler.
		    Log.i(TAG, "Back Pressed!");
		    
		    //Let's Send a message to handler Indicating App should RESTART (message 9)
			Message msg = mHandler.obtainMessage(9);
			// The bundle carries only a text string under that key; the message's arg1 and arg2
			// stay at their default 0, as the log line shows.
			Bundle bndl = new Bundle();
			String TOAST = "CHARGER EXITS";
			
			bndl.putString("charger_exits_app_restarts", TOAST);
			msg.setData(bndl);
			Log.i(TAG, "FJMD: Sending Charger EXIT [App RESTART] Message to the Handler " + msg.arg1 + " : " + msg.arg2 );
			mHandler.sendMessage(msg);
			
		}

	public void makeitfit()
	{
	    Configuration config = getResources().getConfiguration();  
	    // Pins the font scale to 1 and, below, sets scaledDensity equal to density, so sp text
	    // sizes render at the same size as dp whatever the user's font setting.
	    config.fontScale = (float) 1;   

	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);  
	    metrics.scaledDensity = config.fontScale * metrics.density;  
	    DisplayMetrics dm = getResources().getDisplayMetrics();
	    // densityDpi is replaced by the horizontal physical dpi truncated to an int, which can
	    // differ from the density bucket the system reported.
	    config.densityDpi = (int) dm.xdpi;
	    // updateConfiguration on the base context's resources applies both changes to later
	    // resource lookups through that context.
	    getBaseContext().getResources().updateConfiguration(config, metrics); 

	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "FJMD: *****************************************");
        Log.i(TAG, "FJMD: *****************************************");

        Log.i(TAG, "FJMD: Charger Graphical Activity: onCreate - Start");

        // Must run before the first hide_iv check, because it sets MAIN_width and MAIN_heigth.
        mygetscreensize();

        Log.i(TAG, "FJMD: *****************************************");
        Log.i(TAG, "FJMD: *****************************************");

        // Read before setContentView because the layout resource is chosen from this string.
        DeviceScreenInfo = Globals.GetScreenInfo(this).toString();
        // Used later in the 1080x2181 and 1536x2048 offset branches to tell one model apart from
        // other screens of the same size.
        phone_model = getDeviceName();
        Log.i(TAG, "Device Model: " + phone_model);
        Log.i(TAG, "*****************************************=*");

        Log.i(TAG, "LAYOUT = " + DeviceScreenInfo);

        // Pick the layout that matches the reported screen size.
        if ((DeviceScreenInfo.contains("1080x1920")) ||
                (DeviceScreenInfo.contains("1080x1794"))) {
            Log.i(TAG, "onCreate: Loading Layout 1");
            // Layout 1 covers the two 1080-wide tall screens. Their arrow travel and backgrounds
            // must be kept in step in mHandlerAnim and set_gui_layout_modebase.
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
            // Known screens that share layout 0 still get their own position edits further down.
            setContentView(R.layout.chargergui_layout_0); //default

        } else if (DeviceScreenInfo.contains("1080x2190")) {
            Log.i(TAG, "onCreate: Loading Layout 0 for KNOWN device [default]");
            // 1080x2190 also uses layout 0, but unlike the default branch it does not mark the
            // layout UNKNOWN.
            setContentView(R.layout.chargergui_layout_0);
        } else {
            // No match: layout 0 is used and CURRENT_LAYOUT becomes "UNKNOWN". That later hides
            // the aux flow arrows and, in the per-screen edits, selects the final fallback branch.
            Log.i(TAG, "onCreate: Loading Layout 0 for UNKNOWN device [default]");
            setContentView(R.layout.chargergui_layout_0); //default
            CURRENT_LAYOUT = "UNKNOWN";
        }

        Log.i(TAG, "*******************************************456");
        Log.i(TAG, "GUI - Step 0");

        // Every lookup below depends on the chosen layout containing these ids. findViewById
        // returns null for an id the layout lacks, and the setVisibility calls further down would
        // then throw.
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

        // ACconnect_OFF_iv, ACconnect_ON_iv and, further down, ac_connected_iv are looked up with
        // the same id, so they refer to one view. Moving ac_connected_iv in the per-screen edits
        // moves the icon that gui_displaySTATUSBITSicons shows and hides through ACconnect_ON_iv.
        ChargerGraphicalViewActivity.ACconnect_OFF_iv = (ImageView) this.findViewById(R.id.iv_ac_connected);
        ChargerGraphicalViewActivity.ACconnect_ON_iv = (ImageView) this.findViewById(R.id.iv_ac_connected);
        ChargerGraphicalViewActivity.EngineRunning_OFF_iv = (ImageView) this.findViewById(R.id.iv_enginerunning_switchOFF);
        ChargerGraphicalViewActivity.EngineRunning_ON_iv = (ImageView) this.findViewById(R.id.iv_enginerunning);
        ChargerGraphicalViewActivity.Powersourceneeded_iv = (ImageView) this.findViewById(R.id.iv_powersourceneeded);

        // The five arrows looked up here are the views mHandlerAnim animates; they start hidden
        // until a motion or a configuration call shows them.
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

        // The warning stays hidden until a batt_nbr 4 reading shows it.
        ChargerGraphicalViewActivity.iv_warning_red.setVisibility(View.INVISIBLE);

        ChargerGraphicalViewActivity.tv_fishingmode_labelgui.setVisibility(View.VISIBLE);
        ChargerGraphicalViewActivity.tv_fishingmode_max.setVisibility(View.VISIBLE);
        ChargerGraphicalViewActivity.tv_fishingmode_mid.setVisibility(View.VISIBLE);
        ChargerGraphicalViewActivity.tv_fishingmode_min.setVisibility(View.VISIBLE);

        ChargerGraphicalViewActivity.maintmode_aux_iv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.maintmode_eng_iv.setVisibility(View.INVISIBLE);

        // These stage labels are first made visible and sized here, but later steps of onCreate
        // hide them again.
        ChargerGraphicalViewActivity.engi_buckstate_tv.setVisibility(View.VISIBLE);
        ChargerGraphicalViewActivity.aux_booststate_tv.setVisibility(View.VISIBLE);
        ChargerGraphicalViewActivity.aux_acdrivenstate_tv.setVisibility(View.VISIBLE);

        // Hidden until showtable0x17_icon(true) is called.
        ChargerGraphicalViewActivity.charge_device_iv17.setVisibility(View.INVISIBLE);


        // setTextSize with a single argument uses sp units, so makeitfit's font-scale pinning, if
        // it runs, affects these sizes.
        ChargerGraphicalViewActivity.engi_buckstate_tv.setTextSize(8);
        ChargerGraphicalViewActivity.aux_booststate_tv.setTextSize(8);
        ChargerGraphicalViewActivity.aux_acdrivenstate_tv.setTextSize(8);


        // The toggle's clicks reach onToggleClicked_emergencymode, which has the View-parameter
        // signature used for click handlers declared in layout XML.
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

        // A fresh ChargerState replaces the static one on each onCreate, so state kept in its
        // instance fields starts over with every new screen instance.
        ChargerGraphicalViewActivity.chargerState = new ChargerState();

        // guimain_fl must exist before the three-tap listener is attached below.
        guimain_fl = (FrameLayout) this.findViewById(R.id.gui_main);


        // Initial placeholder readings.
        ChargerGraphicalViewActivity.aux3batt.setText("12.50");
        // Placeholder text until the first real reading arrives through gui_displaybatteryvalue.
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
        // Captured after the toggle is found but before any status update recolours it.
        emodecolor = ChargerGraphicalViewActivity.emergency_mode_tb.getBackground();

        // Together with Step 2, these calls leave the stage labels hidden.
        // gui_display_chargingstates then changes only their text, and totalauxvolt_tv likewise
        // stays hidden.
        ChargerGraphicalViewActivity.engi_buckstate_tv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.aux_booststate_tv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.aux_acdrivenstate_tv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.totalauxvolt_tv.setVisibility(View.INVISIBLE);

        Log.i(TAG, "GUI - Step 1");

        // A tap on the red warning posts code 0x37 to mHandler; the icon is only visible while the
        // charger is reported disabled.
        ChargerGraphicalViewActivity.iv_warning_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "SEND MESSAGE_NOTIFICATIONALERT");
                Message msg = mHandler.obtainMessage(0x37);
                mHandler.sendMessage(msg);
            }
        });

        // Tapping the help text opens ChargerHelpActivity through start_help_activity.
        ChargerGraphicalViewActivity.tv_charger_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            start_help_activity();
            }
        });


        // A long press on the charger icon posts code 0x29 only when the SuperUserStatus
        // preferences report super-user mode. Returning true in both cases consumes the long
        // press, so no click follows it.
        ChargerGraphicalViewActivity.charge_device_iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                // The preferences file is read on each long press, so a super-user change takes
                // effect without recreating the screen.
                SharedPreferences mPrefs = getSharedPreferences("SuperUserStatus", 0);
                boolean super_user_status = Globals.isSuperUserModeEnabled3(mPrefs);


                if (super_user_status ) {
                    Message msg = mHandler.obtainMessage(0x29);
                    mHandler.sendMessage(msg);
                }
                return true;
            }
        });

        // A long press on the Bluetooth symbol always posts code 0x20 and consumes the press.
        ChargerGraphicalViewActivity.btsymbol_iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Message msg = mHandler.obtainMessage(0x20);
                mHandler.sendMessage(msg);
                return true;
            }
        });

        // Clicking the cover, which also happens through performClick from the seekbar listener
        // and at the end of onCreate, reads its screen position and repeats the hide check. The
        // Point returned by xgetLocationOnScreen is discarded here.
        ChargerGraphicalViewActivity.hide_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "CLICKED on hide_iv");
                xgetLocationOnScreen("hide_iv", view);
                onWindowFocusChanged(true);
            }
        });

        // quickTapCount is static and reset here for each new instance; tStart is an instance field and
        // starts at 0.
        quickTapCount = 0;
        // Three quick taps on the main frame advance the virtual demo.
        ChargerGraphicalViewActivity.guimain_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "VIRTUAL_DEMO_ENABLED=" + VIRTUAL_DEMO_ENABLED) ;
                if (VIRTUAL_DEMO_ENABLED) {
                    // A tap more than 1000 ms after the previous one resets quickTapCount to 1, while a
                    // tap within 1000 ms adds one in the else branch.
                    // The demo therefore advances on the third quick tap. The
                    // first tap goes 0 to 1, because tStart starts at 0 and the gap is always
                    // large; the next quick taps go to 2 and 3. Further quick taps give 4, 5 and so
                    // on, which never equal 3, so one burst advances the demo only once until a
                    // pause of over a second resets the count.
                    tEnd = System.currentTimeMillis();
                    tDelta = tEnd - tStart;
                    if (tDelta > 1000 ) {
                        quickTapCount = 1;
                    }
                    else{quickTapCount++;}

                    if(quickTapCount == 3)
                    {VDemoCount++;
                    Virtual_Demo_manager(VDemoCount);
                    }
                    // tStart is updated on every tap, so the 1000 ms window is measured between
                    // consecutive taps, not from the first tap of a burst.
                    tStart = tEnd;
                }
            }
        });


        Log.i(TAG, "GUI - Step 2");

        // Other initializations.
        ChargerGraphicalViewActivity.aux_acdrivenstate_tv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.engi_buckstate_tv.setVisibility(View.INVISIBLE);
        ChargerGraphicalViewActivity.aux_booststate_tv.setVisibility(View.INVISIBLE);
        // Cleared so that no stale stage text shows if a later change makes these labels visible.
        ChargerGraphicalViewActivity.aux_acdrivenstate_tv.setText("");
        ChargerGraphicalViewActivity.engi_buckstate_tv.setText("");
        ChargerGraphicalViewActivity.aux_booststate_tv.setText("");
        hide_iv.setVisibility(View.INVISIBLE);


        Log.i(TAG, "GUI - Step 3");
        // Per-screen position and scale adjustments.
        if (DeviceScreenInfo.contains("720x1184") && DeviceScreenInfo.contains("xhdpi")&& DeviceScreenInfo.contains("320 ppi")) {

            // This branch needs all three texts. A 720x1184 screen without xhdpi and 320 ppi falls
            // through to the 720x1184b branch further down, because the contains() checks run in
            // order.
            Log.i(TAG, "DISPLAY EDITS:===== 720x1184a======");



            // setX and setY set a view's position inside its parent by adjusting its translation,
            // so the values here are positions, not offsets. For the flow arrows, later animations
            // rewrite translationY (aux and charge arrows) or translationX (engine arrow), which
            // replaces the value set here on that axis.
            hide_iv.setVisibility(View.VISIBLE);

            hide_iv.setX(0);
            hide_iv.setY(340);

            // setScaleY(2) doubles the cover's height about its centre pivot without changing its
            // layout bounds, so neighbouring views do not move.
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
            // For these screens, icons are scaled 2x and the aux1 and aux3 battery columns move to
            // -70 and +70, with their arrows at -65 and +65.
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

            // The labels sit 70 px below the icons here, while the icon stacks move up to -30.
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
            // Only the aux1 and aux3 columns move in, by 40 px each, and the voltage text grows to
            // 20 sp.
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
            // Only the cover and the emergency toggle move for this screen.
            Log.i(TAG, "DISPLAY EDITS:===== 1080x2220 ======");


            hide_iv.setX(0);
            hide_iv.setY(-20);
            hide_iv.setVisibility(View.VISIBLE);
            emergency_mode_tb.setY(25);

        }

        else if (DeviceScreenInfo.contains("720x1361")) {

            // Icons and labels move down 70 px together, and the arrows pull 20 px toward the
            // centre.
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
            // The cover is hidden at the start of this branch and shown again at its end, so only
            // the final visibility counts.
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
            // Tablet branch: the ppi text chooses the cover's Y, 450 at 125 ppi and 460 otherwise,
            // and most icons are doubled in size.
            Log.i(TAG, "DISPLAY EDITS:===== 800x1232 ======");
            if (DeviceScreenInfo.contains("125 ppi")) {
                hide_iv.setX(0);
                hide_iv.setY(450);
            } else {
                hide_iv.setX(0);
                hide_iv.setY(460);
            }
            // Unlike most branches, this one leaves the cover hidden.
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
            // The aux arrows are shown here ahead of any animation; set_auxbatt_flow decides their
            // visibility again once a motion starts.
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
            // 720x1454 and 720x1419 use the same offsets; keep the two branches in step if either
            // changes.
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
            // Here the aux arrows return to X 0 while the icon columns move 20 px outward.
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
            // Same values as the 720x1454 branch above.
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
            // Only the cover, the aux badge, the aux arrows and the engine icon move on this
            // screen.
            Log.i(TAG, "DISPLAY EDITS:=====720x1193 ======");
            hide_iv.setX(0);
            hide_iv.setY(100);
            hide_iv.setVisibility(View.VISIBLE);

            maintmode_aux_iv.setX(25);

            aux3_flowarrow_iv.setX(-20);
            aux1_flowarrow_iv.setX(20);

            EngineRunning_ON_iv.setY(20);
        } else if (DeviceScreenInfo.contains("1440x2960")) {
            // On this screen the aux arrows move 5 px toward the centre and the cover moves up 10
            // px.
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
            // Here aux3's arrow goes to +35 and aux1's to -35, the mirror of the 1440x2907 and
            // 1440x2723 branches.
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
            // This branch only moves the maintenance badge, toggle, cover and charger icon.
            Log.i(TAG, "DISPLAY EDITS:===== 1440x2768 ======");

            maintmode_aux_iv.setX(10);

            emergency_mode_tb.setY(25);
            hide_iv.setY(60);
            hide_iv.setVisibility(View.VISIBLE);

            charge_device_iv.setX(0);
            charge_device_iv17.setX(0);

        } else if (DeviceScreenInfo.contains("1440x2907")) {
            // The cover sits at Y 160 and the emergency toggle keeps its layout position.
            Log.i(TAG, "DISPLAY EDITS:===== 1440x2907 ======");

            charge_flowarrow_iv.setX(-60);
            maintmode_aux_iv.setX(30);
            aux3_flowarrow_iv.setX(-35);
            aux1_flowarrow_iv.setX(35);


            hide_iv.setY(160);
            hide_iv.setVisibility(View.VISIBLE);

        } else if (DeviceScreenInfo.contains("1440x2723")) {
            // Here the engine icons move to 55 and the charger icons to -35.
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
            // The aux1 and aux3 stacks, including the gray and white icons, move 20 px inward.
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
            // Only the cover and the aux2 arrow move for this screen.
            Log.i(TAG, "DISPLAY EDITS:===== 1080x2094 ======");

            hide_iv.setX(0);
            hide_iv.setY(70);
            aux2_flowarrow_iv.setX(-10);
            hide_iv.setVisibility(View.VISIBLE);

        } else if (DeviceScreenInfo.contains("1080x2181")) {
            Log.i(TAG, "DISPLAY EDITS:===== 1080x2181 ======");



            // The matching model gets its own set of offsets: the cover moves up to -95, the
            // engine icons move left and the charger icons right by 60, and the aux icons and
            // labels move down 140.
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
                // Every other 1080x2181 screen uses the same values as the 1080x2129 branch below.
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
            // Same values as the non-model 1080x2181 branch.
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
            // The aux arrows move up 20 px and apart by about 55 px in total.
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
            // The fishing-mode row moves up here, with the label and bar at -20 and the range
            // labels at -15.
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
            // Reached only by a 720x1184 screen that lacks the texts the first branch tests. It
            // also hides the aux arrows, though set_auxbatt_flow shows them again when a motion
            // starts.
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

            // Hidden here so that no arrow shows before the first status update.
            aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
            aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
            aux1_flowarrow_iv.setVisibility(View.INVISIBLE);

            charge_flowarrow_iv.setX(0);
        } else if (DeviceScreenInfo.contains("1080x1920")) {
            // The engine-running icon's Y is set to 70 and then to 90 a few lines later, so 90 is
            // the value that holds.
            ChargerGraphicalViewActivity.EngineRunning_ON_iv.setY(70);
            ChargerGraphicalViewActivity.EngineRunning_ON_iv.setX(-20);

            ChargerGraphicalViewActivity.Powersourceneeded_iv.setY(10);
            ChargerGraphicalViewActivity.EngineRunning_ON_iv.setY(90);

            ChargerGraphicalViewActivity.aux3batt.setTextSize(22);
            ChargerGraphicalViewActivity.aux2batt.setTextSize(22);
            ChargerGraphicalViewActivity.aux1batt.setTextSize(22);
            hide_iv.setVisibility(View.VISIBLE);
        } else if (DeviceScreenInfo.contains("720x1384")) {
            // The aux1 and aux3 icon columns move 5 px outward, and the charge arrow moves to 40.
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
            // The maintenance badges here are scaled 1.5x rather than the 2x used on tablets.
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
            // Same offsets as the 1440x2392 and 1440x2560 branches that follow.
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
            // Same offsets as the 1440x2736 branch above.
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
                // The two branches differ mainly in the cover's Y (540 or 340) and in side
                // placement. The model-specific branch puts aux1 at -170 and aux3 at +170 with
                // arrows at -190 and +190, and the other branch mirrors them at +170 and -170 with
                // arrows at +165 and -165.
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
            // Large-tablet branch: most icons and labels are doubled, the cover goes to Y 550, and
            // the aux columns sit at -120 and +120.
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
            // The cover goes to Y 400, and the aux icons and labels move down 30 px.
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
            // Reached when no resolution branch matched and onCreate marked the layout UNKNOWN; it
            // applies small generic shifts.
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

            // On unknown layouts the fishing label and the cover start hidden.
            tv_fishingmode_labelgui.setVisibility(View.INVISIBLE);
            hide_iv.setVisibility(View.INVISIBLE);


    }
        // The seekbar is set up only after the position edits, so those edits do not trigger its
        // listener.
        Log.i(TAG, "GUI - Step 4");

        // setProgress(2) and then incrementProgressBy(1) leave the progress at 3 while the max is
        // still the ProgressBar default of 100, and setMax(4) keeps 3 because it is within range.
        // The listener is attached after these calls, so this starting value is not sent to the
        // charger.
        sb_fishingmode.setProgress(2);
        sb_fishingmode.incrementProgressBy(1);
        // SET THE MAXIMUM VALUE TO SEEKBAR.
        sb_fishingmode.setMax(4);


        Log.i(TAG, "GUI - Step 5");
        // The listener both sends the new setting and repeats the hide_iv check, and it ignores
        // the touch start and stop callbacks.
        sb_fishingmode.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress,boolean fromUser) {
                Log.i(TAG, "sb_fishingmode.setOnSeekBarChangeListene: onProgressChanged " +progress);
                Log.i(TAG,"Progress= "+ progress);
                Log.i(TAG,"fromUser= "+ fromUser);

                // The fromUser test only logs; the error-counter test below decides whether the
                // value is sent.
                if(!fromUser)
                {
                    Log.i(TAG, "THIS FISHINGMODE CHANGE WAS NOT TRIGGER BY THE USER OF THIS APP!!!! ");
                }

                // Programmatic changes, where fromUser is false, such as those from
                // gui_display_fishingmode, reach this branch too. With the counter at 0 they are
                // sent to the charger just like user moves.
                if(ENGINE_PRIORITY_ERROR_COUNTER==0)
                {
                    Log.i(TAG, "USER CHANGE ENGINE PRIORITY FROM GUI: onProgressChanged ="+progress);
                    ProgramEnginePriority();
                } else {
                    Log.i(TAG, "ERROR: UNABLE TO CHANGE ENGINE PRIORITY to: onProgressChanged ="+progress);
                    Log.i(TAG, "ERROR: previously detected " + progress);

                    // Each skipped change uses up one count, so the counter falls back to 0 after
                    // as many changes as setEnginePriorityError requested.
                    ENGINE_PRIORITY_ERROR_COUNTER--;
                }

                // The cover is re-checked after each change, because changing the seekbar can
                // happen after a layout pass has moved the icons.
                hide_iv.performClick();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        }); // SEEKBAR LISTENER

        // Runs the hide_iv check once now. Views are not yet laid out during onCreate, which is
        // why the global-layout listener below repeats the check.
        hide_iv.performClick();

        Log.i(TAG, "GUI - Step 999");
        ChargerGraphicalViewActivity.aux_booststate_tv.setVisibility(View.INVISIBLE);

        // The listener is registered on guilayout's observer and later removed through a fresh
        // getViewTreeObserver call on the same view.
        vto = guilayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Re-run the focus handling on the first layout passes, then stop listening.
                if(GLOBAL_LAYOUT_LISTENER_COUNTER> 10)
                {Log.i(TAG,"REMOVEOnGlobalLayoutListener  -  GLOBAL_LAYOUT_LISTENER_COUNTER = "+GLOBAL_LAYOUT_LISTENER_COUNTER);
                    guilayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);}
                else{
                    // The counter goes from 0 to 11 over eleven callbacks, and each of them
                    // repeats the check; the twelfth callback sees 11 > 10 and removes the
                    // listener.
                    GLOBAL_LAYOUT_LISTENER_COUNTER++;
                onWindowFocusChanged(true);}

            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Point pp;

        // hasFocus is not tested, so every call, including the direct ones from onResume, the
        // hide_iv click and the layout listener, runs the check.
        pp = xgetLocationOnScreen("hide_iv", hide_iv);

        // hide the cover icon when the green battery icon is far enough below it
        if ((xgetLocationOnScreen("aux1_green_iv", aux1_green_iv).y - pp.y) > MAIN_heigth * 0.14) {
            // Example: with MAIN_heigth 2400 the limit is 336 px. If hide_iv's top is at y 900 and
            // aux1_green_iv's top at 1300, the gap of 400 exceeds the limit and the cover hides.
            // This method never makes the cover visible again.
            hide_iv.setVisibility(View.INVISIBLE);
        }


    }

    public static Point xgetLocationOnScreen(String iconmame, View v) {
        int[] location = new int[2];
        // getLocationOnScreen fills in the x and y of the view's top-left corner in screen pixels,
        // which includes window offsets such as the status bar.
        v.getLocationOnScreen(location);
        Point p1 = new Point(location[0], location[1]);

        return (p1);
    }


    public void mygetscreensize() {
        Display mdisp = getWindowManager().getDefaultDisplay();
        String str_displayName = mdisp.getName();

        Log.i(TAG, "displayName  = " + str_displayName);
        Point mdispSize = new Point();
        // getSize gives the display size available to the app, which can be smaller than the
        // physical panel; these values feed MAIN_width and MAIN_heigth.
        mdisp.getSize(mdispSize);
        int maxX = mdispSize.x;
        int maxY = mdispSize.y;
        MAIN_width = maxX;
        MAIN_heigth = maxY;
        Log.i(TAG, "width        = " + maxX);
        Log.i(TAG, "height       = " + maxY);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightpix = metrics.heightPixels;
        int widthpixel = metrics.widthPixels;
        int density = metrics.densityDpi;
        float xdpi = metrics.xdpi;
        float ydpi = metrics.ydpi;


        Log.i(TAG, "widthPixels  = " + widthpixel);
        Log.i(TAG, "heightPixels = " + heightpix);
        Log.i(TAG, "densityDpi   = " + density);
        Log.i(TAG, "xdpi         = " + xdpi);
        Log.i(TAG, "ydpi         = " + ydpi);


        int screenHeight = mdisp.getHeight();
        int screenWidth = mdisp.getWidth();
        Log.i(TAG, "screenHeight = " + screenHeight);
        Log.i(TAG, "screenWidth  = " + screenWidth);

        // The orientation, like most metrics here, is only logged; nothing below branches on it.
        int orientation = this.getResources().getConfiguration().orientation;

        Log.i(TAG, "orientation  = " + orientation);
    }


    public void onToggleClicked_emergencymode(View v) {
        Log.i("EMbt_CLICKED", "******************************************************");
        Log.i("EMbt_CLICKED", "EM BUTTON TOGGLEd");
        Log.i("EMbt_CLICKED", "******************************************************");

        // ignore the request while emergency mode is not allowed and idle (0) or faulted (6)
        if (!ChargerState.isEmergencyAllow()
                && ((ChargerState.emergencymode_STATE == 0) || ChargerState.emergencymode_STATE == 6)) {
            // The tap has already flipped the toggle, so setting it back to unchecked undoes the
            // press while emergency mode is refused (isEmergencyAllow() false and state 0 or 6).
            emergency_mode_tb.setChecked(false);

            Log.i("EMbt_CLICKED", "******************************************************");
            Log.i("EMbt_CLICKED", "!isEmergencyAllow() && chargerState.emergencymode_STATE ==0 ==> RETURN");
            Log.i("EMbt_CLICKED", "\t EMERGENCY MODE IS DISABLED");
            Log.i("EMbt_CLICKED", "\t EMERGENCY MODE IS IDLE");
            Log.i("EMbt_CLICKED", "\t USER PRESSED THE BUTTON BUT THE MODE IS NOT YET AVAILABLE");
            Log.i("EMbt_CLICKED", "******************************************************");
            return;
        }

        Log.i(TAG, "******************************************************");
        Log.i(TAG, "DISPLAY EMERGENCY MODE ALERT MESSAGE");
        Log.i(TAG, "******************************************************");

        // isChecked shows the state after the tap: checked means the user asked to start, and
        // unchecked means they asked to stop a run already in progress.
        if (emergency_mode_tb.isChecked()) {
            emergency_mode_tb.setText("STARTING EM");

            //LAYOUT of the dialog box and Buttons
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChargerGraphicalViewActivity.this);
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setTitle("WARNING");

            alertDialogBuilder.setIcon(R.drawable.c_monster_icon_40x40);
            alertDialogBuilder.setMessage("WARNING!" +
                    "\nEmergency Mode(EM)" +
                    "\nwill Transfer Current from the Trolling Motor Batteries to the Engine Battery" +
                    "\n1-. EM will last about 5mins (300secs)" +
                    "\n2-. EM can be stopped anytime (while in progress), by tapping the EM button" +
                    "\n\n" +
                    "Click OK" +
                    "\nto Start Emergency Mode.");

            // Cancel unchecks the toggle, sets the emergency state to 2 and resets the in-progress
            // counter.
            alertDialogBuilder.setNegativeButton("CANCEL",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Log.i(TAG, "******************************************************");
                            Log.i(TAG, "User Selected not to Start EMERGENCY MODE and Cancel");
                            Log.i(TAG, "******************************************************");
                            emergency_mode_tb.setChecked(false);
                            // State 2 records the cancelled start. It is neither 0 nor 6, so a
                            // later tap is not refused by the check at the top of this method.
                            ChargerState.emergencymode_STATE = 2;
                            chargerState.emergencymode_inprogress_counter = 0;  // Reset this to allow timer re-use
                        }
                    })

                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //start Emergency Mode
                                    Message emmessage = mHandler.obtainMessage(15);
                                    // Code 15 is posted before the local bookkeeping. The counter
                                    // restarts at 0, so the in-progress label counts up from zero
                                    // and the 150-call limit measures this run only.
                                    mHandler.sendMessage(emmessage);
                                    Log.i(TAG, "******************************************************");
                                    Log.i(TAG, "Local User selected OK to start EMERGENCY MODE");
                                    Log.i(TAG, "******************************************************");
                                    chargerState.emergencymode_inprogress_counter = 0; // reset it for emergency mode duration
                                    // Recorded so that other code can tell a start from this
                                    // device apart from a remote one.
                                    chargerState.emergencymode_initiated_locally = true;
                                    emergency_mode_tb.setTextColor(Color.WHITE);  //CHANGE THE COLOR TO WHITE
                                    ChargerState.emergencymode_STATE = 1;
                                }
                            })


                    .show();


        } else {
            //The button was pushed AFTER Emergency Mode was Started
            // Send a Message to stop EMMode
            ChargerState.emergencymode_STATE = 0;
            // Stopping sets the state to 0 on the line above, turns the label green and posts code
            // 14.
            emergency_mode_tb.setTextColor(Color.GREEN); //CHANGE THE COLOR TO Green
            Message message = mHandler.obtainMessage(14);
            mHandler.sendMessage(message);

        }


    }

    public void ProgramEnginePriority() {
        Log.i(TAG, "FROM GUI: Programming Fishing Mode Setting Value = " + sb_fishingmode.getProgress());
        // send the new settings to the charger
        Message msg = mHandler.obtainMessage(28);
        Bundle bundle = new Bundle();
        // The value sent is the seekbar progress, 0 to 4, under the key charger_settings with code
        // 28.
        bundle.putInt("charger_settings", sb_fishingmode.getProgress());
        msg.setData(bundle);
        mHandler.sendMessage(msg);

    }

    public void Virtual_Demo_manager(int page) {
        // Each page sets the battery configuration, the visible fields, the readings and an arrow
        // motion. Pages 1 and 2 send a single stop, pages 3 to 13 start an animation1_Thread that
        // repeats current_demo_anim five times, and pages 14 and 15 hand over to maintenance
        // service methods; any other page ends the demo.
        hide_iv.setVisibility(View.VISIBLE);//restore the icon
        BTdevicename_tv.setText(DeviceName + "  -  Page " + page);


        switch (page) {
            case 0:
                break;

            case 1: //-- ACOFF and WAKE SUCCESSFUL -----------------------------------------------------------------------------------------------------
                // Configuration 2 shows the aux1 and aux3 stacks, hides aux2 and sets the matching
                // background.
                set_auxbatt_config(2); //2 batt config
                BTdevicename_tv.setText(DeviceName + "  -  Page " + page);
                // MAINTENANCE MODE
                maintmode_aux_iv.setVisibility(View.INVISIBLE);
                maintmode_eng_iv.setVisibility(View.INVISIBLE);
                //Fields
                engine_volt_et.setVisibility(View.VISIBLE);
                engine_current_et.setVisibility(View.INVISIBLE);
                auxbattCurrent_tv.setVisibility(View.INVISIBLE);
                //
                aux1batt.setVisibility(View.VISIBLE);
                aux2batt.setVisibility(View.INVISIBLE);
                aux3batt.setVisibility(View.VISIBLE);
                ////// Set STATUSBITs
                gui_displaySTATUSBITSicons(0, 0);
                // gui_displaybatteryvalue's branch for any batt_nbr other than 4 turns all three
                // aux labels back on, so the aux2 label hidden just above is visible again after
                // these calls. 12 V is green for the engine and, under configuration 2, for the
                // aux batteries.
                gui_displaybatteryvalue(0, 12, 0);
                gui_displaybatteryvalue(1, 12, 0);
                gui_displaybatteryvalue(3, 12, 0);
                //
                aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
                // INITIATE THE ANIMATION
                Message mess = mHandler.obtainMessage(0);
                // A Message obtained from mHandler but sent through mHandlerAnim is delivered to
                // mHandlerAnim; what 0 stops the arrows.
                mHandlerAnim.sendMessage(mess);
                //
                break;

            case 2: //-- ACOFF and WAKE SUCCESSFUL -----------------------------------------------------------------------------------------------------
                // Configuration 1 shows all three aux stacks, labels and arrows.
                set_auxbatt_config(1); //1 batt config
                //
                //Fields
                maintmode_aux_iv.setVisibility(View.INVISIBLE);
                maintmode_eng_iv.setVisibility(View.INVISIBLE);
                engine_volt_et.setVisibility(View.VISIBLE);
                engine_current_et.setVisibility(View.INVISIBLE);
                auxbattCurrent_tv.setVisibility(View.INVISIBLE);
                //
                aux1batt.setVisibility(View.VISIBLE);
                aux2batt.setVisibility(View.VISIBLE);
                aux3batt.setVisibility(View.VISIBLE);
                ////// Set STATUSBITs
                gui_displaySTATUSBITSicons(0, 0);
                gui_displaybatteryvalue(0, 12, 0);
                gui_displaybatteryvalue(1, 12, 0);
                gui_displaybatteryvalue(2, 12, 0);
                gui_displaybatteryvalue(3, 12, 0);
                //
                //SET THE DIRECTION
                aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
                //
                // INITIATE THE ANIMATION
                Message mess2 = mHandler.obtainMessage(0);
                mHandlerAnim.sendMessage(mess2);
                //
                break;

            case 3:

                set_auxbatt_config(1); //1 batt config
                // MAINTENANCE MODE
                maintmode_aux_iv.setVisibility(View.INVISIBLE);
                maintmode_eng_iv.setVisibility(View.INVISIBLE);
                //
                //Fields
                engine_volt_et.setVisibility(View.VISIBLE);
                engine_current_et.setVisibility(View.VISIBLE);
                //
                aux1batt.setVisibility(View.VISIBLE);
                aux2batt.setVisibility(View.VISIBLE);
                aux3batt.setVisibility(View.VISIBLE);
                auxbattCurrent_tv.setVisibility(View.VISIBLE);
                //
                gui_displaySTATUSBITSicons(0, 0);
                // Under configuration 1 the aux bounds are 12 V green and 11.5 V red, so 12.43 V
                // and 12.3 V show green, and the engine's 12.74 V is green too.
                gui_displaybatteryvalue(0, 12.74, 0);
                gui_displaybatteryvalue(1, 12.43, 0);
                gui_displaybatteryvalue(2, 12.43, 0);
                gui_displaybatteryvalue(3, 12.3, 0);
                //
                aux3_flowarrow_iv.setVisibility(View.VISIBLE);
                aux2_flowarrow_iv.setVisibility(View.VISIBLE);
                aux1_flowarrow_iv.setVisibility(View.VISIBLE);
                //
                // INITIATE THE ANIMATION THREAD
                current_demo_anim = 5; // demo send demo animlation messages
                // A new thread starts on every visit to a page, so quick page changes can leave
                // several threads sending motions at once.
                animation1_Thread animation0 = new animation1_Thread();
                new Thread(animation0).start();
                break;

            case 4:
                set_auxbatt_config(1); //1 batt config

                /////// Maintanace ICONS
                maintmode_aux_iv.setVisibility(View.INVISIBLE);
                maintmode_eng_iv.setVisibility(View.INVISIBLE);
                //// set the field
                engine_volt_et.setVisibility(View.VISIBLE);
                engine_current_et.setVisibility(View.VISIBLE);
                //
                aux1batt.setVisibility(View.VISIBLE);
                aux2batt.setVisibility(View.VISIBLE);
                aux3batt.setVisibility(View.VISIBLE);
                auxbattCurrent_tv.setVisibility(View.VISIBLE);
                //
                gui_displaySTATUSBITSicons(0, 0);
                //
                gui_displaybatteryvalue(0, 12.2, -24);    /// value in VOLTS         //// CURRENT is negative means current GET OUT of the BAtt
                gui_displaybatteryvalue(1, 11.46, 8);    /// value in VOLTS         //// CURRENT POSITIVE mean current TOWARD the BATT
                // With configuration 1 bounds, aux 11.46 V falls below 11.5 and shows red, aux3's
                // 11.53 V on the next line is yellow, and the engine's 12.2 V is green.
                gui_displaybatteryvalue(2, 11.46, 8);
                gui_displaybatteryvalue(3, 11.53, 8);
                current_demo_anim = 5; // demo send demo animlation messages
                //
                animation1_Thread animation1 = new animation1_Thread();
                new Thread(animation1).start();
                //
                break;

            case 5:
                set_auxbatt_config(1); //1 batt config
                //
                //// BATT ICONS
                maintmode_aux_iv.setVisibility(View.INVISIBLE);
                maintmode_eng_iv.setVisibility(View.INVISIBLE);
                //
                ////values
                engine_volt_et.setVisibility(View.VISIBLE);
                engine_current_et.setVisibility(View.VISIBLE);
                //
                aux1batt.setVisibility(View.VISIBLE);
                aux2batt.setVisibility(View.VISIBLE);
                aux3batt.setVisibility(View.VISIBLE);
                auxbattCurrent_tv.setVisibility(View.VISIBLE);
                //
                gui_displaySTATUSBITSicons(0, 0);
                //
                gui_displaybatteryvalue(0, 11.89, -24);    /// value in VOLTS         //// CURRENT is negative means current GET OUT of the BAtt
                gui_displaybatteryvalue(1, 11.57, 9);    /// value in VOLTS         //// CURRENT POSITIVE mean current TOWARD the BATT
                gui_displaybatteryvalue(2, 11.57, 9);
                // Aux1 and aux2 at 11.57 V are yellow, aux3 at 12.36 V is green, and the engine at
                // 11.89 V is yellow, between 11.5 and 12.
                gui_displaybatteryvalue(3, 12.36, 9);
                // What 4 moves the engine arrow in the reverse direction (mHandlerAnim case 4).
                current_demo_anim = 4; // demo send demo animlation messages
                animation1_Thread animation2 = new animation1_Thread();
                new Thread(animation2).start();

                break;

            case 6:
                set_auxbatt_config(1); //1 batt config

                ////// BATT ICONS
                maintmode_aux_iv.setVisibility(View.INVISIBLE);
                maintmode_eng_iv.setVisibility(View.INVISIBLE);
                //
                gui_displaySTATUSBITSicons(0, 0);

                // The engine at 11.17 V shows red, and the aux batteries at 12.33 V and 12.79 V
                // show green.
                gui_displaybatteryvalue(0, 11.17, -30);    /// value in VOLTS
                gui_displaybatteryvalue(1, 12.33, 10);    /// value in VOLTS
                gui_displaybatteryvalue(2, 12.33, 10);
                gui_displaybatteryvalue(3, 12.79, 10);
                current_demo_anim = 4; // demo send demo animlation messages
                animation1_Thread animation10 = new animation1_Thread();
                new Thread(animation10).start();

                break;

            case 7:
                set_auxbatt_config(1); //1 batt config

                // Maintenance mode
                maintmode_aux_iv.setVisibility(View.INVISIBLE);
                maintmode_eng_iv.setVisibility(View.INVISIBLE);

                // chargerState receives these values before the icons are redrawn, so
                // gui_displaySTATUSBITSicons runs after the state object has seen them.
                chargerState.ScanFlagssubSTATES(1, 0, true, 0, 0);
                gui_displaySTATUSBITSicons(1, 0);

                gui_displaybatteryvalue(0, 11.0, 0.0);    /// value in VOLTS
                gui_displaybatteryvalue(1, 12.03, 0.0);
                gui_displaybatteryvalue(2, 12.03, 0.0);
                gui_displaybatteryvalue(3, 12.03, 0.0);
                //
                //Direction
                aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
                // A thread that repeats the stop code keeps the arrows hidden for the 7.5 s it
                // runs.
                current_demo_anim = 0; // demo send demo animlation messages
                animation1_Thread animation3 = new animation1_Thread();
                new Thread(animation3).start();


                break;


            case 8:
                set_auxbatt_config(1); //1 batt config

                //MAINTENANCE MODE
                maintmode_aux_iv.setVisibility(View.INVISIBLE);
                maintmode_eng_iv.setVisibility(View.INVISIBLE);
                //
                chargerState.ScanFlagssubSTATES(0, 0, false, 0, 0);
                gui_displaySTATUSBITSicons(0, 0);

                gui_displaybatteryvalue(0, 10.5, 0.0);    /// value in VOLTS
                gui_displaybatteryvalue(1, 12.03, 0.0);
                gui_displaybatteryvalue(2, 12.03, 0.0);
                gui_displaybatteryvalue(3, 12.03, 0.0);
                //
                //Direction
                aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
                current_demo_anim = 0; // demo send demo animlation messages
                animation1_Thread animation4 = new animation1_Thread();
                new Thread(animation4).start();


                break;


            case 9:
                set_auxbatt_config(1); //1 batt config


                // Status value 64 is passed both to chargerState and to the icon method, as on the
                // other pages.
                chargerState.ScanFlagssubSTATES(0, 64, false, 0, 0);
                gui_displaySTATUSBITSicons(0, 64);

                auxbattCurrent_tv.setVisibility(View.VISIBLE);
                engine_current_et.setVisibility(View.VISIBLE);
                //
                gui_displaybatteryvalue(0, 10.5, 14);    /// value in VOLTS
                // Negative aux currents are shown without sign in the label, while ChargerState
                // records the negative flag.
                gui_displaybatteryvalue(1, 12.03, -8);
                gui_displaybatteryvalue(2, 12.03, -8);
                gui_displaybatteryvalue(3, 12.03, -8);
                current_demo_anim = 5; // demo send demo animlation messages
                animation1_Thread animation5 = new animation1_Thread();
                new Thread(animation5).start();


                break;

            case 10:
                set_auxbatt_config(1); //1 batt config

                chargerState.ScanFlagssubSTATES(1, 64, true, 0, 0);
                gui_displaySTATUSBITSicons(1, 64);

                auxbattCurrent_tv.setVisibility(View.VISIBLE);
                engine_current_et.setVisibility(View.VISIBLE);
                //
                gui_displaybatteryvalue(0, 11.78, 14);    /// value in VOLTS
                gui_displaybatteryvalue(1, 12.03, -8);
                gui_displaybatteryvalue(2, 12.03, -8);
                gui_displaybatteryvalue(3, 12.03, -8);
                current_demo_anim = 5; // demo send demo animlation messages
                animation1_Thread animation6 = new animation1_Thread();
                new Thread(animation6).start();


                break;

            case 11:
                set_auxbatt_config(1); //1 batt config

                // Page 11 shows a low-voltage case: every reading is below 11.5 V and so red, and
                // service_state_ACOFF_POWER_NEEDED hides the currents.
                chargerState.ScanFlagssubSTATES(16, 0, false, 0, 0);
                gui_displaySTATUSBITSicons(16, 0);
                //
                gui_displaybatteryvalue(0, 11.1, 0);    /// value in VOLTS
                gui_displaybatteryvalue(1, 11.03, 0);
                gui_displaybatteryvalue(2, 11.03, 0);
                gui_displaybatteryvalue(3, 11.08, 0);
                //
                service_state_ACOFF_POWER_NEEDED();
                //
                aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
                current_demo_anim = 0; // demo send demo animlation messages
                animation1_Thread animation7 = new animation1_Thread();
                new Thread(animation7).start();


                break;

            case 12:
                set_auxbatt_config(1); //1 batt config


                chargerState.ScanFlagssubSTATES(0, 20, false, 0, 0);
                gui_displaySTATUSBITSicons(0, 20);
                //
                auxbattCurrent_tv.setVisibility(View.VISIBLE);
                engine_current_et.setVisibility(View.VISIBLE);
                //
                gui_displaySOCvalues(140, 100);
                // The SOC call just before this shows 140 and 100 as 70% and 50%, both green
                // because each is at least 45. It also writes "70%" into the engine voltage label,
                // which the engine reading on this line then replaces.
                gui_displaybatteryvalue(0, 11.17, -30);    /// value in VOLTS
                gui_displaybatteryvalue(1, 12.33, 10);    /// value in VOLTS
                gui_displaybatteryvalue(2, 12.33, 10);
                gui_displaybatteryvalue(3, 12.79, 10);
                current_demo_anim = 4; // demo send demo animlation messages
                animation1_Thread animation8 = new animation1_Thread();
                new Thread(animation8).start();



                break;

            case 13:
                set_auxbatt_config(1); //1 batt config


                chargerState.ScanFlagssubSTATES(0, 20, false, 0, 0);
                gui_displaySTATUSBITSicons(0, 20);
                //
                auxbattCurrent_tv.setVisibility(View.VISIBLE);
                engine_current_et.setVisibility(View.VISIBLE);
                //
                gui_displaySOCvalues(140, 140);
                // The SOC call just before this shows 140 and 140 as 70% on both bars.
                gui_displaybatteryvalue(0, 11.17, -30);    /// value in VOLTS
                gui_displaybatteryvalue(1, 12.33, 10);    /// value in VOLTS
                gui_displaybatteryvalue(2, 12.33, 10);
                gui_displaybatteryvalue(3, 12.79, 10);
                current_demo_anim = 4; // demo send demo animlation messages
                animation1_Thread animation9 = new animation1_Thread();
                new Thread(animation9).start();



                break;

            case 14:
                set_auxbatt_config(1); //1 batt config

                //MAINTENANCE MODE
                maintmode_aux_iv.setVisibility(View.INVISIBLE);
                maintmode_eng_iv.setVisibility(View.INVISIBLE);
                //
                auxbattCurrent_tv.setVisibility(View.VISIBLE);
                engine_current_et.setVisibility(View.VISIBLE);

                chargerState.ScanFlagssubSTATES(0, 1, false, 0, 0);
                gui_displaySTATUSBITSicons(0, 1);
                // 198 halves to 99% on both bars.
                gui_displaySOCvalues(198, 198);
                //
                gui_displaybatteryvalue(0, 12.72, 0);    /// value in VOLTS
                gui_displaybatteryvalue(1, 12.43, 0);
                gui_displaybatteryvalue(2, 12.43, 0);
                gui_displaybatteryvalue(3, 12.3, 0);

                //
                //Direction
                aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
                // No animation thread is started on this page; service_state_ACON_MAINTENANCE
                // shows both badges and posts the stop message through turnoffAnimation.
                aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
                //
                service_state_ACON_MAINTENANCE();
                //
                break;

            case 15:

                // BATT ICONS
                set_auxbatt_config(1); //1 batt config

                maintmode_aux_iv.setVisibility(View.INVISIBLE);
                maintmode_eng_iv.setVisibility(View.INVISIBLE);

                auxbattCurrent_tv.setVisibility(View.VISIBLE);
                engine_current_et.setVisibility(View.VISIBLE);

                chargerState.ScanFlagssubSTATES(0, 0, false, 0, 0);
                gui_displaySTATUSBITSicons(0, 0);

                //
                gui_displaybatteryvalue(0, 14.7, 0);    /// value in VOLTS
                // The engine's 14.7 V on the line above is green. The SOC call that follows then
                // overwrites the engine and aux labels with "99%".
                gui_displaybatteryvalue(1, 12.00, 0);
                gui_displaybatteryvalue(2, 12.00, 0);
                gui_displaybatteryvalue(3, 12.00, 0);
                gui_displaySOCvalues(198, 198);

                //
                //Direction
                aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
                //
                service_state_ACOFF_MAINTENANCE();
                //
                break;

            default:
                // Resetting to 0 means the next quick triple tap advances to page 1 and the tour
                // starts again.
                VDemoCount = 0;
                BTdevicename_tv.setText(DeviceName + " - THE END ");
                break;
        } // switch

        //if the unknown value general
        if (CURRENT_LAYOUT == "UNKNOWN") {
            // The same UNKNOWN rule as in mHandlerAnim and the configuration helpers, applied
            // after every page.
            aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
            aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
            aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
        }


    }


    class animation1_Thread implements Runnable {
        @Override
        public void run() {for (int i = 0; i < 5; i++) {
            try {

                {
                    // sendMessage only queues the message; the views change when mHandlerAnim
                    // handles it on its own looper. An interrupt only cuts that one sleep short,
                    // and the loop carries on with the next send.
                    Message msg = mHandler.obtainMessage(current_demo_anim);
                    mHandlerAnim.sendMessage(msg);

                    // 1500 ms is 200 ms longer than the 1300 ms animation, so each run finishes
                    // before the next one starts.
                    Thread.sleep(1500);// wait and loop again

                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } // catch

        } // for

        }
    }

    private void start_help_activity() {
        Intent the_helpscreenIntent = new Intent(this, ChargerHelpActivity.class);
        // ChargerHelpActivity receives the extra "key" with the value 1.
        the_helpscreenIntent.putExtra("key", 1);
        startActivity(the_helpscreenIntent);
    }

    public void setEnginePriorityError(int count) {
        Log.i(TAG, "ERROR DETECTED: inc ENGINE PRIORITY ERROR COUNTER");
        // Replaces the counter rather than adding to it.
        ENGINE_PRIORITY_ERROR_COUNTER = count;
    }

    public void setdevicename(String name) {
        // The label is updated immediately, and demo pages later build their titles from the
        // stored name.
        BTdevicename_tv.setText(name);
        DeviceName = name;
    }

	public void start_charger_table_requests(){
		isGUIactive=true;
		// Set before the code 7 message is posted, so the request loop sees the flag cleared when
		// it starts.
		exitLoopThread=false;//to Re-enable Table Requests Threaded Function.

		//now update Handler with GUI update task for The Charger Status TABLE
		Message updatemsg=mHandler.obtainMessage(7);
		Bundle bundle=new Bundle();
		// The bundle carries a status text under charger_update together with code 7.
		bundle.putString("charger_update", "CHARGER TABLE REQUEST IN PROGRESS");
		updatemsg.setData(bundle);
		Log.i(TAG,"FJMD: Sending Charger Table Request Message to the Handler ");
		mHandler.sendMessage(updatemsg);
	}

	/**
	 * These are the methods used only by the GUI. 
	 * 
	 */
	public void display_battery(double Engine_Voltage, double Engine_Current){
		String s_engbatt_voltage="";
		String s_engbatt_current="";

		Log.i(TAG,"Doubles EngineBatt Voltage ="+Engine_Voltage+"V" +" EngineBatt Current ="+Engine_Current+"A" + " ----------------");

		// 65.535 marks an unavailable reading. It is compared by exact equality, so only that
		// exact double blanks the field.
		if (Engine_Current == 65.535){
			//then its not an available value so null it
			engine_current_et.setText(" ");
		}else{
			DecimalFormat curformat = new DecimalFormat("##.0");
			// Current is shown without a sign: -24 A becomes " 24.0A", because format_reading_i
			// puts a leading space before a four-character result. gui_displaybatteryvalue records
			// the sign separately in ChargerState.
			s_engbatt_current = format_reading_i(Math.abs(Engine_Current));
			String curval2 = s_engbatt_current + "A";
			engine_current_et.setText(curval2);
		}

		if (Engine_Voltage == 65.535){
			//then its not an available value so null it
			engine_volt_et.setText("");

		}else{
			DecimalFormat volformat = new DecimalFormat("##.0");
			// Example: 12.2 becomes "12.20V", and 9.5 becomes " 9.50V" because the four-character
			// "9.50" gets a leading space.
			s_engbatt_voltage = format_reading(Engine_Voltage);
			String volval2 = s_engbatt_voltage+"V";
			engine_volt_et.setText(volval2);

		}
		Log.i(TAG,"EngineBatt Voltage ="+s_engbatt_voltage+"V" +" EngineBatt Current ="+s_engbatt_current+"A" + " STATE= "+chargerState.CURRENT_STATE);

		Log.i(TAG,"Engi_Current = ["+s_engbatt_current+"]A");
		Log.i(TAG,"Engi_Voltage = ["+s_engbatt_voltage+"]V");
	}	

	public String display_auxbatt_totalvolatge(double Totalaux_volt){
		double auxbatt_totalvolt=0;

		double avoltval=0;

		avoltval=Totalaux_volt;

		DecimalFormat volformat = new DecimalFormat("##.00");
		// The total is formatted like the other voltages but without a unit.
		String volval2 = format_reading(avoltval); 


		totalauxvolt_tv.setText(volval2);

		auxbatt_totalvolt = avoltval;
		// ChargerState receives the raw total, not the formatted text.
		ChargerState.setTotalAuxVoltage(auxbatt_totalvolt);
		// Always returns null; the text reaches the screen only through totalauxvolt_tv, which
		// onCreate hides.
		return (null);
	}

	public  String display_auxbattery_val(int batt, final int type, double value) {

		String s_eb_value=null;

		Log.i(TAG, "display_auxbattery_val = " + value);

		// An unavailable reading returns a single space for both types, which blanks the label
		// without changing its layout.
		if (value == 65.535){
			//then its not an available value
			return " ";
		}
		else{
			if (type == 0/*voltage*/){
				DecimalFormat format = new DecimalFormat("##.00");
				s_eb_value=format_reading(value) + "V";
			}
		}

		// Type 1 formats the current with one decimal: 8 gives "8.0A". Any type other than 0 or 1
		// returns null.
		if (type==1/*current*/){
			DecimalFormat curformat = new DecimalFormat("##.0");
			s_eb_value = format_reading_i(value) + "A";
		}

		return (s_eb_value);
	}

	private String format_reading(double value){
		String s_eb_value="";
		// The pattern ##.00 has no required integer digit, so values below 1 lose the leading
		// zero: 0.5 formats as ".50".
		DecimalFormat format = new DecimalFormat("##.00");
		s_eb_value=format.format(value);
		if (s_eb_value.length() == 3){//3 characrter case (ie 02.00 was 2.00 to maintain 2 sig digits)
			String prevbegin = " ";
			// Example: ".50" (length 3) becomes " 0.50", which restores the zero and matches the
			// five-character width of values such as "12.50".
			s_eb_value = prevbegin + 0 + s_eb_value;
		}else if(s_eb_value.length() == 4 && s_eb_value.substring(0).contains("-")){//for the negative case only.
			String prevbegin = "";
			s_eb_value = prevbegin + "-0." + s_eb_value.substring(3);
		}
		else if(s_eb_value.length() == 4){//do another for 4
			String prevbegin = " ";
			// Example: "9.50" becomes " 9.50", the same width as two-digit voltages.
			s_eb_value = prevbegin + s_eb_value;
		}

		return s_eb_value;
	}

	private String format_reading_i(double value2){
		String s_eb_value="";
		DecimalFormat format = new DecimalFormat("##.0");
		// The pattern ##.0 gives one decimal, so 0.5 formats as ".5" and 12.34 as "12.3".
		s_eb_value=format.format(value2);
		if (s_eb_value.length() == 2){//2 characrter case (ie 02.0 was 2.0 to maintain 1 sig digits)
			String prevbegin = " ";
			// Example: ".5" becomes " 0.5".
			s_eb_value = prevbegin + 0 + s_eb_value;
		}else if(s_eb_value.length() == 4 && s_eb_value.substring(0).contains("-")){//for the negative case only.
			String prevbegin = "";
			s_eb_value = prevbegin + "-0." + s_eb_value.substring(3);
		}
		else if(s_eb_value.length() == 4){//do another for 4
			String prevbegin = " ";
			// Example: "12.3" becomes " 12.3". A three-character result such as "8.0" is left as
			// it is.
			s_eb_value = prevbegin + s_eb_value;
		}
		return s_eb_value;
	}


	public void gui_display_fishingmode(int fishingmodesetting){
		// Setting 5 hides only the seekbar; its labels keep whatever visibility they had.
		if (fishingmodesetting==5){//fishing mode off
			sb_fishingmode.setVisibility(View.INVISIBLE);		
		}
		else{
			if (fishingmodesetting >=0 && fishingmodesetting <=4){
				// A value that differs from the current progress triggers the seekbar listener
				// with fromUser false. Unless ENGINE_PRIORITY_ERROR_COUNTER is above 0, the value
				// is then sent back to the charger through ProgramEnginePriority.
				sb_fishingmode.setProgress(fishingmodesetting);			
			}
			else
			{
				// Values outside 0 to 5 leave the seekbar unchanged and are only logged.
				Log.i(TAG,"ERROR: Fishing Priority Setting is outof Range ="+fishingmodesetting);			
			}
		}
	}



	public void gui_display_chargingstates(int engine_buckstate,int aux_booststate,	int aux_acdrivenstate){

		// The raw codes are stored in ChargerState before the labels change. Codes 0 to 4 and 255
		// map to named stages, and anything else maps to an UNKNOWN text.
		ChargerState.setEngbuckstate(engine_buckstate);
		ChargerState.setAuxbooststate(aux_booststate);
		ChargerState.setAuxacdrivenstate(aux_acdrivenstate);

		//Now Report the STATES
		Message updmsg = mHandler.obtainMessage(0);
		String msgdebug="";
		// The three chains below share one mapping, so a new stage code has to be added to each of
		// them.
		if (engine_buckstate == 0){//PreCharge
			engi_buckstate_tv.setText("PRE CHARGE");
			msgdebug="PRE CHARGE";

		}else if(engine_buckstate  == 1){ //CC Bulk
			engi_buckstate_tv.setText("BULK CHARGE");
			msgdebug="BULK CHARGE";

		}
		else if(engine_buckstate == 2){  //CV Absorption
			engi_buckstate_tv.setText("ABSORBTION CHARGE");
			msgdebug="ABSORBTION CHARGE";

		}else if( engine_buckstate  == 3){ //FLOATING
			engi_buckstate_tv.setText("FLOAT CHARGE");
			msgdebug="FLOAT CHARGE";

		}else if( engine_buckstate  == 4){ //FLA Equalzie
			engi_buckstate_tv.setText("FLA EQUALIZE");
			msgdebug="FLA EQUALIZE";
		}else if( engine_buckstate  == 255){ //CHarge Off
			engi_buckstate_tv.setText("CHARGE OFF");
			msgdebug="CHARGE OFF";
		}else{
			msgdebug="UNKNOWN Eng CHARGING STATE";
			engi_buckstate_tv.setText(msgdebug);

		}

		//TRUMOTION

		if (aux_booststate == 0){//PreCharge
			aux_booststate_tv.setText("PRE CHARGE");
			msgdebug="PRE CHARGE";
		}else if( aux_booststate  == 1){ //CC Bulk
			aux_booststate_tv.setText("BULK CHARGE");
			msgdebug="BULK CHARGE";
		}else if( aux_booststate  == 2){  //CV Absorption
			aux_booststate_tv.setText("ABSORBTION CHARGE");
			msgdebug="ABSORBTION CHARGE";
		}else if( aux_booststate  == 3){ //FLOATING
			aux_booststate_tv.setText("FLOAT CHARGE");
			msgdebug="FLOAT CHARGE";
		}else if( aux_booststate  == 4){ //FLA Equalzie
			aux_booststate_tv.setText("FLA EQUALIZE");
			msgdebug="FLA EQUALIZE";
		}
		else if( aux_booststate  == 255){ //CHarge Off
			aux_booststate_tv.setText("CHARGE OFF");
			msgdebug="CHARGE OFF";
		}
		else{
			msgdebug="UNKNOWN TM CHARGING STATE";
			aux_booststate_tv.setText(msgdebug);
		}

		//TRUMOTION DIRECT DRIVEN
		if (aux_acdrivenstate == 0){//PreCharge
			aux_acdrivenstate_tv.setText("PRE CHARGE");
			msgdebug="PRE CHARGE";
		}else if( aux_acdrivenstate  == 1){ //CC Bulk
			aux_acdrivenstate_tv.setText("BULK CHARGE");
			msgdebug="BULK CHARGE";
		}else if( aux_acdrivenstate  == 2){  //CV Absorption
			aux_acdrivenstate_tv.setText("ABSORBTION CHARGE");
			msgdebug="ABSORBTION CHARGE";
		}else if( aux_acdrivenstate  == 3){ //FLOATING
			aux_acdrivenstate_tv.setText("FLOAT CHARGE");
			msgdebug="FLOAT CHARGE";
		}else if( aux_acdrivenstate  == 4){ //FLA Equalzie
			aux_acdrivenstate_tv.setText("FLA EQUALIZE");
			msgdebug="FLA EQUALIZE";
		}
		else if( aux_acdrivenstate  == 255){ //CHarge Off
			aux_acdrivenstate_tv.setText("CHARGE OFF");
			msgdebug="CHARGE OFF";
		}
		else{
			msgdebug="UNKNOWN AC CHARGING STATE";
			aux_acdrivenstate_tv.setText(msgdebug);
		}

	}

	/**
	 * Every decision below reads ChargerState's static flags. The method also sets the emergency
	 * button's look and can write back the AC and emergency-allow flags.
	 */
	public void gui_displaySTATUSBITSicons(int status1,int status2){

		// Responsible for displaying icons according to the charger status.

		if ( ChargerState.isACconnected() ){
			//-------------------AC------------------------------------------------------------------
			ACconnect_ON_iv.setVisibility(View.VISIBLE);
			// The SOC bars and labels are hidden on every path through this method.
			setSOCvisibility(View.INVISIBLE);

			//--------------------Emergency Mode----------------------------------------------------
			emergency_mode_tb.setVisibility(View.INVISIBLE);

			sb_fishingmode.setVisibility(View.INVISIBLE);//No Fishing While AC is on 
			tv_fishingmode_labelgui.setVisibility(View.INVISIBLE);//No Fishing While AC is on
			tv_fishingmode_max.setVisibility(View.INVISIBLE);
			tv_fishingmode_mid.setVisibility(View.INVISIBLE);
			tv_fishingmode_min.setVisibility(View.INVISIBLE);

		}else{
			//Acconnect is off so lets show icons for button and allow it to start the Emergency Mode
			ACconnect_ON_iv.setVisibility(View.INVISIBLE);
			setSOCvisibility(View.INVISIBLE);

			// Writes false back to the AC flag it just read.
			ChargerState.setACconnected(false);


			// With charging disabled, the emergency toggle and fishing controls keep whatever
			// visibility they had.
			if (ChargerState.isChargingEnabled()){
				emergency_mode_tb.setVisibility(View.VISIBLE);//dont show this if the charging is currently off
				sb_fishingmode.setVisibility(View.VISIBLE);//no need to show if off since its off
				tv_fishingmode_labelgui.setVisibility(View.VISIBLE);
				tv_fishingmode_max.setVisibility(View.VISIBLE);
				tv_fishingmode_mid.setVisibility(View.VISIBLE);
				tv_fishingmode_min.setVisibility(View.VISIBLE);


			}
		}

		//--------------------DETERMINATION OF WHICH DIRECTION STUFF IS MOVING-------------------
		//---------------------BUCK 		( ENGINE CHARGING AUX BATTERY)---------------------------------------
		//---------------------BOOST/MAINTENANCE  ( AUX CHARGING ENGINE BATTERY)---------------------------------
		if( ChargerState.isBoost() )
			show_arrows_flow(1);

		// Checked after isBoost, so when both flags are set, the buck rotation (flowcode 0) is the
		// one left on the arrows.
		if (ChargerState.isBuck())
			show_arrows_flow(0);

		//Turn on Engine ON if using Virtual Mode
		if (VIRTUAL_DEMO_ENABLED == true){

			// The engine-running icon is driven only in demo mode; in live mode this method leaves
			// it alone.
			if ( ChargerState.isEngineRunning() ){
				EngineRunning_ON_iv.setVisibility(View.VISIBLE);
				setSOCvisibility(View.INVISIBLE);

			}
			else{
				EngineRunning_ON_iv.setVisibility(View.INVISIBLE);
				if (ChargerState.isACconnected()){
					setSOCvisibility(View.INVISIBLE);

				}else{
					setSOCvisibility(View.INVISIBLE);

				}
			}
		}else{
			// Both branches hide the SOC views, like every other path in this method.
			if (ChargerState.isACconnected()){
				setSOCvisibility(View.INVISIBLE);

			}else{
				setSOCvisibility(View.INVISIBLE);

			}
		}

		//--Adjust the Emergency MODE button based on DISABLED, ALLOWED, or INPROGRESS

		if (ChargerState.isEmergencyAllow() == true && ChargerState.isSTATE_EmergencyInProgress() == false){
			// Allowed and idle: blue background with the start text, ready for a tap.
			ChargerState.setEmergencyAllow(true);
			// Offer the User the ability to startup Emergency Modes
			emergency_mode_tb.setTextColor(Color.WHITE);
			emergency_mode_tb.setText("START EMERGENCY MODE");//this is when the user can hit the button

			emergency_mode_tb.setBackgroundColor(Color.rgb(59, 135, 154));//sets it Blue

		} else if(ChargerState.isEmergencyAllow()  == true && ChargerState.isSTATE_EmergencyInProgress() ==true){

			// Allowed and running: red background, and the running label is left for the
			// in-progress service methods to update.
			emergency_mode_tb.setTextColor(Color.WHITE);
			emergency_mode_tb.setBackgroundColor(Color.rgb(241,91,42));//sets it Red


		}else{

			//this is an internal variable only.
			ChargerState.setEmergencyAllow(false);

			// Not allowed: gray background and the allow flag set to false.
			emergency_mode_tb.setBackgroundColor(Color.LTGRAY);//sets it TO DISSABLED. 
			emergency_mode_tb.setTextColor(Color.WHITE);
			// setTextOff changes the text a ToggleButton shows when unchecked, and the
			// setChecked(false) that follows refreshes the label to that text.
			emergency_mode_tb.setTextOff ("EMERGENCY MODE is DISSABLED");
			emergency_mode_tb.setChecked(false);
		}

		//---Power Source Needed ----------------------------------//
		if (ChargerState.isSTATE_PowerSourceNeeded()){
			// The power-source icon follows the flag, while the three related power-needed icons
			// are hidden in both branches.
			Powersourceneeded_iv.setVisibility(View.VISIBLE);
			powerneeded_aux_iv.setVisibility(View.INVISIBLE);
			powerneeded_eng_iv.setVisibility(View.INVISIBLE);
			powerneeded_warning_iv.setVisibility(View.INVISIBLE);
			
		}
		else{
			// The power-needed icons are hidden here too, so the flag controls only
			// Powersourceneeded_iv.
			Powersourceneeded_iv.setVisibility(View.INVISIBLE);
			powerneeded_aux_iv.setVisibility(View.INVISIBLE);
			powerneeded_eng_iv.setVisibility(View.INVISIBLE);
			powerneeded_warning_iv.setVisibility(View.INVISIBLE);
		}

	}



	public void ServiceEMSTATE(CM2Constants.EMSTATES chargerState2){

		Log.i("CGUI", "==========================================");
		Log.i("CGUI", "SERVICE- ROUTING EMERGENCY MODE ACCORDING TO THE CURRENT STATE = " +chargerState2);
		Log.i("CGUI", "==========================================");

		// Enum values other than these three leave the emergency state unchanged.
		switch (chargerState2){
		case EMERGENCY_ALLOW:
			service_state_EMERGENCY_ALLOW();
			break;
		case EMERGENCY_DISABLED:
			service_state_EMERGENCY_DISABLED();
			break;
		case EMERGENCY_INPROGRESS:
			service_state_EMERGENCY_INPROGRESS();
			break;		
		default:
			break;
		}

	}


	public void ServiceEMSTATE17(int emergencystate){

		Log.i("CGUI", "==========================================");
		Log.i("CGUI", "TABLE0x17 SERVICE- ROUTING EMERGENCY MODE ACCORDING TO THE CURRENT STATE = " +emergencystate);
		Log.i("CGUI", "==========================================");

		// Codes 0, 1 and 2 from the 0x17 table map to disabled, allow and in progress; any other
		// value changes nothing.
		switch (emergencystate){
		case 0://DISABLED
			service_state_EMERGENCY_DISABLED();
			break;
		case 1://ALLOW
			service_state_EMERGENCY_ALLOW();
			break;
		case 2://INPROGRESS
			service_state_EMERGENCY_INPROGRESS();
			break;		
		}
	}

	private void service_state_EMERGENCY_INPROGRESS(){
		// Sets state 4 on every call, so the timeout check below always sees 4.
		chargerState.CURRENT_EMSTATE = CM2Constants.EMSTATES.EMERGENCY_INPROGRESS;
		ChargerState.emergencymode_STATE = 4;
		Log.i("CGUI", "==========================================");
		Log.i("CGUI", "service_state_EMERGENCY_INPROGRESX");
		Log.i("CGUI", "emergencymode_inprogress_counter = " +ChargerState.emergencymode_inprogress_counter);
		Log.i("CGUI", "ACconnected = " +ChargerState.ACconnected );
		Log.i("CGUI", "isSTATE_EmergencyInProgress = " +ChargerState.isSTATE_EmergencyInProgress());
		Log.i("CGUI", "emergencymode_STATE = " +ChargerState.emergencymode_STATE);
		Log.i("CGUI", "chargerState.CURRENT_EMSTATE = " +chargerState.CURRENT_EMSTATE);
		Log.i("CGUI", "==========================================");
		emergency_mode_tb.setBackgroundColor(Color.rgb(241,91,42));//sets it RED
		emergency_mode_tb.setBackgroundColor(Color.rgb(241,91,42));//sets it RED
		emergency_mode_tb.setBackgroundColor(Color.rgb(241,91,42));//sets it RED

		// Counts calls: the counter goes up by one each time this method runs.
		ChargerState.emergencymode_inprogress_counter++;
		emergency_mode_tb.setTextColor(Color.WHITE);
		// The label shows twice the count, so the 150th call reads 300, the figure given as 300
		// secs in the start dialog.
		String msg = "EmergencyMode In-Progress: "+ ChargerState.emergencymode_inprogress_counter*2;
		emergency_mode_tb.setText(msg);
		emergency_mode_tb.setTextOn(msg);

			if ((ChargerState.isSTATE_EmergencyInProgress()==true) 
					&& (ChargerState.ACconnected==false) &&
					(ChargerState.emergencymode_STATE==4) &&
					ChargerState.emergencymode_inprogress_counter > 149){
				//so when its successful Emergency mode change the state
				Log.i(TAG,  " ***************************************************************************");
				// Reached from the 150th call on, while AC is off and the in-progress flag is set.
				Log.i(TAG,  " STATE: Emergency Mode Timeout Succesfully/Normally ");
				Log.i("CGUI", "emergencymode_inprogress_counter = "  +ChargerState.emergencymode_inprogress_counter);
				Log.i("CGUI", "isSTATE_EmergencyInProgress = " +ChargerState.isSTATE_EmergencyInProgress());
				Log.i("CGUI", "emergencymode_STATE = " +ChargerState.emergencymode_STATE);
				Log.i("CGUI", "chargerState.CURRENT_EMSTATE = " +chargerState.CURRENT_EMSTATE);
				Log.i(TAG,  " ***************************************************************************");
				
				// State 5 marks a run that reached its full time.
				ChargerState.emergencymode_STATE = 5;
			}
	}


	//------------------------------------------------------------------------------------------------------------------
	private void service_state_EMERGENCY_DISABLED(){
		chargerState.CURRENT_EMSTATE = CM2Constants.EMSTATES.EMERGENCY_DISABLED;
		// Entering the disabled state sets state 0 first; the check below may then change it to 6.
		ChargerState.emergencymode_STATE = 0;
		Log.i("CGUI", "==========================================");
		Log.i("CGUI", "service_state_EMERGENCY_DISABLED");
		Log.i("CGUI", "emergencymode_inprogress_counter = " + ChargerState.emergencymode_inprogress_counter);
		Log.i("CGUI", "ACconnected = " + ChargerState.ACconnected);
		// A counter above 150, which takes at least 151 calls, means a run went past its
		// 300-second mark. The state becomes 6 with emergency not allowed, and 6 is one of the two
		// states the toggle refuses while isEmergencyAllow() is false.
		if ( ChargerState.emergencymode_inprogress_counter > 150){
			Log.i("CGUI", "==========================================");
			Log.i("CGUI", "EMERGENCY MODE FINISHED WITHOUT ANY ISSUES!!!!!");
			Log.i("CGUI", "EMERGENCY MODE NOT AVAILABLE");
			Log.i("CGUI", "==========================================");
			ChargerState.emergencymode_STATE = 6;
			ChargerState.setEmergencyAllow(false);
		}

		Log.i("CGUI", "isSTATE_EmergencyInProgress = " + ChargerState.isSTATE_EmergencyInProgress());
		Log.i("CGUI", "emergencymode_STATE = " + ChargerState.emergencymode_STATE);
		Log.i("CGUI", "chargerState.CURRENT_EMSTATE = " + chargerState.CURRENT_EMSTATE);
		Log.i("CGUI", "==========================================");
	}


	private void service_state_EMERGENCY_ALLOW() {
		chargerState.CURRENT_EMSTATE = CM2Constants.EMSTATES.EMERGENCY_ALLOW;
		// State 1, the same value the OK button sets, marks emergency as available.
		ChargerState.emergencymode_STATE = 1;
		Log.i("CGUI", "==========================================");
		Log.i("CGUI", "service_state_EMERGENCY_ALLOW");
		Log.i("CGUI", "emergencymode_inprogress_counter = " +ChargerState.emergencymode_inprogress_counter);
		Log.i("CGUI", "ACconnected = " +ChargerState.ACconnected);
		Log.i("CGUI", "isSTATE_EmergencyInProgress = " +ChargerState.isSTATE_EmergencyInProgress());
		//CHANGE STATE OF BUTTON TO SAY ALLOWED!!!
		emergency_mode_tb.setText("START EMERGENCY MODE2");//this is when the user can hit the button
		emergency_mode_tb.setTextColor(Color.WHITE);
		
		emergency_mode_tb.setBackgroundColor(Color.rgb(59, 135, 154));//sets it Blue
		// After a run that went past 150 calls, the state becomes 7 and setEmergencyAllow(true) is
		// called, so the state is no longer one of the refused values 0 or 6.
		if ( (ChargerState.emergencymode_inprogress_counter > 150) ) {
			Log.i("CGUI", "==========================================");
			Log.i("CGUI", "EMERGENCY MODE FINISHED WITHOUT ANY ISSUES!!!!!");
			Log.i("CGUI", "EMERGENCY MODE AVAILABLE");
			Log.i("CGUI", "==========================================");
			ChargerState.emergencymode_STATE = 7;
			ChargerState.setEmergencyAllow(true);
		}

		Log.i("CGUI", "emergencymode_STATE = " + ChargerState.emergencymode_STATE);
		Log.i("CGUI", "chargerState.CURRENT_EMSTATE = " + chargerState.CURRENT_EMSTATE);



		Log.i("CGUI", "==========================================");
	}


	/**
	 * This function manages the states that the 
	 * Main Controller moves to.
	 * Does this through a Switch statement.
	 * 
	 * @param chargerState
	 */
	public void ServiceSTATE(CM2Constants.STATES chargerState){

		// ok, now I have a new state, so lets act on it
		switch (chargerState) {

		// Each enum value maps to one service_state_* method. Most of them set the maintenance
		// badges and current labels, then post an arrow pattern to mHandlerAnim or stop it through
		// turnoffAnimation. Inside this method, the parameter chargerState hides the static field
		// of the same name.
		case ACON_CHARGING_AUXBAT:
			service_state_ACON_CHARGING_AUXBAT();
			break;

		case ACON_CHARGING_ALLBAT:
			service_state_ACON_CHARGING_ALLBAT(); 
			break;			

		case ACON_CHARGING_ENGBAT:
			service_state_ACON_CHARGING_ENGBAT();
			break;		

		case ACON_CHARGING_ENGBAT17:
			service_state_ACON_CHARGING_ENGBAT17();
			break;		

		case ACOFF_IDLE1_DEADBAND:
			service_state_ACOFF_IDLE1_DEADBAND();
			break;
		case ACOFF_BUCKING:
			service_state_ACOFF_BUCKING();
			break;
		case ACOFF_BUCKING_NOFLAGS:
			service_state_ACOFF_BUCKING_NOFLAGS();
			break;
		case ACOFF_BUCKING_NOFLAGS2:
			service_state_ACOFF_BUCKING_NOFLAGS2();
			break;
		case ACOFF_BOOSTING_MOVING:
			service_state_ACOFF_BOOSTING_MOVING();
			break;

			//Niche complicated state.

		case ACOFF_BOOSTING_STATIONARY:
			service_state_ACOFF_BOOSTING_STATIONARY();
			break;

		case ACOFF_MAINTENANCE:
			service_state_ACOFF_MAINTENANCE();
			break;

		case ACON_AUXBAT_CHARGED:
			service_state_ACON_AUXCHARGED();
			break;

		case ACON_AUXBAT_CHARGED_ENGACTIVE:
			service_state_ACON_AUXCHARGED_ENGACTIVE();
			break;

		case ACON_AUXBAT_CHARGED_ENGBAT_CHARGING:
			service_state_ACON_AUXCHARGED_ENGCHARGING();
			break;

		case ACON_AUXBAT_CHARGED_ENGBAT_DISCHARGING:
			service_state_ACON_AUXCHARGED_ENGDISCHARGING();
			break;

		case ACON_ENGBAT_CHARGED:
			service_state_ACON_ENGCHARGED();
			break;

		case ACON_ENGBAT_CHARGED_AUXBAT_CHARGING:
			// Both the AUXCHARGING and AUXDISCHARGING variants end in setEngCHARGEDAuxACTIVE, as
			// their service methods below show.
			service_state_ACON_ENGCHARGED_AUXCHARGING();
			break;

		case ACON_ENGBAT_CHARGED_AUXBAT_DISCHARGING:
			service_state_ACON_ENGCHARGED_AUXDISCHARGING();
			break;	


		case ACON_MAINTENANCE:
			service_state_ACON_MAINTENANCE();
			break;

		case ACON_ENGBAT_CHARGED_AUXACTIVE:
			service_state_ACON_ENGCHARGED_AUXACTIVE();
			break;

		case ACOFF_POWER_NEEDED:
			service_state_ACOFF_POWER_NEEDED();
			break;


		case ACOFF_EMERGENCY_CANCEL:
			service_state_EMERGENCY_CANCEL();
			break;

		case ACOFF_EMERGENCY_INPROGRESS_LOCALSTART:
			service_state_ACOFF_EMERGENCY_INPROGRESS_LOCALSTART();
			break;

		case ACOFF_EMERGENCY_INPROGRESS_REMOTESTART:
			service_state_ACOFF_EMERGENCY_INPROGRESS_REMOTESTART();
			break;
		case ACOFF_EMERGENCY_TIMEOUT_OK:
			service_state_EMERGENCY__TIMEOUT_OK();
			break;

		case ERROR1:
			service_state_ERROR1();
			break;

		case ERROR2:
			service_state_ERROR2();
			break;

		case UNKNOWN:
			service_state_UNKNOWN();
			break;

		// Unhandled states leave the screen as it is.
		default:
			break;

		}


	}

	/**
	 * AC on with the aux batteries charging: currents are shown and motion 2 moves the aux and
	 * charge arrows forward.
	 */
	public void service_state_ACON_CHARGING_AUXBAT(){
		Log.i(TAG, "SERVICING ACON_CHARGING_TMBAT IS ON");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		//animation request for this state
		Message animmsg = mHandler.obtainMessage(2);
		// Sent to mHandlerAnim even though it was obtained from mHandler, so mHandler must be set.
		mHandlerAnim.sendMessage(animmsg);
	}

	public void service_state_ACOFF_BOOSTING_MOVING(){
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		// Boosting posts motion 4, which reverses the engine arrow.
		Message animmsg = mHandler.obtainMessage(4);
		mHandlerAnim.sendMessage(animmsg);
	}

	public void service_state_ACOFF_BOOSTING_STATIONARY(){
		Log.i(TAG, "SERVICING ACOFF_BOOSTING_STATIONARY");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		// The stationary case uses the same motion as the moving case.
		Message animmsg = mHandler.obtainMessage(4);
		mHandlerAnim.sendMessage(animmsg);
	}

	public void service_state_ACOFF_BUCKING(){
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		// Bucking posts motion 5, which reverses the aux and charge arrows.
		Message animmsg = mHandler.obtainMessage(5);
		mHandlerAnim.sendMessage(animmsg);
	}

	public void turnoffAnimation()
	{
		// Posts what 0 and also hides the arrows directly, so they disappear at once rather than
		// when mHandlerAnim reaches the message.
		Message msg = mHandler.obtainMessage(0);
		mHandlerAnim.sendMessage(msg);

		// Direct hiding here matters because the queued stop runs only after any messages already
		// waiting ahead of it.
		aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
		aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
		aux3_flowarrow_iv.setVisibility(View.INVISIBLE);

		engine_flowarrow_iv.setVisibility(View.INVISIBLE);
		charge_flowarrow_iv.setVisibility(View.INVISIBLE);

	}



	/**
	 * MAINTENANCE MODE ON
	 */
	public void setMaintenancemode()
	{
		// Both batteries are in maintenance: both badges show, the currents are hidden and the
		// arrows are stopped.
		maintmode_aux_iv.setVisibility(View.VISIBLE);
		maintmode_eng_iv.setVisibility(View.VISIBLE);
		auxbattCurrent_tv.setVisibility(View.INVISIBLE);
		engine_current_et.setVisibility(View.INVISIBLE);

		engine_flowarrow_iv.setVisibility(View.INVISIBLE);
		charge_flowarrow_iv.setVisibility(View.INVISIBLE);

		turnoffAnimation();

	}
	/**
	 * AUX CHARGED
	 */
	public void setAuxCHARGED()
	{
		// Only the aux side is charged: its badge shows, both currents are hidden and the motion
		// stops.
		maintmode_aux_iv.setVisibility(View.VISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);

		auxbattCurrent_tv.setVisibility(View.INVISIBLE);
		engine_current_et.setVisibility(View.INVISIBLE);

		engine_flowarrow_iv.setVisibility(View.INVISIBLE);
		charge_flowarrow_iv.setVisibility(View.INVISIBLE);

		turnoffAnimation();
	}

	public void setAuxCHARGEDEngACTIVE()
	{
		// The aux side is charged and the engine side is active: the engine current shows and
		// motion 1 runs.
		maintmode_aux_iv.setVisibility(View.VISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.INVISIBLE);

		engine_current_et.setVisibility(View.VISIBLE);

		engine_flowarrow_iv.setVisibility(View.VISIBLE);
		charge_flowarrow_iv.setVisibility(View.INVISIBLE);

		// Motion 1 moves the engine arrow from x1 to x0 and turns the aux and charge arrows
		// around.
		Message msg = mHandler.obtainMessage(1);
		mHandlerAnim.sendMessage(msg);

	}


	public void setAuxCHARGEDEngCHARGING()
	{
		// Aux arrows are hidden here and motion 6 also hides them, leaving only the engine arrow
		// moving.
		maintmode_aux_iv.setVisibility(View.VISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.INVISIBLE);

		engine_current_et.setVisibility(View.VISIBLE);
		

		aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
		aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
		aux3_flowarrow_iv.setVisibility(View.INVISIBLE);

		engine_flowarrow_iv.setVisibility(View.VISIBLE);
		charge_flowarrow_iv.setVisibility(View.INVISIBLE);

		// Motion 6 animates only the engine arrow.
		Message msg = mHandler.obtainMessage(6);
		mHandlerAnim.sendMessage(msg);
	}

	public void setAuxCHARGEDEngDISCHARGING()
	{
		// Discharging uses the same motion 6 as charging, so the arrow direction is the same for
		// both.
		maintmode_aux_iv.setVisibility(View.VISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.INVISIBLE);

		engine_current_et.setVisibility(View.VISIBLE);

		engine_flowarrow_iv.setVisibility(View.VISIBLE);
		charge_flowarrow_iv.setVisibility(View.INVISIBLE);

		// Same message as setAuxCHARGEDEngCHARGING, except that this method does not hide the aux
		// arrows itself.
		Message msg = mHandler.obtainMessage(6);
		mHandlerAnim.sendMessage(msg);
	}
	/**
	 * ENG CHARGED
	 */
	public void setEngCHARGED()
	{
		// Only the engine side is charged: its badge shows, both currents are hidden and the
		// motion stops.
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.VISIBLE);

		auxbattCurrent_tv.setVisibility(View.INVISIBLE);
		engine_current_et.setVisibility(View.INVISIBLE);

		engine_flowarrow_iv.setVisibility(View.INVISIBLE);
		charge_flowarrow_iv.setVisibility(View.INVISIBLE);

		turnoffAnimation();
	}

	public void setEngCHARGEDAuxACTIVE()
	{
		// Engine charged with aux active: the aux current and the charge arrow show, and motion 2
		// moves them forward.
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.VISIBLE);

		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.INVISIBLE);

		engine_flowarrow_iv.setVisibility(View.INVISIBLE);
		charge_flowarrow_iv.setVisibility(View.VISIBLE);

		// Motion 2 hides the engine arrow, matching the hiding just above.
		Message msg = mHandler.obtainMessage(2);
		mHandlerAnim.sendMessage(msg);

	}

	public void setEngCHARGEDAuxCHARGING()
	{
		// turnoffAnimation queues what 0 before the what 2 below, and the handler processes them
		// in order, so the old animators are cancelled before the forward motion starts. The
		// charge arrow made visible above is hidden by turnoffAnimation until case 2 shows it
		// again.
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.VISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);

		engine_current_et.setVisibility(View.INVISIBLE);

		engine_flowarrow_iv.setVisibility(View.INVISIBLE);
		charge_flowarrow_iv.setVisibility(View.VISIBLE);

		// Stop first, then restart, so no animator from an earlier state keeps running alongside
		// the new ones.
		turnoffAnimation();
		Message msg = mHandler.obtainMessage(2);
		mHandlerAnim.sendMessage(msg);

	}

	public void setEngCHARGEDAuxDISCHARGING()
	{
		// The same sequence as setEngCHARGEDAuxCHARGING: stop, then motion 2.
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.VISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);

		engine_current_et.setVisibility(View.INVISIBLE);

		engine_flowarrow_iv.setVisibility(View.INVISIBLE);
		charge_flowarrow_iv.setVisibility(View.VISIBLE);

		turnoffAnimation();
		Message msg = mHandler.obtainMessage(2);
		mHandlerAnim.sendMessage(msg);
	}

	/**
	 * FULL CHARGED AC OFF MODE
	 */

	public void setFullchargedacoffmode()
	{
		// AC off with both sides fully charged: both badges show, the currents are hidden and the
		// motion stops.
		maintmode_aux_iv.setVisibility(View.VISIBLE);
		maintmode_eng_iv.setVisibility(View.VISIBLE);

		auxbattCurrent_tv.setVisibility(View.INVISIBLE);
		engine_current_et.setVisibility(View.INVISIBLE);

		engine_flowarrow_iv.setVisibility(View.INVISIBLE);
		charge_flowarrow_iv.setVisibility(View.INVISIBLE);

		turnoffAnimation();
	}

	public void service_state_ACOFF_EMERGENCY_INPROGRESS_LOCALSTART()
	{
		// Emergency run started locally: the label shows the counter times two, with no unit, and
		// motion 5 runs.
		Log.i(TAG,"SERVICING ACOFF_EMERGENCY_INPROGRESS_LOCALSTART = "+ChargerState.emergencymode_inprogress_counter);
		// The label shows twice the counter value, the same scaling as in
		// service_state_EMERGENCY_INPROGRESS.
		String str="EmergencyMode In-Progress: "+ChargerState.emergencymode_inprogress_counter*2;
		emergency_mode_tb.setText(str);

		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);

		Message msg = mHandler.obtainMessage(5);
		mHandlerAnim.sendMessage(msg);
	}
	public void service_state_ACOFF_EMERGENCY_INPROGRESS_REMOTESTART()
	{
		// Checks the toggle so that a later tap unchecks it and takes the stop path in
		// onToggleClicked_emergencymode.
		emergency_mode_tb.setChecked(true); //checks the button without user interaction
		// The remote variant adds an "s" after the doubled counter.
		String str="EmergencyMode In-Progress: "+ChargerState.emergencymode_inprogress_counter*2+"s";
		
		emergency_mode_tb.setText(str);

		Log.i(TAG,"SERVICING ACOFF_EMERGENCY_INPROGRESS - STARTED BY A REMOTE CLIENT = "+ChargerState.emergencymode_inprogress_counter);
		Log.i(TAG,"Emergencymode TEXT = "+emergency_mode_tb.getText().toString());

		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);

		Message msg = mHandler.obtainMessage(5);
		mHandlerAnim.sendMessage(msg);
	}
	public void service_state_ERROR1()
	{
		// Error 1 shows both currents and stops the arrows.
		Log.i(TAG,"SERVICING ERROR 1");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		turnoffAnimation();
	}
	public void service_state_EMERGENCY__TIMEOUT_OK()
	{
		// The run ended normally: currents show, the arrows stop and the toggle is unchecked.
		Log.i(TAG,"SERVICED EMERGENCY MODE FINISH OK TIMEOUT in 5min time");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		turnoffAnimation();
		emergency_mode_tb.setText("EMERGENCY MODE FINISHED OK");
		emergency_mode_tb.setChecked(false);
	}
	public void service_state_EMERGENCY_CANCEL()
	{
		// Cancel before start: the label is reset to a start text.
		Log.i(TAG,"SERVICING EMERGENCY CANCEL by USER BEFORE STARTING");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		turnoffAnimation();
		emergency_mode_tb.setText("START EMERGENCY MODEc");

	}
	public void service_state_ERROR2()
	{
		// Error 2 stops the arrows and keeps the toggle visible with a timed-out text.
		Log.i(TAG,"SERVICING ERROR 2");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		turnoffAnimation();
		emergency_mode_tb.setText("EMERGENCY MODE HAS FINISHED [timedout]");
		// Shown here even when other paths had hidden the toggle, so the timed-out text can be
		// seen.
		emergency_mode_tb.setVisibility(View.VISIBLE);

	}
	public void service_state_UNKNOWN()
	{
		// Unknown state: currents show and the arrows stop.
		Log.i(TAG,"SERVICING UNKNOWN");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		turnoffAnimation();
	}
	public void service_state_ACON_CHARGING_ALLBAT()
	{
		// AC on with all batteries charging: motion 3 moves every arrow.
		Log.i(TAG,"SERVICING ACON_CHARGING_ALLBAT IS ON");

		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		Message msg = mHandler.obtainMessage(3);
		mHandlerAnim.sendMessage(msg);
	}
	public void service_state_ACON_CHARGING_ENGBAT()
	{
		// AC on with the engine battery charging: motion 1.
		Log.i(TAG,"SERVICING ACON_CHARGING_ENGBAT IS ON");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		Message msg = mHandler.obtainMessage(1);
		mHandlerAnim.sendMessage(msg);
	}
	public void service_state_ACON_CHARGING_ENGBAT17()
	{
		// 0x17 variant of engine charging: motion 6 moves only the engine arrow.
		Log.i(TAG,"SERVICING ACON_CHARGING_ENGBAT IS ON _T17");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		// The aux current is hidden here, unlike the non-0x17 engine-charging state.
		auxbattCurrent_tv.setVisibility(View.INVISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		Message msg = mHandler.obtainMessage(6);
		mHandlerAnim.sendMessage(msg);
	}
	public void service_state_ACOFF_IDLE1_DEADBAND()
	{
		// Idle in the dead band: all current and SOC labels are hidden and the arrows stop.
		Log.i(TAG,"SERVICING Idle1");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.INVISIBLE);
		// These SOC labels are hidden only here and in setSOCvisibility, so after this state they
		// stay hidden until one of those runs again.
		engibattSOC_tv.setVisibility(View.INVISIBLE);
		auxbattSOC_tv.setVisibility(View.INVISIBLE);
		engine_current_et.setVisibility(View.INVISIBLE);
		turnoffAnimation();
	}
	public void service_state_ACOFF_BUCKING_NOFLAGS()
	{
		// Bucking without flags only shows the engine current; the arrows keep whatever motion was
		// running.
		Log.i(TAG,"SERVICING BUCKING NO FLAGS 1");
		engine_current_et.setVisibility(View.VISIBLE);
	}
	public void service_state_ACOFF_BUCKING_NOFLAGS2()
	{
		// The second no-flags variant also runs the full bucking handling, which posts motion 5.
		Log.i(TAG,"SERVICING BUCKING NO FLAGS 2");
		engine_current_et.setVisibility(View.VISIBLE);
		// Called after the engine current is shown, so the bucking handler's own visibility calls
		// take effect last.
		service_state_ACOFF_BUCKING();
	}
	public void service_state_ACOFF_MAINTENANCE()
	{
		// AC off with maintenance only shows the engine current; badges and arrows are left as
		// they were.
		Log.i(TAG,"SERVICING ACOFF_MAINTENANCE");
		engine_current_et.setVisibility(View.VISIBLE);
	}
	public void service_state_ACON_AUXCHARGED()
	{
		// The service_state_ACON_* wrappers below only log and delegate to the matching set*
		// helper, which does the visibility and animation work.
		Log.i(TAG,"SERVICING AUXILIARY SIDE IS CHARGED");
		setAuxCHARGED();
	}
	public void service_state_ACON_AUXCHARGED_ENGACTIVE()
	{
		Log.i(TAG,"SERVICING AUXILIARY SIDE IS CHARGED BUT ENG IS ACTIVE");
		setAuxCHARGEDEngACTIVE();
	}
	public void service_state_ACON_AUXCHARGED_ENGCHARGING()
	{
		Log.i(TAG,"SERVICING AUXILIARY SIDE IS CHARGED BUT ENG IS CHARGING");
		setAuxCHARGEDEngCHARGING();
	}
	public void service_state_ACON_AUXCHARGED_ENGDISCHARGING()
	{
		Log.i(TAG,"SERVICING AUXILIARY SIDE IS CHARGED BUT ENG IS DISCHARGING");
		setAuxCHARGEDEngDISCHARGING(); 
	}
	public void service_state_ACON_ENGCHARGED()
	{
		Log.i(TAG,"SERVICING ENGINE SIDE IS CHARGED");
		setEngCHARGED();
	}
	public void service_state_ACON_ENGCHARGED_AUXACTIVE()
	{
		// AUXACTIVE and the two variants that follow all use the same helper.
		Log.i(TAG,"SERVICING ENGINE SIDE IS CHARGED -BUT AUX IS ACTIVE");
		setEngCHARGEDAuxACTIVE();
	}
	public void service_state_ACON_ENGCHARGED_AUXCHARGING()
	{
		// Uses setEngCHARGEDAuxACTIVE, not setEngCHARGEDAuxCHARGING.
		Log.i(TAG,"SERVICING ENGINE SIDE IS CHARGED -BUT AUX IS CHARGING");
		setEngCHARGEDAuxACTIVE();	
	}
	public void service_state_ACON_ENGCHARGED_AUXDISCHARGING()
	{
		Log.i(TAG,"SERVICING ENGINE SIDE IS CHARGED -BUT AUX IS DISCHARGING");
		setEngCHARGEDAuxACTIVE();
	}
	public void service_state_ACON_MAINTENANCE()
	{
		// Maintenance with AC on shows both badges through setMaintenancemode.
		Log.i(TAG,"SERVICING Maintenance Mode ON");
		setMaintenancemode();
	}
	public void service_state_ACOFF_POWER_NEEDED()
	{
		// Power-source-needed: all currents and badges are hidden and the arrows stop.
		Log.i(TAG,"SERVICING PowerSourceNeeded Mode ON");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.INVISIBLE);
		engine_current_et.setVisibility(View.INVISIBLE);		
		turnoffAnimation();
		
	}

	/**
	 * 
	 * @param state Indicates the visibility of the progress bars
	 */
	private void setSOCvisibility(int state)
	{

		// The two bars and their two percentage labels always change together.
		engibattSOC.setVisibility(state); //engine battery 
		auxbattSOC.setVisibility(state);
		engibattSOC_tv.setVisibility(state); //text view of the engine battery
		auxbattSOC_tv.setVisibility(state); //text view of the auxiliary battery
		


	}
	/**
	 * Sets the rotation of the flow arrows according to the flow code.
	 * For codes 1 and 2 with aux battery config 4 the aux2 and aux3
	 * arrows are hidden instead of rotated.
	 */
	public void show_arrows_flow(int flowcode){

		// Rotation only: nothing is started, stopped or shown, except that configuration 4 hides
		// the aux2 and aux3 arrows. The next mHandlerAnim case sets its own rotation again.
		if (flowcode==0)
		{

			engine_flowarrow_iv.setRotation(180);
			charge_flowarrow_iv.setRotation(180);

			aux1_flowarrow_iv.setRotation(180);
			aux2_flowarrow_iv.setRotation(180);
			aux3_flowarrow_iv.setRotation(180);
		}
		else if(flowcode==1)
		{
			engine_flowarrow_iv.setRotation(0);
			charge_flowarrow_iv.setRotation(0);
			aux1_flowarrow_iv.setRotation(0);
			// With configuration 4, only the aux3 stack is shown, so the aux2 and aux3 arrows are
			// hidden instead of rotated.
			if(auxbatt_config==4)
			{
				aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
				aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
			}
			else
			{
				aux2_flowarrow_iv.setRotation(0);
				aux3_flowarrow_iv.setRotation(0);
			}

		}
		else if (flowcode==2)
		{
			// Code 2 does exactly what code 1 does.
			engine_flowarrow_iv.setRotation(0);
			charge_flowarrow_iv.setRotation(0);
			aux1_flowarrow_iv.setRotation(0);
			if(auxbatt_config==4)
			{
				aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
				aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
			}
			else
			{
				aux2_flowarrow_iv.setRotation(0);
				aux3_flowarrow_iv.setRotation(0);
			}	
		}
		return;
	}


	/**
	 * This function displays the charge percentage of 
	 * auxiliary as well as from the engine battery
	 * @param engiSOC raw engine battery value, halved for display
	 * @param auxiSOC raw auxiliary battery value, halved for display
	 */
	public void gui_displaySOCvalues(int engiSOC, int auxiSOC)
	{
		// The max values are only logged and do not change the scaling below.
		Log.i(TAG,"============================================");
		  Log.i(TAG,"engiSOC_MAX = "+engibattSOC.getMax());
		  Log.i(TAG,"auxiSOC_MAX = "+auxbattSOC.getMax());
		  Log.i(TAG,"engiSOC ="+engiSOC +" auxSOC ="+auxiSOC);
		  Log.i(TAG,"============================================");
		  
		// Integer division happens before the value is stored as a double, so odd raw values round
		// down: 141 gives 70. Example: 140 shows 70%.
		double value100=engiSOC/2;
		// Below 45 the bar turns red and otherwise green, so 88 (44%) is red and 90 (45%) is
		// green.
		if(value100<45) {engibattSOC.getProgressDrawable().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);}
		else {engibattSOC.getProgressDrawable().setColorFilter(Color.GREEN, android.graphics.PorterDuff.Mode.SRC_IN);}
		engibattSOC.setProgress((int)value100);
		engibattSOC_tv.setText((int)value100+"%");

		// The percentage is also written into the engine voltage label and, below, into the aux
		// voltage labels; a later battery reading overwrites them.
		engine_volt_et.setText((int)value100+"%");

		// The same halving applies to the aux value: 100 gives 50%.
		double auxSOC = auxiSOC/2;

		if(auxSOC<45) {auxbattSOC.getProgressDrawable().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);}
		else {auxbattSOC.getProgressDrawable().setColorFilter(Color.GREEN, android.graphics.PorterDuff.Mode.SRC_IN);}

		auxbattSOC.setProgress((int)auxSOC);
		auxbattSOC_tv.setText((int)auxSOC+"%");

		// All three aux labels get the same percentage whatever the configuration.
		aux1batt.setText((int)auxSOC+"%");
		aux2batt.setText((int)auxSOC+"%");
		aux3batt.setText((int)auxSOC+"%");

		// ChargerState stores the halved percentages, not the raw values.
		ChargerState.setEngineBatt_SOC(value100);
		ChargerState.setAuxilyBatt_SOC(auxSOC);

	}

	public void hide_all_white()
	{
		// Hides only the white stack icons; the colour icons are left as they are.
		engi_white_iv.setVisibility(View.INVISIBLE);
		aux1_white_iv.setVisibility(View.INVISIBLE);
		aux2_white_iv.setVisibility(View.INVISIBLE);
		aux3_white_iv.setVisibility(View.INVISIBLE);
	}

	public void hide_all_gray()
	{
		// Swaps gray for white on all four batteries.
		engi_gray_iv.setVisibility(View.INVISIBLE);
		aux1_gray_iv.setVisibility(View.INVISIBLE);
		aux2_gray_iv.setVisibility(View.INVISIBLE);
		aux3_gray_iv.setVisibility(View.INVISIBLE);
		// White becomes visible here even for batteries hidden by the current configuration.
		engi_white_iv.setVisibility(View.VISIBLE);
		aux1_white_iv.setVisibility(View.VISIBLE);
		aux2_white_iv.setVisibility(View.VISIBLE);
		aux3_white_iv.setVisibility(View.VISIBLE);
	}

	public void hide_all_gray2()
	{
		// Like hide_all_gray, but without showing the white icons.
		engi_gray_iv.setVisibility(View.INVISIBLE);
		aux1_gray_iv.setVisibility(View.INVISIBLE);
		aux2_gray_iv.setVisibility(View.INVISIBLE);
		aux3_gray_iv.setVisibility(View.INVISIBLE);
	}
	
	public void gui_displaybatteryvalue(int batt_nbr, double batt_vtg,
			double batt_current) {

		// Routes one reading by batt_nbr: 0 is the engine, 1 to 3 the aux batteries, and 4 means
		// the charger is disabled.
		Log.i(TAG, "gui_displaybatteryColor:  volt#" + batt_nbr + " = "
				+ batt_vtg);

		double green_lb = 0;
		double red_lb = 0;

		// batt_nbr 4 means the charger is disabled. It sets configuration 5 and hides the fishing
		// and emergency controls, and case 4 below grays every battery.
		if (batt_nbr == 4){ 
			// auxbatt_config keeps the value 5 until set_auxbatt_config or set_auxbatt_flow runs
			// again.
			auxbatt_config = 5;
			Log.i(TAG, "sb_fishingmode: setInvisible 3");
			sb_fishingmode.setVisibility(View.INVISIBLE);
			tv_fishingmode_labelgui.setVisibility(View.INVISIBLE);
			tv_fishingmode_max.setVisibility(View.INVISIBLE);
			tv_fishingmode_mid.setVisibility(View.INVISIBLE);
			tv_fishingmode_min.setVisibility(View.INVISIBLE);
			emergency_mode_tb.setVisibility(View.INVISIBLE);
		}else{
			//restore visibility
			//let's make sure all these guys are enabled again
			aux1batt.setVisibility(View.VISIBLE);
			// Any real reading turns all three aux labels, both currents, the fishing controls and
			// the emergency toggle back on, whatever the configuration had hidden.
			aux2batt.setVisibility(View.VISIBLE);
			aux3batt.setVisibility(View.VISIBLE);
			engine_volt_et.setVisibility(View.VISIBLE);
			engine_current_et.setVisibility(View.VISIBLE);
			auxbattCurrent_tv.setVisibility(View.VISIBLE);
			iv_warning_red.setVisibility(View.INVISIBLE);
			sb_fishingmode.setVisibility(View.VISIBLE);
			tv_fishingmode_labelgui.setVisibility(View.VISIBLE);
			tv_fishingmode_max.setVisibility(View.VISIBLE);
			tv_fishingmode_mid.setVisibility(View.VISIBLE);
			tv_fishingmode_min.setVisibility(View.VISIBLE);
			emergency_mode_tb.setVisibility(View.VISIBLE);
		}
		
		// Green/red lower bounds for the auxiliary batteries depend on the configuration
		switch (auxbatt_config) {
		// Examples: configurations 1 and 2 give green from 12 V and red below 11.5 V, so 11.7 V is
		// yellow. Configuration 3 uses 36 V and 34.5 V, and configuration 4 uses 24 V and 23 V.
		case 1:
		case 2:
			green_lb = 12;
			red_lb = 11.5;
			break;
		case 3:
			green_lb = 36;
			red_lb = 34.5;
			break;
		case 4:
			green_lb = 24;
			red_lb = 23;
			break;
		// Any other configuration, including the 5 set for batt_nbr 4, uses 100 and 99, so an aux
		// reading below 99 V counts as red until the configuration is set again.
		default:
			green_lb = 100;
			red_lb = 99;
			
		}

		// Each case writes the label text, updates ChargerState and, unless 0x17 is supported,
		// switches the colour icons.
		switch (batt_nbr) {
		case 3: // AUX3

			Log.i(TAG, "gui_displaybatteryColor CASE AUX3:  volt#" + batt_nbr
					+ " = " + batt_vtg + " current=" + batt_current);
			// The aux current sign uses a -0.01 dead band, so -0.005 A counts as not negative; the
			// engine case below uses a plain < 0.
			if (batt_current < -0.01){
				ChargerState.setAuxCurrentNegative(true);
			}else{
				ChargerState.setAuxCurrentNegative(false);
			}
			aux3batt.setText(display_auxbattery_val(3, 0, batt_vtg));
			// All three aux cases write the same current label and call
			// ChargerState.setAuxilyCurrent, so the last aux battery processed sets what is shown.
			auxbattCurrent_tv.setText(display_auxbattery_val(3, 1, Math.abs(batt_current)));
			ChargerState.setAuxilyCurrent(batt_current);
			ChargerState.setAuxil3Voltage(batt_vtg);
		
			// Green needs at least green_lb, red is strictly below red_lb and anything in between
			// is yellow; with bounds 12 and 11.5, exactly 11.5 V is yellow.
			if (batt_vtg >= green_lb) {
				ChargerState.setAux3VoltageRangeState(1); //just to say it is on GREEN range
				// The range state is recorded either way. With 0x17 support, the icons are left to
				// gui_displaybatteryvalue17.
				if (!FW_SUPPORTS_TABLE0x17) {
					Log.i(TAG, "PASO 3a");
					aux3_green_iv.setVisibility(View.VISIBLE);
					aux3_red_iv.setVisibility(View.INVISIBLE);
					aux3_yellow_iv.setVisibility(View.INVISIBLE);
					aux3_gray_iv.setVisibility(View.INVISIBLE);
					aux3_white_iv.setVisibility(View.INVISIBLE); 
				}

			}

			else if (batt_vtg < red_lb) {
				// Red is recorded as -1, green as 1 and yellow as 0 in every battery case.
				ChargerState.setAux3VoltageRangeState(-1); //just to say it is on RED range
				if (!FW_SUPPORTS_TABLE0x17) {
					Log.i(TAG, "PASO 3b");
					aux3_green_iv.setVisibility(View.INVISIBLE);
					aux3_red_iv.setVisibility(View.VISIBLE);
					aux3_yellow_iv.setVisibility(View.INVISIBLE);
					aux3_gray_iv.setVisibility(View.INVISIBLE);
					aux3_white_iv.setVisibility(View.INVISIBLE);
				}

			}

			else {
				// Yellow covers the gap from red_lb up to just below green_lb.
				ChargerState.setAux3VoltageRangeState(0); //just to say it is on YELLOW range
				if (!FW_SUPPORTS_TABLE0x17) {
					Log.i(TAG, "PASO 3c");
					aux3_green_iv.setVisibility(View.INVISIBLE);
					aux3_red_iv.setVisibility(View.INVISIBLE);
					aux3_yellow_iv.setVisibility(View.VISIBLE);
					aux3_gray_iv.setVisibility(View.INVISIBLE);
					aux3_white_iv.setVisibility(View.INVISIBLE);
				}

			}

			break;

		// AUX2 follows the same steps as AUX3, with its own icons and voltage setter.
		case 2: // AUX2

			Log.i(TAG, "gui_displaybatteryColor CASE AUX2:  volt#" + batt_nbr
					+ " = " + batt_vtg + " current=" + batt_current);
			if (batt_current < -0.01){
				ChargerState.setAuxCurrentNegative(true);
			}else{
				ChargerState.setAuxCurrentNegative(false);
			}
			aux2batt.setText(display_auxbattery_val(2, 0, batt_vtg));
			auxbattCurrent_tv.setText(display_auxbattery_val(2, 1, Math.abs(batt_current)));
			ChargerState.setAuxilyCurrent(batt_current);
			ChargerState.setAuxil2Voltage(batt_vtg);

			if (batt_vtg >= green_lb) {
				ChargerState.setAux2VoltageRangeState(1); //just to say it is on GREEN range
				if (!FW_SUPPORTS_TABLE0x17) {
					Log.i(TAG, "PASO 2a");
					aux2_green_iv.setVisibility(View.VISIBLE);
					aux2_red_iv.setVisibility(View.INVISIBLE);
					aux2_yellow_iv.setVisibility(View.INVISIBLE);
					aux2_gray_iv.setVisibility(View.INVISIBLE);
					aux2_white_iv.setVisibility(View.INVISIBLE);
				}

			}

			else if (batt_vtg < red_lb) {
				ChargerState.setAux2VoltageRangeState(-1); //just to say it is on RED range
				if (!FW_SUPPORTS_TABLE0x17) {
					Log.i(TAG, "PASO 2b");
					aux2_green_iv.setVisibility(View.INVISIBLE);
					aux2_red_iv.setVisibility(View.VISIBLE);
					aux2_yellow_iv.setVisibility(View.INVISIBLE);
					aux2_gray_iv.setVisibility(View.INVISIBLE);
					aux2_white_iv.setVisibility(View.INVISIBLE);
				}

			}

			else {
				ChargerState.setAux2VoltageRangeState(0); //just to say it is on YELLOW range
				if (!FW_SUPPORTS_TABLE0x17) {
					Log.i(TAG, "PASO 2c");
					aux2_green_iv.setVisibility(View.INVISIBLE);
					aux2_red_iv.setVisibility(View.INVISIBLE);
					aux2_yellow_iv.setVisibility(View.VISIBLE);
					aux2_gray_iv.setVisibility(View.INVISIBLE);
					aux2_white_iv.setVisibility(View.INVISIBLE);
				}

			}

			break;

		// AUX1 follows the same steps as AUX3, with its own icons and voltage setter.
		case 1: // AUX1

			Log.i(TAG, "gui_displaybatteryColor CASE AUX1:  volt#" + batt_nbr
					+ " = " + batt_vtg + " current=" + batt_current);
			if (batt_current < -0.01){
				ChargerState.setAuxCurrentNegative(true);
			}else{
				ChargerState.setAuxCurrentNegative(false);
			}
			aux1batt.setText(display_auxbattery_val(1, 0, batt_vtg));
			auxbattCurrent_tv.setText(display_auxbattery_val(1, 1, Math.abs(batt_current)));
			ChargerState.setAuxilyCurrent(batt_current);
			ChargerState.setAuxil1Voltage(batt_vtg);

			if (batt_vtg >= green_lb) {
				ChargerState.setAux1VoltageRangeState(1); //just to say it is on GREEN range
				if (!FW_SUPPORTS_TABLE0x17) {
					Log.i(TAG, "PASO 1a");
					aux1_green_iv.setVisibility(View.VISIBLE);
					aux1_red_iv.setVisibility(View.INVISIBLE);
					aux1_yellow_iv.setVisibility(View.INVISIBLE);
					aux1_gray_iv.setVisibility(View.INVISIBLE);
					aux1_white_iv.setVisibility(View.INVISIBLE);
				}


			}

			else if (batt_vtg < red_lb) {
				ChargerState.setAux1VoltageRangeState(-1); //just to say it is on RED range
				if (!FW_SUPPORTS_TABLE0x17) {
					Log.i(TAG, "PASO 1b");
					aux1_green_iv.setVisibility(View.INVISIBLE);
					aux1_red_iv.setVisibility(View.VISIBLE);
					aux1_yellow_iv.setVisibility(View.INVISIBLE);
					aux1_gray_iv.setVisibility(View.INVISIBLE);
					aux1_white_iv.setVisibility(View.INVISIBLE);
				}

			}

			else {
				ChargerState.setAux1VoltageRangeState(0); //just to say it is on YELLOW range
				if (!FW_SUPPORTS_TABLE0x17) {
					Log.i(TAG, "PASO 1c");
					aux1_green_iv.setVisibility(View.INVISIBLE);
					aux1_red_iv.setVisibility(View.INVISIBLE);
					aux1_yellow_iv.setVisibility(View.VISIBLE);
					aux1_gray_iv.setVisibility(View.INVISIBLE);
					aux1_white_iv.setVisibility(View.INVISIBLE);
				}

			}

			break;
		
		case 0: // engine

			Log.i(TAG, "gui_displaybatteryColor CASE ENG:  volt#" + batt_nbr
					+ " = " + batt_vtg + " current=" + batt_current);
			// The engine current sign is negative for any value below 0, with no dead band.
			if (batt_current < 0){
				ChargerState.setEngCurrentNegative(true);
			}else{
				ChargerState.setEngCurrentNegative(false);
			}

			// display_battery formats the engine voltage and unsigned current into the two engine
			// labels.
			display_battery(batt_vtg, batt_current);
			ChargerState.setEngineCurrent(batt_current);
			ChargerState.setEngineVoltage(batt_vtg);

			// The engine bounds are fixed at 12 V and 11.5 V whatever auxbatt_config holds.
			if (batt_vtg >= 12) {
				ChargerState.setEngVoltageRangeState(1); //just to say it is on GREEN range
				if (!FW_SUPPORTS_TABLE0x17) {
					Log.i(TAG, "PASO 0a");
					engi_green_iv.setVisibility(View.VISIBLE);
					engi_red_iv.setVisibility(View.INVISIBLE);
					engi_yellow_iv.setVisibility(View.INVISIBLE);
					engi_gray_iv.setVisibility(View.INVISIBLE);
					engi_white_iv.setVisibility(View.INVISIBLE);
				}

			}

			else if (batt_vtg < 11.5) {
				// 11.17 V, as used by demo page 6, lands here as red.
				ChargerState.setEngVoltageRangeState(-1); //just to say it is on RED range
				if (!FW_SUPPORTS_TABLE0x17) {
					Log.i(TAG, "PASO 0b");
					engi_green_iv.setVisibility(View.INVISIBLE);
					engi_red_iv.setVisibility(View.VISIBLE);
					engi_yellow_iv.setVisibility(View.INVISIBLE);
					engi_gray_iv.setVisibility(View.INVISIBLE);
					engi_white_iv.setVisibility(View.INVISIBLE);
				}

			}

			else {
				ChargerState.setEngVoltageRangeState(0); //just to say it is on YELLOW range
				if (!FW_SUPPORTS_TABLE0x17) {
					Log.i(TAG, "PASO 0c");
					engi_green_iv.setVisibility(View.INVISIBLE);
					engi_red_iv.setVisibility(View.INVISIBLE);
					engi_yellow_iv.setVisibility(View.VISIBLE);
					engi_gray_iv.setVisibility(View.INVISIBLE);
					engi_white_iv.setVisibility(View.INVISIBLE);
				}

			}
			break;
		
		// Grays all four stacks and hides every reading and control; the red warning becomes the
		// only active element.
		case 4: // charger disabled

			Log.i(TAG, "***********************************************");
			Log.i(TAG, "DISPLAY GRAY BATTERIES");
			Log.i(TAG, "CHARGER IS DISABLED!!!!!!!!!!!!!!!!!");
			Log.i(TAG, "***********************************************");
			engi_green_iv.setVisibility(View.INVISIBLE);
			engi_red_iv.setVisibility(View.INVISIBLE);
			engi_yellow_iv.setVisibility(View.INVISIBLE);
			engi_gray_iv.setVisibility(View.VISIBLE);
			engi_white_iv.setVisibility(View.INVISIBLE);

			aux1_green_iv.setVisibility(View.INVISIBLE);
			aux1_red_iv.setVisibility(View.INVISIBLE);
			aux1_yellow_iv.setVisibility(View.INVISIBLE);
			aux1_gray_iv.setVisibility(View.VISIBLE);
			aux1_white_iv.setVisibility(View.INVISIBLE);

			aux2_green_iv.setVisibility(View.INVISIBLE);
			aux2_red_iv.setVisibility(View.INVISIBLE);
			aux2_yellow_iv.setVisibility(View.INVISIBLE);
			aux2_gray_iv.setVisibility(View.VISIBLE);
			aux2_white_iv.setVisibility(View.INVISIBLE);

			aux3_green_iv.setVisibility(View.INVISIBLE);
			aux3_red_iv.setVisibility(View.INVISIBLE);
			aux3_yellow_iv.setVisibility(View.INVISIBLE);
			aux3_gray_iv.setVisibility(View.VISIBLE);
			aux3_white_iv.setVisibility(View.INVISIBLE);

			//Will display warning message 
			iv_warning_red.setVisibility(View.VISIBLE);
			//And disable some fields
			aux1batt.setVisibility(View.INVISIBLE);
			// The voltage labels are hidden rather than cleared, so they come back with old text
			// until the next reading replaces it.
			aux2batt.setVisibility(View.INVISIBLE);
			aux3batt.setVisibility(View.INVISIBLE);
			engine_volt_et.setVisibility(View.INVISIBLE);
			engine_current_et.setVisibility(View.INVISIBLE);
			auxbattCurrent_tv.setVisibility(View.INVISIBLE);
			sb_fishingmode.setVisibility(View.INVISIBLE);
			Log.i(TAG, "sb_fishingmode: setInvisible 4");
			tv_fishingmode_labelgui.setVisibility(View.INVISIBLE);
			tv_fishingmode_max.setVisibility(View.INVISIBLE);
			tv_fishingmode_mid.setVisibility(View.INVISIBLE);
			tv_fishingmode_min.setVisibility(View.INVISIBLE);
			emergency_mode_tb.setVisibility(View.INVISIBLE);
		
			break;

		}

	}

	public void gui_displaybatteryvalue17(int batt_nbr, double batt_vtg,
			double batt_current, String battery_status) {

		// The engine reading is also logged here, with a separate note when the current is
		// negative.
		if (batt_nbr == 0){ 
			Log.i(TAG, "\tENGINE VOLTAGE = "+batt_vtg);
			Log.i(TAG, "\tENGINE CURRENT = "+batt_current);
			if (batt_current < 0.0){
				Log.i(TAG, "\tENGINE CURRENT IS NEGATIVE!!!!!!!!!!!!!!!!!!!");
			}
		}

		// Same disabled handling as gui_displaybatteryvalue: configuration 5 and hidden controls.
		if (batt_nbr == 4){ 
			auxbatt_config = 5;
			Log.i(TAG, "sb_fishingmode: setInvisible 5");
		
			sb_fishingmode.setVisibility(View.INVISIBLE);
			tv_fishingmode_labelgui.setVisibility(View.INVISIBLE);
			tv_fishingmode_max.setVisibility(View.INVISIBLE);
			tv_fishingmode_mid.setVisibility(View.INVISIBLE);
			tv_fishingmode_min.setVisibility(View.INVISIBLE);
			emergency_mode_tb.setVisibility(View.INVISIBLE);
		}else{
			//restore visibility if was not removed
			hide_all_white();
			//let's make sure these guys are enabled again
			aux1batt.setVisibility(View.VISIBLE);
			// Unlike gui_displaybatteryvalue, this restore first hides the white icons through
			// hide_all_white.
			aux2batt.setVisibility(View.VISIBLE);
			aux3batt.setVisibility(View.VISIBLE);
			engine_volt_et.setVisibility(View.VISIBLE);
			engine_current_et.setVisibility(View.VISIBLE);
			auxbattCurrent_tv.setVisibility(View.VISIBLE);
			iv_warning_red.setVisibility(View.INVISIBLE);
			sb_fishingmode.setVisibility(View.VISIBLE);
			tv_fishingmode_labelgui.setVisibility(View.VISIBLE);
			tv_fishingmode_max.setVisibility(View.VISIBLE);
			tv_fishingmode_mid.setVisibility(View.VISIBLE);
			tv_fishingmode_min.setVisibility(View.VISIBLE);
			emergency_mode_tb.setVisibility(View.VISIBLE);
		}
		
		// Same routing as gui_displaybatteryvalue, but the colour comes from battery_status.
		switch (batt_nbr) {
		case 3: // AUX3

			// The same -0.01 dead band as in gui_displaybatteryvalue.
			if (batt_current < -0.01){
				ChargerState.setAuxCurrentNegative(true);
			}else{
				ChargerState.setAuxCurrentNegative(false);
			}
			aux3batt.setText(display_auxbattery_val(3, 0, batt_vtg));
			auxbattCurrent_tv.setText(display_auxbattery_val(3, 1, Math.abs(batt_current)));
			ChargerState.setAuxilyCurrent(batt_current);
			ChargerState.setAuxil3Voltage(batt_vtg);
		
			// Colour comes from the battery_status text, not the voltage: GREEN is tested first,
			// then RED, and any other text gives yellow. battery_status must not be null for cases
			// 0 to 3.
			if (battery_status.contains("GREEN")) {
				ChargerState.setAux3VoltageRangeState(1); //just to say it is on GREEN range
				aux3_green_iv.setVisibility(View.VISIBLE);
				aux3_red_iv.setVisibility(View.INVISIBLE);
				aux3_yellow_iv.setVisibility(View.INVISIBLE);
				aux3_gray_iv.setVisibility(View.INVISIBLE);
				aux3_white_iv.setVisibility(View.INVISIBLE); 
			}

			else if (battery_status.contains("RED")){
				ChargerState.setAux3VoltageRangeState(-1); //just to say it is on RED range
				aux3_green_iv.setVisibility(View.INVISIBLE);
				aux3_red_iv.setVisibility(View.VISIBLE);
				aux3_yellow_iv.setVisibility(View.INVISIBLE);
				aux3_gray_iv.setVisibility(View.INVISIBLE);
				aux3_white_iv.setVisibility(View.INVISIBLE);
			}

			else{
				ChargerState.setAux3VoltageRangeState(0); //just to say it is on YELLOW range
				aux3_green_iv.setVisibility(View.INVISIBLE);
				aux3_red_iv.setVisibility(View.INVISIBLE);
				aux3_yellow_iv.setVisibility(View.VISIBLE);
				aux3_gray_iv.setVisibility(View.INVISIBLE);
				aux3_white_iv.setVisibility(View.INVISIBLE);
			}
			
			break;

		case 2: // AUX2

			if (batt_current < -0.01){
				ChargerState.setAuxCurrentNegative(true);
			}else{
				ChargerState.setAuxCurrentNegative(false);
			}
			aux2batt.setText(display_auxbattery_val(2, 0, batt_vtg));
			auxbattCurrent_tv.setText(display_auxbattery_val(2, 1, Math.abs(batt_current)));
			ChargerState.setAuxilyCurrent(batt_current);
			ChargerState.setAuxil2Voltage(batt_vtg);

			if (battery_status.contains("GREEN")) {
				ChargerState.setAux2VoltageRangeState(1); //just to say it is on GREEN range
				aux2_green_iv.setVisibility(View.VISIBLE);
				aux2_red_iv.setVisibility(View.INVISIBLE);
				aux2_yellow_iv.setVisibility(View.INVISIBLE);
				aux2_gray_iv.setVisibility(View.INVISIBLE);
				aux2_white_iv.setVisibility(View.INVISIBLE);

			}

			else if (battery_status.contains("RED")){
				ChargerState.setAux2VoltageRangeState(-1); //just to say it is on RED range
				aux2_green_iv.setVisibility(View.INVISIBLE);
				aux2_red_iv.setVisibility(View.VISIBLE);
				aux2_yellow_iv.setVisibility(View.INVISIBLE);
				aux2_gray_iv.setVisibility(View.INVISIBLE);
				aux2_white_iv.setVisibility(View.INVISIBLE);
			}

			else{
				ChargerState.setAux2VoltageRangeState(0); //just to say it is on YELLOW range
				aux2_green_iv.setVisibility(View.INVISIBLE);
				aux2_red_iv.setVisibility(View.INVISIBLE);
				aux2_yellow_iv.setVisibility(View.VISIBLE);
				aux2_gray_iv.setVisibility(View.INVISIBLE);
				aux2_white_iv.setVisibility(View.INVISIBLE);
			}

			
			break;

		case 1: // AUX1

			if (batt_current < -0.01){
				ChargerState.setAuxCurrentNegative(true);
			}else{
				ChargerState.setAuxCurrentNegative(false);
			}
			aux1batt.setText(display_auxbattery_val(1, 0, batt_vtg));
			auxbattCurrent_tv.setText(display_auxbattery_val(1, 1, Math.abs(batt_current)));
			ChargerState.setAuxilyCurrent(batt_current);
			ChargerState.setAuxil1Voltage(batt_vtg);

			if (battery_status.contains("GREEN")) {
				ChargerState.setAux1VoltageRangeState(1); //just to say it is on GREEN range
				aux1_green_iv.setVisibility(View.VISIBLE);
				aux1_red_iv.setVisibility(View.INVISIBLE);
				aux1_yellow_iv.setVisibility(View.INVISIBLE);
				aux1_gray_iv.setVisibility(View.INVISIBLE);
				aux1_white_iv.setVisibility(View.INVISIBLE);

			}

			else if (battery_status.contains("RED")){
				ChargerState.setAux1VoltageRangeState(-1); //just to say it is on RED range
				aux1_green_iv.setVisibility(View.INVISIBLE);
				aux1_red_iv.setVisibility(View.VISIBLE);
				aux1_yellow_iv.setVisibility(View.INVISIBLE);
				aux1_gray_iv.setVisibility(View.INVISIBLE);
				aux1_white_iv.setVisibility(View.INVISIBLE);
			}

			else{
				ChargerState.setAux1VoltageRangeState(0); //just to say it is on YELLOW range
				aux1_green_iv.setVisibility(View.INVISIBLE);
				aux1_red_iv.setVisibility(View.INVISIBLE);
				aux1_yellow_iv.setVisibility(View.VISIBLE);
				aux1_gray_iv.setVisibility(View.INVISIBLE);
				aux1_white_iv.setVisibility(View.INVISIBLE);
			}

			
			break;
		
		case 0: // engine

			// Engine sign test without a dead band, as in the non-0x17 method.
			if (batt_current < 0){
				ChargerState.setEngCurrentNegative(true);
			}else{
				ChargerState.setEngCurrentNegative(false);
			}

			// The labels are formatted the same way as in the non-0x17 path.
			display_battery(batt_vtg, batt_current);
			ChargerState.setEngineCurrent(batt_current);
			ChargerState.setEngineVoltage(batt_vtg);

			// Text containing both GREEN and RED is treated as green, because GREEN is tested
			// first.
			if (battery_status.contains("GREEN")) {
				ChargerState.setEngVoltageRangeState(1); //just to say it is on GREEN range
				engi_green_iv.setVisibility(View.VISIBLE);
				engi_red_iv.setVisibility(View.INVISIBLE);
				engi_yellow_iv.setVisibility(View.INVISIBLE);
				engi_gray_iv.setVisibility(View.INVISIBLE);
				engi_white_iv.setVisibility(View.INVISIBLE);
			}

			else if (battery_status.contains("RED")){
				ChargerState.setEngVoltageRangeState(-1); //just to say it is on RED range
				engi_green_iv.setVisibility(View.INVISIBLE);
				engi_red_iv.setVisibility(View.VISIBLE);
				engi_yellow_iv.setVisibility(View.INVISIBLE);
				engi_gray_iv.setVisibility(View.INVISIBLE);
				engi_white_iv.setVisibility(View.INVISIBLE);
			}

			else{
				ChargerState.setEngVoltageRangeState(0); //just to say it is on YELLOW range
				engi_green_iv.setVisibility(View.INVISIBLE);
				engi_red_iv.setVisibility(View.INVISIBLE);
				engi_yellow_iv.setVisibility(View.VISIBLE);
				engi_gray_iv.setVisibility(View.INVISIBLE);
				engi_white_iv.setVisibility(View.INVISIBLE);
			}
			break;

		// Same gray display as the non-0x17 case 4.
		case 4: // charger disabled

			Log.i(TAG, "***********************************************");
			Log.i(TAG, "DISPLAY GRAY BATTERIES - TABLE0x17");
			Log.i(TAG, "CHARGER DISABLED !!!!! - TABLE0x17");
			Log.i(TAG, "***********************************************");
			engi_green_iv.setVisibility(View.INVISIBLE);
			engi_red_iv.setVisibility(View.INVISIBLE);
			engi_yellow_iv.setVisibility(View.INVISIBLE);
			engi_gray_iv.setVisibility(View.VISIBLE);
			engi_white_iv.setVisibility(View.INVISIBLE);

			aux1_green_iv.setVisibility(View.INVISIBLE);
			aux1_red_iv.setVisibility(View.INVISIBLE);
			aux1_yellow_iv.setVisibility(View.INVISIBLE);
			aux1_gray_iv.setVisibility(View.VISIBLE);
			aux1_white_iv.setVisibility(View.INVISIBLE);

			aux2_green_iv.setVisibility(View.INVISIBLE);
			aux2_red_iv.setVisibility(View.INVISIBLE);
			aux2_yellow_iv.setVisibility(View.INVISIBLE);
			aux2_gray_iv.setVisibility(View.VISIBLE);
			aux2_white_iv.setVisibility(View.INVISIBLE);

			aux3_green_iv.setVisibility(View.INVISIBLE);
			aux3_red_iv.setVisibility(View.INVISIBLE);
			aux3_yellow_iv.setVisibility(View.INVISIBLE);
			aux3_gray_iv.setVisibility(View.VISIBLE);
			aux3_white_iv.setVisibility(View.INVISIBLE);

			//Will display warning message 
			iv_warning_red.setVisibility(View.VISIBLE);
			//And disable some fields
			aux1batt.setVisibility(View.INVISIBLE);
			aux2batt.setVisibility(View.INVISIBLE);
			aux3batt.setVisibility(View.INVISIBLE);
			engine_volt_et.setVisibility(View.INVISIBLE);
			engine_current_et.setVisibility(View.INVISIBLE);
			auxbattCurrent_tv.setVisibility(View.INVISIBLE);
			Log.i(TAG, "sb_fishingmode: setInvisible 6");
			sb_fishingmode.setVisibility(View.INVISIBLE);
			tv_fishingmode_labelgui.setVisibility(View.INVISIBLE);
			tv_fishingmode_max.setVisibility(View.INVISIBLE);
			tv_fishingmode_mid.setVisibility(View.INVISIBLE);
			tv_fishingmode_min.setVisibility(View.INVISIBLE);
			emergency_mode_tb.setVisibility(View.INVISIBLE);

			break;
		
		}

	}


    public void showtable0x17_icon(boolean yes) {
        // Shows or hides the 0x17 charger icon.
        if(yes==true)
        {
            charge_device_iv17.setVisibility(View.VISIBLE);
        } else
        {
            charge_device_iv17.setVisibility(View.INVISIBLE);
        }
    }


    public static void set_auxbatt_flow(int config_count) {
        // Stores the code even for values that have no branch below, so gui_displaybatteryvalue
        // and show_arrows_flow see it.
        auxbatt_config = config_count;

        // Arrow visibility only: 4 shows aux3 only, 2 shows aux1 and aux3, 3 shows aux1 only and 1
        // shows all three. Other codes leave the arrows unchanged.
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


        // On unknown layouts, all aux arrows end hidden whatever the configuration chose.
        if (CURRENT_LAYOUT=="UNKNOWN")
        {
            aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
            aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
            aux1_flowarrow_iv.setVisibility(View.INVISIBLE);

            Log.i(TAG, "layout_unknown");
        }
    }

    public static void set_auxbatt_config(int config_count) {
        // Stored before the branches, so set_gui_layout_modebase and later readings use the new
        // code.
        auxbatt_config = config_count;
        Log.i("auxbatt_config", "Loading AUX CONFIG set_auxbatt_config:"+config_count);
        // Icon, label and arrow visibility per configuration: 4 keeps only aux3, 2 aux1 and aux3,
        // 3 only aux1 and 1 all three. Shown stacks start on their green icon until a reading
        // picks the real colour.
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
        // The background and cover drawables are chosen from the same code.
        set_gui_layout_modebase(auxbatt_config);

        // Applied after the background change, so unknown layouts still get the new background but
        // no aux arrows.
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
        // guilayout and hide_iv must already have been set by onCreate.
        Log.i("layout_modebase", "Loading AUX CONFIG set_gui_layout_modebase:"+batt_config);

        // Configuration 4 uses the *_config4b drawables, 2 the *_config2b ones, 3 the *_config4
        // ones and 1 the *_config1 ones. Within each, the screen text picks an l1, l2 or l3
        // variant, and unmatched screens fall back to l1. Any other configuration changes nothing.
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
            // Both the frame background and the cover change together, so the cover always matches
            // the arrows painted on the background.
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
            // Configuration 3 uses the *_config4 drawables, not the *_config4b ones used by
            // configuration 4.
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
            // Configuration 1 has no 1440x2768 or 720x1454 entry, so those screens get the l1
            // default.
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
     * Runnable wrapper that runs UpgradeProgress on its own thread.
     */
    class UpgradeProgress_Thread implements Runnable {

        public void run() {
            // UpgradeProgress has an empty body, so the thread ends as soon as it starts.
            UpgradeProgress();
        }
    }

    private void UpgradeProgress_StartThread() {

        // Each call starts a new plain thread.
        UpgradeProgress_Thread thread = new UpgradeProgress_Thread();
        new Thread(thread).start();
    }

    private void UpgradeProgress() {
    }

    /**
     * Test animation of the two SOC bars: the background loop publishes a counter, and the UI
     * thread applies it to both bars.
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
            // Runs off the UI thread, so it only sleeps and publishes; the views are changed in
            // onProgressUpdate.
            Log.i(TAG, "doInBackground");

            // 200 steps with a 500 ms sleep each take about 100 s. Every index is published,
            // because i % 1 is always 0.
            for (int i = 0; i < 200; i++) {

                if (i % 1 == 0) {
                    publishProgress(i); // notify the UI thread.
                }
                try {
                    // An interrupt only cuts this one sleep short, and the loop goes on to the
                    // next step.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The result is not read, since onPostExecute is empty.
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread, so both SOC bars can be set directly from the published
            // index.
            super.onProgressUpdate();
            // ProgressBar clamps progress to its max, so once the index passes the bar's max the
            // bar stays full.
            engibattSOC.setProgress(values[0]);
            auxbattSOC.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {

        }


    }
}
