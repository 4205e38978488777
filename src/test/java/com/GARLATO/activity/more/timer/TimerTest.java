/*
 * Checks the timer screens against the test server and holds static helpers that EventTriggerTest
 * also uses. Each test signs in and loads devices through RefreshData, then opens the timer list
 * from wizard row 3. next moves between screens by waiting for the started intent and building the
 * target from a parcelled copy. items, row, next and dialogMessage poll through TestSupport.await,
 * since lists, screens and dialogs may appear later, while click, tap, type and confirm act at
 * once. A timer is compared as a name|device|time|days string, read from the list row and from the
 * editor.
 */
package com.GARLATO.activity.more.timer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.GARLATO.TestSupport;
import com.GARLATO.activity.R;
import com.GARLATO.activity.RefreshData;
import com.GARLATO.activity.more.SetUpWizardActivity;
import com.GARLATO.activity.others.MainActivity;
import com.GARLATO.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		signInWithDevices();
	}

	/** Signs in and loads the hub's devices into the application as the main screen does. */
	public static void signInWithDevices() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		TestSupport.freshServer();
		TestSupport.signIn("user@example.com", "123456");
		// A one-element array lets the anonymous handler set a flag that the lambda below reads.
		boolean[] done = new boolean[1];
		new RefreshData(app, new TextView(app), new ImageButton(app), app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Any message marks the refresh as finished; its contents are not checked.
				done[0] = true;
			}
		}).checkHubStatus();
		TestSupport.await(() -> done[0]);
	}

	/** Waits for the screen `from` starts, checks its class and builds it from a copy of the intent, as a device does. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent[] intent = new Intent[1];
		// Polls until the shadow reports a started activity, keeping it in the array because each
		// read takes it from the shadow.
		TestSupport.await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), intent[0].getComponent().getClassName());
		// Writing the intent to a Parcel and reading it back gives the new screen copies of the
		// extras, not the sender's objects.
		Parcel parcel = Parcel.obtain();
		intent[0].writeToParcel(parcel, 0);
		// Rewinds to the start before reading.
		parcel.setDataPosition(0);
		return Robolectric.buildActivity(cls, Intent.CREATOR.createFromParcel(parcel)).setup().get();
	}

	public static <T extends Activity> T wizard(Activity wizard, int position, Class<T> cls) {
		tap(wizard, R.id.wizard_list, position);
		return next(wizard, cls);
	}

	public static void tap(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		// Builds the row's view from the adapter instead of taking a laid-out child, so rows off
		// screen can be tapped too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Waits for the list to hold `count` rows and returns their items, each followed by a comma. */
	public static String items(Activity screen, int listId, int count) {
		ListView list = (ListView) screen.findViewById(listId);
		// Waits for the exact count before reading. A count of 0 returns an empty string.
		TestSupport.await(() -> list.getAdapter().getCount() == count);
		String items = "";
		for (int i = 0; i < count; i++) {
			items += list.getAdapter().getItem(i) + ",";
		}
		return items;
	}

	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static String dialogMessage() {
		// Waits for a dialog that has a message. After ShadowAlertDialog.reset, no dialog is found
		// until a new one shows.
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	public static void confirm(int message) {
		// Does not wait, so the dialog must already be showing. It asserts the message, then
		// accepts.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		// Searches the whole window, not only the content view.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static TimerSettingsActivity openTimers() {
		return wizard(Robolectric.buildActivity(SetUpWizardActivity.class).setup().get(), 3,
				TimerSettingsActivity.class);
	}

	/** Waits for `count` timers and returns row `position` as name|device|time|days. */
	private static String row(TimerSettingsActivity screen, int count, int position) {
		// items waits for the rows before one is built.
		items(screen, R.id.public_list, count);
		ListView list = (ListView) screen.findViewById(R.id.public_list);
		View v = list.getAdapter().getView(position, null, list);
		return text(v, R.id.item_timer_name) + "|" + text(v, R.id.item_timer_device) + "|"
				+ text(v, R.id.item_timer_time) + "|" + text(v, R.id.item_timer_days);
	}

	private static AddOrEditTimerActivity open(TimerSettingsActivity list, int count, int position) {
		row(list, count, position);
		tap(list, R.id.public_list, position);
		return next(list, AddOrEditTimerActivity.class);
	}

	/** Through WeekSelectActivity: checks the boxes show `before` (Monday first), sets `days`, saves. */
	private static AddOrEditTimerActivity days(AddOrEditTimerActivity screen, String before, String days) {
		click(screen, R.id.select_repeat);
		WeekSelectActivity week = next(screen, WeekSelectActivity.class);
		int[] ids = {R.id.week_mon, R.id.week_tue, R.id.week_wed, R.id.week_thu, R.id.week_fri, R.id.week_sat,
				R.id.week_sun};
		String shown = "";
		for (int i = 0; i < 7; i++) {
			CheckBox box = (CheckBox) week.findViewById(ids[i]);
			// Records what each box showed before changing it, so `before` is the state the screen
			// opened with.
			shown += box.isChecked() ? "1" : "0";
			box.setChecked(days.charAt(i) == '1');
		}
		assertEquals(before, shown);
		click(week, R.id.week_save);
		return next(week, AddOrEditTimerActivity.class);
	}

	@Test
	public void listShowsTheHubsTimers() {
		// The server starts with one timer, and days are listed Monday first as short names.
		assertEquals("Evening lamp|Living room lamp|19:30|Mon,Tue,Wed,Thu,Fri", row(openTimers(), 1, 0));
	}

	@Test
	public void addTimerThroughAllScreensThenItLists() {
		TimerSettingsActivity list = openTimers();
		row(list, 1, 0);
		click(list, R.id.add_timerorcam);
		AddTimerActivity add = next(list, AddTimerActivity.class);
		type(add, R.id.add_timer_name, "Morning coffee");
		click(add, R.id.add_timer_continue);
		SelectDeviceActivity select = next(add, SelectDeviceActivity.class);
		// Three devices are offered, and tapping index 1 picks Coffee maker.
		assertEquals("Living room lamp,Coffee maker,Hall dimmer,", items(select, R.id.public_list, 3));
		tap(select, R.id.public_list, 1);
		AddOrEditTimerActivity edit = next(select, AddOrEditTimerActivity.class);
		assertEquals("Morning coffee", text(edit, R.id.timer_name));
		assertEquals("Coffee maker", text(edit, R.id.timer_dev_name));
		// A new timer starts with all seven days, and 1010001 shows as Mon,Wed,Sun.
		edit = days(edit, "1111111", "1010001");
		assertEquals("Mon,Wed,Sun", text(edit, R.id.timer_repeat));
		TimePicker picker = (TimePicker) edit.findViewById(R.id.timer_select_time);
		picker.setHour(7);
		picker.setMinute(5);
		((ToggleButton) edit.findViewById(R.id.timer_onoff)).setChecked(false);
		click(edit, R.id.add_timer_save);
		AddTimerSuccessActivity success = next(edit, AddTimerSuccessActivity.class);
		// Home starts MainActivity, and setup returns to the wizard.
		click(success, R.id.timer_success_home);
		assertEquals(MainActivity.class.getName(),
				shadowOf(success).getNextStartedActivity().getComponent().getClassName());
		click(success, R.id.timer_success_setup);
		list = wizard(next(success, SetUpWizardActivity.class), 3, TimerSettingsActivity.class);
		// Hour 7 and minute 5 are listed zero-padded as 07:05, and the new timer is the second
		// row.
		assertEquals("Morning coffee|Coffee maker|07:05|Mon,Wed,Sun", row(list, 2, 1));
		edit = open(list, 2, 1);
		assertFalse(((ToggleButton) edit.findViewById(R.id.timer_onoff)).isChecked());
		// Checks that the saved days reload as 1010001.
		days(edit, "1010001", "1010001");
	}

	@Test
	public void editShowsTimerAndSavesChanges() {
		AddOrEditTimerActivity edit = open(openTimers(), 1, 0);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.delete_comm).getVisibility());
		assertEquals("Evening lamp|Living room lamp|19:30|Mon,Tue,Wed,Thu,Fri", text(edit, R.id.timer_name_edit)
				+ "|" + text(edit, R.id.timer_dev_name) + "|" + text(edit, R.id.timer_time) + "|"
				+ text(edit, R.id.timer_repeat));
		assertTrue(((ToggleButton) edit.findViewById(R.id.timer_onoff)).isChecked());
		// A comma in a device's name keeps one row for it.
		app.getDeviceL().get(1).setDev_name("Lamp, living room");
		click(edit, R.id.select_device);
		SelectDeviceActivity select = next(edit, SelectDeviceActivity.class);
		assertEquals("Lamp, living room,Coffee maker,Hall dimmer,", items(select, R.id.public_list, 3));
		tap(select, R.id.public_list, 2);
		// The existing timer's days are Monday to Friday; they are replaced by Saturday and
		// Sunday.
		edit = days(next(select, AddOrEditTimerActivity.class), "1111100", "0000011");
		assertEquals("Hall dimmer", text(edit, R.id.timer_dev_name));
		type(edit, R.id.timer_name_edit, "");
		click(edit, R.id.add_timer_save);
		// An empty name blocks the save with prompt_1 and starts no screen.
		assertEquals(app.getString(R.string.add_edit_timer_prompt_1), dialogMessage());
		assertNull(shadowOf(edit).getNextStartedActivity());
		type(edit, R.id.timer_name_edit, "Weekend dimmer");
		click(edit, R.id.add_timer_save);
		// The time stays 19:30 because the picker was not touched.
		assertEquals("Weekend dimmer|Hall dimmer|19:30|Sat,Sun", row(next(edit, TimerSettingsActivity.class), 1, 0));
	}

	@Test
	public void deleteAfterConfirmEmptiesTheList() {
		AddOrEditTimerActivity edit = open(openTimers(), 1, 0);
		click(edit, R.id.delete_comm);
		confirm(R.string.add_edit_timer_delete_prompt);
		TimerSettingsActivity list = next(edit, TimerSettingsActivity.class);
		items(list, R.id.public_list, 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_data).getVisibility());
	}

	@Test
	public void emptyNameAndNoHubPrompt() {
		// With no hub, the list shows the no-hub prompt on opening. Adding a timer checks the name
		// first (prompt_2) and only then the hub.
		app.setHubBean(null);
		Robolectric.buildActivity(TimerSettingsActivity.class).setup();
		assertEquals(app.getString(R.string.no_hub_is_selected_prompt), dialogMessage());
		AddTimerActivity add = Robolectric.buildActivity(AddTimerActivity.class).setup().get();
		click(add, R.id.add_timer_continue);
		assertEquals(app.getString(R.string.add_edit_timer_prompt_2), dialogMessage());
		type(add, R.id.add_timer_name, "Morning coffee");
		click(add, R.id.add_timer_continue);
		assertEquals(app.getString(R.string.no_hub_is_selected_prompt), dialogMessage());
		assertNull(shadowOf(add).getNextStartedActivity());
	}
}
