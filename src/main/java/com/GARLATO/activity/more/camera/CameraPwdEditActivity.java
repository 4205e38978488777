/*
 * Lets the user change a camera's admin password. On creation it reads the camera bean from the
 * intent extras, registers itself as the bridge callback, initialises the native library and opens
 * a peer connection on a background thread. Connection status arrives through BSMsgNotifyData,
 * which wraps it in a Message so that PPPPMsgHandler updates the status text and flags. The update
 * button goes on only after the camera has reported online. It sends the new password to the hub
 * through CameraValues, and on a zero errno pushes the password to the device and reboots it.
 * After the reboot the handler reconnects once, and when the camera is online again it closes the
 * session and shows a dialog that opens the settings screen with the updated bean.
 */
package com.GARLATO.activity.more.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class CameraPwdEditActivity extends BaseActivity implements BridgeService.IpcamClientInterface {
	private String cameraID;
	private String cameraPwd;
	private String cameraName;
	private String conf_pwd_entry;
	private TextView cam_status;
	private EditText editpwd_three;
	private LinearLayout progress_layout;
	private LinearLayout camera_status_layout;
	private Button editpwd_update;
	private CameraBean cam;
	private int iCamBrand = 0;
	/**
	 * Stays 0 until the handler has restarted the connection after the reboot, then becomes 1, so
	 * later "connecting" statuses don't restart it again.
	 */
	private int flg = 0;
	private Bundle bundle = null;
	/**
	 * Set true only by an online status (2) that arrives before the reboot; update() refuses to go
	 * on while it is false.
	 */
	private boolean isonline = false;
	/**
	 * Set once the hub accepts the password; from then on clicks are ignored and the handler takes
	 * its post-reboot branches.
	 */
	private boolean isReboot = false;
	/**
	 * Kept so that alert() creates and shows at most one dialog, even if the online status arrives
	 * more than once.
	 */
	private AlertDialog dialog = null;
	private AsyncTaskListener updatelistener = new AsyncTaskListener() {
		@Override
		public void onTaskComplete(String result) {
			try {
				// The result must be JSON with an int "errno"; bad JSON or a missing field throws
				// JSONException, which is only printed, so the user sees nothing.
				JSONObject object = new JSONObject(result);
				int errno = object.getInt("errno");
				if (errno == 0) {
					if (cam != null) {
						// The device password is changed only after the hub accepted it; cameraPwd
						// is then updated, so a later startCameraPPPP logs in with the new
						// password.
						NativeCaller
								.PPPPUserSetting(cameraID, "", "", "", "", "admin", conf_pwd_entry);// 修改密码
						cameraPwd = conf_pwd_entry;
						NativeCaller.PPPPRebootDevice(cameraID);
						progress_layout.setVisibility(View.VISIBLE);
						isReboot = true;
						showAlertDialog(CameraPwdEditActivity.this, res
								.getString(R.string.camerapwd_edit_success_prompt));
					}
				} else {
					// A non-zero errno goes to the int overload of showAlertDialog rather than to
					// a string prompt.
					showAlertDialog(CameraPwdEditActivity.this, errno);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_edit_pwd);
		commonTitle(res.getString(R.string.edit_cam_change_password_title));
		this.titleStyle("gone");
		this.publicBack(this);
		iCamBrand = 0;
		// The extras must carry a Serializable CameraBean under "cam"; without it cameraID,
		// cameraPwd and cameraName stay null.
		if (bundle == null) {
			bundle = this.getIntent().getExtras();
			cam = (CameraBean) bundle.getSerializable("cam");
			if (cam != null) {
				cameraID = cam.getCam_uid();
				cameraPwd = cam.getCam_pw();
				cameraName = cam.getCam_name();
			}
		}
		cam_status = (TextView) this.findViewById(R.id.cam_status);
		editpwd_three = (EditText) this.findViewById(R.id.editpwd_three);
		editpwd_update = (Button) this.findViewById(R.id.editpwd_update);
		progress_layout=(LinearLayout) this.findViewById(R.id.progress_layout);
		camera_status_layout=(LinearLayout) this.findViewById(R.id.camera_status_layout);
		editpwd_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isReboot) {
					update();
				}
			}
		});
		// Runs after the views are bound, because the handler callbacks it enables write to
		// cam_status.
		this.done();
	}

	@Override
	protected void onPause() {
		NativeCaller.StopPPPPLivestream(cameraID);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		NativeCaller.StopPPPPLivestream(cameraID);
		super.onDestroy();
	}

	private void done() {
		BridgeService.setIpcamClientInterface(this); // 设置回调
		NativeCaller.Init();// 初始化vst
		new Thread(new StartPPPPThread()).start(); // 启动硬件连接
	}

	class StartPPPPThread implements Runnable {
		public void run() {
			try {
				// Together with the sleep in startCameraPPPP, this waits about 200 ms on the
				// background thread before StartPPPPExt is called.
				Thread.sleep(100);
				startCameraPPPP();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void startCameraPPPP() {
		try {
			Thread.sleep(100);
		} catch (Exception e) {
		}
		// Logs in as admin with cameraPwd, which is the stored password at first and the new one
		// after a successful update.
		BridgeService.StartPPPPExt(cameraID, "admin", cameraPwd);
	}

	// 编辑摄像头
	private void update() {
		hideSoftInputMode(this, this.editpwd_three); // 如果软件盘开着则隐藏软件盘
		conf_pwd_entry = this.editpwd_three.getEditableText().toString();
		// The online check comes before the empty check; a password of only spaces passes the
		// length test.
		if (!isonline) {
			showAlertDialog(CameraPwdEditActivity.this,
					res.getString(R.string.camerapwd_edit_prompt_1));
			return;
		}
		if (conf_pwd_entry.length() == 0) {
			showAlertDialog(CameraPwdEditActivity.this,
					res.getString(R.string.enter_valid_data_prompt));
			return;
		}
		// If either the application or its hub bean is null, the method returns silently with no
		// prompt.
		if (application != null) {
			if (application.getHubBean() != null) {
				new CameraValues(CameraPwdEditActivity.this, updatelistener)
						.editCam(application.getHubBean(), cameraID,
								cameraName, conf_pwd_entry);
			}
		}
	}

	@Override
	public void CameraStatus(String did, int status) {

	}

	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {

	}

	@Override
	public void callBackUserParams(String did, String user1, String pwd1,
								   String user2, String pwd2, String user3, String pwd3) {

	}

	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		// The callback's type, param and did are copied into a Message and sent to PPPPMsgHandler,
		// which reads them and updates the status view.
		Bundle bd = new Bundle();
		Message msg = PPPPMsgHandler.obtainMessage();
		msg.what = type;
		bd.putInt("msgparam", param);
		bd.putString("did", did);
		msg.setData(bd); // 通过Bundle对象存储需要传递的数据
		PPPPMsgHandler.sendMessage(msg);
	}

	private Handler PPPPMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgParam = 0;
			int msgType = 0;
			String did = null;
			Bundle bd = msg.getData();
			msgParam = bd.getInt("msgparam");
			msgType = msg.what;
			did = bd.getString("did");
			Log.e("Camera", msgType + "msgType");
			// Only type 0 (connection status) is acted on; every other type is just logged.
			if (msgType == 0) {// PPPP状态
				int resid;
				switch (msgParam) {
					case 2:
						resid = R.string.pppp_status_online;
						break;
					case 4:
						resid = R.string.pppp_status_disconnect;
						break;
					case 3:
						resid = R.string.pppp_status_connect_failed;
						break;
					case 0:
						resid = R.string.pppp_status_connecting;
						break;
					case 1:
						resid = R.string.pppp_status_initialing;
						break;
					case 5:
						resid = R.string.pppp_status_invalid_id;
						break;
					case 6:
						resid = R.string.device_not_on_line;
						break;
					case 7:
						resid = R.string.pppp_status_connect_timeout;
						break;
					case 8:
						resid = R.string.pppp_status_pwd_error;
						break;
					default:
						resid = R.string.pppp_status_unknown;
						break;
				}
				Log.e("Camera", msgParam + "");
				cam_status.setText(getResources().getString(resid));
				// For example, status 2 before the reboot requests system params and sets
				// isonline, which enables update().
				if (msgParam == 2 && !isReboot) {// 在线
					Log.e("Camera", "第一个");
					NativeCaller.PPPPGetSystemParams(did, 4);
					isonline = true;
				} else if (msgParam == 2 && isReboot) {//修改密码重启后
					Log.e("Camera", "第二个");
					if (msgParam == 0
							|| msgParam == 2
							|| msgParam == 4
							|| msgParam == 8) {
						// Closes the livestream, playback and connection, hides both layouts, and
						// shows the dialog that leads back to the settings screen.
						NativeCaller.StopPPPPLivestream(cameraID);
						NativeCaller.StopPlayBack(cameraID);
						NativeCaller.StopPPPP(cameraID);
						camera_status_layout.setVisibility(View.GONE);
						progress_layout.setVisibility(View.GONE);
						alert(CameraPwdEditActivity.this, res.getString(R.string.camerapwd_edit_prompt_2));
						return;
					}
				} else if (msgParam == 5
						|| msgParam == 3
						|| msgParam == 6
						|| msgParam == 7
						|| msgParam == 8) {
					if (!isReboot) {
						NativeCaller.StopPPPP(did);
						isonline = false;
					}
				} else if (msgParam == 0 && isReboot) {
					if (flg == 0) {
						NativeCaller.StopPPPPLivestream(cameraID);
						NativeCaller.StopPPPP(cameraID);
						startCameraPPPP();
						flg = 1;
					}
				}
			}
		}
	};

	private void alert(Context context, String prompt) {
		AlertDialog.Builder bld = new AlertDialog.Builder(context);
		bld.setTitle(res.getString(R.string.message));
		if (prompt.length()!=0) {
			bld.setMessage(prompt);
		}
		bld.setMessage(prompt);
		bld.setIcon(null);
		bld.setPositiveButton(res.getString(R.string.ok),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Writes the new password into the bean, passes it to
						// CameraSettingsActivity, and finishes this screen so Back does not return
						// to it.
						Bundle bd = new Bundle();
						if (cam != null) {
								cam.setCam_pw(conf_pwd_entry);
								bd.putSerializable("cam", cam);
						}
							openActivity(CameraSettingsActivity.class, bd);
							finish();
					}
				});
		// Only the first call creates and shows the dialog; it can't be cancelled, so OK is the
		// only way out.
		if (dialog == null) {
			dialog = bld.create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
}
