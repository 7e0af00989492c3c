/*
 * Callback interface with one method that reports whether activation succeeded, together with
 * three strings.
 */
package com.melvanor.android.cmonster;

	public interface SpeechActivationListener 
	{
		public void activated(boolean success, String involve, String service,String hotword);
	}
