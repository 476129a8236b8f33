/*
 * Exercises the billing screen of Home for two seeded members, the first with a primary card, a
 * secondary card and a bank account saved, the second with none. Each test opens the Billing tile
 * and reads views of the single row in its RecyclerView. It then clicks add or edit to start a
 * form activity, fills and saves it, and checks that the form finishes, the service's savedcc rows
 * and the refreshed row. view() lays the list out before every lookup, so values from a rebind are
 * seen.
 */
package com.melrevan.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevan.app.activities.MainActivity;
import com.melrevan.app.fragments.BankAddFragment;
import com.melrevan.app.fragments.BankEditFragment;
import com.melrevan.app.fragments.PrimaryBillingAddFragment;
import com.melrevan.app.fragments.PrimaryBillingEditFragment;
import com.melrevan.app.fragments.SecondaryBillingEditFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillingTest extends AppTestBase {

    /**
     * These are the card form's field ids in the order fill() takes its values: names, type,
     * number, expiry, two address lines, city, state, zip, country.
     */
    private static final int[] CARD = {R.id.first_name, R.id.last_name, R.id.card_type, R.id.card_number, R.id.exp_date,
            R.id.address, R.id.address2, R.id.city, R.id.state, R.id.zip_code, R.id.country};
    /**
     * These are the bank form's field ids in fill() order: bank name, routing code, account type,
     * account name, first and last name, account number.
     */
    private static final int[] BANK = {R.id.bank_name, R.id.aba_code, R.id.acct_type, R.id.acct_name,
            R.id.acct_first_name, R.id.acct_last_name, R.id.acct_number};

    /**
     * A member with all three entries saved shows every edit button and no add button.
     */
    @Test
    public void billingScreenShowsTheSavedCardsAndBankWithTheirDates() {
        MainActivity main = openBilling("jdoe");
        assertEquals("Jane Doe", text(main, R.id.p_name));
        assertEquals("4111111111111111", text(main, R.id.p_cardno));
        assertEquals("11/02/2026", text(main, R.id.p_last_update));
        assertEquals("MasterCard", text(main, R.id.s_cardtype));
        // The address joins the first line, an empty second line, then city, state, zip and
        // country with the separators shown.
        assertEquals("PO Box 88\n\nSpringfield , IL 62705 , US", text(main, R.id.s_address));
        assertEquals("10/15/2026", text(main, R.id.p_last_update1));
        assertEquals("First Prairie Bank", text(main, R.id.b_name));
        assertEquals("Doe Household", text(main, R.id.b_act_name));
        assertEquals("09/30/2026", text(main, R.id.p_last_update2));
        for (int id : new int[]{R.id.edit_primary, R.id.edit_secondary, R.id.edit_bank}) {
            assertEquals(View.VISIBLE, view(main, id).getVisibility());
        }
        for (int id : new int[]{R.id.add_primary, R.id.add_secondary, R.id.add_bank}) {
            assertEquals(View.GONE, view(main, id).getVisibility());
        }
    }

    @Test
    public void addPrimaryCardSavesItAndTheScreenShowsItWithEdit() throws Exception {
        // The second member starts with nothing saved, so the primary card view is hidden and
        // every add button shows.
        MainActivity main = openBilling("rroe");
        assertEquals(View.GONE, view(main, R.id.card_view_primary).getVisibility());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.billing_recyclerView);
        // This holder is kept from before the save to prove that rebinding an existing holder
        // updates it, not only that a fresh holder is right.
        RecyclerView.ViewHolder withoutCard = list.getChildViewHolder(list.getChildAt(0));
        assertEquals(View.VISIBLE, view(main, R.id.add_secondary).getVisibility());
        assertEquals(View.VISIBLE, view(main, R.id.add_bank).getVisibility());
        view(main, R.id.add_primary).performClick();
        // startedFrom builds whatever activity class the click's recorded Intent names.
        Activity form = startedFrom(main);
        assertEquals(PrimaryBillingAddFragment.class, form.getClass());

        fill(form, CARD, "Richard", "Roe", "Visa", "4012888888881881", "01/2029", "5 Oak Road", "", "Peoria", "IL", "61602", "US");
        save(form);

        assertTrue(form.isFinishing());
        assertTrue(ShadowToast.showedToast("Primary card saved."));
        // The row is found by access code and block, so this reads the stored expiry of that
        // member's primary card.
        assertEquals("01/2029", service.row("savedcc", "AccessCode", "1002", "block", "primary").get("cardExpDate"));
        assertEquals("4012888888881881", text(main, R.id.p_cardno));
        assertEquals(View.VISIBLE, view(main, R.id.edit_primary).getVisibility());
        assertEquals(View.GONE, view(main, R.id.add_primary).getVisibility());
        // The holder bound without a card, bound again for the row that now has one.
        list.getAdapter().onBindViewHolder(withoutCard, 0);
        assertEquals(View.VISIBLE, withoutCard.itemView.findViewById(R.id.card_view_primary).getVisibility());
        assertEquals(View.GONE, withoutCard.itemView.findViewById(R.id.add_primary).getVisibility());
    }

    @Test
    public void editSecondaryCardOpensFilledAndSavesTheChange() throws Exception {
        MainActivity main = openBilling("jdoe");
        view(main, R.id.edit_secondary).performClick();
        Activity form = startedFrom(main);
        assertEquals(SecondaryBillingEditFragment.class, form.getClass());
        assertEquals("5555555555554444", field(form, R.id.card_number).getText().toString());
        assertEquals("03/2027", field(form, R.id.exp_date).getText().toString());

        // Only the city changes; the saved row must keep the other fields, such as the card
        // number, as they were.
        field(form, R.id.city).setText("Peoria");
        save(form);

        assertTrue(form.isFinishing());
        Map<String, String> saved = service.row("savedcc", "AccessCode", "1001", "block", "secondary");
        assertEquals("Peoria", saved.get("cityCC2"));
        assertEquals("5555555555554444", saved.get("cardNumber2"));
        assertEquals("PO Box 88\n\nPeoria , IL 62705 , US", text(main, R.id.s_address));
    }

    @Test
    public void addThenEditTheBankAccount() throws Exception {
        MainActivity main = openBilling("rroe");
        // Adding and editing in one test means the edit form has to open filled with what the add
        // saved.
        view(main, R.id.add_bank).performClick();
        Activity form = startedFrom(main);
        assertEquals(BankAddFragment.class, form.getClass());
        fill(form, BANK, "Lakeside Credit Union", "271070801", "Checking", "Roe Family", "Richard", "Roe", "4455667788");
        save(form);
        assertTrue(form.isFinishing());
        assertEquals("Lakeside Credit Union", text(main, R.id.b_name));

        view(main, R.id.edit_bank).performClick();
        form = startedFrom(main);
        assertEquals(BankEditFragment.class, form.getClass());
        assertEquals("4455667788", field(form, R.id.acct_number).getText().toString());
        field(form, R.id.acct_type).setText("Savings");
        save(form);
        assertTrue(form.isFinishing());
        assertEquals("Savings", text(main, R.id.b_type));
        assertEquals("Savings", service.row("savedcc", "AccessCode", "1002", "block", "bank").get("bankAcctType"));
    }

    @Test
    public void emptyRequiredFieldAlertsAndSendsNothing() throws Exception {
        MainActivity main = openBilling("rroe");
        view(main, R.id.add_primary).performClick();
        Activity form = startedFrom(main);
        // Expiry, the fifth value, is left empty. The alert names its label, and no savedcc row is
        // created for this member.
        fill(form, CARD, "Richard", "Roe", "Visa", "4012888888881881", "", "5 Oak Road", "", "Peoria", "IL", "61602", "US");
        save(form);
        assertEquals("Please fill in: Expiry (MM/YYYY)", dialogMessage());
        assertFalse(form.isFinishing());
        // row returns null when nothing matches, so this proves no save request reached the
        // service.
        assertNull(service.row("savedcc", "AccessCode", "1002"));
    }

    @Test
    public void refusedCardShowsTheServiceMessageAndStaysOnTheForm() throws Exception {
        MainActivity main = openBilling("jdoe");
        view(main, R.id.edit_primary).performClick();
        Activity form = startedFrom(main);
        assertEquals(PrimaryBillingEditFragment.class, form.getClass());
        // The service refuses this short date form. Its message shows in an alert, the form stays
        // open and the stored expiry keeps its earlier value.
        field(form, R.id.exp_date).setText("8/28");
        save(form);
        assertEquals("The expiry date must be in the form MM/YYYY.", dialogMessage());
        assertFalse(form.isFinishing());
        assertEquals("08/2028", service.row("savedcc", "AccessCode", "1001", "block", "primary").get("cardExpDate"));
    }

    /** Home for a member with the preferences a login stores, then the Billing tile. */
    private static MainActivity openBilling(String user) {
        MainActivity main = home(user);
        main.findViewById(R.id.billing).performClick();
        idle();
        return main;
    }

    /** A view of the billing screen's one row, laid out afresh. */
    private static View view(MainActivity main, int id) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.billing_recyclerView);
        // The list is measured at exactly 480 by 2400 and laid out, so the row reflects the latest
        // binding before findViewById reads it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2400);
        return list.getChildAt(0).findViewById(id);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    private static Activity startedFrom(Activity activity) throws Exception {
        // getNextStartedActivity removes the Intent it returns, so each click's started activity
        // can be read only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // asSubclass types the loaded class as an Activity and throws ClassCastException if the
        // named class is not one.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Save, then the reply, then the billing screen's reload that a success starts. */
    private static void save(Activity form) {
        form.findViewById(R.id.save).performClick();
        idle();
        // A second idle catches a reload whose request had not started yet when the first idle
        // found no busy worker.
        idle();
    }

    private static EditText field(Activity form, int id) {
        return (EditText) form.findViewById(id);
    }

    private static void fill(Activity form, int[] ids, String... values) {
        // Values pair with ids by index, so fewer values than ids would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            field(form, ids[i]).setText(values[i]);
        }
    }
}
