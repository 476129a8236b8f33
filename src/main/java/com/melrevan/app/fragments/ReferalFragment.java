/*
 * Collects a referral's first name, last name, email and phone, checks them, and sends them with
 * the signed-in user's saved id and name as an AddReferral SOAP request. SoapData reports back
 * through onSoapResponse, which stops the progress bar, stores the reply in soapResponse and posts
 * the tag to handler; handler then reads the reply's Message. A success message clears the form
 * and shows a dialog whose OK opens HomeFragment; any other message is shown as an alert. Errors
 * arrive in onSoapError, which shows them on the UI thread.
 */
package com.melrevan.app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import org.ksoap2.serialization.SoapObject;

/**
 * Referral form that sends the entered contact to the AddReferral SOAP call. The reply comes back
 * through onSoapResponse and is handled in handler under tag WS_TAG_AddReferral.
 */
public class ReferalFragment extends Fragment implements View.OnClickListener, SoapListener
{
    /**
     * Set from getActivity() in onCreate and used for every dialog, toast and preference read, so
     * it is null until onCreate has run.
     */
    private Context mContext;
    private View mView;
    /**
     * Trimmed copies of the inputs, filled only after every check in sendReferral passes.
     */
    private String First_name, Last_name, Email, Phone;
    private EditText first_name, last_name, email, phone;
    private TextView submit;
    private SmoothProgressBar mPocketBar;

    /**
     * Created without a looper, so handleMessage runs on the looper of the thread that constructs
     * the fragment, and the dialogs built here are shown there.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                // WS_TAG_AddReferral is the tag given to SoapData in sendReferral. The reply is
                // read along diffgram, then DocumentElement, then tblAddReferral, then Message.
                case Constants.WS_TAG_AddReferral:

                    // Reads the soapResponse field rather than the message, so onSoapResponse has
                    // to store the reply before it sends the message.
                    SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message",""+ diffgram.toString());

                    SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                    Log.e("message",""+ DocumentElement.toString());

                    SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty("tblAddReferral");
                    Log.e("message",""+ tblAuthenticate.toString());

                    String message = tblAuthenticate.getPropertyAsString("Message");
                    Log.e("message",""+ message);

                    // Only this exact text, case aside, counts as success; any other text,
                    // including other wording of success, goes to the else branch and is shown as
                    // it came.
                    if(message.equalsIgnoreCase("Referral Added Successfully")){

                        // The form is emptied before the dialog appears, so a second tap on submit
                        // needs new input.
                        resetValuesFromFields();

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                        // set title
                        alertDialogBuilder.setTitle("Message");

                        // set dialog message
                        alertDialogBuilder
                                .setMessage("Referral Added  Sucessfully")
                                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Switching happens only when OK is pressed; closing the
                                        // dialog another way leaves the user on this form.
                                        switchFragment(new HomeFragment());

                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // show it
                        alertDialog.show();

                    }else {

                        Log.e("message","" + message);
                        Utils.getAlertDialog(mContext,"" + message,new Handler()).show();

                    }
            }
        }
    };

    /**
     * Takes no arguments and sets no bundle.
     */
    public static ReferalFragment newInstance() {
        return new ReferalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached to container here because the fragment manager attaches the returned view
        // itself.
        mView = inflater.inflate(R.layout.frag_referal, container, false);
        // Must run after mView is set, because every view lookup goes through mView.
        initViews();
        return mView;
    }

