/*
 * Defines the fixed set of voice commands and serves their details from a lazily filled static
 * list. Each command gives a display prompt, a list of sound-alike words, a result type and how
 * many of those words a phrase must contain. Every public accessor fills the list on first use if
 * it is empty, then walks it in insertion order. Because of this, the arrays and lists from
 * getCommandPrompts, getTargets and getTargetWordCounts line up index by index.
 * getResultTypeFromCommandPrompt maps a prompt string back to its result type.
 */
package com.melvanor.android.cmonster;

import java.util.ArrayList;
import java.util.List;

public class VoiceCommands {
	/**
	 * The insertion order in LoadUtterances sets the index each command has in every accessor's
	 * output.
	 */
	private static final ArrayList<Utterance> utterances = new ArrayList<Utterance>();
	
	public enum ResultType { 
		ANCHORS_DOWN,
		ANCHORS_UP,
		STOP,
		STOP_LISTENING,
		UNKNOWN
	}
	
	/**
	 * With the four commands loaded, this returns ["Anchor(s) Down", "Anchor(s) Up", "Stop
	 * Listening", "Stop"].
	 */
	public static String[] getCommandPrompts() {
		int utteranceCount = utterances.size();
		if (utteranceCount < 1) {
			LoadUtterances();
			utteranceCount = utterances.size();
		}
		String[] retVal = new String[utteranceCount];
		for (int i = 0; i < utteranceCount; i++) {
			retVal[i] = utterances.get(i).getCommandPrompt();
		}
		return retVal;
	}
	
	public static String getCommandPromptsToString() {
		return getCommandPromptsToString("");
	}
	
	/**
	 * Every prompt, including the last, is followed by a newline. For example, the prefix "- "
	 * gives "- Anchor(s) Down\n- Anchor(s) Up\n- Stop Listening\n- Stop\n".
	 */
	public static String getCommandPromptsToString(String prefix) {
		String retVal = "";
		String[] commandPrompts = getCommandPrompts();
		int commandCount = commandPrompts.length;
		for (int i = 0; i < commandCount; i++)
			retVal += prefix + commandPrompts[i] + "\n";
		return retVal;
	}
	
	/**
	 * Uses exact, case-sensitive equality and a linear scan, so "stop" returns UNKNOWN while
	 * "Stop" returns STOP.
	 */
	public static ResultType getResultTypeFromCommandPrompt(String commandPrompt) {
		int utteranceCount = utterances.size();
		if (utteranceCount < 1) {
			LoadUtterances();
			utteranceCount = utterances.size();
		}
		for (int i = 0; i < utteranceCount; i++)
			if (utterances.get(i).getCommandPrompt().equals(commandPrompt)) 
				return utterances.get(i).getResultType();
		return ResultType.UNKNOWN;
	}
	
	/**
	 * Each element is the matchPatterns array held by that command instance itself, so changing an
	 * element changes it for later calls too.
	 */
	public static List<String[]> getTargets() {
		int utteranceCount = utterances.size();
		if (utteranceCount < 1) {
			LoadUtterances();
			utteranceCount = utterances.size();
		}
		List<String[]> retVal= new ArrayList<String[]>();
		for (int i = 0; i < utteranceCount; i++)
			retVal.add(utterances.get(i).getMatchPatterns());
		return retVal;
	}

	/**
	 * Yields [2, 2, 2, 1]: only Stop can be satisfied by a single matching word.
	 */
	public static List<Integer> getTargetWordCounts() {
		int utteranceCount = utterances.size();
		if (utteranceCount < 1) {
			LoadUtterances();
			utteranceCount = utterances.size();
		}
		List<Integer> retVal= new ArrayList<Integer>();
		for (int i = 0; i < utteranceCount; i++)
			retVal.add(utterances.get(i).getTargetWordCount());
		return retVal;
	}

