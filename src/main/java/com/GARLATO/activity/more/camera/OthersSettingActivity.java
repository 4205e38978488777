/*
 * Shows a camera's current system and app versions, asks a SOAP service whether newer system
 * firmware exists, and starts the upgrade when the user confirms. onCreate shows a spinner, reads
 * the camera id and password from the intent, asks NativeCaller for system parameters and
 * registers itself with BridgeService. The answer arrives through CallBack_UpdateFirmware, which
 * stores the versions and posts to handler. That handler fills the version labels and calls
 * getFirmware, which closes the spinner and runs getFirmwareData on a new thread. That thread
 * writes shared fields, which onClick checks before updateHandler offers the upgrade dialog.
 */
package com.GARLATO.activity.more.camera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GARLATO.activity.R;
import com.GARLATO.activity.more.camera.utils.BridgeService;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.utils.Utils;

import java.io.IOException;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import vstc2.nativecaller.NativeCaller;

public class OthersSettingActivity extends BaseActivity implements View.OnClickListener, BridgeService.Firmware {
	private String did = "";
	private String cameraPwd = "";
	private String oemID;
	private String LocalAppver;
	/**
	 * Placeholder until CallBack_UpdateFirmware supplies the camera's version; getIsH264 and
	 * checkversion split this value on dots.
	 */
	private String LocalSysver = "noinfo";
	private String language;
	private String serverVer;
	/**
	 * Stays empty until getFirmwareData parses a download server; onClick treats an empty value as
	 * "no update info".
	 */
	private String download_server = "";
	/**
	 * Filled by getFirmwareData from the download_file tag and passed to the system upgrade call
	 * in updateHandler.
	 */
	private String filePath_sys = "";
	private String filePath_app = "";// app升级文件路径
	private boolean sys_isnew = false;
	private boolean app_isnew = false;
	private RelativeLayout service_sysver;
	private RelativeLayout service_app;
	private ProgressDialog progressDialog = null;

	private TextView tvsysver;
	private TextView tvappver;
	private Button checkUpdate;
	private TextView tv_service_sysver;
	private TextView tv_service_app;
	private LinearLayout sys_layout;
	private RelativeLayout app_layout;
	private ImageView sys_new;
	private ImageView app_new;
	private BridgeService bridgeService;

