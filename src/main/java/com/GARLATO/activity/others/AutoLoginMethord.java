package com.GARLATO.activity.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.GARLATO.base.BaseActivity;
import com.GARLATO.base.BaseApplication;
import com.GARLATO.bean.HubBean;
import com.GARLATO.db.dao.HubDao;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * After sign-in: picks the user's hub from the account's hub list and opens the next screen.
 */
public class AutoLoginMethord {
	private Context context;
	private Activity activity;
	private BaseApplication application;
	private HubDao dao;

	public AutoLoginMethord(Context context, Activity activity, BaseApplication application, HubDao dao) {
		this.context = context;
		this.activity = activity;
		this.application = application;
		this.dao = dao;
	}

	/**
	 * Handles the get_hub reply: an error shows its errno, no hub opens WelcomeToActivity, else the
	 * current hub (or the first one) becomes the application's hub and MainActivity opens.
	 */
	public void autoDeviceCheck(String result) {
		try {
			JSONObject root = new JSONObject(result);
			int errno = root.getInt("errno");
			if (errno != 0) {
				((BaseActivity) activity).showAlertDialog(activity, errno);
				return;
			}
			JSONArray array = root.getJSONArray("data");
			if (array.length() == 0) {
				context.startActivity(new Intent(context, WelcomeToActivity.class));
				return;
			}
			String user = application.getUserBean().getUser_email();
			String currentId = dao.getHubId(user);
			JSONObject chosen = array.getJSONObject(0);
			for (int i = 0; i < array.length(); i++) {
				if (array.getJSONObject(i).getString("hub_id").equals(currentId)) {
					chosen = array.getJSONObject(i);
					break;
				}
			}
			HubBean hub = new HubBean();
			hub.setHub_id(chosen.getString("hub_id"));
			hub.setHub_alias(chosen.getString("hub_alias"));
			hub.setPassword(dao.getPwd(user, hub.getHub_id()));
			application.setHubBean(hub);
			if (dao.select(user, hub.getHub_id()) == null) {
				dao.add(user, hub);
			}
			if (currentId.length() == 0) {
				dao.addHubId(user, hub.getHub_id());
			} else {
				dao.updateHubId(user, hub.getHub_id());
			}
			context.startActivity(new Intent(context, MainActivity.class));
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
