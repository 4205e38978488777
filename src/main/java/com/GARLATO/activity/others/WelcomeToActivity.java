/*
 * Screen with the standard title bar, whose back button closes it, and a button that opens
 * ChooseSetUpHUBActivity to begin setting up a hub.
 */
package com.GARLATO.activity.others;

import android.os.Bundle;
import android.view.View;

import com.GARLATO.activity.R;
import com.GARLATO.activity.hub.ChooseSetUpHUBActivity;
import com.GARLATO.base.BaseActivity;

/**
 * Shown for an account with no hub; leads to the hub setup.
 */
public class WelcomeToActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_to);
		commonTitle(res.getString(R.string.welcome_title));
		titleStyle("gone");
		publicBack(this);
		findViewById(R.id.welcome_set_up_hub).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(ChooseSetUpHUBActivity.class, null);
			}
		});
	}
}
