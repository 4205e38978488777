/*
 * Runs the device camera's preview on a SurfaceView and feeds preview frames to a zxing reader
 * configured for QR codes. The camera opens only once both the surface exists and the activity is
 * resumed, and it closes in onPause. One frame at a time is decoded on a new thread. A hit is
 * posted to mHandler, which sets the result once and finishes the screen.
 */
package com.GARLATO.activity.more.camera.zxing.android;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * QR scanner: shows the device camera's preview and decodes its frames with zxing. The text
 * returns under "codedContent" with RESULT_OK; Back returns RESULT_CANCELED.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final String DECODED_CONTENT_KEY = "codedContent";
	private static final int MSG_DECODED = 1;

	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface = false;
	private volatile boolean decoding = false;
	private boolean done = false;
	private MultiFormatReader reader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		publicBack(this);
		commonTitle(res.getString(R.string.capture_title));
		titleStyle("gone");
		// Set first so that leaving by Back, or after a failed camera open, reports
		// RESULT_CANCELED; only a decoded code replaces it.
		setResult(RESULT_CANCELED);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		// Limiting the reader to QR_CODE, with TRY_HARDER, makes each attempt slower but more
		// thorough, which is why decoding runs off the preview callback.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader = new MultiFormatReader();
		reader.setHints(hints);

		holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the surface usually doesn't exist yet, and surfaceCreated opens the
		// camera instead. On later resumes where the surface survived, it reopens here.
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Turns the on-screen preview for portrait use; the frame bytes given to
			// onPreviewFrame keep the sensor's own orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// Any failure during open or setup releases whatever was acquired, shows a toast and
			// ends the screen with the canceled result.
			closeCamera();
			showShortToast(res.getString(R.string.camera_unavailable_prompt));
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before release so that no frame reaches onPreviewFrame after
			// the camera is gone.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// With the flag cleared, the next onResume waits for surfaceCreated instead of opening the
		// camera without a surface.
		hasSurface = false;
	}

	/** Decodes one frame at a time on a worker thread; frames arriving meanwhile are skipped. */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decoding || done) {
			return;
		}
		// The luminance source reads the first width*height bytes as the Y plane; for example, a
		// 640x480 preview gives 307200 bytes.
		Camera.Size size = cam.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		decoding = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text = decode(data, width, height);
				if (text != null) {
					mHandler.obtainMessage(MSG_DECODED, text).sendToTarget();
				}
				// Cleared only after any message has been posted, so the next frame can start a
				// new attempt. A second hit arriving before done is set is ignored in
				// handleMessage.
				decoding = false;
			}
		}).start();
	}

	/** Returns the QR code's text, or null when the frame holds none. */
	String decode(byte[] data, int width, int height) {
		try {
			// The crop window is the whole frame from (0,0), and the image is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
					false);
			// A frame with no QR code makes zxing throw, and the catch maps that to null.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			return null;
		} finally {
			// Resets the shared reader after every attempt, hit or miss, before the next frame's
			// thread uses it.
			reader.reset();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// done lets only the first decoded message set the result and finish; it also makes
			// onPreviewFrame skip every later frame.
			if (msg.what == MSG_DECODED && !done) {
				done = true;
				Intent intent = new Intent();
				intent.putExtra(DECODED_CONTENT_KEY, (String) msg.obj);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};
}
