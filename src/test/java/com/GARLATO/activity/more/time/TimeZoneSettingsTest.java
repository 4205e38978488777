/*
 * Checks that the hub time zone screen turns the gap between the device's hour and the hour picked
 * for the hub into a UTC offset, and that saving stores it on the test server. Tests change the
 * default zone and the device clock, so the zone is captured per instance and restored after each
 * test.
 */
package com.GARLATO.activity.more.time;

import android.os.SystemClock;
import android.widget.TextView;
import android.widget.TimePicker;

import com.GARLATO.TestSupport;
import com.GARLATO.activity.R;
import com.GARLATO.activity.hub.HubTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeZoneSettingsTest {
	private final TimeZone deviceZone = TimeZone.getDefault();

	@Before
	public void server() throws Exception {
		TestSupport.freshServer();
		// The device clock (Robolectric's starts at 1970) reads the real time, as the server's does.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(deviceZone);
	}

	private static String text(TimeZoneSettingsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks the hub's hour as the device's hour plus the given hours, and returns the zone that gives. */
	private static String pick(TimeZoneSettingsActivity a, int hours) {
		// Adding 24 before the modulo keeps the hour non-negative for negative shifts. At hour 2
		// with -8, (2 - 8 + 24) % 24 = 18.
		int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		((TimePicker) a.findViewById(R.id.hubTimePicker)).setHour((now + hours + 24) % 24);
		return text(a, R.id.newTimeZone);
	}

	@Test
	public void savingTheHubHourSetsTheZoneTheServerHolds() {
		// The device runs on UTC and the server starts with the hub at UTC+2. Picking three hours
		// ahead of the device gives UTC+3.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		TimeZoneSettingsActivity tz = HubTest.wizard(HubTest.signIn("user@example.com"), 5,
				TimeZoneSettingsActivity.class);
		TestSupport.await(() -> text(tz, R.id.hubTimeZone).equals("UTC+2"));
		assertEquals("UTC+3", pick(tz, 3));
		tz.findViewById(R.id.time_zone_save).performClick();
		TestSupport.await(() -> text(tz, R.id.hubTimeZone).equals("UTC+3"));
		// A fresh screen reads UTC+3 back from the server, so the save reached it.
		TimeZoneSettingsActivity again = Robolectric.buildActivity(TimeZoneSettingsActivity.class).setup().get();
		TestSupport.await(() -> text(again, R.id.hubTimeZone).equals("UTC+3"));
	}

	@Test
	public void offsetWrapsPastTwelve() {
		TestSupport.signIn("user@example.com", "123456");
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		// Tokyo is UTC+9, so four hours ahead is +13, shown as UTC-11. Bogota is UTC-5, so eight
		// hours behind is -13, shown as UTC+11.
		assertEquals("UTC-11", pick(Robolectric.buildActivity(TimeZoneSettingsActivity.class).setup().get(), 4));
		TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
		assertEquals("UTC+11", pick(Robolectric.buildActivity(TimeZoneSettingsActivity.class).setup().get(), -8));
		// Twenty-four hours either way is the same zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		// Tokyo at hour 0 picking 15 gives +9+15 = +24, the same as +0. Bogota at hour 23 picking
		// 4 is five hours on, giving -5+5 = 0.
		assertEquals("UTC+0", pickAt(0, 15));
		TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
		assertEquals("UTC+0", pickAt(23, 4));
	}

	/** Sets the device clock to half past deviceHour tomorrow, opens the screen and picks hubHour. */
	private static String pickAt(int deviceHour, int hubHour) {
		// Builds a time at deviceHour in the default zone and hands it to SystemClock, so the
		// screen reads that hour as the device's.
		ZonedDateTime at = ZonedDateTime.now().truncatedTo(ChronoUnit.DAYS).plusDays(1).withHour(deviceHour).withMinute(30);
		SystemClock.setCurrentTimeMillis(at.toInstant().toEpochMilli());
		TimeZoneSettingsActivity a = Robolectric.buildActivity(TimeZoneSettingsActivity.class).setup().get();
		TimePicker picker = (TimePicker) a.findViewById(R.id.hubTimePicker);
		// Setting another hour first makes the second call a change even when the picker already
		// shows hubHour.
		picker.setHour((hubHour + 1) % 24);
		picker.setHour(hubHour);
		return text(a, R.id.newTimeZone);
	}

	@Test
	public void noHubPrompts() {
		TestSupport.signIn("empty@example.com", "123456");
		TimeZoneSettingsActivity tz = Robolectric.buildActivity(TimeZoneSettingsActivity.class).setup().get();
		assertEquals(tz.getString(R.string.no_hub_is_selected_prompt),
				HubTest.dialogAfter(() -> tz.findViewById(R.id.time_zone_save).performClick()));
	}
}
