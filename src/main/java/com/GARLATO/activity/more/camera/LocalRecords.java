/*
 * Offers two local record lists, videos and snapshots, and opens VediosList or SnapShotList with
 * the matching folder path in the imagefolder extra. getsnapshotFolder builds that path per
 * signed-in user, so nothing opens while the application has no user bean.
 */
package com.GARLATO.activity.more.camera;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;

import java.io.File;

@SuppressWarnings("deprecation")
public class LocalRecords extends BaseActivity {

	String rowTitles[] = new String[2];
	File SnapFolderFile;
	File imageFiles[];
	/**
	 * The row highlighted last. It is set back to white when another row is tapped, so at most one
	 * row shows the unfocused color.
	 */
	View prev = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_records);
		publicBack(this);
		commonTitle(res.getString(R.string.localrecords_title));
		titleStyle("gone");

		rowTitles[0] = res.getString(R.string.video_records_title);
		rowTitles[1] = res.getString(R.string.snapshots_title);

		ListView list = (ListView) findViewById(R.id.listViewRecords);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.item_cam_local, R.id.text1, rowTitles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (prev != null) {
					prev.setBackgroundColor(Color.WHITE);
				}

				view.setBackgroundColor(getResources().getColor(R.color.unfocused));
				
				prev = view;
				// The highlight has already changed by this point. Only the folder lookup needs
				// the user bean, because the path includes the user's email.
				if (application == null
						|| application.getUserBean() == null) {
					return;
				}
			
				
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				
				
				// Row 0 holds the video title and row 1 the snapshot title, matching the order of
				// rowTitles.
				if (position == 0) {
					SnapFolderFile = getsnapshotFolder("/Video");

					Intent i = new Intent(getApplicationContext(),
							VediosList.class);

					i.putExtra("imagefolder", SnapFolderFile.getAbsolutePath());
					startActivity(i);

				} else if (position == 1) {
					SnapFolderFile = getsnapshotFolder("/SnapShots");

					Intent i = new Intent(getApplicationContext(),
							SnapShotList.class);

					i.putExtra("imagefolder", SnapFolderFile.getAbsolutePath());

					startActivity(i);
				}

			}
		});

	}

	/**
	 * Builds <external storage>/Skylink/<user email><subfolder>. For example, "/Video" gives
	 * .../Skylink/<email>/Video. Only the per-user folder is created here, not the returned
	 * subfolder.
	 */
	private File getsnapshotFolder(String subfolder) {
		// File.mkdir creates only one level, so the user folder is made only when its parent
		// folder already exists.
		String sdCardLocation = Environment.getExternalStorageDirectory()
				.toString();
		File snapfolder = new File(sdCardLocation + "/Skylink/"
				+ application.getUserBean().getUser_email());
		if (!snapfolder.exists()) {
			snapfolder.mkdir();
		}

		snapfolder = new File(snapfolder.getAbsolutePath() + subfolder);

		return snapfolder;

	}

}
