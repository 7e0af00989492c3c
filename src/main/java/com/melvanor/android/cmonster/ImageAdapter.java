/*
 * Shows one full-size image per pager page, taken from one of three fixed drawable arrays picked
 * once in the constructor. Each page view is built on demand in instantiateItem and serves as its
 * own page key, so isViewFromObject compares by identity and destroyItem removes that same view
 * from the container.
 */
package com.melvanor.android.cmonster;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Help page images for ChargerHelpActivity: five pages per set, one image each.
 * Set 1 = charger view, 2 = settings, 3 = install (the "key" extra of the help screen).
 */
public class ImageAdapter extends PagerAdapter {

    private Context context;
    private int[] images;

    private static final int[] help_view_images = {
            R.drawable.help_view_1, R.drawable.help_view_2, R.drawable.help_view_3,
            R.drawable.help_view_4, R.drawable.help_view_5};
    private static final int[] help_set_images = {
            R.drawable.help_set_1, R.drawable.help_set_2, R.drawable.help_set_3,
            R.drawable.help_set_4, R.drawable.help_set_5};
    private static final int[] help_install_images = {
            R.drawable.help_install_1, R.drawable.help_install_2, R.drawable.help_install_3,
            R.drawable.help_install_4, R.drawable.help_install_5};

    public ImageAdapter(Context context, int help_page) {
        this.context = context;
        // Any other page number, e.g. 0 or 7, falls back to the view images instead of failing, so
        // images is never null.
        if (help_page == 2) {
            images = help_set_images;
        } else if (help_page == 3) {
            images = help_install_images;
        } else {
            images = help_view_images;
        }
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The pager asks only for positions below getCount(), which keeps this index inside the
        // chosen array.
        imageView.setImageResource(images[position]);
        // The adapter has to attach the page view to the container itself before returning it.
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
