/*
 * Robolectric tests of the hub screens against the stub server, each test starting from the stub's
 * reset seed data. They cover listing, editing and deleting an account's hubs, and the setup paths
 * that add an existing hub or create a new one. Tests act as a user would, typing into fields and
 * clicking buttons; next waits for the started activity and builds it, and dialogAfter reads the
 * alert that a step leads to. Checks look at the screens, at the local rows read through HubDao,
 * and at the current hub kept by BaseApplication.
 */
package com.GARLATO.activity.hub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.GARLATO.TestSupport;
import com.GARLATO.activity.R;
import com.GARLATO.activity.more.SetUpWizardActivity;
import com.GARLATO.activity.others.MainActivity;
import com.GARLATO.activity.others.WelcomeToActivity;
import com.GARLATO.base.BaseApplication;
import com.GARLATO.bean.HubBean;
import com.GARLATO.data.json.values.HubValues;
import com.GARLATO.db.dao.HubDao;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HubTest {
	/**
	 * The seed data gives this account the hubs Home HUB100001 and Cottage HUB100002.
	 */
	private static final String USER = "user@example.com";
	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
	private final HubDao dao = new HubDao(app);

	@Before
	public void server() throws Exception {
		TestSupport.freshServer();
	}

	/** Waits for the screen the activity opens (permission requests aside), checks its class and builds it. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// The one-element array lets the await lambda store the intent it found.
		Intent[] intent = new Intent[1];
		TestSupport.await(() -> (intent[0] = screen(from)) != null);
		assertEquals(cls.getName(), intent[0].getComponent().getClassName());
		// Building from the intent gives the new activity the extras the previous screen put in
		// it.
		return Robolectric.buildActivity(cls, intent[0]).setup().get();
	}

	private static Intent screen(Activity from) {
		Intent intent;
		// The empty loop body is intended: the condition skips started intents with no component,
		// such as permission requests. It returns the first intent with a target, or null when
		// none is queued.
		while ((intent = shadowOf(from).getNextStartedActivity()) != null && intent.getComponent() == null) {
		}
		return intent;
	}

	/** Runs the action and returns the message of the alert it leads to (progress dialogs aside). */
	public static String dialogAfter(Runnable action) {
		// Remembers the latest alert before the action, so a dialog left over from an earlier step
		// is not taken as the answer.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		AlertDialog[] d = new AlertDialog[1];
		// ProgressDialog is a subclass of AlertDialog, so the wait also has to skip the progress
		// dialog shown while a request runs.
		TestSupport.await(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0] != before
				&& !(d[0] instanceof ProgressDialog));
		return shadowOf(d[0]).getMessage().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the hub list and returns "alias id" per row. */
	private static List<String> rows(GetHubsActivity hubs) {
		ListView list = (ListView) hubs.findViewById(R.id.public_list);
		// The list fills only when the server replies, so this waits for at least one row. A list
		// that stays empty fails after 15 seconds.
		TestSupport.await(() -> list.getAdapter().getCount() > 0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			HubBean hub = (HubBean) list.getAdapter().getItem(i);
			rows.add(hub.getHub_alias() + " " + hub.getHub_id());
		}
		return rows;
	}

	/** From the main screen, opens the setup wizard's item. */
	public static <T extends Activity> T wizard(Activity main, int item, Class<T> cls) {
		main.findViewById(R.id.main_setup).performClick();
		SetUpWizardActivity wizard = next(main, SetUpWizardActivity.class);
		ListView list = (ListView) wizard.findViewById(R.id.wizard_list);
		// In these tests, wizard position 0 leads to ChooseSetUpHUBActivity and position 1 leads
		// to GetHubsActivity.
		list.performItemClick(null, item, item);
		return next(wizard, cls);
	}

	/** Signs in and builds the main screen. */
	public static Activity signIn(String email) {
		// Every test account signs in with the password 123456.
		Intent main = TestSupport.signIn(email, "123456");
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	private HubSettingsActivity open(GetHubsActivity hubs, int position) {
		// rows is called here only to wait for the list to fill before clicking a row.
		rows(hubs);
		((ListView) hubs.findViewById(R.id.public_list)).performItemClick(null, position, position);
		return next(hubs, HubSettingsActivity.class);
	}

	@Test
	public void hubListShowsAccountHubs() {
		GetHubsActivity hubs = wizard(signIn(USER), 1, GetHubsActivity.class);
		assertEquals("[Home HUB100001, Cottage HUB100002]", rows(hubs).toString());
		// Coming back reloads the list; a layout pass before the reply finds the list told of the clearing.
		ListView list = (ListView) hubs.findViewById(R.id.public_list);
		hubs.onResume();
		list.layout(0, 0, list.getWidth(), list.getHeight());
		assertEquals("[Home HUB100001, Cottage HUB100002]", rows(hubs).toString());
	}

	@Test
	public void editCurrentHubUpdatesServerLocalRowAndAppHub() {
		// Sign-in on a phone without earlier data stores the current hub's row, which the edit re-reads.
		HubSettingsActivity edit = open(wizard(signIn(USER), 1, GetHubsActivity.class), 0);
		assertEquals("HUB100001", text(edit, R.id.current_hub_id));
		type(edit, R.id.hub_name_edit, "Casa");
		// With only the name typed, saving stops at the input prompt. Once the password is filled
		// in, the same button goes through.
		assertEquals(app.getString(R.string.hub_settings_input_prompt),
				dialogAfter(() -> edit.findViewById(R.id.save_hub).performClick()));
		type(edit, R.id.hub_pwd_edit, "9999");
		edit.findViewById(R.id.save_hub).performClick();
		assertEquals("[Casa HUB100001, Cottage HUB100002]", rows(next(edit, GetHubsActivity.class)).toString());
		// The new password and alias reach the local hub row and the app's current HubBean, not
		// just the server's list.
		assertEquals("9999", dao.getPwd(USER, "HUB100001"));
		assertEquals("Casa", app.getHubBean().getHub_alias());
		assertEquals("9999", app.getHubBean().getPassword());
	}

	@Test
	public void editRefusesNameOfAnotherHub() {
		// Row 1 is Cottage; renaming it to Home, the alias of another hub on the account, gets
		// server error 8.
		HubSettingsActivity edit = open(wizard(signIn(USER), 1, GetHubsActivity.class), 1);
		type(edit, R.id.hub_name_edit, "Home");
		type(edit, R.id.hub_pwd_edit, "9999");
		assertEquals(app.getString(R.string.errno_8),
				dialogAfter(() -> edit.findViewById(R.id.save_hub).performClick()));
	}

	@Test
	public void deleteHubsUntilWelcome() {
		GetHubsActivity hubs = wizard(signIn(USER), 1, GetHubsActivity.class);
		// Cottage is not current: the current hub stays.
		delete(open(hubs, 1));
		hubs = next(hubs, GetHubsActivity.class);
		assertEquals("[Home HUB100001]", rows(hubs).toString());
		assertEquals("HUB100001", app.getHubBean().getHub_id());
		// Home is current: its local rows go, and no hub is left selected.
		HubSettingsActivity edit = open(hubs, 0);
		delete(edit);
		hubs = next(edit, GetHubsActivity.class);
		// Once the user has no current hub, getHubId returns an empty string rather than null.
		assertNull(dao.select(USER, "HUB100001"));
		assertEquals("", dao.getHubId(USER));
		assertNull(app.getHubBean());
		// With no hubs left, the list screen sends the user on to the welcome screen.
		next(hubs, WelcomeToActivity.class);
	}

	private static void delete(HubSettingsActivity edit) {
		edit.findViewById(R.id.delete_hub).performClick();
		// Delete asks for confirmation first; only the confirm dialog's positive button sends the
		// request.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(edit.getString(R.string.hub_settings_delete_prompt), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void setUpPathsLeadToTheirForms() {
		ChooseSetUpHUBActivity choose = choose();
		int[] buttons = {R.id.set_init_hub, R.id.set_add_hub, R.id.set_forgot_hub};
		// The new-hub and forgotten-hub buttons both end on CreateNewHUBActivity, each after the
		// intro screen.
		Class<?>[] forms = {CreateNewHUBActivity.class, AddExistingHUBActivity.class, CreateNewHUBActivity.class};
		for (int i = 0; i < 3; i++) {
			choose.findViewById(buttons[i]).performClick();
			IntroSetUpHUBActivity intro = next(choose, IntroSetUpHUBActivity.class);
			intro.findViewById(R.id.intro_hub_next).performClick();
			next(intro, forms[i].asSubclass(Activity.class));
		}
		// Also checks that wizard item 0 reaches the same choose screen for a user who already has
		// hubs.
		wizard(signIn(USER), 0, ChooseSetUpHUBActivity.class);
	}

	/** Signs in the account without hubs and goes from the welcome screen to the setup choice. */
	private ChooseSetUpHUBActivity choose() {
		Activity welcome = Robolectric.buildActivity(WelcomeToActivity.class,
				TestSupport.signIn("empty@example.com", "123456")).setup().get();
		welcome.findViewById(R.id.welcome_set_up_hub).performClick();
		return next(welcome, ChooseSetUpHUBActivity.class);
	}

	private static <T extends Activity> T form(ChooseSetUpHUBActivity choose, int button, Class<T> cls) {
		choose.findViewById(button).performClick();
		IntroSetUpHUBActivity intro = next(choose, IntroSetUpHUBActivity.class);
		intro.findViewById(R.id.intro_hub_next).performClick();
		return next(intro, cls);
	}

	/** From the form, searches the network and picks the first hub found. */
	private static <T extends Activity> T searchAndPick(T form, int button, Class<T> cls) {
		form.findViewById(button).performClick();
		SearchLocalHubActivity search = next(form, SearchLocalHubActivity.class);
		ListView list = (ListView) search.findViewById(R.id.local_hub_list);
		// The stub's network search lists two hubs, with HUB100006 second. Picking row 0 fills
		// HUB100003 into the form, as the callers check.
		TestSupport.await(() -> list.getAdapter().getCount() == 2);
		assertEquals("HUB100006", list.getAdapter().getItem(1));
		list.performItemClick(null, 0, 0);
		// The pick returns to a new instance of the form class, and callers use that instance in
		// place of the old one.
		return next(search, cls);
	}

	/**
	 * Checks both places the current hub is kept: the local row read through HubDao and the app's
	 * HubBean.
	 */
	private void assertCurrent(String email, String id, String alias, String pwd) {
		assertEquals(id, dao.getHubId(email));
		assertEquals(pwd, dao.getPwd(email, id));
		assertEquals(id, app.getHubBean().getHub_id());
		assertEquals(alias, app.getHubBean().getHub_alias());
	}

	@Test
	public void addExistingHubFoundOnNetwork() {
		AddExistingHUBActivity add = form(choose(), R.id.set_add_hub, AddExistingHUBActivity.class);
		type(add, R.id.ex_hub_name, "Lake house 1234");
		add = searchAndPick(add, R.id.ex_search_local_hub, AddExistingHUBActivity.class);
		// The name typed before the search is still there in the new form instance.
		assertEquals("Lake house 1234", text(add, R.id.ex_hub_name));
		assertEquals("HUB100003", text(add, R.id.ex_hub_id));
		type(add, R.id.ex_hub_password, "4321");
		add.findViewById(R.id.add_existing_hub).performClick();
		SetHUBSuccessOrFailActivity done = next(add, SetHUBSuccessOrFailActivity.class);
		assertEquals(app.getString(R.string.set_hub_success_text, "Lake house 1234"), text(done, R.id.set_hub_result_text));
		assertCurrent("empty@example.com", "HUB100003", "Lake house 1234", "4321");
		done.findViewById(R.id.set_hub_result_button).performClick();
		next(done, MainActivity.class);
		// A second hub added from the same screen is saved and made current too.
		type(add, R.id.ex_hub_name, "Home");
		type(add, R.id.ex_hub_id, "HUB100001");
		type(add, R.id.ex_hub_password, "1234");
		add.findViewById(R.id.add_existing_hub).performClick();
		done = next(add, SetHUBSuccessOrFailActivity.class);
		assertEquals(app.getString(R.string.set_hub_success_text, "Home"), text(done, R.id.set_hub_result_text));
		assertCurrent("empty@example.com", "HUB100001", "Home", "1234");
	}

	@Test
	public void accountWithSixHubsAddsAndCreatesNoOther() throws Exception {
		ChooseSetUpHUBActivity choose = wizard(signIn("user2@example.com"), 0, ChooseSetUpHUBActivity.class);
		AddExistingHUBActivity add = form(choose, R.id.set_add_hub, AddExistingHUBActivity.class);
		type(add, R.id.ex_hub_name, "Lake");
		type(add, R.id.ex_hub_id, "HUB100003");
		type(add, R.id.ex_hub_password, "4321");
		assertEquals(app.getString(R.string.add_existing_hub_prompt_2),
				dialogAfter(() -> add.findViewById(R.id.add_existing_hub).performClick()));
		CreateNewHUBActivity create = form(choose, R.id.set_init_hub, CreateNewHUBActivity.class);
		type(create, R.id.cr_hub_name, "Lake");
		type(create, R.id.cr_hub_id, "HUB100003");
		type(create, R.id.cr_hub_password, "2468");
		assertEquals(app.getString(R.string.add_existing_hub_prompt_2),
				dialogAfter(() -> create.findViewById(R.id.create_new_hub).performClick()));
		// The refused create opened no new screen.
		assertNull(screen(create));
		// Requests run one at a time, so this reply comes after any addHub the screen sent.
		String[] reply = new String[1];
		new HubValues(add, r -> reply[0] = r, "x").getHub();
		TestSupport.await(() -> reply[0] != null);
		assertEquals(6, new JSONObject(reply[0]).getJSONArray("data").length());
		assertNull(screen(add));
	}

	@Test
	public void addExistingHubRefusals() {
		ChooseSetUpHUBActivity choose = wizard(signIn(USER), 0, ChooseSetUpHUBActivity.class);
		AddExistingHUBActivity add = form(choose, R.id.set_add_hub, AddExistingHUBActivity.class);
		// Each row holds a name, an id, a password and the expected alert. From these rows, the
		// 15-character name Lake house 1234 passes elsewhere but the 16-character one is refused.
		// Passwords of 4 and 10 characters pass, while 3 and 11 are refused. 9999 is the wrong
		// password for HUB100003 and gets server error 6.
		String[][] cases = {
				{"", "HUB100003", "4321", app.getString(R.string.add_existing_hub_prompt_4)},
				{"Lake house 12345", "HUB100003", "4321", app.getString(R.string.add_existing_hub_prompt_5)},
				{"Lake", "HUB100003", "432", app.getString(R.string.add_existing_hub_prompt_6)},
				{"Lake", "HUB100003", "43210987654", app.getString(R.string.add_existing_hub_prompt_6)},
				{"Lake", "HUB100003", "9999", app.getString(R.string.errno_6)},
				{"Lake", "HUB100006", "6666", app.getString(R.string.add_existing_hub_prompt_1)},
				{"Home", "HUB100003", "4321", app.getString(R.string.add_existing_hub_prompt_3)},
				{"Lake", "HUB 100002", "5678", app.getString(R.string.add_existing_hub_prompt_3)},
		};
		for (String[] c : cases) {
			type(add, R.id.ex_hub_name, c[0]);
			type(add, R.id.ex_hub_id, c[1]);
			type(add, R.id.ex_hub_password, c[2]);
			// The assertion message names the id and password of the failing case.
			assertEquals(c[1] + "/" + c[2], c[3], dialogAfter(() -> add.findViewById(R.id.add_existing_hub).performClick()));
		}
		assertNull(screen(add));
		// None of the refused adds left a password for HUB100003 in the local rows, so getPwd
		// gives an empty string.
		assertEquals("", dao.getPwd(USER, "HUB100003"));
	}

	@Test
	public void createNewHubFoundOnNetwork() {
		CreateNewHUBActivity create = form(choose(), R.id.set_init_hub, CreateNewHUBActivity.class);
		// A one-letter name is accepted by the create form.
		type(create, R.id.cr_hub_name, "L");
		create = searchAndPick(create, R.id.cr_search_local_hub, CreateNewHUBActivity.class);
		assertEquals("L", text(create, R.id.cr_hub_name));
		assertEquals("HUB100003", text(create, R.id.cr_hub_id));
		type(create, R.id.cr_hub_password, "2468013579");
		create.findViewById(R.id.create_new_hub).performClick();
		// Creating goes through ReSetHUBActivity, whose continue button finishes the setup.
		ReSetHUBActivity reset = next(create, ReSetHUBActivity.class);
		reset.findViewById(R.id.reset_hub_continue).performClick();
		SetHUBSuccessOrFailActivity done = next(reset, SetHUBSuccessOrFailActivity.class);
		assertEquals(app.getString(R.string.set_hub_success_text, "L"), text(done, R.id.set_hub_result_text));
		assertCurrent("empty@example.com", "HUB100003", "L", "2468013579");
		done.findViewById(R.id.set_hub_result_button).performClick();
		// After the account's first hub is created, the hub list shows only that hub.
		assertEquals("[L HUB100003]", rows(wizard(next(done, MainActivity.class), 1, GetHubsActivity.class)).toString());
	}

	@Test
	public void createNewHubRefusals() {
		ChooseSetUpHUBActivity choose = wizard(signIn(USER), 0, ChooseSetUpHUBActivity.class);
		CreateNewHUBActivity create = form(choose, R.id.set_init_hub, CreateNewHUBActivity.class);
		type(create, R.id.cr_hub_name, "Cottage");
		type(create, R.id.cr_hub_id, "HUB100003");
		type(create, R.id.cr_hub_password, "2468");
		// The name Cottage, already on USER's hub list, is refused with add_existing_hub_prompt_3,
		// as on the add form.
		assertEquals(app.getString(R.string.add_existing_hub_prompt_3),
				dialogAfter(() -> create.findViewById(R.id.create_new_hub).performClick()));
		// A hub with six users refuses to join at the reset, and the result screen tells why.
		type(create, R.id.cr_hub_name, "Shared");
		type(create, R.id.cr_hub_id, "HUB100006");
		create.findViewById(R.id.create_new_hub).performClick();
		ReSetHUBActivity reset = next(create, ReSetHUBActivity.class);
		reset.findViewById(R.id.reset_hub_continue).performClick();
		SetHUBSuccessOrFailActivity done = next(reset, SetHUBSuccessOrFailActivity.class);
		assertEquals(app.getString(R.string.errno_7), text(done, R.id.set_hub_result_text));
		// The failed join leaves the current hub as it was after sign-in.
		assertEquals("HUB100001", app.getHubBean().getHub_id());
	}
}
