package com.GARLATO.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The cameras a LAN search found: rows of name and id. AddCamera may be called from the search
 * callback thread, so the list is guarded.
 */
public class SearchListAdapter extends TwoLineAdapter<Map<String, Object>> {

    public SearchListAdapter(Context context) {
        super(context, new ArrayList<Map<String, Object>>());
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
    String title(Map<String, Object> item) {
        return (String) item.get("camera_name");
    }

    @Override
    String subtitle(Map<String, Object> item) {
        return (String) item.get("cameraid");
    }
}
