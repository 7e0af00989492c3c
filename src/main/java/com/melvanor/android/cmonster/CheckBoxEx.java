/*
 * Extends CheckBox with public fields that hold a device mode type, its family and a name, all set
 * at construction.
 */
package com.melvanor.android.cmonster;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.CheckBox;

// Check box that carries the device type and name it was created for.
@SuppressLint("AppCompatCustomView")
public class CheckBoxEx extends CheckBox {
    public Globals.DeviceFamilyTypes DeviceFamilyType;
    public Globals.DeviceTypeModeTypes DeviceTypeModeType;
    public String ActualName;

    public CheckBoxEx(Context context, Globals.DeviceTypeModeTypes deviceTypeModeType, String actualName) {
        super(context);
        // The family is derived from the mode type through Globals, so the two match at
        // construction.
        this.DeviceFamilyType = Globals.GetDeviceFamilyFromType(deviceTypeModeType);
        this.DeviceTypeModeType = deviceTypeModeType;
        this.ActualName = actualName;
        Log.i("ContentValues", "FJMD: CHECK BOX EX " + context + ":" + actualName);
    }

}
