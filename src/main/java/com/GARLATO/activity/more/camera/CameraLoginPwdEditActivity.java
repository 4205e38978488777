/*
 * Changes the stored login password of a camera passed in as a serialized CameraBean under "cam".
 * update reads the single field, rejects empty input and, when a hub is selected, sends editCam
 * with the camera's UID, unchanged name and the new password. updatelistener handles the reply:
 * errno 0 opens a dialog that cannot be cancelled, and confirming it writes the new password into
 * the bean, reopens CameraSettingsActivity with it and finishes. Other error numbers go to
 * showAlertDialog.
 */
package com.GARLATO.activity.more.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

public class CameraLoginPwdEditActivity extends BaseActivity {

	private Bundle bundle=null;
	private CameraBean cam;
	
	private EditText editpwd_three;
	
	private Button editpwd_update;
	
	private String conf_pwd_entry;
	
	private AsyncTaskListener updatelistener=new AsyncTaskListener() {
		
		@Override
		public void onTaskComplete(String json) {
			try {
				JSONObject object=new JSONObject(json);
				int errno=object.getInt("errno");
				if(errno==0){
					alert(CameraLoginPwdEditActivity.this, res.getString(R.string.camerapwd_edit_prompt_2));
				}else{
					showAlertDialog(CameraLoginPwdEditActivity.this, errno);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_edit_login_pwd);
		
		commonTitle(res.getString(R.string.edit_cam_login_password_title));
    	titleStyle("gone");
    	publicBack(this);
		
		// bundle starts null on each new instance, so this branch always loads the camera from the
		// extras.
		if(bundle==null){
			bundle=this.getIntent().getExtras();
			cam=(CameraBean) bundle.getSerializable("cam");
		}
		
		editpwd_three=(EditText) this.findViewById(R.id.editpwd_three);
		
		editpwd_update=(Button) this.findViewById(R.id.editpwd_update);
		editpwd_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				update();	
			}
		});
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void update(){
		hideSoftInputMode(this, editpwd_three);
		conf_pwd_entry=editpwd_three.getEditableText().toString();
		if(conf_pwd_entry.length()==0){
			showAlertDialog(this, res.getString(R.string.enter_valid_data_prompt));
			return;
		}
		// Without a selected hub nothing is sent and no message is shown.
		if(application.getHubBean()!=null){
			new CameraValues(this, updatelistener).editCam(application.getHubBean(), cam.getCam_uid(), cam.getCam_name(), conf_pwd_entry);
		}
	}
	
	private void alert(Context c,String msg){
		AlertDialog.Builder builder=new AlertDialog.Builder(c);
		builder.setTitle(res.getString(R.string.message));
		if(msg.length()!=0){
			builder.setMessage(msg);
		}
		builder.setMessage(msg);
		builder.setIcon(null);
		
		builder.setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bundle bundle = new Bundle();
				if(cam!=null){
					// conf_pwd_entry still holds the value sent by the last update, so the bean
					// passed on carries the password the server accepted.
					cam.setCam_pw(conf_pwd_entry);
				}
				bundle.putSerializable("cam", cam);
				openActivity(CameraSettingsActivity.class, bundle);
				finish();
			}
		});
		
		AlertDialog alert=builder.create();
		// Neither back nor an outside touch closes the dialog, so OK and its navigation are the
		// only way out.
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

}
