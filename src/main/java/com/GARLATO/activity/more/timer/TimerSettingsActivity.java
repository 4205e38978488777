/*
 * Shows the selected hub's timers, which are reloaded on every onResume through TimerValues.
 * getTimersResult turns each JSON timer into a TimerBean, adding a comma form of repeat, the day
 * names from WeekSelectActivity.dayNames and the device name from the cached device list.
 * TimerAdapter draws straight from timerL, so every change to the list is followed by
 * notifyDataSetChanged.
 */
package com.GARLATO.activity.more.timer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.DeviceBean;
import com.GARLATO.bean.TimerBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.TimerValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the current hub's timers. The add row starts AddTimerActivity; a tap edits the timer in
 * AddOrEditTimerActivity.
 */
public class TimerSettingsActivity extends BaseActivity {
	private ListView timerLV;
	private TextView no_data;
	private List<TimerBean> timerL = new ArrayList<TimerBean>();
	private TimerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system);
		commonTitle(res.getString(R.string.timer_settings_title));
		titleStyle("gone");
		publicBack(this);
		no_data = (TextView) findViewById(R.id.no_data);
		timerLV = (ListView) findViewById(R.id.public_list);
		adapter = new TimerAdapter();
		timerLV.setAdapter(adapter);
		timerLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// type "edit" makes later screens such as WeekSelectActivity show the edit title.
				bundle.putString("type", "edit");
				bundle.putSerializable("timerBean", timerL.get(position));
				openActivity(AddOrEditTimerActivity.class, bundle);
			}
		});
		((LinearLayout) findViewById(R.id.add_timerorcam_layout)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.add_timerorcam_text)).setText(res.getString(R.string.add_timer_title));
		((RelativeLayout) findViewById(R.id.add_timerorcam)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding passes no bundle, so the next screen starts without a timer.
				openActivity(AddTimerActivity.class, null);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		timerL.clear();
		// Clearing and notifying before the request keeps timers from the last visit off screen
		// while the hub answers.
		adapter.notifyDataSetChanged();
		if (application.getHubBean() != null) {
			new TimerValues(this, timerlistener, "").getTimers(application.getHubBean());
		} else {
			// With no hub there is no reply to wait for, so the empty view is attached now.
			// Otherwise getTimersResult attaches it, and the empty text doesn't show while
			// loading.
			timerLV.setEmptyView(no_data);
			showAlertDialog(this, res.getString(R.string.no_hub_is_selected_prompt));
		}
	}

	private AsyncTaskListener timerlistener = new AsyncTaskListener() {
		public void onTaskComplete(String result) {
			getTimersResult(result);
		}
	};

	private void getTimersResult(String result) {
		Log.i("result:", result);
		timerLV.setEmptyView(no_data);
		try {
			JSONObject root = new JSONObject(result);
			// On a nonzero errno the dialog shows, and the list stays empty with the empty view
			// attached.
			int errno = root.getInt("errno");
			if (errno != 0) {
				showAlertDialog(this, errno);
				return;
			}
			JSONArray array = root.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject t = array.getJSONObject(i);
				TimerBean bean = new TimerBean();
				bean.setTimer_id(t.getString("timer_id"));
				bean.setTimer_name(t.getString("timer_name"));
				bean.setDev_id(t.getString("dev_id"));
				bean.setSch_time(t.getString("sch_time"));
				bean.setAction(t.getString("action"));
				bean.setTimer_on(t.getString("timer_on"));
				// "1010011" becomes "1,0,1,0,0,1,1," as AddOrEditTimerActivity and WeekSelectActivity use it
				String repeat = t.getString("repeat");
				String[] flags = new String[repeat.length()];
				String commaForm = "";
				for (int j = 0; j < repeat.length(); j++) {
					flags[j] = repeat.substring(j, j + 1);
					commaForm = commaForm + flags[j] + ",";
				}
				bean.setRepeat(commaForm);
				// flags holds one character per day, Monday first, so "1010011" yields the names
				// of Monday, Wednesday, Saturday and Sunday, each followed by a comma.
				bean.setRepeat_name(WeekSelectActivity.dayNames(res, flags));
				// Looked up in the app's cached device list; a dev_id found there under no device
				// gives "".
				bean.setDev_name(deviceName(bean.getDev_id()));
				timerL.add(bean);
			}
			// Notified once after the whole array parses; a JSONException midway leaves the parsed
			// timers in timerL but not yet redrawn.
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String deviceName(String dev_id) {
		if (application.getDeviceL() != null) {
			for (DeviceBean d : application.getDeviceL()) {
				if (dev_id.equals(d.getDev_id())) {
					return d.getDev_name();
				}
			}
		}
		return "";
	}

	/**
	 * Reads timerL directly, so positions in clicks and rows are indices into that list.
	 */
	private class TimerAdapter extends BaseAdapter {
		public int getCount() {
			return timerL.size();
		}

		public Object getItem(int position) {
			return timerL.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is offered, and every field is reset
			// below for reused rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(TimerSettingsActivity.this).inflate(R.layout.item_timer, parent, false);
			}
			TimerBean bean = timerL.get(position);
			String days = bean.getRepeat_name();
			if (days.length() > 0) {
				// Drops the trailing comma that dayNames leaves, so "A,B," shows as "A,B"; an
				// empty string is left as is.
				days = days.substring(0, days.length() - 1);
			}
			((TextView) convertView.findViewById(R.id.item_timer_name)).setText(bean.getTimer_name());
			((TextView) convertView.findViewById(R.id.item_timer_device)).setText(bean.getDev_name());
			((TextView) convertView.findViewById(R.id.item_timer_time)).setText(bean.getSch_time());
			((TextView) convertView.findViewById(R.id.item_timer_days)).setText(days);
			return convertView;
		}
	}
}
