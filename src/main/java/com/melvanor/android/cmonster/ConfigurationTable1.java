/*
 * Wraps a device configuration table whose 28 slots can be addressed through either Labels or
 * MicroLabels, both mapped to base table index ordinal()+1. The constructor builds one
 * ConfigurationElement per Labels constant. parse hands those elements to the base parser, and the
 * typed getters then read chars, hex text or integers from the slots. The version, serial, lot and
 * model getters combine several slots into display text, choosing the enum by the device family of
 * Globals.DeviceTypeMode. They return a fallback value when getStatus() reports InError or a read
 * throws, while the run time and cycle getters rebuild counters from high and low slots.
 */
package com.melvanor.android.cmonster;

import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class ConfigurationTable1 extends ConfigurationTable {

    /**
     * Byte form of a fixed request string ending in a carriage return, encoded with the platform
     * default charset because getBytes() is called without one.
     */
    public static final byte[] ConfigurationReadMessageBytes = "#0CR:1\r".getBytes();

    // VERY IMPORTANT
    // ENSURE THE ORDER HERE MATCHES THE ORDER IN THE CONFIGURATIONTABLE
    public enum Labels {
        /**
         * Each constant's ordinal()+1 is the base table index it reads, so SW_VER is index 1 and
         * CYCLE_CTR_L is index 28; inserting or reordering a constant shifts every later slot.
         */
        SW_VER,
        ID_L,
        ID_M,
        ID_H,
        M_CONF,
        RUN_TIME_CTR_X,
        DC_MIN_L,
        DC_MAX_L,
        LOT_CODE_0,
        LOT_CODE_1,
        LOT_CODE_2,
        LOT_CODE_3,
        LOT_CODE_4,
        RUN_TIME_CTR_H,
        RUN_TIME_CTR_L,
        BOOTLOADER_VER0,
        BOOTLOADER_VER1,
        BOOTLOADER_VER2,
        BOOTLOADER_VER3,
        MODEL,
        MODEL_REV,
        FW_VER0,
        FW_VER1,
        FW_VER2,
        FW_VER3,
        FW_VER4,
        CYCLE_CTR_H,
        CYCLE_CTR_L}

    // VERY IMPORTANT
    // ENSURE THE ORDER HERE MATCHES THE ORDER IN THE CONFIGURATIONTABLE
    public enum MicroLabels {
        /**
         * A second set of names over the same 28 indices, again via ordinal()+1. FW_VER0..FW_VER4
         * and BOOTLOADER_VER0..BOOTLOADER_VER3 share their indices with Labels, but
         * MicroLabels.MODEL is index 27, the same as Labels.CYCLE_CTR_H, and BOOTLOADER_VER4 is
         * index 20, the same as Labels.MODEL.
         */
        NA1,
        ID_L,
        ID_M,
        ID_H,
        M_CONF,
        I_MAX_L,
        BLUETOOTHID4,
        BLUETOOTHID3,
        LOT_CODE_0,
        LOT_CODE_1,
        LOT_CODE_2,
        LOT_CODE_3,
        LOT_CODE_4,
        BLUETOOTHID2,
        BLUETOOTHID1,
        BOOTLOADER_VER0,
        BOOTLOADER_VER1,
        BOOTLOADER_VER2,
        BOOTLOADER_VER3,
        BOOTLOADER_VER4,
        NA21,
        FW_VER0,
        FW_VER1,
        FW_VER2,
        FW_VER3,
        FW_VER4,
        MODEL,
        MODEL_REV
    }

    public String deviceName_g = "";

    ///////////////////////////////
    /// ConfigurationTable1 init
    ///////////////////////////////
    private final ArrayList<ConfigurationElement> _elements =
            new ArrayList<>();

    // Presuming first element == Labels ordinal() of 0
    private char[] defaults = new char[Labels.values().length];

    /**
     * Creates exactly one element per Labels constant in ordinal order, so _elements holds 28
     * entries with index values 1 through 28; MicroLabels adds no elements and reads these same
     * entries. The defaults array is never written, so every defaultValue is the char default of a
     * new array.
     */
    public ConfigurationTable1() {
        for (Labels label : Labels.values()) {
            ConfigurationElement element = new ConfigurationElement();
            element.defaultValue = defaults[label.ordinal()];
            element.index = label.ordinal() + 1;
            element.label = label.name();
            _elements.add(element);
        }
    }


    ///////////////////////////////
    /// ConfigurationTable1 getter/setter
    //////////////////////////////////////

    public void parse(String hex) {
        // Hands the element list built by the constructor to the base parse, so parsing works
        // against the same 1-based indices the enum getters use.
        super.parse(hex, _elements);
    }

    public void setCharHex(Labels label, String hex) {
        // Every enum overload adds 1 to the ordinal before calling the base class, matching the
        // element index set in the constructor.
        super.setCharHex(1 + label.ordinal() , hex);
    }

    public void setChar(Labels label, char c) {
        super.setChar(1+ label.ordinal() , c);
    }

    /**
     * Unlike the enum overloads, the int index passes through unshifted, so a caller must supply
     * the already shifted value, e.g. 2 for ID_L.
     */
    @Override
    public String getCharHex(int index) { return super.getCharHex(index); }

    public String getCharHex(Labels label) {
        return super.getCharHex(1 + label.ordinal());
    }

    public char getChar(Labels label) {
        return super.getChar(1 + label.ordinal());
    }

    /**
     * Same index arithmetic as the Labels overload, so MicroLabels.MODEL resolves to index 27.
     */
    public char getChar(MicroLabels label) {
        return super.getChar(1 + label.ordinal());
    }

    public int getInteger(Labels label) {
        return super.getInteger(1 + label.ordinal());
    }

    public int getInteger(MicroLabels label){
        return super.getInteger(1 + label.ordinal());
    }


    /**
     * Returns empty text on error status. Otherwise it sums the first four firmware integers as a
     * zero test; a sum of 0, or an exception while reading, leaves sum at 0 and yields "00.00".
     */
    public String getFirmwareVersion() {
        Log.i("", "MAKER XX");
        if (getStatus() == Status.InError) {
            Log.i("", "MAKER 6");
            return "";
        }
        int sum = 0;
        try {
            sum = getInteger(MicroLabels.FW_VER0) + getInteger(MicroLabels.FW_VER1) + getInteger(MicroLabels.FW_VER2) + getInteger(MicroLabels.FW_VER3);
            Log.i("", "MAKER 7  == sum=" + sum);


            Log.i("", "MicroLabels.FW_VER0=" + MicroLabels.FW_VER0 + "," + getInteger(MicroLabels.FW_VER0));
            Log.i("", "MicroLabels.FW_VER1=" + MicroLabels.FW_VER1 + "," + getInteger(MicroLabels.FW_VER1));
            Log.i("", "MicroLabels.FW_VER2=" + MicroLabels.FW_VER2 + "," + getInteger(MicroLabels.FW_VER2));
            Log.i("", "MicroLabels.FW_VER3=" + MicroLabels.FW_VER3 + "," + getInteger(MicroLabels.FW_VER3));
            Log.i("", "MicroLabels.FW_VER4=" + MicroLabels.FW_VER4 + "," + getInteger(MicroLabels.FW_VER4));

        } catch (Exception ee) {
            Log.i("", "MAKER 8 EXCEPTION");
        }
        if (sum == 0) {
            return "00.00";
        }

        // Both branches read indices 22 to 26, because FW_VER0..FW_VER4 have the same ordinals in
        // both enums; only the logging differs.
        if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros) {
            try {
                Log.i("", "MAKER 9");
                return ("" + getInteger(MicroLabels.FW_VER0) + getInteger(MicroLabels.FW_VER1)
                        + "." + getInteger(MicroLabels.FW_VER2) + getInteger(MicroLabels.FW_VER3)
                        + getChar(MicroLabels.FW_VER4)).trim();
            } catch (Exception ee) {
                return "";
            }
        } else {
            try {
                Log.i("", "---------------------------------------------");
                Log.i("", "MAKER 10");
                Log.i("", "" + Labels.FW_VER0 + "," + getInteger(Labels.FW_VER0));
                Log.i("", "" + Labels.FW_VER1 + "," + getInteger(Labels.FW_VER1));
                Log.i("", "" + Labels.FW_VER2 + "," + getInteger(Labels.FW_VER2));
                Log.i("", "" + Labels.FW_VER3 + "," + getInteger(Labels.FW_VER3));
                Log.i("", "" + Labels.FW_VER4 + "," + getInteger(Labels.FW_VER4));
                Log.i("", "---------------------------------------------");
                Log.i("", "MicroLabels.FW_VER0=" + MicroLabels.FW_VER0 + "," + getInteger(MicroLabels.FW_VER0));
                Log.i("", "MicroLabels.FW_VER1=" + MicroLabels.FW_VER1 + "," + getInteger(MicroLabels.FW_VER1));
                Log.i("", "MicroLabels.FW_VER2=" + MicroLabels.FW_VER2 + "," + getInteger(MicroLabels.FW_VER2));
                Log.i("", "MicroLabels.FW_VER3=" + MicroLabels.FW_VER3 + "," + getInteger(MicroLabels.FW_VER3));
                Log.i("", "MicroLabels.FW_VER4=" + MicroLabels.FW_VER4 + "," + getInteger(MicroLabels.FW_VER4));
                Log.i("", "---------------------------------------------");
                return ("" + getInteger(Labels.FW_VER0) + getInteger(Labels.FW_VER1) + "." +
                        getInteger(Labels.FW_VER2) + getInteger(Labels.FW_VER3) +
                        getChar(Labels.FW_VER4)
                ).trim();
            } catch (Exception ee) {
                return "";
            }
        }
    }

    /**
     * Returns empty text on error status. The MicroCM2 test reads the model name of the first
     * table in Globals.ConfigurationTable1, not necessarily this instance; if building that string
     * throws, control falls through to the family checks.
     */
    public String getBootLoaderVersion() {

        if (getStatus() == Status.InError) {
            return "";
        }

        // WORK AROUND FOR MICROCM2 UI
        if (Globals.ConfigurationTable1.get(0).getModelDeviceName().contains("MicroCM2")) {
            try {
                // Reads five chars, two before and three after the dot, e.g. '1','2','a','b','c'
                // gives "12.abc"; lowercasing with Locale.US keeps case mapping independent of the
                // device locale.
                return ("" + getChar(MicroLabels.BOOTLOADER_VER0) + getChar(MicroLabels.BOOTLOADER_VER1) + "." +
                        getChar(MicroLabels.BOOTLOADER_VER2) + getChar(MicroLabels.BOOTLOADER_VER3) + getChar(MicroLabels.BOOTLOADER_VER4)).trim().toLowerCase(Locale.US);
            } catch (Exception ee) {
            }
        }

        if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros) {
            try {
                Log.i("ChargerVerboseCA", "GOT HERE getBootLoaderVersion2");
                // WORK AROUND FOR OLD MICROS AND THE CONFIGURATION BOOTLOADER TABLE OUT OF ORDER
                if (
                        Globals.IsFirmwareVersionOlderThan(this, "", "", "", "")
                                && !getFirmwareVersion().equals("00.00")) {
                    // When the firmware-age check returns true and getFirmwareVersion() is not
                    // "00.00", the four bootloader slots are read in reverse and VER4 is left out,
                    // so '1','2','3','4' in VER0..VER3 gives "43.21".
                    return ("" + getChar(MicroLabels.BOOTLOADER_VER3) + getChar(MicroLabels.BOOTLOADER_VER2) + "." +
                            getChar(MicroLabels.BOOTLOADER_VER1) + getChar(MicroLabels.BOOTLOADER_VER0)
                    ).trim().toLowerCase(Locale.US);
                } else {
                    // Otherwise the forward five-char form is used, identical to the MicroCM2 form
                    // above.
                    return ("" + getChar(MicroLabels.BOOTLOADER_VER0) + getChar(MicroLabels.BOOTLOADER_VER1) + "." +
                            getChar(MicroLabels.BOOTLOADER_VER2) + getChar(MicroLabels.BOOTLOADER_VER3) + getChar(MicroLabels.BOOTLOADER_VER4)).trim().toLowerCase(Locale.US);
                }
            } catch (Exception ee) {
                return "";
            }
        } else {
            try {
                // Other families read only four slots, so the result has two chars on each side of
                // the dot.
                return ("" + getChar(Labels.BOOTLOADER_VER0) + getChar(Labels.BOOTLOADER_VER1) + "." +
                        getChar(Labels.BOOTLOADER_VER2) + getChar(Labels.BOOTLOADER_VER3)).trim().toLowerCase(Locale.US);
            } catch (Exception ee) {
                return "";
            }
        }
    }

    /**
     * Concatenates the hex text of ID_L, ID_M and ID_H in that order, low part first; error status
     * or any exception yields empty text.
     */
    public String getSerialNumber() {
        if (getStatus() == Status.InError) {
            return "";
        }
        try {
            return getCharHex(Labels.ID_L) + getCharHex(Labels.ID_M) + getCharHex(Labels.ID_H);
        } catch (Exception ee) {
        }
        return "";
    }

    public String getLotNumber() {
        if (getStatus() == Status.InError) {
            return "";
        }

        try {
            // Lot slots are read from LOT_CODE_4 down to LOT_CODE_0, so the last stored char comes
            // first, and trim() strips spaces or control chars at either end.
            return (
                    "" + getChar(Labels.LOT_CODE_4) + getChar(Labels.LOT_CODE_3) + getChar(Labels.LOT_CODE_2) + getChar(Labels.LOT_CODE_1) + getChar(Labels.LOT_CODE_0)).trim();
        } catch (Exception ee) {
        }
        return "";
    }

    /**
     * Falls back to 1, not 0, on error status or a failed read. Micros read index 27 through
     * MicroLabels.MODEL; every other family reads index 20 through Labels.MODEL.
     */
    public int getModelNumber() {
        if (getStatus() == Status.InError) {
            return 1;
        }
        try {
            Globals.DeviceTypeModeTypes temp = Globals.DeviceTypeMode;
            if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros) {
                return getInteger(MicroLabels.MODEL);
            }
            return getInteger(Labels.MODEL);
        } catch (Exception ee) {
        }
        return 1;
    }


    /**
     * Micros are reported as Micro without reading the table. Only the Classics family decodes its
     * model number; any other family, error status or exception gives Uninitalized.
     */
    public Globals.DeviceTypes getModelDeviceType() {

        if (getStatus() == Status.InError) {
            return Globals.DeviceTypes.Uninitalized;
        }

        try {
            if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Micros) {
                return Globals.DeviceTypes.Micro;
            } else if (Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode) == Globals.DeviceFamilyTypes.Classics) {
                int ty = getInteger(Labels.MODEL);
                return getModelDeviceTypeFromModelNumber(ty);
            }
        } catch (Exception ee) {
        }
        return Globals.DeviceTypes.Uninitalized;
    }


    /**
     * Tests ranges in order: below 8 (including 0 and negatives) is Classic, 9 to 15 ClassicBi, 16
     * to 22 ClassicCM2, exactly 8 Micro, and 23 or more Uninitalized; e.g. 15 gives ClassicBi and
     * 34 gives Uninitalized.
     */
    public static Globals.DeviceTypes getModelDeviceTypeFromModelNumber(int ty) {

        if (ty < 8) {
            return Globals.DeviceTypes.Classic;
        } else if (ty > 8 && ty < 16) {
            return Globals.DeviceTypes.ClassicBi;
        } else if (ty > 15 && ty < 23) {
            return Globals.DeviceTypes.ClassicCM2;
        } else if (ty == 8) {
            return Globals.DeviceTypes.Micro;
        } else {
            return Globals.DeviceTypes.Uninitalized;
        }
    }


    /**
     * Returns empty text on error status or an exception, and "unknown device" for families
     * outside those handled. Otherwise it returns a name derived from a model number read from the
     * table.
     */
    public String getModelDeviceName() {

        Log.i("ChargerVerboseCA", "getModelDeviceName - ENTRY");

        if (getStatus() == Status.InError) {
            return "";
        }

        try {

            int ty;
            Globals.DeviceFamilyTypes deviceFamilyType = Globals.GetDeviceFamilyFromType(Globals.DeviceTypeMode);
            if (deviceFamilyType == Globals.DeviceFamilyTypes.Micros) {
                Log.i("ChargerVerboseCA", "MARKER 204a - Globals.DeviceFamilyTypes.Micros");
                // For Micros the slot depends on the firmware-age check: true reads index 20 via
                // Labels.MODEL, false reads index 27 via MicroLabels.MODEL.
                if (Globals.IsFirmwareVersionOlderThan(this, "", "", "", "")) {
                    ty = getInteger(Labels.MODEL);
                    Log.i("ChargerVerboseCA", "MARKER 204b Labels.MODEL=" + ty);
                } else {
                    ty = getInteger(MicroLabels.MODEL);
                    Log.i("ChargerVerboseCA", "MARKER 204b MicroLabels.MODEL=" + ty);

                }
                // A DeviceTypeMode whose name contains MicroCM2 overrides that choice and reads
                // index 27 regardless of the check.
                if (Globals.DeviceTypeMode.toString().contains("MicroCM2")) {
                    ty = getInteger(MicroLabels.MODEL);
                    Log.i("ChargerVerboseCA", "MARKER 205 MicroCM2 MicroLabels.MODEL=" + ty);
                }
                // 0, 1 and 8 give "Micro" and 57 gives "MicroCM2", the text getBootLoaderVersion
                // tests for; any other value, e.g. 12, gives "unknown:12".
                if (ty == 0 || ty == 1 || ty == 8) {
                    return "Micro";
                } else if (ty == 57) {
                    return "MicroCM2";
                }
                return "unknown:" + ty;
            } else if (
                    deviceFamilyType == Globals.DeviceFamilyTypes.Classics ||
                            deviceFamilyType == Globals.DeviceFamilyTypes.ClassicsBi ||
                            deviceFamilyType == Globals.DeviceFamilyTypes.ClassicsCM2 ||
                            deviceFamilyType == Globals.DeviceFamilyTypes.MicroCM2) {
                if (deviceFamilyType == Globals.DeviceFamilyTypes.Classics) {
                    Log.i("ChargerVerboseCA", "MARKER 204c deviceFamilyType = DeviceFamilyTypes.Classics");

                } else if (deviceFamilyType == Globals.DeviceFamilyTypes.ClassicsBi) {
                    Log.i("ChargerVerboseCA", "MARKER 204c deviceFamilyType = DeviceFamilyTypes.ClassicsBi");

                } else if (deviceFamilyType == Globals.DeviceFamilyTypes.ClassicsCM2) {
                    Log.i("ChargerVerboseCA", "MARKER 204c deviceFamilyType = DeviceFamilyTypes.ClassicsCM2");

                } else if (deviceFamilyType == Globals.DeviceFamilyTypes.MicroCM2) {
                    Log.i("ChargerVerboseCA", "MARKER 204c deviceFamilyType = DeviceFamilyTypes.MicroCM2");
                } else {
                    Log.i("ChargerVerboseCA", "MARKER 204c deviceFamilyType = ?? = " + deviceFamilyType);
                }

                // The MicroCM2 family reads index 27; the three Classic families read index 20.
                if (deviceFamilyType == Globals.DeviceFamilyTypes.MicroCM2) {
                    ty = getInteger(MicroLabels.MODEL);
                    Log.i("ChargerVerboseCA", "MARKER 204d - MicroLabels.MODEL  ==> ty = " + ty);
                } else {
                    ty = getInteger(Labels.MODEL);
                    Log.i("ChargerVerboseCA", "MARKER 204d - Labels.MODEL  ==> ty = " + ty);
                }

                // Listed codes return a display name, or empty text for codes listed without one;
                // 57 gives empty text here, unlike the Micros path. Some names keep a trailing
                // space.
                switch (ty) {
                    case 1:
                        return "10ft Blade";
                    case 2:
                        return "8ft Blade";
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        return "";
                    case 7:
                        return "8ft Sportsman2";
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        return "";
                    case 15:
                        return "Bi - 8ft Sportsman2";
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                        return "";
                    case 22:
                        return "CM2 - 8ft Sportsman2";
                    case 34:
                        return "CM2+ - 10ft Blade Crypto";
                    case 35:
                        return "CM2+ - 8ft Blade Crypto";
                    case 36:
                    case 37:
                    case 38:
                        return "";
                    case 39:
                        return "CM2+ - 8ft Sportsman2 Crypto";
                    case 49:
                        return "CM2 - EU 10ft Blade Crypto";
                    case 50:
                        return "CM2 - EU 8ft Blade Crypto";
                    case 51:
                    case 52:
                        return "";
                    case 53:
                        return "CM2 - EU 8ft Sportsman2 Crypto";
                    case 57:
                        return "";
                    case 71:
                    case 72:
                    case 73:
                    case 74:
                    case 75:
                    case 76:
                    case 77:
                    case 78:
                    case 79:
                    case 80:
                        return "";
                    case 81:
                        return "CM2 - 10ft Blade – 75 Infineon";
                    case 82:
                        return "CM2 - 8ft Blade – 75 Infineon ";
                    case 83:
                    case 84:
                        return "";
                    case 85:
                        return "CM2 - 8ft Sportsman2 – 75 Infineon";
                    case 86:
                        return "CM2 - 10ft Blade – 50 Infineon";
                    case 87:
                        return "CM2 - 8ft Blade – 50 Infineon";
                    case 88:
                    case 89:
                        return "";
                    case 90:
                        return "CM2 - 8ft Sportsman2 – 50 Infineon";
                    case 91:
                        return "CM2 - 10ft Blade – 120 Infineon";
                    case 92:
                        return "CM2 - 8ft Blade – 120 Infineon";
                    case 93:
                    case 94:
                        return "";
                    case 95:
                        return "CM2 - 8ft Sportsman2 – 120 Infineon";
                    case 96:
                        return "CM2 - 10ft Blade – 75 Infineon";
                    case 97:
                        return "CM2 - 8ft Blade – 75 Infineon";
                    case 98:
                    case 99:
                        return "";
                    case 100:
                        return "CM2 - 8ft Sportsman2 – 75 Infineon";
                    case 101:
                        return "CM2 - 10ft Blade – 50 Infineon";
                    case 102:
                        return "CM2 - 8ft Blade 50A Infenion";
                    case 103:
                    case 104:
                        return "";
                    case 105:
                        return "CM2 - 8ft Sportsman2 – 50 Infineon";
                    case 106:
                        return "CM2 - 10ft Blade – 120 Infineon";
                    case 107:
                        return "CM2 - 8ft Blade – 120 Infineon ";
                    case 108:
                    case 109:
                        return "";
                    case 110:
                        return "CM2 - 8ft Sportsman2 – 120 Infineon ";

                    default:
                        break;
                }
                // Codes without a case land here. The fallback reads Labels.MODEL again instead of
                // using ty, so for the MicroCM2 family the number shown comes from index 20 while
                // the switch tested index 27; e.g. 40 gives "unknown:40". txt stays empty, giving
                // "unknown", only when that read throws.
                Log.i("ChargerVerboseCA", "MARKER 204d");
                String txt = "";
                try {
                    txt = ("" + getInteger(Labels.MODEL)).trim();
                } catch (Exception ee) {
                }
                if (txt.length() > 0) {
                    return "unknown:" + txt;
                }
                return "unknown";
            } else {
                return "unknown device";
            }
        } catch (Exception ee) {
        }
        return "";
    }

    /**
     * Combines three slots as base-256 digits, high to low: X=1, H=2, L=3 gives 65536 + 512 + 3 =
     * 66051. Unlike the text getters, no error-status check or catch wraps these reads.
     */
    public int getRunTime() {
        return 65536 * getChar(Labels.RUN_TIME_CTR_X)
                + 256 * getChar(Labels.RUN_TIME_CTR_H)
                + getChar(Labels.RUN_TIME_CTR_L);
    }

    /**
     * Base-256 combination of two slots: H=1, L=44 gives 256 + 44 = 300. Again, no status check or
     * catch wraps the reads.
     */
    public int getCycleCount() {
        return 256 * getChar(Labels.CYCLE_CTR_H)
                + getChar(Labels.CYCLE_CTR_L);
    }
}
