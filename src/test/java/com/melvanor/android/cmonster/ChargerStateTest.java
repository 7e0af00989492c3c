package com.melvanor.android.cmonster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.melvanor.android.cmonster.CM2Constants.EMSTATES;
import com.melvanor.android.cmonster.CM2Constants.STATES;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ChargerState's rules: status and emergency bytes to states, the emergency timeout, table 0x17's energy codes. */
@RunWith(RobolectricTestRunner.class)
public class ChargerStateTest {
    private final ChargerState state = new ChargerState();

    private void report(int emergencyByte, int statusByte) {
        state.ScanFlagssubSTATES(emergencyByte, statusByte, (emergencyByte & 0x04) != 0, 0, 0);
        state.DetermineSTATES();
    }

    @Test
    public void emergencyAndAcFlagsDecideTheState() {
        ChargerState.emergencymode_initiated_locally = true;
        report(0x05, 0x00); // allowed, in progress, AC off
        assertEquals(STATES.ACOFF_EMERGENCY_INPROGRESS_LOCALSTART, state.CURRENT_STATE);
        assertEquals(EMSTATES.EMERGENCY_INPROGRESS, state.CURRENT_EMSTATE);
        report(0x05, 0x01); // AC plugged in during an emergency
        assertEquals(STATES.ERROR1, state.CURRENT_STATE);
        report(0x01, 0x00); // AC out again and the emergency gone: it ended too fast
        assertEquals(STATES.ERROR2, state.CURRENT_STATE);
        assertEquals(EMSTATES.EMERGENCY_ALLOW, state.CURRENT_EMSTATE);
    }

    @Test
    public void emergencyEndsAsTimedOutOnlyAfter150Reports() {
        ChargerState.emergencymode_initiated_locally = false;
        ChargerState.emergencymode_inprogress_counter = 0;
        for (int i = 0; i < 149; i++) report(0x05, 0x00);
        assertEquals(STATES.ACOFF_EMERGENCY_INPROGRESS_REMOTESTART, state.CURRENT_STATE);
        report(0x01, 0x00);
        assertNotEquals(STATES.ACOFF_EMERGENCY_TIMEOUT_OK, state.CURRENT_STATE);
        report(0x05, 0x00);
        report(0x01, 0x00);
        assertEquals(STATES.ACOFF_EMERGENCY_TIMEOUT_OK, state.CURRENT_STATE);
        assertEquals(5, ChargerState.emergencymode_STATE);
    }

    /** Full batteries on AC, the aux battery's voltage in range: maintenance from the first report on. */
    @Test
    public void auxVoltagesCountFromTheReportTheyCameWith() {
        ChargerState.setAuxBattConfig(3); // Aux1 only
        ChargerState.setAux1VoltageRangeState(1);
        ChargerState.setEngVoltageRangeState(1);
        ChargerState.setEngbuckstate(0xFF);
        ChargerState.setAuxacdrivenstate(0xFF);
        ChargerState.setEngineBatt_SOC(100);
        ChargerState.setAuxilyBatt_SOC(100);
        report(0x01, 0x01);
        assertEquals(STATES.ACON_MAINTENANCE, state.CURRENT_STATE);
    }

    @Test
    public void table17EnergyCodesDecideTheState() {
        state.DetermineSTATES17(1, 1, 2, 2);
        assertEquals(STATES.ACON_CHARGING_ALLBAT, state.CURRENT_STATE);
        state.DetermineSTATES17(2, 2, -2, -2);
        assertEquals(STATES.ERROR1, state.CURRENT_STATE);
        state.DetermineSTATES17(4, 3, 2, -2); // engine charged, aux draining
        assertEquals(STATES.ACON_ENGBAT_CHARGED_AUXBAT_DISCHARGING, state.CURRENT_STATE);
        state.ScanFlagssubSTATES17(0x02, 0x00, 2, 0, 0); // charging, AC off, emergency in progress
        state.DetermineSTATES17(4, 2, 2, -2);
        assertEquals(STATES.ACOFF_BUCKING, state.CURRENT_STATE);
        state.ScanFlagssubSTATES17(0x02, 0x04, 0, 0, 0); // AC on
        state.DetermineSTATES17(4, 2, 2, -2);
        assertEquals(STATES.ACON_ENGBAT_CHARGED_AUXBAT_DISCHARGING, state.CURRENT_STATE);
    }
}
