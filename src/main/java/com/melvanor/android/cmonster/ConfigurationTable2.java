package com.melvanor.android.cmonster;

import java.util.ArrayList;

public class ConfigurationTable2 extends ConfigurationTable
{
	public enum Labels
	{
		RTYPE_1_MIN(),//	b0
		RTYPE_1_MAX(),//	b1
		RTYPE_2_MIN(),//	b2
		RTYPE_2_MAX(),//	b3
		RTYPE_3_MIN(),//	b4
		RTYPE_3_MAX(),//	b5
		RTYPE_4_MIN(),//	b6
		RTYPE_4_MAX(),//	b7
		RTYPE_5_MIN(),//	b8
		RTYPE_5_MAX(),//	b9
		RTYPE_6_MIN(),//	b10
		RTYPE_6_MAX(),//	b11
		RTYPE_7_MIN(),//	b12
		RTYPE_7_MAX(),//	b13
		RTYPE_8_MIN(),//	b14
		RTYPE_8_MAX(),//	b15
		RTYPE_9_MIN(),//	b16
		RTYPE_9_MAX(),//	b17
		RTYPE_10_MIN(),//	b18
		RTYPE_10_MAX(),//	b19
		RTYPE_11_MIN(),//	b20
		RTYPE_11_MAX(),//	b21
		RTYPE_12_MIN(),// b22
		RTYPE_12_MAX(),// b23
		RTYPE_13_MIN(),// b24
		RTYPE_13_MAX(),// b25
		NA27(),			// b26
		CM_PAIRING()	// CM pairing supported flag
	}

	public static final byte[] ConfigurationReadMessageBytes = new String("#0CR:2\r").getBytes();
	private final ArrayList<ConfigurationElement> _elements = new ArrayList<ConfigurationElement>();
	private char[] defaults = new char[Labels.values().length];

	public ConfigurationTable2()
	{
		for (Labels s : Labels.values())
		{
			ConfigurationElement element = new ConfigurationElement();
			element.defaultValue = this.defaults[s.ordinal()];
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

	public boolean isAdvancedPairingSupported()
	{
		// An unread table (a device without tables) gives false; otherwise the flag is 00 where
		// CM pairing is not supported.
		if (getStatus() != Status.Success) return false;
		String strAdvPairing = super.getCharHex(Labels.CM_PAIRING.ordinal() + 1);
		return !strAdvPairing.equals("00");
	}
}
