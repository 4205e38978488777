/*
 * Robolectric tests that drive the sign-in, language, registration, password-reset and push-token
 * flows through real activities, after TestSupport.freshServer runs before each test. Each test
 * builds an activity, fills its views through the small helpers and clicks. It then follows the
 * started intent with next, or with open, to the next screen. Saved choices such as remembered
 * credentials and the chosen language carry over to activities built later in the same test, which
 * is how the restart tests work. The dialog, timing and log helpers turn the app's asynchronous
 * replies into polling waits.
 */
package com.GARLATO.activity.others;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.GARLATO.TestSupport;
import com.GARLATO.activity.R;
import com.GARLATO.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remember password and auto sign-in, language, create account, forgot password, push token. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Application context, used to read string resources and the stored language setting.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		TestSupport.freshServer();
	}

	private static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static void check(Activity a, int id, boolean on) {
		((CheckBox) a.findViewById(id)).setChecked(on);
	}

	/**
	 * Polls until the activity has started another one. The one-element array lets the lambda
	 * store the intent it found. Because getNextStartedActivity removes the intent it returns,
	 * each call yields the next start, not the same one again.
	 */
	private static Intent next(Activity a) {
		Intent[] next = new Intent[1];
		TestSupport.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Checking the target class before building makes a wrong screen fail on the class name,
		// not later on a missing view.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Waits for a new dialog after the click and returns its message. */
	private static String dialogAfter(Activity a, int button) {
		// Remembering the dialog shown before the click keeps an older dialog from ending the
		// wait. A ProgressDialog shown meanwhile is skipped, because ProgressDialog extends
		// AlertDialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(button).performClick();
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Lets background work that may have started run for a while. */
	private static void settle() {
		// Wall-clock deadline 800 ms ahead, which gives background replies time to arrive before a
		// test asserts that something did not happen.
		long until = System.currentTimeMillis() + 800;
		TestSupport.await(() -> System.currentTimeMillis() > until);
	}

	/** The ops the app posted, in order (DownloadTask logs each request's values). */
	private static List<String> opsSent() {
		List<String> ops = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DownloadTask")) {
			// In a line such as namearg[0]:op valuearg[0]:add_push_token, the first colon is at
			// index 10. Searching from index 12 finds the colon at 25, so the substring keeps
			// add_push_token.
			if (item.msg.startsWith("namearg[0]:op ")) {
				ops.add(item.msg.substring(item.msg.indexOf(':', 12) + 1));
			}
		}
		return ops;
	}

	@Test
	public void autoSignInAfterRestart() {
		LoginActivity login = login();
		type(login, R.id.lo_username, "user@example.com");
		type(login, R.id.lo_password, "123456");
		// Turning on automatic sign-in also ticks remember password, and the saved credentials
		// checked below rely on that.
		check(login, R.id.auto_login, true);
		assertTrue(((CheckBox) login.findViewById(R.id.remember_pwd)).isChecked());
		login.findViewById(R.id.lo_sign_in).performClick();
		// Sign-in must reach MainActivity so the choices are stored before a second LoginActivity
		// is built.
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());

		// A fresh LoginActivity in the same test acts as a restart: it finds the fields filled,
		// goes on to MainActivity with no click, and finishes itself.
		LoginActivity restarted = login();
		assertEquals("user@example.com", text(restarted, R.id.lo_username));
		assertEquals("123456", text(restarted, R.id.lo_password));
		assertEquals(MainActivity.class.getName(), next(restarted).getComponent().getClassName());
		assertTrue(restarted.isFinishing());
	}

	@Test
	public void rememberPasswordOnlyFillsAndWaits() {
		LoginActivity login = login();
		type(login, R.id.lo_username, "user@example.com");
		type(login, R.id.lo_password, "123456");
		check(login, R.id.remember_pwd, true);
		login.findViewById(R.id.lo_sign_in).performClick();
		// Waiting for the next screen makes sure this sign-in finished and stored its choices.
		next(login);

		LoginActivity restarted = login();
		assertEquals("123456", text(restarted, R.id.lo_password));
		assertTrue(((CheckBox) restarted.findViewById(R.id.remember_pwd)).isChecked());
		// After the pause no activity has been started, so remember password alone fills the
		// fields but does not sign in.
		settle();
		assertNull(shadowOf(restarted).getNextStartedActivity());

		// Signing in with remember password off keeps the email for the next screen but clears the
		// stored password.
		check(restarted, R.id.remember_pwd, false);
		restarted.findViewById(R.id.lo_sign_in).performClick();
		next(restarted);
		LoginActivity third = login();
		assertEquals("user@example.com", text(third, R.id.lo_username));
		assertEquals("", text(third, R.id.lo_password));
	}

	@Test
	public void languageButtonSwitchesToRomanianAndBack() {
		LoginActivity login = login();
		assertEquals("Sign in", text(login, R.id.lo_sign_in));
		// The language button finishes the screen and relaunches LoginActivity. The choice is
		// stored as the locale ro_RO and survives a new build of the activity.
		login.findViewById(R.id.switch_language_button).performClick();
		assertTrue(login.isFinishing());
		LoginActivity ro = open(LoginActivity.class, next(login));
		assertEquals("Autentificare", text(ro, R.id.lo_sign_in));
		assertEquals("English", text(ro, R.id.switch_language_button));
		assertEquals("ro_RO", Utils.getLanguageType(app).toString());

		LoginActivity restarted = login();
		assertEquals("Autentificare", text(restarted, R.id.lo_sign_in));
		// A second press switches back to a locale whose language is not ro, and the button then
		// offers Română.
		restarted.findViewById(R.id.switch_language_button).performClick();
		LoginActivity en = open(LoginActivity.class, next(restarted));
		assertEquals("Sign in", text(en, R.id.lo_sign_in));
		assertEquals("Română", text(en, R.id.switch_language_button));
		assertFalse(Utils.getLanguageType(app).getLanguage().equals("ro"));
	}

	@Test
	public void createAccountThroughTermsThenSignIn() {
		LoginActivity login = login();
		// Create account opens RegistrationActivity, which finishes at once and opens the terms
		// screen first.
		login.findViewById(R.id.create_account).performClick();
		RegistrationActivity gate = open(RegistrationActivity.class, next(login));
		assertTrue(gate.isFinishing());
		ConditionActivity terms = open(ConditionActivity.class, next(gate));
		assertTrue(shadowOf((WebView) terms.findViewById(R.id.webView007)).getLastLoadData().data
				.contains("IMPORTANT TERMS AND CONDITIONS"));
		Button accept = (Button) terms.findViewById(R.id.buttonAccept);
		// Accept stays disabled until the terms checkbox is ticked.
		assertFalse(accept.isEnabled());
		check(terms, R.id.checkBox100, true);
		assertTrue(accept.isEnabled());
		accept.performClick();
		assertTrue(terms.isFinishing());

		// After accepting, RegistrationActivity opens again and this time stays open, showing the
		// form.
		RegistrationActivity form = open(RegistrationActivity.class, next(terms));
		assertFalse(form.isFinishing());
		type(form, R.id.reg_email, "new@example.com");
		type(form, R.id.reg_password, "secret1");
		type(form, R.id.reg_confirm_password, "secret1");
		form.findViewById(R.id.reg_submit).performClick();
		// A successful submit closes the form with a toast. The new account then signs in and
		// lands on WelcomeToActivity, as an account with no hubs does in SignInTest.
		TestSupport.await(form::isFinishing);
		assertEquals(app.getString(R.string.registration_success_prompt), ShadowToast.getTextOfLatestToast());

		Intent after = TestSupport.signIn("new@example.com", "secret1");
		assertEquals(WelcomeToActivity.class.getName(), after.getComponent().getClassName());
	}

	@Test
	public void registrationFormPromptsAndServerError() {
		// Setting check to 1 in MyPreferences makes RegistrationActivity show the form at once
		// instead of finishing toward the terms screen.
		app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putInt("check", 1).commit();
		RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		assertFalse(form.isFinishing());
		type(form, R.id.reg_email, "user@example.com");
		type(form, R.id.reg_password, "abc");
		// With confirm password empty the app shows its own prompt, and a mismatch gets another. A
		// matching pair for this address brings back the text of errno_2, and the form stays open.
		assertEquals(app.getString(R.string.registration_empty_prompt), dialogAfter(form, R.id.reg_submit));
		type(form, R.id.reg_confirm_password, "abd");
		assertEquals(app.getString(R.string.registration_mismatch_prompt), dialogAfter(form, R.id.reg_submit));
		type(form, R.id.reg_confirm_password, "abc");
		assertEquals(app.getString(R.string.errno_2), dialogAfter(form, R.id.reg_submit));
		assertFalse(form.isFinishing());
	}

	@Test
	public void forgotPasswordKnownAndUnknownEmail() {
		LoginActivity login = login();
		login.findViewById(R.id.lo_forgot_password).performClick();
		// A known email gets the sent prompt, while an unknown one gets errno_3's text; both
		// appear in dialogs on the same screen.
		ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, next(login));
		type(forgot, R.id.fp_email, "user@example.com");
		assertEquals(app.getString(R.string.forgot_password_sent_prompt), dialogAfter(forgot, R.id.fp_submit));
		type(forgot, R.id.fp_email, "nobody@example.com");
		assertEquals(app.getString(R.string.errno_3), dialogAfter(forgot, R.id.fp_submit));
	}

	@Test
	public void pushTokenDeletedThenAddedOnceAndNotResentWhenListed() {
		// The token the app will register, read first so the logged request can be matched against
		// it.
		String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
		TestSupport.signIn("user@example.com", "123456");
		TestSupport.await(() -> opsSent().contains("add_push_token"));
		List<String> ops = opsSent();
		// The first sign-in lists the tokens, then deletes, then adds, in that order.
		assertTrue(ops.indexOf("get_push_token") < ops.indexOf("del_push_token"));
		assertTrue(ops.indexOf("del_push_token") < ops.indexOf("add_push_token"));
		// One logged request carries this token as its push_token argument.
		assertTrue(ShadowLog.getLogsForTag("DownloadTask").stream()
				.anyMatch(l -> l.msg.equals("namearg[1]:push_token valuearg[1]:" + token)));

		// Clearing the log leaves only the second sign-in's requests for opsSent to read.
		ShadowLog.reset();
		TestSupport.signIn("user@example.com", "123456");
		// The PushTokenList: log shows the token already listed, so after the pause neither a
		// delete nor an add has been sent.
		TestSupport.await(() -> !ShadowLog.getLogsForTag("PushTokenList:").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("PushTokenList:").get(0).msg.contains(token));
		settle();
		assertFalse(opsSent().contains("del_push_token"));
		assertFalse(opsSent().contains("add_push_token"));
	}
}
