/*
 * Refreshes the shown hub in two chained server calls. checkHubStatus shows the stored alias and
 * asks for the hub's status. statusListener then sets the online dot and asks for the device list,
 * and devicesListener parses that list into the application's device store. The no-hub path and
 * devicesListener both end by sending empty message 0 to handler as the completion signal. The
 * views, application and handler come from the constructor and are shared by both listeners.
 */
package com.GARLATO.activity;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.TextView;

import com.GARLATO.base.BaseApplication;
import com.GARLATO.bean.DeviceBean;
import com.GARLATO.bean.HubBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.HubValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Refreshes the current hub's status (alias, online image) and its device list, then sends
 * message 0 to the handler.
 */
public class RefreshData {
	private Context context;
	private TextView hubText;
	private ImageButton hubButton;
	private BaseApplication application;
	private Handler handler;

	public RefreshData(Context context, TextView hubText, ImageButton hubButton, BaseApplication application,
			Handler handler) {
		this.context = context;
		this.hubText = hubText;
		this.hubButton = hubButton;
		this.application = application;
		this.handler = handler;
	}

	/**
	 * Without a selected hub it shows the prompt and the red dot and signals 0 at once, skipping
	 * both requests. Otherwise the stored alias shows right away and is replaced by the server's
	 * alias if the status call succeeds.
	 */
	public void checkHubStatus() {
		HubBean hub = application.getHubBean();
		if (hub == null) {
			hubText.setText(R.string.no_hub_is_selected_prompt);
			hubButton.setImageResource(R.drawable.reddot);
			handler.sendEmptyMessage(0);
			return;
		}
		hubText.setText(hub.getHub_alias());
		new HubValues(context, statusListener, "show").getHubStatus(hub.getHub_id());
	}

	private AsyncTaskListener statusListener = new AsyncTaskListener() {
		@Override
		public void onTaskComplete(String result) {
			// Stays false unless errno is 0 and online equals 1, so a server error or a parse
			// failure shows the red dot.
			boolean online = false;
			try {
				JSONObject root = new JSONObject(result);
				if (root.getInt("errno") == 0) {
					JSONObject data = root.getJSONObject("data");
					hubText.setText(data.getString("hub_alias"));
					online = data.getInt("online") == 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			hubButton.setImageResource(online ? R.drawable.greendot : R.drawable.reddot);
			// The device request runs whatever the status outcome, so the list is refreshed even
			// when the hub reads offline. It reads the hub id again from the application.
			new HubValues(context, devicesListener, "show").getDevices(application.getHubBean().getHub_id());
		}
	};

	private AsyncTaskListener devicesListener = new AsyncTaskListener() {
		@Override
		public void onTaskComplete(String result) {
			try {
				JSONObject root = new JSONObject(result);
				if (root.getInt("errno") == 0) {
					JSONArray array = root.getJSONArray("data");
					List<DeviceBean> devices = new ArrayList<DeviceBean>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						DeviceBean d = new DeviceBean();
						// optString and optInt return default values for missing keys, so a device
						// entry with absent fields is still added rather than aborting the loop.
						d.setDev_id(o.optString(DeviceBean.DEV_ID));
						d.setDev_name(o.optString(DeviceBean.DEV_NAME));
						d.setDev_loc(o.optString(DeviceBean.DEV_LOC));
						d.setDev_cat_name(o.optString(DeviceBean.DEV_CAT_NAME));
						d.setDev_type(o.optInt(DeviceBean.DEV_TYPE));
						d.setDev_dim(o.optString(DeviceBean.DEV_DIM));
						d.setDev_alarm(o.optString(DeviceBean.DEV_ALARM));
						d.setDev_chime(o.optString(DeviceBean.DEV_CHIME));
						d.setDev_push(o.optString(DeviceBean.DEV_PUSH));
						d.setDev_main(o.optString(DeviceBean.DEV_MAIN));
						d.setDev_cam_id(o.optString(DeviceBean.DEV_CAM_ID));
						devices.add(d);
					}
					// The stored list is replaced only on errno 0 and a full parse; on any error
					// the previous list stays.
					application.setDeviceL(devices);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent after a failed parse too, so the waiting screen can finish its refresh.
			handler.sendEmptyMessage(0);
		}
	};
}
