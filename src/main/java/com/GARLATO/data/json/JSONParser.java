/*
 * Sends one URL-encoded POST form to a URL and returns the reply body as UTF-8 text. On any
 * failure it returns "". One session cookie is kept in a static field shared by all instances. It
 * is loaded from the "cookie" preferences on first use. It is replaced from Set-Cookie headers,
 * saved back as Base64 of a serialized SerializableCookie, and sent on later requests.
 */
package com.GARLATO.data.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.GARLATO.bean.SerializableCookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Posts one form request to the server and returns the reply text ("" when the server can't be
 * reached). The session cookie is shared by all requests and kept in the app's preferences.
 */
public class JSONParser {
	private static final String PREFS = "cookie";
	private static final String KEY = "session_cookie";
	private static final int TIMEOUT = 10000;
	/**
	 * Static, so every JSONParser instance sends and updates the same cookie.
	 */
	private static Cookie cookie;
	private Context context;

	public JSONParser(Context context) {
		this.context = context;
	}

	public String makeHttpRequest(String url, String method, List<NameValuePair> params) {
		// Null params send an empty form body.
		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}
		// Produces the form body text, for example "a=1&b=x%40y" for a=1 and b=x@y.
		String query = URLEncodedUtils.format(params, "UTF-8");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			Cookie c = getCookie();
			if (c != null) {
				// Only the single stored name=value pair is sent.
				conn.setRequestProperty("Cookie", c.getName() + "=" + c.getValue());
			}
			byte[] body = query.getBytes("UTF-8");
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Sets the exact body length up front, so the request is sent with a Content-Length
			// header and is not chunked.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// HttpURLConnection throws here for an error status such as 404 or 500, which ends in
			// the catch and returns "".
			InputStream in = conn.getInputStream();
			List<String> setCookies = conn.getHeaderFields().get("Set-Cookie");
			if (setCookies != null) {
				// Each header replaces the stored cookie, so when several arrive the last one is
				// kept.
				for (String h : setCookies) {
					// Uses the host of the final URL, which may differ from the url argument after
					// a redirect.
					storeCookie(h, conn.getURL().getHost());
				}
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// The same "" result is returned for timeouts, network errors and HTTP error statuses.
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private synchronized Cookie getCookie() {
		// Restored from preferences only while the static field is null. If decoding fails, the
		// field stays null and the next call tries again.
		if (cookie == null) {
			String saved = prefs().getString(KEY, "");
			if (saved.length() > 0) {
				try {
					ObjectInputStream in = new ObjectInputStream(
							new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)));
					cookie = ((SerializableCookie) in.readObject()).getCookie();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return cookie;
	}

	private synchronized void storeCookie(String header, String host) {
		// Keeps only the text before the first ';', so attributes such as Path or Expires are
		// dropped. For example, "SID=abc; Path=/" gives name "SID" and value "abc".
		String pair = header.split(";")[0];
		int eq = pair.indexOf('=');
		// A part with no '=' (-1) or an empty name (0) is ignored and the old cookie is kept.
		if (eq <= 0) {
			return;
		}
		BasicClientCookie c = new BasicClientCookie(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		c.setDomain(host);
		c.setPath("/");
		// Set before saving, so the in-memory cookie is updated even if writing to preferences
		// fails.
		cookie = c;
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(buf);
			out.writeObject(new SerializableCookie(c));
			out.close();
			// commit writes synchronously. The NO_WRAP output decodes with the DEFAULT flag used
			// in getCookie.
			prefs().edit().putString(KEY, Base64.encodeToString(buf.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
