/*
 * Prefills the primary card form from the BillingModel in the "primarydata" extra.
 */
package com.melrevan.app.fragments;

import com.melrevan.app.model.BillingModel;

/**
 * The primary card's edit form, filled from the "primarydata" extra.
 */
public class PrimaryBillingEditFragment extends PrimaryBillingAddFragment {

    @Override
    protected String[] saved() {
        // The array order must match CARD_IDS, because field i is filled from value i, including
        // the second address line.
        BillingModel card = (BillingModel) getIntent().getSerializableExtra("primarydata");
        return new String[]{card.getFirstNameCC(), card.getLastNameCC(), card.getCardType(), card.getCardNumber(),
                card.getCardExpDate(), card.getAddressCC(), card.getAddress2CC(), card.getCityCC(),
                card.getStateCC(), card.getZipCodeCC(), card.getCountryCC()};
    }
}
