/*
 * Shows a trainer's bookable personal-training slots for one day, with a trainer spinner and
 * buttons to step the day forward and back. Setup fills the date label with today's date and calls
 * loadTrainers, a SOAP request for that day's trainer IDs; its reply fills the spinner and then
 * calls loadTrainerSlots for the first trainer. Changing the spinner or the day also calls
 * loadTrainerSlots, whose reply rebuilds the RecyclerView list. Both requests post their replies
 * to a Handler inside SoapListnerObject, which reads the static fields shared with the fragment.
 * onCreate must run before any request, since the requests read mContext.
 */
package com.melrevan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.adapter.CustomSpinnerLightAdapter1;
import com.melrevan.app.adapter.SchedulePTAdapter;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.ProviderModel;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SchedulePTFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Static so the static request methods and the nested listener class can reach the context; it
     * is set in onCreate.
     */
    public static Context mContext;
            /**
             * The calendar's current day; month is 0-based like Calendar.MONTH, so setDate adds
             * one.
             */
            private int year, month, day;
    public static RecyclerView rv1;
    /**
     * Slot rows for the list; the slot reply replaces it with a new list and a new adapter.
     */
    public static List<ProviderModel> mList = new ArrayList<>();
    public static RecyclerView.LayoutManager mLayoutManager;
    private static ImageView increment_date;
    public static ImageView decrement_date;
    /**
     * TrainerId is the trainer sent by loadTrainerSlots; it is rewritten by the spinner, by the
     * trainer reply and by each row of the slot reply.
     */
    public static String reserve,time,TrainerId,traineriddd,datevalue,newDate;
    public static TextView date;
    public static SchedulePTAdapter mAdapter;
    /**
     * calendar holds the day being shown, and incrementDate and decrementDate move it one day at a
     * time.
     */
    public static Calendar calendar,calendar1;
    /**
     * Trainer IDs for the spinner; index 0 is a copy of index 1.
     */
    public static ArrayList<String> mList1;
    public static Spinner sp1;
    public static SmoothProgressBar mPocketBar;


    private View mView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, because initViews starts a request that reads it.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.frag_schedule_pt, container, false);
        initViews();
        return mView;
    }

    private void initViews() {

        mPocketBar = (SmoothProgressBar) mView.findViewById(R.id.pocketProgressBar);

        // Ties the bar's visibility to its animation, so progressiveStart shows it and
        // progressiveStop hides it.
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

        sp1=(Spinner)mView.findViewById(R.id.spinner_trainer);

        sp1.setOnItemSelectedListener(this);

        date = (TextView) mView.findViewById(R.id.date);
        decrement_date = (ImageView) mView.findViewById(R.id.decrement_date);

        increment_date = (ImageView) mView.findViewById(R.id.increment_date);
        decrement_date.setOnClickListener(this);

        increment_date.setOnClickListener(this);


        // Starts at the current moment; only the date fields are read from it.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // setDate must run before loadTrainers, because loadTrainers sends the text of the date
        // view as the request date.
        setDate();
        loadTrainers();

        // rv1 gets its adapter later, when the slot reply reaches the handler.
        mLayoutManager = new LinearLayoutManager(mContext);

        rv1 = (RecyclerView) mView.findViewById(R.id.rv_find_mycar);

        rv1.setHasFixedSize(true);
        rv1.getVisibility();
        rv1.setLayoutManager(mLayoutManager);


    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {


        switch (adapterView.getId()) {
            case R.id.spinner_trainer:
                // Position 0 repeats the first trainer (see the insert at index 0 in the
                // MemberSchedulePTDropdownList case), so only positions from 1 on trigger a reload.
                if(position != 0) {
                    // Replaces the trainer set when the trainer reply arrived, so the reload asks
                    // for the chosen one.
                    TrainerId = mList1.get(position);
                mList.clear();
                loadTrainerSlots();
                }

                break;




        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.increment_date:
                incrementDate();
                break;
            case R.id.decrement_date:
                decrementDate();
                break;


        }

    }



    /**
     * Writes year, month and day as MM/dd/yyyy; for example month index 2 and day 7 become "03"
     * and "07". The requests send this text as the date.
     */
    private void setDate() {
        String monthStr;
        if ((month + 1) < 10)
            monthStr = "0" + (month + 1);
        else
            monthStr = (month + 1) + "";
        String dayStr;
        if (day < 10)
            dayStr = "0" + day;
        else
            dayStr = "" + day;
        date.setText(monthStr + "/" + dayStr + "/" + year);
    }


    /**
     * Moves the calendar one day ahead, formats it as MM/dd/yyyy, and reloads slots if the new day
     * is today or later; otherwise it shows a toast and disables the back button.
     */
    private void incrementDate() {
        calendar.add(Calendar.DATE, 1);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        String monthStr;

        if ((month + 1) < 10)
            monthStr = "0" + (month + 1);
        else
            monthStr = (month + 1) + "";
        String dayStr;
        if (day < 10)
            dayStr = "0" + day;
        else
            dayStr = "" + day;


        // Rebuilt as text and parsed back so the comparison uses that day's midnight, not the
        // calendar's time of day.
        String valid_until =  monthStr + "/" + dayStr + "/" + year;
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");

        String todayStr = sdf1.format(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Date chosenDate = null;
        try {
            chosenDate = sdf.parse(valid_until);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // now <= the chosen day's midnight means the chosen day is after today.
        if ((new Date().compareTo(chosenDate)) <= 0) {
            date.setText(monthStr + "/" + dayStr + "/" + year);


            decrement_date.setClickable(true);
            mList.clear();

            loadTrainerSlots();

        } else if (todayStr.equalsIgnoreCase(valid_until)) {
            date.setText(monthStr + "/" + dayStr + "/" + year);
            decrement_date.setClickable(true);
            mList.clear();

            loadTrainerSlots();

        } else {



            // Reached for a day before today.
            UtilsNew.showToast(mContext, "You can go to past date");
            decrement_date.setClickable(false);
        }

    }




    /**
     * Moves the calendar one day back with the same checks as incrementDate. From today this
     * reaches yesterday, whose midnight is before now and whose string differs from today's, so
     * the else branch runs.
     */
    private void decrementDate() {
        calendar.add(Calendar.DATE, -1);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        String monthStr;
        if ((month + 1) < 10)
            monthStr = "0" + (month + 1);
        else
            monthStr = (month + 1) + "";
        String dayStr;
        if (day < 10)
            dayStr = "0" + day;
        else
            dayStr = "" + day;

        String valid_until =  monthStr + "/" + dayStr + "/" + year;
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
        String todayStr = sdf1.format(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Date chosenDate = null;
        try {
            chosenDate = sdf.parse(valid_until);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if ((new Date().compareTo(chosenDate)) <= 0) {
            date.setText(monthStr + "/" + dayStr + "/" + year);


            decrement_date.setClickable(true);
            mList.clear();

            loadTrainerSlots();

        } else if (todayStr.equalsIgnoreCase(valid_until)) {

            date.setText(monthStr + "/" + dayStr + "/" + year);


            decrement_date.setClickable(true);
            mList.clear();

            loadTrainerSlots();

        } else {




            UtilsNew.showToast(mContext, "You can go to past date");
            decrement_date.setClickable(false);
            // The refused step is undone, so the calendar stays on the day shown.
            calendar.add(Calendar.DATE, 1);
        }


    }

/**
 * Requests the trainer IDs for the day shown in the date label for the stored user; the reply goes
 * to the handler under the MemberSchedulePTDropdownList tag.
 */
public static void loadTrainers() {

mPocketBar.progressiveStart();

        String SOAP_ACTION = "http://www.shapenetsoftware.com/MemberSchedulePTDropdownList";
        String METHOD_NAME = "MemberSchedulePTDropdownList";
        String NAMESPACE = "http://www.shapenetsoftware.com/";
        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");

        // The endpoint is the stored "url" preference followed by Constants.BASE_URL.
        String URL = urlget +
                Constants.BASE_URL;




        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
        // Read from the label, so the label must already hold the date to query.
        datevalue = date.getText().toString();
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        soapParams.addProperty("Date", datevalue);
        soapParams.addProperty("UserId", UserId);


        // Tag MemberSchedulePTDropdownList comes back as msg.what and selects the trainer-list
        // branch of the handler.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, new SoapListnerObject(), Constants.MemberSchedulePTDropdownList);

        soapdata.start();

         }
    /**
     * Requests the slots for the shown date, the stored user and the current TrainerId; the reply
     * is handled under the WS_TAG_SchedulePT tag.
     */
    public static void loadTrainerSlots() {

        mPocketBar.progressiveStart();

        String SOAP_ACTION = "http://www.shapenetsoftware.com/MemberSchedulePT2";
        String METHOD_NAME = "MemberSchedulePT2";
        String NAMESPACE = "http://www.shapenetsoftware.com/";
        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");

        String URL = urlget + Constants.BASE_URL;

        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        datevalue = date.getText().toString();



        soapParams.addProperty("Date",  datevalue);
        soapParams.addProperty("UserId", UserId);
        // Sends whatever TrainerId holds at call time, including a value set by the last row of an
        // earlier slot reply.
        soapParams.addProperty("TrainerID", TrainerId);


        // Tag WS_TAG_SchedulePT selects the slot-list branch of the handler.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, new SoapListnerObject(), Constants.WS_TAG_SchedulePT);
        soapdata.start();


    }
    /**
     * Splits the first four characters into hour and minute and adds "am" for hours 1 to 11, "pm"
     * otherwise; for example "0930" gives "09:30am" and "1415" gives "14:15pm", with the hour kept
     * as given. Input shorter than four characters or with non-digit hours throws.
     */
    public String getFinalTime(String time) {
        String time_Hr = time.substring(0, 2);
        String time_Mn = time.substring(2, 4);
        String am_pmPosition;
        String time_after_convertion;
        if (Integer.valueOf(time_Hr) > 0 && Integer.valueOf(time_Hr) < 12) {
            am_pmPosition = "am";
            time_after_convertion = time_Hr + ":" + time_Mn + am_pmPosition;

        } else {
            am_pmPosition = "pm";
            time_after_convertion = time_Hr + ":" + time_Mn + am_pmPosition;

        }
        return time_after_convertion;

    }
    /**
     * Each request gets its own instance, so the response stored here belongs to that one request.
     */
    static class SoapListnerObject implements SoapListener {

        /**
         * Written in onSoapResponse and read by the handler when it handles the message.
         */
        SoapObject soapResponse;


        /**
         * Stores the response and passes only the tag to the handler, so the parsing runs on the
         * handler's thread.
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
         * Reports an error on the main thread: a toast for "No data found" and an alert dialog for
         * any other message.
         */
        @Override
        public void onSoapError(final String error) {
            Log.e("SoapError", "SoapError" + error);

          runOnUiThread(new Runnable()
           {
               @Override
               public void run() {

                   if (error.equals("No data found")) {
                       Utils.show_Toast(mContext, error + "");
                   } else {
                       Utils.getAlertDialog(mContext, error + "",
                               new Handler()).show();

                   }
               }});

           mPocketBar.progressiveStop();


        }

        /**
         * Posts to the main looper so views and dialogs are used from the UI thread.
         */
        private void runOnUiThread(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }

        /**
         * Created without a Looper, so it uses the looper of the thread that builds the listener;
         * in the calls shown here that is the main thread.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case Constants.MemberSchedulePTDropdownList:
                        mPocketBar.progressiveStop();
                        SoapObject diffgram1 = (SoapObject) soapResponse.getProperty("diffgram");

                        Log.e("message", diffgram1.toString() + "");
                        // An empty diffgram means no trainer that day: nothing to list or load.
                        if (diffgram1.getPropertyCount() <= 0) {
                            break;
                        }
                        SoapObject DocumentElement1 = (SoapObject) diffgram1.getProperty("DocumentElement");

                        Log.e("message", DocumentElement1.toString() + "");

                        // A new list for each reply, so a day's trainers do not pile up on the
                        // previous day's.
                        mList1=new ArrayList<>();
                         for(int i=0;i<DocumentElement1.getPropertyCount();i++){
                            SoapObject trainerRow = (SoapObject) DocumentElement1.getProperty(i);

                            // Reads each row's TrainerId; after the loop TrainerId holds the last
                            // row's ID until it is set to index 0 below.
                            TrainerId = trainerRow.getPropertyAsString("TrainerId");
                                        mList1.add(TrainerId);




                        }
                         // Copies the first trainer to index 0 as the spinner's initial item.
                         mList1.add(0,mList1.get(0));

                        mPocketBar.progressiveStart();



                        // Setting a new adapter can fire onItemSelected for position 0, which does
                        // not reload.
                        CustomSpinnerLightAdapter1 trainer_adapter = new CustomSpinnerLightAdapter1(mContext, 0, mList1);
                        sp1.setAdapter(trainer_adapter);
                        // Loads slots right away, those of the first trainer, which the spinner
                        // shows.
                        TrainerId = mList1.get(0);
                        loadTrainerSlots();

                        break;
                    case Constants.WS_TAG_SchedulePT:
                        mPocketBar.progressiveStop();

                        SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");

                        Log.e("message", diffgram.toString() + "");
                        SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");

                        Log.e("message", DocumentElement.toString() + "");
                       mList.clear();

                        // A new list is built each time, so earlier adapters keep their old list.
                        mList=new ArrayList<>();
                        for(int i=0;i<DocumentElement.getPropertyCount();i++){
                            SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty(i);

                            time = tblAuthenticate.getPropertyAsString("DateT");

                            reserve = tblAuthenticate.getPropertyAsString("LinkData");
                            // Overwrites the shared TrainerId with each row's value.
                            TrainerId = tblAuthenticate.getPropertyAsString("TrainerId");

                            String Departtime = tblAuthenticate.getPropertyAsString("Time");
                            String CancelText = tblAuthenticate.getPropertyAsString("CancelText");
                            mList.add(new ProviderModel(time, reserve,TrainerId,Departtime,CancelText));



                        }

                        // A new adapter over the new list; the notifyDataSetChanged call that
                        // follows runs before it is attached.
                        mAdapter = new SchedulePTAdapter(mContext, mList

                        );



                        mAdapter.notifyDataSetChanged();


                        // Replaces any earlier adapter and makes the list visible.
                        rv1.setAdapter(mAdapter);
                        rv1.setVisibility(View.VISIBLE);
                        break;

                }
            }
        };


    }
}
