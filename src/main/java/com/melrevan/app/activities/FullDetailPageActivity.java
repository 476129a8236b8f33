/*
 * Shows a chosen trainer slot and lets the user book it after picking a service package, a session
 * length and a session type from three spinners. onCreate reads the slot from the ProviderModel
 * extra, and initViews fills the text views and starts a chain of SOAP requests: the package reply
 * fills sp1, whose selection calls loadLengths; the length reply fills sp2 and calls
 * loadSessionTypes, whose reply fills sp3. Every reply reaches onSoapResponse, which posts it with
 * its tag to handler, and each spinner choice stores the matching value in ServicePackage, Length
 * or Trainer. addAppointment sends those values with the slot; on success the schedule list in
 * SchedulePTFragment is cleared and reloaded and the screen closes.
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.adapter.CustomSpinnerLightAdapter;
import com.melrevan.app.fragments.SchedulePTFragment;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.model.ProviderModel;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class FullDetailPageActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,SoapListener{
    private Context mContext;
    private TextView apps_date,apps_time,apps_trainer;
    private EditText apps_note;
    private String app_date;
    private String app_time;
    private String app_trainer;
    private String app_note;
    private TextView add_appointment,cancel_appointmewnt;
    private Spinner sp1,sp2,sp3;
    /**
     * mList1, mList2 and mList3 hold the texts shown in sp1, sp2 and sp3; mList4, mList5 and
     * mList6 hold the values at the same indexes, which onItemSelected reads.
     */
    private ArrayList<String> mList1,mList2,mList3,mList6,mList5,mList4;
    /**
     * ServicePackage, Length and Trainer are what addAppointment sends. The reply loops also write
     * row texts into them, so they hold a chosen value only after onItemSelected has run for each
     * spinner.
     */
    private String ServicePackage,Trainer,Length,LengthValue,ServicePackageValue,TrainerValue;
    private ImageView submit;
    private String notes;
    private String app_lenght;
    private ArrayList<String> image_urls;
    private String IsSelected;
    private String timenew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_details);
        // The keyboard starts hidden even though the note field is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mContext=this;
        Bundle extras = getIntent().getExtras();
        // Without extras, app_date, app_time, timenew and app_trainer stay null and are shown and
        // sent that way.
        if (extras != null) {
            ProviderModel model= (ProviderModel) extras.getSerializable("model");

            String fromserver = model.getTime();
            // Only the text before the first space of getTime is kept as the date.
            String[] split = fromserver.split(" ");
            String finaldate = split[0];

           app_date=finaldate;
           // timenew is only for display; app_time keeps the raw HHmm text, which addAppointment
           // sends as requestedTime.
           timenew = getFinalTime(model.getDateT());
            app_time=model.getDateT();
            app_trainer=model.getTrainerId();
        }

        initViews();
    }

    /**
     * Expects at least four characters in HHmm form, and the first two must parse as an integer or
     * valueOf throws. Hours 00–11 take " am", 00 shown as 12. 12–24 map to 12-hour digits with
     * " pm". Examples: "0930" gives "09:30 am", "1545" gives "03:45 pm", "0005" gives "12:05 am",
     * "1200" gives "12:00 pm".
     */
    public String getFinalTime(String str){
        // Characters after the fourth are ignored, so "154530" still gives "03:45 pm".
        String hour = str.substring(0,2);
        String minute = str.substring(2,4);
        String am_pm="";
        String finalTimeString="";
        if(Integer.valueOf(hour)<12){
            am_pm = " am";
            finalTimeString = (hour.equals("00") ? "12" : hour) + ":"+minute+am_pm;
        }else{
            am_pm = " pm";
            String _hour = hour;
            if(_hour.equalsIgnoreCase("12")){
                finalTimeString = "12";
            }else if(_hour.equalsIgnoreCase("13")){
                finalTimeString = "01";
            }else if(_hour.equalsIgnoreCase("14")){
                finalTimeString = "02";
            }else if(_hour.equalsIgnoreCase("15")){
                finalTimeString = "03";
            }else if(_hour.equalsIgnoreCase("16")){
                finalTimeString = "04";
            }else if(_hour.equalsIgnoreCase("17")){
                finalTimeString = "05";
            }else if(_hour.equalsIgnoreCase("18")){
                finalTimeString = "06";
            }else if(_hour.equalsIgnoreCase("19")){
                finalTimeString = "07";
            }else if(_hour.equalsIgnoreCase("20")){
                finalTimeString = "08";
            }else if(_hour.equalsIgnoreCase("21")){
                finalTimeString = "09";
            }else if(_hour.equalsIgnoreCase("22")){
                finalTimeString = "10";
            }else if(_hour.equalsIgnoreCase("23")){
                finalTimeString = "11";
            }else if(_hour.equalsIgnoreCase("24")){
                finalTimeString = "12";
            }
            finalTimeString = finalTimeString + ":"+minute+am_pm;
        }
        return finalTimeString;
    }

    private void initViews() {
        apps_date=(TextView)findViewById(R.id.datee);
        apps_time=(TextView)findViewById(R.id.time_app);
        apps_trainer=(TextView)findViewById(R.id.trainers);
        apps_note=(EditText)findViewById(R.id.note_app);
        sp1 =(Spinner) findViewById(R.id.service_package);
        sp2 =(Spinner) findViewById(R.id.lengthh);
        sp3 =(Spinner) findViewById(R.id.session_type_new);
        sp1.setOnItemSelectedListener(this);
        sp2.setOnItemSelectedListener(this);
        sp3.setOnItemSelectedListener(this);
        add_appointment=(TextView)findViewById(R.id.add_appointment);
        cancel_appointmewnt=(TextView) findViewById(R.id.back_to_schedule);
        add_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAppointment();
            }
        });
        cancel_appointmewnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // getData needs the views found above. loadServicePackages starts the first call of the
        // spinner chain.
        getData();
        loadServicePackages();

    }

    private void getData() {
        apps_date.setText(app_date);
        apps_time.setText(timenew);
        apps_trainer.setText(app_trainer);
        // The note is read only at this moment, which is why addAppointment calls getData again
        // before sending.
        notes = apps_note.getText().toString();

    }

    private void addAppointment() {

        // Refreshes the text views and reads the note as it is typed at this moment.
        getData();
        String SOAP_ACTION = "http://www.vendor.example/Addapointment";
        String METHOD_NAME = "Addapointment";
        String NAMESPACE = "http://www.vendor.example/";
        // The "url" preference is put in front of Constants.BASE_URL, the same way in every
        // request on this screen.
        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        String URL = urlget+ Constants.BASE_URL;

        SoapObject soapParams;

        soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
        soapParams.addProperty("UserId", UserId);
        soapParams.addProperty("requestedDate", app_date);
        soapParams.addProperty("requestedTime",app_time);
        soapParams.addProperty("requestedTid", app_trainer);
        soapParams.addProperty("notes",notes);
        // Length, ServicePackage and Trainer are the values picked in sp2, sp1 and sp3, so all
        // three spinners need a selection before booking.
        soapParams.addProperty("scheduleLength", Length);
        soapParams.addProperty("servicePackage", ServicePackage);
        soapParams.addProperty("sessionTypes", Trainer);

        // The WS_TAG_ADDAppointment tag picks the booking case in handler once the reply is
        // posted.
        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_ADDAppointment);
        soapdata.start();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lengthh:

                // The row id is used as the index into the value list, so the adapter's item ids
                // must equal their positions.
                Length = mList5.get((int) id);
                break;
            case R.id.service_package:
                ServicePackage = mList4.get((int) id);
                // A new package choice reloads its lengths, then its session types.
                ServicePackageValue = ServicePackage;
                // Each package change reloads lengths, and the length reply then reloads session
                // types, so sp2 and sp3 follow sp1.
                loadLengths();

                break;
            case R.id.session_type_new:

                // Trainer holds the session type value chosen in sp3, sent as sessionTypes.
                Trainer = mList6.get((int) id);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * First link of the spinner chain. The package chosen in its spinner starts loadLengths, whose
     * case in turn starts loadSessionTypes.
     */
    private void loadServicePackages() {
        String SOAP_ACTION = "http://www.vendor.example/GetServicePackageForSchdulePT";
        String METHOD_NAME = "GetServicePackageForSchdulePT";
        String NAMESPACE = "http://www.vendor.example/";
        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        String URL = urlget+ Constants.BASE_URL;

        SoapObject soapParams;

        soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
        String AccessCode = UtilsNew.getPreferenceString(mContext, "AccessCode", "");
        // Packages are requested by trainer id and the stored access code.
        soapParams.addProperty("passTid", app_trainer);
        soapParams.addProperty("requestedAccessCode",AccessCode);

        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_ServicePackage);
        soapdata.start();

    }

    private void loadLengths() {
        String SOAP_ACTION = "http://www.vendor.example/GetTimeLengthForSchdulePT";
        String METHOD_NAME = "GetTimeLengthForSchdulePT";
        String NAMESPACE = "http://www.vendor.example/";
        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        String URL = urlget+ Constants.BASE_URL;

        SoapObject soapParams;

        soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
        String AccessCode = UtilsNew.getPreferenceString(mContext, "AccessCode", "");
        soapParams.addProperty("passTid", app_trainer);
        // ServicePackageValue is the package chosen in the spinner (see onItemSelected).
        soapParams.addProperty("trackingNumber", ServicePackageValue);

        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_Length);
        soapdata.start();

    }
    private void loadSessionTypes() {
        String SOAP_ACTION = "http://www.vendor.example/GetSessionTypeForSchdulePT";
        String METHOD_NAME = "GetSessionTypeForSchdulePT";
        String NAMESPACE = "http://www.vendor.example/";
        String urlget = UtilsNew.getPreferenceString(mContext, "url", "");
        String URL = urlget+ Constants.BASE_URL;

        SoapObject soapParams;

        soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        String UserId = UtilsNew.getPreferenceString(mContext, "UserId", "");
        String AccessCode = UtilsNew.getPreferenceString(mContext, "AccessCode", "");
        soapParams.addProperty("passTid", app_trainer);
        // Session types use the same trainer and package keys as loadLengths, so they depend on
        // the package last chosen in sp1.
        soapParams.addProperty("trackingNumber", ServicePackageValue);

        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_Trainer);
        soapdata.start();

    }




    /**
     * Built on the main thread with the activity, so every case runs there. Each case reads the
     * reply that came in its own message, so replies that arrive close together do not overwrite
     * one another.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SoapObject soapResponse = (SoapObject) msg.obj;
            super.handleMessage(msg);

            switch (msg.what) {

                case Constants.WS_TAG_ADDAppointment:

                    // The booking reply is the tblAddApointment row under diffgram and
                    // DocumentElement.
                    SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", "" + diffgram.toString());
                    SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                    Log.e("message", "" + DocumentElement.toString());
                    SoapObject userDetails = (SoapObject) DocumentElement.getProperty("tblAddApointment");
                    Log.e("message", "" + userDetails.toString());
                    // A DisplayError text means the booking was refused: it is shown and the
                    // screen stays open.
                    String message = userDetails.getPropertyAsString("DisplayError").replace("anyType{}", "");
                    if (message.length() > 0) {
                        Utils.getAlertDialog(mContext, message);
                    } else {
                        // On success the fragment's static slot list is emptied and loaded again
                        // before going back, so the schedule is fetched anew.
                        SchedulePTFragment.mList.clear();
                        SchedulePTFragment.loadTrainerSlots();
                        onBackPressed();
                    }

                    Log.e("message", "" + message);



                    break;

                case Constants.WS_TAG_ServicePackage:
                    SoapObject diffgram1 = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", "" + diffgram1.toString());
                    SoapObject DocumentElement1 = (SoapObject) diffgram1.getProperty("DocumentElement");
                    Log.e("message", "" + DocumentElement1.toString());
                    // Both lists are rebuilt for each reply, so rows from an earlier package list
                    // never mix in.
                    mList1 = new ArrayList<>();
                    mList4 = new ArrayList<>();

                    for(int i = 0; i < DocumentElement1.getPropertyCount(); i++) {
                        // Each child of DocumentElement is one package row with text and value
                        // columns.
                        SoapObject servicePackageRow = (SoapObject) DocumentElement1.getProperty(i);
                        ServicePackage = servicePackageRow.getPropertyAsString("ServicePackageText");
                        // ksoap2 renders an empty element as the text anyType{}; such a package
                        // text becomes an empty string, which then sorts first.
                        if (ServicePackage.equalsIgnoreCase("anyType{}")){
                            ServicePackage = "";
                        }
                        ServicePackageValue =  servicePackageRow.getPropertyAsString("ServicePackageValue");


                        // Each text goes in at its sorted place, with its value at the same index.
                        int at = 0;
                        // compareTo is case-sensitive, and the <= keeps equal texts in arrival
                        // order. For rows Gold, Basic, Gold: Gold goes to 0, Basic stops at 0 in
                        // front of it, and the second Gold passes both and lands at 2, giving
                        // Basic, Gold, Gold.
                        while (at < mList1.size() && mList1.get(at).compareTo(ServicePackage) <= 0) {
                            at++;
                        }
                        mList1.add(at, ServicePackage);
                        mList4.add(at, ServicePackageValue);
                    }

                    // The spinner's first selection (onItemSelected) loads the chosen package's
                    // lengths and session types.
                    CustomSpinnerLightAdapter service_package = new CustomSpinnerLightAdapter(mContext, 0, mList1,mList4);
                    sp1.setAdapter(service_package);
                    break;

                case Constants.WS_TAG_Length:
                    SoapObject diffgram2 = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", "" + diffgram2.toString());
                    SoapObject DocumentElement2 = (SoapObject) diffgram2.getProperty("DocumentElement");
                    Log.e("message", "" + DocumentElement2.toString());
                    mList2 = new ArrayList<>();
                    mList5 = new ArrayList<>();


                    for(int i = 0; i < DocumentElement2.getPropertyCount(); i++) {
                        SoapObject lengthRow = (SoapObject) DocumentElement2.getProperty(i);
                        // Unlike packages, lengths keep the order the server sends, unsorted.
                        Length = lengthRow.getPropertyAsString("ServicePackageText");
                         LengthValue =  lengthRow.getPropertyAsString("ServicePackageValue");

                        mList2.add(Length);
                        mList5.add(LengthValue);
                    }

                    CustomSpinnerLightAdapter length = new CustomSpinnerLightAdapter(mContext, 0, mList2,mList5);
                    sp2.setAdapter(length);
                    // Started after sp2 has its adapter, so each length reply is followed by a
                    // fresh session type list.
                    loadSessionTypes();

                    break;
                case Constants.WS_TAG_Trainer:
                    SoapObject diffgram3 = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", "" + diffgram3.toString());
                    SoapObject DocumentElement3 = (SoapObject) diffgram3.getProperty("DocumentElement");
                    Log.e("message", "" + DocumentElement3.toString());
                    mList3 = new ArrayList<>();
                    mList6 = new ArrayList<>();


                    for(int i = 0; i < DocumentElement3.getPropertyCount(); i++) {
                        SoapObject sessionTypeRow = (SoapObject) DocumentElement3.getProperty(i);
                        // Session type rows use the same ServicePackageText and
                        // ServicePackageValue columns as package and length rows.
                        Trainer = sessionTypeRow.getPropertyAsString("ServicePackageText");
                        TrainerValue =  sessionTypeRow.getPropertyAsString("ServicePackageValue");

                        mList3.add(Trainer);
                        mList6.add(TrainerValue);
                    }

                    CustomSpinnerLightAdapter trainer = new CustomSpinnerLightAdapter(mContext, 0, mList3,mList6);
                    sp3.setAdapter(trainer);
                    break;


                default:
                    break;
            }
        }
    };

    @Override
    public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {


        Log.e("SoapResponse", "SoapResponse" + soapResponse);
        // Handed over in the message so the handler's case reads this reply.
        Utils.show_Toast(mContext,"hello");
        handler.sendMessage(handler.obtainMessage(webServiceTag, soapResponse));
    }

    @Override
    public void onSoapError(final String error) {
        Log.e("SoapError", "SoapError" + error);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A "No data found" error only shows a toast; any other error opens an alert. This
                // screen shows no progress dialog, so none is dismissed here.
                if (error.equals("No data found")) {

                    Utils.show_Toast(getApplicationContext(), "" + error);

                } else {

                    Utils.getAlertDialog(mContext, "" + error, new Handler()).show();
                }
            }
        });

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The Close button's finish and this override both leave the screen, but only the back
        // path, including the booking success case, plays the bottom slide animation.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }
}
