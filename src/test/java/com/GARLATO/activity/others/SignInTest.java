/*
 * Robolectric tests of LoginActivity's sign-in outcomes. Each test types an email and password,
 * clicks sign in, then waits for either the next screen's class name or a message dialog.
 * Successful sign-ins are checked against the application's hub and user beans and against the
 * current hub stored in HubDao.
 */
package com.GARLATO.activity.others;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.GARLATO.TestSupport;
import com.GARLATO.activity.R;
import com.GARLATO.base.BaseApplication;
import com.GARLATO.db.dao.HubDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		TestSupport.freshServer();
	}

	/**
	 * Only clicks; nextScreen or dialogMessage then waits for the reply.
	 */
	private static LoginActivity signIn(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.lo_username)).setText(email);
		((EditText) login.findViewById(R.id.lo_password)).setText(password);
		login.findViewById(R.id.lo_sign_in).performClick();
		return login;
	}

	private String nextScreen(LoginActivity login) {
		Intent[] next = new Intent[1];
		TestSupport.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}

	private String dialogMessage() {
		// DownloadTask's ProgressDialog is an AlertDialog too: wait for the message dialog
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void accountWithHubsLandsOnMainWithFirstHubAsCurrent() {
		LoginActivity login = signIn("user@example.com", "123456");
		// With no stored current hub, the first listed hub, HUB100001, becomes current both in
		// memory and in HubDao.
		assertEquals(MainActivity.class.getName(), nextScreen(login));
		assertTrue(login.isFinishing());
		assertEquals("HUB100001", app.getHubBean().getHub_id());
		assertEquals("Home", app.getHubBean().getHub_alias());
		assertEquals("HUB100001", new HubDao(app).getHubId("user@example.com"));
	}

	@Test
	public void storedCurrentHubIsKeptWhenListed() {
		// A current hub stored before sign-in is kept when the account still lists it.
		new HubDao(app).addHubId("user@example.com", "HUB100002");
		LoginActivity login = signIn("user@example.com", "123456");
		assertEquals(MainActivity.class.getName(), nextScreen(login));
		assertEquals("HUB100002", app.getHubBean().getHub_id());
		assertEquals("HUB100002", new HubDao(app).getHubId("user@example.com"));
	}

	@Test
	public void accountWithoutHubLandsOnWelcome() {
		// An account with no hubs goes to WelcomeToActivity, with its user bean still set.
		LoginActivity login = signIn("empty@example.com", "123456");
		assertEquals(WelcomeToActivity.class.getName(), nextScreen(login));
		assertEquals("empty@example.com", app.getUserBean().getUser_email());
	}

	@Test
	public void wrongPasswordShowsServerError() {
		// A wrong password brings up the text of errno_1.
		signIn("user@example.com", "wrong");
		assertEquals(app.getString(R.string.errno_1), dialogMessage());
	}

	@Test
	public void emptyFieldShowsPrompt() {
		// An empty password brings up sign_in_prompt rather than an errno text.
		signIn("user@example.com", "");
		assertEquals(app.getString(R.string.sign_in_prompt), dialogMessage());
	}
}
