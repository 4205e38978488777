/*
 * Closes the add-timer flow with two ways out: gotoScreen opens MainActivity and gotoSetup opens
 * SetUpWizardActivity. The back label is hidden and onKeyDown swallows the back key, so the user
 * leaves through one of these two handlers.
 */
package com.GARLATO.activity.more.timer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.activity.more.SetUpWizardActivity;
import com.GARLATO.activity.others.MainActivity;
import com.GARLATO.base.BaseActivity;

public class AddTimerSuccessActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_timer_success);
		titleStyle("gone");
		((TextView) findViewById(R.id.common_back)).setVisibility(View.INVISIBLE);
		commonTitle(res.getString(R.string.add_timer_title));
		publicBack(this);
	}
	
	public void gotoScreen(View v) {
		openActivity(MainActivity.class, null);
	}
	
	public void gotoSetup(View v) {
		openActivity(SetUpWizardActivity.class, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){  
		// Returning true consumes the back key; all other keys get the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){  
			return true;  
		}  
		return super.onKeyDown(keyCode, event);  
	} 
}
