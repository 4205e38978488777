/*
 * Drives the login screen: it restores the saved email, password and auto-login flags from
 * loginSharedPreference, sends the credentials through UserValues.login, and on success records
 * the user and starts several server calls. One chain fetches the push tokens already stored for
 * the account, obtains the Firebase instance token, and when that token is not among them deletes
 * and then re-adds it. Alongside it, the chosen language code and a brand value are sent, and
 * getHub's answer goes to AutoLoginMethord.autoDeviceCheck, which decides the next screen. The
 * display language is resolved in onResume from the stored language type, and switching it
 * restarts the activity.
 */
package com.GARLATO.activity.others;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.GARLATO.activity.R;
import com.GARLATO.base.BaseActivity;
import com.GARLATO.bean.UserBean;
import com.GARLATO.data.AsyncTaskListener;
import com.GARLATO.data.json.values.HubValues;
import com.GARLATO.data.json.values.PushNoteValues;
import com.GARLATO.data.json.values.UserValues;
import com.GARLATO.db.dao.HubDao;
import com.GARLATO.utils.Utils;
import com.GARLATO.utils.log.LogUtil;
import com.GARLATO.utils.network.NetWorkHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText userNameE, passWordE;
    private CheckBox remember_pwd, auto_login;
    private Button signIn, forgotPassword, createAccount, switchLanguage;
    /**
     * Static, so the last Firebase token outlives this activity; set to "" when the token request
     * fails.
     */
    public static String regid;
    AtomicInteger msgId = new AtomicInteger();
    Context context;
    /**
     * Filled by getPushTokenListener just before register() compares the new token against it;
     * null until the first push-token response parses.
     */
    private String[] tokens;
    /**
     * Static and written only by setSystemLanguage, so onClick's language switch depends on
     * onResume having run at least once.
     */
    private static Locale locale;
    private HubDao dao = null;
    private String s_Email;
    /**
     * Created in initView only when application is non-null; isHubListener hands the hub list to
     * it.
     */
    private AutoLoginMethord methord;

    /**
     * Last step of the push chain: it parses the result and reads errno but does nothing with the
     * value, so only non-JSON input or a missing errno has any effect, a printed stack trace.
     */
    private AsyncTaskListener addpushdataListener = new AsyncTaskListener() {
        @Override
        public void onTaskComplete(String result) {
            Log.i("addpushdataListener:", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                jsonObject.getInt("errno");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Both branches add regid whatever the deletion errno, so a failed delete still re-adds the
     * token; only a parse error stops the chain here.
     */
    private AsyncTaskListener delpushdataListener = new AsyncTaskListener() {
        @Override
        public void onTaskComplete(String result) {
            Log.i("pushdataListener:", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int errno = jsonObject.getInt("errno");
                if (errno == 0) {
                    new PushNoteValues(LoginActivity.this, addpushdataListener, "show").addPushData(regid);
                } else {
                    new PushNoteValues(LoginActivity.this, addpushdataListener, "show").addPushData(regid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private AsyncTaskListener listener = new AsyncTaskListener() {
        @Override
        public void onTaskComplete(String result) {
            getLoginResult(result);
        }
    };

    /**
     * Receives the getHub response started at the end of a successful login.
     */
    private AsyncTaskListener isHubListener = new AsyncTaskListener() {
        @Override
        public void onTaskComplete(String result) {
            //检查设备列表，根据需要跳转
            methord.autoDeviceCheck(result);
        }
    };

    /**
     * The setLanguage and setUserBrand responses are ignored, so failures of those calls pass
     * unnoticed.
     */
    private AsyncTaskListener setLanguageCallback = new AsyncTaskListener() {
        @Override
        public void onTaskComplete(String result) {

        }
    };

    private AsyncTaskListener setUserBrandCallback = new AsyncTaskListener() {
        @Override
        public void onTaskComplete(String result) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView must come first because isRememberPwdOrAutoLogin fills these widgets and may
        // call signIn, which reads them.
        initView();
        isRememberPwdOrAutoLogin();
    }

    private void initView() {
        // The HubDao is built once, and methord is built from it and application.
        if (dao == null) {
            dao = new HubDao(this);			//初始化数据库
        }
        if (application != null && dao != null) {
            methord = new AutoLoginMethord(this, LoginActivity.this, application, dao);
        }
        userNameE = (EditText) this.findViewById(R.id.lo_username);
        passWordE = (EditText) this.findViewById(R.id.lo_password);
        remember_pwd = (CheckBox) this.findViewById(R.id.remember_pwd);
        auto_login = (CheckBox) this.findViewById(R.id.auto_login);
        signIn = (Button) this.findViewById(R.id.lo_sign_in);
        forgotPassword = (Button) this.findViewById(R.id.lo_forgot_password);
        createAccount = (Button) this.findViewById(R.id.create_account);
        switchLanguage = (Button) this.findViewById(R.id.switch_language_button);

        switchLanguage.setOnClickListener(this);
        signIn.setOnClickListener(this);
        createAccount.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
        context = getApplicationContext();
        // Turning auto sign-in on also ticks remember-password, since an automatic sign-in needs
        // the saved password; turning it off leaves remember-password as it is. commit() writes
        // synchronously on the UI thread.
        auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    loginSharedPreference.edit().putBoolean("is_auto_login", true).commit();
                    if (!remember_pwd.isChecked()) {
                        remember_pwd.setChecked(true);
                    }
                } else {
                    loginSharedPreference.edit().putBoolean("is_auto_login", false).commit();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // The language is re-applied on each resume, and checkPlayServices may finish the activity
        // here when the device cannot run Play Services.
        super.onResume();
        setSystemLanguage();
        checkPlayServices();
    }

    /**
     * The password is restored only when is_remember_pwd is set. Setting auto_login checked fires
     * its listener, which rewrites the flag and ticks remember_pwd, and signIn then runs from
     * onCreate, before onResume applies the language.
     */
    private void isRememberPwdOrAutoLogin() {
        userNameE.setText(loginSharedPreference.getString("last_loggedinuser", ""));
        if (loginSharedPreference.getBoolean("is_remember_pwd", false)) {
            remember_pwd.setChecked(true);
            passWordE.setText(loginSharedPreference.getString("last_loggedinuser_pwd", ""));
        }
        if (loginSharedPreference.getBoolean("is_auto_login", false)) {
            auto_login.setChecked(true);
            signIn();
        }
        // Focus goes to whichever field still needs typing: username when it is empty, else
        // password.
        if (userNameE.getEditableText().length() == 0) {
            userNameE.requestFocus();
        } else {
            passWordE.requestFocus();
        }
    }

    /**
     * Maps the stored type case-insensitively, "th_th" to Thai and "ro_ro" to Romanian; every
     * other value, including one equal to the lowercased US locale, ends as Locale.US. Example:
     * "ro_RO" lowercases to "ro_ro" and picks Romanian. The resolved locale is written back
     * through Utils.setLanguageType, so an unknown stored type is replaced by US.
     */
    public void setSystemLanguage() {
        String languageType = Utils.getLanguageType(this).toString();
        Log.i("TAG", "languageType: " + languageType);
        if (languageType.toLowerCase().equals("th_th")) {
            locale = new Locale("th", "TH");
        } else if (languageType.toLowerCase().equals("ro_ro")) {
            locale = new Locale("ro", "RO");
        } else if (languageType.equals(Locale.US.toString().toLowerCase())) {
            locale = Locale.US;
        } else {
            locale = Locale.US;
        }
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        config.setLocale(locale);
        Utils.setLanguageType(this,locale);
        res.updateConfiguration(config, dm); //更新需要改变的配置
        // Views were inflated before the configuration changed, so their texts are reloaded here
        // from the updated resources.
        userNameE.setHint(getString(R.string.email));
        passWordE.setHint(getString(R.string.password));
        remember_pwd.setText(getString(R.string.rmb_pwd));
        auto_login.setText(getString(R.string.auto_sign_in));
        signIn.setText(getString(R.string.sign_in));
        forgotPassword.setText(getString(R.string.forgot_password));
        switchLanguage.setText(getString(R.string.switch_language));
        createAccount.setText(getString(R.string.create_account));
    }

    public void switchLanguage(Locale locale) {
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Sets the deprecated public locale field directly, then stores the choice so the
        // restarted screen's setSystemLanguage picks it up.
        config.locale = locale;
        Utils.setLanguageType(this,locale);
        res.updateConfiguration(config, dm);

        // Restart the login screen so the new language is applied
        ((Activity) mContext).finish();
        Intent intent = new Intent();
        intent.setClass(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Deletes a file, or a directory together with its contents.
     */
    public static void delete(File file) {
        // Children are removed before their directory because File.delete fails on a non-empty
        // directory. A null listFiles, as on an I/O error, is handled like an empty directory.
        // Each delete's boolean result is ignored, so a failure leaves the rest in place without
        // notice.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }

    /**
     * Checks whether Google Play Services are available on the device.
     */
    private boolean checkPlayServices() {
        try {
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            // Returns false for any code other than SUCCESS: a recoverable error shows the Play
            // Services dialog with request code 9000, any other finishes the screen. An exception
            // counts as available, so register() still goes on.
            if (resultCode != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                            9000).show();
                } else {
                    Log.i("Login Activity", "This device is not supported.");
                    finish();
                }
                return false;
            }
        } catch (Exception e) {
            // sdk no play service
            e.printStackTrace();
            return true;
        }
        return true;
    }

    @SuppressLint("NewApi")
    private void getLoginResult(String resultString) {
        Log.i("result:", resultString);
        try {
            JSONObject jsonObject = new JSONObject(resultString);
            int errno = jsonObject.getInt("errno");
            if (errno == 0) {
                JSONObject userData = jsonObject.getJSONObject("data");
                s_Email = userData.getString("email");
                loginSharedPreference.edit().putString("last_loggedinuser", s_Email).commit();
                rememberPassword(remember_pwd.isChecked());
                UserBean user = new UserBean();
                user.setUser_email(s_Email);
                application.setUser(user);
                getPushToken();
                String languagecode;
                String languageType = Utils.getLanguageType(this).toString();
                // Language codes sent to the server: "th_th" gives "6", "ro_ro" gives "7",
                // anything else "0".
                if (languageType.toLowerCase().equals("th_th")) {
                    languagecode = "6";
                } else if (languageType.toLowerCase().equals("ro_ro")) {
                    languagecode = "7";
                } else {
                    languagecode = "0";
                }
                new HubValues(LoginActivity.this, setLanguageCallback, "").setLanguage(languagecode);
                new HubValues(LoginActivity.this, setUserBrandCallback, "").setUserBrand("2");
                new HubValues(LoginActivity.this, isHubListener, "").getHub();
            } else {
                showAlertDialog(this, errno);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The password is kept as typed in the login preferences; when not remembering, both the flag
     * and the stored password are cleared. Each put uses its own commit.
     */
    private void rememberPassword(boolean remember) {
        if (remember) {
            loginSharedPreference.edit().putBoolean("is_remember_pwd", true).commit();
            loginSharedPreference.edit().putString("last_loggedinuser_pwd",
                    passWordE.getEditableText().toString()).commit();
        } else {
            loginSharedPreference.edit().putBoolean("is_remember_pwd", false).commit();
            loginSharedPreference.edit().putString("last_loggedinuser_pwd", "").commit();
        }
    }

    /**
     * Runs after the server's token list arrives. The new token is sent only when tokens is null
     * or lacks it. Example: tokens ["a","b"] with regid "b" sends nothing; with regid "c" it
     * deletes then re-adds "c". A failed Firebase task sets regid to "" and stops the chain.
     */
    private void register() {
        if (checkPlayServices()) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.w("getInstenceID", "getInstanceId failed", task.getException());
                                regid = "";
                                return;
                            }
                            // Get new Instance ID token
                            regid = task.getResult().getToken();
                            if (tokens != null) {
                                if (!Arrays.asList(tokens).contains(regid)) {
                                    sendRegistrationIdToBackend();
                                }
                            } else {
                                sendRegistrationIdToBackend();
                            }
                        }
                    });
        } else {
            Log.i("GCM", "No valid Google Play Services APK found.");
        }
    }

    private void signIn() {
        if (!NetWorkHelper.isNetworkAvailable(this)) {
            showShortToast(res.getString(R.string.common_network_disconnected));
        } else {
            if (userNameE.getEditableText().toString().length() == 0 || passWordE.getEditableText().toString().length() == 0) {
                showAlertDialog(this, res.getString(R.string.sign_in_prompt));
            } else {
                new UserValues(LoginActivity.this, listener, "").login(userNameE.getEditableText().toString().replaceAll(" ", ""), passWordE.getEditableText().toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lo_sign_in:
                signIn();
                break;
            case R.id.lo_forgot_password:
                openActivity(ForgotPasswordActivity.class, null);
                break;
            case R.id.create_account:
                openActivity(RegistrationActivity.class, null);
                break;
            case R.id.switch_language_button:
                // Toggles by the current locale: Romanian switches to a locale built from "us" and
                // "US"; Thai, US or any other switches to Romanian.
                if (LoginActivity.locale.toString().toLowerCase().equals("ro_ro")) {
                    Locale locale = new Locale("us", "US");
                    LogUtil.i("onClick", locale.getLanguage());
                    switchLanguage(locale);
                } else {
                    Locale locale = new Locale("ro", "RO");
                    LogUtil.i("onClick", locale.getLanguage());
                    switchLanguage(locale);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, and the event still passes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    private String getRegistrationId(Context context) {
        // Returns "" when no id is stored or when the stored app version differs from the
        // installed one; a missing appVersion reads as Integer.MIN_VALUE and so differs from the
        // installed versionCode.
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            Log.i("GCM", "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i("GCM", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Reads this package's own versionCode; NameNotFoundException is rethrown unchecked.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Single private preferences file shared by getRegistrationId and storeRegistrationId.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return getSharedPreferences("skylink_pushnote_data",
                MODE_PRIVATE);
    }

    /**
     * Deletion goes first; delpushdataListener adds the token once the delete answers.
     */
    private void sendRegistrationIdToBackend() {
        new PushNoteValues(this, delpushdataListener, "show").deletePushData(regid);
    }

    /**
     * Saves the id together with the current versionCode, so getRegistrationId can discard it
     * after an upgrade. The pattern's "hh" is the 12-hour clock with no AM/PM field. Everything is
     * written in one commit.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i("GCM", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
        String date = formatter.format(curDate);
        editor.putString("registration_time", date);
        editor.commit();
    }

    public void getPushToken() {
        // The account key is the username field with spaces removed, matching what signIn sent,
        // not the email returned by the server.
        new PushNoteValues(this, getPushTokenListener, "show").getPushToken(this.userNameE.getEditableText().toString().replaceAll(" ", ""));
    }

    private AsyncTaskListener getPushTokenListener = new AsyncTaskListener() {
        @Override
        public void onTaskComplete(String result) {
            Log.i("PushTokenList:", result);
            // An empty response gives an empty array, so register() treats any token as new and
            // sends it.
            if (result.equals("")) {
                tokens = new String[0];
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.getJSONArray("data");
                    // If parsing fails partway, tokens keeps the array allocated here with null
                    // entries past the failure; if it fails before this line, tokens keeps its
                    // previous value. register() runs in every case.
                    tokens = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tokenRow = array.getJSONObject(i);
                        tokens[i] = tokenRow.getString("push_token");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            register();
        }
    };

}
