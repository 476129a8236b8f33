package com.melrevan.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrevan.app.activities.MainActivity;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.utils.UtilsNew;

import com.melrevan.standin.MemberService;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's code against the stand-in member service, started once in this JVM on a free
 * port; the host setting points the app at it. Each test starts from the seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static MemberService service;

    @Before
    public void startService() throws Exception {
        if (service == null) {
            service = new MemberService();
            int port = service.start(0);
            System.setProperty("melrevan.host", "http://127.0.0.1:" + port);
        }
        service.reset();
        // Frames follow the looper, unless a test has them wait for the clock (ClassesTest).
        ShadowChoreographer.setPaused(false);
        try {
            // No memory cache: every test sees the images its screens fetch.
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .memoryCache(Cache.NONE).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test
        }
    }

    @After
    public void finishThreads() {
        idle();
    }

    /** Runs the main looper until the SoapData workers, and the requests their replies start, are done. */
    protected static void idle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!workerBusy()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!workerBusy()) {
                    return;
                }
            }
            sleep(50);
        }
    }

    /** Waits, running nothing on the main looper, until the SoapData workers have handed over their replies. */
    protected static void awaitReplies() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof SoapData) {
                try {
                    thread.join(10000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static boolean workerBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (busy(thread)) {
                return true;
            }
        }
        return false;
    }

    /** A SoapData worker still calling. */
    private static boolean busy(Thread thread) {
        return thread instanceof SoapData && thread.isAlive();
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** MainActivity with the preferences a login stores for this member of the seed data. */
    protected static MainActivity home(String user) {
        Map<String, String> member = service.row("member", "UserId", user);
        Context context = RuntimeEnvironment.getApplication();
        UtilsNew.addPreferenceString(context, "UserId", user);
        UtilsNew.addPreferenceString(context, "url", System.getProperty("melrevan.host"));
        UtilsNew.addPreferenceString(context, "FirstName", member.get("FirstName"));
        UtilsNew.addPreferenceString(context, "LastName", member.get("LastName"));
        UtilsNew.addPreferenceString(context, "AccessCode", member.get("AccessCode"));
        UtilsNew.addPreferenceString(context, "BarCodeImageURL", "/images/qr/" + member.get("AccessCode") + ".png");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The message of the latest dialog shown. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
