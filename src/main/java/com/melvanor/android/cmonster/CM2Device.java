/*
 * Plain holder for a charger's identity and version fields. Most default to a placeholder naming
 * the field, which marks it as not yet filled.
 */
package com.melvanor.android.cmonster;

public class CM2Device {
	CM2Device(){
		
	}
	public String Type = "CM2devdef_type";
	public String Name = "CM2devdef_name";
	public String mac_address = "CM2devdef_macadd";
	public String Model = "CM2devdef_model";
	public String Model_rev = "CM2devdef_modelrev";
	public String Lot_code = "CM2devdef_lotcode";
	public String Firmware_version = "CM2devdef_fwversion";
	public String Bootloader_version = "CM2devdef_bootversion";
	/**
	 * These three have no default and stay null until assigned.
	 */
	public String Model_str;
	public String DCboard_fwv;
	public String ACboard_fwv;
	public String SW_ID_app = "CM2devdef_swidapp";
	public String SW_ID_boot = "CM2devdef_swidboot";
	public String JLM_partnumber = "CM2devdef_partnumber";
	public String Spirit_Serial_Number = "CM2devdef_spiritserialnumber";
}
