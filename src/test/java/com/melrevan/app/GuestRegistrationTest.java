/*
 * Fills in the guest registration form opened from Home and checks what happens on submit: the
 * dialog shown, the row stored in guestRegistration, and the fragment left in the frame container.
 * openForm lets both of the form's loading replies arrive before either is handled, and top
 * returns the form's view. choose idles after each selection so the list below is refilled before
 * it is counted or chosen from. Which optional fields appear depends on the guestField table,
 * which a test can add to before opening the form.
 */
package com.melrevan.app;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.melrevan.app.activities.MainActivity;
import com.melrevan.app.fragments.CardDetailsFragment;
import com.melrevan.app.fragments.ProceedFragment;

import com.melrevan.standin.MemberService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Map;

import static com.melrevan.app.PurchaseServiceTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guest registration: the form the service asks for, its chained lists, and the stored registration. */
public class GuestRegistrationTest extends AppTestBase {

    @Test
    public void aCompleteFormIsStoredAndLeadsToTheCardScreen() {
        MainActivity activity = openForm();
        View form = top(activity);
        assertEquals(View.VISIBLE, form.findViewById(R.id.first_name).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.country).getVisibility());
        // Phone and notes stay hidden while no guestField entry asks for them.
        assertEquals(View.GONE, form.findViewById(R.id.phone).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.notes).getVisibility());

        // Each choice fills the next list: country gives the states, state gives the cell
        // providers, and the provider gives the member types.
        choose(form, R.id.country, 1);
        assertEquals(4, count(form, R.id.state));
        choose(form, R.id.state, 2);
        assertEquals(4, count(form, R.id.cell_phone));
        choose(form, R.id.cell_phone, 2);
        assertEquals(3, count(form, R.id.member_type_value));
        choose(form, R.id.member_type_value, 1);
        choose(form, R.id.facility, 2);
        choose(form, R.id.gender, 2);

        // With the text fields empty, the submit stops at the first missing one, First Name.
        form.findViewById(R.id.submit).performClick();
        idle();
        assertEquals("Please enter a First Name.", dialogMessage());

        fill(form, "ann@example.com");
        form.findViewById(R.id.submit).performClick();
        idle();
        // Spinner positions map to stored codes: state 2 is IL, provider 2 is VZW, member type 1
        // is G and gender 2 is F.
        Map<String, String> stored = service.row("guestRegistration", "email", "ann@example.com");
        assertEquals("Ann", stored.get("firstName"));
        assertEquals("IL", stored.get("state"));
        assertEquals("VZW", stored.get("cellPhoneProvider"));
        assertEquals("G", stored.get("memberType"));
        assertEquals("F", stored.get("gender"));
        // The hidden work phone is stored as an empty string.
        assertEquals("", stored.get("workPhone"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CardDetailsFragment);
    }

    @Test
    public void anEmailAlreadyRegisteredShowsTheServiceMessage() {
        MainActivity activity = openForm();
        View form = top(activity);
        fill(form, "jane@example.com");
        form.findViewById(R.id.submit).performClick();
        idle();
        assertEquals("The e-mail address jane@example.com is already registered.", dialogMessage());
        // A refused e-mail leaves ProceedFragment in place instead of moving on.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ProceedFragment);
    }

    @Test
    public void choosingAgainReplacesTheListsBelow() {
        View form = top(openForm());
        choose(form, R.id.country, 2);
        // Country 2 has a single state after the first entry, Ontario.
        assertEquals(2, count(form, R.id.state));
        assertEquals("Ontario", ((Spinner) form.findViewById(R.id.state)).getAdapter().getItem(1));
        // Going back to country 1 must replace the states, not add to them, so the count returns
        // to 4.
        choose(form, R.id.country, 1);
        assertEquals(4, count(form, R.id.state));
        // Changing state or provider twice still leaves the list below it at full size.
        choose(form, R.id.state, 1);
        choose(form, R.id.state, 3);
        assertEquals(4, count(form, R.id.cell_phone));
        choose(form, R.id.cell_phone, 1);
        choose(form, R.id.cell_phone, 3);
        assertEquals(3, count(form, R.id.member_type_value));
    }

    @Test
    public void aPhoneAskedForNeedsTenDigits() {
        service.table("guestField").add(MemberService.fields("Name", "workPhone"));
        View form = top(openForm());
        assertEquals(View.VISIBLE, form.findViewById(R.id.phone).getVisibility());
        fill(form, "ann@example.com");
        set(form, R.id.phone, "55512");
        form.findViewById(R.id.submit).performClick();
        idle();
        assertEquals("Please enter a 10 Digit Phone Number.", dialogMessage());
        assertNull(service.row("guestRegistration", "email", "ann@example.com"));
    }

    @Test
    public void yesterdayIsTakenAsBirthDate() {
        View form = top(openForm());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Calendar months count from zero, as do DatePickerDialog.updateDate and the
        // DateFormatSymbols month array.
        pickBirthDate(form, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        // The label joins the day, the full month name and the year with dashes.
        assertEquals(yesterday.get(Calendar.DAY_OF_MONTH) + "-" + new DateFormatSymbols().getMonths()[yesterday.get(Calendar.MONTH)]
                + "-" + yesterday.get(Calendar.YEAR), text(form, R.id.dob));
    }

    /** Opens the form from Home; its field settings and its countries both arrive before either is handled. */
    private static MainActivity openForm() {
        MainActivity activity = home("jdoe");
        activity.findViewById(R.id.guest_register).performClick();
        // Idling the main looper once sends both requests, awaitReplies waits for the two replies,
        // and idle then handles them together.
        shadowOf(Looper.getMainLooper()).idle();
        awaitReplies();
        idle();
        return activity;
    }

    private static void pickBirthDate(View form, int year, int month, int day) {
        form.findViewById(R.id.dob).performClick();
        // Tapping the field opens a DatePickerDialog, and its OK button hands the set date to the
        // form.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void fill(View form, String email) {
        set(form, R.id.first_name, "Ann");
        set(form, R.id.last_name_a, "Lee");
        set(form, R.id.email, email);
        set(form, R.id.reenter_email, email);
        set(form, R.id.password, "pass1234");
        set(form, R.id.re_password, "pass1234");
        set(form, R.id.address1, "1 Main St");
        set(form, R.id.city, "Springfield");
        set(form, R.id.postalcode, "62701");
    }

    private static void set(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static void choose(View form, int id, int position) {
        ((Spinner) form.findViewById(id)).setSelection(position);
        // Idling lets the selection listener run and the next list load before the caller reads
        // it.
        idle();
    }

    private static int count(View form, int id) {
        return ((Spinner) form.findViewById(id)).getAdapter().getCount();
    }
}
