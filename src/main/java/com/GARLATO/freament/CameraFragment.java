/*
 * Shows a live stream from one of the user's networked cameras and lets the user take snapshots,
 * save frame sequences, listen to and talk through the camera, and steer it with buttons or
 * flings. On resume, RefreshData checks the hub and posts to refreshHandler, which requests the
 * camera list; the reply reaches cameraSelected, which fills the wheel picker and calls done() to
 * connect to the camera the wheel shows. BridgeService then calls back: status messages go through
 * PPPPMsgHandler, which starts the live stream once connected, and frames go through mHandler,
 * which decodes them into mBmp and shows them. mBmp is the shared latest frame that the snapshot
 * and recording code save. Pausing or destroying the fragment tears the session down through
 * stopCamera().
 */
package com.GARLATO.freament;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.activity.RefreshData;
import com.GARLATO.activity.more.camera.LocalRecords;
import com.GARLATO.activity.more.camera.utils.AudioPlayer;
import com.GARLATO.activity.more.camera.utils.BridgeService;
import com.GARLATO.activity.more.camera.utils.CustomBuffer;
import com.GARLATO.activity.more.camera.utils.CustomBufferData;
import com.GARLATO.activity.more.camera.utils.CustomBufferHead;
import com.GARLATO.activity.others.CustomAudioRecorder;
import com.GARLATO.activity.others.MainActivity;
import com.GARLATO.base.BaseFragment;
import com.GARLATO.bean.CameraBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.CameraValues;
import com.GARLATO.utils.Utils;
import com.androidqa.ArrayWheelAdapter;
import com.androidqa.OnWheelChangedListener;
import com.androidqa.OnWheelScrollListener;
import com.androidqa.WheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

/**
 * Registered with BridgeService as the target for connection status, video and audio callbacks,
 * and with CustomAudioRecorder as the sink for microphone data; the video and status callbacks
 * pass their work to Handlers so that views are only touched on the main thread.
 */
