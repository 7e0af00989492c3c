package com.melvanor.android.cmonster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

public class ChargerGraphicalViewActivity extends Activity {

    /**
     * Starts as null. The emergency dialog callbacks and demo pages 7 to 15 dereference it, so it
     * must be assigned before they run.
     */
    public static ChargerState chargerState = null;

    /**
     * The message code that animation1_Thread sends on each pass. Pages 0 (the static-icon pages),
     * 4 and 5 are the values used here.
     */
    private int current_demo_anim = 0;
    public static String CURRENT_LAYOUT = "TBD";
    static String TAG = " ChargerGraphicalViewActivity";
    /**
     * Reset to 0 when the demo runs past its last page.
     */
    public static int VDemoCount = 0;
    public static int ENGINE_PRIORITY_ERROR_COUNTER = 0;

    //Gui Objects
    static ImageView hide_iv;
    static TextView auxbattCurrent_tv;

    static TextView aux1batt;
    static TextView aux2batt;
    static TextView aux3batt;
    static TextView engine_volt_et;
    static TextView engine_current_et;
    static ImageView aux1_green_iv;
    public static ImageView aux1_flowarrow_iv;
    public static ImageView aux2_flowarrow_iv;
    public static ImageView aux3_flowarrow_iv;
    static ImageView maintmode_aux_iv;
    static ImageView maintmode_eng_iv;
    static TextView BTdevicename_tv;
    public static ToggleButton emergency_mode_tb;
    public static SeekBar sb_fishingmode;

    static String DeviceName = "";
    public static Handler mHandler = null;

    //screen size and configuration
    private int MAIN_width = 1080;
    /**
     * Placeholder screen size, used until mygetscreensize measures the display.
     */
    private int MAIN_heigth = 2400;

    /**
     * Runs on both focus gain and focus loss because hasFocus is not checked. View positions are
     * only meaningful once the layout has been drawn, which is why the check lives here and not in
     * creation code.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Point pp;

        pp = xgetLocationOnScreen("hide_iv", hide_iv);

        // hide the cover icon when the green battery icon is far enough below it
        if ((xgetLocationOnScreen("aux1_green_iv", aux1_green_iv).y - pp.y) > MAIN_heigth * 0.14) {
            hide_iv.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Returns the view's top-left corner in absolute screen pixels. The name argument does not
     * change the result.
     */
    public static Point xgetLocationOnScreen(String iconmame, View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Point p1 = new Point(location[0], location[1]);

        return (p1);
    }


