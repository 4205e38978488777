/*
 * Generic list adapter for rows with two text lines. Subclasses supply title() and subtitle() for
 * an item. getView inflates or reuses an item_two_line row and fills both lines from the item at
 * that position. Counts and items come from the list given to the constructor.
 */
package com.GARLATO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.GARLATO.activity.R;

import java.util.List;

/**
 * Rows of a title and a smaller second line (a name and its id) for the items of a list.
 */
abstract class TwoLineAdapter<T> extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list by reference, so subclasses and the caller can change its contents.
     * Changes appear once the list view is refreshed.
     */
    protected List<T> items;

    TwoLineAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    abstract String title(T item);

    abstract String subtitle(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws from the list; no bounds check is made here.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row, so both text views are set on every call, or old text would
        // remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_two_line, parent, false);
        }
        T item = items.get(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(title(item));
        ((TextView) convertView.findViewById(R.id.item_subtitle)).setText(subtitle(item));
        return convertView;
    }
}
