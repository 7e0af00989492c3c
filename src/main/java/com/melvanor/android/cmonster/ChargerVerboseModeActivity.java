/*
 * Shows a charger's live status on one screen: status and emergency check boxes, state-of-charge
 * bars, charging states, GPS, temperatures and a text dump of a forty-byte table. onCreate looks
 * up every view and keeps it in a static field. The public send_*, display_* and table17_values
 * methods then write to those statics, so they work only after onCreate has run and, as with any
 * Android view, only on the thread that created the views. Outgoing requests go to the static
 * mHandler set by the two-argument constructor: onResume sends message 7 and the back key sends
 * message 9. onPause and onResume keep the static VERBOSE_ flags in step with whether the screen
 * is showing.
 */
package com.melvanor.android.cmonster;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

/*
 * Verbose mode screen for the charger.
 */
public class ChargerVerboseModeActivity extends Activity {
	/**
	 * Log tag used by every Log.i call in this class.
	 */
	private static final String TAG = "ChrVrbsModeAct";
	public static final String CopyrightNotice = "Copyright (c) 2012 Example Co.  All Rights Reserved.";	
    static ChargerVerboseCustomAdapter customAdapter;
    String value;
    
	/**
	 * Static handles to the eight status check boxes. setGUIchecks maps index 0 to 7 onto them: 0
	 * AC detected, 1 engine running, 2 boost, 3 buck, 4 allow emergency, 5 emergency in progress,
	 * 6 power needed, 7 new fault logged. Being static, they are shared by every instance of the
	 * class and stay null until onCreate runs.
	 */
	public static CheckedTextView ctv_ACdetected, 
								  ctv_Newfaultlogged, 
					              ctv_Enginerunning, 
					              ctv_Boost,
					              ctv_Buck,
					              ctv_AllowEmergency,
					              ctv_Emergencyinprogress,
					              ctv_Powerneeded;
	/**
	 * Receives the requests this screen sends. It is static and only the two-argument constructor
	 * sets it, so that constructor must have run before onResume or a back press, or obtainMessage
	 * is called on null.
	 */
	public static Handler mHandler;	
	/**
	 * Engine and aux state-of-charge bars. send_registers_to_verbose sets them from the low byte
	 * of the raw reading and tints each one red or green.
	 */
	public static ProgressBar pb_engineSOC, pb_auxSOC;
	/**
	 * Filled by send_registers_to_verbose and send_states_to_verbose. tv_auxbatt_configerr is also
	 * shown by display_auxbatt_configError, and it is hidden again when an aux configuration from
	 * 1 to 4 arrives.
	 */
	public static TextView tv_auxconfig, tv_enginepriority, tv_auxSOC_rate, tv_engSOC_rate,
	                       tv_engbattreport, tv_engbuckstate, tv_auxboostate, tv_auxbatt_configerr;
	
	public static TextView tv_auxacdrvstate;
	
	/**
	 * Written by send_gpsdata_to_verbose, and only when the incoming string passes its
	 * marker-position checks.
	 */
	public static TextView tv_gpslatitude,tv_gpslongitude,tv_gpsvelocity;	
		
	/**
	 * Only the length of this array is used here: onCreate loops over its six entries to uncheck
	 * boxes 0 to 5 at start-up.
	 */
	String[] superStarNames = { 
			 "AC DETECTED",
			 "ENGINE RUNNING",	      
		     "BOOST",
		     "BUCK",
		     "EMERGENCY START",
		     "EMERGENCY IN PROGRESS"
	
	};
	
	/**
	 * Four temperature readings, each written as a string that fixtemp has cut or padded.
	 */
	public static TextView tv_temp0, tv_temp1, tv_temp2, tv_temp3;
	
	/**
	 * show_table17 swaps these two areas: rl_table13 is hidden and ll_table17 is shown.
	 */
	public static RelativeLayout rl_table13;
	public static LinearLayout   ll_table17 ; 
	/**
	 * Receives the multi-line text built by display_table17_values.
	 */
	public static TextView       tv_table17_mstatus;

	/*
	 * State flag(s)
	 */	
	public static boolean VERBOSE_ACTIVITY_RUNNING  = false;
	/**
	 * Static so that other code can read the screen state without holding a reference to the
	 * activity. onPause sets devicesleeps to true and onResume sets it back to false.
	 */
	public static boolean VERBOSE_TABLE17_ENABLED   = false;
	public static boolean VERBOSE_devicesleeps       = false;

	/*
	 * T17 byte(s)
	 */
	
	public static int charger_t17_b01;
	/**
	 * Last received copy of each table 17 byte, numbered 1 to 40. table17_values overwrites all
	 * forty at once and display_table17_values reads them. They are plain ints, so the bit tests
	 * below look only at the masks they name and the lookups compare against small codes.
	 */
	public static int charger_t17_b02;
	public static int charger_t17_b03;
	public static int charger_t17_b04;
	public static int charger_t17_b05;
	public static int charger_t17_b06;
	public static int charger_t17_b07;
	public static int charger_t17_b08;
	public static int charger_t17_b09;
	public static int charger_t17_b10;
	public static int charger_t17_b11;
	public static int charger_t17_b12;
	public static int charger_t17_b13;
	public static int charger_t17_b14;
	public static int charger_t17_b15;
	public static int charger_t17_b16;
	public static int charger_t17_b17;
	public static int charger_t17_b18;
	public static int charger_t17_b19;
	public static int charger_t17_b20;
	public static int charger_t17_b21;
	public static int charger_t17_b22;
	public static int charger_t17_b23;
	public static int charger_t17_b24;
	public static int charger_t17_b25;
	public static int charger_t17_b26;
	public static int charger_t17_b27;
	public static int charger_t17_b28;
	public static int charger_t17_b29;
	public static int charger_t17_b30;
	public static int charger_t17_b31;
	public static int charger_t17_b32;
	public static int charger_t17_b33;
	public static int charger_t17_b34;
	public static int charger_t17_b35;
	public static int charger_t17_b36;
	public static int charger_t17_b37;
	public static int charger_t17_b38;
	public static int charger_t17_b39;
	public static int charger_t17_b40;
	
	/**
	 * Android uses this no-argument constructor when it creates the activity; it leaves the static
	 * mHandler as it was.
	 */
	public ChargerVerboseModeActivity() {
		
	} // ChargerVerboseModeActivity
	
	/**
	 * Because mHandler is static, the handler stored here is also seen by every other instance,
	 * including the one Android creates to show the screen. The context argument is not kept.
	 */
	public ChargerVerboseModeActivity(Context context, Handler m_hand)
	{			 		
		mHandler = m_hand;		
		
	} // ChargerVerboseModeActivity
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call, or every lookup below returns null.
		setContentView(R.layout.chargerverbosemode_layout);
		
		/*
		 * *****************************************
		 * Find all tablelayout Views by ID
		 * *****************************************
		 */	
		
		ctv_ACdetected          = (CheckedTextView) findViewById(R.id.ACdetectedCheckedTextView);
		// Each view found here goes into a static field, so the public update methods can reach it
		// on later calls.
		ctv_Newfaultlogged      = (CheckedTextView) findViewById(R.id.NewFaultLoggedCheckedTextView);
		ctv_Enginerunning       = (CheckedTextView) findViewById(R.id.EnginerunningCheckedTextView);
		ctv_Boost               = (CheckedTextView) findViewById(R.id.BoostCheckedTextView);
		ctv_Buck                = (CheckedTextView) findViewById(R.id.BuckCheckedTextView);
		ctv_AllowEmergency      = (CheckedTextView) findViewById(R.id.AllowEmergencyCheckedTextView);
		ctv_Emergencyinprogress = (CheckedTextView) findViewById(R.id.EmergencyinprogressCheckedTextView);
		ctv_Powerneeded         = (CheckedTextView) findViewById(R.id.PowerneededCheckedTextView);
		
		tv_auxconfig          = (TextView) findViewById(R.id.AuxConfigStatustextView);
		tv_engbattreport      = (TextView) findViewById(R.id.EngConfigStatustextView);
		
		pb_engineSOC          = (ProgressBar) findViewById(R.id.engSOCProgressBar);
		pb_auxSOC             = (ProgressBar) findViewById(R.id.auxSOCProgressBar);
		
		tv_auxSOC_rate        = (TextView) findViewById(R.id.auxSOCratetextView);
		tv_engSOC_rate        = (TextView) findViewById(R.id.engSOCratetextView);
	        
