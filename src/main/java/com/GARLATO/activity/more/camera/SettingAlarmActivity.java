/*
 * Lets the user view and change a camera's motion alarm settings. onCreate reads the camera id
 * from the intent, registers this activity with BridgeService and asks the native layer for the
 * current parameters while a progress dialog spins. callBackAlarmParams copies the reply into
 * alarmBean and posts message 3, which fills the check box and the sensitivity spinner. User edits
 * go back into alarmBean, and Done sends the whole bean through NativeCaller.PPPPAlarmSetting. The
 * result of that call comes back through callBackSetSystemParamsResult to the same handler.
 */
package com.GARLATO.activity.more.camera;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.GARLATO.activity.R;
import com.GARLATO.activity.more.camera.utils.BridgeService;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.AlarmBean;
import com.GARLATO.utils.Utils;

import vstc2.nativecaller.NativeCaller;

/**
 * 
 * @ClassName: SettingAlarmActivity
 * @Description: 报警设置
 */
public class SettingAlarmActivity extends BaseActivity implements BridgeService.AlarmInterface {

	private String TAG = "SettingAlarmActivity";
	// 确定
	private Button btnOk = null;

	ArrayAdapter<String> motionAlarmAdapter = null;

	/**
	 * Ten levels shown in the spinner. Position p stands for sensitivity p + 1, so position 0 is 1
	 * and position 9 is 10.
	 */
	private String[] motionAlarmData = { "1(High)", "2", "3", "4", "5(Mid)",
			"6", "7", "8", "9", "10(Low)" };

	private CheckBox alerm_cbx_move_layout;
	private RelativeLayout alerm_layout;

	private Spinner alerm_spinner_layout;

	/**
	 * Holds the parameters last read from the camera plus the user's edits, and is what setAlarm
	 * sends.
	 */
	private AlarmBean alarmBean;

	private String did = "";
	private String cameraPwd = "";
	private ProgressDialog progressDialog = null;

	/**
	 * Created on the thread that builds the activity, so callbacks that post here have their UI
	 * work run on that thread. Message codes are 0 for failure, 1 for success and 3 for parameters
	 * loaded.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// --- 设置失败------
				Utils.show(SettingAlarmActivity.this,
						R.string.alerm_set_failed, Toast.LENGTH_LONG);
				break;
			case 1:// --- 设置成功------
				Utils.show(SettingAlarmActivity.this,
						R.string.alerm_set_success, Toast.LENGTH_LONG);
				// The screen closes only after the camera has reported success.
				finish();
				break;
			case 3:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (alarmBean != null) {
					// When motion is disarmed, the sensitivity row is hidden and the box stays
					// unchecked.
					if (alarmBean.getMotion_armed() == 0) {
						alerm_layout.setVisibility(View.GONE);
					} else {
						if (1 == alarmBean.getMotion_armed()
								|| 1 == alarmBean.getInput_armed()) {
							// Checking the box also fires its listener, which writes motion_armed
							// 1 back into alarmBean.
							alerm_cbx_move_layout.setChecked(true);
							alerm_layout.setVisibility(View.VISIBLE);
							// Sensitivity 1 to 10 maps to positions 0 to 9, so 5 selects position
							// 4, "5(Mid)". The selection event that follows writes the same value
							// back.
							alerm_spinner_layout.setSelection(alarmBean
									.getMotion_sensitivity() - 1);
						}
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_settings);
		titleStyle("gone");
		publicBack(this);
		commonTitle(getString(R.string.alerm_setting));
		// 初始化显示进度条属性
		showProgressDialog();
		// 初始化布局
		initView();
		// 设置灵敏度Spinner
		setSpinner();
		setListener();
		// Must run before getAlarmInfo, which needs did.
		getData();
		// Created before the request goes out, because callBackAlarmParams writes into it.
		alarmBean = new AlarmBean();
		getAlarmInfo();
	}

	private void getAlarmInfo() {
		// Hands this activity to BridgeService as its AlarmInterface, the receiver of the two
		// callbacks further down.
		BridgeService.setAlarmInterface(this);
		if (null != did) {
			NativeCaller.PPPPGetSystemParams(did, 4);
		}
	}

	private void initView() {
		btnOk = (Button) findViewById(R.id.delete_comm);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setText(getString(R.string.done));
		alerm_cbx_move_layout = (CheckBox) findViewById(R.id.alerm_cbx_move_layout);
		alerm_spinner_layout = (Spinner) findViewById(R.id.alerm_spinner_layout);
		alerm_layout = (RelativeLayout) findViewById(R.id.alerm_layout);

	}

	/**
	 * 设置灵敏度Spinner
	 */
	private void setSpinner() {
		// 需要choose的数据用数组表示
		// 以数组为数据建立arrayAdapter

		motionAlarmAdapter = new ArrayAdapter<String>(SettingAlarmActivity.this,
				android.R.layout.simple_spinner_item, motionAlarmData);
		alerm_spinner_layout.setAdapter(motionAlarmAdapter);

	}

