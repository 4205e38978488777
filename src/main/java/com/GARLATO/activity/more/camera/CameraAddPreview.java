/*
 * Shows a live preview of the camera named by the intent extras and, once the camera proves
 * reachable, lets the user register it with the selected hub. onCreate registers this activity
 * with BridgeService, and onResume starts the native session on a background thread. BridgeService
 * then calls back through the three interfaces: BSMsgNotifyData posts status changes to
 * PPPPMsgHandler, which updates the status text, starts the live stream on success and stops the
 * session on failure. callBackVideoData posts frames to mHandler for display. The issave flag is
 * set by a success status or any frame, cleared by failure statuses, and gates the save button;
 * onPause and onDestroy tear the stream and session down.
 */
package com.GARLATO.activity.more.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.activity.more.camera.utils.BridgeService;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.CameraValues;
import com.GARLATO.utils.Utils;

import java.nio.ByteBuffer;

import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

public class CameraAddPreview extends BaseActivity implements BridgeService.AddCameraInterface,
		BridgeService.PlayInterface, BridgeService.IpcamClientInterface {

	private TextView connect_status;
	private ImageView videoViewStandard;
	private int iCamBrand = 0;
	private Button saveBtn;
	/**
	 * Gate for the save button: true after a CONNECT_SUCCESS status or any video frame, false
	 * after a failure status.
	 */
	private boolean issave = false;

	/**
	 * Read from the extras; the value 2 makes the save button ask for a name first, and any other
	 * value, including the default 0 when the extra is absent, saves with the name from the
	 * intent.
	 */
	private int cameraWays;

	private String cameraID = "";
	private String cameraPW = "";
	private String cameraName = "";

	/**
	 * Keys of the Bundle that BSMsgNotifyData fills and PPPPMsgHandler reads back; they must match
	 * on both sides.
	 */
	private static final String STR_DID = "did";
	private static final String STR_MSG_PARAM = "msgparam";
	/**
	 * Login name passed to StartPPPPExt together with cameraPW.
	 */
	private static final String USERNAME = "admin";

	// message type and status values delivered through BSMsgNotifyData
	private static final int PPPPStatus = 0;
	private static final int PPPP_STATUS_CONNECTING = 0;
	private static final int PPPP_STATUS_INITIALING = 1;
	private static final int PPPP_STATUS_CONNECT_SUCCESS = 2;
	private static final int PPPP_STATUS_CONNECT_FAILED = 3;
	private static final int PPPP_STATUS_DISCONNECT = 4;
	private static final int PPPP_STATUS_INVALID_ID = 5;
	private static final int PPPP_STATUS_DEVICE_NOT_ON_LINE = 6;
	private static final int PPPP_STATUS_CONNECT_TIMEOUT = 7;
	private static final int PPPP_STATUS_INVALID_PWD = 8;

	/**
	 * Handles the server reply to addCam. For errno 0 it opens CameraAddSucc with the three keys
	 * that screen reads; any other errno shows the already-added prompt. Parse errors are only
	 * printed, so the user sees nothing.
	 */
	private AsyncTaskListener addCamListener = new AsyncTaskListener() {
		@Override
		public void onTaskComplete(String json) {
			try {
				JSONObject object = new JSONObject(json);
				int errno = object.getInt("errno");
				if (errno == 0) {
					Intent intent = new Intent(CameraAddPreview.this,
							CameraAddSucc.class);
					intent.putExtra("cameraName", cameraName);
					intent.putExtra("cameraUID", cameraID);
					intent.putExtra("cameraPswd", cameraPW);
					startActivity(intent);
				} else {
					// the camera has been added in hub, and try another one
					Utils.showAlertDialog(CameraAddPreview.this, res
							.getString(R.string.camera_already_added_prompt));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Created on the thread that constructs the activity, so status text changes run on the UI
	 * thread even though the notifications come from BridgeService.
	 */
	private Handler PPPPMsgHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bd = msg.getData();
			int msgParam = bd.getInt(STR_MSG_PARAM);
			String did = bd.getString(STR_DID);
			// Only message type 0 is handled; notifications of any other type are dropped.
			if (msg.what == PPPPStatus) {
				int status = R.string.pppp_status_unknown;

				// Maps the status code to a string resource, for example 2 to pppp_status_online
				// and 8 to pppp_status_pwd_error; codes outside 0 to 8 show pppp_status_unknown.
				switch (msgParam) {
				case PPPP_STATUS_CONNECTING:
					status = R.string.pppp_status_connecting;
					break;
				case PPPP_STATUS_CONNECT_FAILED:
					status = R.string.pppp_status_connect_failed;
					break;
				case PPPP_STATUS_CONNECT_SUCCESS:
					status = R.string.pppp_status_online;
					break;
				case PPPP_STATUS_DISCONNECT:
					status = R.string.pppp_status_disconnect;
					break;
				case PPPP_STATUS_INITIALING:
					status = R.string.pppp_status_initialing;
					break;
				case PPPP_STATUS_INVALID_ID:
					status = R.string.pppp_status_invalid_id;
					break;
				case PPPP_STATUS_DEVICE_NOT_ON_LINE:
					status = R.string.device_not_on_line;
					break;
				case PPPP_STATUS_CONNECT_TIMEOUT:
					status = R.string.pppp_status_connect_timeout;
					break;
				case PPPP_STATUS_INVALID_PWD:
					status = R.string.pppp_status_pwd_error;
					break;
				default:
					status = R.string.pppp_status_unknown;
				}

				connect_status.setText(res.getString(status));
				Log.e("Camera_TAG", getResources().getString(status));

				// Success enables saving and asks the native layer to start the live stream, whose
				// frames arrive in callBackVideoData.
				if (msgParam == PPPP_STATUS_CONNECT_SUCCESS) {
					issave = true;
					try {
						NativeCaller.StartPPPPLivestream(did, 10, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// the device could not be reached, close pppp
				if (msgParam == PPPP_STATUS_INVALID_ID
						|| msgParam == PPPP_STATUS_CONNECT_FAILED
						|| msgParam == PPPP_STATUS_DEVICE_NOT_ON_LINE
						|| msgParam == PPPP_STATUS_CONNECT_TIMEOUT
						|| msgParam == PPPP_STATUS_INVALID_PWD) {
					// CONNECTING, INITIALING and DISCONNECT reach neither branch, so they leave
					// issave and the session as they were.
					Log.e("Camera_TAG", "stop pppp");
					issave = false;
					try {
						NativeCaller.StopPPPP(did);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_add_preview);

		// Initialisation order: extras are read before the views and listener are set up, and
		// BridgeService receives this activity as callback target before onResume opens the
		// session, so the first notifications reach it.
		publicBack(this);
		commonTitle(res.getString(R.string.camera_preview_title));
		titleStyle("gone");

		iCamBrand = 0;

		initData();
		initView();
		initListener();
		connectInterfaces();
	}

	private void initView() {
		connect_status = (TextView) findViewById(R.id.connect_status);
		videoViewStandard = (ImageView) findViewById(R.id.streamImg);
		saveBtn = (Button) findViewById(R.id.saveCamBtn);
	}

	private void initListener() {
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button first requires a working preview, then a selected hub; only then is
				// the camera sent to the hub.
				if (issave) {
					if (application != null && application.getHubBean() != null) {
						// show a dialog to update camera name
						if (cameraWays == 2) {
							final LayoutInflater inflater = LayoutInflater
									.from(CameraAddPreview.this);
							final View vv = inflater.inflate(
									R.layout.dialog_view, null);
							final EditText edit = (EditText) vv
									.findViewById(R.id.dialog_et);
							edit.setInputType(InputType.TYPE_CLASS_TEXT);
							// The UID shown as hint is also the fallback: an empty field saves the
							// camera under cameraID.
							edit.setHint(cameraID);
							AlertDialog.Builder builder = new AlertDialog.Builder(
									CameraAddPreview.this);
							builder.setCancelable(false);
							builder.setTitle("Please rename for this camera");
							builder.setView(vv);
							builder.setPositiveButton(
									R.string.save,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (edit.getText().toString()
													.length() != 0) {
												cameraName = edit.getText()
														.toString();
											} else {
												cameraName = cameraID;
											}
											new CameraValues(
													CameraAddPreview.this,
													addCamListener).addCam(
													application
															.getHubBean(),
													cameraID, cameraName,
													cameraPW);
										}
									});
							// Cancel just closes the dialog; nothing is sent.
							builder.setNegativeButton(R.string.cancel, null);
							builder.show();
						} else {
							new CameraValues(CameraAddPreview.this, addCamListener)
									.addCam(application.getHubBean(),
											cameraID, cameraName, cameraPW);
						}
					} else {
						showAlertDialog(CameraAddPreview.this, res
								.getString(R.string.no_hub_is_selected_prompt));
					}
				} else {
					showAlertDialog(CameraAddPreview.this,
							res.getString(R.string.no_camera_preview_prompt));
				}
			}
		});
	}

	private void initData() {
		// Requires the launching intent to carry these extras; getExtras returns null when it has
		// none.
		Bundle extras = getIntent().getExtras();
		cameraName = extras.getString("cameraName");
		cameraID = extras.getString("cameraUID");
		cameraPW = extras.getString("cameraPswd");
		cameraWays = extras.getInt("cameraWays");
	}

	@Override
	protected void onResume() {
		// Runs on every return to the foreground, matching the stopCam call in onPause, so each
		// resume opens a fresh session.
		startPPPStream();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		stopCam();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		stopCam();
		super.onPause();
	}

	/**
	 * Stops the live stream, the session and playback for the camera, and skips them when the ID
	 * is null or empty.
	 */
	private void stopCam() {
		if (cameraID != null && cameraID.length() > 0) {
			Log.e("Camera_TAG", "StopPPPPLivestream");
			NativeCaller.StopPPPPLivestream(cameraID);
			NativeCaller.StopPPPP(cameraID);
			NativeCaller.StopPlayBack(cameraID);
		}
	}

	private void connectInterfaces() {
		BridgeService.setAddCameraInterface(this);
		BridgeService.setPlayInterface(this);
		BridgeService.setIpcamClientInterface(this);
	}

	// ****camera preview start here****//

	private void startPPPStream() {
		// Requests system parameters for a non-empty ID, initialises the native layer, then opens
		// the session off the UI thread.
		if (cameraID != null && cameraID.length() > 0)
			NativeCaller.PPPPGetSystemParams(cameraID, 4);

		NativeCaller.Init();
		new Thread(new StartPPPPThread()).start();
	}

	/**
	 * Sleeps 100 ms and startCameraPPPP sleeps another 100 ms, so StartPPPPExt runs about 200 ms
	 * after onResume.
	 */
	class StartPPPPThread implements Runnable {
		@Override
		public void run() {
			try {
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

		// Opens the session; its outcome comes back only through BSMsgNotifyData.
		BridgeService.StartPPPPExt(cameraID, USERNAME, cameraPW);
	}

	/**
	 * Frame state shared between callBackVideoData and mHandler: the buffer and its length are
	 * read in the MJPEG branch of mHandler, and mBmp is built in the callback for H.264 or in the
	 * handler for MJPEG.
	 */
	private byte[] videodata = null;
	private int videoDataLen = 0;
	private int nVideoWidth = 0;
	private int nVideoHeight = 0;
	public int nVideoWidths = 0;
	public int nVideoHeights = 0;
	Bitmap mBmp = null;

	/**
	 * For format 1 the frame is converted from YUV420 to RGB565, at 2 bytes per pixel, so 640x480
	 * needs 614400 bytes; the bitmap is built here and message 1 only displays it. Any other
	 * format is stored raw and decoded as JPEG in message 2. Every frame sets issave, so a frame
	 * alone enables saving.
	 */
	@Override
	public void callBackVideoData(byte[] data, int videoFormat, int len,
			int width, int height) {
		Log.d("info", "Call VideoData...h264Data: " + videoFormat + " len: " + len
				+ " videobuf len: " + data.length + "width==" + nVideoWidth
				+ "height==" + nVideoHeight);
		videodata = data;
		videoDataLen = len;
		nVideoWidths = width;
		nVideoHeights = height;
		Message msg = new Message();

		if (videoFormat == 1) { // h264 data
			Log.i("info", "h264Data....");
			byte[] rgb = new byte[nVideoWidths * nVideoHeights * 2];
			NativeCaller.YUV4202RGB565(data, rgb, nVideoWidths, nVideoHeights);
			ByteBuffer buffer = ByteBuffer.wrap(rgb);
			mBmp = Bitmap.createBitmap(nVideoWidths, nVideoHeights,
					Bitmap.Config.RGB_565);
			mBmp.copyPixelsFromBuffer(buffer);
			issave = true;
			msg.what = 1;
		} else { // MJPEG data
			Log.i("info", "MJPEG....");
			issave = true;
			msg.what = 2;
		}
		// Hands the frame to mHandler, which sets it on the ImageView from the UI thread.
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// h264 data
				try {
					if (mBmp != null)
						videoViewStandard.setImageBitmap(mBmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:// mjpeg
				try {
					// Decodes the buffer stored by the latest callback; a null result keeps the
					// previous image and dimensions.
					mBmp = BitmapFactory.decodeByteArray(videodata, 0,
							videoDataLen);
					if (mBmp == null) {
						Log.d("hooo", "bmp can't be decode...");
						return;
					}
					nVideoWidth = mBmp.getWidth();
					nVideoHeight = mBmp.getHeight();
					videoViewStandard.setImageBitmap(mBmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	// ****connection interfaces start here****//

	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {
		// this method must be implemented ,but it can have no code
	}

	/**
	 * Raw H.264, message and audio callbacks are empty; this screen displays only frames from
	 * callBackVideoData.
	 */
	@Override
	public void callBackH264Data(byte[] data, int type, int size) {
	}

	@Override
	public void callBackMessageNotify(String did, int msgType, int param) {
	}

	@Override
	public void callBackAudioData(byte[] pcm, int size) {
	}

	@Override
	public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int mode, int flip, int framerate, int quality) {
		// this method must be implemented ,but it can have no code
	}

	@Override
	public void callBackSearchResultData(int cameraType, String strMac,
			String strName, String strDeviceID, String strIpAddr, int port) {
		// this method must be implemented ,but it can have no code
	}

	@Override
	public void CameraStatus(String did, int status) {
		// this method must be implemented ,but it can have no code
	}

	@Override
	public void callBackUserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {
		// this method must be implemented ,but it can have no code
	}

	/******* forward pppp notifications to the status handler ****/
	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		// Packs the device ID and parameter under the shared keys with the notification type as
		// what; PPPPMsgHandler then acts only on type 0.
		Bundle bd = new Bundle();
		Message msg = PPPPMsgHandler.obtainMessage();
		msg.what = type;
		bd.putInt(STR_MSG_PARAM, param);
		bd.putString(STR_DID, did);
		msg.setData(bd);
		PPPPMsgHandler.sendMessage(msg);
	}
}
