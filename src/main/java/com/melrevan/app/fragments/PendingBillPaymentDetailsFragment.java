/*
 * Takes a payment amount for one pending bill and passes it on to the next screen. The amount due
 * from the arguments fills both the open balance and the payment field. On the save click, onClick
 * copies the payment text through getDetails and alerts on a blank entry. Otherwise it hands the
 * tracking number, totals and amounts to a new PendingWholeDetailsFragment through switchFragment.
 */
package com.melrevan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.utils.Utils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class PendingBillPaymentDetailsFragment extends Fragment implements View.OnClickListener {


    private Context mContext;
    private View mView;
    private String id;
    private String amount_due;
    private String totalamount;
    private String paymentamount;
    private String openbalnace;
    private SmoothProgressBar mPocketBar;
    private TextView open_balnace, payment_amount, save_amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pendingbill_payment_details, container, false);

        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // Each lookup falls back to the field's current value, so a missing key leaves the
            // field as it was, which is null on a fresh instance.
            id = mBundle.getString("trackingnumber", id);
            totalamount = mBundle.getString("totalamount", totalamount);
            amount_due = mBundle.getString("amount_due", amount_due);

        }
        initViews();

        return mView;
    }


    private void initViews() {

        open_balnace = (TextView) mView.findViewById(R.id.open_balnace);
        payment_amount = (TextView) mView.findViewById(R.id.payment_amount);
        save_amount = (TextView) mView.findViewById(R.id.save_amount);

        save_amount.setOnClickListener(this::onClick);

        // Only the open balance gets the dollar sign; the payment field starts as the bare amount
        // due.
        open_balnace.setText("$"+amount_due);
        payment_amount.setText(amount_due);
    }

    private void getDetails() {
        // Stores the typed payment so switchFragment can put it in the bundle, which is why
        // onClick calls this first.
        paymentamount = payment_amount.getText().toString();

    }

    public void switchFragment(Fragment mTarget) {
        Bundle mBundle = new Bundle();
        mBundle.putString("trackingnumber", id);
        mBundle.putString("totalamount", totalamount);
        mBundle.putString("payment_amount", paymentamount);
        mBundle.putString("amount_due", amount_due);
        mTarget.setArguments(mBundle);

        String backStateName = mTarget.getClass().getName();

        FragmentManager manager = getActivity().getSupportFragmentManager();


        // With flag 0 this pops everything above the entry named after the target class, keeps
        // that entry, and returns true if it existed. In that case the existing instance
        // reappears, and mTarget with the new bundle is never shown.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        boolean isSameFragment = false;

        if (manager.findFragmentByTag(backStateName) != null) {
            isSameFragment = manager.findFragmentByTag(backStateName).isAdded();

        }
        // A fresh target is added only when nothing was popped and no fragment with this tag is
        // attached. The class name serves as both tag and back-stack name, so the next call can
        // find it. Using add rather than replace keeps this fragment under it in frame_container.
        if (!fragmentPopped && !isSameFragment) {


            manager.beginTransaction().add(R.id.frame_container, mTarget, backStateName).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(backStateName).commit();

        }


    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.save_amount:
                getDetails();
                // Trimming makes a whitespace-only entry count as blank, so it raises the alert
                // and the user stays here.
                if (payment_amount.getText().toString().trim().length() == 0) {
                    Utils.getAlertDialog(mContext, "Please enter a Amount.",new Handler()).show();
                } else {

                    switchFragment(new PendingWholeDetailsFragment());
                }



                break;
        }
    }
}
