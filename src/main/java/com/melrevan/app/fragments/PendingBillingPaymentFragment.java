/*
 * Fetches the user's pending bill payments from a SOAP service and lists them with a balance.
 * initViews sets up the list and progress bar, starts the bar and calls loadPendingPayments, which
 * sends the stored UserId through SoapData with this fragment as listener. onSoapResponse stops
 * the bar, keeps the response in the soapResponse field and signals the handler with the request
 * tag. The handler turns each returned row into a PendingBillingModel in the static mList and
 * attaches a new adapter. onSoapError stops the bar and shows the error as a toast or dialog.
 */
package com.melrevan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.adapter.PendingBillingPAymentAdapter;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.PendingBillingModel;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class PendingBillingPaymentFragment extends Fragment implements SoapListener,AdapterView.OnItemSelectedListener{


    /**
     * The views and context belong to this instance, so a destroyed screen's activity is not kept
     * reachable; only the rows are static.
     */
    public View mView;
    public Context mContext;
    public SmoothProgressBar mPocketBar;
    public RecyclerView rv1;
    public PendingBillingPAymentAdapter  mAdapter;
    public TextView balance;
    /**
     * Every instance shares this list, and each new adapter gets it by reference; the handler
     * clears it before each parse so rows do not pile up across loads.
     */
    public static   List<PendingBillingModel> mList =new ArrayList<PendingBillingModel>();;
    private LinearLayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pending_billing_fragment, container, false);
        initViews();
        return mView;
    }


    private void initViews() {

        mPocketBar = (SmoothProgressBar) mView.findViewById(R.id.pocketProgressBar);
        // The bar is visible only between progressiveStart and progressiveStop, which bracket the
        // request: it starts in initViews and stops in both SOAP callbacks.
        mPocketBar.setSmoothProgressDrawableCallbacks(new SmoothProgressDrawable.Callbacks() {

            @Override
            public void onStop() {
                mPocketBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStart() {
                mPocketBar.setVisibility(View.VISIBLE);

            }
        });


        mLayoutManager = new LinearLayoutManager(mContext);
        rv1 = (RecyclerView) mView.findViewById(R.id.pending_billing_recyclerView);
        balance = (TextView) mView.findViewById(R.id.balance);

        // The RecyclerView's own size does not depend on its contents, so adapter changes need no
        // full relayout.
        rv1.setHasFixedSize(true);
        rv1.getVisibility();

        rv1.setLayoutManager(mLayoutManager);
        rv1.setItemAnimator(new DefaultItemAnimator());

        mPocketBar.progressiveStart();
        loadPendingPayments();
    }



    private void loadPendingPayments() {
        String SOAP_ACTION  = "http://www.billing-service.example/GetBalancePayment";
        String METHOD_NAME  = "GetBalancePayment";
        String NAMESPACE    = "http://www.billing-service.example/";
        // The endpoint is the stored url preference followed by Constants.BASE_URL.
        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        String URL = urlget+ Constants.BASE_URL;

        // An unset UserId is sent as an empty string rather than stopping the request.
        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");

        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        soapParams.addProperty("UserId", UserId);
        // WS_TAG_PendingBillingData comes back as webServiceTag and must match the case in handler.
        SoapData soapdata = new SoapData(SOAP_ACTION,METHOD_NAME,NAMESPACE,URL,soapParams,PendingBillingPaymentFragment.this,Constants.WS_TAG_PendingBillingData);
        soapdata.start();
    }

    /**
     * Carries the response from onSoapResponse to the handler, which reads it when the message is
     * processed; it holds whichever response arrived last.
     */
    SoapObject soapResponse;
    @Override
    public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
        mPocketBar.progressiveStop();
        Log.e("SoapResponse", "SoapResponse" + soapResponse);
        this.soapResponse = soapResponse;

        Utils.show_Toast(mContext, "hello");

        // The message's what field carries the tag, so the handler's switch picks the parser; a
        // tag with no case is ignored.
        handler.sendEmptyMessage(webServiceTag);

    }


    /**
     * Bound to the looper of the thread that constructs the fragment; handleMessage updates views,
     * so that thread must be the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.WS_TAG_PendingBillingData:
                    SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", "" + diffgram.toString());
                    mList.clear();
                    try {
                        SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                        Log.e("message", "" + DocumentElement.toString());

                        // Each child of DocumentElement is one pending row, read by field name.
                        for (int i = 0; i < DocumentElement.getPropertyCount(); i++) {
                            SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty(i);
                            // ksoap2 renders an empty or nil element as the text anyType{}, so
                            // removing it leaves an empty string for that field.
                            String ServiceType = tblAuthenticate.getPropertyAsString("ServiceType").replace("anyType{}", "");
                            String PaymentFrequency = tblAuthenticate.getPropertyAsString("PaymentFrequency").replace("anyType{}", "");
                            String PaymentDate = tblAuthenticate.getPropertyAsString("PaymentDate").replace("anyType{}", "");
                            String DaysDelinquent = tblAuthenticate.getPropertyAsString("DaysDelinquent").replace("anyType{}", "");
                            String AmountDue = tblAuthenticate.getPropertyAsString("AmountDue").replace("anyType{}", "");
                            String TrackingNumber = tblAuthenticate.getPropertyAsString("TrackingNumber").replace("anyType{}", "");
                            String TotalAmount = tblAuthenticate.getPropertyAsString("TotalAmount").replace("anyType{}", "");


                                // This runs for every row, so the label ends with the last row's
                                // TotalAmount: rows with totals 120 then 95 leave "$95".
                                balance.setText("$"+TotalAmount);

                            mList.add(new PendingBillingModel(ServiceType,PaymentFrequency,PaymentDate,DaysDelinquent,AmountDue,TrackingNumber,TotalAmount));
                        }
                        // A new adapter wraps the just-filled list on each response, and the list
                        // only becomes visible after a parse that got this far.
                        mAdapter = new PendingBillingPAymentAdapter(mContext,getActivity(),mList);
                        mAdapter.notifyDataSetChanged();
                        rv1.setAdapter(mAdapter);
                        rv1.setVisibility(View.VISIBLE);

                    }catch (Exception e){
                        // Any failure here, including no DocumentElement when nothing is pending,
                        // leaves the screen, unless the user has already left it, and reports no
                        // pending payments.
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        Utils.show_Toast(mContext, "No Pending Billing Payment");
                    }

                    break;
            }
        }
    };

    @Override
    public void onSoapError(final String error) {
        Log.e("SoapError", "SoapError" + error);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact text No data found gets a passing toast; any other error shows a
                // blocking alert dialog.
                if(error.equals("No data found")) {
                    Utils.show_Toast(mContext, "" + error);
                }else{
                    Utils.getAlertDialog(mContext, "" + error,new Handler()).show();
                }
            }
        });

        mPocketBar.progressiveStop();

    }

    // Posts the runnable to the main thread, since SOAP callbacks may arrive on a worker thread.
    private void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
