/*
 * Shows each HubBean as a two-line row: its hub_alias as the title and its hub_id as the second
 * line.
 */
package com.GARLATO.adapter;

import android.content.Context;

import com.GARLATO.bean.HubBean;

import java.util.List;

/**
 * Rows of hub alias and hub id.
 */
public class HubSettingsAdapter extends TwoLineAdapter<HubBean> {
    public HubSettingsAdapter(Context context, List<HubBean> hubL) {
        super(context, hubL);
    }

    @Override
    String title(HubBean hub) {
        return hub.getHub_alias();
    }

    @Override
    String subtitle(HubBean hub) {
        return hub.getHub_id();
    }
}
