/*
 * Fills each grid cell with one ImageModel: its date as text and its image fetched by Picasso. A
 * cell's views are looked up on every bind.
 */
package com.melrevan.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.model.ImageModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The assessment images of the grid, each with its date.
 */
public class ImageAdapter extends ArrayAdapter<ImageModel> {

    private Context mContext;
    private int layoutResourceId;
    private ArrayList<ImageModel> mList;

    public ImageAdapter(Context context, int layoutResourceId, ArrayList<ImageModel> list) {
        super(context, layoutResourceId, list);
        this.mContext = context;
        this.layoutResourceId = layoutResourceId;
        this.mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as is; a new one is inflated with attachToRoot false because
        // the AdapterView adds the row itself.
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(layoutResourceId, parent, false);
        }
        ImageView image = (ImageView) row.findViewById(R.id.image);
        TextView date = (TextView) row.findViewById(R.id.date);
        date.setText(mList.get(position).getEsDate());
        // no_image shows while the picture loads and stays if loading fails; Picasso drops an
        // earlier request on the same ImageView, so a reused row does not get an old image.
        Picasso.with(mContext)
                .load(mList.get(position).getImage())
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image).into(image);
        return row;
    }
}
