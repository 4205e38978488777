/*
 * Plain serializable holder for three camera strings, cam_uid, cam_pw and cam_name, each read and
 * written through a matching getter and setter with no checks.
 */
package com.GARLATO.bean;

import java.io.Serializable;

public class CameraBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cam_uid;
	private String cam_pw;
	private String cam_name;

	public String getCam_uid() {
		return cam_uid;
	}

	public void setCam_uid(String cam_uid) {
		this.cam_uid = cam_uid;
	}

	public String getCam_pw() {
		return cam_pw;
	}

	public void setCam_pw(String cam_pw) {
		this.cam_pw = cam_pw;
	}

	public String getCam_name() {
		return cam_name;
	}

	public void setCam_name(String cam_name) {
		this.cam_name = cam_name;
	}

}
