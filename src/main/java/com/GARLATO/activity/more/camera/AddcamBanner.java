/*
 * Shows the add-camera instructions and opens CreateNewCamera when Next is tapped, passing no
 * extras.
 */
package com.GARLATO.activity.more.camera;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;

/**
 * Explains how to add a camera; Next opens CreateNewCamera.
 */
public class AddcamBanner extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcam_banner);
		publicBack(this);
		commonTitle(res.getString(R.string.addcam_banner_title));
		titleStyle("gone");

		Button next = (Button) findViewById(R.id.addcam_banner_next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(CreateNewCamera.class, null);
			}
		});
	}
}