		tv_engbuckstate       = (TextView) findViewById(R.id.EngBuckState_textView);
		tv_auxboostate        = (TextView) findViewById(R.id.AuxBoostState_textView);
		tv_auxacdrvstate      = (TextView) findViewById(R.id.AuxAcDrvState_textView);		        
        tv_enginepriority     = (TextView) findViewById(R.id.EnginePriority_textView);
        
        tv_gpslatitude        = (TextView) findViewById(R.id.GPSLatitude_textView);
        tv_gpslongitude       = (TextView) findViewById(R.id.GPSLongitude_textView);
        tv_gpsvelocity        = (TextView) findViewById(R.id.GPSvelocity_textView);        

        tv_auxbatt_configerr  = (TextView) findViewById(R.id.ERRORSTATUS_textView);
        
        tv_temp0              = (TextView) findViewById(R.id.tv_temp0);
        tv_temp1              = (TextView) findViewById(R.id.tv_temp1);
        tv_temp2              = (TextView) findViewById(R.id.tv_temp2);
        tv_temp3              = (TextView) findViewById(R.id.tv_temp3);
        
        rl_table13         = (RelativeLayout) findViewById(R.id.rl_table13);
		ll_table17         = (LinearLayout) findViewById(R.id.ll_table17);
		tv_table17_mstatus = (TextView) findViewById(R.id.tv_table17_mstatus);
		
        // Both bars start green. SRC_IN tints the progress drawable with the colour and keeps its
        // shape. send_registers_to_verbose later switches each bar between red and green.
        pb_engineSOC.getProgressDrawable().setColorFilter(
	    		   Color.GREEN, android.graphics.PorterDuff.Mode.SRC_IN);    
        pb_auxSOC.getProgressDrawable().setColorFilter(
 	    		   Color.GREEN, android.graphics.PorterDuff.Mode.SRC_IN);
		
