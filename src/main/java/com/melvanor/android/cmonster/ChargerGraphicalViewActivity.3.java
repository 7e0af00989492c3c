package com.melvanor.android.cmonster;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewTreeObserver;

/**
 * Charger screen; static flags report its lifecycle state to code outside the instance.
 */
public class ChargerGraphicalViewActivity extends Activity  {
	private    ViewTreeObserver vto;  
	
	public boolean MAINTENANCE_MODE_ON = false;
	
    public boolean addcr = false;
    
    private int current_demo_anim = 0;
	long tEnd = 0l;
	long tDelta = 0l;
	long tStart = 0l;	
	public static Handler mHandler;
	
	private Context _parent;
	
	private Drawable emodecolor;
	
	private int emodebckcolor = Color.LTGRAY;

    private int GLOBAL_LAYOUT_LISTENER_COUNTER = 0;
    private int MAIN_width = 1080;
    private int MAIN_heigth = 2400;

    private int mState = 0;				 //This is for 1 single charger - Hercules SAA501
	private int _stateSingle = 0;  //This is for 1 single charger - Hercules SAA501
    private int _statePort = 0; 		//This is for the port charger - Hercules SAA501 - Dual Charger
    private int _stateStarboard = 0; 	//This is for the starboard charger - Hercules SAA501 - Dual Charger
	private int mNewState;
    
    public static boolean VIRTUAL_DEMO_ENABLED = false;
    
    public static boolean GUI_devicesleeps = false;

    public static boolean isGUIactive;

    public  boolean GUI_ACTIVITY_RUNNING = false;

    public static boolean INITIAL_DISCOVERY_INPROGRESS = true;
    
    public static int VDemoCount = 0;
    
	static String DeviceScreenInfo = "";
	
	public ChargerGraphicalViewActivity() {
		// In some situations, the sub-classes of Activity are instantiated 
		//by the system, not by coding. 
		//For example the declaration in the AndroidManifest.xml or an alias-activity 
		GUI_ACTIVITY_RUNNING = true;
	}
	
	/**
	 * Only this constructor sets the static mHandler, which every instance shares. An instance
	 * made by the system keeps whatever handler was last assigned.
	 */
	public ChargerGraphicalViewActivity(Context ctx, Handler hndle) {
		mNewState = 0;
		mHandler = hndle;
		_parent = ctx;
		GUI_ACTIVITY_RUNNING = true;
	}
	
	  static String TAG = " ChargerGraphicalViewActivity";

	  /** 
	    * Returns the consumer friendly device name 
	   */ 
	  public static String getDeviceName() { 
	        String manufacturer = Build.MANUFACTURER; 
	        String model = Build.MODEL; 
	        // This avoids repeating the maker: "Acme" and "Acme X1" give "Acme X1", while "Acme"
	        // and "X1" give "Acme X1" too. The match is case-sensitive.
	        if (model.startsWith(manufacturer)) { 
	            return model; 
	        } else { 
	            return manufacturer + " " + model; 
	        } 
	  }


	@Override
	public void onStop(){
		super.onStop();
		Log.i(TAG,"STOP !");
		if (CM2Constants.EMULATOR_MODE)
		{
			isGUIactive=true;
			GUI_devicesleeps = false;
			Log.i(TAG,"SENDING MEESAGE_RESTART_GUI to HANDLER");

			// 63: restart GUI message
			Message msg = mHandler.obtainMessage(63);
    	    mHandler.sendMessage(msg);
			
		}

	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.i(TAG,"DESTROY !");
		if (CM2Constants.EMULATOR_MODE)
		{
			isGUIactive=true;
			GUI_devicesleeps = false;
		}

	}
	
	/**
	 * This is called when the system is about to start resuming a previous activity
	 */
	@Override
	public void onPause() {
		super.onPause();
	    Log.i(TAG,"PAUSED - Screen Sleep Time Out !");

		isGUIactive=false;
		GUI_devicesleeps = true;


		
	};
	

	/**
	 * This is called when the activity will start interacting with the user. At this point your activity 
	 * is at the top of the activity stack, with user input going to it. Never do heavy-load computation 
	 * when this procedure is executed because it can block the application quite easy.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		
	    GUI_devicesleeps = true;
		
	    Log.i(TAG,"\n******************************************");
	    Log.i(TAG,"From onRESUME GUIactivity - Screen Sleep Time Out !\nVIRTUAL_DEMO_ENABLED= " + VIRTUAL_DEMO_ENABLED);
	    DeviceScreenInfo = Globals.GetScreenInfo(this).toString();
	    Log.i(TAG,DeviceScreenInfo);
	    Log.i(TAG,"******************************************\n");
	    
		isGUIactive=true;
	    
		if (VIRTUAL_DEMO_ENABLED)
		{
			// Every resume in demo mode restarts the demo at step 1, whatever the earlier count
			// was.
			VDemoCount = 1;  //Entering GUI again from MAPview
			Virtual_Demo_manager(VDemoCount);
		}
        else
        {
			Log.i(TAG,"INITIAL_DISCOVERY_INPROGRESS=" + INITIAL_DISCOVERY_INPROGRESS);
			Log.i(TAG,"******************************************\n");
		    
			// No table requests are made until initial discovery has finished. Demo mode never
			// requests them here.
			if (!INITIAL_DISCOVERY_INPROGRESS)
			{
		    	Log.i(TAG,"******************************************");    
		    	Log.i(TAG,"From onRESUME GUIactivity - START REQUESTING TABLE 0x13 STATUS");    
		    	Log.i(TAG,"******************************************");    
		    	
		    	start_charger_table_requests();
		    }
	   }
		// This is called directly, so focus-dependent work runs on every resume even if focus did
		// not change.
		onWindowFocusChanged(true);
	}
		
		@Override
		public void onBackPressed() {

		    Log.i(TAG, "Back Pressed!");
		    
		    //Let's Send a message to handler Indicating App should RESTART (message 9)
			Message msg = mHandler.obtainMessage(9);
			Bundle bndl = new Bundle();
			String TOAST = "CHARGER EXITS";
			
			bndl.putString("charger_exits_app_restarts", TOAST);
			msg.setData(bndl);
			Log.i(TAG, "FJMD: Sending Charger EXIT [App RESTART] Message to the Handler " + msg.arg1 + " : " + msg.arg2 );
			mHandler.sendMessage(msg);
			
		}

	public void makeitfit()
	{
	    Configuration config = getResources().getConfiguration();  
	    // This ignores the user's font size setting, so sp sizes render the same as dp.
	    config.fontScale = (float) 1;   

	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);  
	    // With fontScale 1, scaledDensity equals density, for example 2.75 and 2.75.
	    metrics.scaledDensity = config.fontScale * metrics.density;  
	    DisplayMetrics dm = getResources().getDisplayMetrics();
	    // Uses the physical horizontal dpi, cut to an int, for example 403.4 becomes 403.
	    config.densityDpi = (int) dm.xdpi;
	    getBaseContext().getResources().updateConfiguration(config, metrics); 

	}


}
