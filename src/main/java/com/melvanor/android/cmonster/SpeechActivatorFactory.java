/*
 * Creates the detector for the service; each call returns a new WordActivator wired to the given
 * listeners, commands and target word lists.
 */
package com.melvanor.android.cmonster;

import android.content.Context;

import java.util.List;

public class SpeechActivatorFactory {
	public static SpeechActivator createSpeechActivator(Context context, SpeechActivationListener listener, RecognitionEventListener recognitionEventListener, String[] commands, List<String[]> targets, List<Integer> targetMinLengths) {
		return new WordActivator(context, listener, recognitionEventListener, commands, targets, targetMinLengths);
	}
}
