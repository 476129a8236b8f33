/*
 * Robolectric tests drive the home screen and the screens its tiles open, with each click followed
 * by idle() from AppTestBase so queued work and replies settle before the assertions. State lives
 * in the base class's service field, whose tables and served-image paths the tests read to confirm
 * what a screen sent. Private helpers lay a RecyclerView out at a fixed size so its rows exist as
 * child views, then read the rows' text or typeface. Tests start from home(...) for a member,
 * except the first, which goes through the login screen via LoginTest.
 */
package com.melrevan.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevan.app.activities.LoginActivity;
import com.melrevan.app.activities.MainActivity;
import com.melrevan.app.fragments.HomeFragment;
import com.melrevan.app.fragments.NotificationFragment;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.utils.UtilsNew;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * Logs in through the login screen and starts MainActivity with the intent it queued, so the
     * home screen gets the same extras a real login passes. Rather than asserting once, the loop
     * polls the served paths every 100 ms for at most 50 rounds, about five seconds, giving the
     * image request time to arrive. The 1001 in the path matches the AccessCode that LoginTest
     * shows is stored for this member.
     */
    @Test
    public void homeShowsTheMemberAndRequestsTheQrImage() {
        LoginActivity login = LoginTest.login("jdoe", "secret1");
        Intent next = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        assertEquals("Jane Doe", ((TextView) main.findViewById(R.id.name_of_person)).getText().toString());
        for (int i = 0; i < 50 && !service.imagesServed.contains("/images/qr/1001.png"); i++) {
            sleep(100);
        }
        assertTrue(service.imagesServed.contains("/images/qr/1001.png"));
    }

    /**
     * The list shows three messages in the asserted order, and " B" marks a bold, unread row: here
     * the first two are unread. Tapping row 1 marks message 503 read in the service, and after the
     * screen is reopened that row is no longer bold. The delete button on row 0 removes message
     * 502. Two more deletes empty the member's rows, and the last check needs the list hidden once
     * a reload finds nothing.
     */
    @Test
    public void notificationsListNewestFirstAndMarkReadAndDelete() {
        MainActivity main = home("jdoe");
        main.findViewById(R.id.notofication).performClick();
        idle();
        assertEquals(Arrays.asList("Your spin class starts at 6 PM B", "New yoga schedule posted B", "Pool closed for cleaning on Saturday"),
                notifications(main));

        // Row 1 holds message 503, so this tap must flip its Read column from False to True.
        row(main, 1).performClick();
        idle();
        assertEquals("True", service.row("message", "MessageId", "503").get("Read"));
        // Back and a fresh tap on the tile build the screen again, so the second list shows what
        // the service now holds rather than the rows already drawn.
        reopenNotifications(main);
        assertEquals(Arrays.asList("Your spin class starts at 6 PM B", "New yoga schedule posted", "Pool closed for cleaning on Saturday"),
                notifications(main));

        // Row 0 is message 502, still unread; deleting it must remove its service row entirely,
        // which assertNull checks.
        row(main, 0).findViewById(R.id.delete_now).performClick();
        idle();
        assertNull(service.row("message", "MessageId", "502"));
        reopenNotifications(main);
        assertEquals(Arrays.asList("New yoga schedule posted", "Pool closed for cleaning on Saturday"), notifications(main));

        // The next two deletes remove the remaining messages, with a reopen between them so row 0
        // is again a row from the rebuilt list.
        row(main, 0).findViewById(R.id.delete_now).performClick();
        idle();
        reopenNotifications(main);
        row(main, 0).findViewById(R.id.delete_now).performClick();
        idle();
        assertTrue(service.rows("message", "UserId", "jdoe").isEmpty());
        // The delete starts its reload beside it, not after it, so that reload may be answered
        // first: the reload again, as the delete starts it.
        NotificationFragment.loadNotifications();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.recyclerView).getVisibility());
    }

    /**
     * Binds the view holder of the first row, the unread message 502, with the data at position 2,
     * a message already read. Tapping that holder, both on the row and on its inner layout, must
     * leave 502 unread. The click therefore has to act on the data the holder was last bound to,
     * not on the message first drawn there.
     */
    @Test
    public void aRowBoundAgainForAReadNotificationMarksNothingRead() {
        MainActivity main = home("jdoe");
        main.findViewById(R.id.notofication).performClick();
        idle();
        RecyclerView list = laidOut(main, R.id.recyclerView);
        RecyclerView.ViewHolder unread = list.getChildViewHolder(list.getChildAt(0));
        list.getAdapter().onBindViewHolder(unread, 2);
        unread.itemView.performClick();
        idle();
        assertEquals("False", service.row("message", "MessageId", "502").get("Read"));
        unread.itemView.findViewById(R.id.linlayout1).performClick();
        idle();
        assertEquals("False", service.row("message", "MessageId", "502").get("Read"));
    }

    /**
     * Builds a reply whose diffgram/DocumentElement carries no table and feeds it straight to the
     * list's adapter, cast to SoapListener, as both an update reply and a delete reply. Neither
     * may clear the list: all three rows must still be shown afterwards.
     */
    @Test
    public void aReadOrDeleteReplyWithoutItsTableKeepsTheListShown() {
        MainActivity main = home("jdoe");
        main.findViewById(R.id.notofication).performClick();
        idle();
        SoapListener adapter = (SoapListener) laidOut(main, R.id.recyclerView).getAdapter();
        SoapObject reply = new SoapObject("", "reply").addProperty("diffgram",
                new SoapObject("", "diffgram").addProperty("DocumentElement", new SoapObject("", "DocumentElement")));
        adapter.onSoapResponse(reply, Constants.WS_TAG_UpdatewNotofication);
        adapter.onSoapResponse(reply, Constants.WS_TAG_DeleteNotofication);
        idle();
        assertEquals(3, notifications(main).size());
    }

    /**
     * The second member has no messages, so opening notifications must show the toast and hide the
     * list rather than show it empty.
     */
    @Test
    public void aMemberWithNoMessagesGetsNoNotifications() {
        MainActivity main = home("rroe");
        main.findViewById(R.id.notofication).performClick();
        idle();
        assertEquals("No Notifications", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.recyclerView).getVisibility());
    }

    /**
     * Each visit row is read as time then date, and the two visits must appear in the asserted
     * order. Detaching and attaching the fragment destroys and recreates its view while keeping
     * the same fragment, so a count of 2 afterwards proves the visits were not appended a second
     * time. The second member has no visits and gets the toast with the list hidden.
     */
    @Test
    public void checkInsListTheVisitsAndNoneShowsNoDataFound() {
        MainActivity main = home("jdoe");
        main.findViewById(R.id.check_in).performClick();
        idle();
        RecyclerView list = laidOut(main, R.id.rv_check_in);
        List<String> visits = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            visits.add(text(list.getChildAt(i), R.id.time) + " " + text(list.getChildAt(i), R.id.date));
        }
        assertEquals(Arrays.asList("07:42 AM 03/09/2026", "06:10 PM 03/11/2026"), visits);
        // The screen's view built again, as on a return from the back stack, lists them once.
        Fragment checkIns = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // commitNow runs each transaction at once, so the detach has finished before the attach
        // starts.
        main.getSupportFragmentManager().beginTransaction().detach(checkIns).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(checkIns).commitNow();
        idle();
        assertEquals(2, laidOut(main, R.id.rv_check_in).getChildCount());

        MainActivity none = home("rroe");
        none.findViewById(R.id.check_in).performClick();
        idle();
        assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, none.findViewById(R.id.rv_check_in).getVisibility());
    }

    /**
     * Submits a full referral and reads the stored row back by email. The referrer is the
     * logged-in member's id, and the four fields are joined with spaces so that one assertion
     * checks them all. The form's first name must be cleared after sending, and the dialog's
     * positive button must leave HomeFragment on top of frame_container.
     */
    @Test
    public void referralIsStoredAndOkReturnsHome() {
        MainActivity main = home("jdoe");
        main.findViewById(R.id.referals).performClick();
        idle();
        fill(main, "Ann", "Smith", "ann@example.com", "5550199");
        main.findViewById(R.id.submit).performClick();
        idle();
        Map<String, String> stored = service.row("referral", "ReferenceEmail", "ann@example.com");
        assertEquals("jdoe Ann Smith 5550199", stored.get("ReferredById") + " " + stored.get("ReferenceFirstName") + " "
                + stored.get("ReferenceLastName") + " " + stored.get("ReferencePhoneNo"));
        assertEquals("", text(main.getWindow().getDecorView(), R.id.first_name_bill_acc));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(top instanceof HomeFragment);
    }

    /**
     * An empty email with the other fields filled must raise the email alert before any request,
     * so the referral table keeps its single row. No idle() follows the click, so the alert and
     * the progress bar's INVISIBLE state come from the click itself.
     */
    @Test
    public void referralWithAMissingFieldAlertsAndSendsNothing() {
        MainActivity main = home("jdoe");
        main.findViewById(R.id.referals).performClick();
        idle();
        // Frames now wait for the clock, so that a progress bar left running cannot hold idle().
        ShadowChoreographer.setPaused(true);
        fill(main, "Ann", "Smith", "", "5550199");
        main.findViewById(R.id.submit).performClick();
        assertEquals("Please enter a valid Email.", dialogMessage());
        assertEquals(1, service.table("referral").size());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.pocketProgressBar).getVisibility());
    }

    /**
     * The service already holds a referral for this email, so its refusal message must appear in
     * the dialog and the table must keep its single row.
     */
    @Test
    public void referralOfAnEmailAlreadyReferredShowsTheServiceMessage() {
        MainActivity main = home("jdoe");
        main.findViewById(R.id.referals).performClick();
        idle();
        fill(main, "Sam", "Lee", "sam@example.com", "5550100");
        main.findViewById(R.id.submit).performClick();
        idle();
        assertEquals("sam@example.com has already been referred.", dialogMessage());
        assertEquals(1, service.table("referral").size());
    }

    /** With the service out of reach, each screen says so rather than showing an empty page. */
    @Test
    public void aServiceOutOfReachIsReportedOnEachScreen() throws Exception {
        // Binding to port 0 takes a free loopback port, and closing the socket at once leaves a
        // port where connections are refused. Each tile gets a fresh home screen pointed at that
        // port through the url preference. Toasts are reset first, so showedToast finds only this
        // tile's message.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        for (int tile : new int[] {R.id.notofication, R.id.classes, R.id.view_schedule, R.id.register_for_pt,
                R.id.purchase_service, R.id.view_fitness_ass}) {
            MainActivity main = home("jdoe");
            UtilsNew.addPreferenceString(main, "url", "http://127.0.0.1:" + closed.getLocalPort());
            ShadowToast.reset();
            main.findViewById(tile).performClick();
            idle();
            assertTrue(ShadowToast.showedToast("No data found"));
        }
    }

    /**
     * The fitness tile only shows a toast. Logout must start LoginActivity, finish the home screen
     * and blank the stored UserId and url. Because "x" is passed as the default, the empty-string
     * checks pass only if the lookups return an empty string rather than that default.
     */
    @Test
    public void fitnessDataIsComingSoonAndLogoutReturnsToLogin() {
        MainActivity main = home("jdoe");
        main.findViewById(R.id.fitness_data).performClick();
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.logout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", UtilsNew.getPreferenceString(main, "UserId", "x"));
        assertEquals("", UtilsNew.getPreferenceString(main, "url", "x"));
    }

    /**
     * Back closes the notification screen and a new tap on the tile opens it again, idling after
     * each step so the reload has been applied before rows are read.
     */
    private static void reopenNotifications(MainActivity main) {
        main.onBackPressed();
        idle();
        main.findViewById(R.id.notofication).performClick();
        idle();
    }

    /** Each shown notification's message, with " B" when it is bold. */
    private static List<String> notifications(MainActivity main) {
        RecyclerView list = laidOut(main, R.id.recyclerView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.notofication_name);
            Typeface face = name.getTypeface();
            // A null typeface counts as plain; otherwise only the BOLD bit of the style adds the
            // suffix, so bold italic also counts as bold.
            shown.add(name.getText() + (face != null && (face.getStyle() & Typeface.BOLD) != 0 ? " B" : ""));
        }
        return shown;
    }

    /**
     * Returns the row at a position among the laid-out children, so index 0 is the first row on
     * screen.
     */
    private static View row(MainActivity main, int index) {
        return laidOut(main, R.id.recyclerView).getChildAt(index);
    }

    /**
     * Fails at once if the list is not VISIBLE, then measures and lays it out at a fixed 480 by
     * 1600 so its rows exist as child views when read. Each call lays the list out again, so rows
     * read after a reload show the new data.
     */
    private static RecyclerView laidOut(MainActivity main, int id) {
        RecyclerView list = (RecyclerView) main.findViewById(id);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /**
     * Sets the four referral fields in the order first name, last name, email, phone; an empty
     * string leaves that field blank for the validation tests.
     */
    private static void fill(MainActivity main, String first, String last, String email, String phone) {
        ((EditText) main.findViewById(R.id.first_name_bill_acc)).setText(first);
        ((EditText) main.findViewById(R.id.last_name_bill_acc)).setText(last);
        ((EditText) main.findViewById(R.id.email_bill_acc)).setText(email);
        ((EditText) main.findViewById(R.id.phone_bill_acc)).setText(phone);
    }

}
