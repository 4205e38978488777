/*
 * Plays a folder of numbered frame images as a slideshow driven by a Handler. onCreate collects
 * and numerically sorts the file names, then posts a runnable. Each run decodes one frame, sets it
 * as the ImageView background scaled to screen width, and re-posts itself after 200 ms. Two bitmap
 * fields take turns so that one is recycled only after the other has replaced it on the view.
 * onDestroy removes pending runs.
 */
package com.GARLATO.activity.more.camera;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class ShowVedios extends BaseActivity {

	String imageFolder;
	File imagefolderFile;
	ImageView imageView;
	String[] imagenames;
	File imgFile;
	boolean videoFlag = false;
	Runnable runnable;
	/**
	 * Index into imagenames of the frame that the next run shows.
	 */
	int num = 0;
	Handler handler = new Handler();
	Bitmap image1;
	Bitmap image2;
	Bundle extras = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_snapshot);

		if (extras == null) {
			extras = getIntent().getExtras();
		}
		imageFolder = extras.getString("imagePath");
		imagefolderFile = new File(imageFolder);

		imagenames = getImageFiles();
		imageView = (ImageView) findViewById(R.id.snapshotImage);

		String imageName = extras.getString("imageName");

		publicBack(this);
		commonTitle(imageName);
		titleStyle("gone");

		// Plays the folder as a slideshow, one frame every 200 ms, in frame order.
		runnable = new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {

				imgFile = new File(imageFolder + "/" + imagenames[num]);
				if (imgFile.exists()) {
					BitmapFactory.Options option = new BitmapFactory.Options();
					Drawable d;
					// Each branch decodes into one bitmap field and recycles the other only after
					// the new drawable has been set on the view.
					if (num / 2 == 0) {
						image1 = BitmapFactory.decodeFile(
								imgFile.getAbsolutePath(), option);
						d = new BitmapDrawable(image1);
						imageView.setBackground(d);
						if (image2 != null)
							image2.recycle();
					} else {
						image2 = BitmapFactory.decodeFile(
								imgFile.getAbsolutePath(), option);
						d = new BitmapDrawable(image2);
						imageView.setBackground(d);
						if (image1 != null)
							image1.recycle();

					}

					WindowManager wm = ShowVedios.this.getWindowManager();
					int width = wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();

					int titleHeight = dp2px(width);

					// Same width-based scaling as ShowSnapshot. A 720x1280 frame on a 1080-pixel
					// screen gives a ratio of 1.5 and a height of 1920.
					float ratio = (float) width / (float) d.getMinimumWidth();

					float drawableHeight = d.getMinimumHeight();
					int imageHeight = (int) (ratio * drawableHeight);

					// 按屏幕宽度等比缩放图片
					imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, imageHeight));

				}
				// num stops advancing at the last index, which keeps imagenames[num] in bounds.
				if (num == imagenames.length - 1) {
					handler.removeCallbacks(runnable);
				} else {
					num += 1;
				}
				handler.postDelayed(this, 200);
			}
		};

		// A missing or empty folder has no frames to play.
		if (imagenames != null)
			handler.postDelayed(runnable, 200);

	}

	private int dp2px(int dp) {
		float density = this.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5F);
	}

	@Override
	protected void onDestroy() {
		// Without this, pending runs would keep decoding frames into a destroyed activity's view.
		handler.removeCallbacks(runnable);
		System.gc();
		super.onDestroy();
	}

	/**
	 * Returns null when the folder is missing, unreadable or empty. Otherwise it returns bare file
	 * names ordered by their frame number (0.png, 1.png, ...), the order in which they were recorded.
	 */
	private String[] getImageFiles() {
		// listFiles returns null for a missing or unreadable folder.
		File[] files = imagefolderFile.listFiles();
		String[] images = null;
		if (files != null && files.length > 0) {
			videoFlag = true;
		} else {
			return null;
		}
		images = new String[files.length];
		if (files.length == 0) {
			return null;
		} else {

			for (int i = 0; i < images.length; i++) {
				images[i] = files[i].getName();
			}
			// Sorts numerically by the text before the first dot, so 2.png comes before 10.png,
			// where a string sort would put 10.png first. Every name must begin with an integer,
			// or parseInt throws NumberFormatException.
			Arrays.sort(images, new Comparator<String>() {
				public int compare(String a, String b) {
					return Integer.parseInt(a.split("\\.")[0]) - Integer.parseInt(b.split("\\.")[0]);
				}
			});
		}
		return images;
	}

}
