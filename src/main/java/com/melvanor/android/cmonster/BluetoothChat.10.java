package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.util.ArrayList;
import java.util.List;

public class BluetoothChat extends Activity implements XModemListener {
    private ActionBar _actionBar;
    private Button _continueButton;
    TableLayout _devicesTableLayout;
    private ViewFlipper _mainFlipper;
    private float _scale;
    private final Handler _UIThreadHandler = new Handler();
    int _userDefinedNameIndex = 0;
    private boolean isSUPER_USER_ENABLED = false;
    private int Kcounter = 0;
    private boolean STAGE_ONE = true;
    private boolean _inNameEdit = false;
    private boolean _setEditIconVisibilities = false;
    private boolean _multipleEmptyUserDefinedNamesMode = false;
    private final List<UserDefinedNameControl> _userDefinedNameControls = new ArrayList<UserDefinedNameControl>();
    private final List<Spinner> spinnerlist = new ArrayList<Spinner>();
    private final List<TextView> textviewlist_DA = new ArrayList<TextView>();
    private final List<Button> buttonlist_up_DA = new ArrayList<Button>();
    private final List<Button> buttonlist_down_DA = new ArrayList<Button>();
    private String _displayDevicePowerPole;
    private TextView mTitle;
    private final List<TextView> _versionTextViewList;
    private final List<TextView> _versionBootLoaderTextViewList;
    private final List<TextView> _serialNumberTextViewList;
    private final List<TextView> _lotNumberTextViewList;
    private final List<TextView> _modelTextViewList;
    private boolean _blockMenuFlag;
    private boolean _blockBackButtonAndMenuFlag;
    /**
     * volatile so a change made on another thread is seen by onPrepareOptionsMenu.
     */
    private volatile boolean _inPowerSavingListeningMode;
    private final Handler mHandler;
    private final List<ProgressBarAndTextValue> _progressBarAndTextValuesList;

    /**
     * One per device name row, at the index carried in that row's view tags; hasBeenEdited marks
     * rows already saved so the walk through blank names skips them.
     */
    private class UserDefinedNameControl
    {
        public boolean hasBeenEdited;
        public TextView textView;
        public EditText editText;
        public ImageView iconImageView;
        public Button saveButton;

        public UserDefinedNameControl(TextView textView, EditText editText, ImageView iconImageView, Button saveButton)
        {
            this.textView = textView;
            this.editText = editText;
            this.iconImageView = iconImageView;
            this.saveButton = saveButton;
        }
    }

    /**
     * One progress bar and its percent label, plus the value both are set to.
     */
    private class ProgressBarAndTextValue
    {
        public ProgressBar progressBar;
        public TextView textView;
        public int value;

        private ProgressBarAndTextValue(ProgressBar progressBar, TextView textView, int value)
        {
            this.progressBar = progressBar;
            this.textView = textView;
            this.value = value;
        }
    }

