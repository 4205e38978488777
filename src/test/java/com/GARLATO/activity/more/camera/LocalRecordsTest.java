/*
 * Drives the local records screens under Robolectric. The setup wizard opens LocalRecords, whose
 * two rows lead to the video and snapshot lists, and from those a popup shows or deletes an entry.
 * Each test writes blank PNG files into the signed-in user's folder on external storage, then
 * moves between screens by tapping rows and building the activity named by the started intent.
 * tapRow is followed by open, and popup adds the dialog button click, so each step checks which
 * screen was asked for before it is built.
 */
package com.GARLATO.activity.more.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import com.GARLATO.activity.R;
import com.GARLATO.activity.more.SetUpWizardActivity;
import com.GARLATO.base.BaseApplication;
import com.GARLATO.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Local snapshots and recordings, on files written in the signed-in user's folders. */
@RunWith(RobolectricTestRunner.class)
public class LocalRecordsTest {
	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
	/**
	 * The email part matches the one signedIn sets, so the files written below sit in the folder
	 * the screens read for that user.
	 */
	private final File user = new File(Environment.getExternalStorageDirectory(), "Skylink/user@example.com");

	@Before
	public void signedIn() {
		UserBean u = new UserBean();
		u.setUser_email("user@example.com");
		app.setUser(u);
	}

	/**
	 * Creates the folder first so the file can be written. The 160 by 120 size sets the aspect
	 * ratio that the show screen is checked against.
	 */
	private static void png(File dir, String name) throws Exception {
		dir.mkdirs();
		ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "png", new File(dir, name));
	}

	/** Opens Local records from the setup wizard. */
	private LocalRecords localRecords() {
		// Wizard row 6 must start LocalRecords, which open asserts.
		SetUpWizardActivity w = Robolectric.buildActivity(SetUpWizardActivity.class).setup().get();
		return open(LocalRecords.class, tapRow(w, R.id.wizard_list, 6));
	}

	/** Taps a row of a list and returns the screen it opens (null when none). */
	private static Intent tapRow(Activity a, int listId, int row) {
		ListView list = a.findViewById(listId);
		// Clicks the laid-out child at that index, so the row must be on screen. The started
		// intent is then read off the shadow, and it is null when the tap started nothing.
		list.performItemClick(list.getChildAt(row), row, row);
		return shadowOf(a).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent i) {
		// Fails unless the intent names the expected activity class, then builds that activity
		// from the same intent so its extras reach it.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Taps a row, then "show" or "delete" in its popup; returns the screen it opens. */
	private static Intent popup(Activity a, int listId, int row, int button) {
		// The row tap itself must start no screen. It only brings up the popup, and the button is
		// then clicked in the most recent dialog.
		assertNull(tapRow(a, listId, row));
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static int rows(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	@Test
	public void rowsHighlightAndWithoutUserATapOnlyHighlights() {
		LocalRecords lr = localRecords();
		ListView list = lr.findViewById(R.id.listViewRecords);
		// Row 0 is videos and row 1 is snapshots, the indexes the other tests tap.
		assertEquals(app.getString(R.string.video_records_title), ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals(app.getString(R.string.snapshots_title), ((TextView) list.getChildAt(1)).getText().toString());
		// With no user, taps start nothing but still change backgrounds. After tapping row 1 and
		// then row 0, row 0 carries the unfocused colour and row 1 is opaque white.
		app.setUser(null);
		assertNull(tapRow(lr, R.id.listViewRecords, 1));
		assertNull(tapRow(lr, R.id.listViewRecords, 0));
		assertEquals(app.getColor(R.color.unfocused), ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
	}

	@Test
	public void snapshotsShowScaledAndDeleteUntilEmpty() throws Exception {
		png(new File(user, "SnapShots"), "26-01-02_1.png");
		png(new File(user, "SnapShots"), "26-01-02_2.png");
		// Row 1 of LocalRecords opens the snapshot list, which holds both files.
		SnapShotList list = open(SnapShotList.class, tapRow(localRecords(), R.id.listViewRecords, 1));
		assertEquals(2, rows(list, R.id.snapShotList));

		ShowSnapshot show = open(ShowSnapshot.class, popup(list, R.id.snapShotList, 0, R.id.show));
		View image = show.findViewById(R.id.snapshotImage);
		// The image fills the display width and keeps the file's aspect ratio. For example, a
		// width of 480 gives a height of 480*120/160 = 360.
		int width = show.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(width, image.getLayoutParams().width);
		assertEquals(width * 120 / 160, image.getLayoutParams().height);

		// Each pass deletes the first row through the popup and its confirmation. Idling the main
		// looper lets posted work run before both the folder and the adapter are counted, going
		// from 2 to 1 to 0.
		for (int left = 1; left >= 0; left--) {
			popup(list, R.id.snapShotList, 0, R.id.delete);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(left, new File(user, "SnapShots").list().length);
			assertEquals(left, rows(list, R.id.snapShotList));
		}
		// Once nothing is left, the no_data view shows the no_images text.
		TextView empty = list.findViewById(R.id.no_data);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(app.getString(R.string.no_images), empty.getText().toString());
		// A snapshot taken meanwhile lists on return.
		png(new File(user, "SnapShots"), "26-01-03_1.png");
		// Calling onResume directly rereads the folder, as a return to the screen would.
		list.onResume();
		assertEquals(1, rows(list, R.id.snapShotList));
	}

	@Test
	public void videosPlayTheRecordingsFramesInTurn() throws Exception {
		LocalRecords lr = localRecords();
		// With no Video folder yet, the list shows its empty view.
		VediosList none = open(VediosList.class, tapRow(lr, R.id.listViewRecords, 0));
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_data).getVisibility());

		// A recording is a folder named like a video file that holds numbered PNG frames. The
		// second folder has no frames and is not listed, giving one row.
		File rec = new File(user, "Video/26-01-02_1.mp4");
		for (int i = 0; i < 12; i++)
			png(rec, i + ".png");
		new File(user, "Video/26-01-02_2.mp4").mkdirs();
		VediosList list = open(VediosList.class, tapRow(lr, R.id.listViewRecords, 0));
		assertEquals(1, rows(list, R.id.vediosList));

		ShowVedios show = open(ShowVedios.class, popup(list, R.id.vediosList, 0, R.id.show));
		ImageView image = show.findViewById(R.id.snapshotImage);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < 14; i++) {
			// Each 200 ms of the main looper should advance one frame. Fourteen samples cover all
			// 12 frames plus two more.
			ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
			shown.add(shadowOf(((BitmapDrawable) image.getBackground()).getBitmap()).getCreatedFromPath());
		}
		// In the order recorded, whatever the folder's listing order; then the last frame stays.
		List<String> expected = new ArrayList<>();
		// Expects numeric order 0 to 11. A plain name sort would put 10.png and 11.png right after
		// 1.png.
		for (int i = 0; i < 12; i++)
			expected.add(new File(rec, i + ".png").getPath());
		expected.add(expected.get(11));
		expected.add(expected.get(11));
		assertEquals(expected, shown);
		// A folder without frames opens and plays nothing.
		open(ShowVedios.class, new Intent(app, ShowVedios.class).putExtra("imageName", "26-01-02_2.mp4")
				.putExtra("imagePath", new File(user, "Video/26-01-02_2.mp4").getPath()));
		// There is no assertion here: the check is only that playing a frameless folder for two
		// ticks throws nothing.
		ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
	}
}
