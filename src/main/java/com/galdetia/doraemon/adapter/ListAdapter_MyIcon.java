/*
 * Binds a list of title strings to RecyclerView rows: onCreateViewHolder inflates item_my_icon,
 * the ViewHolder caches its image and text views, and onBindViewHolder fills them and attaches a
 * click listener. Every row shows the same icon; only the title differs, and the row count follows
 * the list size.
 */
package com.galdetia.doraemon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;

import java.util.ArrayList;

/**
 * Icon strip of the My page, one item per R.array.fragment_my_icon_title entry. The item context
 * is cast to MainActivity, so this adapter only works inside that activity.
 */
public class ListAdapter_MyIcon extends RecyclerView.Adapter<ListAdapter_MyIcon.ViewHolder> {
    private ArrayList<String> mTitles;

    public ListAdapter_MyIcon(ArrayList<String> titles) {
        // The list is kept by reference, not copied, so changes to it show only after the adapter
        // is notified.
        mTitles = titles;
    }

    @Override
    public ListAdapter_MyIcon.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_icon, parent, false);
        return new ListAdapter_MyIcon.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        holder.mIcon.setImageResource(R.mipmap.icon_tickets);
        holder.mTitle.setText(mTitles.get(position));
        // The listener keeps the position given at bind time, so a row's click action follows the
        // position it was last bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item 0 is the ticket record; it is titled with fragment_my_icon_title[0] too.
                switch (position) {
                    case 0:
                        ((MainActivity) context).changeTicketRecordFragment();
                        break;
                    // Every position other than 0 does nothing when clicked.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTitles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIcon;
        public TextView mTitle;

        public ViewHolder(View v) {
            super(v);
            // The casts rely on item_my_icon declaring these ids as an ImageView and a TextView;
            // an absent id gives null here.
            mIcon = (ImageView) v.findViewById(R.id.my_icon_image);
            mTitle = (TextView) v.findViewById(R.id.my_icon_title);
        }
    }
}
