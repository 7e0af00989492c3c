/*
 * Runs speech activation as a foreground service and broadcasts the detector's events and final
 * result to this app only. Callers first call makeServiceStartIntent, which stores the command and
 * target word lists in static fields, then start the service with the returned intent;
 * startDetecting builds a detector from those statics, starts it and posts an ongoing
 * notification. The detector reports back through the three activated callbacks. The result
 * callback, or a tap on the notification, stops the detector, broadcasts the outcome and stops the
 * service.
 */
package com.melvanor.android.cmonster;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.List;

public class SpeechActivationService extends Service implements SpeechActivationListener, RecognitionEventListener {
	private final static String TAG = "SpeechActivationService";

	/**
	 * Broadcast action for the final result; the four keys below name its extras.
	 */
	public final static String ACTIVATION_RESULT_BROADCAST_NAME =       "com.melvanor.android.cmonster.ACTIVATION";
	public final static String ACTIVATION_RESULT_SUCCESS_KEY =          "ACTIVATION_RESULT_SUCCESS_KEY";
	public final static String ACTIVATION_RESULT_FOUND_COMMAND_KEY_KEY ="ACTIVATION_RESULT_FOUND_COMMAND_KEY_KEY";
	public final static String ACTIVATION_RESULT_FOUND_PHRASE_KEY =      "ACTIVATION_RESULT_FOUND_PHRASE_KEY";
	public final static String ACTIVATION_RESULT_HEARD_WORDS_KEY =       "ACTIVATION_RESULT_HEARD_WORDS_KEY";

	public final static String ACTIVATION_TYPE_INTENT_KEY =         "ACTIVATION_TYPE_INTENT_KEY";
	public final static String NOTIFICATION_ICON_RESOURCE_INTENT_KEY ="NOTIFICATION_ICON_RESOURCE_INTENT_KEY";
	/**
	 * Only the presence of this extra is checked, so a false value still means stop.
	 */
	public final static String ACTIVATION_STOP_INTENT_KEY =               "ACTIVATION_STOP_INTENT_KEY";

	/**
	 * Set by startDetecting and cleared only by stopActivator or onCreate, so it tells
	 * onStartCommand whether a detector is running.
	 */
	private boolean isStarted = false;
	private SpeechActivator activator = null;

	public final static int NOTIFICATION_ID = 10298;

	@Override
	public void onCreate() {
		super.onCreate();
		isStarted = false;
	}

	/**
	 * These lists are handed over through static fields rather than intent extras, so they only
	 * reach the service when it runs in the same process that called makeServiceStartIntent.
	 */
	private static String[] _commands;

	private static List<String[]> _targets;

	private static List<Integer> _targetWordCounts;

	/**
	 * Make the intent to start the service.
	 */
	public static Intent makeServiceStartIntent(Context packageContext, String[] commands, List<String[]> targets, List<Integer> targetWordCounts) {
		// This must run before the service starts, because startDetecting reads these fields when
		// onStartCommand arrives.
		_commands = commands;
		_targets = targets;
		_targetWordCounts = targetWordCounts;
		return new Intent(packageContext, SpeechActivationService.class);
	}

	/**
	 * Make the intent to stop the service.
	 * @return Intent with ACTIVATION_STOP_INTENT_KEY set
	 */
	public static Intent makeServiceStopIntent(Context packageContext) {
		Intent ret = new Intent(packageContext, SpeechActivationService.class);
		ret.putExtra(ACTIVATION_STOP_INTENT_KEY, true);
		return ret;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand ENTRY");
		// A null intent is only logged, and nothing starts.
		if (intent != null) {
			if (intent.hasExtra(ACTIVATION_STOP_INTENT_KEY)) {
				Log.d(TAG, "stop service intent");
				// Stopping reuses the result path with success false and empty strings, so
				// receivers get a failure broadcast and the service stops itself.
				activated(false, "", "", "");
			} else {
				Log.i(TAG, "onStartCommand 0");
				if (isStarted) {
					Log.i(TAG, "onStartCommand 1");
					// A running service keeps its detector unless the requested one has another
					// class; the factory returns a WordActivator every time, so a repeated start
					// is ignored.
					if (isDifferentType(intent)) {
						Log.i(TAG, "onStartCommand 2");
						Log.d(TAG, "is differnet type");
						stopActivator();
						startDetecting(intent);
					} else {
						Log.d(TAG, "already started this type");
					}
				} else {
					Log.i(TAG, "********** StartDetecting0");
					startDetecting(intent);
					Log.i(TAG, "********** StartDetecting 5-");
				}
			}
		} else {
			Log.i(TAG, "INTENT is NULL");
		}

		Log.i(TAG, "SpeechActivationService on Start EXIT");
		// After the process is killed, the service is not restarted, as the static word lists do not survive it.
		return START_NOT_STICKY;
	}