	/**
	 * Runs on the UI thread after the native callback confirms the camera id, so the labels are
	 * set before the server lookup starts.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == GetDatasuccess) {
				tvsysver.setText(LocalSysver);
				tvappver.setText(LocalAppver);
				getFirmware();
			}
		};
	};
	private String NetAppver;
	private String NetSysver;
	public final static String ConnectionURL = "https://api2.firmware-check.example/2.0/services/Checkfirmware?wsdl";
	private static final String serviceNameSpace = "http://127.0.0.1/";
	private static final String getUpdateInfo = "firmware";
	private static final String guid = "{GUID_PLACEHOLDER}";

	private final int GetDatasuccess = 1;
	private final int TIMEOUT = 5000;

	/**
	 * Shows a long toast saying the system version is current, whatever the message holds.
	 */
	private Handler infoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Utils.show(OthersSettingActivity.this, OthersSettingActivity.this.getString(R.string.others_sysverisnew),
					Toast.LENGTH_LONG);
		};
	};
	// sys获取服务器版本
	private Handler sysVerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			String sysVer = (String) msg.obj;
			Log.e("info", "sys:" + sysVer);
			tv_service_sysver.setText(sysVer);
		};
	};

	/**
	 * Reveals the "new" marker next to the system version.
	 */
	private Handler sysNewHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			sys_new.setVisibility(View.VISIBLE);
		};
	};

	// app获取服务器版本
	private Handler appVerHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String appVer = (String) msg.obj;
			Log.e("info", "app:" + appVer);
			tv_service_app.setText(appVer);
		}
	};

	private Handler appNewHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			app_new.setVisibility(View.VISIBLE);
		};
	};

	/**
	 * What 1 offers a system firmware upgrade and what 2 an app upgrade; choosing "no update" only
	 * closes the dialog.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				case 1:
					Log.i("info", "did:" + did + "download_server:" + download_server + "filePath_sys:" + filePath_sys);
					new AlertDialog.Builder(OthersSettingActivity.this).setTitle(R.string.others_alertdialog_title)
							.setCancelable(false)
							.setNegativeButton(R.string.str_noupdate, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).setPositiveButton(R.string.str_update, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									sys_isnew = false;
									// Type 0 upgrades the system firmware from the server and file
									// path parsed by getFirmwareData.
									NativeCaller.UpgradeFirmware(did, download_server, filePath_sys, 0);
									Utils.show(OthersSettingActivity.this,
											getResources().getString(R.string.others_updateing), Toast.LENGTH_LONG);
								}
							}).show();
					break;
				case 2:// 如果网络版本有APP
					new AlertDialog.Builder(OthersSettingActivity.this).setTitle(R.string.others_alertdialog_title)
							.setCancelable(false)
							.setNegativeButton(R.string.str_noupdate, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).setPositiveButton(R.string.str_update, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									app_isnew = false;
									// Type 1 passes filePath_app instead of the system file path.
									NativeCaller.UpgradeFirmware(did, download_server, filePath_app, 1);
									Utils.show(OthersSettingActivity.this,
											getResources().getString(R.string.others_updateing_ui), Toast.LENGTH_LONG);
								}
							}).show();
					break;
			}
		}
	};

	/**
	 * Runs off the UI thread; it only touches views by sending messages to the handlers.
	 */
	class getFirmwareData implements Runnable {
		@Override
		public void run() {
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			SoapObject request = new SoapObject(serviceNameSpace, getUpdateInfo);
			request.addProperty("sysver", LocalSysver);
			request.addProperty("lan", language);
			soapEnvelope.bodyOut = request;
			// dotNet makes ksoap2 encode the request the way .NET SOAP services expect.
			soapEnvelope.dotNet = true;
			MarshalBase64 marshal = new MarshalBase64();
			marshal.register(soapEnvelope);
			HttpTransportSE httpTransportSE = new HttpTransportSE(ConnectionURL);
			httpTransportSE.debug = true;
			try {
				// The SOAP action is the namespace plus the method name; network errors fall to
				// the catch blocks and leave the fields unchanged.
				httpTransportSE.call(serviceNameSpace + getUpdateInfo, soapEnvelope);
				// A null response leaves download_server and filePath_sys empty, so onClick later
				// shows the failure toast.
				if (soapEnvelope.getResponse() == null) {
					return;
				}
				String result = soapEnvelope.getResponse().toString().trim();
				Log.i("info", "-------------result:" + result);
				// The response is searched as plain text. For "<ver>1.2.3</ver>", start is 0+5=5
				// and end is 10, giving "1.2.3"; if both tags are missing, start becomes 4 and end
				// is -1, so the method returns.
				int start = result.indexOf("<ver>");
				int end = result.indexOf("</ver>");
				start += "<ver>".length();
				if (start > end) {
					return;
				}
				serverVer = result.substring(start, end);
				// A blank version is not posted, so the label keeps its earlier text.
				if (serverVer.trim().length() > 0) {
					Message msg = new Message();
					msg.obj = serverVer;
					sysVerHandler.sendMessage(msg);
				}

				// Same tag search as for the version; stopping early here leaves filePath_sys
				// empty.
				start = result.indexOf("<download_server>");
				end = result.indexOf("</download_server>");
				start += "<download_server>".length();
				if (start > end) {
					return;
				}
				download_server = result.substring(start, end);
				start = result.indexOf("<download_file>");
				end = result.indexOf("</download_file>");
				start += "<download_file>".length();
				if (start > end) {
					return;
				}
				filePath_sys = result.substring(start, end);

				Log.i("info", "serverVer:" + serverVer + ",serverPath:" + download_server + ",downfilepath:"
						+ filePath_sys);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_others_settings);
		titleStyle("gone");
		publicBack(this);
		commonTitle(res.getString(R.string.upgrade_firmware_title));
		// The country code, such as "US", is sent as the "lan" property of the request.
		language = Locale.getDefault().getCountry();
		showProgressDialog();
		initView();
		getData();
		// Registering with BridgeService comes after this request, so the reply relies on the
		// callback being in place before it arrives.
		NativeCaller.PPPPGetSystemParams(did, 13);
		BridgeService.setFirmware(this);
	}

	private void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.others_status));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	private void initView() {
		tv_service_app = (TextView) findViewById(R.id.service_appver_text);
		tv_service_app.setOnClickListener(this);
		tv_service_sysver = (TextView) findViewById(R.id.service_sysver_text);
		tv_service_sysver.setOnClickListener(this);
		service_sysver = (RelativeLayout) findViewById(R.id.service_sysver);
		service_app = (RelativeLayout) findViewById(R.id.service_app);
		service_sysver.setOnClickListener(this);
		service_app.setOnClickListener(this);
		sys_layout = (LinearLayout) findViewById(R.id.linearlayout1);
		sys_layout.setOnClickListener(this);
		app_layout = (RelativeLayout) findViewById(R.id.linearLayout2);
		app_layout.setOnClickListener(this);
		sys_new = (ImageView) findViewById(R.id.issysnew);
		app_new = (ImageView) findViewById(R.id.isappnew);

		tvsysver = (TextView) findViewById(R.id.sysver);
		tvappver = (TextView) findViewById(R.id.appver);
		checkUpdate = (Button) findViewById(R.id.btn_checkupdate);
		checkUpdate.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering first keeps later native callbacks from reaching this destroyed activity.
		BridgeService.setFirmware(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getData() {

		did = getIntent().getStringExtra("cameraid");
		cameraPwd = getIntent().getStringExtra("camerapwd");
		Log.i("info", "language:" + language);

	}

	private int checkversion() {
		String[] sysver = LocalSysver.split("\\.");

		String appmainver = null;
		for (int i = 0; i < sysver.length; i++) {
			System.out.println(sysver[i]);
			appmainver = sysver[3];
		}

		return Integer.parseInt(appmainver);
	}

	private void getFirmware() {

		// 1. get FirmWare info
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// getIsH264 is called here only for its logged result.
		Log.i("info", "getFirmware:" + getIsH264());
		new Thread(new getFirmwareData()).start();

	}

	/**
	 * Needs at least three dot-separated parts. If the second part is below 3, the third decides
	 * the result: "1.2.64" gives 1, "1.2.0" gives 0, and any other value gives -1. A second part
	 * of 3 or more gives 2.
	 */
	private int getIsH264() {
		int isH264Version = -1;
		String sysver = null;// 系统版本号
		String ver = null;// 支持版本号
		String[] sysverParts = LocalSysver.split("\\.");

		for (int i = 0; i < sysverParts.length; i++) {
			System.out.println(sysverParts[i]);
			ver = sysverParts[2];
			sysver = sysverParts[1];
		}
		if (Integer.parseInt(sysver) < 3) {
			int verNum = Integer.parseInt(ver);
			if (verNum == 64) {
				isH264Version = 1;
			} else if (verNum == 0) {
				isH264Version = 0;
			} else {
				isH264Version = -1;
			}
		} else {
			isH264Version = 2;
		}
		return isH264Version;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_sysver:
		case R.id.service_sysver_text:
		case R.id.btn_checkupdate:
			// Both parsed fields must be non-empty, which only happens after getFirmwareData
			// reaches the download_file tag.
			if (download_server.length() == 0 || filePath_sys.length() == 0) {

				Utils.show(OthersSettingActivity.this,
						getResources().getString(R.string.updatefirmware_faile),
						Toast.LENGTH_LONG);
			} else {

				// An identical server version means the camera is already current, so no dialog is
				// shown.
				if (LocalSysver.equals(serverVer)) {
					Utils.show(OthersSettingActivity.this,
							getResources().getString(R.string.updatefirmware_same_faile),
							Toast.LENGTH_LONG);
				} else {
					updateHandler.sendEmptyMessage(1);
				}

			}
			break;

		default:
			break;
		}

	}

	/**
	 * Repeats the registration and parameter request from onCreate, but skips the request when
	 * there is no camera id.
	 */
	private void getFirmwareInfo() {
		BridgeService.setFirmware(this);
		if (did != null) {
			NativeCaller.PPPPGetSystemParams(did, 13);
		}

	}

	@Override
	public void CallBack_UpdateFirmware(String did, String sysVer,
			String appVer, String oemID) {
		Log.i("info", "callback" + sysVer + "==appver" + appVer + "oemid" + oemID);
		Log.d("test:", "------1");
		// 获取摄像机系统信息
		LocalSysver = sysVer;
		LocalAppver = appVer;
		this.oemID = oemID;
		// A missing or empty OEM id is replaced with "OEM".
		if (this.oemID == null || this.oemID.equals("")) {
			this.oemID = "OEM";
		}
		// 和第一个找的id相同

		if (this.did.equalsIgnoreCase(did)) {
			handler.sendEmptyMessage(GetDatasuccess);
		}

	}

}
