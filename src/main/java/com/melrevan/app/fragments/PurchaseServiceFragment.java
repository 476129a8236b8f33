/*
 * Fetches the purchasable service packages from a SOAP web service and lists them in a
 * RecyclerView. Creating the view sets up the progress bar and the list, then starts the request,
 * and the result comes back through the SoapListener callbacks. onSoapResponse stops the bar,
 * stores the response in the soapResponse field and sends the request tag to handler. The handler
 * case for that tag reads the stored response, turns each row into a PurchaseModel and attaches a
 * fresh adapter. Errors appear as a toast or an alert dialog on the activity's UI thread.
 */
package com.melrevan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Spinner;

import com.melrevan.app.R;
import com.melrevan.app.adapter.PurchaseServiceAdapter;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.PurchaseModel;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class PurchaseServiceFragment extends Fragment implements SoapListener, AdapterView.OnItemSelectedListener {
    private View mView;
    private Context mContext;
    private Spinner sp1;
    private SmoothProgressBar mPocketBar;
    private RecyclerView rv1;
    private LinearLayoutManager mLayoutManager;
    private List<PurchaseModel> mList = new ArrayList<>();
    private PurchaseServiceAdapter mAdapter;
    private String member;
    private String display_name;

    /**
     * onSoapResponse sets this just before it messages handler, and handler reads it for that
     * message, so it must be assigned before the message is sent.
     */
    SoapObject soapResponse = null;

    /**
     * Created with no looper argument, so messages run on the looper of the thread that constructs
     * the fragment; the list and RecyclerView are updated only from here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // tag of the member list request
                case Constants.WS_TAG_Purchase:
                    // Rows sit two levels down in the response, under diffgram and then
                    // DocumentElement.
                    SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", "" + diffgram.toString());
                    SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                    Log.e("message", "" + DocumentElement.toString());
                    // Each child of DocumentElement is one package row, and each becomes one
                    // PurchaseModel. The list is emptied first, as a rebuilt view loads them again.
                    mList.clear();
                    for (int i = 0; i < DocumentElement.getPropertyCount(); i++) {
                        SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty(i);
                        // member and display_name are fields overwritten on every row, so after
                        // the loop they hold the last row's price display and description.
                        member = tblAuthenticate.getPropertyAsString("PackagePriceDisplay");
                        display_name = tblAuthenticate.getPropertyAsString("Description");
                        String ID = tblAuthenticate.getPropertyAsString("Id");
                        String SessionCountDisplay = tblAuthenticate.getPropertyAsString("SessionCountDisplay");
                        String PackageLengthDisplay = tblAuthenticate.getPropertyAsString("PackageLengthDisplay");
                        // ksoap2 renders an element with no content as the text anyType{}. Only
                        // the package length is turned into an empty string; the other fields keep
                        // whatever text came back.
                        if (PackageLengthDisplay.equalsIgnoreCase("anyType{}")) {
                            PackageLengthDisplay = "";
                        }
                        String IdDisplay = tblAuthenticate.getPropertyAsString("IdDisplay");
                        mList.add(new PurchaseModel(member, ID, display_name, SessionCountDisplay, PackageLengthDisplay, IdDisplay));
                    }

                    // Each response builds a new adapter over the same mList and sets it on rv1,
                    // which is then made visible.
                    mAdapter = new PurchaseServiceAdapter(mContext, getActivity(), mList);
                    mAdapter.notifyDataSetChanged();
                    rv1.setAdapter(mAdapter);
                    rv1.setVisibility(View.VISIBLE);
                    break;

            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_purchase_layout, container, false);
        initViews();

        return mView;
    }

    private void initViews() {
        mPocketBar = (SmoothProgressBar) mView.findViewById(R.id.pocketProgressBar);
        mPocketBar.setSmoothProgressDrawableCallbacks(new SmoothProgressDrawable.Callbacks() {
            @Override
            public void onStop() {
                // These callbacks tie visibility to the drawable, so the bar keeps its space in
                // the layout but is hidden while stopped.
                mPocketBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStart() {
                mPocketBar.setVisibility(View.VISIBLE);
            }
        });

        mLayoutManager = new LinearLayoutManager(mContext);
        rv1 = (RecyclerView) mView.findViewById(R.id.recyclerView);
        // Tells RecyclerView that changes to the items never resize the view itself.
        rv1.setHasFixedSize(true);
        rv1.getVisibility();
        rv1.setLayoutManager(mLayoutManager);
        rv1.setItemAnimator(new DefaultItemAnimator());
        // The request runs asynchronously. The bar is started just before it and stopped in either
        // SOAP callback.
        mPocketBar.progressiveStart();
        loadServicePackages();

    }

    private void loadServicePackages() {

        final String SOAP_ACTION = "http://www.service.example/GetPurchaseMemberlist";
        final String METHOD_NAME ="GetPurchaseMemberlist";
        final String NAMESPACE = "http://www.service.example/";
        // The host comes from the saved "url" preference and the service path from
        // Constants.BASE_URL; with no saved value the URL is BASE_URL alone.
        String urlget = UtilsNew.getPreferenceString( mContext, "url", "" );
        final String URL =  urlget+ Constants.BASE_URL;


        // No properties are added, so the request carries only the method name and namespace.
        SoapObject soapParams =  new SoapObject(NAMESPACE, METHOD_NAME);

        // WS_TAG_Purchase comes back as webServiceTag and must match the case in handler.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_Purchase );
        soapdata.start();

    }


    @Override
    public void onSoapResponse(SoapObject soapResponse, final int webServiceTag) {
        // Stops the bar before the hand-off; the rows are built later, when handler processes the
        // tag.
        mPocketBar.progressiveStop();

        Log.e("SoapResponse", "SoapResponse" + soapResponse);
        this.soapResponse = soapResponse;
        // The toast text is fixed and is shown on every successful response.
        Utils.show_Toast(mContext, "hello");
        handler.sendEmptyMessage(webServiceTag);
    }

    @Override
    public void onSoapError(final String error) {

        Log.e("SoapError", "SoapError" + error);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "No data found" is treated as an expected empty result and gets a brief toast;
                // any other error text gets an alert dialog.
                if (error.equals("No data found")) {
                    Utils.show_Toast(mContext, "" + error);
                } else {
                    Utils.getAlertDialog(mContext, "" + error, new Handler()).show();
                }
            }
        });
        // Runs whether or not the UI runnable was posted.
        mPocketBar.progressiveStop();
    }

    /**
     * Posts to the activity's UI thread only while the fragment is attached; with no activity the
     * runnable is dropped.
     */
    private void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


}
