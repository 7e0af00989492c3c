package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import com.melvanor.android.cmonster.Globals.DeviceTypeModeTypes;
import java.util.List;

/**
 * Lists paired devices, filtered by Globals.DeviceTypeMode and by boat assignment, and lets the
 * user check which ones to connect to.
 */
public class BluetoothChat extends Activity implements XModemListener {

	private Button _connectButton;

	private float _scale;

	private String _selectedBoat;

	private String FMdeviceName = "TBD";

	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	private int _checkSelectedCount = 0;

	private final List<TextView> _deviceList_Address_TextViewList;
	private final List<TextView> _deviceList_ActualName_TextViewList;
	private final List<TextView> _deviceList_UserDefinedName_TextViewList;
	private Globals.DeviceFamilyTypes _lastDeviceFamilyType;

	private final List<CheckBoxEx> _deviceList_Selection_CheckBoxList;
	private ArrayAdapter<Globals.DeviceType> _deviceTypeListAdapter;

	private List<Globals.DeviceTypeModeTypes> _typesUsed;
	private final List<String> _devicesSelected;

	// Member object for the chat services
	private BluetoothChatService mChatService = null;
	private boolean _firstTimeSelection;

	private int _selectedOverrideDeviceFamilyTypeOrdinal;
	private final List<DeviceTypeOverride> _deviceTypeOverride;
	private List<BluetoothDevice> _loadedCMonsterBluetoothDevices;

	private boolean _allPairedOverrideMode;



