package com.melvanor.android.cmonster;

import org.apache.commons.codec.language.Soundex;

/**
 * Matches one heard word against a command's word patterns. A word is in the set when it equals a
 * pattern or sounds like one, i.e. has the same (American) Soundex code: first letter and three
 * consonant digits, e.g. "stop" S310, "anchors" A526; non-letters are skipped.
 */
public class SoundsLikeWordMatcher {
	private final String[] _patterns;
	private final String[] _patternCodes;
	private String _commandKey;
	private int _targetWordCount;

	public SoundsLikeWordMatcher(String... patterns) {
		_patterns = patterns;
		_patternCodes = new String[patterns.length];
		for (int i = 0; i < patterns.length; i++)
			_patternCodes[i] = Soundex.US_ENGLISH.soundex(patterns[i]);
	}

	public SoundsLikeWordMatcher setCommandKey(String commandKey) {
		_commandKey = commandKey;
		return this;
	}

	public String getCommandKey() {
		return _commandKey;
	}

	public SoundsLikeWordMatcher setTargetWordCounts(int targetWordCount) {
		_targetWordCount = targetWordCount;
		return this;
	}

	public int getTargetWordCount() {
		return _targetWordCount;
	}

	/**
	 * True if the (lower case) word equals a pattern or sounds like one. A word without letters
	 * only matches a pattern equal to it.
	 */
	public boolean isIn(String word) {
		String code = Soundex.US_ENGLISH.soundex(word);
		for (int i = 0; i < _patterns.length; i++)
			if (_patterns[i].equals(word) || (code.length() > 0 && code.equals(_patternCodes[i])))
				return true;
		return false;
	}
}
