package com.GARLATO.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.bean.CameraBean;

import java.util.List;

/**
 * Rows of camera name and uid.
 */
public class CameraSettingsAdapter extends BaseAdapter {
    private Context context;
    private List<CameraBean> cameras;

    public CameraSettingsAdapter(Context context, List<CameraBean> cameras) {
        this.context = context;
        this.cameras = cameras;
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public Object getItem(int position) {
        return cameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_camera, parent, false);
        }
        CameraBean cam = cameras.get(position);
        ((TextView) convertView.findViewById(R.id.item_camera_name)).setText(cam.getCam_name());
        ((TextView) convertView.findViewById(R.id.item_camera_uid)).setText(cam.getCam_uid());
        return convertView;
    }
}
