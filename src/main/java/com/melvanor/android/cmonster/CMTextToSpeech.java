/*
 * Wraps the Android text-to-speech engine so callers can ask for speech before the engine is
 * ready. The constructor starts the engine with this object as its init listener, and say() queues
 * text until onInit runs. onInit then sets the language, speaks the queued text and marks init as
 * complete. A shared lock keeps say() and onInit from interleaving, and destroy() sets a flag that
 * makes later say() calls return at once.
 */
package com.melvanor.android.cmonster;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CMTextToSpeech implements TextToSpeech.OnInitListener {
    private boolean _languageIsAvailable = false;
    /**
     * Texts said before onInit ran; onInit drains and empties this list under _lockObject.
     */
    private final List<String> _sayQueue = new ArrayList<String>();
    private boolean _initCompleted = false;
    private TextToSpeech _textToSpeech;
    public static CMTextToSpeech Instance;
    private static final String TAG = "SPEECH";
    private final Object _lockObject = new Object();
    private boolean _beingDestroyed = false;

    private Context _context;

    /**
     * If the engine constructor throws, the error is logged and _textToSpeech stays null, so stop,
     * onInit and destroy skip their work.
     */
    public CMTextToSpeech(Context context, TextToSpeech.OnUtteranceCompletedListener OnUtteranceCompletedListener) {
        _context = context;

        try {
            _textToSpeech = new TextToSpeech(_context, this);
            if (OnUtteranceCompletedListener != null)
                _textToSpeech.setOnUtteranceCompletedListener(OnUtteranceCompletedListener);
            _beingDestroyed = false;
        } catch (Exception ee) {
            Log.e(TAG, "EXCEPTION 48jf74: " + ee.toString());
        }
    }

    public void say(String text) {

        if (_beingDestroyed) return;

        // The lock pairs with onInit: without it a text could be added after onInit drained the
        // queue, and it would never be spoken.
        synchronized (_lockObject) {
            // After init, text is dropped when no English voice was found; the utterance id is
            // what lets the completion listener fire for it.
            if (_initCompleted) {
                if (_textToSpeech != null && _languageIsAvailable) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "FINISHED PLAYING");
                    // QUEUE_FLUSH discards whatever the engine is still speaking, so each call
                    // replaces the previous utterance.
                    _textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
                }
            } else
                _sayQueue.add(text);
        }
    }

    public void stop() {
        if (_textToSpeech != null) {
            _textToSpeech.stop();
        }
    }

    public void onInit(int i) {
        if (_textToSpeech != null) {
            synchronized (_lockObject) {
                _textToSpeech.setLanguage(Locale.US);

                // Any of the three available results counts as usable; missing data or an
                // unsupported language leaves _languageIsAvailable false.
                int isLanguageAvailableResult = _textToSpeech.isLanguageAvailable(Locale.ENGLISH);
                _languageIsAvailable = isLanguageAvailableResult == TextToSpeech.LANG_AVAILABLE ||
                        isLanguageAvailableResult == TextToSpeech.LANG_COUNTRY_AVAILABLE ||
                        isLanguageAvailableResult == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE;

                if (_languageIsAvailable) {
                    HashMap<String, String> myHashAlarm = new HashMap();
                    // Queued texts go to the alarm stream, unlike the texts spoken directly by
                    // say().
                    myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
                    myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,"FINISHED PLAYING");

                    // With QUEUE_FLUSH, each queued text replaces the one before it in the engine.
                    for (String text : _sayQueue) {
                        _textToSpeech.speak(text,TextToSpeech.QUEUE_FLUSH,myHashAlarm);
                    }
                }
                // The queue is cleared and init is marked complete even when the language is
                // unavailable, so texts said later are dropped rather than queued.
                _sayQueue.clear();
                _initCompleted = true;
            }
        }
    }

    public void destroy() {
        // Set before shutdown so say() stops accepting text; errors from stopping the engine are
        // ignored.
        _beingDestroyed = true;
        if (_textToSpeech != null) {
            try {
                _textToSpeech.stop();
                _textToSpeech.shutdown();
            } catch (Exception ee) {
                // don't care
            }
        }
    }
}
