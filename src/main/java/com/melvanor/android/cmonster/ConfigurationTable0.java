/*
 * Gives names to the 28 one-based slots of configuration table 0 and holds the request bytes that
 * read it. The constructor creates one element per label, in enum order. Each label-based accessor
 * turns a label into its slot by adding one to the ordinal, then calls the inherited method. The
 * enum order must therefore match the slot order that parse fills.
 */
package com.melvanor.android.cmonster;

import java.util.ArrayList;

public class ConfigurationTable0 extends ConfigurationTable
{
	public enum Labels
	{
		/**
		 * Declaration order sets each slot. BOTTOM is ordinal 0, which is slot 1, and PARK_SPEED
		 * is ordinal 27, which is slot 28. Inserting or moving a constant shifts every later slot.
		 */
		BOTTOM(),//	b0
		AUTO_CONFIG(),		//b1
		INST(),				//b2
		USER_OPTIONS(),		//b3
		KEY(),				//b4
		DC_MIN_U(),			//b5
		DC_MAX_U(),			//b6
		DC_SW(),			//b7
		HIBERNATE_TIME(),	//b8
		I_MAX(),			//b9
		RAMP_UP(),			//b10
		RAMP_DN(),			//b11
		SENSITIVITY_UP(),	//b12
		SENSITIVITY_DN(),	//b13
		NA15(),				//b14
		FORCE_SETTING(),	//b15
		NA17(),				//b16
		NA18(),				//b17
		NA19(),				//b18
		NA20(),				//b19
		NA21(),				//b20
		NA22(),				//b21
		NA23(),		   		//b22
		NA24(),				//b23
		NA25(),				//b24
		NA26(),				//b25
		NA27(),				//b26
		PARK_SPEED()	//b27
	}

	public static final byte[] ConfigurationReadMessageBytes = new String("#0CR:0\r").getBytes();
	private final ArrayList<ConfigurationElement> _elements = new ArrayList<ConfigurationElement>();
	/**
	 * Nothing here writes to this array, so every element's default is the char zero value.
	 */
	private char[] defaults = new char[Labels.values().length];

	public ConfigurationTable0()
	{
		for (Labels s : Labels.values())
		{
			ConfigurationElement element = new ConfigurationElement();
			element.defaultValue = this.defaults[s.ordinal()];
			// Slots are one-based, to match the +1 that each accessor below applies to the
			// ordinal.
			element.index = s.ordinal() + 1;
			element.label = s.name();
			_elements.add(element);
		}
	}

	public void parse(String inString)
	{
		super.parse(inString, _elements);
	}

	public void setCharHex(Labels index, String value)
	{
		super.setCharHex(index.ordinal() + 1, value);
	}

	public void setChar(Labels index, char value)
	{
		super.setChar(index.ordinal() + 1, value);
	}

	public String getCharHex(Labels index)
	{
		return super.getCharHex(index.ordinal() + 1);
	}

	public char getChar(Labels index)
	{
		return super.getChar(index.ordinal() + 1);
	}

	public int getInteger(Labels index)
	{
		return super.getInteger(index.ordinal() + 1);
	}

}
