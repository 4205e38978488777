/*
 * Static helpers that the screens call directly: hiding the keyboard, showing alerts and toasts,
 * checking runtime permissions and external storage, turning server error codes into text, and
 * saving and reading the chosen locale. The only shared state is the "language" preferences file,
 * which setLanguageType writes and getLanguageType reads back.
 */
package com.GARLATO.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Locale;

/**
 * Small helpers shared by the screens: dialogs, toasts, keyboard, saved language, SD card.
 */
public class Utils {
    private static final String LANGUAGE_PREFS = "language";

    public static void hideSoftInputMode(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token tells the input method which window's keyboard to hide; flag 0
        // asks for no special behaviour.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * The locale saved by setLanguageType, else the system's.
     */
    public static Locale getLanguageType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LANGUAGE_PREFS, Context.MODE_PRIVATE);
        // A missing language key means setLanguageType has never stored one, so the system locale
        // is used. When the key is present, a missing country falls back to "", which gives a
        // language-only locale such as new Locale("de", "").
        String language = sp.getString("language", null);
        if (language == null) {
            return Locale.getDefault();
        }
        return new Locale(language, sp.getString("country", ""));
    }

    public static void setLanguageType(Context context, Locale locale) {
        // Language and country are written together, so getLanguageType reads a matching pair.
        // commit writes at once and blocks until the values are stored.
        context.getSharedPreferences(LANGUAGE_PREFS, Context.MODE_PRIVATE).edit()
                .putString("language", locale.getLanguage())
                .putString("country", locale.getCountry())
                .commit();
    }

    public static void showAlertDialog(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The text of server error code errno (string errno_N for the known codes), else the number.
     */
    public static String errnoMessage(Context context, int errno) {
        // Only codes 1 to 15 are looked up, so code 7 reads the string errno_7. A code outside
        // that range, or one with no such string (identifier 0), comes back as its digits; for
        // example, 42 gives "42".
        if (errno >= 1 && errno <= 15) {
            int id = context.getResources().getIdentifier("errno_" + errno, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        return String.valueOf(errno);
    }

    /** True when every one of the permissions is granted to the app. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String p : permissions) {
            // Stops at the first permission that is not granted. An empty array passes the loop
            // and returns true.
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean allGranted(int[] grantResults) {
        // Unlike hasPermissions, an empty result array, as Android gives when a permission request
        // is cancelled, counts as not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    /**
     * True when external storage is mounted.
     */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
