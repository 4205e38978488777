/*
 * Serializable holder for a hub's hub_id, hub_alias and password strings, each set and read
 * through plain accessors; nothing is checked, and password is kept exactly as given.
 */
package com.GARLATO.bean;

import java.io.Serializable;

public class HubBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String hub_id;
	private String hub_alias;
	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHub_alias() {
		return hub_alias;
	}

	public void setHub_alias(String hub_alias) {
		this.hub_alias = hub_alias;
	}

	public String getHub_id() {
		return hub_id;
	}

	public void setHub_id(String hub_id) {
		this.hub_id = hub_id;
	}

}
