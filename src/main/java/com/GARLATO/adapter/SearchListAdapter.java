package com.GARLATO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.GARLATO.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cameras a LAN search found: rows of name and id. AddCamera may be called from the search
 * callback thread, so the list is guarded.
 */
public class SearchListAdapter extends BaseAdapter {
    private Context context;
    private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    public SearchListAdapter(Context context) {
        this.context = context;
    }

    public synchronized void ClearAll() {
        items.clear();
    }

    /**
     * Returns false when a camera with this did is listed already.
     */
    public synchronized boolean AddCamera(String mac, String name, String did) {
        for (Map<String, Object> item : items) {
            if (did.equals(item.get("cameraid"))) {
                return false;
            }
        }
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("camera_mac", mac);
        item.put("camera_name", name);
        item.put("cameraid", did);
        items.add(item);
        return true;
    }

    public synchronized Map<String, Object> getItemContent(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public synchronized int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemContent(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
        }
        Map<String, Object> item = getItemContent(position);
        ((TextView) convertView.findViewById(R.id.item_search_name)).setText((String) item.get("camera_name"));
        ((TextView) convertView.findViewById(R.id.item_search_id)).setText((String) item.get("cameraid"));
        return convertView;
    }
}
