package com.melvanor.android.cmonster;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Draws the charger state: battery SOC bars, flow arrows and maintenance icons. Each
 * service_state_ method sets view visibilities for one charger state and sends an animation code
 * to mHandlerAnim (0 to stop, otherwise 1, 2, 3, 5 or 6). All view fields are static, so every
 * instance and outside code share one set. None of these methods checks them for null, so they
 * must be assigned before any method is called.
 */
public class ChargerGraphicalViewActivity extends Activity {

	/**
	 * Read only by show_arrows_flow, where the value 4 hides the aux2 and aux3 arrows for flow
	 * codes 1 and 2.
	 */
	private static int auxbatt_config;

	//GUI objects

	static TextView engine_current_et;
	static TextView engine_volt_et;

	static ProgressBar engibattSOC; 	//engine battery 
	static TextView engibattSOC_tv; //text view of the engine battery SOC charge level to show under text
	static ProgressBar auxbattSOC;	//auxiliary battery
	static TextView auxbattSOC_tv; //charge level
	static TextView auxbattCurrent_tv; //auxilyary battery current drawn or dumped


	//Aux batteries labels
	static TextView aux1batt;
	static TextView aux2batt;
	static TextView aux3batt;

	static ImageView engi_gray_iv; //grey version of engi battery
	static ImageView aux1_gray_iv; //grey version of aux1 battery
	static ImageView aux2_gray_iv; //grey version of aux2 battery
	static ImageView aux3_gray_iv; //grey version of aux3 battery

	static ImageView engi_white_iv;

	public static ImageView aux1_flowarrow_iv;
	public static ImageView aux2_flowarrow_iv;
	public static ImageView aux3_flowarrow_iv;
	public static ImageView engine_flowarrow_iv;
	static ImageView charge_flowarrow_iv; //charge flow arrow

	static ImageView aux1_white_iv;
	static ImageView aux2_white_iv;
	static ImageView aux3_white_iv;
	static ImageView maintmode_eng_iv;
	static ImageView maintmode_aux_iv;

	public static ToggleButton emergency_mode_tb;  //emergency button

	/**
	 * Used in this class only as a source of Message objects.
	 */
	public static Handler mHandler;


	static String TAG=" ChargerGraphicalViewActivity";

	public void turnoffAnimation()
	{
		// The Message comes from mHandler's pool, but sendMessage on mHandlerAnim makes
		// mHandlerAnim its target, so only the what code 0 carries over. Every animation request
		// in this class follows this pattern.
		Message msg = mHandler.obtainMessage(0);
		mHandlerAnim.sendMessage(msg);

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
		maintmode_aux_iv.setVisibility(View.VISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.INVISIBLE);

		engine_current_et.setVisibility(View.VISIBLE);

		engine_flowarrow_iv.setVisibility(View.VISIBLE);
		charge_flowarrow_iv.setVisibility(View.INVISIBLE);

		Message msg = mHandler.obtainMessage(1);
		mHandlerAnim.sendMessage(msg);

	}


	public void setAuxCHARGEDEngCHARGING()
	{
		maintmode_aux_iv.setVisibility(View.VISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.INVISIBLE);

		engine_current_et.setVisibility(View.VISIBLE);
		

		// This state also hides all three aux arrows, which the other aux-charged states leave as
		// they were.
		aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
		aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
		aux3_flowarrow_iv.setVisibility(View.INVISIBLE);

		engine_flowarrow_iv.setVisibility(View.VISIBLE);
		charge_flowarrow_iv.setVisibility(View.INVISIBLE);

		Message msg = mHandler.obtainMessage(6);
		mHandlerAnim.sendMessage(msg);
	}

