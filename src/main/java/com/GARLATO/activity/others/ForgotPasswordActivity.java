/*
 * Screen where the user enters an email and asks the server to send a password reset. The submit
 * click removes spaces and rejects an empty address with a dialog. Otherwise it sends the request
 * through UserValues. The listener reads errno from the reply and shows the sent prompt for 0, or
 * that errno's message.
 */
package com.GARLATO.activity.others;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.UserValues;

import org.json.JSONObject;

/**
 * Asks the server to send a password reset for an email.
 */
public class ForgotPasswordActivity extends BaseActivity {
	private EditText emailE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		commonTitle(res.getString(R.string.forgot_password));
		titleStyle("gone");
		publicBack(this);
		emailE = (EditText) findViewById(R.id.fp_email);
		findViewById(R.id.fp_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = emailE.getEditableText().toString().replaceAll(" ", "");
				if (email.length() == 0) {
					showAlertDialog(ForgotPasswordActivity.this, res.getString(R.string.forgot_password_empty_prompt));
				} else {
					new UserValues(ForgotPasswordActivity.this, listener, "").forgotPassword(email);
				}
			}
		});
	}

	private AsyncTaskListener listener = new AsyncTaskListener() {
		@Override
		public void onTaskComplete(String result) {
			try {
				// A reply that is not JSON or has no errno throws and is only logged, so no dialog
				// appears.
				int errno = new JSONObject(result).getInt("errno");
				if (errno == 0) {
					showAlertDialog(ForgotPasswordActivity.this, res.getString(R.string.forgot_password_sent_prompt));
				} else {
					showAlertDialog(ForgotPasswordActivity.this, errno);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
