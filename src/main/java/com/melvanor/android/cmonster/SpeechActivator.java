/*
 * Contract for a detector that listens for activation and can stop.
 */
package com.melvanor.android.cmonster;

public interface SpeechActivator {
	public void detectActivation();
	public void stop();
}
