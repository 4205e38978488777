/*
 * Lists the files in an image folder passed in the intent and lets the user view or delete one.
 * Tapping a row opens a DialogView whose buttons either open ShowSnapshot with the file's path,
 * name and folder, or ask for confirmation through delete. imagenames is rebuilt from the folder,
 * with a fresh adapter, on each resume and after each deletion. The dialogs look up the name by
 * row position at click time.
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

public class SnapShotList extends BaseActivity {

	ListView imageList;
	String imageFolder;
	/**
	 * Starts empty rather than null. getImageFiles also never returns null, so the adapter always
	 * gets an array.
	 */
	String[] imagenames = {};

	File imagefolderFile;
	ArrayAdapter<String> adapter;
	View prev =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_snap_shot_list);
		Bundle extras = getIntent().getExtras();

		publicBack(this);
		commonTitle(res.getString(R.string.snapshots_title));
		titleStyle("gone");
		TextView emptyText = (TextView) findViewById(R.id.no_data);
		emptyText.setText(res.getString(R.string.no_images));
		imageFolder = extras.getString("imagefolder");
		imagefolderFile = new File(imageFolder);

		imageList = (ListView) findViewById(R.id.snapShotList);
		imagenames = getImageFiles();
		adapter = new ArrayAdapter<String>( this,R.layout.item_cam_local, R.id.text1, imagenames);
		imageList.setAdapter(adapter);
		// An empty array leaves the list blank and shows the no-images text instead.
		imageList.setEmptyView(emptyText);
		imageList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				view.setBackgroundResource(R.drawable.listview_bg);
				// The dialog keeps only the row position and looks up the name when a button is
				// pressed.
				new DialogView(SnapShotList.this,position).show();
			}
		});
	}

	@Override
	protected void onResume() {
		// Rereads the folder on each return, for example from ShowSnapshot, so files added or
		// removed in the meantime appear.
		imagenames = null;
		imagenames = getImageFiles();
		// An ArrayAdapter built from an array keeps that array, so the refreshed names need a new
		// adapter, as in delete.
		adapter = new ArrayAdapter<String>(this, R.layout.item_cam_local, R.id.text1, imagenames);
		imageList.setAdapter(adapter);
		super.onResume();
	}

	/**
	 * Returns names in the order listFiles gives them, unsorted. Returns an empty array when the
	 * folder is missing, unreadable or empty.
	 */
	private String[] getImageFiles() {
		File[] files = imagefolderFile.listFiles();
		String[] images = {};
		if (files != null && files.length > 0) {
			images = new String[files.length];
			if (files.length == 0) {
				return images;
			} else {
				for (int i = 0; i < images.length; i++) {
					images[i] = files[i].getName();
				}
			}
		}
		return images;
	}


	private void delete(final String imagePath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(res.getString(R.string.message));
		builder.setMessage(res.getString(R.string.delete_snapshots_prompt));
		builder.setPositiveButton(res.getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Runs only on Yes. The path was built from the row chosen in the dialog.
				File file = new File(imagePath);
				if (file.exists()) {
					file.delete();
				}
				// Rereading the folder keeps list positions matched to the files on disk, which
				// DialogView depends on.
				imagenames = null;
				imagenames = getImageFiles();
				adapter = new ArrayAdapter<String>(SnapShotList.this, R.layout.item_cam_local, R.id.text1,
						imagenames);
				imageList.setAdapter(adapter);

			}

		});

		builder.setNegativeButton(res.getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

		builder.create().show();

	}

	/**
	 * Small overlay with show and delete buttons for one row. Tapping the background or outside
	 * the dialog closes it.
	 */
	class DialogView {
		private Dialog dialog;

		public DialogView(Activity activity ,final int position) {

			dialog = new Dialog(activity, R.style.ImageloadingDialogStyle);
			RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.cam_local_dialog,
					null);

			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hide();
				}
			});
			@SuppressWarnings("deprecation")
			Button show = (Button) rootView.findViewById(R.id.show);
			Button delete = (Button) rootView.findViewById(R.id.delete);
			show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Skips opening when the list has been emptied since the dialog opened.
					if (imagenames.length > 0) {
						String currentSnapshotPath = imageFolder + "/" + imagenames[position];
						String IMAGE_NAME = imagenames[position];
						Bundle bundle = new Bundle();
						bundle.putString("snapPath", currentSnapshotPath);
						bundle.putString("imageName", IMAGE_NAME);
						bundle.putString("imagefolder", imageFolder);
						openActivity(ShowSnapshot.class, bundle);
						hide();
					}
				}
			});

			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes at once. The deletion itself waits for the confirmation in
					// delete.
					String imagePath = imageFolder + "/" + imagenames[position];
					delete(imagePath);
					hide();
				}
			});

			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			// With MATCH_PARENT the root view fills the dialog and catches taps that close
			// it.
			dialog.setContentView(rootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, Color.TRANSPARENT);

		}

		public void show() {
			dialog.show();
		}

		public void hide() {
			dialog.dismiss();
		}

		public void setOnKeyListener(View.OnKeyListener onKeyListener) {

		}
	}

}
