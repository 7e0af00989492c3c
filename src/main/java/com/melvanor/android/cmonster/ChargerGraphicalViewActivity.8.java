package com.melvanor.android.cmonster;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Draws engine and aux battery state through static views and copies each reading into
 * ChargerState. The colour comes either from fixed voltage bounds or from a status string.
 */
public class ChargerGraphicalViewActivity extends Activity {

	static String TAG = " ChargerGraphicalViewActivity";

	/**
	 * When true, gui_displaybatteryvalue stops switching the coloured images, but it still updates
	 * text and ChargerState.
	 */
	public static boolean FW_SUPPORTS_TABLE0x17;
	/**
	 * Static, so every instance shares these views. For each battery exactly one of the five
	 * images is made visible per update.
	 */
	static ImageView engi_green_iv, engi_red_iv, engi_yellow_iv, engi_gray_iv,
			engi_white_iv;
	static ImageView aux1_green_iv, aux1_red_iv, aux1_yellow_iv, aux1_gray_iv, aux1_white_iv;
	static ImageView aux2_green_iv, aux2_red_iv, aux2_yellow_iv, aux2_gray_iv, aux2_white_iv;
	static ImageView aux3_green_iv, aux3_red_iv, aux3_yellow_iv, aux3_gray_iv, aux3_white_iv;

	/**
	 * Selects the aux voltage bounds. Values 1–4 have bounds of their own, and anything else,
	 * including the 5 set on a disabled report, gets 100/99.
	 */
	private static int auxbatt_config;
	static TextView aux1batt, aux2batt, aux3batt, engine_volt_et,
			engine_current_et, auxbattCurrent_tv;
	
	public static TextView tv_fishingmode_min;
	public static TextView tv_fishingmode_max;
	public static TextView tv_fishingmode_mid;
	public static TextView tv_fishingmode_labelgui;
	public static SeekBar sb_fishingmode;
	public static ToggleButton emergency_mode_tb;
	public static ImageView iv_warning_red;
	
