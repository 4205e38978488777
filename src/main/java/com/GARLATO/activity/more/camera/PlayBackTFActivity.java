/*
 * Asks the camera for its SD card recording list and fills a list from the file callbacks. A
 * tapped recording is played by drawing each frame into playImage. Native callbacks post to
 * mHandler, so view updates happen on the main thread; a frame's data is stored in fields and read
 * when MSG_FRAME is handled. A five-second timeout covers a listing that never arrives, and
 * starting a new recording stops the one already playing.
 */
package com.GARLATO.activity.more.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.activity.more.camera.utils.BridgeService;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.PlayBackBean;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

/**
 * Lists the recordings on the camera's SD card and plays a tapped one in an ImageView. The camera
 * session is the one CameraSettingsActivity keeps open; playback stops when the screen is left.
 */
public class PlayBackTFActivity extends BaseActivity implements BridgeService.PlayBackTFInterface {

	private static final int MSG_FILE = 0;
	private static final int MSG_FRAME = 1;
	private static final int MSG_TIMEOUT = 2;

	private String cameraName;
	private String did;
	private String cameraPwd;
	private String cameraUser;

	/**
	 * records and rows are parallel: rows holds the shown text for the record at the same
	 * position.
	 */
	private List<PlayBackBean> records = new ArrayList<PlayBackBean>();
	private List<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private ImageView playImage;
	private TextView statusText;
	/**
	 * True while a playback runs; frames handled after it is cleared are dropped.
	 */
	private boolean playing = false;

	/**
	 * The latest frame from callBackPlaybackVideoData. Each callback overwrites these fields, so a
	 * queued MSG_FRAME draws whatever frame is current when it is handled.
	 */
	private byte[] videodata;
	private int videoFormat;
	private int videoLen;
	private int videoWidth;
	private int videoHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_back_tf);
		cameraName = getIntent().getStringExtra("camera_name");
		did = getIntent().getStringExtra("cameraid");
		cameraPwd = getIntent().getStringExtra("camera_pwd");
		cameraUser = getIntent().getStringExtra("camera_user");
		publicBack(this);
		commonTitle(cameraName != null ? cameraName : res.getString(R.string.playback_title));
		titleStyle("gone");

		playImage = (ImageView) findViewById(R.id.playback_image);
		statusText = (TextView) findViewById(R.id.playback_status);
		ListView list = (ListView) findViewById(R.id.playback_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(records.get(position));
			}
		});

		statusText.setText(res.getString(R.string.playback_searching));
		BridgeService.setPlayBackTFInterface(this);
		// Requested after the interface is set, so the file callbacks reach this screen.
		NativeCaller.PPPPGetSDCardRecordFileList(did);
		// A card without recordings may send nothing at all.
		mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 5000);
	}

	private void play(PlayBackBean bean) {
		// Stops the previous playback before starting another, so only one stream runs for this
		// camera id.
		if (playing) {
			NativeCaller.StopPlayBack(did);
		}
		playing = true;
		statusText.setText(bean.getPath());
		playImage.setVisibility(View.VISIBLE);
		NativeCaller.StartPlayBack(did, bean.getPath());
	}

	@Override
	protected void onDestroy() {
		// Removes a pending timeout so it cannot run after the screen is gone.
		mHandler.removeMessages(MSG_TIMEOUT);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (playing) {
			playing = false;
			NativeCaller.StopPlayBack(did);
		}
		super.onPause();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FILE:
				PlayBackBean bean = (PlayBackBean) msg.obj;
				// Entries with a null or empty path are not listed, but their end flag is still
				// honored below.
				if (bean.getPath() != null && bean.getPath().length() > 0) {
					records.add(bean);
					rows.add(bean.getPath() + "  (" + res.getString(R.string.playback_seconds, bean.getVideotime()) + ")");
					adapter.notifyDataSetChanged();
				}
				// arg1 is bEnd; 1 ends the listing, cancels the timeout and picks the final prompt
				// by whether any record was kept.
				if (msg.arg1 == 1) {
					removeMessages(MSG_TIMEOUT);
					statusText.setText(records.isEmpty() ? res.getString(R.string.playback_none)
							: res.getString(R.string.playback_choose));
				}
				break;
			case MSG_TIMEOUT:
				// The timeout changes the text only when nothing usable arrived; a partial list
				// keeps its current text.
				if (records.isEmpty()) {
					statusText.setText(res.getString(R.string.playback_none));
				}
				break;
			case MSG_FRAME:
				if (!playing) {
					break;
				}
				try {
					Bitmap bmp;
					// Format 0 is converted from YUV420 to RGB565 at 2 bytes per pixel; for
					// example, 640x480 needs 614,400 bytes. Other formats are decoded as a
					// compressed image from the first videoLen bytes.
					if (videoFormat == 0) {
						byte[] rgb = new byte[videoWidth * videoHeight * 2];
						NativeCaller.YUV4202RGB565(videodata, rgb, videoWidth, videoHeight);
						bmp = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
						bmp.copyPixelsFromBuffer(ByteBuffer.wrap(rgb));
					} else {
						bmp = BitmapFactory.decodeByteArray(videodata, 0, videoLen);
					}
					// decodeByteArray returns null for data it cannot decode, and the previous
					// frame then stays on screen.
					if (bmp != null) {
						playImage.setImageBitmap(bmp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void callBackRecordFileSearchResult(String did, String path, int videotime, int bEnd) {
		PlayBackBean bean = new PlayBackBean();
		bean.setDid(did);
		bean.setPath(path);
		bean.setVideotime(videotime);
		mHandler.obtainMessage(MSG_FILE, bEnd, 0, bean).sendToTarget();
	}

	@Override
	public void callBackPlaybackVideoData(byte[] data, int videoFormat, int len, int width, int height) {
		// Written on the callback's thread and read in MSG_FRAME on the main thread.
		this.videodata = data;
		this.videoFormat = videoFormat;
		this.videoLen = len;
		this.videoWidth = width;
		this.videoHeight = height;
		mHandler.sendEmptyMessage(MSG_FRAME);
	}
}
