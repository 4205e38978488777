/*
 * Runs one HTTP request through JSONParser off the main thread and hands the response text to an
 * AsyncTaskListener. onPreExecute may show a modal progress dialog, doInBackground builds the
 * request parameters and calls makeHttpRequest, and onPostExecute closes the dialog, shows a
 * timeout toast on an empty result and then calls the callback. The dialog field is the state
 * shared between the pre and post steps.
 */
package com.GARLATO.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.GARLATO.activity.R;
import com.GARLATO.data.json.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * AsyncTask类 返回：
 * result
 */
public class DownloadTask extends AsyncTask<String[], Void, String> {
	private JSONParser parser = null;
	private Context myActivity;
	private AsyncTaskListener callback;
	private ProgressDialog progressDialog;
	/**
	 * Must not be null, because onPreExecute and dialogDis call equals on it.
	 */
	private String isshow = "";

	// isshow 为空字符串时显示进度对话框
	public DownloadTask(Context context, AsyncTaskListener callback,String isshow) {
		parser = new JSONParser(context);
		myActivity = context;
		this.callback = callback;
		this.isshow=isshow;
	}

	// params[0] 为 {url, method}，params[1]/params[2] 为可选的参数名和参数值
	@Override
	protected String doInBackground(String[]... params) {
		List<NameValuePair> nvps_args = null;

		// The name and value arrays are used only when all three arrays are passed, and valuearg
		// must be at least as long as namearg, since each index i reads both. For example params
		// {url, method}, {"a","b"}, {"1","2"} gives the pairs a=1 and b=2.
		if (params.length > 2) {
			String[] namearg = params[1];
			String[] valuearg = params[2];
			nvps_args = new ArrayList<NameValuePair>(2);
			for (int i = 0; i < namearg.length; i++) {
				nvps_args.add(new BasicNameValuePair(namearg[i], valuearg[i]));
				Log.i("DownloadTask", "namearg["+ i + "]:" + namearg[i] + " valuearg[" + i + "]:" + valuearg[i]);
			}
		}
		Log.i("DownloadTask", "params[0][0]:" + params[0][0]
				+ " params[0][0]:" + params[0][1]);
		String res = null;
		res = parser.makeHttpRequest(params[0][0], // url
				params[0][1],
				nvps_args).toString();

		Log.i("res", "res:" + res);
		return res;
	}

	// onPostExecute用于在doInBackground 执行完成后，处理result
	// 在这里你要将该异步过程的结果，更新到主线程的ui中
	@Override
	protected void onPostExecute(String result) {
		// An empty response gets the timeout toast, but the callback below still runs with the
		// empty string.
		if (result.length() == 0) {
			dialogDis();
			Toast.makeText(myActivity,
					myActivity.getResources().getString(R.string.connection_timed_out_prompt),
					Toast.LENGTH_SHORT).show();
		}
		dialogDis();
		callback.onTaskComplete(result);

		super.onPostExecute(result);

	}

	// onPreExecute方法用于在执行后台任务前做一些UI操作
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if(isshow.equals("")){
			try {
				progressDialog = new ProgressDialog(myActivity);
				progressDialog.show();
				progressDialog.setContentView(R.layout.progress_dialog);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void dialogDis() {
		if(isshow.equals("")){
			if (progressDialog != null && progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
					progressDialog = null;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
