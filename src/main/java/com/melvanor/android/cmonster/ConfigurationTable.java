/*
 * Parses a comma-separated list of hex bytes into characters and hands each one to the matching
 * ConfigurationElement in order, recording Success or InError in _status. The parsed characters
 * stay in _chars. 1-based getters and setters read and change them, and toHexByteCSV writes them
 * back out as upper-case hex.
 */
package com.melvanor.android.cmonster;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class ConfigurationTable {

    private Status _status = Status.Unintialized;
    private ArrayList<Character> _chars;

    public Status getStatus() {
        return _status;
    }

    public enum Status {Unintialized, InError, Success}

    ;

    protected void parse(String hexByteCSV, ArrayList<ConfigurationElement> configItems) {
        try {

            // Anything before "=" is dropped; the rest is a comma separated list of hex bytes
            if (hexByteCSV.contains("=")) {
                // Only the part between the first and second "=" is kept; text that ends in "="
                // has no second part and lands in InError.
                String[] str = hexByteCSV.split("=");
                hexByteCSV = str[1];
            }

            Log.e("ConfigurationTable A", "hexByteCSV=" + hexByteCSV);

            // _chars is replaced before validation, so a failed parse leaves it empty or partly
            // filled, and elements set before the failure keep their new values.
            _chars = new ArrayList<Character>();
            String[] hexBytes = hexByteCSV.trim().split(",");

            if (hexBytes.length != configItems.size())
                throw new Exception("Invalid");

            int index = 0;
            for (String hex : hexBytes) {
                // Parsed as a signed 16-bit value: "FF" gives 255, "-1" gives char FFFF, and
                // anything above 7FFF throws and sets InError.
                char c = (char) Short.parseShort(hex.trim(), 16);
                _chars.add(c);
                ConfigurationElement ce = configItems.get(index++);
                ce.setParcedValue(c);
            }
            Log.e("ConfigurationTable B", "Status.Success");
            _status = Status.Success;
        } catch (Exception ignored) {
            Log.e("ConfigurationTable C", "Status.InError");
            _status = Status.InError;
        }
    }

    /**
     * parse must have run first, since _chars is created there; for example, chars 1 and 255 give
     * "01,FF" once the trailing comma is trimmed.
     */
    public String toHexByteCSV() {
        StringBuffer sb = new StringBuffer();

        for (char c : _chars)
            sb.append(String.format("%02X", (int) c) + ",");

        String returnString = "";

        if (sb.length() > 0)
            returnString = sb.toString().substring(0, sb.length() - 1);

        return returnString;
    }

    public void setCharHex(int index, String hexValue) {
        char c = (char) Short.parseShort(hexValue.trim(), 16);
        setChar(index, c);
    }

    /**
     * index is 1-based: index 1 is the first parsed byte.
     */
    public void setChar(int index, char c) {
        _chars.set(index - 1, c);
    }

    public String getCharHex(int index) {
        int value = getChar(index);
        String result = String.format("%02X", value);
        return result;
    }

    public char getChar(int index) {
        char c = _chars.get(index - 1);
        return c;
    }

    public int getInteger(int index) {
        char c = getChar(index);
        return (int) c;
    }

    public class ConfigurationElement {
        public int index;
        public String label;
        public char defaultValue;
        private char _parcedValue;

        public boolean isParcedValueSet() {
            return _parcedValueSet;
        }

        private boolean _parcedValueSet = false;


        public void setParcedValue(char parcedValue) {
            _parcedValue = parcedValue;
            _parcedValueSet = true;
        }

        public char getParcedValue() {
            return _parcedValue;
        }
    }
}
