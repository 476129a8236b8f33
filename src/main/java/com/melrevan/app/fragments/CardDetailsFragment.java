/*
 * Collects card details and charges them through the SOAP service. Three overridable hooks supply
 * the amount, the request and the reply tag, so CardDetailsPendingFragment reuses the whole flow.
 * onCreateView keeps the arguments in mBundle, which both the field prefill and the request read.
 * A tap on pay validates the fields and calls doLogin, which builds the request and starts
 * SoapData. onSoapResponse stores the reply in soapResponse and posts only its tag to handler,
 * which reads that field, so the store must come before the post.
 */
package com.melrevan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import org.ksoap2.serialization.SoapObject;

/**
 * Card form for paying a purchase: filled from the arguments it gets (the payer, the saved card and
 * totAmt), it sends the charge under WS_TAG_Process_Payment. A refusal shows the service's message;
 * a payment opens PaymentWholeDetailsFragment with the same arguments and the transaction.
 * ProceedFragment opens it with no arguments, so the fields then start empty.
 */
public class CardDetailsFragment extends Fragment implements View.OnClickListener, SoapListener {

    private Context mContext;
    private View mView;
    /**
     * Protected so the subclass's hooks read the same arguments; it is set before any hook is
     * called.
     */
    protected Bundle mBundle;
    private EditText first_name, last_name, zip_code, card_number, card_exp_date;
    private TextView amount_to_pay;
    private Button pay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.card_details, container, false);
        // The empty Bundle fallback turns every lookup into null instead of a NullPointerException
        // when no arguments were given.
        mBundle = getArguments() != null ? getArguments() : new Bundle();
        initViews();
        return mView;
    }

    private void initViews() {
        first_name = (EditText) mView.findViewById(R.id.first_name);
        last_name = (EditText) mView.findViewById(R.id.last_name);
        zip_code = (EditText) mView.findViewById(R.id.zip_code);
        card_number = (EditText) mView.findViewById(R.id.card_number);
        card_exp_date = (EditText) mView.findViewById(R.id.card_exp_date);
        amount_to_pay = (TextView) mView.findViewById(R.id.amount_to_pay);
        pay = (Button) mView.findViewById(R.id.pay);
        pay.setOnClickListener(this);

        // A missing key leaves its field empty.
        first_name.setText(mBundle.getString("firstName"));
        last_name.setText(mBundle.getString("lastName"));
        zip_code.setText(mBundle.getString("zipCode"));
        card_number.setText(mBundle.getString("cardNumber"));
        card_exp_date.setText(mBundle.getString("cardExpDate"));
        // With no amount argument, the label keeps whatever text the layout gives it.
        if (amount() != null) {
            amount_to_pay.setText("$" + amount());
        }
    }

    /** The amount to charge: the purchase's total. */
    protected String amount() {
        return mBundle.getString("totAmt");
    }

    /** The charge request: the package bought and its coupon beside the card and the amount. */
    protected SoapObject chargeRequest() {
        String NAMESPACE = "http://www.vendor.example/";
        SoapObject objRequest = new SoapObject(NAMESPACE, "ProcessPayment");
        objRequest.addProperty("packageType", mBundle.getString("packageType"));
        objRequest.addProperty("coupon", mBundle.getString("coupon"));
        return objRequest;
    }

    /** The tag the charge's reply comes back under. */
    protected int chargeTag() {
        return Constants.WS_TAG_Process_Payment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay:
                // Only the first failing check is reported; spaces alone count as empty.
                if (first_name.getText().toString().trim().length() == 0) {
                    Utils.getAlertDialog(mContext, "Please enter a valid First Name.", new Handler()).show();
                } else if (last_name.getText().toString().trim().length() == 0) {
                    Utils.getAlertDialog(mContext, "Please enter a valid Last Name.", new Handler()).show();
                } else if (zip_code.getText().toString().trim().length() == 0) {
                    Utils.getAlertDialog(mContext, "Please enter a valid Zip Code.", new Handler()).show();
                } else if (card_number.getText().toString().trim().length() == 0) {
                    Utils.getAlertDialog(mContext, "Please enter a valid Card Number.", new Handler()).show();
                } else if (card_exp_date.getText().toString().trim().length() == 0) {
                    Utils.getAlertDialog(mContext, "Please enter a valid Expiry Date.", new Handler()).show();
                } else {
                    doLogin();
                }
                break;
        }
    }

    private void doLogin() {
        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        String URL = urlget + Constants.BASE_URL;

        SoapObject objRequest = chargeRequest();
        // The action is the request's namespace followed by its method name, so each subclass's
        // request carries its own action.
        String SOAP_ACTION = objRequest.getNamespace() + objRequest.getName();
        // Properties go out in the order they are added, so the hook's package fields come before
        // the user id, the amount and the card fields.
        objRequest.addProperty("UserId", UtilsNew.getPreferenceString(mContext, "UserId", ""));
        objRequest.addProperty("Amount", amount());
        objRequest.addProperty("firstName", first_name.getText().toString().trim());
        objRequest.addProperty("lastName", last_name.getText().toString().trim());
        objRequest.addProperty("zipCode", zip_code.getText().toString().trim());
        objRequest.addProperty("cardNumber", card_number.getText().toString().trim());
        objRequest.addProperty("cardExpDate", card_exp_date.getText().toString().trim());

        // The tag passed here comes back in onSoapResponse and picks the case in handler.
        SoapData soapdata = new SoapData(SOAP_ACTION, objRequest.getName(), objRequest.getNamespace(),
                URL, objRequest, this, chargeTag());
        soapdata.start();
    }

    SoapObject soapResponse;

    @Override
    public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
        Log.e("SoapResponse", "SoapResponse" + soapResponse);
        this.soapResponse = soapResponse;
        handler.sendEmptyMessage(webServiceTag);
    }

    @Override
    public void onSoapError(final String error) {
        Log.e("SoapError", "SoapError" + error);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact text "No data found" gets a short toast; any other error gets a
                // dialog.
                if (error.equals("No data found")) {
                    Utils.show_Toast(mContext, "" + error);
                } else {
                    Utils.getAlertDialog(mContext, "" + error, new Handler()).show();
                }
            }
        });
    }

    /**
     * When the fragment is detached, getActivity is null and the runnable is skipped, so a late
     * error is not shown.
     */
    private void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment, so
     * parsing and the fragment transaction run there, not on the thread that delivered the reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.WS_TAG_Process_Payment:
                // Both charge tags share the same reply layout, so the subclass needs no handler
                // of its own.
                case Constants.WS_TAG_Process_Balnace_Payment:
                    SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
                    SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                    SoapObject tblProcessPayment = (SoapObject) DocumentElement.getProperty("tblProcessPayment");
                    Log.e("message", "" + tblProcessPayment.toString());

                    // ksoap2 renders an empty element as anyType{}, so the replace turns it into
                    // an empty string.
                    String isDone = tblProcessPayment.getPropertyAsString("isDone").replace("anyType{}", "");
                    String errorMessage = tblProcessPayment.getPropertyAsString("errorMessage").replace("anyType{}", "");
                    // "Yes" in any letter case means the charge went through; anything else shows
                    // the service's errorMessage.
                    if (isDone.equalsIgnoreCase("Yes")) {
                        // The receipt reads the keys this screen got, beside the transaction's.
                        Bundle receipt = new Bundle(mBundle);
                        receipt.putString("transaction_id", tblProcessPayment.getPropertyAsString("transactionId").replace("anyType{}", ""));
                        receipt.putString("transaction_date", tblProcessPayment.getPropertyAsString("transactionDate").replace("anyType{}", ""));
                        receipt.putString("method_payment", tblProcessPayment.getPropertyAsString("methodPayment").replace("anyType{}", ""));
                        receipt.putString("total_transaction", tblProcessPayment.getPropertyAsString("totalTransaction").replace("anyType{}", ""));
                        PaymentWholeDetailsFragment mTarget = new PaymentWholeDetailsFragment();
                        mTarget.setArguments(receipt);
                        switchFragment(mTarget);
                    } else {
                        Utils.getAlertDialog(mContext, "" + errorMessage, new Handler()).show();
                    }
                    break;
            }
        }
    };

    /**
     * Adds the receipt over this screen, the class name as tag and back stack name, as the screens
     * before it do.
     */
    public void switchFragment(Fragment mTarget) {
        String backStateName = mTarget.getClass().getName();
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // With flags 0, entries above the named one are popped and the named entry stays. If the
        // stack holds Card, Receipt and then X, only X goes, and the existing receipt shows.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        boolean isSameFragment = false;
        if (manager.findFragmentByTag(backStateName) != null) {
            isSameFragment = manager.findFragmentByTag(backStateName).isAdded();
        }
        // A new receipt is added only when no entry of that name was on the stack and no fragment
        // with that tag is still added.
        if (!fragmentPopped && !isSameFragment) {
            manager.beginTransaction()
                    .add(R.id.frame_container, mTarget, backStateName)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(backStateName)
                    .commit();
        }
    }
}
