/*
 * Adds an already existing hub to the signed-in account through a chain of asynchronous requests.
 * create() checks the three typed fields, then HubValues fetches the hub's users, getuserlistener
 * checks their count and fetches the account's hubs, gethublistener rejects a full account or a
 * repeated name or id, and only then does addHub run. getCreateHubResult stores a success locally
 * and opens SetHUBSuccessOrFailActivity. The fields name, id and password are set in create() and
 * read by every later step, so the whole chain uses the values from the click.
 */
package com.GARLATO.activity.hub;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.HubBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.HubValues;
import com.GARLATO.db.dao.HubDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddExistingHUBActivity extends BaseActivity {
	private String TAG = "AddExistingHUBActivity";
	private EditText exHubName;
	private EditText exHubID;
	private EditText exHubPassword;
	private Button addExistingHub;
	private String name;
	private String id;
	private String password;
	private HubDao dao = null;
	private String hubId = "";
	private Bundle bundle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_existing_hub);
		exHubName = (EditText) findViewById(R.id.ex_hub_name);
		exHubID = (EditText) findViewById(R.id.ex_hub_id);
		exHubPassword = (EditText) findViewById(R.id.ex_hub_password);
		addExistingHub = (Button) findViewById(R.id.add_existing_hub);
		addExistingHub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				create();

			}
		});
		// Prefills the form from the extras, under the same keys that searchLocalHub writes; a
		// missing, null or empty value leaves its field as laid out.
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			hubId = bundle.getString("localHubId");
			name = this.bundle.getString("hubName");
			if (hubId != null && !hubId.equals("")) {
				exHubID.setText(hubId);
			}
			if (name != null && !name.equals("")) {
				exHubName.setText(name);
			}

		}
		// Focus goes to the first empty field in the order name, id, password, so with both name
		// and id prefilled the cursor lands on the password.
		if (exHubName.getEditableText().length() == 0) {
			exHubName.requestFocus();
		} else {
			if (exHubID.getEditableText().length() == 0) {
				exHubID.requestFocus();
			} else {
				exHubPassword.requestFocus();
			}
		}
	}

	private void create() {
		name = exHubName.getEditableText().toString();
		// Only space characters are removed from the id, so "12 34 56" becomes "123456"; other
		// whitespace stays.
		id = exHubID.getEditableText().toString().replaceAll(" ", "");
		password = exHubPassword.getEditableText().toString();
		// Checks run in order: any empty field gives prompt_4, a name over 15 characters gives
		// prompt_5, and a password outside 4 to 10 characters gives prompt_6. Example: name "Home"
		// with password "abc" passes the first two checks and shows prompt_6.
		if (name.length() != 0 && id.length() != 0 && password.length() != 0) {
			if (name.length() >= 1 && name.length() <= 15) {
				if (password.length() >= 4 && password.length() <= 10) {
					new HubValues(this, getuserlistener, "").getHubUsers(id,
							password);
				} else {
					showAlertDialog(this,
							res.getString(R.string.add_existing_hub_prompt_6));
				}
			} else {
				showAlertDialog(this,
						res.getString(R.string.add_existing_hub_prompt_5));
			}
		} else {
			showAlertDialog(this,
					res.getString(R.string.add_existing_hub_prompt_4));
		}

	}

	private void getCreateHubResult(String result) {
		Log.i("result:", result);
		try {
			// An empty response skips both the local save and the result screen, so the user stays
			// here with no message.
			if (!result.equals("")) {
				JSONObject object = new JSONObject(result);
				int error = object.getInt("errno");
				Log.i("error", error + "");
				Bundle bundle = new Bundle();
				if (error == 0) {

					// Every success saves the hub locally; dao is opened on the first one.
					HubBean hub = new HubBean();
					hub.setHub_alias(name);
					hub.setHub_id(id);
					hub.setPassword(password);
					if (dao == null)
						dao = new HubDao(this);
					dao.add(application.getUserBean().getUser_email(), hub);
					// Keeps one stored current hub id per user email: the first hub inserts it and
					// later hubs overwrite it, so the newly added hub becomes current.
					if (dao.getHubId(application.getUserBean().getUser_email()).length() == 0) {
						dao.addHubId(application.getUserBean().getUser_email(), hub.getHub_id());
					} else {
						dao.updateHubId(application.getUserBean().getUser_email(), hub.getHub_id());
					}
					application.setHubBean(hub);
					bundle.putSerializable("hub", hub);
					bundle.putBoolean("flag", true);
				} else {
					// On failure the result screen gets flag false plus the server errno to
					// explain it.
					bundle.putBoolean("flag", false);
					bundle.putInt("errno", error);
				}
				openActivity(SetHUBSuccessOrFailActivity.class, bundle);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void goBack(View v) {
		animFinish();
	}

	private AsyncTaskListener addhublistener = new AsyncTaskListener() {

		@Override
		public void onTaskComplete(String result) {
			getCreateHubResult(result);
		}
	};

	// 获取用户列表返回的数据
	private AsyncTaskListener getuserlistener = new AsyncTaskListener() {
		@Override
		public void onTaskComplete(String result) {
			try {
				JSONObject root = new JSONObject(result);
				int errno = root.getInt("errno");
				if (errno == 0) {
					JSONArray array = root.getJSONArray("data");
					// An errno of 0 with six or more users on this hub stops the chain with
					// prompt_1; otherwise the account's hub list is fetched next.
					if (array.length() >= 6) {
						showAlertDialog(
								AddExistingHUBActivity.this,
								res.getString(R.string.add_existing_hub_prompt_1));
					} else {
						new HubValues(AddExistingHUBActivity.this,
								gethublistener, "").getHub();
					}
				} else {
					showAlertDialog(AddExistingHUBActivity.this, errno);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	// 获取Hub列表返回的数据
	private AsyncTaskListener gethublistener = new AsyncTaskListener() {
		@Override
		public void onTaskComplete(String result) {
			System.out.println(result);
			try {
				JSONObject root = new JSONObject(result);
				int errno = root.getInt("errno");
				if (errno == 0) {
					JSONArray array = root.getJSONArray("data");
					// An account with 6 or more hubs gets prompt_2, and the chain stops there.
					if (array.length() >= 6) {
						showAlertDialog(
								AddExistingHUBActivity.this,
								res.getString(R.string.add_existing_hub_prompt_2));
						return;
					}
					boolean flag = true;
					for (int i = 0; i < array.length(); i++) {
						JSONObject hub = array.getJSONObject(i);
						// A match on either alias or id against any listed hub blocks the add; the
						// first match shows prompt_3 and ends the scan.
						if (name.equals(hub.getString("hub_alias"))
								|| id.equals(hub.getString("hub_id"))) {
							showAlertDialog(
									AddExistingHUBActivity.this,
									res.getString(R.string.add_existing_hub_prompt_3));
							flag = false;
							break;
						}

					}
					if (flag) {
						new HubValues(AddExistingHUBActivity.this,
								addhublistener, "").addHub(id, name, password);
					}
				} else {
					showAlertDialog(AddExistingHUBActivity.this, errno);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public void searchLocalHub(View v) {
		name = exHubName.getEditableText().toString();
		// The id is passed here as typed, spaces included, unlike in create().
		id = exHubID.getEditableText().toString();
		Bundle bundle = new Bundle();
		bundle.putString("from", "addExistingHUB");
		bundle.putString("hubName", name);
		bundle.putString("localHubId", id);
		openActivity(SearchLocalHubActivity.class, bundle);

	}
}
