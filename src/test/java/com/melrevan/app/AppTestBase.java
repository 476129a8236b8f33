package com.melrevan.app;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.melrevan.standin.MemberService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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
    }

    @After
    public void finishThreads() {
        idle();
    }

    /** Runs the main looper until the SoapData workers have answered and their posts are done. */
    protected static void idle() {
        for (int i = 0; i < 50; i++) {
            // The looper runs first and must have nothing left, so a request that a reply's handler
            // starts is waited for too.
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getClass().getName().equals("com.melrevan.app.https.SoapData")
                        && thread.getState() == Thread.State.RUNNABLE) {
                    busy = true;
                }
            }
            if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
            sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The message of the latest dialog shown. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
