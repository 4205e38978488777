/*
 * Lists the devices the timer can control and writes the chosen one into the TimerBean from the
 * extras. Only devices of type 1, 2 or 10 from the application's device list are shown. Their
 * names fill the list rows, and their ids are kept in a parallel array. Tapping a row stores that
 * device's id and name in the bean, puts the bean back into the same bundle and opens
 * AddOrEditTimerActivity, so the "type" extra passes through unchanged.
 */
package com.GARLATO.activity.more.timer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.adapter.SettingAdapter;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.DeviceBean;
import com.GARLATO.bean.TimerBean;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceActivity extends BaseActivity {
	private ListView settingL;
	private String[] names, ids;
	private List<String> names_ = new ArrayList<String>(), ids_ = new ArrayList<String>();
	private Bundle bundle;
	private TimerBean timerBean;
	private TextView list_title, no_data;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system);
		titleStyle("gone");
		publicBack(this);
		list_title = (TextView) findViewById(R.id.list_title);
		list_title.setVisibility(View.VISIBLE);
		list_title.setText(res.getString(R.string.select_control_prompt));
		// The extras are required, because timerBean and type are used below without a null check.
		if (bundle == null) {
			bundle = getIntent().getExtras();
			timerBean = (TimerBean) bundle.getSerializable("timerBean");
			type = bundle.getString("type");
		}
		// The title follows type; any value other than "edit" gets the add title.
		if (type.equals("edit")) {
			commonTitle(res.getString(R.string.edit_timer_title));
		} else {
			commonTitle(res.getString(R.string.add_timer_title));
		}
		no_data = (TextView) findViewById(R.id.no_data);
		settingL = (ListView) findViewById(R.id.public_list);
		settingL.setEmptyView(no_data);
		// Stays empty when there is no device list. ids stays null then, but there is no row to
		// click.
		names = new String[]{};
		if (application != null) {
			if (application.getDeviceL() != null) {
				int listSize = application.getDeviceL().size();
				for (int i = 0; i < listSize; i++) {
					DeviceBean bean = application.getDeviceL().get(i);
					if (bean.getDev_type() == 1 || bean.getDev_type() == 2 || bean.getDev_type() == 10) {
						// Names and ids are collected in the same order, so positions line up.
						names_.add(bean.getDev_name());
						ids_.add(bean.getDev_id());
					}
				}
				// With no matching device, both arrays are empty and the empty view shows.
				names = names_.toArray(new String[0]);
				ids = ids_.toArray(new String[0]);
			}
		}
		SettingAdapter settingA = new SettingAdapter(this, names);
		settingL.setAdapter(settingA);
		settingL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Replaces any earlier device in the bean. The same bundle is reused, so type
				// travels on to the editor.
				timerBean.setDev_id(ids[position]);
				timerBean.setDev_name(names[position]);
				bundle.putSerializable("timerBean", timerBean);
				openActivity(AddOrEditTimerActivity.class, bundle);
			}
		});
	}

}
