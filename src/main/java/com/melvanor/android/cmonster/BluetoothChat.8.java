package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

/**
 * Main activity: wires the control, settings and remote screens of a _mainFlipper and sends text
 * commands through mChatService. It also implements XModemListener.
 */
public class BluetoothChat extends Activity implements XModemListener {
    private ArrayAdapter<String> mConversationArrayAdapter;
    private ListView mConversationView;
    private ToggleButton tb_sop_footsw,tb_sop_twobutrem,tb_sop_footswrem, tb_sop_onebutrem, tb_sop_dashremote, tb_sop_footsw_l;
    private boolean sop_task_in_progresss = false;
    private int sop_state=0;
    /**
     * Read codes for tables 00 and 02; the matching write codes below are exactly 0x10 lower.
     */
    private int CM1_SOP_READ_TABLE00 = 0x20;
    private int CM1_SOP_READ_TABLE02 = 0x22;
    private int CM1_SOP_WRITE_TABLE00 = 0x10;
    private int CM1_SOP_WRITE_TABLE02 = 0x12;
    private Vibrator _vibrator;
    private ViewFlipper _mainFlipper;
    private SeekBar _seekBarSpeed;
    private Drawable singlePressedXml, stopPressedXml, autoPressedXml, manualPressedXml;
    private ProgressBar progress_loading_new, Progress_connecting, Progress_connecting_dl, Progress_firmware_update_da, Progress_firmware_update_main;
    private TextView text_loading_new, text_connecting, text_connecting_dl, text_firmware_update_da, text_firmware_update_main;
    private Button mSendButtonUp, mSendButtonDown, mAutoManual, mStopButton, mPort, mStarboard, mSingle, mBoth,
	btn_back_remote_max_speed;
    private RadioButton mHardRadio_cc, mSoftRadio_cc, mAutoRadio_cc;
    private SeekBar mMotorLeftSeeBar_cc, hybernation_seek_cc, sensitivity_up_seek_cc, sensitivity_down_seek_cc, force_setting_seek_cc, park_duration_seek_cc, park_speed_seek_cc, seek_two_button_remote, seek_dash_remote, seek_standard_foot_switch, seek_advanced_foot_switch, seek_one_button_remote;
    private TextView mMotorSeekValueText_left_cc,
			hybernation_set_text_cc,
			sensitivity_up_set_text_cc,
			sensitivity_down_set_text_cc,
			force_setting_set_text_cc,
			park_duration_set_text_cc,
			park_speed_set_text_cc,
			show_text_hybernation_1, show_text_hybernation_2,
			show_text_sensitivity_up_1, show_text_sensitivity_up_2,
			show_text_sensitivity_down_1, show_text_sensitivity_down_2,
			show_text_force_setting_1, show_text_force_setting_2,
			show_text_park_duration_1, show_text_park_duration_2,
			show_text_park_speed_1, show_text_park_speed_2,
			txt_set_two_button_remote, txt_set_dash_remote, txt_set_advanced_foot_switch, txt_set_standard_foot_switch, txt_set_one_button_remote;
    private Button show_motor_can_switch, show_bottom_type,
			show_hybernation, show_sensitivity_up, show_sensitivity_down, show_force_setting, show_park_duration, show_park_speed, show_remote_max_speed, show_manage_remotes;
    private TextView title_motor_can_switch, title_bottom_type,
			title_hybernation, title_sensitivity_up,
			title_sensitivity_down, title_force_setting, title_park_duration, title_park_speed, title_remote_max_speed, title_manage_remotes;
    private Button _buttonRSSIAnalysis_PairingManagement;

    private int motor_left_speed_cc=0;
    private RadioGroup radio_group;
    private Button _continueButton, left_screen_button, right_screen_button;

    // Setting Variables Begin
    private String speed_motor_can_hex_cc ="00";

    private String bottom_sensing_value_cc;

    private int hybernation_value_cc = 0;

    private int sensitivity_up_value_cc = 0;

    private int sensitivity_down_value_cc = 0;

    private int force_setting_value_cc = 0;

    private int park_duration_value_cc = 0;

    private int park_speed_value_cc = 0;

    private int sensitivity_up_int_cc = 0;
    private LogsActivity mLogsActivity;

    boolean not_first_time_placeholder_unused;
    /**
     * Set true at setup and cleared when the bind table is empty.
     */
    private boolean not_first_time;

