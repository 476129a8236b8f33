package com.melrevan.app.fragments;

import com.melrevan.app.R;
import com.melrevan.app.https.Constants;

/**
 * The primary card's add form (an Activity, started by BillingAdapter's add_primary).
 */
public class PrimaryBillingAddFragment extends BillingFormActivity {

    public PrimaryBillingAddFragment() {
        super(R.layout.billing_card_form, R.string.billing_primary_card, "Primary_save",
                Constants.WS_TAG_Primary_save, cardNames(""), CARD_IDS);
    }
}
