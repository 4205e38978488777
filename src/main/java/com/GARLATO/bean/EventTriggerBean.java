/*
 * Serializable holder for one event trigger record with twelve String fields, including schedule
 * start, end and enable values, each reached through a plain getter and setter. Public constants
 * give the same text as the field names, such as EVENT_ID "event_id", so keyed data can be mapped
 * onto the fields. No field is checked or parsed, and schedule times and flags stay as raw
 * strings.
 */
package com.GARLATO.bean;

import java.io.Serializable;

public class EventTriggerBean implements Serializable {
	/**
	 * Each constant matches exactly one field name below, and the two lists are in the same order,
	 * so a new field is easiest to track with its constant placed in the matching spot.
	 */
	public static final String EVENT_ID = "event_id";
	public static final String EVENT_NAME = "event_name";
	public static final String S_ID = "s_id";
	public static final String S_EVENT = "s_event";
	public static final String EVENT_EN = "event_en";
	public static final String D_ID = "d_id";
	public static final String REPEAT = "repeat";
	public static final String SCH_START = "sch_start";
	public static final String SCH_END = "sch_end";
	public static final String SCH_EN = "sch_en";
	public static final String STATUS_TRI = "status_tri";
	public static final String ACTION = "action";

	/**
	 * Changing the field set without changing this value can break reading of instances serialized
	 * before the change.
	 */
	private static final long serialVersionUID = 1L;
	private String event_id;
	private String event_name;
	private String s_id;
	private String s_event;
	private String event_en;
	private String d_id;
	private String repeat;
	private String sch_start;
	private String sch_end;
	private String sch_en;
	private String status_tri;
	private String action;

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	/**
	 * The s_id accessors are split apart: setS_id comes after the event_name accessors, not next
	 * to this getter.
	 */
	public String getS_id() {
		return s_id;
	}

	public String getS_event() {
		return s_event;
	}

	public void setS_event(String s_event) {
		this.s_event = s_event;
	}

	public String getEvent_name() {
		return event_name;
	}

	public void setEvent_name(String event_name) {
		this.event_name = event_name;
	}

	public void setS_id(String s_id) {
		this.s_id = s_id;
	}

	public String getD_id() {
		return d_id;
	}

	public void setD_id(String d_id) {
		this.d_id = d_id;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getSch_start() {
		return sch_start;
	}

	public void setSch_start(String sch_start) {
		this.sch_start = sch_start;
	}

	public String getSch_end() {
		return sch_end;
	}

	public void setSch_end(String sch_end) {
		this.sch_end = sch_end;
	}

	public String getSch_en() {
		return sch_en;
	}

	public void setSch_en(String sch_en) {
		this.sch_en = sch_en;
	}

	public String getStatus_tri() {
		return status_tri;
	}

	public void setStatus_tri(String status_tri) {
		this.status_tri = status_tri;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getEvent_en() {
		return event_en;
	}

	public void setEvent_en(String event_en) {
		this.event_en = event_en;
	}
}
