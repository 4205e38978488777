/*
 * Shows the account's hubs in a list, reloads them from the server on each resume and opens
 * HubSettingsActivity for the tapped one. onResume empties the list and requests the hubs.
 * getHubResult then fills hubL and refreshes the adapter, or leaves for WelcomeToActivity when the
 * account has none.
 */
package com.GARLATO.activity.hub;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.GARLATO.activity.R;
import com.GARLATO.activity.others.WelcomeToActivity;
import com.GARLATO.adapter.HubSettingsAdapter;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.HubBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.HubValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHubsActivity extends BaseActivity {
	private List<HubBean> hubL;
	private ListView hubLV;
	private HubSettingsAdapter sadapter;
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system);
		commonTitle(res.getString(R.string.hub_settings_title));
		titleStyle("gone");
		publicBack(this);
		if (bundle == null) {
			bundle = new Bundle();
		}
		hubL = new ArrayList<HubBean>();
		hubLV = (ListView) findViewById(R.id.public_list);

		sadapter = new HubSettingsAdapter(this, hubL);
		hubLV.setAdapter(sadapter);
		hubLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes hubL, the same list the adapter shows; the shared bundle's hub
				// key is overwritten on each tap.
				bundle.putSerializable("hub", hubL.get(position));
				openActivity(HubSettingsActivity.class, bundle);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume so edits and deletes show up. The list is cleared first, and the
		// list told, so entries are not doubled. Nothing loads without a user.
		if (application.getUserBean()!=null) {
			hubL.clear();
			sadapter.notifyDataSetChanged();
			new HubValues(this, hublistener, "").getHub();
		}
	}

	private AsyncTaskListener hublistener = new AsyncTaskListener() {
		@Override
		public void onTaskComplete(String result) {
			getHubResult(result);

		}
	};

	private void getHubResult(String result) {
		Log.i("result:", result);

		try {
			JSONObject root = new JSONObject(result);
			int errno = root.getInt("errno");
			if (errno == 0) {
				JSONArray array = root.getJSONArray("data");
				// An account with no hubs goes to WelcomeToActivity and this screen finishes
				// instead of showing an empty list.
				if(array.length()==0){
					openActivity(WelcomeToActivity.class, null);
					finish();
				}else{
					for (int i = 0; i < array.length(); i++) {
						JSONObject hub = array.getJSONObject(i);
						// Only alias and id are read from the server data here, so the HubBean
						// handed to settings has no password set from it.
						HubBean hubbean = new HubBean();
						hubbean.setHub_alias(hub.getString("hub_alias"));
						hubbean.setHub_id(hub.getString("hub_id"));
						hubL.add(hubbean);
					}
					sadapter.notifyDataSetChanged();
				}
				
			} else {
				// A nonzero errno leaves the list empty, since onResume already cleared it, and
				// shows the error.
				showAlertDialog(this, errno);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