public class CameraFragment extends BaseFragment implements View.OnClickListener, BridgeService.IpcamClientInterface,
        BridgeService.PlayInterface, BridgeService.AddCameraInterface, CustomAudioRecorder.AudioRecordResult {
    /**
     * Written into the header of every audio chunk that callBackAudioData queues into AudioBuffer.
     */
    private static final int AUDIO_BUFFER_START_CODE = 0x00ff00ff;
    /**
     * Passed with every permission request; handlePermissionResult matches it to build the audio
     * objects once access is granted.
     */
    public static final int REQUEST_CODE_CAMERA = 0x123;
    /**
     * Bundle keys shared by BSMsgNotifyData, which writes them, and PPPPMsgHandler, which reads
     * them; both sides must use the same strings.
     */
    private static final String STR_MSG_PARAM = "msgparam";
    private static final String STR_DID = "did";
    /**
     * Sent with the selected camera's stored password to BridgeService.StartPPPPExt for every
     * camera.
     */
    private static final String USERNAME = "admin";
    static View view;
    /**
     * Tried in this order by findAudioRecord, lowest rate first.
     */
    private static final int[] mSampleRates = new int[]{8000, 11025, 22050, 44100};
    /**
     * Set when recording starts; saveVideotoSD compares the current time against it to end
     * recording after one minute.
     */
    private long begRecTime;
    /**
     * Target of the next snapshot; saveVideotoSD also repoints it at each recorded frame file.
     */
    private File snapFile;
    private ImageView folderImg;
    private LinearLayout llLayout;
    /**
     * Speaker icon that switches between the enabled and disabled drawables.
     */
    private ImageView speakerIm; //speaker在线、离线、点击的图标
    private int speakerOnId, speakerOffId, micOnId, micOffId;
    public String[] pickerLoaderArray;
    private LinearLayout panic_layout, top_title;
    private long firClick, secClick;
    GestureDetector detector;
    private ImageView videoViewStandard = null, pan_left, pan_right, pan_up, pan_down;
    /**
     * Each direction flag remembers which code of its pair was sent last, so the next press on
     * that direction sends the other code; in full-screen the buttons use different flags than in
     * the normal layout.
     */
    private boolean isRight = false, isLeft = false, isDown = false, isUp = false, isCallBack = false;
    private LinearLayout streamPanl;
    private RelativeLayout streamImgCol, full_control;
    private LinearLayout recImgCol, cam_control_panel, no_full_control;
    private ImageView rec_img_col2, snapImg, recordImg, micImg;
    private ImageButton cam_refresh1, cam_full_screen1, cam_refresh2, cam_full_screen2;
    /**
     * Both stay null until the permissions in cameraPermissions are granted, either in
     * onCreateView or in handlePermissionResult.
     */
    private CustomBuffer AudioBuffer = null;
    private AudioPlayer audioPlayer = null;
    /**
     * While false, every finished scroll or wheel change calls done() to reconnect.
     */
    private boolean wheelScrolled = false;
    /**
     * Set by done() from the wheel's current camera; every NativeCaller call for the session uses
     * cameraID.
     */
    private String cameraID = null, cameraPW = null;
    private TextView hubT;
    private ImageButton hubbtn;
    /**
     * Folder that receives the numbered PNG frames of the current recording.
     */
    private File vvSubFolder = null;
    private boolean speakerOn = false;
    private WheelView wheel;
    private ImageView statusImg = null;
    /**
     * Null until a successful camera-list reply; its order matches pickerLoaderArray and therefore
     * the wheel indices used by done().
     */
    private ArrayList<CameraBean> cameras = null;
    private CustomAudioRecorder customAudioRecorder;
    private boolean micOn;
    /**
     * True in full-screen; decides the frame rotation, which pan flags and codes each button uses,
     * and which recording indicator is shown.
     */
    private boolean switchScreen;
    /**
     * Volatile because the recording thread polls it in its loop while the main thread and
     * saveVideotoSD clear it.
     */
    private volatile boolean videoFlag = false;
    /**
     * Set true only by startCamera; snapshot, record, speaker and mic actions are refused while it
     * is false.
     */
    private boolean isonline = false;
    private boolean isshow = true;
    /**
     * True when the latest frame was longer than the one before; PPPPMsgHandler only stops the
     * session on a disconnect message while this is false.
     */
    private boolean haveVideoDatas = false;
    private Animation myFadeInAnimation;
    /**
     * Frame counter that names the PNG files of a recording; reset to 0 when each recording thread
     * starts.
     */
    private int videoNum = 0, count = 0;
    private Matrix matrix = new Matrix();
    private int iCamBrand = 0;
    /**
     * Latest frame buffer and its length, written by callBackVideoData and read later by mHandler,
     * so a newer frame can replace them before an older message is handled.
     */
    private byte[] videodata = null;
    /**
     * nVideoWidth and nVideoHeight hold the decoded bitmap's size, while nVideoWidths and
     * nVideoHeights hold the size reported by the stream callback.
     */
    private int videoDataLen = 0, nVideoWidth = 0, nVideoHeight = 0;
    public int nVideoWidths = 0, nVideoHeights = 0;
    /**
     * Latest frame shown on screen; snapshots and the recording thread write this bitmap to
     * storage.
     */
    Bitmap mBmp = null;
    /**
     * Drawable ids of the red and green status dots, looked up by name in initResources.
     */
    private int redID, greenID;
    /**
     * Checked before any storage or audio action; without all of them granted the action asks for
     * them instead.
     */
    private String[] cameraPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"};

    /**
     * Builds the view, then wires it up; initView must run before setListener because setListener
     * uses the views it finds, and iniCamListener makes this fragment the BridgeService callback
     * target.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        llLayout = (LinearLayout) inflater.inflate(R.layout.camera_fragment_screen, container, false);

        // The audio objects are built only if permission is already held; otherwise the request is
        // made and handlePermissionResult builds them after a grant.
        if (checkDangerousPermissions(cameraPermissions)) {
            AudioBuffer = new CustomBuffer();
            audioPlayer = new AudioPlayer(AudioBuffer);

            customAudioRecorder = new CustomAudioRecorder(this);
        } else {
            requestDangerousPermissions(cameraPermissions, REQUEST_CODE_CAMERA);
        }

        // Resets the saved wheel position to the first camera whenever the view is created, so
        // cameraSelected restores index 0.
        if (application != null)
            application.setCurrentItem(0);
        iCamBrand = 0;
        initView();
        initResources();
        setListener();
        iniCamListener();
        return llLayout;
    }

    /**
     * Looks up every view from the inflated root and attaches the click listener to the five
     * action icons.
     */
    private void initView() {
        top_title = (LinearLayout) llLayout.findViewById(R.id.top);
        cam_control_panel = (LinearLayout) llLayout.findViewById(R.id.cam_control_panel);
        panic_layout = (LinearLayout) llLayout.findViewById(R.id.panic_layout);
        videoViewStandard = (ImageView) llLayout.findViewById(R.id.stream_img);
        // MyGestureListener turns flings over the video image into pan commands.
        detector = new GestureDetector(getActivity(), new MyGestureListener());
        streamImgCol = (RelativeLayout) llLayout.findViewById(R.id.stream_img_col);        
        cam_refresh1 = (ImageButton) llLayout.findViewById(R.id.cam_refresh1);
        cam_full_screen1 = (ImageButton) llLayout.findViewById(R.id.cam_full_screen1);
        cam_refresh2 = (ImageButton) llLayout.findViewById(R.id.cam_refresh2);
        cam_full_screen2 = (ImageButton) llLayout.findViewById(R.id.cam_full_screen2);
        streamPanl = (LinearLayout) llLayout.findViewById(R.id.stream_panl);
        recImgCol = (LinearLayout) llLayout.findViewById(R.id.rec_img_col);
        rec_img_col2 = (ImageView) llLayout.findViewById(R.id.rec_img_col2);
        no_full_control = (LinearLayout) llLayout.findViewById(R.id.no_full_control);
        full_control = (RelativeLayout) llLayout.findViewById(R.id.full_control);
        pan_left = (ImageView) llLayout.findViewById(R.id.pan_left);
        pan_right = (ImageView) llLayout.findViewById(R.id.pan_right);
        pan_up = (ImageView) llLayout.findViewById(R.id.pan_up);
        pan_down = (ImageView) llLayout.findViewById(R.id.pan_down);

        hubT = (TextView) llLayout.findViewById(R.id.hubtext);
        hubbtn = (ImageButton) llLayout.findViewById(R.id.hubbtn);

        wheel = (WheelView) llLayout.findViewById(R.id.wheel_picker);

        snapImg = (ImageView) llLayout.findViewById(R.id.snap_img);
        snapImg.setOnClickListener(this);
        folderImg = (ImageView) llLayout.findViewById(R.id.folder_img);
        folderImg.setOnClickListener(this);
        speakerIm = (ImageView) llLayout.findViewById(R.id.speaker_img);
        speakerIm.setOnClickListener(this);
        micImg = (ImageView) llLayout.findViewById(R.id.mic_img);
        micImg.setOnClickListener(this);
        recordImg = (ImageView) llLayout.findViewById(R.id.record_img);
        recordImg.setOnClickListener(this);
    }

    private void setListener() {
        cam_refresh1.setOnClickListener(this);
        cam_full_screen1.setOnClickListener(this);
        cam_refresh2.setOnClickListener(this);
        cam_full_screen2.setOnClickListener(this);

        pan_left.setOnClickListener(this);
        pan_right.setOnClickListener(this);
        pan_up.setOnClickListener(this);
        pan_down.setOnClickListener(this);

        // Touches on the video image go to the gesture detector; MyGestureListener.onDown
        // returning true lets the fling that follows reach onFling.
        videoViewStandard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * Looks up drawable ids by name at run time; getIdentifier returns 0 for a name with no
     * matching resource.
     */
    private void initResources() {
        statusImg = (ImageView) llLayout.findViewById(R.id.status_img);
        //speaker在线、离线、点击时的图片id
        greenID = getResources().getIdentifier("greendot", "drawable", getActivity().getPackageName());
        redID = getResources().getIdentifier("reddot", "drawable", getActivity().getPackageName());
        speakerOnId = getResources().getIdentifier("speakerenable", "drawable", getActivity().getPackageName());
        speakerOffId = getResources().getIdentifier("speakerdisable", "drawable", getActivity().getPackageName());
        micOnId = getResources().getIdentifier("micenable", "drawable", getActivity().getPackageName());
        micOffId = getResources().getIdentifier("micdisable", "drawable", getActivity().getPackageName());
        //闪烁在线状态图标
        myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha);
    }

    /**
     * Each resume restarts the sequence from the hub check down to reconnecting the selected
     * camera.
     */
    @Override
    public void onResume() {
        super.onResume();
        initCam();
    }

    /**
     * Stops the stream and audio before the fragment leaves the screen; onResume rebuilds the
     * session.
     */
    @Override
    public void onPause() {
        stopCamera();
        super.onPause();
    }

    /**
     * Runs the same teardown again; with a non-empty cameraID the native stop calls are repeated.
     */
    @Override
    public void onDestroy() {
        stopCamera();
        super.onDestroy();
    }

    /**
     * The hub check reports back through refreshHandler, whose message 0 requests the camera list
     * and so leads to cameraSelected.
     */
    private void initCam() {
        scrollListener.onScrollingStarted(wheel);
        if (application != null)
            new RefreshData(context, hubT, hubbtn, application, refreshHandler).checkHubStatus();
    }

    /**
     * BridgeService keeps its targets in static setters, so the most recently registered fragment
     * receives all callbacks.
     */
    private void iniCamListener() {
        BridgeService.setAddCameraInterface(this);
        BridgeService.setPlayInterface(this);
        BridgeService.setIpcamClientInterface(this);
    }

    /**
     * Returns the screen to its placeholder with a red status dot, turns off speaker and mic, and
     * stops both the live stream and the session for the current camera; cameraID is kept, so the
     * next done() stops it once more before reconnecting.
     */
    private void stopCamera() {
        Log.e("Camera_TAG", "pause");
        videoViewStandard.setVisibility(View.GONE);
        streamImgCol.setVisibility(View.GONE);
        streamPanl.setVisibility(View.VISIBLE);
        statusImg.clearAnimation();
        statusImg.setImageResource(redID);
        //audio
        StopPPPPAudio();
        //stop
        if (cameraID != null && 0 < cameraID.length()) {
            NativeCaller.StopPPPPLivestream(cameraID);
            NativeCaller.StopPPPP(cameraID);
            Log.e("Camera_TAG", "pause" + cameraID);
        }
        isonline = false;
    }

    /**
     * Switches off whichever of speaker and mic is on, following the same steps as their off
     * branches in onClick, and resets their icons.
     */
    public void StopPPPPAudio() {
        if (speakerOn) {
            audioPlayer.AudioPlayStop();
            AudioBuffer.ClearAll();
            NativeCaller.PPPPStopAudio(cameraID);
            speakerIm.setImageResource(speakerOffId);
            speakerOn = !speakerOn;
        }
        if (micOn) {
            micImg.setImageResource(micOffId);
            micOn = false;
            if (customAudioRecorder != null) {
                Log.i("info", "stopTalk");
                customAudioRecorder.StopRecord();
                NativeCaller.PPPPStopTalk(cameraID);
            }
        }
    }

    /**
     * Stops playback and empties the buffer under the fragment's lock, skipping whichever audio
     * object is null.
     */
    private void StopAudio() {
        synchronized (this) {
            if (audioPlayer != null) {
                audioPlayer.AudioPlayStop();
            }
            if (AudioBuffer != null) {
                AudioBuffer.ClearAll();
            }
            NativeCaller.PPPPStopAudio(cameraID);
        }
    }


    public void onTaskComplete(String response) {
    }

    /**
     * Handles a camera-list reply: only replies whose op is get_cam are processed. With errno 0
     * and, say, two entries, cameras gets two beans, the wheel shows their two names, the saved
     * index is restored and done() connects to that camera. An empty list or a non-zero errno
     * leaves a single blank wheel entry and no connection; a JSON error is only printed and leaves
     * the earlier state in place.
     */
    public void cameraSelected(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            if (jObj.has("op") && jObj.getString("op").equals("get_cam")) {
                int errno = jObj.getInt("errno");

                if (errno == 0) {
                    cameras = new ArrayList<>();
                    // getJSONArray throws JSONException when data is missing, which lands in the
                    // catch below.
                    int cameraCount = jObj.getJSONArray("data").length();
                    for (int i = 0; i < cameraCount; i++) {
                        JSONObject cameraObj = jObj.getJSONArray("data").getJSONObject(i);
                        CameraBean cameraBean = new CameraBean();
                        cameraBean.setCam_uid(cameraObj.getString("cam_uid"));
                        cameraBean.setCam_pw(cameraObj.getString("cam_pw"));
                        cameraBean.setCam_name(cameraObj.getString("cam_name"));
                        // Each listed uid is recorded with false; a repeated uid overwrites its
                        // earlier entry.
                        cameraMap.put(cameraObj.getString("cam_uid"), false);
                        cameras.add(cameraBean);
                    }
                    if (cameras != null && 0 < cameras.size()) {
                        pickerLoaderArray = new String[cameras.size()];
                        for (int i = 0; i < pickerLoaderArray.length; i++) {
                            CameraBean cameraBean = cameras.get(i);
                            pickerLoaderArray[i] = cameraBean.getCam_name();
                        }
                        // The wheel takes this list and the stored position before done() reads it.
                        initWheel();
                        if (application != null)
                            wheel.setCurrentItem(application.getCurrentItem());
                        done();
                        return;
                    } else {
                        // No cameras came back, so the wheel gets one blank row and done() is not
                        // called.
                        pickerLoaderArray = new String[1];
                        pickerLoaderArray[0] = "";
                    }
                } else {
                    // Shows the error for this errno, then gives the wheel one blank row.
                    showAlertDialog(context, errno);
                    pickerLoaderArray = new String[1];
                    pickerLoaderArray[0] = "";
                }
                initWheel();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Map<String, Boolean> cameraMap = new HashMap<>();

    /**
     * Passes the CameraValues reply on to cameraSelected.
     */
    private AsyncTaskListener camlistener = new AsyncTaskListener() {
        @Override
        public void onTaskComplete(String result) {
            cameraSelected(result);
        }
    };

    /**
     * Searches for a working microphone setup: the outer loop runs over sample rates, then 8-bit
     * before 16-bit, then mono before stereo, and the first recorder that reaches
     * STATE_INITIALIZED is returned. For example, if 8000 Hz, 8-bit, mono initializes, nothing
     * else is tried. Returns null when no combination works.
     */
    public AudioRecord findAudioRecord() {
        for (int rate : mSampleRates) {
            for (short audioFormat : new short[]{AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_16BIT}) {
                for (short channelConfig : new short[]{AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO}) {
                    try {
                        Log.d("", "Attempting rate " + rate + "Hz, bits: " + audioFormat + ", channel: "
                                + channelConfig);
                        int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
                        // getMinBufferSize reports ERROR_BAD_VALUE for a combination the device
                        // rejects, so that combination is skipped without building a recorder.
                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, rate,
                                    channelConfig, audioFormat, bufferSize);
                            if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
                                return recorder;
                        }
                    } catch (Exception e) {
                        // A constructor failure for one combination is logged and the search goes
                        // on to the next.
                        Log.e("", rate + "Exception, keep trying.", e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Message 0 from RefreshData requests the camera list for the current hub and connects the hub
     * through MainActivity; any other value is ignored.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (application.getHubBean() != null) {
                        new CameraValues(context, camlistener).getCam(application.getHubBean());
                    }
                    if (application != null && application.getHubBean() != null)
                        MainActivity.connect(context, application.getHubBean());
                    break;
            }
        }
    };

    /**
     * Lets the recording thread hide both recording indicators, since it cannot touch views
     * itself.
     */
    private Handler hideRecordingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    recImgCol.setVisibility(View.GONE);
                    rec_img_col2.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Keeps a reference to the frame buffer rather than a copy and queues a decode for the main
     * thread. haveVideoDatas compares lengths: a previous length of 5000 and a new one of 6000
     * sets it true, while a new one of 4000 sets it false. isCallBack becomes true, which enables
     * the refresh and full-screen buttons.
     */
    @Override
    public void callBackVideoData(byte[] videodata, int h264Data, int len, int nVideoWidths, int nVideoHeights) {
        Log.d("info", "Call VideoData...h264Data: " + h264Data + " len: " + len + " videobuf len: " + videodata.length + "width==" + nVideoWidth + "height==" + nVideoHeight);
        isCallBack = true;
        this.videodata = videodata;
        if (len > videoDataLen)
            haveVideoDatas = true;
        else
            haveVideoDatas = false;
        videoDataLen = len;
        this.nVideoWidths = nVideoWidths;
        this.nVideoHeights = nVideoHeights;

        Message msg = new Message();
        // A value of 1 sends the frame down mHandler's YUV-to-RGB565 path; any other value sends
        // it down the path that decodes it with BitmapFactory.
        if (h264Data == 1) {
            Log.i("info", "h264Data....");
            msg.what = 1;
        } else {
            Log.i("info", "MJPEG....");
            msg.what = 2;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Queues audio only while the player is running, so nothing builds up while the speaker is
     * off; each chunk wraps the caller's array with its length and the start code.
     */
    @Override
    public void callBackAudioData(byte[] pcmdata, int len) {
        if (audioPlayer.isAudioPlaying()) {
            CustomBufferHead bufhead = new CustomBufferHead();
            CustomBufferData bufdata = new CustomBufferData();
            bufhead.length = len;
            bufhead.startcode = AUDIO_BUFFER_START_CODE;
            bufdata.head = bufhead;
            bufdata.data = pcmdata;
            AudioBuffer.addData(bufdata);
        }
    }

    /**
     * Callbacks from the bridge interfaces that this screen does not act on are left empty.
     */
    @Override
    public void callBackSearchResultData(int i, String device, String ip, String port, String devicename, int status) {
    }

    @Override
    public void BSSnapshotNotify(String did, byte[] dat, int len) {
    }

    @Override
    public void CameraStatus(String did, int status) {
    }

    /**
     * Moves a status notification onto the main thread, with the camera id and parameter packed
     * under the shared keys and the type as the message's what.
     */
    @Override
    public void BSMsgNotifyData(String did, int type, int param) {
        Log.d("ip", "type:" + type + " param:" + param);
        Bundle bd = new Bundle();
        Message msg = PPPPMsgHandler.obtainMessage();
        msg.what = type;
        bd.putInt(STR_MSG_PARAM, param);
        bd.putString(STR_DID, did);
        msg.setData(bd);
        PPPPMsgHandler.sendMessage(msg);
    }

    @SuppressLint("NewApi")
    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {
    }

    @Override
    public void callBackH264Data(byte[] h264Frame, int length, int type) {
    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
    }

    @SuppressLint("NewApi")
    @Override
    public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue, int saturation, int mode, int flip) {
    }

    /**
     * Dispatches clicks; the snapshot, record, speaker and mic actions first check for a camera
     * list, an online camera and the granted permissions, in that order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reconnecting is allowed only after a frame or status callback has set isCallBack;
            // done() clears it again.
            case R.id.cam_refresh1:
            case R.id.cam_refresh2:
                if (isCallBack)
                    done();
                break;
            // Enters full-screen: swaps the layouts, shrinks the control panel and rotates the
            // action icons, in that order, all driven by switchScreen.
            case R.id.cam_full_screen1:
                if (isCallBack) {
                    switchScreen = true;
                    switchScreenLayout();
                    setCamControlPanel();
                    rotatingButton();
                }
                break;
            // Leaves full-screen through the same three steps with switchScreen false.
            case R.id.cam_full_screen2:
                if (isCallBack) {
                    switchScreen = false;
                    switchScreenLayout();
                    setCamControlPanel();
                    rotatingButton();
                }
                break;
            // Refused while recording, because the recording thread also writes mBmp through
            // snapFile.
            case R.id.snap_img:
                if (cameras == null || cameras.size() == 0) {
                    showAlertDialog(getActivity(), res.getString(R.string.camera_offline_prompt));
                    return;
                }
                if (!Utils.hasSDCard()) {
                    showAlertDialog(getActivity(), res.getString(R.string.sd_card_insert_prompt));
                    return;
                }
                if (!isonline) {
                    showAlertDialog(getActivity(), res.getString(R.string.camera_offline_prompt));
                    return;
                }
                if (videoFlag) {
                    showAlertDialog(context, res.getString(R.string.video_recording_prompt));
                    return;
                }
                if (checkDangerousPermissions(cameraPermissions)) {
                    // The path is built first, since saveSnaptoSD writes to snapFile.
                    createImagePathTosave();
                    saveSnaptoSD();
                    showShortToast(res.getString(R.string.photo_taken_prompt));
                } else {
                    requestDangerousPermissions(cameraPermissions, REQUEST_CODE_CAMERA);
                }
                break;
            // Toggles recording. Starting creates the frame folder, records the start time and
            // launches the thread that saves frames; stopping only clears videoFlag, and the
            // thread ends at its next loop check.
            case R.id.record_img:
                if (cameras == null) {
                    showAlertDialog(getActivity(), res.getString(R.string.camera_offline_prompt));
                    return;
                }
                if (!Utils.hasSDCard()) {
                    showAlertDialog(getActivity(), res.getString(R.string.sd_card_insert_prompt));
                    return;
                }
                if (!isonline) {
                    showAlertDialog(getActivity(), res.getString(R.string.camera_offline_prompt));
                    return;
                }
                if (cameras == null || cameras.size() == 0) {
                    showAlertDialog(getActivity(), res.getString(R.string.camera_offline_prompt));
                    return;
                }
                if (!isonline) {
                    showAlertDialog(getActivity(), res.getString(R.string.camera_offline_prompt));
                    return;
                }
                if (checkDangerousPermissions(cameraPermissions)) {
                    if (!videoFlag) {
                        // The flag is set before the thread starts, or its while loop would exit
                        // at once.
                        videoFlag = !videoFlag;
                        createVideoPathTosave();
                        begRecTime = new Date().getTime();
                        new Thread(new StartVideoThread()).start();
                        if (switchScreen)
                            rec_img_col2.setVisibility(View.VISIBLE);
                        else
                            recImgCol.setVisibility(View.VISIBLE);
                    } else {
                        if (switchScreen)
                            rec_img_col2.setVisibility(View.GONE);
                        else
                            recImgCol.setVisibility(View.GONE);
                        videoFlag = !videoFlag;
                    }
                } else {
                    requestDangerousPermissions(cameraPermissions, REQUEST_CODE_CAMERA);
                }
                break;
            // Opening the saved files is blocked while recording is running.
            case R.id.folder_img:
                if (videoFlag) {
                    showAlertDialog(context, res.getString(R.string.video_recording_prompt));
                    return;
                }
                startActivity(new Intent(getActivity(), LocalRecords.class));
                break;
            // Speaker and mic are never both on: turning the speaker on first stops any talk in
            // progress. The buffer is cleared before playback starts, so old chunks are not
            // played.
            case R.id.speaker_img:
                if (cameras == null || cameras.size() == 0) {
                    showAlertDialog(getActivity(), res.getString(R.string.camera_offline_prompt));
                    return;
                }
                if (!isonline) {
                    showAlertDialog(getActivity(), res.getString(R.string.camera_offline_prompt));
                    return;
                }
                if (checkDangerousPermissions(cameraPermissions)) {
                    if (!speakerOn) {
                        speakerOn = !speakerOn;
                        if (micOn) {
                            micImg.setImageResource(micOffId);
                            micOn = false;
                            if (customAudioRecorder != null) {
                                Log.i("info", "stopTalk");
                                customAudioRecorder.StopRecord();
                                NativeCaller.PPPPStopTalk(cameraID);
                            }
                        }
                        AudioBuffer.ClearAll();
                        audioPlayer.AudioPlayStart();
                        NativeCaller.PPPPStartAudio(cameraID);
                        speakerIm.setImageResource(speakerOnId);
                    } else {
                        audioPlayer.AudioPlayStop();
                        AudioBuffer.ClearAll();
                        NativeCaller.PPPPStopAudio(cameraID);
                        speakerIm.setImageResource(speakerOffId);
                        speakerOn = !speakerOn;
                    }
                } else {
                    requestDangerousPermissions(cameraPermissions, REQUEST_CODE_CAMERA);
                }
                break;
            // Turning the mic on first stops speaker playback; StopRecord runs before StartRecord
            // so a recorder already running is restarted. Recorded audio then reaches the camera
            // through AudioRecordData.
            case R.id.mic_img:
                try {
                    if (cameras == null || cameras.size() == 0) {
                        showAlertDialog(getActivity(), res.getString(R.string.camera_offline_prompt));
                        return;
                    }
                    if (!isonline) {
                        showAlertDialog(getActivity(), res.getString(R.string.camera_offline_prompt));
                        return;
                    }
                    if (checkDangerousPermissions(cameraPermissions)) {
                        if (!micOn) {
                            micImg.setImageResource(micOnId);
                            if (speakerOn) {
                                audioPlayer.AudioPlayStop();
                                AudioBuffer.ClearAll();
                                NativeCaller.PPPPStopAudio(cameraID);
                                speakerIm.setImageResource(speakerOffId);
                                speakerOn = !speakerOn ? true : false;
                            }
                            micOn = true;
                            if (customAudioRecorder != null) {
                                Log.i("info", "startTalk");
                                customAudioRecorder.StopRecord();
                                customAudioRecorder.StartRecord();
                                NativeCaller.PPPPStartTalk(cameraID);
                            }
                        } else {
                            if (micOn) {
                                micImg.setImageResource(micOffId);
                                micOn = false;
                                if (customAudioRecorder != null) {
                                    Log.i("info", "stopTalk");
                                    customAudioRecorder.StopRecord();
                                    NativeCaller.PPPPStopTalk(cameraID);
                                }
                            }
                        }
                    } else {
                        requestDangerousPermissions(cameraPermissions, REQUEST_CODE_CAMERA);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Every pan button alternates between two codes of a pair. In the normal layout
            // pan_left sends 4 and sets isLeft, then 5 on the next press. In full-screen the
            // picture is turned by -90 degrees, so pan_left uses isUp with codes 0 and 1, which
            // pan_up uses in the normal layout.
            case R.id.pan_left:
                if (switchScreen) {
                    if (isUp) {
                        isUp = false;
                        NativeCaller.PPPPPTZControl(cameraID, 1);
                    } else {
                        isUp = true;
                        NativeCaller.PPPPPTZControl(cameraID, 0);
                    }
                } else {
                    if (isLeft) {
                        isLeft = false;
                        NativeCaller.PPPPPTZControl(cameraID, 5);
                    } else {
                        isLeft = true;
                        NativeCaller.PPPPPTZControl(cameraID, 4);
                    }
                }
                break;
            // In full-screen this uses isDown with codes 2 and 3; otherwise isRight with 6 and 7.
            case R.id.pan_right:
                if (switchScreen) {
                    if (isDown) {
                        isDown = false;
                        NativeCaller.PPPPPTZControl(cameraID, 3);
                    } else {
                        isDown = true;
                        NativeCaller.PPPPPTZControl(cameraID, 2);
                    }
                } else {
                    if (isRight) {
                        isRight = false;
                        NativeCaller.PPPPPTZControl(cameraID, 7);
                    } else {
                        isRight = true;
                        NativeCaller.PPPPPTZControl(cameraID, 6);
                    }
                }
                break;
            // In full-screen this uses isRight with codes 6 and 7; otherwise isUp with 0 and 1.
            case R.id.pan_up:
                if (switchScreen) {
                    if (isRight) {
                        isRight = false;
                        NativeCaller.PPPPPTZControl(cameraID, 7);
                    } else {
                        isRight = true;
                        NativeCaller.PPPPPTZControl(cameraID, 6);
                    }
                } else {
                    if (isUp) {
                        isUp = false;
                        NativeCaller.PPPPPTZControl(cameraID, 1);
                    } else {
                        isUp = true;
                        NativeCaller.PPPPPTZControl(cameraID, 0);
                    }
                }
                break;
            // In full-screen this uses isLeft with codes 4 and 5; otherwise isDown with 2 and 3.
            case R.id.pan_down:
                if (switchScreen) {
                    if (isLeft) {
                        isLeft = false;
                        NativeCaller.PPPPPTZControl(cameraID, 5);
                    } else {
                        isLeft = true;
                        NativeCaller.PPPPPTZControl(cameraID, 4);
                    }
                } else {
                    if (isDown) {
                        isDown = false;
                        NativeCaller.PPPPPTZControl(cameraID, 3);
                    } else {
                        isDown = true;
                        NativeCaller.PPPPPTZControl(cameraID, 2);
                    }
                }
                break;
        }
    }

    /**
     * Connects to the camera the wheel shows: it stops any earlier session and its audio, resets
     * the view on the main thread with a blinking green dot, and then takes the camera's uid and
     * password and starts the connection thread. If there are no cameras it stops after the reset.
     */
    @SuppressLint("NewApi")
    private void done() {
        isCallBack = false;
        haveVideoDatas = false;
        if (cameraID != null && 0 < cameraID.length()) {
            Log.e("Camera_TAG", "StopPPPPLivestream");
            NativeCaller.StopPPPPLivestream(cameraID);
            StopPPPPAudio();
            NativeCaller.StopPPPP(cameraID);
        }
        // Posted to the UI thread because done() is also reached from touch and scroll listeners
        // and from cameraSelected.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                streamPanl.setVisibility(View.VISIBLE);
                videoViewStandard.setImageBitmap(null);
                videoViewStandard.setVisibility(View.GONE);
                streamImgCol.setVisibility(View.GONE);
                statusImg.clearAnimation();
                statusImg.setImageResource(greenID);
                statusImg.startAnimation(myFadeInAnimation);
            }
        });
        if (cameras == null || cameras.size() == 0)
            return;

        // The wheel index is valid because the wheel rows are built from cameras in the same
        // order.
        CameraBean camera = cameras.get(wheel.getCurrentItem());
        cameraID = camera.getCam_uid();
        cameraPW = camera.getCam_pw();
        NativeCaller.PPPPGetSystemParams(cameraID, 4);
        NativeCaller.Init();
        // The connection is started off the main thread; StartPPPPThread and startCameraPPPP each
        // sleep 100 ms, so StartPPPPExt runs about 200 ms later.
        new Thread(new StartPPPPThread()).start();
    }

    /**
     * Opens the session with the fixed user name and the selected camera's password; an
     * interrupted sleep is ignored and the connection still goes ahead.
     */
    private void startCameraPPPP() {
        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }
        BridgeService.StartPPPPExt(cameraID, USERNAME, cameraPW);
    }

    /**
     * Handles a disconnect for one camera id: it shows the red dot, ends any recording and hides
     * its indicators, turns off audio and stops the session. Zeroing videoDataLen makes the next
     * frame of any non-zero length count as having video data.
     */
    private void stopCamera(String did) {
        statusImg.clearAnimation();
        statusImg.setImageResource(redID);
        isonline = false;
        streamPanl.setVisibility(View.VISIBLE);
        streamImgCol.setVisibility(View.GONE);
        videoViewStandard.setVisibility(View.GONE);
        if (videoFlag) {
            videoFlag = false;
            recImgCol.setVisibility(View.GONE);
            rec_img_col2.setVisibility(View.GONE);
        }
        videoDataLen = 0;
        StopPPPPAudio();
        NativeCaller.StopPPPP(did);
    }


    /**
     * Called once the status message reports a connection; marks the camera online and starts its
     * live stream with fixed arguments.
     */
    private void startCamera(String did) {
        statusImg.clearAnimation();
        statusImg.setImageResource(greenID);
        isonline = true;
        NativeCaller.StartPPPPLivestream(did, 10, 3);
    }

    /**
     * For a non-empty list it installs a new adapter that shows two rows and selects row 0;
     * cameraSelected then restores the saved row. A null or empty list keeps the earlier adapter.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initWheel() {
        if (pickerLoaderArray != null && pickerLoaderArray.length != 0) {
            ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<>(getActivity().getApplicationContext(), pickerLoaderArray);
            wheel.setViewAdapter(wheelAdapter);
            wheel.setVisibleItems(2);
            wheel.setCurrentItem(0);
        }
        // Each camera list reply comes here: the listener is taken off first so it is held once.
        wheel.removeScrollingListener(scrollListener);
        wheel.addScrollingListener(scrollListener);
        wheel.setOnTouchListener(ontouchListener);
    }

    /**
     * Builds the snapshot path on external storage under a fixed folder, the user's email and
     * SnapShots, creating each level in turn because mkdir makes only one. The name is the
     * yy-MM-dd stamp plus a number one higher than the count of files whose name contains today's
     * stamp: with two from today, the new file ends in _3.png. Without a user bean snapFile keeps
     * its earlier value.
     */
    private void createImagePathTosave() {

        File skyFolder = new File(Environment.getExternalStorageDirectory().toString() + "/Skylink");
        if (!skyFolder.exists()) {
            skyFolder.mkdir();
        }
        if (application != null && application.getUserBean() != null) {
            skyFolder = new File(skyFolder.getAbsolutePath() + "/" + application.getUserBean().getUser_email());
            if (!skyFolder.exists()) {
                skyFolder.mkdir();
            }

            File vvFolder = new File(skyFolder.getAbsolutePath() + "/SnapShots");
            if (!vvFolder.exists()) {
                vvFolder.mkdir();
            }
            File[] pic = vvFolder.listFiles();
            String currentDate = new SimpleDateFormat("yy-MM-dd").format(new Date());
            int fileNum = 1;
            if (pic != null)
                for (File ch : pic) {
                    if (ch.getName().contains(currentDate))
                        fileNum++;
                }
            snapFile = new File(vvFolder.getAbsolutePath(), currentDate + "_" + fileNum + ".png");
        }
    }

    /**
     * Writes the current frame as PNG; the 70 quality value has no effect on PNG output. The
     * stream is closed by try-with-resources, and nothing is written while mBmp is null.
     */
    private void saveSnaptoSD() {
        try {
            if (mBmp != null) {
                try (FileOutputStream out = new FileOutputStream(snapFile)) {
                    mBmp.compress(Bitmap.CompressFormat.PNG, 70, out);
                    out.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same folder and numbering scheme as snapshots but under Video; the resulting path is created
     * as a directory, and saveVideotoSD writes numbered PNG frames into it.
     */
    private void createVideoPathTosave() {

        File skyFolder = new File(Environment.getExternalStorageDirectory().toString() + "/Skylink");
        if (!skyFolder.exists()) {
            skyFolder.mkdir();

        }
        if (application != null && application.getUserBean() != null) {
            skyFolder = new File(skyFolder.getAbsolutePath() + "/" + application.getUserBean().getUser_email());
            if (!skyFolder.exists()) {
                skyFolder.mkdir();
            }
            File vvFolder = new File(skyFolder.getAbsolutePath() + "/Video");
            if (!vvFolder.exists()) {
                vvFolder.mkdir();
            }
            File[] pic = vvFolder.listFiles();
            String currentDate = new SimpleDateFormat("yy-MM-dd").format(new Date());
            int fileNum = 1;
            if (pic != null)
                for (File ch : pic) {
                    if (ch.getName().contains(currentDate))
                        fileNum++;
                }

            vvSubFolder = new File(vvFolder.getAbsolutePath() + "/" + currentDate + "_" + fileNum + ".mp4");
            if (!vvSubFolder.exists()) {
                vvSubFolder.mkdir();
            }
        }
    }

    /**
     * Runs on the recording thread: writes the current frame as videoNum.png into the recording
     * folder. With no frame yet it returns before the time check.
     */
    private void saveVideotoSD() {
        try {
            if (vvSubFolder != null) {
                try {
                    snapFile = new File(vvSubFolder.getAbsolutePath(), videoNum + ".png");
                    if (mBmp != null) {
                        try (FileOutputStream out = new FileOutputStream(snapFile)) {
                            mBmp.compress(Bitmap.CompressFormat.PNG, 70, out);
                            out.flush();
                        }
                    } else {
                        return;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long nowTime = new Date().getTime();
                long dis = nowTime - begRecTime;
                Log.i("TAG", "time:" + dis + ">>>>begRecTime:" + begRecTime);
                // 60 * 1000 ms is one minute; past that, recording ends. The indicators are hidden
                // through hideRecordingHandler because this runs on the recording thread.
                if (dis > 60 * 1000) {
                    Log.d("abcdef", "over 1 minute, record stop");
                    hideRecordingHandler.sendEmptyMessage(0);
                    videoFlag = false;
                }
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps flings on the video image to pan commands.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float x1 = e1.getX();
            float x2 = e2.getX();

            float y1 = e1.getY();
            float y2 = e2.getY();

            if (x1 - x2 > 60 && Math.abs(velocityX) > 0 && !switchScreen) {
                Log.i("MYTAG", "向左滑...");
                NativeCaller.PPPPPTZControl(cameraID, 6);
                return true;
            } else if (x2 - x1 > 60 && Math.abs(velocityX) > 0 && !switchScreen) {
                Log.i("MYTAG", "向右滑...");
                NativeCaller.PPPPPTZControl(cameraID, 4);
                return true;
            } else if (y1 - y2 > 60 && Math.abs(velocityY) > 0 && !switchScreen) {
                Log.i("MYTAG", "向上滑...");
                NativeCaller.PPPPPTZControl(cameraID, 2);
                return true;
            } else if (y2 - y1 > 60 && Math.abs(velocityY) > 0 && !switchScreen) {
                Log.i("MYTAG", "向下滑...");
                NativeCaller.PPPPPTZControl(cameraID, 0);
                return true;
            } else if (x1 - x2 > 60 && Math.abs(velocityX) > 0 && switchScreen) {
                NativeCaller.PPPPPTZControl(cameraID, 2);
            } else if (x2 - x1 > 60 && Math.abs(velocityX) > 0 && switchScreen) {
                NativeCaller.PPPPPTZControl(cameraID, 0);
            } else if (y1 - y2 > 60 && Math.abs(velocityY) > 0 && switchScreen) {
                NativeCaller.PPPPPTZControl(cameraID, 4);
            } else if (y2 - y1 > 60 && Math.abs(velocityY) > 0 && switchScreen) {
                NativeCaller.PPPPPTZControl(cameraID, 6);
            }
            Log.d("TAG", e2.getX() + " " + e2.getY());
            return false;
        }
    }

    /**
     * Full-screen hides the header and panic layout and swaps to the full-screen control set;
     * while recording, the matching recording indicator is shown and the other hidden.
     */
    private void switchScreenLayout() {
        if (switchScreen) {
            panic_layout.setVisibility(View.GONE);
            top_title.setVisibility(View.GONE);
            if (videoFlag) {
                recImgCol.setVisibility(View.GONE);
                rec_img_col2.setVisibility(View.VISIBLE);
            }
            no_full_control.setVisibility(View.GONE);
            full_control.setVisibility(View.VISIBLE);
        } else {
            panic_layout.setVisibility(View.VISIBLE);
            top_title.setVisibility(View.VISIBLE);
            no_full_control.setVisibility(View.VISIBLE);
            full_control.setVisibility(View.GONE);
            if (videoFlag) {
                recImgCol.setVisibility(View.VISIBLE);
                rec_img_col2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Height 0 lets the weight set the panel's share of its parent: 0.03 in full-screen, 0.06
     * otherwise.
     */
    private void setCamControlPanel() {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) cam_control_panel.getLayoutParams();
        if (switchScreen) {
            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            linearParams.height = 0;
            linearParams.weight = 0.03f;
        } else {
            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            linearParams.height = 0;
            linearParams.weight = 0.06f;
        }
        cam_control_panel.setLayoutParams(linearParams);
    }

    /**
     * Turns the five action icons by -90 degrees about their centres over two seconds for
     * full-screen; fillAfter keeps the end angle. The reset animation goes from 0 to 0 degrees,
     * which puts them back upright, and one animation object is shared by all five icons.
     */
    private void rotatingButton() {
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, -90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation resetAnim = new RotateAnimation(0.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(2000);
        rotateAnim.setFillAfter(true);
        resetAnim.setDuration(2000);
        resetAnim.setFillAfter(true);
        if (switchScreen) {
            speakerIm.setAnimation(rotateAnim);
            micImg.setAnimation(rotateAnim);
            recordImg.setAnimation(rotateAnim);
            snapImg.setAnimation(rotateAnim);
            folderImg.setAnimation(rotateAnim);
        } else {
            speakerIm.setAnimation(resetAnim);
            micImg.setAnimation(resetAnim);
            recordImg.setAnimation(resetAnim);
            snapImg.setAnimation(resetAnim);
            folderImg.setAnimation(resetAnim);
        }
    }

    /**
     * Runs on the main thread and turns the stored frame into mBmp, rotated -90 degrees in
     * full-screen, then shows it and hides the placeholder panel.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // RGB565 needs two bytes per pixel, so a 640 by 480 frame needs 614400
                        // bytes.
                        byte[] vdata = new byte[nVideoWidths * nVideoHeights * 2];
                        NativeCaller.YUV4202RGB565(videodata, vdata, nVideoWidths, nVideoHeights);
                        ByteBuffer buf = ByteBuffer.wrap(vdata);
                        mBmp = Bitmap.createBitmap(nVideoWidths, nVideoHeights, Bitmap.Config.RGB_565);
                        mBmp.copyPixelsFromBuffer(buf);

                        if (mBmp == null)
                            return;
                        nVideoWidth = mBmp.getWidth();
                        nVideoHeight = mBmp.getHeight();
                        if (switchScreen) {
                            matrix.setRotate(-90);
                        } else {
                            matrix.setRotate(0);
                        }
                        // With a -90 degree rotation the new bitmap has width and height swapped;
                        // filtering smooths the result.
                        mBmp = Bitmap.createBitmap(mBmp, 0, 0, nVideoWidth, nVideoHeight, matrix, true);
                        videoViewStandard.setImageBitmap(mBmp);
                        videoViewStandard.setVisibility(View.VISIBLE);
                        streamPanl.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        // Decodes only the first videoDataLen bytes; a buffer that fails to decode
                        // leaves the display unchanged.
                        mBmp = BitmapFactory.decodeByteArray(videodata, 0, videoDataLen);
                        if (mBmp == null)
                            return;
                        nVideoWidth = mBmp.getWidth();
                        nVideoHeight = mBmp.getHeight();
                        if (switchScreen) {
                            matrix.setRotate(-90);
                        } else {
                            matrix.setRotate(0);
                        }
                        mBmp = Bitmap.createBitmap(mBmp, 0, 0, mBmp.getWidth(), mBmp.getHeight(), matrix, true);
                        videoViewStandard.setImageBitmap(mBmp);
                        videoViewStandard.setVisibility(View.VISIBLE);
                        streamPanl.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * When the user stops scrolling, the chosen row is saved so the next view creation or list
     * reply can restore it, and the camera is reconnected.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {
            if (application != null)
                application.setCurrentItem(wheel.getCurrentItem());
            if (!wheelScrolled) {
                done();
            }
        }
    };

    /**
     * Saves the row and reconnects in the same way as scrollListener.onScrollingFinished.
     */
    private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (application != null)
                application.setCurrentItem(wheel.getCurrentItem());
            if (!wheelScrolled) {
                done();
            }
        }
    };

    /**
     * Consuming the event by returning true keeps the wheel from scrolling.
     */
    private View.OnTouchListener ontouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // the wheel may not be moved while a video is being recorded
            if (event.getAction() == MotionEvent.ACTION_DOWN && videoFlag) {
                // Still runs the scroll-finished logic, which saves the row and, while
                // wheelScrolled is false, calls done().
                scrollListener.onScrollingFinished(wheel);
                showAlertDialog(context, res.getString(R.string.video_recording_prompt));
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (videoFlag) {
                    scrollListener.onScrollingFinished(wheel);
                    return true;
                }
                // A one-row list never scrolls to a new row, so every move event over it
                // reconnects directly.
                if (pickerLoaderArray != null && pickerLoaderArray.length == 1
                        && cameras != null && cameras.size() > 0) {
                    done();
                }
            }
            return false;
        }
    };

    /**
     * Only type 0 is handled. Parameter 2 starts the live stream; 3, 5 and 6 show their prompts; 7
     * and 8 stop the session unless haveVideoDatas is set, then show the offline prompt. Every
     * branch except 2 sets isCallBack so that refresh can be pressed again.
     */
    private Handler PPPPMsgHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            int msgparam = bd.getInt(STR_MSG_PARAM);
            int msgtype = msg.what;
            String did = bd.getString(STR_DID);
            Log.e("Camera_TAG", "haveVideoDatas:" + haveVideoDatas + "=== did：" + did + "=== msgType：" + msgtype + "=== msgParam：" + msgparam);
            switch (msgtype) {
                // connection status message
                case 0:
                    switch (msgparam) {
                        case 3:
                            isCallBack = true;
                            showAlertDialog(getActivity(), res.getString(R.string.pppp_status_connect_failed));
                            break;
                        case 5:
                            isCallBack = true;
                            showAlertDialog(getActivity(), res.getString(R.string.pppp_status_invalid_id));
                            break;
                        case 2:
                            startCamera(did);
                            break;
                        case 6:
                            isCallBack = true;
                            showAlertDialog(getActivity(), res.getString(R.string.camera_offline_prompt));
                            break;
                        case 7:
                        case 8:
                            isCallBack = true;
                            if (!haveVideoDatas)
                                stopCamera(did);
                            showAlertDialog(getActivity(), res.getString(R.string.camera_offline_prompt));
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Forwards microphone PCM to the camera only while talk is on; zero-length chunks are dropped.
     */
    @Override
    public void AudioRecordData(byte[] bytePCM, int length) {
        if (micOn && length > 0)
            NativeCaller.PPPPTalkAudioData(cameraID, bytePCM, length);
    }

    /**
     * Delays the connection by 100 ms off the main thread; an interrupted sleep is printed and no
     * connection is made.
     */
    class StartPPPPThread implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(100);
                startCameraPPPP();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves a frame, then sleeps 300 ms, for as long as videoFlag stays set; with the one-minute
     * limit in saveVideotoSD a recording holds at most about 200 frames.
     */
    class StartVideoThread implements Runnable {
        @Override
        public void run() {
            try {
                videoNum = 0;
                while (videoFlag) {
                    saveVideotoSD();
                    videoNum++;
                    Thread.sleep(300);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A grant for this request code builds the audio objects; the code is reported as handled
     * whether or not access was granted, and any other code goes to the base class.
     */
    @Override
    public boolean handlePermissionResult(int requestCode, boolean allGranted) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                if (allGranted) {
                    AudioBuffer = new CustomBuffer();
                    audioPlayer = new AudioPlayer(AudioBuffer);

                    customAudioRecorder = new CustomAudioRecorder(this);
                }
                return true;
        }
        return super.handlePermissionResult(requestCode, allGranted);
    }
}
