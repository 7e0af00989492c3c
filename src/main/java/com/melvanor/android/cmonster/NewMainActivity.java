/*
 * Shows the newmain0_layout screen through AppCompatActivity, adding nothing beyond setting that
 * content view.
 */
package com.melvanor.android.cmonster;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NewMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newmain0_layout);

    }
}
