/*
 * Opens a session to the camera through the native library, lists the Wi-Fi networks the camera
 * reports, and sends it the chosen network name with a typed password. The BridgeService callbacks
 * only post messages to mHandler, so every list and view change runs on the main thread.
 * Connection status 2 marks the camera online and starts the first scan automatically. scan and
 * send refuse to run while isonline is false, and the session is stopped in onPause once the
 * screen is finishing.
 */
package com.GARLATO.activity.more.camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.activity.more.camera.utils.BridgeService;
import com.GARLATO.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

/**
 * Connects to the camera ("cameraUID", "cameraPswd"), lists the Wi-Fi networks it sees and sends
 * the chosen network with a typed password. Callbacks come on a background thread and go through
 * mHandler.
 */
public class CamWifiSetup extends BaseActivity implements BridgeService.IpcamClientInterface,
		BridgeService.WifiInterface {

	/**
	 * Message kinds posted by the callbacks: a status change, one scanned network, the current
	 * network, and the result of a setting.
	 */
	private static final int MSG_STATUS = 0;
	private static final int MSG_WIFI = 1;
	private static final int MSG_CURRENT = 2;
	private static final int MSG_RESULT = 3;

	private String cameraName;
	private String cameraID;
	private String cameraPwd;
	/**
	 * Set only by MSG_STATUS: true on status 2, false on any status other than 0 or 1.
	 */
	private boolean isonline = false;

	private TextView statusText;
	private TextView currentText;
	private TextView selectedText;
	private EditText pwdEdit;
	private ListView wifiList;
	private ArrayAdapter<String> adapter;
	/**
	 * ssids, securities and rows are parallel lists indexed by list position; rows holds the text
	 * the adapter shows.
	 */
	private List<String> ssids = new ArrayList<String>();
	private List<Integer> securities = new ArrayList<Integer>();
	private List<String> rows = new ArrayList<String>();
	/**
	 * Position of the tapped network, or -1 when none is chosen; each scan resets it because the
	 * lists are cleared.
	 */
	private int selected = -1;
	/**
	 * True from a send until its result is handled, so one result is shown per send.
	 */
	private boolean sending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cam_wifi_setup);
		publicBack(this);
		commonTitle(res.getString(R.string.camwifi_setup_title));
		titleStyle("gone");

		Bundle extras = getIntent().getExtras();
		cameraName = extras.getString("cameraName");
		cameraID = extras.getString("cameraUID");
		cameraPwd = extras.getString("cameraPswd");

		((TextView) findViewById(R.id.camwifi_camera)).setText(cameraName);
		statusText = (TextView) findViewById(R.id.camwifi_status);
		currentText = (TextView) findViewById(R.id.camwifi_current);
		selectedText = (TextView) findViewById(R.id.camwifi_selected);
		pwdEdit = (EditText) findViewById(R.id.camwifi_pwd);
		wifiList = (ListView) findViewById(R.id.camwifi_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		wifiList.setAdapter(adapter);
		wifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
				selectedText.setText(ssids.get(position));
			}
		});

		((Button) findViewById(R.id.camwifi_scan)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan();
			}
		});
		((Button) findViewById(R.id.camwifi_send)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		statusText.setText(res.getString(R.string.pppp_status_connecting));
		// The callbacks are registered before the connection starts, so the status reports of this
		// connect reach this screen.
		BridgeService.setIpcamClientInterface(this);
		BridgeService.setWifiInterface(this);
		NativeCaller.Init();
		// StartPPPPExt is called off the main thread; its progress arrives later through
		// BSMsgNotifyData.
		new Thread(new Runnable() {
			@Override
			public void run() {
				BridgeService.StartPPPPExt(cameraID, "admin", cameraPwd);
			}
		}).start();
	}

	@Override
	protected void onPause() {
		// Closed here rather than in onDestroy: the screen below reconnects in its onResume,
		// which runs before this screen's onDestroy.
		if (isFinishing()) {
			NativeCaller.StopPPPP(cameraID);
		}
		super.onPause();
	}

	private void scan() {
		if (!isonline) {
			showShortToast(res.getString(R.string.camera_offline_prompt));
			return;
		}
		// The three lists are cleared together so they stay aligned; the new results then arrive
		// one network per callback.
		ssids.clear();
		securities.clear();
		rows.clear();
		adapter.notifyDataSetChanged();
		selected = -1;
		selectedText.setText("");
		statusText.setText(res.getString(R.string.camwifi_scanning));
		NativeCaller.PPPPWifiScan(cameraID);
	}

	private void send() {
		hideSoftInputMode(this, pwdEdit);
		if (!isonline) {
			showShortToast(res.getString(R.string.camera_offline_prompt));
			return;
		}
		if (selected < 0) {
			showAlertDialog(this, res.getString(R.string.camwifi_choose_prompt));
			return;
		}
		String key = pwdEdit.getText().toString();
		// An empty password is accepted only for a network whose security value is 0; any other
		// value requires one.
		if (key.length() == 0 && securities.get(selected) != 0) {
			showAlertDialog(this, res.getString(R.string.enter_valid_data_prompt));
			return;
		}
		// Set just before the request, so the MSG_RESULT handler accepts the answer.
		sending = true;
		statusText.setText(res.getString(R.string.camwifi_sending));
		NativeCaller.PPPPWifiSetting(cameraID, ssids.get(selected), key);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STATUS:
				int resid;
				// Maps status codes 0 to 8 to their texts; any other code shows the unknown
				// status.
				switch (msg.arg1) {
				case 0:
					resid = R.string.pppp_status_connecting;
					break;
				case 1:
					resid = R.string.pppp_status_initialing;
					break;
				case 2:
					resid = R.string.pppp_status_online;
					break;
				case 3:
					resid = R.string.pppp_status_connect_failed;
					break;
				case 4:
					resid = R.string.pppp_status_disconnect;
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
				statusText.setText(res.getString(resid));
				// Only the first online report after being offline starts a scan; repeated reports
				// of 2 while already online do not rescan.
				if (msg.arg1 == 2) {
					if (!isonline) {
						isonline = true;
						scan();
					}
				} else if (msg.arg1 != 0 && msg.arg1 != 1) {
					isonline = false;
				}
				break;
			case MSG_WIFI:
				Object[] w = (Object[]) msg.obj;
				String ssid = (String) w[0];
				// A name reported twice in one scan keeps its first security and signal and adds
				// no duplicate row.
				if (!ssids.contains(ssid)) {
					ssids.add(ssid);
					securities.add((Integer) w[1]);
					// For example, ssid Home with signal 70 shows as "Home  (70%)".
					rows.add(ssid + "  (" + w[2] + "%)");
				}
				adapter.notifyDataSetChanged();
				// arg1 carries bEnd; 1 marks the last network of the scan and restores the online
				// status text.
				if (msg.arg1 == 1) {
					statusText.setText(res.getString(R.string.pppp_status_online));
				}
				break;
			case MSG_CURRENT:
				currentText.setText(res.getString(R.string.camwifi_current, (String) msg.obj));
				break;
			case MSG_RESULT:
				// Only the answer to our own setting is shown, once.
				if (!sending) {
					break;
				}
				sending = false;
				// A result of 1 counts as success; any other value is shown as a failure.
				String answer = res.getString(msg.arg1 == 1 ? R.string.camwifi_set_ok : R.string.camwifi_set_failed);
				statusText.setText(answer);
				showAlertDialog(CamWifiSetup.this, answer);
				break;
			}
		}
	};

	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		// Only type 0 notifications are forwarded, with the connection status in param.
		if (type == 0) {
			mHandler.obtainMessage(MSG_STATUS, param, 0).sendToTarget();
		}
	}

	@Override
	public void callBackWifiScanResult(String did, String ssid, int security, int signal, int bEnd) {
		// Packed as ssid, security, signal to match the unpacking in MSG_WIFI; bEnd travels in
		// arg1.
		mHandler.obtainMessage(MSG_WIFI, bEnd, 0, new Object[] { ssid, security, signal }).sendToTarget();
	}

	@Override
	public void callBackWifiParams(String did, String ssid) {
		mHandler.obtainMessage(MSG_CURRENT, ssid).sendToTarget();
	}

	@Override
	public void callBackSetSystemParamsResult(String did, int paramType, int result) {
		// result goes in arg1 and paramType in arg2; MSG_RESULT reads only arg1.
		mHandler.obtainMessage(MSG_RESULT, result, paramType).sendToTarget();
	}

	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {
	}

	@Override
	public void CameraStatus(String did, int status) {
	}

	@Override
	public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2,
			String user3, String pwd3) {
	}
}
