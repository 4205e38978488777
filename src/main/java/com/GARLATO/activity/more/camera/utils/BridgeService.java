/*
 * Forwards every SDK callback to the receiver a screen last registered for that kind, dropping it
 * when none is set. The static block hands one instance to NativeCaller when the class is first
 * used. Receivers live in static fields, so they are shared by the whole process, and the latest
 * setter call replaces the previous one. StartPPPPExt opens a session whose messages then arrive
 * through CallBack_PPPPMsgNotify.
 */
package com.GARLATO.activity.more.camera.utils;

import vstc2.nativecaller.NativeCaller;

/**
 * Link between the camera SDK and the screens: the SDK calls back into the instance registered
 * with NativeCaller (on the SDK's own thread), and each callback goes to the one receiver of its
 * kind that a screen has registered through the static setters.
 */
public class BridgeService {
	/**
	 * Each slot holds at most one receiver; setting null stops that kind of callback. The
	 * callbacks below read these fields on the SDK's thread.
	 */
	private static IpcamClientInterface ipcamClientInterface;
	private static AddCameraInterface addCameraInterface;
	private static PlayInterface playInterface;
	private static AlarmInterface alarmInterface;
	private static Firmware firmware;
	private static WifiInterface wifiInterface;
	private static SDCardInterface sdCardInterface;
	private static PlayBackTFInterface playBackTFInterface;

	static {
		// Runs on first use of the class, so calling a static method such as StartPPPPExt
		// registers this instance with NativeCaller before the SDK is asked to connect.
		NativeCaller.PPPPSetCallbackContext(new BridgeService());
	}

	/**
	 * The last caller wins; a screen that passes null stops connection messages and user
	 * parameters from reaching any screen.
	 */
	public static void setIpcamClientInterface(IpcamClientInterface i) {
		ipcamClientInterface = i;
	}

	public static void setAddCameraInterface(AddCameraInterface i) {
		addCameraInterface = i;
	}

	public static void setPlayInterface(PlayInterface i) {
		playInterface = i;
	}

	public static void setAlarmInterface(AlarmInterface i) {
		alarmInterface = i;
	}

	public static void setFirmware(Firmware i) {
		firmware = i;
	}

	public static void setWifiInterface(WifiInterface i) {
		wifiInterface = i;
	}

	public static void setSDCardInterface(SDCardInterface i) {
		sdCardInterface = i;
	}

	public static void setPlayBackTFInterface(PlayBackTFInterface i) {
		playBackTFInterface = i;
	}

	/** Opens the P2P session; its status comes back through IpcamClientInterface.BSMsgNotifyData (type 0). */
	public static void StartPPPPExt(String did, String user, String pwd) {
		NativeCaller.StartPPPP(did, user, pwd);
	}

	// ---- callbacks from the SDK ----

	public void CallBack_PPPPMsgNotify(String did, int type, int param) {
		// The field is read once, so both notifications below go to the same receiver even if a
		// screen swaps it in between.
		IpcamClientInterface i = ipcamClientInterface;
		if (i != null) {
			i.BSMsgNotifyData(did, type, param);
			// Status messages reach BSMsgNotifyData first and then CameraStatus, with param as the
			// status.
			if (type == NativeCaller.MSG_TYPE_PPPP_STATUS)
				i.CameraStatus(did, param);
		}
	}

	public void CallBack_UserParams(String did, String user1, String pwd1, String user2, String pwd2,
			String user3, String pwd3) {
		if (ipcamClientInterface != null)
			ipcamClientInterface.callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
	}

	/**
	 * Delivered on the SDK thread, so a receiver that touches views must post to the main thread.
	 */
	public void CallBack_VideoData(byte[] data, int videoFormat, int len, int width, int height) {
		if (playInterface != null)
			playInterface.callBackVideoData(data, videoFormat, len, width, height);
	}

	public void CallBack_AudioData(byte[] pcm, int len) {
		if (playInterface != null)
			playInterface.callBackAudioData(pcm, len);
	}

	public void CallBack_SearchResult(int cameraType, String mac, String name, String did, String ip, int port) {
		if (addCameraInterface != null)
			addCameraInterface.callBackSearchResultData(cameraType, mac, name, did, ip, port);
	}

