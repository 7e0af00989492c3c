package com.melvanor.android.cmonster;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The options menu's About screen: app name, version and copyright notice.
 */
public class AboutActivity extends Activity {

    public static final String CopyrightNotice = "Copyright (c) 2012 Example Corp.  All Rights Reserved.";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or they would find no
        // views to fill.
        setContentView(R.layout.about_layout);

        ((TextView) findViewById(R.id.txtAppName)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.txtVersion)).setText("Version: " + getAppVersionName());
        ((TextView) findViewById(R.id.txtCopyright)).setText(CopyrightNotice);
    }

    private String getAppVersionName() {
        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            // Any failed lookup gives an empty string, so the version line then reads just
            // "Version: ".
            return "";
        }
    }
}
