/*
 * Robolectric tests that drive adding a camera: the hub's camera list, typing a camera in,
 * previewing it, saving it, the success screen, the main wheel, LAN search and QR scanning.
 * Screens are opened through open and next, which record each controller in screens with the
 * newest first. next waits for the activity the current screen started, checks its class, stops
 * the launching screen as Android would when it is covered, and then builds the started one. leave
 * pauses and stops a controller at most once, and @After destroys every recorded screen. Each test
 * begins from TestSupport.freshServer.
 */
package com.GARLATO.activity.more.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.GARLATO.TestSupport;
import com.GARLATO.activity.R;
import com.GARLATO.activity.more.SetUpWizardActivity;
import com.GARLATO.activity.more.camera.zxing.android.CaptureActivity;
import com.GARLATO.activity.others.MainActivity;
import com.GARLATO.base.BaseApplication;
import com.GARLATO.bean.HubBean;
import com.GARLATO.db.dao.HubDao;
import com.androidqa.ArrayWheelAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraAddTest {
	/**
	 * Cast to BaseApplication so the tests can change the selected hub with setHubBean.
	 */
	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

	private final List<ActivityController<?>> screens = new ArrayList<>();
	/**
	 * Controllers already paused and stopped, so that a second leave on the same controller does
	 * not pause it again.
	 */
	private final Set<ActivityController<?>> left = new HashSet<>();

	@Before
	public void server() throws Exception {
		TestSupport.freshServer();
	}

	/** Leaves every screen a test opened, so no camera session outlives it. */
	@After
	public void leave() {
		// Each screen is first paused and stopped, unless next or a test already did that, and
		// then destroyed.
		for (ActivityController<?> c : screens) {
			leave(c).destroy();
		}
	}

	private ActivityController<?> leave(ActivityController<?> c) {
		// Set.add returns false for a controller already in left, so pause().stop() runs only once
		// per controller; c is returned either way so callers can chain destroy().
		return left.add(c) ? c.pause().stop() : c;
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume before it is recorded at the
		// front of screens.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(0, c);
		return c.get();
	}

	private <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled; await retries until the
		// launching screen has started something.
		TestSupport.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		// Only the launching screen is stopped; screens further back keep their state.
		for (ActivityController<?> c : screens) {
			if (c.get() == from) {
				leave(c);
			}
		}
		return open(cls, next[0]);
	}

	private GetCamerasActivity openCameras() {
		TestSupport.signIn("user@example.com", "123456");
		SetUpWizardActivity wizard = open(SetUpWizardActivity.class, null);
		((ListView) wizard.findViewById(R.id.wizard_list)).performItemClick(null, 2, 2);
		return next(wizard, GetCamerasActivity.class);
	}

	/**
	 * Renders every adapter row and joins them as "title/subtitle;", so two rows give "Front
	 * yard/VSTC000001A;Garden/VSTC000002B;" and an empty list gives "".
	 */
	private static String rows(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.public_list);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			b.append(text(row, R.id.item_title)).append('/').append(text(row, R.id.item_subtitle)).append(';');
		}
		return b.toString();
	}

	private static String text(Object from, int id) {
		// Accepts either an activity or a row view, so rows can read fields from views that are
		// not attached to a window.
		View v = from instanceof Activity ? ((Activity) from).findViewById(id) : ((View) from).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private String dialogMessage() {
		// DownloadTask2's ProgressDialog is an AlertDialog too: wait for the message dialog
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// The reset after reading makes the next call wait for a new dialog instead of returning
		// this one again.
		String m = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		ShadowAlertDialog.reset();
		return m;
	}

	/**
	 * Opens the preview directly with the extras that CreateNewCamera would pass, which skips the
	 * typing steps.
	 */
	private CameraAddPreview preview(String uid, String pwd, int ways) {
		return open(CameraAddPreview.class, new Intent(app, CameraAddPreview.class).putExtra("cameraName", "Garage")
				.putExtra("cameraUID", uid).putExtra("cameraPswd", pwd).putExtra("cameraWays", ways));
	}

	private static void awaitFrame(CameraAddPreview p) {
		// A drawable on the stream image means at least one decoded frame reached the screen.
		TestSupport.await(() -> ((ImageView) p.findViewById(R.id.streamImg)).getDrawable() != null);
	}

	@Test
	public void listShowsHubCamerasOrNoData() {
		GetCamerasActivity list = openCameras();
		TestSupport.await(() -> rows(list).length() > 0);
		assertEquals("Front yard/VSTC000001A;Garden/VSTC000002B;Shed/VSTC000004D;", rows(list));
		assertEquals(View.GONE, list.findViewById(R.id.no_data).getVisibility());
		// Coming back reloads the list; a layout pass before the reply finds the list told of the clearing.
		ListView lv = (ListView) list.findViewById(R.id.public_list);
		// onResume is called directly to trigger the reload, and the forced layout pass runs
		// before the reply arrives.
		list.onResume();
		lv.layout(0, 0, lv.getWidth(), lv.getHeight());
		TestSupport.await(() -> rows(list).length() > 0);

		// Once this second hub id is stored for the user, a freshly opened list must show the
		// no-data view and no rows.
		new HubDao(app).addHubId("user@example.com", "HUB100002");
		GetCamerasActivity empty = openCameras();
		TestSupport.await(() -> empty.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		assertEquals("", rows(empty));
	}

	@Test
	public void typedCameraIsPreviewedSavedListedAndOnTheWheel() {
		GetCamerasActivity list = openCameras();
		list.findViewById(R.id.add_timerorcam).performClick();
		AddcamBanner banner = next(list, AddcamBanner.class);
		banner.findViewById(R.id.addcam_banner_next).performClick();
		CreateNewCamera create = next(banner, CreateNewCamera.class);
		type(create, R.id.camNameTxtField, "Garage");
		type(create, R.id.camIdTextField, "VSTC000003C");
		create.findViewById(R.id.camPreviewBtn).performClick();
		// With the password still empty, preview is refused with a prompt and no screen is
		// started.
		assertEquals(app.getString(R.string.enter_valid_data_prompt), dialogMessage());
		assertNull(shadowOf(create).getNextStartedActivity());

		type(create, R.id.CamPswdTxtField, "888888");
		create.findViewById(R.id.camPreviewBtn).performClick();
		CameraAddPreview preview = next(create, CameraAddPreview.class);
		awaitFrame(preview);
		assertEquals(app.getString(R.string.pppp_status_online), text(preview, R.id.connect_status));
		preview.findViewById(R.id.saveCamBtn).performClick();
		CameraAddSucc succ = next(preview, CameraAddSucc.class);

		succ.findViewById(R.id.add_cam_set_up_wifi).performClick();
		Intent wifi = shadowOf(succ).getNextStartedActivity();
		assertEquals(CamWifiSetup.class.getName(), wifi.getComponent().getClassName());
		assertEquals("VSTC000003C", wifi.getStringExtra("cameraUID"));
		assertEquals("888888", wifi.getStringExtra("cameraPswd"));
		succ.findViewById(R.id.add_cam_go_to_cameras).performClick();
		// Going to the cameras finishes the success screen, and the next screen it starts must be
		// MainActivity.
		assertTrue(succ.isFinishing());
		MainActivity main = next(succ, MainActivity.class);
		View wheel = main.findViewById(R.id.wheel_picker);
		// The wheel's adapter is a private field read by reflection; the check waits until it
		// holds four items, and the new camera is the last one at index 3.
		TestSupport.await(() -> ReflectionHelpers.getField(wheel, "adapter") != null
				&& ((ArrayWheelAdapter<?>) ReflectionHelpers.getField(wheel, "adapter")).getItemsCount() == 4);
		assertEquals("Garage", ((ArrayWheelAdapter<?>) ReflectionHelpers.getField(wheel, "adapter")).getItemText(3));

		GetCamerasActivity again = open(GetCamerasActivity.class, null);
		TestSupport.await(() -> rows(again).contains("Garage/VSTC000003C;"));
	}

	@Test
	public void saveNeedsConnectionAndHubAndRefusesAnAddedCamera() {
		TestSupport.signIn("user@example.com", "123456");
		// With the wrong password, saving is refused both before any status arrives and after the
		// status shows the password error.
		CameraAddPreview wrong = preview("VSTC000003C", "000000", 1);
		wrong.findViewById(R.id.saveCamBtn).performClick();
		assertEquals(app.getString(R.string.no_camera_preview_prompt), dialogMessage());
		TestSupport.await(() -> text(wrong, R.id.connect_status).equals(app.getString(R.string.pppp_status_pwd_error)));
		wrong.findViewById(R.id.saveCamBtn).performClick();
		assertEquals(app.getString(R.string.no_camera_preview_prompt), dialogMessage());
		// Taken out of screens so that @After does not handle this preview a second time.
		leave(screens.remove(0)).destroy();

		CameraAddPreview added = preview("VSTC000001A", "888888", 1);
		awaitFrame(added);
		added.findViewById(R.id.saveCamBtn).performClick();
		assertEquals(app.getString(R.string.camera_already_added_prompt), dialogMessage());
		// With no hub selected, saving an otherwise valid camera gives its own prompt and starts
		// nothing.
		app.setHubBean(null);
		added.findViewById(R.id.saveCamBtn).performClick();
		assertEquals(app.getString(R.string.no_hub_is_selected_prompt), dialogMessage());
		assertNull(shadowOf(added).getNextStartedActivity());
	}

	/**
	 * Saving opens a dialog with a name field; the name typed there becomes the cameraName extra
	 * of the screen that saving starts.
	 */
	private String saveRenamed(CameraAddPreview p, String name) {
		awaitFrame(p);
		p.findViewById(R.id.saveCamBtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_et)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] next = new Intent[1];
		TestSupport.await(() -> (next[0] = shadowOf(p).getNextStartedActivity()) != null);
		return next[0].getStringExtra("cameraName");
	}

	@Test
	public void renameOnSaveUsesDialogNameOrUid() {
		TestSupport.signIn("user@example.com", "123456");
		assertEquals("Car port", saveRenamed(preview("VSTC000003C", "888888", 2), "Car port"));
		leave(screens.remove(0)).destroy();
		HubBean second = new HubBean();
		second.setHub_id("HUB100002");
		app.setHubBean(second);
		// An empty name in the dialog falls back to the UID, and that is also what the second
		// hub's list shows as the title.
		assertEquals("VSTC000003C", saveRenamed(preview("VSTC000003C", "888888", 2), ""));
		GetCamerasActivity list = open(GetCamerasActivity.class, null);
		TestSupport.await(() -> rows(list).equals("VSTC000003C/VSTC000003C;"));
	}

	/**
	 * idle runs tasks already posted, the optional real-time sleep gives background search replies
	 * time to arrive, and idleFor advances the main looper three seconds so the delayed end of the
	 * round runs.
	 */
	private void endSearchRound(boolean waitForCameras) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		if (waitForCameras) {
			Thread.sleep(1500);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private static Adapter resultList() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter();
	}

	@Test
	public void lanSearchFillsUidAndRefreshesAfterAnEmptyRound() throws Exception {
		TestSupport.signIn("user@example.com", "123456");
		CreateNewCamera create = open(CreateNewCamera.class, null);
		create.findViewById(R.id.cam_scan_btn).performClick();
		// With no wait for replies, the round ends before any camera answers, which brings up the
		// no-result toast.
		endSearchRound(false);
		assertEquals(app.getString(R.string.add_search_no), ShadowToast.getTextOfLatestToast());

		create.findViewById(R.id.cam_scan_btn).performClick();
		endSearchRound(true);
		Adapter found = resultList();
		assertEquals(3, found.getCount());
		int garage = -1;
		// The row is found by its subtitle rather than by assuming a position in the result list.
		for (int i = 0; i < found.getCount(); i++) {
			if ("VSTC000003C".equals(text(found.getView(i, null, null), R.id.item_subtitle))) {
				garage = i;
			}
		}
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(garage);
		assertEquals("VSTC000003C", text(create, R.id.camIdTextField));

		// The preview takes the search replies over; after it, a refresh still lists the cameras.
		preview("VSTC000003C", "888888", 1);
		leave(screens.remove(0)).destroy();
		create.findViewById(R.id.cam_scan_btn).performClick();
		// Pressing the latest dialog's positive button before the round starts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		endSearchRound(true);
		assertEquals(3, resultList().getCount());
		// Leaving during a round ends the round with the screen: no result dialog opens on it later.
		create.findViewById(R.id.cam_scan_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1500);
		// Clearing the shadow first means any dialog shown after the screen is destroyed would
		// become the latest one, and the assertNull below would catch it.
		ShadowAlertDialog.reset();
		leave(screens.remove(0)).destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Builds a preview frame in YUV 4:2:0 layout: width*height luma bytes followed by half as many
	 * chroma bytes, so 640x480 gives 307200 + 153600 = 460800 bytes.
	 */
	private static byte[] qrFrame(String text, int width, int height) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		byte[] frame = new byte[width * height * 3 / 2];
		// 128 fills the chroma plane with the neutral value; the loop below overwrites only the
		// luma plane.
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// A dark QR module becomes luma 0 and a light one becomes 255.
				frame[y * width + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}

	/**
	 * The intent of the last capture request, which receiveResult needs in order to match the
	 * result to that request.
	 */
	private Intent scanRequest;

	/**
	 * Checks that the last for-result launch is the capture screen, opens it, and calls
	 * surfaceCreated on each callback registered with the fake holder so the capture screen goes
	 * on as if its surface had appeared.
	 */
	private CaptureActivity scan(CreateNewCamera create) {
		ShadowActivity.IntentForResult r = shadowOf(create).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), r.intent.getComponent().getClassName());
		scanRequest = r.intent;
		CaptureActivity capture = open(CaptureActivity.class, r.intent);
		SurfaceView surface = (SurfaceView) capture.findViewById(R.id.capture_preview);
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		return capture;
	}

	private void returnResult(CreateNewCamera create, CaptureActivity capture) {
		shadowOf(create).receiveResult(scanRequest, shadowOf(capture).getResultCode(),
				shadowOf(capture).getResultIntent());
	}

	@Test
	public void qrScanAsksPermissionFillsUidAndReportsCancel() throws Exception {
		TestSupport.signIn("user@example.com", "123456");
		CreateNewCamera create = open(CreateNewCamera.class, null);
		create.findViewById(R.id.uid_scan_btn).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(create).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
		// The click has already recorded a for-result launch with the permission request's code;
		// reading it here consumes it, so scan later picks up the launch that follows the granted
		// permission.
		assertEquals(asked.requestCode, shadowOf(create).getNextStartedActivityForResult().requestCode);
		shadowOf(app).grantPermissions(asked.requestedPermissions);
		create.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });

		CaptureActivity capture = scan(create);
		// The capture screen's camera is read by reflection so the frame can be built at its exact
		// preview size.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(qrFrame("VSTC000003C", size.width, size.height));
		// A decoded code finishes the capture screen, and its result is then handed back to create
		// by hand.
		TestSupport.await(capture::isFinishing);
		returnResult(create, capture);
		assertEquals("VSTC000003C", text(create, R.id.camIdTextField));

		create.findViewById(R.id.uid_scan_btn).performClick();
		CaptureActivity cancelled = scan(create);
		// Going back cancels the scan, which gives a toast and leaves the previously scanned UID
		// in place.
		cancelled.findViewById(R.id.common_back).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		returnResult(create, cancelled);
		assertEquals(app.getString(R.string.camera_unavailable_prompt), ShadowToast.getTextOfLatestToast());
		assertEquals("VSTC000003C", text(create, R.id.camIdTextField));
	}
}