	/** p holds the 34 values in callBackAlarmParams order. */
	public void CallBack_AlarmParams(String did, int[] p) {
		// p needs at least 34 entries; a shorter array throws ArrayIndexOutOfBoundsException while
		// the arguments are built, and nothing is delivered.
		if (alarmInterface != null)
			alarmInterface.callBackAlarmParams(did, p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9],
					p[10], p[11], p[12], p[13], p[14], p[15], p[16], p[17], p[18], p[19], p[20], p[21], p[22],
					p[23], p[24], p[25], p[26], p[27], p[28], p[29], p[30], p[31], p[32], p[33]);
	}

	/** Goes to the receiver of the kind the paramType names (NativeCaller.PARAM_*). */
	public void CallBack_SetSystemParamsResult(String did, int paramType, int result) {
		// Only the first branch whose type matches and whose receiver is set delivers. A result
		// for any other type, or for a type whose receiver is unset, is dropped.
		if (paramType == NativeCaller.PARAM_ALARM && alarmInterface != null)
			alarmInterface.callBackSetSystemParamsResult(did, paramType, result);
		else if (paramType == NativeCaller.PARAM_WIFI && wifiInterface != null)
			wifiInterface.callBackSetSystemParamsResult(did, paramType, result);
		else if (paramType == NativeCaller.PARAM_SDCARD && sdCardInterface != null)
			sdCardInterface.callBackSetSystemParamsResult(did, paramType, result);
	}

	public void CallBack_UpdateFirmware(String did, String sysVer, String appVer, String oemID) {
		if (firmware != null)
			firmware.CallBack_UpdateFirmware(did, sysVer, appVer, oemID);
	}

	public void CallBack_WifiParams(String did, String ssid) {
		if (wifiInterface != null)
			wifiInterface.callBackWifiParams(did, ssid);
	}

	public void CallBack_WifiScanResult(String did, String ssid, int security, int signal, int bEnd) {
		if (wifiInterface != null)
			wifiInterface.callBackWifiScanResult(did, ssid, security, signal, bEnd);
	}

	public void CallBack_SDCardParams(String did, int totalMb, int freeMb, int status) {
		if (sdCardInterface != null)
			sdCardInterface.callBackSDCardParams(did, totalMb, freeMb, status);
	}

	/**
	 * bEnd is passed through untouched, so the receiver decides when a search is complete.
	 */
	public void CallBack_RecordFileSearchResult(String did, String path, int videotime, int bEnd) {
		if (playBackTFInterface != null)
			playBackTFInterface.callBackRecordFileSearchResult(did, path, videotime, bEnd);
	}

	public void CallBack_PlaybackVideoData(byte[] data, int videoFormat, int len, int width, int height) {
		if (playBackTFInterface != null)
			playBackTFInterface.callBackPlaybackVideoData(data, videoFormat, len, width, height);
	}

	// ---- receivers ----

	public interface IpcamClientInterface {
		/**
		 * Gets every PPPP message for the camera named by did, whatever its type.
		 */
		void BSMsgNotifyData(String did, int type, int param);

		void BSSnapshotNotify(String did, byte[] bImage, int len);

		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2,
				String user3, String pwd3);

		/**
		 * Called only right after BSMsgNotifyData, for the same status message.
		 */
		void CameraStatus(String did, int status);
	}

	public interface AddCameraInterface {
		void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID,
				String strIpAddr, int port);
	}

	public interface PlayInterface {
		void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue,
				int saturation, int mode, int flip);

		/** videoFormat 1: YUV420 frame (convert with NativeCaller.YUV4202RGB565); other: JPEG bytes. */
		void callBackVideoData(byte[] videobuf, int videoFormat, int len, int width, int height);

		void callBackMessageNotify(String did, int msgType, int param);

		void callBackAudioData(byte[] pcm, int len);

		void callBackH264Data(byte[] h264, int type, int size);
	}

	public interface AlarmInterface {
		/**
		 * The parameter order matches the p array in CallBack_AlarmParams: alarm_audio is p[0],
		 * schedule_enable is p[12] and schedule_sat_2 is p[33].
		 */
		void callBackAlarmParams(String did, int alarm_audio, int motion_armed, int motion_sensitivity,
				int input_armed, int ioin_level, int iolinkage, int ioout_level, int alermpresetsit, int mail,
				int snapshot, int record, int upload_interval, int schedule_enable, int schedule_sun_0,
				int schedule_sun_1, int schedule_sun_2, int schedule_mon_0, int schedule_mon_1,
				int schedule_mon_2, int schedule_tue_0, int schedule_tue_1, int schedule_tue_2,
				int schedule_wed_0, int schedule_wed_1, int schedule_wed_2, int schedule_thu_0,
				int schedule_thu_1, int schedule_thu_2, int schedule_fri_0, int schedule_fri_1,
				int schedule_fri_2, int schedule_sat_0, int schedule_sat_1, int schedule_sat_2);

		/**
		 * Reached only through CallBack_SetSystemParamsResult, for paramType PARAM_ALARM.
		 */
		void callBackSetSystemParamsResult(String did, int paramType, int result);
	}

	public interface Firmware {
		void CallBack_UpdateFirmware(String did, String sysVer, String appVer, String oemID);
	}

	public interface WifiInterface {
		/** bEnd is 1 on the last network of a scan. */
		void callBackWifiScanResult(String did, String ssid, int security, int signal, int bEnd);

		void callBackWifiParams(String did, String ssid);

		/** result 1 ok, 0 failed. */
		void callBackSetSystemParamsResult(String did, int paramType, int result);
	}

	public interface SDCardInterface {
		/** status 0 no card, 1 ready, 2 formatting. */
		void callBackSDCardParams(String did, int total_mb, int free_mb, int status);

		/**
		 * Reached only for paramType PARAM_SDCARD.
		 */
		void callBackSetSystemParamsResult(String did, int paramType, int result);
	}

	public interface PlayBackTFInterface {
		/** bEnd is 1 on the last recording. */
		void callBackRecordFileSearchResult(String did, String path, int videotime, int bEnd);

		/** videoFormat 0: YUV420 frame (convert with NativeCaller.YUV4202RGB565). */
		void callBackPlaybackVideoData(byte[] data, int videoFormat, int len, int width, int height);
	}
}
