/*
 * After the user resets the hub, sends the hub's id, alias and password to the server. On success
 * it records the hub for the signed-in user in the local database, makes it the application's
 * current hub and opens SetHUBSuccessOrFailActivity with flag true. On a server error it opens the
 * same screen with flag false and the errno.
 */
package com.GARLATO.activity.hub;

import android.os.Bundle;
import android.view.View;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.HubBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.HubValues;
import com.GARLATO.db.dao.HubDao;

import org.json.JSONObject;

/**
 * Tells the user to reset the hub; Continue gives the hub ("hub" from CreateNewHUBActivity) its new
 * name and password on the server, saves it locally and opens SetHUBSuccessOrFailActivity.
 */
public class ReSetHUBActivity extends BaseActivity {
	private HubBean hub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_re_set_hub);
		commonTitle(res.getString(R.string.reset_hub_title));
		titleStyle("gone");
		publicBack(this);
		hub = (HubBean) getIntent().getSerializableExtra("hub");
		findViewById(R.id.reset_hub_continue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap sends a new request with the values carried in the "hub" extra.
				new HubValues(ReSetHUBActivity.this, listener, "").resetHub(hub.getHub_id(), hub.getHub_alias(),
						hub.getPassword());
			}
		});
	}

	private AsyncTaskListener listener = new AsyncTaskListener() {
		@Override
		public void onTaskComplete(String result) {
			try {
				int errno = new JSONObject(result).getInt("errno");
				Bundle bundle = new Bundle();
				if (errno == 0) {
					String user = application.getUserBean().getUser_email();
					HubDao dao = new HubDao(ReSetHUBActivity.this);
					dao.add(user, hub);
					// An empty stored hub id means this user has no saved current hub yet, so one
					// is inserted; otherwise the stored id is updated to this hub.
					if (dao.getHubId(user).length() == 0) {
						dao.addHubId(user, hub.getHub_id());
					} else {
						dao.updateHubId(user, hub.getHub_id());
					}
					// Set before the result screen opens, so screens that read the application's
					// hub afterwards get this one.
					application.setHubBean(hub);
					bundle.putSerializable("hub", hub);
					bundle.putBoolean("flag", true);
				} else {
					bundle.putBoolean("flag", false);
					bundle.putInt("errno", errno);
				}
				// Opened for both outcomes; if the JSON cannot be parsed it is skipped and the
				// user stays on this screen.
				openActivity(SetHUBSuccessOrFailActivity.class, bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
