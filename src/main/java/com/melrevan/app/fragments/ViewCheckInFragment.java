/*
 * Fetches the user's check-in visits from a SOAP service and shows each visit's time and date in a
 * RecyclerView. onCreateView inflates the layout, and initViews sets up the list and progress bar
 * before loadCheckIns sends the request with the saved AccessCode. onSoapResponse stores the reply
 * in the soapResponse field and posts only its tag to handler, which reads that field, so the
 * field must be set before the message is sent. Errors are shown through runOnUiThread, which does
 * nothing once the fragment has no activity.
 */
package com.melrevan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.melrevan.app.R;
import com.melrevan.app.adapter.ViewCheckInAdapter;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.ViewCheckInModel;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import org.ksoap2.serialization.SoapObject;

public class ViewCheckInFragment extends Fragment implements SoapListener {

    private View mView;
    private Context mContext;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<ViewCheckInModel> mList = new ArrayList<>();
    private RecyclerView rv1;
    private ViewCheckInAdapter mAdapter;
    private ArrayList<String> mList1, mList2;
    private String time, date;

    private String ClassName, description, Action, trainer, display_name, member, query, ClassStatus, UnregisterText, ScheduleTime, IsUnregister;

    SoapObject soapResponse;
    private SmoothProgressBar mPocketBar;
    private Spinner sp1, sp2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate, before any view exists; loadCheckIns, the toasts and the adapter all
        // use it.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_view_check_in, container, false);
        initViews();
        return mView;
    }

    private void initViews() {
        mPocketBar = (SmoothProgressBar) mView.findViewById(R.id.pocketProgressBar);

        // The bar is shown while its animation runs and hidden when it stops.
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
        rv1 = (RecyclerView) mView.findViewById(R.id.rv_check_in);
        rv1.setHasFixedSize(true);
        rv1.getVisibility();
        rv1.setLayoutManager(mLayoutManager);
        rv1.setItemAnimator(new FadeInAnimator());

        // loadCheckIns calls progressiveStart again, so the bar is started twice for the first
        // load.
        mPocketBar.progressiveStart();
        loadCheckIns();
    }

    private void loadCheckIns() {
        mPocketBar.progressiveStart();
        String SOAP_ACTION = "http://www.shapenetsoftware.com/GetCheckinDetail";
        String METHOD_NAME = "GetCheckinDetail";
        String NAMESPACE = "http://www.shapenetsoftware.com/";
        // The host prefix comes from the saved "url" preference; if none is stored, URL is
        // Constants.BASE_URL alone.
        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        String URL = urlget + Constants.BASE_URL;
        String accessCode = UtilsNew.getPreferenceString(mContext, "AccessCode", "");
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        soapParams.addProperty("AccessCode", accessCode);

        // The reply comes back with WS_TAG_Check_IN, the only tag handler acts on.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_Check_IN);
        soapdata.start();
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // Tag of the request sent by loadCheckIns.
                case Constants.WS_TAG_Check_IN:

                    // Only failures from the DocumentElement step onward are caught and shown as
                    // the No Data Found toast.
                    SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");

                    Log.e("message", "" + diffgram.toString());
                    try {
                        SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                        Log.e("message", "" + DocumentElement.toString());
                        // A reply replaces the rows shown.
                        mList.clear();
                        for (int i = 0; i < DocumentElement.getPropertyCount(); i++) {

                            SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty(i);

                            Log.e("message", "" + tblAuthenticate.toString());

                            // Each row needs TimeOfVisit and DateOfVisit; the time and date fields
                            // keep the last row's values after the loop.
                            time = tblAuthenticate.getPropertyAsString("TimeOfVisit");
                            date = tblAuthenticate.getPropertyAsString("DateOfVisit");
                            mList.add(new ViewCheckInModel(time, date));
                        }
                        // A new adapter is built on each reply over mList.
                        mAdapter = new ViewCheckInAdapter(mContext, getActivity(), mList);
                        mAdapter.notifyDataSetChanged();
                        rv1.setAdapter(mAdapter);
                        rv1.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        UtilsNew.showToast(mContext, "No Data Found");
                    }
                    break;

            }

        }
    };


    /**
     * The reply must be stored in the field before the empty message is sent, because handler
     * reads this.soapResponse rather than the message.
     */
    @Override
    public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
        mPocketBar.progressiveStop();
        Log.e("SoapResponse", "SoapResponse" + soapResponse);
        this.soapResponse = soapResponse;

        Utils.show_Toast(mContext, "hello");
        handler.sendEmptyMessage(webServiceTag);

    }

    /**
     * "No data found" becomes a toast and any other error an alert; if the fragment has no
     * activity, neither is shown, but the bar is still stopped.
     */
    @Override
    public void onSoapError(final String error) {
        Log.e("SoapError", "SoapError" + error);
        runOnUiThread(new Runnable() {
            public void run() {
                if (error.equals("No data found")) {
                    Utils.show_Toast(mContext, error + "");

                } else {
                    Utils.getAlertDialog(mContext, error + "", new Handler()).show();
                }
            }
        });
        mPocketBar.progressiveStop();
    }

    // Runs the given task on the hosting activity's UI thread, if attached.
    private void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }
}
