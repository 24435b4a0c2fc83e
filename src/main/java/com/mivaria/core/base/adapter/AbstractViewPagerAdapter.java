/*
 * Supplies ViewPager pages as plain Views: newView builds each page, which is added to the
 * container and also serves as its key, so removal and matching both go by identity.
 */
package com.mivaria.core.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * ViewPager 适配器，每页为 newView 创建的 View
 */
public abstract class AbstractViewPagerAdapter extends PagerAdapter {

    /**
     * Must return a View that has no parent, since addView rejects a child that is already
     * attached elsewhere.
     */
    public abstract View newView(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = newView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