    // ===============================================================================
    // Method: setupChat()
    // Wires up the main control screen and the settings screens.
    // ===============================================================================
    private void setupChat() {
        Resources res = getResources();

        // BEGIN: Hide/Show Main Control View and Start Screen
        left_screen_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (_blockMainControlEvents) {
                    return;
                }
                _mainFlipper.setInAnimation(inFromLeftAnimation());
                _mainFlipper.setOutAnimation(outToRightAnimation());
                // Child 1 is the start screen. Going back to it re-enables the continue button.
                _mainFlipper.setDisplayedChild(1);
                _continueButton.setEnabled(true);
            }
        });

        right_screen_button.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (_blockMainControlEvents) {
                    return;
                }
                // If anything in this block throws, the remaining bars and hex strings keep their
                // previous values with no message. A null bottom_sensing_value_cc at the equals
                // call is one such case. The screen still switches to child 3 below.
                try {
                    min_speed_cc = current_min_speed_read;
                    max_speed_cc = current_max_speed_read;
                    motor_speed_cc = current_motor_can_speed;
                    bottom_sensing_value_cc = current_bottom_type_read;

                    hybernation_value_cc = current_hybernation_hours;

                    sensitivity_up_value_cc = current_sensitivity_up;
                    sensitivity_down_value_cc = current_sensitivity_down;
                    force_setting_value_cc = current_force_setting;
                    park_duration_value_cc = current_park_duration;
                    park_speed_value_cc = current_park_speed;

                    // These adjust the copied speed limits; for example a read minimum of 20
                    // becomes 40 and a read maximum of 150 becomes 100.
                    min_speed_cc = min_speed_cc*2;
                    max_speed_cc = max_speed_cc - 50;

                    // SeekBar.setProgress calls the listener registered further down whenever the
                    // value changes. Copying the stored settings into the bars therefore also
                    // sends each changed value back to the device, targeted by the current
                    // PORT/STARBOARD selection.
                    mMotorLeftSeeBar_cc.setProgress(motor_speed_cc);

                    RadioButton RadioButton_ToBeSetChecked = null;
                    if (bottom_sensing_value_cc.equals("00"))
                        RadioButton_ToBeSetChecked = mAutoRadio_cc;
                    else if (bottom_sensing_value_cc.equals("01"))
                        RadioButton_ToBeSetChecked = mSoftRadio_cc;
                    else if (bottom_sensing_value_cc.equals("02"))
                        RadioButton_ToBeSetChecked = mHardRadio_cc;
                    // setChecked does not fire the radios' OnClickListeners, so restoring the
                    // bottom type here sends nothing. An unknown code leaves the radio group as it
                    // was.
                    if (RadioButton_ToBeSetChecked != null) {
                        if(!RadioButton_ToBeSetChecked.isChecked())
                            RadioButton_ToBeSetChecked.setChecked(true);
                    }

                    hybernation_seek_cc.setProgress(hybernation_value_cc);
                    hybernation_set_text_cc.setTextColor(Color.BLACK);
                    String text_hybernation = (hybernation_value_cc > 0) ? Integer.toString(hybernation_value_cc)+" hr": "Never";
                    hybernation_set_text_cc.setText(text_hybernation);

                    // The sensitivity and force bars are zero-based while the stored values start
                    // at 1, so a value of 5 becomes progress 4. A stored 0 gives -1, which SeekBar
                    // clamps to 0; the listener then shows and sends 1.
                    sensitivity_up_seek_cc.setProgress(sensitivity_up_value_cc - 1);
                    // This setText runs after setProgress has already fired the listener. The
                    // label therefore shows the stored value, not the listener's progress+1 text.
                    sensitivity_up_set_text_cc.setText(Integer.toString(sensitivity_up_value_cc));

                    sensitivity_down_seek_cc.setProgress(sensitivity_down_value_cc - 1);
                    sensitivity_down_set_text_cc.setText(Integer.toString(sensitivity_down_value_cc));

                    force_setting_seek_cc.setProgress(force_setting_value_cc - 1);
                    force_setting_set_text_cc.setText(Integer.toString(force_setting_value_cc));

                    // Park duration is stored as a device value but shown as a 1-based position.
                    // The bar gets position-1 and the label shows the position, never the raw
                    // value.
                    park_duration_seek_cc.setProgress(parkDurationMapValueToPosition(park_duration_value_cc) - 1);
                    park_duration_set_text_cc.setText(Integer.toString(parkDurationMapValueToPosition(park_duration_value_cc)));

                    park_speed_seek_cc.setProgress(parkSpeedMapValueToPosition(park_speed_value_cc) - 1);
                    park_speed_set_text_cc.setText(Integer.toString(parkSpeedMapValueToPosition(park_speed_value_cc)));


                    // Pads to two hex digits so the writing strings have the same form as the
                    // listeners' strings. For example, 9 gives "09" and 26 gives "1a". These
                    // strings are left in lowercase, and values of 0x100 or more would give three
                    // digits.
                    hybernation_hex_cc = Integer.toHexString(hybernation_value_cc);
                    if(hybernation_value_cc <= 0x0F)
                        hybernation_hex_cc = "0"+hybernation_hex_cc;
                    hybernation_writing_string_cc = hybernation_hex_cc;

                    sensitivity_up_hex_cc = Integer.toHexString(sensitivity_up_value_cc);
                    if(sensitivity_up_value_cc <= 0x0F)
                        sensitivity_up_hex_cc = "0"+sensitivity_up_hex_cc;
                    sensitivity_up_writing_str = sensitivity_up_hex_cc;

                    sensitivity_down_hex_cc = Integer.toHexString(sensitivity_down_value_cc);
                    if (sensitivity_down_value_cc <= 0x0F)
                        sensitivity_down_hex_cc = "0" + sensitivity_down_hex_cc;
                    sensitivity_down_writing_str = sensitivity_down_hex_cc;

                    force_setting_hex_cc = Integer.toHexString(force_setting_value_cc);
                    if(force_setting_value_cc <= 0x0F)
                        force_setting_hex_cc = "0"+force_setting_hex_cc;
                    force_setting_writing_str = force_setting_hex_cc;

                    park_duration_hex_cc = Integer.toHexString(park_duration_value_cc);
                    if(park_duration_value_cc <= 0x0F)
                        park_duration_hex_cc = "0"+park_duration_hex_cc;
                    park_duration_writing_str = park_duration_hex_cc;

                    park_speed_hex_cc = Integer.toHexString(park_speed_value_cc);
                    if(park_speed_value_cc <= 0x0F)
                        park_speed_hex_cc = "0"+park_speed_hex_cc;
                    park_speed_writing_str = park_speed_hex_cc;

                }
                catch(Exception er5){
                }


                // This runs whether or not the try block completed, so the settings screen opens
                // even with partly refreshed values.
                _mainFlipper.setInAnimation(inFromRightAnimation());
                _mainFlipper.setOutAnimation(outToLeftAnimation());
                // Child 3 is the settings screen that the values above were just loaded into.
                _mainFlipper.setDisplayedChild(3);

            }

        });

        // =====================================================================
        // BEGIN: Autopilot Main Screen Initialization
        // =====================================================================
        // Initialize the array adapter for the conversation thread
        mConversationArrayAdapter = new ArrayAdapter<String>(this, R.layout.message);
        mConversationView = (ListView) findViewById(R.id.in);

        mConversationView.setAdapter(mConversationArrayAdapter);

        singlePressedXml = res.getDrawable(R.drawable.single_pressed);
        stopPressedXml = res.getDrawable(R.drawable.stop_pressed);
        autoPressedXml = res.getDrawable(R.drawable.auto_pressed);
        manualPressedXml = res.getDrawable(R.drawable.manual_pressed);

        mAutoManual = (Button) findViewById(R.id.automanual);
        mStopButton = (Button) findViewById(R.id.stop_auto);
        mStopButton.setBackgroundDrawable(stopPressedXml);

        mAutoManual.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, final MotionEvent arg1) {
                if (_blockMainControlEvents) {
                    return false;
                }
                // Picks the pressed drawable matching the current mode before the click fires.
                if (_AUTOMANUAL)
                    mAutoManual.setBackgroundDrawable(autoPressedXml);
                else
                    mAutoManual.setBackgroundDrawable(manualPressedXml);
                // Returning false lets the click listener below still receive the tap.
                return false; // allow Button.OnClickListener to receive events
            }
        });

        mAutoManual.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (_blockMainControlEvents) {
                    return;
                }
                _vibrator.vibrate(100);
                // Each tap vibrates for 100 ms before the auto/manual timer is started.
                _timerAutoManual.startEx();
            }
        });

        mStopButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (_blockMainControlEvents) {
                    return;
                }
                _vibrator.vibrate(100);
                if (!_sending) {
                    _sending = true;
                    sendMessage("#0SM\r");
                    _sending = false;
                }
            }
        });
        // =====================================================================
        // END: Autopilot Main Screen Initialization
        // =====================================================================

        // SeekBar Speed Below

        _seekBarSpeed = (SeekBar)findViewById(R.id.seekBarSpeed);
        _seekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            String speed_display = "0";

            // The display view is looked up once, when the listener is created.
            TextView display = (TextView)findViewById(R.id.display_speed);

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (_blockMainControlEvents) {
                    return;
                }
                // Reads the bar's current progress, which equals the progress parameter; _SPEED is
                // only updated while events are not blocked.
                _SPEED = _seekBarSpeed.getProgress();
                speed_display=Integer.toString(_SPEED);
                display.setTextColor(Color.BLACK);
                String text = "  "+speed_display+" %";
                display.setText(text);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void  onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mSendButtonUp = (Button) findViewById(R.id.button_up);
        // Returns true for down and up even while blocked. The events are consumed, and a press
        // while blocked does not reach any click handling.
        mSendButtonUp.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!_blockMainControlEvents) {
                        mSendButtonUp.setBackgroundResource(R.drawable.up2);
                        // Releasing the button cancels the timer that the press started, so
                        // movement commands stop when the finger lifts.
                        _autoUpDownTimer.cancel();
                    }
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!_blockMainControlEvents) {
                        mSendButtonUp.setBackgroundResource(R.drawable.up_clicked);
                        _vibrator.vibrate(100);
                        // "U" and "D" are the only direction values set here; the down button uses
                        // "D".
                        updown = "U";
                        _autoUpDownTimer.start();
                    }
                    return true;
                }
                return false;
            }
        });

        // ===============================
        // SeekBar Listeners
        // ===============================


        seek_advanced_foot_switch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // This listener has no _blockMainControlEvents check and sends on every progress
                // change, including programmatic setProgress calls. For example, 50 % becomes
                // "#0CS:2,06,32\r".
                int advanced_foot_switch_int = seek_advanced_foot_switch.getProgress();
                String advanced_foot_switch_text = Integer.toString(advanced_foot_switch_int);
                txt_set_advanced_foot_switch.setTextColor(Color.BLACK);
                txt_set_advanced_foot_switch.setText( advanced_foot_switch_text + " %");
                String advanced_foot_switch_hex = Integer.toHexString(advanced_foot_switch_int);
                if (advanced_foot_switch_int <=0x0F) {
                    advanced_foot_switch_hex = "0"+advanced_foot_switch_hex;
                }

                // Command layout is "#<target>CS:<table>,<index>,<hex value>\r". Target 0 is the
                // default and is kept when BOTH_SELECTED or nothing is selected. Target 1 is used
                // when STARBOARD_SELECTED and 2 when PORT_SELECTED.
                String message = "#0CS:2,06,"+ advanced_foot_switch_hex + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:2,06,"+ advanced_foot_switch_hex + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:2,06,"+ advanced_foot_switch_hex + "\r";
                }

                // _sending is set and cleared around one synchronous call. It only suppresses a
                // send that starts while sendMessage is still running, and consecutive events each
                // send.
                if (!_sending) {
                    _sending = true;
                    // toUpperCase turns the lowercase hex from Integer.toHexString into uppercase
                    // digits, so 0x1a goes out as "1A".
                    sendMessage(message.toUpperCase());
                    _sending = false;
                }

            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seek_standard_foot_switch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                int standard_foot_switch_int = seek_standard_foot_switch.getProgress();
                String standard_foot_switch_text = Integer.toString(standard_foot_switch_int);
                txt_set_standard_foot_switch.setTextColor(Color.BLACK);
                txt_set_standard_foot_switch.setText( standard_foot_switch_text + " %");
                String standard_foot_switch_hex = Integer.toHexString(standard_foot_switch_int);
                if (standard_foot_switch_int <=0x0F) {
                    standard_foot_switch_hex = "0"+standard_foot_switch_hex;
                }

                String message = "#0CS:2,14,"+ standard_foot_switch_hex + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:2,14,"+ standard_foot_switch_hex + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:2,14,"+ standard_foot_switch_hex + "\r";
                }
                if (!_sending) {
                    _sending = true;
                    sendMessage(message.toUpperCase());
                    _sending = false;
                }

            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seek_one_button_remote.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser){

                int one_button_remote_int = seek_one_button_remote.getProgress();
                String one_button_remote_text = Integer.toString(one_button_remote_int);
                txt_set_one_button_remote.setTextColor(Color.BLACK);
                txt_set_one_button_remote.setText( one_button_remote_text + " %");
                String one_button_remote_hex = Integer.toHexString(one_button_remote_int);
                if (one_button_remote_int <=0x0F) {
                    one_button_remote_hex = "0"+one_button_remote_hex;
                }

                String message = "#0CS:2,10,"+one_button_remote_hex + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:2,10,"+ one_button_remote_hex + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:2,10,"+ one_button_remote_hex + "\r";
                }
                if (!_sending) {
                    _sending = true;
                    sendMessage(message.toUpperCase());
                    _sending = false;
                }

            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        tb_sop_dashremote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("Toggle1","Special Operation Dash Remote="+tb_sop_dashremote.isChecked());
                try {
                    Log.i("Toggle1","===================================");
                    Log.i("Toggle1","WRITE Change: Table 0-Index 23");
                    // Special-operation toggles always address target #0, whatever side is
                    // selected. "77" enables and "00" disables.
                    if (tb_sop_dashremote.isChecked()){
                        sendMessage("#0CS:0,23,77\r");
                    }
                    else {
                        sendMessage("#0CS:0,23,00\r");
                    }
                    // Sleeps the UI thread for 500 ms between the write and the read-back of the
                    // same table.
                    Thread.sleep(500);

                    // The in-progress flag and the write code are set before the read-back request
                    // is sent. This tagging is common to every toggle except tb_sop_footsw_l.
                    sop_task_in_progresss = true;
                    sop_state = CM1_SOP_WRITE_TABLE00;
                    // Reads table 00 back so the toggles can reflect what the device actually
                    // stored.
                    read_current_special_op_state(CM1_SOP_READ_TABLE00);
                    Log.i("Toggle1","===================================");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        tb_sop_twobutrem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("Toggle2","Special Operation Two Button Remote="+tb_sop_twobutrem.isChecked());
                try {

                    Log.i("Toggle2","===================================");
                    Log.i("Toggle2","WRITE Change Table00 - Index 24");

                    if (tb_sop_twobutrem.isChecked()){
                        sendMessage("#0CS:0,24,77\r");
                        // Two-button and one-button remote both write table 0 index 24, so the
                        // partner toggle is forced to the same state. setChecked does not fire its
                        // OnClickListener, so there is no second write.
                        tb_sop_onebutrem.setChecked(true);
                    }
                    else {
                        sendMessage("#0CS:0,24,00\r");
                        tb_sop_onebutrem.setChecked(false);
                    }

                    sop_task_in_progresss = true;
                    sop_state = CM1_SOP_WRITE_TABLE00;
                    Thread.sleep(500);
                    read_current_special_op_state(CM1_SOP_READ_TABLE00);
                    Log.i("Toggle2","===================================");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        tb_sop_footswrem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("Toggle3","Special Operation Foot Switch Remote="+tb_sop_footswrem.isChecked());
                try {
                    Log.i("Toggle3","===================================");
                    Log.i("Toggle3","WRITE Change Table02 - Index 27");

                    if (tb_sop_footswrem.isChecked()){
                        sendMessage("#0CS:2,27,77\r");
                        // Foot-switch remote and foot switch both write table 2 index 27, so the
                        // partner toggle is mirrored without a second write.
                        tb_sop_footsw.setChecked(true);
                    }
                    else {
                        sendMessage("#0CS:2,27,00\r");
                        tb_sop_footsw.setChecked(false);
                    }

                    sop_task_in_progresss = true;
                    sop_state = CM1_SOP_WRITE_TABLE02;
                    Thread.sleep(500);
                    read_current_special_op_state(CM1_SOP_READ_TABLE02);
                    Log.i("Toggle3","===================================");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        tb_sop_onebutrem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("Toggle4","Special Operation One Button Remote="+tb_sop_onebutrem.isChecked());
                try {
                    Log.i("Toggle4","===================================");
                    Log.i("Toggle4","WRITE Change Table 0 Index 24");

                    if (tb_sop_onebutrem.isChecked()){
                        // Same table/index as tb_sop_twobutrem; the two toggles always end in the
                        // same state.
                        sendMessage("#0CS:0,24,77\r");	// Enable Two Button Remote toggle button
                        tb_sop_twobutrem.setChecked(true);
                    }
                    else {
                        sendMessage("#0CS:0,24,00\r");	// Disable Two Button Remote toggle button
                        tb_sop_twobutrem.setChecked(false);
                    }


                    sop_task_in_progresss = true;
                    sop_state = CM1_SOP_WRITE_TABLE00;
                    Thread.sleep(500);
                    read_current_special_op_state(CM1_SOP_READ_TABLE00);
                    Log.i("Toggle4","===================================");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        tb_sop_footsw.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Log.i("BluetoothChat","----------------------------------------");
                    Log.i("BluetoothChat","CLICK ON CHECK BOX - RIGHT");
                    Log.i("BluetoothChat","WRITE Change Table 2 Index 27");

                    if (tb_sop_footsw.isChecked()){
                        Log.i("BluetoothChat","WRITING_R #0CS:2,27,77 - ENABLE_R 1TAP");
                        sendMessage("#0CS:2,27,77\r");	// Enable Foot Switch Remote toggle button
                        // Mirrors tb_sop_footswrem. tb_sop_footsw_l is not touched here.
                        tb_sop_footswrem.setChecked(true);

                    }
                    else {
                        Log.i("BluetoothChat","WRITING_R #0CS:2,27,00 - DISABLE_R 1TAP");
                        sendMessage("#0CS:2,27,00\r");	// Disable Foot Switch Remote toggle button
                        tb_sop_footswrem.setChecked(false);

                    }
                    Log.i("BluetoothChat","----------------------------------------");
                    sop_task_in_progresss = true;
                    sop_state = CM1_SOP_WRITE_TABLE02;
                    Thread.sleep(500);
                    read_current_special_op_state(CM1_SOP_READ_TABLE02);
                    Log.i("BluetoothChat","===================================");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        // The left foot-switch toggle writes the same table 2 index 27 as the right one. It
        // mirrors tb_sop_footswrem but not tb_sop_footsw. Unlike the other toggles, it leaves
        // sop_task_in_progresss and sop_state unchanged before the read-back.
        tb_sop_footsw_l.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    Log.i("BluetoothChat","----------------------------------------");
                    Log.i("BluetoothChat","CLICK ON CHECK BOX - LEFT");
                    Log.i("BluetoothChat","WRITE Change Table 2 Index 27");

                    if (tb_sop_footsw_l.isChecked()){
                        Log.i("BluetoothChat","WRITING_L #0CS:2,27,77 - ENABLE 1TAP_L");
                        sendMessage("#0CS:2,27,77\r");	// Enable Foot Switch Remote toggle button
                        tb_sop_footswrem.setChecked(true);
                        tb_sop_footsw_l.setChecked(true);

                    }
                    else {
                        Log.i("BluetoothChat","WRITING_L #0CS:2,27,00 - DISABLE 1TAP_L");
                        sendMessage("#0CS:2,27,00\r");	// Disable Foot Switch Remote toggle button
                        tb_sop_footswrem.setChecked(false);
                        tb_sop_footsw_l.setChecked(false);

                    }
                    Log.i("BluetoothChat","----------------------------------------");
                    Thread.sleep(500);
                    read_current_special_op_state(CM1_SOP_READ_TABLE02);
                    Log.i("Toggle55","===================================");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        seek_two_button_remote.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser){

                int two_button_remote_int = seek_two_button_remote.getProgress();
                String two_button_remote_text = Integer.toString(two_button_remote_int);
                txt_set_two_button_remote.setTextColor(Color.BLACK);
                txt_set_two_button_remote.setText( two_button_remote_text + " %");
                String two_button_remote_hex = Integer.toHexString(two_button_remote_int);
                if (two_button_remote_int <=0x0F) {
                    two_button_remote_hex = "0"+two_button_remote_hex;
                }

                String message = "#0CS:2,04,"+two_button_remote_hex + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:2,04,"+ two_button_remote_hex + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:2,04,"+ two_button_remote_hex + "\r";
                }
                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }

            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seek_dash_remote.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                int dash_remote_int = seek_dash_remote.getProgress();
                String dash_remote_text = Integer.toString(dash_remote_int);
                txt_set_dash_remote.setTextColor(Color.BLACK);
                txt_set_dash_remote.setText( dash_remote_text + " %");
                String dash_remote_hex = Integer.toHexString(dash_remote_int);
                if (dash_remote_int <=0x0F) {
                    dash_remote_hex = "0"+dash_remote_hex;
                }

                String message = "#0CS:2,02,"+ dash_remote_hex + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:2,02,"+ dash_remote_hex + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:2,02,"+ dash_remote_hex + "\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        mSendButtonDown = (Button) findViewById(R.id.button_down);
        mSendButtonDown.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!_blockMainControlEvents) {
                        mSendButtonDown.setBackgroundResource(R.drawable.down2);
                        _autoUpDownTimer.cancel();
                    }
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!_blockMainControlEvents) {
                        mSendButtonDown.setBackgroundResource(R.drawable.down_clicked);
                        _vibrator.vibrate(100);
                        updown = "D";
                        _autoUpDownTimer.start();
                    }
                    return true;
                }
                return false;
            }
        });

        not_first_time = true;
        progress_loading_new = (ProgressBar)findViewById(R.id.progressBar_loading_new);
        text_loading_new = (TextView)findViewById(R.id.textView_loading_new);
        Progress_connecting = (ProgressBar)findViewById(R.id.progressBar_connected);
        Progress_firmware_update_da = (ProgressBar)findViewById(R.id.progressBar_connected_da);
        Progress_firmware_update_main = (ProgressBar)findViewById(R.id.progressBar_firmware_main);
        Progress_connecting_dl = (ProgressBar)findViewById(R.id.progressBar_connected_dl);
        text_connecting = (TextView)findViewById(R.id.connecting_text);
        text_firmware_update_da = (TextView)findViewById(R.id.firmware_update_text_da);
        text_firmware_update_main = (TextView)findViewById(R.id.text_firmware_update);
        text_connecting_dl = (TextView)findViewById(R.id.connecting_text_dl);
        // These lookups return the same views found earlier in setupChat, so listeners already
        // attached stay in place.
        mAutoManual = (Button) findViewById(R.id.automanual);
        mPort = (Button) findViewById(R.id.button_p);
        mStarboard = (Button) findViewById(R.id.button_s);
        mSingle = (Button) findViewById(R.id.button_single);
        // Single mode is shown as pressed at setup, before any side is chosen.
        mSingle.setBackgroundDrawable(singlePressedXml);
        mBoth = (Button) findViewById(R.id.button_both);
        _seekBarSpeed = (SeekBar)findViewById(R.id.seekBarSpeed);
        _buttonRSSIAudio = (Button) findViewById(R.id.buttonRSSIAudio);

        _buttonRSSIAudio.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The toggle state is read from the button's own label; the label always names the
                // action of the next press.
                if(_buttonRSSIAudio.getText().toString().equalsIgnoreCase("Audio On")) {
                    _rssiToneEnabled = true;
                    _buttonRSSIAudio.setText("Audio Off");
                } else {
                    _rssiToneEnabled = false;
                    _buttonRSSIAudio.setText("Audio On");
                }
            }
        });


        Log.i("BluetoothChat","FJMD: setupChat: Opening powerpole_device_list.db");
        // Database.insureDBStructure runs before every query so the bind tables exist even on a
        // fresh install.
        SQLiteDatabase database = this.openOrCreateDatabase("powerpole_device_list.db", MODE_PRIVATE, null);
        Database.insureDBStructure(database);
        String QUERY = "SELECT * FROM powerpole_bindselected;";
        Cursor cursor = database.rawQuery(QUERY, null);
        int numb = cursor.getCount();
        Log.i("BluetoothChat","FJMD: setupChat: #of Entries in the SQlite Database: " + numb);
        cursor.close();
        // An empty bind table means no anchor has been assigned yet. The single button is made
        // visible (0 is View.VISIBLE) and not_first_time is cleared.
        if (numb <= 0) {
            mSingle.setVisibility(0);
            not_first_time = false;
        } else {
            String bined = "";
            cursor = database.rawQuery("select selected from powerpole_bindselected where checkselected='1';", null);
            // When several rows have checkselected='1', the last one returned wins. If none match,
            // Globals.Single_mode and Port_mode keep their previous values.
            if( cursor.moveToFirst() ){
                do {
                    bined = cursor.getString(cursor.getColumnIndex("selected"));
                } while( cursor.moveToNext() );
                if (bined.equals("SINGLE")) {
                    Globals.Single_mode = true;
                    Globals.Port_mode = false;
                }
                // Both PORT and STARBOARD bindings put the app in Port_mode; only SINGLE selects
                // Single_mode. Any other text changes neither flag.
                if (bined.equals("PORT") || bined.equals("STARBOARD")) {
                    Globals.Port_mode = true;
                    Globals.Single_mode = false;
                }
            }
            cursor.close();
        }
        database.close();

        mPort = (Button) findViewById(R.id.button_p);
        mPort.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (_blockMainControlEvents) {
                    return;
                }
                mPort
                        .setBackgroundResource(R.drawable.p_clicked);
                mStarboard.setBackgroundResource(R.drawable.s);
                mBoth.setBackgroundResource(R.drawable.both);

                PORT_SELECTED = true;
                STARBOARD_SELECTED = false;
                BOTH_SELECTED = false;

                _vibrator.vibrate(100);

                String address = null;
                String optionSelected = "PORT";
                String powerpole_name = "";

                String DB_NAME = "powerpole_device_list.db";
                // The first open only counts bind rows. The database is closed and reopened before
                // the lookup of the PORT binding.
                SQLiteDatabase db = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
                Database.insureDBStructure(db);
                String sql = "SELECT * FROM powerpole_bindselected;";
                Cursor crs = db.rawQuery(sql, null);
                int count = crs.getCount();
                crs.close();
                db.close();

                if(count > 0) {
                    DB_NAME = "powerpole_device_list.db";
                    db = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
                    Database.insureDBStructure(db);
                    // Only the binding marked with checkselected '1' is used. If several match,
                    // the last name_bind returned is kept.
                    sql = "select name_bind from powerpole_bindselected where selected="+"'"+optionSelected+"'"+" AND checkselected="+"'"+"1"+"';";
                    crs = db.rawQuery(sql, null);
                    count = crs.getCount();
                    if(count > 0) {
                        if( crs.moveToFirst() )
                        {
                            do{
                                powerpole_name = crs.getString(crs.getColumnIndex("name_bind"));
                            }while(crs.moveToNext());
                        }
                        // Single quotes in the name are doubled, so a name like O'Neil matches the
                        // stored text.
                        sql = "select address from powerpole_devicelist where name="+"'"+powerpole_name.replace("'", "''")+"';";
                        Cursor addressCrs = db.rawQuery(sql, null);

                        // An empty address lookup or an empty binding lookup each close what they
                        // opened, show a toast and return without connecting. PORT_SELECTED stays
                        // set and the button stays highlighted.
                        if(addressCrs.getCount() > 0) {
                            if( addressCrs.moveToFirst() )
                            {
                                do {
                                    address = addressCrs.getString(addressCrs.getColumnIndex("address"));
                                } while(addressCrs.moveToNext());
                            }

                        } else {
                            crs.close();
                            addressCrs.close();
                            db.close();
                            Toast.makeText(BluetoothChat.this, "You have not assigned "+optionSelected+" for any anchor", Toast.LENGTH_LONG).show();
                            return;
                        }

                        addressCrs.close();
                    } else {
                        crs.close();
                        db.close();
                        Toast.makeText(BluetoothChat.this, "You have not assigned "+optionSelected+" for any anchor", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(BluetoothChat.this, "First Assign the anchor from Bluetooth Options from Menu", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Get the device MAC address
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                // Attempt to connect to the device
                if(!mChatService.portConnectionDone || mChatService.getState(BluetoothChatService.BT_SOCKET_DEVICE.PORT) != 3) {
                    mChatService.isSingle = false;
                    mChatService.isPort = true;
                    mChatService.isStarboard = false;

                    // Names are cut to 12 characters for the title; for example "AnchorBowPort1"
                    // becomes "AnchorBowPor". The port name always goes before the "/".
                    optionSelected = (powerpole_name.length() > 12 ? powerpole_name.substring(0, 12) : powerpole_name);
                    // If starboard connected first, the title already holds "/Bravo" and becomes
                    // "Alpha/Bravo". Otherwise the title is just the port name.
                    if (mChatService.starboardConnectionDone) {
                        _displayDevicePowerPole = optionSelected + _displayDevicePowerPole;
                    } else {
                        _displayDevicePowerPole = optionSelected;
                    }

                    mChatService.connect(device, BluetoothChatService.BT_SOCKET_DEVICE.PORT);
                }

                // crs is still open on the success path and is closed here. The early-return paths
                // close their own cursors and database.
                crs.close();
                db.close();
            }
        });


        mStarboard = (Button) findViewById(R.id.button_s);
        mStarboard.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (_blockMainControlEvents) {
                    return;
                }
                mPort.setBackgroundResource(R.drawable.p);
                mStarboard
                        .setBackgroundResource(R.drawable.s_clicked);
                mBoth.setBackgroundResource(R.drawable.both);

                PORT_SELECTED = false;
                STARBOARD_SELECTED = true;
                BOTH_SELECTED = false;

                _vibrator.vibrate(100);

                String address = null;
                String optionSelected = "STARBOARD";
                String powerpole_name = "";

                String DB_NAME = "powerpole_device_list.db";
                SQLiteDatabase db = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
                Database.insureDBStructure(db);
                String sql = "SELECT * FROM powerpole_bindselected;";
                Cursor crs = db.rawQuery(sql, null);
                int count = crs.getCount();
                crs.close();
                db.close();

                if(count > 0) {
                    DB_NAME = "powerpole_device_list.db";
                    db = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
                    Database.insureDBStructure(db);
                    // Same lookup as the port handler, but for the STARBOARD binding.
                    sql = "select name_bind from powerpole_bindselected where selected="+"'"+optionSelected+"'"+" AND checkselected="+"'"+"1"+"';";
                    crs = db.rawQuery(sql, null);
                    count = crs.getCount();
                    if(count > 0) {
                        if( crs.moveToFirst() )
                        {
                            do{
                                powerpole_name = crs.getString(crs.getColumnIndex("name_bind"));
                            }while(crs.moveToNext());
                        }
                        sql = "select address from powerpole_devicelist where name="+"'"+powerpole_name.replace("'", "''")+"';";
                        Cursor addressCrs = db.rawQuery(sql, null);

                        if(addressCrs.getCount() > 0) {
                            if( addressCrs.moveToFirst() )
                            {
                                do {
                                    address = addressCrs.getString(addressCrs.getColumnIndex("address"));
                                } while(addressCrs.moveToNext());
                            }
                        } else {
                            crs.close();
                            addressCrs.close();
                            db.close();

                            Toast.makeText(BluetoothChat.this, "You have not assigned "+optionSelected+" for any anchor", Toast.LENGTH_LONG).show();
                            return;
                        }
                        addressCrs.close();
                        db.close();
                    }else {
                        crs.close();
                        db.close();
                        Toast.makeText(BluetoothChat.this, "You have not assigned "+optionSelected+" for any anchor", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(BluetoothChat.this, "First Assign the anchor from Bluetooth Options from Menu", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Get the device MAC address
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                // Attempt to connect to the device
                if(!mChatService.starboardConnectionDone || mChatService.getState(BluetoothChatService.BT_SOCKET_DEVICE.STARBOARD) != 3) {
                    mChatService.isSingle = false;
                    mChatService.isPort = false;
                    mChatService.isStarboard = true;

                    optionSelected = (powerpole_name.length() > 12 ? powerpole_name.substring(0, 12) : powerpole_name);
                    // The starboard name is appended after a "/". If port connected first, "Alpha"
                    // becomes "Alpha/Bravo"; otherwise the title is "/Bravo" until port prepends
                    // its name.
                    if (mChatService.portConnectionDone) {
                        _displayDevicePowerPole = _displayDevicePowerPole + "/" + optionSelected;
                    } else {
                        _displayDevicePowerPole = "/"+optionSelected;
                    }

                    mChatService.connect(device, BluetoothChatService.BT_SOCKET_DEVICE.STARBOARD);
                }

                crs.close();
                db.close();
            }
        });


        mBoth = (Button) findViewById(R.id.button_both);
        // Selecting both only changes the highlight and flags. It opens no connection, and later
        // setting commands then use target #0.
        mBoth.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (_blockMainControlEvents) {
                    return;
                }
                _vibrator.vibrate(100);
                mPort.setBackgroundResource(R.drawable.p);
                mStarboard.setBackgroundResource(R.drawable.s);
                mBoth.setBackgroundResource(R.drawable.both_clicked);

                PORT_SELECTED = false;
                STARBOARD_SELECTED = false;
                BOTH_SELECTED = true;
            }
        });

        mSingle = (Button) findViewById(R.id.button_single);

        mSingle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (_blockMainControlEvents) {
                    return;
                }

                // Single mode clears all three side flags, so every setting command afterwards
                // uses target #0.
                PORT_SELECTED = false;
                STARBOARD_SELECTED = false;
                BOTH_SELECTED = false;

                _vibrator.vibrate(100);

                String address = null;
                String optionSelected = "SINGLE";

                String DB_NAME = "powerpole_device_list.db";
                SQLiteDatabase db = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
                Database.insureDBStructure(db);
                String sql = "SELECT * FROM powerpole_bindselected;";
                Cursor crs = db.rawQuery(sql, null);
                int count = crs.getCount();
                crs.close();
                db.close();

                if(count > 0) {
                    DB_NAME = "powerpole_device_list.db";
                    db = openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);
                    Database.insureDBStructure(db);
                    // This builds the same WHERE clause as the side handlers; the "'1'" literal
                    // just moves the closing quote.
                    sql = "select name_bind from powerpole_bindselected where selected="+"'"+optionSelected+"'"+" AND checkselected="+"'"+"1'"+";";

                    crs = db.rawQuery(sql, null);
                    count = crs.getCount();
                    if(count > 0) {
                        String powerpole_name = "";
                        if( crs.moveToFirst() )
                        {
                            do{
                                powerpole_name = crs.getString(crs.getColumnIndex("name_bind"));
                            }while(crs.moveToNext());
                        }

                        // The single-mode title is set before the address lookup, so it changes
                        // even when the lookup then fails. It is not cut to 12 characters.
                        _displayDevicePowerPole = powerpole_name;

                        sql = "select address from powerpole_devicelist where name="+"'"+powerpole_name.replace("'", "''")+"';";
                        Cursor addressCrs = db.rawQuery(sql, null);

                        if(addressCrs.getCount() > 0) {

                            if( addressCrs.moveToFirst() )
                            {
                                do {
                                    address = addressCrs.getString(addressCrs.getColumnIndex("address"));
                                } while(addressCrs.moveToNext());
                            }
                        } else {
                            addressCrs.close();
                            crs.close();
                            db.close();
                            Toast.makeText(BluetoothChat.this, "You have not assigned "+optionSelected+" for any anchor", Toast.LENGTH_LONG).show();
                            return;
                        }

                        addressCrs.close();
                    } else {
                        db.close();
                        crs.close();
                        Toast.makeText(BluetoothChat.this, "You have not assigned "+optionSelected+" for any anchor", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(BluetoothChat.this, "First Assign the anchor from Bluetooth Options from Menu", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Get the device MAC address
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                // Attempt to connect to the device
                if(!mChatService.isSingle || mChatService.getState(BluetoothChatService.BT_SOCKET_DEVICE.SINGLE) != 3) {
                    mChatService.isSingle = true;
                    mChatService.isPort = false;
                    mChatService.isStarboard = false;
                    mChatService.connect(device, BluetoothChatService.BT_SOCKET_DEVICE.SINGLE);
                }

                crs.close();
                db.close();
            }
        });




        // =====================================================================
        // BEGIN: Autopilot Settings Configuration
        // =====================================================================
        mMotorLeftSeeBar_cc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                motor_left_speed_cc = mMotorLeftSeeBar_cc.getProgress();
                int motor_left_value_cc = motor_left_speed_cc;
                String text = Integer.toString(motor_left_value_cc);
                mMotorSeekValueText_left_cc.setTextColor(Color.BLACK);
                mMotorSeekValueText_left_cc.setText(text+" %");
                speed_motor_can_hex_cc = Integer.toHexString(motor_left_value_cc);
                if(motor_left_value_cc <= 0x0F)
                    speed_motor_can_hex_cc = "0"+speed_motor_can_hex_cc;

                // Motor speed goes to table 0 index 08 as the raw bar percentage; for example 75 %
                // becomes "4B".
                String message = "#0CS:0,08,"+speed_motor_can_hex_cc + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:0,08,"+speed_motor_can_hex_cc + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:0,08,"+speed_motor_can_hex_cc + "\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }

            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void  onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mHardRadio_cc = (RadioButton) findViewById(R.id.radio_hard);
        mHardRadio_cc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The cached code is updated before sending, so it changes even when a send is
                // skipped because _sending is set.
                bottom_sensing_value_cc = "02";
                String message = "#0CS:0,01,02\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:0,01,02\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:0,01,02\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }
            }

        });

        mSoftRadio_cc = (RadioButton) findViewById(R.id.radio_soft);
        mSoftRadio_cc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bottom_sensing_value_cc = "01";
                String message = "#0CS:0,01,01\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:0,01,01\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:0,01,01\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }
            }
        });

        mAutoRadio_cc = (RadioButton) findViewById(R.id.radio_auto);
        mAutoRadio_cc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bottom_sensing_value_cc = "00";
                String message = "#0CS:0,01,00\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:0,01,00\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:0,01,00\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }
            }
        });

        // Seeds the cached bottom type from the radios as laid out. If none is checked, it stays
        // null until a radio is clicked.
        if(mAutoRadio_cc.isChecked()) {
            bottom_sensing_value_cc = "00";
        } else  if(mSoftRadio_cc.isChecked()) {
            bottom_sensing_value_cc = "01";
        } else if(mHardRadio_cc.isChecked()) {
            bottom_sensing_value_cc = "02";
        }


        hybernation_seek_cc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Hibernation sends the bar position directly with no offset. 0 is shown as
                // "Never", and 12 becomes "0C".
                hybernation_int_cc = hybernation_seek_cc.getProgress();
                String hybernation_text= hybernation_int_cc > 0 ? Integer.toString(hybernation_int_cc)+" hr": "Never";
                hybernation_set_text_cc.setTextColor(Color.BLACK);
                hybernation_set_text_cc.setText( hybernation_text);
                hybernation_hex_cc = Integer.toHexString(hybernation_int_cc);
                if (hybernation_int_cc <=0x0F) {
                    hybernation_hex_cc = "0"+hybernation_hex_cc;
                }
                hybernation_writing_string_cc = hybernation_hex_cc;

                String message = "#0CS:0,09,"+hybernation_hex_cc + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:0,09,"+hybernation_hex_cc + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:0,09,"+hybernation_hex_cc + "\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }


            public void  onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sensitivity_up_seek_cc .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Sensitivity sends progress+1, so the device never receives 0. Progress 0 becomes
                // "01" and progress 15 becomes "10".
                sensitivity_up_int_cc = sensitivity_up_seek_cc.getProgress();
                String sensitivity_up_text = Integer.toString(sensitivity_up_int_cc+1);
                sensitivity_up_set_text_cc.setTextColor(Color.BLACK);
                sensitivity_up_set_text_cc.setText( sensitivity_up_text);
                sensitivity_up_hex_cc = Integer.toHexString(sensitivity_up_int_cc+1);
                if (sensitivity_up_int_cc+1 <=0x0F) {
                    sensitivity_up_hex_cc = "0"+sensitivity_up_hex_cc;
                }
                sensitivity_up_writing_str = sensitivity_up_hex_cc;


                String message = "#0CS:0,13,"+sensitivity_up_hex_cc + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:0,13,"+sensitivity_up_hex_cc + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:0,13,"+sensitivity_up_hex_cc + "\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void  onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sensitivity_down_seek_cc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Same 1-based offset as sensitivity up, written to table 0 index 14.
                sensitivity_down_int_cc = sensitivity_down_seek_cc.getProgress();
                String sensitivity_down_text = Integer.toString(sensitivity_down_int_cc+1);
                sensitivity_down_set_text_cc.setTextColor(Color.BLACK);
                sensitivity_down_set_text_cc.setText( sensitivity_down_text);
                sensitivity_down_hex_cc = Integer.toHexString(sensitivity_down_int_cc+1);
                if (sensitivity_down_int_cc+1 <=0x0F) {
                    sensitivity_down_hex_cc = "0"+sensitivity_down_hex_cc;
                }
                sensitivity_down_writing_str = sensitivity_down_hex_cc;

                String message = "#0CS:0,14,"+ sensitivity_down_hex_cc + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:0,14,"+sensitivity_down_hex_cc + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:0,14,"+ sensitivity_down_hex_cc + "\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        park_duration_seek_cc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Calculate new values - displayed and new value for the CC
                int displayedValue = 1 + park_duration_seek_cc.getProgress();
                int newParkDuration = parkDurationMapPositionToValue(displayedValue);

                // Display updated values
                park_duration_set_text_cc.setTextColor(Color.BLACK);
                park_duration_set_text_cc.setText(Integer.toString(displayedValue));
                park_duration_hex_cc = Integer.toHexString(newParkDuration);
                if (newParkDuration <= 0x0F) {
                    park_duration_hex_cc = "0" + park_duration_hex_cc;
                }
                park_duration_writing_str = park_duration_hex_cc;

                // Send the updated value to AP
                String message = "#0CS:3,25," + park_duration_hex_cc + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:3,25," + park_duration_hex_cc + "\r";
                } else if (PORT_SELECTED) {
                    message = "#2CS:3,25," + park_duration_hex_cc + "\r";
                }

                if (!_sending) {
                    _sending = true;
                    sendMessage(message.toUpperCase());
                    _sending = false;
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });



        park_speed_seek_cc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,  boolean fromUser){

                // Park speed is only shown and sent for the Micros device family. For other
                // families, moving the bar changes neither the label nor the device.
                if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros) {
                    // Calculate new values - displayed and new value for the CC
                    int displayedValue = 1 + park_speed_seek_cc.getProgress();
                    int newParkSpeed = parkSpeedMapPositionToValue(displayedValue);

                    // Display updated values
                    park_speed_set_text_cc.setTextColor(Color.BLACK);
                    park_speed_set_text_cc.setText(Integer.toString(displayedValue));
                    park_speed_hex_cc = Integer.toHexString(newParkSpeed);
                    if (newParkSpeed <= 0x0F) {
                        park_speed_hex_cc = "0" + park_speed_hex_cc;
                    }
                    park_speed_writing_str = park_speed_hex_cc;

                    // Send the updated value to AP
                    String message = "#0CS:0,28," + park_speed_hex_cc + "\r";
                    if (STARBOARD_SELECTED) {
                        message = "#1CS:0,28," + park_speed_hex_cc + "\r";
                    } else if (PORT_SELECTED) {
                        message = "#2CS:0,28," + park_speed_hex_cc + "\r";
                    }

                    if (!_sending) {
                        _sending = true;
                        sendMessage(message.toUpperCase());
                        _sending = false;
                    }
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        force_setting_seek_cc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Force is stored already offset by one, so progress 0 is sent as "01".
                force_setting_int_cc = force_setting_seek_cc.getProgress()+1;
                String force_setting_text = Integer.toString(force_setting_int_cc);
                force_setting_set_text_cc.setTextColor(Color.BLACK);
                force_setting_set_text_cc.setText( force_setting_text);
                force_setting_hex_cc = Integer.toHexString(force_setting_int_cc);
                if (force_setting_int_cc <=0x0F) {
                    force_setting_hex_cc = "0"+force_setting_hex_cc;
                }
                force_setting_writing_str = force_setting_hex_cc;

                String message = "#0CS:0,16,"+ force_setting_hex_cc + "\r";
                if (STARBOARD_SELECTED) {
                    message = "#1CS:0,16,"+force_setting_hex_cc + "\r";
                }
                else if (PORT_SELECTED) {
                    message = "#2CS:0,16,"+ force_setting_hex_cc + "\r";
                }

                if (!_sending) {
                    message = message.toUpperCase();
                    _sending = true;
                    sendMessage(message);
                    _sending = false;
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        show_motor_can_switch.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // isShown is also false when an ancestor is hidden, so in that case this makes the
                // bar VISIBLE.
                int visibility = 0;
                if(mMotorLeftSeeBar_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                mMotorLeftSeeBar_cc.setVisibility(visibility);
                mMotorSeekValueText_left_cc.setVisibility(visibility);
            }});

        // The title and the show button toggle the same views, so either one can reopen what the
        // other closed.
        title_motor_can_switch.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                int visibility = 0;
                if(mMotorLeftSeeBar_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                mMotorLeftSeeBar_cc.setVisibility(visibility);
                mMotorSeekValueText_left_cc.setVisibility(visibility);
            }});

        show_bottom_type.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only the radio group is toggled; its title stays visible.
                int visibility = View.VISIBLE;
                if(radio_group.isShown())
                    visibility = View.GONE;
                radio_group.setVisibility(visibility);
            }});
        title_bottom_type.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = View.VISIBLE;
                if(radio_group.isShown())
                    visibility = View.GONE;
                radio_group.setVisibility(visibility);
            }});


        show_hybernation.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = 0;
                if(hybernation_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                hybernation_seek_cc.setVisibility(visibility);

                show_text_hybernation_1.setVisibility(visibility);
                show_text_hybernation_2.setVisibility(visibility);
                hybernation_set_text_cc.setVisibility(visibility);
            }});

        title_hybernation.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                int visibility = 0;
                if(hybernation_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;

                hybernation_seek_cc.setVisibility(visibility);

                show_text_hybernation_1.setVisibility(visibility);
                show_text_hybernation_2.setVisibility(visibility);
                hybernation_set_text_cc.setVisibility(visibility);

            }});

        show_sensitivity_up.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = 0;
                if(sensitivity_up_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;

                sensitivity_up_seek_cc.setVisibility(visibility);
                sensitivity_up_set_text_cc.setVisibility(visibility);

                show_text_sensitivity_up_1.setVisibility(visibility);
                show_text_sensitivity_up_2.setVisibility(visibility);
            }});

        title_sensitivity_up.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = 0;
                if(sensitivity_up_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;

                sensitivity_up_seek_cc.setVisibility(visibility);
                sensitivity_up_set_text_cc.setVisibility(visibility);

                show_text_sensitivity_up_1.setVisibility(visibility);
                show_text_sensitivity_up_2.setVisibility(visibility);
            }});

        show_sensitivity_down.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                int visibility = 0;
                if(sensitivity_down_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;

                sensitivity_down_seek_cc.setVisibility(visibility);
                sensitivity_down_set_text_cc.setVisibility(visibility);

                show_text_sensitivity_down_1.setVisibility(visibility);
                show_text_sensitivity_down_2.setVisibility(visibility);
            }});


        title_sensitivity_down.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                int visibility = 0;
                if(sensitivity_down_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;

                sensitivity_down_seek_cc.setVisibility(visibility);
                sensitivity_down_set_text_cc.setVisibility(visibility);

                show_text_sensitivity_down_1.setVisibility(visibility);
                show_text_sensitivity_down_2.setVisibility(visibility);

            }});

        show_force_setting.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = 0;
                if(force_setting_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                force_setting_seek_cc.setVisibility(visibility);
                force_setting_set_text_cc.setVisibility(visibility);
                show_text_force_setting_1.setVisibility(visibility);
                show_text_force_setting_2.setVisibility(visibility);
            }});

        title_force_setting.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                int visibility = 0;
                if(force_setting_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                force_setting_seek_cc.setVisibility(visibility);
                force_setting_set_text_cc.setVisibility(visibility);
                show_text_force_setting_1.setVisibility(visibility);
                show_text_force_setting_2.setVisibility(visibility);
            }});

        show_park_duration.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = 0;
                if(park_duration_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                park_duration_seek_cc.setVisibility(visibility);
                park_duration_set_text_cc.setVisibility(visibility);
                show_text_park_duration_1.setVisibility(visibility);
                show_text_park_duration_2.setVisibility(visibility);
            }});

        title_park_duration.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = 0;
                if(park_duration_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                park_duration_seek_cc.setVisibility(visibility);
                park_duration_set_text_cc.setVisibility(visibility);
                show_text_park_duration_1.setVisibility(visibility);
                show_text_park_duration_2.setVisibility(visibility);
            }});

        show_park_speed.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = 0;
                if(park_speed_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                park_speed_seek_cc.setVisibility(visibility);
                park_speed_set_text_cc.setVisibility(visibility);
                show_text_park_speed_1.setVisibility(visibility);
                show_text_park_speed_2.setVisibility(visibility);
            }});
        title_park_speed.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int visibility = 0;
                if(park_speed_seek_cc.isShown())
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;
                park_speed_seek_cc.setVisibility(visibility);
                park_speed_set_text_cc.setVisibility(visibility);
                show_text_park_speed_1.setVisibility(visibility);
                show_text_park_speed_2.setVisibility(visibility);
            }});

        OnClickListener manageRemotesListener = new OnClickListener() {
            public void onClick(View v) {
                // The child is captured before switching so leaving the pairing list can return to
                // the screen it came from.
                int PreviousChild = _mainFlipper.getDisplayedChild();
                int visibility = View.VISIBLE;

                _prepDisplayPairingListTimer.startEx();
                _refreshDisplayPairingListTimer.startEx();

                TextView messageTextView = (TextView)findViewById(R.id.textViewRemoteType);
                messageTextView.setText("All Devices");

                _mainFlipper.setInAnimation(inFromRightAnimation());
                _mainFlipper.setOutAnimation(outToLeftAnimation());
                _mainFlipper.setDisplayedChild(6);

                _returnFromRSSIDisplayedChild = PreviousChild;

                // Determine if the RSSI feature is enabled
                if (Globals.IsFirmwareVersionOlderThan("01.15o", "00.07", "00.01d", "01.50") ||
                        !Globals.RSSIEnabled)
                    visibility = View.GONE;
                _buttonRSSIAnalysis_PairingManagement.setVisibility(visibility);
                View helpPage5_1 = findViewById(R.id.imageButtonHelpPage5_1);
                helpPage5_1.setVisibility(visibility);

                // Hook up any button events
                setButtonDeleteAllOnclickListener((Button) findViewById(R.id.buttonDeleteAll));

                // Hide the "show all" button
                findViewById(R.id.buttonShowAllPairing).setVisibility(View.INVISIBLE);
                findViewById(R.id.buttonDeleteAll).setVisibility(View.VISIBLE);

                _refreshDisplayPairingListTimer.startEx();

                // The echo flag is set before "#0EN\r" is sent, so it is already true when any
                // reply arrives.
                _rfEchoActiviated = true;
                sendMessageEx("#0EN\r");
            }};

        show_manage_remotes.setOnClickListener(manageRemotesListener);
        title_manage_remotes.setOnClickListener(manageRemotesListener);


        OnClickListener remoteMaxSpeedListener = new OnClickListener() {
            public void onClick(View v) {
                if (PORT_SELECTED) {
                    Log.i("BluetoothChat", "PORT_SELECTED");
                }
                if (STARBOARD_SELECTED) {
                    Log.i("BluetoothChat", "STARBOARD_SELECTED");
                }
                // The left foot-switch toggle is shown only for both sides and hidden for single.
                // Selecting just port or starboard leaves its visibility as it was.
                if (BOTH_SELECTED) {
                    Log.i("BluetoothChat", "BOTH_SELECTED");
                    tb_sop_footsw_l.setVisibility(View.VISIBLE);
                    tb_sop_footsw.setVisibility(View.VISIBLE);
                }
                else if (!PORT_SELECTED && !STARBOARD_SELECTED) {
                    Log.i("BluetoothChat", "SINGLE_SELECTED");
                    tb_sop_footsw_l.setVisibility(View.INVISIBLE);
                }

                read_current_sop();

                Button no_detect = (Button) findViewById(R.id.buttonDashRemoteSettings);
                Button auto = (Button) findViewById(R.id.buttonTwoButtonRemoteSettings);
                Button soft = (Button) findViewById(R.id.buttonFootSwitchRemoteSettings);
                Button hard = (Button) findViewById(R.id.buttonOneButtonRemoteSettings);
                Button f = (Button) findViewById(R.id.buttonStandardFootSwitchRemoteSettings);

                // Firmware older than these versions hides all five remote-settings buttons. Newer
                // firmware attaches the shared listener, which replaces any listener attached on
                // an earlier visit.
                if (Globals.IsFirmwareVersionOlderThan("01.15k", "00.07", "00.01d", "01.50"))
                {
                    no_detect.setVisibility(View.GONE);
                    auto.setVisibility(View.GONE);
                    soft.setVisibility(View.GONE);
                    hard.setVisibility(View.GONE);
                    f.setVisibility(View.GONE);
                } else {
                    no_detect.setOnClickListener(remoteSettings_OnClickListener);
                    auto.setOnClickListener(remoteSettings_OnClickListener);
                    soft.setOnClickListener(remoteSettings_OnClickListener);
                    hard.setOnClickListener(remoteSettings_OnClickListener);
                    f.setOnClickListener(remoteSettings_OnClickListener);

                    // Add text label to boxes
                    TextView button_text = (TextView) findViewById(R.id.text_dash_remote);
                    button_text.setOnClickListener(remoteSettings_OnClickListener);
                    button_text = (TextView) findViewById(R.id.text_two_button_remote);
                    button_text.setOnClickListener(remoteSettings_OnClickListener);
                    button_text = (TextView) findViewById(R.id.text_foot_switch_remote);
                    button_text.setOnClickListener(remoteSettings_OnClickListener);
                    button_text = (TextView) findViewById(R.id.text_one_button_remote);
                    button_text.setOnClickListener(remoteSettings_OnClickListener);
                    button_text = (TextView) findViewById(R.id.text_standard_foot_switch_remote);
                    button_text.setOnClickListener(remoteSettings_OnClickListener);

                }
                View RelativeLayouts = findViewById(R.id.relative_standard_foot_switch_remote);

                // The standard foot-switch row uses the "01.15o" threshold, while the buttons
                // above use "01.15k", so the row can be hidden while the other buttons show.
                RelativeLayouts.setVisibility((Globals.IsFirmwareVersionOlderThan("01.15o", "00.07", "00.01d", "01.50")) ? View.GONE : View.VISIBLE);


                _mainFlipper.setInAnimation(inFromRightAnimation());
                _mainFlipper.setOutAnimation(outToLeftAnimation());
                // Child 5 is the remote/special-operation screen; its back button returns to child
                // 3.
                _mainFlipper.setDisplayedChild(5);
            }
        };

        show_remote_max_speed.setOnClickListener(remoteMaxSpeedListener);
        title_remote_max_speed.setOnClickListener(remoteMaxSpeedListener);

        btn_back_remote_max_speed.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                _mainFlipper.setInAnimation(inFromLeftAnimation());
                _mainFlipper.setOutAnimation(outToRightAnimation());
                // Returns to the settings screen (child 3), not to the screen that opened child 5.
                _mainFlipper.setDisplayedChild(3);

            }

        });

        // =====================================================================
        // END: Autopilot Settings Configuration
        // =====================================================================

        // Main service to handle all bluetooth work.
        mChatService = new BluetoothChatService(this, mHandler);

        // Create a log activity class.
        mLogsActivity = new LogsActivity(this, mHandler);
    }
}
