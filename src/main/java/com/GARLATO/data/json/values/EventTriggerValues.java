/*
 * Sends a hub's if-then rule operations to the server through the shared post in ServerValues.
 * Each method fills parallel name and value arrays whose first pair is op and the operation name
 * and whose second pair is hub_id and the hub's id.
 */
package com.GARLATO.data.json.values;

import android.content.Context;

import com.GARLATO.bean.EventTriggerBean;
import com.GARLATO.bean.HubBean;
import com.GARLATO.data.AsyncTaskListener;

/** Builds the server's if-then rule requests and runs them through DownloadTask. */
public class EventTriggerValues extends ServerValues {
	public EventTriggerValues(Context context, AsyncTaskListener listener, String isshow) {
		super(context, listener, isshow);
	}

	public void createEvent(HubBean hub) {
		post(new String[] { "op", "hub_id" }, new String[] { "create_event", hub.getHub_id() });
	}

	public void editEvent(HubBean hub, EventTriggerBean e) {
		// The two arrays pair up by index: names come from EventTriggerBean's constants and values
		// from the matching getters of e. A field added to one array must go in at the same place
		// in the other, or values are sent under the wrong names.
		post(new String[] { "op", "hub_id", EventTriggerBean.EVENT_ID, EventTriggerBean.EVENT_NAME,
				EventTriggerBean.S_ID, EventTriggerBean.S_EVENT, EventTriggerBean.EVENT_EN, EventTriggerBean.D_ID,
				EventTriggerBean.REPEAT, EventTriggerBean.SCH_START, EventTriggerBean.SCH_END,
				EventTriggerBean.SCH_EN, EventTriggerBean.STATUS_TRI, EventTriggerBean.ACTION },
				new String[] { "edit_event", hub.getHub_id(), e.getEvent_id(), e.getEvent_name(), e.getS_id(),
						e.getS_event(), e.getEvent_en(), e.getD_id(), e.getRepeat(), e.getSch_start(),
						e.getSch_end(), e.getSch_en(), e.getStatus_tri(), e.getAction() });
	}

	public void delEvent(HubBean hub, String event_id) {
		post(new String[] { "op", "hub_id", "event_id" }, new String[] { "del_event", hub.getHub_id(), event_id });
	}

	public void getEvents(HubBean hub) {
		post(new String[] { "op", "hub_id" }, new String[] { "get_events", hub.getHub_id() });
	}
}
