package com.GARLATO.data.json.values;

import android.content.Context;

import com.GARLATO.activity.R;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.DownloadTask;

/** Builds the server's account requests and runs them through DownloadTask. */
public class UserValues {
	private Context context;
	private AsyncTaskListener listener;
	private String isshow;

	public UserValues(Context context, AsyncTaskListener listener, String isshow) {
		this.context = context;
		this.listener = listener;
		this.isshow = isshow;
	}

	private void post(String[] names, String[] values) {
		String url = context.getString(R.string.server_url) + "api";
		new DownloadTask(context, listener, isshow).execute(new String[] { url, "POST" }, names, values);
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
