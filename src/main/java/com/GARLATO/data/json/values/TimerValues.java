/*
 * Sends a hub's timer operations to the server through the shared post. addTimer and editTimer
 * both go through save, which sends the full set of nine timer fields; the two differ only in the
 * op. Create and list send just the op and the hub's id, and delete adds timer_id.
 */
package com.GARLATO.data.json.values;

import android.content.Context;

import com.GARLATO.bean.HubBean;
import com.GARLATO.data.AsyncTaskListener;

/** Builds the server's timer requests and runs them through DownloadTask. */
public class TimerValues extends ServerValues {
	public TimerValues(Context context, AsyncTaskListener listener, String isshow) {
		super(context, listener, isshow);
	}

	public void createTimer(HubBean hub) {
		post(new String[] { "op", "hub_id" }, new String[] { "create_timer", hub.getHub_id() });
	}

	public void addTimer(HubBean hub, String timer_id, String timer_name, String dev_id, String sch_time,
			String action, String repeat, String timer_on) {
		save("add_timer", hub, timer_id, timer_name, dev_id, sch_time, action, repeat, timer_on);
	}

	public void editTimer(HubBean hub, String timer_id, String timer_name, String dev_id, String sch_time,
			String action, String repeat, String timer_on) {
		save("edit_timer", hub, timer_id, timer_name, dev_id, sch_time, action, repeat, timer_on);
	}

	public void deleteTimer(HubBean hub, String timer_id) {
		post(new String[] { "op", "hub_id", "timer_id" }, new String[] { "del_timer", hub.getHub_id(), timer_id });
	}

	public void getTimers(HubBean hub) {
		post(new String[] { "op", "hub_id" }, new String[] { "get_timers", hub.getHub_id() });
	}

	/**
	 * The value array follows the name array position by position, so op lands under "op" and
	 * hub.getHub_id() under "hub_id". Reordering either array alone would send fields under the
	 * wrong names.
	 */
	private void save(String op, HubBean hub, String timer_id, String timer_name, String dev_id, String sch_time,
			String action, String repeat, String timer_on) {
		post(new String[] { "op", "hub_id", "timer_id", "timer_name", "dev_id", "sch_time", "action", "repeat",
				"timer_on" }, new String[] { op, hub.getHub_id(), timer_id, timer_name, dev_id, sch_time, action,
				repeat, timer_on });
	}
}
