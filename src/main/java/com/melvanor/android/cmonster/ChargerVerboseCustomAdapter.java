/*
 * Lists names as check-mark rows, where a tap toggles the mark and shows a toast; each row's state
 * is remembered in the unchecked array. getView inflates a fresh row every time instead of reusing
 * the recycled view, then applies the stored state. Only the array therefore carries choices
 * across scrolling.
 */
package com.melvanor.android.cmonster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Toast;

public class ChargerVerboseCustomAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflter;
    String[] names;
    // The rows unchecked by the user, kept here because getView inflates a new, checked row each time.
    boolean[] unchecked;
    /**
     * Result of the last toggle, shared by all rows and shown in the toast.
     */
    String value;
    public static final String TAG = "ChargerVerboseCA";

    public ChargerVerboseCustomAdapter(Context applicationContext, String[] names) {
        this.context = applicationContext;
        this.names = names;
        // One flag per name, all false at first, so every row starts checked.
        this.unchecked = new boolean[names.length];
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return names.length;
    }

    /**
     * Every position maps to a null item and id 0.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void myset() {
        // Builds four detached rows for names[0..3] and checks each one; names needs at least four
        // entries or this throws.
        for (int j = 0; j < 4; j++) {

            CheckedTextView names_items = null;
            View vw = inflter.inflate(R.layout.chargerverboselist_view_items, null);
            names_items = (CheckedTextView) vw.findViewById(R.id.simpleCheckedTextView);
            names_items.setText(names[j]);
            value = "Checked";
            names_items.setCheckMarkDrawable(R.drawable.custom_check);
            names_items.setChecked(true);
        }
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        View constraintlayout = inflter.inflate(R.layout.chargerverboselist_view_items, null);
        final CheckedTextView simpleCheckedTextView = (CheckedTextView) constraintlayout.findViewById(R.id.simpleCheckedTextView);

        simpleCheckedTextView.setText(names[i]);
        if (unchecked[i]) {
            // Drawable 0 removes the mark image as well as the checked state.
            simpleCheckedTextView.setCheckMarkDrawable(0);
            simpleCheckedTextView.setChecked(false);
        }

        simpleCheckedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(simpleCheckedTextView.isChecked())
                {
                    value = "un-Checked";
                    simpleCheckedTextView.setCheckMarkDrawable(0);
                    simpleCheckedTextView.setChecked(false);
                }
                else
                {
                    value = "Checked";
                    simpleCheckedTextView.setCheckMarkDrawable(R.drawable.custom_check);
                    simpleCheckedTextView.setChecked(true);
                }
                // Read after the toggle, so tapping a checked row stores true here, and getView
                // keeps that row unchecked the next time it is inflated.
                unchecked[i] = !simpleCheckedTextView.isChecked();
                Toast.makeText(context,value,Toast.LENGTH_SHORT).show();
            }
        });

        return constraintlayout;
    }

}
