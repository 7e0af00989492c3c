/*
 * Keeps the decoded charger status in shared static fields, turns raw status bytes into those
 * flags, and sorts them into a CURRENT_STATE and a CURRENT_EMSTATE for one ChargerState instance.
 * A caller fills in readings through the static setters and one of the two ScanFlagssubSTATES
 * decoders. It then calls DetermineSTATES, or DetermineSTATES17 when it has only the two energy
 * codes, to pick the state. DetermineSTATES ends by logging every flag. Almost every field is
 * static, so all instances and callers share one set of flags, and building a new instance clears
 * part of that set. Only CURRENT_STATE, CURRENT_EMSTATE and ALL_AUX_VOLTAGES_PASSING belong to an
 * instance, while the emergency sequence is tracked across calls in the public static
 * emergencymode_STATE and emergencymode_inprogress_counter.
 */
package com.melvanor.android.cmonster;

import android.util.Log;

import java.text.DecimalFormat;

/**
 * Turns off the listed static-analysis rule keys for the whole class; it has no effect at run
 * time.
 */
@SuppressWarnings({"java:S1874", "java:S3776", "java:S125","java:S6539"})
public class ChargerState {

    // Same text as the literal tag that the other methods pass to Log.i, so every log line from
    // this class appears under one tag; only DetermineSTATES17 uses the constant.
    private static final String TAG = "cMode_STATEMACHINE";

    // Per-instance result of the last DetermineSTATES or DetermineSTATES17 call. It starts at
    // INITIAL and keeps its old value when a call takes a branch that does not assign it.
    public CM2Constants.STATES CURRENT_STATE = CM2Constants.STATES.INITIAL;

    // Per-instance emergency classification, written only by the tail of DetermineSTATES and only
    // while AC is disconnected. With AC connected it keeps its previous value, which is
    // EMERGENCY_INITIAL until the first assignment.
    public CM2Constants.EMSTATES CURRENT_EMSTATE = CM2Constants.EMSTATES.EMERGENCY_INITIAL;

    // Public and static, so any code can write it directly as well as through setChargingEnabled.
    // ScanFlagssubSTATES17 sets it from bit 0x02 of ByteA, ScanFlagssubSTATES leaves it alone, and
    // the constructor does not clear it.
    public static boolean ChargingEnabled;

    // Chooses which aux range states DisplayAuxBattResultBasedonConfig checks: 1 checks Aux1 to
    // Aux3, 2 checks Aux1 and Aux3, 3 checks only Aux1, and 4 checks only Aux3. Any other value,
    // including the default 0, checks none and so counts as all passing.
    private static int AuxBattConfig;

    // Raw engine voltage, used only for logging through getEngineVoltageStr; the state decisions
    // read EngVoltageRangeState instead.
    private static double EngineVoltage;

    // The three aux voltage readings are only formatted and logged; decisions use the matching
    // Aux1, Aux2 and Aux3 range state fields.
    private static double Auxil1Voltage;

    private static double Auxil2Voltage;

    private static double Auxil3Voltage;

    // STATE_Idle1, STATE_Maintenance, STATE_Float and STATE_DeadBand are cleared by the
    // constructor and otherwise change only through their setters; neither decoder nor either
    // state chain writes them.
    private static boolean STATE_Idle1;

    private static boolean STATE_Maintenance;

    private static boolean STATE_Float;

    private static boolean STATE_DeadBand;

    // Tested near the end of DetermineSTATES. Neither decoder writes it, so it changes only
    // through setSTATE_Error or the constructor.
    private static boolean STATE_Error;

    // Set from bit 0x10 of cmdByte0 by ScanFlagssubSTATES or from bit 0x08 of ByteB by
    // ScanFlagssubSTATES17. Most AC-off branches of DetermineSTATES require it to be false, so a
    // set flag usually falls through to the ACOFF_POWER_NEEDED branch.
    private static boolean STATE_PowerSourceNeeded;

    // Set by both decoders. With AC off, DetermineSTATES always sends a true value into one of the
    // two in-progress branches, and each such call adds one to emergencymode_inprogress_counter.
    private static boolean STATE_EmergencyInProgress;

    /**
     * b0: Emergency mode allowed.
     */
    private static boolean EmergencyAllow;

    // Emergency step value kept across DetermineSTATES calls. The in-progress branches write 4,
    // the AC-connected error writes 0x5d, the timeouts write 5 and the constructor writes 0. The
    // cancel branch waits for 2, which this class never assigns.
    public static int emergencymode_STATE;

    /**
     * b0: externer AC Charger plugged in.
     */
    public static boolean ACconnected;

    /**
     * b1: New Fault in fault register detected.
     */
    private static boolean NewFault;

    /**
     * b2: Engine running.
     */
    private static boolean EngineRunning;

    /**
     * b6: Battery temperature out of range.
     */
    private static boolean BadTemp;

    /**
     * b4: Charger is in boost mode.
     */
    private static boolean Boost;

    // Sign of the engine current, kept apart from EngineCurrent. Several AC-off branches test it
    // together with Math.abs(EngineCurrent), so the sign and the size come from two separate
    // setters and must be kept consistent by the caller.
    private static boolean EngCurrentNegative;

    // Only logged by DisplayChargerModeSubFlags; no branch of either state chain reads it.
    private static boolean AuxCurrentNegative;

    /**
     * b6: Charger is in buck mode.
     */
    private static boolean Buck;

    // DetermineSTATES reads it to pick LOCALSTART or REMOTESTART while an emergency runs with AC
    // off. This class never writes it and the constructor leaves it alone, so its default false
    // gives REMOTESTART.
    public static boolean emergencymode_initiated_locally;

    public static boolean emergencymode_wasinprogress;

    // ScanFlagssubSTATES copies its emergencyinprogress argument here on every call, true or
    // false. ScanFlagssubSTATES17 can only set it to true, so after that decoder it stays true
    // until ScanFlagssubSTATES copies in false or the constructor runs.
    public static boolean emergency_mode_bt_state;

    // Counts the DetermineSTATES calls made while an emergency is in progress with AC off. The
    // timeout branches fire once it passes 149 and then hold it at 999. The constructor does not
    // reset it.
    public static int emergencymode_inprogress_counter;

    // Set when demo_mode_state equals 1 in ScanFlagssubSTATES, or from bit 0x01 of ByteB in
    // ScanFlagssubSTATES17. Every demo branch of DetermineSTATES requires it to be true.
    private static boolean DemoModeState;

    // Engine-side phase code, named by DisplayChargingStateFields as 0x00 precharge up to 0x04
    // equalize, with 0xFF for off. DetermineSTATES compares it in almost every branch.
    private static int engbuck_chargingstate;

    // Aux phase code that the AC-off branches test and that DisplayChargerModeSubFlags shows when
    // AC is disconnected.
    private static int auxboost_chargingstate;

    // Aux phase code that the AC-on branches test and that the flag dump shows when AC is
    // connected. Nothing here copies one aux code into the other, so the caller must fill the one
    // that matches the AC state.
    private static int auxacdriven_chargingstate;

    // The log output reads range states as 1 PASSING, 0 NOMINAL and -1 FAILING. Any other value
    // matches none of those tests, so it is neither logged nor counted as failing.
    private static int EngVoltageRangeState;

    private static int Aux1VoltageRangeState;

    private static int Aux2VoltageRangeState;

    private static int Aux3VoltageRangeState;

    private static int EngCurrentRangeState;

    private static int AuxCurrentRangeState;

    // DetermineSTATES compares it both signed, as in EngineCurrent < 0.5, and through Math.abs.
    // Under a signed limit any negative reading passes whatever its size; for example -3.0 < 0.5
    // holds.
    private static double EngineCurrent;

    // Compared only signed, as in AuxilyCurrent < 1.0, so any negative value passes those limits.
    // The early ACON_CHARGING_AUXBAT branch needs it strictly above 1.0.
    private static double AuxilyCurrent;

    // Percent state of charge, compared with fixed thresholds. Some branches test exact equality
    // with 100.0, so 99.99 fails those while still passing the >= 99.0 tests.
    private static double EngineBatt_SOC;

    private static double AuxilyBatt_SOC;

    // Only formatted and logged; no branch reads it.
    private static double TotalAuxVoltage;

    // Logged, and compared with 50.00 for the high-temperature warning; neither state chain reads
    // it.
    private static double battempdegc;

    // Stored from each decoder's demo_mode_type argument and logged while demo mode is on; no
    // branch compares it.
    private static int DemoModeType;

    // Resets the shared static flags, phase codes, SOC, currents, temperature and
    // emergencymode_STATE, so creating any instance clears them for every user of the class.
    // Voltages, range states, AuxBattConfig, EmergencyAllow, NewFault, BadTemp, the demo fields
    // and the emergency counter keep their values.
    ChargerState(){


        // Initialize the states of the state machine.
        STATE_Maintenance = false;
        STATE_Float = false;
        STATE_PowerSourceNeeded = false;
        STATE_DeadBand = false;
        STATE_Error = false;
        STATE_Idle1 = false;
        STATE_EmergencyInProgress = false;
        ACconnected = false;
        EngCurrentNegative = false;
        AuxCurrentNegative = false;
        EngineRunning = false;
        Boost = false;
        Buck = false;

        // Phase codes start at 0x00, which DisplayChargingStateFields logs as PRE CHARGE rather
        // than as 0xFF, off.
        engbuck_chargingstate = 0x00;
        auxboost_chargingstate = 0x00;

        auxacdriven_chargingstate = 0x00;

        // SOC, currents and temperature
        EngineBatt_SOC = 0.0;
        AuxilyBatt_SOC = 0.0;
        EngineCurrent = 0.0;
        AuxilyCurrent = 0.0;
        battempdegc = 0.0;
        emergency_mode_bt_state = false;

        // Starting at 0 keeps the branches that test emergencymode_STATE, which need 2, 4 or a
        // value above 5, from matching before any emergency has been seen.
        emergencymode_STATE = 0;

    }

    // Returns the shared flag, which ScanFlagssubSTATES17 or any direct write to the public field
    // may have changed.
    public static boolean isChargingEnabled() {
        return ChargingEnabled;
    }

    public static void setChargingEnabled(boolean pChargingEnabled) {
        ChargingEnabled = pChargingEnabled;
    }

    public static int getAuxBattConfig() {
        return AuxBattConfig;
    }

    // Takes effect at the next DisplayAuxBattResultBasedonConfig call, which DetermineSTATES makes
    // first. There is no range check, so an unknown value checks no aux battery at all.
    public static void setAuxBattConfig(int pAuxBattConfig) {
        AuxBattConfig = pAuxBattConfig;
    }

    /**
     * Power source needed flag.
     *
     * @param SSPN
     */
    public static void setSTATE_PowerSourceNeeded(boolean SSPN) {
        STATE_PowerSourceNeeded = SSPN;
    }

    public static boolean isNewFault() {
        return NewFault;
    }

    // NewFault is only logged; no state branch reads it.
    public static void setNewFault(boolean newFault) {
        NewFault = newFault;
    }