	private void startDetecting(Intent intent) {
		Log.i(TAG, "********** StartDetecting1");
 		if (activator == null) {
			Log.d(TAG, "null activator");
		}
		// Any earlier detector was already stopped or never existed, because this runs only when
		// isStarted is false or after stopActivator.
		activator = getRequestedActivator(intent);
		Log.d(TAG, "started: "+activator.getClass().getSimpleName());
    	isStarted = true;
    	Log.i(TAG, "********** StartDetecting2");
    	// Detection begins before the notification is set up, so a failure in the try block below
    	// is logged while listening continues without foreground status.
    	activator.detectActivation();
    	Log.i(TAG, "********** StartDetecting3");
		try {
			String NOTIFICATION_CHANNEL_ID = "com.example.simpleapp";
			String channelName = "My Background Service";
			// IMPORTANCE_NONE keeps the channel silent and hidden.
			NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
			chan.setLightColor(Color.BLUE);
			chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(chan);

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
			// Tapping the notification sends the stop intent back to this service; FLAG_IMMUTABLE
			// is required for PendingIntents on Android 12 and later.
			Notification notification = notificationBuilder.setOngoing(true)
					.setContentIntent(PendingIntent.getService(this, 0, makeServiceStopIntent(this), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
					.build();
			// Foreground status requires a non-zero notification id, which NOTIFICATION_ID
			// supplies.
			startForeground(NOTIFICATION_ID, notification);

		}catch(Exception e){
			Log.e(TAG,"EXCEPTION 234:\n"+e.toString());
		}
		Log.i(TAG, "********** StartDetecting4");
	}

	private SpeechActivator getRequestedActivator(Intent intent) {
		// The intent is not read; every call builds a new activator from the static lists.
		return SpeechActivatorFactory.createSpeechActivator(this, this, this, _commands, _targets, _targetWordCounts);
	}

	private boolean isDifferentType(Intent intent) {
		if (activator == null) {
			return true;
		}
		SpeechActivator requested = getRequestedActivator(intent);
		// Class names are compared, so two activators of the same class count as the same type.
		return !(requested.getClass().getName().equals(activator.getClass().getName()));
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported, so clients can only start and stop the service through
		// intents.
		return null;
	}

	public final static String ACTIVATION_EVENT_NAME_KEY =                          "ACTIVATION_EVENT_NAME_KEY";
	public final static String ACTIVATION_EVENT_BROADCAST_NAME =                    "com.melvanor.android.cmonster.EVENT";

	@Override
	public void activated(String eventName) {
		Intent event = new Intent();
		event.setAction(ACTIVATION_EVENT_BROADCAST_NAME);
		event.setPackage(getPackageName());
		event.putExtra(ACTIVATION_EVENT_NAME_KEY, eventName);
		sendBroadcast(event);
	}

	public final static String RECOGNITION_EVENT_ONERROR_KEY =                    "ONERROR";
	public final static String RECOGNITION_EVENT_ERROR_INT_KEY =               "ERRORINT";
	public final static String RECOGNITION_EVENT_ONBEGINNINGOFSPEECH_KEY =        "ONBEGINNINGOFSPEECH";
	public final static String RECOGNITION_EVENT_ONENDOFSPEECH_KEY =              "ONENDOFSPEECH";
	public final static String RECOGNITION_EVENT_ONREADYFORSPEECH_KEY =           "ONREADYFORSPEECH";
	@Override
	public void activated(String eventName, int eventInt) {
		Intent event = new Intent();
		event.setAction(ACTIVATION_EVENT_BROADCAST_NAME);
		event.setPackage(getPackageName());
		event.putExtra(ACTIVATION_EVENT_NAME_KEY, eventName);
		event.putExtra(RECOGNITION_EVENT_ERROR_INT_KEY, eventInt);
		sendBroadcast(event);
	}

	@Override
	public void activated(boolean success, String commandKey, String foundPhrase, String heardWords) {
		Log.d(TAG, "activated : success="+success);

    	stopActivator();

    	Intent activation = new Intent();
    	activation.setAction(ACTIVATION_RESULT_BROADCAST_NAME);
    	activation.setPackage(getPackageName());
    	activation.putExtra(ACTIVATION_RESULT_SUCCESS_KEY, success);
    	activation.putExtra(ACTIVATION_RESULT_FOUND_COMMAND_KEY_KEY, commandKey);
    	activation.putExtra(ACTIVATION_RESULT_FOUND_PHRASE_KEY, foundPhrase);
    	activation.putExtra(ACTIVATION_RESULT_HEARD_WORDS_KEY, heardWords);
    	sendBroadcast(activation);
    	// Ends the service after each result, so a new detection needs a fresh start intent.
    	stopSelf();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "On destroy");
		super.onDestroy();
		// The detector is stopped here as well, which covers a service stopped by the system or by
		// a caller without a result.
		stopActivator();
		stopForeground(true);
	}

	private void stopActivator() {
		if (activator != null) {
			Log.d(TAG, "stopped: "+activator.getClass().getSimpleName());
	 		activator.stop();
	 		// Only cleared when a detector exists, so onStartCommand starts fresh on the next
	 		// request.
	 		isStarted = false;
		}
	}

	private Notification getNotification(Intent receivedIntent) {
    	// Uses the icon resource passed in the intent, or the app's icon when that extra is
    	// absent.
    	int notificationIconResource = receivedIntent.getIntExtra(NOTIFICATION_ICON_RESOURCE_INTENT_KEY, R.drawable.c_monster_icon_512x512);

    	PendingIntent in = PendingIntent.getService(this, 0, makeServiceStopIntent(this), PendingIntent.FLAG_UPDATE_CURRENT);
    	Notification.Builder builder = new Notification.Builder(this);

    	builder.setSmallIcon(notificationIconResource)
    		.setWhen(System.currentTimeMillis())
    		.setTicker("Touch to disable")
    		.setContentTitle("C-Monster Listening Service")
    		.setContentText("Touch to disable")
    		.setContentIntent(in);

    	return builder.getNotification();
	}
}
