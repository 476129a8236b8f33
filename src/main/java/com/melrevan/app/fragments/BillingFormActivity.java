package com.melrevan.app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

/**
 * The add and edit forms that BillingAdapter starts (Activities, whatever their names say). One
 * EditText per field of the record; Save sends them to the service method under the names
 * GetSavedCC uses, with the member's access code. On success the form closes and the billing
 * screen reloads. Subclasses name the layout, fields, method and tag; an edit form also gives the
 * saved values.
 */
public abstract class BillingFormActivity extends AppCompatActivity implements View.OnClickListener, SoapListener {

    /** The card form's fields, in the order of R.layout.billing_card_form. */
    static final int[] CARD_IDS = {R.id.first_name, R.id.last_name, R.id.card_type, R.id.card_number, R.id.exp_date,
            R.id.address, R.id.address2, R.id.city, R.id.state, R.id.zip_code, R.id.country};
    static final int[] BANK_IDS = {R.id.bank_name, R.id.aba_code, R.id.acct_type, R.id.acct_name,
            R.id.acct_first_name, R.id.acct_last_name, R.id.acct_number};
    static final String[] BANK_NAMES = {"bankName", "bankABACode", "bankAcctType", "bankAcctName",
            "bankAcctFirstName", "bankAcctLastName", "bankAcctNum"};

    /** The card fields' names in the order of CARD_IDS; the secondary card's end in "2". */
    static String[] cardNames(String suffix) {
        String[] names = {"firstNameCC", "lastNameCC", "cardType", "cardNumber", "cardExpDate",
                "addressCC", "address2CC", "cityCC", "stateCC", "zipCodeCC", "countryCC"};
        for (int i = 0; i < names.length; i++) {
            names[i] += suffix;
        }
        return names;
    }

    private final int layout;
    private final int title;
    private final String method;
    private final int tag;
    private final String[] names;
    private final int[] ids;

    private EditText[] fields;
    private Context cntx;
    private Dialog dialog;
    SoapObject soapResponse;

    protected BillingFormActivity(int layout, int title, String method, int tag, String[] names, int[] ids) {
        this.layout = layout;
        this.title = title;
        this.method = method;
        this.tag = tag;
        this.names = names;
        this.ids = ids;
    }

    /** The saved values in the order of the fields, or null for an add form. */
    protected String[] saved() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        cntx = this;

        ((TextView) findViewById(R.id.form_title)).setText(title);
        String[] values = saved();
        fields = new EditText[ids.length];
        for (int i = 0; i < ids.length; i++) {
            fields[i] = (EditText) findViewById(ids[i]);
            if (values != null) {
                fields[i].setText(values[i]);
            }
        }
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every field but the second address line must be filled.
        for (EditText field : fields) {
            if (field.getId() != R.id.address2 && field.getText().toString().trim().length() == 0) {
                Utils.getAlertDialog(this, getString(R.string.billing_fill, field.getHint()), new Handler()).show();
                return;
            }
        }

        dialog = Utils.showDialog(this);

        String NAMESPACE = "http://www.membership-api.example/";
        String SOAP_ACTION = NAMESPACE + method;
        String URL = UtilsNew.getPreferenceString(cntx, "url", "") + Constants.BASE_URL;

        SoapObject soapParams = new SoapObject(NAMESPACE, method);
        soapParams.addProperty("code", UtilsNew.getPreferenceString(cntx, "AccessCode", ""));
        for (int i = 0; i < fields.length; i++) {
            soapParams.addProperty(names[i], fields[i].getText().toString().trim());
        }
        SoapData soapdata = new SoapData(SOAP_ACTION, method, NAMESPACE, URL, soapParams, this, tag);
        soapdata.start();
    }

    @Override
    public void onSoapResponse(SoapObject soapResponse, int webServiceTag) {
        Utils.dismissDialog(dialog);
        Log.e("SoapResponse", "SoapResponse" + soapResponse);
        this.soapResponse = soapResponse;
        handler.sendEmptyMessage(webServiceTag);
    }

    @Override
    public void onSoapError(final String error) {
        Log.e("SoapError", "SoapError" + error);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.getAlertDialog(cntx, error + "", new Handler()).show();
            }
        });
        Utils.dismissDialog(dialog);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Secondary_save and Bank_save share a tag value; each form hears only its own request.
            if (msg.what != tag) {
                return;
            }
            SoapObject diffgram = (SoapObject) soapResponse.getProperty("diffgram");
            SoapObject DocumentElement = (SoapObject) diffgram.getProperty("DocumentElement");
            SoapObject tblSave = (SoapObject) DocumentElement.getProperty(0);
            String message = tblSave.getPropertyAsString("errorMessage");

            if (tblSave.getPropertyAsString("isDone").equalsIgnoreCase("Yes")) {
                UtilsNew.showToast(cntx, message);
                BillingFragment.loadSavedBilling();
                finish();
            } else {
                Utils.getAlertDialog(cntx, message, new Handler()).show();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
