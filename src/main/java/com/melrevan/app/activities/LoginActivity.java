/*
 * Shows a login form whose facility spinner is filled from a web service as soon as the screen is
 * built, then sends the typed credentials to the chosen facility. Both requests run through
 * SoapData with this activity as listener; each reply is stored in the soapResponse field and
 * handed to the handler as a message whose what is the request tag, and the handler parses it. A
 * successful login writes the user's details and the facility address to preferences, then opens
 * either the main screen or the password reset screen. The chosen facility lives in static fields
 * that the spinner callback sets and doLogin reads.
 */
package com.melrevan.app.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.adapter.CustomSpinnerLightAdapter3;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, SoapListener, AdapterView.OnItemSelectedListener {

    /**
     * Kept in step with spinnerTexts, so index i in all three lists describes the same spinner
     * row; the handler appends to them and onItemSelected reads them by spinner position.
     */
    ArrayList<String> values = new ArrayList<>();
    ArrayList<String> selectedFlags = new ArrayList<>();
    private TextView forgot_password;
    private TextView login;
    private EditText username;

    private EditText et_password;
    public final String TAG = this.getClass().getSimpleName();
    private Context cntx;


    private Spinner spinner;
    private ArrayList<String> spinnerTexts;
    /**
     * Base address of the chosen facility, copied from values on each spinner selection; it stays
     * null until the first selection fires, and doLogin refuses to log in while it is null.
     */
    public static String URL_back;
    public static String Selected;
    public static String saved_url;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);

        // Asks for the soft keyboard to be shown when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        cntx = this;

        init();
        setClickListeners();

    }

    private void init() {

        spinner = (Spinner) findViewById(R.id.spinner_method);
        spinner.setOnItemSelectedListener(this);


        username = (EditText) findViewById(R.id.username);
        et_password = (EditText) findViewById(R.id.password);

        // Both fields start empty each time the activity is created.
        username.setText("");
        et_password.setText("");

        // Each field hides the keyboard when it loses focus.
        username.setOnFocusChangeListener(new MyFocusChangeListener());
        et_password.setOnFocusChangeListener(new MyFocusChangeListener());

        login = (TextView) findViewById(R.id.login);
        forgot_password = (TextView) findViewById(R.id.forgot_password);
        // Starts the facility request during creation, so the spinner fills without user action;
        // the reply comes back tagged WS_TAG_Method.
        loadFacilities();
    }

    private void setClickListeners() {

        login.setOnClickListener(this);
        forgot_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.login:

                doLogin();

                break;

            case R.id.forgot_password:

                openForgotPassword();

                break;
        }
    }

    private void openForgotPassword() {


        Intent i = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
        startActivity(i);

    }

    private void loadFacilities() {


        String SOAP_ACTION = "http://www.shapenetsoftware.com/GetFacilityList";
        String METHOD_NAME = "GetFacilityList";
        String NAMESPACE = "http://www.shapenetsoftware.com/";
        // The facility list comes from a fixed address in Constants and takes no parameters,
        // unlike login, which goes to the chosen facility.
        String URL = Constants.BASE_URL3;
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);

        SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_Method);
        soapdata.start();
    }

    private void doLogin() {

        try {

            // Checks run in order and only the first failure is reported; trim makes a
            // whitespace-only entry count as empty.
            if (username.getText().toString().trim().length() == 0) {

                Utils.getAlertDialog(this, "Please enter a valid Email/Username.", new Handler()).show();

            } else if (et_password.getText().toString().trim().length() == 0) {

                Utils.getAlertDialog(this, "Please enter a valid Password.", new Handler()).show();

            } else if (URL_back == null) {

                Utils.getAlertDialog(this, "Please select a facility.", new Handler()).show();

            } else if (!Utils.isNetWorking(this)) {

                Utils.getAlertDialog(this, "No internet connection.", new Handler()).show();

            } else {


                // The progress dialog stays up until onSoapResponse or onSoapError dismisses it.
                dialog = Utils.showDialog(LoginActivity.this);

                // Both values are trimmed before sending, so leading and trailing spaces in the
                // password are dropped too.
                String email = username.getText().toString().trim();
                String password = et_password.getText().toString().trim();

                String SOAP_ACTION = "http://www.shapenetsoftware.com/AuthenticateMemberLogin";
                String METHOD_NAME = "AuthenticateMemberLogin";
                String NAMESPACE = "http://www.shapenetsoftware.com/";
                // Adds the fixed service path to the facility's base address, so each facility is
                // reached at its own host.
                String URL = URL_back + "/m/ShapeAppMemberInterface.asmx";
                SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);

                soapParams.addProperty("UserId", email);
                soapParams.addProperty("UserPwd", password);

                // This tag sends the reply to the login branch of the handler.
                SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_AuthenticateMemberLogin);
                soapdata.start();

            }

        } catch (Exception e) {

            // Any exception raised while validating or starting the call is only printed; no alert
            // is shown.
            e.printStackTrace();
        }
    }

    /**
     * Multiplies by the screen density and truncates: 10 dp at density 2.625 gives 26.25, so 26
     * px.
     */
    private int dpToPx(int dp) {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density));
        return px;
    }

    /**
     * Holds the latest reply; onSoapResponse writes it and the handler reads it when the matching
     * message runs.
     */
    SoapObject soapResponse;

    @Override
    public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
        Utils.dismissDialog(dialog);
        Log.e("SoapResponse", "SoapResponse" + soapResponse);

        this.soapResponse = soapResponse;
        Utils.show_Toast(LoginActivity.this, "hello");
        handler.sendEmptyMessage(webServiceTag);

    }

    @Override
    public void onSoapError(final String error) {

        Log.e("SoapError", "SoapError" + error);

        // The toast or alert is posted to the UI thread; the dialog dismissal below runs straight
        // away in the calling thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {


                if (error.equals("No data found")) {
                    Utils.show_Toast(getApplicationContext(), error + "");
                } else {

                    Utils.getAlertDialog(LoginActivity.this, error + "", new Handler()).show();
                }
            }
        });
        Utils.dismissDialog(dialog);

    }

    /**
     * Created by a field initializer, so it binds to the looper of the thread that builds the
     * activity, the main thread, and every branch below runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SoapObject diffgram;

            switch (msg.what) {
                case Constants.WS_TAG_AuthenticateMemberLogin:
                    // The reply is read as a dataset nested diffgram, then DocumentElement, then
                    // one table row; unlike the facility branch, this branch has no try block.
                    diffgram = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", diffgram.toString() + "");

                    SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                    Log.e("message", DocumentElement.toString() + "");
                    SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty("tblAuthenticateMemberLogin");
                    Log.e("message", tblAuthenticate.toString() + "");

                    String message = tblAuthenticate.getPropertyAsString("Message");
                    Log.e("message", message + "");

                    // Needs an exact, case-sensitive match; any other message text counts as a
                    // failure and is shown to the user as it stands.
                    if (message.equals("Login Success : Status OK")) {
                        //code for success login
                        String ResetPassword = tblAuthenticate.getPropertyAsString("ResetPassword").replace("anyType{}", "");
                        String UserId = tblAuthenticate.getPropertyAsString("UserId").replace("anyType{}", "");
                        String LoginId = tblAuthenticate.getPropertyAsString("LoginId").replace("anyType{}", "");
                        String DisplayName = tblAuthenticate.getPropertyAsString("DisplayName").replace("anyType{}", "");
                        String Email = tblAuthenticate.getPropertyAsString("Email").replace("anyType{}", "");
                        String FirstName = tblAuthenticate.getPropertyAsString("FirstName").replace("anyType{}", "");
                        String LastName = tblAuthenticate.getPropertyAsString("LastName").replace("anyType{}", "");
                        String Type = tblAuthenticate.getPropertyAsString("Type").replace("anyType{}", "");
                        String TypeDisplay = tblAuthenticate.getPropertyAsString("TypeDisplay").replace("anyType{}", "");

                        String BarCodeImageURL = tblAuthenticate.getPropertyAsString("BarCodeImageURL").replace("anyType{}", "");
                        String AccessCode = tblAuthenticate.getPropertyAsString("AccessCode").replace("anyType{}", "");
                        //setting of preferences
                        UtilsNew.addPreferenceString(cntx, "UserId", UserId);
                        saved_url = UtilsNew.addPreferenceString(getApplicationContext(), "url", URL_back);
                        UtilsNew.addPreferenceString(cntx, "FirstName", FirstName);
                        UtilsNew.addPreferenceString(cntx, "AccessCode", AccessCode);
                        UtilsNew.addPreferenceString(cntx, "LastName", LastName);
                        UtilsNew.addPreferenceString(cntx, "BarCodeImageURL", BarCodeImageURL);
                        UtilsNew.addPreferenceBoolean(cntx, "formSubmitted", true);

                        // Only "false", in any letter case, goes to the main screen; any other
                        // value, including an empty one, opens the reset screen.
                        if (ResetPassword.equalsIgnoreCase("false")) {

                            Intent i = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(i);
                            // Finishing removes the login screen, so back does not return to it.
                            finish();
                            Utils.animationForward(LoginActivity.this);
                        } else {
                            Intent i = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                            startActivity(i);
                            finish();
                            Utils.animationForward(LoginActivity.this);

                        }


                    } else {

                        Log.e("message", message + "");
                        Utils.getAlertDialog(LoginActivity.this, message + "", new Handler()).show();
                    }

                    break;

                case Constants.WS_TAG_Method:
                    try {
                        diffgram = (SoapObject) soapResponse.getProperty("diffgram");
                        Log.e("message", diffgram.toString() + "");
                        DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                        Log.e("message", DocumentElement.toString() + "");

                        spinnerTexts = new ArrayList<>();

                        // Defaults to row 0 when no entry is flagged; if several entries are
                        // flagged "true", the last one wins.
                        int position = 0;
                        for (int i = 0; i < DocumentElement.getPropertyCount(); i++) {

                            SoapObject authEntry = (SoapObject) DocumentElement.getProperty(i);
                            String Text = authEntry.getPropertyAsString("Text");
                            String Value = authEntry.getPropertyAsString("Value");
                            String Selected = authEntry.getPropertyAsString("Selected");
                            spinnerTexts.add(Text);
                            if (Selected.equalsIgnoreCase("true")) {
                                position = i;
                            }

                            // The value and flag for row i are appended together with its text,
                            // which keeps the three lists aligned.
                            values.add(Value);
                            selectedFlags.add(Selected);
                        }

                        // duplicate the first entry at the head of each list
                        spinnerTexts.add(0, spinnerTexts.get(0));
                        values.add(0, values.get(0));
                        selectedFlags.add(0, selectedFlags.get(0));

                        // The adapter is given all three lists.
                        CustomSpinnerLightAdapter3 adapter = new CustomSpinnerLightAdapter3(getApplicationContext(),
                                0, spinnerTexts, values, selectedFlags);
                        // Example: entries A, B, C with B flagged give position 1; after the head
                        // copy the rows are A, A, B, C, and selection 2 picks B.
                        spinner.setAdapter(adapter);
                        // The copied head shifts every entry down by one.
                        spinner.setSelection(position + 1);
                    } catch (Exception e) {

                        // An empty or malformed facility list fills no spinner: say so.
                        Utils.show_Toast(getApplicationContext(), "No data found");
                    }
                    break;

            }


        }
    };




    /**
     * Hides the keyboard from the window of whichever field loses focus.
     */
    private class MyFocusChangeListener implements View.OnFocusChangeListener {

        public void onFocusChange(View v, boolean hasFocus) {

            if (!hasFocus) {

                InputMethodManager imm = (InputMethodManager) getApplicationContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        switch (adapterView.getId()) {

            case R.id.spinner_method:

                // Reads the parallel lists by the spinner index; row 0 is the head copy, so it
                // gives the same facility as row 1.
                URL_back = values.get(i);
                Selected = selectedFlags.get(i);
                break;

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Wraps the base context with Calligraphy so the custom font attributes in the layouts take
     * effect.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
