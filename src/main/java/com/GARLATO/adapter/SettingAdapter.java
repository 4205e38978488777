/*
 * List adapter that shows each string of a fixed array as one row of the item_setting layout. The
 * row count and contents come straight from the array passed to the constructor.
 */
package com.GARLATO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.GARLATO.activity.R;

/**
 * Rows of plain text.
 */
public class SettingAdapter extends BaseAdapter {
    private Context context;
    private String[] names;

    public SettingAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's string itself, not a wrapper.
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable if the array changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a missing row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_setting_text)).setText(names[position]);
        return convertView;
    }
}
