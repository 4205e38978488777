/*
 * Renames a camera passed in as a serialized CameraBean under "cam", using the name field and
 * continue button of the timer-edit layout. The field starts with the current name. Saving a
 * non-empty value with a selected hub calls editCam with the camera's UID, the new name and its
 * existing password. getCamNameResult parses the reply: errno 0 opens GetCamerasActivity and
 * finishes, and other error numbers go to showAlertDialog.
 */
package com.GARLATO.activity.more.camera;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.CameraBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.CameraValues;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraNameEditActivity extends BaseActivity {
	
	private Button save;
	private EditText name;
	private Bundle bundle;
	private CameraBean cam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_timer_edit);
		
        commonTitle(res.getString(R.string.camwifi_setup_title));
        titleStyle("gone");
		publicBack(this);
		
		save=(Button) findViewById(R.id.add_timer_continue);
		name=(EditText) findViewById(R.id.add_timer_name);
		
		if(bundle==null){
			bundle=this.getIntent().getExtras();
			cam=(CameraBean) bundle.getSerializable("cam");
		}
		
		name.setText(cam.getCam_name());
		
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String _name=name.getEditableText().toString();
				// An empty name or a missing hub makes the click do nothing, with no prompt.
				if(_name.length()>0){
					if(application.getHubBean()!=null){
						new CameraValues(CameraNameEditActivity.this, camnamelistener).editCam(application.getHubBean(), cam.getCam_uid(), _name, cam.getCam_pw());
					}
				}
			}
		});
	}
	
	private AsyncTaskListener camnamelistener=new AsyncTaskListener() {
		
		@Override
		public void onTaskComplete(String json) {
			getCamNameResult(json);
		}
	};
	
	private void getCamNameResult(String result){
		Log.i("result:", result);
		try {
			
			JSONObject object=new JSONObject(result);
			int errno=object.getInt("errno");
			if(errno==0){
				openActivity(GetCamerasActivity.class, null);
				finish();
			}else{
				showAlertDialog(this, errno);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
