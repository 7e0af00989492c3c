/*
 * Shows the credits layout and fills its status text view with the raw credits resource through
 * Globals.LoadTextFile.
 */
package com.melvanor.android.cmonster;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CreditsActivity extends Activity {
    // copyright notice for app
    public static final String CopyrightNotice = "Copyright (c) 2012 Sample Works Inc.  All Rights Reserved.";


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById; otherwise the text view lookup finds
        // nothing.
        setContentView(R.layout.credits_layout);
 
        // load the credits as a text file
        Globals.LoadTextFile(this, this.getResources(), (TextView)findViewById(R.id.tv_upgrade_status), R.raw.credits, true, true );
    }
}
