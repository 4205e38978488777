/*
 * Serializable holder for one playback entry: a did string, a path string and an int videotime
 * that defaults to 0, each with plain accessors and no checks.
 */
package com.GARLATO.bean;

import java.io.Serializable;

public class PlayBackBean implements Serializable {
	/**
	 * 回放所有的信息
	 */
	private static final long serialVersionUID = 1L;
	private String did;
	private String path;
	private int videotime;

	public String getDid() {
		return did;
	}

	public String getPath() {
		return path;
	}

	public int getVideotime() {
		return videotime;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setVideotime(int videotime) {
		this.videotime = videotime;
	}

}
