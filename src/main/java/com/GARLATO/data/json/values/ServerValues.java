package com.GARLATO.data.json.values;

import android.content.Context;

import com.GARLATO.activity.R;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.DownloadTask;

/** What the *Values classes share: a request's context, listener and isshow, and its post to the server. */
abstract class ServerValues {
	protected Context context;
	protected AsyncTaskListener listener;
	protected String isshow;

	ServerValues(Context context, AsyncTaskListener listener, String isshow) {
		this.context = context;
		this.listener = listener;
		this.isshow = isshow;
	}

	/** The server's api address, from the server_url setting. */
	protected String url() {
		return context.getString(R.string.server_url) + "api";
	}

	/** Posts the op and its params through DownloadTask. */
	protected void post(String[] names, String[] values) {
		new DownloadTask(context, listener, isshow).execute(new String[] { url(), "POST" }, names, values);
	}
}
