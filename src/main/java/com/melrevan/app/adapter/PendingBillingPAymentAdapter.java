/*
 * Lists pending bills and opens a details fragment for the tapped bill. onBindViewHolder copies
 * each bill's service type, frequency, payment date, days delinquent and amount due into a card.
 * The card and its make_payment text both pass the current adapter position to switchFragmentMain.
 * That method puts the bill's tracking number, total and amount due into the fragment's arguments
 * and shows it in frame_container through mFragment's FragmentManager.
 */
package com.melrevan.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.fragments.PendingBillPaymentDetailsFragment;
import com.melrevan.app.model.PendingBillingModel;

import java.util.List;

public class PendingBillingPAymentAdapter extends RecyclerView.Adapter<PendingBillingPAymentAdapter.ViewHolder>{

    private Context mContext;
    private List<PendingBillingModel> mList;
    private FragmentActivity mFragment;


    /**
     * fragment supplies the FragmentManager that switchFragmentMain uses to show the details.
     */
    public PendingBillingPAymentAdapter(Context context,FragmentActivity fragment, List<PendingBillingModel> lists) {
        mContext = context;
        mFragment = fragment;
        mList = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_pending_payment, parent, false);
        ViewHolder vhItem = new ViewHolder(v);
        return vhItem;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any exception while filling the card is swallowed, and fields set before it stay.
        try {

            holder.service_type.setText(mList.get(position).getServiceType());
            holder.payment_frequency.setText(mList.get(position).getPaymentFrequency());
            holder.last_payment_due.setText(mList.get(position).getPaymentDate());
            holder.days_delinquesnt.setText(mList.get(position).getDaysDelinquent());
            // The amount string is shown as given, with a dollar sign in front: "42.50" becomes
            // "$42.50".
            holder.amount_due.setText("$"+mList.get(position).getAmountDue());

        } catch (Exception e) {
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The listeners are set once per holder, not on each bind, so they read the position at click
     * time instead of keeping a stale one.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        public TextView service_type, payment_frequency, last_payment_due,
                days_delinquesnt,amount_due,make_payment;

        public ViewHolder(View itemView) {

            super(itemView);
            service_type = (TextView) itemView.findViewById(R.id.service_type);
            payment_frequency = (TextView) itemView.findViewById(R.id.payment_frequency);
            last_payment_due = (TextView) itemView.findViewById(R.id.last_payment_due);
            days_delinquesnt = (TextView) itemView.findViewById(R.id.days_delinquesnt);
            amount_due = (TextView) itemView.findViewById(R.id.amount_due);
            make_payment = (TextView) itemView.findViewById(R.id.make_payment);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows later inserts and
                    // removals. It is -1 (NO_POSITION) while the holder is detached or unbound,
                    // and switchFragmentMain then does nothing.
                    switchFragmentMain(new PendingBillPaymentDetailsFragment(), getAdapterPosition(), true);

                }
            });

            // A tap on make_payment opens the same details as a tap on the card.
            make_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragmentMain(new PendingBillPaymentDetailsFragment(), getAdapterPosition(), true);
                }
            });


        }
    }

    /**
     * The arguments go on a new instance. An earlier details entry, with what lies above it, is
     * popped first, so the new instance with this bill's arguments takes its place.
     */
    private void switchFragmentMain(Fragment mTarget, int pos, boolean animate) {
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        Bundle mBundle = new Bundle();
        // The values are copied as strings when the tap happens, from the list entry at that
        // position.
        mBundle.putString("trackingnumber", mList.get(pos).getTrackingNumber());
        mBundle.putString("totalamount", mList.get(pos).getTotalAmount());
        mBundle.putString("amount_due", mList.get(pos).getAmountDue());

        mTarget.setArguments(mBundle);
        String backStateName = mTarget.getClass().getName();
        FragmentManager manager = mFragment.getSupportFragmentManager();
        manager.popBackStackImmediate(backStateName,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        boolean isSameFragment = false;

        // If a fragment with this tag is still added after the pop, it keeps its place and the new
        // instance is not shown.
        if (manager.findFragmentByTag(backStateName) != null)
            isSameFragment = manager.findFragmentByTag(backStateName).isAdded();

        if (!isSameFragment) {

            FragmentTransaction mFragmentTransaction = manager.beginTransaction();
            if (animate) {
                // animation / transition
                mFragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left, R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right);
            }

            // add keeps the fragments below in the container. Using the class name as both tag and
            // back stack name lets the next call find and pop this entry.
            mFragmentTransaction.add(R.id.frame_container, mTarget, backStateName)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(backStateName).commit();
        }
    }
}
