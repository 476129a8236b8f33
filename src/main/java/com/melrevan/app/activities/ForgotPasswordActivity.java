/*
 * Lets a user ask for a password reset by entering an email or username and tapping the send
 * control. sendForgotPassword checks the field and the network, shows a progress dialog and starts
 * a SoapData request tagged WS_TAG_AuthenticateMemberForgot_Password, with this activity as its
 * listener. onSoapResponse dismisses the dialog, stores the reply in the soapResponse field and
 * posts the tag to handler, whose case unpacks the reset row and shows its message. onSoapError
 * dismisses the dialog and shows the error text. The reply must be stored before the message is
 * posted, because the handler case reads only the field.
 */
package com.melrevan.app.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.https.Constants;
import com.melrevan.app.https.SoapData;
import com.melrevan.app.https.SoapListener;
import com.melrevan.app.utils.Utils;
import com.melrevan.app.utils.UtilsNew;

import org.ksoap2.serialization.SoapObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener,SoapListener {

    public final String TAG = this.getClass().getSimpleName();
    private EditText email_forg;
    private TextView login;
    private Context cntx;
    /**
     * Progress dialog from Utils.showDialog, set when a request starts and dismissed by whichever
     * SoapListener callback comes back.
     */
    private Dialog dialog;

    /**
     * Latest reply, written by onSoapResponse and read by handler when the tagged message is
     * handled; it holds one reply at a time.
     */
    SoapObject soapResponse;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // Keeps the keyboard up when the screen opens; MyFocusChangeListener hides it once the
        // email field loses focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        cntx = this;
        init();
        setClickListeners();
    }

    private void init() {
        email_forg = (EditText) findViewById(R.id.con_email);
        email_forg.setOnFocusChangeListener(new MyFocusChangeListener());
        login = (TextView) findViewById(R.id.send_confirmation);
    }

    private void setClickListeners() {

        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_confirmation:
                sendForgotPassword();
                break;
            default:
                break;
        }
    }

    private void sendForgotPassword() {
        try {

            // The text is trimmed first, so an entry of only spaces counts as empty and no request
            // is sent.
            if (email_forg.getText().toString().trim().length() == 0) {
                Utils.getAlertDialog(this, "Please enter a valid Email/Username.", new Handler()).show();
            } else if (!Utils.isNetWorking(this)) {

                Utils.getAlertDialog(this, "No internet connection.", new Handler()).show();
            } else {

                // Shown only on this branch, so the dialog field is set only when a request is
                // really started.
                dialog = Utils.showDialog(this);


                String email = email_forg.getText().toString().trim();
                String SOAP_ACTION = "http://www.vendor.example/forgotPassword";
                String METHOD_NAME = "forgotPassword";
                String NAMESPACE = "http://www.vendor.example/";
                // The facility chosen on the login screen: no login has stored "url" yet.
                String urlget = LoginActivity.URL_back;
                String URL = urlget+ Constants.BASE_URL;

                SoapObject soapParams;

                soapParams = new SoapObject(NAMESPACE, METHOD_NAME);

                // The trimmed entry goes as UserID whether it is an email or a username.
                soapParams.addProperty("UserID", email);

                // Tag WS_TAG_AuthenticateMemberForgot_Password comes back as webServiceTag and is
                // the message code the handler switches on.
                SoapData soapdata = new SoapData(SOAP_ACTION, METHOD_NAME, NAMESPACE, URL, soapParams, this, Constants.WS_TAG_AuthenticateMemberForgot_Password);
                soapdata.start();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * Multiplies by the screen density and truncates toward zero: at density 1.5, 15 dp gives
     * 22.5, returned as 22.
     */
    private int dpToPx(int dp) {
        double screenDensity = this.getResources().getDisplayMetrics().density;

        return (int) (screenDensity * (double) dp);
    }



    /**
     * Created with the activity on the main thread, so its cases run on that thread's looper and
     * can build dialogs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case Constants.WS_TAG_AuthenticateMemberForgot_Password:

                    // The reset result sits three levels down: diffgram, then DocumentElement,
                    // then the tblResetPassword row, which carries isDone and errorMessage.
                    SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
                    Log.e("message", "" + diffgram.toString());

                    SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
                    Log.e("message", "" + DocumentElement.toString());

                    SoapObject userDetails = (SoapObject) DocumentElement.getProperty("tblResetPassword");
                    Log.e("message", "" + userDetails.toString());
                    String message = userDetails.getPropertyAsString("errorMessage");
                    String isDOne = userDetails.getPropertyAsString("isDone");
                    Log.e("message", "" + message);

                    // Only an isDone of "Yes", in any letter case, counts as success; any other
                    // value shows errorMessage in a plain alert and keeps the screen open.
                    if (isDOne.equalsIgnoreCase("Yes")) {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ForgotPasswordActivity.this);
                        alertDialogBuilder.setTitle("Message");
                        alertDialogBuilder.setMessage(message);
                        // Not cancelable, so the user must press OK, which leaves the screen
                        // through onBackPressed.
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                onBackPressed();
                            }
                        });
                        alertDialogBuilder.show();
                    } else {
                        Log.e("message", "" + message);
                        Utils.getAlertDialog(ForgotPasswordActivity.this, "" + message, new Handler()).show();
                    }
                    break;


                default:
                    break;
            }
        }
    };

    @Override
    public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
        Utils.dismissDialog(dialog);
        Log.e("SoapResponse", "SoapResponse" + soapResponse);
        // Stored before the tag is posted, since the handler case reads this field rather than the
        // message.
        this.soapResponse = soapResponse;
        Utils.show_Toast(this,"hello");
        handler.sendEmptyMessage(webServiceTag);
    }

    @Override
    public void onSoapError(final String error) {
        Log.e("SoapError", "SoapError" + error);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A "No data found" error is shown as a short toast; any other text gets an alert
                // dialog.
                if (error.equals("No data found")) {

                    Utils.show_Toast(getApplicationContext(), "" + error);

                } else {

                    Utils.getAlertDialog(ForgotPasswordActivity.this, "" + error, new Handler()).show();
                }
            }
        });

        // Runs without waiting for the posted Runnable, so the progress dialog can close before
        // the error appears.
        Utils.dismissDialog(dialog);
    }




    private class MyFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Only losing focus hides the keyboard; gaining focus leaves it as it is.
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
