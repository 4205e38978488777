/*
 * Lists, sorted by name, the subfolders of the "imagefolder" path that contain at least one entry,
 * treating each as a recording. The list is rebuilt in onResume, so it also refreshes on return
 * from ShowVedios, and again after each confirmed delete. A tap opens DialogView: its show button
 * passes the folder path and name to ShowVedios, and its delete button asks for confirmation,
 * removes the folder's files and then the folder.
 */
package com.GARLATO.activity.more.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the recordings in "imagefolder"; each recording is a folder of frames. A tap offers
 * show (ShowVedios) or delete.
 */
public class VediosList extends BaseActivity {

	ListView vediosList;
	String imageFolder;
	File imagefolderFile;
	/**
	 * Backs the adapter directly; loadVedios refills it in place and notifies the adapter.
	 */
	List<String> vedionames = new ArrayList<String>();
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vedios_list);
		publicBack(this);
		commonTitle(res.getString(R.string.video_records_title));
		titleStyle("gone");

		// The extras must contain "imagefolder"; this path stays fixed for the screen's lifetime.
		imageFolder = getIntent().getExtras().getString("imagefolder");
		imagefolderFile = new File(imageFolder);

		TextView emptyText = (TextView) findViewById(R.id.no_data);
		vediosList = (ListView) findViewById(R.id.vediosList);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, vedionames);
		vediosList.setAdapter(adapter);
		// The empty view shows when the folder is missing or unreadable, or has no non-empty
		// subfolders.
		vediosList.setEmptyView(emptyText);
		vediosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new DialogView(VediosList.this, vedionames.get(position)).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadVedios();
	}

	/** Recording folders that hold at least one frame, sorted by name. */
	private void loadVedios() {
		vedionames.clear();
		// listFiles returns null when the path is not a readable directory, which leaves the list
		// empty.
		File[] files = imagefolderFile.listFiles();
		if (files != null) {
			for (File f : files) {
				String[] frames = f.list();
				// Plain files and empty folders are skipped; list() on a plain file returns null.
				if (f.isDirectory() && frames != null && frames.length > 0) {
					vedionames.add(f.getName());
				}
			}
		}
		// Sorted as strings, so a folder named 10 comes before one named 9.
		Collections.sort(vedionames);
		adapter.notifyDataSetChanged();
	}

	private void delete(final String name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(res.getString(R.string.message));
		builder.setMessage(res.getString(R.string.delete_videos_prompt));
		builder.setPositiveButton(res.getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				File folder = new File(imageFolder + "/" + name);
				// File.delete removes a directory only when it is empty, so the folder's direct
				// entries are deleted first.
				File[] frames = folder.listFiles();
				if (frames != null) {
					for (File f : frames) {
						f.delete();
					}
				}
				folder.delete();
				// Reloads so the removed name leaves the list; a folder that still holds entries
				// stays listed.
				loadVedios();
			}
		});
		builder.setNegativeButton(res.getString(R.string.no), null);
		builder.create().show();
	}

	/** Show/delete popup for one recording, in the same dialog as SnapShotList. */
	class DialogView {
		private Dialog dialog;

		public DialogView(Activity activity, final String name) {
			dialog = new Dialog(activity, R.style.ImageloadingDialogStyle);
			RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.cam_local_dialog,
					null);
			// A tap on the backdrop outside the buttons closes the popup.
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hide();
				}
			});
			Button show = (Button) rootView.findViewById(R.id.show);
			Button delete = (Button) rootView.findViewById(R.id.delete);
			show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("imagePath", imageFolder + "/" + name);
					bundle.putString("imageName", name);
					openActivity(ShowVedios.class, bundle);
					// Dismissed after ShowVedios is started, so the popup is not still open when
					// the user returns.
					hide();
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirmation dialog belongs to the activity, so dismissing this popup
					// right after does not close it.
					delete(name);
					hide();
				}
			});
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(rootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, Color.TRANSPARENT);
		}

		public void show() {
			dialog.show();
		}

		public void hide() {
			dialog.dismiss();
		}
	}
}
