/*
 * Callback with two activated overloads, one also carrying an integer score.
 */
package com.melvanor.android.cmonster;

public interface RecognitionEventListener {
	public void activated(String keyword, int score);
	public void activated(String keyword);
}
