/*
 * Fetches saved payment details from a SOAP service and shows them in a list: two cards and one
 * bank account per returned row. onCreate stores the context, onCreateView inflates the layout and
 * calls initViews, which sets up the progress bar and RecyclerView, starts the bar and calls
 * loadSavedBilling. That method builds a GetSavedCC request from the saved "url" and "AccessCode"
 * preferences and starts a SoapData with a SoapListnerObject. On success the listener stores the
 * response in a static field and posts its tag to a Handler, which parses the rows into three
 * lists and installs a new BillingAdapter. On failure it shows a toast or an alert dialog on the
 * main thread, and both paths stop the bar.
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

import com.melrevan.app.R;
import com.melrevan.app.adapter.BillingAdapter;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.BillingModel;
import com.melrevan.app.model.BillingModel1;
import com.melrevan.app.model.BillingModel2;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * The item-selection callbacks below have empty bodies, so implementing
 * AdapterView.OnItemSelectedListener adds no behaviour here.
 */
public class BillingFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * These fields are static so that the static loadSavedBilling and the static listener class can
     * reach them. They refer to whichever fragment instance was created last.
     */
    public static Context mContext;
    public static View mView;
    public static RecyclerView rv1;
    public static List<BillingModel> mList = new ArrayList<>();
    public static List<BillingModel1> mList1 = new ArrayList<>();
    public static List<BillingModel2> mList2 = new ArrayList<>();
    public static BillingAdapter mAdapter;
    public static SmoothProgressBar mPocketBar;
    /**
     * Built in initViews with only a context, so the list lays out vertically by default.
     */
    private LinearLayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before onCreateView, because loadSavedBilling reads preferences through
        // mContext.
        mContext = getActivity();
    }

    /**
     * The layout is inflated with attachToRoot false because the fragment manager attaches the
     * returned view itself; mView must be set before initViews, which looks up every child through
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.billing_fragment, container, false);

        initViews();

        return mView;
    }

    /**
     * Precondition: mView has been inflated and mContext set, since both are read here and in
     * loadSavedBilling.
     */
    private void initViews() {
        mPocketBar = (SmoothProgressBar) mView.findViewById(R.id.pocketProgressBar);
        // These callbacks tie visibility to the animation, so the bar shows while progressiveStart
        // runs and hides once progressiveStop finishes.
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
        rv1 = (RecyclerView) mView.findViewById(R.id.billing_recyclerView);
        // This tells RecyclerView that adapter changes do not change its own size, so it can skip
        // relayout of the parent when items change.
        rv1.setHasFixedSize(true);

        rv1.getVisibility();
        rv1.setLayoutManager(mLayoutManager);
        rv1.setItemAnimator(new DefaultItemAnimator());

        // The bar is started first, then the request. The bar is stopped by either
        // onSoapResponse or onSoapError.
        mPocketBar.progressiveStart();
        loadSavedBilling();
    }

    /**
     * Static so it can be called without a fragment instance, but it still needs mContext to be
     * non-null, so a fragment's onCreate must have run first.
     */
    public static void loadSavedBilling() {
        String SOAP_ACTION = "http://www.membership-api.example/GetSavedCC";
        String METHOD_NAME = "GetSavedCC";
        String NAMESPACE = "http://www.membership-api.example/";
        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        // The endpoint is the saved "url" preference with Constants.BASE_URL appended; with no
        // saved value the prefix is empty and URL is BASE_URL alone.
        String URL = urlget + Constants.BASE_URL;

        String AccessCode = UtilsNew.getPreferenceString(mContext, "AccessCode", "");
        // The request body is a GetSavedCC element carrying a single "code" property.
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        soapParams.addProperty("code", AccessCode);
        // WS_TAG_BillingData is the tag echoed back through onSoapResponse. It must match the case
        // label in SoapListnerObject's handler, or the response is dropped.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, new SoapListnerObject(), Constants.WS_TAG_BillingData);
        // Nothing is returned here; the outcome reaches the app only through the listener's
        // onSoapResponse or onSoapError.
        soapdata.start();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * A static nested class keeps no reference to the fragment, so it reaches the views, lists and
     * context only through the outer class's static fields.
     */
    static class SoapListnerObject implements SoapListener {
        /**
         * Written in onSoapResponse just before the message is posted, so the handler reads the
         * response that triggered it.
         */
        public static SoapObject soapResponse;
        /**
         * The no-argument Handler binds to the looper of the thread that builds the listener; when
         * loadSavedBilling runs from initViews that is the main thread, so list and adapter
         * updates run there.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case Constants.WS_TAG_BillingData:
                        // The result is a DataSet diffgram; ksoap2 renders an empty element as
                        // "anyType{}", so that string means no rows came back and the else branch
                        // shows a toast.
                        SoapObject diffgram=(SoapObject)soapResponse.getProperty("diffgram");

                        Log.e("message","diffgram received");
                        if(!diffgram.toString().equalsIgnoreCase("anyType{}"))
                        {
                            SoapObject DocumentElement=(SoapObject) diffgram.getProperty("DocumentElement");

                            Log.e("message","DocumentElement received");


                            // Each property of DocumentElement is one row holding a primary card,
                            // a secondary card and a bank account.
                            for (int j = 0; j < DocumentElement.getPropertyCount(); j++) {

                                SoapObject tblAuthenticate=(SoapObject) DocumentElement.getProperty(j);

                                // The three lists are cleared at the start of every row, so after
                                // the loop each holds only the entries from the last row of
                                // DocumentElement.
                                mList.clear();
                                mList1.clear();
                                mList2.clear();



                                tblAuthenticate.getPropertyAsString("IsError").replace("anyType{}","");
                                // Replacing "anyType{}" with an empty string turns ksoap2's
                                // rendering of an empty element into "", so a row with no
                                // ccLastUpdate gives "" instead of the literal "anyType{}".
                                String ccLastUpdate = tblAuthenticate.getPropertyAsString("ccLastUpdate").replace("anyType{}","");
                                tblAuthenticate.getPropertyAsString("is_primary").replace("anyType{}","");

                                String firstNameCC= tblAuthenticate.getPropertyAsString("firstNameCC").replace("anyType{}","");
                                String lastNameCc= tblAuthenticate.getPropertyAsString("lastNameCC").replace("anyType{}","");
                                String cardType= tblAuthenticate.getPropertyAsString("cardType").replace("anyType{}","");
                                String addressCC= tblAuthenticate.getPropertyAsString("addressCC").replace("anyType{}","");
                                String address2CC= tblAuthenticate.getPropertyAsString("address2CC").replace("anyType{}","");
                                String cardNumber= tblAuthenticate.getPropertyAsString("cardNumber").replace("anyType{}","");
                                String cityCC= tblAuthenticate.getPropertyAsString("cityCC").replace("anyType{}","");
                                String stateCC= tblAuthenticate.getPropertyAsString("stateCC").replace("anyType{}","");
                                String cardExpDate= tblAuthenticate.getPropertyAsString("cardExpDate").replace("anyType{}","");
                                String countryCC= tblAuthenticate.getPropertyAsString("countryCC").replace("anyType{}","");
                                String zipCode= tblAuthenticate.getPropertyAsString("zipCodeCC").replace("anyType{}","");


                                // Arguments follow BillingModel's constructor order, with the
                                // state before the expiry date and ccLastUpdate passed last.
                                mList.add(new BillingModel(firstNameCC,
                                        lastNameCc,
                                        cardType,
                                        addressCC,
                                        address2CC,
                                        cardNumber,
                                        cityCC,
                                        stateCC,
                                        cardExpDate,
                                        countryCC,
                                        zipCode,
                                        ccLastUpdate));



                                tblAuthenticate.getPropertyAsString("is_secondary").replace("anyType{}","");
                                // The secondary card reads the same fields with a "2" suffix on
                                // each name.
                                String last_update = tblAuthenticate.getPropertyAsString("ccLastUpdate2").replace("anyType{}","");

                                String CCFirstName = tblAuthenticate.getPropertyAsString("firstNameCC2").replace("anyType{}","");
                                String CCLastName = tblAuthenticate.getPropertyAsString("lastNameCC2").replace("anyType{}","");
                                String CCType= tblAuthenticate.getPropertyAsString("cardType2").replace("anyType{}","");
                                String CCAddress = tblAuthenticate.getPropertyAsString("addressCC2").replace("anyType{}","");
                                String CCAddress2= tblAuthenticate.getPropertyAsString("address2CC2").replace("anyType{}","");
                                String CCNumber = tblAuthenticate.getPropertyAsString("cardNumber2").replace("anyType{}","");
                                String CCCity= tblAuthenticate.getPropertyAsString("cityCC2").replace("anyType{}","");
                                String cardExpDate2= tblAuthenticate.getPropertyAsString("cardExpDate2").replace("anyType{}","");
                                String CCState = tblAuthenticate.getPropertyAsString("stateCC2").replace("anyType{}","");
                                String CCzipCode = tblAuthenticate.getPropertyAsString("zipCodeCC2").replace("anyType{}","");
                                String CCCountry = tblAuthenticate.getPropertyAsString("countryCC2").replace("anyType{}","");

                                // Unlike the primary card call, cardExpDate2 comes before CCState
                                // here and CCCountry follows CCzipCode, matching BillingModel1's
                                // parameter order, so reordering either side swaps fields.
                                mList1.add(new BillingModel1(CCFirstName,
                                        CCLastName,
                                        CCType,
                                        CCAddress,
                                        CCAddress2,
                                        CCNumber,
                                        CCCity,
                                        cardExpDate2,
                                        CCState,
                                        CCzipCode,
                                        CCCountry,
                                        last_update));

                                // The bank block reads bankLastUpdate into lastupdate, which goes
                                // to BillingModel2 last even though it is read second.
                                String bankName = tblAuthenticate.getPropertyAsString("bankName").replace("anyType{}","");
                                String lastupdate = tblAuthenticate.getPropertyAsString("bankLastUpdate").replace("anyType{}","");
                                // `bankABACode` holds the bankABACode value and is passed second to
                                // BillingModel2.
                                String bankABACode = tblAuthenticate.getPropertyAsString("bankABACode").replace("anyType{}","");
                                String bankAcctType = tblAuthenticate.getPropertyAsString("bankAcctType").replace("anyType{}","");
                                String bankAcctName = tblAuthenticate.getPropertyAsString("bankAcctName").replace("anyType{}","");
                                String bankAcctFirstName = tblAuthenticate.getPropertyAsString("bankAcctFirstName").replace("anyType{}","");
                                String bankAcctLastName = tblAuthenticate.getPropertyAsString("bankAcctLastName").replace("anyType{}","");
                                String bankAcctNum = tblAuthenticate.getPropertyAsString("bankAcctNum").replace("anyType{}","");

                                mList2.add(new BillingModel2(bankName,
                                        bankABACode,
                                        bankAcctType,
                                        bankAcctName,
                                        bankAcctFirstName,
                                        bankAcctLastName,
                                        bankAcctNum,
                                        lastupdate));


                            }

                            // A new adapter is built on each response over the same static list
                            // objects, replacing any earlier adapter on rv1.
                            mAdapter = new BillingAdapter(mContext, mList, mList1, mList2);
                            mAdapter.notifyDataSetChanged();
                            rv1.setAdapter(mAdapter);
                            // Makes the list visible once it has an adapter to show.
                            rv1.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            UtilsNew.showToast(mContext,"No Notifications");
                        }

                        break;


                    default:
                        break;
                }
            }
        };

        @Override
        public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
            // Stopping first lets the bar's onStop callback hide it while the response is handled.
            mPocketBar.progressiveStop();
            Log.e("SoapResponse", "SoapResponse received");

            this.soapResponse = soapResponse;

            Utils.show_Toast(mContext, "hello");
            // The request tag becomes msg.what. Only WS_TAG_BillingData, the value passed in
            // loadSavedBilling, is acted on; any other tag falls to default and is ignored.
            handler.sendEmptyMessage(webServiceTag);

        }

        @Override
        public void onSoapError(final String error) {
            Log.e("SoapError", "SoapError" + error);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (error.equals("No data found")) {
                        Utils.show_Toast(mContext, "" + error);
                    } else {

                        Utils.getAlertDialog(mContext, error + "", new Handler()).show();
                    }
                }
            });

            // Stops the bar on the error path too, so it does not keep animating after a failed
            // request.
            mPocketBar.progressiveStop();
        }

        // Posts the runnable to the main thread, since SOAP callbacks may arrive on a worker thread.
        private void runOnUiThread(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
