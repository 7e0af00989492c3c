package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothChat extends Activity implements XModemListener  {
	// List of spinners holding the anchor instance assignments.
	private final List<Spinner> spinnerlist = new ArrayList<Spinner>();

	
	private BluetoothAdapter _bluetoothAdapter = null;
	private Button _continueButton;

    private SeekBar _seekBarSpeed;
	private TextView welcome_text, welcome_text_main_scr;
	private int _SPEED;
	private volatile int _consecutiveErrorCounter;
    private boolean _blockBackButtonAndMenuFlag;
	
	private boolean _blockMainControlEvents;

	private final List<DeviceTypeOverride> _deviceTypeOverride;
	private ListView _listViewRFPairing;
	private RFPairingArrayAdapter _listViewRFPairingAdapter;
	
	private final List<String> _instance1RFPairingList;
	private final List<String> _instance2RFPairingList;
	
	private int[] _fetchingPairingListRemoteType;
	private int[] _previousPairingListRemoteTypeValue;
	private volatile long _lastDisplayPairingListTime;
	private Object _displayPairingList_LockObj;



	private List<BluetoothDevice> _loadedCMonsterBluetoothDevices;
	private boolean _allPairedOverrideMode;

	class PermissionGranted_Thread implements Runnable {
		PermissionGranted_Thread(){
		}
		@Override
		public void run() {
			isWriteStoragePermissionGranted();
		}
	}

	/**
	 * Runs isWriteStoragePermissionGranted on a new background thread.
	 */
	private void PermissionGranted_startThread() {
		PermissionGranted_Thread runnable = new PermissionGranted_Thread();
		new Thread(runnable).start();
	}

	/**
	 * Blocks the calling thread. An interrupt is printed and swallowed, and the thread's interrupt
	 * flag stays cleared.
	 */
	public void mydelay(int msec) {
		try {
			Thread.sleep(msec);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	protected void setButtonDeleteAllOnclickListener(Button Button) {
		Button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothChat.this);
				builder.setCancelable(true).setTitle("Delete All Device Pairings").setIcon(R.drawable.c_monster_icon_40x40).setMessage("This will delete the RF pairings for all remotes.")
						.setPositiveButton("Delete All Pairings", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								deletePairings("All");
							}
						});
					// In single mode only All or Cancel is offered. Otherwise the neutral and
					// negative buttons pick a side, so there is no Cancel button and the dialog is
					// only dismissed by cancelling it.
					if (Globals.Single_mode == true) {
						builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
					} else {
						builder.setNeutralButton("Port Pairings Only", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										deletePairings("Port");
									}
								})
								.setNegativeButton("Starboard Pairings Only", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										deletePairings("Starboard");
									}
								});
					}
					AlertDialog alert = builder.create();

					alert.show();
			}
			// Second confirmation before deleting. "All" sends #0PC, "Starboard" #1PC and "Port"
			// #2PC; any other value sends nothing.
			private void deletePairings(final String who) {
				String side=" ";
				if(!who.equalsIgnoreCase("All")) side=" on the "+who+" side ";
				new AlertDialog
						.Builder(BluetoothChat.this)
						.setCancelable(true)
						.setIcon(R.drawable.ic_dialog_alert)
						.setTitle("Delete All Device Pairings")
						.setIcon(R.drawable.c_monster_icon_40x40)
						.setMessage("This will delete the RF pairings"+side+"for all remotes!  Are you sure you want to do this?")
						.setPositiveButton("Do It!",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										if (who.equalsIgnoreCase("All")) {
											sendMessageEx("#0PC\r");
										} else if (who.equalsIgnoreCase("Starboard")) {
											sendMessageEx("#1PC\r");
										} else if (who.equalsIgnoreCase("Port")) {
											sendMessageEx("#2PC\r");
										}
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								})
						.create().show();
			}
		});
	}


	/**
	 * Clears both instance pairing lists and requests the full pairing list with #0PL. The adapter
	 * is created once and reused on later calls.
	 */
	private void displayPairingList(int[] remoteTypeValue) {
		synchronized (_displayPairingList_LockObj) {
			
			// Prevent quick consecutive display updates
			if ((System.nanoTime() - _lastDisplayPairingListTime) < 200000000) {
				return;
			}
				
			_instance1RFPairingList.clear();
			_instance2RFPairingList.clear();
			
			if (_listViewRFPairingAdapter == null) {
				ArrayList<RFPairingArrayAdapter.RFPairing> _newRFPairingList = new ArrayList<RFPairingArrayAdapter.RFPairing>();
				_listViewRFPairingAdapter = new RFPairingArrayAdapter(this, R.layout.paired_remote_list_row, _newRFPairingList);
			}
			
			// Setting the adapter resets the list's scroll position, so the state is saved before
			// and restored after to keep it.
			Parcelable _listViewState = _listViewRFPairing.onSaveInstanceState();
			_listViewRFPairing.setAdapter(_listViewRFPairingAdapter);
			_listViewRFPairing.onRestoreInstanceState(_listViewState);

			// Cloned so later changes to the caller's array do not alter the stored types.
			_fetchingPairingListRemoteType = remoteTypeValue.clone();
			// An empty array keeps the last non-empty selection in
			// _previousPairingListRemoteTypeValue.
			if (_fetchingPairingListRemoteType.length > 0) {
				_previousPairingListRemoteTypeValue = remoteTypeValue.clone();
			}
			_consecutiveErrorCounter = 0;
			sendMessageEx("#0PL\r");
			_lastDisplayPairingListTime = System.nanoTime();
		}
	}// displayPairingList()

	
	/**
	 * Returns the seek bar value as three digits and also stores it in _SPEED. 0 is raised to 1
	 * ("001"), 7 gives "007", 42 gives "042", and 100 or more gives "100".
	 */
	public String getFormatedSpeed() {
		_SPEED = _seekBarSpeed.getProgress();
		if (_SPEED == 0)_SPEED = 1;
		if(_SPEED>=0&&_SPEED<=9)return "00"+Integer.toString(_SPEED);
		if(_SPEED>=10&&_SPEED<=99)return "0"+Integer.toString(_SPEED);
		if(_SPEED>=100)return "100";
		return "050";
	}

	/**
	 * _blockMainControlEvents is always the inverse of enabled, and the welcome texts are hidden
	 * while controls are disabled.
	 */
	protected void mainControlsEnabled(boolean enabled) {
		_blockMainControlEvents = !enabled;
		
		_seekBarSpeed.setEnabled(enabled);
		welcome_text_main_scr.setVisibility(enabled ? View.VISIBLE : View.GONE);
		welcome_text.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Compares only the first two spinners, ignoring case. If both are STARBOARD or both are PORT,
	 * it shows a dialog and returns false, and its Ok button re-enables Continue and the back
	 * button and menu.
	 */
	private boolean instanceAssignmentsAreDistinct(){
		if(!(spinnerlist.size() > 1)) return true;
		if(spinnerlist.get(0).getSelectedItem().toString().equalsIgnoreCase("STARBOARD") && spinnerlist.get(1).getSelectedItem().toString().equalsIgnoreCase("STARBOARD")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothChat.this);
			builder.setMessage("Please configure one of the anchors as Port").setIcon(R.drawable.c_monster_icon_40x40);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					_continueButton.setEnabled(true);
					_blockBackButtonAndMenuFlag=false;
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			return false;
		}
		if(spinnerlist.get(0).getSelectedItem().toString().equalsIgnoreCase("PORT") && spinnerlist.get(1).getSelectedItem().toString().equalsIgnoreCase("PORT")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothChat.this);
			builder.setMessage("Please configure one of the anchors as Starboard").setIcon(R.drawable.c_monster_icon_40x40);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					_continueButton.setEnabled(true);
					_blockBackButtonAndMenuFlag=false;
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			return false;
		}
		return true;
	}
	
	
	/**
	 * The list is cleared first, so without BLUETOOTH permission it stays empty. Devices with a
	 * null name are skipped. Override mode accepts any named device. Otherwise a name needs 10 or
	 * more characters and a listed prefix, or an entry in _deviceTypeOverride.
	 */
	private void loadCMonterBluetoothDevices() {
		_loadedCMonsterBluetoothDevices.clear();
			
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
			return;

		}

		Set<BluetoothDevice> pairedDevices = _bluetoothAdapter.getBondedDevices();
		for(BluetoothDevice device : pairedDevices) {
			String deviceName = (device != null) ? device.getName() : null;
			if (deviceName != null) {
				if (	_allPairedOverrideMode
					||	(
							deviceName.length() >= 10 
						&& (deviceName.startsWith("PP-")
							||	deviceName.startsWith("Power")
								||	deviceName.startsWith("-")
								)
						)	
					|| getDeviceTypeOverrideDeviceTypeByName(deviceName) != Globals.DeviceFamilyTypes.Uninitalized	
					) {
					// Devices whose name starts with "-" now only work with the Power-Pole app
					if (deviceName.startsWith("-")) {

						// If the name contains none of the keywords, the type name becomes empty
						// but the charge icon is kept. An empty type name drops the type word from
						// the message.
						String deviceTypeName = "charge";
						int iconID = R.drawable.img_charge_device_all_2_50x39;
						if (deviceName.toLowerCase().contains("charge")) {
							deviceTypeName = "charge";
							iconID = R.drawable.img_charge_device_all_2_50x39;
						} else if (deviceName.toLowerCase().contains("hyd")) {
							deviceTypeName = "anchor";
							iconID = R.drawable.anchor;
						} else if (deviceName.toLowerCase().contains("mic")) {
							deviceTypeName = "micro";
							iconID = R.drawable.micro;
						} else {
							deviceTypeName = "";
						}
						String message = "The software on your "+deviceTypeName.toUpperCase()+" has been updated so it now works exclusively with the Power-Pole app. It is no longer compatible with the C-Monster app.\n\nYou can use the Power-Pole app to manage your "+(deviceTypeName.isEmpty() ? "" : deviceTypeName.substring(0,1).toUpperCase() +deviceTypeName.substring(1))+" along with other Power-Pole products.";
						View dialogView = LayoutInflater.from(this).inflate(R.layout.application_alert, null);
						ImageView iconImage = (ImageView) dialogView.findViewById(R.id.dialog_icon);
						iconImage.setImageResource(iconID);
						TextView messageView = dialogView.findViewById(R.id.dialog_message);
						messageView.setText(message);
						TextView googlePlayButton = (TextView) dialogView.findViewById(R.id.dialog_positive_button);
						final AlertDialog dialog = new AlertDialog.Builder(this)
								.setView(dialogView)
								.create();
						googlePlayButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The Play Store app is tried first. If it is not installed, the
								// package is cleared so any app that handles the link can open it.
								Intent gotoPowerPolePlay = new Intent("android.intent.action.VIEW");
								gotoPowerPolePlay.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.MelvaNor.PowerPoleMobile&hl=en_US"));
								gotoPowerPolePlay.setPackage("com.android.vending");
								try {
									startActivity(gotoPowerPolePlay);
								} catch (ActivityNotFoundException e) {
									gotoPowerPolePlay.setPackage(null);
									startActivity(gotoPowerPolePlay);
								}
							}
						});
						Button closeButton = (Button) dialogView.findViewById(R.id.close_button);
						closeButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						
						dialog.show();

						// Make the dialog a popup
						Window window = dialog.getWindow();
						if (window != null) {
							window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							window.setGravity(Gravity.CENTER_VERTICAL);
						}
					} else {
						_loadedCMonsterBluetoothDevices.add(device);
					}
				}
			}
			Log.i("BluetoothChat", "FJMD: loadCMonterBluetoothDevices pairedDevices NAME-ADDRESS: " + device.getName() + " - "+device.getAddress());
		}
	}// loadCMonterBluetoothDevices()



	/**
	 * Exact, case-sensitive match where the first entry wins. Returns Uninitalized when there is
	 * no match.
	 */
	private Globals.DeviceFamilyTypes getDeviceTypeOverrideDeviceTypeByName(String name) {
		for (DeviceTypeOverride deviceTypeOverride : _deviceTypeOverride) {
			if (deviceTypeOverride.ActualName.equals(name)) {
				return deviceTypeOverride.DeviceFamilyType;
			}
		}
	
		return Globals.DeviceFamilyTypes.Uninitalized;
	} // getDeviceTypeOverrideDeviceTypeByName()
	
	
}// BluetoothChat
