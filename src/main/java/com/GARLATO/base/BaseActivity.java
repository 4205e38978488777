/*
 * Common base for the app's screens. onCreate caches the resources, application object, "login"
 * preferences and context for subclasses. Helpers set up a shared title bar whose views must exist
 * in the subclass layout. Dialogs, toasts and permission checks are delegated to Utils. Permission
 * results are routed to handlePermissionResult, which subclasses override.
 */
package com.GARLATO.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.GARLATO.activity.R;
import com.GARLATO.utils.Utils;

/**
 * Base of every screen: common title bar, dialogs, toasts and runtime permissions.
 */
public class BaseActivity extends Activity {
    protected Resources res;
    protected BaseApplication application;
    protected SharedPreferences loginSharedPreference;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are set only here, so subclasses must call super.onCreate before using res,
        // application or loginSharedPreference.
        mContext = this;
        res = getResources();
        application = (BaseApplication) getApplication();
        loginSharedPreference = getSharedPreferences("login", MODE_PRIVATE);
    }

    /**
     * Must be called after setContentView, since the title view is looked up in the current
     * layout.
     */
    public void commonTitle(String title) {
        ((TextView) findViewById(R.id.common_title)).setText(title);
    }

    public void titleStyle(String style) {
        findViewById(R.id.delete_comm).setVisibility(visibility(style));
    }

    public void titleStyleIcon(String style) {
        findViewById(R.id.common_icon).setVisibility(visibility(style));
    }

    private static int visibility(String style) {
        // Only the exact string "visible" shows the view; "gone", any other text and null all hide
        // it.
        return "visible".equals(style) ? View.VISIBLE : View.GONE;
    }

    public void publicBack(final Activity activity) {
        findViewById(R.id.common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle is allowed and simply starts the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void animFinish() {
        finish();
        // Called right after finish, so the closing screen fades out.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void showAlertDialog(Context context, String msg) {
        Utils.showAlertDialog(context, msg);
    }

    public void showAlertDialog(Context context, int errno) {
        Utils.showAlertDialog(context, Utils.errnoMessage(context, errno));
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void hideSoftInputMode(Context context, EditText editText) {
        Utils.hideSoftInputMode(context, editText);
    }

    public boolean checkDangerousPermissions(String[] permissions) {
        return Utils.hasPermissions(this, permissions);
    }

    public void requestDangerousPermissions(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    /**
     * Receives the outcome of requestDangerousPermissions; returns true when the code was handled.
     */
    public boolean handlePermissionResult(int requestCode, boolean allGranted) {
        // Default handles nothing; a screen overrides this to act on its own request codes.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The boolean result is not used here.
        handlePermissionResult(requestCode, Utils.allGranted(grantResults));
    }
}
