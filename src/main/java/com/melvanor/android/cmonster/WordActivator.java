/*
 * Runs continuous Android speech recognition and matches what is heard against per-command
 * sound-alike word lists. Recognizer callbacks arrive either as final results, which are processed
 * at once, or as partial results, which are buffered and flushed by a one-second timer. Both paths
 * end in processWhatWasHeard, which scores every hypothesis against every matcher, reports the
 * best command and restarts listening. Recognition therefore loops until stop() or an error other
 * than no-match or speech timeout. Readiness, speech start and end, and the two retried errors are
 * relayed as named events to the event listener.
 */
package com.melvanor.android.cmonster;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class WordActivator implements SpeechActivator, RecognitionListener {
	private static final String TAG = "WordActivator";

	/**
	 * One matcher per command key, in the order given. That order decides ties when scores are
	 * equal.
	 */
	private final List<SoundsLikeWordMatcher> _matchers = new ArrayList<SoundsLikeWordMatcher>();
	private final SpeechActivationListener _resultListener;
	private final RecognitionEventListener _eventListener;
	private final Context _context;
	private SpeechRecognizer _recognizer;
	Intent _recognizerIntent = null;;

	/**
	 * Partial hypothesis lists received since the last processing; they are cleared only in
	 * processWhatWasHeard.
	 */
	private List<List<String>> _partialStorage = new ArrayList<List<String>>();
	/**
	 * Total and tick interval are both 1000 ms. Because each partial restarts it, the timer fires
	 * only after one second with no new partial.
	 */
	private final PartialStorage_Timer _partialStorageTimer = new PartialStorage_Timer(1000, 1000);

	public WordActivator(Context context, SpeechActivationListener resultListener, 
			RecognitionEventListener recognitionEventListener, String[] commandKeys, List<String[]> matchPatterns, List<Integer> targetWorndCounts) {
		_context = context;

		// The three arguments are read in parallel by index, so matchPatterns and
		// targetWorndCounts need at least commandKeys.length entries.
		for (int i = 0; i < commandKeys.length; i++)
			_matchers.add(new SoundsLikeWordMatcher(matchPatterns.get(i)).setCommandKey(commandKeys[i]).setTargetWordCounts(targetWorndCounts.get(i)));

		_resultListener = resultListener;
		_eventListener = recognitionEventListener;
	}

	@Override
	public void detectActivation() {
		recognizeSpeechDirectly();
		Log.i(TAG, "********** detectActivation01");

	}


	private void recognizeSpeechDirectly() {
		Log.i(TAG, "********** WordActivator01");

		// The intent is built once and then reused. Only on this first call is any existing
		// recognizer torn down.
		if (null == _recognizerIntent) {
			Log.i(TAG, "********** WordActivator02");

			stop();

			Log.i(TAG, "********** WordActivator03");
			_recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			_recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			_recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
			Log.i(TAG, "********** WordActivator04");
			if(!_recognizerIntent.hasExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE)) {
				Log.i(TAG, "********** WordActivator05");
				_recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "com.melvanor.android.cmonster");
			}
			_recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0);
			Log.i(TAG, "********** WordActivator07");


		} 
		// If stop() has nulled the recognizer, getSpeechRecognizer builds and registers a new one
		// here.
		getSpeechRecognizer().startListening(_recognizerIntent);


		Log.i(TAG, "********** WordActivator99");

	}


	@Override
	public void stop() {
		Log.i(TAG, "********** WordActivator - STOP");
		if (null != getSpeechRecognizer()) {
			getSpeechRecognizer().stopListening();
			getSpeechRecognizer().cancel();
			getSpeechRecognizer().destroy();
			_recognizer = null;
		}
	}


	@Override
	public void onResults(Bundle results) {
		Log.i(TAG, "********** WordActivator - onResults");
		if (null != results && results.containsKey(SpeechRecognizer.RESULTS_RECOGNITION))
		{
			List<String> heardList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			String heardCSV = convertStringListToCSV(heardList, true);
			Log.d(TAG, "(full)HEARD:" + heardCSV);
			// If every hypothesis is empty, nothing is processed and recognition is restarted
			// here.
			if (heardCSV.length() > 0)
				processWhatWasHeard(heardList);
			else
				recognizeSpeechDirectly();
		}
	}

	@Override
	public void onPartialResults(Bundle results) {
		if (results != null && results.containsKey(SpeechRecognizer.RESULTS_RECOGNITION))
		{
			List<String> heardList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			String heardCSV = convertStringListToCSV(heardList, true);
			Log.d(TAG, "(partial)HEARD:" + heardCSV);
			if (heardCSV.length() > 0)
				addToStorageAndStartTimer(heardList);
		}
	}

	/**
	 * Cancel then start resets the countdown. For example, partials at 0, 400 and 900 ms lead to a
	 * flush at about 1900 ms.
	 */
	private void addToStorageAndStartTimer(List<String> heardList) {
		_partialStorage.add(heardList);
		_partialStorageTimer.cancel();
		_partialStorageTimer.start();
	}

	/**
	 * Merges stored hypotheses in arrival order and keeps only the first copy of each identical
	 * string. For example, [["anchor"], ["anchor", "anchors up"]] becomes ["anchor", "anchors
	 * up"].
	 */
	private List<String> buildListFromPartials() {
		List<String> retVal = new ArrayList<String>();

		int partialsCount = _partialStorage.size();
		for (int i = 0; i < partialsCount; ++i) {
			List<String> words = _partialStorage.get(i);
			int wCount = words.size();
			for (int j = 0; j < wCount; ++j) {
				String word = words.get(j);
				if (!retVal.contains(word))
					retVal.add(word);
			}
		}
		return retVal;
	}

	/**
	 * Cancelling the timer and clearing the buffer first keeps a pending flush from scoring
	 * partials again after this pass.
	 */
	private void processWhatWasHeard(List<String> heardList) {
		Log.i(TAG, "********** WordActivator10");
		_partialStorageTimer.cancel();
		_partialStorage.clear();
		heardList = removeDuplicateWords(heardList);
		String heardCSV = convertStringListToCSV(heardList, false);;
		Log.d(TAG, "PROCESSED:" + heardCSV);
		String matchToCommandKey = "";
		String matchedPhrase = "";
		double highestMatchPercentage = 0;
		boolean matchFound = false;

		int phraseNumber = 0;
		// For each hypothesis, every matcher counts how many of its words it recognises. A count
		// at or above the target scores count divided by target. For example, "anchors down"
		// against AnchorDown gives 2/2 = 1.0, and "anchor anchors down" gives 3/2 = 1.5. Because
		// the comparison is a strict greater-than, a tie keeps the earlier hypothesis or matcher.
		for (String heard : heardList){
			Log.d(TAG, "PHRASE_" + phraseNumber + ":" + heard);
			++phraseNumber;
			WordList heardWordList = new WordList(heard);
			for (SoundsLikeWordMatcher matcher : _matchers) {
				double countOfMatches = 0;
				for (String potentialMatch : heardWordList.getWords())
					countOfMatches += (matcher.isIn(potentialMatch)) ? 1 : 0;
				if (countOfMatches >= matcher.getTargetWordCount()) {
					double matchPercentage = countOfMatches / (double)matcher.getTargetWordCount();
					if (matchPercentage > highestMatchPercentage) {
						Log.d(TAG, "MATCHED:" + heard);
						matchToCommandKey = matcher.getCommandKey();
						Log.d(TAG, "COMMAND:" + matchToCommandKey);
						matchedPhrase = heard;
						highestMatchPercentage = matchPercentage;
						matchFound = true;
					}
				}
			}
		}
		// Reported even when nothing matched, with false and empty key and phrase; listening then
		// restarts.
		_resultListener.activated(matchFound, matchToCommandKey, matchedPhrase, heardCSV);
		recognizeSpeechDirectly();

		Log.i(TAG, "processWhatWasHEard");

	}

	/**
	 * Splits on single spaces and keeps the first occurrence of each word in order, so "stop stop
	 * listening" becomes "stop listening". The substring(1) drops the leading space added before
	 * the first word.
	 */
	private List<String> removeDuplicateWords(List<String> heardList) {
		List<String> retVal = new ArrayList<String>();
		for (String heard : heardList) {
			String[] phraseArray = heard.split(" ");
			Object[] uniquePhraseSet = new LinkedHashSet<String>(Arrays.asList(phraseArray)).toArray();
			if (uniquePhraseSet.length > 0) {
				StringBuilder uniquePhrase = new StringBuilder();
				for (Object word : uniquePhraseSet)
					uniquePhrase.append(" ").append((String)word);
				retVal.add(uniquePhrase.toString().substring(1));
			}
		}
		return retVal;
	}

	/**
	 * With ignoreEmpty, empty strings are skipped: ["a", "", "b"] gives "a,b" when true and "a,,b"
	 * when false.
	 */
	private String convertStringListToCSV(List<String> stringList, boolean ignoreEmpty) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String s : stringList) {
			if (ignoreEmpty && s.length() < 1)
				continue;
			if (first)
				first = false;
			else
				sb.append(",");
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * Lazily creates a recognizer bound to the service component named in Globals and registers
	 * this object for its callbacks.
	 */
	private SpeechRecognizer getSpeechRecognizer() {
		if (_recognizer == null) {
			_recognizer = SpeechRecognizer.createSpeechRecognizer(
					_context,
					new ComponentName(
							Globals.speechRecognizerServiceInfoPackageName, 
							Globals.speechRecognizerServiceInfoName)
					);
			_recognizer.setRecognitionListener(this);
		}
		return _recognizer;
	}

	/**
	 * onTick does nothing. On finish, the merged partials are reversed so that the most recently
	 * added hypotheses are scored first and win ties.
	 */
	private class PartialStorage_Timer extends CountDownTimer{
		public PartialStorage_Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture,countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			Log.d(TAG, "PartialStorage_Timer");
			List<String> heardList = buildListFromPartials();
			List<String> reversedList = new ArrayList<String>();
			for (int i = heardList.size() - 1; i >= 0; --i)
				reversedList.add(heardList.get(i));
			processWhatWasHeard(reversedList);
		}
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	/**
	 * No-match and speech timeout restart listening and then notify the event listener. Any other
	 * error destroys the recognizer, which ends the loop until detectActivation is called again.
	 */
	@Override
	public void onError(int error) {
		Log.i(TAG, "onError0");
		if (error == SpeechRecognizer.ERROR_NO_MATCH) {
			Log.d(TAG, "didn't recognize anything");
			recognizeSpeechDirectly();
			Log.i(TAG, "onError1");
			_eventListener.activated("ONERROR", error);
		} else if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
			Log.d(TAG, "speech timeout");
			recognizeSpeechDirectly();
			Log.i(TAG, "onError2");
			_eventListener.activated("ONERROR", error);
		} else {
			Log.d(TAG, "FAILED " + CMSpeechRecognizer.errorCodeToMessage(error));
			stop();
		}
	}


	@Override
	public void onEvent(int eventType, Bundle params) {

	}


	@Override
	public void onReadyForSpeech(Bundle params) {
		Log.d(TAG, "ready for speech "  + params);
		_eventListener.activated("ONREADYFORSPEECH");		
	}


	@Override
	public void onRmsChanged(float rmsdB) {

	}

	@Override
	public void onEndOfSpeech() {
		_eventListener.activated("ONENDOFSPEECH");
	}

	@Override
	public void onBeginningOfSpeech() {
		_eventListener.activated("ONBEGINNINGOFSPEECH");
	}
}
