package com.GARLATO.data.json.values;

import android.content.Context;

import com.GARLATO.activity.R;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.DownloadTask;

/** Builds the server's push token requests and runs them through DownloadTask. */
public class PushNoteValues {
	private Context context;
	private AsyncTaskListener listener;
	private String isshow;

	public PushNoteValues(Context context, AsyncTaskListener listener, String isshow) {
		this.context = context;
		this.listener = listener;
		this.isshow = isshow;
	}

	private void post(String[] names, String[] values) {
		String url = context.getString(R.string.server_url) + "api";
		new DownloadTask(context, listener, isshow).execute(new String[] { url, "POST" }, names, values);
	}

	public void getPushToken(String email) {
		post(new String[] { "op", "email" }, new String[] { "get_push_token", email });
	}

	public void addPushData(String token) {
		post(new String[] { "op", "push_token" }, new String[] { "add_push_token", token });
	}

	public void deletePushData(String token) {
		post(new String[] { "op", "push_token" }, new String[] { "del_push_token", token });
	}
}
