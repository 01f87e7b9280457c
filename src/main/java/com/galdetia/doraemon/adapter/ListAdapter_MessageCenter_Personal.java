/*
 * Lists personal notifications, binding each PullToRefreshPersonalResponse's content and timestamp
 * into one fixed row layout. The list comes from the constructor or setData and is kept by
 * reference, and getItemCount reports 0 when it is null.
 */
package com.galdetia.doraemon.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetia.doraemon.R;
import com.galdetia.doraemon.data.response.course.PullToRefreshPersonalResponse;

import java.util.ArrayList;

public class ListAdapter_MessageCenter_Personal extends RecyclerView.Adapter<ListAdapter_MessageCenter_Personal.ViewHolder> {
    private ArrayList<Integer> mIntegerArrayList = new ArrayList<>();
    private ArrayList<PullToRefreshPersonalResponse> mPullToRefreshResponses;

    public ListAdapter_MessageCenter_Personal(Activity activity, ArrayList<PullToRefreshPersonalResponse> value) {
        mPullToRefreshResponses = value;
    }

    /**
     * Replaces the list reference and clears mIntegerArrayList; nothing here notifies the
     * RecyclerView, so callers refresh it themselves.
     */
    public void setData(ArrayList<PullToRefreshPersonalResponse> value) {
        mPullToRefreshResponses = value;
        mIntegerArrayList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message_center_personal_notification, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both fields are set as plain text, unlike the system list, which parses HTML.
        holder.mItemContent.setText(mPullToRefreshResponses.get(position).getContent());
        holder.mItemTimestamp.setText(mPullToRefreshResponses.get(position).getTimestamp());
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, so onBindViewHolder is reached only when the list
        // has entries.
        return (mPullToRefreshResponses != null && mPullToRefreshResponses.size() > 0) ?
                mPullToRefreshResponses.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRelativeLayout_Content;
        public TextView mItemContent;
        public RelativeLayout mRelativeLayout_Timestamp;
        public TextView mItemTimestamp;

        public ViewHolder(View v) {
            super(v);
            mRelativeLayout_Content = v.findViewById(R.id.item_rl_01);
            mItemContent = v.findViewById(R.id.item_content);
            mRelativeLayout_Timestamp = v.findViewById(R.id.item_rl_02);
            // Stores the id R.id.tag_open as the view's tag value.
            mRelativeLayout_Timestamp.setTag(R.id.tag_open);
            mItemTimestamp = v.findViewById(R.id.item_timestamp);
        }
    }
}
