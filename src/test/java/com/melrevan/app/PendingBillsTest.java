/*
 * Tests walk pending bills from the home tile through a bill's payment amount, the summary and the
 * card screen, and on an approved charge on to the receipt. PaymentBook.approveCharges is a static
 * switch that decides whether charges go through, and the @After method puts it back after each
 * test. toCardScreen does the shared walk, while top and text read the fragment on top of
 * frame_container.
 */
package com.melrevan.app;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrevan.app.activities.MainActivity;
import com.melrevan.app.fragments.CardDetailsFragment;
import com.melrevan.app.fragments.CardDetailsPendingFragment;
import com.melrevan.app.fragments.HomeFragment;
import com.melrevan.app.fragments.PaymentWholeDetailsFragment;
import com.melrevan.app.fragments.PendingBillPaymentDetailsFragment;
import com.melrevan.app.fragments.PendingBillingPaymentFragment;
import com.melrevan.app.fragments.PendingWholeDetailsFragment;
import com.melrevan.standin.PaymentBook;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Semaphore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pending bills from the Home tile to the card screen, and the receipt of an approved payment. */
public class PendingBillsTest extends AppTestBase {

    /**
     * The flag is static, so it survives between tests; resetting it after each one keeps a
     * decline as the default whichever test ran before.
     */
    @After
    public void declineAgain() {
        PaymentBook.approveCharges = false;
    }

    /**
     * Paying 100 against the 45.00 bill carries the amount unchanged to the card screen as "$100",
     * with the stored card and first name filled in. With charges declined, the service's decline
     * message appears and the card screen stays on top.
     */
    @Test
    public void openBalancesLeadToTheCardScreenWherePayingIsRefused() {
        MainActivity activity = home("jdoe");
        toCardScreen(activity, "100");
        assertEquals("4111111111111111", text(activity, R.id.card_number));
        assertEquals("Jane", text(activity, R.id.first_name));
        assertEquals("$100", text(activity, R.id.amount_to_pay));

        top(activity).getView().findViewById(R.id.pay).performClick();
        idle();
        assertEquals("The card ending 1111 was declined for $100.00.", dialogMessage());
        assertTrue(top(activity) instanceof CardDetailsPendingFragment);
    }

    /**
     * Tapping the second bill while the first one's detail screen is open must show 30.50 in place
     * of 45.00. A single Back then reaches the bill list, so the two taps left only one detail
     * screen above it.
     */
    @Test
    public void anotherBillTappedWhileOneIsOpenShowsThatBill() {
        MainActivity activity = home("jdoe");
        activity.findViewById(R.id.pending_billing_payments).performClick();
        idle();
        RecyclerView list = laidOut(activity);
        list.getChildAt(0).findViewById(R.id.make_payment).performClick();
        idle();
        assertEquals("$45.00", text(activity, R.id.open_balnace));
        list.getChildAt(1).findViewById(R.id.make_payment).performClick();
        idle();
        assertEquals("$30.50", text(activity, R.id.open_balnace));
        activity.onBackPressed();
        idle();
        assertTrue(top(activity) instanceof PendingBillingPaymentFragment);
    }

    /**
     * With no bills the toast appears and the list screen is popped, so Home is on top again.
     */
    @Test
    public void memberWithNothingPendingIsSentBack() {
        MainActivity activity = home("rroe");
        activity.findViewById(R.id.pending_billing_payments).performClick();
        idle();
        assertEquals("No Pending Billing Payment", ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof HomeFragment);
    }

    /**
     * The semaphore starts with no permits, so nothing can acquire it until release() in finally.
     * The service holds it as replyPermits for the span of the tap and Back, during which only the
     * main looper is idled, not the full idle(). The finally clears the field and releases it even
     * if a step throws, so no later test inherits it. Home must still be on top once everything
     * settles.
     */
    @Test
    public void leavingBeforeTheBillsArriveKeepsTheAppRunning() {
        MainActivity activity = home("rroe");
        Semaphore reply = new Semaphore(0);
        service.replyPermits = reply;
        try {
            activity.findViewById(R.id.pending_billing_payments).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            service.replyPermits = null;
            reply.release();
        }
        idle();
        assertTrue(top(activity) instanceof HomeFragment);
    }

