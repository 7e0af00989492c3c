/*
 * Inflates the charger settings layout and looks up its widgets by id, storing all of them but one
 * Switch in public static fields so other code can reach the views without a reference to this
 * activity. Beside the views, the class holds static mode flags, a thread counter and a debug text
 * buffer; onCreate neither reads nor changes any of them. onCreate is the only method, and its
 * setContentView call must come before the lookups, because findViewById searches the view
 * hierarchy that call installs.
 */
package com.melvanor.android.cmonster;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * The static view fields are shared by every instance of this activity, and each run of onCreate
 * overwrites them, so they hold the views of whichever instance ran onCreate last.
 */
public class ChargerSettingsActivity extends Activity {
	
		//-------------------------------TypeDefs for Settings menu-----------------------//	
		final public static String CopyrightNotice = "Copyright (c) 2012 Example Corp.  All Rights Reserved.";
			
		/**
		 * These flags all start false, and nothing shown here sets them, so they stay false until
		 * other code writes them.
		 */
		public static boolean SUPERUSER_MODE_ENABLED= false;
		public static boolean DEMO_MODE_ENABLED= false;
		public static boolean DATATABASE_LOG_ENABLED= false;
		public static boolean RXDEBUG_MODE_ENABLED= false;
		public static boolean READFAULTLOG_MODE_ENABLED= false;
		public static boolean DEBUGCAPTURE_MODE_ENABLED= false;
		public static boolean DIAGNOSTIC_ENABLED = false;
		/**
		 * Starts at 0, and onCreate leaves it unchanged.
		 */
		public static int SETTINGSLOOP_THREAD_COUNT = 0;
		
		
		/**
		 * Starts as an empty string rather than null, so appending text with + yields just that
		 * text instead of a leading "null".
		 */
		public static String debug_status_buffer="";
		/**
		 * Starts false and is not touched by onCreate.
		 */
		public static boolean SETTINGS_devicesleeps = false;
		
		/**
		 * The log tag names this settings screen.
		 */
		private static final String TAG = "ChargerSettingsActivity";
		public static LinearLayout ll_main_layout;
		
		/**
		 * These statics, like the other view fields, are null until onCreate runs and assigns
		 * them.
		 */
		public static Spinner dropdown_engbatttype,dropdown_auxbatttype;
		public static EditText et_engbattAH,et_auxbattAH;
		public static EditText et_faultlog,et_userdefinedname,et_hybernation_time;
		public static ImageView iv_sharefaultlog,iv_goback,iv_goback2,iv_help_set;
		public static ExpandableListView expandableListView;
		/**
		 * Declared with the views but never assigned in onCreate, so it stays null unless other
		 * code sets it.
		 */
		public static Handler mHandler;
		public static Button bt_program_settings,bt_read_batt_settings,bt_read_fishing_settings,bt_read_table15,bt_read_table17;
		public static Button bt_readfault_logs,bt_debugcapture,bt_database_log,bt_fw_update,bt_demo_mode_on,bt_demo_mode_off,bt_enable_charging,bt_diagnostic;
		public static Button bt_saveuserdefinedname,bt_savehybernation;
		/**
		 * This is the only instance field among the views, so it is reachable only through a
		 * ChargerSettingsActivity reference, not through the class.
		 */
		public Switch tbt_enable_charging_switch = null;
		public static ToggleButton tbt_enable_charging;
		public static TextView tv_auxbatt_label,tv_engfixedtype_label,tv_auxfixedtype_label,tv_enginebatt_label,tv_debug,tv_fishingmode_label,tv_enginepriolabeltrol,tv_enginepriolabelshar,tv_enginepriolabeleng,tv_eng_amphour_label,tv_aux_amphour_label;
		
		public static TextView tv_scanspeed,tv_scanspeed_label;
		public static CheckBox cb_localDB;
		public static ToggleButton tb_eng_ah_rc,tb_aux_ah_rc;
		
		public static LinearLayout ll_hybernation,ll_diagnostic;
		public static ProgressBar pb_diag_progress;
		public static SeekBar sb_fishingmode,sb_scanspeed;
		
		public static TextView tv_diag_main_mess,tv_diag_status,tv_help_set;
		
		/**
		 * Both activity-state flags start false, and onCreate sets neither one, so whatever tracks
		 * whether this screen or its loop thread is running must update them elsewhere.
		 */
		public static boolean isSettingactive = false;
		public static boolean isSETTINGLOOPTHREADactive = false;


		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The superclass call must come first, since Activity requires it and passes the saved
			// state on for the framework to restore.
			super.onCreate(savedInstanceState);
			// Each findViewById call below depends on this layout being installed first; called
			// earlier, they would find no views and every field would be null.
			setContentView(R.layout.activity_test);
			
			// Each cast assumes the layout gives that id to that widget type; a different type
			// throws ClassCastException, and an id the layout lacks stores null in the field.
			ll_main_layout = (LinearLayout) findViewById(R.id.ll_settings_main);
			dropdown_engbatttype	= (Spinner) findViewById(R.id.spinner_engbatttype);
			dropdown_auxbatttype	= (Spinner) findViewById(R.id.spinner_auxbatttype);
			et_engbattAH	= (EditText) findViewById(R.id.et_eng_amphour);
			et_auxbattAH	= (EditText) findViewById(R.id.et_aux_amphour);
			et_faultlog		= (EditText) findViewById(R.id.et_faultlog);
			
