/*
 * Edits a single timer that arrives in the launch extras as a TimerBean, together with a "type"
 * that picks the title, the visible controls and whether saving adds or edits. The toggle, the
 * time picker and the earlier screens fill the bean. On save, the displayed time is copied into
 * sch_time and the bean's values go out through TimerValues, with the repeat flags collapsed by
 * formatStr. Each request has its own listener. A successful add opens AddTimerSuccessActivity, a
 * successful edit or delete returns to TimerSettingsActivity, and a nonzero errno shows an alert.
 */
package com.GARLATO.activity.more.timer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.TimerBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.TimerValues;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOrEditTimerActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout select_device , select_repeat ;
	private TextView timer_name , timer_repeat ,timer_time ,timer_dev_name;
	private Button delete_comm , add_timer_save;
	private EditText timer_name_edit ;
	private TimePicker timer_select_time;
	private TimerBean timerBean;
	/**
	 * Holds the launch extras, forwarded to the device and repeat screens so they receive the same
	 * bean and type.
	 */
	private Bundle bundle;
	private String type;
	private ToggleButton timer_onoff;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_timer);
		initView();
	}

	private void initView() {
		titleStyle("gone");
		publicBack(this);
		// bundle starts null, so a fresh create always reads the extras. Both extras are required,
		// because timerBean and type are dereferenced below without a check.
		if (bundle == null) {
			bundle = getIntent().getExtras();
			timerBean = (TimerBean)bundle.getSerializable("timerBean");
			type = bundle.getString("type");
		}
		
		delete_comm = (Button) findViewById(R.id.delete_comm);
		delete_comm.setOnClickListener(this);
		timer_name_edit = (EditText) findViewById(R.id.timer_name_edit);
		timer_name_edit.setText(timerBean.getTimer_name());
		timer_name = (TextView) findViewById(R.id.timer_name);
		timer_name.setText(timerBean.getTimer_name());
		timer_dev_name = (TextView) findViewById(R.id.timer_dev_name);
		timer_dev_name.setText(timerBean.getDev_name());
		timer_onoff = (ToggleButton) findViewById(R.id.timer_onoff);
		// A missing action defaults to "1" without touching the toggle. Otherwise the toggle is
		// checked only when action is "1", so any other value shows as unchecked.
		if (timerBean.getAction() == null) {
			timerBean.setAction("1");
		} else {
			boolean checked = timerBean.getAction().equals("1") ? true : false;
			timer_onoff.setChecked(checked);
		}
		timer_onoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				timer_onoff.setChecked(isChecked);
				// The bean stores the toggle state as "1" when checked and "0" when not, and save
				// and edit send this as the action.
				timerBean.setAction(isChecked ? "1" : "0");
			}
		});
		timer_repeat = (TextView) findViewById(R.id.timer_repeat);
		if (timerBean.getRepeat() == null) {
			// The default is seven comma-terminated flags, all 1, which is the form formatStr
			// expects.
			timerBean.setRepeat("1,1,1,1,1,1,1,");
		}
		if (timerBean.getRepeat_name() != null && timerBean.getRepeat_name().length() > 0) {
			// The last character of repeat_name is cut before display, so "Mon,Tue," would show as
			// "Mon,Tue".
			timer_repeat.setText(timerBean.getRepeat_name().substring(0, timerBean.getRepeat_name().length()-1));
		}
		add_timer_save = (Button) findViewById(R.id.add_timer_save);
		add_timer_save.setOnClickListener(this);
		select_device = (RelativeLayout) findViewById(R.id.select_device);
		select_device.setOnClickListener(this);
		select_repeat = (RelativeLayout) findViewById(R.id.select_repeat);
		select_repeat.setOnClickListener(this);
		timer_time = (TextView) findViewById(R.id.timer_time);
		if (timerBean.getSch_time() != null) {
			timer_time.setText(timerBean.getSch_time());
		}
		timer_select_time = (TimePicker) findViewById(R.id.timer_select_time);
		timer_select_time.setIs24HourView(true);
		timer_select_time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				// Zero-padded like the add-mode default from getLocalTime: 9:05 shows "09:05", and
				// save/edit store this text as sch_time.
				timer_time.setText(String.format("%02d:%02d", hourOfDay, minute));
			}
		});
		
		// Only edit mode offers delete, device re-selection and a renamable name field. Add mode
		// shows the name read-only, blocks device selection and replaces any stored time with the
		// current local time.
		if (type.equals("edit")) {
			commonTitle(res.getString(R.string.edit_timer_title));
			delete_comm.setVisibility(View.VISIBLE);
			select_device.setClickable(true);
			timer_name_edit.setVisibility(View.VISIBLE);
		} else {
			commonTitle(res.getString(R.string.add_timer_title));
			select_device.setClickable(false);
			timer_name.setVisibility(View.VISIBLE);
			timer_time.setText(getLocalTime());
		}
		
	}

	/**
	 * Returns the current device time as zero-padded 24-hour HH:mm, e.g. "14:07".
	 */
	private String getLocalTime() {
		return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
	}

	private AsyncTaskListener addtimerlistener = new AsyncTaskListener() {
		public void onTaskComplete(String result) {
			getAddResult(result);
		}
	};
	private void getAddResult(String result) {
		Log.i("result:", result);
		// A reply that cannot be parsed is only printed, and the screen stays as it is.
		try {
			JSONObject js = new JSONObject(result);
			int errno = js.getInt("errno");
			if (errno == 0) {
				openActivity(AddTimerSuccessActivity.class, null);
			} else {
				showAlertDialog(AddOrEditTimerActivity.this, errno);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private AsyncTaskListener edittimerlistener = new AsyncTaskListener() {
		public void onTaskComplete(String result) {
			getEditResult(result);
		}
	};
	private void getEditResult(String result) {
		Log.i("result:", result);
		try {
			JSONObject js = new JSONObject(result);
			int errno = js.getInt("errno");
			if (errno == 0) {
				openActivity(TimerSettingsActivity.class, null);
			} else {
				showAlertDialog(AddOrEditTimerActivity.this, errno);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private AsyncTaskListener deletetimerlistener = new AsyncTaskListener() {
		public void onTaskComplete(String result) {
			getDeleteResult(result);
		}
	};
	private void getDeleteResult(String result) {
		Log.i("result:", result);
		try {
			JSONObject js = new JSONObject(result);
			int errno = js.getInt("errno");
			if (errno == 0) {
				openActivity(TimerSettingsActivity.class, null);
			} else {
				showAlertDialog(AddOrEditTimerActivity.this, errno);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_comm:
			show();
			break;
		case R.id.add_timer_save:
			// Any type other than "add" is treated as an edit.
			if (type.equals("add")) {
				save();
			} else {
				edit();
			}
			break;
		case R.id.select_device:
			openActivity(SelectDeviceActivity.class,bundle);
			break;
		case R.id.select_repeat:
			openActivity(WeekSelectActivity.class,bundle);
			break;
		default:
			break;
		}
	}

	private void save() {
		// sch_time comes from the displayed text, not from the picker; the picker only writes into
		// timer_time.
		timerBean.setSch_time(timer_time.getText().toString());
		// With no selected hub, nothing is sent and no message is shown.
		if(application.getHubBean() != null) {
			new TimerValues(this, addtimerlistener , "").addTimer(
					application.getHubBean(),timerBean.getTimer_id(), timerBean.getTimer_name(), timerBean.getDev_id(),
					timerBean.getSch_time(), timerBean.getAction(), formatStr(timerBean.getRepeat()), "1");
		}
	}

	private void edit() {
		String name = timer_name_edit.getEditableText().toString();
		timerBean.setSch_time(timer_time.getText().toString());
		// Edit sends the typed name rather than the bean's timer_name, and it refuses an empty
		// name.
		if (name.length() == 0) {
			showAlertDialog(this, res.getString(R.string.add_edit_timer_prompt_1));
			return;
		}
		
		if(application.getHubBean() != null) {
			new TimerValues(this, edittimerlistener, "").editTimer(
					application.getHubBean(),timerBean.getTimer_id(), name, timerBean.getDev_id(),
					timerBean.getSch_time(), timerBean.getAction(), formatStr(timerBean.getRepeat()), "1");
		}
	}

	// turns "1,0,1,...," into "101..."
	private String formatStr(String str) {
		String[] data = null;
		// Drops the final character, which the repeat format ends with a comma, then joins the
		// split parts. Trace: "1,0,1,1,1,1,1," becomes "1,0,1,1,1,1,1" and then "1011111". An
		// empty string is not trimmed; it splits into one empty part and stays empty.
		if (str.length() > 0) {
			str = str.substring(0, str.length() - 1);
		}
		data = str.split(",");
		String newString = "";
		for (int i = 0; i < data.length; i++) {
			newString =newString + data[i] ;
		}
		return newString;
	}

	private void show() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(res.getString(R.string.message)) ;
	    builder.setMessage(res.getString(R.string.add_edit_timer_delete_prompt)) ;
	    builder.setIcon(null) ;
	    // Yes sends a delete for the bean's timer_id when a hub is selected, and the result goes
	    // to deletetimerlistener.
	    builder.setPositiveButton(res.getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(application.getHubBean() != null) {
					new TimerValues(AddOrEditTimerActivity.this, deletetimerlistener , "").deleteTimer(
							application.getHubBean(),timerBean.getTimer_id());
				}
			}
		});
	    builder.setNegativeButton(res.getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
	    });
		  builder.create().show() ;
	}
	
}
