/*
 * Shows the details of one scheduled class passed in the intent and lets the user join it after
 * choosing a service package and a session type. Startup fills the labels and requests the package
 * list. Choosing a package requests that package's session types, and choosing a session type
 * stores its value. The join button sends the stored class fields and both choices. Every request
 * names this activity as its listener with its own tag, and the shared handler reads the tag to
 * fill a spinner or to finish the join. After a join it refreshes RegisterForClassFragment's
 * static schedule list and closes this screen.
 */
package com.melrevan.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.adapter.CustomSpinnerLightAdapter;
import com.melrevan.app.fragments.RegisterForClassFragment;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.TblClasses;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * The activity is its own selection listener for both spinners and its own SOAP listener for all
 * three requests, so the callbacks tell requests apart by spinner id or by tag.
 */
public class JoinWaitingActivityNew extends AppCompatActivity implements AdapterView.OnItemSelectedListener, SoapListener {
    private TextView classes_txt, date_des_txt, time_des_txt, tainer_des_txt, add_appointment, cancel_appointmewnt;
    private Context mContext;
    private Spinner sp1,sp2,sp3;
    /**
     * These are two parallel pairs. mList1 holds package labels and mList3 their values, and
     * mList2 holds session type labels and mList4 their values, so index i in one list matches
     * index i in its partner.
     */
    private ArrayList<String> mList1,mList2,mList3,mList4;
    /**
     * date keeps the full scheduled date for the requests and date_des only its display part. time
     * and time_des both hold the raw scheduled time, while timenew holds its 12-hour form.
     */
    private String date ,date_des,timenew,time_des,tainer_des,classes,special_instructions,service_type,
            Service_Package,Session_Type,Classid,time;
    private EditText apps_note,special_instruction_value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_waiting_new_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mContext = this;
        Bundle extras = getIntent().getExtras();
        // Without extras every class field stays null, and initViews still runs, so the labels and
        // all three requests get those nulls.
        if (extras != null) {
            // The extras must carry a TblClasses under "model_value". A missing entry leaves model
            // null and the next line throws.
            TblClasses model = (TblClasses) extras.getSerializable("model_value");
            date = model.getScheduledDate();
            // Only the text before the first space is shown. If there is no space, split returns
            // the whole string as its single element.
            String[] dateParts = date.split(" ");
            String finaldate = dateParts[0];
            date_des = finaldate;
            // Only the label uses the formatted time. The requests send the raw value stored in
            // time.
            timenew = getFinalTime(model.getScheduledTime());
            time_des = model.getScheduledTime();
            tainer_des = model.getInstructorId();
            Classid = model.getClassId();
            time = model.getScheduledTime();
        }
        initViews();
    }

    // Turns a 24-hour "HHmm" time into a 12-hour "hh:mm am/pm" string
    public String getFinalTime(String scheduledTime) {
        // The time must have at least four characters with digits in the first two. A shorter
        // string throws StringIndexOutOfBoundsException, and a non-numeric hour makes
        // Integer.valueOf throw NumberFormatException.
        String hour = scheduledTime.substring(0, 2), minute = scheduledTime.substring(2, 4), am_pm = "", finalTimeString = "";
        // For example, "0930" gives hour 9, which is below 12, so the result is "09:30 am". "0015"
        // turns hour 00 into 12 and gives "12:15 am".
        if (Integer.valueOf(hour) < 12) {
            am_pm = " am";
            finalTimeString = (hour.equals("00") ? "12" : hour) + ":" + minute + am_pm;
        } else {
            // For example, "1745" maps 17 to "05" and gives "05:45 pm". "12" stays "12" and "24"
            // also gives "12", both with pm. Any other hour leaves the prefix empty, so the result
            // starts with ":".
            am_pm = " pm";
            if (hour.equalsIgnoreCase("12"))
                finalTimeString = "12";
            else if (hour.equalsIgnoreCase("13"))
                finalTimeString = "01";
            else if (hour.equalsIgnoreCase("14"))
                finalTimeString = "02";
            else if (hour.equalsIgnoreCase("15"))
                finalTimeString = "03";
            else if (hour.equalsIgnoreCase("16"))
                finalTimeString = "04";
            else if (hour.equalsIgnoreCase("17"))
                finalTimeString = "05";
            else if (hour.equalsIgnoreCase("18"))
                finalTimeString = "06";
            else if (hour.equalsIgnoreCase("19"))
                finalTimeString = "07";
            else if (hour.equalsIgnoreCase("20"))
                finalTimeString = "08";
            else if (hour.equalsIgnoreCase("21"))
                finalTimeString = "09";
            else if (hour.equalsIgnoreCase("22"))
                finalTimeString = "10";
            else if (hour.equalsIgnoreCase("23"))
                finalTimeString = "11";
            else if (hour.equalsIgnoreCase("24"))
                finalTimeString = "12";
            finalTimeString = finalTimeString + ":" + minute + am_pm;
        }
        return finalTimeString;
    }

    /**
     * The spinner listeners are registered before any adapter exists, so the selections made once
     * the lists load reach onItemSelected.
     */
    private void initViews() {
        classes_txt = (TextView) findViewById(R.id.class_d);
        date_des_txt = (TextView) findViewById(R.id.date_des);
        time_des_txt = (TextView) findViewById(R.id.time_a);
        tainer_des_txt = (TextView) findViewById(R.id.trainer_des);
        sp1=(Spinner) findViewById(R.id.service_package_appointment);
        sp2=(Spinner) findViewById(R.id.session_type);
        sp1.setOnItemSelectedListener(JoinWaitingActivityNew.this);
        sp2.setOnItemSelectedListener(JoinWaitingActivityNew.this);
        special_instruction_value=(EditText) findViewById(R.id.special_instruction);
        add_appointment = (TextView) findViewById(R.id.join_appointment_class);
        cancel_appointmewnt = (TextView) findViewById(R.id.back_to_schedule_class);
        add_appointment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                joinClass();

            }
        });
        cancel_appointmewnt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              finish();
            }
        });
        // The labels are filled before the package request starts, and that request reuses the
        // same class fields.
        getData();
        loadServicePackages();
    }
    private void getData() {
        classes_txt.setText(Classid);
        date_des_txt.setText(date_des);
        time_des_txt.setText(timenew);
        tainer_des_txt.setText(tainer_des);
        // Reads the field as it is now, so joinClass calls getData again before sending.
        special_instructions=special_instruction_value.getText().toString().trim();
    }

    /**
     * Both spinner values and the note are read at click time. A spinner whose list has not loaded
     * yet sends its field's current value, which may be null.
     */
    private void joinClass() {
        getData();
        String SOAP_ACTION = "http://www.fitnessvendor.example/JoinMailMemberAddSchedule";
        String METHOD_NAME = "JoinMailMemberAddSchedule";
        String NAMESPACE = "http://www.fitnessvendor.example/";
        // The service address is the stored "url" preference followed by Constants.BASE_URL. If
        // the preference is missing, the empty default leaves BASE_URL alone.
        String urlget= UtilsNew.getPreferenceString(getApplicationContext(), "url", "");
        String URL = urlget+Constants.BASE_URL;
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
        soapParams.addProperty("UserId", UserId);
        // The full date and raw time go to the service here, not the shortened or formatted forms
        // shown on screen.
        soapParams.addProperty("Date", date);
        soapParams.addProperty("ClassId", Classid);
        soapParams.addProperty("ScheduledTime", time);
        soapParams.addProperty("InstructorId", tainer_des);
        soapParams.addProperty("ServicePackageValue", Service_Package);
        soapParams.addProperty("SessionTypeValue", Session_Type);
        soapParams.addProperty("SpecialInstructions", special_instructions);
        // Tag WS_TAG_JoinAppointment_Class sends the result to the join case in the handler.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_JoinAppointment_Class);
        // The reply comes back to onSoapResponse or onSoapError with the join tag.
        soapdata.start();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the spinner's view id decides which value is
        // updated.
        switch (parent.getId()) {
            case R.id.service_package_appointment:
                // The id indexes mList3, the value list parallel to the labels shown in sp1.
                Service_Package = mList3.get((int) id);
                // Each package selection starts a new session type request for that package value.
                loadSessionTypes();
                break;
            case R.id.session_type:
                // Stays null until the session types have loaded and one is selected. joinClass
                // sends whatever value is here at click time.
                Session_Type = mList4.get((int) id);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void loadServicePackages() {
        String SOAP_ACTION = "http://www.fitnessvendor.example/ServicePackageForRegisterClasses";
        String METHOD_NAME = "ServicePackageForRegisterClasses";
        String NAMESPACE = "http://www.fitnessvendor.example/";
        String urlget= UtilsNew.getPreferenceString(getApplicationContext(), "url", "");
        String URL = urlget+Constants.BASE_URL;
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
        // The request sends these five fields unchanged from onCreate.
        UtilsNew.getPreferenceString(mContext, "AccessCode", "");

        soapParams.addProperty("UserId", UserId);
        soapParams.addProperty("InstructorId", tainer_des);
        soapParams.addProperty("Date", date);
        soapParams.addProperty("ClassId", Classid);
        soapParams.addProperty("ScheduledTime", time);
        // Tag WS_TAG_ServicePackage_class fills the service package spinner.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_ServicePackage_class);
        soapdata.start();
    }

    private void loadSessionTypes() {
        String SOAP_ACTION = "http://www.fitnessvendor.example/SessionTypeByServicePackageForRegisterClasses";
        String METHOD_NAME = "SessionTypeByServicePackageForRegisterClasses";
        String NAMESPACE = "http://www.fitnessvendor.example/";
        String urlget= UtilsNew.getPreferenceString(getApplicationContext(), "url", "");
        String URL = urlget+Constants.BASE_URL;
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
        // This service takes the user under the name "CurrentUser", not "UserId".
        soapParams.addProperty("CurrentUser", UserId);
        soapParams.addProperty("ServicePackageValue", Service_Package);
        // Tag WS_TAG_Session_Type_class fills the session type spinner.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_Session_Type_class);
        soapdata.start();
    }

    @Override
    public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
        Log.e("SoapResponse", "SoapResponse" + soapResponse);
        // Handed over in the message, so each handler case reads its own response.
        Utils.show_Toast(mContext,"hello");
        handler.sendMessage(handler.obtainMessage(webServiceTag, soapResponse));
    }

    @Override
    public void onSoapError(final String error) {
        Log.e("SoapError", "SoapError" + error);
        runOnUiThread(new Runnable() {
            public void run() {
                if (error.equals("No data found"))
                    Utils.show_Toast(getApplicationContext(), "" + error);
                else
                    Utils.getAlertDialog(mContext, "" + error, new Handler()).show();
            }
        });
    }

    /**
     * msg.what carries the request tag and msg.obj the SoapObject response. Every case reads rows
     * from diffgram, then DocumentElement.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SoapObject soapResponse = (SoapObject) msg.obj;
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.WS_TAG_JoinAppointment_Class:
                    SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", "" + diffgram.toString());
                    SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                    Log.e("message", "" + DocumentElement.toString());
                    // The join reply is one row holding a Message, which is shown to the user.
                    SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty("tblJoinMailClassesMemberAddSchedule");
                    Log.e("message", "" + tblAuthenticate.toString());
                    String message = tblAuthenticate.getPropertyAsString("Message");
                    UtilsNew.showToast(mContext,message);
                    // The static schedule in RegisterForClassFragment is emptied, redrawn and
                    // reloaded, so the list reflects the join once this screen closes.
                    RegisterForClassFragment.mList.clear();
                    RegisterForClassFragment.mAdapter.notifyDataSetChanged();
                    RegisterForClassFragment.loadClassSchedule();
                    // This goes through the override below, so a successful join closes with the
                    // slide animation.
                    onBackPressed();
                    Log.e("message", "" + message);
                    break;
                case Constants.WS_TAG_ServicePackage_class:
                    SoapObject diffgram1 = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", "" + diffgram1.toString());
                    SoapObject DocumentElement1 = (SoapObject) diffgram1.getProperty("DocumentElement");
                    Log.e("message", "" + DocumentElement1.toString());
                    // Both lists are rebuilt on each response, so earlier packages are dropped.
                    // Each child of DocumentElement is one row, so two rows give two labels and
                    // two values at matching indexes.
                    mList1 = new ArrayList<>();
                    mList3 = new ArrayList<>();
                    for (int i = 0; i < DocumentElement1.getPropertyCount(); i++) {
                        SoapObject servicePackageRow = (SoapObject) DocumentElement1.getProperty(i);
                        String ServicePackage = servicePackageRow.getPropertyAsString("ServicePackageText");
                        String ServicePackageValue = servicePackageRow.getPropertyAsString("ServicePackageValue");
                        mList1.add(ServicePackage);
                        mList3.add(ServicePackageValue);
                    }
                    CustomSpinnerLightAdapter service_package = new CustomSpinnerLightAdapter(mContext, 0,
                            mList1,mList3);
                    // Setting this adapter makes sp1 select an item, and that selection goes to
                    // onItemSelected, which loads the session types.
                    sp1.setAdapter(service_package);
                    break;
                case Constants.WS_TAG_Session_Type_class:
                    SoapObject diffgram2 = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", "" + diffgram2.toString());
                    SoapObject DocumentElement2 = (SoapObject) diffgram2.getProperty("DocumentElement");
                    Log.e("message", "" + DocumentElement2.toString());
                    mList2 = new ArrayList<>();
                    // These lists are rebuilt the same way for session types, keeping labels in
                    // mList2 and values in mList4 at matching indexes.
                    mList4 = new ArrayList<>();
                    for (int i = 0; i < DocumentElement2.getPropertyCount(); i++) {
                        SoapObject sessionTypeRow = (SoapObject) DocumentElement2.getProperty(i);
                        String session_type = sessionTypeRow.getPropertyAsString("SessionTypeText");
                        String session_typeValue = sessionTypeRow.getPropertyAsString("SessionTypeValue");
                        mList2.add(session_type);
                        mList4.add(session_typeValue);
                    }
                    CustomSpinnerLightAdapter mdeapter2 = new CustomSpinnerLightAdapter(mContext, 0,
                            mList2,mList4);
                    // Items chosen from sp2 set Session_Type through mList4.
                    sp2.setAdapter(mdeapter2);
                    break;

            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_bottom);
    }
}
