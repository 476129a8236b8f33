/*
 * Spinner adapter over a list of strings. The closed view uses the platform simple_spinner_item,
 * in black at 16 and in capitals, showing the entry at the selected position. In the opened list,
 * entry 0 becomes the spinner_hint_list_item_layout row with no text set. Every other entry uses
 * the platform simple_spinner_dropdown_item, in capitals at its default size.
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

public class CustomSpinnerLightAdapter1 extends ArrayAdapter<String> {
    private Context mContext;
    private ArrayList<String> mList;

    public CustomSpinnerLightAdapter1(Context context, int resourceId, ArrayList<String> objects) {
        super(context, resourceId, objects);
        mContext = context;
        mList = objects;
    }

    /**
     * Keeps the title view in the row's tag so a recycled row needs no lookup.
     */
    static class SpinnerItemHolder {
        TextView txtTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row          = convertView;
        SpinnerItemHolder holder = null;

        if(row == null) {
            LayoutInflater inflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            row = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);

            holder = new SpinnerItemHolder();
            holder.txtTitle = (TextView) row.findViewById(android.R.id.text1);
            // Colour, gravity, size and caps are applied only on first inflation; a recycled row
            // keeps them, so they hold for every position.
            holder.txtTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.txtTitle.setGravity(4);
            holder.txtTitle.setTextSize(16);
            holder.txtTitle.setAllCaps(true);

            row.setTag(holder);
        } else {
            holder = (SpinnerItemHolder)row.getTag();
        }

        if(position==0) {
            holder.txtTitle.setText(mList.get(position));
        }
        else {

            holder.txtTitle.setText(mList.get(position));

        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        // Each dropdown row is inflated anew and convertView is not reused, because entry 0 and
        // the other entries use different layouts.
        LayoutInflater inflater = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View view;
        if(position==0) {
            // Only the layout marks the hint row; unlike the other rows, no list text is set on
            // it.
            view = inflater.inflate(R.layout.spinner_hint_list_item_layout, parent ,false);
        }
        else {
            view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent ,false);
            TextView textview = ((TextView)view.findViewById(android.R.id.text1));
            textview.setAllCaps(true);
            textview.setText(mList.get(position));
        }

        return view;
    }
}
