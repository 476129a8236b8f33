/*
 * Fetches the signed-in user's pushed messages over SOAP and lists them newest first in a
 * RecyclerView. The view, context, progress bar, list, adapter and RecyclerView are static fields,
 * so the static loadNotifications and the static nested listener reach whichever fragment was
 * created last. initViews sets up the list and starts the progress bar, then loadNotifications
 * sends the request with the stored UserId. The listener stops the bar and either shows the error
 * or sends the reply's tag to its handler, which parses the rows, sorts them and installs a new
 * adapter.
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
import com.melrevan.app.adapter.NotificationAdapter;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.NotoficationModel;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class NotificationFragment extends Fragment implements AdapterView.OnItemSelectedListener {


    public static View mView;
    public static Context mContext;
    public static SmoothProgressBar mPocketBar;
    /**
     * Shared by every instance; the handler clears it before each refill, so a second load does
     * not duplicate rows.
     */
    public static List<NotoficationModel> mList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    public static NotificationAdapter mAdapter;
    public static RecyclerView rv1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before onCreateView, because loadNotifications reads preferences through it
        // and the listener builds toasts, dialogs and the adapter with it.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.notification_fragment, container, false);
        initViews();
        return mView;
    }

    private void initViews() {
        mPocketBar = (SmoothProgressBar) mView.findViewById(R.id.pocketProgressBar);
        // These callbacks tie visibility to the drawable's start and stop, so the rest of the code
        // only calls progressiveStart and progressiveStop.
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
        rv1 = (RecyclerView) mView.findViewById(R.id.recyclerView);
        // Tells RecyclerView that content changes do not alter its own size, so adapter updates
        // need not relayout the view itself.
        rv1.setHasFixedSize(true);
        rv1.getVisibility();
        rv1.setLayoutManager(mLayoutManager);
        rv1.setItemAnimator(new DefaultItemAnimator());
        // Starts the progress bar before the request, so that no reply stops it first; the bar
        // callbacks show it on start and hide it on stop.
        mPocketBar.progressiveStart();
        loadNotifications();
    }

    /**
     * Required by OnItemSelectedListener; both bodies are empty, so selection events have no
     * effect.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Static so that it can be called without an instance; it reads mContext and the stored
     * preferences, so it must run after onCreate.
     */
    public static void loadNotifications() {

        final String SOAP_ACTION = "http://www.shapenetsoftware.com/PushedMessagesList";
        final String METHOD_NAME = "PushedMessagesList";

        // Namespace of the Webservice.
        final String NAMESPACE = "http://www.shapenetsoftware.com/";

        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        // The endpoint is the stored server url with Constants.BASE_URL appended; an empty stored
        // url leaves BASE_URL alone.
        String URL = urlget + Constants.BASE_URL;
        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
        // Create SOAP request to be sent
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        // Add SOAP Properties

        soapParams.addProperty("UserId", UserId);

        // Initialize SOAP Data
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, new SoapListnerObject(), Constants.WS_TAG_Notofication);
        // The tag WS_TAG_Notofication given above comes back as webServiceTag and must match the
        // case in handler.
        soapdata.start();

    }

    static class SoapListnerObject implements SoapListener {
        /**
         * Latest reply, stored before the handler message is sent so that handleMessage reads the
         * reply that triggered it; each new reply overwrites it.
         */
        public static SoapObject soapResponse;

        @Override
        public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
            // Stopping the drawable fires the onStop callback set in initViews, which hides the
            // bar.
            mPocketBar.progressiveStop();
            Log.e("SoapResponse", "SoapResponse" + soapResponse);
            SoapListnerObject.soapResponse = soapResponse;
            Utils.show_Toast(mContext,"hello");
            // Only the tag travels in the message; the handler reads the body from the static
            // soapResponse.
            handler.sendEmptyMessage(webServiceTag);

        }

        @Override
        public void onSoapError(String error) {
            Log.e("SoapError", "SoapError" + error);
            // Toasts and dialogs are posted to the main thread; the exact text "No data found"
            // gets a short toast, and any other error gets an alert dialog.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (error.equals("No data found")) {
                        Utils.show_Toast(mContext, "" + error);
                    } else {
                        Utils.getAlertDialog(mContext, "" + error, new Handler()).show();
                    }
                }
            });

            // Stops the bar on errors too, so it does not keep animating after a failed request.
            mPocketBar.progressiveStop();
        }

        private void runOnUiThread(Runnable runnable) {
            // A Handler bound to the main Looper runs the posted task on the UI thread, whichever
            // thread calls this.
            new Handler(Looper.getMainLooper()).post(runnable);
        }

        /**
         * Created without a Looper, so it runs on the thread that built this listener;
         * loadNotifications is called from initViews, which runs on the main thread, so the list is
         * updated there.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case Constants.WS_TAG_Notofication:

                        // Expects the reply to carry a diffgram property; the rows sit under its
                        // DocumentElement child, one child per message.
                        SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
                        Log.e("message", "" + diffgram.toString());
                        // An empty diffgram prints as "anyType{}", which means no messages and
                        // hides the list and shows a toast instead.
                        if (!diffgram.toString().equalsIgnoreCase("anyType{}")) {
                            SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                            Log.e("message", "" + DocumentElement.toString());
                            mList.clear();
                            // Reads each row's fields by name; the model constructor takes them in
                            // the order message, sender, date, time, read status, id.
                            for (int k = 0; k < DocumentElement.getPropertyCount(); k++) {
                                SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty(k);
                                String message = tblAuthenticate.getPropertyAsString("Message");
                                String MessageId = tblAuthenticate.getPropertyAsString("MessageId");
                                String sentby = tblAuthenticate.getPropertyAsString("SentBy");
                                String pushdate = tblAuthenticate.getPropertyAsString("PushDate");
                                String pushtime = tblAuthenticate.getPropertyAsString("PushTime");
                                String status = tblAuthenticate.getPropertyAsString("unReadNotificationStatus");


                                mList.add(new NotoficationModel(message,sentby,pushdate,pushtime,status,MessageId));
                            }
                            // newest notifications first
                            Collections.sort (mList, new Comparator<NotoficationModel>() {
                                @Override
                                public int compare(NotoficationModel item1, NotoficationModel item2) {
                                    String dateString1 = item1.getPushDate()+" "+item1.getPushTime ();
                                    String dateString2 = item2.getPushDate()+" "+ item2.getPushTime ();

                                    // A new formatter is made for each comparison; hh with a reads
                                    // 12-hour time, so "02:05 PM" becomes 14:05, and the AM/PM
                                    // text is matched against the device's default locale.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat ("MM/dd/yyyy hh:mm a");

                                    Date convertedDate1 = new Date (0);
                                    Date convertedDate2 = new Date (0);
                                    // Each string is parsed alone; one that fails keeps the
                                    // epoch, so it sorts after every readable one.
                                    try {
                                        convertedDate1 = dateFormat.parse (dateString1);
                                    } catch (ParseException e) {
                                        e.printStackTrace ();
                                    }
                                    try {
                                        convertedDate2 = dateFormat.parse (dateString2);
                                    } catch (ParseException e) {
                                        e.printStackTrace ();
                                    }
                                    // The arguments are swapped, so the later time compares lower
                                    // and sorts first.
                                    return convertedDate2.compareTo (convertedDate1);
                                }
                            });

                            // Each handled reply builds a new adapter over the shared list and
                            // replaces any earlier one.
                            mAdapter = new NotificationAdapter(mContext, mList);
                            mAdapter.notifyDataSetChanged();
                            rv1.setAdapter(mAdapter);
                            rv1.setVisibility(View.VISIBLE);

                        } else {
                            // Hides the list when the diffgram is empty; rows from an earlier load
                            // stay in mList but are not shown.
                            rv1.setVisibility(View.GONE);
                            UtilsNew.showToast(mContext, "No Notifications");
                        }
                        break;

                }
            }
        };


    }
}
