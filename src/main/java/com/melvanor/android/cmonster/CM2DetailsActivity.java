/*
 * Shows a details screen for the connected charger: the app version, the Bluetooth ID, Android and
 * device info, and firmware progress bars. onCreate binds layout views into static fields, so
 * static senders and the nested ProgressBarHandler can update them without an instance. Progress
 * updates travel as Messages: the sendMessageHandler methods post what codes 0, 1 and 2 to the
 * shared customHandler, which resets, sets or fills prb1 and its text. Manual upgrade and back
 * press instead post what codes 13 and 9 to the static mHandler, which must be assigned before
 * either runs.
 */
package com.melvanor.android.cmonster;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class CM2DetailsActivity extends Activity {
	private static final String TAG = "CM2DetailsActivity";
	private static final String BUNDLE_KEY = "greeting";
	/**
	 * Bundle key that carries the raw progress value in what == 1 messages.
	 */
	private static final String BUNDLE_KEY_VAL = "progressvalue";
	
	private int pdelay = 20;
	private BluetoothAdapter _bluetoothAdapter;

	/**
	 * Static, so assigning it through the one-argument constructor makes it visible to every
	 * instance, including one the framework creates with the no-argument constructor.
	 */
	public static Handler mHandler;
	public static ProgressBar  mFWprogressBar;
	static ProgressBar prb1;
	public static TextView tvAndrVer;
	public static TextView tv_cm2comments;
	public static TextView cm2discovery_l;
	public static TextView cm2discovery_r;
	public static TextView tv_jlm_partnumber;
	static TextView txv1;
	/**
	 * Holds the block count from setpbarmax; it starts at 100.
	 */
	static int max = 100;
	/**
	 * One handler shared by all instances and by the static sender, so progress messages reach the
	 * same prb1 and txv1 whichever instance posts them.
	 */
	private static ProgressBarHandler customHandler = new ProgressBarHandler();
	public CM2Activity cm2obj;
	
	public static final String CopyrightNotice = "Copyright (c) 2018 Example Boatworks Ltd.  All Rights Reserved.";

    public CM2DetailsActivity() {
    }
    public CM2DetailsActivity(Handler mHandler) {
        this.mHandler = mHandler;
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cm2details_layout);
		
		TextView tv = (TextView) findViewById(R.id.txtVersion);
		tv.setText("Version: " + GetAppVersionName() + " (" + GetAppVersionCode() + ")");
		
		mFWprogressBar = (ProgressBar) findViewById(R.id.fwupgradeprogressBar);
		// Hidden until an upgrade needs it; its range is fixed at 0 to 100, which ProgbarSetvalue
		// relies on.
		mFWprogressBar.setVisibility(View.GONE);
		mFWprogressBar.setMax(100);

		TextView txtWeb = (TextView) findViewById(R.id.txtWebsite);
		tv_cm2comments = (TextView) findViewById(R.id.txtComments);
		cm2discovery_l = (TextView) findViewById(R.id.txtDiscovery);
		cm2discovery_r = (TextView) findViewById(R.id.txtDiscovery_r);
		tv_jlm_partnumber = (TextView) findViewById(R.id.tv_jlm_partnumber);
		cm2obj = new CM2Activity();
		
		String devstr = cm2obj.deviceActualName + "-" + cm2obj.strdevice + "";
		txtWeb.setText("BT ID: " + CM2Activity.strdevice);
	
		cm2discovery_l.setText("\n\tDiscovering Device Info");
		// The second setText overwrites the first, so the discovery label starts empty.
		cm2discovery_l.setText("");
		
		tvAndrVer = (TextView) findViewById(R.id.textViewDeviceInfo);
		
		if (tvAndrVer != null) {
			String verText = "Android " + Build.VERSION.RELEASE + " [API " + Build.VERSION.SDK_INT + "]\n" + Globals.GetDeviceInfo() + "\n" + Globals.GetScreenInfo(this);
			verText = wrapAndroidVersionText(verText);//wrap really long ones
			// Wrapping runs first, then each line is cut to 30 characters, so a line that is still
			// too long after wrapping loses its tail.
			verText = limitAndroidVersionLineLength(verText, 30);
			tvAndrVer.setText(verText);
		}
		
		Button button_stop = (Button) findViewById(R.id.button_about_sound_stop);
		button_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		
		prb1 = (ProgressBar) findViewById(R.id.FMprogressBar1);
		txv1 = (TextView) findViewById(R.id.FMprogresstextView);
		// Both progress widgets start GONE and take no layout space until ProgbarVisible shows
		// them.
		prb1.setVisibility(View.GONE);
		txv1.setVisibility(View.GONE);
		
		
	}//End onCreate()
	
	public void manual_upgrade (View v) {
		Log.i(TAG, "FJMD: *******************************");
		Log.i(TAG, "FJMD: MANUAL UPGRADE *******");
		Log.i(TAG, "FJMD: *******************************");
		// obtainMessage(13) leaves arg1 and arg2 at zero; the receiver acts on the what code
		// alone.
		Message msg = mHandler.obtainMessage(13);
        Log.i(TAG, "FJMD: Sending Charger Manual Update ");
        mHandler.sendMessage(msg); 
		
	}
	/**
	 * super is not called, so the screen is not finished here; the what == 9 message with its
	 * bundle string is left for mHandler to act on.
	 */
	public void onBackPressed() {
		Log.i(TAG, "FJMD: onBackPressed - details ");
		Message msg = mHandler.obtainMessage(9);
		Bundle b = new Bundle();
        b.putString("charger_exits_app_restarts", "CHARGER EXITS");
        msg.setData(b);
        Log.i(TAG, "FJMD: Sending Charger EXIT [App RESTART] Message to the Handler "  +msg.arg1 + " : " + msg.arg2);
        mHandler.sendMessage(msg);
        }

	public void  ProgbarVisible() {
		prb1.setVisibility(View.VISIBLE);
		txv1.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the space of the info views, so the layout does not
		// shift while the bar is shown.
		cm2discovery_l.setVisibility(View.INVISIBLE);
		cm2discovery_r.setVisibility(View.INVISIBLE);
		tvAndrVer.setVisibility(View.INVISIBLE);
		
	}
	
	public void  ProgbarGone() {
		prb1.setVisibility(View.GONE);
		txv1.setVisibility(View.GONE);
		cm2discovery_l.setVisibility(View.VISIBLE);
		cm2discovery_r.setVisibility(View.VISIBLE);
		tvAndrVer.setVisibility(View.VISIBLE);

	}
	public void ProgbarSetvalue(int fmval) {
		
		Log.i(TAG, "FJMD: Progress Bar Test =" + fmval);
		// Values above 100 are dropped rather than clamped, because the bar's maximum is 100.
		if (fmval <=100 ) mFWprogressBar.setProgress(fmval);
	
	}
	/**
	 * Blocks the calling thread for about 29.3 s: 10 s, then 93 steps of 0.1 s for values 0 to 92,
	 * then 10 s more.
	 */
	public void Progbartest() {
		
		try {
			Log.i(TAG, "FJMD: Start Progress Bar Test*******");
			 Thread.sleep(10000);
			   
				for (int i = 0; i < 93; i++) {
				   // An interrupt during a step is caught here, so the loop goes on; an interrupt
				   // during either 10-second sleep ends the test.
				   try {
					ProgbarSetvalue(i);
    
				    Thread.sleep(100);
				   }//End try 
				  catch (InterruptedException e) {
				   e.printStackTrace();
				  }//End catch
				}// End for 
				   
					
					Thread.sleep(10000);

					Log.i(TAG, "FJMD: End Progress Bar Test*******");
				        
		}//End try
		catch (InterruptedException e) {
			   e.printStackTrace();
			}
	}

	private void RestartApp(long delay_ms) {
		{
		Toast.makeText(this, "FM C-Monster app restart", Toast.LENGTH_LONG).show();
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        // CLEAR_TOP together with the extra lets the launch activity see that it was started as a
        // restart.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("com.melvanor.android.cmonster.StartCMonster", true);
        startActivity(i);
		}
		

	} // End Restart App


	private void ExitApp(long delay_ms) {
		// A delay below 1 ms releases the Globals blocks and finishes at once; otherwise a Timer
		// does the same on its own thread after delay_ms.
		if (delay_ms < 1) {
			Globals.BlockBTWrites = false;
			Globals.BlockAllWakeUps = false;
			Globals.BlockSingleWakeUps = false;
			Globals.BlockPortWakeUps = false;
			Globals.BlockStarboardWakeUps = false;
			finish();
			return;
		}
		// Release the blocks and close the activity after the given delay
		Timer myTimer;
		myTimer = new Timer();
		myTimer.schedule(
        		    new TimerTask() {
        		      public void run() {
        		    	  Globals.BlockBTWrites = false;
        		    	  Globals.BlockAllWakeUps = false;
        		    	  Globals.BlockSingleWakeUps = false;
        		    	  Globals.BlockPortWakeUps = false;
        		    	  Globals.BlockStarboardWakeUps = false;
        		    	  finish();
        		      }
            	},delay_ms);
		
	}
	
	private String limitAndroidVersionLineLength(String verText, int limitNumber) {
		try {
			// Example: a 45-character line becomes its first 30 characters. On any exception,
			// verText has not yet been reassigned, so the input comes back unchanged.
			String[] sLines = verText.split("\\n");
			for (int i = 0; i < sLines.length; i++) {
				if (sLines[i].length() > limitNumber) {
					sLines[i] = sLines[i].substring(0, limitNumber);
				}
			}
			verText = Globals.Join(sLines, "\n");
		} catch (Exception e) {
		}
		return verText;			
	}
	
	private String wrapAndroidVersionText(String verText) {
	try {
		String[] sLines = verText.split("\\n");	
		for (int i = 0; i < sLines.length; i++) {
			// Example: a 35-character line "a b c" becomes "a b" plus a newline and "c". Only the
			// last word moves, and a line with no spaces is left alone.
			if (sLines[i].length() > 30) {
				String[] wrappedLines = sLines[i].split(" ");
				if (wrappedLines.length > 1) {
					// Move the last word of a long line onto its own line
					wrappedLines[wrappedLines.length - 1] = "\n" + wrappedLines[wrappedLines.length - 1];
					sLines[i] = Globals.Join(wrappedLines, " ");
				}
			}
		}
		verText = Globals.Join(sLines, "\n");
	} catch (Exception e) {
	}
	
	return verText;
	}
	private String GetAppVersionName() {
		try {
		    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    return pInfo.versionName;
		} catch (Exception e) {
		    // On failure an empty string is returned, so the version line in onCreate can still be
		    // built.
		    return "";
		}
	}
	
	private String GetAppVersionCode() {
		try {
		    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    return Integer.toString(pInfo.versionCode);
		} catch (Exception e) {
		    return "";
		}
	}

	
	public void SearchMarketplace(String uri) {
		try {
			// The flag is set before launching and cleared again if no activity can handle the
			// URI.
			Globals.MarketplaceAboutLaunched = true;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));							
			startActivity(intent);
			
		} catch (Exception e) {
			
			Globals.MarketplaceAboutLaunched = false;
			Toast.makeText(getBaseContext(), "Can not access marketplace", Toast.LENGTH_SHORT).show();
		}
	}
	
	
    public void onButtonAppMarketplaceClick(View v) {
    	
    	SearchMarketplace("market://details?id=" + getPackageName());    	
    }

    
  private void sendMessageToProgressBarHandler1() {
		Message msg = customHandler.obtainMessage();
		Bundle b = new Bundle();
		msg.setData(b);
		// Code 6 matches no case in ProgressBarHandler, so it reaches the default branch, which
		// only logs.
		msg.what = 0x6;
		Log.i(TAG,"FJMD:4 sendMessageToProgressBarHandler1");
		customHandler.sendMessage(msg);    	
		
	}
    
    
    private void sendMessageHandler_resetProgressBar() {
    	 Message msg = customHandler.obtainMessage();
           msg.what = 0;
           customHandler.sendMessage(msg);
	}
   
    private void sendMessageHandler_setFULLProgressBar() {
	   	 Message msg = customHandler.obtainMessage();
         msg.what = 2;
         customHandler.sendMessage(msg);
	}

    
   public static void sendMessageHandler_setProgressBar(int value) {
   	 //handle over max value here - cant set progress bar over maxvalue
   	if (value > 100) value = 100; 
   	
   	 Message msg = customHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putInt(BUNDLE_KEY_VAL, value);
        msg.setData(b);
        msg.what = 1;
        customHandler.sendMessage(msg);
	}
    
  public void setpbarmax(long size) {
	  
	  // Integer division: a size of 10290 gives 10290/1029 = 10, plus 3, so 13. The bar's own
	  // maximum stays at 100.
	  max = (int) (size/1029)+3;

	  prb1.setMax(100);
	  Log.i(TAG, "SETTING PROG BAR MAX to: 100 max:" + max);
	  
  }
   
    /**
     * Runs on the Looper it was bound to and writes straight to the static prb1 and txv1, so
     * onCreate must have run first.
     */
    private static class ProgressBarHandler extends Handler {
        private int count = 0;
        private Integer value = 0;
        String TAG = "ProgressBarHandler";

        public ProgressBarHandler() {
        }

        @Override
        public void handleMessage(Message msg) 
        {
        	int bvalue = 0;
        	String txt = "";
            count++;   
            switch (msg.what){
            case 0:// Reset Progress bar to 0
            	Log.i(TAG,"FJMD: handleMessage 0 received:  RESET PROGRESS BAR TO ZERO");
                prb1.setProgress(0);
                txv1.setText("0%");
            	break;
            case 1:// Set progress bar as per value
                value = msg.getData().getInt(BUNDLE_KEY_VAL);
                bvalue = prb1.getMax();
				//scale the value to a smaller maximum;
				value = (value*100)/bvalue;
				
                prb1.setProgress(value);
                txt = value.toString();
            	// Single digits get a leading zero, so 5 shows as "05". Unlike codes 0 and 2, no
            	// percent sign is added.
            	if (txt.length() == 1)
                	txt = "0" + txt;

                //set text
                txv1.setText(txt);
               
            	break;
            case 2: //set full sprogress bar
            	Log.i(TAG,"FJMD: handleMessage 0 received:  SETPROGRESS BAR TO 100%");
            	prb1.setProgress(100);
            	txv1.setText("100%");
            	break;
            default:
            	Log.i(TAG,"FJMD: handleMessage NOT IMPLEMENTED DEFAULT received:  value=" + value);
            }
        }
    };
    
}
