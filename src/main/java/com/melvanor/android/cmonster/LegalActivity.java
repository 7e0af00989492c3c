/*
 * Shows the text of the raw eula resource: onCreate sets legal_layout, then hands that resource
 * and its tv_upgrade_status TextView to Globals.LoadTextFile to fill it.
 */
package com.melvanor.android.cmonster;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LegalActivity extends Activity {

    public static final String CopyrightNotice = "Copyright (c) 2012 Example Corp.  All Rights Reserved.";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legal_layout);

        TextView tv_upgrade_failed = (TextView)findViewById(R.id.tv_upgrade_status);
        Globals.LoadTextFile(this, getResources(),tv_upgrade_failed, R.raw.eula);
    }

}
