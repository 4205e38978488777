/*
 * Lists the names from R.array.wizard_items and, on a tap, opens the screen at the same position
 * in SCREENS.
 */
package com.GARLATO.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.GARLATO.activity.R;
import com.GARLATO.activity.hub.ChooseSetUpHUBActivity;
import com.GARLATO.activity.hub.GetHubsActivity;
import com.GARLATO.activity.more.camera.GetCamerasActivity;
import com.GARLATO.activity.more.camera.LocalRecords;
import com.GARLATO.activity.more.eventrigger.EventTriggerActivity;
import com.GARLATO.activity.more.time.TimeZoneSettingsActivity;
import com.GARLATO.activity.more.timer.TimerSettingsActivity;
import com.GARLATO.base.BaseActivity;

/**
 * The list of setup and settings screens.
 */
public class SetUpWizardActivity extends BaseActivity {
	/**
	 * Matched to R.array.wizard_items by position. The string array must list its items in this
	 * order and have no more than these seven entries, or a tap opens the wrong screen.
	 */
	private static final Class<?>[] SCREENS = {ChooseSetUpHUBActivity.class, GetHubsActivity.class,
			GetCamerasActivity.class, TimerSettingsActivity.class,
			EventTriggerActivity.class, TimeZoneSettingsActivity.class,
			LocalRecords.class};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_up_wizard);
		commonTitle(res.getString(R.string.wizard_title));
		titleStyle("gone");
		publicBack(this);
		ListView list = (ListView) findViewById(R.id.wizard_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				res.getStringArray(R.array.wizard_items)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the row index; for example, the second row opens GetHubsActivity.
				openActivity(SCREENS[position], null);
			}
		});
	}
}
