/*
 * Prefills the secondary card form from the BillingModel1 in the "secondarydata" extra, with the
 * same field layout as the primary form.
 */
package com.melrevan.app.fragments;

import com.melrevan.app.model.BillingModel1;

/**
 * The secondary card's edit form, filled from the "secondarydata" extra.
 */
public class SecondaryBillingEditFragment extends SecondaryBillingAddFragment {

    @Override
    protected String[] saved() {
        // The values must follow CARD_IDS order, since BillingFormActivity puts value i into field
        // i.
        BillingModel1 card = (BillingModel1) getIntent().getSerializableExtra("secondarydata");
        return new String[]{card.getFirstNameCC2(), card.getLastNameCC2(), card.getCardType2(), card.getCardNumber2(),
                card.getCardExpDate2(), card.getAddressCC2(), card.getAddress2CC2(), card.getCityCC2(),
                card.getStateCC2(), card.getZipCodeCC2(), card.getCountryCC2()};
    }
}
