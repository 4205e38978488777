package com.GARLATO.freament;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.GARLATO.TestSupport;
import com.GARLATO.activity.R;
import com.GARLATO.activity.hub.ChooseSetUpHUBActivity;
import com.GARLATO.activity.hub.GetHubsActivity;
import com.GARLATO.activity.more.SetUpWizardActivity;
import com.GARLATO.activity.more.camera.GetCamerasActivity;
import com.GARLATO.activity.more.camera.LocalRecords;
import com.GARLATO.activity.more.eventrigger.EventTriggerActivity;
import com.GARLATO.activity.more.time.TimeZoneSettingsActivity;
import com.GARLATO.activity.more.timer.TimerSettingsActivity;
import com.GARLATO.activity.others.MainActivity;
import com.GARLATO.base.BaseApplication;
import com.GARLATO.bean.HubBean;
import com.GARLATO.data.json.values.CameraValues;
import com.GARLATO.db.dao.HubDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the main screen and the live view, signed in against the stub server and simulated cameras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraFragmentTest.Sent.class, instrumentedPackages = "vstc2.nativecaller")
public class CameraFragmentTest {
	/** Records the pan codes and talk audio the app hands the camera SDK stand-in. */
	@Implements(NativeCaller.class)
	public static class Sent {
		static final List<Integer> ptz = new ArrayList<>();
		static volatile int talkBytes;

		@Implementation
		protected static int PPPPPTZControl(String did, int command) {
			ptz.add(command);
			return 0;
		}

		@Implementation
		protected static int PPPPTalkAudioData(String did, byte[] data, int len) {
			talkBytes += len;
			return 0;
		}
	}

