package com.melrevan.app.fragments;

import com.melrevan.app.R;
import com.melrevan.app.https.Constants;

/**
 * The secondary card's add form (an Activity, started by BillingAdapter's add_secondary).
 */
public class SecondaryBillingAddFragment extends BillingFormActivity {

    public SecondaryBillingAddFragment() {
        super(R.layout.billing_card_form, R.string.billing_secondary_card, "Secondary_save",
                Constants.WS_TAG_Secondary_save, cardNames("2"), CARD_IDS);
    }
}
