/*
 * Robolectric tests that sign in, open MainActivity with its CameraFragment, and drive the live
 * view, wheel picker, pan, snapshot, recording, audio and permission paths. The Sent shadow
 * replaces four NativeCaller calls and keeps what they received in static fields; setUp clears
 * these and the tests read them back. open seeds HubDao with the hub and its password before
 * signing in, and leave tears the activity down after each test. The helpers poll view state,
 * status icons and shown dialogs, synthesize drags on the stream and the wheel, and locate the
 * files the app writes under external storage.
 */
package com.GARLATO.freament;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.GARLATO.TestSupport;
import com.GARLATO.activity.R;
import com.GARLATO.activity.more.SetUpWizardActivity;
import com.GARLATO.activity.more.camera.LocalRecords;
import com.GARLATO.activity.others.MainActivity;
import com.GARLATO.base.BaseApplication;
import com.GARLATO.bean.HubBean;
import com.GARLATO.data.json.values.CameraValues;
import com.GARLATO.db.dao.HubDao;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

import vstc2.nativecaller.NativeCaller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** CameraFragment inside MainActivity, signed in against the stub server and the simulated cameras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraFragmentTest.Sent.class, instrumentedPackages = "vstc2.nativecaller")
public class CameraFragmentTest {
	/** Records the pan codes and talk audio the app hands the camera SDK stand-in. */
	@Implements(NativeCaller.class)
	public static class Sent {
		/**
		 * Every PTZ command code received, in call order. It is static, so setUp clears it between
		 * tests.
		 */
		static final List<Integer> ptz = new ArrayList<>();
		/**
		 * Total bytes of talk audio handed over, volatile so polling lambdas see writes made on
		 * other threads.
		 */
		static volatile int talked;
		/**
		 * Talk starts minus stops; zero means each start was matched by a stop.
		 */
		static int talking;

		@Implementation
		protected static int PPPPStartTalk(String did) {
			return ++talking;
		}

		@Implementation
		protected static int PPPPStopTalk(String did) {
			return --talking;
		}

		@Implementation
		protected static int PPPPPTZControl(String did, int command) {
			ptz.add(command);
			return 0;
		}

		@Implementation
		protected static int PPPPTalkAudioData(String did, byte[] data, int len) {
			talked += len;
			return 0;
		}
	}