	/**
	 * Rebuilds the paired-device table. It reads user-defined names from powerpole_device_list.db,
	 * adds one row per matching device, wires each checkbox to the selection rules, and then
	 * restores earlier selections.
	 */
	private void populateCMonsterBluetoothDevices() {
		TableLayout table = (TableLayout) findViewById(R.id.table_layout_paired);

		TextView titleTextView = (TextView) findViewById(R.id.title_paired_devices);


		// remove the all panels except 0
		while (table.getChildCount() > 1)
			table.removeViewAt(1);


		if (_loadedCMonsterBluetoothDevices.size() > 0) {

			titleTextView.setText("Paired Devices         Boat Assignment");
			titleTextView.setVisibility(View.VISIBLE);

			_deviceList_Address_TextViewList.clear();
			_deviceList_ActualName_TextViewList.clear();
			_deviceList_UserDefinedName_TextViewList.clear();

			_deviceList_Selection_CheckBoxList.clear();


			Log.w("BluetoothChat", "Globals.DeviceTypeMode=" + Globals.DeviceTypeMode.toString());

			// Loop through paired devices
			for (final BluetoothDevice bd : _loadedCMonsterBluetoothDevices) {
				Log.i("TAG#1", "--------------------------------------" + "\nNumber of BT devices=" + _loadedCMonsterBluetoothDevices.size());

				if (bd != null) {

					// A missing permission returns from the whole method. Rows already added stay,
					// but the selection restore and the name pass below do not run.
					if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
						// TODO: Consider calling
						//    ActivityCompat#requestPermissions
						// here to request the missing permissions, and then overriding
						//   public void onRequestPermissionsResult(int requestCode, String[] permissions,
						//                                          int[] grantResults)
						// to handle the case where the user grants the permission. See the documentation
						// for ActivityCompat#requestPermissions for more details.
						return;
					}
				}

				final String deviceName = bd.getName();

				Globals.DeviceFamilyTypes deviceFamilyType = Globals.DeviceFamilyTypes.Uninitalized;

				// Test here to see if we have an override
				if (deviceName != null) {
					deviceFamilyType = getDeviceTypeOverrideDeviceTypeByName(deviceName);
				}


				// TODO: fix this for more device types
				if (deviceName != null &&
						(Globals.DeviceTypeMode == DeviceTypeModeTypes.All ||
								(Globals.DeviceTypeMode == DeviceTypeModeTypes.Charge && deviceName.toLowerCase().startsWith("pp-charge")) ||
								(Globals.DeviceTypeMode == DeviceTypeModeTypes.Charge && deviceName.toLowerCase().startsWith("ppmove-charger")) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.MicroCM2 && deviceName.toLowerCase().startsWith("pp-miccm2")) ||
								(Globals.DeviceTypeMode == DeviceTypeModeTypes.MicroCM2 && deviceName.toLowerCase().startsWith("pp-micro2")) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.PPBLD10 && deviceName.startsWith("PP-BLD-10")) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.PPBLD8 && deviceName.startsWith("PP-BLD-8")) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.PPPSS6 && deviceName.startsWith("PP-PSS-6")) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.PPPSS4 && deviceName.startsWith("PP-PSS-4")) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.PPPR28 && deviceName.startsWith("PP-PR2-8")) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.PPPR26 && deviceName.startsWith("PP-PR2-6")) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.PPSP28 && deviceName.startsWith("PP-SP2-8")) ||


								(Globals.DeviceTypeMode == DeviceTypeModeTypes.Classics &&
										(deviceName.startsWith("Power-") ||
												deviceName.startsWith("PP-Hydro") ||
												deviceName.startsWith("PP-HydBi") ||
												deviceName.startsWith("PP-HydCM2") ||
												deviceFamilyType == Globals.DeviceFamilyTypes.Classics)) ||

								(Globals.DeviceTypeMode == DeviceTypeModeTypes.PPMicro && deviceName.startsWith("PP-Micro")) ||
								(Globals.DeviceTypeMode == DeviceTypeModeTypes.Micros && deviceName.contains("Micro")) ||
								deviceFamilyType == Globals.DeviceFamilyTypes.Micros)) {


					Log.i("BluetoothChat", "deviceName= " + deviceName);


					SQLiteDatabase mydatabase = openOrCreateDatabase("powerpole_device_list.db", MODE_PRIVATE, null);

					Database.insureDBStructure(mydatabase);


					// Single quotes are doubled so the name stays inside the SQL literal, e.g.
					// Bob's becomes 'Bob''s'.
					String query = "SELECT udname FROM powerpole_deviceudname WHERE name_actual = '" + deviceName.replace("'", "''") + "';";

					Cursor resultSet = mydatabase.rawQuery(query, null);

					Log.i("TAG#3", "Number of entries in the powerpole_deviceudname DB=" + resultSet.getCount());

					String userdefineName = "";
					if (resultSet.getCount() > 0) {
						// Array enfield populated by DB
						if (resultSet.moveToFirst()) {
							// If several rows match, the last one wins.
							do {
								// TODO ********************************* - Change over to using a hashmap to store
								// all of the different values
								userdefineName = resultSet.getString(0);
								Log.i("TAG#2", "userdefineName=" + userdefineName + "\n");

							} while (resultSet.moveToNext());
						}
					}
					resultSet.close();
					mydatabase.close();


					// only showing all OR unassigned OR the boat name requested
					if (_selectedBoat.equals("All Boats") || (_selectedBoat.equals("Unassigned") && userdefineName.length() < 1) || _selectedBoat.equals(userdefineName)) {

						if (deviceFamilyType == Globals.DeviceFamilyTypes.Classics) {
							// The Classics entry is added to the type list only once; _typesUsed
							// records that it was added.
							if (!_typesUsed.contains(DeviceTypeModeTypes.Classics)) {
								_deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.Classics, "Classic Anchors"));
								_typesUsed.add(DeviceTypeModeTypes.Classics);
							}
						} else {
							if (deviceFamilyType == Globals.DeviceFamilyTypes.Micros) {
								if (!_typesUsed.contains(DeviceTypeModeTypes.PPMicro)) {
									_deviceTypeListAdapter.add(new Globals.DeviceType(Globals.DeviceTypeModeTypes.PPMicro, "Power-Pole Micro"));
									_typesUsed.add(DeviceTypeModeTypes.Micros);
								}
							}

						}

						int WIDTH_DP = 140;
						// This converts dp to px, rounded to the nearest pixel. For example, with
						// _scale 2.0: 140 * 2.0 + 0.5 = 280.5, which gives 280 px.
						final int scaledWidthInPx = (int) (WIDTH_DP * _scale + 0.5f);


						TableRow row = new TableRow(this);
						row.setPadding(10, 0, 0, 0);


						final TextView deviceListAddressTextView = new TextView(this);


						deviceListAddressTextView.setPadding(0, 0, 0, 20);

						deviceListAddressTextView.setText(bd.getAddress().toString() + "\n" + deviceName);


						// TODO: Set the height from the paddings
						TextView deviceActualNameTextView = new TextView(this);
						deviceActualNameTextView.setText(deviceName);
						deviceActualNameTextView.setTextColor(Color.parseColor("#794044"));
						deviceActualNameTextView.setPadding(80, 0, 0, 20);


						TextView deviceUserDefinedNameTextView = new TextView(this);
						deviceUserDefinedNameTextView.setWidth(scaledWidthInPx);
						deviceUserDefinedNameTextView.setPadding(0, 0, 0, 20);
						deviceUserDefinedNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						deviceUserDefinedNameTextView.setText(userdefineName);
						deviceUserDefinedNameTextView.setTextColor(Color.BLACK);
						deviceUserDefinedNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);


						// After the loop this holds the name of the last device shown.
						FMdeviceName = deviceName;


						// These lists and _deviceList_Selection_CheckBoxList are parallel by
						// index. The restore loops and the name pass below look up the same row by
						// the same index.
						_deviceList_Address_TextViewList.add(deviceListAddressTextView);
						_deviceList_ActualName_TextViewList.add(deviceActualNameTextView);
						_deviceList_UserDefinedName_TextViewList.add(deviceUserDefinedNameTextView);




						final CheckBoxEx checkBoxEx = new CheckBoxEx(this, DeviceTypeModeFromName(deviceName), deviceName);

						Log.i("BluetoothChat", "FJMD: populateCMonsterBluetoothDevices: " +
								checkBoxEx.ActualName + ":" + checkBoxEx.DeviceFamilyType + ":" + checkBoxEx.DeviceTypeModeType +
								" USER_DEFINED_NAME:" + userdefineName);


						checkBoxEx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
						{
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
							{

								boolean value = checkBoxEx.isChecked();
								String text = value ? "CHECKED" : "UNCHECKEDx";
								Log.i("BluetoothChat", "\n=========================\n1 CkeckBox Click = " + checkBoxEx.ActualName + " - " + text + "\n==========================");

								final String checkBoxName = checkBoxEx.ActualName.toUpperCase();
								if(checkBoxName.contains("PP-CHARGE") || checkBoxName.contains("PPMOVE-CHARGE"))
								{
									for(int i = 0; i < table.getChildCount(); i ++)
									{
										if(!(table.getChildAt(i) instanceof TableRow)) continue;

										TableRow row = (TableRow)table.getChildAt(i);
										CheckBoxEx cb = (CheckBoxEx)row.getChildAt(2);
										cb.setChecked(false);
									}
								}

								// Puts this box back to the state it had before the loop above
								// cleared it.
								checkBoxEx.setChecked(value);

								boolean noDeviceFamily = false;

								final CheckBoxEx ex = (CheckBoxEx) buttonView;

								// In override mode a check only asks to designate a device type.
								// The box is unchecked again at once, and the handler returns
								// before any selection state changes.
								if (_allPairedOverrideMode && isChecked)
								{
									ex.setChecked(false);


									if (ex.DeviceFamilyType == Globals.DeviceFamilyTypes.Uninitalized)
									{
										new AlertDialog.Builder(BluetoothChat.this)
												.setTitle("Designate C-Monster Device Type")
												.setIcon(R.drawable.c_monster_icon_40x40)
												.setMessage("The selected device [" +
														ex.ActualName + "] does not have a normal C-Monster device name.\n\nIf you are sure this device is a C-Monster device you may designate it as one of the C-Monster types here.\n\nWould you like to proceed?\n")
												.setPositiveButton("Yes", new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int which)
													{
														_selectedOverrideDeviceFamilyTypeOrdinal = 0;

														AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothChat.this);
														builder.setCancelable(false);

														builder.setTitle("Designate the C-Monster Device Type");
														builder.setIcon(R.drawable.c_monster_icon_40x40);

														// The choice list leaves out ordinal 0 and drops the
														// last character of each enum name. For example,
														// "Classics" becomes "Classic" and "Micros" becomes
														// "Micro".
														int count = Globals.DeviceFamilyTypes.values().length;

														final CharSequence[] choiceList = new CharSequence[count - 1];

														for (int i = 1; i < count; i++)
														{
															String s = Globals.DeviceFamilyTypes.values()[i].toString();
															choiceList[i - 1] = s.substring(0, s.length() - 1);
														}


														builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
														{
															public void onClick(DialogInterface dialog, int which)
															{
																ex.DeviceFamilyType = Globals.DeviceFamilyTypes.values()[_selectedOverrideDeviceFamilyTypeOrdinal];
																addDeviceToOverrideCollection(ex.ActualName, ex.DeviceFamilyType);
																resetDeviceListFromOverride();
																dialog.dismiss();
															}

															private void addDeviceToOverrideCollection(final String name, final Globals.DeviceFamilyTypes deviceFamilyType)
															{
																if(deviceFamilyType != Globals.DeviceFamilyTypes.Uninitalized)
																	_deviceTypeOverride.add(new DeviceTypeOverride(name, deviceFamilyType));
															}
														})
																.setSingleChoiceItems(choiceList,
																		-1,
																		new DialogInterface.OnClickListener()
																		{
																			@Override
																			public void onClick(DialogInterface dialog, int item)
																			{
																				// The item index is one less than the ordinal
																				// because values()[0] is not offered in the list.
																				_selectedOverrideDeviceFamilyTypeOrdinal = item + 1; //need to add one because the first one was removed
																			}
																		}
																)
																.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
																{
																	public void onClick(DialogInterface dialog, int which)
																	{
																		dialog.dismiss();
																	}
																});
														// Create the alert dialog using alert dialog builder
														AlertDialog alertDialog = builder.create();
														alertDialog.show();
													}


												}).setNegativeButton("No", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();
											}
										}).create()
												.show();

										return;
									}
									else
									{
										// inform the user of the designation
										Toast.makeText(BluetoothChat.this, "This device is already designated as a " +
												ex.DeviceFamilyType.toString().substring(0, ex.DeviceFamilyType.toString().length() - 1), Toast.LENGTH_LONG).show();
										return;
									}
								}


								// A null mode from DeviceTypeModeFromName leaves the global mode
								// unchanged.
								if(isChecked && ex.DeviceTypeModeType != null)
								{
									Globals.DeviceTypeMode = ex.DeviceTypeModeType;
								}


								// reset the check count to zero for testing
								_checkSelectedCount = 0;
								for (int i = 0; i < _deviceList_Selection_CheckBoxList.size(); i++)
								{
									if (_deviceList_Selection_CheckBoxList.get(i).isChecked())
									{
										_checkSelectedCount++;
									}
								}

								// With nothing checked, the mode falls back to All and Connect is
								// disabled. With more than one box checked, the rows below show
								// only the checked boxes.
								if (_checkSelectedCount < 1)
								{
									// try and limit what we will see based on what we are connecting to NOT sure this is good for classics?
									Globals.DeviceTypeMode = Globals.DeviceTypeModeTypes.All;
									_connectButton.setEnabled(false);
								}
								else
								{
									_connectButton.setEnabled(true);
									if (_checkSelectedCount > 1)
									{
										noDeviceFamily = true;
									}

								}


								if (isChecked)
								{

									// Checking a device of another family clears the earlier
									// picks, so _devicesSelected only holds names from one family.
									// _lastDeviceFamilyType must be non-null before the first
									// check.
									if(!_lastDeviceFamilyType.equals(ex.DeviceFamilyType))
										_devicesSelected.clear();

									if(!_devicesSelected.contains(ex.ActualName))
										_devicesSelected.add(ex.ActualName);

									_lastDeviceFamilyType = ex.DeviceFamilyType;
								}
								else
								{
									if(_devicesSelected.contains(ex.ActualName))
										_devicesSelected.remove(ex.ActualName);
								}


								// slim down the list devices base on what is chosen or all
								for (int i = 0; i < table.getChildCount(); i++)
								{
									if (!(table.getChildAt(i) instanceof TableRow)) continue;

									TableRow row = (TableRow) table.getChildAt(i);
									CheckBoxEx cb = (CheckBoxEx) row.getChildAt(2);

									if (noDeviceFamily)
									{
										cb.setVisibility(cb.isChecked() ? View.VISIBLE : View.INVISIBLE);
									}
									else
									{
										// With at most one box checked, a box stays visible when
										// the mode is All or when its family matches the current
										// mode's family.
										cb.setVisibility(Globals.DeviceTypeMode == Globals.DeviceTypeModeTypes.All ||
												Globals.GetDeviceFamilyFromType(cb.DeviceTypeModeType) == Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) ? View.VISIBLE : View.INVISIBLE);
									}
								}
							}
						});

						checkBoxEx.setButtonDrawable(R.drawable.cb_selector);
						_deviceList_Selection_CheckBoxList.add(checkBoxEx);

						row.addView(deviceActualNameTextView);
						row.addView(deviceUserDefinedNameTextView);
						row.addView(checkBoxEx);

						table.addView(row, new TableLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
					}
				}
			}
		}

		// On the first pass, selections come from the saved preferences. Remembering is on by
		// default, and up to two device names are restored. Later passes restore from
		// _devicesSelected. Each setChecked runs the row's listener, so the count, mode and
		// Connect button update as well.
		if (_firstTimeSelection)
		{
			_firstTimeSelection = false;
			SharedPreferences devicesPref = getPreferences(MODE_PRIVATE);
			boolean checkMark = devicesPref.getBoolean(
					"RememberDevicesSelected", true);
			if (checkMark)
			{
				String Device1Selected = devicesPref.getString(
						"Device1Selected", "");
				String Device2Selected = devicesPref.getString(
						"Device2Selected", "");
				int i = 0;
				for (TextView tv : _deviceList_ActualName_TextViewList)
				{
					if (Device1Selected.equals(tv.getText())
							|| Device2Selected.equals(tv.getText()))
					{
						_deviceList_Selection_CheckBoxList.get(i).setChecked(true);
					}
					i++;
				}
			}

		}
		else
		{
			int i = 0;
			for (TextView tv : _deviceList_ActualName_TextViewList)
			{
				if (_devicesSelected.contains(tv.getText()))
				{
					_deviceList_Selection_CheckBoxList.get(i).setChecked(true);
				}
				i++;
			}
		}


		// The title and Connect button are hidden when no rows were added.
		int iVisible = _deviceList_Address_TextViewList.size() > 0 ? View.VISIBLE : View.GONE;
		_connectButton.setVisibility(iVisible);
		titleTextView.setVisibility(iVisible);


		// user defined names for the dynamically added devices

		SQLiteDatabase mydatabase = openOrCreateDatabase("powerpole_device_list.db",
				MODE_PRIVATE, null);

		Database.insureDBStructure(mydatabase);

		int i = 0;
		// This second lookup joins on the MAC address and overwrites the name set earlier. Rows
		// with no match keep the name from the first query.
		while (i < _deviceList_Address_TextViewList.size())
		{
			String macAddress = _deviceList_Address_TextViewList.get(i).getText()
					.toString().split("\n")[0];
			String query = "SELECT udname FROM powerpole_deviceudname, powerpole_devicelist "
					+ "WHERE powerpole_deviceudname.name_actual = powerpole_devicelist.name "
					+ "AND address = '" + macAddress + "';";
			Cursor resultSet = mydatabase.rawQuery(query, null);
			if (resultSet.getCount() <= 0)
			{
				resultSet.close();
				i++;
				continue;
			}
			String UDname = "";
			// Array enfield populated by DB
			if (resultSet.moveToFirst())
			{
				do
				{
					// If several rows match, the last one wins.
					UDname = resultSet.getString(resultSet.getColumnIndex("udname"));
				} while (resultSet.moveToNext());
			}
			_deviceList_UserDefinedName_TextViewList.get(i).setText(UDname);

			resultSet.close();
			i++;
		}
		mydatabase.close();

	}

	/**
	 * Maps a device name to its type mode. Order matters: "PP-Micro" is tested before the broader
	 * "Micro" test. "PP-HydBi" and "PP-HydCM2" do not start with "PP-Hydro", so they reach their
	 * own tests. A name that matches nothing and has no Classics or Micros override returns null.
	 */
	private DeviceTypeModeTypes DeviceTypeModeFromName(final String deviceName)
	{
		if (deviceName.startsWith("PP-BLD-10"))
			return Globals.DeviceTypeModeTypes.PPBLD10;
		if (deviceName.startsWith("PP-BLD-8"))
			return Globals.DeviceTypeModeTypes.PPBLD8;
		if (deviceName.startsWith("PP-PSS-6"))
			return Globals.DeviceTypeModeTypes.PPPSS6;

		if (deviceName.startsWith("PP-PSS-4"))
			return Globals.DeviceTypeModeTypes.PPPSS4;

		if (deviceName.startsWith("PP-PR2-8"))
			return Globals.DeviceTypeModeTypes.PPPR28;

		if (deviceName.startsWith("PP-PR2-6"))
			return Globals.DeviceTypeModeTypes.PPPR26;

		if (deviceName.startsWith("PP-SP2-8"))
			return Globals.DeviceTypeModeTypes.PPSP28;



		if (deviceName.startsWith("Power-Pole") || deviceName.startsWith("PP-Hydro"))
			return Globals.DeviceTypeModeTypes.Classics;

		// A name starting exactly with "PP-Micro" returns here, so only other casings reach the
		// pp-micro2 test below.
		if (deviceName.startsWith("PP-Micro"))
			return Globals.DeviceTypeModeTypes.PPMicro;

		if (deviceName.contains("Micro"))
			return Globals.DeviceTypeModeTypes.Micros;

		if(deviceName.contains("PP-HydBi")) return DeviceTypeModeTypes.ClassicBi;
		if(deviceName.contains("PP-HydCM2")) return DeviceTypeModeTypes.ClassicCM2;


		if (deviceName.toLowerCase().contains("pp-charge"))
			return Globals.DeviceTypeModeTypes.Charge;

		if (deviceName.toLowerCase().contains("pp-miccm2"))
			return Globals.DeviceTypeModeTypes.MicroCM2;

		if (deviceName.toLowerCase().contains("pp-micro2"))
			return Globals.DeviceTypeModeTypes.MicroCM2;



		// is this one in the overrides
		final Globals.DeviceFamilyTypes deviceFamilyType = getDeviceTypeOverrideDeviceTypeByName(deviceName);
		if(deviceFamilyType == Globals.DeviceFamilyTypes.Classics) return DeviceTypeModeTypes.Classics;
		if(deviceFamilyType == Globals.DeviceFamilyTypes.Micros) return DeviceTypeModeTypes.PPMicro;


		// we should never be here!
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();

		Log.i("BluetoothChat", "-------------------");
		Log.i("BluetoothChat", "BlueToothChat: onStart - ENTRY POINT");
		Log.i("BluetoothChat", "-------------------");

		// Emulator mode sets up the chat without touching the Bluetooth adapter.
		if (CM2Constants.EMULATOR_MODE) {
			setupChat();

			return;
		}

		// If BT is not on, request that it be enabled.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);

			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
				// request code 2: enable Bluetooth
				startActivityForResult(enableIntent, 2);
			}
			return;
		}
		else if (mChatService == null) {
			Log.i("BluetoothChat", "-------------------");
			Log.i("BluetoothChat",
					"BlueToothChat: onStart Calling setupChat");
			Log.i("BluetoothChat", "-------------------");
			setupChat();
		}
	}





	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// On devices with a hardware menu key, the options menu is opened and closed once as soon
		// as the window is attached.
		if (ViewConfiguration.get(this).hasPermanentMenuKey()) {
			openOptionsMenu();
			closeOptionsMenu();
		}
	}


}
