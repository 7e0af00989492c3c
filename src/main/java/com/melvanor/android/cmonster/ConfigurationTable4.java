/*
 * Gives names to the 28 slots of configuration table 4 and builds a serial number string from its
 * four EEPROMID slots. The constructor and the label accessors add one to the ordinal to reach the
 * slot, as in the other tables. getSerialNumber joins the hex text of the ID slots in order from 0
 * to 3.
 */
package com.melvanor.android.cmonster;

import java.util.ArrayList;

public class ConfigurationTable4 extends ConfigurationTable
{
	/**
	 * The trailing comma after the last constant is valid Java enum syntax.
	 */
	public enum Labels
	{
		SW_APP_MSB_Setting,//	b0
		SW_APP_MID_Setting,//	b1
		SW_APP_LSB_Setting,//	b2
		SW_BOOT_MSB_Setting,//	b3
		SW_BOOT_MID_Setting,//	b4
		SW_BOOT_LSB_Setting,//	b5
		EEPROMID0,//	b6
		EEPROMID1,//	b7
		EEPROMID2,//	b8
		EEPROMID3,//	b9
		ModelRev1,// 	b10
		NA12(),//	b11
		NA13(),//	b12
		NA14(),//	b13
		NA15(),//	b14
		NA16(),//	b15
		NA17(),//	b16
		NA18(),//	b17
		NA19(),//	b18
		NA20(),//	b19
		NA21(),//	b20
		NA22(),// 	b21
		NA23(),//	b22
		NA24(),//	b23
		NA25(),//	b24
		NA26(),//	b25
		NA27(),//	b26
		NA28(),	// b27
	}

	public static final byte[] ConfigurationReadMessageBytes = new String("#0CR:4\r").getBytes();
	private final ArrayList<ConfigurationElement> _elements = new ArrayList<ConfigurationElement>();
	private char[] defaults = new char[Labels.values().length];

	public ConfigurationTable4()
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
	 * Passes the raw one-based slot number straight through, with no ordinal offset.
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
     * Returns an empty string in three cases: the status is InError, a getCharHex call throws, or
     * all ID slots are zero. Otherwise the hex pieces are joined; for example "12", "34", "AB",
     * "CD" give "1234ABCD". Any status other than InError still reads the slots.
     */
    public String getSerialNumber() {
    	if ( getStatus() == Status.InError )
    		return "";

    	String result = "";
    	try {
        result = getCharHex(Labels.EEPROMID0) + getCharHex(Labels.EEPROMID1) +
        		     getCharHex(Labels.EEPROMID2) + getCharHex(Labels.EEPROMID3);
    	} catch (Exception e) {
    		return "";
    	}

    	// All-zero ID bytes count as no serial. The eight-zero literal matches only when each slot
    	// renders as two hex digits.
    	if (result.equals("00000000")) {
    		result = "";
    	}

        return result;
    }
}
