/*
 * Shows a camera's name, UID and password, taken from a serialized CameraBean under "cam", and
 * routes taps to per-setting screens, most of them gated on the state of a P2P session to the
 * camera. On every resume the activity registers itself with BridgeService, initializes
 * NativeCaller and starts the connection on a background thread. Status reports come back through
 * BSMsgNotifyData, which forwards them to PPPPMsgHandler on the main thread, where tag and
 * isonline are updated. A progress dialog covers the screen until status param 2 arrives or ten
 * seconds pass. The password-change and Wi-Fi panels stop the session before opening their
 * screens, and onResume starts it again on return.
 */
package com.GARLATO.activity.more.camera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.activity.more.camera.utils.BridgeService;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.CameraBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.CameraValues;

import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

public class CameraSettingsActivity extends BaseActivity implements View.OnClickListener, BridgeService.IpcamClientInterface, BridgeService.AlarmInterface {
	public final static int GET_CAMERA_PASSWORD  = 0;
	private CameraBean cam;
	private RelativeLayout camera_name_panel;// 点开编辑摄像机别名
	private RelativeLayout camera_pwd_panel;// 点开编辑摄像机登录密码
	private RelativeLayout camera_change_pwd_panel;// 摄像机修改登录密码
	private RelativeLayout camera_infrared_panel;// 点开摄像机红外开关界面
	private RelativeLayout camera_format_sd_card_panel;// 格式化sd卡
	private RelativeLayout camera_upgrade_firmware_panel;// 升级
	private RelativeLayout camera_motion_detect_panel;
	private RelativeLayout camera_remote_video_panel;
	private RelativeLayout camera_wifi_panel;
	private LinearLayout camera_delete;// 删除摄像机
	private TextView camera_name;
	private TextView camera_uid;
	private TextView camera_pwd;
	private TextView camera_infrared;
	private Intent intent;
	private Bundle bundle;
	private ProgressDialog waitDialog;
	/**
	 * Starts true, so the panels gated on it open even before any status report has arrived.
	 */
	private boolean isonline = true;
	/**
	 * Written by callBackAlarmParams and read by handler when it sets the infrared label.
	 */
	private int motion_armed;
	private int iCamBrand = 0;
	
