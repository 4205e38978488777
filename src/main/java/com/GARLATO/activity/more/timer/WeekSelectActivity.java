package com.GARLATO.activity.more.timer;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.TimerBean;

/**
 * Picks the days a timer repeats on, Monday first. Writes repeat ("1,0,1,0,0,1,1,") and
 * repeat_name (each checked day's name followed by a comma) into the bundle's timerBean and
 * returns to AddOrEditTimerActivity with the same bundle.
 */
public class WeekSelectActivity extends BaseActivity {
	private CheckBox[] daysC;
	private Bundle bundle;
	private TimerBean timerBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week_select);
		titleStyle("gone");
		publicBack(this);
		bundle = getIntent().getExtras();
		timerBean = (TimerBean) bundle.getSerializable("timerBean");
		if ("edit".equals(bundle.getString("type"))) {
			commonTitle(res.getString(R.string.edit_timer_title));
		} else {
			commonTitle(res.getString(R.string.add_timer_title));
		}
		daysC = new CheckBox[]{(CheckBox) findViewById(R.id.week_mon), (CheckBox) findViewById(R.id.week_tue),
				(CheckBox) findViewById(R.id.week_wed), (CheckBox) findViewById(R.id.week_thu),
				(CheckBox) findViewById(R.id.week_fri), (CheckBox) findViewById(R.id.week_sat),
				(CheckBox) findViewById(R.id.week_sun)};
		if (timerBean.getRepeat() != null) {
			String[] flags = timerBean.getRepeat().split(",");
			for (int i = 0; i < flags.length && i < daysC.length; i++) {
				daysC[i].setChecked(flags[i].equals("1"));
			}
		}
		((Button) findViewById(R.id.week_save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] flags = new String[daysC.length];
				String repeat = "";
				for (int i = 0; i < daysC.length; i++) {
					flags[i] = daysC[i].isChecked() ? "1" : "0";
					repeat = repeat + flags[i] + ",";
				}
				timerBean.setRepeat(repeat);
				timerBean.setRepeat_name(dayNames(res, flags));
				bundle.putSerializable("timerBean", timerBean);
				openActivity(AddOrEditTimerActivity.class, bundle);
			}
		});
	}

	/** The names of the days whose flag is "1", Monday first, each followed by a comma. */
	static String dayNames(Resources res, String[] flags) {
		String[] names = res.getStringArray(R.array.week_day_names);
		String result = "";
		for (int i = 0; i < flags.length && i < names.length; i++) {
			if (flags[i].equals("1")) {
				result = result + names[i] + ",";
			}
		}
		return result;
	}
}
