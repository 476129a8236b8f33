/*
 * Drives the personal-training schedule behind the Home tile under Robolectric. Tests edit rows of
 * the service's trainer and ptappointment tables, open the schedule, then read
 * SchedulePTFragment.mList and the laid-out RecyclerView rows. A slot tap only records an Intent
 * on main's shadow, and the tests build FullDetailPageActivity or CancelScheduleActivity from that
 * Intent by hand. openSchedule sets the main field that button, tapSlot and dateShown read, so it
 * has to run first in every test. settle() follows the clicks and spinner changes whose effects
 * are posted to the main looper.
 */
package com.melrevan.app;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrevan.app.activities.CancelScheduleActivity;
import com.melrevan.app.activities.FullDetailPageActivity;
import com.melrevan.app.activities.MainActivity;
import com.melrevan.app.fragments.SchedulePTFragment;
import com.melrevan.app.model.ProviderModel;
import com.melrevan.standin.MemberService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal training from the Home tile: trainers' slots, booking and cancelling. */
public class SchedulePTTest extends AppTestBase {

    /**
     * The Home activity of the running test; each openSchedule call replaces it.
     */
    private MainActivity main;

    /**
     * Alex Kent is selected first, with slots 0700 to 1000 today, and position 2 shows Bea Lund's
     * 1300 to 1600. The arrows move the shown date one day at a time and never before today.
     */
    @Test
    public void slotsFollowTheTrainerShownAndTheArrowsChangeTheDay() {
        openSchedule("jdoe");
        Spinner trainers = (Spinner) main.findViewById(R.id.spinner_trainer);
        assertEquals("Alex Kent", trainers.getSelectedItem());
        assertSlots("Alex Kent", today(0), "0700", "0800", "0900", "1000");

        trainers.setSelection(2, false);
        settle();
        assertSlots("Bea Lund", today(0), "1300", "1400", "1500", "1600");

        main.findViewById(R.id.increment_date).performClick();
        settle();
        assertEquals(today(1), dateShown());
        assertSlots("Bea Lund", today(1), "1300", "1400", "1500", "1600");
        main.findViewById(R.id.decrement_date).performClick();
        settle();
        assertEquals(today(0), dateShown());

        // A step back from today is refused with this toast, and the date stays as it was.
        main.findViewById(R.id.decrement_date).performClick();
        assertEquals("You can go to past date", ShadowToast.getTextOfLatestToast());
        assertEquals(today(0), dateShown());
        // The date text changes on the click itself, with no settle; only the slot list needs one.
        main.findViewById(R.id.increment_date).performClick();
        assertEquals(today(1), dateShown());
    }

    /**
     * With every trainer's Days emptied, no trainer works, so the spinner has no items and the
     * slot list gets no adapter at all rather than an empty one.
     */
    @Test
    public void aDayNoTrainerWorksListsNoTrainerAndNoSlot() {
        for (Map<String, String> trainer : service.table("trainer")) {
            trainer.put("Days", "");
        }
        openSchedule("jdoe");
        assertEquals(0, ((Spinner) main.findViewById(R.id.spinner_trainer)).getCount());
        assertNull(((RecyclerView) main.findViewById(R.id.rv_find_mycar)).getAdapter());
    }

