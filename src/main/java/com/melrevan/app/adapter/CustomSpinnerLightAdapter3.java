/*
 * Adapts a list of strings to a spinner. The closed spinner shows the chosen string in a recycled,
 * styled text row. The open list inflates a new view for each row: row 0 gets a separate hint
 * layout, and the other rows get a black, all-caps dropdown item. All shown text comes from the
 * objects list passed to the constructor.
 */
package com.melrevan.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melrevan.app.R;

import java.util.ArrayList;

public class CustomSpinnerLightAdapter3 extends ArrayAdapter<String> {

    private Context mContext;
    private ArrayList<String> mList;
    private ArrayList<String> mList1;
    private ArrayList<String> mList2;


    /**
     * objects also goes to ArrayAdapter, so its size is the item count the spinner sees.
     */
    public CustomSpinnerLightAdapter3(Context context, int textViewResourceId,
                                      ArrayList<String> objects, ArrayList<String> objects1, ArrayList<String> objects2) {
        super(context, textViewResourceId, objects);
        mContext = context;
        this.mList = objects;
        this.mList1 = objects1;
        this.mList2 = objects2;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SpinnerItemHolder holder = null;
        View row = convertView;

        // Only a newly inflated row is styled and given a holder. A recycled row brings both back
        // through its tag, so the styling runs once per row view.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(android.R.layout.simple_spinner_item,
                    parent, false);
            holder = new SpinnerItemHolder();
            holder.txtTitle = (TextView) row.findViewById(android.R.id.text1);
            holder.txtTitle.setTextColor(mContext.getResources().getColor(
                    R.color.black));
            holder.txtTitle.setGravity(4);
            holder.txtTitle.setTextSize(16);
            holder.txtTitle.setAllCaps(true);

            row.setTag(holder);
        } else {
            holder = (SpinnerItemHolder) row.getTag();
        }

        // The closed spinner shows mList's entry for whatever position is selected, including
        // position 0.
        if (position == 0) {
            holder.txtTitle.setText(mList.get(position));
        } else {
            holder.txtTitle.setText(mList.get(position));
        }
        return row;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {

        // convertView is never reused here, so a hint view is never handed back for an ordinary
        // row or the reverse.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;

        // The hint layout's text is not set from mList, so row 0 in the open list shows whatever
        // that layout itself holds.
        if (position == 0) {

            view = inflater.inflate(
                    R.layout.spinner_hint_list_item_layout, parent, false);


        } else {
            view = inflater
                    .inflate(android.R.layout.simple_spinner_dropdown_item,
                            parent, false);

            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setTextColor(mContext.getResources().getColor(
                    R.color.black));
            textView.setAllCaps(true);
            textView.setText(mList.get(position));

        }
        return view;
    }

    /**
     * Caches the text view so a recycled row skips findViewById.
     */
    static class SpinnerItemHolder {
        TextView txtTitle;
    }
}
