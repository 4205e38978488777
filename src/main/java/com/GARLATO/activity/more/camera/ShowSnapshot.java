/*
 * Shows one saved snapshot, named in the title, stretched to the screen width with its aspect
 * ratio kept. The path, name and folder come from the intent extras that SnapShotList puts in its
 * bundle.
 */
package com.GARLATO.activity.more.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;

import java.io.File;

public class ShowSnapshot extends BaseActivity {

	String imagePath;
	Bitmap image;
	File imgFile;
	String imageFolder;
	Bundle extras = null;
	private View drawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_snapshot);
		if (extras == null) {
			extras = getIntent().getExtras();
		}

		imageFolder = extras.getString("imagefolder");
		imagePath = extras.getString("snapPath");
		ImageView imageView = (ImageView) findViewById(R.id.snapshotImage);

		String imageName = extras.getString("imageName");

		publicBack(this);
		commonTitle(imageName);
		titleStyle("gone");

		imgFile = new File(imagePath);
		// A missing file leaves image null, so nothing is shown.
		if (imgFile.exists()) {
			image = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		}

		imageView.setImageBitmap(image);
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		int titleHeight = dp2px(width);
		Drawable d = new BitmapDrawable(image);

		// Scales by screen width. A 640x480 snapshot on a 1080-pixel-wide screen gives a ratio of
		// 1.6875 and a height of 810.
		float ratio = (float) width / (float) d.getMinimumWidth();

		float drawableHeight = d.getMinimumHeight();
		int imageHeight = (int) (ratio * drawableHeight);

		// 按屏幕宽度等比缩放图片
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, imageHeight));

	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel. At density 1.5, 15 dp gives 22.5 + 0.5
	 * = 23.
	 */
	private int dp2px(int dp) {
		float density = this.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5F);
	}
}
