/*
 * Shows one of three paged help topics: an image pager built by ImageAdapter, plus a title and a
 * scrolling text that follow the selected page. The topic number arrives as the "key" intent extra
 * and picks which pair of string arrays holds the per-page titles and texts. The left and right
 * arrows scroll the pager. Arrow clicks and swipes both run arrow_visibility to show or hide the
 * arrows at the ends.
 */
package com.melvanor.android.cmonster;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class ChargerHelpActivity extends Activity {

    private static final String TAG = "ChargerHelp";
    private ActionBar _actionBar;
    /**
     * Topic number: 1, 2 or 3 selects a set of strings; any other value leaves the title and text
     * unset.
     */
    private int help_page = 0;
    Resources res = null;
    String[] items_data_view = null;
    String[] items_name_view = null;
    String[] items_data_sett = null;
    String[] items_name_sett = null;
    String[] items_data_inst = null;
    String[] items_name_inst = null;
    ImageView left_nav = null;
    ImageView right_nav = null;
    private boolean _preHoneycomb = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_charger_help);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.vp_charger_help_images);
        final TextView tv_help_data = (TextView) findViewById(R.id.tv_help_item_data);
        final TextView tv_help_name = (TextView) findViewById(R.id.tv_help_item_name);

        left_nav = (ImageView) findViewById(R.id.left_nav);
        right_nav = (ImageView) findViewById(R.id.right_nav);

        //For Scrolling text view
        tv_help_data.setMovementMethod(new ScrollingMovementMethod());

        // Keeps 0 when the extra is missing.
        help_page = getIntent().getIntExtra("key", help_page);

        // The adapter gets the same topic number as the string lookup below.
        viewPager.setAdapter(new ImageAdapter(this,help_page));

        res = getResources();

        // Each pair of arrays is indexed by page position, so each array must have at least as
        // many entries as the pager has pages.
        if (help_page == 1) {
            items_data_view = res.getStringArray(R.array.help_items_data);
            items_name_view = res.getStringArray(R.array.help_items_name);
            tv_help_name.setText(items_name_view[0]);
            tv_help_data.setText(items_data_view[0]);
        }
        else if (help_page == 2) {
            items_data_sett = res.getStringArray(R.array.help_set_items_data);
            items_name_sett = res.getStringArray(R.array.help_set_items_name);
            tv_help_name.setText(items_name_sett[0]);
            tv_help_data.setText(items_data_sett[0]);
        }
        else if (help_page == 3) {
            items_data_inst = res.getStringArray(R.array.help_install_items_data);
            items_name_inst = res.getStringArray(R.array.help_install_items_name);
            tv_help_name.setText(items_name_inst[0]);
            tv_help_data.setText(items_data_inst[0]);
        }

        left_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // arrowScroll moves one page; arrow_visibility also runs from onPageSelected, so
                // it may run twice per click.
                viewPager.arrowScroll(View.FOCUS_LEFT);
                Log.i(TAG, "ViewPager Left CurrentItem = " + viewPager.getCurrentItem());
                arrow_visibility(viewPager.getCurrentItem());
            }
        });

        right_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.arrowScroll(View.FOCUS_RIGHT);
                Log.i(TAG, "ViewPager Right CurrentItem = " + viewPager.getCurrentItem());
                arrow_visibility(viewPager.getCurrentItem());
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
           public void onPageScrollStateChanged(int state) {
        }

           @Override
           public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

           @Override
           public void onPageSelected(int arg0) {
               // arg0 is the new page index and picks the matching title and text.
               arrow_visibility(viewPager.getCurrentItem());

               Resources res = getResources();
               if (help_page == 1) {
                   tv_help_name.setText(items_name_view[arg0]);
                   tv_help_data.setText(items_data_view[arg0]);
               }
               else if (help_page == 2) {
                   tv_help_name.setText(items_name_sett[arg0]);
                   tv_help_data.setText(items_data_sett[arg0]);
               }
               else if (help_page == 3) {
                   tv_help_name.setText(items_name_inst[arg0]);
                   tv_help_data.setText(items_data_inst[arg0]);
               }
        }
     });
    }

    // For fixing the font size of the app //
    public void makeitfit() {

        Configuration configuration = getResources().getConfiguration();
        // Fixes the font scale at 1 so the system font size setting does not change the layout's
        // text.
        configuration.fontScale = (float) 1;
        //0.85 small size, 1 normal size, 1,15 biger size , 1.3 more bigger size

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getWindowManager();
        wm.getDefaultDisplay().getMetrics(metrics);
        // scaledDensity is recomputed from the fixed scale; for example, density 2.0 gives
        // scaledDensity 2.0 whatever the user's font setting.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        // densityDpi is taken from the screen's horizontal dpi before the configuration is applied
        // to the base context's resources.
        configuration.densityDpi = (int) getResources().getDisplayMetrics().xdpi;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);

    }

    /**
     * Hides the left arrow on page 0 and the right arrow on page 4, treated as the last page, and
     * shows both elsewhere. At an end, the other arrow keeps its previous visibility; for example,
     * going from page 1 to 0 leaves the right arrow visible.
     */
    public void arrow_visibility(int pos)
    {
        if(pos == 0) {
            left_nav.setVisibility(View.INVISIBLE);
        }
        else if(pos == 4) {
            right_nav.setVisibility(View.INVISIBLE);
        }
        else
        {
            right_nav.setVisibility(View.VISIBLE);
            left_nav.setVisibility(View.VISIBLE);
        }
    }
}
