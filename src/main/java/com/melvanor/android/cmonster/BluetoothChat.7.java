package com.melvanor.android.cmonster;

import Serialio.xmodem.XModemListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.xml.sax.SAXException;

public class BluetoothChat extends Activity implements XModemListener {
	private boolean callingOneUpdationOnly = false;
	private LatestFirmwareTask latestFirmwareTask = null;
	private LatestBootLoaderTask latestBootLoaderTask = null;
	private RegistrationTask regTask = null;			
	private String _respRegValue = "";	
	private volatile String _respLatestFW1 = "";
	private volatile String _respLatestFW2 = "";
	private volatile String _respLatestBL1 = "";
	private volatile String _respLatestBL2 = "";	
	private volatile String _authorizationResponse1 = "";
	private volatile String _authorizationResponse2 = "";
	private volatile String _superuserResponse = "";	
	private String _lastLatestFirmwareTaskExceptionMsg = "";
	private String _lastLatestBootLoaderTaskExceptionMsg = "";
	private String AccessFlag1 = "";
	private String AccessFlag2 = "";
	private boolean _bootLoaderUpdateDialogShowing = false;
	private boolean _firmwareUpdateDialogShowing = false;
	private boolean DOWNLOADING_beta = false; 
	private boolean UPDATING_VERSION_2 = false; 
	private boolean UPDATING_VERSION_1 = false;
	private String latest_program_version_1 = "";
	private String latest_program_version_2 = "";
	private String latest_boot_loader_version_1 = "";
	private String latest_boot_loader_version_2 = "";
	boolean isBeta = false;
	private String BetaValue = "0";
	private String BetaValue_2 = "0";
	private boolean isSUPER_USER_ENABLED = false;
	private boolean MANUAL_FW_UPDATE = false;
	private int ALERT_COUNT = 0;


	private final List<Spinner> spinnerlist = new ArrayList<Spinner>();
	private final List<TextView> textviewlist_DA = new ArrayList<TextView>();
	private final List<Button> buttonlist_up_DA = new ArrayList<Button>();
	private final List<Button> buttonlist_down_DA = new ArrayList<Button>();

	private volatile boolean _notTableBasedFirmware1 = false;
	private volatile boolean _notTableBasedFirmware2 = false;

	private String _lotNumberResponse_1, _lotNumberResponse_2;
	private String _modelDeviceName_1, _modelDeviceName_2;

	private BluetoothChatService mChatService;
	private String _versionCodeReceived;
	private String _versionCodeReceivedPort;
	private String _versionCodeReceivedStarboard;
	private String _versionBootLoaderCodeReceived;
	private String _versionBootLoaderCodeReceivedPort;
	private String _versionBootLoaderCodeReceivedStarboard;
	private String latest_version;	
	private volatile String _serialNumberForAuth1;
	private volatile String _serialNumberForAuth2;
	private boolean _blockMenuFlag;
	private boolean _blockBackButtonAndMenuFlag;
	private boolean _blockMainControlEvents;
	private int _registrationOverdueOverrideCount;
	private volatile String _releaseNotesHTML;
	private final ReadWrite_Timer _readWriteTimer;
	private final ResetRegistrationColor_Timer _resetRegistrationColorTimer;
	// Layout Views
	private TextView _loadingSettingsText;
	private TextView _fetchingAuthorizationText;
	private ProgressBar _loadingProgressBar;
	private Button right_screen_button;
	private Button mSendButtonUp;
	private Button mSendButtonDown;	
	private Button _continueButton;
	private TextView text_firmware_update_da;
	private TextView text_firmware_update_main;
	private ProgressBar Progress_firmware_update_da;
	private ProgressBar Progress_firmware_update_main;
	private ProgressBar progress_loading_new;
	private TextView text_loading_new;
	private TextView welcome_text;
	private TextView welcome_text_main_scr;

	private Handler _responseHandler;
	private Vibrator _vibrator;

	private ExampleHandlerAuthorization exampleHandlerForAuth;
	private ExampleHandlerLatestPowerpole exampleHandlerForLatest;
	private ExampleHandlerRegistration exampleHandlerRegs;
	private ParsedExampleDataSetLatestPowerpole parsedExampleDataSetLatest;
	private ParsedExampleDataSetAuthorization parsedExampleDataSetAuth;
	private ParsedExampleDataSetRegs parsedExDataSetRegs;