	/**
	 * 添加监听器
	 */
	private void setListener() {
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置报警状态
				setAlarm();

			}
		});
		alerm_cbx_move_layout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switch (buttonView.getId()) {
				case R.id.alerm_cbx_move_layout:
					if (isChecked) {
						// Changes are kept in alarmBean only and reach the camera when Done calls
						// setAlarm.
						alarmBean.setMotion_armed(1);
						alerm_layout.setVisibility(View.VISIBLE);
					} else {
						alarmBean.setMotion_armed(0);
						alerm_layout.setVisibility(View.GONE);
					}
					break;
				}

			}
		});

		alerm_spinner_layout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Guards against events fired while alarmBean is still null. Position 2, for
				// example, stores sensitivity 3.
				if (null != alarmBean)
					alarmBean.setMotion_sensitivity(position + 1);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Either extra may be absent, which leaves the field null. getAlarmInfo and setAlarm then
		// skip the native call.
		did = getIntent().getStringExtra("cameraid");
		cameraPwd = getIntent().getStringExtra("camerapwd");

	}

	private void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.alerm_getparams));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void callBackSetSystemParamsResult(String did, int paramType,
			int result) {
		// The result code is forwarded as the message code, so 0 shows the failure toast and 1
		// shows the success toast and finishes.
		mHandler.sendEmptyMessage(result);
	}


	private void setAlarm() {
		// Passes every field of alarmBean, including those this screen cannot edit, so the values
		// loaded from the camera are written back unchanged.
		if (null != did && null != alarmBean) {
			NativeCaller.PPPPAlarmSetting(did, alarmBean.getAlarm_audio(),
					alarmBean.getMotion_armed(),
					alarmBean.getMotion_sensitivity(),
					alarmBean.getInput_armed(), alarmBean.getIoin_level(),
					alarmBean.getIoout_level(), alarmBean.getIolinkage(),
					alarmBean.getAlermpresetsit(), alarmBean.getMail(),
					alarmBean.getSnapshot(), alarmBean.getRecord(),
					alarmBean.getUpload_interval(),
					alarmBean.getSchedule_enable(), -1, -1, -1, -1, -1, -1, -1,
					-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
					-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
					-1, -1, -1, -1);
		} else {
			Utils.show(SettingAlarmActivity.this,
					R.string.alerm_set_failed, Toast.LENGTH_LONG);
		}

	}

	@Override
	public void callBackAlarmParams(String did, int enablealarmaudio,
			int enablemotionalarm, int msensitivity, int enableinputalarm,
			int ioinalarm, int iolinkage, int ioalarm, int alermpresetsit,
			int mail, int snapshot, int record, int upload_interval,
			int enableschedule, int schedule_sun_0, int schedule_sun_1,
			int schedule_sun_2, int schedule_mon_0, int schedule_mon_1,
			int schedule_mon_2, int schedule_tue_0, int schedule_tue_1,
			int schedule_tue_2, int schedule_wed_0, int schedule_wed_1,
			int schedule_wed_2, int schedule_thu_0, int schedule_thu_1,
			int schedule_thu_2, int schedule_fri_0, int schedule_fri_1,
			int schedule_fri_2, int schedule_sat_0, int schedule_sat_1,
			int schedule_sat_2) {
		// Only fills alarmBean. The view update waits for message 3 on mHandler.
		alarmBean.setDid(did);
		alarmBean.setMotion_armed(enablemotionalarm);
		alarmBean.setMotion_sensitivity(msensitivity);
		alarmBean.setInput_armed(enableinputalarm);
		alarmBean.setIoin_level(ioinalarm);
		alarmBean.setIolinkage(iolinkage);
		alarmBean.setIoout_level(ioalarm);
		alarmBean.setAlermpresetsit(alermpresetsit);
		alarmBean.setMail(mail);
		alarmBean.setSnapshot(snapshot);
		alarmBean.setRecord(record);
		alarmBean.setUpload_interval(upload_interval);
		alarmBean.setAlarm_audio(enablealarmaudio);
		alarmBean.setAlarm_temp(enableinputalarm);
		alarmBean.setSchedule_enable(enableschedule);
		mHandler.sendEmptyMessage(3);
	}
}
