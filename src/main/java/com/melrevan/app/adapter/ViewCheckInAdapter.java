/*
 * Shows one card per ViewCheckInModel, with its time and date, from the list given to the
 * constructor. The row count is that list's size at each call, and rows bind to it by index.
 */
package com.melrevan.app.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.model.ViewCheckInModel;

import java.util.List;

/**
 * Lists the member's visits, one row each with its time and date.
 */
public class ViewCheckInAdapter extends RecyclerView.Adapter<ViewCheckInAdapter.ViewHolder> {

    private Context mContext;
    private List<ViewCheckInModel> mList;
    private FragmentActivity mFragment;

    public ViewCheckInAdapter(Context context, FragmentActivity fragment, List<ViewCheckInModel> lists) {
        mContext = context;
        mFragment = fragment;
        mList = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_check_in, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Binding only sets text, so a recycled holder is fully overwritten by the row it is
        // rebound to.
        holder.time.setText(mList.get(position).getTime());
        holder.date.setText(mList.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView time, date;

        /**
         * Each view is looked up once, when the holder is built, and not again on each bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            date = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
