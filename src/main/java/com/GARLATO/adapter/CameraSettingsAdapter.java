/*
 * Shows each CameraBean as a two-line row: its cam_name as the title and its cam_uid as the second
 * line.
 */
package com.GARLATO.adapter;

import android.content.Context;

import com.GARLATO.bean.CameraBean;

import java.util.List;

/**
 * Rows of camera name and uid.
 */
public class CameraSettingsAdapter extends TwoLineAdapter<CameraBean> {
    public CameraSettingsAdapter(Context context, List<CameraBean> cameras) {
        super(context, cameras);
    }

    @Override
    String title(CameraBean cam) {
        return cam.getCam_name();
    }

    @Override
    String subtitle(CameraBean cam) {
        return cam.getCam_uid();
    }
}
