package com.melvanor.android.cmonster;

import java.util.Locale;

/**
 * Matches one heard word against a command's word patterns. A word is in the set when it equals a
 * pattern or sounds like one, i.e. has the same Soundex code (first letter and three consonant
 * digits, e.g. "stop" S310, "anchors" A526).
 */
public class SoundsLikeWordMatcher {
	// Soundex digit of each letter A..Z; 0 = vowel, H, W or Y
	private static final String SOUNDEX_DIGITS = "01230120022455012623010202";

	private final String[] _patterns;
	private final String[] _patternCodes;
	private String _commandKey;
	private int _targetWordCount;

	public SoundsLikeWordMatcher(String... patterns) {
		_patterns = patterns;
		_patternCodes = new String[patterns.length];
		for (int i = 0; i < patterns.length; i++)
			_patternCodes[i] = soundex(patterns[i]);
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
		String code = soundex(word);
		for (int i = 0; i < _patterns.length; i++)
			if (_patterns[i].equals(word) || (code.length() > 0 && code.equals(_patternCodes[i])))
				return true;
		return false;
	}

	/**
	 * American Soundex: the first letter, then the digits of the following consonants, a digit
	 * repeated next to itself or across H/W written once, padded with 0 to 4 characters. Non-letters
	 * are skipped; a word without letters gives "".
	 */
	private static String soundex(String word) {
		StringBuilder code = new StringBuilder();
		char last = 0;
		for (char ch : word.toUpperCase(Locale.ENGLISH).toCharArray()) {
			if (ch < 'A' || ch > 'Z')
				continue;
			char digit = SOUNDEX_DIGITS.charAt(ch - 'A');
			if (code.length() == 0)
				code.append(ch);
			else if (digit != '0' && digit != last)
				code.append(digit);
			if (ch != 'H' && ch != 'W')
				last = digit;
			if (code.length() == 4)
				break;
		}
		if (code.length() == 0)
			return "";
		while (code.length() < 4)
			code.append('0');
		return code.toString();
	}
}
