/*
 * Checks jdoe's View Availability screen from Home: its filters and custom date query, opening a
 * row, and removing an entry only after confirmation. Rows are taken from the ListView after a
 * forced layout and compared with day(n), which is today plus n days in the row's format.
 */
package com.melrevan.app;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.melrevan.app.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class ViewAvailabilityTest extends AppTestBase {

    /**
     * Of the six seeded entries, Future Availability lists 4 starting today and Today lists 1. A
     * custom '<' today lists the two past ones, 40 and 3 days back, oldest first.
     */
    @Test
    public void filtersListTheEntriesTheyChoose() {
        MainActivity activity = open();
        Spinner filter = (Spinner) activity.findViewById(R.id.spinner1);
        assertEquals("Future Availability", filter.getSelectedItem());
        assertEquals(4, rows(activity).size());
        assertEquals("Date/Day: " + day(0), text(rows(activity).get(0), R.id.date_day));

        choose(filter, 4); // Today
        assertEquals(1, rows(activity).size());
        assertEquals("Availability: 6:00 AM - 10:00 AM", text(rows(activity).get(0), R.id.availability));

        choose(filter, 5); // CUSTOM QUERY...: no search, and no alert, before a From date is picked
        choose((Spinner) activity.findViewById(R.id.spinner2), 1); // "<"
        assertNull(dialogMessage());
        // The query runs once the picked From date is confirmed. Today's own entry is missing from
        // the result, so '<' means strictly before.
        activity.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // updateDate takes a 0-based month, as Calendar.MONTH gives, so the values pass through
        // unchanged.
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "<" today
        idle();
        List<View> rows = rows(activity);
        assertEquals(2, rows.size());
        assertEquals("Date/Day: " + day(-40), text(rows.get(0), R.id.date_day));
        assertEquals("Date/Day: " + day(-3), text(rows.get(1), R.id.date_day));
    }

    /**
     * Clicking the linear view toggles the hidden detail that holds remove. Only the second
     * confirmation round changes the table, taking it from 6 entries to 5.
     */
    @Test
    public void rowOpensAndRemoveDeletesOnlyOnConfirmation() {
        MainActivity activity = open();
        View detail = rows(activity).get(0).findViewById(R.id.linear_remove);
        assertEquals(View.GONE, detail.getVisibility());
        rows(activity).get(0).findViewById(R.id.linear).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        rows(activity).get(0).findViewById(R.id.linear).performClick();
        assertEquals(View.GONE, detail.getVisibility());

        rows(activity).get(0).findViewById(R.id.remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Cancel
        idle();
        assertEquals(6, service.table("availability").size());

        rows(activity).get(0).findViewById(R.id.remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Delete
        idle();
        assertEquals(5, service.table("availability").size());
        // substring(0, 10) keeps MM/dd/yyyy and drops the weekday the rows add.
        assertEquals("Removed availability of " + day(0).substring(0, 10) + ".", ShadowToast.getTextOfLatestToast());
        // The dialog shown last, during the delete, must be closed once the delete is done.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        List<View> rows = rows(activity);
        assertEquals(3, rows.size());
        // With today's entry gone, the future list now starts tomorrow.
        assertEquals("Date/Day: " + day(1), text(rows.get(0), R.id.date_day));
    }

    /**
     * Today's entry is deleted in the service while its row is still shown. Deleting the row then
     * gives the service's 'No availability found' dialog, and the list keeps its 4 rows.
     */
    @Test
    public void removingAnEntryAlreadyGoneShowsTheServiceMessage() {
        MainActivity activity = open();
        service.table("availability").removeIf(entry -> entry.get("Offset").equals("0"));
        rows(activity).get(0).findViewById(R.id.remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("No availability found on " + day(0).substring(0, 10) + ".", dialogMessage());
        assertEquals(4, rows(activity).size());
    }

    private static MainActivity open() {
        MainActivity activity = home("jdoe");
        activity.findViewById(R.id.view_availability).performClick();
        idle();
        return activity;
    }

    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    /** The list's rows as the ListView lays them out. */
    private static List<View> rows(MainActivity activity) {
        // The list is measured and laid out by hand at 480 by 4000, since a ListView makes
        // children only for rows inside its laid-out height. A list that is not VISIBLE yields no
        // rows.
        ListView list = (ListView) activity.findViewById(R.id.availability_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** "MM/dd/yyyy,Ddd" of today plus the given days, as a row shows it. */
    private static String day(int offset) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, offset);
        // Locale.US keeps the weekday abbreviation in English whatever the machine's locale.
        return new SimpleDateFormat("MM/dd/yyyy,EEE", Locale.US).format(date.getTime());
    }
}
