/*
 * Spinner adapter over a list of strings. The closed spinner shows the selected entry in the
 * spinner_dropdown1 layout at 16 without caps. The opened list shows entry 0 as the
 * spinner_hint_list_item_layout row and every other entry in spinner_dropdown. All displayed text
 * comes from the first list given to the constructor.
 */
package com.melrevan.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melrevan.app.R;

import java.util.ArrayList;

public class CustomSpinnerLightAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private ArrayList<String> mList;
    private ArrayList<String> mList1;
    public CustomSpinnerLightAdapter(Context context, int resourceId, ArrayList<String> objects,ArrayList<String> objects1) {
        super(context, resourceId, objects);
        mContext = context;
        mList = objects;
        mList1 = objects1;

    }

    /**
     * Caches the title view in the row's tag so a recycled row skips findViewById.
     */
    static class SpinnerItemHolder {
        TextView txtTitle;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row          = convertView;
        SpinnerItemHolder holder = null;

        if(row == null) {
            LayoutInflater inflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            row = inflater.inflate(R.layout.spinner_dropdown1, parent, false);

            holder = new SpinnerItemHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.text1);

            // Size and caps are applied only when the row is first inflated; recycled rows keep
            // them. setTextSize without a unit is read as scaled pixels.
            holder.txtTitle.setTextSize(16);
            holder.txtTitle.setAllCaps(false);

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
        // Every dropdown row is inflated afresh and convertView is ignored; the hint row and the
        // other rows come from different layouts, so a recycled view could have the wrong one.
        LayoutInflater inflater = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View view;
        if(position==0) {
            // No text is set on the hint row, so entry 0 shows whatever that layout itself
            // contains.
            view = inflater.inflate(R.layout.spinner_hint_list_item_layout, parent ,false);
        }
        else {
            view = inflater.inflate(R.layout.spinner_dropdown, parent ,false);
            TextView textview = ((TextView)view.findViewById(R.id.text1));
            textview.setTextSize(16);
            textview.setText(mList.get(position));
        }

        return view;
    }
}
