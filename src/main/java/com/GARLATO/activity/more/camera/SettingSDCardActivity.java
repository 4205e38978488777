/*
 * Requests the camera's SD card information and shows total and free space in MB and the card
 * status. Format is enabled only when the card is ready and no format is pending. Formatting asks
 * for confirmation, sends the format command, waits for the setting result and then reads the card
 * info again. While the card reports status 2, the info is requested again every second; callbacks
 * post to mHandler so views change on the main thread.
 */
package com.GARLATO.activity.more.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.activity.more.camera.utils.BridgeService;
import com.GARLATO.base.BaseActivity;

import vstc2.nativecaller.NativeCaller;

/**
 * Shows the camera's SD card (size, free space, status) and formats it after a confirmation.
 * The camera session is the one CameraSettingsActivity keeps open.
 */
public class SettingSDCardActivity extends BaseActivity implements BridgeService.SDCardInterface {

	private static final int MSG_PARAMS = 0;
	private static final int MSG_RESULT = 1;
	private static final int MSG_REFRESH = 2;

	private String did;
	private String cameraPwd;
	/**
	 * True from the confirmed format until its result arrives; it keeps the button disabled, and
	 * setting results that arrive while it is false are ignored.
	 */
	private boolean formatting = false;

	private TextView totalText;
	private TextView freeText;
	private TextView statusText;
	private Button formatBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_sdcard);
		publicBack(this);
		commonTitle(res.getString(R.string.sdcard_title));
		titleStyle("gone");

		did = getIntent().getStringExtra("cameraid");
		cameraPwd = getIntent().getStringExtra("camerapwd");

		totalText = (TextView) findViewById(R.id.sdcard_total);
		freeText = (TextView) findViewById(R.id.sdcard_free);
		statusText = (TextView) findViewById(R.id.sdcard_status);
		formatBtn = (Button) findViewById(R.id.sdcard_format);
		// Stays disabled until a card info reply shows status 1.
		formatBtn.setEnabled(false);
		formatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmFormat();
			}
		});

		statusText.setText(res.getString(R.string.sdcard_reading));
		// Registered before the request, so the reply reaches this screen.
		BridgeService.setSDCardInterface(this);
		NativeCaller.PPPPGetSDCardInfo(did);
	}

	private void confirmFormat() {
		new AlertDialog.Builder(this).setTitle(res.getString(R.string.message))
				.setMessage(res.getString(R.string.sdcard_format_prompt))
				.setPositiveButton(res.getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						formatting = true;
						formatBtn.setEnabled(false);
						statusText.setText(res.getString(R.string.sdcard_status_formatting));
						NativeCaller.PPPPFormatSD(did);
					}
				}).setNegativeButton(res.getString(R.string.no), null).show();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PARAMS:
				int[] p = (int[]) msg.obj;
				totalText.setText(res.getString(R.string.sdcard_mb, p[0]));
				freeText.setText(res.getString(R.string.sdcard_mb, p[1]));
				int resid;
				// Status codes: 1 ready, 2 formatting, any other value shown as no card.
				if (p[2] == 1) {
					resid = R.string.sdcard_status_ready;
				} else if (p[2] == 2) {
					resid = R.string.sdcard_status_formatting;
					// Still formatting: ask again shortly.
					sendEmptyMessageDelayed(MSG_REFRESH, 1000);
				} else {
					resid = R.string.sdcard_status_none;
				}
				statusText.setText(res.getString(resid));
				// For example, status 1 after a finished format enables the button, while status 1
				// with formatting still true keeps it off.
				formatBtn.setEnabled(p[2] == 1 && !formatting);
				break;
			case MSG_RESULT:
				if (!formatting) {
					break;
				}
				formatting = false;
				// arg1 is the result, and 1 counts as success. The info is read again either way,
				// so the sizes and status shown follow the card.
				showShortToast(res.getString(msg.arg1 == 1 ? R.string.sdcard_format_ok : R.string.sdcard_format_failed));
				NativeCaller.PPPPGetSDCardInfo(did);
				break;
			case MSG_REFRESH:
				NativeCaller.PPPPGetSDCardInfo(did);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops a queued refresh so no info request is sent after the screen closes.
		mHandler.removeMessages(MSG_REFRESH);
		super.onDestroy();
	}

	@Override
	public void callBackSDCardParams(String did, int total_mb, int free_mb, int status) {
		// Packed as total, free, status to match the reading order in MSG_PARAMS.
		mHandler.obtainMessage(MSG_PARAMS, new int[] { total_mb, free_mb, status }).sendToTarget();
	}

	@Override
	public void callBackSetSystemParamsResult(String did, int paramType, int result) {
		mHandler.obtainMessage(MSG_RESULT, result, paramType).sendToTarget();
	}
}
