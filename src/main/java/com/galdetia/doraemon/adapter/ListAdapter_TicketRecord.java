/*
 * Lists ticket record names from comma-separated entries, where field 0 chooses a section title
 * (0) or a clickable row (1). Clicking a row asks the hosting MainActivity to open the record
 * detail screen. The call passes this adapter's type together with fields 1 to 3 of that row.
 */
package com.galdetia.doraemon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;

import java.util.ArrayList;

public class ListAdapter_TicketRecord extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> mDataList;
    /**
     * Passed unchanged as the first argument of changeTicketRecordDetailFragment; the adapter
     * itself never branches on it.
     */
    private int mType;

    public ListAdapter_TicketRecord(ArrayList<String> datalist, int type) {
        this.mDataList = datalist;
        this.mType = type;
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

        public ViewHolderItem(View v) {
            super(v);
            mName = (TextView)v.findViewById(R.id.item_name);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // content[0] is the type
        String[] contents = mDataList.get(position).split(",",-1);
        // 0: Section Title, 1: List Item
        return Integer.valueOf(contents[0]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case 0:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_record_title, parent, false);
                vh = new ViewHolderTitle(v1);
                break;
            case 1:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_record_item, parent, false);
                vh = new ViewHolderItem(v2);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click listener can capture this row's fields. The listener set on
        // each bind replaces the one a recycled holder already had, so a tap always uses the
        // current row.
        final String[] MessageSplit = mDataList.get(position).split(",",-1);
        final Context context = holder.itemView.getContext();

        switch (holder.getItemViewType()) {
            case 0:
                ViewHolderTitle holderTitle = (ViewHolderTitle) holder;
                holderTitle.mName.setText(MessageSplit[1]);
                break;
            case 1:
                ViewHolderItem holderItem = (ViewHolderItem) holder;
                holderItem.mName.setText(MessageSplit[1]);
                // The view's context must be a MainActivity, and row entries need at least four
                // fields because the listener reads index 3; for "1,Name,A,B" it passes Name, A
                // and B.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)context).changeTicketRecordDetailFragment(mType, MessageSplit[1], MessageSplit[2], MessageSplit[3]);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
