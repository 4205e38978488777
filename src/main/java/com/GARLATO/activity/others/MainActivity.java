package com.GARLATO.activity.others;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.GARLATO.activity.R;
import com.GARLATO.activity.more.SetUpWizardActivity;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.base.BaseApplication;
import com.GARLATO.bean.HubBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.HubValues;
import com.GARLATO.db.dao.HubDao;
import com.GARLATO.freament.CameraFragment;
import com.GARLATO.utils.Utils;

import org.json.JSONObject;

/**
 * The screen after sign-in: the camera page (CameraFragment) and a button to the setup wizard.
 */
public class MainActivity extends BaseActivity {
	/** Set by screens that want the camera page shown when this screen resumes. */
	public static boolean isshowcam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		commonTitle(res.getString(R.string.app_name));
		titleStyle("gone");
		publicBack(this);
		findViewById(R.id.main_setup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(SetUpWizardActivity.class, null);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isshowcam || getFragmentManager().findFragmentById(R.id.main_container) == null) {
			isshowcam = false;
			getFragmentManager().beginTransaction().replace(R.id.main_container, new CameraFragment()).commit();
			// the page replaced now is never resumed, so no reply of its requests comes back to it detached
			getFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * Tells the server which hub this session works with, using the password HubDao holds for it.
	 */
	public static void connect(final Context context, HubBean hub) {
		BaseApplication app = (BaseApplication) context.getApplicationContext();
		String pwd = new HubDao(context).getPwd(app.getUserBean().getUser_email(), hub.getHub_id());
		new HubValues(context, new AsyncTaskListener() {
			@Override
			public void onTaskComplete(String result) {
				try {
					int errno = new JSONObject(result).getInt("errno");
					if (errno != 0) {
						Utils.showAlertDialog(context, Utils.errnoMessage(context, errno));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "show").connectHub(hub.getHub_id(), pwd);
	}
}