    /**
     * Only MAIN_width and MAIN_heigth are kept from this method; every other figure is only
     * logged. The height feeds the hide threshold in onWindowFocusChanged.
     */
    public void mygetscreensize() {
        Display mdisp = getWindowManager().getDefaultDisplay();
        String str_displayName = mdisp.getName();

        Log.i(TAG, "displayName  = " + str_displayName);
        Point mdispSize = new Point();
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

        // A ToggleButton flips its checked state before this handler runs. isChecked() therefore
        // shows the state the user just asked for: checked means start, unchecked means stop.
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

            alertDialogBuilder.setNegativeButton("CANCEL",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Log.i(TAG, "******************************************************");
                            Log.i(TAG, "User Selected not to Start EMERGENCY MODE and Cancel");
                            Log.i(TAG, "******************************************************");
                            emergency_mode_tb.setChecked(false);
                            // State 2 marks a user cancel. Unlike 0 and 6, it does not meet the
                            // not-allowed guard above, so the next click can reopen the dialog.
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
                                    mHandler.sendMessage(emmessage);
                                    Log.i(TAG, "******************************************************");
                                    Log.i(TAG, "Local User selected OK to start EMERGENCY MODE");
                                    Log.i(TAG, "******************************************************");
                                    // The counter is zeroed both here and on cancel, so each start
                                    // measures its duration from zero.
                                    chargerState.emergencymode_inprogress_counter = 0; // reset it for emergency mode duration
                                    chargerState.emergencymode_initiated_locally = true;
                                    emergency_mode_tb.setTextColor(Color.WHITE);  //CHANGE THE COLOR TO WHITE
                                    // Set after the start message is queued. Any code that reads
                                    // emergencymode_STATE as 1 can count on the start request
                                    // having been sent.
                                    ChargerState.emergencymode_STATE = 1;
                                }
                            })


                    .show();


        } else {
            //The button was pushed AFTER Emergency Mode was Started
            // Send a Message to stop EMMode
            ChargerState.emergencymode_STATE = 0;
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
        bundle.putInt("charger_settings", sb_fishingmode.getProgress());
        msg.setData(bundle);
        mHandler.sendMessage(msg);

    }

    /**
     * Draws one page of the offline demo from fixed values, with no charger data involved. Page 0
     * only updates the title. Pages 1 to 15 set up a screen. Any other value resets VDemoCount to
     * 0 and shows the end text.
     */
    public void Virtual_Demo_manager(int page) {
        // Each page makes the cover icon visible again. The next focus change may hide it,
        // depending on where the layout puts the green icon.
        hide_iv.setVisibility(View.VISIBLE);//restore the icon
        BTdevicename_tv.setText(DeviceName + "  -  Page " + page);


        switch (page) {
            case 0:
                break;

            case 1: //-- ACOFF and WAKE SUCCESSFUL -----------------------------------------------------------------------------------------------------
                // The two-battery layout is used only on this page; every other page switches to
                // the one-battery layout.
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
                gui_displaybatteryvalue(0, 12, 0);
                gui_displaybatteryvalue(1, 12, 0);
                gui_displaybatteryvalue(3, 12, 0);
                //
                aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
                aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
                // INITIATE THE ANIMATION
                Message mess = mHandler.obtainMessage(0);
                // obtainMessage only takes the Message from mHandler, but sending it through
                // mHandlerAnim makes mHandlerAnim its target. So mHandlerAnim, not mHandler,
                // handles this what 0 message. The same holds for each message the animation
                // threads send.
                mHandlerAnim.sendMessage(mess);
                //
                break;

            case 2: //-- ACOFF and WAKE SUCCESSFUL -----------------------------------------------------------------------------------------------------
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
                // Pages 3 to 13 animate through a thread that repeats the chosen code. Pages 1 and
                // 2 send a single what 0 message, and pages 14 and 15 start no animation.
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
                gui_displaybatteryvalue(2, 11.46, 8);
                gui_displaybatteryvalue(3, 11.53, 8);
                // This page does not set the flow arrows, so they stay as the previous page left
                // them. Pages 5 and 6 behave the same way.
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
                gui_displaybatteryvalue(3, 12.36, 9);
                current_demo_anim = 4; // demo send demo animlation messages
                animation1_Thread animation2 = new animation1_Thread();
                new Thread(animation2).start();

                break;

            case 6:
                // Field visibility is not set here either, so the previous page decides which
                // values show.
                set_auxbatt_config(1); //1 batt config

                ////// BATT ICONS
                maintmode_aux_iv.setVisibility(View.INVISIBLE);
                maintmode_eng_iv.setVisibility(View.INVISIBLE);
                //
                gui_displaySTATUSBITSicons(0, 0);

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

                // The same flag pair goes to ScanFlagssubSTATES and to gui_displaySTATUSBITSicons,
                // so the stored charger state and the icons match. Keep the pairs equal when
                // editing a page.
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


                chargerState.ScanFlagssubSTATES(0, 64, false, 0, 0);
                gui_displaySTATUSBITSicons(0, 64);

                auxbattCurrent_tv.setVisibility(View.VISIBLE);
                engine_current_et.setVisibility(View.VISIBLE);
                //
                gui_displaybatteryvalue(0, 10.5, 14);    /// value in VOLTS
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
                gui_displaySOCvalues(198, 198);
                //
                gui_displaybatteryvalue(0, 12.72, 0);    /// value in VOLTS
                gui_displaybatteryvalue(1, 12.43, 0);
                gui_displaybatteryvalue(2, 12.43, 0);
                gui_displaybatteryvalue(3, 12.3, 0);

                //
                //Direction
                aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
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
                VDemoCount = 0;
                BTdevicename_tv.setText(DeviceName + " - THE END ");
                break;
        } // switch

        //if the unknown value general
        if (CURRENT_LAYOUT == "UNKNOWN") {
            aux3_flowarrow_iv.setVisibility(View.INVISIBLE);
            aux2_flowarrow_iv.setVisibility(View.INVISIBLE);
            aux1_flowarrow_iv.setVisibility(View.INVISIBLE);
        }


    }


    /**
     * Runs off the UI thread and never touches views itself. It posts the message code in
     * current_demo_anim five times, 1.5 s apart, to mHandlerAnim. Sends fall at about 0, 1.5, 3,
     * 4.5 and 6 s, and the thread ends about 7.5 s after it starts.
     */
    class animation1_Thread implements Runnable {
        @Override
        public void run() {for (int i = 0; i < 5; i++) {
            try {

                {
                    // current_demo_anim is read again on every pass, not captured at start. If a
                    // later page changes the field, any thread still running starts sending the
                    // new code. Several threads can overlap when pages change faster than 7.5 s
                    // apart.
                    Message msg = mHandler.obtainMessage(current_demo_anim);
                    mHandlerAnim.sendMessage(msg);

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
        // The help screen receives 1 under the extra "key".
        the_helpscreenIntent.putExtra("key", 1);
        startActivity(the_helpscreenIntent);
    }

    /**
     * Stores the count as given, replacing the old value rather than adding to it.
     */
    public void setEnginePriorityError(int count) {
        Log.i(TAG, "ERROR DETECTED: inc ENGINE PRIORITY ERROR COUNTER");
        ENGINE_PRIORITY_ERROR_COUNTER = count;
    }

    /**
     * Also kept in DeviceName, which the demo pages use as the prefix of their title.
     */
    public void setdevicename(String name) {
        BTdevicename_tv.setText(name);
        DeviceName = name;
    }

}