	public class RegistrationTask extends AsyncTask<Void, String, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			_respRegValue = "";
			Log.i("REGAtask","Registration AsyncTask: SENDING USER TO THE Northwind Online Registration Web Page");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.vendor-site.example/productregistration/product/"));
			startActivity(intent);
			return true;
		}
	}


	private void setUpHandler() {
		Log.i("BluetoothChat","FJMD: handleMessage1 -------------- Entry");
		_responseHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) {
				Log.i("BluetoothChat","handleMessage2 --------------: "+msg.what);
				switch (msg.what) {
				case 2: // authorization, both devices
					Log.i("BluetoothChat","FJMDa1:CASE: Authorization_both="+_authorizationResponse1);
					AlertDialog.Builder dialog = null;
					try {
						if(_authorizationResponse1.length() < 1) {

							latestBootLoaderTask = new LatestBootLoaderTask();
							latestBootLoaderTask.execute();
							latestFirmwareTask = new LatestFirmwareTask();
							latestFirmwareTask.execute();
							return;
						} else {
							Xml.parse(_authorizationResponse1, exampleHandlerForAuth);
							parsedExampleDataSetAuth = exampleHandlerForAuth.getParsedData();
							AccessFlag1 = parsedExampleDataSetAuth.getAccessFlag();
							String CustomMessage1 = parsedExampleDataSetAuth.getCustomMessage();
							String ErrorMessage1 = parsedExampleDataSetAuth.getErrorMessage();

							BetaValue = parsedExampleDataSetAuth.getBetaValue();

							if(_authorizationResponse2.length() < 1) {
								latestBootLoaderTask = new LatestBootLoaderTask();
								latestBootLoaderTask.execute();
								latestFirmwareTask = new LatestFirmwareTask();
								latestFirmwareTask.execute();
								return;
							} else {
								Xml.parse(_authorizationResponse2, exampleHandlerForAuth);
								parsedExampleDataSetAuth = exampleHandlerForAuth.getParsedData();
								AccessFlag2 = parsedExampleDataSetAuth.getAccessFlag();
								String CustomMessage2 = parsedExampleDataSetAuth.getCustomMessage();
								String ErrorMessage2 = parsedExampleDataSetAuth.getErrorMessage();

								BetaValue_2 = parsedExampleDataSetAuth.getBetaValue();

								_fetchingAuthorizationText.setVisibility(View.GONE);
								_loadingProgressBar.setVisibility(View.GONE);

								isBeta = ((BetaValue != null && BetaValue.equals("1")) || (BetaValue_2 != null && BetaValue_2.equals("1")));

								if((AccessFlag1 != null) && (AccessFlag2 != null)) {
									if((AccessFlag1.equals("0")) && (AccessFlag2.equals("0"))) {

										if (!((CustomMessage1 == null) || (CustomMessage1.length() <= 0))) {
											welcome_text.setText(CustomMessage1);
											welcome_text.setVisibility(View.VISIBLE);
											welcome_text_main_scr.setText(CustomMessage1);
										} 

										latestBootLoaderTask = new LatestBootLoaderTask();
										latestBootLoaderTask.execute();
										latestFirmwareTask = new LatestFirmwareTask();
										latestFirmwareTask.execute();


									} 
									else if((AccessFlag1.equals("1")) && (AccessFlag2.equals("1"))) {
										_fetchingAuthorizationText.setVisibility(View.GONE);
										_loadingProgressBar.setVisibility(View.GONE);
										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setTitle("App Version");
										dialog.setIcon(R.drawable.c_monster_icon_40x40);
										dialog.setMessage(CustomMessage1);
										dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												TestInstanceAndContinueEnable(true);
												_blockBackButtonAndMenuFlag = false;
											}
										});

										dialog.show();
									} else if ( ((AccessFlag1.equals("0")) && (AccessFlag2.equals("1")))
											|| ((AccessFlag1.equals("1")) && (AccessFlag2.equals("0")))) {
										_fetchingAuthorizationText.setVisibility(View.GONE);
										_loadingProgressBar.setVisibility(View.GONE);

										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setTitle("App Version");
										dialog.setIcon(R.drawable.c_monster_icon_40x40);
										dialog.setMessage(CustomMessage1);

										if((AccessFlag1.equals("0")) && (AccessFlag2.equals("1"))) {
											dialog.setMessage(CustomMessage2);
										}


										dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												TestInstanceAndContinueEnable(true);
												_blockBackButtonAndMenuFlag = false;
											}
										});

										dialog.show();
									} else if ( ((AccessFlag1.equals("0")) && (AccessFlag2.equals("2")))
											|| ((AccessFlag1.equals("2")) && (AccessFlag2.equals("0")))) {

										SharedPreferences pref2 = getPreferences(MODE_PRIVATE);
										SharedPreferences.Editor editor2 = pref2.edit();
										editor2.putBoolean("DontShowRegistrationMsg", true);
										editor2.commit();

										_fetchingAuthorizationText.setVisibility(View.GONE);
										_loadingProgressBar.setVisibility(View.GONE);

										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setTitle("App Version");
										dialog.setIcon(R.drawable.c_monster_icon_40x40);
										dialog.setMessage(CustomMessage2);

										if((AccessFlag1.equals("2")) && (AccessFlag2.equals("0")))
											dialog.setMessage(CustomMessage1);


										dialog.setPositiveButton("Register", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												regTask = null;
												regTask =  new RegistrationTask();
												regTask.execute();

											}
										});

										dialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												latestFirmwareTask = new LatestFirmwareTask();
												latestFirmwareTask.execute();
											}
										});

										dialog.show();

									} else if (((AccessFlag1.equals("2")) && (AccessFlag2.equals("1")))
											|| ((AccessFlag1.equals("1")) && (AccessFlag2.equals("2")))
											|| ((AccessFlag1.equals("2")) && (AccessFlag2.equals("2")))) {

										_fetchingAuthorizationText.setVisibility(View.GONE);
										_loadingProgressBar.setVisibility(View.GONE);
										if (!getPreferences(MODE_PRIVATE).getBoolean("DontShowRegistrationMsg",false))
										{
											Log.i("NOREG","COMMENT OUT REGISTRATION accessFlagSingle=2");

											dialog = new AlertDialog.Builder(BluetoothChat.this);
											dialog.setTitle("App Version");
											dialog.setIcon(R.drawable.c_monster_icon_40x40);
											dialog.setMessage(CustomMessage2);

											if((AccessFlag1.equals("2")) && (AccessFlag2.equals("1")))
												dialog.setMessage(CustomMessage1);

											dialog.setPositiveButton("Register", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {

													regTask =  new RegistrationTask();
													regTask.execute();
												}
											});

											dialog.setNegativeButton("SKIP", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													Log.i("BluetoothChat", "FJMD: Pressed the I WILL NOT REGISTER NOW ");
													SharedPreferences pref = getPreferences(MODE_PRIVATE);
													SharedPreferences.Editor editor = pref.edit();
													editor.putBoolean("DontShowRegistrationMsg", true);
													editor.commit();
												}
											});

											dialog.show();
										}else
										{
											setUpAppAfterRegistrationOverdueOverride();
										}

									} else if (AccessFlag1.equals("3") || AccessFlag2.equals("3")) {
										_fetchingAuthorizationText.setVisibility(View.GONE);
										_loadingProgressBar.setVisibility(View.GONE);
										if (!getPreferences(MODE_PRIVATE).getBoolean("DontShowRegistrationMsg",false))
										{
											setUpAppAfterRegistrationOverdueOverride();

											dialog = new AlertDialog.Builder(BluetoothChat.this);
											dialog.setCancelable(false);
											dialog.setTitle("Registration3b");
											dialog.setIcon(R.drawable.c_monster_icon_40x40);
											if((AccessFlag1.equals("3")))
												dialog.setMessage(CustomMessage1);
											else
												dialog.setMessage(CustomMessage2);

											dialog.setPositiveButton("Register", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													regTask =  new RegistrationTask();
													regTask.execute();
												}
											});

											dialog.setNegativeButton("SKIP", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													Log.i("BluetoothChat", "FJMD: Pressed the I WILL NOT REGISTER NOW ");
													SharedPreferences pref = getPreferences(MODE_PRIVATE);
													SharedPreferences.Editor editor = pref.edit();
													editor.putBoolean("DontShowRegistrationMsg", true);
													editor.commit();

												}
											});

											_registrationOverdueOverrideCount=0;

											final AlertDialog alert = dialog.create();
											alert.setOnShowListener(new DialogInterface.OnShowListener() {
												@Override
												public void onShow(DialogInterface dialog) {
													// Four long presses on "Register" skip the registration
													Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
													positiveButton.setOnLongClickListener(new View.OnLongClickListener() {
														@Override
														public boolean onLongClick(View v) {
															alert.setTitle(Html.fromHtml("<font color='#FF7F27'>Registration</font>"));
															alert.setIcon(R.drawable.c_monster_icon_40x40);
															_resetRegistrationColorTimer.startEx(alert);
															_vibrator.vibrate(100);
															_registrationOverdueOverrideCount++;
															if(_registrationOverdueOverrideCount>=4){
																setUpAppAfterRegistrationOverdueOverride();
																alert.dismiss();
															}

															return true;
														}
													});
												}
											});

											alert.show();
										} else
										{
											setUpAppAfterRegistrationOverdueOverride();
										}
									}
								} else {
									_blockBackButtonAndMenuFlag = false;									
									_fetchingAuthorizationText.setVisibility(View.GONE);
									_loadingProgressBar.setVisibility(View.GONE);

									TestInstanceAndContinueEnable(true);

									if (  (ErrorMessage1 != null) && (ErrorMessage1.length() > 0)    ) 
									{

										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setTitle("Authentication Failed");
										dialog.setIcon(R.drawable.c_monster_icon_40x40);
										dialog.setMessage("The web server has not returned authentication data and has timed out.");
										dialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).setNeutralButton("Details...", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// replaced by the click listener set after show()
											}
										}).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();												
												RestartApp();											

											}
										});


										final AlertDialog dialog1 = dialog.create();
										dialog1.show();
										final String errMsg1 = ErrorMessage1;

										Button neutral_button = dialog1.getButton(DialogInterface.BUTTON_NEUTRAL);
										neutral_button.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) 
											{

												AlertDialog.Builder errorDetailsDialog = new AlertDialog.Builder(BluetoothChat.this);
												errorDetailsDialog.setCancelable(true);
												errorDetailsDialog.setTitle("Server Error Detail");
												errorDetailsDialog.setIcon(R.drawable.c_monster_icon_40x40);
												String bothErrors = "The error message returned by the web server is as follows:\n\n" + errMsg1;
												errorDetailsDialog.setMessage(bothErrors);
												errorDetailsDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												}).show();
											}
										});
									} 
									else if (  (ErrorMessage2 != null) && (ErrorMessage2.length() > 0)    ) 
									{
										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setTitle("Authentication Failed");
										dialog.setIcon(R.drawable.c_monster_icon_40x40);
										dialog.setMessage("The web server has not returned authentication data and has timed out.");
										dialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).setNeutralButton("Details...", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// replaced by the click listener set after show()
											}
										}).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();												
												RestartApp();											

											}
										});


										final AlertDialog dialog1 = dialog.create();
										dialog1.show();
										final String errMsg2 = ErrorMessage2;

										Button neutral_button = dialog1.getButton(DialogInterface.BUTTON_NEUTRAL);
										neutral_button.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) 
											{

												AlertDialog.Builder errorDetailsDialog = new AlertDialog.Builder(BluetoothChat.this);
												errorDetailsDialog.setCancelable(true);
												errorDetailsDialog.setTitle("Server Error Detail");
												errorDetailsDialog.setIcon(R.drawable.c_monster_icon_40x40);
												String bothErrors = "The error message returned by the web server is as follows:\n\n" + errMsg2;
												errorDetailsDialog.setMessage(bothErrors);
												errorDetailsDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												}).show();
											}
										});
									}
								}

							}
						}
					} catch (Exception e) {
						// a malformed authorization response is ignored
					}
					break;
				case 1: // authorization, first device only
					Log.i("BluetoothChat","FJMDa1:CASE: Authorization_1_only _authorizationResponse1='"+_authorizationResponse1+"'");
					try {
						if(_authorizationResponse1.length() < 1) {

							latestBootLoaderTask = new LatestBootLoaderTask();
							latestBootLoaderTask.execute();
							latestFirmwareTask = new LatestFirmwareTask();
							latestFirmwareTask.execute();
							return;

						} else 
						{
							Xml.parse(_authorizationResponse1, exampleHandlerForAuth);
							parsedExampleDataSetAuth = exampleHandlerForAuth.getParsedData();
							String accessFlagSingle = parsedExampleDataSetAuth.getAccessFlag();
							String customMessageSingle = parsedExampleDataSetAuth.getCustomMessage();

							BetaValue = parsedExampleDataSetAuth.getBetaValue();
							isBeta = (BetaValue != null && BetaValue.equals("1"));

							if(accessFlagSingle == null) {

								_blockBackButtonAndMenuFlag = false;									
								_fetchingAuthorizationText.setVisibility(View.GONE);
								_loadingProgressBar.setVisibility(View.GONE);

								TestInstanceAndContinueEnable(true);

								String errorMessageSingle = parsedExampleDataSetAuth.getErrorMessage();
								if (    (errorMessageSingle != null) && (errorMessageSingle.length() > 0)   ) 
								{
									dialog = new AlertDialog.Builder(BluetoothChat.this);
									dialog.setCancelable(false);
									dialog.setTitle("Authentication Failed");
									dialog.setIcon(R.drawable.c_monster_icon_40x40);
									dialog.setMessage("The web server has not returned authentication data and has timed out.");
									dialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).setNeutralButton("Details...", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// replaced by the click listener set after show()
										}
									}).setNegativeButton("Retry", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();												
											RestartApp();											

										}
									});


									final AlertDialog dialog1 = dialog.create();
									dialog1.show();
									final String errMsg1 = errorMessageSingle;

									Button neutral_button = dialog1.getButton(DialogInterface.BUTTON_NEUTRAL);
									neutral_button.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) 
										{

											AlertDialog.Builder errorDetailsDialog = new AlertDialog.Builder(BluetoothChat.this);
											errorDetailsDialog.setCancelable(true);
											errorDetailsDialog.setTitle("Server Error Detail");
											errorDetailsDialog.setIcon(R.drawable.c_monster_icon_40x40);
											String bothErrors = "The error message returned by the web server is as follows:\n\n" + errMsg1;
											errorDetailsDialog.setMessage(bothErrors);
											errorDetailsDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}).show();
										}
									});
								}

							} else {

								if(accessFlagSingle.equals("0")) {

									Log.i("NOREG","COMMENT OUT REGISTRATION accessFlagSingle=0");

									welcome_text_main_scr.setText(customMessageSingle);
									welcome_text.setVisibility(View.VISIBLE);
									welcome_text.setText(customMessageSingle);

									latestBootLoaderTask = new LatestBootLoaderTask();
									latestBootLoaderTask.execute();
									latestFirmwareTask = new LatestFirmwareTask();
									latestFirmwareTask.execute();


								} else if((accessFlagSingle.equals("1"))) 
								{
									_fetchingAuthorizationText.setVisibility(View.GONE);
									_loadingProgressBar.setVisibility(View.GONE);

									if (!getPreferences(MODE_PRIVATE).getBoolean("DontShowRegistrationMsg",false))
									{
										Log.i("NOREG","COMMENT OUT REGISTRATION accessFlagSingle=1");

										setUpAppAfterRegistrationOverdueOverride();

										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setTitle("App Version case 1");
										dialog.setIcon(R.drawable.c_monster_icon_40x40);
										dialog.setMessage(customMessageSingle);
										dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												TestInstanceAndContinueEnable(true);
												_blockBackButtonAndMenuFlag = false;

												right_screen_button.setVisibility(View.GONE);
												mSendButtonUp.setEnabled(false);
												mSendButtonDown.setEnabled(false);
												progress_loading_new.setVisibility(View.VISIBLE);
												text_loading_new.setVisibility(View.VISIBLE);


											}
										});

										dialog.show();

									}
								} else if((accessFlagSingle.equals("2"))) 
								{

									_fetchingAuthorizationText.setVisibility(View.GONE);
									_loadingProgressBar.setVisibility(View.GONE);



									if (!getPreferences(MODE_PRIVATE).getBoolean("DontShowRegistrationMsg",false))
									{
										setUpAppAfterRegistrationOverdueOverride();
									} else
									{
										setUpAppAfterRegistrationOverdueOverride();
									}

								} else if((accessFlagSingle.equals("3"))) 
								{
									_fetchingAuthorizationText.setVisibility(View.GONE);
									_loadingProgressBar.setVisibility(View.GONE);

									SharedPreferences pref = getPreferences(MODE_PRIVATE);
									SharedPreferences.Editor editor = pref.edit();		    		    
									editor.putBoolean("DontShowRegistrationMsg", true);
									editor.commit();


									if (!getPreferences(MODE_PRIVATE).getBoolean("DontShowRegistrationMsg",false))
									{
										setUpAppAfterRegistrationOverdueOverride();

										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setCancelable(false);
										dialog.setTitle("Registration 30days Expired Case 3");
										dialog.setIcon(R.drawable.c_monster_icon_40x40);
										dialog.setMessage(customMessageSingle);

										dialog.setPositiveButton("Register", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												regTask =  new RegistrationTask();
												regTask.execute();
											}
										});

										dialog.setNegativeButton("SKIP", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												SharedPreferences pref = getPreferences(MODE_PRIVATE);
												SharedPreferences.Editor editor = pref.edit();
												editor.putBoolean("DontShowRegistrationMsg", true);
												editor.commit();

											}
										});

										_registrationOverdueOverrideCount=0;

										final AlertDialog alert = dialog.create();

										alert.setOnShowListener(new DialogInterface.OnShowListener() {
											@Override
											public void onShow(DialogInterface dialog) {
												// Four long presses on "Register" skip the registration
												Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
												positiveButton.setOnLongClickListener(new View.OnLongClickListener() {
													@Override
													public boolean onLongClick(View v) {
														alert.setTitle(Html.fromHtml("<font color='#FF7F27'>Registration</font>"));
														_resetRegistrationColorTimer.startEx(alert);
														_vibrator.vibrate(100);
														_registrationOverdueOverrideCount++;
														if(_registrationOverdueOverrideCount>=4){
															setUpAppAfterRegistrationOverdueOverride();
															alert.dismiss();
														}

														return true;
													}
												});
											}
										});
										alert.show();
									}else
									{
										setUpAppAfterRegistrationOverdueOverride();
									}

								} else
								{
									_fetchingAuthorizationText.setVisibility(View.GONE);
									_loadingProgressBar.setVisibility(View.GONE);

									dialog = new AlertDialog.Builder(BluetoothChat.this);
									dialog.setTitle("App Version");
									dialog.setIcon(R.drawable.c_monster_icon_40x40);
									dialog.setMessage("Authentication Failed!");
									dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
											finish();
										}
									});
									dialog.show();
								}
							}
						}
					} catch (Exception e) {
						// a malformed authorization response is ignored
					}
					break;
				case 3: // authorization exception
					Log.i("BluetoothChat","FJMDa1:CASE: Authorization_Exception");
					dialog = new AlertDialog.Builder(BluetoothChat.this);
					dialog.setMessage("Exception While Calling Authorization").setIcon(R.drawable.c_monster_icon_40x40);
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							callingOneUpdationOnly = false;	
							right_screen_button.setVisibility(View.GONE);
							mSendButtonUp.setEnabled(false);
							mSendButtonDown.setEnabled(false);
							progress_loading_new.setVisibility(View.VISIBLE);
							text_loading_new.setVisibility(View.VISIBLE);

							TestInstanceAndContinueEnable(true);
							_blockBackButtonAndMenuFlag = false;
							_fetchingAuthorizationText.setVisibility(View.GONE);
							_loadingProgressBar.setVisibility(View.GONE);
						}
					});
					dialog.show();
					break;
				case 4: // latest boot loader, first device only
					Log.i("BluetoothChat","FJMDa1:CASE: Latest_BootLoader_1_only");
					try {
						if(_respLatestBL1.length() < 1) {

							setFormReadyToContinue();
						} else {
							Log.d("BluetoothChat", _respLatestBL1);
							Xml.parse(_respLatestBL1, exampleHandlerForLatest);
							parsedExampleDataSetLatest = exampleHandlerForLatest.getParsedData();
							mChatService.bootLoaderFileName = parsedExampleDataSetLatest.getFilename();
							try {
								latest_version = parsedExampleDataSetLatest.getVersion().trim();
							} catch (Exception exceptionfw) {
								setFormReadyToContinue();
								return;
							}
							if(_versionBootLoaderCodeReceived.length() > 0) {
								if (removeLeadingZeros(_versionBootLoaderCodeReceived).equalsIgnoreCase(removeLeadingZeros(latest_version))) {
									setFormReadyToContinue();
								} else {
									if (Globals.firmwareUpdateBehavior.equals("NewerOnly") && Globals.IsVersionReferenceOlderThanCompare(latest_version, _versionBootLoaderCodeReceived)) {
										setFormReadyToContinue();
									} else {										
										if (!_firmwareUpdateDialogShowing)
										{
											_bootLoaderUpdateDialogShowing = true;
											dialog = new AlertDialog.Builder(BluetoothChat.this);
											dialog.setCancelable(false);											
											String currentVersion = _versionBootLoaderCodeReceived;
											dialog.setTitle("BOOTLOADER Update");
											dialog.setIcon(R.drawable.c_monster_icon_40x40);
											dialog.setMessage("A newer mother board BOOTLOADER version is available. Would you like to update the anchor BOOTLOADER from " + currentVersion + " to " + latest_version + "?\n\n(part 1 of 2)\n\nNOTE: After updating the BOOTLOADER, you may also require a FIRMWARE update.  If so, after restarting you will be prompted to update the FIRMWARE as well.");
											String PositiveButton = "Update Now";
											if (DOWNLOADING_beta)
											{
												DOWNLOADING_beta = false;
												dialog.setTitle("Beta BOOTLOADER " + latest_version);
												dialog.setIcon(R.drawable.c_monster_icon_40x40);
												dialog.setMessage("The Application will install a beta version of the BOOTLOADER that is not fully tested! Your devices may or may not function. Continue beta update?\n\n(part 1 of 2)\n\nNOTE: After updating the BOOTLOADER, you may also require a FIRMWARE update.  If so, after restarting you will be prompted to update the FIRMWARE as well.");
												PositiveButton = "I Agree";											
											} 


											dialog.setPositiveButton(PositiveButton, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													Globals.UpgradeType = Globals.UpgradeTypeTypes.BootLoader;

													progress_loading_new.setVisibility(View.GONE);
													text_loading_new.setVisibility(View.GONE);

													_readWriteTimer.cancel();
													right_screen_button.setVisibility(View.GONE);

													TestInstanceAndContinueEnable(false);
													text_firmware_update_da.setVisibility(View.VISIBLE);
													text_firmware_update_main.setVisibility(View.VISIBLE);
													Progress_firmware_update_da.setVisibility(View.VISIBLE);
													Progress_firmware_update_main.setVisibility(View.VISIBLE);
													_loadingSettingsText.setVisibility(View.GONE);													
													_fetchingAuthorizationText.setVisibility(View.GONE);
													_loadingProgressBar.setVisibility(View.GONE);

													Globals.supressConnectionLostMessage = true;													

													new FTPTask().execute();
												}
											});

											dialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													callingOneUpdationOnly = false;	
													DOWNLOADING_beta = false;
													progress_loading_new.setVisibility(View.GONE);
													text_loading_new.setVisibility(View.GONE);
													_fetchingAuthorizationText.setVisibility(View.GONE);
													_loadingProgressBar.setVisibility(View.GONE);
													text_firmware_update_da.setVisibility(View.GONE);
													text_firmware_update_main.setVisibility(View.GONE);
													Progress_firmware_update_da.setVisibility(View.GONE);
													Progress_firmware_update_main.setVisibility(View.GONE);
													TestInstanceAndContinueEnable(true);
													_blockBackButtonAndMenuFlag = false;

												}
											});
											dialog.show();
										}
									}
								}
							}
						}
					} catch (SAXException e1) {
						callingOneUpdationOnly = false;	
						DOWNLOADING_beta = false;
					}

					break;
				case 5: // latest boot loader, both devices
					Log.i("BluetoothChat","FJMDa1:CASE: Latest_BootLoader_both");
					try {
						if((_respLatestBL1.length() < 1) || (_respLatestBL2.length() < 1)) {

							setFormReadyToContinue();
						} else {
							Xml.parse(_respLatestBL1, exampleHandlerForLatest);
							parsedExampleDataSetLatest = exampleHandlerForLatest.getParsedData();
							mChatService.bootLoaderFileName = parsedExampleDataSetLatest.getFilename();
							try {
								latest_boot_loader_version_1 = parsedExampleDataSetLatest.getVersion().trim();
							} catch (Exception exceptionfw) {
								setFormReadyToContinue();
								return;
							}
							Xml.parse(_respLatestBL2, exampleHandlerForLatest);
							parsedExampleDataSetLatest = exampleHandlerForLatest.getParsedData();
							mChatService.bootLoaderFileName = parsedExampleDataSetLatest.getFilename();
							try {
								latest_boot_loader_version_2 = parsedExampleDataSetLatest.getVersion().trim();
							} catch (Exception exceptionfw) {
								setFormReadyToContinue();
								return;
							}
							if ((removeLeadingZeros(_versionBootLoaderCodeReceivedStarboard).equalsIgnoreCase(removeLeadingZeros(latest_boot_loader_version_2))) && (removeLeadingZeros(_versionBootLoaderCodeReceivedPort).equalsIgnoreCase(removeLeadingZeros(latest_boot_loader_version_1)))) {
								TestInstanceAndContinueEnable(true);
								_blockBackButtonAndMenuFlag = false;
							} else {
								if (Globals.firmwareUpdateBehavior.equals("NewerOnly") && Globals.IsVersionReferenceOlderThanCompare(latest_boot_loader_version_2, _versionBootLoaderCodeReceivedStarboard) && Globals.IsVersionReferenceOlderThanCompare(latest_boot_loader_version_1, _versionBootLoaderCodeReceivedPort)) {

									TestInstanceAndContinueEnable(true);
									_blockBackButtonAndMenuFlag = false;
								} else {
									if (!_firmwareUpdateDialogShowing)
									{
										_bootLoaderUpdateDialogShowing = true;
										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setCancelable(false);										
										dialog.setTitle("BOOTLOADER Update");
										dialog.setIcon(R.drawable.c_monster_icon_40x40);
										
										if (!_versionBootLoaderCodeReceivedStarboard.equalsIgnoreCase(latest_boot_loader_version_2)) {
											UPDATING_VERSION_1 = false; 
											UPDATING_VERSION_2 = true;
											dialog.setMessage("A newer mother board BOOTLOADER version is available. Would you like to update the anchor BOOTLOADER to " + latest_boot_loader_version_2 + "?\n\n(part 1 of 2)\n\nNOTE: After updating the BOOTLOADER, you may also require a FIRMWARE update.  If so, after restarting you will be prompted to update the FIRMWARE as well.");
										} else if (!_versionCodeReceivedPort.equalsIgnoreCase(latest_boot_loader_version_1)) {
											UPDATING_VERSION_1 = true; 
											UPDATING_VERSION_2 = false;
											dialog.setMessage("A newer mother board BOOTLOADER version is available. Would you like to update the anchor BOOTLOADER to " + latest_boot_loader_version_1 + "?\n\n(part 1 of 2)\n\nNOTE: After updating the BOOTLOADER, you may also require a FIRMWARE update.  If so, after restarting you will be prompted to update the FIRMWARE as well.");
										}
										String PositiveButton = "Update Now";


										if (DOWNLOADING_beta)
										{
											DOWNLOADING_beta = false;
											dialog.setTitle("Beta BOOTLOADER " + latest_boot_loader_version_1);
											dialog.setIcon(R.drawable.c_monster_icon_40x40);
											dialog.setMessage("The Application will install a beta version of the BOOTLOADER to the anchor(s) that are not fully tested! Your devices may or may not function. Continue beta update?\n\n(part 1 of 2)\n\nNOTE: After updating the BOOTLOADER, you may also require a FIRMWARE update.  If so, after restarting you will be prompted to update the FIRMWARE as well.");
											PositiveButton = "I Agree";											
										} 

										dialog.setPositiveButton(PositiveButton, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Globals.UpgradeType = Globals.UpgradeTypeTypes.BootLoader;	

												progress_loading_new.setVisibility(View.GONE);
												text_loading_new.setVisibility(View.GONE);

												_readWriteTimer.cancel();
												right_screen_button.setVisibility(View.GONE);

												TestInstanceAndContinueEnable(false);
												text_firmware_update_da.setVisibility(View.VISIBLE);
												text_firmware_update_main.setVisibility(View.VISIBLE);
												Progress_firmware_update_da.setVisibility(View.VISIBLE);
												Progress_firmware_update_main.setVisibility(View.VISIBLE);
												_loadingSettingsText.setVisibility(View.GONE);													
												_fetchingAuthorizationText.setVisibility(View.GONE);
												_loadingProgressBar.setVisibility(View.GONE);

												Globals.supressConnectionLostMessage = true;

												new FTPTask().execute();
											}
										});

										dialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												DOWNLOADING_beta = false;
												TestInstanceAndContinueEnable(true);
												_blockBackButtonAndMenuFlag = false;
												_fetchingAuthorizationText.setVisibility(View.GONE);
												_loadingProgressBar.setVisibility(View.GONE);
											}
										});
										dialog.show();
									}

								}
							}
						}
					} catch (SAXException e1) {
						DOWNLOADING_beta = false;
					}

					break;
				case 6: // latest boot loader exception
					Log.i("BluetoothChat","FJMDa1:CASE: Latest_BootLoader_Exception");
					dialog = new AlertDialog.Builder(BluetoothChat.this);
					dialog.setMessage("Exception While Calling Latest Boot Loader" + "\n\nERROR:" + _lastLatestBootLoaderTaskExceptionMsg).setIcon(R.drawable.c_monster_icon_40x40);
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							DOWNLOADING_beta = false;
							callingOneUpdationOnly = false;	

							right_screen_button.setVisibility(View.GONE);
							mSendButtonUp.setEnabled(false);
							mSendButtonDown.setEnabled(false);
							progress_loading_new.setVisibility(View.VISIBLE);
							text_loading_new.setVisibility(View.VISIBLE);

							TestInstanceAndContinueEnable(true);
							_blockBackButtonAndMenuFlag = false;
							_fetchingAuthorizationText.setVisibility(View.GONE);
							_loadingProgressBar.setVisibility(View.GONE);
						}
					});
					dialog.show();
					break;
				case 7: // latest firmware, first device only
					Log.i("BluetoothChat","FJMDa1:CASE: Latest_Firmware_1_only");
					try {
						if(_respLatestFW1.length() < 1) {
							setFormReadyToContinue();
						} else {
							Log.d("BluetoothChat", _respLatestFW1);
							Xml.parse(_respLatestFW1, exampleHandlerForLatest);
							parsedExampleDataSetLatest = exampleHandlerForLatest.getParsedData();
							mChatService.firmwareFileName = parsedExampleDataSetLatest.getFilename();
							try {
								latest_version = parsedExampleDataSetLatest.getVersion().trim();
							} catch (Exception exceptionfw) {
								setFormReadyToContinue();
								return;
							}
							if((_versionCodeReceived.length() > 0) || (_notTableBasedFirmware1 == true)) {
								if (removeLeadingZeros(_versionCodeReceived).equalsIgnoreCase(removeLeadingZeros(latest_version))) {
									setFormReadyToContinue();
								} else {


									if (Globals.firmwareUpdateBehavior.equals("NewerOnly") && (_notTableBasedFirmware1 == false) && Globals.IsVersionReferenceOlderThanCompare(latest_version, _versionCodeReceived)) {
										setFormReadyToContinue();
									} else {
										if (!_bootLoaderUpdateDialogShowing)
										{

											_firmwareUpdateDialogShowing = true;
											dialog = new AlertDialog.Builder(BluetoothChat.this);
											dialog.setCancelable(false);
											String PositiveButton = "Update Now";
											String NegativeButton = "Later";
											if (_versionCodeReceived.equals("00.00")) {
												dialog.setTitle("Manditory Firmware Download");
												dialog.setIcon(R.drawable.c_monster_icon_40x40);
												dialog.setMessage("The FIRMWARE in your anchor is corrupt and requires a new FIRMWARE download of version " + latest_version + ".");
												NegativeButton = "Exit App";
											} else {
												if(_notTableBasedFirmware1 == false) {

													if (ALERT_COUNT > 0)
													{
														return;
													}
													Log.i("BluetoothChat", "FJMD: ######################################################################");
													Log.i("BluetoothChat", "FJMD: The Firmware in the device is older that the Firmware in the Remote Location");
													Log.i("BluetoothChat", "FJMD: Ask the user if the Newer Firmware shoudl be downloaded and flash into the device");
													Log.i("BluetoothChat", "FJMD: ######################################################################");
													ALERT_COUNT++;
													String message = "The Latest Published FIRMWARE version is different than the version currently installed in your device.\nWould you like to update the anchor FIRMWARE from " + _versionCodeReceived + " to " + latest_version + "?";


													MANUAL_FW_UPDATE = false;
													CM2Activity.MANUALOCAL_FWUPGRADE = false;
													dialog.setTitle("FIRMWARE UPDATE Version " + latest_version);
													dialog.setIcon(R.drawable.c_monster_icon_40x40);


													if (_releaseNotesHTML.length() > 0)
													{
														WebView web = new WebView(BluetoothChat.this);
														String htmlFwMessage = "<div style=\"background-color: #e0e0e0;padding: 10px\">" + message + "</div><hr />";
														web.loadData(htmlFwMessage + _releaseNotesHTML, "text/html", "UTF-8");

														WebSettings webSettings = web.getSettings();
														webSettings.setBlockNetworkImage(false);
														webSettings.setBlockNetworkLoads(false);
														webSettings.setBuiltInZoomControls(true);
														webSettings.setLightTouchEnabled(true);
														webSettings.setLoadsImagesAutomatically(true);
														webSettings.setPluginState(WebSettings.PluginState.ON);
														webSettings.setSupportZoom(true);

														dialog.setView(web);
													} else
													{
														dialog.setMessage(message);
													}

													if (DOWNLOADING_beta)
													{
														DOWNLOADING_beta = false;
														dialog.setTitle("Beta FIRMWARE " + latest_version);
														dialog.setIcon(R.drawable.c_monster_icon_40x40);
														dialog.setMessage("The Application will install a beta version of FIRMWARE that is not fully tested! Your devices may or may not function. Continue beta update?");
														PositiveButton = "I Agree";											
													} 
												} else {
													dialog.setTitle("Mandatory Firmware Update");
													dialog.setIcon(R.drawable.c_monster_icon_40x40);
													dialog.setMessage("Advances in the C-Monster app require a new firmware version " + latest_version + " update.");
													NegativeButton = "Exit App";
												}
											}


											dialog.setPositiveButton(PositiveButton, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													Globals.UpgradeType = Globals.UpgradeTypeTypes.Program;

													progress_loading_new.setVisibility(View.GONE);
													text_loading_new.setVisibility(View.GONE);

													_readWriteTimer.cancel();
													right_screen_button.setVisibility(View.GONE);

													TestInstanceAndContinueEnable(false);
													text_firmware_update_da.setVisibility(View.VISIBLE);
													text_firmware_update_main.setVisibility(View.VISIBLE);
													Progress_firmware_update_da.setVisibility(View.VISIBLE);
													Progress_firmware_update_main.setVisibility(View.VISIBLE);
													_loadingSettingsText.setVisibility(View.GONE);													
													_fetchingAuthorizationText.setVisibility(View.GONE);
													_loadingProgressBar.setVisibility(View.GONE);

													Globals.supressConnectionLostMessage = true;
													Log.i("BluetoothChat", "FJMD:  USER DECIDED TO UPGRADE to the NEW FW VERSION AVAILABLE 01");
													new FTPTask().execute();
												}
											});

											dialog.setNegativeButton(NegativeButton, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {


													if((_notTableBasedFirmware1 == true) || (_versionCodeReceived.equals("00.00"))) {
														ExitApp();
													} else {
														callingOneUpdationOnly = false;	
														DOWNLOADING_beta = false;
														progress_loading_new.setVisibility(View.GONE);
														text_loading_new.setVisibility(View.GONE);
														_fetchingAuthorizationText.setVisibility(View.GONE);
														_loadingProgressBar.setVisibility(View.GONE);
														text_firmware_update_da.setVisibility(View.GONE);
														text_firmware_update_main.setVisibility(View.GONE);
														Progress_firmware_update_da.setVisibility(View.GONE);
														Progress_firmware_update_main.setVisibility(View.GONE);
														TestInstanceAndContinueEnable(true);
														_blockBackButtonAndMenuFlag = false;

														Log.i("BluetoothChat", "FJMD: USER DECIDED [NOT] TO UPGRADE AT THIS POINT EVEN THOU A NEW FW VERSION IS AVAILABLE");

													}

												}
											});
											dialog.show();
										}
									}
								}
							}
						}
					} catch (SAXException e1) {
						callingOneUpdationOnly = false;	
						DOWNLOADING_beta = false;
					}
					break;
				case 8: // latest firmware, both devices
					Log.i("BluetoothChat","FJMDa1:CASE: Latest_Firmware_both");
					try {
						if((_respLatestFW1.length() < 1) || (_respLatestFW2.length() < 1)) {

							setFormReadyToContinue();
						} else {
							Xml.parse(_respLatestFW1, exampleHandlerForLatest);
							parsedExampleDataSetLatest = exampleHandlerForLatest.getParsedData();
							mChatService.firmwareFileName = parsedExampleDataSetLatest.getFilename();
							try {
								latest_program_version_1 = parsedExampleDataSetLatest.getVersion().trim();
							} catch (Exception exceptionfw) {
								setFormReadyToContinue();
								return;
							}
							Xml.parse(_respLatestFW2, exampleHandlerForLatest);
							parsedExampleDataSetLatest = exampleHandlerForLatest.getParsedData();
							mChatService.firmwareFileName = parsedExampleDataSetLatest.getFilename();
							try {
								latest_program_version_2 = parsedExampleDataSetLatest.getVersion().trim();
							} catch (Exception exceptionfw) {
								setFormReadyToContinue();
								return;
							}
							if ((removeLeadingZeros(_versionCodeReceivedStarboard).equalsIgnoreCase(removeLeadingZeros(latest_program_version_2))) && (removeLeadingZeros(_versionCodeReceivedPort).equalsIgnoreCase(removeLeadingZeros(latest_program_version_1)))) {

								TestInstanceAndContinueEnable(true);
								_blockBackButtonAndMenuFlag = false;
							} else {
								if (Globals.firmwareUpdateBehavior.equals("NewerOnly") && (_notTableBasedFirmware1 == false) && (_notTableBasedFirmware2 == false) && Globals.IsVersionReferenceOlderThanCompare(latest_program_version_2, _versionCodeReceivedStarboard) && Globals.IsVersionReferenceOlderThanCompare(latest_program_version_1, _versionCodeReceivedPort)) {

									TestInstanceAndContinueEnable(true);
									_blockBackButtonAndMenuFlag = false;
								} else {
									if (!_bootLoaderUpdateDialogShowing)
									{
										_firmwareUpdateDialogShowing = true;
										dialog = new AlertDialog.Builder(BluetoothChat.this);
										dialog.setCancelable(false);										
										String PositiveButton = "Update Now";
										String NegativeButton = "Later";
										if (_versionCodeReceivedPort.equals("00.00")||_versionCodeReceivedStarboard.equals("00.00")) {
											dialog.setTitle("Manditory Firmware Download");
											dialog.setIcon(R.drawable.c_monster_icon_40x40);
											dialog.setMessage("The FIRMWARE in your anchor is corrupt and requires a new FIRMWARE download of version " + (_versionCodeReceivedPort.equals("00.00") ? latest_program_version_1 : latest_program_version_2) + ".");
											NegativeButton = "Exit App";
											if (_versionCodeReceivedStarboard.equals("00.00")) {
												UPDATING_VERSION_1 = false; 
												UPDATING_VERSION_2 = true;
											} else if (_versionCodeReceivedPort.equals("00.00")) {
												UPDATING_VERSION_1 = true; 
												UPDATING_VERSION_2 = false;
											}
										} else {
											if((_notTableBasedFirmware1 == false) && (_notTableBasedFirmware2 == false)) {
												dialog.setTitle("FIRMWARE  Update");
												dialog.setIcon(R.drawable.c_monster_icon_40x40);
												if (!_versionCodeReceivedStarboard.equalsIgnoreCase(latest_program_version_2)) {
													UPDATING_VERSION_1 = false; 
													UPDATING_VERSION_2 = true;
													dialog.setMessage("A newer FIRMWARE version is available1. Would you like to update the anchor FIRMWARE to " + latest_program_version_2 + "?");
												} else if (!_versionCodeReceivedPort.equalsIgnoreCase(latest_program_version_1)) {
													UPDATING_VERSION_1 = true; 
													UPDATING_VERSION_2 = false;
													dialog.setMessage("A newer FIRMWARE version is available2. Would you like to update the anchor FIRMWARE to " + latest_program_version_1 + "?");
												}
												if (DOWNLOADING_beta)
												{
													DOWNLOADING_beta = false;
													dialog.setTitle("Beta FIRMWARE " + latest_program_version_1);
													dialog.setIcon(R.drawable.c_monster_icon_40x40);
													dialog.setMessage("The Application will install a beta version of FIRMWARE to anchor(s) that have not been fully tested! Your devices may or may not function. Continue beta update?");
													PositiveButton = "I Agree";											
												} 
											} else {
												dialog.setTitle("Manditory Firmware Update");
												dialog.setIcon(R.drawable.c_monster_icon_40x40);
												dialog.setMessage("Advances in the C-Monster app require a new FIRMWARE version " + (_versionCodeReceivedPort.equals("00.00") ? latest_program_version_1 : latest_program_version_2) + " update.");
												NegativeButton = "Exit App";
												if(_notTableBasedFirmware2 == true) {
													UPDATING_VERSION_1 = false; 
													UPDATING_VERSION_2 = true;
												} else if(_notTableBasedFirmware1 == true) {
													UPDATING_VERSION_1 = true; 
													UPDATING_VERSION_2 = false;
												}
											}
										}


										dialog.setPositiveButton(PositiveButton, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Globals.UpgradeType = Globals.UpgradeTypeTypes.Program;

												progress_loading_new.setVisibility(View.GONE);
												text_loading_new.setVisibility(View.GONE);

												_readWriteTimer.cancel();
												right_screen_button.setVisibility(View.GONE);

												TestInstanceAndContinueEnable(false);
												text_firmware_update_da.setVisibility(View.VISIBLE);
												text_firmware_update_main.setVisibility(View.VISIBLE);
												Progress_firmware_update_da.setVisibility(View.VISIBLE);
												Progress_firmware_update_main.setVisibility(View.VISIBLE);
												_loadingSettingsText.setVisibility(View.GONE);													
												_fetchingAuthorizationText.setVisibility(View.GONE);
												_loadingProgressBar.setVisibility(View.GONE);

												Globals.supressConnectionLostMessage = true;

												new FTPTask().execute();

											}
										});

										dialog.setNegativeButton(NegativeButton, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												if((_notTableBasedFirmware1 == true) || (_notTableBasedFirmware2 == true)  || (_versionCodeReceivedPort.equals("00.00")) || (_versionCodeReceivedStarboard.equals("00.00"))) {
													ExitApp();
												} else {
													DOWNLOADING_beta = false;
													TestInstanceAndContinueEnable(true);
													_blockBackButtonAndMenuFlag = false;
													_fetchingAuthorizationText.setVisibility(View.GONE);
													_loadingProgressBar.setVisibility(View.GONE);
												}

											}
										});
										dialog.show();
									}
								}
							}
						}
					} catch (SAXException e1) {
						DOWNLOADING_beta = false;
					}

					break;
				case 9: // latest firmware exception
					Log.i("BluetoothChat","FJMDa1:CASE: Latest_Firmware_Exception");
					dialog = new AlertDialog.Builder(BluetoothChat.this);
					dialog.setMessage("Excepption While Calling Latest Firmware" + "\n\nERROR:" + _lastLatestFirmwareTaskExceptionMsg).setIcon(R.drawable.c_monster_icon_40x40);
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							DOWNLOADING_beta = false;
							callingOneUpdationOnly = false;	

							right_screen_button.setVisibility(View.GONE);
							mSendButtonUp.setEnabled(false);
							mSendButtonDown.setEnabled(false);
							progress_loading_new.setVisibility(View.VISIBLE);
							text_loading_new.setVisibility(View.VISIBLE);

							TestInstanceAndContinueEnable(true);
							_blockBackButtonAndMenuFlag = false;
							_fetchingAuthorizationText.setVisibility(View.GONE);
							_loadingProgressBar.setVisibility(View.GONE);
						}
					});
					dialog.show();
					break;
				case 10: // FTP connection
					Log.i("BluetoothChat","FJMDa1:CASE: FTP_Connection");				
					text_firmware_update_da.setVisibility(View.VISIBLE);
					text_firmware_update_main.setVisibility(View.VISIBLE);					
					Progress_firmware_update_da.setVisibility(View.VISIBLE);
					Progress_firmware_update_main.setVisibility(View.VISIBLE);
					break;
				case 11: // FTP connection retry
					Log.i("BluetoothChat","FJMDa1:CASE: FTP_Connection_Retry");
					dialog = new AlertDialog.Builder(BluetoothChat.this);
					dialog.setMessage("Unable to download!").setIcon(R.drawable.c_monster_icon_40x40);
					dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							Globals.supressConnectionLostMessage = true;
							new FTPTask().execute();
						}
					});
					dialog.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							callingOneUpdationOnly = false;	
							DOWNLOADING_beta = false;
							progress_loading_new.setVisibility(View.GONE);
							text_loading_new.setVisibility(View.GONE);
							_fetchingAuthorizationText.setVisibility(View.GONE);
							_loadingProgressBar.setVisibility(View.GONE);
							text_firmware_update_da.setVisibility(View.GONE);
							text_firmware_update_main.setVisibility(View.GONE);
							Progress_firmware_update_da.setVisibility(View.GONE);
							Progress_firmware_update_main.setVisibility(View.GONE);
							TestInstanceAndContinueEnable(true);
							_blockBackButtonAndMenuFlag = false;
						}
					});
					dialog.show();
					break;
				case 12: // FTP connect error
					Log.i("BluetoothChat","FJMDa1:CASE: FTP_Connect_Error");
					dialog = new AlertDialog.Builder(BluetoothChat.this);
					dialog.setMessage("Error in Ftp Connection").setIcon(R.drawable.c_monster_icon_40x40);
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							finish();
						}
					});

					dialog.show();
					break;
				case 13: // registration task
					Log.i("BluetoothChat","FJMDa1:CASE: Registration_Task");
					try {
						Xml.parse(_respRegValue, exampleHandlerRegs);
						parsedExDataSetRegs = exampleHandlerRegs.getParsedData();

						String boatLength = parsedExDataSetRegs.getBoatLength();

						Intent intent = new Intent(BluetoothChat.this, Registration.class);

						if(callingOneUpdationOnly) {
							intent.putExtra("SerialNo", _serialNumberForAuth1);
							intent.putExtra("LotNo", _lotNumberResponse_1);
							intent.putExtra("Model", _modelDeviceName_1);
						} else {
							intent.putExtra("SerialNo", (_serialNumberForAuth1 + "," + _serialNumberForAuth2));
							intent.putExtra("LotNo", (_lotNumberResponse_1 + "," + _lotNumberResponse_2));
							intent.putExtra("Model", (_modelDeviceName_1 + "," + _modelDeviceName_2));
						}

						intent.putExtra("BoatLength", boatLength);
						intent.putExtra("BoatType", parsedExDataSetRegs.getBoatType());
						intent.putExtra("BoatMfg", parsedExDataSetRegs.getBoatMfg());
						intent.putExtra("PurchasePlace", parsedExDataSetRegs.getPurchasePlace());
						intent.putExtra("Tracking1", parsedExDataSetRegs.getTracking1());
						intent.putExtra("Tracking2", parsedExDataSetRegs.getTracking2());

						startActivityForResult(intent, 6);

					} catch (SAXException e) {
						e.printStackTrace();

						DOWNLOADING_beta = false;
						callingOneUpdationOnly = false;	

						right_screen_button.setVisibility(View.GONE);
						mSendButtonUp.setEnabled(false);
						mSendButtonDown.setEnabled(false);
						progress_loading_new.setVisibility(View.VISIBLE);
						text_loading_new.setVisibility(View.VISIBLE);

						TestInstanceAndContinueEnable(true);
						_blockBackButtonAndMenuFlag = false;
						_fetchingAuthorizationText.setVisibility(View.GONE);
						_loadingProgressBar.setVisibility(View.GONE);
					}


					break;
				case 14: // registration error
					Log.i("BluetoothChat","FJMDa1:CASE: Registration_Error");
					dialog = new AlertDialog.Builder(BluetoothChat.this);
					dialog.setMessage("Exception While Calling Registration").setIcon(R.drawable.c_monster_icon_40x40);
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							right_screen_button.setVisibility(View.GONE);
							mSendButtonUp.setEnabled(false);
							mSendButtonDown.setEnabled(false);
							progress_loading_new.setVisibility(View.VISIBLE);
							text_loading_new.setVisibility(View.VISIBLE);


							TestInstanceAndContinueEnable(true);
							_blockBackButtonAndMenuFlag = false;
							_fetchingAuthorizationText.setVisibility(View.GONE);
							_loadingProgressBar.setVisibility(View.GONE);
						}
					});
					dialog.show();
					break;
				case 15: // super user task
					Log.i("BluetoothChat","FJMD: Parsing SUPER USER TASK response");
					try {			
						Xml.parse(_superuserResponse, exampleHandlerForLatest);
						parsedExampleDataSetLatest = exampleHandlerForLatest.getParsedData();

						Log.i("BluetoothChat","FJMDa: parsedExampleDataSetLatest =" + parsedExampleDataSetLatest);

						Log.i("BluetoothChat","FJMDb: _superuserResponse =" + _superuserResponse);
						String xmlRawData = _superuserResponse;
						String result = extract_xml_tag(xmlRawData, "Result");
						String imei_meid_esn = Globals.manage_uniqueID(getApplicationContext());
						if(result.contentEquals("false")) {		

							isSUPER_USER_ENABLED = false;


							Log.i("BluetoothChat","*****************************************************************");
							Log.i("BluetoothChat","SERVER RESPONSE TO:  [is this phone SUPER USER?]");
							Log.i("BluetoothChat","SUPER USER mode is DISABLED !!!");

							Log.i("BluetoothChat","*****************************************************************");							
							Log.i("BluetoothChat","IMEI_MEID : " + imei_meid_esn);														

							Log.i("BluetoothChat","HASH_MEID : " + Globals.DeviceID_IMEI_MEID_ESN);

							Log.i("BluetoothChat","PhoneType : " + Build.MODEL);
							Log.i("BluetoothChat","*****************************************************************");


							SharedPreferences preferencesSuperUser = getSharedPreferences("SuperUserStatus", MODE_PRIVATE);
							SharedPreferences.Editor sharedpreferencesEditor;
							sharedpreferencesEditor = preferencesSuperUser.edit();
							sharedpreferencesEditor.putString("SuperUserStatus", "Disabled");
							sharedpreferencesEditor.apply();


							SharedPreferences SuperUserNoDialog = getPreferences(BluetoothChat.MODE_PRIVATE);
							SharedPreferences.Editor edittor = SuperUserNoDialog.edit();
							edittor.putBoolean("AutoRetryInitialConnection", false);
							edittor.commit();



						} else if(result.contentEquals("true")) {
							isSUPER_USER_ENABLED = true;


							Log.i("BluetoothChat","************************************");
							Log.i("BluetoothChat","SUPER USER mode is ENABLED !!!!!!!!!!!!!!!!!!!!");
							Log.i("BluetoothChat","************************************");

							SharedPreferences preferencesSuperUser = getSharedPreferences("SuperUserStatus", MODE_PRIVATE);
							SharedPreferences.Editor sharedpreferencesEditor;
							sharedpreferencesEditor = preferencesSuperUser.edit();
							sharedpreferencesEditor.putString("SuperUserStatus", "Enabled");
							sharedpreferencesEditor.commit(); 

							Log.i("BluetoothChat","SUPER USER mode is 1= " + getSharedPreferences("SuperUserStatus", MODE_PRIVATE).getString("SuperUserStatus", ""));

							Log.i("BluetoothChat","SUPER USER mode is 3= " + Globals.isSuperUserModeEnabled3(getSharedPreferences("SuperUserStatus", MODE_PRIVATE)));

						}
						else {

							isSUPER_USER_ENABLED = false;

							Log.i("BluetoothChat","************************************");
							Log.i("BluetoothChat","SUPER USER mode is DISABLED");
							Log.i("BluetoothChat","************************************");

							SharedPreferences preferencesSuperUser = getSharedPreferences("SuperUserStatus", MODE_PRIVATE);
							SharedPreferences.Editor sharedpreferencesEditor;
							sharedpreferencesEditor = preferencesSuperUser.edit();
							sharedpreferencesEditor.putString("SuperUserStatus", "Disabled");
							sharedpreferencesEditor.apply();


						}

					} catch(Exception e) {
						Log.e("SUexcep", e.toString());
					}
					break;
				default:
					break;
				}

				Log.i("BluetoothChat","handleMessage -------------- EXIT");					
			}

			private void setFormReadyToContinue() {


				DOWNLOADING_beta = false;
				TestInstanceAndContinueEnable(true);
				_blockBackButtonAndMenuFlag = false;
				_fetchingAuthorizationText.setVisibility(View.GONE);
				_loadingProgressBar.setVisibility(View.GONE);

				right_screen_button.setVisibility(View.GONE);
				mSendButtonUp.setEnabled(false);
				mSendButtonDown.setEnabled(false);
				progress_loading_new.setVisibility(View.VISIBLE);
				text_loading_new.setVisibility(View.VISIBLE);

			}
		};
	}




	private String removeLeadingZeros(String inputStr)
	{
		inputStr= inputStr.trim();
		while (inputStr.startsWith("0"))
		{
			inputStr = inputStr.substring(1);
		}

		return(inputStr);
	}

	private String extract_xml_tag(String inputData, String inputTag) {
		String tagStart = "<" + inputTag + ">";
		String tagEnd = "</" + inputTag + ">";
		int startIndex = inputData.indexOf(tagStart); 
		int endIndex = inputData.indexOf(tagEnd); 

		return inputData.substring(startIndex + tagStart.length(), endIndex);
	}

	private void InvokeAndroidBluetoothSettings() 
	{
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
		startActivity(intent);
	}



	private void setUpAppAfterRegistrationOverdueOverride()
	{
		_registrationOverdueOverrideCount=0;
		_blockBackButtonAndMenuFlag = false;
		_blockMainControlEvents = false;
		mSendButtonUp.setEnabled(true);
		mSendButtonDown.setEnabled(true);
		_blockMenuFlag = false;


		mainControlsEnabled(true);
		_continueButton.setEnabled(true);

		for(int i=0; i<spinnerlist.size();i++) {
			spinnerlist.get(i).setEnabled(true);
			textviewlist_DA.get(i).setEnabled(true);
			buttonlist_up_DA.get(i).setEnabled(true);
			buttonlist_down_DA.get(i).setEnabled(true);
		}

		latestFirmwareTask = new LatestFirmwareTask();
		latestFirmwareTask.execute();

	}


}