    public static boolean isBadTemp() {
        return BadTemp;
    }

    // Only logged. It is separate from the 50.00 check on battempdegc, so the two warnings can
    // disagree.
    public static void setBadTemp(boolean pbadTemp) {
        BadTemp = pbadTemp;
    }

    public static void setSTATE_DeadBand(boolean pDeadBand){
        STATE_DeadBand = pDeadBand;
    }

    // A true flag only matters in DetermineSTATES when no earlier branch matched. That branch logs
    // ERROR and leaves CURRENT_STATE as it was.
    public static void setSTATE_Error(boolean pSTATE_Error){
        STATE_Error = pSTATE_Error;
    }

    public static void setSTATE_Idle1(boolean pSTATE_Idle1){
        STATE_Idle1 = pSTATE_Idle1;
    }

    // Stores the raw code without validation. DetermineSTATES compares it with 0x00, 0x01, 0x03
    // and 0xFF, and with != 0xFF in the later AC-on charging branches.
    public static void setEngbuckstate(int pengbuckstate){
        engbuck_chargingstate = pengbuckstate;
    }

    // Writes auxboost_chargingstate, the aux code that the AC-off branches test.
    public static void setAuxbooststate(int pauxbuckstate){
        auxboost_chargingstate = pauxbuckstate;
    }

    public static boolean isDemoModeState() {
        return DemoModeState;
    }

    public static void setDemoModeState(boolean pDemoModeState) {
        DemoModeState = pDemoModeState;
    }

    public static int getDemoModeType() {
        return DemoModeType;
    }

    public static void setDemoModeType(int demoModeType) {
        DemoModeType = demoModeType;
    }

    public static double getTotalAuxVoltage() {
        return TotalAuxVoltage;
    }

    // Every *Str getter goes through format_reading, so they all share its two-decimal layout and
    // its locale-dependent decimal separator.
    public static String getTotalAuxVoltageStr() {
        return format_reading(TotalAuxVoltage);
    }

    public static void setTotalAuxVoltage(double TotalAuxVoltage) {
        ChargerState.TotalAuxVoltage = TotalAuxVoltage;
    }

    public static double getEngineVoltage() {
        return EngineVoltage;
    }

    public static String getEngineVoltageStr() {
        return format_reading(EngineVoltage);
    }

