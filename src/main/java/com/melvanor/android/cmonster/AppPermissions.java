/*
 * Answers whether each of three runtime permissions is granted to the app. Each public check
 * passes one Manifest permission to isGranted, which asks about it against the Context given at
 * construction.
 */
package com.melvanor.android.cmonster;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells which of the permissions the start-up screen reports on are granted.
 */
public class AppPermissions {

    private final Context _context;

    public AppPermissions(Context context) {
        _context = context;
    }

    private boolean isGranted(String permission) {
        // Any result other than PERMISSION_GRANTED, such as PERMISSION_DENIED, reads as false.
        return ContextCompat.checkSelfPermission(_context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isReadStoragePermissionGranted() {
        return isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean isReadPhoneStatePermissionGranted() {
        return isGranted(Manifest.permission.READ_PHONE_STATE);
    }

    public boolean isAccessFineLocationPermissionGranted() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
