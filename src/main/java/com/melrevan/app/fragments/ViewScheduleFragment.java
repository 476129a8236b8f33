/*
 * Shows one day's schedule for the stored user, with a Calendar holding the chosen day. setDate,
 * or an arrow handler, turns that day into the date label's text, and the static loadSchedule
 * sends that text as FDate in a SOAP call run on a SoapData thread. The reply reaches a
 * per-request SoapListnerObject on that thread, which forwards it to a Handler on the main looper.
 * The handler parses the rows into the static mList and shows them through a new
 * ViewScheduleAdapter. Each request carries a sequence number, so only the newest reply is listed.
 */
package com.melrevan.app.fragments;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.adapter.ViewScheduleAdapter;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.TblViewClientSchedule;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Shows the member's schedule for one day, starting today; the arrows step a day and refetch.
 * Views, context and list are static so the static nested listener and loadSchedule can reach them,
 * so every instance shares them.
 */
public class ViewScheduleFragment extends Fragment implements View.OnClickListener {

    public static Context mContext;
    public static RecyclerView.LayoutManager mLayoutManager;
    public static SoapData soapdata;

    /**
     * The chosen day. initViews sets it to today and the arrows move it one day at a time, with
     * Calendar.add handling month and year rollover.
     */
    private Calendar calendar;
    /**
     * Copies of the calendar's fields; month is zero-based as Calendar returns it, so formatting
     * adds 1.
     */
    private int year, month, day;

    /**
     * Rows of the listed day: the handler appends to it, and initViews and the arrow handlers
     * clear it.
     */
    public static List<TblViewClientSchedule> mList = new ArrayList<>();
    public static RecyclerView rv1;
    /**
     * Null until the first reply arrives; each reply replaces it with a new adapter.
     */
    public static ViewScheduleAdapter mAdapter;

    public static TextView date, no_data;
    public static ImageView increment_date, decrement_date;

    /**
     * Scratch values written for each parsed row and passed straight into a TblViewClientSchedule;
     * after a reply they hold the last row's values.
     */
    public static String time;
    public static String description;
    public static String trainer;
    public static String date_str;
    public static String UnregisterText;
    public static String ScheduleTime;
    public static String IsUnregister;
    public static String ClassStatus;
    public static String Action;
    public static String ClassName;

    private View mView;

    public static SmoothProgressBar mPocketBar;

