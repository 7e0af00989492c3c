package com.melvanor.android.cmonster;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.DecimalFormat;

// Charger status screen: battery readings, charging states, status icons, emergency mode
// and routing of the charger states to their handlers.
public class ChargerGraphicalViewActivity extends Activity {

	static String TAG = " ChargerGraphicalViewActivity";
	static TextView engine_volt_et;
	static TextView aux_acdrivenstate_tv;
	static TextView engine_current_et;
	static TextView auxbattCurrent_tv;
	static TextView totalauxvolt_tv;

	static TextView engi_buckstate_tv;
	static TextView aux_booststate_tv;


	static ImageView EngineRunning_ON_iv;


	static ImageView ACconnect_ON_iv;
	static ImageView maintmode_aux_iv;
	static ImageView maintmode_eng_iv;

	public static boolean isGUIactive; 
	public static boolean exitLoopThread=false; 

	public static Handler mHandler;

	public static ToggleButton emergency_mode_tb;

	public static SeekBar sb_fishingmode;

	public static ImageView powerneeded_aux_iv;
	public static ImageView powerneeded_eng_iv;
	public static ImageView powerneeded_warning_iv;
	static ImageView Powersourceneeded_iv;


	public static TextView tv_fishingmode_labelgui;
	public static TextView tv_fishingmode_max;
	public static TextView tv_fishingmode_mid;
	public static TextView tv_fishingmode_min;
	public static ChargerState chargerState;

	public void start_charger_table_requests(){
		// Both flags must be set before the request is posted. With exitLoopThread still true, the
		// table request loop would not run again.
		isGUIactive=true;
		exitLoopThread=false;//to Re-enable Table Requests Threaded Function.

		//now update Handler with GUI update task for The Charger Status TABLE
		Message updatemsg=mHandler.obtainMessage(7);
		Bundle bundle=new Bundle();
		bundle.putString("charger_update", "CHARGER TABLE REQUEST IN PROGRESS");
		updatemsg.setData(bundle);
		Log.i(TAG,"FJMD: Sending Charger Table Request Message to the Handler ");
		mHandler.sendMessage(updatemsg);
	}


	public static boolean VIRTUAL_DEMO_ENABLED=false;

	/**
	 * These are the methods used only by the GUI. 
	 * 
	 */
	public void display_battery(double Engine_Voltage, double Engine_Current){
		String s_engbatt_voltage="";
		String s_engbatt_current="";

		Log.i(TAG,"Doubles EngineBatt Voltage ="+Engine_Voltage+"V" +" EngineBatt Current ="+Engine_Current+"A" + " ----------------");

		// Exact double equality: only a reading that compares equal to 65.535 is blanked. Any
		// nearby value is formatted like a normal reading.
		if (Engine_Current == 65.535){
			//then its not an available value so null it
			engine_current_et.setText(" ");
		}else{
			DecimalFormat curformat = new DecimalFormat("##.0");
			// Only the magnitude is shown, so -12.3 is displayed as " 12.3A" with no sign.
			s_engbatt_current = format_reading_i(Math.abs(Engine_Current));
			String curval2 = s_engbatt_current + "A";
			engine_current_et.setText(curval2);
		}

		if (Engine_Voltage == 65.535){
			//then its not an available value so null it
			engine_volt_et.setText("");

		}else{
			DecimalFormat volformat = new DecimalFormat("##.0");
			s_engbatt_voltage = format_reading(Engine_Voltage);
			String volval2 = s_engbatt_voltage+"V";
			engine_volt_et.setText(volval2);

		}
		// The strings are still empty here for a reading that was blanked, so the log shows "V" or
		// "A" with no number.
		Log.i(TAG,"EngineBatt Voltage ="+s_engbatt_voltage+"V" +" EngineBatt Current ="+s_engbatt_current+"A" + " STATE= "+chargerState.CURRENT_STATE);

		Log.i(TAG,"Engi_Current = ["+s_engbatt_current+"]A");
		Log.i(TAG,"Engi_Voltage = ["+s_engbatt_voltage+"]V");
	}	

