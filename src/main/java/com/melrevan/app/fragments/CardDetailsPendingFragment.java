package com.melrevan.app.fragments;

import com.melrevan.app.https.Constants;

import org.ksoap2.serialization.SoapObject;

/**
 * Card form for paying a pending bill: the amount entered ("paymentamount") against the tracking
 * number that PendingWholeDetailsFragment passes as "packageType", charged under
 * WS_TAG_Process_Balnace_Payment. Otherwise as CardDetailsFragment.
 */
public class CardDetailsPendingFragment extends CardDetailsFragment {

    @Override
    protected String amount() {
        return mBundle.getString("paymentamount");
    }

    @Override
    protected SoapObject chargeRequest() {
        String NAMESPACE = "http://www.vendor.example/";
        SoapObject objRequest = new SoapObject(NAMESPACE, "ProcessBalnacePayment");
        objRequest.addProperty("TrackingNumber", mBundle.getString("packageType"));
        return objRequest;
    }

    @Override
    protected int chargeTag() {
        return Constants.WS_TAG_Process_Balnace_Payment;
    }
}
