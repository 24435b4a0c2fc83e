/*
 * List adapter backed by a Json collection. It keeps the context, the data and a LayoutInflater
 * created once for subclasses' getView. Counts and items are read straight from the Json, and each
 * add, replace or remove edits it in place and then notifies the list to redraw.
 */
package com.mivaria.core.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivaria.core.json.Json;

public abstract class JsonAdapter extends BaseAdapter {
    private Context context;
    private Json datas;
    private LayoutInflater inflater;

    protected JsonAdapter(Context context, Json datas) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return datas != null ? datas.getLength() : 0;
    }

    public Json getItem(int position) {
        // Null data yields null, and each element is cast to Json.
        return datas != null ? (Json) datas.getItem(position) : null;
    }

    public long getItemId(int position) {
        // Ids are positions, so they shift when items are removed.
        return position;
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void setDatas(Json datas) {
        // Unlike the edit methods, this does not call notifyDataSetChanged, so the caller must do
        // so for the list to refresh.
        this.datas = datas;
    }

    public void addData(Object obj) {
        // datas must not be null here, because the item is added to it directly.
        datas.addItem(obj);
        notifyDataSetChanged();
    }

    public void replaceData(int position, Json data) {
        datas.replaceItem(position, data);
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        datas.deleteItem(position);
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    public Json getDatas() {
        return datas;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }
}