	/**
	 * The command classes are non-static inner classes, so they need an enclosing instance; a
	 * throwaway VoiceCommands object supplies it.
	 */
	private static void LoadUtterances() {
		VoiceCommands monk =  new VoiceCommands();
		utterances.add(monk.new AnchorDown());
		utterances.add(monk.new AnchorUp());
		utterances.add(monk.new StopListening());
		utterances.add(monk.new Stop());
	}
	
	
	/**
	 * Contract every command implements; the four getters are read only through the accessors
	 * above.
	 */
	private abstract class Utterance {
		public abstract String getCommandPrompt();
		public abstract String[] getMatchPatterns();
		public abstract ResultType getResultType();
		public abstract int getTargetWordCount();
	}

	private class AnchorDown extends Utterance {
		/**
		 * Most entries are shared with AnchorUp, and only the trailing direction words such as
		 * "down", "ground" and "now" set the two apart.
		 */
		private final String[] matchPatterns = {"anchor", "anchors", "anchored", "ankara", "achorage", "anger", "nigga", "bigger", "maker", "you're", "figure", "finger", "and her", "pole", "poles", "pos", "post", "powerful", "purple", "purples", "harpo's", "couples", "harpoon", "pump", "down", "drown", "ground", "around","town", "set", "now"};

		@Override 
		public String getCommandPrompt() {
			return "Anchor(s) Down";
		}
		
		@Override 
		public String[] getMatchPatterns() { 
			return matchPatterns; 
		}

		@Override
		public ResultType getResultType() { 
			return ResultType.ANCHORS_DOWN; 
		}

		@Override 
		public int getTargetWordCount() { 
			// Two listed words are required. For example, "anchors down" matches "anchors" and
			// "down", giving 2 of 2.
			return 2; 
		}
		
		private AnchorDown() {
			super();
		}
	}

	private class AnchorUp extends Utterance {
		private final String[] matchPatterns = {"anchor", "anchors", "anchored", "ankara", "achorage", "anger", "nigga", "bigger", "maker", "you're", "figure", "finger", "and her", "pole", "poles", "pos", "post", "powerful", "purple", "purples", "harpo's", "couples", "harpoon", "pump", "bankrupt", "up", "away", "out", "open", "apps", "zup", "dup", "app"};

		@Override 
		public String getCommandPrompt() {
			return "Anchor(s) Up";
		}

		@Override 
		public String[] getMatchPatterns() {
			return matchPatterns; 
		}

		@Override 
		public ResultType getResultType() {
			return ResultType.ANCHORS_UP; 
		}

		@Override 
		public int getTargetWordCount() {
			return 2; 
		}
		
		private AnchorUp() {
			super();
		}
	}

	private class StopListening extends Utterance {
		/**
		 * "stop listening" matches two of these words, but it also satisfies Stop through "stop"
		 * alone.
		 */
		private final String[] matchPatterns = {"stop", "listening", "cancel", "shop", "questioning", "top"};

		@Override 
		public String getCommandPrompt() {
			return "Stop Listening";
		}

		@Override 
		public String[] getMatchPatterns() {
			return matchPatterns; 
		}

		@Override 
		public ResultType getResultType() {
			return ResultType.STOP_LISTENING; 
		}

		@Override 
		public int getTargetWordCount() {
			return 2; 
		}
		
		private StopListening() {
			super();
		}
	}

	private class Stop extends Utterance {
		private final String[] matchPatterns = {"stop", "shop", "top", "pop", "cop"};

		@Override 
		public String getCommandPrompt() {
			return "Stop";
		}

		@Override 
		public String[] getMatchPatterns() {
			return matchPatterns; 
		}

		@Override 
		public ResultType getResultType() {
			return ResultType.STOP; 
		}

		@Override 
		public int getTargetWordCount() {
			// One word suffices, so "stop" alone scores 1 of 1.
			return 1; 
		}
		
		private Stop() {
			super();
		}
	}
}
