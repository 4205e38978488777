/*
 * Lets the user pick one of three hub setup paths and opens IntroSetUpHUBActivity with index 0, 1
 * or 2 for the chosen one.
 */
package com.GARLATO.activity.hub;

import android.os.Bundle;
import android.view.View;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;

public class ChooseSetUpHUBActivity extends BaseActivity {

	/**
	 * One bundle is reused for every button; each putInt overwrites index, so only the latest
	 * choice is sent.
	 */
	private Bundle bundle = new Bundle();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_set_up_hub);
	}
	public void goToSetInitHub(View v){
		bundle.putInt("index", 0);
		openActivity(IntroSetUpHUBActivity.class, bundle);
	}
	public void goToSetAddHub(View v){
		bundle.putInt("index", 1);
		openActivity(IntroSetUpHUBActivity.class, bundle);
	}
	public void goToSetForgotHub(View v){
		bundle.putInt("index", 2);
		openActivity(IntroSetUpHUBActivity.class, bundle);
	}
	
	
	public void goBack(View v) {
		animFinish();
	}
}