	/**
	 * No 65.535 check and no "V" suffix, unlike the other displays. The raw value is stored in
	 * ChargerState after it is shown, and the method always returns null.
	 */
	public String display_auxbatt_totalvolatge(double Totalaux_volt){
		double auxbatt_totalvolt=0;

		double avoltval=0;

		avoltval=Totalaux_volt;

		DecimalFormat volformat = new DecimalFormat("##.00");
		String volval2 = format_reading(avoltval); 


		totalauxvolt_tv.setText(volval2);

		auxbatt_totalvolt = avoltval;
		ChargerState.setTotalAuxVoltage(auxbatt_totalvolt);
		return (null);
	}

	/**
	 * Returns the text rather than setting a view, so the caller places it. A 65.535 reading gives
	 * " " for either type, and a type other than 0 or 1 gives null.
	 */
	public  String display_auxbattery_val(int batt, final int type, double value) {

		String s_eb_value=null;

		Log.i(TAG, "display_auxbattery_val = " + value);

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

		// This sits outside the else, but an unavailable value has already returned, so only real
		// currents reach it. Unlike display_battery, no Math.abs is applied here.
		if (type==1/*current*/){
			DecimalFormat curformat = new DecimalFormat("##.0");
			s_eb_value = format_reading_i(value) + "A";
		}

		return (s_eb_value);
	}

	/**
	 * Pads two-decimal readings to five characters. DecimalFormat "##.00" prints no leading zero,
	 * so 0.5 becomes ".50" and then " 0.50". 2.5 becomes "2.50" and then " 2.50". 12.5 stays
	 * "12.50".
	 */
	private String format_reading(double value){
		String s_eb_value="";
		DecimalFormat format = new DecimalFormat("##.00");
		s_eb_value=format.format(value);
		if (s_eb_value.length() == 3){//3 characrter case (ie 02.00 was 2.00 to maintain 2 sig digits)
			String prevbegin = " ";
			s_eb_value = prevbegin + 0 + s_eb_value;
		}else if(s_eb_value.length() == 4 && s_eb_value.substring(0).contains("-")){//for the negative case only.
			String prevbegin = "";
			s_eb_value = prevbegin + "-0." + s_eb_value.substring(3);
		}
		else if(s_eb_value.length() == 4){//do another for 4
			String prevbegin = " ";
			s_eb_value = prevbegin + s_eb_value;
		}

		return s_eb_value;
	}

	/**
	 * One-decimal variant. 0.5 gives ".5" and then " 0.5". 2.5 gives "2.5", which is three
	 * characters and is left unchanged. 12.5 gives "12.5" and then " 12.5".
	 */
	private String format_reading_i(double value2){
		String s_eb_value="";
		DecimalFormat format = new DecimalFormat("##.0");
		s_eb_value=format.format(value2);
		if (s_eb_value.length() == 2){//2 characrter case (ie 02.0 was 2.0 to maintain 1 sig digits)
			String prevbegin = " ";
			s_eb_value = prevbegin + 0 + s_eb_value;
		}else if(s_eb_value.length() == 4 && s_eb_value.substring(0).contains("-")){//for the negative case only.
			String prevbegin = "";
			s_eb_value = prevbegin + "-0." + s_eb_value.substring(3);
		}
		else if(s_eb_value.length() == 4){//do another for 4
			String prevbegin = " ";
			s_eb_value = prevbegin + s_eb_value;
		}
		return s_eb_value;
	}


	/**
	 * 5 hides the bar, and 0..4 set its position. Setting a position does not make the bar visible
	 * again; gui_displaySTATUSBITSicons controls visibility.
	 */
	public void gui_display_fishingmode(int fishingmodesetting){
		if (fishingmodesetting==5){//fishing mode off
			sb_fishingmode.setVisibility(View.INVISIBLE);		
		}
		else{
			if (fishingmodesetting >=0 && fishingmodesetting <=4){
				sb_fishingmode.setProgress(fishingmodesetting);			
			}
			else
			{
				Log.i(TAG,"ERROR: Fishing Priority Setting is outof Range ="+fishingmodesetting);			
			}
		}
	}



