/*
 * Records in Globals which recognition service to use, starts SpeechActivationService with the
 * voice command prompts, targets and word counts, and turns recognizer events into BluetoothChat's
 * listening status text and microphone indicator. The constructor fills Globals once.
 * startListening can be called again after each result.
 */
package com.melvanor.android.cmonster;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.List;

/**
 * Starts SpeechActivationService with the voice commands, and shows the recognizer's events, which
 * BluetoothChat's Receiver hands on, in BluetoothChat's listening status and microphone indicator.
 */
public class CMSpeechRecognizer {
    /**
     * CMSpeechToText sets this in its own constructor and clears it in destroy.
     */
    public static CMSpeechRecognizer Instance;
    private static final String TAG = "SPEECH";

    private final Context _context;
    private final BluetoothChat _bluetoothChat;

    public CMSpeechRecognizer(Context context, BluetoothChat bluetoothChat) {
        _context = context;
        _bluetoothChat = bluetoothChat;

        // WordActivator binds the recognition service that Globals names: the phone's.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(RecognitionService.SERVICE_INTERFACE), 0);
        // With a null or empty list, the Globals names keep whatever they held before.
        if (services != null && !services.isEmpty()) {
            // When several services match, only the first one the package manager lists is used.
            Globals.speechRecognizerServiceInfoPackageName = services.get(0).serviceInfo.packageName;
            Globals.speechRecognizerServiceInfoName = services.get(0).serviceInfo.name;
        }
    }

    /**
     * announce: a new start (the status shows it at once); false resumes after a result.
     */
    public void startListening(boolean announce) {
        Log.d(TAG, "startListening " + announce);
        if (announce)
            _bluetoothChat.setListeningStatus("Listening...");
        // startService delivers this intent to an already running SpeechActivationService instead
        // of creating a second one.
        _context.startService(SpeechActivationService.makeServiceStartIntent(_context,
                VoiceCommands.getCommandPrompts(), VoiceCommands.getTargets(), VoiceCommands.getTargetWordCounts()));
    }

    public void onReadyForSpeech() {
        // The indicator is lit here and cleared by onEndOfSpeech or onError.
        _bluetoothChat.setListeningIndicator(true);
        _bluetoothChat.setListeningStatus("Listening...");
    }

    public void onBeginningOfSpeech() {
        _bluetoothChat.setListeningStatus("Hearing...");
    }

    public void onEndOfSpeech() {
        _bluetoothChat.setListeningIndicator(false);
    }

    public void onError(int error) {
        Log.d(TAG, "onError " + error);
        _bluetoothChat.setListeningIndicator(false);
        // The error text replaces the status, so ERROR_NO_MATCH shows "No match".
        _bluetoothChat.setListeningStatus(errorCodeToMessage(error));
    }

    public static String errorCodeToMessage(int errorCode) {
        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO:
                return "Audio recording error";
            case SpeechRecognizer.ERROR_CLIENT:
                return "Client side error";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "Insufficient permissions";
            case SpeechRecognizer.ERROR_NETWORK:
                return "Network error";
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "Network timeout";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "No match";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "Recognition service busy";
            case SpeechRecognizer.ERROR_SERVER:
                return "Error from server";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "No speech input";
            default:
                // Codes not listed above fall back to their number, so a code of 42 reads "Unknown
                // error 42".
                return "Unknown error " + errorCode;
        }
    }
}