	/**
	 * Granted or denied together by open.
	 */
	private static final String[] PERMS = {"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"};
	private static final String EMAIL = "user@example.com";
	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
	/**
	 * Date part of saved file names, as in SnapShots/<yy-MM-dd>_1.png.
	 */
	private final String today = new SimpleDateFormat("yy-MM-dd").format(new Date());
	private ActivityController<MainActivity> ctl;
	private MainActivity act;
	private CameraFragment frag;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Sent.ptz.clear();
		Sent.talked = 0;
		Sent.talking = 0;
	}

	/** Leaving the screen closes the camera session. */
	@After
	public void leave() {
		// ctl is null only if a test never called open. Tests also call this themselves to close
		// one session before opening another.
		if (ctl != null)
			ctl.pause().stop().destroy();
	}

	/** Signs in on a phone that added the hub before (HubDao holds its password) and opens the main screen. */
	private void open(boolean granted) {
		// Permissions are set before the activity is built, so the fragment sees them from its
		// first start.
		if (granted)
			shadowOf((Application) app).grantPermissions(PERMS);
		else
			shadowOf((Application) app).denyPermissions(PERMS);
		// The hub id and alias match the first hub a sign-in picks in SignInTest. One test changes
		// the stored password to 9999 to bring up an error.
		HubBean hub = new HubBean();
		hub.setHub_id("HUB100001");
		hub.setHub_alias("Home");
		hub.setPassword("1234");
		new HubDao(app).add(EMAIL, hub);
		// The intent returned by TestSupport.signIn starts MainActivity, whose main container
		// holds the CameraFragment.
		ctl = Robolectric.buildActivity(MainActivity.class, TestSupport.signIn(EMAIL, "123456")).setup();
		act = ctl.get();
		frag = (CameraFragment) act.getFragmentManager().findFragmentById(R.id.main_container);
	}

	/** Waits for the steady green dot (online), then for a new frame. */
	private void awaitLive() {
		TestSupport.await(() -> v(R.id.status_img).getAnimation() == null && icon(R.id.status_img) == R.drawable.greendot);
		((ImageView) v(R.id.stream_img)).setImageBitmap(null);
		// Clearing the image first means this wait can only end on a frame shown after this point,
		// never an earlier one.
		TestSupport.await(() -> v(R.id.stream_img).getVisibility() == View.VISIBLE && frame() != null);
	}

	private View v(int id) {
		return act.findViewById(id);
	}

	private void tap(int... ids) {
		for (int id : ids)
			v(id).performClick();
	}

	private int icon(int id) {
		// The resource id the drawable was loaded from, compared with R.drawable ids.
		return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
	}

	private Bitmap frame() {
		// Null while the image holds no bitmap, as after awaitLive clears it.
		return ((BitmapDrawable) ((ImageView) v(R.id.stream_img)).getDrawable()).getBitmap();
	}

	/** Waits for an alert with this message, then closes the dialogs. */
	private void awaitAlert(int msg) {
		// Compares the message of every shown AlertDialog, so progress or other dialogs shown
		// alongside do not matter.
		TestSupport.await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && app.getString(msg).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
					return true;
			return false;
		});
		// Dismissing every shown dialog and resetting ShadowDialog keeps this alert from
		// satisfying the next awaitAlert for the same message.
		for (Dialog d : ShadowDialog.getShownDialogs())
			d.dismiss();
		ShadowDialog.reset();
	}

	private static void drag(View view, float dx, float dy) {
		// Down at (100,100), five moves in equal steps 10 ms apart, then up at 60 ms. For dx -200,
		// x goes 60, 20, -20, -60, -100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 5; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100 + dx * i / 5, 100 + dy * i / 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
	}

	/** Turns the wheel by n items (an item is twice its 18sp text high). */
	private void turnWheel(int n) {
		// Drags upward by two text heights per item. At a scale of 1.0, 18sp is 18 px, so n = 1
		// drags 36 px.
		drag(v(R.id.wheel_picker), 0, -2 * n * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, act.getResources().getDisplayMetrics()));
	}

	private File saved(String path) {
		// Files the app saves go under Skylink/<email>/ on external storage.
		return new File(Environment.getExternalStorageDirectory(), "Skylink/" + EMAIL + "/" + path);
	}

	@Test
	public void mainScreenShowsHubDevicesCamerasAndWizard() throws Exception {
		open(true);
		// Waits until both the device list and the camera names for the wheel have loaded.
		TestSupport.await(() -> app.getDeviceL() != null && frag.pickerLoaderArray != null);
		assertEquals("Home", ((TextView) v(R.id.hubtext)).getText().toString());
		assertEquals(R.drawable.greendot, icon(R.id.hubbtn));
		assertEquals(11, app.getDeviceL().size());
		assertEquals(-1, app.getDeviceL().get(0).getDev_type());
		assertEquals(Arrays.asList("Front yard", "Garden", "Shed"), Arrays.asList(frag.pickerLoaderArray));

		// With the stored hub password changed and isshowcam set, the resume rebuilds the
		// fragment, clears the flag and shows errno_6's text.
		new HubDao(app).updateHub("Home", "9999", EMAIL, "HUB100001");
		MainActivity.isshowcam = true;
		ctl.pause().resume();
		assertFalse(MainActivity.isshowcam);
		assertNotSame(frag, act.getFragmentManager().findFragmentById(R.id.main_container));
		awaitAlert(R.string.errno_6);

		// Each wizard row starts its own screen, and every one is also built to check that it
		// opens.
		tap(R.id.main_setup);
		SetUpWizardActivity w = Robolectric.buildActivity(SetUpWizardActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		ListView list = w.findViewById(R.id.wizard_list);
		String[] screens = {"hub.ChooseSetUpHUBActivity", "hub.GetHubsActivity", "more.camera.GetCamerasActivity",
				"more.timer.TimerSettingsActivity", "more.eventrigger.EventTriggerActivity",
				"more.time.TimeZoneSettingsActivity", "more.camera.LocalRecords"};
		for (int i = 0; i < screens.length; i++) {
			// getChildAt works because setup has already laid out the list.
			list.performItemClick(list.getChildAt(i), i, i);
			Intent next = shadowOf(w).getNextStartedActivity();
			assertEquals("com.GARLATO.activity." + screens[i], next.getComponent().getClassName());
			Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		}
	}

	@Test
	public void liveViewFollowsTheWheelAndShowsFailedConnections() throws Exception {
		open(true);
		awaitLive();
		// In normal mode the frame is FRAME_W wide; full screen turns it so it is FRAME_H wide.
		assertEquals(NativeCaller.FRAME_W, frame().getWidth());
		// A pixel of Front yard's picture, used to tell the next camera's frame apart.
		int frontYard = frame().getPixel(0, 0);
		turnWheel(1);
		assertEquals(1, app.getCurrentItem());
		awaitLive();
		assertNotEquals(frontYard, frame().getPixel(0, 0));
		// Coming back to the page keeps the wheel on Garden and connects Garden.
		ctl.pause().resume();
		awaitLive();
		assertEquals(1, ((com.androidqa.WheelView) v(R.id.wheel_picker)).getCurrentItem());
		// Private fields read by reflection: the connected camera id, and the wheel's listener
		// list, which must not grow with each resume.
		java.lang.reflect.Field connected = CameraFragment.class.getDeclaredField("cameraID");
		connected.setAccessible(true);
		assertEquals("VSTC000002B", connected.get(frag));
		java.lang.reflect.Field held = com.androidqa.WheelView.class.getDeclaredField("scrollingListeners");
		held.setAccessible(true);
		assertEquals(1, ((List<?>) held.get(v(R.id.wheel_picker))).size());
		// Item 2 is Shed, which is offline: the dot turns red and the stream is hidden.
		turnWheel(1);
		awaitAlert(R.string.camera_offline_prompt);
		assertEquals(R.drawable.reddot, icon(R.id.status_img));
		assertEquals(View.GONE, v(R.id.stream_img).getVisibility());

		// Counting the replies ensures both server changes are done before the resume reloads the
		// camera list.
		int[] replies = {0};
		new CameraValues(act, r -> replies[0]++).editCam(app.getHubBean(), "VSTC000001A", "Front yard", "000000");
		new CameraValues(act, r -> replies[0]++).addCam(app.getHubBean(), "VSTC999999Z", "Porch", "888888");
		TestSupport.await(() -> replies[0] == 2);
		ctl.pause().resume();
		awaitAlert(R.string.camera_offline_prompt);
		assertEquals(R.drawable.reddot, icon(R.id.status_img));
		// Turning further reaches a camera that reports pppp_status_invalid_id.
		turnWheel(3);
		awaitAlert(R.string.pppp_status_invalid_id);
		// The list shrinks below the wheel's place: the wheel takes the last camera left, and it connects.
		replies[0] = 0;
		new CameraValues(act, r -> replies[0]++).delCam(app.getHubBean(), "VSTC000004D");
		new CameraValues(act, r -> replies[0]++).delCam(app.getHubBean(), "VSTC999999Z");
		TestSupport.await(() -> replies[0] == 2);
		ctl.pause().resume();
		awaitLive();
		assertEquals(1, ((com.androidqa.WheelView) v(R.id.wheel_picker)).getCurrentItem());
		assertEquals("VSTC000002B", connected.get(frag));
	}

	@Test
	public void failureStatusesShowDialogsAndDropOnlyAStalledStream() {
		open(true);
		awaitLive();
		String did = "VSTC000001A";
		NativeCaller.StopPPPPLivestream(did);
		TestSupport.await(() -> true);
		frag.BSMsgNotifyData(did, 0, 3);
		awaitAlert(R.string.pppp_status_connect_failed);
		frag.BSMsgNotifyData(did, 0, 6);
		awaitAlert(R.string.camera_offline_prompt);
		byte[] f = new byte[NativeCaller.FRAME_W * NativeCaller.FRAME_H * 3 / 2];
		frag.callBackVideoData(f, 1, f.length + 1, NativeCaller.FRAME_W, NativeCaller.FRAME_H);
		// Status 8 right after a frame shows the offline prompt yet keeps the green dot, and
		// snapshots still work.
		frag.BSMsgNotifyData(did, 0, 8);
		awaitAlert(R.string.camera_offline_prompt);
		assertEquals(R.drawable.greendot, icon(R.id.status_img));
		tap(R.id.snap_img);
		assertEquals(app.getString(R.string.photo_taken_prompt), ShadowToast.getTextOfLatestToast());
		frag.callBackVideoData(f, 1, f.length + 1, NativeCaller.FRAME_W, NativeCaller.FRAME_H);
		// Status 7 after a frame turns the dot red but leaves the stream panel shown; a snapshot
		// then gets the offline prompt.
		frag.BSMsgNotifyData(did, 0, 7);
		awaitAlert(R.string.camera_offline_prompt);
		assertEquals(R.drawable.reddot, icon(R.id.status_img));
		assertEquals(View.VISIBLE, v(R.id.stream_panl).getVisibility());
		tap(R.id.snap_img);
		awaitAlert(R.string.camera_offline_prompt);
	}

	@Test
	public void panArrowsAndFlingsInBothScreenModes() {
		open(true);
		awaitLive();
		View stream = v(R.id.stream_img);
		// Five taps and four drags give nine codes, recorded in Sent.ptz in order.
		tap(R.id.pan_left, R.id.pan_left, R.id.pan_right, R.id.pan_up, R.id.pan_down);
		drag(stream, -200, 0);
		drag(stream, 200, 0);
		drag(stream, 0, -200);
		drag(stream, 0, 200);
		assertEquals(Arrays.asList(4, 5, 6, 0, 2, 6, 4, 2, 0), Sent.ptz);

		// Full screen hides the top bar, shows the full-screen controls and turns the frame so it
		// is FRAME_H wide. The same arrows and drags then send other codes.
		tap(R.id.cam_full_screen1);
		assertEquals(View.GONE, v(R.id.top).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.full_control).getVisibility());
		awaitLive();
		assertEquals(NativeCaller.FRAME_H, frame().getWidth());
		Sent.ptz.clear();
		tap(R.id.pan_left, R.id.pan_right, R.id.pan_up, R.id.pan_down);
		drag(stream, -200, 0);
		drag(stream, 200, 0);
		drag(stream, 5, -200);
		drag(stream, 5, 200);
		assertEquals(Arrays.asList(1, 3, 7, 4, 2, 0, 4, 6), Sent.ptz);

		tap(R.id.cam_full_screen2);
		assertEquals(View.VISIBLE, v(R.id.top).getVisibility());
		assertEquals(View.GONE, v(R.id.full_control).getVisibility());
		awaitLive();
		assertEquals(NativeCaller.FRAME_W, frame().getWidth());
		// Pressing full screen right after refresh leaves the top bar shown.
		tap(R.id.cam_refresh1, R.id.cam_full_screen1);
		assertEquals(View.VISIBLE, v(R.id.top).getVisibility());
	}

	@Test
	public void snapshotSavesTheFrameAndPromptsWhenItCannot() throws Exception {
		// Making HUB100002 current first gives a hub whose camera is not live, so a snapshot gets
		// the offline prompt.
		new HubDao(app).addHubId(EMAIL, "HUB100002");
		open(true);
		TestSupport.await(() -> frag.pickerLoaderArray != null);
		tap(R.id.snap_img);
		awaitAlert(R.string.camera_offline_prompt);
		leave();
		new HubDao(app).updateHubId(EMAIL, "HUB100001");
		open(true);
		awaitLive();
		// Two snapshots are numbered _1 and _2 after today's date.
		tap(R.id.snap_img, R.id.snap_img);
		assertEquals(app.getString(R.string.photo_taken_prompt), ShadowToast.getTextOfLatestToast());
		assertTrue(saved("SnapShots/" + today + "_1.png").exists());
		byte[] png = Files.readAllBytes(saved("SnapShots/" + today + "_2.png").toPath());
		assertEquals(NativeCaller.FRAME_W, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
		// From a camera sending compressed pictures, a snapshot saves the last one shown.
		NativeCaller.StopPPPPLivestream("VSTC000001A");
		TestSupport.await(() -> true);
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		frag.callBackVideoData(jpeg.toByteArray(), 0, jpeg.size(), 200, 150);
		TestSupport.await(() -> frame().getWidth() == 200);
		tap(R.id.snap_img);
		png = Files.readAllBytes(saved("SnapShots/" + today + "_3.png").toPath());
		assertEquals(200, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());

		// With storage unmounted, a snapshot asks for an SD card instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		tap(R.id.snap_img);
		awaitAlert(R.string.sd_card_insert_prompt);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// While recording, snapshot and the folder button each get the recording prompt. After
		// recording stops, the folder button opens LocalRecords.
		tap(R.id.record_img, R.id.snap_img);
		awaitAlert(R.string.video_recording_prompt);
		tap(R.id.folder_img);
		awaitAlert(R.string.video_recording_prompt);
		tap(R.id.record_img, R.id.folder_img);
		assertEquals(LocalRecords.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recordSavesFramesUntilPressedAgainOrAMinutePassed() throws Exception {
		open(true);
		awaitLive();
		// Recording writes numbered PNG frames, from 0.png up, into a directory named like an .mp4
		// file.
		tap(R.id.record_img);
		assertEquals(View.VISIBLE, v(R.id.rec_img_col).getVisibility());
		File first = saved("Video/" + today + "_1.mp4");
		// 2.png existing means at least the third frame has been written.
		TestSupport.await(() -> new File(first, "2.png").exists());
		// The wheel cannot change camera while recording: the prompt shows and item 0 stays.
		turnWheel(1);
		awaitAlert(R.string.video_recording_prompt);
		assertEquals(0, app.getCurrentItem());
		tap(R.id.record_img);
		assertEquals(View.GONE, v(R.id.rec_img_col).getVisibility());
		// No new frames appear within 700 ms once recording has stopped.
		int frames = first.list().length;
		Thread.sleep(700);
		assertEquals(frames, first.list().length);

		awaitLive();
		tap(R.id.cam_full_screen1, R.id.record_img);
		assertEquals(View.VISIBLE, v(R.id.rec_img_col2).getVisibility());
		java.lang.reflect.Field begun = CameraFragment.class.getDeclaredField("begRecTime");
		begun.setAccessible(true);
		// Moving the start time back 61 s lets the fragment's one-minute limit end the recording
		// without waiting.
		begun.setLong(frag, System.currentTimeMillis() - 61000);
		TestSupport.await(() -> v(R.id.rec_img_col2).getVisibility() == View.GONE);
		assertTrue(saved("Video/" + today + "_2.mp4/0.png").exists());
		tap(R.id.snap_img);
		assertEquals(app.getString(R.string.photo_taken_prompt), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void speakerPlaysCameraAudioAndMicTalksEachTurningTheOtherOff() {
		open(true);
		awaitLive();
		int[] played = {0};
		// Counts the bytes the app writes to any AudioTrack.
		ShadowAudioTrack.addAudioDataListener((t, b, f) -> played[0] += b.length);
		tap(R.id.speaker_img);
		assertEquals(R.drawable.speakerenable, icon(R.id.speaker_img));
		TestSupport.await(() -> played[0] > 0);
		// Mic and speaker exclude each other: turning one on turns the other off and shows its
		// disabled icon.
		tap(R.id.mic_img);
		assertEquals(R.drawable.speakerdisable, icon(R.id.speaker_img));
		assertEquals(R.drawable.micenable, icon(R.id.mic_img));
		TestSupport.await(() -> Sent.talked > 0);
		tap(R.id.speaker_img);
		assertEquals(R.drawable.micdisable, icon(R.id.mic_img));
		// Switching to the speaker stopped the talk, and no more talk audio is sent while the
		// speaker plays.
		assertEquals(0, Sent.talking);
		int talked = Sent.talked;
		played[0] = 0;
		TestSupport.await(() -> played[0] > 0);
		assertEquals(talked, Sent.talked);
		// The mic's second tap, and leaving the page, end the talk on the camera.
		tap(R.id.mic_img, R.id.mic_img);
		assertEquals(0, Sent.talking);
		tap(R.id.mic_img);
		ctl.pause().resume();
		assertEquals(0, Sent.talking);
	}

	@Test
	public void withoutPermissionsButtonsAskAndGrantingBuildsAudio() {
		open(false);
		awaitLive();
		// Entry 0 checks the request made when the screen opened; each button then makes its own
		// permission request.
		for (int button : new int[]{0, R.id.speaker_img, R.id.snap_img, R.id.record_img, R.id.mic_img}) {
			if (button != 0)
				tap(button);
			assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
					shadowOf(act).getNextStartedActivityForResult().intent.getAction());
		}
		// With permissions denied, the speaker stays off and no snapshot folder is made.
		assertEquals(R.drawable.speakerdisable, icon(R.id.speaker_img));
		assertFalse(saved("SnapShots").exists());
		shadowOf((Application) app).grantPermissions(PERMS);
		// new int[3] holds three zeros, which is PackageManager.PERMISSION_GRANTED for each
		// permission. After this result the speaker can be turned on.
		frag.onRequestPermissionsResult(CameraFragment.REQUEST_CODE_CAMERA, PERMS, new int[3]);
		tap(R.id.speaker_img);
		assertEquals(R.drawable.speakerenable, icon(R.id.speaker_img));
	}
}
