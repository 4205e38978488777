/*
 * Collects a name, id and password for a new hub, checks them against the account's hub list, and
 * hands a HubBean to ReSetHUBActivity without sending anything to the server from here. create()
 * validates the fields and requests the hub list. gethublistener rejects a full account or a
 * duplicate and otherwise opens the next screen. The member bundle is shared by searchLocalHub and
 * the hand-off, so keys put by one travel with the other.
 */
package com.GARLATO.activity.hub;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.HubBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.HubValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateNewHUBActivity extends BaseActivity {
	private EditText crHubName;
	private EditText crHubID;
	private EditText crHubPassword;
	private Button createNewHub;
	private String name;
	private String id;
	private String password;
	private Bundle bundle = null;
	private String hubId = "";
	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_new_hub);
		// bundle starts null, so this always builds a fresh one per activity instance.
		if (bundle == null) {
			bundle = new Bundle();
		}
		crHubName = (EditText) findViewById(R.id.cr_hub_name);
		crHubID = (EditText) findViewById(R.id.cr_hub_id);
		crHubPassword = (EditText) findViewById(R.id.cr_hub_password);
		createNewHub = (Button) findViewById(R.id.create_new_hub);
		createNewHub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				create();

			}
		});
		// Prefills the form from the same hubName and localHubId keys that searchLocalHub writes;
		// null or empty values are ignored.
		extras = this.getIntent().getExtras();
		if (extras != null) {
			hubId = extras.getString("localHubId");
			name = this.extras.getString("hubName");
			if (hubId != null && !hubId.equals("")) {
				crHubID.setText(hubId);
			}
			if (name != null && !name.equals("")) {
				crHubName.setText(name);
			}

		}
		if (crHubName.getEditableText().length() == 0) {
			crHubName.requestFocus();
		} else {
			if (crHubID.getEditableText().length() == 0) {
				crHubID.requestFocus();
			} else {
				crHubPassword.requestFocus();
			}
		}
	}

	private void create() {
		name = crHubName.getEditableText().toString();
		id = crHubID.getEditableText().toString();
		password = crHubPassword.getEditableText().toString();
	
		// Same limits and prompts as adding an existing hub: all fields non-empty, name 1 to 15
		// characters, password 4 to 10. A passing form goes straight to the hub list, without the
		// user-count step.
		if (name.length() != 0 && id.length() != 0 && password.length() != 0) {
			if (name.length() >= 1 && name.length() <= 15) {
				if (password.length() >= 4 && password.length() <= 10) {
					new HubValues(this, gethublistener, "").getHub();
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

	public void goBack(View v) {
		animFinish();
	}

	private AsyncTaskListener getuserlistener = new AsyncTaskListener() {
		@Override
		public void onTaskComplete(String result) {
			System.out.println(result);
			try {
				JSONObject root = new JSONObject(result);
				JSONArray array = root.getJSONArray("data");
				// Six or more entries in data give prompt_1; fewer fetch the account's hubs
				// through gethublistener.
				if (array.length() >= 6) {
					showAlertDialog(
							CreateNewHUBActivity.this,res.getString(R.string.add_existing_hub_prompt_1));
				} else {
					new HubValues(CreateNewHUBActivity.this, gethublistener, "")
							.getHub();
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
					// An account with 6 or more hubs gets prompt_2, and the screen stays.
					if (array.length() >= 6) {
						showAlertDialog(
								CreateNewHUBActivity.this,res.getString(R.string.add_existing_hub_prompt_2));
						return;
					}
					boolean flag = true;
					// Rejects the hub when either the alias or the id matches an existing hub; for
					// example, an account holding "Home" blocks a new hub named "Home" whatever
					// its id.
					for (int i = 0; i < array.length(); i++) {
						JSONObject hub = array.getJSONObject(i);
						if (name.equals(hub.getString("hub_alias"))
								|| id.equals(hub.getString("hub_id"))) {
							showAlertDialog(
									CreateNewHUBActivity.this,res.getString(R.string.add_existing_hub_prompt_3));
							flag = false;
							break;
						}

					}
					if (flag) {
						// The typed password travels in the HubBean to ReSetHUBActivity; nothing
						// is stored locally at this step.
						HubBean hub = new HubBean();
						hub.setHub_alias(name);
						hub.setHub_id(id);
						hub.setPassword(password);
						bundle.putSerializable("hub", hub);
						openActivity(ReSetHUBActivity.class, bundle);
					}
				} else {
					showAlertDialog(CreateNewHUBActivity.this, errno);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public void searchLocalHub(View v) {
		name = crHubName.getEditableText().toString();
		id = crHubID.getEditableText().toString();
		// These keys stay in the shared bundle, so a later hand-off to ReSetHUBActivity carries
		// them along with the hub.
		bundle.putString("from", "createNewHUB");
		bundle.putString("hubName", name);
		bundle.putString("localHubId", id);
		openActivity(SearchLocalHubActivity.class, bundle);

	}

}
