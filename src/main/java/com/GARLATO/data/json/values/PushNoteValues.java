/*
 * Sends push token operations through the shared post. getPushToken looks the token up by email,
 * while add and delete send the token under push_token with the ops add_push_token and
 * del_push_token.
 */
package com.GARLATO.data.json.values;

import android.content.Context;

import com.GARLATO.data.AsyncTaskListener;

/** Builds the server's push token requests and runs them through DownloadTask. */
public class PushNoteValues extends ServerValues {
	public PushNoteValues(Context context, AsyncTaskListener listener, String isshow) {
		super(context, listener, isshow);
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