	/**
	 * 1 only after status param 2 arrives; 2 for params 0 and 1; 0 for params 3 to 8. The password
	 * and Wi-Fi panels require 1, while the other panels check isonline, which param 2 sets and
	 * the params that close the session (3, 5, 6, 7 and 8) clear.
	 */
	private int tag = 0;// 根据摄像机信息加载状态判断哪些点击事件可响应
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_setting);
		iCamBrand = 0;
		// 加载通用顶部标题样式
		titleStyle("gone");
		// 加载通用标题选择器
		publicBack(this);
		// 加载通用标题文本
		commonTitle(res.getString(R.string.camera_settings_title));
		
		// getData must run before initView, because initView reads cam to fill the name, UID and
		// password labels.
		getData();
		initView();
		
		waitDialog = new ProgressDialog(this);
		// show() comes before setContentView so the custom layout replaces the content the dialog
		// installs when it is first shown.
		waitDialog.show();
		waitDialog.setContentView(R.layout.progress_dialog);
		// The dialog closes on whichever comes first: status param 2 in PPPPMsgHandler, or this
		// ten-second fallback.
		new Thread(new waitDialogDelayDismiss()).start();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, not only the first. This reconnects after returning from screens
		// that stopped the session.
		startSession();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.e("Camera_TAG", "onPause");
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		Log.e("Camera_TAG", "onDestroy");
		// Closing the wait dialog with its window also makes the delayed dismiss a no-op.
		waitDialog.dismiss();
		stopCam();
		super.onDestroy();
	}
	
	private void stopCam(){
		// Stops the live stream before the connection itself, both keyed by the camera UID.
		if(cam != null) {
			Log.e("Camera_TAG", "StopPPPPLivestream");
			NativeCaller.StopPPPPLivestream(cam.getCam_uid());
			NativeCaller.StopPPPP(cam.getCam_uid());
		}
	}

	private void startSession() {
		// The client interface is registered before Init and before the connect, so status
		// callbacks from this session reach BSMsgNotifyData.
		BridgeService.setIpcamClientInterface(this);
		NativeCaller.Init();
		new Thread(new StartPPPPThread()).start();
	}

	/**
	 * Keeps the sleep and connect off the main thread. Any exception, including an interrupt, is
	 * swallowed, and then no connect is attempted.
	 */
	class StartPPPPThread implements Runnable {// 启动线程，为摄像机准备好
		@Override
		public void run() {
			try {
				Thread.sleep(100);
				startCameraPPPP();
			} catch (Exception e) {

			}
		}
	}

	private void startCameraPPPP() {
		try {
			Thread.sleep(100);
		} catch (Exception e) {

		}
		// With the sleep in StartPPPPThread, the connect starts about 200 ms after startSession(). The
		// password is read from cam on each call, so one updated in onActivityResult is used on
		// the next resume.
		BridgeService.StartPPPPExt(cam.getCam_uid(), "admin", cam.getCam_pw());
	}

	private void initView() {
		camera_name = (TextView) findViewById(R.id.camera_name);
		camera_uid =  (TextView) findViewById(R.id.camera_uid);
		camera_pwd = (TextView) findViewById(R.id.camera_pwd);
		camera_infrared = (TextView) findViewById(R.id.camera_infrared);
		camera_name.setText(cam.getCam_name());
		camera_uid.setText(cam.getCam_uid());
		camera_pwd.setText(cam.getCam_pw());
		
		camera_name_panel = (RelativeLayout) findViewById(R.id.camera_name_panel);
		camera_pwd_panel = (RelativeLayout) findViewById(R.id.camera_pwd_panel);
		camera_change_pwd_panel = (RelativeLayout) findViewById(R.id.camera_change_pwd_panel);
		camera_infrared_panel = (RelativeLayout) findViewById(R.id.camera_infrared_panel);
		camera_format_sd_card_panel = (RelativeLayout) findViewById(R.id.camera_format_sd_card_panel);
		camera_upgrade_firmware_panel = (RelativeLayout) findViewById(R.id.camera_upgrade_firmware_panel);
		camera_motion_detect_panel = (RelativeLayout) findViewById(R.id.camera_motion_detect_panel);
		camera_remote_video_panel = (RelativeLayout) findViewById(R.id.camera_remote_video_panel);
		camera_wifi_panel = (RelativeLayout) findViewById(R.id.camera_wifi_panel);
		camera_delete = (LinearLayout) findViewById(R.id.camera_delete);
		camera_name_panel.setOnClickListener(this);
		camera_pwd_panel.setOnClickListener(this);
		camera_change_pwd_panel.setOnClickListener(this);
		camera_infrared_panel.setOnClickListener(this);
		camera_wifi_panel.setOnClickListener(this);
		camera_format_sd_card_panel.setOnClickListener(this);
		camera_upgrade_firmware_panel.setOnClickListener(this);
		camera_motion_detect_panel.setOnClickListener(this);
		camera_remote_video_panel.setOnClickListener(this);
		camera_delete.setOnClickListener(this);
	}

	/**
	 * bundle is null only on the first call, so the extras are read once. The same Bundle object
	 * is later extended in onClick and handed to child screens.
	 */
	private void getData() {
		// 获取传递过来的数据
		if (bundle == null) {
			bundle = this.getIntent().getExtras();
			cam = (CameraBean) bundle.getSerializable("cam");
		}
	}

	@Override
	public void onClick(View v) {
		// The name and password-label panels open without any session check. The password-change
		// and Wi-Fi panels need tag 1, and the remaining camera panels need isonline.
		switch (v.getId()) {
		case R.id.camera_name_panel:
			openActivity(CameraNameEditActivity.class, bundle);
			break;
		case R.id.camera_pwd_panel:
			openActivity(CameraLoginPwdEditActivity.class, bundle);
			break;
		case R.id.camera_change_pwd_panel:
			if (tag == 1) {
				// The session is closed before leaving; startSession() reopens it in onResume.
				NativeCaller.StopPPPPLivestream(cam.getCam_uid());
				NativeCaller.StopPPPP(cam.getCam_uid());
				openActivity(CameraPwdEditActivity.class, bundle);
			} else {
				showLongToast(res.getString(R.string.add_cam_edit_prompt_title_2));
			}	
			break;
		case R.id.camera_infrared_panel:
			if(this.isonline){
				if (cam!=null) {
					changeInfra();
				}
			}else{
				showLongToast(res.getString(R.string.add_cam_edit_prompt_title_2));
			} 
			break;
		case R.id.camera_format_sd_card_panel:
			if(this.isonline){
				if (cam != null) {
					// The keys are added to the shared bundle, so after one such click they are
					// also passed to every later screen opened with bundle.
					bundle.putString("cameraid",cam.getCam_uid());
					bundle.putString("camerapwd",cam.getCam_pw());
				}
				openActivity(SettingSDCardActivity.class, bundle);
			}else{
				showLongToast(res.getString(R.string.add_cam_edit_prompt_title_2));
			}
			break;
		case R.id.camera_upgrade_firmware_panel:
			if(this.isonline){
				if (cam != null) {
					bundle.putString("cameraid",cam.getCam_uid());
					bundle.putString("camerapwd",cam.getCam_pw());
				}
				openActivity(OthersSettingActivity.class, bundle);
			}else{
				showLongToast(res.getString(R.string.add_cam_edit_prompt_title_2));
			}
			break;
		case R.id.camera_remote_video_panel:
			if(this.isonline){
				// Remote video uses a fresh Intent with its own key names ("camera_pwd" rather
				// than "camerapwd"), and the user is fixed to "admin".
				Intent intent = new Intent(this,PlayBackTFActivity.class);
				if (cam != null) {
					intent.putExtra("camera_name", cam.getCam_name());
					intent.putExtra("cameraid", cam.getCam_uid());
					intent.putExtra("camera_pwd", cam.getCam_pw());
				}
				intent.putExtra("camera_user","admin");
				startActivity(intent);
			}else{
				showLongToast(res.getString(R.string.add_cam_edit_prompt_title_2));
			} 
			break;
		case R.id.camera_motion_detect_panel:
			if(this.isonline){
				if (cam != null) {
					bundle.putString("cameraid",cam.getCam_uid());
					bundle.putString("camerapwd",cam.getCam_pw());
				}
				openActivity(SettingAlarmActivity.class, bundle);
			}else{
				showLongToast(res.getString(R.string.add_cam_edit_prompt_title_2));
			}
			break;
		case R.id.camera_wifi_panel:
			if (tag == 1) {
				if (cam != null) {
					// If cam is null, this tap does nothing at all, not even the offline toast.
					bundle.putString("cameraName", cam.getCam_name());
					bundle.putString("cameraUID", cam.getCam_uid());
					bundle.putString("cameraPswd", cam.getCam_pw());
					NativeCaller.StopPPPPLivestream(cam.getCam_uid());
					NativeCaller.StopPPPP(cam.getCam_uid());
					openActivity(CamWifiSetup.class, bundle);
				}
			} else {
				showLongToast(res.getString(R.string.add_cam_edit_prompt_title_2));
			}
			break;
		case R.id.camera_delete:
			delete();
			break;
		}
	}
	
	/**
	 * Presents On, Off and Cancel buttons that share one listener, which branches on the button
	 * constant.
	 */
	private void changeInfra() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int button) {
				switch (button) {
				case DialogInterface.BUTTON_POSITIVE:
					// isonline is checked again at click time, because a status report can take
					// the camera offline while the dialog is open. The label is set right away,
					// without waiting for a reply from the camera.
					if (isonline&&cam!=null) {
						NativeCaller.PPPPCameraControl(cam.getCam_uid(), 14, 1);
						camera_infrared.setText(res.getString(R.string.on));
					}else{
						showLongToast(res.getString(R.string.camera_settings_offline_prompt));
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					if (isonline&&cam!=null) {
						NativeCaller.PPPPCameraControl(cam.getCam_uid(), 14, 0);
						camera_infrared.setText(res.getString(R.string.off));
					}else{
						showLongToast(res.getString(R.string.camera_settings_offline_prompt));
					}
					break;
				case DialogInterface.BUTTON_NEUTRAL:
					dialogInterface.cancel();
					break;
				default:
					break;
				}
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage(res.getString(R.string.set_infrared_status_prompt))
				.setPositiveButton(res.getString(R.string.on), listener).setNegativeButton(res.getString(R.string.off), listener)
				.setNeutralButton(res.getString(R.string.cancel), listener).show();
	}
	
	private void delete() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int button) {
				switch (button) {
				case DialogInterface.BUTTON_POSITIVE:
					// When the hub bean or cam is missing, confirming closes the dialog and sends
					// no delete request.
					if(application != null && application.getHubBean() != null){
						if (cam != null) {
							new CameraValues(CameraSettingsActivity.this, deletelistener).delCam(application.getHubBean(), cam.getCam_uid());
						}
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialogInterface.cancel();
					break;
				default:
					break;
				}
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage(res.getString(R.string.camera_settings_delete_prompt))
				.setTitle(res.getString(R.string.message)).setPositiveButton(res.getString(R.string.yes), listener)
				.setNegativeButton(res.getString(R.string.no), listener).show();
	}
	
	/**
	 * Parses the delete reply as JSON. For {"errno":0} it opens the camera list, finishes this
	 * screen and drops the connection. Any other errno, such as 3, is passed to showAlertDialog. A
	 * reply that is not valid JSON, or has no "errno", is only printed.
	 */
	private AsyncTaskListener deletelistener = new AsyncTaskListener() {
		@Override
		public void onTaskComplete(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				int error = jsonObject.getInt("errno");
				if (error == 0) {
					openActivity(GetCamerasActivity.class, null);
					finish();
					NativeCaller.StopPPPP(cam.getCam_uid());
				}else {
					showAlertDialog(CameraSettingsActivity.this, error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Snapshot data is ignored here.
	 */
	@Override
	public void BSSnapshotNotify(String did, byte[] snapshot, int length) {

	}

	@Override
	public void callBackAlarmParams(String did, int motion_armed, int param2, int param3, int param4, int param5, int param6, int param7, int param8, int param9, int param10, int param11,
			int param12, int param13, int param14, int param15, int param16, int param17, int param18, int param19, int param20, int param21, int param22, int param23, int param24,
			int param25, int param26, int param27, int param28, int param29, int param30, int param31, int param32, int schedule_enable, int param34) {
		// Only the second argument is kept. The UI change is posted to handler because this
		// callback is not assumed to be on the main thread.
		this.motion_armed =motion_armed;
		handler.sendEmptyMessage(1);
	}

	/**
	 * Status, user and system-param-result callbacks are accepted and ignored.
	 */
	@Override
	public void CameraStatus(String did, int status) {

	}

	@Override
	public void callBackUserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {

	}

	@Override
	public void callBackSetSystemParamsResult(String did, int paramType, int result) {

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only message 1 is handled. A motion_armed of 0 shows "off", and any other value,
			// such as 3, shows "on".
			if (msg.what==1) {
				if(motion_armed==0)
					camera_infrared.setText(res.getString(R.string.off));
				else
					camera_infrared.setText(res.getString(R.string.on));
			}
		};
	};
	
	// Handles P2P connection status updates; tag decides which settings are clickable
	private Handler PPPPMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message type 0 is acted on. The param picks the new tag value.
			Bundle b = msg.getData();
			int msgParam = b.getInt("msgparam");
			int msgType = msg.what;
			Log.i("aaa", "====" + msgType + "--msgParam:" + msgParam);
			String did = b.getString("did");
			switch (msgType) {
			case 0:
				switch (msgParam) {
				case 0:
					tag = 2;
					break;
				case 1:
					tag = 2;
					break;
				case 2:
					waitDialog.dismiss();
					tag = 1;
					isonline = true;
					break;
				case 3:
					tag = 0;
					break;
				case 4:
					tag = 0;
					break;
				case 5:
					tag = 0;
					break;
				case 6:
					tag = 0;
					break;
				case 7:
					tag = 0;
					break;
				case 8:
					tag = 0;
					break;
				default:
					break;
				}
				// Example: type 0 with param 2 closes the wait dialog, sets tag to 1 and isonline
				// to true, and then requests system params for the reporting did.
				if (msgParam == 2)
				{
					NativeCaller.PPPPGetSystemParams(did, 4);
				}
				// Param 4 sets tag to 0 but leaves isonline true and the session open. So the
				// isonline-gated panels still respond while the tag-gated ones do not.
				if (msgParam == 5 || msgParam == 3
					|| msgParam == 6 || msgParam == 7
					|| msgParam == 8) 
				{
					isonline = false;
					// Stops the session by the did in the message, not by cam's UID.
					NativeCaller.StopPPPP(did);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any child screen that finishes with RESULT_OK replaces
		// cam's password from the "camera_password" extra. If that key is missing, the password
		// becomes null.
		if (resultCode == RESULT_OK){
			Bundle b = data.getExtras();
			String password = b.getString("camera_password");
			Log.e("CamSettings:", "camera password updated");
			if(cam!=null){
				cam.setCam_pw(password);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		// Repackages the callback arguments as a Message (what = type, plus "msgparam" and "did").
		// This lets the switch in PPPPMsgHandler run on the thread that created the handler, where
		// it can touch views and the wait dialog.
		Bundle b = new Bundle();
		Message msg = PPPPMsgHandler.obtainMessage();
		msg.what = type;
		b.putInt("msgparam", param);
		b.putString("did", did);
		msg.setData(b);
		PPPPMsgHandler.sendMessage(msg);
	}
	
	private void getAlarmParams() {
		// The alarm interface is registered before the request, so the reply's callBackAlarmParams
		// lands in this activity and updates the infrared label through handler.
		BridgeService.setAlarmInterface(this);
		if (cam != null) {
			NativeCaller.PPPPGetSystemParams(cam.getCam_uid(), 13);
		}
	}
	
	/**
	 * Fallback that closes the wait dialog after sleeping 10000 ms (10 s), so the screen never
	 * stays blocked when no status report arrives. An interrupt cuts the wait short.
	 */
	class waitDialogDelayDismiss implements Runnable{  
		  
        @Override
        public void run() {  
        	try {
				Thread.sleep(10000);
			} catch (Exception e) {
			}
        	waitDialog.dismiss();
        }  
    }  
	
}
