/*
 * Shows the selected hub's if-then rules, which are reloaded from the hub on every onResume. The
 * list is emptied first, and the reply comes through eventlistener into getEventsResult, which
 * parses it into eventL and redraws the names. Taps and the add button hand a rule bean to
 * AddOrEditEventTriggerActivity through open.
 */
package com.GARLATO.activity.more.eventrigger;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.adapter.SettingAdapter;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.EventTriggerBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.EventTriggerValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the current hub's if-then rules by name. Add starts a new rule in
 * AddOrEditEventTriggerActivity; a tap edits that rule there.
 */
public class EventTriggerActivity extends BaseActivity {
	private ListView eventLV;
	private TextView no_data;
	private List<EventTriggerBean> eventL = new ArrayList<EventTriggerBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_trigger);
		commonTitle(res.getString(R.string.if_then_title));
		titleStyle("gone");
		publicBack(this);
		no_data = (TextView) findViewById(R.id.no_data);
		eventLV = (ListView) findViewById(R.id.event_list);
		eventLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Editing sends isFirstIn false and isAddOrEdit true with the tapped rule; adding
				// sends the reverse with an empty bean.
				open(false, true, eventL.get(position));
			}
		});
		((Button) findViewById(R.id.event_trigger_add)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(true, false, new EventTriggerBean());
			}
		});
	}

	private void open(boolean isFirstIn, boolean isAddOrEdit, EventTriggerBean bean) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFirstIn", isFirstIn);
		bundle.putBoolean("isAddOrEdit", isAddOrEdit);
		bundle.putSerializable("eventTriggerBean", bean);
		openActivity(AddOrEditEventTriggerActivity.class, bundle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Emptying and redrawing before the request keeps rules from the last visit off screen
		// while the hub answers.
		eventL.clear();
		showNames();
		if (application.getHubBean() != null) {
			// The reply arrives later through eventlistener; this call only starts the request.
			new EventTriggerValues(this, eventlistener, "").getEvents(application.getHubBean());
		} else {
			showAlertDialog(this, res.getString(R.string.no_hub_is_selected_prompt));
		}
	}

	private void showNames() {
		String[] names = new String[eventL.size()];
		// names[i] belongs to eventL.get(i), so a tapped position opens the matching rule.
		for (int i = 0; i < names.length; i++) {
			names[i] = eventL.get(i).getEvent_name();
		}
		// A new adapter over a fresh name array is set on every call, so the list always matches
		// eventL as it stands.
		eventLV.setAdapter(new SettingAdapter(this, names));
		eventLV.setEmptyView(no_data);
	}

	private AsyncTaskListener eventlistener = new AsyncTaskListener() {
		public void onTaskComplete(String result) {
			getEventsResult(result);
		}
	};

	private void getEventsResult(String result) {
		Log.i("result:", result);
		try {
			JSONObject root = new JSONObject(result);
			// A nonzero errno shows the error dialog and leaves the list as empty as onResume left
			// it.
			int errno = root.getInt("errno");
			if (errno != 0) {
				showAlertDialog(this, errno);
				return;
			}
			JSONArray array = root.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject e = array.getJSONObject(i);
				EventTriggerBean bean = new EventTriggerBean();
				// Each field is read with getString, so a rule missing any key throws
				// JSONException. Rules parsed before that stay in eventL but are not shown,
				// because showNames runs only after the whole array.
				bean.setEvent_id(e.getString(EventTriggerBean.EVENT_ID));
				bean.setEvent_name(e.getString(EventTriggerBean.EVENT_NAME));
				bean.setS_id(e.getString(EventTriggerBean.S_ID));
				bean.setS_event(e.getString(EventTriggerBean.S_EVENT));
				bean.setEvent_en(e.getString(EventTriggerBean.EVENT_EN));
				bean.setD_id(e.getString(EventTriggerBean.D_ID));
				bean.setRepeat(e.getString(EventTriggerBean.REPEAT));
				bean.setSch_start(e.getString(EventTriggerBean.SCH_START));
				bean.setSch_end(e.getString(EventTriggerBean.SCH_END));
				bean.setSch_en(e.getString(EventTriggerBean.SCH_EN));
				bean.setStatus_tri(e.getString(EventTriggerBean.STATUS_TRI));
				bean.setAction(e.getString(EventTriggerBean.ACTION));
				eventL.add(bean);
			}
			showNames();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