			// The share and back images are only looked up here; nothing in onCreate attaches
			// behavior to them.
			iv_sharefaultlog = (ImageView) findViewById(R.id.iv_share);
			iv_goback = (ImageView) findViewById(R.id.iv_goback);
			expandableListView	=(ExpandableListView) findViewById(R.id.expandableListView);
			bt_program_settings = (Button) findViewById(R.id.bt_prog_batt_settings);
			bt_read_batt_settings = (Button) findViewById(R.id.bt_read_batt_settings);
			bt_read_table15 = (Button) findViewById(R.id.bt_read_table15);
			bt_read_table17 = (Button) findViewById(R.id.bt_read_table17);
			
			et_userdefinedname	= (EditText) findViewById(R.id.et_userdefinedname);
			bt_saveuserdefinedname = (Button) findViewById(R.id.bt_saveuserdefinedname);
			bt_readfault_logs = (Button)  findViewById(R.id.bt_read_logs);
			bt_debugcapture = (Button)  findViewById(R.id.bt_debug);
			bt_database_log = (Button)  findViewById(R.id.bt_databaselog);
			bt_fw_update = (Button)  findViewById(R.id.bt_fw_update);
			bt_demo_mode_on = (Button)  findViewById(R.id.bt_demo_mode_on);
			bt_demo_mode_off = (Button)  findViewById(R.id.bt_demo_mode_off);
			bt_enable_charging = (Button)  findViewById(R.id.bt_enable_charging);

			tv_auxbatt_label	= (TextView) findViewById(R.id.tv_auxbatt_label);
			tv_engfixedtype_label	= (TextView) findViewById(R.id.tv_batttype_label);
			tv_auxfixedtype_label	= (TextView) findViewById(R.id.tv_auxtype_label);

			// The scan-speed seek bar and its two labels are stored together but nothing in
			// onCreate links the bar's value to the text.
			sb_scanspeed = (SeekBar) findViewById(R.id.sb_scanspeed);
			tv_scanspeed = (TextView) findViewById(R.id.tv_scanspeed);
			tv_scanspeed_label = (TextView) findViewById(R.id.tv_scanspeedlabel);
			tv_enginebatt_label	= (TextView) findViewById(R.id.tv_enginebatt_label);
			tv_debug = (TextView) findViewById(R.id.tv_debug);
			sb_fishingmode = (SeekBar) findViewById(R.id.sb_fishingmode);
			tv_enginepriolabeltrol =  (TextView) findViewById(R.id.tv_fishingmodemin_label);
			tv_enginepriolabelshar =  (TextView) findViewById(R.id.tv_fishingmodemid_label);
			tv_enginepriolabeleng =  (TextView) findViewById(R.id.tv_fishingmodemax_label);
			tv_fishingmode_label =  (TextView) findViewById(R.id.tv_fishingmode_label);
			cb_localDB =  (CheckBox) findViewById(R.id.cb_localDB);


			tb_eng_ah_rc = (ToggleButton)  findViewById(R.id.tb_eng_ah_rc);
			tb_aux_ah_rc = (ToggleButton)  findViewById(R.id.tb_aux_ah_rc);
			tv_eng_amphour_label  =  (TextView) findViewById(R.id.tv_eng_amphour_label);
			tv_aux_amphour_label  =  (TextView) findViewById(R.id.tv_aux_amphour_label);
			
			et_hybernation_time	= (EditText) findViewById(R.id.et_hybernation_time);
			bt_savehybernation = (Button) findViewById(R.id.bt_savehybernation);
			// These two lookups repeat the ones made earlier with the same ids, so they store the
			// same views again.
			bt_read_table15 = (Button) findViewById(R.id.bt_read_table15);
			bt_read_table17 = (Button) findViewById(R.id.bt_read_table17);
			bt_diagnostic = (Button) findViewById(R.id.bt_diagnostic);
			ll_diagnostic = (LinearLayout) findViewById(R.id.ll_diagnostic);
			tv_diag_main_mess = (TextView) findViewById(R.id.tv_diag_main_mess);
			tv_diag_status = (TextView) findViewById(R.id.tv_diag_status);
			iv_goback2 = (ImageView) findViewById(R.id.iv_goback2);
			pb_diag_progress  =  (ProgressBar) findViewById(R.id.pb_diag_progress);
			tv_help_set = (TextView) findViewById(R.id.tv_help_set);
			iv_help_set = (ImageView) findViewById(R.id.iv_help_set);
			ll_hybernation = (LinearLayout) findViewById(R.id.ll_hybernation);
			// The ToggleButton is stored statically, while the Switch on the next line goes to the
			// instance field; both come from this same layout.
			tbt_enable_charging = (ToggleButton) findViewById(R.id.tbt_enable_charging);
			tbt_enable_charging_switch = (Switch) findViewById(R.id.tbt_enable_charging_switch);
		
		}

	

	}