    // A DecimalFormat built from a pattern uses the default locale's symbols, so the separator may
    // be a comma. The pattern #0.00 always gives at least one integer digit and exactly two
    // decimals; for example 5 gives 5.00, 12.6 gives 12.60 and -0.5 gives -0.50. A new formatter
    // is built on each call.
    private static String format_reading(double d) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String str = df.format(d);
        String retvalue = str;
        if (str.length() == 2) {
            retvalue = " 0" + str;
        } else if (str.length() == 3 && str.substring(0).contains("-")) {
            retvalue = "-0." + str.substring(2);
        } else if (str.length() == 3) {
            retvalue = " " + str;
        }
        return retvalue;
    }

    public static void setEngineVoltage(double engineVoltage) {
        EngineVoltage = engineVoltage;
    }

    public static double getAuxil1Voltage() {
        return Auxil1Voltage;
    }

    public static String getAuxil1VoltageStr() {
        return format_reading(Auxil1Voltage);
    }

    public static String getAuxil2VoltageStr() {
        return format_reading(Auxil2Voltage);
    }

    public static String getAuxil3VoltageStr() {
        return format_reading(Auxil3Voltage);
    }

    public static void setAuxil1Voltage(double auxil1Voltage) { Auxil1Voltage = auxil1Voltage; }

    public static double getAuxil2Voltage() {
        return Auxil2Voltage;
    }

    public static void setAuxil2Voltage(double auxil2Voltage) {
        Auxil2Voltage = auxil2Voltage;
    }

    public static double getAuxil3Voltage() {
        return Auxil3Voltage;
    }

    public static void setAuxil3Voltage(double auxil3Voltage) {
        Auxil3Voltage = auxil3Voltage;
    }

    // Writes the aux code that the AC-on branches test and that DisplayChargerModeSubFlags shows
    // while ACconnected is true.
    public static void setAuxacdrivenstate(int pauxacdriven_chargingstate) {
        auxacdriven_chargingstate = pauxacdriven_chargingstate;
    }

    public static void setSTATE_Maintenance(boolean pSTATE_Maintenance) {STATE_Maintenance = pSTATE_Maintenance;}

    public static double getBattempdegc() {
        return battempdegc;
    }

    // Stored as given, without conversion; DisplayChargerModeSubFlags warns when it is strictly
    // above 50.00.
    public static void setBattempdegc(double battempdegc) {
        ChargerState.battempdegc = battempdegc;
    }

    // ACconnected splits DetermineSTATES into two groups: the two maintenance branches, ERROR1 and
    // the ACON branches need it true, and nearly all the others need it false.
    public static void setACconnected(boolean pACconnected) {ACconnected = pACconnected;}

    public static boolean isSTATE_Maintenance() { return STATE_Maintenance;}

    public static boolean isACconnected() { return ACconnected;}

    public static boolean isSTATE_PowerSourceNeeded(){ return STATE_PowerSourceNeeded;}

    public static boolean isSTATE_DeadBand(){ return STATE_DeadBand;}

    public static boolean isSTATE_Error(){ return STATE_Error;}

    public static boolean isSTATE_Idle1() {return STATE_Idle1;}

    public static int getEngbuckstate() {return engbuck_chargingstate;}

    public static int getAuxbooststate(){ return auxboost_chargingstate;}

    public static int getAuxacdrivenstate(){ return auxacdriven_chargingstate;}

    public static boolean isEmergencyAllow() {
        return EmergencyAllow;
    }

    // EmergencyAllow feeds only the CURRENT_EMSTATE block and the log; the main chain of
    // DetermineSTATES never tests it.
    public static void setEmergencyAllow(boolean emergencyAllow) {
        EmergencyAllow = emergencyAllow;
    }

    public static boolean isSTATE_EmergencyInProgress() {
        return STATE_EmergencyInProgress;
    }

    public static void setSTATE_EmergencyInProgress(
            boolean emergencyInProgress) {
        STATE_EmergencyInProgress = emergencyInProgress;
    }

    public static boolean isEngineRunning() {
        return EngineRunning;
    }

    // Only logged; no state branch reads EngineRunning.
    public static void setEngineRunning(boolean engineRunning) {
        EngineRunning = engineRunning;
    }

    public static boolean isBoost() {
        return Boost;
    }

    // Boost and Buck come only from ScanFlagssubSTATES or from these setters. ScanFlagssubSTATES17
    // leaves them at their last value, so after that decoder they may be left over from an earlier
    // decode.
    public static void setBoost(boolean boost) {
        Boost = boost;
    }

    public static boolean isBuck() {
        return Buck;
    }

    public static void setBuck(boolean buck) {
        Buck = buck;
    }


    public static boolean isEngCurrentNegative() {
        return EngCurrentNegative;
    }

    public static void setEngCurrentNegative(boolean pEngCurrentNegative) {
        EngCurrentNegative = pEngCurrentNegative;
    }

    public static boolean isAuxCurrentNegative() {
        return AuxCurrentNegative;
    }

    public static void setAuxCurrentNegative(boolean pAuxCurrentNegative) {
        AuxCurrentNegative = pAuxCurrentNegative;
    }

    public static int getEngVoltageRangeState() {
        return EngVoltageRangeState;
    }

    // Most branches require 1, and a few require 0, -1 or != 1. A value outside -1 to 1 therefore
    // matches only the != 1 tests.
    public static void setEngVoltageRangeState(int pEngVoltageRangeState) {
        EngVoltageRangeState = pEngVoltageRangeState;
    }

    public static int getAux1VoltageRangeState() {
        return Aux1VoltageRangeState;
    }

    // Besides feeding ALL_AUX_VOLTAGES_PASSING, the three aux range states are tested one by one
    // in several DetermineSTATES branches, whatever AuxBattConfig says.
    public static void setAux1VoltageRangeState(
            int pAux1VoltageRangeState) {
        Aux1VoltageRangeState = pAux1VoltageRangeState;
    }

    public static int getAux2VoltageRangeState() {
        return Aux2VoltageRangeState;
    }

    public static void setAux2VoltageRangeState(
            int pAux2VoltageRangeState) {
        Aux2VoltageRangeState = pAux2VoltageRangeState;
    }

    public static int getAux3VoltageRangeState() {
        return Aux3VoltageRangeState;
    }

    public static void setAux3VoltageRangeState(
            int pAux3VoltageRangeState) {
        Aux3VoltageRangeState = pAux3VoltageRangeState;
    }

    public static int getEngCurrentRangeState() {
        return EngCurrentRangeState;
    }

    public static void setEngCurrentRangeState(
            int pEngCurrentRangeState) {
        EngCurrentRangeState = pEngCurrentRangeState;
    }

    public static int getAuxCurrentRangeState() {
        return AuxCurrentRangeState;
    }

    public static void setAuxCurrentRangeState(
            int pAuxCurrentRangeState) {
        AuxCurrentRangeState = pAuxCurrentRangeState;
    }

    public static boolean isSTATE_Float() {
        return STATE_Float;
    }

    public static void setSTATE_Float(boolean pSTATE_Float){
        STATE_Float = pSTATE_Float;
    }

    public static double getEngineBatt_SOC() {
        return EngineBatt_SOC;
    }

    public static void setEngineBatt_SOC(double engineBatt_SOC) {
        EngineBatt_SOC = engineBatt_SOC;
    }

    public static double getAuxilyBatt_SOC() {
        return AuxilyBatt_SOC;
    }

    public static void setAuxilyBatt_SOC(double auxilyBatt_SOC) {
        AuxilyBatt_SOC = auxilyBatt_SOC;
    }

    public static double getEngineCurrent() {
        return EngineCurrent;
    }

    public static String getEngineCurrentStr() {
        return format_reading(EngineCurrent);
    }

    // Stores a signed value. The sign is also kept separately through setEngCurrentNegative, and
    // the two are not synchronised here.
    public static void setEngineCurrent(double pEngineCurrent) {
        EngineCurrent = pEngineCurrent;
    }

    public static double getAuxilyCurrent() {
        return AuxilyCurrent;
    }

    public static String getAuxilyCurrentStr() {
        return format_reading(AuxilyCurrent);
    }

    public static void setAuxilyCurrent(double auxilyCurrent) {
        AuxilyCurrent = auxilyCurrent;
    }

    /**
     * Extracts the charger state from the command fields [0] and [1]. Decodes
     * the fields into the appropriate bits and assigns them to the respective
     * charger status flags.
     */

    public void ScanFlagssubSTATES(int cmdByte0, int cmdByte1, boolean emergencyinprogress, int demo_mode_state, int demo_mode_type) {
        // Masking with 0xFF keeps only the low byte, so a sign-extended byte such as -1 becomes
        // 255 and any higher bits of the int are ignored.
        short sEngine = (short) (cmdByte0 & 0xFF);
        short sAuxily = (short) (cmdByte1 & 0xFF);

        // Bits read from cmdByte1 are 0x01 AC, 0x02 new fault, 0x04 engine running, 0x10 boost and
        // 0x40 buck; 0x08, 0x20 and 0x80 are ignored. For example, 0x15 gives AC on, no new fault,
        // engine running, boost on and buck off.
        if ((sAuxily & 0x01) == 0x00) {
            setACconnected(false);
        } else {
            setACconnected(true);
        }

        if ((sAuxily & 0x02) == 0x00) {
            setNewFault(false);
        } else {
            setNewFault(true);
        }

        if ((sAuxily & 0x04) == 0x00) {
            setEngineRunning(false);
        } else {
            setEngineRunning(true);
        }

        if ((sAuxily & 0x10) == 0x00) {
            setBoost(false);
        } else {
            setBoost(true);
        }

        if ((sAuxily & 0x40) == 0x00) {
            setBuck(false);
        } else {
            setBuck(true);
        }

        // cmdByte0 uses the same bit positions for emergency allowed (0x01), emergency in progress
        // (0x04), power source needed (0x10) and bad temperature (0x40). For example, 0x05 means
        // allowed and in progress, with no power request and a good temperature.
        if ((sEngine & 0x01) == 0x00) {
            setEmergencyAllow(false);
        } else {
            setEmergencyAllow(true);
        }
        if ((sEngine & 0x04) == 0x00) {
            setSTATE_EmergencyInProgress(false);
        } else {
            setSTATE_EmergencyInProgress(true);
        }

        if ((sEngine & 0x10) == 0x00) {
            setSTATE_PowerSourceNeeded(false);
        } else {
            setSTATE_PowerSourceNeeded(true);
        }

        if ((sEngine & 0x40) == 0x00) {
            setBadTemp(false);
        } else {
            setBadTemp(true);
        }
        // demo mode state to enabled if demo mode state = 1

        if (demo_mode_state == 1) {
            setDemoModeState(true);
        } else {
            setDemoModeState(false);
        }

        // Stored as given, with no range check.
        setDemoModeType(demo_mode_type);

        // Overwritten on every call, so a false argument clears it; ScanFlagssubSTATES17, in
        // contrast, can only set it.
        emergency_mode_bt_state = emergencyinprogress;
    }


    // Decodes the second status layout, where ByteA carries only the charging-enabled bit, ByteB
    // carries the other flags at different bit positions, and emergencystate arrives as a level
    // from 0 to 2 instead of two bits. The notused argument is ignored, and Boost and Buck are not
    // touched, so they keep whatever an earlier decode or setter left.
    public void ScanFlagssubSTATES17(int ByteA, int ByteB, int emergencystate, int notused, int demo_mode_type) {
        short sA = (short) (ByteA & 0xFF);
        short sB = (short) (ByteB & 0xFF);

        // Only bit 0x02 of ByteA is read; the other bits of ByteA have no effect.
        if ((sA & 0x02) == 0x00) { // charging enabled bit
            setChargingEnabled(false);
            Log.i("cMode_STATEMACHINE", "WE GOT HERE A1 -  CHARGER DISABLED");
        } else {
            setChargingEnabled(true);
            Log.i("cMode_STATEMACHINE", "WE GOT HERE A1 -  CHARGER ENABLED");
        }

        // ByteB is laid out differently from cmdByte1: 0x04 is AC, 0x10 engine running, 0x40 new
        // fault, 0x08 power source needed, 0x20 bad temperature and 0x01 demo mode, with 0x02 and
        // 0x80 unused. For example, 0x1C sets AC, power source needed and engine running.
        if ((sB & 0x04) == 0x00) { // AC connected ENQUIRE = 00000100 = 4
            setACconnected(false);
            Log.i("cMode_STATEMACHINE", "WE GOT HERE A1 -  Acdisconnected");
        } else {
            setACconnected(true);
            Log.i("cMode_STATEMACHINE", "WE GOT HERE A1 -  Acdisconnected");
        }


        if ((sB & 0x40) == 0x00) { // 0100 0000
            setNewFault(false);
        } else {
            setNewFault(true);
        }

        if ((sB & 0x10) == 0x00) { // engine running
            setEngineRunning(false);
        } else {
            setEngineRunning(true);
        }

        // process emergency states
        if (emergencystate == 0) { // Emergency mode disabled
            // Level 0 clears both emergency flags, level 1 sets only the allowed flag, and level 2
            // sets both. Any other level, such as 3 or -1, leaves both flags at their previous
            // values.
            setEmergencyAllow(false);
            setSTATE_EmergencyInProgress(false);
        } else if (emergencystate == 1) { // Emergency mode Allow
            setEmergencyAllow(true);
            setSTATE_EmergencyInProgress(false);
        } else if (emergencystate == 2) { // Emergency mode In Progress
            setEmergencyAllow(true);
            setSTATE_EmergencyInProgress(true);
        }

        // process Source needed flag
        if ((sB & 0x08) == 0x00) {
            setSTATE_PowerSourceNeeded(false);

        } else {
            setSTATE_PowerSourceNeeded(true);
        }

        if ((sB & 0x20) == 0x00) {
            setBadTemp(false);
        } else {
            setBadTemp(true);
        }


        // demo mode state is enabled if bit 0 is set
        if ((sB & 0x01) == 0x01) {
            setDemoModeState(true);
        } else {
            setDemoModeState(false);

        }
        // Stored as given, with no range check.
        setDemoModeType(demo_mode_type);


        // Only level 2 touches emergency_mode_bt_state, and only to set it, so levels 0 and 1
        // leave an earlier true value in place.
        if (emergencystate == 2) { // IF EMERGENCY STARTED, SET LOCAL EMERGENCY FLAG
            emergency_mode_bt_state = true;
        }

    }

    // Logs a charging phase code under the given label. Codes 0x00 to 0x04 and 0xFF have names,
    // and any other code is logged as unknown; the method only writes to the log and changes no
    // state.
    public void DisplayChargingStateFields(int field, String theid) {
        if (field == 0x00) { // PRECHARGE
            Log.i("cMode_STATEMACHINE", "  :" + theid + " State:[00] PRE CHARGE");
        } else if (field == 0x01) { // Bulk CHarge
            Log.i("cMode_STATEMACHINE", "  :" + theid + " State:[01] BULK CHARGE");
        } else if (field == 0x02) { // Absorbtion Charge
            Log.i("cMode_STATEMACHINE", "  :" + theid + " State:[02] ABSORBTION CHARGE");
        } else if (field == 0x03) { // Float Charge
            Log.i("cMode_STATEMACHINE", "  :" + theid + " State:[03] FLOAT CHARGE");
        } else if (field == 0x04) { // FLA Equalize
            Log.i("cMode_STATEMACHINE", "  :" + theid + " State:[04] FLA EQUALIZE");
        } else if (field == 0xFF) { // Charge Off
            Log.i("cMode_STATEMACHINE", "  :" + theid + " State:[FF] CHARGE OFF");
        } else { // UNKNOWN
            Log.i("cMode_STATEMACHINE", "  :" + theid + " State:[XX] UNKNOWN Eng CHARGING STATE");
        }

    }

    // Per instance and false until DisplayAuxBattResultBasedonConfig first runs. DetermineSTATES
    // recomputes it before its chain, so each decision uses the current aux result.
    private boolean ALL_AUX_VOLTAGES_PASSING;

    // Counts the configured aux batteries whose range state is 0 or -1, and sets
    // ALL_AUX_VOLTAGES_PASSING only when the count is 0, so NOMINAL counts as failing just like
    // FAILING. For example, config 2 with Aux1 at 1 and Aux3 at 0 gives a count of 1 and the flag
    // stays false, while Aux2 is not looked at.
    public void DisplayAuxBattResultBasedonConfig() {
        int config = getAuxBattConfig();
        int auxbatt_failing = 0;
        // Cleared first so that a result from an earlier call never survives; the flag can only
        // become true at the end.
        ALL_AUX_VOLTAGES_PASSING = false; // Initialize Flag
        // Config values other than 1 to 4 skip every check, which leaves the count at 0 and the
        // flag true.
        if (config == 1) {
            /********** AUX 1-3 *** AUX 1 ************/
            if (getAux1VoltageRangeState() == 1) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux1 Voltage= " + getAuxil1VoltageStr() + "V : PASSING");
            }
            if (getAux1VoltageRangeState() == 0) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux1 Voltage= " + getAuxil1VoltageStr() + "V : NOMINAL");
                auxbatt_failing++;
            }
            if (getAux1VoltageRangeState() == -1) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux1 Voltage= " + getAuxil1VoltageStr() + "V : FAILING");
                auxbatt_failing++;
            }

            /********** AUX 1-3 *** AUX 2 ************/

            if (getAux2VoltageRangeState() == 1) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux2 Voltage= " + getAuxil2VoltageStr() + "V : PASSING");
            }
            if (getAux2VoltageRangeState() == 0) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux2 Voltage= " + getAuxil2VoltageStr() + "V : NOMINAL");
                auxbatt_failing++;
            }
            if (getAux2VoltageRangeState() == -1) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux2 Voltage= " + getAuxil2VoltageStr() + "V : FAILING");
                auxbatt_failing++;
            }

			/*********** AUX 1-3 *** AUX 3 ********/

            if (getAux3VoltageRangeState() == 1) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux3 Voltage= " + getAuxil3VoltageStr() + "V : PASSING");
            }
            if (getAux3VoltageRangeState() == 0) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux3 Voltage= " + getAuxil3VoltageStr() + "V : NOMINAL");
                auxbatt_failing++;
            }
            if (getAux3VoltageRangeState() == -1) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux3 Voltage= " + getAuxil3VoltageStr() + "V : FAILING");
                auxbatt_failing++;
            }
        } else if (config == 2) {
			/********** AUX 1-3 / AUX 1 ************/
            if (getAux1VoltageRangeState() == 1) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux1 Voltage= " + getAuxil1VoltageStr() + "V : PASSING");
            }
            if (getAux1VoltageRangeState() == 0) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux1 Voltage= " + getAuxil1VoltageStr() + "V : NOMINAL");
                auxbatt_failing++;
            }
            if (getAux1VoltageRangeState() == -1) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux1 Voltage= " + getAuxil1VoltageStr() + "V : FAILING");
                auxbatt_failing++;
            }
			/********** AUX 1-3 / AUX 3 ************/
            if (getAux3VoltageRangeState() == 1) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux3 Voltage= " + getAuxil3VoltageStr() + "V : PASSING");
            }
            if (getAux3VoltageRangeState() == 0) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux3 Voltage= " + getAuxil3VoltageStr() + "V : NOMINAL");
                auxbatt_failing++;
            }
            if (getAux3VoltageRangeState() == -1) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux3 Voltage= " + getAuxil3VoltageStr() + "V : FAILING");
                auxbatt_failing++;
            }
        } else if (config == 3) {
			/********** AUX 1 ************/
            if (getAux1VoltageRangeState() == 1) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux1 Voltage= " + getAuxil1VoltageStr() + "V : PASSING");
            }
            if (getAux1VoltageRangeState() == 0) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux1 Voltage= " + getAuxil1VoltageStr() + "V : NOMINAL");
                auxbatt_failing++;
            }
            if (getAux1VoltageRangeState() == -1) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux1 Voltage= " + getAuxil1VoltageStr() + "V : FAILING");
                auxbatt_failing++;
            }
        } else if (config == 4) {
			/********** AUX 3 ************/
            if (getAux3VoltageRangeState() == 1) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux3 Voltage= " + getAuxil3VoltageStr() + "V : PASSING");
            }
            if (getAux3VoltageRangeState() == 0) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux3 Voltage= " + getAuxil3VoltageStr() + "V : NOMINAL");
                auxbatt_failing++;
            }
            if (getAux3VoltageRangeState() == -1) {
                Log.i("cMode_STATEMACHINE",
                        "  :Aux3 Voltage= " + getAuxil3VoltageStr() + "V : FAILING");
                auxbatt_failing++;

            }
        }
        /************* FINALLY Give ALL_VOLTAGES_PASSING FLAG a result */
        if (auxbatt_failing == 0) {
            // A range state outside -1 to 1 neither adds to the count nor blocks this, so such a
            // battery is treated as passing.
            ALL_AUX_VOLTAGES_PASSING = true;
        }
    }


    // Logs the decoded flags and readings. Through DisplayAuxBattResultBasedonConfig it also
    // recomputes ALL_AUX_VOLTAGES_PASSING.
    public void DisplayChargerModeSubFlags() {
        // Reads the shared static fields directly, so it shows whatever the last decoder and
        // setters left, even when DetermineSTATES has not run since.
        if (ACconnected == true) {
            Log.i("cMode_STATEMACHINE", "  :ACconnected");
        } else {
            Log.i("cMode_STATEMACHINE", "  :AC NOT connected");
        }

        if (isSTATE_PowerSourceNeeded() == true) {
            Log.i("cMode_STATEMACHINE",
                    "  :WARNING: POWER SOURCE NEEDED!!!!!!!!!!!!!!");
        }
        if (isSTATE_EmergencyInProgress() == true) {
            Log.i("cMode_STATEMACHINE", "  :WARNING: Emergency In Progress");

        }

        DisplayChargingStateFields(getEngbuckstate(),"Engine Buck ");
        // The aux phase shown follows ACconnected: the AC-driven code with AC on and the boost
        // code with AC off, matching the codes that the AC-on and AC-off branches of
        // DetermineSTATES test.
        if (ACconnected == true) {
        DisplayChargingStateFields(getAuxacdrivenstate(),"Aux ACdriven");
        } else {
            DisplayChargingStateFields(getAuxbooststate(),"Auxily Boost");
        }

        if (isBoost() == true) {
            Log.i("cMode_STATEMACHINE", "  :Boost is ON");
        }
        if (isBuck() == true) {
            Log.i("cMode_STATEMACHINE", "  :Buck is ON");
        }

        /********* Engine Voltage Status *******/
        if (getEngVoltageRangeState() == 1) {
            Log.i("cMode_STATEMACHINE",
                    "  :Engi Voltage= " + getEngineVoltageStr() + "V"
                            + " : PASSING");
        }

        if (getEngVoltageRangeState() == 0) {
            Log.i("cMode_STATEMACHINE",
                    "  :Engi Voltage= " + getEngineVoltageStr() + "V"
                            + " : NOMINAL");
        }

        if (getEngVoltageRangeState() == -1) {
            Log.i("cMode_STATEMACHINE",
                    "  :Engi Voltage= " + getEngineVoltageStr() + "V"
                            + " : FAILING");
        }

        // ******** Aux Voltage States ***** //

        DisplayAuxBattResultBasedonConfig();

        Log.i("cMode_STATEMACHINE", "  :AuxT Voltage= " + getTotalAuxVoltageStr() + "V");
        Log.i("cMode_STATEMACHINE", "  :Engi Current= " + getEngineCurrentStr() + "A");
        Log.i("cMode_STATEMACHINE", "  :Auxi Current= " + getAuxilyCurrentStr() + "A");
        // SOC and temperature are concatenated as raw doubles rather than passed through
        // format_reading, so they print in Java's default double text, such as 99.5 or 100.0.
        Log.i("cMode_STATEMACHINE", "  :Engi BattSOC= " + getEngineBatt_SOC() + "%");
        Log.i("cMode_STATEMACHINE", "  :Auxi BattSOC= " + getAuxilyBatt_SOC() + "%");
        Log.i("cMode_STATEMACHINE",
                "  :Temp DegreeC: " + getBattempdegc() + " Deg C");

        if (isEmergencyAllow() == true) {
            Log.i("cMode_STATEMACHINE", "  :Emergency Mode is Allow");
        }

        if (isDemoModeState()) {
            Log.i("cMode_STATEMACHINE", "  :Demo Mode is ENABLED");
            Log.i("cMode_STATEMACHINE", "  :Demo type = " + getDemoModeType());
        }
        /**************** CURRENT *************/
        if (isAuxCurrentNegative()) {
            Log.i("cMode_STATEMACHINE", "  :Aux Current is Negative");

        }
        if (isEngCurrentNegative()) {

            Log.i("cMode_STATEMACHINE", "  :Eng Current is Negative");
        }

        // Strictly greater than 50.00, so exactly 50.0 gives no warning. This check is independent
        // of the BadTemp bit.
        if (getBattempdegc() > 50.00) {
            Log.i("cMode_STATEMACHINE", "  :WARNING HIGH TEMPERATURE !!!!");
        }
        if (isEngineRunning()) {
            Log.i("cMode_STATEMACHINE", "  :Engine Running");
        }
        if (isBadTemp()) {
            Log.i("cMode_STATEMACHINE", "  :BAD TEMP");
        }
        if (isNewFault()) {
            Log.i("cMode_STATEMACHINE", "  :NEW FAULT");
        }
    }


    // Names the energy codes used by DetermineSTATES17, from 0 idle to 5 balancing. This is a
    // different code set from the phases named by DisplayChargingStateFields; for example, 0x03
    // means draining here but float there.
    private String get_state(int state_value) {
        if (state_value == 0x00) {
            return "idle";
        } else if (state_value == 0x01) {
            return "charging";
        } else if (state_value == 0x02) {
            return "discharging";
        } else if (state_value == 0x03) {
            return "draining";
        } else if (state_value == 0x04) {
            return "charged";
        } else if (state_value == 0x05) {
            return "balancing";
        } else {
            return "UNKNOWN";
        }
    }

    // Sets CURRENT_STATE from two energy codes alone, one per side, by matching the exact pair;
    // the two currents are only logged. Unlike DetermineSTATES it does not refresh
    // ALL_AUX_VOLTAGES_PASSING, touch the emergency counter or emergencymode_STATE, set
    // CURRENT_EMSTATE or log the flag dump. Pairs that are not listed, such as (3, 3) or any pair
    // with a code above 5, fall to ACOFF_IDLE1_DEADBAND.
    public void DetermineSTATES17(int b11_engine_energy,int b12_auxili_energy,double engcurrent,double auxcurrent) {
        Log.i(TAG,
                "------------------- DetermineSTATES17 --------------------");
        String b11_engine_enery_str = get_state(b11_engine_energy);
        String b12_auxili_energy_str = get_state(b12_auxili_energy);

        Log.i(TAG,"Engine Charging State: " + b11_engine_energy + " ["+b11_engine_enery_str+ "]"+ "  ==> Eng Current Read = " + engcurrent);
        Log.i(TAG,"Auxili Charging State: " + b12_auxili_energy + " ["+b12_auxili_energy_str+ "]"+ "  ==> Aux Current Read = " + auxcurrent);

        /*****************************************************************/
		/* STATE18 - AC ON -- Both State Machines are Charging */

        if ((b11_engine_energy == 0x01) && (b12_auxili_energy == 0x01)) {
            // CURRENT_STATE.ACON_CHARGING_ALLBAT names the enum constant through the instance
            // field. Java resolves it statically, so the field's current value plays no part; the
            // same holds for every such assignment in this class.
            CURRENT_STATE = CURRENT_STATE.ACON_CHARGING_ALLBAT;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG, " STATE17: ACON_CHARGING_ALLBATTERIES (ENG & AUX)");
            Log.i(TAG, " ***************************************************************************");

			/* STATE19 - AC ON - Engine Charing, Auxili Standby */

        } else if ((b11_engine_energy == 0x01) && (b12_auxili_energy == 0x00)) {
            CURRENT_STATE = CURRENT_STATE.ACON_CHARGING_ENGBAT17;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG,
                    " STATE17: CHARGING_ENG BATT. AUXILIARY SIDE IS IDLE");
            Log.i(TAG, " ***************************************************************************");

			/* STATE20 - AC ON - Engine IDLE, Auxili Charging Bat */

        } else if ((b11_engine_energy == 0x00) && (b12_auxili_energy == 0x01)) {
            CURRENT_STATE = CURRENT_STATE.ACON_CHARGING_AUXBAT;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG,
                    " STATE17: CHARGING_AUX BATT. ENGINE SIDE IS IDLE");
            Log.i(TAG, " ***************************************************************************");

			/* STATE21 - AC OFF -- BOTH IDLE */

        } else if ((b11_engine_energy == 0x00) && (b12_auxili_energy == 0x00)) {
            // The pair (0, 0) and the final fallback give the same state, so CURRENT_STATE alone
            // cannot tell an unknown pair from both sides idle; only the log differs.
            CURRENT_STATE = CURRENT_STATE.ACOFF_IDLE1_DEADBAND;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG, " STATE17: BOTH IDLE");
            Log.i(TAG, " ***************************************************************************");
			/*****************************************************************/

			/*****************************************************************/
			/*
			 * state22 - engine discharging, aux charging: move current from
			 * Eng to AUX (bit11 = 00000010), (bit12 = 00000001)
			 */

        } else if ((b11_engine_energy == 0x02) && (b12_auxili_energy == 0x01)) {
            // The pair (2, 1), engine discharging while aux charges, maps to the boosting state,
            // the same value DetermineSTATES uses for transfer from engine to aux.
            CURRENT_STATE = CURRENT_STATE.ACOFF_BOOSTING_STATIONARY;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG, " STATE17: MOVE CURRENT FROM ENG TO AUX (Discharge Eng to Charge Aux");
            Log.i(TAG,
                    " CURRENT TRANSFERING FROM ENG ==> AUX");
            Log.i(TAG, " ***************************************************************************");
			/* state23- ACTIVE CHARGIG (CHARGING THE ENGINE BATTERY */

        } else if ((b11_engine_energy == 0x01) && (b12_auxili_energy == 0x02)) { // ACTIVE
            // The pair (1, 2) gives ACOFF_BUCKING. The pair (4, 2) reaches the same state only
            // during an emergency with AC off.
            CURRENT_STATE = CURRENT_STATE.ACOFF_BUCKING;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG, " STATE17: MOVE CURRENT FROM AUX TO ENG (Discharge Aux to Charge Eng");
            Log.i(TAG,
                    " CURRENT TRANSFERING FROM AUX ==> ENG");
            Log.i(TAG, " ***************************************************************************");

			/*****************************************************************/
		/* STATE24 - ACON - ENGINE CHARGED, AUX BALANCING */

        } else if ((b11_engine_energy == 0x04) && (b12_auxili_energy == 0x05)) {
            // The pairs (4, 5) and (4, 0) both map to ACON_ENGBAT_CHARGED, so CURRENT_STATE does
            // not show that the aux side is balancing.
            CURRENT_STATE = CURRENT_STATE.ACON_ENGBAT_CHARGED;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG, " STATE17: ENGINE SIDE CHARGED");
            Log.i(TAG, " STATE17: AUX SIDE BALANCING. ");
            Log.i(TAG, " ***************************************************************************");
			/*****************************************************************/
		/* STATE25 - ACON - BOTH MAINTENANCE STATE - CHARGING MODE */

        } else if ((b11_engine_energy == 0x04) && (b12_auxili_energy == 0x04)) {

            CURRENT_STATE = CURRENT_STATE.ACON_MAINTENANCE;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG, " STATE: FULLY CHARGED = MAINTENANCE MODE");
            Log.i(TAG, " STATE17: ENGINE SIDE CHARGED");
            Log.i(TAG, " STATE17: AUX SIDE CHARGED ");
            Log.i(TAG, " ***************************************************************************");

			/*****************************************************************/
		/* STATE26 - ACON - ENGINE CHARGED, AUX DRAINING */

        } else if ((b11_engine_energy == 0x04) && (b12_auxili_energy == 0x03)) {

            // The pair (4, 3) shares ACON_ENGBAT_CHARGED_AUXBAT_DISCHARGING with the non-emergency
            // path of (4, 2).
            CURRENT_STATE = CURRENT_STATE.ACON_ENGBAT_CHARGED_AUXBAT_DISCHARGING;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG, " STATE17: ENGINE SIDE CHARGED");
            Log.i(TAG, " STATE17: AUX SIDE BALANCING ");
            Log.i(TAG, " ***************************************************************************");

			/*****************************************************************/
		/* STATE27 - ENGINE CHARGED, AUX DISCHARGING */

        } else if ((b11_engine_energy == 0x04) && (b12_auxili_energy == 0x02)) {

            // Reads the shared flags set by the decoders, so the result for (4, 2) depends on the
            // last decode: an emergency in progress with AC off gives ACOFF_BUCKING, and anything
            // else gives the AC-on discharging state.
            if (isSTATE_EmergencyInProgress() && !(isACconnected())) {
                CURRENT_STATE = CURRENT_STATE.ACOFF_BUCKING;
                Log.i(TAG, " ***************************************************************************");
                Log.i(TAG, " FISHING MODE  ");
                Log.i(TAG, " ENGINE SIDE CHARGED  ");
                Log.i(TAG, " ENGINE SIDE DISCHARGING  ");
                Log.i(TAG, " STATE17: MOVE CURRENT FROM AUX TO ENG (Discharge Aux to Charge Eng");
                Log.i(TAG,
                        " STATE17: THIS IS AN ERROR CONDITION SINCE the Engine side is reporting UNKNOWN");
                Log.i(TAG,
                        " CURRENT TRANSFERING FROM AUX ==> ENG");
                Log.i(TAG,
                        " isSTATE_EmergencyInProgress ==  " + isSTATE_EmergencyInProgress());
                Log.i(TAG, " isACconnected() ==  " + isACconnected());



                Log.i(TAG, " ***************************************************************************");
            } else {


                CURRENT_STATE = CURRENT_STATE.ACON_ENGBAT_CHARGED_AUXBAT_DISCHARGING;
                Log.i(TAG, " CHARGING MODE - ACON");
                Log.i(TAG, " ENGINE SIDE CHARGED  ");
                Log.i(TAG, " ENGINE SIDE DISCHARGING  ");

            }

			/*****************************************************************/
		/* STATE28 - ACON - ENGINE BATT FULL, AUXILI BATT CHARGING */

        } else if ((b11_engine_energy == 0x04) && (b12_auxili_energy == 0x01)) {

            CURRENT_STATE = CURRENT_STATE.ACON_ENGBAT_CHARGED_AUXBAT_CHARGING;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG, " STATE17: ENGINE SIDE CHARGED");
            Log.i(TAG, " STATE17: AUX SIDE CHARGING. ");
            Log.i(TAG, " ***************************************************************************");

			/*****************************************************************/
		/* STATE29 - AC ON - ENGINE BATTERY CHARGED, AUXBAT IDLE */

        } else if ((b11_engine_energy == 0x04) && (b12_auxili_energy == 0x00)) { // 4,0

            CURRENT_STATE = CURRENT_STATE.ACON_ENGBAT_CHARGED;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG, " STATE17: ENGINE SIDE CHARGED");
            Log.i(TAG, " STATE17: AUX SIDE IDLE. ");
            Log.i(TAG, " ***************************************************************************");

			/*****************************************************************/
		/* STATE30 - AC ON - AUX BATT CHARGED, Engine BATT DRAINING */

        } else if ((b11_engine_energy == 0x03) && (b12_auxili_energy == 0x04)) {

            // The pairs (3, 4) and (2, 4) map to the same state; only the log text differs.
            CURRENT_STATE = CURRENT_STATE.ACON_AUXBAT_CHARGED_ENGBAT_DISCHARGING;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG, " STATE17: CHARGING MODE = ACON");
            Log.i(TAG, " STATE17: ENGINE SIDE DRAINING");
            Log.i(TAG, " STATE17: AUX SIDE CHARGED. ");
            Log.i(TAG, " ***************************************************************************");

			/*****************************************************************/
		/* STATE31 - ACON - AUX Charged, ENGINE BAT DISCHARGING */

        } else if ((b11_engine_energy == 0x02) && (b12_auxili_energy == 0x04)) {

            CURRENT_STATE = CURRENT_STATE.ACON_AUXBAT_CHARGED_ENGBAT_DISCHARGING;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG, " STATE17: CHARGING MODE = ACON");
            Log.i(TAG, " STATE17: ENGINE SIDE DISCHARGING");
            Log.i(TAG, " STATE17: AUX SIDE CHARGED. ");
            Log.i(TAG, " ***************************************************************************");

			/*****************************************************************/
		/* STATE32 - AC ON - ENGINE CHARGING, AUX CHARGED */

        } else if ((b11_engine_energy == 0x01) && (b12_auxili_energy == 0x04)) {

            CURRENT_STATE = CURRENT_STATE.ACON_AUXBAT_CHARGED_ENGBAT_CHARGING;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG, " STATE17: CHARGING MODE = ACON");
            Log.i(TAG, " STATE17: ENGINE SIDE CHARGING");
            Log.i(TAG, " STATE17: AUX SIDE CHARGED. ");
            Log.i(TAG, " ***************************************************************************");

			/*****************************************************************/
		/* STATE33 - AC ON - ENGINE IDLE, AUX CHARGED */

        } else if ((b11_engine_energy == 0x00) && (b12_auxili_energy == 0x04)) {
            CURRENT_STATE = CURRENT_STATE.ACON_AUXBAT_CHARGED;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG, " STATE17: CHARGING MODE = ACON");
            Log.i(TAG, " STATE17: ENGINE SIDE IDLE");
            Log.i(TAG, " STATE17: AUX SIDE CHARGED. ");
            Log.i(TAG, " ***************************************************************************");

			/*****************************************************************/
		/* STATE34 - ACON - ALL DISCHARGING STATE (ERROR) */

        } else if ((b11_engine_energy == 0x02) && (b12_auxili_energy == 0x02)) {

            // The pair (2, 2) is the only one that maps to ERROR1.
            CURRENT_STATE = CURRENT_STATE.ERROR1;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG, " STATE: ERROR: CAN NOT DISCHARGE BOTH SIDES ");
            Log.i(TAG, " ***************************************************************************");

        } else {
            // Every other pair, including codes above 5 or below 0, lands here.
            CURRENT_STATE = CURRENT_STATE.ACOFF_IDLE1_DEADBAND;
            Log.i(TAG, " ***************************************************************************");
            Log.i(TAG, " STATE17: UNKNWON STATE  - Set to idle");
            Log.i(TAG, " STATE17: b11_engine_energy= " + b11_engine_energy);
            Log.i(TAG, " STATE17: b11_auxili_energy= " + b12_auxili_energy);
            Log.i(TAG, " ***************************************************************************");
        }


    }

    // First-match chain: branches are tried in order, and only the first whose conditions all hold
    // sets CURRENT_STATE. Moving a branch changes which state wins wherever conditions overlap.
    // The chain also advances the emergency sequence through emergencymode_STATE and
    // emergencymode_inprogress_counter. After the chain, CURRENT_EMSTATE is worked out separately.
    // ALL_AUX_VOLTAGES_PASSING is recomputed before the chain, and the closing
    // DisplayChargerModeSubFlags call logs the flags.
    public void DetermineSTATES(
    ) {
        // Uses the current AuxBattConfig and aux range states, so their setters must be called
        // before DetermineSTATES for this decision to see them. This call also writes the log line
        // for each aux battery.
        DisplayAuxBattResultBasedonConfig();
        // AC-on maintenance is tested before every emergency branch. So when both codes are 0xFF,
        // every range passes and both SOCs are at least 99 with AC on, a set emergency flag does
        // not reach ERROR1 on this call. For example, SOCs of 99.0 and 99.5 pass, but 98.9 does
        // not.
        if ((getEngbuckstate() == 0xFF)
                && (getAuxacdrivenstate() == 0xFF)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (EngineBatt_SOC >= 99.0)
                && (AuxilyBatt_SOC >= 99.0)

                && (getAuxacdrivenstate() == 0xFF)
                && (ACconnected == true)) {

            CURRENT_STATE = CURRENT_STATE.ACON_MAINTENANCE;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE",
                    " STATE: ACON_MAINTENANCE ==> Batteries Fully Charged");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");


        }
        else if ((getEngbuckstate() == 0x03)
                && (getAuxacdrivenstate() == 0x03)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (EngineBatt_SOC >= 99.0)
                && (AuxilyBatt_SOC >= 99.0)
                && (getAuxacdrivenstate() == 0x03)
                && (ACconnected == true)) {

            // Same test as the branch before, with both phase codes at 0x03 instead of 0xFF. Both
            // give ACON_MAINTENANCE, and only the log line tells them apart.
            CURRENT_STATE = CURRENT_STATE.ACON_MAINTENANCE;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE"," STATE: ACON_MAINTENANCE ==> Floating Fully Charged");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        }
        else
        if ((isSTATE_EmergencyInProgress() == true) && (ACconnected == false) && (emergencymode_initiated_locally == true)) {
                // The emergency branches come before all charging branches, so with AC off an
                // emergency in progress overrides whatever the phase codes say. Each call here
                // adds 1 to the counter and never resets it, so a new emergency continues counting
                // from the counter's old value; starting from 0, 150 calls bring it to 150.
                CURRENT_STATE = CURRENT_STATE.ACOFF_EMERGENCY_INPROGRESS_LOCALSTART;
                emergencymode_inprogress_counter = emergencymode_inprogress_counter + 1;
                emergencymode_STATE = 0x04;
                Log.i("cMode_STATEMACHINE", " ***************************************************************************");
                Log.i("cMode_STATEMACHINE"," STATE: ACOFF_EMERGENCY_INPROGRESS (Started by this Client) = " + emergencymode_inprogress_counter);
                Log.i("cMode_STATEMACHINE", " emergencymode_STATE = " + emergencymode_STATE);
                Log.i("cMode_STATEMACHINE", " ***************************************************************************");

        } else
        if ((isSTATE_EmergencyInProgress() == true) && (ACconnected == false) && (emergencymode_initiated_locally == false)) {
            // Same counting and same emergencymode_STATE value as the local start; only
            // CURRENT_STATE differs, chosen by emergencymode_initiated_locally.
            CURRENT_STATE = CURRENT_STATE.ACOFF_EMERGENCY_INPROGRESS_REMOTESTART;
            emergencymode_inprogress_counter = emergencymode_inprogress_counter + 1;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE"," STATE: ACOFF_EMERGENCY_INPROGRESS (Started by a REMOTE Client) = " + emergencymode_inprogress_counter);
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            emergencymode_STATE = 0x04;
        } else if ((isSTATE_EmergencyInProgress() == true)
                && ((ACconnected == true))) {
            // AC connected with an emergency in progress lands here unless one of the two AC-on
            // maintenance branches matched first. The value written to emergencymode_STATE is
            // above 5, which sends the next AC-off call without an emergency into ERROR2.
            CURRENT_STATE = CURRENT_STATE.ERROR1;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE",
                    " STATE: ERROR 1: Emergency Mode NOT allowed while Charger is Plugged into the AC outlet ");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            emergencymode_STATE = 0x5d;

        } else if ((isSTATE_EmergencyInProgress() == false)
                && (ACconnected == false)
                && (emergencymode_STATE > 5)) {
            // ERROR2 comes before the timeout branches, and in this class emergencymode_STATE is
            // lowered only by those branches or by the constructor. So once ERROR1 has written its
            // value, this branch keeps matching every AC-off call without an emergency until the
            // constructor runs or another caller lowers the public field.
            CURRENT_STATE = CURRENT_STATE.ERROR2;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE",
                    " STATE: ERROR 2: Emergency Mode EXIT TOO FAST\nEmergency Mode Not in Progress but "
                            + "Button is Still ON " + emergencymode_STATE);
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((isSTATE_EmergencyInProgress() == false)
                && (ACconnected == false)
                && (emergencymode_inprogress_counter > 149) // ~ 5 minutes
                && (emergencymode_STATE == 0x04)) {


            // Requires emergencymode_STATE to be 4, which only the in-progress branches write, and
            // more than 149 counted calls. For example, if an emergency ends at a count of 160
            // this branch fires. If it ends at 100, no timeout matches and the cancel branch needs
            // 2, so the call goes on to the charging branches.
            CURRENT_STATE = CURRENT_STATE.ACOFF_EMERGENCY_TIMEOUT_OK;
            // Setting the counter to 999 keeps it above 149, and nothing in this class lowers it.
            // A later emergency therefore times out on its first call after it ends, and AC-off
            // calls without one reach the OK2 branch that follows.
            emergencymode_inprogress_counter = 999;
            emergencymode_STATE = 0x05;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE"," STATE: EMERGENCY MODE FINISHED OK: Emergency Mode TIMEOUT 5min "
                    + emergencymode_STATE + " - counter=" + emergencymode_inprogress_counter);
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

        } else if ((ACconnected == false) && (emergencymode_inprogress_counter > 149)) {

            // Tests only AC off and the counter, not the emergency flag or emergencymode_STATE.
            // This is where AC-off calls land once the counter has been held at 999, unless an
            // earlier branch matched.
            CURRENT_STATE = CURRENT_STATE.ACOFF_EMERGENCY_TIMEOUT_OK;
            emergencymode_inprogress_counter = 999;
            emergencymode_STATE = 0x05;



            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE",
                    " STATE: EMERGENCY MODE FINISHED OK2: Emergency Mode TIMEOUT 5min "
                            + emergencymode_STATE + " - counter=" + emergencymode_inprogress_counter);
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

        } else if ((isSTATE_EmergencyInProgress() == false)
                && (ACconnected == false)
                && (emergencymode_STATE == 0x02)) {
            // Needs emergencymode_STATE to equal 2, a value no method in this class assigns, so it
            // matches only after another caller has written 2 to the public field. It leaves the
            // counter and emergencymode_STATE unchanged.
            CURRENT_STATE = CURRENT_STATE.ACOFF_EMERGENCY_CANCEL;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE",
                    " STATE: Emergency Mode Cancelled by User Before Starting "
                            + emergencymode_STATE);
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0x03)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (EngineBatt_SOC == 100.0)
                && (AuxilyBatt_SOC == 100.0) && (ACconnected == false)) {
            // Needs both SOCs to equal exactly 100.0, so a reading of 99.9 skips this AC-off
            // maintenance branch. It does not check Boost, Buck or the power-source flag.
            CURRENT_STATE = CURRENT_STATE.ACOFF_MAINTENANCE;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_MAINTENANCE");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((auxacdriven_chargingstate == 0x01)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == true) && (AuxilyCurrent > 1.0) && (ACconnected == true)) {
            // The only charging branch for AC on that sits before the AC-off group. It needs
            // AC-driven code 0x01, Buck set and aux current strictly above 1.0; for example, 1.2 A
            // matches but 1.0 A does not.
            CURRENT_STATE = CURRENT_STATE.ACON_CHARGING_AUXBAT;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACON_CHARGING_AUXBAT");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0xFF)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && (EngineBatt_SOC > 95.0) && (AuxilyBatt_SOC > 95.0)
                && (EngineCurrent < 0.5) && (AuxilyCurrent < 0.5)
                && (ACconnected == false)) {
            // Branch 2a and the DEADBAND branch after 2c split on SOC: 2a needs both SOCs above 95
            // and both currents below 0.5, while DEADBAND needs either SOC at or below 95. With
            // the other tests the same, SOCs of 96 and 95.0 fail 2a and reach DEADBAND, and SOCs
            // of 97 and 97 with 2 A of engine current match neither.
            CURRENT_STATE = CURRENT_STATE.ACOFF_MAINTENANCE;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_ACOFF_MAINTENANCE 2a");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0x02)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && (isEngCurrentNegative() == true)
                && (Math.abs(EngineCurrent) > 0.5) // meaning that the altenator
                // is sending current down
                // to the battery but slowly
                && (AuxilyCurrent < 0.5) && (ACconnected == false)) {
            // Case 2b covers boost code 0x02 with the engine current flagged negative and its size
            // above 0.5, for example the sign flag set and EngineCurrent at -0.8. Both SOC values
            // are ignored here.
            CURRENT_STATE = CURRENT_STATE.ACOFF_MAINTENANCE;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_ACOFF_MAINTENANCE 2b");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0x01)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == true)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && (isEngCurrentNegative() == true)
                && (Math.abs(EngineCurrent) > 0.5) && (AuxilyCurrent < 0.5)
                && (EngineBatt_SOC >= 95.0 || AuxilyBatt_SOC >= 95.0)
                && (ACconnected == false)) {
            // Case 2c needs the Boost flag set with boost code 0x01 and at least one SOC at 95 or
            // more. Because of the OR, one full battery is enough.
            CURRENT_STATE = CURRENT_STATE.ACOFF_MAINTENANCE;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_ACOFF_MAINTENANCE 2c");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

        } else if ((getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0xFF)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && (EngineBatt_SOC <= 95.0 || AuxilyBatt_SOC <= 95.0)
                && (ACconnected == false)) {
            // Uses boost code 0xFF, unlike the later BUCKING_NOFLAGS and DEADBAND pair, which use
            // 0x03.
            CURRENT_STATE = CURRENT_STATE.ACOFF_IDLE1_DEADBAND;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_IDLE1_DEADBAND");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0x00)
                && (auxboost_chargingstate == 0xFF)
                && (getEngVoltageRangeState() != 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && (Math.abs(EngineCurrent) < 1.0)
                && (AuxilyCurrent < 1.0)
                && (ACconnected == false)) { // this is important, NO buck, so have to wait
            // Cases x1 to x4 all need an engine range state other than 1 and both currents below
            // 1.0. They differ only in the engine phase code (0x00, 0x01 or 0xFF) and the Buck
            // flag, and all give ACOFF_IDLE1_DEADBAND.
            CURRENT_STATE = CURRENT_STATE.ACOFF_IDLE1_DEADBAND;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_IDLE1_DEADBAND x1");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0x01)
                && (auxboost_chargingstate == 0xFF)
                && (getEngVoltageRangeState() != 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && (Math.abs(EngineCurrent) < 1.0)
                && (AuxilyCurrent < 1.0)
                && (ACconnected == false)) { // this is important, NO buck, so have to wait
            CURRENT_STATE = CURRENT_STATE.ACOFF_IDLE1_DEADBAND;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_IDLE1_DEADBAND x2");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0x00)
                && (auxboost_chargingstate == 0xFF)
                && (getEngVoltageRangeState() != 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == true) && (STATE_PowerSourceNeeded == false)
                && (Math.abs(EngineCurrent) < 1.0)
                && (AuxilyCurrent < 1.0)
                && (ACconnected == false)) {
            CURRENT_STATE = CURRENT_STATE.ACOFF_IDLE1_DEADBAND;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_IDLE1_DEADBAND x3");
            Log.i("cMode_STATEMACHINE", " STATE: THIS IS VERY INTERMITTEN");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0xFF)
                && (getEngVoltageRangeState() != 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == true) && (STATE_PowerSourceNeeded == false)
                && (Math.abs(EngineCurrent) < 1.0)
                && (AuxilyCurrent < 1.0)
                && (ACconnected == false)) {
            CURRENT_STATE = CURRENT_STATE.ACOFF_IDLE1_DEADBAND;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_IDLE1_DEADBAND x4");
            Log.i("cMode_STATEMACHINE",
                    " STATE: THIS SEEMS LIKE AN ERROR. Booth Charge States are OFF but BUCK is ON");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

            /* Charging states: 1 = BULK / 2 = ABSORB / 3 = FLOAT / 255 = OFF */

        } else if ((getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0x03)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == true)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && (EngineBatt_SOC >= 98.0)
                && (AuxilyBatt_SOC >= 98.0)
                && (ACconnected == false)) {
            // Sits before the BOOSTING_STATIONARY branch with the same flags, so boost code 0x03
            // with Boost set counts as maintenance when both SOCs are at least 98 and as boosting
            // otherwise. For example, 98.0 and 99 give maintenance, while 97.9 and 99 give
            // boosting.
            CURRENT_STATE = CURRENT_STATE.ACOFF_MAINTENANCE;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE",
                    " STATE: ACOFF_BOOSTING_VERY LIGHT - ESSENCIALLY STILL IN ACOFF_MAINTENANCE");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0x03)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == true)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && (ACconnected == false)) {
            CURRENT_STATE = CURRENT_STATE.ACOFF_BOOSTING_STATIONARY;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_BOOSTING_STATIONARY");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

        } else if ((getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0x03)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && (Math.abs(EngineCurrent) < 1.0)
                && (AuxilyCurrent < 1.0)
                && (EngineBatt_SOC >= 95.0)
                && (AuxilyBatt_SOC >= 95.0)
                && (ACconnected == false)) {
            // With Boost clear, boost code 0x03 and both currents below 1.0, the SOC decides. Both
            // at 95 or more gives ACOFF_BUCKING_NOFLAGS, and either below 95 gives the later
            // DEADBAND branch with the same codes; both at exactly 100.0 was already taken by the
            // earlier ACOFF_MAINTENANCE branch.
            CURRENT_STATE = CURRENT_STATE.ACOFF_BUCKING_NOFLAGS;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_BUCKING_NOFLAGS");

            Log.i("cMode_STATEMACHINE", " BOTH BATTERIES STILL VERY MUCH CHARGED");
            Log.i("cMode_STATEMACHINE", " LOW CURRENT TRICKLING TRANSFERING FROM AUX ==> ENG");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

        } else if ((getEngbuckstate() == 0x01)
                && (auxboost_chargingstate == 0xFF)
                && (getEngVoltageRangeState() == 0)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && (Math.abs(EngineCurrent) > 1.0)
                && (AuxilyCurrent < 1.0)
                && (EngineBatt_SOC < 70.0)
                && (AuxilyBatt_SOC >= 95.0)
                && (ACconnected == false)) {
            // Math.abs makes the engine current limit independent of sign, while the aux limit
            // stays signed. The engine SOC must be below 70 and the aux SOC at 95 or more.
            CURRENT_STATE = CURRENT_STATE.ACOFF_BUCKING_NOFLAGS2;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_BUCKING_NOFLAGS");
            Log.i("cMode_STATEMACHINE", " HIGH CURRENT TRANSFERING FROM AUX ==> ENG");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0x01)
                && (auxboost_chargingstate == 0xFF)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && (Math.abs(EngineCurrent) < 1.0) && (AuxilyCurrent < 1.0)
                && (EngineBatt_SOC < 70.0)
                && (AuxilyBatt_SOC >= 95.0)
                && (ACconnected == false)) {
            // Same state as the branch before, but with engine range 1 and an engine current below
            // 1.0 in size.
            CURRENT_STATE = CURRENT_STATE.ACOFF_BUCKING_NOFLAGS2;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_BUCKING_NOFLAGS3");
            Log.i("cMode_STATEMACHINE", " HIGH CURRENT TRANSFERING FROM AUX ==> ENG");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

        } else if ((getEngbuckstate() == 0x03)
                && (auxboost_chargingstate == 0xFF)
                && (getEngVoltageRangeState() == 0)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && (Math.abs(EngineCurrent) > 1.0) && (AuxilyCurrent < 1.0)
                 && (ACconnected == false)) {
            // Engine phase 0x03 with engine range 0 and more than 1 A; SOC is not checked.
            CURRENT_STATE = CURRENT_STATE.ACOFF_BUCKING_NOFLAGS2;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_BUCKING_NOFLAGS2");
            Log.i("cMode_STATEMACHINE", " HIGH CURRENT TRANSFERING FROM AUX ==> ENG");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0x03)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && (Math.abs(EngineCurrent) < 1.0) && (AuxilyCurrent < 1.0)
                && (EngineBatt_SOC < 95.0 || AuxilyBatt_SOC < 95.0)
                && (ACconnected == false)) {
            // this is important, there is no
            // Boost or/NO buck, so have
            // to wait

            CURRENT_STATE = CURRENT_STATE.ACOFF_IDLE1_DEADBAND;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE",
                    " STATE: ACOFF_NOBUCKING_NOFLAGS. BOTH BATTERIES ARE VERY MUCH CHARGED");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");


        } else if ((getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate != 0xFF)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == true)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                 && (ACconnected == false)
        ) {
            // Catches any boost code except 0xFF once Boost is set with engine range 1, whenever
            // an earlier branch did not take it; the next branch does the same for an engine range
            // other than 1.
            CURRENT_STATE = CURRENT_STATE.ACOFF_BOOSTING_STATIONARY;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_BOOSTING1");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate != 0xFF)
                && (getEngVoltageRangeState() != 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == true)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                 && (ACconnected == false)) {
            CURRENT_STATE = CURRENT_STATE.ACOFF_BOOSTING_STATIONARY;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_BOOSTING2");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

        } else if ((isEngCurrentNegative() == true)
                && (getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0x03)
                && (getEngVoltageRangeState() == 1)
                && ((getAux1VoltageRangeState() != 1)
                || (getAux2VoltageRangeState() != 1) || (getAux3VoltageRangeState() != 1))
                && (Boost == false) && (Buck == false)
                && (STATE_PowerSourceNeeded == false)
                 && (ACconnected == false)) {

            // Tests the three aux range states directly, all three whatever AuxBattConfig says,
            // and passes when any one of them is not 1. It does not read ALL_AUX_VOLTAGES_PASSING.
            CURRENT_STATE = CURRENT_STATE.ACOFF_BOOSTING_STATIONARY;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE",
                    " STATE: ACOFF_BOOSTING2_FLOAT\n Boost Flag is OFF\n Small Current Transfer from Eng to AUx");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

        } else if ((isEngCurrentNegative() == true)
                && (getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0x01)
                && (getEngVoltageRangeState() == 1)
                && (Boost == false) && (Buck == false)
                && (STATE_PowerSourceNeeded == false)
                 && (ACconnected == false)) {
            // BOOSTING3_BULK and PRECHARGING differ only in boost code 0x01 versus 0x00; neither
            // checks the aux ranges or SOC.
            CURRENT_STATE = CURRENT_STATE.ACOFF_BOOSTING_STATIONARY;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE",
                    " STATE: ACOFF_BOOSTING3_BULK\n Boost Flag is OFF\n Small Current Transfer from Eng to AUx");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((isEngCurrentNegative() == true)
                && (getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0x00)
                && (getEngVoltageRangeState() == 1)
                && (Boost == false) && (Buck == false)
                && (STATE_PowerSourceNeeded == false)
                 && (ACconnected == false)) {
            CURRENT_STATE = CURRENT_STATE.ACOFF_BOOSTING_STATIONARY;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE",
                    " STATE: ACOFF_BOOSTING3_PRECHARGING\n Boost Flag is OFF\n Small Current Transfer from Eng to AUx");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0x01)
                && (Boost == true) && (Buck == false)
                && (STATE_PowerSourceNeeded == false)
                 && (ACconnected == false)) {
            // Does not test the engine or aux range states, so it also catches boost code 0x01
            // with Boost set when the ranges are failing.
            CURRENT_STATE = CURRENT_STATE.ACOFF_BOOSTING_STATIONARY;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_BOOSTING4_BULK wFLAG");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0x01)
                && (auxboost_chargingstate == 0xFF)
                && (Boost == false) && (Buck == true)
                && (STATE_PowerSourceNeeded == false)
                 && (ACconnected == false)) {
            // Bucking needs Buck set, engine phase 0x01 or 0x00 and boost code 0xFF, with no range
            // or current checks.
            CURRENT_STATE = CURRENT_STATE.ACOFF_BUCKING;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_BUCKING_BULK wFLAG");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0x00)
                && (auxboost_chargingstate == 0xFF)
                && (Boost == false) && (Buck == true)
                && (STATE_PowerSourceNeeded == false)
                 && (ACconnected == false)) {
            CURRENT_STATE = CURRENT_STATE.ACOFF_BUCKING;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_BUCKING_BULK wFLAG2");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        }
        else if ((isEngCurrentNegative() == false)
                && (getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0xFF)
                && (getEngVoltageRangeState() == 1)
                && ((getAux1VoltageRangeState() != -1)
                || (getAux2VoltageRangeState() != -1) || (getAux3VoltageRangeState() != -1))
                && (Boost == false) && (Buck == false)
                && (STATE_PowerSourceNeeded == false)
                 && (ACconnected == false)) {

            // The aux test passes unless all three range states are -1, and it reads all three
            // whatever AuxBattConfig says. For example, Aux1 at -1, Aux2 at -1 and Aux3 at 0 still
            // passes.
            CURRENT_STATE = CURRENT_STATE.ACOFF_IDLE1_DEADBAND;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_IDLE1_DEADBAND 2 ");

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

        } else if ((isEngCurrentNegative() == true)
                && (getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0xFF)
                && (getEngVoltageRangeState() == 1)
                && ((getAux1VoltageRangeState() != -1)
                || (getAux2VoltageRangeState() != -1) || (getAux3VoltageRangeState() != -1))
                && (Boost == false) && (Buck == false)
                && (STATE_PowerSourceNeeded == false)
            && ((EngineBatt_SOC < 95.0)
                || (AuxilyBatt_SOC < 95.0))
                 && (ACconnected == false)) {

            // Same as DEADBAND 2, but with the engine current flagged negative, so one SOC below
            // 95 is also required.
            CURRENT_STATE = CURRENT_STATE.ACOFF_IDLE1_DEADBAND;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_IDLE1_DEADBAND 3 ");
        Log.i("cMode_STATEMACHINE", " ***************************************************************************");

        } else if ((getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0xFF)
                && (Boost == false) && (Buck == false)
                && (STATE_PowerSourceNeeded == false) && ((EngineBatt_SOC < 95.0) || (AuxilyBatt_SOC < 95.0))
                 && (ACconnected == false)) {

            // The widest AC-off idle test: no range or current checks, only both codes at 0xFF,
            // both converter flags clear, no power request and either SOC below 95.
            CURRENT_STATE = CURRENT_STATE.ACOFF_IDLE1_DEADBAND;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_IDLE1_DEADBAND 4 ");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate != 0x01)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == true)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                 && (ACconnected == false) ) {
            // Boost code 0xFF, which BOOSTING1 and BOOSTING2 exclude, can match here when Boost is
            // set.
            CURRENT_STATE = CURRENT_STATE.ACOFF_BOOSTING_STATIONARY;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_BOOSTING3_BULK");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate != 0x01)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == true)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && (EngineBatt_SOC > 70.0) && (AuxilyBatt_SOC < 70.0)
                 && (ACconnected == false)) {
            CURRENT_STATE = CURRENT_STATE.ACOFF_BOOSTING_STATIONARY;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACOFF_BOOSTING4_BULK");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0x00)
                && (auxacdriven_chargingstate == 0x01)
                && (Boost == false) && (Buck == false)
                && (STATE_PowerSourceNeeded == false) && (ACconnected == true)) {

            // From here on the AC-on branches use the AC-driven aux code. They decide every AC-on
            // state apart from the two maintenance branches, ERROR1 and the early
            // ACON_CHARGING_AUXBAT branch.
            CURRENT_STATE = CURRENT_STATE.ACON_CHARGING_AUXBAT;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACON_CHARGING_AUXBATT (AUX BULK)");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0x00)
                && (auxacdriven_chargingstate == 0x01)
                && (Boost == false) && (Buck == false)
                && (STATE_PowerSourceNeeded == false) && (ACconnected == true)) {

            CURRENT_STATE = CURRENT_STATE.ACON_CHARGING_AUXBAT;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACON_CHARGING_AUXBATT (AUX BULK 2)");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() == 0x01)
                && (auxacdriven_chargingstate == 0x02)
                && (Boost == false) && (Buck == false)
                && (STATE_PowerSourceNeeded == false) && (ACconnected == true)) {

            CURRENT_STATE = CURRENT_STATE.ACON_CHARGING_AUXBAT;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACON_CHARGING_AUXBATT (AUX BULK 3)");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

        } else if ((getEngbuckstate() == 0x01)
                && (auxacdriven_chargingstate == 0x02)
                && (Boost == false) && (Buck == true)
                && (STATE_PowerSourceNeeded == false) && (ACconnected == true)) {

            // Buck set with engine phase 0x01 and AC-driven code 0x02 gives ACON_CHARGING_ALLBAT.
            // The same codes with Buck clear were taken by the branch just before, as
            // ACON_CHARGING_AUXBAT.
            CURRENT_STATE = CURRENT_STATE.ACON_CHARGING_ALLBAT;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACON_CHARGING_ALLBATT (ENG BULK 4)");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() != 0xFF)
                && (auxacdriven_chargingstate == 0x02)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == true) && (STATE_PowerSourceNeeded == false)
                 && (ACconnected == true)) {

            // The engine phase may be any value except 0xFF. In this AC-on group, only this branch
            // and those after it check the engine range and ALL_AUX_VOLTAGES_PASSING.
            CURRENT_STATE = CURRENT_STATE.ACON_CHARGING_ALLBAT;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACON_CHARGING_ALLBATT");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() != 0xFF)
                && (auxacdriven_chargingstate == 0x02)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && (ACconnected == true)) {

            CURRENT_STATE = CURRENT_STATE.ACON_CHARGING_ALLBAT;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACON_CHARGING_ALLBATT 2 (BUCK is OFF)");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((getEngbuckstate() != 0xFF)
                && (auxacdriven_chargingstate == 0x03)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == true) && (STATE_PowerSourceNeeded == false)
                && ((EngineBatt_SOC != 100.0) || (AuxilyBatt_SOC != 100.0))
                && (ACconnected == true)) {

            // Needs at least one SOC that is not exactly 100.0. For example, SOCs of 100.0 and
            // 99.9 qualify, while 100.0 and 100.0 do not.
            CURRENT_STATE = CURRENT_STATE.ACON_CHARGING_ENGBAT;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ACON_CHARGING_ENGBATT");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

		/*
		 * DEMO MODE TESTING STATES
		 */
        } else if ((isDemoModeState() == true)
                && (getEngbuckstate() == 0x03)
                && (auxacdriven_chargingstate == 0x03)
                && (getEngVoltageRangeState() == 1)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == false)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && ((EngineBatt_SOC < 80.0) || (AuxilyBatt_SOC
                < 80.0)) && (ACconnected == true)) {
            // Demo branches are reached only when no regular branch matched. Every one needs
            // DemoModeState and at least one SOC below 80.
            CURRENT_STATE = CURRENT_STATE.ACON_CHARGING_ALLBAT;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE",
                    " STATE: DEMO MODE ON - ACON_MAINTEMANCE - ");
            Log.i("cMode_STATEMACHINE",
                    "      : SOC level are LOWER THAN EXPECTED - ");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((isDemoModeState() == true)
                && (getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0x01)
                && (getEngVoltageRangeState() == 0)
                && (ALL_AUX_VOLTAGES_PASSING == true) && (Boost == true)
                && (Buck == false) && (STATE_PowerSourceNeeded == false)
                && ((EngineBatt_SOC < 80.0) || (AuxilyBatt_SOC < 80.0))
                && (ACconnected == false)) {
            CURRENT_STATE = CURRENT_STATE.ACOFF_BOOSTING_STATIONARY;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: DEMO MODE ON - BOOSTING ON - 1");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

        } else if ((isDemoModeState() == true)
                && (getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0x01)
                && (getEngVoltageRangeState() == 1)
                && (getAux1VoltageRangeState() == 0)
                && (getAux2VoltageRangeState() == 0)
                && (getAux3VoltageRangeState() == 0)
                && (Boost == true) && (Buck == false)
                && (STATE_PowerSourceNeeded == false)
                && ((EngineBatt_SOC < 80.0) || (AuxilyBatt_SOC < 80.0))
                && (ACconnected == false)) {
            // Demo boosting cases 2 and 3 fix each aux range state to a specific value instead of
            // using ALL_AUX_VOLTAGES_PASSING.
            CURRENT_STATE = CURRENT_STATE.ACOFF_BOOSTING_STATIONARY;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: DEMO MODE ON - BOOSTING ON - 2");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((isDemoModeState() == true)
                && (getEngbuckstate() == 0xFF)
                && (auxboost_chargingstate == 0x01)
                && (getEngVoltageRangeState() == 0)
                && (getAux1VoltageRangeState() == 0)
                && (getAux2VoltageRangeState() == 0)
                && (getAux3VoltageRangeState() == 1)
                && (Boost == true) && (Buck == false)
                && (STATE_PowerSourceNeeded == false)
                && ((EngineBatt_SOC < 80.0) || (AuxilyBatt_SOC < 80.0))
                && (ACconnected == false)) {
            CURRENT_STATE = CURRENT_STATE.ACOFF_BOOSTING_STATIONARY;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: DEMO MODE ON - BOOSTING ON - 3");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((isDemoModeState() == true)
                && (getEngbuckstate() == 0x01)
                && (auxboost_chargingstate == 0xFF)
                && (getEngVoltageRangeState() == 0)
                && (getAux1VoltageRangeState() == 1)
                && (getAux2VoltageRangeState() == 1)
                && (getAux3VoltageRangeState() == 1)
                && (Boost == false) && (Buck == true)
                && (STATE_PowerSourceNeeded == false)
                && ((EngineBatt_SOC < 80.0) || (AuxilyBatt_SOC < 80.0))
                && (ACconnected == false)) {
            // Demo bucking cases 1 and 2 differ only in engine range 0 versus -1; both need all
            // three aux ranges at 1.
            CURRENT_STATE = CURRENT_STATE.ACOFF_BUCKING;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: DEMO MODE ON - BUCKING ON - 1");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((isDemoModeState() == true)
                && (getEngbuckstate() == 0x01)
                && (auxboost_chargingstate == 0xFF)
                && (getEngVoltageRangeState() == -1)
                && (getAux1VoltageRangeState() == 1)
                && (getAux2VoltageRangeState() == 1)
                && (getAux3VoltageRangeState() == 1)
                && (Boost == false) && (Buck == true)
                && (STATE_PowerSourceNeeded == false)
                && ((EngineBatt_SOC < 80.0) || (AuxilyBatt_SOC < 80.0))
                && (ACconnected == false)) {
            CURRENT_STATE = CURRENT_STATE.ACOFF_BUCKING;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: DEMO MODE ON - BUCKING ON - 2");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");


        } else if (isSTATE_PowerSourceNeeded()) {

            // Most earlier branches require the power-source flag to be clear, so a set flag
            // usually ends here. Earlier branches that ignore it, such as the AC-on maintenance,
            // emergency, timeout and cancel branches, still win.
            CURRENT_STATE = CURRENT_STATE.ACOFF_POWER_NEEDED;

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: POWER-SOURCE NEEDED STATE");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

		/* STATE 1: ERROR */

        } else if (isSTATE_Error()) {

            // Only logs; CURRENT_STATE keeps its value from the previous call.
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: ERROR");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

        } else {

            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " STATE: UNKNOWN !!!!");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            // The catch-all when no test matched and neither the power-source flag nor the error
            // flag is set.
            CURRENT_STATE = CURRENT_STATE.UNKNOWN;

        } // end all states

	/************* Here we will monitor the Emergency Mode state ******/
        if ((isACconnected() == false) && (isEmergencyAllow() == true)
                && (isSTATE_EmergencyInProgress() == true)) {
            // Runs after the main chain whichever branch won, and uses only the AC, allowed and
            // in-progress flags. With AC connected none of its cases match, and CURRENT_EMSTATE
            // keeps its old value.
            CURRENT_EMSTATE = CURRENT_EMSTATE.EMERGENCY_INPROGRESS;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " EM STATE: 3");
            Log.i("cMode_STATEMACHINE", " EM STATE: Emergency Mode Allow ");
            Log.i("cMode_STATEMACHINE",
                    " EM STATE: Emergency Mode In progress ");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        } else if ((isACconnected() == false) && (isEmergencyAllow() == true)
                && (isSTATE_EmergencyInProgress() == false)) {
            CURRENT_EMSTATE = CURRENT_EMSTATE.EMERGENCY_ALLOW;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " EM STATE: 2");
            Log.i("cMode_STATEMACHINE", " EM STATE: Emergency Mode Allow ");
            Log.i("cMode_STATEMACHINE",
                    " EM STATE: Emergency Mode NOT In progress ");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

        } else if ((isACconnected() == false) && (isEmergencyAllow() == false)
                && (isSTATE_EmergencyInProgress() == true)) {
            // An emergency in progress without the allowed bit still gives EMERGENCY_INPROGRESS,
            // so CURRENT_EMSTATE does not show whether the emergency was allowed; only the log
            // line differs.
            CURRENT_EMSTATE = CURRENT_EMSTATE.EMERGENCY_INPROGRESS;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " EM STATE: 1");
            Log.i("cMode_STATEMACHINE", " EM STATE: Emergency Mode NOT Allow ");
            Log.i("cMode_STATEMACHINE",
                    " EM STATE: Emergency Mode In progress ");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");

        } else if ((isACconnected() == false) && (isEmergencyAllow() == false)
                && (isSTATE_EmergencyInProgress() == false)) {
            CURRENT_EMSTATE = CURRENT_EMSTATE.EMERGENCY_DISABLED;
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
            Log.i("cMode_STATEMACHINE", " EM STATE: 0");
            Log.i("cMode_STATEMACHINE", " EM STATE: Emergency Mode NOT Allow ");
            Log.i("cMode_STATEMACHINE",
                    " EM STATE: Emergency Mode NOT In progress ");
            Log.i("cMode_STATEMACHINE", " ***************************************************************************");
        }

        // Now Let's double check by dispalying all the flags

        DisplayChargerModeSubFlags();

    }   // END DETERMINESTATES



} // ***************** END ChargerStates ******************
