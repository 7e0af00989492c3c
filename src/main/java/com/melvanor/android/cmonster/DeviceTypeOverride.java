/*
 * Pairs a device's actual name with a Globals.DeviceFamilyTypes value. Both fields are public and
 * can be changed after construction.
 */
package com.melvanor.android.cmonster;

public class DeviceTypeOverride
{
	public Globals.DeviceFamilyTypes DeviceFamilyType;
	public String ActualName;
	
	public DeviceTypeOverride(String actualName, Globals.DeviceFamilyTypes deviceFamilyType)
	{
		ActualName = actualName;
		DeviceFamilyType = deviceFamilyType;
	}
}
