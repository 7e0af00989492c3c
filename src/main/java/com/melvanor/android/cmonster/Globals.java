package com.melvanor.android.cmonster;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class Globals
	{
	
	private static final String TAG = "Globals";
	
	
	// I/O
	public static final String lotNumberCaption = "Lot code: ";
	public static final String serialNumberCaption = "Serial number: ";
	public static final String modelCaption = "Model: ";
	public static final String bootLoaderVersionCaption = "Boot Loader version: ";
	public static final String firmwareVersionCaption = "Firmware version: ";
	
	// Miscellaneous
	public static final String SETTINGS_1stTIME_KEY = "settings1stTime";
	static private SharedPreferences sharedPreferences;
	
	public static final String FirstTime_COUNT_KEY = "00";
	public static final String Exit_app_KEY = "ExitApStatus";
	public static final String SuperUserEnabled_KEY = "SuperUserStatus";
	public static final String FirstTimeMessage_KEY = "FirstWelcomeMessage";
	public static final String LastDeviceFilterSelection_KEY = "LastDeviceFilterSelection";
	public static final String LastBoatFilterSelection_KEY = "LastBoatFilterSelection";
	public static final String LastWelcomeMessage_KEY = "LastWelcomeMessage";
	public static final String DontShowRestartMsg_KEY = "DontShowRestartMsg";
	public static final String ManualUpdateEnabled_KEY = "ManualUpdateEnabled";
	public static final String DontShowPairingMsg_KEY = "DontShowPairingMsg";
	public static final String DontShowRegistration_KEY = "DontShowRegistrationMsg";
	public static final String ExitAppWithoutAsking_KEY = "ExitAppWithoutAsking";
	public static final String RememberDevicesSelected_KEY = "RememberDevicesSelected";
	public static final String Device1Selected_KEY = "Device1Selected";
	public static final String Device2Selected_KEY = "Device2Selected";
	public static final String WebServiceTimeout_KEY = "WebServiceTimeout";
	public static final String FirmwareUpdateBehavior_KEY = "FirmwareUpdateBehavior";
	public static final String AutoRetryInitialConnection_KEY = "AutoRetryInitialConnection";
	public static final String Skip20secConnect_KEY = "Skip20secConnect";
	public static final String UseMaxBrightness_KEY = "UseMaxBrightness";
	
	
	/**
	 * Three choices: 5000, 15000 and 45000. The first is the starting value.
	 */
	public static final int[] webServiceTimeOutOptions = new int[] {5000, 15000, 45 * 1000};
	public static int webServiceTimeOut = webServiceTimeOutOptions[0];
	public static final String firmwareUpdateBehaviorNotAMatch = "NotAMatch";
	public static final String firmwareUpdateBehaviorNewerOnly = "NewerOnly";
	public static final String[] firmwareUpdateBehaviorOptions = new String[] { firmwareUpdateBehaviorNotAMatch, firmwareUpdateBehaviorNewerOnly};
	public static String firmwareUpdateBehavior = firmwareUpdateBehaviorNotAMatch;
	
	
	
	public static enum UpgradeTypeTypes
		{
		Uninitalized,
		Program,
		BootLoader
		}
	
	
	public static enum DeviceTypes
		{
		Uninitalized,
		Classic,
		Micro,
		ClassicBi,
		ClassicCM2,
		Charge,
		CryptoCM2,
		MicroCM2
		}
	
	
	public static enum DeviceFamilyTypes
		{
		Uninitalized,
		Classics,
		Micros,
		ClassicsBi,
		ClassicsCM2,
		Charge,
		CryptoCM2,
		MicroCM2
		}
	
	
	public static enum DeviceTypeModeTypes
		{
		Uninitalized,
		All,
		
		Classics,
		Micros,
		PPBLD10,
		PPBLD8,
		PPPSS6,
		PPPSS4,
		PPPR28,
		PPPR26,
		PPSP28,
		PPMicro,
		
		ClassicBi,
		ClassicCM2,
		Charge,
		CryptoCM2,
		MicroCM2
		
		}
	

	public static class DeviceType
		{
	    public DeviceTypeModeTypes DeviceTypeModeType;
	    public String DeviceTypeDisplayName;
	    
	    public DeviceType(DeviceTypeModeTypes DeviceTypeModeTypeParm, String DeviceTypeDisplayNameParm)
	    	{
	    	this.DeviceTypeModeType = DeviceTypeModeTypeParm;
	    	this.DeviceTypeDisplayName = DeviceTypeDisplayNameParm;
	        }

	    
	    /**
	     * A list adapter that shows items through toString() displays the display name.
	     */
	    @Override
        public String toString()
	    	{
	    	return this.DeviceTypeDisplayName;
            }
		}

	public static DeviceFamilyTypes GetDeviceFamilyFromType(DeviceTypeModeTypes DeviceTypeModeParm)
		{
        if (DeviceTypeModeParm == DeviceTypeModeTypes.Classics
        ||  DeviceTypeModeParm == DeviceTypeModeTypes.PPBLD10        
        ||  DeviceTypeModeParm == DeviceTypeModeTypes.PPBLD8
        ||  DeviceTypeModeParm == DeviceTypeModeTypes.PPPSS6       
        ||  DeviceTypeModeParm == DeviceTypeModeTypes.PPPSS4
        ||  DeviceTypeModeParm == DeviceTypeModeTypes.PPPR28
        ||  DeviceTypeModeParm == DeviceTypeModeTypes.PPPR26
        ||  DeviceTypeModeParm == DeviceTypeModeTypes.PPSP28
        )
            return DeviceFamilyTypes.Classics;
        
        if (DeviceTypeModeParm == DeviceTypeModeTypes.Micros
        ||  DeviceTypeModeParm == DeviceTypeModeTypes.PPMicro            
        )
            return DeviceFamilyTypes.Micros;
        
        if (DeviceTypeModeParm == DeviceTypeModeTypes.ClassicBi)
            return DeviceFamilyTypes.ClassicsBi;
        
        if (DeviceTypeModeParm == DeviceTypeModeTypes.ClassicCM2)
            return DeviceFamilyTypes.ClassicsCM2;
        
        if (DeviceTypeModeParm == DeviceTypeModeTypes.Charge)
            return DeviceFamilyTypes.Charge;
        
        if (DeviceTypeModeParm == DeviceTypeModeTypes.CryptoCM2)
            return DeviceFamilyTypes.CryptoCM2;
        
        // MicroCM2 maps to the Micros family, so DeviceFamilyTypes.MicroCM2 is never returned from
        // here. All and Uninitalized fall through to Uninitalized.
        if (DeviceTypeModeParm == DeviceTypeModeTypes.MicroCM2)
            return DeviceFamilyTypes.Micros;
        
        return DeviceFamilyTypes.Uninitalized;
		}
	
	
	public static class AdvancedPairingDevice
		{
		public Integer index = -1;
		public String address = "";
		public Boolean advancedSupported = false;
		public Boolean inWhiteList = false;
		}
	
	public static DeviceTypeModeTypes DeviceTypeMode = DeviceTypeModeTypes.Uninitalized;
	public static UpgradeTypeTypes UpgradeType = UpgradeTypeTypes.Uninitalized;
	
	/**
	 * volatile makes each flag's writes visible across threads without locking, but the flags are
	 * not updated together atomically.
	 */
	public static volatile boolean Reinitializing = false;
	public static volatile boolean SEND_COMMAND_FOR_TRANSFERRING = false;
	public static volatile boolean BlockBTWrites = false;
	public static volatile boolean supressConnectionLostMessage = false;
	public static volatile boolean reconnectRestart = false;
	
	
	public static volatile boolean BlockAllWakeUps = false;
	public static volatile boolean BlockSingleWakeUps = false;
	public static volatile boolean BlockPortWakeUps = false;
	public static volatile boolean BlockStarboardWakeUps = false;
    
	public static final List<ConfigurationTable0> ConfigurationTable0 = new ArrayList<ConfigurationTable0>();
	public static final List<ConfigurationTable1> ConfigurationTable1 = new ArrayList<ConfigurationTable1>();
	public static final List<ConfigurationTable2> ConfigurationTable2 = new ArrayList<ConfigurationTable2>();
	public static final List<ConfigurationTable3> ConfigurationTable3 = new ArrayList<ConfigurationTable3>();
	public static final List<ConfigurationTable4> ConfigurationTable4 = new ArrayList<ConfigurationTable4>();
	public static final List<AdvancedPairingDevice> AdvancedPairingDevices = new ArrayList<AdvancedPairingDevice>();
	
	public static boolean Single_mode = false;
	public static boolean Port_mode = false;
    
	
	
	public static AdvancedPairingDevice getAdvancedPairingDevice(Integer index)
		{
		for (AdvancedPairingDevice advancedPairingDevice : AdvancedPairingDevices)
			{
			// Returns null when no entry has the given index.
			if (advancedPairingDevice.index == index)
				return advancedPairingDevice;
			}

		return null;
		}
	
	
	public static String ConvertLFandCR(String StringParm)
		{
		// Each character is replaced where it stands, so "a\r\n" becomes "a[CR][LF]". A null
		// string throws.
		return StringParm.replace("\n", "[LF]").replace("\r","[CR]");
		}
	
	

	public static String ShowDecAndHex(int intParm)
		{
		// Hex is the unsigned two's-complement form: 255 gives "255 (0xff)" and -1 gives "-1
		// (0xffffffff)".
		return intParm + " (0x" + Integer.toHexString(intParm) + ")";
		}
	
	public static String RemoveCRLFs(String StringParm)
		{
		return StringParm.replace("\n", "").replace("\r", "");
		}
    

	public static String speechRecognizerServiceInfoPackageName = "";
	public static String speechRecognizerServiceInfoName = "";
	public static boolean MarketplaceAboutLaunched = false;
    
	
	public static volatile boolean PollingForProgrammingButtonPress = false;

	
	public static volatile boolean RSSIEnabledTestFlag = false;
	public static volatile boolean RSSIEnabled = true;
	public static String DeviceID_IMEI_MEID_ESN="";

	/** Setting (system property) holding the web service's address, e.g. "http://127.0.0.1:8080". */
	public static final String WebServiceAddress_KEY = "cmonster.webservice";

	/**
	 * The web service URL to call: with the WebServiceAddress_KEY setting, its scheme, host and port
	 * replace those of url (the path stays); without it, url as the code names it.
	 */
	public static String webServiceUrl(String url) {
		String address = System.getProperty(WebServiceAddress_KEY);
		return address == null ? url : address + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	/** Setting (system property) holding the FTP server of the firmware files, with its login, e.g. "ftp://user:password@127.0.0.1:2121". */
	public static final String FtpServerAddress_KEY = "cmonster.ftp";
	
	
	public static void SetActionBarStatusStatement(ActionBar actionBar, Context Context, int StringResource)
	    {
        SetActionBarStatusStatement(actionBar, Context.getString(StringResource));
	    }
	
	public static MediaPlayer mediaPlayer;
	
	
	public static void SetActionBarStatusStatement(ActionBar actionBar, String statusStatement)
	    {
	    if (actionBar != null)
	    	{
	    	// A whitespace-only statement gives the plain title, and a null statement throws here.
	    	statusStatement = statusStatement.trim();
	    	
	    	if (statusStatement.length() > 0)
	    		actionBar.setTitle("C-Monster - " + statusStatement);
	    	else
	    		actionBar.setTitle("C-Monster");
	    
	    	actionBar.setIcon(R.drawable.c_monster_icon_512x512);
	        }
        }
	
	
	public static void adjustFontScale(Context context, Configuration configuration)
		{
	    // Forces the font scale back to 1.0 so the system font size setting does not resize this
	    // app's text. With fontScale 1, scaledDensity equals density, so a density of 2.0 gives
	    // 2.0. Nothing is done when the scale is already 1.0.
	    if (configuration.fontScale != 1.0)
	    	{
	        configuration.fontScale = 1.0f;
	        
	        DisplayMetrics metrics = context.getResources().getDisplayMetrics(); 
	        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	        windowManager.getDefaultDisplay().getMetrics(metrics);
	        
	        metrics.scaledDensity = configuration.fontScale * metrics.density;
	        context.getResources().updateConfiguration(configuration, metrics);
            }
	    }
	
	
	private static AudioManager _audioManager = null;
	private static boolean isMuted = false;
	private static int[] streams = new int[] { AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC, AudioManager.STREAM_SYSTEM} ;
	
	public static boolean AudioMute(Context context, boolean Mute)
		{
        try
        	{
        	// The AudioManager is cached on the first call with a non-null context, and later
        	// calls ignore the context. With no cached manager and a null context, nothing changes
        	// and false is returned.
        	if (_audioManager == null)
        		if (context != null)
        			Globals._audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        		else
        			return false;
        	
            if (Mute)
            	{
                // isMuted tracks this class's own last request, not the real state of the streams.
                // A repeated mute is therefore skipped, while unmute always runs. The alarm, music
                // and system streams change together.
                if (!isMuted)
                	{
                    Log.e(Globals.TAG, "AudioMute - _audioManager.setStreamMute true");
                    for (int stream : streams)
                    	_audioManager.adjustStreamVolume(stream, AudioManager.ADJUST_MUTE, 0);
                    
                    isMuted = true;
    	            }
               	}
            else
            	{
                Log.e(Globals.TAG, "AudioMute - _audioManager.setStreamMute false");
                for (int stream : streams)
                	_audioManager.adjustStreamVolume(stream, AudioManager.ADJUST_UNMUTE, 0);
                isMuted = false;
                }
            
            return true;
            }
        
        catch(Exception exception)
        	{
        	// Any failure reports false and leaves isMuted as it was.
        	return false;
        	}
         
		}
	
	
	public static void LoadTextFile(Context context, Resources resources, TextView textView, int ResourceID)
		{
		LoadTextFile(context, resources, textView, ResourceID, false, false);
        }
	
	
	public static void LoadTextFile(Context context, Resources resources, TextView textView, int ResourceID, boolean IsHTML, boolean ReplaceEOLs)
		{
		InputStream inputStream = resources.openRawResource(ResourceID);
		byte[] bytes  = null;
		
		try
			{
            bytes = new byte[inputStream.available()];
            inputStream.read(bytes); 
            }
		
		catch (IOException e)
			{
            }
        
		// ReplaceEOLs turns only "\r\n" pairs into <br>, since HTML ignores line breaks; a bare
		// "\n" stays as it is. LinkMovementMethod makes links in the HTML clickable.
		if (IsHTML)
			{
			if (ReplaceEOLs)
				textView.setText(Html.fromHtml(new String(bytes).replace("\r\n", "<br>")));
			else
				textView.setText(Html.fromHtml(new String(bytes)));
			
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		else
			textView.setText(new String(bytes));
		}
	
	
	
	public static String GetDeviceInfo()
		{
		String deviceManufacturer = Build.MANUFACTURER;
		String deviceModel = Build.MODEL;
		
		// The product is appended in brackets only when the model doesn't already contain it,
		// ignoring case. For example, model "X1" with product "x1pro" gives "X1 [x1pro]".
		if (!deviceModel.toLowerCase(Locale.US).contains(Build.PRODUCT.toLowerCase(Locale.US)))
			deviceModel += " [" + Build.PRODUCT + "]";
		
		String deviceOS = "\n"
			+ (Build.BRAND == null 
				? ""
				: Build.BRAND)
			+ " "
			+ (Build.BOARD == null 
				? ""
				: Build.BOARD);

		
		// When the model already starts with the manufacturer, the manufacturer is not repeated.
		if (deviceModel.toLowerCase(Locale.US).startsWith(deviceManufacturer.toLowerCase(Locale.US)))
			return capitalizeFirstChar(deviceModel) + deviceOS;
		else
			return capitalizeFirstChar(deviceManufacturer) + " " + deviceModel + deviceOS;
		}
	
	
	
	private static String capitalizeFirstChar(String stringParm)
		{
		if (stringParm == null || stringParm.length() == 0)
			return "";
			
	    char firstChar = stringParm.charAt(0);
	    if (Character.isUpperCase(firstChar))
	        return stringParm;
	    else
	        return Character.toUpperCase(firstChar) + stringParm.substring(1);
	    }
	
	
	
	public static String GetScreenInfo(Context context)
		{
		return getScreenSize(context) + " " + getDensity(context);
		}
	
	
	
	public static Point GetScreenDimensions(Context context)
		{
		Point point = new Point(0, 0);

		DisplayMetrics displayMetrics = new DisplayMetrics();

		// Only an Activity supplies a window manager here. For any other context the result stays
		// (0, 0) and getScreenSize returns "".
		if (context instanceof Activity) 
			{
			WindowManager windowManager = ((Activity) context).getWindowManager();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);

			point.x = displayMetrics.widthPixels;
			point.y = displayMetrics.heightPixels;
		    }

		return point;
        }

	
	

	private static String getScreenSize(Context context)
		{
		Point point = GetScreenDimensions(context);

		if (point.x > 0 && point.y > 0)
			return point.x + "x" + point.y;
		else
			return "";		

        }
	


    private static String getDensity(Context context)
		{
    	String density = "";
    	int ppi = 0;
    	
    	DisplayMetrics displayMetrics = new DisplayMetrics();

    	if (context instanceof Activity) 
    		{
            WindowManager windowManager = ((Activity) context).getWindowManager();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    	
    		
    		int densityDpi = displayMetrics.densityDpi;
    		
    		// The thresholds are 120, 160, 240 and 320 dpi; anything above xhdpi leaves the label
    		// empty.
    		if (densityDpi <= DisplayMetrics.DENSITY_LOW)
    			density = "ldpi";
    		else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM)
    			density = "mdpi";
    		else if (densityDpi <= DisplayMetrics.DENSITY_HIGH)
    			density = "hdpi";
    		else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH)
    			density = "xhdpi";
            }
		
     	
    	
    	
		// The two axes are averaged and rounded, so 400.5 and 401.5 give 401. For a context that
		// isn't an Activity the metrics are never filled and ppi is 0.
		ppi = Math.round((displayMetrics.xdpi + displayMetrics.ydpi) / 2);
		
		
		return density + " [" + ppi + " ppi]";
        }
    

	
	

    public static String Join(String[] values, String delim )
	    {
	    StringBuilder stringBuilder = new StringBuilder();
	    for (String v: values) 
	    	stringBuilder.append(v).append(delim);
	    
        int length = stringBuilder.length();
        
        // Strips the trailing delimiter: {"a","b"} with ", " builds "a, b, " and returns "a, b".
        // An empty array returns "".
        if (length > 0)
        	stringBuilder.setLength(length - delim.length());
        return stringBuilder.toString();
        }
    

	public static boolean IsFirmwareVersionOlderThan(ConfigurationTable1 device1Parm, String Classic_SP28_Parm, String Classics2_Parm, String Classic_CM2_Parm, String Micro_Parm)
		{
        String referenceVersion = "";
        
        // Uninitalized, and families with no reference here (Charge, CryptoCM2), report true.
        // MicroCM2 arrives as Micros and uses Micro_Parm.
        switch (GetDeviceFamilyFromType(DeviceTypeMode))
        	{
        	case Uninitalized: return true;
        	case Classics: referenceVersion = Classic_SP28_Parm; break;	
        	case ClassicsBi: referenceVersion = Classics2_Parm; break;	        	
        	case ClassicsCM2: referenceVersion = Classic_CM2_Parm; break;
        	case Micros: referenceVersion = Micro_Parm; break;
			default:
				return true;
        	}
			
		return IsVersionReferenceOlderThanCompare(device1Parm.getFirmwareVersion(), referenceVersion);
        }
	
	

	public static boolean IsFirmwareVersionOlderThan(String Classic_SP28_Parm, String Classics2_Parm, String Classic_CM2_Parm, String Micro_Parm)
		{
        String referenceVersion = "";

        switch (GetDeviceFamilyFromType(DeviceTypeMode))
        	{
        	case Uninitalized: return true;
        	case Classics: referenceVersion = Classic_SP28_Parm; break;
        	case ClassicsBi: referenceVersion = Classics2_Parm; break;	        	
        	case ClassicsCM2: referenceVersion = Classic_CM2_Parm; break;
        	case Micros: referenceVersion = Micro_Parm; break;
        	
			default:
				return true;
        	}
        
        // Device 1 is always checked. Device 2 is checked only outside Single_mode, and only when
        // device 1 is not already older. ConfigurationTable1 must hold two entries in that case
        // and at least one otherwise, or get() throws.
        return (IsVersionReferenceOlderThanCompare(ConfigurationTable1.get(0).getFirmwareVersion(), referenceVersion)
        	|| !Single_mode && IsVersionReferenceOlderThanCompare(ConfigurationTable1.get(1).getFirmwareVersion(), referenceVersion));
        
        }
	
	

	public static boolean IsBootLoaderVersionOlderThan(ConfigurationTable1 device1Parm, String Classic_SP28Parm, String MicrosParm)
		{
		// Every family other than Micros, including Uninitalized, uses the classic reference.
		String referenceVersion = GetDeviceFamilyFromType(DeviceTypeMode) == DeviceFamilyTypes.Micros
			? MicrosParm
			: Classic_SP28Parm;
		
		return IsVersionReferenceOlderThanCompare(device1Parm.getBootLoaderVersion(), referenceVersion);
        }
	
	

	public static boolean IsBootLoaderVersionOlderThan(String Classic_SP28_Parm, String Classics2_Parm, String Classic_CM2_Parm, String Micro_Parm)
		{
        String referenceVersion = "";
        
        switch (GetDeviceFamilyFromType(DeviceTypeMode))
	        {
        	case Uninitalized: return true;
        	case Classics: referenceVersion = Classic_SP28_Parm; break;	
        	case ClassicsBi: referenceVersion = Classics2_Parm; break;	        	
        	case ClassicsCM2: referenceVersion = Classic_CM2_Parm; break;
        	case Micros: referenceVersion = Micro_Parm; break;
        	
			default:
				return true;
	        }
        
        return (IsVersionReferenceOlderThanCompare(ConfigurationTable1.get(0).getBootLoaderVersion(), referenceVersion)
        	|| !Single_mode && IsVersionReferenceOlderThanCompare(ConfigurationTable1.get(1).getBootLoaderVersion(), referenceVersion));
        }
	
	
    //Straight character-by-character string compare of the first five characters, dots removed
	public static boolean IsVersionReferenceOlderThanCompare(String version, String reference)
		{
		// Dots are dropped and a space is appended, then up to five characters are compared one by
		// one. Unless a difference shows up earlier, each string needs at least four non-dot
		// characters or charAt throws. For example, "1.0.12" against "1.0.20" becomes "1012 "
		// against "1020 ", and index 2 gives '1' < '2', so the result is true. Comparison is by
		// character, not by numeric value, and ignores case. Anything past the fifth character is
		// ignored.
		String v = version.replace(".", "") + " ";
		String r = reference.replace(".", "") + " ";

		for (int i = 0; i < 5; i++)
			{
			int comparison = ("" + v.charAt(i)).compareToIgnoreCase(("" + r.charAt(i)));
			
			// - is older, + is newer, 0 is same
			if (comparison < 0)
				return true;
			else if (comparison > 0)
				return false;

			}
		
		// Reached when the first five characters all match, so equal versions never count as
		// older.
		return false;
		}
	



	public static String getPhoneDeviceIdFM(Activity MyActivity){
		Log.i(TAG,"STEP 2000");
		// Called for its side effect of creating uuid.txt; the id it returns is not used here.
		manage_uniqueID(MyActivity.getApplicationContext());

		Log.i(TAG,"STEP 2001");
		String PhoneDeviceId ="";
		SubscriptionManager subsManager = (SubscriptionManager)MyActivity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
		List<SubscriptionInfo> subscriptionInfoList = subsManager.getActiveSubscriptionInfoList();
		if(subscriptionInfoList != null){
			Log.i(TAG,"STEP 2001a");
			for (SubscriptionInfo subInfo : subscriptionInfoList){
				Log.i(TAG,"STEP 2005a: getIccId=" + subInfo.getIccId());
				// getMccString, getMncString, getCardId and getCarrierId exist only from API 29.
				if (android.os.Build.VERSION.SDK_INT >= 29){
					Log.i(TAG,"STEP 2005b: getMccString=" + subInfo.getMccString());
					Log.i(TAG,"STEP 2005d: getMncString=" + subInfo.getMncString());
					Log.i(TAG,"STEP 2005f: getCardId=" + subInfo.getCardId());
					Log.i(TAG,"STEP 2005g: getCarrierId=" + subInfo.getCarrierId());
				}
				Log.i(TAG,"STEP 2005c: getNumber=" + subInfo.getNumber());
				Log.i(TAG,"STEP 2005g: getSubscriptionId=" + subInfo.getSubscriptionId());
				Log.i(TAG,"STEP 2005g: getDisplayName=" + subInfo.getDisplayName());
				// PhoneDeviceId ends up as the ICCID of the last subscription in the list. It
				// stays "" when the list is null or empty.
				if (subInfo != null){
					PhoneDeviceId = subInfo.getIccId();
				}
			}
		}else{
			Log.i(TAG,"STEP 2001c: subsManager.getActiveSubscriptionInfoList IS NULL");
		}
		Log.i(TAG,"STEP 2099: " + PhoneDeviceId);
		return (PhoneDeviceId);
	}


	/**
	 * Keeps one random UUID in uuid.txt under getFilesDir() so it lasts across restarts. The first
	 * call writes it and later calls read it back. Any exception ends in the fixed string returned
	 * at the end.
	 */
	public static String manage_uniqueID(Context contextParm){

		Log.i("TAG", "\n******************************* " +
				"\nManage_uniqueID" +

				"\nGenerate the IMEI like Number" +
				"\n****************************");

		// get the data directory
		File dir = Environment.getDataDirectory();
		File dirpath = contextParm.getFilesDir();

		File filepath3 = new File(Environment.getExternalStorageDirectory() + File.separator + "cmonsterfiles");
		Log.i(TAG, "STEP 2000: dirpath3= " + dirpath);

		Log.i(TAG, "STEP 2000: dirpath2= " + dir);
		Log.i(TAG, "STEP 2000: dirpath= " + dirpath);

		Log.i(TAG, "\n******************************* " +
				"\nABOUT TO LIST FILES IN THE LOCAL DIRECTORY");
		File[] dirFiles3 = dirpath.listFiles();
		String name_generated = "uuid.txt";

		try {
			File rootDirectory_2 = new File(dirpath, name_generated);

			// listFiles() returns null when the directory can't be listed. That branch creates the
			// file without checking whether it already exists.
			if (dirFiles3 != null) {

				Log.i(TAG, "\n******************************* " +
						"\nABOUT TO LIST FILES IN THE LOCAL DIRECTORY" +
						"\nNumber of files=" + dirFiles3.length);

				for (int cnt = 0; cnt < dirFiles3.length; cnt++) {
					Log.i(TAG, cnt + ":" + dirFiles3[cnt].getName());
				}
				Log.i(TAG, "******************************* ");

				if (!rootDirectory_2.exists()) {
					//No file is present in the directory
					String uniqueID = UUID.randomUUID().toString();
					Log.i(TAG, "STEP 2000_1: uniqueID= " + uniqueID);
					Log.i(TAG, "************ FILE DOES NOT EXIST in DIRECTORY **********");

					FileOutputStream fOut = null;
					// openFileOutput creates uuid.txt in the same getFilesDir() directory that the
					// FileWriter below writes to.
					fOut = contextParm.openFileOutput(name_generated, Context.MODE_PRIVATE);

					if (fOut != null) {
						Log.i(TAG, "OPEN FILE FOR WRITING 1 - CREATE FILE FOR THE FIRST TIME!!!!!!!!!!!!!!!! : " + rootDirectory_2.getName());
						Log.i(TAG, "STEP 2000_1a: Save uniqueID= " + uniqueID);

						File file = new File(dirpath, name_generated);
						FileWriter fw = new FileWriter(file);


						fw.append(uniqueID);
						fw.flush();
						fw.close();

						return uniqueID;
					} else {
						Log.i(TAG, "UNABLE TO OPEN FILE FOR WRITING 1!!!!!!!!!!!!!!!! : " + rootDirectory_2.getName());
					}
				} else {
					//File already existing in directory
					if (rootDirectory_2.canRead()) {
						Log.i(TAG, "************ FILE EXISTS AND IS AVAILABLE : " + rootDirectory_2.getName());
						File file = new File(dirpath, name_generated);
						FileReader fr = new FileReader(file);

						// 36 is the length of a UUID in its hyphenated text form: 32 hex digits
						// plus 4 hyphens. Only that many characters are read back.
						char[] read_uuid = new char[36];
						fr.read(read_uuid);
						Log.i(TAG, "UUID READ = " + String.valueOf(read_uuid));
						return String.valueOf(read_uuid);
					} else {
						Log.i(TAG, "************" + rootDirectory_2.getName() + " FILE CANNOT BE READ **********");
					}
				}
			} else {

				Log.i(TAG, "Directory is EMPTY !!!!!!!!!!!!!!!! : " + dirpath);
				FileOutputStream fOut = null;
				fOut = contextParm.openFileOutput(name_generated, Context.MODE_PRIVATE);

				if (fOut != null) {
					String uniqueID = UUID.randomUUID().toString();
					Log.i(TAG, "STEP 2000_1: uniqueID= " + uniqueID);
					Log.i(TAG, "OPEN FILE FOR WRITING 2 - CREATE FILE FOR THE FIRST TIME!!!!!!!!!!!!!!!! : " + rootDirectory_2.getName());
					Log.i(TAG, "STEP 2000_1b: Save this uniqueID= " + uniqueID);
					if(uniqueID.contentEquals("00000000-0000-0000-0000-00000000")){
						Log.i(TAG, "This is an Error Condition !!!!!!!!! ");
					}

					try {

						File file = new File(dirpath, name_generated);
						FileWriter fw = new FileWriter(file);
						fw.append(uniqueID);
						fw.flush();
						fw.close();
						return uniqueID;
					} catch (Exception e) {
						Log.e(TAG, "======================================");
						Log.e(TAG, "Exception fk4u73: " + e.toString());
						Log.e(TAG, "======================================");
						// The generated id is still returned when writing fails, so the next call
						// generates a different one.
						return uniqueID;
					}
				} else {
					Log.i(TAG, "UNABLE TO OPEN FILE FOR WRITING 2!!!!!!!!!!!!!!!! : " + rootDirectory_2.getName());
				}
			}
		}
		catch (Exception eee){
			Log.i(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!0");
			Log.i(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!1");
			Log.i(TAG,"EXCEPTION 23549gj7 : " + eee.toString());
			Log.i(TAG,"This is n Error Condition originated by Not having Storage Permission");
			Log.i(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!2");
			Log.i(TAG,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!3");
		}
		return "00000000-0000-0000-0000-00000000";
	}

	/**
	 * The device signature the web calls send (DeviceID_IMEI_MEID_ESN): the manage_uniqueID id,
	 * encrypted and upper-cased. Moved here from StartCMonster_ORIGINAL.onCreate so the launcher
	 * sets it too; callers check READ_PHONE_STATE first, as ORIGINAL did.
	 */
	public static void setDeviceSignature(Context contextParm) {
		Globals.DeviceID_IMEI_MEID_ESN = Globals.manage_uniqueID(contextParm);
		Log.i("PHONEPERM", "DeviceID_IMEI_MEID_ESN =  " + Globals.DeviceID_IMEI_MEID_ESN);
		String theuniqueID = Globals.DeviceID_IMEI_MEID_ESN;
		Log.i(TAG, "ORIGINAL: DeviceID_IMEI_MEID_ESN = [" + theuniqueID + "]");
		// Keeps the text after the first '='. For example, "IMEI=123" gives "123". With no
		// '=', indexOf gives -1, so the whole string is kept.
		int index = theuniqueID.indexOf("=") + 1;
		theuniqueID = theuniqueID.substring(index);

		String msg = theuniqueID;
		String key = "YOUR_16_BYTE_KEY";
		String iv = "0011223344556677";
		String crypt = CMencryptor.encrypt(key, iv, msg).toUpperCase();
		Log.i("TAG1", "encrypted=" + crypt + " Original=" + msg);
		// From here on, the global holds the upper-cased encrypted form, not the raw ID.
		Globals.DeviceID_IMEI_MEID_ESN = crypt;
	}

	public static String getPhoneDeviceId(Activity MyActivity)
		{
		String id = "";
		final TelephonyManager telephonyManager = (TelephonyManager) MyActivity.getSystemService(Context.TELEPHONY_SERVICE);


		// getImei exists from API 26, and from API 29 it throws without the privileged phone
		// permission.
		if(telephonyManager != null && android.os.Build.VERSION.SDK_INT >= 26) {
			try {
				id = telephonyManager.getImei();
			} catch (SecurityException e) {
				// id stays "", so the ANDROID_ID is used.
			}
		}
		// The IMEI is preferred. The ANDROID_ID fallback returns at once and is always labelled
		// PhoneType NONE, whatever the real phone type. Only when both are empty does the label
		// follow getPhoneType(), with the id "not available".
		if(id == null || id.length() < 1) {
			id = Settings.Secure.getString(MyActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (id == null || id.length() < 1) {
				id = "not available";
			}else{
				return ("Android ID=" + id + " PhoneType NONE");
			}
		}

		if(telephonyManager != null)
			switch (telephonyManager.getPhoneType())
			{
				case TelephonyManager.PHONE_TYPE_NONE:
					return ("ID=" +id + " PhoneType NONE");
				case TelephonyManager.PHONE_TYPE_GSM:
					return ("IMEI=" + id + " PhoneType GSM");
				case TelephonyManager.PHONE_TYPE_CDMA:
					return ("MEID/ESN=" + id + " PhoneType CDMA");

				case TelephonyManager.PHONE_TYPE_SIP:
					return ("ID=" + id + " PhoneType SIP");

				default:
					return ("ID=" + id + " PhoneType UNKNOWN");
			}
		else
			return ("ID=" + id + " PhoneType UNKNOWN");

		}
	

	public static boolean isSuperUserModeEnabled2xx(SharedPreferences formatsSettings)
		{
		String defaultValue = "Disabled";
		Boolean isSuperUserEnabled = false;
		
	    // While SuperUserEnabled_KEY is absent the result is false.
	    String restoredText = formatsSettings.getString(SuperUserEnabled_KEY, null);
		Log.i(TAG,"isSuperUserModeEnabled = " + formatsSettings.getAll().toString());
		String SuperUserStatusString;
		
		
		if (restoredText != null)
			{
			SuperUserStatusString = formatsSettings.getString(SuperUserEnabled_KEY, "");
			Log.i(TAG,"SET INITIAL DEFAULT VAR EXIST restoreText=" + restoredText.toString());
		   }
		else
			{
			SuperUserStatusString = defaultValue;
			Log.i(TAG,"SET INITIAL DEFAULT VAR DOES NOT EXIST");
		    }
		

		Log.i(TAG,"Super User String = " + SuperUserStatusString);
		
		// True only when the stored text equals "Enabled" exactly; any other value gives false.
		if(SuperUserStatusString.contentEquals("Disabled"))
			{
			return(isSuperUserEnabled);
			}
		else if(SuperUserStatusString.contentEquals("Enabled"))
			{
			isSuperUserEnabled = true;
			return(isSuperUserEnabled);
		    }
		return(isSuperUserEnabled);
		}

	/**
	 * Returns true only when SuperUserEnabled_KEY holds exactly "Enabled". A missing key or any
	 * other text gives false.
	 */
	public static boolean isSuperUserModeEnabled3(SharedPreferences formatsSettings)
	{
		//read the value, falling back to a default if it doesn't exist

		String defaultValue = "invalid";
		Boolean isSuperUserEnabled = false;


		String restoredText = formatsSettings.getString(SuperUserEnabled_KEY, null);



		String SuperUserStatusString = restoredText;
		if (SuperUserStatusString == null)
			SuperUserStatusString = defaultValue;



		Log.i(TAG,"Super User String = " + SuperUserStatusString);

		if(SuperUserStatusString.contentEquals("invalid"))
		{
			return(isSuperUserEnabled);
		}
		else if(SuperUserStatusString.contentEquals("Disabled"))
		{

		}
		else if(SuperUserStatusString.contentEquals("Enabled"))
		{
			isSuperUserEnabled = true;
			return(isSuperUserEnabled);
		}
		return(isSuperUserEnabled);
	}



	public static void Exit_App(SharedPreferences formatsSettings, String Exit_Status_Parm)
	{
		Log.i(TAG,"Written String = " + Exit_Status_Parm);

		// commit() writes synchronously, so the read-back below already sees the new value.
		formatsSettings.edit().putString(Exit_app_KEY, Exit_Status_Parm).commit();
		formatsSettings.edit().putString(Exit_app_KEY, Exit_Status_Parm).commit();
		formatsSettings.edit().putString(Exit_app_KEY, Exit_Status_Parm).commit();


		// The read-back and the isExit_App call only log; their results are discarded.
		String readString_check = formatsSettings.getString(Exit_app_KEY, "");
		Log.i(TAG,"Read String = " + readString_check);
		isExit_App(formatsSettings);

		preferencess = formatsSettings;

	}


	private static SharedPreferences preferencess = null;


	public static Boolean  isExit_App(SharedPreferences formatsSettings)
	{

		Boolean flagOnExit = false;

		String restoredText = formatsSettings.getString(Exit_app_KEY, "");
		String SuperUserStatusString = restoredText;


		Log.i(TAG,"Read String = " + SuperUserStatusString);
		// This is a substring match, unlike the exact matches in the super user checks, so any
		// stored text containing "Enabled" counts. A missing key reads as "" and gives false.
		if(SuperUserStatusString.contains("Enabled")) {flagOnExit = true;}

		return(flagOnExit);
	}




	public static void saveValue(SharedPreferences prefs,String key, String text) {
		Log.i(TAG,"saveValue=" + text);
		SharedPreferences.Editor pref_editor = prefs.edit();
		pref_editor.putString(key, text);
		pref_editor.commit();
	}

	/**
	 * Returns null when the key is absent.
	 */
	public static String fetchValue(SharedPreferences prefs,String key) {
		String text = prefs.getString(key, null);
		Log.i(TAG,"fetchValue=" + text);
		return text;
	}

	/**
	 * Removes every entry in that preferences file, not a single key.
	 */
	public void clearValue(SharedPreferences prefs) {
		SharedPreferences.Editor pref_editor = prefs.edit();
		pref_editor.clear();
		pref_editor.commit();
	}
	
	
	}
