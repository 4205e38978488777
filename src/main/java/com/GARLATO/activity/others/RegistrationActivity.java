/*
 * Account creation screen, guarded by the terms flag. onCreate sends the user to ConditionActivity
 * unless the MyPreferences "check" value is 1. Otherwise it shows the email, password and confirm
 * fields. register() checks the fields and sends the request through UserValues. The listener
 * closes the screen with a toast on errno 0, or shows that errno's message.
 */
package com.GARLATO.activity.others;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.UserValues;

import org.json.JSONObject;

/**
 * Creates an account. The terms must have been accepted first (ConditionActivity's flag).
 */
public class RegistrationActivity extends BaseActivity {
	private EditText emailE, passwordE, confirmE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing key reads as 0, so on a first visit the user is redirected and this screen
		// closes. The return skips the layout setup, because the views are never inflated.
		if (getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getInt("check", 0) != 1) {
			openActivity(ConditionActivity.class, null);
			finish();
			return;
		}
		setContentView(R.layout.activity_registration);
		commonTitle(res.getString(R.string.create_account));
		titleStyle("gone");
		publicBack(this);
		emailE = (EditText) findViewById(R.id.reg_email);
		passwordE = (EditText) findViewById(R.id.reg_password);
		confirmE = (EditText) findViewById(R.id.reg_confirm_password);
		findViewById(R.id.reg_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	private void register() {
		// Spaces are stripped from the email only; both password fields are compared exactly as
		// typed.
		String email = emailE.getEditableText().toString().replaceAll(" ", "");
		String pwd = passwordE.getEditableText().toString();
		String confirm = confirmE.getEditableText().toString();
		if (email.length() == 0 || pwd.length() == 0 || confirm.length() == 0) {
			showAlertDialog(this, res.getString(R.string.registration_empty_prompt));
		} else if (!pwd.equals(confirm)) {
			showAlertDialog(this, res.getString(R.string.registration_mismatch_prompt));
		} else {
			new UserValues(this, listener, "").register(email, pwd);
		}
	}

	private AsyncTaskListener listener = new AsyncTaskListener() {
		@Override
		public void onTaskComplete(String result) {
			try {
				int errno = new JSONObject(result).getInt("errno");
				if (errno == 0) {
					showShortToast(res.getString(R.string.registration_success_prompt));
					// On success the screen closes, returning to whatever screen opened it.
					finish();
				} else {
					showAlertDialog(RegistrationActivity.this, errno);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