	private static final String[] PERMS = {"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"};
	private static final String EMAIL = "user@example.com";
	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
	private final String today = new SimpleDateFormat("yy-MM-dd").format(new Date());
	private ActivityController<MainActivity> ctl;
	private MainActivity act;
	private CameraFragment frag;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Sent.ptz.clear();
		Sent.talkBytes = 0;
	}

	/** Signs in on a phone that added the hub earlier (HubDao holds its password) and opens the main screen. */
	private void open(String hubPwd, boolean granted) {
		if (granted)
			shadowOf((Application) app).grantPermissions(PERMS);
		else
			shadowOf((Application) app).denyPermissions(PERMS);
		HubBean hub = new HubBean();
		hub.setHub_id("HUB100001");
		hub.setHub_alias("Home");
		hub.setPassword(hubPwd);
		new HubDao(app).add(EMAIL, hub);
		ctl = Robolectric.buildActivity(MainActivity.class, TestSupport.signIn(EMAIL, "123456")).setup();
		act = ctl.get();
		frag = (CameraFragment) act.getFragmentManager().findFragmentById(R.id.main_container);
	}

	private void openLive() {
		open("1234", true);
		awaitLive();
	}

	private void awaitLive() {
		ImageView dot = (ImageView) v(R.id.status_img);
		TestSupport.await(() -> dot.getAnimation() == null && icon(R.id.status_img) == R.drawable.greendot);
		awaitFrame();
	}

	/** Leaves the screen, which closes the camera session. */
	@After
	public void leave() {
		if (ctl != null)
			ctl.pause().stop().destroy();
	}

	private void awaitFrame() {
		ImageView stream = (ImageView) v(R.id.stream_img);
		stream.setImageBitmap(null);
		TestSupport.await(() -> stream.getVisibility() == View.VISIBLE && frame() != null);
	}

	private View v(int id) {
		return act.findViewById(id);
	}

	private void tap(int... ids) {
		for (int id : ids)
			v(id).performClick();
	}

	private int icon(int id) {
		return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
	}

	private Bitmap frame() {
		return ((BitmapDrawable) ((ImageView) v(R.id.stream_img)).getDrawable()).getBitmap();
	}

	/** Waits for an alert with this message (and dismisses the alerts shown so far). */
	private void awaitAlert(int msg) {
		String text = app.getString(msg);
		TestSupport.await(() -> alerts().contains(text));
		for (Dialog d : ShadowDialog.getShownDialogs())
			d.dismiss();
		ShadowDialog.reset();
	}

	private List<String> alerts() {
		List<String> m = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage() != null)
				m.add(shadowOf((AlertDialog) d).getMessage().toString());
		return m;
	}

	private void drag(View view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 5; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100 + dx * i / 5,
					100 + dy * i / 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
	}

	/** Turns the wheel by n items (one item is twice its 18sp text high). */
	private void turnWheel(int n) {
		float item = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, act.getResources().getDisplayMetrics());
		drag(v(R.id.wheel_picker), 0, -n * item);
	}

	private static Bitmap decode(File f) throws Exception {
		byte[] b = java.nio.file.Files.readAllBytes(f.toPath());
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	private File userDir(String sub) {
		return new File(Environment.getExternalStorageDirectory(), "Skylink/" + EMAIL + "/" + sub);
	}

	@Test
	public void mainScreenShowsHubDevicesCamerasAndWizard() {
		open("1234", true);
		TestSupport.await(() -> app.getDeviceL() != null && frag.pickerLoaderArray != null);
		assertEquals("Home", ((TextView) v(R.id.hubtext)).getText().toString());
		assertEquals(R.drawable.greendot, icon(R.id.hubbtn));
		assertEquals(11, app.getDeviceL().size());
		assertEquals(-1, app.getDeviceL().get(0).getDev_type());
		assertEquals(Arrays.asList("Front yard", "Garden", "Shed"), Arrays.asList(frag.pickerLoaderArray));
		assertFalse(alerts().contains(app.getString(R.string.errno_6)));

		MainActivity.isshowcam = true;
		ctl.pause().resume();
		TestSupport.await(() -> true);
		assertFalse(MainActivity.isshowcam);
		assertNotSame(frag, act.getFragmentManager().findFragmentById(R.id.main_container));

		tap(R.id.main_setup);
		Intent wizard = shadowOf(act).getNextStartedActivity();
		SetUpWizardActivity w = Robolectric.buildActivity(SetUpWizardActivity.class, wizard).setup().get();
		ListView list = w.findViewById(R.id.wizard_list);
		Class<?>[] screens = {ChooseSetUpHUBActivity.class, GetHubsActivity.class, GetCamerasActivity.class,
				TimerSettingsActivity.class, EventTriggerActivity.class, TimeZoneSettingsActivity.class, LocalRecords.class};
		for (int i = 0; i < screens.length; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
			Intent next = shadowOf(w).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
		}
	}

	@Test
	public void wrongStoredHubPasswordShowsServerRefusal() {
		open("9999", true);
		awaitAlert(R.string.errno_6);
	}

	@Test
	public void liveViewFollowsWheelAndShowsOfflineCamera() {
		openLive();
		assertEquals(R.drawable.greendot, icon(R.id.status_img));
		assertEquals(NativeCaller.FRAME_W, frame().getWidth());
		int frontYard = frame().getPixel(0, 0);
		turnWheel(1);
		assertEquals(1, app.getCurrentItem());
		awaitFrame();
		assertNotEquals(frontYard, frame().getPixel(0, 0));
		turnWheel(1);
		awaitAlert(R.string.camera_offline_prompt);
		assertEquals(R.drawable.reddot, icon(R.id.status_img));
		assertEquals(View.GONE, v(R.id.stream_img).getVisibility());
	}

	@Test
	public void wrongPasswordAndUnknownUidShowTheirStatus() {
		openLive();
		HubBean hub = app.getHubBean();
		int[] replies = {0};
		new CameraValues(act, r -> replies[0]++).editCam(hub, "VSTC000001A", "Front yard", "000000");
		new CameraValues(act, r -> replies[0]++).addCam(hub, "VSTC999999Z", "Porch", "888888");
		TestSupport.await(() -> replies[0] == 2);
		ctl.pause().resume();
		awaitAlert(R.string.camera_offline_prompt);
		assertEquals(R.drawable.reddot, icon(R.id.status_img));
		turnWheel(3);
		awaitAlert(R.string.pppp_status_invalid_id);
	}

	@Test
	public void failureStatusesShowDialogsAndDropOnlyAStalledStream() {
		openLive();
		String did = "VSTC000001A";
		NativeCaller.StopPPPPLivestream(did);
		TestSupport.await(() -> true);
		frag.BSMsgNotifyData(did, 0, 3);
		awaitAlert(R.string.pppp_status_connect_failed);
		frag.BSMsgNotifyData(did, 0, 6);
		awaitAlert(R.string.camera_offline_prompt);
		byte[] f = new byte[NativeCaller.FRAME_W * NativeCaller.FRAME_H * 3 / 2];
		frag.callBackVideoData(f, 1, f.length + 1, NativeCaller.FRAME_W, NativeCaller.FRAME_H);
		frag.BSMsgNotifyData(did, 0, 8);
		awaitAlert(R.string.camera_offline_prompt);
		assertEquals(R.drawable.greendot, icon(R.id.status_img));
		tap(R.id.snap_img);
		assertEquals(app.getString(R.string.photo_taken_prompt), ShadowToast.getTextOfLatestToast());
		frag.callBackVideoData(f, 1, f.length + 1, NativeCaller.FRAME_W, NativeCaller.FRAME_H);
		frag.BSMsgNotifyData(did, 0, 7);
		awaitAlert(R.string.camera_offline_prompt);
		assertEquals(R.drawable.reddot, icon(R.id.status_img));
		assertEquals(View.VISIBLE, v(R.id.stream_panl).getVisibility());
		tap(R.id.snap_img);
		awaitAlert(R.string.camera_offline_prompt);
	}

	@Test
	public void panArrowsAndFlingsInBothScreenModes() {
		openLive();
		View stream = v(R.id.stream_img);
		tap(R.id.pan_left, R.id.pan_left, R.id.pan_right, R.id.pan_up, R.id.pan_down);
		drag(stream, -200, 0);
		drag(stream, 200, 0);
		drag(stream, 0, -200);
		drag(stream, 0, 200);
		assertEquals(Arrays.asList(4, 5, 6, 0, 2, 6, 4, 2, 0), Sent.ptz);

		tap(R.id.cam_full_screen1);
		assertEquals(View.GONE, v(R.id.top).getVisibility());
		assertEquals(View.GONE, v(R.id.panic_layout).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.full_control).getVisibility());
		awaitFrame();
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
		awaitFrame();
		assertEquals(NativeCaller.FRAME_W, frame().getWidth());
		tap(R.id.cam_refresh1, R.id.cam_full_screen1);
		assertEquals(View.VISIBLE, v(R.id.top).getVisibility());
	}

	@Test
	public void snapshotSavesTheFrameAndPromptsWhenItCannot() throws Exception {
		open("1234", true);
		tap(R.id.snap_img);
		awaitAlert(R.string.camera_offline_prompt);
		awaitLive();
		tap(R.id.snap_img, R.id.snap_img);
		assertEquals(app.getString(R.string.photo_taken_prompt), ShadowToast.getTextOfLatestToast());
		File second = new File(userDir("SnapShots"), today + "_2.png");
		assertEquals(NativeCaller.FRAME_W, decode(second).getWidth());
		assertTrue(new File(userDir("SnapShots"), today + "_1.png").exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		tap(R.id.snap_img);
		awaitAlert(R.string.sd_card_insert_prompt);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(R.id.record_img, R.id.snap_img);
		awaitAlert(R.string.video_recording_prompt);
		tap(R.id.folder_img);
		awaitAlert(R.string.video_recording_prompt);
		tap(R.id.record_img, R.id.folder_img);
		assertEquals(LocalRecords.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recordSavesFramesUntilPressedAgainOrAMinutePassed() throws Exception {
		openLive();
		tap(R.id.record_img);
		assertEquals(View.VISIBLE, v(R.id.rec_img_col).getVisibility());
		File first = new File(userDir("Video"), today + "_1.mp4");
		TestSupport.await(() -> new File(first, "2.png").exists());
		tap(R.id.record_img);
		assertEquals(View.GONE, v(R.id.rec_img_col).getVisibility());
		int saved = first.list().length;
		assertEquals(NativeCaller.FRAME_W, decode(new File(first, "0.png")).getWidth());
		Thread.sleep(700);
		assertEquals(saved, first.list().length);

		tap(R.id.cam_full_screen1, R.id.record_img);
		assertEquals(View.VISIBLE, v(R.id.rec_img_col2).getVisibility());
		java.lang.reflect.Field begun = CameraFragment.class.getDeclaredField("begRecTime");
		begun.setAccessible(true);
		begun.setLong(frag, System.currentTimeMillis() - 61000);
		TestSupport.await(() -> v(R.id.rec_img_col2).getVisibility() == View.GONE);
		assertTrue(new File(userDir("Video"), today + "_2.mp4/0.png").exists());
		tap(R.id.snap_img);
		assertEquals(app.getString(R.string.photo_taken_prompt), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void speakerPlaysCameraAudioAndMicTalksEachTurningTheOtherOff() {
		openLive();
		int[] played = {0};
		ShadowAudioTrack.OnAudioDataWrittenListener l = (t, b, f) -> played[0] += b.length;
		ShadowAudioTrack.addAudioDataListener(l);
		try {
			tap(R.id.speaker_img);
			assertEquals(R.drawable.speakerenable, icon(R.id.speaker_img));
			TestSupport.await(() -> played[0] > 0);
			tap(R.id.mic_img);
			assertEquals(R.drawable.speakerdisable, icon(R.id.speaker_img));
			assertEquals(R.drawable.micenable, icon(R.id.mic_img));
			TestSupport.await(() -> Sent.talkBytes > 0);
			tap(R.id.speaker_img);
			assertEquals(R.drawable.micdisable, icon(R.id.mic_img));
			int talked = Sent.talkBytes;
			played[0] = 0;
			TestSupport.await(() -> played[0] > 0);
			assertEquals(talked, Sent.talkBytes);
		} finally {
			ShadowAudioTrack.removeAudioDataListener(l);
		}
	}

	private void assertAsked() {
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
				shadowOf(act).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void withoutPermissionsButtonsAskAndGrantingBuildsAudio() {
		open("1234", false);
		awaitLive();
		assertAsked();
		tap(R.id.speaker_img);
		assertEquals(R.drawable.speakerdisable, icon(R.id.speaker_img));
		assertAsked();
		for (int button : new int[]{R.id.snap_img, R.id.record_img, R.id.mic_img}) {
			tap(button);
			assertAsked();
		}
		assertFalse(userDir("SnapShots").exists());
		shadowOf((Application) app).grantPermissions(PERMS);
		frag.onRequestPermissionsResult(CameraFragment.REQUEST_CODE_CAMERA, PERMS, new int[]{0, 0, 0});
		tap(R.id.speaker_img);
		assertEquals(R.drawable.speakerenable, icon(R.id.speaker_img));
	}
}
