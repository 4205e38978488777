/*
 * Test helpers that run a local Python stub server on the port of the app's server_url setting,
 * reset it before each test, and drive Robolectric's main looper while waiting for the app's
 * background requests. freshServer makes a self-signed certificate with openssl if none exists,
 * starts the stub with it, then posts to reset. await polls a condition while idling the looper,
 * and signIn builds on it to go through the sign-in screen as a user would. screenshot renders an
 * activity's views to a PNG.
 */
package com.GARLATO;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.GARLATO.activity.R;
import com.GARLATO.activity.more.camera.OthersSettingActivity;
import com.GARLATO.activity.others.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import static org.robolectric.Shadows.shadowOf;

/** Runs the stub server (stubs/server) at the app's server setting and waits on the app's background work. */
public final class TestSupport {
	/**
	 * Holds the stub process this JVM started; a shutdown hook destroys it when the JVM exits.
	 */
	private static Process server;
	/**
	 * The certificate and key live under target, so a later run reuses them and openssl runs only
	 * while the certificate file is missing.
	 */
	private static final File TLS_CERT = new File("target/stub-tls/firmware-check.pem");
	private static final File TLS_KEY = new File("target/stub-tls/firmware-check.key");

	/** An SSL socket factory that trusts the certificate the stub server shows for the firmware check. */
	public static SSLSocketFactory stubTls() throws Exception {
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		// Loading with nulls makes an empty in-memory keystore. It then holds only the stub's
		// certificate, so the factory built from it trusts that certificate and none of the
		// system's.
		trusted.load(null, null);
		try (InputStream in = new FileInputStream(TLS_CERT)) {
			trusted.setCertificateEntry("stub", CertificateFactory.getInstance("X.509").generateCertificate(in));
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, tmf.getTrustManagers(), null);
		return tls.getSocketFactory();
	}

	private TestSupport() {
	}

	/** Starts the stub server once, then puts its state back to the seed data. */
	public static void freshServer() throws Exception {
		URI uri = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url));
		// A socket that connects means a server is already listening, for example one started by
		// an earlier test. In that case only the reset below runs.
		if (!answers(uri)) {
			if (!TLS_CERT.exists()) {
				// The certificate names the host of OthersSettingActivity.ConnectionURL in both CN
				// and subjectAltName, so host name checks on that URL pass against the stub.
				String host = URI.create(OthersSettingActivity.ConnectionURL).getHost();
				TLS_CERT.getParentFile().mkdirs();
				Process p = new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30",
						"-keyout", TLS_KEY.getPath(), "-out", TLS_CERT.getPath(), "-subj", "/CN=" + host,
						"-addext", "subjectAltName=DNS:" + host).redirectErrorStream(true)
						.redirectOutput(new File("target/openssl.log")).start();
				if (p.waitFor() != 0) {
					throw new IllegalStateException("openssl made no certificate");
				}
			}
			server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(uri.getPort()),
					"--tls-cert", TLS_CERT.getPath(), "--tls-key", TLS_KEY.getPath())
					.redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			// Waits up to 15 seconds for the new process to accept connections on the port.
			await(() -> answers(uri));
		}
		// Every test starts from the stub's seed data, because this POST to "reset", resolved
		// against server_url, must return 200 before freshServer returns.
		HttpURLConnection c = (HttpURLConnection) new URL(uri.resolve("reset").toString()).openConnection();
		c.setRequestMethod("POST");
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IllegalStateException("stub server did not reset");
		}
	}

	private static boolean answers(URI uri) {
		try (Socket ignored = new Socket(uri.getHost(), uri.getPort())) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Runs the main looper until the condition holds, for at most 15 seconds. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		// The condition is checked first. Each failing pass then runs the queued main-looper
		// tasks, so replies posted back by background tasks reach the app, and sleeps 20 ms before
		// checking again.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle runs tasks queued after the final check, so the caller sees the app
		// settled.
		ShadowLooper.idleMainLooper();
	}

	/** Signs in through the sign-in screen, as a user would, and waits for the screen it leads to. */
	public static Intent signIn(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.lo_username)).setText(email);
		((EditText) login.findViewById(R.id.lo_password)).setText(password);
		login.findViewById(R.id.lo_sign_in).performClick();
		Intent[] next = new Intent[1];
		// Keeps polling for the next started activity; the one-element array lets the lambda hand
		// back the intent it found.
		await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Saves what the activity shows as a PNG (needs native graphics). */
	public static void screenshot(Activity activity, String path) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File(path).getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
