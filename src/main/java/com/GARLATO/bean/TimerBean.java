/*
 * Serializable holder for one timer record: nine String fields covering its id, name, target
 * dev_id, sch_time, action, repeat and on flag, plus dev_name and repeat_name, each with a plain
 * getter and setter. Values, including the time and flags, are kept as raw strings with no parsing
 * or validation.
 */
package com.GARLATO.bean;

import java.io.Serializable;

public class TimerBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String timer_id;
	private String timer_name;
	private String dev_id;
	private String sch_time;
	private String action;
	private String repeat;
	private String timer_on;
	/**
	 * dev_name and repeat_name sit beside dev_id and repeat, but nothing here keeps the pairs
	 * consistent; each setter changes only its own field.
	 */
	private String dev_name;
	private String repeat_name;

	public String getTimer_id() {
		return timer_id;
	}

	public void setTimer_id(String timer_id) {
		this.timer_id = timer_id;
	}

	public String getTimer_name() {
		return timer_name;
	}

	public void setTimer_name(String timer_name) {
		this.timer_name = timer_name;
	}

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public String getSch_time() {
		return sch_time;
	}

	public void setSch_time(String sch_time) {
		this.sch_time = sch_time;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getTimer_on() {
		return timer_on;
	}

	public void setTimer_on(String timer_on) {
		this.timer_on = timer_on;
	}

	public String getDev_name() {
		return dev_name;
	}

	public void setDev_name(String dev_name) {
		this.dev_name = dev_name;
	}

	public String getRepeat_name() {
		return repeat_name;
	}

	public void setRepeat_name(String repeat_name) {
		this.repeat_name = repeat_name;
	}

}
