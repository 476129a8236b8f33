/*
 * Fills a ListView of availability entries, one row per ViewAvailabilityModel, with a date-and-day
 * line, the availability and the notes. Tapping a row's header toggles the second child of the
 * header's parent. The positions left open are kept in openTags, so a recycled row gets the right
 * expanded state back on its next bind. The remove button passes the entry's date and trainer id
 * to ViewAvailability.alertUser. Positions reach the click listeners through view tags, because
 * each listener is attached once per inflated row and then reused for whatever position that row
 * later shows.
 */
package com.melrevan.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevan.app.R;
import com.melrevan.app.fragments.ViewAvailability;
import com.melrevan.app.model.ViewAvailabilityModel;

import java.util.ArrayList;

public class AvailabilityAdapter extends BaseAdapter
{
    private ArrayList<ViewAvailabilityModel> list;
    private LayoutInflater inflater;
    private Activity act;
    /**
     * Holder of the row being bound; getView reassigns it on every call, so its value only means
     * something within that call.
     */
    ViewHolder vh;
    /**
     * Positions whose detail section is expanded, held as boxed Integers. A position appears at
     * most once, because the click listener removes it when it is present and adds it otherwise.
     */
    ArrayList<Integer> openTags;
    public AvailabilityAdapter(ArrayList<ViewAvailabilityModel> itemList, Activity activity)
    {
        super();
        this.list = itemList;
        this.act = activity;
        inflater = LayoutInflater.from(act.getApplicationContext());
        System.out.println("ScheduleAdapter.ScheduleAdapter()");
        openTags = new ArrayList<>();
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int pos)
    {
        return null;
    }

    @Override
    public long getItemId(int pos)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        // A new holder is made only for a freshly inflated row; a recycled row gets its holder
        // back from the view tag in the else branch.
        if (convertView == null)
        {
            vh = new ViewHolder();

        }

        if (convertView == null)
        {

            // Inflated with no parent, so the row is not attached here; the ListView adds the
            // returned view itself.
            convertView = inflater.inflate(R.layout.availability_view_list_item, null);
            vh.linear = (LinearLayout) convertView.findViewById(R.id.linear);
            vh.linear_remove = (LinearLayout) convertView.findViewById(R.id.linear_remove);

            vh.date_day = (TextView) convertView.findViewById(R.id.date_day);
            vh.availability = (TextView) convertView.findViewById(R.id.availability);
            vh.remove = (TextView) convertView.findViewById(R.id.remove);
            vh.notes = (TextView) convertView.findViewById(R.id.notes);

            vh.linear.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    try {
                        // The tag is the current position, set on every bind. Integer.valueOf
                        // yields an Integer, so remove resolves to remove(Object) and deletes that
                        // value rather than an index: with openTags [2, 7], tapping row 7 leaves
                        // [2].
                        if (openTags.contains(Integer.valueOf("" + view.getTag()))) {
                            openTags.remove(Integer.valueOf("" + view.getTag()));
                        } else {
                            openTags.add(Integer.valueOf("" + view.getTag()));
                        }

                        Log.e("opentags", "" + openTags.toString());

                        // Expects the header's parent to be a LinearLayout whose child at index 1
                        // is the detail section; a failed cast or missing child is caught and
                        // printed.
                        final LinearLayout parent_layout = (LinearLayout) view.getParent();
                        if (parent_layout.getChildAt(1).getVisibility() == View.GONE) {
                            parent_layout.getChildAt(1).setVisibility(View.VISIBLE);
                        } else {
                            parent_layout.getChildAt(1).setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


               }
            });


            vh.remove.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Reads the position this row shows now, refreshed from the tag on each bind,
                    // so the entry passed on matches the visible row.
                    int tag=Integer.valueOf(""+v.getTag());

                    ViewAvailability.alertUser(list.get(tag).getDate(),list.get(tag).getTrainerId());

                }
            });
            // Stores the holder so later calls with this convertView skip the findViewById
            // lookups.
            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind so the header's listener toggles the position shown now, not the one
        // the row was first inflated for.
        vh.linear.setTag(Integer.valueOf(position));

        try {
            // A recycled row keeps the visibility of the position it last showed, so the detail
            // section is forced open or shut from openTags on every bind.
            if (openTags.contains(Integer.valueOf("" + vh.linear.getTag()))) {

                final LinearLayout parent_layout = (LinearLayout) vh.linear.getParent();
                if (parent_layout.getChildAt(1).getVisibility() == View.GONE) {
                    parent_layout.getChildAt(1).setVisibility(View.VISIBLE);
                }
                Log.e("opentags here", "" + openTags.toString());
            } else {
                final LinearLayout parent_layout = (LinearLayout) vh.linear.getParent();
                if (parent_layout.getChildAt(1).getVisibility() == View.VISIBLE) {
                    parent_layout.getChildAt(1).setVisibility(View.GONE);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        vh.remove.setTag(Integer.valueOf(position));

        // getDay must return at least three characters or substring throws; a date X with day
        // Monday shows as "Date/Day: X,Mon", with no space after the comma.
        SpannableString date_day = new SpannableString("Date/Day: "+ list.get(position).getDate() +","+ list.get(position).getDay().substring(0, 3));
        SpannableString availability = new SpannableString("Availability: "+ list.get(position).getAvailability());


        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);


        vh.date_day.setText(date_day);
        vh.availability.setText(availability);
        vh.notes.setText("Notes: "+list.get(position).getNotes());


        return convertView;
    }

    /**
     * Per-row cache of the looked-up views, stored as the row's tag.
     */
    class ViewHolder
    {
        private LinearLayout linear,linear_remove;
        private TextView date_day, availability,remove, notes;
    }
}
