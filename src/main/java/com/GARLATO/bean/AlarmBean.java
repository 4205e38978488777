/*
 * Serializable holder for one camera's alarm settings, keyed by the camera's did. Each setting is
 * a plain int field with a getter and setter, so code that fills the bean and code that reads it
 * must agree on the field meanings.
 */
package com.GARLATO.bean;

import java.io.Serializable;

/**
 * A camera's alarm settings as the camera SDK reports and takes them.
 */
public class AlarmBean implements Serializable {
	/**
	 * Fixed at 1, so a serialized bean stays readable as long as the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Identifies the camera these settings belong to; null until set.
	 */
	private String did;
	/**
	 * Each int field reads 0 until its setter is called.
	 */
	private int alarm_audio;
	private int motion_armed;
	private int motion_sensitivity;
	private int input_armed;
	private int ioin_level;
	private int ioout_level;
	private int iolinkage;
	private int alermpresetsit;
	private int mail;
	private int snapshot;
	private int record;
	private int upload_interval;
	private int schedule_enable;
	private int alarm_temp;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public int getAlarm_audio() {
		return alarm_audio;
	}

	public void setAlarm_audio(int alarm_audio) {
		this.alarm_audio = alarm_audio;
	}

	public int getMotion_armed() {
		return motion_armed;
	}

	public void setMotion_armed(int motion_armed) {
		this.motion_armed = motion_armed;
	}

	public int getMotion_sensitivity() {
		return motion_sensitivity;
	}

	public void setMotion_sensitivity(int motion_sensitivity) {
		this.motion_sensitivity = motion_sensitivity;
	}

	public int getInput_armed() {
		return input_armed;
	}

	public void setInput_armed(int input_armed) {
		this.input_armed = input_armed;
	}

	public int getIoin_level() {
		return ioin_level;
	}

	public void setIoin_level(int ioin_level) {
		this.ioin_level = ioin_level;
	}

	public int getIoout_level() {
		return ioout_level;
	}

	public void setIoout_level(int ioout_level) {
		this.ioout_level = ioout_level;
	}

	public int getIolinkage() {
		return iolinkage;
	}

	public void setIolinkage(int iolinkage) {
		this.iolinkage = iolinkage;
	}

	public int getAlermpresetsit() {
		return alermpresetsit;
	}

	public void setAlermpresetsit(int alermpresetsit) {
		this.alermpresetsit = alermpresetsit;
	}

	public int getMail() {
		return mail;
	}

	public void setMail(int mail) {
		this.mail = mail;
	}

	public int getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(int snapshot) {
		this.snapshot = snapshot;
	}

	public int getRecord() {
		return record;
	}

	public void setRecord(int record) {
		this.record = record;
	}

	public int getUpload_interval() {
		return upload_interval;
	}

	public void setUpload_interval(int upload_interval) {
		this.upload_interval = upload_interval;
	}

	public int getSchedule_enable() {
		return schedule_enable;
	}

	public void setSchedule_enable(int schedule_enable) {
		this.schedule_enable = schedule_enable;
	}

	public void setAlarm_temp(int alarm_temp) {
		this.alarm_temp = alarm_temp;
	}
}
