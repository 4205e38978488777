/*
 * Base for the app's fragments, mirroring BaseActivity. onAttach caches the context, resources and
 * application. The dialog, toast and permission helpers use those cached values and Utils.
 * Permission results go to handlePermissionResult, which subclasses override.
 */
package com.GARLATO.base;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.GARLATO.utils.Utils;

/**
 * Base of the app's fragments: dialogs, toasts and runtime permissions like BaseActivity.
 */
public class BaseFragment extends Fragment {
    protected BaseApplication application;
    protected Context context;
    protected Resources res;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // context, res and application stay null until the fragment is attached, so the helpers
        // below must not run before onAttach.
        context = ctx;
        res = ctx.getResources();
        application = (BaseApplication) ctx.getApplicationContext();
    }

    public void showAlertDialog(Context ctx, String msg) {
        Utils.showAlertDialog(ctx, msg);
    }

    public void showAlertDialog(Context ctx, int errno) {
        Utils.showAlertDialog(ctx, Utils.errnoMessage(ctx, errno));
    }

    public void showShortToast(String text) {
        // Uses the context cached at attach time, not getActivity().
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public boolean checkDangerousPermissions(String[] permissions) {
        return Utils.hasPermissions(context, permissions);
    }

    public void requestDangerousPermissions(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    public boolean handlePermissionResult(int requestCode, boolean allGranted) {
        // Default handles no request code; fragments override it for their own codes.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The boolean result is not used here.
        handlePermissionResult(requestCode, Utils.allGranted(grantResults));
    }
}
