/*
 * Edits or deletes one hub chosen from the hub list, sending each change to the server and then
 * mirroring it in local storage only when that hub is the user's current one. onCreate takes the
 * hub from the launching intent's hub extra and opens the HubDao. The save and delete buttons
 * start HubValues requests whose listeners run getEditResult and getDeleteResult, and both return
 * to GetHubsActivity on success.
 */
package com.GARLATO.activity.hub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.HubBean;
import com.GARLATO.bean.UserBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.HubValues;
import com.GARLATO.db.dao.HubDao;
import com.GARLATO.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class HubSettingsActivity extends BaseActivity {

	private TextView current_hub_id;
	private Button save_hub;
	private Button delete_hub;
	private EditText hub_name_edit;
	private EditText hub_pwd_edit;
	private String name;
	private String pwd;
	private UserBean user;
	private HubBean hub;
	private HubDao dao;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hub_edit);
		commonTitle(res.getString(R.string.hub_settings_title));
		titleStyle("gone");
		publicBack(this);
		// The screen needs extras carrying a hub under "hub", as GetHubsActivity supplies;
		// hub.getHub_id() below relies on it.
		if (bundle == null) {
			bundle = this.getIntent().getExtras();
			hub = (HubBean) bundle.getSerializable("hub");
		}
		if (dao == null) {
			dao = new HubDao(this);
		}
		// The result handlers read the user's email, so this screen expects a signed-in user.
		if (application.getUserBean() != null) {
			user = application.getUserBean();
		}
		current_hub_id = (TextView) findViewById(R.id.current_hub_id);
		current_hub_id.setText(hub.getHub_id());
		hub_name_edit = (EditText) findViewById(R.id.hub_name_edit);
		hub_pwd_edit = (EditText) findViewById(R.id.hub_pwd_edit);
		save_hub = (Button) findViewById(R.id.save_hub);
		delete_hub = (Button) findViewById(R.id.delete_hub);
		save_hub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name = hub_name_edit.getEditableText().toString();
				pwd = hub_pwd_edit.getEditableText().toString();
				Utils.hideSoftInputMode(HubSettingsActivity.this, hub_pwd_edit);
				// Both name and password must be non-empty; no length limits apply here, unlike
				// the add and create screens.
				if (name.length() == 0 || pwd.length() == 0) {
					showAlertDialog(HubSettingsActivity.this,
							res.getString(R.string.hub_settings_input_prompt));
				} else {
					if (hub != null) {
						new HubValues(HubSettingsActivity.this, editlistener,
								"").editHub(hub.getHub_id(), name, pwd);
					}

				}

			}
		});
		delete_hub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.hideSoftInputMode(HubSettingsActivity.this, hub_pwd_edit);
				show();

			}
		});

	}

	private void getEditResult(String result) {
		Log.i("result:", result);
		try {
			JSONObject root = new JSONObject(result);
			int errno = root.getInt("errno");
			if (errno == 0) {
				if (hub != null) {
					// The local row and the application hub change only if this is the user's
					// stored current hub; editing any other hub updates the server alone.
					if (dao.getHubId(user.getUser_email())
							.equals(hub.getHub_id())) {
						dao.updateHub(name, pwd, user.getUser_email(),
								hub.getHub_id());
						// Reloads the hub from the dao after the update, so the application copy
						// holds the new name and password.
						application.setHubBean(dao.select(user.getUser_email(),
								hub.getHub_id()));
					}
				}
				openActivity(GetHubsActivity.class, null);
			} else {
				showAlertDialog(this, errno);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private AsyncTaskListener editlistener = new AsyncTaskListener() {
		@Override
		public void onTaskComplete(String result) {
			getEditResult(result);
		}
	};

	// ================================删除Hub===============================
	private AsyncTaskListener deletelistener = new AsyncTaskListener() {
		@Override
		public void onTaskComplete(String result) {
			getDeleteResult(result);
		}
	};

	private void getDeleteResult(String result) {
		Log.i("result:", result);
		try {
			JSONObject root = new JSONObject(result);
			int errno = root.getInt("errno");
			if (errno == 0) {
				if (hub != null) {
					// Only a deleted current hub is removed locally, together with the user's
					// stored current id.
					if (dao.getHubId(user.getUser_email()).equals(
							hub.getHub_id())) {
						dao.delete(user.getUser_email(), hub.getHub_id());
						dao.deleteHubId(user.getUser_email());
					}
				}
				// Clears the application hub, then sets it again only if dao.select finds one for
				// the stored id; deleting a non-current hub therefore restores the same current
				// hub.
				application.setHubBean(null);
				HubBean h = dao.select(user.getUser_email(),
						dao.getHubId(user.getUser_email()));
				if (h != null) {
					application.setHubBean(h);
				}
				openActivity(GetHubsActivity.class, null);
			} else {
				showAlertDialog(this, errno);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation: only Yes sends deleteHub, and No just dismisses the dialog.
	 */
	private void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(res.getString(R.string.message));
		builder.setMessage(res.getString(R.string.hub_settings_delete_prompt));
		builder.setIcon(null);
		builder.setPositiveButton(res.getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new HubValues(HubSettingsActivity.this,
								deletelistener, "").deleteHub(hub.getHub_id());
					}
				});
		builder.setNegativeButton(res.getString(R.string.no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
