package com.GARLATO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.bean.HubBean;

import java.util.List;

/**
 * Rows of hub alias and hub id.
 */
public class HubSettingsAdapter extends BaseAdapter {
    private Context context;
    private List<HubBean> hubL;

    public HubSettingsAdapter(Context context, List<HubBean> hubL) {
        this.context = context;
        this.hubL = hubL;
    }

    @Override
    public int getCount() {
        return hubL.size();
    }

    @Override
    public Object getItem(int position) {
        return hubL.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hub, parent, false);
        }
        HubBean hub = hubL.get(position);
        ((TextView) convertView.findViewById(R.id.item_hub_alias)).setText(hub.getHub_alias());
        ((TextView) convertView.findViewById(R.id.item_hub_id)).setText(hub.getHub_id());
        return convertView;
    }
}
