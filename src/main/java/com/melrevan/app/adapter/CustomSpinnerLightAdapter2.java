/*
 * Spinner adapter that takes two string lists but displays only the first. The closed view uses
 * the platform simple_spinner_item in black at 16 and in capitals, and shows the entry at the
 * selected position. In the opened list, entry 0 becomes the spinner_hint_list_item_layout row
 * without text. Every other entry uses simple_spinner_dropdown_item in capitals.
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

public class CustomSpinnerLightAdapter2 extends ArrayAdapter<String> {

        private Context mContext;
        private ArrayList<String> mList;
        private ArrayList<String> mList1;
        public CustomSpinnerLightAdapter2(Context context, int resourceId, ArrayList<String> objects,ArrayList<String> objects1) {
            super(context, resourceId, objects);
            mContext = context;
            mList = objects;
            mList1 = objects1;

        }

        /**
         * Keeps the title view in the row's tag so a recycled row needs no findViewById.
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
            // Styling is applied only when the row is first inflated; a recycled row keeps it
            // through the holder and only has its text replaced.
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
        // Every dropdown row is inflated anew and convertView is not reused, since entry 0 and the
        // rest come from different layouts.
        LayoutInflater inflater = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View view;
        if(position==0) {
            view = inflater.inflate(R.layout.spinner_hint_list_item_layout, parent ,false);
        }
        else {
            // Rows after the hint keep the platform layout's own text size, while the closed view
            // sets 16.
            view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent ,false);
            TextView textview = ((TextView)view.findViewById(android.R.id.text1));
            textview.setAllCaps(true);
            textview.setText(mList.get(position));
        }

        return view;
    }
    }
