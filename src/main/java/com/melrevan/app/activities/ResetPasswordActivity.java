/*
 * Changes the logged-in user's password by sending the old and new values to the facility's reset
 * service. It takes the facility address and user id from the preferences that LoginActivity
 * writes on a successful login. The reply is stored in soapResponse and handed to the handler,
 * tagged the same way as in the login screen. On success it returns to the login screen; otherwise
 * it shows the server's error message.
 */
package com.melrevan.app.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Listens for the submit click and for the SoapData callbacks.
 */
public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener, SoapListener{


    private TextView login;

    private EditText old_password;
    private EditText new_password;


    public final String TAG = this.getClass().getSimpleName();
    private Context cntx;


    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        cntx = this;

        init();
        setClickListeners();

    }

    private void init() {

        old_password = (EditText) findViewById(R.id.password_old);
        new_password = (EditText) findViewById(R.id.new_password);


        old_password.setOnFocusChangeListener(new MyFocusChangeListener());
        new_password.setOnFocusChangeListener(new MyFocusChangeListener());


        login = (TextView) findViewById(R.id.submit_passw);

    }

    private void setClickListeners() {

        login.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.submit_passw:

                resetPassword();

                break;

        }
    }

    private void resetPassword() {

        try {

            // Checks run in order and only the first failure is reported; a whitespace-only entry
            // counts as empty.
            if (old_password.getText().toString().trim().length() == 0) {

                Utils.getAlertDialog(this, "Please enter a Old Password.", new Handler()).show();

            } else if (new_password.getText().toString().trim().length() == 0) {

                Utils.getAlertDialog(this, "Please enter a New Password.", new Handler()).show();

            } else if (!Utils.isNetWorking(this)) {

                Utils.getAlertDialog(this, "No internet connection.", new Handler()).show();

            } else {


                // The progress dialog stays up until a response or error callback dismisses it.
                dialog = Utils.showDialog(ResetPasswordActivity.this);

                String password = old_password.getText().toString().trim();
                String newpassword = new_password.getText().toString().trim();
                String SOAP_ACTION = "http://www.shapenetsoftware.com/resetPassword";
                String METHOD_NAME = "resetPassword";
                String NAMESPACE = "http://www.shapenetsoftware.com/";
                // Both the stored facility address and the user id fall back to an empty string
                // when absent; the service path from Constants is added to the address.
                String urlget =  UtilsNew.getPreferenceString(cntx,"url","");
                String URL = urlget+Constants.BASE_URL;

                SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);

               String id =  UtilsNew.getPreferenceString(cntx,"UserId","");

               // the service expects "userId:oldPassword:newPassword", Base64-encoded
               String credentials = id+":"+password+":"+newpassword;

               // Both strings are turned into UTF-8 bytes and then Base64 text; Base64.DEFAULT
               // ends the output with a line break.
               byte[] idBytes = id.getBytes(StandardCharsets.UTF_8);
               byte[] credentialsBytes = credentials.getBytes(StandardCharsets.UTF_8);
               String encodedId =  Base64.encodeToString(idBytes,Base64.DEFAULT);
               String encodedCredentials =  Base64.encodeToString(credentialsBytes,Base64.DEFAULT);



                // The id is sent twice, once alone as UID and once inside the encoded credentials.
                soapParams.addProperty("UID", encodedId);
                soapParams.addProperty("Password", encodedCredentials);

                // This tag sends the reply to the only branch in the handler.
                SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_AuthenticateMemberReset_Password);
                soapdata.start();

            }

        } catch (Exception e) {

            // Exceptions are only printed, with no alert shown.
            e.printStackTrace();
        }
    }

    private int dpToPx(int dp) {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density));
        return px;
    }

    /**
     * Latest reply, written by onSoapResponse and read by the handler.
     */
    SoapObject soapResponse;

    @Override
    public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
        Utils.dismissDialog(dialog);
        Log.e("SoapResponse", "SoapResponse" + soapResponse);

        this.soapResponse = soapResponse;
        Utils.show_Toast(ResetPasswordActivity.this, "hello");
        handler.sendEmptyMessage(webServiceTag);

    }

    @Override
    public void onSoapError(final String error) {

        Log.e("SoapError", "SoapError" + error);

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if(error.equals("No data found")){
                    Utils.show_Toast(getApplicationContext(), error + "");
                }
                else {

                    Utils.getAlertDialog(ResetPasswordActivity.this, error + "", new Handler()).show();
                }
            }
        });
        Utils.dismissDialog(dialog);

    }

    /**
     * Bound to the main thread's looper because the field initializer runs when the activity is
     * built.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SoapObject diffgram;

            switch (msg.what) {

                case Constants.WS_TAG_AuthenticateMemberReset_Password:
                    // Reads diffgram, then DocumentElement, then the tblResetPassword row;
                    // errorMessage is read even on success.
                    diffgram = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", diffgram.toString() + "");

                    SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                    Log.e("message", DocumentElement.toString() + "");
                    SoapObject tblAuthenticate = (SoapObject) DocumentElement.getProperty("tblResetPassword");
                    Log.e("message", tblAuthenticate.toString() + "");

                    String message = tblAuthenticate.getPropertyAsString("errorMessage");

                    String isDOne = tblAuthenticate.getPropertyAsString("isDone");
                    Log.e("message", message + "");

                    // "Yes" in any letter case counts as done; any other value shows errorMessage
                    // in an alert.
                    if (isDOne.equalsIgnoreCase("Yes")) {
                        // password changed, back to the login screen
                        Intent i = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                        // Opens a new login screen and finishes this one, so back does not return
                        // here.
                        startActivity(i);
                        finish();
                        Utils.animationForward(ResetPasswordActivity.this);
                    } else {

                        Log.e("message", message + "");
                        Utils.getAlertDialog(ResetPasswordActivity.this, message + "", new Handler()).show();
                    }
                    break;
            }
        }
    };


    /**
     * Hides the keyboard from a field's window when that field loses focus.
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


    /**
     * Applies the Calligraphy context wrapper so the custom fonts take effect.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