	/**
	 * The raw states are stored in ChargerState before any text is set. Each one maps 0..4 and 255
	 * to a label, and any other code shows an UNKNOWN label for that channel.
	 */
	public void gui_display_chargingstates(int engine_buckstate,int aux_booststate,	int aux_acdrivenstate){

		ChargerState.setEngbuckstate(engine_buckstate);
		ChargerState.setAuxbooststate(aux_booststate);
		ChargerState.setAuxacdrivenstate(aux_acdrivenstate);

		//Now Report the STATES
		Message updmsg = mHandler.obtainMessage(0);
		String msgdebug="";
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

	public void gui_displaySTATUSBITSicons(int status1,int status2){

		// Responsible for displaying icons according to the charger status.

		if ( ChargerState.isACconnected() ){
			//-------------------AC------------------------------------------------------------------
			ACconnect_ON_iv.setVisibility(View.VISIBLE);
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

			ChargerState.setACconnected(false);


			// With AC off and charging disabled, nothing here changes the emergency and fishing
			// controls. They keep whatever visibility they had before.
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

		if (ChargerState.isBuck())
			show_arrows_flow(0);

		//Turn on Engine ON if using Virtual Mode
		if (VIRTUAL_DEMO_ENABLED == true){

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
			if (ChargerState.isACconnected()){
				setSOCvisibility(View.INVISIBLE);

			}else{
				setSOCvisibility(View.INVISIBLE);

			}
		}

		//--Adjust the Emergency MODE button based on DISABLED, ALLOWED, or INPROGRESS

		if (ChargerState.isEmergencyAllow() == true && ChargerState.isSTATE_EmergencyInProgress() == false){
			ChargerState.setEmergencyAllow(true);
			// Offer the User the ability to startup Emergency Modes
			emergency_mode_tb.setTextColor(Color.WHITE);
			emergency_mode_tb.setText("START EMERGENCY MODE");//this is when the user can hit the button

			emergency_mode_tb.setBackgroundColor(Color.rgb(59, 135, 154));//sets it Blue

		} else if(ChargerState.isEmergencyAllow()  == true && ChargerState.isSTATE_EmergencyInProgress() ==true){

			emergency_mode_tb.setTextColor(Color.WHITE);
			emergency_mode_tb.setBackgroundColor(Color.rgb(241,91,42));//sets it Red


		}else{

			//this is an internal variable only.
			ChargerState.setEmergencyAllow(false);

			emergency_mode_tb.setBackgroundColor(Color.LTGRAY);//sets it TO DISSABLED. 
			emergency_mode_tb.setTextColor(Color.WHITE);
			emergency_mode_tb.setTextOff ("EMERGENCY MODE is DISSABLED");
			// Unchecking makes the toggle display its off text, which was just set to the disabled
			// message.
			emergency_mode_tb.setChecked(false);
		}

		//---Power Source Needed ----------------------------------//
		if (ChargerState.isSTATE_PowerSourceNeeded()){
			Powersourceneeded_iv.setVisibility(View.VISIBLE);
			powerneeded_aux_iv.setVisibility(View.INVISIBLE);
			powerneeded_eng_iv.setVisibility(View.INVISIBLE);
			powerneeded_warning_iv.setVisibility(View.INVISIBLE);
			
		}
		else{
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


	/**
	 * Integer form of the emergency state: 0 disabled, 1 allow, 2 in progress. Any other value is
	 * ignored without a log of the mismatch.
	 */
	public void ServiceEMSTATE17(int emergencystate){

		Log.i("CGUI", "==========================================");
		Log.i("CGUI", "TABLE0x17 SERVICE- ROUTING EMERGENCY MODE ACCORDING TO THE CURRENT STATE = " +emergencystate);
		Log.i("CGUI", "==========================================");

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

		// This is the only place the counter moves: one step per in-progress call. The label shows
		// twice the count, so counter 10 displays 20.
		ChargerState.emergencymode_inprogress_counter++;
		emergency_mode_tb.setTextColor(Color.WHITE);
		String msg = "EmergencyMode In-Progress: "+ ChargerState.emergencymode_inprogress_counter*2;
		emergency_mode_tb.setText(msg);
		// A ToggleButton resets its text to textOn or textOff when its checked state changes.
		// Setting textOn as well keeps the count visible while the button is checked.
		emergency_mode_tb.setTextOn(msg);

			// emergencymode_STATE was set to 4 at the top of this method, so that test always
			// holds here. The deciding conditions are AC off, still in progress, and counter of at
			// least 150.
			if ((ChargerState.isSTATE_EmergencyInProgress()==true) 
					&& (ChargerState.ACconnected==false) &&
					(ChargerState.emergencymode_STATE==4) &&
					ChargerState.emergencymode_inprogress_counter > 149){
				//so when its successful Emergency mode change the state
				Log.i(TAG,  " ***************************************************************************");
				Log.i(TAG,  " STATE: Emergency Mode Timeout Succesfully/Normally ");
				Log.i("CGUI", "emergencymode_inprogress_counter = "  +ChargerState.emergencymode_inprogress_counter);
				Log.i("CGUI", "isSTATE_EmergencyInProgress = " +ChargerState.isSTATE_EmergencyInProgress());
				Log.i("CGUI", "emergencymode_STATE = " +ChargerState.emergencymode_STATE);
				Log.i("CGUI", "chargerState.CURRENT_EMSTATE = " +chargerState.CURRENT_EMSTATE);
				Log.i(TAG,  " ***************************************************************************");
				
				ChargerState.emergencymode_STATE = 5;
			}
	}


	//------------------------------------------------------------------------------------------------------------------
	private void service_state_EMERGENCY_DISABLED(){
		chargerState.CURRENT_EMSTATE = CM2Constants.EMSTATES.EMERGENCY_DISABLED;
		ChargerState.emergencymode_STATE = 0;
		Log.i("CGUI", "==========================================");
		Log.i("CGUI", "service_state_EMERGENCY_DISABLED");
		Log.i("CGUI", "emergencymode_inprogress_counter = " + ChargerState.emergencymode_inprogress_counter);
		Log.i("CGUI", "ACconnected = " + ChargerState.ACconnected);
		// The threshold is > 150, one higher than the in-progress check, so this needs a count of
		// at least 151. It then clears the allow flag.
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
		// Same threshold as the disabled case (count of at least 151). Here the allow flag is set
		// instead of cleared, and the state becomes 7.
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

		// Enum values without a case, including any added later, fall through here and leave the
		// screen unchanged.
		default:
			break;

		}


	}

	public void service_state_ACON_CHARGING_AUXBAT(){
		Log.i(TAG, "SERVICING ACON_CHARGING_TMBAT IS ON");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		//animation request for this state
		Message animmsg = mHandler.obtainMessage(2);
		mHandlerAnim.sendMessage(animmsg);
	}

	public void service_state_ACOFF_BOOSTING_MOVING(){
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		// Both boosting states request animation 4. Moving and stationary look the same on screen.
		Message animmsg = mHandler.obtainMessage(4);
		mHandlerAnim.sendMessage(animmsg);
	}

	public void service_state_ACOFF_BOOSTING_STATIONARY(){
		Log.i(TAG, "SERVICING ACOFF_BOOSTING_STATIONARY");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		Message animmsg = mHandler.obtainMessage(4);
		mHandlerAnim.sendMessage(animmsg);
	}

	public void service_state_ACOFF_BUCKING(){
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		// Bucking requests animation 5 through mHandlerAnim, the same retargeting as the other
		// states.
		Message animmsg = mHandler.obtainMessage(5);
		mHandlerAnim.sendMessage(animmsg);
	}
}