    // Builds the table rows for every device in the cursor, starting at its current row.
    // View tags hold "<index into _userDefinedNameControls>|<actual device name>".
    private void createDeviceView(Cursor cursor, int spinnerArrayResId)
    {
        // dp to px with rounding, e.g. _scale 2.0 gives 180.5, stored as 180; _scale 1.5 gives
        // 135.5, stored as 135.
        int deviceNameWidth = (int) (_scale * 90.0F + 0.5F);
        // The do-while reads the current row before moving, so the cursor must already sit on a
        // valid row; an empty cursor or one before its first row cannot be passed here.
        do
        {
            TableRow nameRow = new TableRow(this);
            TextView boatLabel = new TextView(this);
            // Unit 2 is scaled pixels (sp); gravity 16 centers the text vertically.
            boatLabel.setTextSize(2, 18.0F);
            boatLabel.setText("Boat:");
            boatLabel.setTextColor(Color.BLACK);
            boatLabel.setHeight(87);
            boatLabel.setGravity(16);
            nameRow.addView(boatLabel);
            String deviceNameActual = cursor.getString(cursor.getColumnIndex("name_bind"));
            String userDefinedName = cursor.getString(cursor.getColumnIndex("udname"));
            LinearLayout nameLayout = new LinearLayout(this);
            EditText nameEditText = new EditText(this);
            nameEditText.setTextSize(2, 16.0F);
            nameEditText.setText(userDefinedName);
            nameEditText.setHint(Html.fromHtml("<i>your boat<i>"));
            nameEditText.setHintTextColor(Color.parseColor("#C0C0C0"));
            nameEditText.setGravity(16);
            nameEditText.setTag(_userDefinedNameIndex + "|" + deviceNameActual);
            nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean hasFocus)
                {
                    // Losing focus also stores the name, so typed text is kept even when Save is
                    // never pressed; Save then stores it again.
                    if (!hasFocus)
                    {
                        EditText editText = (EditText) view;
                        String tag = (String) editText.getTag();
                        // Tag format is "index|actual name", set below on the edit text, the icon
                        // and the save button alike.
                        int index = Integer.parseInt(tag.split("\\|")[0]);
                        String nameActual = tag.split("\\|")[1];
                        BluetoothChat.this.CommitUserDefinedName(nameActual, editText.getText().toString(), index);
                    }
                }
            });
            nameLayout.addView(nameEditText);
            // The LinearLayout.LayoutParams exist only after addView, so this cast must follow it.
            // Weight 1 lets the edit text take the width left beside the text view.
            LinearLayout.LayoutParams editTextParams = (LinearLayout.LayoutParams) nameEditText.getLayoutParams();
            editTextParams.weight = 1.0F;
            nameEditText.setLayoutParams(editTextParams);
            TextView nameTextView = new TextView(this);
            nameTextView.setTextSize(2, 18.0F);
            nameTextView.setText(userDefinedName);
            nameTextView.setTextColor(Color.BLACK);
            nameTextView.setGravity(16);
            nameLayout.addView(nameTextView);
            nameLayout.setMinimumHeight(90);
            nameLayout.setGravity(16);
            nameRow.addView(nameLayout);
            _devicesTableLayout.addView(nameRow, new TableLayout.LayoutParams(-2, -2));
            // Read after the layout is added to the row, when it carries TableRow.LayoutParams;
            // span 2 makes the name cover two columns.
            TableRow.LayoutParams nameLayoutParams = (TableRow.LayoutParams) nameLayout.getLayoutParams();
            nameLayoutParams.span = 2;
            nameLayout.setLayoutParams(nameLayoutParams);

            // Shared by the pencil icon and the save button: starts editing a name, or saves it
            View.OnClickListener editOrSaveListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    String tag = (String) view.getTag();
                    int index = Integer.parseInt(tag.split("\\|")[0]);
                    String nameActual = tag.split("\\|")[1];
                    UserDefinedNameControl control = BluetoothChat.this._userDefinedNameControls.get(index);
                    Log.i("TAG123", "***********************************************");
                    Log.i("TAG123", "Looks Like we pushed the SAVE button");
                    Log.i("TAG123", "tag=" + tag);
                    Log.i("TAG123", "index=" + index);
                    Log.i("TAG123", "deviceNameActual=" + nameActual);
                    Log.i("TAG123", "udnc=" + control.editText.getText());
                    Log.i("TAG123", "***********************************************");
                    // A visible edit text means this click is a Save; otherwise it opens the
                    // editor.
                    if (control.editText.getVisibility() == View.VISIBLE)
                    {
                        UserDefinedNameControl nextEmptyControl = null;
                        Database.insureDBStructure(BluetoothChat.this.openOrCreateDatabase("powerpole_device_list.db", 0, null));
                        // The trimmed text is what gets stored, so leading and trailing spaces
                        // never reach the database.
                        control.editText.setText(control.editText.getText().toString().trim());
                        BluetoothChat.this.CommitUserDefinedName(nameActual, control.editText.getText().toString(), index);
                        control.textView.setText(control.editText.getText().toString().trim());
                        control.editText.setVisibility(View.GONE);
                        control.textView.setVisibility(View.VISIBLE);
                        control.saveButton.setVisibility(View.GONE);
                        // Must be set before the search below, so the control just saved, even if
                        // left blank, is never picked again as the next unnamed one.
                        control.hasBeenEdited = true;
                        if (BluetoothChat.this._multipleEmptyUserDefinedNamesMode)
                        {
                            // Move on to the next device that still has no name
                            for (UserDefinedNameControl otherControl : BluetoothChat.this._userDefinedNameControls)
                            {
                                // Takes the first control, in device order, that has not been
                                // saved yet and still shows no text.
                                if (!otherControl.hasBeenEdited && otherControl.textView.getText().toString().length() < 1)
                                {
                                    control.iconImageView.setVisibility(View.GONE);
                                    control.saveButton.setVisibility(View.GONE);
                                    nextEmptyControl = otherControl;
                                    break;
                                }
                            }
                            if (nextEmptyControl != null)
                            {
                                nextEmptyControl.iconImageView.setVisibility(View.GONE);
                                nextEmptyControl.saveButton.setVisibility(View.VISIBLE);
                                nextEmptyControl.textView.setVisibility(View.GONE);
                                nextEmptyControl.editText.setVisibility(View.VISIBLE);
                                nextEmptyControl.editText.requestFocus();
                                nextEmptyControl.editText.setSelection(nextEmptyControl.editText.length());
                                BluetoothChat.this._continueButton.setVisibility(View.GONE);
                                BluetoothChat.this.showKeyboard(nextEmptyControl.editText);
                                return;
                            }
                            // No blank name is left: every row gets its pencil back, Continue
                            // returns and both edit flags are cleared.
                            BluetoothChat.this.hideKeyboard(control.editText);
                            for (UserDefinedNameControl otherControl : BluetoothChat.this._userDefinedNameControls)
                            {
                                otherControl.iconImageView.setVisibility(View.VISIBLE);
                                otherControl.saveButton.setVisibility(View.GONE);
                            }
                            control.iconImageView.setVisibility(View.VISIBLE);
                            control.saveButton.setVisibility(View.GONE);
                            BluetoothChat.this._continueButton.setVisibility(View.VISIBLE);
                            BluetoothChat.this._inNameEdit = false;
                            BluetoothChat.this._multipleEmptyUserDefinedNamesMode = false;
                            return;
                        }
                        BluetoothChat.this.hideKeyboard(control.editText);
                        for (UserDefinedNameControl otherControl : BluetoothChat.this._userDefinedNameControls)
                        {
                            otherControl.iconImageView.setVisibility(View.VISIBLE);
                            otherControl.saveButton.setVisibility(View.GONE);
                        }
                        control.iconImageView.setVisibility(View.VISIBLE);
                        control.saveButton.setVisibility(View.GONE);
                        BluetoothChat.this._continueButton.setVisibility(View.VISIBLE);
                        BluetoothChat.this._inNameEdit = false;
                        return;
                    }
                    // Every icon and save button is hidden first, then only this row's Save is
                    // shown, so one name is edited at a time and Continue stays hidden until it is
                    // saved.
                    BluetoothChat.this._inNameEdit = true;
                    control.textView.setVisibility(View.GONE);
                    control.editText.setVisibility(View.VISIBLE);
                    control.editText.requestFocus();
                    control.editText.setSelection(control.editText.length());
                    BluetoothChat.this._continueButton.setVisibility(View.GONE);
                    for (UserDefinedNameControl otherControl : BluetoothChat.this._userDefinedNameControls)
                    {
                        otherControl.iconImageView.setVisibility(View.GONE);
                        otherControl.saveButton.setVisibility(View.GONE);
                    }
                    control.iconImageView.setVisibility(View.GONE);
                    control.saveButton.setVisibility(View.VISIBLE);
                    BluetoothChat.this.showKeyboard(control.editText);
                }
            };
            ImageView editIcon = new ImageView(this);
            editIcon.setImageResource(R.drawable.pencil);
            editIcon.setTag(_userDefinedNameIndex + "|" + deviceNameActual);
            editIcon.setOnClickListener(editOrSaveListener);
            Button saveButton = new Button(this);
            saveButton.setText("Save");
            saveButton.setVisibility(View.GONE);
            saveButton.setPadding(0, 0, 0, 2);
            saveButton.setWidth(200);
            // Post-increment: this tag still gets the same index as the edit text and icon above,
            // then the counter moves on for the next device. Index and position in
            // _userDefinedNameControls stay equal because exactly one control is added per
            // increment.
            saveButton.setTag(_userDefinedNameIndex++ + "|" + deviceNameActual);
            saveButton.setOnClickListener(editOrSaveListener);
            // A stored name is shown as plain text with the pencil to edit it; an empty one marks
            // the screen as being in name editing.
            if (userDefinedName.length() > 0)
            {
                nameEditText.setVisibility(View.GONE);
                nameTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                _inNameEdit = true;
                // Only the first unnamed device opens its editor; later unnamed ones stay as blank
                // text and switch on the mode where Save walks on to the next blank name. Nothing
                // here clears the flag, so once one editor has been opened every later blank name
                // takes this branch.
                if (_setEditIconVisibilities)
                {
                    _multipleEmptyUserDefinedNamesMode = true;
                    nameEditText.setVisibility(View.GONE);
                    nameTextView.setVisibility(View.VISIBLE);
                }
                else
                {
                    // First unnamed device: open it for editing straight away
                    _setEditIconVisibilities = true;
                    nameTextView.setVisibility(View.GONE);
                    editIcon.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);
                    nameEditText.setVisibility(View.VISIBLE);
                    nameEditText.requestFocus();
                    nameEditText.setSelection(nameEditText.length());
                    _continueButton.setVisibility(View.GONE);
                    showKeyboard(nameEditText);
                }
            }
            nameRow.addView(editIcon);
            // Set after addView, since the icon has no layout params before that; the icon is 72
            // px square.
            editIcon.getLayoutParams().height = 72;
            editIcon.getLayoutParams().width = 72;
            nameRow.addView(saveButton);
            UserDefinedNameControl nameControl = new UserDefinedNameControl(nameTextView, nameEditText, editIcon, saveButton);
            _userDefinedNameControls.add(nameControl);

            TableRow deviceRow = new TableRow(this);
            TextView deviceNameTextView = new TextView(this);
            deviceNameTextView.setWidth(deviceNameWidth);
            deviceNameTextView.setText(deviceNameActual);
            deviceNameTextView.setTextColor(Color.BLACK);
            deviceNameTextView.setTypeface(Typeface.MONOSPACE);
            deviceRow.addView(deviceNameTextView);
            // The per-device lists (spinners, up and down buttons, version, boot loader, serial,
            // lot and model views) each get one entry per row in cursor order, so one index refers
            // to the same device in all of them.
            textviewlist_DA.add(deviceNameTextView);
            getdeviceinfo_table04_startThread();
            boatLabel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    BluetoothChat.this.getdeviceinfo_table05_startThread();
                }
            });
            boatLabel.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    BluetoothChat.this.getdeviceinfo_table04_startThread();
                    // Returning false leaves the long press unhandled, so releasing it also runs
                    // the click listener and starts the table05 thread after the table04 one.
                    return false;
                }
            });
            deviceNameTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Log.i("MANUALUP", "PUSH SHORT CLICK 1 = " + BluetoothChat.this.Kcounter);
                    BluetoothChat.this.jlm_partnumber_test(0);
                    BluetoothChat.this.STAGE_ONE = true;
                }
            });
            // Long click requests a manual firmware update, once per short click
            deviceNameTextView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    if (BluetoothChat.this.STAGE_ONE)
                    {
                        Log.i("BluetoothChat", "LONG CLICK");
                        Log.i("MANUALUP", "FIRMWARE MANUAL UPDATE HAS BEEN CLICKED");
                        Message message = BluetoothChat.this.mHandler.obtainMessage(13);
                        Log.i("BluetoothChat", "FJMD: Sending Charger Manual Update ");
                        BluetoothChat.this.mHandler.sendMessage(message);
                        BluetoothChat.this.STAGE_ONE = false;
                    }
                    else
                    {
                        Log.i("BluetoothChat", "HAVE NOT PASS STAGE ONE - click 7");
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire and re-arm STAGE_ONE; a separate short click is needed before another
                    // update message.
                    return true;
                }
            });
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, spinnerArrayResId,
                    android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spinner = new Spinner(this);
            spinner.setAdapter(adapter);
            spinnerlist.add(spinner);
            // Same rounding as the name width: 120 at _scale 2.0 is 240 px. Height -2 is
            // WRAP_CONTENT.
            deviceRow.addView(spinner, new TableRow.LayoutParams((int) (_scale * 120.0F + 0.5F), -2));
            Button upButton = new Button(this);
            upButton.setBackgroundResource(R.drawable.up2);
            buttonlist_up_DA.add(upButton);
            deviceRow.addView(upButton);
            Button downButton = new Button(this);
            downButton.setBackgroundResource(R.drawable.down2);
            buttonlist_down_DA.add(downButton);
            deviceRow.addView(downButton);
            _devicesTableLayout.addView(deviceRow, new TableLayout.LayoutParams(-2, -2));

            TableRow versionRow = new TableRow(this);
            versionRow.setPadding(0, 10, 0, 0);
            TextView versionTextView = new TextView(this);
            versionTextView.setTextColor(Color.BLACK);
            versionTextView.setTextSize(11.0F);
            versionRow.addView(versionTextView);
            _versionTextViewList.add(versionTextView);
            TableRow.LayoutParams versionParams = (TableRow.LayoutParams) versionTextView.getLayoutParams();
            // Version and lot number take two columns each, matching the four views of the device
            // row; the boot loader line below spans all four.
            versionParams.span = 2;
            versionTextView.setLayoutParams(versionParams);
            TextView lotNumberTextView = new TextView(this);
            lotNumberTextView.setTextColor(Color.BLACK);
            lotNumberTextView.setTextSize(11.0F);
            versionRow.addView(lotNumberTextView);
            _lotNumberTextViewList.add(lotNumberTextView);
            TableRow.LayoutParams lotNumberParams = (TableRow.LayoutParams) lotNumberTextView.getLayoutParams();
            lotNumberParams.span = 2;
            lotNumberTextView.setLayoutParams(lotNumberParams);
            _devicesTableLayout.addView(versionRow, new TableLayout.LayoutParams(-2, -2));

            TableRow bootLoaderRow = new TableRow(this);
            TextView bootLoaderTextView = new TextView(this);
            bootLoaderTextView.setTextColor(Color.BLACK);
            bootLoaderTextView.setTextSize(11.0F);
            bootLoaderRow.addView(bootLoaderTextView);
            _versionBootLoaderTextViewList.add(bootLoaderTextView);
            TableRow.LayoutParams bootLoaderParams = (TableRow.LayoutParams) bootLoaderTextView.getLayoutParams();
            bootLoaderParams.span = 4;
            bootLoaderTextView.setLayoutParams(bootLoaderParams);
            _devicesTableLayout.addView(bootLoaderRow, new TableLayout.LayoutParams(-2, -2));

            TableRow serialRow = new TableRow(this);
            TextView serialNumberTextView = new TextView(this);
            serialNumberTextView.setTextColor(Color.BLACK);
            serialNumberTextView.setTextSize(11.0F);
            serialRow.addView(serialNumberTextView);
            _serialNumberTextViewList.add(serialNumberTextView);
            TableRow.LayoutParams serialNumberParams = (TableRow.LayoutParams) serialNumberTextView.getLayoutParams();
            serialNumberParams.span = 2;
            serialNumberTextView.setLayoutParams(serialNumberParams);
            TextView modelTextView = new TextView(this);
            modelTextView.setTextColor(Color.BLACK);
            modelTextView.setTextSize(11.0F);
            modelTextView.setVisibility(View.VISIBLE);
            serialRow.addView(modelTextView);
            _modelTextViewList.add(modelTextView);
            modelTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    BluetoothChat.this.jlm_partnumber_test(1);
                }
            });
            TableRow.LayoutParams modelParams = (TableRow.LayoutParams) modelTextView.getLayoutParams();
            modelParams.span = 2;
            modelTextView.setLayoutParams(modelParams);
            serialRow.setMinimumHeight(60);
            _devicesTableLayout.addView(serialRow, new TableLayout.LayoutParams(-2, -2));
        } while (cursor.moveToNext());
    }

    // Stores the name and updates the "first/second" device title shown in the action bar
    private void CommitUserDefinedName(String deviceNameActual, String userDefinedName, int index)
    {
        SQLiteDatabase database = openOrCreateDatabase("powerpole_device_list.db", 0, null);
        Database.insureDBStructure(database);
        ContentValues values = new ContentValues();
        values.put("udname", userDefinedName);
        // The update runs with the real device name; only afterwards is deviceNameActual reused to
        // hold the text shown in the title.
        database.update("powerpole_deviceudname", values, "name_actual=?", new String[]{deviceNameActual});
        database.close();
        String[] titleParts = _displayDevicePowerPole.split("/");
        // An empty name falls back to the real device name in the title. Longer names are cut to
        // 12 characters, e.g. "Sea Breeze Two" (14) shows as "Sea Breeze T".
        if (userDefinedName.length() >= 1)
        {
            if (userDefinedName.length() > 12)
            {
                deviceNameActual = userDefinedName.substring(0, 12);
            }
            else
            {
                deviceNameActual = userDefinedName;
            }
        }
        // The title holds up to two names as "first/second". Index 0 replaces the first part, any
        // higher index the second; without a '/' the whole title is replaced whatever the index.
        if (titleParts.length > 1)
        {
            if (index < 1)
            {
                _displayDevicePowerPole = deviceNameActual + "/" + titleParts[1];
            }
            else
            {
                _displayDevicePowerPole = titleParts[0] + "/" + deviceNameActual;
            }
        }
        else
        {
            _displayDevicePowerPole = deviceNameActual;
        }
        TextView title = this.mTitle;
        if (title != null)
        {
            title.setText(_displayDevicePowerPole);
        }
        Globals.SetActionBarStatusStatement(_actionBar, _displayDevicePowerPole);
    }

    // Fills the progress bars one after another on the UI thread
    private void UpdateUIProgressBars()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                for (final ProgressBarAndTextValue pbtv : BluetoothChat.this._progressBarAndTextValuesList)
                {
                    try
                    {
                        // 50 ms between bars so they fill one after another; with 4 bars the last
                        // is set about 200 ms after start. An interrupt is ignored and only cuts
                        // that wait short.
                        Thread.sleep(50L);
                    }
                    catch (InterruptedException e)
                    {
                    }
                    // Views may be changed only on the UI thread, so each update is posted there
                    // instead of being made from this thread.
                    BluetoothChat.this._UIThreadHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            pbtv.progressBar.setProgress(pbtv.value);
                            // The value is shown as a percentage, e.g. 75 shows "75 %".
                            pbtv.textView.setText(Integer.toString(pbtv.value) + " %");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request codes 2 and 6 are handled; any other result is ignored. For both, a result
        // other than RESULT_OK ends the activity.
        if (requestCode != 2)
        {
            if (requestCode != 6)
            {
                return;
            }
            if (resultCode == Activity.RESULT_OK)
            {
                // On success for request 6 the back button and menu are unblocked.
                TestInstanceAndContinueEnable(true);
                _blockBackButtonAndMenuFlag = false;
                return;
            }
            finish();
            return;
        }
        if (resultCode == Activity.RESULT_OK)
        {
            setupChat();
            return;
        }
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // While any blocking flag or power-saving listening is on, every item is hidden and false
        // is returned, so the menu is not shown at all.
        if (!_blockMenuFlag && !_blockBackButtonAndMenuFlag && !_inPowerSavingListeningMode)
        {
            menu.findItem(R.id.support).setVisible(true);
            if (_mainFlipper != null)
            {
                // Diagnostics is hidden only while the flipper shows child 6.
                menu.findItem(R.id.diagnostics).setVisible(_mainFlipper.getDisplayedChild() != 6);
            }
            menu.findItem(R.id.about).setVisible(true);
            menu.findItem(R.id.restart).setVisible(true);
            menu.findItem(R.id.exit).setVisible(true);
            return super.onPrepareOptionsMenu(menu);
        }
        menu.findItem(R.id.support).setVisible(false);
        menu.findItem(R.id.diagnostics).setVisible(false);
        menu.findItem(R.id.about).setVisible(false);
        menu.findItem(R.id.restart).setVisible(false);
        menu.findItem(R.id.exit).setVisible(false);
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        Boolean superUserEnabled = Globals.isSuperUserModeEnabled3(getSharedPreferences("SuperUserStatus", 0));
        Log.i("BluetoothChat", "==============================================================================");
        Log.i("BluetoothChat", "onCreateOptionsMenu ");
        Log.i("BluetoothChat", "SUPU = " + superUserEnabled);
        Log.i("BluetoothChat", "FORCE_SUPERUSER_TRUE = false");
        Log.i("BluetoothChat", "isSUPER_USER_ENABLED = " + isSUPER_USER_ENABLED);
        Log.i("BluetoothChat", "==============================================================================");
        // The stored super-user setting picks the menu; both menus must contain the about item,
        // which is wired to AboutActivity below.
        if (!superUserEnabled)
        {
            getMenuInflater().inflate(R.menu.main_menu, menu);
        }
        else
        {
            getMenuInflater().inflate(R.menu.main_menu_su, menu);
        }
        menu.findItem(R.id.about).setIntent(new Intent(this, AboutActivity.class));
        return true;
    }
}
