/*
 * Binds each PurchaseModel to a card showing its id, description, price, sessions and length, and
 * turns a tap into a fragment transaction on the host activity. A ViewHolder records no package;
 * it asks for its position at click time, and switchFragmentMain reads the id from that index in
 * the adapter's list. So the list given to the constructor must still back the rows when the tap
 * arrives.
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
import com.melrevan.app.fragments.PurchaseDetailsFragment;
import com.melrevan.app.model.PurchaseModel;

import java.util.List;

/**
 * Lists the service packages for sale. Tapping a row opens PurchaseDetailsFragment with that
 * package's id.
 */
public class PurchaseServiceAdapter extends RecyclerView.Adapter<PurchaseServiceAdapter.ViewHolder> {

    private Context mContext;
    private List<PurchaseModel> mList;
    /**
     * Its support FragmentManager is where the details screen is added and the back stack is
     * popped.
     */
    private FragmentActivity mFragment;

    public PurchaseServiceAdapter(Context context, FragmentActivity fragment, List<PurchaseModel> lists) {
        mContext = context;
        mFragment = fragment;
        mList = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_purchase_service, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        PurchaseModel model = mList.get(position);
        holder.id_display.setText(model.getIdDisplay());
        holder.description.setText(model.getDescription());
        holder.price.setText(model.getPackagePriceDisplay());
        holder.sessions.setText(model.getSessionCountDisplay());
        holder.length.setText(model.getPackageLengthDisplay());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView id_display, description, price, sessions, length;

        public ViewHolder(View itemView) {
            super(itemView);
            id_display = (TextView) itemView.findViewById(R.id.id_display);
            description = (TextView) itemView.findViewById(R.id.description);
            price = (TextView) itemView.findViewById(R.id.price);
            sessions = (TextView) itemView.findViewById(R.id.sessions);
            length = (TextView) itemView.findViewById(R.id.length);

            // The listener is set once per holder; getAdapterPosition is read at tap time, so it
            // follows any later moves of the row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragmentMain(new PurchaseDetailsFragment(), getAdapterPosition());
                }
            });
        }
    }

    /**
     * An earlier details entry, with what lies above it, is popped first, so the new instance with
     * this package's id takes its place. A tap without a position does nothing.
     */
    private void switchFragmentMain(Fragment mTarget, int pos) {
        // NO_POSITION means the holder is not bound to a row at the moment, for example while its
        // row is being removed.
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        Bundle mBundle = new Bundle();
        mBundle.putString("id", mList.get(pos).getId());
        mTarget.setArguments(mBundle);
        String backStateName = mTarget.getClass().getName();
        FragmentManager manager = mFragment.getSupportFragmentManager();
        // INCLUSIVE pops the entry named after the details class and everything above it. If the
        // stack holds Home, Details(A) and then X, both X and Details(A) go. With no such entry,
        // nothing is popped.
        manager.popBackStackImmediate(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        boolean isSameFragment = false;

        // The add is skipped only when a fragment with this tag is still added after the pop.
        if (manager.findFragmentByTag(backStateName) != null)
            isSameFragment = manager.findFragmentByTag(backStateName).isAdded();

        if (!isSameFragment) {
            FragmentTransaction mFragmentTransaction = manager.beginTransaction();
            // The four animations are, in order: enter and exit for this transaction, then enter
            // and exit when Back pops it.
            mFragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left, R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right);
            // add, not replace, keeps the list beneath the details. The class name is both the tag
            // and the back stack name, and the next tap's pop looks it up.
            mFragmentTransaction.add(R.id.frame_container, mTarget, backStateName)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(backStateName).commit();
        }
    }
}
