/*
 * Builds its title, text and button from the "flag" extra. With flag true it names the hub from
 * "hub", and its button returns to MainActivity. With flag false it shows the message for "errno",
 * and its button only closes this screen.
 */
package com.GARLATO.activity.hub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.activity.others.MainActivity;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.HubBean;
import com.GARLATO.utils.Utils;

/**
 * Outcome of a hub setup ("flag", "hub", "errno"): success names the hub and leads to
 * MainActivity; failure shows the errno's message and leads back.
 */
public class SetHUBSuccessOrFailActivity extends BaseActivity {
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_hub_success_or_fail);
		titleStyle("gone");
		publicBack(this);
		Bundle bundle = getIntent().getExtras();
		// getBoolean returns false when the key is absent, so a missing flag is shown as a
		// failure.
		flag = bundle.getBoolean("flag");
		TextView text = (TextView) findViewById(R.id.set_hub_result_text);
		Button button = (Button) findViewById(R.id.set_hub_result_button);
		if (flag) {
			HubBean hub = (HubBean) bundle.getSerializable("hub");
			commonTitle(res.getString(R.string.set_hub_success_title));
			text.setText(res.getString(R.string.set_hub_success_text, hub.getHub_alias()));
			button.setText(R.string.set_hub_success_button);
		} else {
			commonTitle(res.getString(R.string.set_hub_fail_title));
			text.setText(Utils.errnoMessage(this, bundle.getInt("errno")));
			button.setText(R.string.set_hub_fail_button);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag) {
					Intent intent = new Intent(SetHUBSuccessOrFailActivity.this, MainActivity.class);
					// CLEAR_TOP with SINGLE_TOP returns to the MainActivity already in the stack,
					// removing the setup screens above it, and hands it the intent without
					// recreating it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				// Finishes in both cases; after a failure this leaves the user on the previous
				// setup screen to try again.
				finish();
			}
		});
	}
}