	/**
	 * Shows one reading and stores it in ChargerState, colouring by voltage bounds. batt_nbr 0 is
	 * the engine, 1–3 are aux batteries and 4 means charger disabled. Stored range states are 1
	 * green, 0 yellow and -1 red. Every static view used here must be bound before the call, or
	 * the first setVisibility throws.
	 */
	public void gui_displaybatteryvalue(int batt_nbr, double batt_vtg,
			double batt_current) {

		Log.i(TAG, "gui_displaybatteryColor:  volt#" + batt_nbr + " = "
				+ batt_vtg);

		double green_lb = 0;
		double red_lb = 0;

		// Runs before the switch so case 4 can add its own hiding on top. For a 4 the fishing-mode
		// controls are hidden twice, which has no further effect.
		if (batt_nbr == 4){ 
			// A disabled report leaves auxbatt_config at 5. That value falls to the default bounds
			// below (green from 100 V, red under 99 V), so every later aux reading in this method
			// lands in RED until the config is set back to 1–4.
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
		// Green needs batt_vtg >= green_lb, red needs batt_vtg < red_lb, and the gap between is
		// yellow. With config 1 or 2, 12.0 V is green, 11.7 V is yellow and 11.49 V is red. With
		// config 4, 23.5 V is yellow and 22.9 V is red.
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
		default:
			green_lb = 100;
			red_lb = 99;
			
		}

		switch (batt_nbr) {
		case 3: // AUX3

			Log.i(TAG, "gui_displaybatteryColor CASE AUX3:  volt#" + batt_nbr
					+ " = " + batt_vtg + " current=" + batt_current);
			// For aux batteries, readings between -0.01 and 0 A still count as non-negative. The
			// engine case treats any value below 0 as negative.
			if (batt_current < -0.01){
				ChargerState.setAuxCurrentNegative(true);
			}else{
				ChargerState.setAuxCurrentNegative(false);
			}
			aux3batt.setText(display_auxbattery_val(3, 0, batt_vtg));
			// All three aux batteries share auxbattCurrent_tv and the stored aux current, so the
			// last aux reported wins. The view shows the magnitude, and the sign survives only in
			// the negative-current flag.
			auxbattCurrent_tv.setText(display_auxbattery_val(3, 1, Math.abs(batt_current)));
			ChargerState.setAuxilyCurrent(batt_current);
			ChargerState.setAuxil3Voltage(batt_vtg);
		
			if (batt_vtg >= green_lb) {
				ChargerState.setAux3VoltageRangeState(1); //just to say it is on GREEN range
				// With the firmware flag set, this path still records the range state but leaves
				// the colour images untouched, so they keep whatever the last call drew. Case 4
				// below ignores the flag and always draws gray.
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
			// Strictly below zero, unlike the -0.01 margin used for the aux batteries.
			if (batt_current < 0){
				ChargerState.setEngCurrentNegative(true);
			}else{
				ChargerState.setEngCurrentNegative(false);
			}

			display_battery(batt_vtg, batt_current);
			ChargerState.setEngineCurrent(batt_current);
			ChargerState.setEngineVoltage(batt_vtg);

			// Engine bounds are fixed at 12 V and 11.5 V and ignore auxbatt_config, so 11.8 V is
			// always yellow here.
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
		
		// Gray on every indicator and a red warning, whatever the firmware flag. batt_vtg and
		// batt_current are ignored, and ChargerState keeps its previous values.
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

	/**
	 * Same layout as gui_displaybatteryvalue, but the colour comes from battery_status, not from
	 * voltage bounds or the firmware flag. For batt_nbr 0–3, battery_status must be non-null,
	 * since contains is called on it. Case 4 never reads it.
	 */
	public void gui_displaybatteryvalue17(int batt_nbr, double batt_vtg,
			double batt_current, String battery_status) {

		if (batt_nbr == 0){ 
			Log.i(TAG, "\tENGINE VOLTAGE = "+batt_vtg);
			Log.i(TAG, "\tENGINE CURRENT = "+batt_current);
			if (batt_current < 0.0){
				Log.i(TAG, "\tENGINE CURRENT IS NEGATIVE!!!!!!!!!!!!!!!!!!!");
			}
		}

		// As in the voltage-based method, this leaves auxbatt_config at 5, which the voltage-based
		// path later reads as the 100/99 default bounds.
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
		
		switch (batt_nbr) {
		case 3: // AUX3

			// A -0.01 A margin, matching the voltage-based method, so tiny negative readings do
			// not flip the flag.
			if (batt_current < -0.01){
				ChargerState.setAuxCurrentNegative(true);
			}else{
				ChargerState.setAuxCurrentNegative(false);
			}
			aux3batt.setText(display_auxbattery_val(3, 0, batt_vtg));
			// Shared with aux 1 and 2; the most recent aux reading overwrites this view and the
			// stored current.
			auxbattCurrent_tv.setText(display_auxbattery_val(3, 1, Math.abs(batt_current)));
			ChargerState.setAuxilyCurrent(batt_current);
			ChargerState.setAuxil3Voltage(batt_vtg);
		
			// This is a case-sensitive substring test with GREEN checked first, so a status
			// holding both words counts as green. A status holding neither word falls to yellow.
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

			// Strictly below zero, unlike the -0.01 margin used for the aux batteries.
			if (batt_current < 0){
				ChargerState.setEngCurrentNegative(true);
			}else{
				ChargerState.setEngCurrentNegative(false);
			}

			display_battery(batt_vtg, batt_current);
			ChargerState.setEngineCurrent(batt_current);
			ChargerState.setEngineVoltage(batt_vtg);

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

		// Same as the disabled case of gui_displaybatteryvalue: all indicators gray, values
		// hidden, warning shown. ChargerState is left as it was.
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
	
}
