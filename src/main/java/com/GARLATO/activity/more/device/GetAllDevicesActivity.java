/*
 * Builds the list of the app's cached devices whose dev_type fits the side of an if-then rule
 * being edited. It keeps devL and the shown names at the same indices, so a tapped position picks
 * its device. The rule bean, the add/edit flag and the device's type, name and location then
 * travel on in a bundle.
 */
package com.GARLATO.activity.more.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.activity.more.eventrigger.AddEventTriggerStateActivity;
import com.GARLATO.adapter.SettingAdapter;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.DeviceBean;
import com.GARLATO.bean.EventTriggerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the hub's devices an if-then rule can use: triggers for "sensor", actions for "device".
 * A tap stores the device in the rule and opens AddEventTriggerStateActivity.
 */
public class GetAllDevicesActivity extends BaseActivity {
	/**
	 * A device is offered when its dev_type equals any entry of the array chosen by
	 * sensorOrDevice.
	 */
	private static final int[] SENSOR_TYPES = {4, 5, 6, 9, 11, 13, -1};
	private static final int[] DEVICE_TYPES = {1, 2, 12, -1};

	private List<DeviceBean> devL = new ArrayList<DeviceBean>();
	private String sensorOrDevice;
	private boolean isAddOrEdit;
	private EventTriggerBean eventTriggerBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_all_devices);
		commonTitle(res.getString(R.string.if_then_title));
		titleStyle("gone");
		publicBack(this);
		Bundle extras = getIntent().getExtras();
		// The extras must be present; isAddOrEdit and eventTriggerBean are only passed through to
		// the next screen.
		sensorOrDevice = extras.getString("sensorOrDevice");
		isAddOrEdit = extras.getBoolean("isAddOrEdit");
		eventTriggerBean = (EventTriggerBean) extras.getSerializable("eventTriggerBean");

		// Any value other than "sensor", null included, selects DEVICE_TYPES.
		int[] types = "sensor".equals(sensorOrDevice) ? SENSOR_TYPES : DEVICE_TYPES;
		if (application.getDeviceL() != null) {
			for (DeviceBean bean : application.getDeviceL()) {
				for (int t : types) {
					if (bean.getDev_type() == t) {
						devL.add(bean);
						// Stops at the first match, so each device is added at most once.
						break;
					}
				}
			}
		}
		String[] names = new String[devL.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = devL.get(i).getDev_name();
		}
		ListView devLV = (ListView) findViewById(R.id.all_devices_list);
		devLV.setEmptyView((TextView) findViewById(R.id.no_data));
		devLV.setAdapter(new SettingAdapter(this, names));
		devLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DeviceBean dev = devL.get(position);
				if ("sensor".equals(sensorOrDevice)) {
					// A sensor pick fills the trigger id s_id and a device pick fills the action
					// id d_id; the other id keeps its value.
					eventTriggerBean.setS_id(dev.getDev_id());
				} else {
					eventTriggerBean.setD_id(dev.getDev_id());
				}
				Bundle bundle = new Bundle();
				bundle.putInt("deviceType", dev.getDev_type());
				bundle.putString("from", sensorOrDevice);
				bundle.putSerializable("eventTriggerBean", eventTriggerBean);
				bundle.putBoolean("isAddOrEdit", isAddOrEdit);
				bundle.putString("deviceName", dev.getDev_name());
				bundle.putString("deviceLocation", dev.getDev_loc());
				openActivity(AddEventTriggerStateActivity.class, bundle);
			}
		});
	}
}
