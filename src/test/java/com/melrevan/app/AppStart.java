package com.melrevan.app;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrevan.app.activities.LoginActivity;
import com.melrevan.standin.MemberService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way its host does: the stand-in member service on a free port, the host
 * setting pointed at it, then the launcher, LoginActivity, under Robolectric. Prints what the screen
 * holds. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        int port = new MemberService().start(0);
        System.setProperty("melrevan.host", "http://127.0.0.1:" + port);
        System.out.println("Stand-in member service on http://127.0.0.1:" + port);

        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        for (int i = 0; i < 50 && ((Spinner) activity.findViewById(R.id.spinner_method)).getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Spinner facilities = (Spinner) activity.findViewById(R.id.spinner_method);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (int i = 1; i < facilities.getCount(); i++) {
            System.out.println("  facility: " + facilities.getItemAtPosition(i)
                    + (i == facilities.getSelectedItemPosition() ? "  (selected)" : ""));
        }
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  field: " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
