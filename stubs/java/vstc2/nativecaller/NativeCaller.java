// STAND-IN for the IP camera vendor's native SDK (a device library that cannot be had here).
// It simulates the cameras described in a JSON file (system property "stub.cameras", default
// stubs/data/cameras.json) and answers, like the SDK, through callbacks to the registered
// BridgeService from a background thread. State the app changes (passwords, alarm, Wi-Fi,
// SD card, infrared, firmware) is kept in memory for the life of the JVM.
// Connection status (message type 0): 0 connecting, 2 online, 4 disconnected, 5 unknown uid,
// 7 timeout (camera offline), 8 wrong user or password. Parameters, settings, streams and
// audio are only served on an online session.
package vstc2.nativecaller;

import com.GARLATO.activity.more.camera.utils.BridgeService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NativeCaller {
	public static final int MSG_TYPE_PPPP_STATUS = 0;
	public static final int PPPP_STATUS_CONNECTING = 0;
	public static final int PPPP_STATUS_ON_LINE = 2;
	public static final int PPPP_STATUS_DISCONNECT = 4;
	public static final int PPPP_STATUS_INVALID_ID = 5;
	public static final int PPPP_STATUS_CONNECT_TIMEOUT = 7;
	public static final int PPPP_STATUS_INVALID_USER_PWD = 8;
	/** PPPPGetSystemParams types: 4 user + alarm params, 13 firmware. */
	public static final int PARAM_ALARM = 4;
	public static final int PARAM_FIRMWARE = 13;
	/** paramType of callBackSetSystemParamsResult for Wi-Fi and SD card settings. */
	public static final int PARAM_WIFI = 5;
	public static final int PARAM_SDCARD = 6;
	public static final int FRAME_W = 160, FRAME_H = 120;

	private static final String[] ALARM_KEYS = { "alarm_audio", "motion_armed", "motion_sensitivity",
			"input_armed", "ioin_level", "iolinkage", "ioout_level", "preset", "mail", "snapshot", "record",
			"upload_interval", "schedule_enable" };

	private static class Session {
		String did, user, pwd;
		boolean online;
		int frame, panX, panY;
		double phase;
		ScheduledFuture<?> live, audio, playback;
	}

	private static volatile BridgeService callback;
	private static Map<String, JSONObject> cams;
	private static final Map<String, Session> sessions = new HashMap<String, Session>();
	private static int searchRound;
	private static final ScheduledExecutorService sdk = Executors.newSingleThreadScheduledExecutor(
			new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "camera-sdk");
					t.setDaemon(true);
					return t;
				}
			});

	public static synchronized void PPPPSetCallbackContext(BridgeService cb) {
		callback = cb;
	}

	public static synchronized void Init() {
		if (cams != null)
			return;
		try {
			File f = new File(System.getProperty("stub.cameras", "stubs/data/cameras.json"));
			JSONArray list = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
					.getJSONArray("cameras");
			Map<String, JSONObject> m = new HashMap<String, JSONObject>();
			for (int i = 0; i < list.length(); i++)
				m.put(key(list.getJSONObject(i).getString("uid")), list.getJSONObject(i));
			cams = m;
		} catch (Exception e) {
			throw new IllegalStateException("cannot read simulated cameras", e);
		}
	}

	// ---- connection ----

	public static synchronized int StartPPPP(String did, String user, String pwd) {
		Init();
		Session s = new Session();
		s.did = did;
		s.user = user;
		s.pwd = pwd;
		stopAll(sessions.put(key(did), s));
		connect(s, 100);
		return 0;
	}

	public static synchronized int StopPPPP(String did) {
		stopAll(sessions.remove(key(did)));
		return 0;
	}

	/** Status 0, then the outcome: 2, 8, 5, or 7 after 3 s for a camera that never answers. */
	private static void connect(final Session s, long delay) {
		final JSONObject c = cams.get(key(s.did));
		status(s, PPPP_STATUS_CONNECTING, delay);
		if (c != null && !c.optBoolean("online"))
			status(s, PPPP_STATUS_CONNECT_TIMEOUT, delay + 3000);
		else
			later(s, delay + 300, new Runnable() {
				public void run() {
					if (c == null) {
						cb().CallBack_PPPPMsgNotify(s.did, MSG_TYPE_PPPP_STATUS, PPPP_STATUS_INVALID_ID);
					} else if (c.optString("user").equals(s.user) && c.optString("password").equals(s.pwd)) {
						s.online = true;
						cb().CallBack_PPPPMsgNotify(s.did, MSG_TYPE_PPPP_STATUS, PPPP_STATUS_ON_LINE);
					} else {
						cb().CallBack_PPPPMsgNotify(s.did, MSG_TYPE_PPPP_STATUS, PPPP_STATUS_INVALID_USER_PWD);
					}
				}
			});
	}

	/** Drops the session (status 4) and brings it back about 2 s later with its credentials. */
	public static synchronized int PPPPRebootDevice(String did) {
		Session s = online(did);
		if (s != null)
			reboot(s);
		return 0;
	}

	private static void reboot(Session s) {
		stopStreams(s);
		s.online = false;
		status(s, PPPP_STATUS_DISCONNECT, 50);
		connect(s, 2000);
	}

	// ---- parameters and settings ----

	public static synchronized int PPPPGetSystemParams(final String did, int type) {
		Session s = online(did);
		if (s == null)
			return -1;
		final JSONObject c = cams.get(key(did));
		if (type == PARAM_ALARM) {
			later(s, 50, new Runnable() {
				public void run() {
					cb().CallBack_UserParams(did, "", "", "", "", c.optString("user"), c.optString("password"));
					int[] p = new int[34];
					JSONObject a = c.optJSONObject("alarm");
					for (int i = 0; i < p.length; i++)
						p[i] = i < ALARM_KEYS.length ? a.optInt(ALARM_KEYS[i]) : -1;
					cb().CallBack_AlarmParams(did, p);
				}
			});
		} else if (type == PARAM_FIRMWARE) {
			later(s, 50, new Runnable() {
				public void run() {
					cb().CallBack_UpdateFirmware(did, c.optString("sys_ver"), c.optString("app_ver"),
							c.optString("oem"));
				}
			});
		}
		return 0;
	}

	/** Sets the password of each non-empty user that is the camera's admin user. */
	public static synchronized int PPPPUserSetting(String did, String user1, String pwd1, String user2,
			String pwd2, String user3, String pwd3) {
		Session s = online(did);
		if (s == null)
			return -1;
		JSONObject c = cams.get(key(did));
		String[] u = { user1, pwd1, user2, pwd2, user3, pwd3 };
		for (int i = 0; i < u.length; i += 2)
			if (c.optString("user").equals(u[i]))
				put(c, "password", u[i + 1]);
		return 0;
	}

	/**
	 * values: alarm_audio, motion_armed, motion_sensitivity, input_armed, ioin_level, ioout_level,
	 * iolinkage, preset, mail, snapshot, record, upload_interval, schedule_enable, then schedule
	 * slots (ignored). Answers callBackSetSystemParamsResult(did, PARAM_ALARM, 1).
	 */
	public static synchronized int PPPPAlarmSetting(final String did, int... values) {
		Session s = online(did);
		if (s == null)
			return -1;
		JSONObject a = cams.get(key(did)).optJSONObject("alarm");
		String[] order = { "alarm_audio", "motion_armed", "motion_sensitivity", "input_armed", "ioin_level",
				"ioout_level", "iolinkage", "preset", "mail", "snapshot", "record", "upload_interval",
				"schedule_enable" };
		for (int i = 0; i < order.length && i < values.length; i++)
			put(a, order[i], values[i]);
		setResult(s, PARAM_ALARM, 1);
		return 0;
	}

	/** Kept per camera; 14 is infrared (value 1 on, 0 off). */
	public static synchronized int PPPPCameraControl(String did, int param, int value) {
		Session s = online(did);
		if (s == null)
			return -1;
		put(cams.get(key(did)), param == 14 ? "infrared" : "control_" + param, value);
		return 0;
	}

	/** 0 up, 2 down, 4 left, 6 right (odd codes stop): moves the simulated picture. */
	public static synchronized int PPPPPTZControl(String did, int command) {
		Session s = online(did);
		if (s == null)
			return -1;
		if (command == 0 || command == 2)
			s.panY += command == 0 ? -8 : 8;
		if (command == 4 || command == 6)
			s.panX += command == 4 ? -8 : 8;
		return 0;
	}

	/** Takes the first "a.b.c.d" in the offered file path as the new system (type 0) or app (1) version, then reboots. */
	public static synchronized int UpgradeFirmware(String did, String server, String file, int type) {
		Session s = online(did);
		Matcher m = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+").matcher(String.valueOf(file));
		if (s == null || !m.find())
			return -1;
		put(cams.get(key(did)), type == 0 ? "sys_ver" : "app_ver", m.group());
		reboot(s);
		return 0;
	}

	// ---- Wi-Fi ----

	/** Reports the current network (callBackWifiParams), then each network the camera sees. */
	public static synchronized int PPPPWifiScan(final String did) {
		Session s = online(did);
		if (s == null)
			return -1;
		final JSONObject w = cams.get(key(did)).optJSONObject("wifi");
		later(s, 300, new Runnable() {
			public void run() {
				cb().CallBack_WifiParams(did, w.optString("ssid"));
				JSONArray n = w.optJSONArray("networks");
				for (int i = 0; i < n.length(); i++) {
					JSONObject o = n.optJSONObject(i);
					cb().CallBack_WifiScanResult(did, o.optString("ssid"), o.optInt("security"),
							o.optInt("signal"), i == n.length() - 1 ? 1 : 0);
				}
			}
		});
		return 0;
	}

	/** Result 1 when the network is seen and the key matches (any key for an open network, security 0). */
	public static synchronized int PPPPWifiSetting(String did, String ssid, String key) {
		Session s = online(did);
		if (s == null)
			return -1;
		JSONObject w = cams.get(key(did)).optJSONObject("wifi");
		JSONArray n = w.optJSONArray("networks");
		int ok = 0;
		for (int i = 0; i < n.length(); i++) {
			JSONObject o = n.optJSONObject(i);
			if (o.optString("ssid").equals(ssid) && (o.optInt("security") == 0 || o.optString("key").equals(key)))
				ok = 1;
		}
		if (ok == 1)
			put(w, "ssid", ssid);
		setResult(s, PARAM_WIFI, ok);
		return 0;
	}

	// ---- SD card and its recordings ----

	public static synchronized int PPPPGetSDCardInfo(String did) {
		Session s = online(did);
		if (s == null)
			return -1;
		sdParams(s, 100);
		return 0;
	}

	/** Status 2 at once, then after 1.5 s an empty card: result 1 and the new params (0 when there is no card). */
	public static synchronized int PPPPFormatSD(String did) {
		final Session s = online(did);
		if (s == null)
			return -1;
		final JSONObject c = cams.get(key(did));
		final JSONObject sd = c.optJSONObject("sd");
		if (sd.optInt("status") == 0) {
			setResult(s, PARAM_SDCARD, 0);
			return 0;
		}
		put(sd, "status", 2);
		sdParams(s, 100);
		later(s, 1500, new Runnable() {
			public void run() {
				synchronized (NativeCaller.class) {
					put(sd, "free_mb", sd.optInt("total_mb"));
					put(sd, "status", 1);
					put(c, "records", new JSONArray());
				}
				cb().CallBack_SetSystemParamsResult(s.did, PARAM_SDCARD, 1);
			}
		});
		sdParams(s, 1550);
		return 0;
	}

	private static void sdParams(final Session s, long delay) {
		final JSONObject sd = cams.get(key(s.did)).optJSONObject("sd");
		later(s, delay, new Runnable() {
			public void run() {
				cb().CallBack_SDCardParams(s.did, sd.optInt("total_mb"), sd.optInt("free_mb"), sd.optInt("status"));
			}
		});
	}

	/** One callBackRecordFileSearchResult per recording, bEnd 1 on the last; none for an empty card. */
	public static synchronized int PPPPGetSDCardRecordFileList(final String did) {
		Session s = online(did);
		if (s == null)
			return -1;
		final JSONArray r = cams.get(key(did)).optJSONArray("records");
		later(s, 200, new Runnable() {
			public void run() {
				for (int i = 0; i < r.length(); i++)
					cb().CallBack_RecordFileSearchResult(did, r.optJSONObject(i).optString("path"),
							r.optJSONObject(i).optInt("videotime"), i == r.length() - 1 ? 1 : 0);
			}
		});
		return 0;
	}

	/** Plays a recording as YUV420 frames (videoFormat 0), 5 a second for its videotime. */
	public static synchronized int StartPlayBack(String did, String path) {
		final Session s = online(did);
		if (s == null)
			return -1;
		JSONArray r = cams.get(key(did)).optJSONArray("records");
		int seconds = -1;
		for (int i = 0; i < r.length(); i++)
			if (r.optJSONObject(i).optString("path").equals(path))
				seconds = r.optJSONObject(i).optInt("videotime");
		if (seconds < 0)
			return -1;
		cancel(s.playback);
		final int frames = seconds * 5;
		final int seed = path.hashCode();
		final int[] n = { 0 };
		final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
		self[0] = s.playback = sdk.scheduleAtFixedRate(new Runnable() {
			public void run() {
				if (n[0] >= frames || !current(s)) {
					cancel(self[0]);
					return;
				}
				byte[] f = frame(seed, n[0]++, 0, 0, false);
				cb().CallBack_PlaybackVideoData(f, 0, f.length, FRAME_W, FRAME_H);
			}
		}, 100, 200, TimeUnit.MILLISECONDS);
		return 0;
	}

	public static synchronized int StopPlayBack(String did) {
		Session s = sessions.get(key(did));
		if (s != null)
			cancel(s.playback);
		return 0;
	}

	// ---- live video ----

	/** YUV420 frames (videoFormat 1), 5 a second, until stopped. */
	public static synchronized int StartPPPPLivestream(String did, int streamType, int substream) {
		final Session s = online(did);
		if (s == null)
			return -1;
		cancel(s.live);
		final JSONObject c = cams.get(key(did));
		s.live = sdk.scheduleAtFixedRate(new Runnable() {
			public void run() {
				byte[] f;
				synchronized (NativeCaller.class) {
					if (!current(s))
						return;
					f = frame(s.did.hashCode(), s.frame++, s.panX, s.panY, c.optInt("infrared") == 1);
				}
				cb().CallBack_VideoData(f, 1, f.length, FRAME_W, FRAME_H);
			}
		}, 100, 200, TimeUnit.MILLISECONDS);
		return 0;
	}

	public static synchronized int StopPPPPLivestream(String did) {
		Session s = sessions.get(key(did));
		if (s != null)
			cancel(s.live);
		return 0;
	}

	/** I420 frame: a tinted gradient per camera with a bar that moves each frame; grey with infrared. */
	private static byte[] frame(int seed, int n, int panX, int panY, boolean infrared) {
		int w = FRAME_W, h = FRAME_H;
		byte[] f = new byte[w * h * 3 / 2];
		int bar = Math.floorMod(n * 6 + panX, w);
		int band = Math.floorMod(h / 2 + panY, h);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				boolean mark = Math.abs(x - bar) < 6 || Math.abs(y - band) < 3;
				f[y * w + x] = (byte) (mark ? 235 : 40 + (x + y + n) % 120);
			}
		int u = infrared ? 128 : 64 + Math.floorMod(seed, 128), v = infrared ? 128 : 64 + Math.floorMod(seed >> 8, 128);
		for (int i = 0; i < w * h / 4; i++) {
			f[w * h + i] = (byte) u;
			f[w * h * 5 / 4 + i] = (byte) v;
		}
		return f;
	}

	/** Converts an I420 frame (Y plane, then U, then V) to RGB565 pixels, little-endian as Bitmap expects. */
	public static int YUV4202RGB565(byte[] yuv, byte[] rgb, int width, int height) {
		int uOff = width * height, vOff = uOff + uOff / 4;
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int Y = yuv[y * width + x] & 0xff;
				int c = (y / 2) * (width / 2) + x / 2;
				int U = (yuv[uOff + c] & 0xff) - 128, V = (yuv[vOff + c] & 0xff) - 128;
				int r = clamp(Y + (1436 * V >> 10)), g = clamp(Y - ((352 * U + 731 * V) >> 10)),
						b = clamp(Y + (1815 * U >> 10));
				int p = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
				int i = 2 * (y * width + x);
				rgb[i] = (byte) p;
				rgb[i + 1] = (byte) (p >> 8);
			}
		return 0;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}

	// ---- audio ----

	/** 8 kHz mono 16-bit PCM (a soft 440 Hz tone) in 100 ms chunks through callBackAudioData. */
	public static synchronized int PPPPStartAudio(String did) {
		final Session s = online(did);
		if (s == null)
			return -1;
		cancel(s.audio);
		s.audio = sdk.scheduleAtFixedRate(new Runnable() {
			public void run() {
				if (!current(s))
					return;
				byte[] pcm = new byte[1600];
				for (int i = 0; i < pcm.length; i += 2) {
					int v = (int) (3000 * Math.sin(s.phase));
					s.phase += 2 * Math.PI * 440 / 8000;
					pcm[i] = (byte) v;
					pcm[i + 1] = (byte) (v >> 8);
				}
				cb().CallBack_AudioData(pcm, pcm.length);
			}
		}, 50, 100, TimeUnit.MILLISECONDS);
		return 0;
	}

	public static synchronized int PPPPStopAudio(String did) {
		Session s = sessions.get(key(did));
		if (s != null)
			cancel(s.audio);
		return 0;
	}

	public static synchronized int PPPPStartTalk(String did) {
		return online(did) == null ? -1 : 0;
	}

	public static synchronized int PPPPStopTalk(String did) {
		return online(did) == null ? -1 : 0;
	}

	/** The camera's speaker takes the PCM; nothing comes back. */
	public static synchronized int PPPPTalkAudioData(String did, byte[] data, int len) {
		return online(did) == null ? -1 : 0;
	}

	// ---- LAN search ----

	/** Reports each camera flagged "lan" through callBackSearchResultData, 300 ms apart, until StopSearch. */
	public static synchronized void StartSearch() {
		Init();
		final int round = ++searchRound;
		long delay = 300;
		for (final JSONObject c : cams.values()) {
			if (!c.optBoolean("lan"))
				continue;
			sdk.schedule(new Runnable() {
				public void run() {
					synchronized (NativeCaller.class) {
						if (round != searchRound)
							return;
					}
					cb().CallBack_SearchResult(0, c.optString("mac"), c.optString("name"), c.optString("uid"),
							c.optString("ip"), c.optInt("port"));
				}
			}, delay, TimeUnit.MILLISECONDS);
			delay += 300;
		}
	}

	public static synchronized void StopSearch() {
		searchRound++;
	}

	// ---- helpers ----

	private static String key(String did) {
		return did == null ? "" : did.trim().toUpperCase(Locale.ROOT);
	}

	private static Session online(String did) {
		Init();
		Session s = sessions.get(key(did));
		return s != null && s.online ? s : null;
	}

	private static synchronized boolean current(Session s) {
		return sessions.get(key(s.did)) == s;
	}

	private static BridgeService cb() {
		if (callback == null) {
			try {
				Class.forName(BridgeService.class.getName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return callback;
	}

	/** Runs r on the SDK thread after delay ms if the session is still the current one for its camera. */
	private static void later(final Session s, long delay, final Runnable r) {
		sdk.schedule(new Runnable() {
			public void run() {
				if (current(s))
					r.run();
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	private static void status(final Session s, final int status, long delay) {
		later(s, delay, new Runnable() {
			public void run() {
				cb().CallBack_PPPPMsgNotify(s.did, MSG_TYPE_PPPP_STATUS, status);
			}
		});
	}

	private static void setResult(final Session s, final int type, final int result) {
		later(s, 200, new Runnable() {
			public void run() {
				cb().CallBack_SetSystemParamsResult(s.did, type, result);
			}
		});
	}

	private static void put(JSONObject o, String k, Object v) {
		try {
			o.put(k, v);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void stopStreams(Session s) {
		cancel(s.live);
		cancel(s.audio);
		cancel(s.playback);
	}

	private static void stopAll(Session s) {
		if (s != null) {
			stopStreams(s);
			s.online = false;
		}
	}

	private static void cancel(ScheduledFuture<?> f) {
		if (f != null)
			f.cancel(false);
	}
}