		/* Now loop and display current check CheckedTextView's */
		for (int k =0; k < superStarNames.length; k++)
		{
		  
		   // Each box starts with the unchecked drawable and the unchecked state.
		   setGUIchecks(k, false);		  
		   
		} // for
		
		
		// Set only after every static view is in place, so readers of the flag find the views
		// ready.
		VERBOSE_ACTIVITY_RUNNING = true;
		
	}  // public void onCreate()	

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		Log.i(TAG, "PAUSED - Screen Sleep Time Out !");

		// Cleared on every pause; onResume sets it back.
		VERBOSE_ACTIVITY_RUNNING = false;
		// Tells other code that the screen has gone to the background, for example after the
		// screen-sleep timeout logged above.
		VERBOSE_devicesleeps     = true;

	} // onPause

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		// Clears the sleep flag that onPause set.
		VERBOSE_devicesleeps = false;
		// onPause clears it; while it is false the screen gets no readings.
		VERBOSE_ACTIVITY_RUNNING = true;

		Log.i(TAG, "\n******************************************");
		Log.i(TAG, "onRESUME from Verbose - Screen Sleep Time Out !");
		Log.i(TAG, "******************************************\n");

		// onResume also follows onCreate, so fresh charger tables are requested on first start as
		// well as on every return to the screen.
		start_charger_table_requests();

	} // onResume

	/***********************************************************************************************
	 ************************ C H A R G E R   T A B L E   1 7   V A L U E S ************************
	 ***********************************************************************************************/
	public void show_table17()
	{
		// INVISIBLE rather than GONE, so the table 13 area keeps its space in the layout.
		rl_table13.setVisibility(View.INVISIBLE);
		ll_table17.setVisibility(View.VISIBLE);
		tv_table17_mstatus.setVisibility(View.VISIBLE);
		
	} // show_table17


	/**
	 * The parameters have the same names as the static fields, so each assignment below must use
	 * the class-qualified name. An unqualified name would assign the parameter to itself and leave
	 * the field unchanged.
	 */
	public void table17_values(int charger_t17_b01,int charger_t17_b02,int charger_t17_b03,int charger_t17_b04,int charger_t17_b05,int charger_t17_b06,int charger_t17_b07,int charger_t17_b08,int charger_t17_b09,int charger_t17_b10,
			int charger_t17_b11,int charger_t17_b12,int charger_t17_b13,int charger_t17_b14,int charger_t17_b15,int charger_t17_b16,int charger_t17_b17,int charger_t17_b18,int charger_t17_b19,int charger_t17_b20,
			int charger_t17_b21,int charger_t17_b22,int charger_t17_b23,int charger_t17_b24,int charger_t17_b25,int charger_t17_b26,int charger_t17_b27,int charger_t17_b28,int charger_t17_b29,int charger_t17_b30,
			int charger_t17_b31,int charger_t17_b32,int charger_t17_b33,int charger_t17_b34,int charger_t17_b35,int charger_t17_b36,int charger_t17_b37,int charger_t17_b38,int charger_t17_b39,int charger_t17_b40)
	{
        ChargerVerboseModeActivity.charger_t17_b01 = charger_t17_b01;
        ChargerVerboseModeActivity.charger_t17_b02 = charger_t17_b02;
        ChargerVerboseModeActivity.charger_t17_b03 = charger_t17_b03;
        ChargerVerboseModeActivity.charger_t17_b04 = charger_t17_b04;
        ChargerVerboseModeActivity.charger_t17_b05 = charger_t17_b05;
        ChargerVerboseModeActivity.charger_t17_b06 = charger_t17_b06;
        ChargerVerboseModeActivity.charger_t17_b07 = charger_t17_b07;
        ChargerVerboseModeActivity.charger_t17_b08 = charger_t17_b08;
        ChargerVerboseModeActivity.charger_t17_b09 = charger_t17_b09;
        
        ChargerVerboseModeActivity.charger_t17_b10 = charger_t17_b10;
        ChargerVerboseModeActivity.charger_t17_b11 = charger_t17_b11;
        ChargerVerboseModeActivity.charger_t17_b12 = charger_t17_b12;
        ChargerVerboseModeActivity.charger_t17_b13 = charger_t17_b13;
        ChargerVerboseModeActivity.charger_t17_b14 = charger_t17_b14;
        ChargerVerboseModeActivity.charger_t17_b15 = charger_t17_b15;
        ChargerVerboseModeActivity.charger_t17_b16 = charger_t17_b16;
        ChargerVerboseModeActivity.charger_t17_b17 = charger_t17_b17;
        ChargerVerboseModeActivity.charger_t17_b18 = charger_t17_b18;
        ChargerVerboseModeActivity.charger_t17_b19 = charger_t17_b19;
        
        ChargerVerboseModeActivity.charger_t17_b20 = charger_t17_b20;
        ChargerVerboseModeActivity.charger_t17_b21 = charger_t17_b21;
        ChargerVerboseModeActivity.charger_t17_b22 = charger_t17_b22;
        ChargerVerboseModeActivity.charger_t17_b23 = charger_t17_b23;
        ChargerVerboseModeActivity.charger_t17_b24 = charger_t17_b24;
        ChargerVerboseModeActivity.charger_t17_b25 = charger_t17_b25;
        ChargerVerboseModeActivity.charger_t17_b26 = charger_t17_b26;
        ChargerVerboseModeActivity.charger_t17_b27 = charger_t17_b27;
        ChargerVerboseModeActivity.charger_t17_b28 = charger_t17_b28;
        ChargerVerboseModeActivity.charger_t17_b29 = charger_t17_b29;
        
        ChargerVerboseModeActivity.charger_t17_b30 = charger_t17_b30;
        ChargerVerboseModeActivity.charger_t17_b31 = charger_t17_b31;
        ChargerVerboseModeActivity.charger_t17_b32 = charger_t17_b32;
        ChargerVerboseModeActivity.charger_t17_b33 = charger_t17_b33;
        ChargerVerboseModeActivity.charger_t17_b34 = charger_t17_b34;
        ChargerVerboseModeActivity.charger_t17_b35 = charger_t17_b35;
        ChargerVerboseModeActivity.charger_t17_b36 = charger_t17_b36;
        ChargerVerboseModeActivity.charger_t17_b37 = charger_t17_b37;
        ChargerVerboseModeActivity.charger_t17_b38 = charger_t17_b38;
        ChargerVerboseModeActivity.charger_t17_b39 = charger_t17_b39;
        ChargerVerboseModeActivity.charger_t17_b40 = charger_t17_b40;
        
        // Redraws the text at once from the values just stored.
        display_table17_values();
     
	} // table17_values
	
	public void display_table17_values()
	{
		// Byte 19 is logged on its own before the full text is built.
		Log.i(TAG, "================== bt17.19");
		Log.i(TAG, "bt17.19 =" + charger_t17_b19);
		Log.i(TAG, "================== bt17.19");

		boolean demo_enabled = false;
		boolean absorp_timeout = false;
		boolean AC_Detected = false;
		boolean equalize_active = false;
		boolean Async_Bat_Config_Found = false;
		boolean Cloudbolt_online = false;
		boolean Fault_Detected = false;
		boolean System_Alert = false;

		boolean cmd_Config_Changed = false;
		boolean cmd_System_enabled = false;
		boolean cmd_Hybernation_enabled = false;
		boolean cmd_Status_Maintenance = false;
		
		// Byte 39 holds eight one-bit flags, bits 0 to 7, each picked out by its mask, so each
		// result is either 0 or the mask value. For example, b39 = 5 (binary 101) gives demo = 1,
		// ac_detected = 4 and every other result 0.
		int demo 		= charger_t17_b39 & 1;  	
        int abort 		= charger_t17_b39 & 2;  	
		int ac_detected = charger_t17_b39 & 4;  	
		int power_needed= charger_t17_b39 & 8;  	
		int out_bal     = charger_t17_b39 & 16;  	
		int temp_range  = charger_t17_b39 & 32;  	
		int fault_logged= charger_t17_b39 & 64;  	
		int sysalert    = charger_t17_b39 & 128;  	

		// Byte 40 is decoded the same way as byte 39. Masks 16 to 128 have no names here and are
		// shown as reserved.
		int config_change = charger_t17_b40 & 1;  	
		int is_charging   = charger_t17_b40 & 2;  	
		int hybernation   = charger_t17_b40 & 4;  	
		int maintenence   = charger_t17_b40 & 8;  	
		int reserved3     = charger_t17_b40 & 16;  	
		int reserved2     = charger_t17_b40 & 32;  	
		int reserved1     = charger_t17_b40 & 64;  	
		int reserved      = charger_t17_b40 & 128;  	

		
		// A nonzero mask result turns its flag on. The flags default to false, so a byte of 0
		// leaves every flag off.
		if(demo != 0)
		{
			demo_enabled = true;
		} // if
		
        if(abort != 0)
        {
        	absorp_timeout = true;
        } // if

        if(ac_detected != 0)
        {
        	AC_Detected = true;
        } // if

        if(power_needed != 0)
        {
        	equalize_active = true;
        } // if

        if(out_bal != 0)
        {
        	Async_Bat_Config_Found = true;
        } // if
        
        if(temp_range != 0)
        {
        	Cloudbolt_online = true;
        } // if

        if(fault_logged != 0)
        {
        	Fault_Detected = true;
        } // if

        if(sysalert != 0)
        {
        	System_Alert = true;
        } // if
        
		if(config_change != 0)
		{
			cmd_Config_Changed = true;
		} // if
		
        if(is_charging != 0)
        {
        	cmd_System_enabled = true;
        } // if

        if(hybernation != 0)
        {
        	cmd_Hybernation_enabled = true;
        } // if

        if(maintenence != 0)
        {
        	cmd_Status_Maintenance = true;
        } // if
        
        // The defaults show "-" or "DISABLED" for a clear bit, and each set flag below replaces
        // its default with "TRUE" or "ENABLED".
        String demo_status         = "DISABLED"; 
        String absorption_timeout  = "-"; 
        String AC_Detected_status  = "-"; 
        String equalize_status     = "-"; 
        String Async_status        = "-"; 
        String Cloudbolt_status    = "-"; 
        String Fault_status        = "-"; 
        String System_status       = "-";   
	
        // This text starts as "CHANGE DETECTED!" and becomes "NO CHANGE" when bit 0 of byte 40 is
        // clear, the reverse of how the other flags work. So b40 = 2 shows NO CHANGE together with
        // CHARGING ENABLED.
        String Cmd_Config          = "CHANGE DETECTED!";
        
        String Cmd_System          = "DISABLED";
        String Cmd_Hybernation     = "DISABLED";
        String Cmd_Maintenance     = "DISABLED";

        String Cmd_reserved3       = "-";
        String Cmd_reserved2       = "-";
        String Cmd_reserved1       = "-";
        String Cmd_reserved        = "-";
        
        if(demo_enabled)
        {
        	demo_status = "ENABLED"; 
        } // if
        
        if(absorp_timeout)
        {
        	absorption_timeout = "TRUE"; 
        } // if
        
        if(AC_Detected)
        {
        	AC_Detected_status = "TRUE"; 
        } // if
        
        if(equalize_active)
        {
        	equalize_status = "TRUE"; 
        } // if
        
        if(Async_Bat_Config_Found)
        {
        	Async_status = "TRUE"; 
        } // if        
        
        if(Cloudbolt_online)
        {
        	Cloudbolt_status = "TRUE"; 
        } // if
        
        if(Fault_Detected)
        {
        	Fault_status = "TRUE"; 
        } // if
        
        if(System_Alert)
        {
        	System_status = "TRUE"; 
        } // if       

        if(cmd_Config_Changed == false)
        {
        	Cmd_Config = "NO CHANGE"; 
        } // if
        
        if(cmd_System_enabled)
        {
        	Cmd_System = "ENABLED"; 
        } // if

        if(cmd_Hybernation_enabled)
        {
        	Cmd_Hybernation = "ENABLED"; 
        } // if

        if(cmd_Status_Maintenance)
        {
        	Cmd_Maintenance = "ENABLED"; 
        } // if

        // The four upper bits of byte 40 are tested straight from their mask values, without
        // boolean flags.
        if(reserved3 != 0)
        {
        	Cmd_reserved3 = "TRUE"; 
        } // if       
        
        if(reserved2 != 0)
        {
        	Cmd_reserved2 = "TRUE"; 
        } // if
        
        if(reserved1 != 0)
        {
        	Cmd_reserved1 = "TRUE"; 
        } // if
        
        if(reserved != 0)
        {
        	Cmd_reserved = "TRUE"; 
        } // if 	
		
		// Each line shows a label with a byte number, then the decoded value. Byte pairs go
		// through get16bvalue or getAHvalue with the first byte as the low part and the second as
		// the high part, and the label names the higher byte, e.g. B03 for bytes 2 and 3.
		// State-of-charge bytes are shown unchanged inside brackets with a percent sign.
		String Table17_msg = 
				"\n"
				+ "\tB01 eng_batt_type       : "	+ getChemistry(charger_t17_b01)	
				+ "\n"
				+ "\tB03 eng_batt_ah         : "	+ getAHvalue(charger_t17_b02, charger_t17_b03)	
				+ "\n"
				+ "\tB04 aux_batt_count      : " + charger_t17_b04 
				+ "\n"
				+ "\tB05 aux_batt_type       : "	+ getChemistry(charger_t17_b05)	
				+ "\n"
				+ "\tB07 aux_batt_ah         : "	+ getAHvalue(charger_t17_b06, charger_t17_b07)	
				+ "\n"
				+ "\tB08 aux_batt_total_size : " + charger_t17_b08 
				+ "\n"
				+ "\tB09 aux_batt_config     : "	+ getAuxConfig(charger_t17_b09)				
				+ "\n"
				+ "\tB10 ac_energy           : "	+ getEnergyAC(charger_t17_b10)	
				+ "\n"
				+ "\tB11 eng_energy          : "	+ getEnergyEng(charger_t17_b11)	
				+ "\n"
				+ "\tB12 eng_energy_progress : " + charger_t17_b12 
				+ "\n"
				+ "\tB14 eng_amperage        : "	+ get16bvalue(charger_t17_b13, charger_t17_b14)	
				+ "\n"
				+ "\tB15 aux_energy          : "	+ getEnergyAux(charger_t17_b15)	
				+ "\n"
				+ "\tB16 aux_energy_progress : " + charger_t17_b16 
				+ "\n"
				+ "\tB18 aux_amperage        : "	+ get16bvalue(charger_t17_b17, charger_t17_b18)	
				+ "\n"
				+ "\tB19 charging_priority   : "	+ getChargingPriority(charger_t17_b19)	
				+ "\n"
				+ "\tB20 emergency_mode      : "	+ getEmergency(charger_t17_b20)		
				+ "\n"
				+ "\tB21 eng_soc             : [" + charger_t17_b21 + "% ]"
				+ "\n"
				+ "\tB23 eng_voltage         : "	+ get16bvalue(charger_t17_b22, charger_t17_b23)		
				+ "\n"
				+ "\tB24 eng_condition       : "	+ getBattStatus(charger_t17_b24)		
				+ "\n"
				+ "\tB25 aux1_soc            : [" + charger_t17_b25 + "% ]"
				+ "\n"
				+ "\tB27 aux1_voltage        : "	+ get16bvalue(charger_t17_b26, charger_t17_b27)		
				+ "\n"
				+ "\tB28 aux1_condition      : "	+ getBattStatus(charger_t17_b28)		
				+ "\n"
				+ "\tB29 aux2_soc            : [" + charger_t17_b29 + "% ]" 
				+ "\n"
				+ "\tB31 aux2_voltage        : "	+ get16bvalue(charger_t17_b30, charger_t17_b31)		
				+ "\n"
				+ "\tB32 aux2_condition      : "	+ getBattStatus(charger_t17_b32)		
				+ "\n"
				+ "\tB33 aux3_soc            : [" + charger_t17_b33 + "% ]"
				+ "\n"
				+ "\tB35 aux3_voltage        : "	+ get16bvalue(charger_t17_b34, charger_t17_b35)		
				+ "\n"
				+ "\tB36 aux3_condition      : "	+ getBattStatus(charger_t17_b36)		
				+ "\n"
				+ "\tB38 ambient_temp        : "	+ getAHvalue(charger_t17_b37, charger_t17_b38)	
				+ "\n"
				+ "\tB39 status_bits_LSB : "	+ charger_t17_b39
				+ "\n"				
				+ "\t\t\t\tb00 - status  Demo Mode     : " + demo_status
				+ "\n"
				+ "\t\t\t\tb01 - Absortion Timeout     : " + absorption_timeout
				+ "\n"
				+ "\t\t\t\tb02 - status AC Detected    : " + AC_Detected_status
				+ "\n"
				+ "\t\t\t\tb03 - status PowerNeeded    : " + equalize_status
				+ "\n"
				+ "\t\t\t\tb04 - Out of Balance        : " + Async_status
				+ "\n"
				+ "\t\t\t\tb05 - status TempOutofRange : " + Cloudbolt_status
				+ "\n"
				+ "\t\t\t\tb06 - status Fault Logged   : " + Fault_status
				+ "\n"
				+ "\t\t\t\tb07 - status System Alert   : " + System_status
				+ "\n"				
				+ "\tB40 status_bits_MSB : "	+ charger_t17_b40
				+ "\n"
				+ "\t\t\t\tb08 - Configuration Changed : " + Cmd_Config
				+ "\n"
				+ "\t\t\t\tb09 - CHARGING              : " + Cmd_System
				+ "\n"
				+ "\t\t\t\tb10 - Hybernation           : " + Cmd_Hybernation
				+ "\n"
				+ "\t\t\t\tb11 - Status Maintenence    : " + Cmd_Maintenance
				+ "\n"
				+ "\t\t\t\tb12 - RESERVED              : " + Cmd_reserved3
				+ "\n"
				+ "\t\t\t\tb13 - RESERVED              : " + Cmd_reserved2
				+ "\n"
				+ "\t\t\t\tb14 - RESERVED              : " + Cmd_reserved1
				+ "\n"
				+ "\t\t\t\tb15 - RESERVED              : " + Cmd_reserved;
			
			// The device model picks the text size: 18 for a model whose name contains the checked
			// string, and 11 for any other model.
			String dev_name = ChargerGraphicalViewActivity.getDeviceName();
			
			Log.i(TAG, "*************** VERBOSE *****************");
			Log.i(TAG, "Device Model: " + dev_name);
			Log.i(TAG, "*************** VERBOSE *****************");
		
			if(dev_name.contains("SM-T500"))
			{
				tv_table17_mstatus.setTextSize(18);
			}
			else
			{
		       tv_table17_mstatus.setTextSize(11);	
			} // if
			
			// Replaces the whole text on each call, so nothing from the previous table remains.
			tv_table17_mstatus.setText(Table17_msg);
			
	} // void display_table17_values	

	/*
	 * getEmergency()
	 */
	private String getEmergency(int emergency_mode)
	{
		// Maps the emergency byte 0, 1 or 2 to its text; any other value, negatives included,
		// gives UNKNOWN. The raw value stays in brackets, e.g. 1 gives "[1] = AVAILABLE".
		String rval = "";
	
		if(emergency_mode == 0)
		{
			rval = "[" + emergency_mode + "] = NOT Available";
	
		} // if
		
		else if(emergency_mode == 1)
		{
			rval = "[" + emergency_mode + "] = AVAILABLE";
	
		} // else if
	
		else if(emergency_mode == 2)
		{
			rval = "[" + emergency_mode + "] = ACTIVE";
	
		} // else if
	
		else
		{
			rval = "[" + emergency_mode + "] = UNKNOWN";
	
		} // else		
	   
		return rval;
		
	} // getEmergency

	/*
	 * getBattStatus()
	 *    0 - Good       
	 *    1 - Marginal               
	 *    2 - Bad 
	 */
	private String getBattStatus(int batt_status)
	{
		// Same pattern as getEmergency: 0, 1 and 2 map to GOOD, MARGINAL and BAD, and e.g. 7 gives
		// "[7] = UNKNOWN".
		String rval = "";

			if(batt_status == 0)
			{
				rval = "[" + batt_status + "] = GOOD";

			} // if

			else if(batt_status == 1)
			{
				rval = "[" + batt_status + "] = MARGINAL";

			} // else if

			else if(batt_status == 2)
			{
				rval = "[" + batt_status + "] = BAD";
		
			} // else if

			else
			{
				rval = "[" + batt_status + "] = UNKNOWN";

			} // else		
			
		return rval;
		
	} // getBattStatus
	
	/*
	 * getChargingPriority()
	 *   0 - Max Aux
     *   1 - Mid Aux 
	 *   2 - Balance
	 *   3 - Mid Eng
	 *   4 - Max Eng
	 */
	private String getChargingPriority(int priority)
	{
		// The five priorities 0 to 4 run from Max Aux through Balanced to Max Engine; 5 or more,
		// or a negative value, gives UNKNOWN.
		String rval = "";

			if(priority == 0)
			{
				rval = "[" + priority + "] = Max Aux";  

			} // if

			else if(priority == 1)
			{
				rval = "[" + priority + "] = Mid Aux";  

			} // else if
	
			else if(priority == 2)
			{
				rval = "[" + priority + "] = Balanced"; 
	
			} // else if
	
			else if(priority == 3)
			{
				rval = "[" + priority + "] = Mid Engine";
		
			} // else if

			else if(priority == 4)
			{
				rval = "[" + priority + "] = Max Engine";

			} // else if

			else
			{
				rval = "[" + priority + "] = UNKNOWN";

			} // else		
			
		return rval;
		
	} // getChargingPriority
	
	/*
	 *  0 - idle 
	 *  1 - charging 
	 *  2 - disconnected 
	 */
	private String getEnergyAC(int ac_energy)
	{
		// Only 0 to 2 are known for the AC side, and any other value reads UNDEFINED rather than
		// UNKNOWN.
		String rval = "";

			if(ac_energy == 0)
			{
				rval = "[" + ac_energy + "] = IDLE";

			} // if

			else if(ac_energy == 1)
			{
				rval = "[" + ac_energy + "] = CHARGING";

			} // else if
	
			else if(ac_energy == 2)
			{
				rval = "[" + ac_energy + "] = DISCONNECTED";
	
			} // else if

			else
			{
				rval = "[" + ac_energy + "] = UNDEFINED";

			} // else		
			
		return rval;
		
	} // getEnergyAC
	
	/*
	 *  0 - idle 
	 *  1 - charging 
	 *  2 - discharging 
     *  3 - draining 
     *  4 - charged 
	 */
	private String getEnergyEng(int eng_energy)
	{
		// The engine side has five known states, 0 to 4; any other value reads UNDEFINED.
		String rval = "";

		if(eng_energy == 0)
		{
			rval = "[" + eng_energy + "] = IDLE";

		} // if

		else if(eng_energy == 1)
		{
			rval = "[" + eng_energy + "] = CHARGING";

		} // else if

		else if(eng_energy == 2)
		{
			rval = "[" + eng_energy + "] = DISCHARGING";

		} // else if
		
		else if(eng_energy == 3)
		{
			rval = "[" + eng_energy + "] = DRAINING";

		} // else if

		else if(eng_energy == 4)
		{
			rval = "[" + eng_energy + "] = CHARGED";

		} // else if

		else
		{
			rval = "[" + eng_energy + "] = UNDEFINED";

		} // else

		return rval;

	} // getEnergyEng
	
	/*
	 *  0 - idle 
	 *  1 - charging 
	 *  2 - discharging 
     *  3 - draining 
     *  4 - charged 
     *  5 - Balancing
	 */
	private String getEnergyAux(int aux_energy)
	{
		// The aux side has the five engine states plus 5 for balancing; 6 or more reads UNDEFINED.
		String rval = "";

		if(aux_energy == 0)
		{
			rval = "[" + aux_energy + "] = IDLE";

		} // if

		else if(aux_energy == 1)
		{
			rval = "[" + aux_energy + "] = CHARGING";

		} // else if

		else if(aux_energy == 2)
		{
			rval = "[" + aux_energy + "] = DISCHARGING";

		} // else if
		
		else if(aux_energy == 3)
		{
			rval = "[" + aux_energy + "] = DRAINING";

		} // else if
		
		else if(aux_energy == 4)
		{
			rval = "[" + aux_energy + "] = CHARGED";

		} // else if

		else if(aux_energy == 5)
		{
			rval = "[" + aux_energy + "] = BALANCING";

		} // else if

		else
		{
			rval = "[" + aux_energy + "] = UNDEFINED";

		} // else

		return rval;

	} // getEnergyAux
	
	/*
	 * get16bvalue()
	 * eng_voltage   = t17[b22-b23] / 1000.000 Volts
	 * aux1_voltage  = t17[b26-b27] / 1000.000 Volts
     * aux2_voltage  = t17[b30-b31] / 1000.000 Volts
     * aux3_voltage  = t17[b34-b35] / 1000.000 Volts
	 */
	private String get16bvalue(int bvalue_low, int bvalue_high)
	{
		String rval = "";	
		float rvalue = 0.0f;
		
		// Combines two bytes into one 16-bit value, high times 256 plus low, then divides by 1000
		// as a float. For example, low 232 and high 48 give 48 * 256 + 232 = 12520, shown as
		// 12.52. The inputs are not masked, so a value above 255 carries into the sum.
		int value = ((bvalue_high*256) + bvalue_low);
		
		rvalue = (value)/1000f;
	
		// The bracket lists the high byte first, then the low byte: "[48-232] = 12.52".
		rval = "[" + bvalue_high + "-" + bvalue_low + "] = " + String.valueOf(rvalue);

		return rval;

	} // get16bvalue

	/*
	 * getAuxConfig()
	 */
	private String getAuxConfig(int auxVoltage)
	{
		// Codes 1 to 4 name a battery layout, 0 and 5 to 9 name a fault or wiring swap, and any
		// other code reads UNKNOWN. Unlike in send_registers_to_verbose, 14 and 15 get no text of
		// their own here.
		String rval = "";

			if(auxVoltage == 0)
			{
				rval = "[" + auxVoltage + "] = CONFIG FAULT";

			} // if

			else if(auxVoltage == 1)
			{
				rval = "[" + auxVoltage + "] = 3x12v Batt";

			} // else if
	
			else if(auxVoltage == 2)
			{
				rval = "[" + auxVoltage + "] = 2x12v Batt";
	
			} // else if
	
			else if(auxVoltage == 3)
			{
				rval = "[" + auxVoltage + "] = Single 36V";
		
			} // else if

			else if(auxVoltage == 4)
			{
				rval = "[" + auxVoltage + "] = Single 24V";

			} // else if

	         else if(auxVoltage == 5)
	         {
	                 rval = "[" + auxVoltage + "] = YEL-BLU Swap";

	         } // else if
	
	         else if(auxVoltage == 6)
	         {
	                 rval = "[" + auxVoltage + "] = BLU-GND Swap";

	         } // else if

	         else if(auxVoltage == 7)
	         {
	                 rval = "[" + auxVoltage + "] = YEL-RED Swap";

	         } // else if

	         else if(auxVoltage == 8)
	         {
	                 rval = "[" + auxVoltage + "] = BLU-RED Swap";

	         } // else if

	         else if(auxVoltage == 9)
	         {
	                 rval = "[" + auxVoltage + "] = 24 TOO HIGH";

	         } // else if

			 
			else
			{
				rval = "[" + auxVoltage + "] = UNKNOWN";

			} // else		
			
		return rval;
		
	} // getAuxConfig

	/*
	 * getAHvalue()
	 * eng_batt_ah      = t17[b02-b03] Amp Hours
	 * aux_batt_ah      = t17[b06-b07] Amp Hours
	 */
	private String getAHvalue(int opt_offset, int ah_value)
	{
		String rval = "";
		
		// Uses the same high * 256 + low sum as get16bvalue but does not divide, and stores it as
		// a double, so the text ends in ".0". For example, low 100 and high 1 give "[1-100] =
		// 356.0".
		double ahvalue = (ah_value*256) + opt_offset;

		rval = "[" + ah_value + "-" + opt_offset + "] = " + ahvalue;

		return rval;

	} // getAHvalue
	
	/*
	 * getChemistry()
	 *   0 - LEAD_ACID_FLA
	 *   1 - LEAD_ACID_GEL
	 *   2 - LEAD_ACID_AGM
	 *   3 - LEAD_ACID_TPPL
	 *   4 - LiFePo4
	 */
	private String getChemistry(int chemistry)
	{
		String rval = "";

		// The five known codes 0 to 4 map to chemistry names, and anything else reads UNKNOWN.
		if(chemistry == 0)
		{
			rval = "[" + chemistry + "] = FLA";

		} // if

		else if(chemistry == 1)
		{
			rval = "[" + chemistry + "] = GEL";

		} // else if

		else if(chemistry == 2)
		{
			rval = "[" + chemistry + "] = AGM";

		} // else if
		
		else if(chemistry == 3)
		{
			rval = "[" + chemistry + "] = TPPL";

		} // else if

		else if(chemistry == 4)
		{
			rval = "[" + chemistry + "] = LiFePo4";

		} // else if

		else
		{
			rval = "[" + chemistry + "] = UNKNOWN";

		} // else

		return rval;

	} // getChemistry

	/**********************************************************************************************************************************************
	 * public void start_charger_table_requests()
	 * Asks the main handler to start the charger table requests.
     **********************************************************************************************************************************************/	
	public void start_charger_table_requests()
	{		
		// Sends a message with a what of 7 that carries the status text under the "charger_update"
		// key. obtainMessage ties the message to mHandler, so sendMessage queues it on that
		// handler's looper.
		Message msg = mHandler.obtainMessage(7);
		Bundle bundle = new Bundle();
		bundle.putString("charger_update", "CHARGER TABLE REQUEST IN PROGRESS");
		msg.setData(bundle);
		mHandler.sendMessage(msg);

	} // start_charger_table_requests

	/**********************************************************************************************************************************************
	 * public void send_gpsdata_to_verbose(String gps_data)
	 * Parses latitude, longitude and velocity from the gps data and shows them.
     **********************************************************************************************************************************************/	
	public void send_gpsdata_to_verbose(String gps_data)
	{
		// Boxed so that toString can print it when the field is set below.
		Double velocity = 0.0;
		String gps_velocity = "";
		String gps_long     = "";
		String gps_lati     = "";

		int gpspart_pos;
		int cc_pos;
		int velpart_pos;
		int gpspart_knotlen;

		// Finds the three markers. cc_pos sits two characters before "cc=", so the coordinate
		// slice stops short of the marker. If "cc=" is missing, indexOf gives -1 and cc_pos
		// becomes -3, which fails the check below.
		gpspart_pos         = gps_data.indexOf("gps");
		cc_pos              = gps_data.indexOf("cc=") - 2;
	    velpart_pos         = gps_data.indexOf("vel");
	    
		// The string is accepted only when "gps" starts after index 8 and the markers come in the
		// order gps, cc=, vel. Otherwise nothing changes and the fields keep their old text.
		if((gpspart_pos > 8) && (cc_pos > gpspart_pos) && (velpart_pos > cc_pos))
		{
			gpspart_knotlen = gps_data.length();

			// The velocity slice ends at velpart_pos + 7, so the string must run past that index.
			if(gpspart_knotlen > (velpart_pos + 7))
			{			   		    
				// Takes exactly three characters, starting four after the start of "vel":
				// "vel:7.5" gives "7.5". A longer reading is cut, so "vel:12.34" gives "12.".
				gps_velocity = gps_data.substring((velpart_pos + 4), (velpart_pos + 7)).trim();
				
				double parsedval = 0.000;
				
				try 
				{
		            // DecimalFormat.parse reads the leading number and ignores any text after it,
		            // and a failure leaves the velocity at 0.0. For example, "12." parses to 12
		            // and is shown as 12.0.
		            DecimalFormat decimalFormat = new DecimalFormat("0.00");			           
		            Number number = decimalFormat.parse(gps_velocity);
		            parsedval = number.doubleValue();				            
				 }	 
				catch (Exception e)
				{

			            parsedval = 0.000;				            

					} // catch();
			    
			    velocity = parsedval;
				// Slices the text between "gps" and cc_pos, then splits it at the first comma:
				// latitude before the comma, longitude after. The slice must contain a comma,
				// since indexOf returns -1 otherwise and substring(0, -1) throws.
				gps_long = gps_data.substring((gpspart_pos + 3), cc_pos).trim();
				
				int comma = gps_long.indexOf(",");
				gps_lati = gps_long.substring(0,comma).trim();
				gps_long = gps_long.substring(comma + 1,gps_long.length()).trim();
				
				// The fields are written only after every parse step has finished.
				tv_gpslatitude.setText(gps_lati);
				tv_gpslongitude.setText(gps_long);
				tv_gpsvelocity.setText(velocity.toString());
				
			} //if	 	
			
		} //	if		
		
	}// send_gpsdata_to_verbose

	/**********************************************************************************************************************************************
	 * public void send_states_to_verbose(int states1, int states2, int states3)
	 * Shows the engine buck, aux boost and aux AC drive charging states.
     **********************************************************************************************************************************************/	
	public void send_states_to_verbose(int states1, int states2, int states3)
	{
		// All three states share one code table: 0 to 4 have their own text, 0xFF reads CHARGE
		// OFF, and any other byte reads UNKNOWN. states2 feeds the aux boost field and states3 the
		// aux AC drive field.
		short  eng_buck_state5,
         aux_drv_state4, 
         aux_boost_state3;
		
		/* Charging state codes: 0x00 - 0x04, 0xFF when charging is off */
           
		 eng_buck_state5 = (short) (states1 & 0xFF);
		 // Only the low byte of each input counts, so 0x1FF becomes 0xFF and reads CHARGE OFF.
		 aux_drv_state4 = (short) (states3 & 0xFF);
		 aux_boost_state3 = (short) (states2 & 0xFF);
		 
		 if(eng_buck_state5 == (short) (0x00))
		 {
             tv_engbuckstate.setText("00:PRE CHARGE");

		 } // if
		
		 else if(eng_buck_state5 == (short) (0x01))
		 {
             tv_engbuckstate.setText("01:BULK CHARGE");

		 } // else if
		
		 else if(eng_buck_state5  == (short) (0x02))
		 {
             tv_engbuckstate.setText("02:ABSORPTION CHARGE");
	         
		 } // else if  	
		
		 else if(eng_buck_state5  == (short) (0x03))
		 {
			 tv_engbuckstate.setText("03:FLOAT CHARGE");

		 } // else if  
	
		 else if(eng_buck_state5  == (short) (0x04))
		 {
			 tv_engbuckstate.setText("04:FLA EQUALIZE");

		 } // else if   
	
		 else if(eng_buck_state5  == (short) (0xFF))
		 {
			 // 0xFF is shown under label number 05, not under its byte value.
			 tv_engbuckstate.setText("05:CHARGE OFF");

		 } // else if 	
		 else
		 {
			 tv_engbuckstate.setText("??:UNKNOWN");

		 } // else
		
		/* AUX BOOST DRIVE STATE */				
		 if(aux_boost_state3 == (short) (0x00))
		 {
			 tv_auxboostate.setText("00:PRE CHARGE");

		 } // if
		
		 else if(aux_boost_state3 == (short) (0x01))
		 {
             tv_auxboostate.setText("01:BULK CHARGE");
	         
		 } // else if
		
		 else if(aux_boost_state3  == (short) (0x02))
		 {
             tv_auxboostate.setText("02:ABSORPTION CHARGE");
	         
		 } // else if  	
		
		 else if(aux_boost_state3  == (short) (0x03))
		 {
			 tv_auxboostate.setText("03:FLOAT CHARGE");

		 } // else if 
	
		 else if(aux_boost_state3  == (short) (0x04))
		 {
			 tv_auxboostate.setText("04:FLA EQUALIZE");

		 } // else if 
	
		 else if(aux_boost_state3  == (short) (0xFF))
		 {
			 tv_auxboostate.setText("05:CHARGE OFF");

		 } // else if 	
		 else
		 {
			 tv_auxboostate.setText("??:UNKNOWN");

		 } // else
		
		/* AUX ACDRV STATE */		
		 if(aux_drv_state4 == (short) (0x00))
		 {
			 tv_auxacdrvstate.setText("00:PRE CHARGE");

		 } // if
		
		 else if(aux_drv_state4 == (short) (0x01))
		 {
             tv_auxacdrvstate.setText("01:BULK CHARGE");
	         
		  } // else if
		
		 else if(aux_drv_state4  == (short) (0x02))
		 {
             tv_auxacdrvstate.setText("02:ABSORPTION CHARGE");
	         
		  } // else if 
		
		else if(aux_drv_state4  == (short) (0x03))
		{
			tv_auxacdrvstate.setText("03:FLOAT CHARGE");

		} // else if 
	
		else if(aux_drv_state4  == (short) (0x04))
		{
			tv_auxacdrvstate.setText("04:FLA EQUALIZE");

		} // else if 
	
		else if(aux_drv_state4  == (short) (0xFF))
		{
			tv_auxacdrvstate.setText("05:CHARGE OFF");

		} // else if 
	
		 else
		 {
			 tv_auxacdrvstate.setText("??:UNKNOWN");
		 } // else
		
	}// send_states_to_verbose


	/**********************************************************************************************************************************************
	 * public void display_auxbatt_configError(String aux_batt_config_error)
	 * Shows the aux battery configuration error text.
     **********************************************************************************************************************************************/	
	public void display_auxbatt_configError(String aux_batt_config_error)
	{
		// The field is made visible before it is filled. send_registers_to_verbose hides and
		// empties it again when a configuration from 1 to 4 arrives.
		tv_auxbatt_configerr.setVisibility(View.VISIBLE);
	    tv_auxbatt_configerr.setText(aux_batt_config_error);
	    
	} // display_auxbatt_configError


	/**********************************************************************************************************************************************
	 * public int getAuxBatteryConfig(int auxConfig)
	 * @return  low byte of the aux battery configuration
     **********************************************************************************************************************************************/	
	public int getAuxBatteryConfig(int auxConfig)
	{
		short  returnConfig;
		
		// Keeps only the low eight bits, so 0x1234 gives 0x34 = 52. The short cast leaves any
		// value from 0 to 255 unchanged.
		returnConfig = (short) (auxConfig & 0xFF);
		
		return returnConfig;
		
	} // getAuxBatteryConfig
    
	/**********************************************************************************************************************************************
	 * public void send_registers_to_verbose(...)
	 * Shows state of charge, status flags, aux configuration, engine battery report and priority.
     **********************************************************************************************************************************************/	
	public void send_registers_to_verbose(int engineSOC, int auxSOC, int Emergency_Modes, 
			                              int Status_Modes, int AuxConfig, int EngBattReport, int EnginePriority )
	{
		int engineerror, auxerror;
		
		short reg2_flags, 
			  reg1_flags,
			  auxconfig,
			  engbattreport,
			  enginepriority;
		
		double soc_engine_rate = 0.0;
		double soc_aux_rate = 0.0;
		
		engineerror     = engineSOC;							
		auxerror 		= auxSOC;
		
		// Each register keeps only its low byte, so bits above bit 7 never reach the checks below.
		reg2_flags   = (short) (Emergency_Modes & 0xFF);
	    reg1_flags   = (short) (Status_Modes & 0xFF);
	    auxconfig    = (short) (AuxConfig & 0xFF);
	    engbattreport= (short) (EngBattReport & 0xFF);
	    enginepriority = (short) (EnginePriority & 0xFF);
	    
	    // Each bar takes the low byte of its raw reading, so progress runs from 0 to 255 within
	    // whatever maximum the layout sets.
	    pb_engineSOC.setProgress((short) (engineerror & 0xFF));
	    pb_auxSOC.setProgress((short)(auxerror & 0xFF));
	    
	    // Integer division happens before the value is stored as a double, so 181 / 2 gives 90,
	    // not 90.5. The percent shown is half the raw reading.
	    soc_engine_rate = engineSOC/2;			    
	    soc_aux_rate = auxSOC/2;
	    
	    tv_auxSOC_rate.setText((int) soc_aux_rate + "%");
	    tv_engSOC_rate.setText((int) soc_engine_rate + "%");
	    
	    // A bar below 78 percent turns red, otherwise green: raw 150 gives 75 and red, raw 180
	    // gives 90 and green. The filter is set on every call, so the colour follows the latest
	    // reading.
	    if(soc_engine_rate < 78)
	    {
		     pb_engineSOC.getProgressDrawable().setColorFilter(
		    		   Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);
	    }
	    else
	    {
		     pb_engineSOC.getProgressDrawable().setColorFilter(
		    		   Color.GREEN, android.graphics.PorterDuff.Mode.SRC_IN);    
		    } // if
			    
		    if(soc_aux_rate < 78)
		    {
			     pb_auxSOC.getProgressDrawable().setColorFilter(
			    		   Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);
		    }
		    else
		    {
			     pb_auxSOC.getProgressDrawable().setColorFilter(
			    		   Color.GREEN, android.graphics.PorterDuff.Mode.SRC_IN);
		    } // if
		    
		    /****************************/
		    /* AC Powered */
		    /****************************/
			if((reg1_flags & 0x01) != 0)
			{
				// Status register bits 0, 1, 2, 4 and 6 drive boxes 0, 7, 1, 2 and 3, and bits 3,
				// 5 and 7 are not shown. Each box is set in both branches, so a cleared bit
				// unchecks its box.
				setGUIchecks(0, true);

			}
			else
			{
				setGUIchecks(0, false);

			} // if
			
			/****************************/
			/*New Fault logged*/
			/****************************/
			if((reg1_flags & 0x02) != 0)
			{
				setGUIchecks(7, true);

			}
			else
			{
				setGUIchecks(7, false);

			} // if
			
			/****************************/
			/* Engine Running */
			/****************************/
			if((reg1_flags & 0x04) != 0)
			{				
				setGUIchecks(1, true);

			}
			else
			{
				setGUIchecks(1, false);

			} // if
			
			/****************************/
			/* Boost */
			/****************************/
			if((reg1_flags & 0x10) != 0)
			{
				setGUIchecks(2, true);

			}
			else
			{
				setGUIchecks(2, false);

			} // if
			
			/****************************/
			/* BUCK */
			/****************************/
			if((reg1_flags & 0x40) != 0)
			{
				setGUIchecks(3, true);

			}
			else
			{
				setGUIchecks(3, false);

			} // if
			
			/****************************/
			/* Allow Emergency */
			/****************************/
			if((reg2_flags & 0x01) != 0)
			{

				// Emergency register bits 0, 2 and 4 drive boxes 4, 5 and 6, and the other bits of
				// that register are not shown on screen.
				setGUIchecks(4, true);

			}
			else
			{
				setGUIchecks(4, false);

				
			} // if
			
			/****************************/
			/*Emergency in Progress */
			/****************************/
			if((reg2_flags & 0x04) != 0)
			{

				setGUIchecks(5, true);

			}
			else
			{

				setGUIchecks(5, false);
				
			} // if
			
			/****************************/
			/* Power Needed */
			/****************************/
			if((reg2_flags & 0x10) != 0)
			{

				setGUIchecks(6, true);

			}				
			else
			{
				setGUIchecks(6, false);
				
			} // if
			
			if(auxconfig == 0)
			{
				// 0 reads NOT CONNECTED, 1 to 9 name a layout or wiring fault, and 14 and 15 have
				// their own text. Codes 10 to 13 and 16 to 255 read RESERVED.
				tv_auxconfig.setText("NOT CONNECTED");
				
			}
			else if(auxconfig == 1)
			{
				tv_auxconfig.setText("01:3, 12v Batteries[36v]");

				
			}
			else if(auxconfig == 2)
			{
				tv_auxconfig.setText("02:2, 12v Batteries[24v]");

				
			}
			else if(auxconfig == 3)
			{
				tv_auxconfig.setText("03:Single Battery [36v]");

				
			}
			else if(auxconfig == 4)
			{
				tv_auxconfig.setText("04:Single Battery [24v]");
				
			}
			else if(auxconfig == 5)
			{
				tv_auxconfig.setText("05:YEL_BLU_SWAPPED");
				
			}
			else if(auxconfig == 6)
			{
				tv_auxconfig.setText("06:BLUE_GND_SWAPPED");
				
			}
			else if(auxconfig == 7)
			{
				tv_auxconfig.setText("07:YEL_RED_SWAPP");
				
			}
			else if(auxconfig == 8)
			{
				tv_auxconfig.setText("08:BLU_RED_SWAPPED");
				
			}
			else if(auxconfig == 9)
			{
				tv_auxconfig.setText("09:TM_24VHIGH");
				
			}
			else if(auxconfig == 14)
			{
				tv_auxconfig.setText("14:ERROR or FAULT");
				
			}
			else if(auxconfig == 15)
			{
				tv_auxconfig.setText("15:UNAVAILABLE");

			}
			else
			{
				tv_auxconfig.setText("??:RESERVED");

			} // if
			
			/* A valid configuration clears the error text */
			if(auxconfig > 0)
			{
				// Only codes 1 to 4 count as valid here. 0 and the fault codes leave whatever
				// display_auxbatt_configError last showed.
				if(auxconfig < 5)
				{
					tv_auxbatt_configerr.setVisibility(View.INVISIBLE);
					tv_auxbatt_configerr.setText("");
				}
					
			} // if
				
			if(engbattreport == 0)
			{
				// Only 0 and 1 are known for the engine battery report, and any other value reads
				// UNKNOWN.
				tv_engbattreport.setText("00:MisConnected?");
				
			}
			else if(engbattreport == 1)
			{
				tv_engbattreport.setText("01:OK CONNECTED[12v]");
				
			}
			else
			{
				tv_engbattreport.setText("0?:UNKNOWN");
			} // if
			
			if(enginepriority == 0)
			{
				// Priority 0 to 4 runs from TM max to engine max, and other values read UNKNOWN.
				tv_enginepriority.setText("00:TM MAX Priority");
				
			}
			else if(enginepriority == 1)
			{
				tv_enginepriority.setText("01:TM Preference");
				
			}
			else if(enginepriority == 2)
			{
				tv_enginepriority.setText("02:Equal Priority");
			}
			else if(enginepriority == 3)
			{
				tv_enginepriority.setText("03:Eng Preference");
			}
			else if(enginepriority == 4)
			{
				tv_enginepriority.setText("04:Eng MAX Priority");
				
			} 
			else
				{
				tv_enginepriority.setText("0?:UNKNOWN");
				
			} // if
		
	}// send_registers_to_verbose

	/**********************************************************************************************************************************************
	 * public void logi_flags_verbose(int emergency_flags, int status_flags)
	 * Logs the status and emergency flags that are set.
     **********************************************************************************************************************************************/	
	public void logi_flags_verbose(int emergency_flags, int status_flags)
	{
		short reg2_flags, 
			  reg1_flags;

		/* bit masking for  registers */
		reg2_flags   = (short) (emergency_flags & 0xFF);
	    reg1_flags   = (short) (status_flags & 0xFF);
	    
	    /*****************************************************************************/
	    /* REG-1 Status Flags */
	    /*****************************************************************************/
	    
		/* b00–AC Detected */
		if ((reg1_flags & 0x01) == 0)
		{	
			// A clear bit still writes an empty log line, so each call writes nine lines whatever
			// the flags are.
			Log.i(TAG, "");
		} // if
		else
		{	
			Log.i(TAG, "FLAGS: AC_Detected");
		} // else
		
		/* b01–New Fault Logged */
		if ((reg1_flags & 0x02) == 0)
		{	
		  Log.i(TAG, "");
	    } // if
		else
		{
		  Log.i(TAG, "New Fault Logged");			
		} // else
		
		/* b02–Engine Running */
		if ((reg1_flags & 0x04) == 0)
		{	
	        Log.i(TAG, "");
		} // if
		else
		{
			Log.i(TAG, "Engine Running");
			
		} // else
	   
		/* b04–Boost */
		if ((reg1_flags & 0x10) == 0)
		{	
			Log.i(TAG, "");			
		} // if
		else
		{
			Log.i(TAG, "Boost");
			
		} // else
		
		/* b06–Buck */
		if ((reg1_flags & 0x40) == 0)
		{	
			Log.i(TAG, "");			
		}
		else
		{
			Log.i(TAG, "Buck");
			
	    } // if

	    /*****************************************************************************/
	    /* REG-2 Emergency Flags */
	    /*****************************************************************************/

		/* b00–Allow Emergency Start */
		if ((reg2_flags & 0x01) == 0)
		{	
			Log.i(TAG, "");
		} // if
		else
		{	
			Log.i(TAG, "Allow Emergency Start");
		} // else

		/* b02–Emergency Start In Progress */
		if ((reg2_flags & 0x04) == 0)
		{	
			Log.i(TAG, "");
		} // if
		else
		{
			Log.i(TAG, "Emergency Start in Progress");
		} // else
		
		/* b04–Power Needed */
		if ((reg2_flags & 0x10) == 0)
		{
			Log.i(TAG, "");
		} // if
		else
		{ 
			Log.i(TAG, "Power Needed");

		} // else
		
		/* b06–Bad Temp */
		if ((reg2_flags & 0x40) == 0)
		{	
			Log.i(TAG, "");			
		}
		else
		{
            Log.i(TAG, "Bad Temp");
			
		} // if
	}// logi_flags_verbose
	/**********************************************************************************************************************************************
	 * public void setGUIchecks(int act_opt, boolean value)
	 * @param act_opt check box index
	 * @param value   checked state
     **********************************************************************************************************************************************/	
	public void setGUIchecks(int act_opt, boolean value)
	{
		// An index from 0 to 7 picks one box, and any other index falls to default and changes
		// nothing. Each case swaps the check-mark drawable as well as the checked state, so the
		// box shows the custom check or uncheck image rather than the default mark.
		switch (act_opt)
		{
		  case 0:
	  		  
			  if(value)
			  {
				  ctv_ACdetected.setCheckMarkDrawable(R.drawable.custom_check);
				  ctv_ACdetected.setChecked(true);
			  }
			  else
			  {
				  ctv_ACdetected.setCheckMarkDrawable(R.drawable.custom_uncheck);
				  ctv_ACdetected.setChecked(false);
			  } // if
			  
			 break;

		   case 1:	  		    
	  		   
		       // Engine Running	            
	 		   if(value)
	 		   {
	 			   ctv_Enginerunning.setCheckMarkDrawable(R.drawable.custom_check);
		 		   ctv_Enginerunning.setChecked(true);
	 			   
	 		   }
	 		   else
	 		   {
	 			   ctv_Enginerunning.setCheckMarkDrawable(R.drawable.custom_uncheck);
		 		   ctv_Enginerunning.setChecked(false);	 			   
		 		   
	 		   } // if
			 break;
			 
		   case 2:
			   // BOOST
	 	 	   if(value)
	 	 	   {
	 	 		   ctv_Boost.setCheckMarkDrawable(R.drawable.custom_check);
		 		   ctv_Boost.setChecked(true);
		 		   
	 	 	   }
	 	 	   else
	 	 	   {
	 	 		   ctv_Boost.setCheckMarkDrawable(R.drawable.custom_uncheck);
		 		   ctv_Boost.setChecked(false);
		 		   
	 	 		   
	 	 	   } // if			  	              
	 		
			 break;
			 
		   case 3:
	               // BUCK
	 	           if(value)
	 	           {
	 	        	  ctv_Buck.setCheckMarkDrawable(R.drawable.custom_check);
		 	          ctv_Buck.setChecked(true);
		 	          
	 	           }
	 	           else
	 	           {
	 	        	  ctv_Buck.setCheckMarkDrawable(R.drawable.custom_uncheck);
		 	          ctv_Buck.setChecked(false);
		 	          
	 	        	   
	 	           } // if
	 		 break;

		   case 4:
	               //"Allow Emergency"
	 	           if(value)
	 	           {
	 	        	  ctv_AllowEmergency.setCheckMarkDrawable(R.drawable.custom_check);
		 	          ctv_AllowEmergency.setChecked(true);
		 	          
	 	           }
	 	           else
	 	           {
	 	        	  ctv_AllowEmergency.setCheckMarkDrawable(R.drawable.custom_uncheck);
		 	          ctv_AllowEmergency.setChecked(false);
		 	          
	 	        	   
	 	           } // if
	 		 break;
	 		 
		   case 5:
	               //"Emergency in progress"
	 		   if(value)
	 		   {
	 			  ctv_Emergencyinprogress.setCheckMarkDrawable(R.drawable.custom_check);
		 		  ctv_Emergencyinprogress.setChecked(true);
	 			  
	 			   
	 		   }
	 		   else
	 		   {
	 			  ctv_Emergencyinprogress.setCheckMarkDrawable(R.drawable.custom_uncheck);
		 		  ctv_Emergencyinprogress.setChecked(false);
	 			  
	 			   
	 		   } // if
	 		 break;
	 		 
		   case 6:
	               //"Power Needed"
	            if(value)
	            {
	            	  ctv_Powerneeded.setCheckMarkDrawable(R.drawable.custom_check);
		 		      ctv_Powerneeded.setChecked(true);
	            	
	            }
		 		   else
		 		   {
		 			  ctv_Powerneeded.setCheckMarkDrawable(R.drawable.custom_uncheck);
			 		  ctv_Powerneeded.setChecked(false);
		 			  
		 			   
		 		   } // if
	         break;
		   	   	         
		   case 7:
			    //"New Fault Logged"
			     if(value)
			     {
			    	  ctv_Newfaultlogged.setCheckMarkDrawable(R.drawable.custom_check);
				 	  ctv_Newfaultlogged.setChecked(true);
				 	  
			     }
			     else
			     {
			    	  ctv_Newfaultlogged.setCheckMarkDrawable(R.drawable.custom_uncheck);
				 	  ctv_Newfaultlogged.setChecked(false);
				 	  
				     
			     } // if
			  break;	         

	         
		  default:
			  break;				  

		} //switch		
	} // setGUIchecks
	
  /**********************************************************************************************************************************************
	 * Sends the charger exit message to the main handler.
   **********************************************************************************************************************************************/

	@Override
	public void onBackPressed()
	{

		// The back key sends a message with a what of 9. super.onBackPressed is not called, so the
		// activity is not finished here and leaving the screen is left to the handler.
		Message msg = mHandler.obtainMessage(9);
		Bundle bundle = new Bundle();
		bundle.putString("charger_exits_app_restarts", "CHARGER EXITS");
		msg.setData(bundle);
		mHandler.sendMessage(msg);		
		

	} // onBackPressed

	/**********************************************************************************************************************************************
	 * public void send_temperatures_to_verbose(Double vb_temp0_,Double vb_temp1_, Double vb_temp2_,Double vb_temp3_)
	 * @comment BattTemp, EmosTemp, Dc_Temp, HeatSinkTemp from the charger temperature sensors
     **********************************************************************************************************************************************/	
	public void send_temperatures_to_verbose(Double vb_temp0_,Double vb_temp1_, Double vb_temp2_,Double vb_temp3_)
	{
		
   	    Log.i(TAG, "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
   	    Log.i(TAG, "Temp Batt 1 = " + vb_temp0_);	                       
        Log.i(TAG, "Temp Emos 2 = " + vb_temp1_);
        Log.i(TAG, "Temp dc__ 3 = " + vb_temp2_);
        Log.i(TAG, "Temp hs__ 4 = " + vb_temp3_);
	    Log.i(TAG, "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");

	    // Each reading passes through fixtemp before display. fixtemp unboxes its argument, so a
	    // null reading throws NullPointerException.
	    tv_temp0.setText(fixtemp(vb_temp0_));
	    tv_temp1.setText(fixtemp(vb_temp1_));
	    tv_temp2.setText(fixtemp(vb_temp2_));
	    tv_temp3.setText(fixtemp(vb_temp3_));
	    
	} // send_temperatures_to_verbose
	
	/**********************************************************************************************************************************************
	 * private String fixtemp(Double tval)
	 * @return  temp value cut to four characters, zero padded when three long
    **********************************************************************************************************************************************/	
	private String fixtemp(Double tval)
	{

		// Double.toString always gives at least one digit after the point, e.g. 25.0 gives "25.0".
		String value = Double.toString(tval);
		int strValue = 0;

        strValue = value.length();

        // A string longer than five characters is cut to its first four, so "23.456" becomes
        // "23.4". A five-character string such as "12.25" is kept whole.
        if(strValue > 5)
        {
        	value = value.substring(0,4);
        	
        } // if   

        strValue = value.length();

        
        // A three-character string gets a leading zero, so "5.5" becomes "05.5".
        if(strValue == 3)
        {
        	value = "0" + value;
        	
        } // if   
        
        
		return value;
		
	} // fixtemp	

}
