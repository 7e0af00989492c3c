package com.melvanor.android.cmonster;

import android.content.Context;
import android.content.Intent;
import android.speech.SpeechRecognizer;
import android.util.Log;

/**
 * Speech input of BluetoothChat: makes the CMSpeechRecognizer that starts listening and stops the
 * listening service (SpeechActivationService).
 */
public class CMSpeechToText {
    public static CMSpeechToText Instance;
    private static final String TAG = "SPEECH";

    private final Context _context;
    private final BluetoothChat _bluetoothChat;

    public CMSpeechToText(Context context, BluetoothChat bluetoothChat) {
        _context = context;
        _bluetoothChat = bluetoothChat;
        CMSpeechRecognizer.Instance = new CMSpeechRecognizer(context, bluetoothChat);
    }

    public boolean isRecognitionAvailable() {
        return SpeechRecognizer.isRecognitionAvailable(_context);
    }

    public void stopListening() {
        Log.d(TAG, "stopListening");
        // stopService, not the service's stop intent: that one broadcasts a failed ACTIVATION and
        // BluetoothChat's Receiver starts listening again on every ACTIVATION.
        _context.stopService(new Intent(_context, SpeechActivationService.class));
        _bluetoothChat.setListeningIndicator(false);
    }

    public void destroy() {
        stopListening();
        CMSpeechRecognizer.Instance = null;
    }
}
