/*
 * Serializable holder for the signed-in user's email.
 */
package com.GARLATO.bean;

import java.io.Serializable;

/**
 * The signed-in user, known by email.
 */
public class UserBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_email;

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}
}
