/*
 * Robolectric tests of the camera settings screens, reached from the camera list and run against
 * the stub server and the simulated cameras held in NativeCaller's static cams map. Before each
 * test the server is reset and that map is cleared so that the cameras reload. settings(row) signs
 * in and walks through the main screen, the setup wizard and the camera list to one camera's
 * settings. ctl and open wait for the activity a screen started, check its class and build it.
 * Other helpers wait for dialogs, toasts and list counts, and camera() reads what the simulated
 * camera keeps, so each test can check both the screen and the camera after an action.
 */
package com.GARLATO.activity.more.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.GARLATO.TestSupport;
import com.GARLATO.activity.R;
import com.GARLATO.activity.more.SetUpWizardActivity;
import com.GARLATO.activity.more.camera.utils.BridgeService;
import com.GARLATO.activity.others.MainActivity;
import com.GARLATO.bean.CameraBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import vstc2.nativecaller.NativeCaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each job from GetCamerasActivity -> a camera -> CameraSettingsActivity, against the stub server and cameras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraSettingsTest {
	/**
	 * UIDs of the cameras in list rows 0 and 1; the tests pair settings(0) with A and settings(1)
	 * with B.
	 */
	private static final String A = "VSTC000001A", B = "VSTC000002B";
	/**
	 * Set by settings, so the firmware test can open another camera from the same list.
	 */
	private GetCamerasActivity list;

	@Before
	public void fresh() throws Exception {
		TestSupport.freshServer();
		stubField("cams").set(null, null); // the simulated cameras reload from stubs/data/cameras.json
	}

	/**
	 * The field is made accessible; because it is static, get and set take null as their receiver.
	 */
	private static Field stubField(String name) throws Exception {
		Field f = NativeCaller.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** What the simulated camera keeps. */
	@SuppressWarnings("unchecked")
	private static JSONObject camera(String uid) throws Exception {
		// Map.get gives null for a UID the simulated cameras do not hold.
		return ((Map<String, JSONObject>) stubField("cams").get(null)).get(uid);
	}

	private static String s(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Unlike open in the add tests, the launching screen is left running, and the controller is
	 * returned so a caller can pause the new screen later.
	 */
	private static <T extends Activity> ActivityController<T> ctl(Activity from, Class<T> cls) {
		Intent[] i = new Intent[1];
		TestSupport.await(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), i[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, i[0]).setup();
	}

	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		return ctl(from, cls).get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Item clicks are sent with no row view and id 0, which is enough for handlers that only use
	 * the position.
	 */
	private static void tap(Activity a, int listId, int position) {
		((ListView) a.findViewById(listId)).performItemClick(null, position, 0);
	}

	private static int rows(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	/**
	 * Waits in real time by polling until the wall clock passes the deadline.
	 */
	private static void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		TestSupport.await(() -> System.currentTimeMillis() > end);
	}

	private static AlertDialog dialog(String message) {
		// String.valueOf turns a missing message into "null", so a dialog without a message simply
		// fails the match instead of throwing.
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Awaits a condition that is already true, so whatever TestSupport.await does before
		// testing it happens right after the click.
		TestSupport.await(() -> true);
	}

	/** Clicks the view, then that button of the dialog the click brings up. */
	private static void answer(Activity a, int id, int button) {
		// After the reset, the wait below only accepts a dialog brought up by this click.
		ShadowAlertDialog.reset();
		click(a, id);
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		press(button);
	}

	private static void toast(int id) {
		TestSupport.await(() -> s(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The server's camera list, as GetCamerasActivity shows it. */
	private static CameraBean listed(GetCamerasActivity cams, int count, int row) {
		// The list fills in asynchronously, so the item is read only once the row count has
		// reached the expected value.
		TestSupport.await(() -> rows(cams, R.id.public_list) == count);
		return (CameraBean) ((ListView) cams.findViewById(R.id.public_list)).getAdapter().getItem(row);
	}

	/** Sign-in -> main screen -> setup list -> cameras -> the camera at that row. */
	private CameraSettingsActivity settings(int row) {
		// Permissions are granted up front so the screens do not stop to ask for them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				TestSupport.signIn("user@example.com", "123456")).setup();
		View live = main.get().findViewById(R.id.stream_img); // the camera page has loaded and shows the first camera
		TestSupport.await(() -> live.getVisibility() == View.VISIBLE);
		click(main.get(), R.id.main_setup);
		// The main screen is paused before the wizard opens, as Android would do when it is
		// covered.
		main.pause();
		SetUpWizardActivity wizard = open(main.get(), SetUpWizardActivity.class);
		tap(wizard, R.id.wizard_list, 2);
		list = open(wizard, GetCamerasActivity.class);
		listed(list, 3, row);
		tap(list, R.id.public_list, row);
		return open(list, CameraSettingsActivity.class);
	}

	/** The settings screen's wait dialog closes when the camera reports online (its own timer closes it only after 10 s). */
	private static void online(CameraSettingsActivity settings) {
		// waitDialog is a private field read by reflection; the poll gives up after 5 s, and the
		// assertion then reports the camera as not online.
		Dialog wait = ReflectionHelpers.getField(settings, "waitDialog");
		long end = System.currentTimeMillis() + 5000;
		TestSupport.await(() -> !wait.isShowing() || System.currentTimeMillis() > end);
		assertFalse("camera online", wait.isShowing());
	}

	@Test
	public void renameAndLoginPasswordAreSavedAndListed() {
		CameraSettingsActivity s = settings(0);
		click(s, R.id.camera_name_panel);
		CameraNameEditActivity name = open(s, CameraNameEditActivity.class);
		type(name, R.id.add_timer_name, "Porch");
		click(name, R.id.add_timer_continue);
		GetCamerasActivity cams = open(name, GetCamerasActivity.class);
		assertEquals("Porch", listed(cams, 3, 0).getCam_name());

		tap(cams, R.id.public_list, 0);
		s = open(cams, CameraSettingsActivity.class);
		click(s, R.id.camera_pwd_panel);
		CameraLoginPwdEditActivity pwd = open(s, CameraLoginPwdEditActivity.class);
		type(pwd, R.id.editpwd_three, "stored1");
		click(pwd, R.id.editpwd_update);
		dialog(s(R.string.camerapwd_edit_prompt_2));
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming returns to settings, which shows the stored password; a new list is then
		// built to check that the server kept both the name and the password.
		assertEquals("stored1", text(open(pwd, CameraSettingsActivity.class), R.id.camera_pwd));
		CameraBean saved = listed(Robolectric.buildActivity(GetCamerasActivity.class).setup().get(), 3, 0);
		assertEquals("Porch", saved.getCam_name());
		assertEquals("stored1", saved.getCam_pw());
	}

	@Test
	public void cameraPasswordChangeRebootsAndReconnectsWithTheNewPassword() throws Exception {
		CameraSettingsActivity s = settings(1);
		online(s);
		click(s, R.id.camera_change_pwd_panel);
		CameraPwdEditActivity edit = open(s, CameraPwdEditActivity.class);
		TestSupport.await(() -> s(R.string.pppp_status_online).equals(text(edit, R.id.cam_status)));
		type(edit, R.id.editpwd_three, "garden9");
		click(edit, R.id.editpwd_update);
		dialog(s(R.string.camerapwd_edit_success_prompt));
		// The camera already holds the new password when the success dialog appears.
		assertEquals("garden9", camera(B).getString("password"));
		// After the reboot the screen reconnects with the new password, then offers to go back.
		dialog(s(R.string.camerapwd_edit_prompt_2));
		press(DialogInterface.BUTTON_POSITIVE);
		CameraSettingsActivity again = open(edit, CameraSettingsActivity.class);
		assertEquals("garden9", text(again, R.id.camera_pwd));
		online(again);
		assertEquals("garden9", listed(Robolectric.buildActivity(GetCamerasActivity.class).setup().get(), 3, 1)
				.getCam_pw());
	}

	@Test
	public void infraredOnAndOffIsKeptByTheCamera() throws Exception {
		CameraSettingsActivity s = settings(0);
		online(s);
		// The positive answer turns infrared on and the negative one turns it off; both the label
		// and the camera's stored value are checked each time.
		answer(s, R.id.camera_infrared_panel, DialogInterface.BUTTON_POSITIVE);
		assertEquals(s(R.string.on), text(s, R.id.camera_infrared));
		assertEquals(1, camera(A).getInt("infrared"));
		answer(s, R.id.camera_infrared_panel, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(s(R.string.off), text(s, R.id.camera_infrared));
		assertEquals(0, camera(A).getInt("infrared"));
	}

	@Test
	public void motionAlarmIsSentAndShowsNextTime() throws Exception {
		CameraSettingsActivity s = settings(1);
		online(s);
		click(s, R.id.camera_motion_detect_panel);
		SettingAlarmActivity alarm = open(s, SettingAlarmActivity.class);
		// The latest dialog when the alarm screen opens is its loading dialog, and the checkbox is
		// read only after that dialog closes.
		Dialog loading = ShadowDialog.getLatestDialog();
		TestSupport.await(() -> !loading.isShowing());
		CheckBox armed = (CheckBox) alarm.findViewById(R.id.alerm_cbx_move_layout);
		assertFalse(armed.isChecked());
		armed.setChecked(true);
		Spinner sensitivity = (Spinner) alarm.findViewById(R.id.alerm_spinner_layout);
		// Spinner position 7 is stored on the camera as sensitivity 8, and the next visit maps it
		// back to position 7.
		sensitivity.setSelection(7);
		TestSupport.await(() -> true);
		click(alarm, R.id.delete_comm);
		toast(R.string.alerm_set_success);
		assertTrue(alarm.isFinishing());
		assertEquals(1, camera(B).getJSONObject("alarm").getInt("motion_armed"));
		assertEquals(8, camera(B).getJSONObject("alarm").getInt("motion_sensitivity"));

		click(s, R.id.camera_motion_detect_panel);
		SettingAlarmActivity next = open(s, SettingAlarmActivity.class);
		CheckBox armedNext = (CheckBox) next.findViewById(R.id.alerm_cbx_move_layout);
		TestSupport.await(armedNext::isChecked);
		assertEquals(7, ((Spinner) next.findViewById(R.id.alerm_spinner_layout)).getSelectedItemPosition());
	}

	@Test
	public void firmwareOfferComesThroughTheSoapCheckAndInstalls() throws Exception {
		// The port comes from the app's server URL, so HTTPS requests are proxied to the local
		// stub server and TLS uses TestSupport's factory; the finally block restores both.
		int port = URI.create(s(R.string.server_url)).getPort();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
		SSLSocketFactory tls = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(TestSupport.stubTls());
		try {
			// The check's host is not one http.nonProxyHosts lets bypass the proxy.
			assertEquals(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("127.0.0.1", port)),
					ProxySelector.getDefault().select(URI.create(OthersSettingActivity.ConnectionURL)).get(0));
			CameraSettingsActivity s = settings(0);
			online(s);
			click(s, R.id.camera_upgrade_firmware_panel);
			OthersSettingActivity fw = open(s, OthersSettingActivity.class);
			// The offered version comes from the check, while sysver and appver are what the
			// camera reports.
			TestSupport.await(() -> "48.53.64.25".equals(text(fw, R.id.service_sysver_text)));
			assertEquals("48.2.64.92", text(fw, R.id.sysver));
			assertEquals("3.2.1.5", text(fw, R.id.appver));
			waitMs(300); // the check thread stores the download path just after showing the version
			answer(fw, R.id.service_sysver, DialogInterface.BUTTON_POSITIVE);
			toast(R.string.others_updateing);
			fw.finish();
			// After the reboot, a fresh firmware screen shows the offered version as the camera's
			// own.
			waitMs(3000); // the camera reboots with the new firmware
			click(s, R.id.camera_upgrade_firmware_panel);
			OthersSettingActivity after = open(s, OthersSettingActivity.class);
			TestSupport.await(() -> "48.53.64.25".equals(text(after, R.id.sysver)));

			// The other camera, opened from the same list, is offered the same version, and
			// checking for an update brings up the toast this test expects.
			tap(list, R.id.public_list, 1);
			CameraSettingsActivity same = open(list, CameraSettingsActivity.class);
			online(same);
			click(same, R.id.camera_upgrade_firmware_panel);
			OthersSettingActivity sameFw = open(same, OthersSettingActivity.class);
			TestSupport.await(() -> "48.53.64.25".equals(text(sameFw, R.id.service_sysver_text)));
			waitMs(300);
			click(sameFw, R.id.btn_checkupdate);
			toast(R.string.updatefirmware_same_faile);
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			HttpsURLConnection.setDefaultSSLSocketFactory(tls);
		}
	}

	@Test
	public void sdCardStateShowsAndFormatsAfterConfirmation() {
		CameraSettingsActivity s = settings(0);
		online(s);
		click(s, R.id.camera_format_sd_card_panel);
		SettingSDCardActivity sd = open(s, SettingSDCardActivity.class);
		TestSupport.await(() -> s(R.string.sdcard_status_ready).equals(text(sd, R.id.sdcard_status)));
		assertEquals("7580 MB", text(sd, R.id.sdcard_total));
		assertEquals("5214 MB", text(sd, R.id.sdcard_free));
		answer(sd, R.id.sdcard_format, DialogInterface.BUTTON_POSITIVE);
		toast(R.string.sdcard_format_ok);
		// After formatting, free space climbs back to the full 7580 MB and the card reports ready
		// again.
		TestSupport.await(() -> "7580 MB".equals(text(sd, R.id.sdcard_free)));
		assertEquals(s(R.string.sdcard_status_ready), text(sd, R.id.sdcard_status));
	}

	@Test
	public void remotePlaybackListsPlaysAndStopsOnLeaving() {
		CameraSettingsActivity s = settings(0);
		online(s);
		click(s, R.id.camera_remote_video_panel);
		ActivityController<PlayBackTFActivity> pb = ctl(s, PlayBackTFActivity.class);
		TestSupport.await(() -> rows(pb.get(), R.id.playback_list) == 3);
		tap(pb.get(), R.id.playback_list, 1);
		ImageView image = (ImageView) pb.get().findViewById(R.id.playback_image);
		TestSupport.await(() -> image.getDrawable() != null);
		// After the pause, a listener is put in place that counts playback frames; zero frames
		// over 600 ms shows that playback stopped when the screen was left.
		pb.pause();
		int[] frames = { 0 };
		BridgeService.setPlayBackTFInterface(new BridgeService.PlayBackTFInterface() {
			public void callBackRecordFileSearchResult(String did, String path, int videotime, int bEnd) {
			}

			public void callBackPlaybackVideoData(byte[] data, int format, int len, int width, int height) {
				frames[0]++;
			}
		});
		waitMs(600);
		assertEquals(0, frames[0]);
	}

	@Test
	public void wifiFromSettingsAndFromAddSuccess() throws Exception {
		CameraSettingsActivity s = settings(0);
		online(s);
		click(s, R.id.camera_wifi_panel);
		CamWifiSetup wifi = open(s, CamWifiSetup.class);
		// Three networks are listed with HomeNet as current; the third row, given a password,
		// becomes the camera's ssid.
		TestSupport.await(() -> rows(wifi, R.id.camwifi_list) == 3);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.camwifi_current, "HomeNet"),
				text(wifi, R.id.camwifi_current));
		tap(wifi, R.id.camwifi_list, 2);
		type(wifi, R.id.camwifi_pwd, "neighbour1");
		click(wifi, R.id.camwifi_send);
		dialog(s(R.string.camwifi_set_ok));
		assertEquals("Neighbour", camera(A).getJSONObject("wifi").getString("ssid"));

		// The success screen is opened directly for camera B, and its wifi button leads to the
		// same setup screen.
		Intent added = new Intent(RuntimeEnvironment.getApplication(), CameraAddSucc.class)
				.putExtra("cameraName", "Garden").putExtra("cameraUID", B).putExtra("cameraPswd", "888888");
		CameraAddSucc succ = Robolectric.buildActivity(CameraAddSucc.class, added).setup().get();
		click(succ, R.id.add_cam_set_up_wifi);
		CamWifiSetup wifi2 = open(succ, CamWifiSetup.class);
		TestSupport.await(() -> rows(wifi2, R.id.camwifi_list) == 2);
		tap(wifi2, R.id.camwifi_list, 1);
		type(wifi2, R.id.camwifi_pwd, "wrong-key");
		click(wifi2, R.id.camwifi_send);
		dialog(s(R.string.camwifi_set_failed));
		// A wrong key fails the setup and leaves B on HomeNet.
		assertEquals("HomeNet", camera(B).getJSONObject("wifi").getString("ssid"));
	}

	@Test
	public void deleteAfterConfirmationLeavesTheServerList() {
		CameraSettingsActivity s = settings(1);
		// Confirming the delete returns to the list, which then holds two rows, and neither of
		// them is B.
		answer(s, R.id.camera_delete, DialogInterface.BUTTON_POSITIVE);
		GetCamerasActivity cams = open(s, GetCamerasActivity.class);
		listed(cams, 2, 0);
		for (int i = 0; i < 2; i++) {
			assertFalse(B.equals(((CameraBean) ((ListView) cams.findViewById(R.id.public_list)).getAdapter().getItem(i))
					.getCam_uid()));
		}
	}

	@Test
	public void offlineCameraPanelsShowThePrompt() {
		CameraSettingsActivity s = settings(2);
		waitMs(3600); // the camera never answers: status 7 after 3 s
		// Each of these panels shows the same offline toast and starts no screen.
		for (int panel : new int[] { R.id.camera_change_pwd_panel, R.id.camera_wifi_panel, R.id.camera_format_sd_card_panel }) {
			ShadowToast.reset();
			click(s, panel);
			assertEquals(s(R.string.add_cam_edit_prompt_title_2), ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(s).getNextStartedActivity());
	}
}
