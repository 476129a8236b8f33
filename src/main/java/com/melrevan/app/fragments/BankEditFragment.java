/*
 * Prefills the bank form from the BillingModel2 in the "bankdata" extra.
 */
package com.melrevan.app.fragments;

import com.melrevan.app.model.BillingModel2;

/**
 * The bank account's edit form, filled from the "bankdata" extra.
 */
public class BankEditFragment extends BankAddFragment {

    @Override
    protected String[] saved() {
        BillingModel2 bank = (BillingModel2) getIntent().getSerializableExtra("bankdata");
        // The order must match BANK_IDS, because field i is filled from value i.
        return new String[]{bank.getBankName(), bank.getBankABACode(), bank.getBankAcctType(), bank.getBankAcctName(),
                bank.getBankAcctFirstName(), bank.getBankAcctLastName(), bank.getBankAcctNum()};
    }
}