    /** The requests sent so far: only the reply of the latest is listed. */
    private static int requests;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored statically for loadSchedule and the listener, which have no fragment reference.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_view_schedule, container, false);
        initViews();
        return mView;
    }

    private void initViews() {

        mPocketBar = mView.findViewById(R.id.pocketProgressBar);
        // The bar is invisible between loads: onStart shows it and onStop hides it, so
        // progressiveStart and progressiveStop alone decide its visibility.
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

        date = mView.findViewById(R.id.date);
        decrement_date = mView.findViewById(R.id.decrement_date);
        increment_date = mView.findViewById(R.id.increment_date);

        decrement_date.setOnClickListener(this);
        increment_date.setOnClickListener(this);

        // get a calendar instance
        calendar = Calendar.getInstance();

        //get year month and day
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        // The date view must be set before loadSchedule, because the request sends that view's
        // text.
        day = calendar.get(Calendar.DAY_OF_MONTH);
        //set date
        setDate();

        //layout manager
        mLayoutManager = new LinearLayoutManager(mContext);

        rv1 = mView.findViewById(R.id.recyclerView);
        no_data = mView.findViewById(R.id.no_data);
        rv1.setHasFixedSize(true);
        rv1.getVisibility();

        rv1.setLayoutManager(mLayoutManager);
        rv1.setItemAnimator(new DefaultItemAnimator());

        // The list is static and outlives the view, so a new view starts it empty.
        mList.clear();
        mPocketBar.progressiveStart();
        // Needs mPocketBar and date assigned above; loadSchedule is static and reads them without
        // null checks.
        loadSchedule();
    }

    //show the selected date
    private void setDate() {
        // Builds zero-padded MM/dd/yyyy text, parses it back and reformats it as EE MMM dd, yyyy
        // in the default locale; for example, month 0 and day 5 become "01" and "05" before
        // parsing.
        String monthStr, dayStr;
        // month is zero-based, so month + 1 is both tested and printed.
        if (month + 1 < 10) {
            monthStr = "0" + (month + 1);
        } else {
            monthStr = "" + (month + 1);
        }

        if (day < 10) {
            dayStr = "0" + day;
        } else {
            dayStr = "" + day;
        }

        String newstr = monthStr + "/" + dayStr + "/" + year;
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleFormat = new SimpleDateFormat("MM/dd/yyyy");
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("EE MMM dd, yyyy");
        Calendar c = Calendar.getInstance();
        // If parsing fails, c keeps the current time and the label shows today.
        try {
            c.setTime(simpleFormat.parse(newstr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // loadSchedule reads this text back and sends it unchanged as FDate, so the label format
        // is also the request format.
        date.setText(dateFormat.format(c.getTime()));

    }

    //increment date
    private void incrementDate() {

        // Calendar.add carries over month and year ends, so the fields read back below always name
        // a real day.
        calendar.add(Calendar.DATE, 1);

        //get year month and day
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        //set date
        String monthStr, dayStr;
        // Same steps as setDate; a change to the label format has to be made here, in
        // decrementDate and in setDate, because loadSchedule sends whatever text is shown.
        if (month + 1 < 10) {
            monthStr = "0" + (month + 1);
        } else {
            monthStr = "" + (month + 1);
        }

        if (day < 10) {
            dayStr = "0" + day;
        } else {
            dayStr = "" + day;
        }

        String newstr = monthStr + "/" + dayStr + "/" + year;
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleFormat = new SimpleDateFormat("MM/dd/yyyy");
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("EE MMM dd, yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(simpleFormat.parse(newstr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date.setText(dateFormat.format(c.getTime()));

        // Cleared before the request because the handler appends to the list rather than replacing
        // it, and its adapter is told so at once.
        mList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The new request takes the next number, so any reply still pending for the old day is
        // ignored.
        loadSchedule();
    }

    //decrement date
    private void decrementDate() {

        // Steps back one day; the rest mirrors incrementDate.
        calendar.add(Calendar.DATE, -1);

        //get year month and day
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        //set date
        String monthStr, dayStr;
        if (month + 1 < 10) {
            monthStr = "0" + (month + 1);
        } else {
            monthStr = "" + (month + 1);
        }

        if (day < 10) {
            dayStr = "0" + day;
        } else {
            dayStr = "" + day;
        }

        String newstr = monthStr + "/" + dayStr + "/" + year;
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleFormat = new SimpleDateFormat("MM/dd/yyyy");
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("EE MMM dd, yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(simpleFormat.parse(newstr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date.setText(dateFormat.format(c.getTime()));

        // Cleared before loading for the same reason as in incrementDate.
        mList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        loadSchedule();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * One instance per request; it carries that request's number and posts the reply to its own
     * handler.
     */
    static class SoapListnerObject implements SoapListener {

        /**
         * Numbered at construction inside loadSchedule, so the newest listener's number equals
         * requests. With two quick taps, the first gets 1 and the second 2; the first reply then
         * carries arg1 1 while requests is 2.
         */
        final int request = ++requests;

        /**
         * Bound to the looper of the thread that builds this object; loadSchedule builds it, so
         * loadSchedule must run on the main thread for handleMessage to touch views.
         */
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                SoapObject soapResponse = (SoapObject) msg.obj;
                super.handleMessage(msg);
                // Only WS_TAG_MemberSchedulePT is handled; a message with any other tag does
                // nothing here.
                switch (msg.what) {
                    case Constants.WS_TAG_MemberSchedulePT:
                        // The reply of a request that a later one has replaced (a quick second
                        // tap) is dropped, so its day's rows are not listed under the later date.
                        if (msg.arg1 != requests) {
                            break;
                        }
                        try {
                            // Rows sit two levels down, under diffgram and then DocumentElement,
                            // with one child SoapObject per row.
                            SoapObject diffgram = (SoapObject) soapResponse
                                    .getProperty("diffgram");

                            Log.e("message", "" + diffgram.toString());

                            SoapObject DocumentElement = (SoapObject) diffgram
                                    .getProperty("DocumentElement");

                            Log.e("message", "" + DocumentElement.toString());

                            // With zero children the loop adds nothing, and since the list was
                            // cleared before the request, the day shows no rows.
                            for (int i = 0; i < DocumentElement.getPropertyCount(); i++) {

                                SoapObject tblAuthenticate = (SoapObject) DocumentElement
                                        .getProperty(i);

                                Log.e("message", "" + tblAuthenticate.toString());

                                time = (tblAuthenticate.getPropertyAsString("Time"));
                                description = (tblAuthenticate.getPropertyAsString("Description"));
                                trainer = (tblAuthenticate.getPropertyAsString("Trainer"));
                                date_str = (tblAuthenticate.getPropertyAsString("Date"));
                                UnregisterText = (tblAuthenticate.getPropertyAsString("UnregisterText"));
                                ClassStatus = (tblAuthenticate.getPropertyAsString("ClassStatus"));
                                Action = (tblAuthenticate.getPropertyAsString("Action"));
                                ScheduleTime = (tblAuthenticate.getPropertyAsString("ScheduleTime"));
                                IsUnregister = (tblAuthenticate.getPropertyAsString("IsUnregister"));
                                // A ClassName equal to NODATA in any letter case is shown as
                                // empty.
                                if (!tblAuthenticate.getPropertyAsString("ClassName").equalsIgnoreCase("NODATA"))
                                    ClassName = (tblAuthenticate.getPropertyAsString("ClassName"));
                                else
                                    ClassName = ("");

                                // Appended, not replaced; because stale replies are dropped and
                                // the list was cleared first, the list ends up holding only this
                                // reply's rows.
                                mList.add(new TblViewClientSchedule(ClassStatus, time, date_str, trainer, description, UnregisterText, ScheduleTime, IsUnregister, Action, ClassName));

                            }

                        } catch (Exception ex) {
                        }

                        // Reached whether or not parsing threw, so rows read before a failure are
                        // still listed.
                        mAdapter = new ViewScheduleAdapter(mContext, mList);
                        mAdapter.notifyDataSetChanged();
                        rv1.setAdapter(mAdapter);
                        rv1.setVisibility(View.VISIBLE);

                        break;
                }
            }

        };

        @Override
        public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
            // Runs on the SoapData thread, so list and view work is handed to the handler rather
            // than done here.
            mPocketBar.progressiveStop();
            Log.e("SoapResponse", "SoapResponse" + soapResponse);
            Utils.show_Toast(mContext,"hello");
            // The reply goes in the message, with the number of its request.
            handler.sendMessage(handler.obtainMessage(webServiceTag, request, 0, soapResponse));

        }

        /**
         * Also runs on the SoapData thread, so the message is posted to the main looper. For one
         * failure, SoapData calls this twice, first with "No data found" (a toast) and then with
         * either that text again or "Time out Exception." (a dialog).
         */
        @Override
        public void onSoapError(final String error) {

            Log.e("SoapError", "SoapError" + error);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (error.equals("No data found")) {
                        Utils.show_Toast(mContext, "" + error);

                    } else {
                        Utils.getAlertDialog(mContext, "" + error, new Handler()).show();
                    }
                }
            });

            mPocketBar.progressiveStop();
        }

        /**
         * Posts to the main looper whatever thread calls it.
         */
        private void runOnUiThread(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }

    }

    /**
     * Sends ViewClientSchedule with the stored UserId and the shown date on a new SoapData thread;
     * callers are initViews and the arrow clicks, both on the main thread.
     */
    public static void loadSchedule() {
        mPocketBar.progressiveStart();

        String SOAP_ACTION = "http://www.shapenetsoftware.com/ViewClientSchedule";
        String METHOD_NAME = "ViewClientSchedule";
        String NAMESPACE = "http://www.shapenetsoftware.com/";
        // The endpoint is the host stored under the "url" preference followed by
        // Constants.BASE_URL.
        String urlget = UtilsNew.getPreferenceString(
                mContext, "url", "");
        String URL = urlget + Constants.BASE_URL;
        String userId = UtilsNew.getPreferenceString(mContext, "UserId", "");

        // The label text, in EE MMM dd, yyyy form, is sent as the date parameter.
        String datenew = date.getText().toString();

        SoapObject soapParams;

        // BELOW IS THE STRING WERE WE NEED TO PUT YOUR FUNCATION NAME AND NAME_SPACE//
        soapParams = new SoapObject(NAMESPACE,
                METHOD_NAME);

        soapParams.addProperty("UserId", userId);
        soapParams.addProperty("FDate", datenew);

        // soapdata keeps only the newest thread; older ones keep running, and their replies are
        // filtered by request number.
        soapdata = new SoapData(SOAP_ACTION,
                METHOD_NAME, NAMESPACE, URL, soapParams, new SoapListnerObject(),
                Constants.WS_TAG_MemberSchedulePT);
        soapdata.start();
    }

    @Override
    public void onClick(View v) {
        // initViews registers only the two arrow views with this listener.
        switch (v.getId()) {
            case R.id.decrement_date:
                decrementDate();
                break;

            case R.id.increment_date:
                incrementDate();
                break;
        }

    }


}