    /**
     * Books tomorrow's first slot with the second package at 60 minutes, then checks the stored
     * row. It also checks that the same row turns into the member's cancel row without the
     * schedule being reopened.
     */
    @Test
    public void reserveNowBooksTheChosenPackageAndTheSlotBecomesTheMembers() {
        openSchedule("jdoe");
        main.findViewById(R.id.increment_date).performClick();
        settle();
        // Building the activity from the recorded Intent is how the booking screen gets the slot's
        // date, its 07:00 am time and the trainer.
        FullDetailPageActivity booking = Robolectric.buildActivity(FullDetailPageActivity.class, tapSlot(0, "RESERVE NOW")).setup().get();
        settle();
        assertEquals(today(1), text(booking, R.id.datee));
        assertEquals("07:00 am", text(booking, R.id.time_app));
        assertEquals("Alex Kent", text(booking, R.id.trainers));
        // The first package offers only 45 min and Boxing; selecting position 1 replaces the items
        // of both spinners with that package's lengths and types.
        assertEquals("Boxing 5-pack (2 left)", spinner(booking, R.id.service_package).getSelectedItem());
        assertEquals(Arrays.asList("45 min"), items(spinner(booking, R.id.lengthh)));
        assertEquals(Arrays.asList("Boxing"), items(spinner(booking, R.id.session_type_new)));

        spinner(booking, R.id.service_package).setSelection(1, false);
        settle();
        assertEquals(Arrays.asList("30 min", "60 min"), items(spinner(booking, R.id.lengthh)));
        assertEquals(Arrays.asList("Strength", "Mobility"), items(spinner(booking, R.id.session_type_new)));
        spinner(booking, R.id.lengthh).setSelection(1, false);
        settle();
        booking.findViewById(R.id.add_appointment).performClick();
        settle();

        Map<String, String> booked = service.row("ptappointment", "UserId", "jdoe");
        // The spinner shows package names, but the row stores the id 5002 and the length as 60.
        // The time keeps the slot's 24-hour 0700 rather than the 07:00 am shown.
        assertEquals(Arrays.asList("Alex Kent", today(1), "0700", "5002", "60", "Strength"), Arrays.asList(booked.get("TrainerId"),
                booked.get("Date"), booked.get("Time"), booked.get("Package"), booked.get("Length"), booked.get("SessionType")));
        assertEquals("CANCEL APPT NOW", SchedulePTFragment.mList.get(0).getLinkData());
        assertEquals("CANCEL", button(0).getText().toString());
        // The cancel row's holder, bound again for a reservable slot, shows no cancel text.
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.rv_find_mycar);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(0);
        // Reusing holder 0 for position 1 is what RecyclerView recycling does, so each bind has to
        // set the cancel view's visibility itself, or the earlier cancel state would carry over.
        rows.getAdapter().onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.cancel).getVisibility());
    }

    /**
     * The added appointment gives jdoe a session with Cal Moss at 0700 tomorrow. Row 0, the 0700
     * slot, is therefore refused with the clash dialog and opens no screen. Row 1 still opens
     * booking, so one row's refusal must not carry over to the next.
     */
    @Test
    public void eachReservableSlotKeepsItsOwnAnswer() {
        service.table("trainer").add(MemberService.fields("TrainerId", "Cal Moss", "Days", "Sun,Mon,Tue,Wed,Thu,Fri,Sat",
                "From", "0700", "To", "0900", "Minutes", "60"));
        service.table("ptappointment").add(MemberService.fields("TrainerId", "Cal Moss", "Date", today(1), "Time", "0700",
                "UserId", "jdoe", "Package", "5002", "Length", "60", "SessionType", "Strength", "Notes", ""));
        openSchedule("jdoe");
        main.findViewById(R.id.increment_date).performClick();
        settle();
        assertNull(tapSlot(0, "RESERVE NOW"));
        assertEquals("You already have a session with Cal Moss at this time.", dialogMessage());
        assertEquals(FullDetailPageActivity.class.getName(), tapSlot(1, "RESERVE NOW").getComponent().getClassName());
    }

    /**
     * The slot is free when the booking screen opens, then rroe takes it in the service before the
     * member confirms. The refusal text comes back as a dialog, and the booking screen stays open.
     */
    @Test
    public void aRefusedBookingShowsTheServiceMessageAndTheScreenStays() {
        openSchedule("jdoe");
        main.findViewById(R.id.increment_date).performClick();
        settle();
        FullDetailPageActivity booking = Robolectric.buildActivity(FullDetailPageActivity.class, tapSlot(0, "RESERVE NOW")).setup().get();
        settle();
        service.table("ptappointment").add(MemberService.fields("TrainerId", "Alex Kent", "Date", today(1), "Time", "0700",
                "UserId", "rroe", "Package", "5001", "Length", "45", "SessionType", "Boxing", "Notes", ""));
        booking.findViewById(R.id.add_appointment).performClick();
        settle();
        assertEquals("This time is already booked.", dialogMessage());
        assertFalse(booking.isFinishing());
    }

    /**
     * From 0000 to 2400 in 720-minute steps gives tomorrow two slots, 0000 and 1200, the two edges
     * of the 12-hour clock: 0000 must read 12:00 am and 1200 must read 12:00 pm.
     */
    @Test
    public void theBookingScreenShowsMidnightAsAmAndNoonAsPm() {
        Map<String, String> alex = service.row("trainer", "TrainerId", "Alex Kent");
        alex.put("From", "0000");
        alex.put("To", "2400");
        alex.put("Minutes", "720");
        openSchedule("jdoe");
        main.findViewById(R.id.increment_date).performClick();
        settle();
        FullDetailPageActivity midnight = Robolectric.buildActivity(FullDetailPageActivity.class, tapSlot(0, "RESERVE NOW")).setup().get();
        assertEquals("12:00 am", text(midnight, R.id.time_app));
        FullDetailPageActivity noon = Robolectric.buildActivity(FullDetailPageActivity.class, tapSlot(1, "RESERVE NOW")).setup().get();
        assertEquals("12:00 pm", text(noon, R.id.time_app));
    }

    /**
     * rroe has no sessions left, so the tap shows the service's message and starts no activity.
     */
    @Test
    public void aMemberWithoutSessionsGetsTheServiceMessageAndNoScreen() {
        openSchedule("rroe");
        main.findViewById(R.id.increment_date).performClick();
        settle();
        button(0).performClick();
        assertTrue(dialogMessage().startsWith("You have no personal training sessions left"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * jdoe's seeded 0800 appointment makes row 1 a CANCEL row. One Intent builds the cancel screen
     * twice: first to leave through the back link, then to cancel.
     */
    @Test
    public void cancelFreesTheMembersSlotAndTheBackLinkKeepsIt() {
        service.table("ptappointment").add(MemberService.fields("TrainerId", "Alex Kent", "Date", today(1), "Time", "0800",
                "UserId", "jdoe", "Package", "5002", "Length", "60", "SessionType", "Strength", "Notes", ""));
        openSchedule("jdoe");
        main.findViewById(R.id.increment_date).performClick();
        settle();
        Intent intent = tapSlot(1, "CANCEL");
        CancelScheduleActivity back = Robolectric.buildActivity(CancelScheduleActivity.class, intent).setup().get();
        assertEquals(Arrays.asList(today(1), "08:00 am", "Alex Kent"),
                Arrays.asList(text(back, R.id.datee), text(back, R.id.time_app), text(back, R.id.trainers)));
        back.findViewById(R.id.back_to_schedule).performClick();
        assertTrue(back.isFinishing());
        // The seeded appointment is the table's only row, as the empty table after the cancel
        // shows, so a size of 1 means the back link removed nothing.
        assertEquals(1, service.table("ptappointment").size());

        CancelScheduleActivity cancel = Robolectric.buildActivity(CancelScheduleActivity.class, intent).setup().get();
        cancel.findViewById(R.id.cancel_appointment).performClick();
        settle();
        assertTrue(service.table("ptappointment").isEmpty());
        // mList is static, so the row's return to RESERVE NOW can be read without reopening the
        // schedule.
        assertEquals("RESERVE NOW", SchedulePTFragment.mList.get(1).getLinkData());
    }

    /** Home with a member's stored login, then the Personal Training tile. */
    private void openSchedule(String user) {
        main = home(user);
        main.findViewById(R.id.register_for_pt).performClick();
        settle();
    }

    /** Taps a row's button, as the validation at bind has answered, and gives the screen it opens. */
    private Intent tapSlot(int row, String label) {
        Button reserve = button(row);
        assertEquals(label, reserve.getText().toString());
        reserve.performClick();
        // Gives null when the tap starts no activity, as when validation refuses the slot and
        // shows a dialog instead.
        return shadowOf(main).getNextStartedActivity();
    }

    private Button button(int row) {
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.rv_find_mycar);
        // The list is measured and laid out by hand at 480 by 1600 so that its holders exist.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and the
        // following lookup would then throw.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        settle();
        return (Button) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.reserve_now);
    }

    /** idle(), and the frames of the next 100 ms: a spinner's new selection waits for one. */
    private static void settle() {
        idle();
        // idleFor moves the looper clock 100 ms ahead and runs the delayed messages due by then.
        // The idle() calls around it run what was queued before and what those messages post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        idle();
    }

    /**
     * Each slot in mList must belong to the given trainer and date, and the times must match in
     * order. getTime holds the date before a space, and getDateT holds the 24-hour time, such as
     * 0700.
     */
    private void assertSlots(String trainer, String date, String... times) {
        List<String> shown = new ArrayList<>();
        for (ProviderModel slot : SchedulePTFragment.mList) {
            assertEquals(trainer, slot.getTrainerId());
            assertEquals(date, slot.getTime().split(" ")[0]);
            shown.add(slot.getDateT());
        }
        assertEquals(Arrays.asList(times), shown);
    }

    private String dateShown() {
        return text(main, R.id.date);
    }

    /**
     * Gives today plus the given days as MM/dd/yyyy. Calendar.add rolls the month and year, so one
     * day after a month's last day gives the 1st of the next month.
     */
    private static String today(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return new SimpleDateFormat("MM/dd/yyyy").format(day.getTime());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Spinner spinner(android.app.Activity activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    /**
     * Collects every item of the adapter, not only the selected one. Each is cast to String, so
     * any other item type would throw ClassCastException.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add((String) spinner.getItemAtPosition(i));
        }
        return items;
    }
}
