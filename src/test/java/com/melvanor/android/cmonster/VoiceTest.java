/*
 * Tests voice control under Robolectric. mainScreen registers a speech recognition service and
 * brings the app to BluetoothChat's main control screen. serviceStarts plays Android's part by
 * building SpeechActivationService from the app's latest startService intent. hear delivers
 * recognizer results and then takes the restart the app asks for, and speechReady completes
 * text-to-speech setup so queued speech is spoken. The service field carries the current
 * SpeechActivationService controller between these calls, so every start of listening must be
 * followed by one serviceStarts. Tests cover the launch welcome, the listening overlay with power
 * saving and stop, spoken commands reaching the device, listening ending when the app leaves, and
 * WordActivator's phrase matching.
 */
package com.melvanor.android.cmonster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Voice control from the main control screen: listening, spoken commands, word matching, spoken messages. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /**
     * Null until the first serviceStarts; each call replaces it, destroying the old one only if it
     * had stopped itself.
     */
    private ServiceController<SpeechActivationService> service;

    /** The phone's recognizer installed, the app started, the stand-in connected, Continue to the main control screen. */
    private static BluetoothChat mainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName recognizer = new ComponentName("com.example.phone", "com.example.phone.Recognizer");
        // Registering a service under RecognitionService.SERVICE_INTERFACE lets the app find an
        // installed speech recognizer on the package manager.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        CMSpeechToText.Instance = null;   // left by an earlier test's activity, which never paused
        CMTextToSpeech.Instance = null;
        BluetoothChat chat = AppDriver.start(1);
        AppDriver.connect(chat);
        View loading = chat.findViewById(R.id.loadingSettingsText);
        // The Continue button is pressed only after the loading-settings text is gone.
        assertTrue(AppDriver.waitFor(() -> loading.getVisibility() == View.GONE));
        chat.findViewById(R.id.continueButton).performClick();
        View right = chat.findViewById(R.id.right_screen_button);
        // The right screen button turning visible marks arrival on the main control screen.
        assertTrue(AppDriver.waitFor(() -> right.getVisibility() == View.VISIBLE));
        AppDriver.run(1500);   // the remote settings' bars fill on a thread
        return chat;
    }

    /** What Android does with the app's startService: the service that stopped itself goes, the started one runs. */
    private void serviceStarts() {
        // A service still running is left alone; only one that called stopSelf is destroyed, as
        // the system would do.
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) service.destroy();
        // Taking the next started service consumes that intent, so each startService by the app is
        // matched by exactly one call here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SpeechActivationService.class.getName(), started.getComponent().getClassName());
        // create, then onStartCommand with flags 0 and start id 1.
        service = Robolectric.buildService(SpeechActivationService.class, started).create().startCommand(0, 1);
    }

    /**
     * The phrases go in a Bundle under SpeechRecognizer.RESULTS_RECOGNITION, the key used for
     * recognition result lists.
     */
    private static Bundle results(String... phrases) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrases)));
        return results;
    }

    /** The recognizer hears these phrases; the app's restart of the listening service follows. */
    private void hear(String... phrases) throws Exception {
        // Results go to the most recently created recognizer, the one made by the latest service
        // start.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results(phrases));
        // 300 ms lets the app act on the phrase and request its next service start, which
        // serviceStarts then consumes.
        AppDriver.run(300);
        serviceStarts();
    }

    /** The phone's speech engine, English, becomes ready: what was said so far is spoken. */
    private static TextToSpeech speechReady() {
        // US English is added as an available language before the init callback is fired.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init callback is called here by hand with SUCCESS; until then the app's speech stays
        // unspoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /**
     * Launches through the launcher with the fine-location permission and checks the first words
     * spoken once the engine is ready.
     */
    @Test
    public void welcomeIsSpokenAtTheStart() throws Exception {
        // Cleared so the wait below can only be satisfied by the instance this launch creates.
        CMTextToSpeech.Instance = null;
        LauncherTest.launch(LauncherTest.launchIntent(), true, Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(AppDriver.waitFor(() -> CMTextToSpeech.Instance != null));   // on the launcher's speech thread
        TextToSpeech tts = speechReady();
        assertTrue(AppDriver.waitFor(() -> shadowOf(tts).getLastSpokenText() != null));
        // The spoken text doubles as the failure message, so a wrong welcome shows what was
        // actually said.
        assertTrue(shadowOf(tts).getLastSpokenText(), shadowOf(tts).getLastSpokenText().startsWith("Welcome to the Sea Monster Android app."));
    }

    /**
     * Follows one listening session: overlay and microphone on ready, power saving and BACK, then
     * Stop with its spoken notice.
     */
    @Test
    public void listeningStartsAndStops() throws Exception {
        BluetoothChat chat = mainScreen();
        View overlay = chat.findViewById(R.id.relativeLayoutListening);
        ImageView microphone = chat.findViewById(R.id.imageViewMicrophone);
        TextView status = chat.findViewById(R.id.textViewListeningStatus);
        chat.findViewById(R.id.imageButtonListen).performClick();
        serviceStarts();
        // The overlay and the "Listening..." status appear only after the recognizer reports it is
        // ready for speech.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnReadyForSpeech(new Bundle());
        AppDriver.run(100);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("Listening...", status.getText().toString());
        // 255 is the microphone's full alpha while listening; after stopping it drops to 159.
        assertEquals(255, microphone.getImageAlpha());
        // power saving darkens the screen; BACK (3 clicks) lights it and listening goes on
        chat.findViewById(R.id.buttonPowerSavingListening).performClick();
        // Power saving sets window brightness to 0; one BACK key event below brings it back to 1
        // without ending listening.
        assertEquals(0f, chat.getWindow().getAttributes().screenBrightness, 0);
        AppDriver.run(500);   // then BACK's 3 clicks make a series of their own
        chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1f, chat.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Stop listening: the service stops, the overlay goes and the screen stays lit
        chat.findViewById(R.id.buttonStopListening).performClick();
        // Stopping must stop SpeechActivationService itself, shown by the next stopped-service
        // intent naming it.
        assertEquals(SpeechActivationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(159, microphone.getImageAlpha());
        assertEquals(1f, chat.getWindow().getAttributes().screenBrightness, 0);
        AppDriver.run(1500);
        // The engine is made ready only now, so the queued "Listening Canceled" is what it speaks
        // last.
        assertEquals("Listening Canceled", shadowOf(speechReady()).getLastSpokenText());
    }

    /**
     * Feeds four phrases and checks the exact messages the first device received, then that "stop
     * listening" ends the session.
     */
    @Test
    public void spokenCommandsDriveTheDevice() throws Exception {
        BluetoothChat chat = mainScreen();
        ((SeekBar) chat.findViewById(R.id.seekBarSpeed)).setProgress(37);
        chat.findViewById(R.id.imageButtonListen).performClick();
        serviceStarts();
        // Cleared so that only messages caused by the phrases below are compared.
        List<String> received = AppDriver.devices[0].received;
        received.clear();
        hear("anchors down");
        hear("hello there");
        hear("anchors up");
        hear("stop");
        // The wait's result is not asserted; if fewer than five messages arrive, the assertEquals
        // below fails instead.
        AppDriver.waitFor(() -> received.size() >= 5);
        // The speed bar's 37 appears as the three digits 037 in the DA and UA messages; "hello
        // there" adds nothing, so five messages come from the other three phrases.
        assertEquals(Arrays.asList("#0SM", "#0DA:037", "#0SM", "#0UA:037", "#0SM"), received);
        hear("stop listening");
        assertEquals(View.GONE, chat.findViewById(R.id.relativeLayoutListening).getVisibility());
        // The speed bar must be enabled again once listening has ended.
        assertTrue(chat.findViewById(R.id.seekBarSpeed).isEnabled());
    }

    /**
     * Listening that has just started must end when the activity is paused and stopped, with the
     * overlay gone and the speed bar enabled.
     */
    @Test
    public void leavingTheAppEndsListening() throws Exception {
        BluetoothChat chat = mainScreen();
        chat.findViewById(R.id.imageButtonListen).performClick();
        // The lifecycle calls are made directly on the activity rather than through a controller.
        chat.onPause();   // to the background
        chat.onStop();
        assertEquals(View.GONE, chat.findViewById(R.id.relativeLayoutListening).getVisibility());
        assertTrue(chat.findViewById(R.id.seekBarSpeed).isEnabled());
    }

    /** WordActivator's scoring with VoiceCommands' words: matched words / target count, the best first, ties to the earlier command. */
    @Test
    public void wordMatching() {
        // The listener records the matched key for each result, and an empty string when no
        // command matched.
        List<String> keys = new ArrayList<>();
        WordActivator words = new WordActivator(RuntimeEnvironment.getApplication(), (success, key, phrase, heard) -> keys.add(key), null,
                VoiceCommands.getCommandPrompts(), VoiceCommands.getTargets(), VoiceCommands.getTargetWordCounts());
        // Worked through: "anchor's done" gives Anchor(s) Down, "anchors" alone gives "", "pull
        // the anchor up" gives Anchor(s) Up and "hello there" gives "", each result handled on its
        // own.
        for (String phrase : new String[] {"anchor's done", "anchors", "stop", "stop listening", "pull the anchor up", "hello there"})
            words.onResults(results(phrase));
        assertEquals(Arrays.asList("Anchor(s) Down", "", "Stop", "Stop Listening", "Anchor(s) Up", ""), keys);
    }
}
