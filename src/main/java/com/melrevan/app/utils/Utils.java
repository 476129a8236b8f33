/*
 * Builds dialogs and toasts for the screens and forwards network checks to NetworkUtil. The
 * three-argument alert only creates its dialog and reports OK through an optional Handler, while
 * the two-argument one also shows it. Toasts and dismissals are posted to the main looper, but the
 * progress dialog and the alerts are built on the calling thread.
 */
package com.melrevan.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.melrevan.app.R;

/**
 * Dialogs, toasts and checks shared by the screens.
 */
public class Utils {

    /**
     * An alert with the message and an OK button; the caller shows it. OK tells the handler.
     */
    public static AlertDialog getAlertDialog(Context context, String message, final Handler handler) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The dialog is dismissed before the handler is told, so whatever the
                        // handler does runs with the alert already closing.
                        dialogInterface.dismiss();
                        if (handler != null) {
                            // The message's what field is the clicked button's id,
                            // DialogInterface.BUTTON_POSITIVE for OK. With a null handler, OK only
                            // closes the dialog.
                            handler.sendEmptyMessage(which);
                        }
                    }
                }).create();
    }

    /**
     * Shows the alert itself: its callers ignore the result.
     */
    public static AlertDialog getAlertDialog(Context context, String message) {
        // The null handler means OK does nothing beyond dismissing.
        AlertDialog dialog = getAlertDialog(context, message, null);
        dialog.show();
        return dialog;
    }

    /**
     * Safe from any thread: the toast is posted to the main looper.
     */
    public static void show_Toast(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The dialog is non-cancelable, so back cannot close it; callers must hand it to dismissDialog
     * when their work ends, or it stays on screen.
     */
    public static Dialog showDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Accepts null, and any thread.
     */
    public static void dismissDialog(final Dialog dialog) {
        if (dialog == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This is checked inside the posted task because the dialog may already be gone by
                // the time the main thread runs it.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public static boolean isNetWorking(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static void animationForward(Activity activity) {
        // This must be called right after startActivity or finish so it replaces that transition
        // with a slide from the right.
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
}
