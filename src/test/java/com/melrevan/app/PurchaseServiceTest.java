/*
 * Tests drive buying a service from the home tile: the package list, one package's prices and
 * discount codes, the agreement page, the summary and the card screen. Discounts are applied and
 * removed on the package screen and must reach the card screen through its arguments totAmt,
 * discountAmt and coupon. nextToCardScreen does the shared walk from a package to the card screen,
 * and top returns the view of the screen on top.
 */
package com.melrevan.app;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.melrevan.app.activities.MainActivity;
import com.melrevan.app.activities.WebViewActivity;
import com.melrevan.app.fragments.CardDetailsFragment;
import com.melrevan.app.fragments.PurchaseWholeDetailsFragment;
import com.melrevan.standin.PaymentBook;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a service: the packages, one package's prices and discount codes, the summary, up to the card screen. */
public class PurchaseServiceTest extends AppTestBase {

    /**
     * This is the same static switch as in the bill tests, reset so that a later test starts with
     * charges declined.
     */
    @After
    public void declineAgain() {
        PaymentBook.approveCharges = false;
    }

    /**
     * The first of three packages costs 450.00, and its screen shows 513.00 due. An unknown code
     * leaves that amount unchanged. SPRING10 cuts the price by 45.00 to 405.00 and the amount due
     * by 48.60 to 464.40, and it shows the remove button. The card screen then receives 464.40
     * together with the code and the card number, and the charge is declined.
     */
    @Test
    public void aPackageIsChosenDiscountedAndTakenToTheCardScreen() {
        MainActivity activity = home("jdoe");
        activity.findViewById(R.id.purchase_service).performClick();
        idle();
        RecyclerView list = (RecyclerView) top(activity).findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("PT-10", text(row, R.id.id_display));
        assertEquals("$450.00", text(row, R.id.price));

        row.performClick();
        idle();
        assertEquals("$450.00", text(top(activity), R.id.price));
        assertEquals("$513.00", text(top(activity), R.id.amount_due));

        applyCode(activity, "NOPE");
        assertEquals("The discount code NOPE is not valid.", text(top(activity), R.id.discount_result_msg));
        assertEquals("$513.00", text(top(activity), R.id.amount_due));

        applyCode(activity, "SPRING10");
        assertEquals("$405.00", text(top(activity), R.id.service_price));
        assertEquals("$464.40", text(top(activity), R.id.amount_due));
        assertEquals(View.VISIBLE, top(activity).findViewById(R.id.remove_coupon).getVisibility());
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg, line.msg.contains("4111111111111111"));
        }

        top(activity).findViewById(R.id.shapenetterms).performClick();
        idle();
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(System.getProperty("melrevan.host").replace("http://", "https://")
                + "/images/agreements/service-agreement.png", agreement.getStringExtra("brochure"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, agreement).setup().get();
        assertEquals(agreement.getStringExtra("brochure"),
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // The total arrives as plain digits without a dollar sign, while the summary shows it with
        // one; nextToCardScreen has already checked that the two agree.
        Fragment card = nextToCardScreen(activity);
        assertEquals("464.40", card.getArguments().getString("totAmt"));
        assertEquals("SPRING10", card.getArguments().getString("coupon"));
        assertEquals("4111111111111111", card.getArguments().getString("cardNumber"));

        card.getView().findViewById(R.id.pay).performClick();
        idle();
        assertEquals("The card ending 1111 was declined for $464.40.", dialogMessage());
    }

    /**
     * After removal the amount due goes back to 513.00, and the card screen gets "0" as
     * discountAmt and no coupon at all, so a removed code is not sent with the payment.
     */
    @Test
    public void aRemovedCodeRestoresThePricesAndIsNotPassedOn() {
        MainActivity activity = home("jdoe");
        activity.findViewById(R.id.purchase_service).performClick();
        idle();
        RecyclerView list = (RecyclerView) top(activity).findViewById(R.id.recyclerView);
        list.getLayoutManager().findViewByPosition(0).performClick();
        idle();
        applyCode(activity, "SPRING10");
        assertEquals("$464.40", text(top(activity), R.id.amount_due));

        top(activity).findViewById(R.id.remove_coupon).performClick();
        idle();
        assertEquals("$513.00", text(top(activity), R.id.amount_due));

        Fragment card = nextToCardScreen(activity);
        assertEquals("513.00", card.getArguments().getString("totAmt"));
        assertEquals("0", card.getArguments().getString("discountAmt"));
        assertNull(card.getArguments().getString("coupon"));
    }

    /**
     * Tapping the second package while the first is open must show its 600.00 price. After one
     * Back, the list on top is the very same RecyclerView object, so the package list was kept
     * rather than built again.
     */
    @Test
    public void anotherPackageTappedWhileOneIsOpenShowsThatPackage() {
        MainActivity activity = home("jdoe");
        activity.findViewById(R.id.purchase_service).performClick();
        idle();
        RecyclerView list = (RecyclerView) top(activity).findViewById(R.id.recyclerView);
        list.getLayoutManager().findViewByPosition(0).performClick();
        idle();
        assertEquals("$450.00", text(top(activity), R.id.price));
        list.getLayoutManager().findViewByPosition(1).performClick();
        idle();
        assertEquals("$600.00", text(top(activity), R.id.price));
        activity.onBackPressed();
        idle();
        assertSame(list, top(activity).findViewById(R.id.recyclerView));
    }

    /**
     * This path rebuilds the package screen's view: Back from the receipt, then the referral tile,
     * then Back, then the purchase tile. The count of 3 proves the packages were not added to the
     * old list a second time.
     */
    @Test
    public void thePackagesAreListedOnceWhenTheirScreenIsBuiltAgain() {
        PaymentBook.approveCharges = true;
        MainActivity activity = home("jdoe");
        activity.findViewById(R.id.purchase_service).performClick();
        idle();
        ((RecyclerView) top(activity).findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(0).performClick();
        idle();
        nextToCardScreen(activity).getView().findViewById(R.id.pay).performClick();
        idle();
        // The receipt's Back puts Home over the purchase screens, a tile replaces them all, and Back builds them again.
        top(activity).findViewById(R.id.back).performClick();
        idle();
        top(activity).findViewById(R.id.referals).performClick();
        idle();
        activity.onBackPressed();
        idle();
        top(activity).findViewById(R.id.purchase_service).performClick();
        idle();
        assertEquals(3, ((RecyclerView) top(activity).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Types the code and taps apply, idling so the reply has been shown before the caller reads
     * the prices.
     */
    private static void applyCode(MainActivity activity, String code) {
        ((EditText) top(activity).findViewById(R.id.coupon)).setText(code);
        top(activity).findViewById(R.id.apply_coupon).performClick();
        idle();
    }

    /** Ticks the agreement box, Next to the summary, Proceed to the card screen. */
    private static Fragment nextToCardScreen(MainActivity activity) {
        // Next must stay hidden until the agreement box is ticked, so this check fails if the
        // button shows before the tick.
        assertEquals(View.GONE, top(activity).findViewById(R.id.next_details).getVisibility());
        top(activity).findViewById(R.id.checkbox_meat).performClick();
        top(activity).findViewById(R.id.next_details).performClick();
        idle();
        Fragment summary = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(summary instanceof PurchaseWholeDetailsFragment);
        // The summary's total is captured so that the card screen's totAmt argument, with a dollar
        // sign added, can be checked against it.
        String total = text(summary.getView(), R.id.total_amt);
        summary.getView().findViewById(R.id.proceed).performClick();
        idle();
        Fragment card = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(card instanceof CardDetailsFragment);
        assertEquals(total, "$" + card.getArguments().getString("totAmt"));
        return card;
    }

    /** The view of the screen on top (screens are added over each other). */
    static View top(MainActivity activity) {
        // Returns the view, not the fragment, and throws if frame_container holds no fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

}
