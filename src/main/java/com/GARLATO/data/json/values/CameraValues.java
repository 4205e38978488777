/*
 * Sends a hub's camera operations to the server. Each public method packs an op name and the hub's
 * id, plus the camera fields where needed, into parallel name and value arrays and hands them to
 * post. Unlike most of its siblings it posts through DownloadTask2, and its constructor fixes
 * isshow as an empty string.
 */
package com.GARLATO.data.json.values;

import android.content.Context;

import com.GARLATO.bean.HubBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.DownloadTask2;

/** Builds the server's camera list requests and runs them through DownloadTask2. */
public class CameraValues extends ServerValues {
	public CameraValues(Context context, AsyncTaskListener listener) {
		super(context, listener, "");
	}

	/**
	 * Overrides the shared post only to switch the task class; the url and the layout of the
	 * arrays stay the same.
	 */
	@Override
	protected void post(String[] names, String[] values) {
		new DownloadTask2(context, listener, isshow).execute(new String[] { url(), "POST" }, names, values);
	}

	public void getCam(HubBean hub) {
		post(new String[] { "op", "hub_id" }, new String[] { "get_cam", hub.getHub_id() });
	}

	public void addCam(HubBean hub, String uid, String name, String pw) {
		post(new String[] { "op", "hub_id", "cam_uid", "cam_name", "cam_pw" },
				new String[] { "add_cam", hub.getHub_id(), uid, name, pw });
	}

	public void editCam(HubBean hub, String uid, String name, String pw) {
		post(new String[] { "op", "hub_id", "cam_uid", "cam_name", "cam_pw" },
				new String[] { "edit_cam", hub.getHub_id(), uid, name, pw });
	}

	public void delCam(HubBean hub, String uid) {
		post(new String[] { "op", "hub_id", "cam_uid" }, new String[] { "del_cam", hub.getHub_id(), uid });
	}
}
