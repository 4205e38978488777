/*
 * Shows the instruction text picked by the "index" extra and leads on to the matching setup
 * screen; index defaults to 0 when the extra is absent.
 */
package com.GARLATO.activity.hub;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;

/**
 * Instructions for the chosen setup path ("index": 0 new hub, 1 existing hub, 2 forgotten
 * password). Next opens CreateNewHUBActivity for 0 and 2, AddExistingHUBActivity for 1.
 */
public class IntroSetUpHUBActivity extends BaseActivity {
	/**
	 * Indexed by the "index" extra, so this order must match 0 new, 1 existing, 2 forgotten, and
	 * the extra must be 0, 1 or 2.
	 */
	private static final int[] TEXTS = {R.string.intro_hub_new_text, R.string.intro_hub_existing_text,
			R.string.intro_hub_forgot_text};
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro_set_up_hub);
		commonTitle(res.getString(R.string.intro_hub_title));
		titleStyle("gone");
		publicBack(this);
		index = getIntent().getIntExtra("index", 0);
		((TextView) findViewById(R.id.intro_hub_text)).setText(TEXTS[index]);
		findViewById(R.id.intro_hub_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only index 1 goes to the existing-hub screen; 0 and 2 share the create screen.
				openActivity(index == 1 ? AddExistingHUBActivity.class : CreateNewHUBActivity.class, null);
			}
		});
	}
}
