/*
 * Lets the user enter a camera's name, password and UID, then opens CameraAddPreview with those
 * three values. The UID can also be filled from a QR scan or from a search of the local network. A
 * search press starts NativeCaller.StartSearch on a worker thread. With this screen registered as
 * BridgeService's AddCameraInterface, each camera found reaches callBackSearchResultData, which
 * adds it to listAdapter. After SEARCH_TIME a runnable stops the search and messages
 * updateListHandler, which shows the results as a pick list. The isSearched flag decides whether a
 * later press searches again or reopens the last results.
 */
package com.GARLATO.activity.more.camera;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.GARLATO.activity.R;
import com.GARLATO.activity.more.camera.utils.BridgeService;
import com.GARLATO.activity.more.camera.zxing.android.CaptureActivity;
import com.GARLATO.adapter.SearchListAdapter;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.utils.Utils;

import java.util.Map;

import vstc2.nativecaller.NativeCaller;

@SuppressWarnings("deprecation")
public class CreateNewCamera extends BaseActivity implements BridgeService.AddCameraInterface {
    public static final String SCAN_RESULT = "scan_result";
    public static final int REQUEST_GET_CAMERA = 0x124;
    private static final int REQUEST_CODE_SCAN = 0x125;
    private static final int ZBAR_SCANNER_REQUEST = 0;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Length of one search round in milliseconds. startSearch posts updateThread this long after
     * starting, so only cameras reported in the first 3000 ms appear in that round's list.
     */
    private static final int SEARCH_TIME = 3000;
    String camUID, camPswd, camName;
    EditText camIdtxt, camNameTxt, camPswdTxt;
    /**
     * Both permissions must be granted before the QR scanner opens; this same array is checked and
     * requested under REQUEST_GET_CAMERA.
     */
    private String[] mRequestPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * True once a search has started, and it stays true while the round runs and after cameras are
     * found. It goes back to false only when a round finds none, so the next press searches again
     * instead of showing an empty list.
     */
    private boolean isSearched;
    private SearchListAdapter listAdapter = null;
    private ProgressDialog progressdlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_cam_pass);
        publicBack(this);
        commonTitle(res.getString(R.string.create_new_camera_title));
        titleStyle("gone");
        camNameTxt = (EditText) findViewById(R.id.camNameTxtField);
        camPswdTxt = (EditText) findViewById(R.id.CamPswdTxtField);
        camIdtxt = (EditText) findViewById(R.id.camIdTextField);

        listAdapter = new SearchListAdapter(this);

        progressdlg = new ProgressDialog(this);
        progressdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdlg.setMessage(getString(R.string.searching_tip));
        BridgeService.setAddCameraInterface(this);

        ImageButton camPreview = (ImageButton) findViewById(R.id.camPreviewBtn);
        camPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fields are read at click time. All three must be non-empty; otherwise an
                // alert is shown and nothing opens.
                camPswd = camPswdTxt.getText().toString();
                camName = camNameTxt.getText().toString();
                camUID = camIdtxt.getText().toString();
                Utils.hideSoftInputMode(CreateNewCamera.this, camIdtxt);
                if (camPswd.length() == 0 || camName.length() == 0 || camUID.length() == 0) {
                    showAlertDialog(CreateNewCamera.this, res.getString(R.string.enter_valid_data_prompt));
                    return;
                } else {
                    startActivity(new Intent(CreateNewCamera.this, CameraAddPreview.class).putExtra("cameraName",
                            camName).putExtra("cameraUID", camUID).putExtra("cameraPswd", camPswd).putExtra("cameraWays", 1));

                }


            }
        });

        LinearLayout qrCodeScan = (LinearLayout) findViewById(R.id.uid_scan_btn);
        qrCodeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With both permissions already granted, the scanner opens at once. Otherwise they
                // are requested, and handlePermissionResult opens the scanner on a grant.
                if (checkDangerousPermissions(mRequestPermissions)) {
                    goScan();
                } else {
                    requestDangerousPermissions(mRequestPermissions, REQUEST_GET_CAMERA);
                }
            }
        });



        LinearLayout camSearch = (LinearLayout) findViewById(R.id.cam_scan_btn);
        camSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchCamera();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan replaces the UID field.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SCAN) {
            String scanResult = data.getStringExtra(DECODED_CONTENT_KEY);
            EditText CameraID=(EditText) findViewById(R.id.camIdTextField);
            CameraID.setText(scanResult);
        }else if(resultCode==RESULT_CANCELED){
            showShortToast(res.getString(R.string.camera_unavailable_prompt));
        }
    }




    /**
     * Starts the native search on its own thread, keeping the call off the UI thread. Found
     * cameras arrive later through callBackSearchResultData, not from this call.
     */
    private class SearchThread implements Runnable {
        public void run() {
            Log.d("tag", "startSearch");
            NativeCaller.StartSearch();
        }
    }

    /**
     * Begins one search round in this order: re-register for results, empty the adapter so only
     * cameras found now are listed, show the spinner, start the native search, then schedule
     * updateThread to end the round after SEARCH_TIME.
     */
    private void startSearch() {
        BridgeService.setAddCameraInterface(this);
        listAdapter.ClearAll();
        progressdlg.setMessage(getString(R.string.searching_tip));
        progressdlg.show();
        new Thread(new SearchThread()).start();
        updateListHandler.postDelayed(updateThread, SEARCH_TIME);

    }

    /**
     * The first press runs a search. Later presses reopen the current results, where Refresh
     * starts a new round and Cancel just closes the dialog.
     */
    private void searchCamera() {
        if (!isSearched) {
            isSearched = true;
            startSearch();
        } else {
            AlertDialog.Builder altBld = new AlertDialog.Builder(this);
            altBld.setTitle(getResources().getString(R.string.add_search_result));
            altBld.setPositiveButton(getResources().getString(R.string.refresh), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startSearch();
                }
            });
            altBld.setNegativeButton(getResources().getString(R.string.cancel), null);
            // Choosing a row copies that camera's cameraid value into the UID field; a position
            // with no entry is ignored.
            altBld.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {
                    Map<String, Object> item = listAdapter.getItemContent(position);
                    if (item == null)
                        return;
                    String camName = (String) item.get("camera_name");
                    String camUID = (String) item.get("cameraid");
                    EditText editCamId = (EditText) findViewById(R.id.camIdTextField);
                    editCamId.setText(camUID);
                }
            });
            altBld.show();

        }
    }


    /**
     * Ends a search round: stops the native search, hides the spinner and sends message 1 to
     * updateListHandler. It is posted through updateListHandler, so it runs on that handler's
     * thread.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            NativeCaller.StopSearch();
            progressdlg.dismiss();
            Message message = updateListHandler.obtainMessage();
            message.what = 1;
            updateListHandler.sendMessage(message);
        }
    };

    /**
     * Created while the activity is being constructed, so it is bound to the main thread's looper,
     * where the result dialog is built.
     */
    Handler updateListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                listAdapter.notifyDataSetChanged();
                // With results, it shows the same pick list as searchCamera. With none, it shows a
                // toast and clears isSearched so the next press searches again.
                if (listAdapter.getCount() > 0) {
                    AlertDialog.Builder altBld = new AlertDialog.Builder(CreateNewCamera.this);
                    altBld.setTitle(getResources().getString(R.string.add_search_result));
                    altBld.setPositiveButton(getResources().getString(R.string.refresh), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startSearch();
                        }
                    });
                    altBld.setNegativeButton(getResources().getString(R.string.cancel), null);
                    altBld.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int position) {
                            Map<String, Object> item = listAdapter.getItemContent(position);
                            if (item == null)
                                return;
                            String camName = (String) item.get("camera_name");
                            String camUID = (String) item.get("cameraid");
                            EditText editCamId = (EditText) findViewById(R.id.camIdTextField);
                            editCamId.setText(camUID);
                        }
                    });
                    altBld.show();
                } else {
                    showLongToast(res.getString(R.string.add_search_no));
                    isSearched = false;

                }
            }
        }
    };

    @Override
    protected void onStop() {
        // Leaving the screen hides the spinner and stops the native search, so no round keeps
        // running while the screen is hidden.
        progressdlg.dismiss();
        NativeCaller.StopSearch();

        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // A search round still pending ends with the screen, so no dialog opens on it later.
        updateListHandler.removeCallbacks(updateThread);
        super.onDestroy();
    }


    @Override
    public void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port) {

        if (listAdapter.AddCamera(strMac, strName, strDeviceID)) {
        }
    }


    @Override
    public boolean handlePermissionResult(int requestCode, boolean result) {
        if (requestCode == REQUEST_GET_CAMERA) {
            if (result) {
                goScan();
            }
            return true;
        }
        return super.handlePermissionResult(requestCode, result);
    }

    /**
     * Opens CaptureActivity under REQUEST_CODE_SCAN; onActivityResult then reads the decoded text
     * from its result under DECODED_CONTENT_KEY.
     */
    private void goScan() {
        Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }
}
