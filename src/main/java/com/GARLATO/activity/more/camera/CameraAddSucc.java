/*
 * Confirmation screen shown after a camera is added. It keeps the name, UID and password passed by
 * CameraAddPreview, and hides the back button and swallows the back key, so the user leaves only
 * through its two actions. gotoCam opens MainActivity with its isshowcam flag set and finishes;
 * gotosetwifi forwards the three values to CamWifiSetup and leaves this screen open.
 */
package com.GARLATO.activity.more.camera;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.GARLATO.activity.R;
import com.GARLATO.activity.others.MainActivity;
import com.GARLATO.base.BaseActivity;

public class CameraAddSucc extends BaseActivity {

	private String cameraID = null;
	private String cameraPW = null;
	private String cameraName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_add_cam_complete);

		//get bundle from CameraAddPreview Activity
		Bundle extras = getIntent().getExtras();
		cameraName = extras.getString("cameraName");
		cameraID = extras.getString("cameraUID");
		cameraPW = extras.getString("cameraPswd");
		
		Button back = (Button) findViewById(R.id.common_back);
		// Hidden together with the back-key override below so this screen can't be left by going
		// back to the preview.
		back.setVisibility(View.GONE);

		commonTitle(res.getString(R.string.camwifi_setup_title));
		titleStyle("gone");
	}

	public void gotoCam(View view) {
		//start MainActivity
		openActivity(MainActivity.class, null);
		MainActivity.isshowcam = true;
		finish();
	}

	public void gotosetwifi(View view) {
		//start CamWifiSetup Activity
		Bundle bundle = new Bundle();
		bundle.putString("cameraName", cameraName);
		bundle.putString("cameraUID", cameraID);
		bundle.putString("cameraPswd", cameraPW);
		openActivity(CamWifiSetup.class, bundle);
	}

	// backKey listener
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// if backKey is pressed, return true
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

}