    private void initViews() {
        mPocketBar = (SmoothProgressBar) mView.findViewById(R.id.pocketProgressBar);

        // Ties the bar's visibility to its animation, so it shows only between progressiveStart
        // and progressiveStop.
        mPocketBar.setSmoothProgressDrawableCallbacks(new SmoothProgressDrawable.Callbacks() {

            public void onStop() {
                mPocketBar.setVisibility(View.INVISIBLE);
            }

            public void onStart() {
                mPocketBar.setVisibility(View.VISIBLE);
            }
        });

        first_name = (EditText) mView.findViewById(R.id.first_name_bill_acc);
        last_name = (EditText) mView.findViewById(R.id.last_name_bill_acc);
        email = (EditText) mView.findViewById(R.id.email_bill_acc);
        phone = (EditText) mView.findViewById(R.id.phone_bill_acc);

        submit = (TextView) mView.findViewById(R.id.submit);
        submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only the submit view has this fragment as its listener, so other ids fall through with
        // no action.
        switch (view.getId()) {
            case R.id.submit:
                sendReferral();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //submit
    private void sendReferral() {
        try {

            // Checks run in order and only the first failure is reported; a field of only spaces
            // trims to length 0, so "  " as a first name shows the first-name alert and sends
            // nothing.
            if (first_name.getText().toString().trim().length() == 0) {

                Utils.getAlertDialog(mContext, "Please enter a valid First Name.",new Handler()).show();

            } else if (last_name.getText().toString().trim().length() == 0) {

                Utils.getAlertDialog(mContext, "Please enter a valid Last Name.",new Handler()).show();

            }else if (email.getText().toString().trim().length() == 0) {

                Utils.getAlertDialog(mContext, "Please enter a valid Email.",new Handler()).show();

            }else  if (phone.getText().toString().trim().length() == 0) {

                Utils.getAlertDialog(mContext, "Please enter a valid Phone Number.",new Handler()).show();

            }else if (!Utils.isNetWorking(mContext)) {

                Utils.getAlertDialog(mContext, "No internet connection.",new Handler()).show();

            } else{

                First_name = first_name.getText().toString().trim();
                Last_name = last_name.getText().toString().trim();
                Email = email.getText().toString().trim();
                Phone = phone.getText().toString().trim();

                UtilsNew.getPreferenceString(mContext,"username","");

                String SOAP_ACTION = "http://www.vendor.example/AddReferral";
                String METHOD_NAME = "AddReferral";
                String NAMESPACE = "http://www.vendor.example/";

                // The endpoint is the prefix saved under "url" followed by Constants.BASE_URL.
                String urlget=UtilsNew.getPreferenceString(mContext,"url","");
                String URL = urlget + Constants.BASE_URL;

                // Each referrer value falls back to an empty string when the preference is
                // missing, and is sent as it is.
                String ReferredById = UtilsNew.getPreferenceString(mContext,"UserId","");
                String ReferredByFirstName = UtilsNew.getPreferenceString(mContext,"FirstName","");
                String ReferredByLastName = UtilsNew.getPreferenceString(mContext,"LastName","");

                SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
                soapParams.addProperty("ReferredById",ReferredById);
                soapParams.addProperty("ReferredByFirstName", ReferredByFirstName);
                soapParams.addProperty("ReferredByLastName", ReferredByLastName);
                soapParams.addProperty("ReferenceFirstName", First_name);
                soapParams.addProperty("ReferenceLastName", Last_name);
                soapParams.addProperty("ReferenceEmail", Email);
                soapParams.addProperty("ReferencePhoneNo",Phone);

                // Passing this and WS_TAG_AddReferral is what routes the reply to onSoapResponse
                // and then to the matching case in handler.
                SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_AddReferral);

                // Only a request sent runs the bar; its reply or error stops it.
                mPocketBar.progressiveStart();
                soapdata.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written by onSoapResponse and read by handler, this holds only the latest reply.
     */
    SoapObject soapResponse;

    @Override
    public void onSoapResponse(final SoapObject soapResponse, int webServiceTag) {

        mPocketBar.progressiveStop();

        Log.e("SoapResponse", "SoapResponse" + soapResponse);
        this.soapResponse = soapResponse;

        Utils.show_Toast(mContext,"hello");
        // The web service tag becomes msg.what; handler acts only on WS_TAG_AddReferral and
        // ignores any other tag.
        handler.sendEmptyMessage(webServiceTag);
    }

    @Override
    public void onSoapError(final String error) {

        Log.e("SoapError", "SoapError" + error);

        runOnUiThread(new Runnable() {


            public void run() {

                // The "No data found" text gets a short toast and every other error gets an alert
                // that must be dismissed.
                if(error.equals("No data found")){

                    Utils.show_Toast(mContext,"" + error);

                }else {

                    Utils.getAlertDialog(mContext,"" + error,new Handler()).show();

                }
            }

        });
        // Stopped here straight away, while the message itself is only queued to the UI thread.
        mPocketBar.progressiveStop();
    }

    // Runs the runnable on the UI thread while the fragment has an activity.
    private void runOnUiThread(Runnable runnable)
    {
        // When the fragment has no activity, the runnable is dropped and the error is only logged.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    private void resetValuesFromFields()
    {

        // Only fields holding text are cleared and lose focus; empty ones are left as they are.
        if (first_name.getText().toString().length() != 0) {
            first_name.getText().clear();
            first_name.clearFocus();
        }

        if (last_name.getText().toString().length() != 0) {
            last_name.getText().clear();
            last_name.clearFocus();
        }

        if (email.getText().toString().length() != 0) {
            email.getText().clear();
            email.clearFocus();
        }

        if (phone.getText().toString().length() != 0) {
            phone.getText().clear();
            phone.clearFocus();
        }
    }

    public void switchFragment(HomeFragment mTarget) {

        // The class name serves as both the back stack entry name and the fragment tag, so the
        // lookups below find a HomeFragment added here earlier.
        String backStateName = mTarget.getClass().getName();
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // With flags 0, this pops the entries above the named HomeFragment entry and keeps that
        // entry, returning true if anything was popped.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        boolean fragmentExist = false;

        // Also covers a HomeFragment that has this tag and is added, but whose entry was not
        // popped.
        if (manager.findFragmentByTag(backStateName) != null)
        {
            fragmentExist = manager.findFragmentByTag(backStateName).isAdded();
        }

        // The fragment is added, not replaced, so views already in frame_container stay under it,
        // and pressing back removes it.
        if (!fragmentPopped && !fragmentExist)
        { // fragment not in back stack, create it.
            manager.beginTransaction().add(R.id.frame_container, mTarget, backStateName).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(backStateName).commit();
        }
    }
}
