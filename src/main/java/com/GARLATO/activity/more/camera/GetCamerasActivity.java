/*
 * Shows the cameras of the current hub and lets the user open one camera's settings or add a new
 * camera. Each onResume empties caL and calls CameraValues.getCam, and the reply arrives as a JSON
 * string in calistener. getCameraResult turns each entry of the reply's data array into a
 * CameraBean. It appends the beans to caL, the list handed to the adapter, and then notifies the
 * adapter.
 */
package com.GARLATO.activity.more.camera;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GARLATO.activity.R;
import com.GARLATO.adapter.CameraSettingsAdapter;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.CameraBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.CameraValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCamerasActivity extends BaseActivity {

	private ListView caLV;
	private CameraSettingsAdapter sadapter;
	private List<CameraBean> caL;



	private LinearLayout add_timerorcam_layout;
	private RelativeLayout add_timerorcam;

	private TextView no_data;

	/**
	 * One Bundle is reused for every row click; each click overwrites its cam entry with the
	 * tapped CameraBean before opening CameraSettingsActivity.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system);
		commonTitle(res.getString(R.string.camwifi_setup_title));
		titleStyle("gone");
		publicBack(this);
		if (bundle == null) {
			bundle = new Bundle();
		}

		caL = new ArrayList<>();
		caLV = (ListView) findViewById(R.id.public_list);

		no_data = (TextView) findViewById(R.id.no_data);

		sadapter = new CameraSettingsAdapter(this, caL);
		caLV.setAdapter(sadapter);
		caLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				bundle.putSerializable("cam", caL.get(position));

				openActivity(CameraSettingsActivity.class,bundle);

			}
		});

		add_timerorcam_layout = (LinearLayout) findViewById(R.id.add_timerorcam_layout);
		add_timerorcam_layout.setVisibility(View.VISIBLE);

		add_timerorcam = (RelativeLayout) findViewById(R.id.add_timerorcam);
		add_timerorcam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(AddcamBanner.class,null);
			}
		});


	}


	@Override
	protected void onResume() {
		super.onResume();
		if (application.getHubBean()!= null){
			// Reloads on every resume so changes made on other screens appear. The list is cleared
			// first, and the list told, so entries are not duplicated. With no hub bean, nothing is
			// requested.
			caL.clear();
			sadapter.notifyDataSetChanged();
			new CameraValues(GetCamerasActivity.this,calistener).getCam(application.getHubBean());
		}
	}

	AsyncTaskListener calistener=new AsyncTaskListener()
	{

		@Override
		public void onTaskComplete(String result) {

			getCameraResult(result);

		}
	};

	/**
	 * Expects an object with an integer errno, where 0 means success and a data array of objects
	 * each holding cam_uid, cam_name and cam_pw. For example,
	 * {"errno":0,"data":[{"cam_uid":"u1","cam_name":"Door","cam_pw":"p"}]} adds one bean. Any
	 * non-zero errno goes to showAlertDialog instead.
	 */
	private void getCameraResult(String result){
		Log.i("result:", result);
		// The no_data view is shown whenever the list has no items, including after an error
		// reply.
		caLV.setEmptyView(no_data);
		try {
			JSONObject obj = new JSONObject(result);
			Integer errno = obj.getInt("errno");
			if (errno == 0) {
				JSONArray json_arr=obj.getJSONArray("data");

				if (json_arr.length()==0){
					caLV.setEmptyView(no_data);

				}
				for (int i=0;i<json_arr.length();i++){
					JSONObject json_obj=json_arr.getJSONObject(i);
					CameraBean cb=new CameraBean();
					cb.setCam_uid(json_obj.getString("cam_uid"));
					cb.setCam_name(json_obj.getString("cam_name"));
					cb.setCam_pw(json_obj.getString("cam_pw"));
					caL.add(cb);
				}
				sadapter.notifyDataSetChanged();
			}else{
				showAlertDialog(GetCamerasActivity.this,errno);
			}

		} catch (JSONException e) {

			// Malformed JSON or a missing key stops parsing here. The error is only printed, and
			// no alert is shown.
			e.printStackTrace();
		}
	}
}
