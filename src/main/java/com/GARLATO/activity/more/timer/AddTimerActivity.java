/*
 * Starts adding a timer: it asks for a name and requests a new timer from the hub. Continue checks
 * the name and calls createTimer through TimerValues. getCreateResult then takes data.timer_id
 * from the reply and builds a TimerBean with that id and the typed name. It opens
 * SelectDeviceActivity with the bean and type "add" in the bundle.
 */
package com.GARLATO.activity.more.timer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.TimerBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.TimerValues;
import com.GARLATO.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTimerActivity extends BaseActivity {
	private EditText name;
	private Button goContinue;
	private String timer_id, name_str;
	private Bundle bundle;
	private TimerBean timerBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_timer_edit);
		titleStyle("gone");
		publicBack(this);
		commonTitle(res.getString(R.string.add_timer_title));
		// bundle starts null, so a fresh Bundle is made on create to carry the bean and type to
		// the next screen.
		if (bundle == null) {
			bundle = new Bundle();
		}
		name = (EditText) findViewById(R.id.add_timer_name);
		goContinue = (Button) findViewById(R.id.add_timer_continue);
		goContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name_str = name.getEditableText().toString();
				Utils.hideSoftInputMode(AddTimerActivity.this, name);
				// An empty name is rejected before the hub check. Without a hub, a prompt is shown
				// instead of a request.
				if (name_str.length() == 0) {
					showAlertDialog(AddTimerActivity.this, res.getString(R.string.add_edit_timer_prompt_2));
				} else if(application.getHubBean() != null) {
					new TimerValues(AddTimerActivity.this, createtimerlistener, "").createTimer(application.getHubBean());
				} else {
					showAlertDialog(AddTimerActivity.this, res.getString(R.string.no_hub_is_selected_prompt));
				}
			}
		});
	}

	private AsyncTaskListener createtimerlistener = new AsyncTaskListener() {
		public void onTaskComplete(String result) {
			getCreateResult(result);
		}
	};

	private void getCreateResult(String result) {
		Log.i("result:", result);
		try {
			JSONObject js = new JSONObject(result);
			int errno = js.getInt("errno");
			if (errno == 0) {
				timer_id = new JSONObject(result).getJSONObject("data").getString("timer_id");
				timerBean = new TimerBean();
				timerBean.setTimer_id(timer_id);
				// name_str is the text read when Continue was pressed, captured before the request
				// went out.
				timerBean.setTimer_name(name_str);
				bundle.putSerializable("timerBean", timerBean);
				bundle.putString("type", "add");
				openActivity(SelectDeviceActivity.class, bundle);
			} else {
				showAlertDialog(AddTimerActivity.this, errno);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
