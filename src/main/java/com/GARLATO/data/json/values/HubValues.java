/*
 * Sends hub and account setting operations to the server through the shared post. Each operation
 * goes as parallel name and value arrays led by the op pair. The caller's listener gets the reply,
 * and isshow is passed unchanged to DownloadTask.
 */
package com.GARLATO.data.json.values;

import android.content.Context;

import com.GARLATO.data.AsyncTaskListener;

/** Builds the server's hub and account setting requests and runs them through DownloadTask. */
public class HubValues extends ServerValues {
	public HubValues(Context context, AsyncTaskListener listener, String isshow) {
		super(context, listener, isshow);
	}

	/**
	 * Sends the op alone, with no hub id or other field.
	 */
	public void getHub() {
		post(new String[] { "op" }, new String[] { "get_hub" });
	}

	public void setLanguage(String language) {
		post(new String[] { "op", "language" }, new String[] { "set_language", language });
	}

	public void setUserBrand(String brand) {
		post(new String[] { "op", "brand" }, new String[] { "set_user_brand", brand });
	}

	/**
	 * addHub, editHub and resetHub send the same four fields, with name going as hub_alias and pwd
	 * as hub_pwd, and differ only in the op.
	 */
	public void addHub(String id, String name, String pwd) {
		post(new String[] { "op", "hub_id", "hub_alias", "hub_pwd" }, new String[] { "add_hub", id, name, pwd });
	}

	public void editHub(String id, String name, String pwd) {
		post(new String[] { "op", "hub_id", "hub_alias", "hub_pwd" }, new String[] { "edit_hub", id, name, pwd });
	}

	public void deleteHub(String id) {
		post(new String[] { "op", "hub_id" }, new String[] { "del_hub", id });
	}

	/**
	 * getHubUsers and connectHub send the same id and password pair and differ only in the op.
	 */
	public void getHubUsers(String id, String pwd) {
		post(new String[] { "op", "hub_id", "hub_pwd" }, new String[] { "get_hub_users", id, pwd });
	}

	public void connectHub(String id, String pwd) {
		post(new String[] { "op", "hub_id", "hub_pwd" }, new String[] { "connect_hub", id, pwd });
	}

	public void getHubStatus(String id) {
		post(new String[] { "op", "hub_id" }, new String[] { "get_hub_status", id });
	}

	public void getDevices(String id) {
		post(new String[] { "op", "hub_id" }, new String[] { "get_devices", id });
	}

	public void searchLocalHub() {
		post(new String[] { "op" }, new String[] { "search_local_hub" });
	}

	public void resetHub(String id, String name, String pwd) {
		post(new String[] { "op", "hub_id", "hub_alias", "hub_pwd" }, new String[] { "reset_hub", id, name, pwd });
	}
}