	public void setAuxCHARGEDEngDISCHARGING()
	{
		maintmode_aux_iv.setVisibility(View.VISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.INVISIBLE);

		engine_current_et.setVisibility(View.VISIBLE);

		engine_flowarrow_iv.setVisibility(View.VISIBLE);
		charge_flowarrow_iv.setVisibility(View.INVISIBLE);

		Message msg = mHandler.obtainMessage(6);
		mHandlerAnim.sendMessage(msg);
	}
	/**
	 * ENG CHARGED
	 */
	public void setEngCHARGED()
	{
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
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.VISIBLE);

		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.INVISIBLE);

		engine_flowarrow_iv.setVisibility(View.INVISIBLE);
		charge_flowarrow_iv.setVisibility(View.VISIBLE);

		Message msg = mHandler.obtainMessage(2);
		mHandlerAnim.sendMessage(msg);

	}

	public void setEngCHARGEDAuxCHARGING()
	{
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.VISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);

		engine_current_et.setVisibility(View.INVISIBLE);

		engine_flowarrow_iv.setVisibility(View.INVISIBLE);
		charge_flowarrow_iv.setVisibility(View.VISIBLE);

		// turnoffAnimation queues code 0 ahead of code 2 on mHandlerAnim, and the handler receives
		// them in that order.
		turnoffAnimation();
		Message msg = mHandler.obtainMessage(2);
		mHandlerAnim.sendMessage(msg);

	}

	public void setEngCHARGEDAuxDISCHARGING()
	{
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
		Log.i(TAG,"SERVICING ACOFF_EMERGENCY_INPROGRESS_LOCALSTART = "+ChargerState.emergencymode_inprogress_counter);
		// Shows twice the counter with no unit; a counter of 15 reads "30".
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
		// setChecked on a ToggleButton rewrites its text from the on/off labels, so the custom
		// text has to be set after this call, not before.
		emergency_mode_tb.setChecked(true); //checks the button without user interaction
		// Shows twice the counter with an "s" suffix; a counter of 15 reads "30s".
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
		Log.i(TAG,"SERVICING ERROR 1");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		turnoffAnimation();
	}
	public void service_state_EMERGENCY__TIMEOUT_OK()
	{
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
		Log.i(TAG,"SERVICING ERROR 2");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		turnoffAnimation();
		emergency_mode_tb.setText("EMERGENCY MODE HAS FINISHED [timedout]");
		// Re-shows the emergency button; no other state here changes its visibility.
		emergency_mode_tb.setVisibility(View.VISIBLE);

	}
	public void service_state_UNKNOWN()
	{
		Log.i(TAG,"SERVICING UNKNOWN");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.VISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		turnoffAnimation();
	}
	public void service_state_ACON_CHARGING_ALLBAT()
	{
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
		Log.i(TAG,"SERVICING ACON_CHARGING_ENGBAT IS ON _T17");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.INVISIBLE);
		engine_current_et.setVisibility(View.VISIBLE);
		Message msg = mHandler.obtainMessage(6);
		mHandlerAnim.sendMessage(msg);
	}
	public void service_state_ACOFF_IDLE1_DEADBAND()
	{
		Log.i(TAG,"SERVICING Idle1");
		maintmode_aux_iv.setVisibility(View.INVISIBLE);
		maintmode_eng_iv.setVisibility(View.INVISIBLE);
		auxbattCurrent_tv.setVisibility(View.INVISIBLE);
		// Unlike the other states, idle also hides both SOC percentage texts. In this class only
		// setSOCvisibility shows them again; gui_displaySOCvalues changes their text, not their
		// visibility.
		engibattSOC_tv.setVisibility(View.INVISIBLE);
		auxbattSOC_tv.setVisibility(View.INVISIBLE);
		engine_current_et.setVisibility(View.INVISIBLE);
		turnoffAnimation();
	}
	public void service_state_ACOFF_BUCKING_NOFLAGS()
	{
		Log.i(TAG,"SERVICING BUCKING NO FLAGS 1");
		engine_current_et.setVisibility(View.VISIBLE);
	}
	public void service_state_ACOFF_BUCKING_NOFLAGS2()
	{
		Log.i(TAG,"SERVICING BUCKING NO FLAGS 2");
		engine_current_et.setVisibility(View.VISIBLE);
		// After showing the engine current, this hands over to the plain bucking state handler.
		service_state_ACOFF_BUCKING();
	}
	public void service_state_ACOFF_MAINTENANCE()
	{
		Log.i(TAG,"SERVICING ACOFF_MAINTENANCE");
		engine_current_et.setVisibility(View.VISIBLE);
	}
	public void service_state_ACON_AUXCHARGED()
	{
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
		Log.i(TAG,"SERVICING ENGINE SIDE IS CHARGED -BUT AUX IS ACTIVE");
		setEngCHARGEDAuxACTIVE();
	}
	public void service_state_ACON_ENGCHARGED_AUXCHARGING()
	{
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
		Log.i(TAG,"SERVICING Maintenance Mode ON");
		setMaintenancemode();
	}
	public void service_state_ACOFF_POWER_NEEDED()
	{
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

		// Codes other than 0, 1 and 2 leave the arrows untouched. Code 0 only rotates: it does not
		// make aux2 and aux3 visible again after a config 4 pass has hidden them.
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
			// Same result as code 1.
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
		Log.i(TAG,"============================================");
		  Log.i(TAG,"engiSOC_MAX = "+engibattSOC.getMax());
		  Log.i(TAG,"auxiSOC_MAX = "+auxbattSOC.getMax());
		  Log.i(TAG,"engiSOC ="+engiSOC +" auxSOC ="+auxiSOC);
		  Log.i(TAG,"============================================");
		  
		// engiSOC/2 is integer division done before widening to double, so value100 is always
		// whole: 91 gives 45, not 45.5.
		double value100=engiSOC/2;
		// Below 45 the bar turns red, from 45 up it is green. A raw 89 (44) is red and a raw 90
		// (45) is green.
		if(value100<45) {engibattSOC.getProgressDrawable().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);}
		else {engibattSOC.getProgressDrawable().setColorFilter(Color.GREEN, android.graphics.PorterDuff.Mode.SRC_IN);}
		engibattSOC.setProgress((int)value100);
		engibattSOC_tv.setText((int)value100+"%");

		// The voltage field gets the same halved percentage, not a voltage.
		engine_volt_et.setText((int)value100+"%");

		// Same integer halving as the engine side; 101 gives 50.
		double auxSOC = auxiSOC/2;

		if(auxSOC<45) {auxbattSOC.getProgressDrawable().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);}
		else {auxbattSOC.getProgressDrawable().setColorFilter(Color.GREEN, android.graphics.PorterDuff.Mode.SRC_IN);}

		auxbattSOC.setProgress((int)auxSOC);
		auxbattSOC_tv.setText((int)auxSOC+"%");

		// All three aux labels show the one shared aux value.
		aux1batt.setText((int)auxSOC+"%");
		aux2batt.setText((int)auxSOC+"%");
		aux3batt.setText((int)auxSOC+"%");

		// ChargerState receives the halved values, not the raw ones.
		ChargerState.setEngineBatt_SOC(value100);
		ChargerState.setAuxilyBatt_SOC(auxSOC);

	}

	public void hide_all_white()
	{
		// Gray images are left as they are.
		engi_white_iv.setVisibility(View.INVISIBLE);
		aux1_white_iv.setVisibility(View.INVISIBLE);
		aux2_white_iv.setVisibility(View.INVISIBLE);
		aux3_white_iv.setVisibility(View.INVISIBLE);
	}

	public void hide_all_gray()
	{
		engi_gray_iv.setVisibility(View.INVISIBLE);
		aux1_gray_iv.setVisibility(View.INVISIBLE);
		aux2_gray_iv.setVisibility(View.INVISIBLE);
		aux3_gray_iv.setVisibility(View.INVISIBLE);
		// Swaps each gray battery image for its white version.
		engi_white_iv.setVisibility(View.VISIBLE);
		aux1_white_iv.setVisibility(View.VISIBLE);
		aux2_white_iv.setVisibility(View.VISIBLE);
		aux3_white_iv.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides only the gray images; the white images keep whatever visibility they had.
	 */
	public void hide_all_gray2()
	{
		engi_gray_iv.setVisibility(View.INVISIBLE);
		aux1_gray_iv.setVisibility(View.INVISIBLE);
		aux2_gray_iv.setVisibility(View.INVISIBLE);
		aux3_gray_iv.setVisibility(View.INVISIBLE);
	}
}
