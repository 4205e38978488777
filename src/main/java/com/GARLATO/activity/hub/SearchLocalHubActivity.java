/*
 * Asks the server for the hubs found on the local network and lists their ids. A tap returns to
 * the screen that asked: AddExistingHUBActivity when "from" is "addExistingHUB",
 * CreateNewHUBActivity otherwise. That screen receives the chosen "localHubId" and the "hubName"
 * extra unchanged.
 */
package com.GARLATO.activity.hub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.HubValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the hubs on the user's network; a tap reopens the screen named by "from" with "hubName"
 * and the chosen "localHubId".
 */
public class SearchLocalHubActivity extends BaseActivity {
	/**
	 * Backs the adapter directly, so results are appended in place and the adapter is then
	 * notified.
	 */
	private List<String> ids = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private ListView list;
	private String from, hubName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_local_hub);
		commonTitle(res.getString(R.string.search_local_hub_title));
		titleStyle("gone");
		publicBack(this);
		from = getIntent().getStringExtra("from");
		hubName = getIntent().getStringExtra("hubName");
		list = (ListView) findViewById(R.id.local_hub_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ids);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchLocalHubActivity.this,
						"addExistingHUB".equals(from) ? AddExistingHUBActivity.class : CreateNewHUBActivity.class);
				// CLEAR_TOP brings the stack back to the target screen rather than stacking
				// another copy above this list; finish removes this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("hubName", hubName);
				intent.putExtra("localHubId", ids.get(position));
				startActivity(intent);
				finish();
			}
		});
		// Started after the adapter is attached, because the listener fills ids and notifies it.
		new HubValues(this, listener, "").searchLocalHub();
	}

	private AsyncTaskListener listener = new AsyncTaskListener() {
		@Override
		public void onTaskComplete(String result) {
			try {
				JSONObject root = new JSONObject(result);
				int errno = root.getInt("errno");
				if (errno == 0) {
					JSONArray array = root.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						ids.add(array.getJSONObject(i).getString("hub_id"));
					}
					adapter.notifyDataSetChanged();
					// The empty view is set only after a successful reply, so the no-data text
					// does not show while the search is still running.
					list.setEmptyView(findViewById(R.id.no_data));
				} else {
					// On a server error the list stays empty and the errno is shown in a dialog.
					showAlertDialog(SearchLocalHubActivity.this, errno);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
