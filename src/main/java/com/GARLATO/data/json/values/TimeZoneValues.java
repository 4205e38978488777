/*
 * Reads and sets a hub's time zone on the server, sending the op and the hub's id, plus hub_time
 * for set_tz. Like CameraValues, it overrides post to run DownloadTask2 and passes an empty
 * isshow.
 */
package com.GARLATO.data.json.values;

import android.content.Context;

import com.GARLATO.bean.HubBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.DownloadTask2;

/** Builds the server's time zone requests and runs them through DownloadTask2. */
public class TimeZoneValues extends ServerValues {
	public TimeZoneValues(Context context, AsyncTaskListener listener) {
		super(context, listener, "");
	}

	@Override
	protected void post(String[] names, String[] values) {
		new DownloadTask2(context, listener, isshow).execute(new String[] { url(), "POST" }, names, values);
	}

	public void getTimeZone(HubBean hub) {
		post(new String[] { "op", "hub_id" }, new String[] { "get_tz", hub.getHub_id() });
	}

	/**
	 * hub_time is sent exactly as the caller passes it.
	 */
	public void setTimeZone(HubBean hub, String hub_time) {
		post(new String[] { "op", "hub_id", "hub_time" }, new String[] { "set_tz", hub.getHub_id(), hub_time });
	}
}
