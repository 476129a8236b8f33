/*
 * Shows playlist items as cards with a title, the item's ID text and a thumbnail loaded by
 * Picasso. Tapping a card opens VideoPlayer with the tapped item's URL as "videoId", and add
 * appends more items and redraws the list.
 */
package com.melrevan.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.melrevan.app.R;
import com.melrevan.app.activities.VideoPlayer;
import com.melrevan.app.model.PlaylistItem;

import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {
    private Context mContext;
    private List<PlaylistItem> mList;
    private Fragment mFrag;

    /**
     * frag supplies the context Picasso loads with, so it must be attached to an activity while
     * rows bind.
     */
    public VideosAdapter(Context context, Fragment frag, List<PlaylistItem> list) {
        mContext = context;
        mFrag = frag;
        mList = list;
    }

    @Override
    public VideosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_playlist_item, parent, false);
        VideosAdapter.ViewHolder vhItem = new VideosAdapter.ViewHolder(v);
        return vhItem;
    }

    @Override
    public void onBindViewHolder(VideosAdapter.ViewHolder holder, final int position) {
        holder.video_title.setText(mList.get(position).getTitle());
        holder.video_desc.setText(mList.get(position).getID());
        // A null URL skips loading, so the thumbnail keeps whatever a recycled holder last showed.
        if(mList.get(position).getURL()!=null) {
            // An all-digit URL is loaded as a drawable resource ID; an empty URL also passes
            // isDigitsOnly, and Integer.valueOf then throws.
            if (TextUtils.isDigitsOnly(mList.get(position).getURL())) {
                Picasso.with(mFrag.getActivity()).load(Integer.valueOf(mList.get(position).getURL())).error(R.drawable.no_image).placeholder(R.drawable.no_image).into(holder.video_thumbnail);

            } else {
                // Other URLs are loaded as addresses with spaces encoded, so "my clip.jpg" becomes
                // "my%20clip.jpg"; no_image shows while loading and on failure.
                Picasso.with(mFrag.getActivity()).load(mList.get(position).getURL().replaceAll(" ", "%20")).error(R.drawable.no_image).placeholder(R.drawable.no_image).into(holder.video_thumbnail);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView video_title;
        public TextView video_desc;
        public ImageView video_thumbnail;

        public ViewHolder(View itemView) {
            super(itemView);
            video_title = (TextView) itemView.findViewById(R.id.video_title);
            video_desc = (TextView) itemView.findViewById(R.id.video_desc);
            video_thumbnail = (ImageView) itemView.findViewById(R.id.video_thumbnail);
            // The click listener is set once per holder and reads the position at click time, so
            // recycling needs no new listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(mContext, VideoPlayer.class);
                    // getAdapterPosition gives the row as it is now, not as it was when the holder
                    // was built; without a position (-1, above) nothing opens.
                    intent.putExtra("videoId", mList.get(getAdapterPosition()).getURL());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Appends to the held list, which must be mutable, and redraws every row.
     */
    public void add(List<PlaylistItem> items) {
        mList.addAll(items);
        notifyDataSetChanged();
    }
}
