/*
 * Lowercases a phrase under English locale rules and splits it at each single whitespace
 * character, so "Anchors  Down" gives ["anchors", "", "down"].
 */
package com.melvanor.android.cmonster;

import java.util.Locale;

public class WordList {
	private String _source;
	private String[] _words;
	
	public WordList(String source) {
		_source = source.toLowerCase(Locale.ENGLISH);
		_words = _source.split("\\s");
	}
	
	public String[] getWords() { 
		return _words; 
	}
	
	public String getSource() {
		return _source;
	}
	
	public String toString() {
		return _source;
	}
}
