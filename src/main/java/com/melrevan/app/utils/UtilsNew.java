/*
 * Reads and writes key-value settings in one private SharedPreferences file, always opened through
 * the application context. It also offers a short toast and a dialog that opens the wireless
 * settings. Writes use commit, so each one completes before its method returns.
 */
package com.melrevan.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.Toast;

/**
 * The app's one preference store, and its toasts and network alert.
 */
public class UtilsNew {

    private static final String PREFERENCES = "melrevan_preferences";

    private static SharedPreferences preferences(Context context) {
        // Going through the application context means every caller, whatever context it passes,
        // opens the same file.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String addPreferenceString(Context context, String key, String value) {
        // commit writes synchronously, and the value is returned so a caller can store it and use
        // it in one expression.
        preferences(context).edit().putString(key, value).commit();
        return value;
    }

    public static String getPreferenceString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void addPreferenceBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * This must run on the UI thread with a context that can show a dialog, since it builds and
     * shows the alert directly.
     */
    public static void showNetworkSettingAlert(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No internet connection")
                .setMessage("Turn on the network in the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen is started from the dialog's context. Cancel has a
                        // null listener, so it only closes the dialog.
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