    /**
     * With charges approved, Pay must replace the card screen with the receipt showing the
     * transaction id, the card ending and a 20.00 total for the first bill's service. Its Back
     * button returns to Home rather than to the card screen.
     */
    @Test
    public void approvedPaymentShowsTheReceiptAndBackReturnsHome() {
        PaymentBook.approveCharges = true;
        MainActivity activity = home("jdoe");
        toCardScreen(activity, "20");
        top(activity).getView().findViewById(R.id.pay).performClick();
        idle();

        assertTrue(top(activity) instanceof PaymentWholeDetailsFragment);
        assertEquals("TX100001", text(activity, R.id.transaction_id));
        assertEquals("Credit card (card ending 1111)", text(activity, R.id.payment_methood));
        assertEquals("$20.00", text(activity, R.id.total));
        assertEquals("Personal Training", text(activity, R.id.Description));
        assertEquals("Item Total:  $20.00", text(activity, R.id.SubTotalAmount));

        top(activity).getView().findViewById(R.id.back).performClick();
        idle();
        assertTrue(top(activity) instanceof HomeFragment);
    }

    /**
     * An empty Bundle gives the card screen no amount or member data, so every field starts blank
     * and Pay reports the first name as missing.
     */
    @Test
    public void cardScreenWithoutArgumentsOpensEmptyAndChecksTheFields() {
        MainActivity activity = home("jdoe");
        CardDetailsFragment card = new CardDetailsFragment();
        card.setArguments(new Bundle());
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_container, card, CardDetailsFragment.class.getName())
                .addToBackStack(CardDetailsFragment.class.getName()).commit();
        idle();
        for (int id : new int[] {R.id.first_name, R.id.last_name, R.id.zip_code, R.id.card_number,
                R.id.card_exp_date, R.id.amount_to_pay}) {
            assertEquals("", text(activity, id));
        }
        card.getView().findViewById(R.id.pay).performClick();
        idle();
        assertEquals("Please enter a valid First Name.", dialogMessage());
    }

    /** Lists jdoe's bills, types the amount to pay of the first one's 45.00 and proceeds to the card screen. */
    private void toCardScreen(MainActivity activity, String amount) {
        activity.findViewById(R.id.pending_billing_payments).performClick();
        idle();
        // The header balance of 75.50 is the sum of the two bills, 45.00 and 30.50, which matches
        // the list's count of 2.
        assertEquals("$75.50", text(activity, R.id.balance));
        RecyclerView list = laidOut(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Personal Training", ((TextView) row.findViewById(R.id.service_type)).getText().toString());
        row.findViewById(R.id.make_payment).performClick();
        idle();

        assertTrue(top(activity) instanceof PendingBillPaymentDetailsFragment);
        assertEquals("$45.00", text(activity, R.id.open_balnace));
        ((TextView) top(activity).getView().findViewById(R.id.payment_amount)).setText(amount);
        top(activity).getView().findViewById(R.id.save_amount).performClick();
        idle();

        assertTrue(top(activity) instanceof PendingWholeDetailsFragment);
        assertEquals("Jane-Doe", text(activity, R.id.name_of_user));
        assertEquals("$" + amount + ".00", text(activity, R.id.total_amt));
        assertEquals("$0.00", text(activity, R.id.tax_total));
        assertEquals("$0.00", text(activity, R.id.discount));
        // Every log line so far is scanned to check that the full card number, which the card
        // screen displays, is never written to the log.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg, line.msg.contains("4111111111111111"));
        }
        // Both images named in the reply are fetched from the service.
        for (int i = 0; i < 50 && !(service.imagesServed.contains("/images/members/jdoe.png")
                && service.imagesServed.contains("/images/balances/TN5001.png")); i++) {
            sleep(100);
            idle();
        }
        // The served paths are put into the failure message, so a missing image shows what was
        // fetched instead.
        assertTrue(service.imagesServed.toString(), service.imagesServed.contains("/images/members/jdoe.png"));
        assertTrue(service.imagesServed.toString(), service.imagesServed.contains("/images/balances/TN5001.png"));

        top(activity).getView().findViewById(R.id.proceed).performClick();
        idle();
        assertTrue(top(activity) instanceof CardDetailsPendingFragment);
    }

    /**
     * Finds the bill list in the top fragment's view, so the list screen must be on top, then lays
     * it out at a fixed 480 by 800 so its rows exist as child views.
     */
    private static RecyclerView laidOut(MainActivity activity) {
        RecyclerView list = (RecyclerView) top(activity).getView().findViewById(R.id.pending_billing_recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Reads text only from the top fragment's view, so a view with the same id in a screen
     * underneath is never picked up.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) top(activity).getView().findViewById(id)).getText().toString();
    }
}
