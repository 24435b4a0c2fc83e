/*
 * Pager adapter whose pages come from a Json array, with subclasses building each page in newView.
 */
package com.mivaria.core.base.adapter;

import android.view.View;

import com.mivaria.core.json.Json;

public abstract class AbstractPagerJsonAdapter extends AbstractViewPagerAdapter {
    protected Json mData;

    public AbstractPagerJsonAdapter(Json datas) {
        super();
        mData = datas;
    }

    @Override
    public int getCount() {
        // Null or non-array data gives zero pages.
        return mData != null && mData.ifArray ? mData.getLength() : 0;
    }

    @Override
    public abstract View newView(int position);

    public Json getItem(int position) {
        // The element is cast to Json, so every array item must be a Json object.
        return (Json) mData.getItem(position);
    }
}
