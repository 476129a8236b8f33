package com.melrevan.app.fragments;

import com.melrevan.app.R;
import com.melrevan.app.https.Constants;

/**
 * The bank account's add form (an Activity, started by BillingAdapter's add_bank).
 */
public class BankAddFragment extends BillingFormActivity {

    public BankAddFragment() {
        super(R.layout.billing_bank_form, R.string.billing_bank_account, "Bank_save",
                Constants.WS_TAG_Bank_save, BANK_NAMES, BANK_IDS);
    }
}
