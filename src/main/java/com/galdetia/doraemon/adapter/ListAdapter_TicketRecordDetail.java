/*
 * Shows the detail lines of a ticket record from comma-separated entries, with field 0 choosing a
 * section title (0) or a detail row (1). Titles show field 1, and detail rows show fields 1, 2 and
 * 3 as name, description and time. getItemViewType and onBindViewHolder each split the same entry
 * on their own.
 */
package com.galdetia.doraemon.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetia.doraemon.R;

import java.util.ArrayList;

public class ListAdapter_TicketRecordDetail extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> mDataList;

    public ListAdapter_TicketRecordDetail(ArrayList<String> datalist) {
        this.mDataList = datalist;
    }

    public class ViewHolderTitle extends RecyclerView.ViewHolder {
        public TextView mName;

        public ViewHolderTitle(View v) {
            super(v);
            mName = (TextView)v.findViewById(R.id.item_name);
       }
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {
        public TextView mName;
        public TextView mDescription;
        public TextView mTime;

        public ViewHolderItem(View v) {
            super(v);
            mName = (TextView)v.findViewById(R.id.item_name);
            mDescription = (TextView)v.findViewById(R.id.item_description);
            mTime = (TextView)v.findViewById(R.id.item_time);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // content[0] is the type
        String[] contents = mDataList.get(position).split(",",-1);
        // 0: Section Title, 1: List Item
        return Integer.valueOf(contents[0]);
    }

    /**
     * Any type other than 0 or 1 leaves vh null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case 0:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_record_detail_title, parent, false);
                vh = new ViewHolderTitle(v1);
                break;
            case 1:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_record_detail_item, parent, false);
                vh = new ViewHolderItem(v2);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // mDataList format: type, name, description, time
        final String[] MessageSplit = mDataList.get(position).split(",",-1);

        switch (holder.getItemViewType()) {
            case 0:
                ViewHolderTitle holderTitle = (ViewHolderTitle) holder;
                holderTitle.mName.setText(MessageSplit[1]);
                break;
            case 1:
                ViewHolderItem holderItem = (ViewHolderItem) holder;
                // Row entries need at least four fields; "1,Refund,Paid back," shows an empty
                // time, because the empty last field survives the split.
                holderItem.mName.setText(MessageSplit[1]);
                holderItem.mDescription.setText(MessageSplit[2]);
                holderItem.mTime.setText(MessageSplit[3]);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
