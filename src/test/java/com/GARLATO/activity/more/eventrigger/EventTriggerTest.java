/*
 * Checks the event trigger (IF/THEN) rule screens against the test server, signed in with devices
 * before each test. The rules list comes from wizard row 4, and tapping a rule or the add button
 * opens the editor. The editor's IF and THEN buttons pass through a device list and a state
 * screen, then return to a fresh editor carrying the choices. shown flattens what the editor
 * displays into one pipe-separated string, so a rule can be compared before saving and after
 * reopening. set fills the fields typed in directly, and prompt builds the editor from a bean to
 * read each validation message.
 */
package com.GARLATO.activity.more.eventrigger;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.GARLATO.activity.R;
import com.GARLATO.activity.more.SetUpWizardActivity;
import com.GARLATO.activity.more.device.GetAllDevicesActivity;
import com.GARLATO.activity.more.timer.TimerTest;
import com.GARLATO.base.BaseApplication;
import com.GARLATO.bean.EventTriggerBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.GARLATO.activity.more.timer.TimerTest.click;
import static com.GARLATO.activity.more.timer.TimerTest.items;
import static com.GARLATO.activity.more.timer.TimerTest.next;
import static com.GARLATO.activity.more.timer.TimerTest.tap;
import static com.GARLATO.activity.more.timer.TimerTest.text;
import static com.GARLATO.activity.more.timer.TimerTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventTriggerTest {
	/**
	 * Day boxes from Monday first, the order of the seven-character day strings in shown and set.
	 */
	private static final int[] DAYS = {R.id.day_mon, R.id.day_tue, R.id.day_wed, R.id.day_thur, R.id.day_fir,
			R.id.day_sat, R.id.day_sun};
	/**
	 * Devices the IF list offers, each followed by a comma as items returns them. The THEN list
	 * offers a different set.
	 */
	private static final String SENSORS = "Main unit,Front door,Basement water,Hall motion,Garage door,"
			+ "Bedroom window,Garage opener,";
	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		TimerTest.signInWithDevices();
	}

	private static EventTriggerActivity openRules() {
		return TimerTest.wizard(Robolectric.buildActivity(SetUpWizardActivity.class).setup().get(), 4,
				EventTriggerActivity.class);
	}

	/**
	 * Waits for count rules before tapping, so the tap lands on a loaded list.
	 */
	private static AddOrEditEventTriggerActivity open(EventTriggerActivity list, int count, int position) {
		items(list, R.id.event_list, count);
		tap(list, R.id.event_list, position);
		return next(list, AddOrEditEventTriggerActivity.class);
	}

	/** IF or THEN: checks the devices offered, picks one, then taps a row of the state screen. */
	private static AddOrEditEventTriggerActivity choose(Activity rule, int button, String offered, int position,
			int stateRow) {
		click(rule, button);
		GetAllDevicesActivity devices = next(rule, GetAllDevicesActivity.class);
		// split drops the trailing empty piece, so the count equals the number of names, 7 for
		// SENSORS.
		assertEquals(offered, items(devices, R.id.all_devices_list, offered.split(",").length));
		tap(devices, R.id.all_devices_list, position);
		AddEventTriggerStateActivity state = next(devices, AddEventTriggerStateActivity.class);
		// stateRow is a view on the state screen; clicking it picks the state and returns to the
		// editor.
		click(state, stateRow);
		return next(state, AddOrEditEventTriggerActivity.class);
	}

	/** name|trigger,state|device,action|days|start-end|arm status button|IF icon,THEN icon. */
	private static String shown(Activity rule) {
		String days = "";
		for (int id : DAYS) {
			// Builds, for example, "0100011" for Tuesday, Saturday and Sunday.
			days += ((CheckBox) rule.findViewById(id)).isChecked() ? "1" : "0";
		}
		TimePicker start = (TimePicker) rule.findViewById(R.id.start_time);
		TimePicker end = (TimePicker) rule.findViewById(R.id.end_time);
		// The checked radio id is shown by its resource entry name, such as main_unit_any.
		int status = ((RadioGroup) rule.findViewById(R.id.main_unit_group)).getCheckedRadioButtonId();
		return text(rule, R.id.if_then_name) + "|" + text(rule, R.id.sensor_name) + "," + text(rule, R.id.sensor_event)
				+ "|" + text(rule, R.id.device_name) + "," + text(rule, R.id.device_event) + "|" + days + "|"
				+ start.getHour() + ":" + start.getMinute() + "-" + end.getHour() + ":" + end.getMinute() + "|"
				+ rule.getResources().getResourceEntryName(status) + "|" + icon(rule, R.id.if_btn) + ","
				+ icon(rule, R.id.then_btn);
	}

	private static String icon(Activity rule, int id) {
		// Zero or below when the background did not come from a resource, which gives an empty
		// string.
		int res = shadowOf(rule.findViewById(id).getBackground()).getCreatedFromResId();
		return res > 0 ? rule.getResources().getResourceEntryName(res) : "";
	}

	private static AddOrEditEventTriggerActivity set(AddOrEditEventTriggerActivity rule, String name, String days,
			int start, int end, int status) {
		type(rule, R.id.if_then_name, name);
		for (int i = 0; i < 7; i++) {
			((CheckBox) rule.findViewById(DAYS[i])).setChecked(days.charAt(i) == '1');
		}
		for (int id : new int[] {R.id.start_time, R.id.end_time}) {
			((TimePicker) rule.findViewById(id)).setHour(id == R.id.start_time ? start : end);
			((TimePicker) rule.findViewById(id)).setMinute(0);
		}
		((RadioButton) rule.findViewById(status)).setChecked(true);
		return rule;
	}

	@Test
	public void listShowsTheHubsRules() {
		// The server starts with one rule.
		assertEquals("Door opens,", items(openRules(), R.id.event_list, 1));
	}

	@Test
	public void addRuleThroughAllScreensThenItReopensTheSame() {
		EventTriggerActivity list = openRules();
		items(list, R.id.event_list, 1);
		click(list, R.id.event_trigger_add);
		AddOrEditEventTriggerActivity rule = next(list, AddOrEditEventTriggerActivity.class);
		// For a new rule, the defaults are all seven days checked and main unit status any, and
		// the delete button is hidden.
		String[] defaults = shown(rule).split("\\|");
		assertEquals("1111111|main_unit_any", defaults[3] + "|" + defaults[5]);
		assertEquals(View.GONE, rule.findViewById(R.id.delete_event).getVisibility());
		set(rule, "Water alarm", "0100011", 8, 20, R.id.main_unit_away);
		// IF picks the third device, Basement water, and its state row gives Activated with the
		// water_activated icon. THEN picks the fourth device, Garden socket, giving Off.
		rule = choose(rule, R.id.if_btn, SENSORS, 2, R.id.sensor_icon_two);
		rule = choose(rule, R.id.then_btn, "Main unit,Living room lamp,Coffee maker,Garden socket,", 3,
				R.id.sensor_one);
		String expected = "Water alarm|Basement water,Activated|Garden socket,Off|0100011|8:0-20:0|main_unit_away"
				+ "|water_activated,power_off";
		assertEquals(expected, shown(rule));
		click(rule, R.id.event_add);
		// Saving returns to a list where the new rule follows the existing one. Reopening row 1
		// must show the same string, now with delete visible.
		list = next(rule, EventTriggerActivity.class);
		assertEquals("Door opens,Water alarm,", items(list, R.id.event_list, 2));
		rule = open(list, 2, 1);
		assertEquals(expected, shown(rule));
		assertEquals(View.VISIBLE, rule.findViewById(R.id.delete_event).getVisibility());
	}

	@Test
	public void editShowsRuleAndSavesChanges() {
		AddOrEditEventTriggerActivity rule = open(openRules(), 1, 0);
		assertEquals("Door opens|Front door,Activated|Living room lamp,On|1111111|18:0-23:59|main_unit_any"
				+ "|door_activated,lamp_on", shown(rule));
		// IF and THEN both pick Main unit at position 0, and their state rows give Armed Away and
		// Panic.
		rule = choose(rule, R.id.if_btn, SENSORS, 0, R.id.two_layout);
		rule = choose(rule, R.id.then_btn, "Main unit,Living room lamp,Coffee maker,Garden socket,", 0,
				R.id.four_layout);
		set(rule, "Away panic", "1000001", 6, 22, R.id.main_unit_home);
		click(rule, R.id.event_add);
		EventTriggerActivity list = next(rule, EventTriggerActivity.class);
		// Still one rule: saving an opened rule replaces it instead of adding one.
		assertEquals("Away panic,", items(list, R.id.event_list, 1));
		assertEquals("Away panic|Main unit,Armed Away|Main unit,Panic|1000001|6:0-22:0|main_unit_home"
				+ "|armedawaycircleinner,alarmcircleinner", shown(open(list, 1, 0)));
	}

	@Test
	public void deleteAfterConfirmEmptiesTheList() {
		AddOrEditEventTriggerActivity rule = open(openRules(), 1, 0);
		click(rule, R.id.delete_event);
		// Checks that the dialog carries the delete prompt, then accepts it.
		TimerTest.confirm(R.string.add_edit_eventtrigger_delete_prompt);
		EventTriggerActivity list = next(rule, EventTriggerActivity.class);
		items(list, R.id.event_list, 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_data).getVisibility());
	}

	/** Saves a rule holding s_id, s_event, d_id, action, repeat, status_tri (as handed over); returns the prompt. */
	private String prompt(boolean isFirstIn, String name, String... v) {
		EventTriggerBean bean = new EventTriggerBean();
		// copyOf pads missing values with null, so prompt(true, "R") leaves all six fields unset.
		v = java.util.Arrays.copyOf(v, 6);
		bean.setS_id(v[0]);
		bean.setS_event(v[1]);
		bean.setD_id(v[2]);
		bean.setAction(v[3]);
		bean.setRepeat(v[4]);
		bean.setStatus_tri(v[5]);
		Intent intent = new Intent(app, AddOrEditEventTriggerActivity.class).putExtra("isFirstIn", isFirstIn)
				.putExtra("eventTriggerBean", bean);
		Activity rule = Robolectric.buildActivity(AddOrEditEventTriggerActivity.class, intent).setup().get();
		type(rule, R.id.if_then_name, name);
		click(rule, R.id.event_add);
		String message = TimerTest.dialogMessage();
		// Clears the latest dialog so the next call waits for its own dialog instead of reading
		// this one.
		ShadowAlertDialog.reset();
		return message;
	}

	@Test
	public void stateScreenOfATypeWithoutIconsOpensBlank() {
		Intent intent = new Intent(app, AddEventTriggerStateActivity.class).putExtra("deviceType", 3)
				.putExtra("from", "sensor").putExtra("eventTriggerBean", new EventTriggerBean());
		Activity state = Robolectric.buildActivity(AddEventTriggerStateActivity.class, intent).setup().get();
		// Device type 3 opened from a sensor has no state icons, so the first row's text is empty.
		assertEquals("", text(state, R.id.sensor_icon_one));
	}

	@Test
	public void eachMissingPartHasItsPrompt() {
		// Each case fills one part more than the one before: empty name, name only, then s_id,
		// s_event and d_id in turn, then all six with no days, then one day with status_tri 9.
		// Case i must give prompt_(i+1), so the empty name gives prompt_1.
		String[] prompts = {prompt(true, ""), prompt(true, "R"), prompt(false, "R", "105"),
				prompt(false, "R", "105", "1"), prompt(false, "R", "105", "1", "101"),
				prompt(false, "R", "105", "1", "101", "1", "0000000", "0"),
				prompt(false, "R", "105", "1", "101", "1", "0010000", "9")};
		for (int i = 0; i < 7; i++) {
			assertEquals(app.getString(app.getResources().getIdentifier("add_edit_eventtrigger_prompt_" + (i + 1),
					"string", app.getPackageName())), prompts[i]);
		}
	}
}
