/*
 * Gives names to the 28 slots of configuration table 3 and combines some of them into wider
 * counters. The constructor and the label accessors use the same scheme as the other tables: index
 * equals ordinal plus one, and the work is handed to the inherited methods. The run time and cycle
 * count each read three slots through getChar and join them big-endian into one int.
 */
package com.melvanor.android.cmonster;

import java.util.ArrayList;

public class ConfigurationTable3 extends ConfigurationTable
{
	public enum Labels
	{
		RunTime_X(),//	b0
		RunTime_H(),//	b1
		RunTime_L(),//	b2
		CycleCounter_X(),//	b3
		CycleCounter_H(),//	b4
		CycleCounter_L(),//	b5
		ConfigCurrent_0(),//	b6
		ConfigCurrent_1(),//	b7
		CurrentRun_0(),//	b8
		CurrentRun_1(),//	b9
		CurrentSpin_0(),// b10
		CurrentSpin_1(),// b11
		ForceSpeedConfig0_0(),//	b12
		ForceSpeedConfig0_1(),//	b13
		ForceSpeedConfig1_0(),//	b14
		ForceSpeedConfig1_1(),//	b15
		ForceSpeedConfig2_0(),//	b16
		ForceSpeedConfig2_1(),//	b17
		ForceSpeedConfig3_0(),//	b18
		ForceSpeedConfig3_1(),//	b19
		ForceSpeedConfig4_0(),//	b20
		ForceSpeedConfig4_1(),//	b21
		ForceSpeedConfig5_0(),// b22
		ForceSpeedConfig5_1(),// b23
		ParkDuration(), //  b24
		WaveModeArea(),//   b25
		WaveModeMaxRuns(),//   b26
		WaveModeTriggerOffset()	// b27
	}

	public static final byte[] ConfigurationReadMessageBytes = new String("#0CR:3\r").getBytes();
	private final ArrayList<ConfigurationElement> _elements = new ArrayList<ConfigurationElement>();
	private char[] defaults = new char[Labels.values().length];

	public ConfigurationTable3()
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

	/**
	 * This overload passes the raw slot number with no offset, so callers must give the one-based
	 * slot themselves.
	 */
	@Override
	public String getCharHex(int index)
	{
		return super.getCharHex(index);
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

    /**
     * RunTime_X is the most significant byte, then H, then L. For example, X=1, H=2, L=3 gives
     * 65536 + 512 + 3 = 66051. The result only matches a 24-bit count while each slot value is
     * below 256. The largest such value, 16777215, fits in an int.
     */
    public int getRunTime()
    {
    	int res = (256*256*getChar(Labels.RunTime_X)) + (256)*getChar(Labels.RunTime_H) + getChar(Labels.RunTime_L);
    	return res;
    }

    /**
     * Uses the same three-slot big-endian layout as getRunTime, reading the CycleCounter slots.
     */
    public int getCycleCount()
    {
    	int res = (256*256*getChar(Labels.CycleCounter_X)) + (256)*getChar(Labels.CycleCounter_H) + getChar(Labels.CycleCounter_L);
    	return res;
    }
}
