/*
 * Drives the class screens through Robolectric. Each test logs a member in at Home, taps a tile,
 * then reads rows from the class or schedule list, taps their actions, and checks the service
 * tables, toasts and dialogs. The helpers build on each other: open logs in and taps the tile,
 * list measures and lays out a RecyclerView so its children exist, row and evening scan those
 * children, and start turns a row tap into a launched screen. The choreographer is paused before
 * each test, so steps that start work are followed by settle, which moves the main looper clock.
 * Dates are checked through label and day, which format today's calendar moved by a number of
 * days.
 */
package com.melrevan.app;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrevan.app.activities.ClassesActivityNew;
import com.melrevan.app.activities.JoinWaitingActivityNew;
import com.melrevan.app.activities.MainActivity;
import com.melrevan.app.fragments.RegisterForClassFragment;
import com.melrevan.app.model.TblClasses;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Semaphore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test reads RegisterForClassFragment.mList, which is static, so its size after a reload
 * shows whether the day's classes replaced the old ones.
 */
public class ClassesTest extends AppTestBase {

    /**
     * A progress bar left running would keep idle() busy forever while frames advance the clock:
     * frames come only as settle() moves the clock.
     */
    @Before
    public void framesWaitForTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the replies, then lets the frames (layout, animations) of the next half second pass. */
    private static void settle() {
        // Replies already queued are handled before the clock moves, so the frames that follow lay
        // out the data they brought.
        idle();
        // Five 100 ms steps make up the half second. Calling idle after each step lets work posted
        // during that frame run before the clock moves again.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle();
        }
    }

    @Test
    public void classesListTheDayAndTheArrowsChangeIt() {
        // The list opens on today, so the header must equal label(0).
        MainActivity activity = open("jdoe", R.id.classes);
        assertEquals(label(0), text(activity, R.id.date));
        View yoga = row(activity, "Morning Yoga");
        // The time text is start, end and length: 07:00 to 08:00 gives 60 Min.
        assertEquals("07:00 - 08:00 (60 Min)", text(yoga, R.id.time_class));
        assertEquals("Anna Kim", text(yoga, R.id.instructer_id));
        assertEquals("Register", text(yoga, R.id.register));
        assertEquals("Buy A Service", text(row(activity, "Boxing Bootcamp"), R.id.register));
        // Only the last row's name differs from day to day, so comparing it shows the list was
        // reloaded for the new date.
        String today = evening(activity);

        // Each arrow tap starts a reload, and settle lets its reply arrive and the rows lay out
        // before they are read.
        activity.findViewById(R.id.increment_date).performClick();
        settle();
        assertEquals(label(1), text(activity, R.id.date));
        String tomorrow = evening(activity);
        assertTrue(!tomorrow.equals(today));
        activity.findViewById(R.id.decrement_date).performClick();
        settle();
        // Two steps back from tomorrow land on yesterday, label(-1).
        activity.findViewById(R.id.decrement_date).performClick();
        settle();
        assertEquals(label(-1), text(activity, R.id.date));
        assertTrue(!evening(activity).equals(today));
        // Four rows after three date changes shows each reload replaced the static list instead of
        // adding to it.
        assertEquals(4, RegisterForClassFragment.mList.size());

        // Tapping the row itself, not its action, shows the class description in a dialog.
        row(activity, "Morning Yoga").performClick();
        assertEquals("A calm hour of breathing, stretching and balance poses. Mats are provided.", dialogMessage());

        // After Back and a fresh tap on the tile, the list must start again from today, not from
        // the day last viewed.
        activity.onBackPressed();
        settle();
        activity.findViewById(R.id.classes).performClick();
        settle();
        assertEquals(label(0), text(activity, R.id.date));
        assertEquals(4, RegisterForClassFragment.mList.size());
    }

    @Test
    public void aDayWithNoClassesShowsNoCardAndTheNextDayShowsItsCards() {
        // Tomorrow's short US weekday name is cut from every lesson's Days text, so no class falls
        // on tomorrow.
        String weekday = LocalDate.now().plusDays(1).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US);
        for (Map<String, String> lesson : service.table("classtime")) {
            lesson.put("Days", lesson.get("Days").replace(weekday, ""));
        }
        MainActivity activity = open("jdoe", R.id.classes);
        activity.findViewById(R.id.increment_date).performClick();
        settle();
        assertEquals(label(1), text(activity, R.id.date));
        // An empty day hides the RecyclerView instead of showing an empty card.
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView_class).getVisibility());
        // The day after the empty one must make the list visible again, so GONE is not left
        // behind.
        activity.findViewById(R.id.increment_date).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerView_class).getVisibility());
        assertEquals("Anna Kim", text(row(activity, "Morning Yoga"), R.id.instructer_id));
    }

    @Test
    public void quickStepsScrollSafelyAndShowTheLastDayOnly() {
        MainActivity activity = open("jdoe", R.id.classes);
        // The list gets a fixed 1080 by 300 size so it has laid-out children and can scroll.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView_class);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // The first step's reply is not awaited, so the scroll and the second step happen while
        // that reply may still be pending.
        activity.findViewById(R.id.increment_date).performClick();
        list.scrollBy(0, 2000);
        activity.findViewById(R.id.increment_date).performClick();
        // Both replies are in before settle handles them, so the list must hold only the later
        // day's four classes, each dated two days ahead.
        awaitReplies();
        settle();
        assertEquals(label(2), text(activity, R.id.date));
        assertEquals(4, RegisterForClassFragment.mList.size());
        for (TblClasses lesson : RegisterForClassFragment.mList) {
            // Scheduled dates carry midnight after the MM/dd/yyyy day, as day(2) followed by
            // 12:00:00 AM.
            assertEquals(day(2) + " 12:00:00 AM", lesson.getScheduledDate());
        }
    }

    @Test
    public void registeringStoresTheBookingAndTheListOffersUnregister() {
        MainActivity activity = open("jdoe", R.id.classes);
        // Register opens ClassesActivityNew, showing the class id, trainer and start time of the
        // tapped row.
        ClassesActivityNew register = start(activity, row(activity, "Morning Yoga"), ClassesActivityNew.class);
        assertEquals("YOGA101", text(register, R.id.class_d));
        assertEquals("Anna Kim", text(register, R.id.trainer_des));
        // The start time is shown in 12-hour form with a lowercase marker, so 07:00 becomes 07:00
        // am.
        assertEquals("07:00 am", text(register, R.id.time_a));
        Spinner packages = (Spinner) register.findViewById(R.id.service_package_appointment);
        Spinner types = (Spinner) register.findViewById(R.id.session_type);
        // jdoe has two packages and the first is selected on open. The session-type list depends
        // on the package chosen.
        assertEquals(2, packages.getCount());
        assertEquals("10 Group Classes", packages.getSelectedItem());
        assertEquals("Class with a guest", types.getAdapter().getItem(1));
        // Picking the second package reloads the session types, and Intro class becomes the
        // selection.
        packages.setSelection(1);
        settle();
        assertEquals("Intro class", types.getSelectedItem());

        ((EditText) register.findViewById(R.id.special_instruction)).setText("Knee injury, gentle please");
        // Submitting stores the booking with the chosen package and instructions and takes one
        // session off SP-INTRO, leaving 1.
        register.findViewById(R.id.add_appointment_class).performClick();
        settle();
        Map<String, String> booking = service.row("classbooking", "UserId", "jdoe", "ClassId", "YOGA101");
        assertEquals("Knee injury, gentle please", booking.get("SpecialInstructions"));
        assertEquals("SP-INTRO", booking.get("ServicePackageValue"));
        assertEquals("1", service.row("classpackage", "Value", "SP-INTRO").get("SessionsLeft"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are registered for Morning Yoga on "));
        // The register screen finishes itself, and the list behind it reloads so the class now
        // offers UnRegister.
        assertTrue(register.isFinishing());
        assertEquals(4, RegisterForClassFragment.mList.size());
        assertEquals("UnRegister", text(row(activity, "Morning Yoga"), R.id.register));
    }

    @Test
    public void aPackageWithNoSessionsLeftShowsTheMessageAndOkCloses() {
        // rroe's group package has no sessions left, so the register screen opens straight into
        // the message dialog, and OK closes the screen.
        MainActivity activity = open("rroe", R.id.classes);
        ClassesActivityNew register = start(activity, row(activity, "Morning Yoga"), ClassesActivityNew.class);
        assertEquals("Your Group class package has no sessions left. Please buy a service.", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(register.isFinishing());
    }

    @Test
    public void unregisteringFromTheListCancelsTheBooking() {
        // A booking for today is added before the list loads, so the row offers UnRegister.
        book("jdoe", "YOGA101", 0);
        MainActivity activity = open("jdoe", R.id.classes);
        View unregister = row(activity, "Morning Yoga").findViewById(R.id.register);
        assertEquals("UnRegister", ((TextView) unregister).getText().toString());
        unregister.performClick();
        settle();
        assertNull(service.row("classbooking", "UserId", "jdoe", "ClassId", "YOGA101"));
        assertTrue(ShadowToast.showedToast("Your registration for Morning Yoga on " + day(0) + " was cancelled."));
        // The adapter starts the reload beside the cancellation, not after it: the day again.
        again(activity);
        assertEquals("Register", text(row(activity, "Morning Yoga"), R.id.register));
    }

    @Test
    public void joiningAndLeavingTheWaitingListOfAFullClass() {
        // Pilates Core is full, so its action offers the waiting list in place of Register.
        MainActivity activity = open("jdoe", R.id.classes);
        assertEquals("Join Waiting List", text(row(activity, "Pilates Core"), R.id.register));
        JoinWaitingActivityNew join = start(activity, row(activity, "Pilates Core"), JoinWaitingActivityNew.class);
        ((EditText) join.findViewById(R.id.special_instruction)).setText("Any reformer is fine");
        // Joining stores a booking whose Status is waiting and reports the member's place in the
        // queue.
        join.findViewById(R.id.join_appointment_class).performClick();
        settle();
        Map<String, String> waiting = service.row("classbooking", "UserId", "jdoe", "ClassId", "PIL201");
        assertEquals("waiting", waiting.get("Status"));
        assertEquals("Any reformer is fine", waiting.get("SpecialInstructions"));
        assertTrue(ShadowToast.showedToast("You are number 1 on the waiting list for Pilates Core."));
        // The list reloads after joining, and the row then offers Remove Your Name.
        assertEquals(4, RegisterForClassFragment.mList.size());

        View remove = row(activity, "Pilates Core").findViewById(R.id.register);
        assertEquals("Remove Your Name", ((TextView) remove).getText().toString());
        // Removing deletes the waiting entry, and again reloads the day so the button text can be
        // checked.
        remove.performClick();
        settle();
        assertNull(service.row("classbooking", "UserId", "jdoe", "ClassId", "PIL201"));
        assertTrue(ShadowToast.showedToast("Your name was removed from the waiting list for Pilates Core."));
        again(activity);
        assertEquals("Join Waiting List", text(row(activity, "Pilates Core"), R.id.register));
    }

    @Test
    public void aRefusedWaitingListShowsTheMessageAndOpensNothing() {
        // rroe has no usable Group package, so the tap only shows a dialog and no activity starts.
        MainActivity activity = open("rroe", R.id.classes);
        row(activity, "Pilates Core").findViewById(R.id.register).performClick();
        assertEquals("You need a Group class package with sessions left to join the waiting list.", dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachWaitingListRowKeepsItsOwnValidation() {
        // jdoe gets a Boxing package with no sessions, and Boxing Bootcamp is made full, so a
        // second waiting-list row needs its own check.
        service.table("classpackage").add(com.melrevan.standin.MemberService.fields("UserId", "jdoe", "Value", "SP-B1",
                "Text", "Boxing Pass", "Kind", "Boxing", "SessionsLeft", "0"));
        service.row("classtime", "ClassId", "BOX301").put("Capacity", "0");
        MainActivity activity = open("jdoe", R.id.classes);
        View boxing = row(activity, "Boxing Bootcamp").findViewById(R.id.register);
        assertEquals("Join Waiting List", ((TextView) boxing).getText().toString());
        boxing.performClick();
        // The message names Boxing, the package kind of the row that was tapped.
        assertEquals("You need a Boxing class package with sessions left to join the waiting list.", dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Pilates Core must still open the join screen after the Boxing refusal.
        start(activity, row(activity, "Pilates Core"), JoinWaitingActivityNew.class);
    }

    @Test
    public void anUnregisterAndAValidationAnsweredTogetherEachReadTheirOwnReply() {
        book("jdoe", "YOGA101", 0);
        MainActivity activity = open("jdoe", R.id.classes);
        View unregister = row(activity, "Morning Yoga").findViewById(R.id.register);
        View pilates = row(activity, "Pilates Core");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView_class);
        Semaphore permits = new Semaphore(0);
        service.replyPermits = permits;
        // The waiting-list row is bound again (as scrolling does) and UnRegister is tapped: all
        // replies arrive before the main thread reads any.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(pilates), list.getChildAdapterPosition(pilates));
        unregister.performClick();
        // The field is cleared before the release so that later requests no longer wait on the
        // semaphore.
        service.replyPermits = null;
        permits.release(100);
        awaitReplies();
        settle();
        // The cancellation toast shows the unregister reply was read as its own, not mixed up with
        // the validation reply answered beside it.
        assertTrue(ShadowToast.showedToast("Your registration for Morning Yoga on " + day(0) + " was cancelled."));
    }

    @Test
    public void myScheduleListsTheDayAndUnregisters() {
        // There are bookings for today and yesterday, but the schedule lists only the day shown,
        // so there is one row.
        book("jdoe", "YOGA101", 0);
        book("jdoe", "YOGA101", -1);
        MainActivity activity = open("jdoe", R.id.view_schedule);
        RecyclerView list = list(activity, R.id.recyclerView);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Morning Yoga", text(row, R.id.description));
        assertEquals("Anna Kim", text(row, R.id.trainer));
        assertEquals("07:00 - 08:00", text(row, R.id.time_sch));
        assertEquals(label(0), text(row, R.id.date));

        // Yesterday's booking lies in the past, so its row shows Closed.
        activity.findViewById(R.id.decrement_date).performClick();
        settle();
        // The holder is kept so the test can later bind it to today's row and check what that
        // binding resets.
        RecyclerView.ViewHolder closed = list(activity, R.id.recyclerView).findViewHolderForAdapterPosition(0);
        assertEquals("Closed", text(closed.itemView, R.id.unregister_text));
        activity.findViewById(R.id.increment_date).performClick();
        settle();
        // Yesterday's closed row's holder, bound again for today's row, can be tapped.
        list(activity, R.id.recyclerView).getAdapter().onBindViewHolder(closed, 0);
        // Binding an open row must make the action clickable again, even in a holder that last
        // showed Closed.
        assertTrue(closed.itemView.findViewById(R.id.unregister_text).isClickable());

        // Nothing is booked tomorrow, so the schedule is empty.
        activity.findViewById(R.id.increment_date).performClick();
        settle();
        assertEquals(0, list(activity, R.id.recyclerView).getChildCount());
        activity.findViewById(R.id.decrement_date).performClick();
        settle();
        // The member leaves the app and comes back: the day's row stays.
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        // The whole cycle from pause to resume is driven by hand, and today's row must still be
        // there afterwards.
        app.callActivityOnPause(activity);
        app.callActivityOnStop(activity);
        app.callActivityOnRestart(activity);
        app.callActivityOnStart(activity);
        app.callActivityOnResume(activity);
        settle();
        row = list(activity, R.id.recyclerView).getChildAt(0);
        row.findViewById(R.id.unregister_text).performClick();
        settle();
        // The Date key limits the check to today's booking, so yesterday's booking does not make
        // the lookup match.
        assertNull(service.row("classbooking", "UserId", "jdoe", "ClassId", "YOGA101", "Date", day(0)));
        assertTrue(ShadowToast.showedToast("Your registration for Morning Yoga on " + day(0) + " was cancelled."));
        assertEquals(0, list(activity, R.id.recyclerView).getChildCount());

        // Two quick steps back: yesterday's reply is dropped, and only the later day is listed.
        activity.findViewById(R.id.decrement_date).performClick();
        activity.findViewById(R.id.decrement_date).performClick();
        awaitReplies();
        settle();
        // Two days back nothing is booked, so zero children means the row from the day in between
        // was never listed.
        assertEquals(label(-2), text(activity, R.id.date));
        assertEquals(0, list(activity, R.id.recyclerView).getChildCount());
    }

    /** Home as a login leaves it, then the tile. */
    private static MainActivity open(String user, int tile) {
        // settle before the tap lets Home finish loading for the logged-in user.
        MainActivity activity = home(user);
        settle();
        activity.findViewById(tile).performClick();
        settle();
        return activity;
    }

    /** The next day and back. */
    private static void again(MainActivity activity) {
        // Moving forward and back reloads the current day, so the rows reflect changes made since
        // the last load.
        activity.findViewById(R.id.increment_date).performClick();
        settle();
        activity.findViewById(R.id.decrement_date).performClick();
        settle();
    }

    /** Taps the row's action and starts the screen it asks for. */
    private static <T extends android.app.Activity> T start(MainActivity activity, View row, Class<T> screen) {
        // Robolectric records the started intent instead of launching it. The test checks it names
        // the expected screen, then builds that screen from it with setup, which runs it up to
        // resume.
        row.findViewById(R.id.register).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return controller.get();
    }

    private static void book(String user, String classId, int days) {
        // Bookings are registered with a fixed group package and the standard session type, and
        // days counts from today through day.
        service.table("classbooking").add(com.melrevan.standin.MemberService.fields("UserId", user, "ClassId", classId,
                "Date", day(days), "Status", "registered", "ServicePackageValue", "SP-G10", "SessionTypeValue", "ST-STD",
                "SpecialInstructions", ""));
    }

    private static RecyclerView list(MainActivity activity, int id) {
        // A 4000 px tall layout gives room for all of a day's rows to exist as children, which row
        // and evening scan.
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        settle();
        return list;
    }

    private static View row(MainActivity activity, String name) {
        RecyclerView list = list(activity, R.id.recyclerView_class);
        // Rows are matched by the name in R.id.classid, and a missing name fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.classid).equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + name);
    }

    /** The evening class's name, the one slot that changes from day to day. */
    private static String evening(MainActivity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(activity, R.id.recyclerView_class);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.classid));
        }
        // This relies on the evening class being listed last, and it throws on an empty list
        // because the index would be -1.
        return names.get(names.size() - 1);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String label(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // The header form is short weekday, short month, two-digit day and year, in the default
        // locale.
        return new SimpleDateFormat("EE MMM dd, yyyy").format(c.getTime());
    }

    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Booking dates use MM/dd/yyyy, the form used in the tables' Date fields and in the
        // toasts.
        return new SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
    }
}
