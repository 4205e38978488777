/*
 * Sends sign-in, sign-up and password-reset requests through the shared post. Each request carries
 * the op name and the email, and login and register add the password.
 */
package com.GARLATO.data.json.values;

import android.content.Context;

import com.GARLATO.data.AsyncTaskListener;

/** Builds the server's account requests and runs them through DownloadTask. */
public class UserValues extends ServerValues {
	public UserValues(Context context, AsyncTaskListener listener, String isshow) {
		super(context, listener, isshow);
	}

	public void login(String email, String password) {
		post(new String[] { "op", "email", "password" }, new String[] { "login", email, password });
	}

	public void register(String email, String password) {
		post(new String[] { "op", "email", "password" }, new String[] { "register", email, password });
	}

	public void forgotPassword(String email) {
		post(new String[] { "op", "email" }, new String[] { "forgot_password", email });
	}
}
