/*
 * Lists system notifications whose content is HTML, showing each row either collapsed to a text
 * preview or expanded to the full message. mIntegerArrayList records which adapter positions are
 * expanded. onBindViewHolder reads it to set visibility, and the timestamp row's click listener
 * adds or removes the bound position. setData replaces the data and clears those positions, so new
 * data starts fully collapsed.
 */
package com.galdetia.doraemon.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetia.doraemon.R;
import com.galdetia.doraemon.data.response.course.PullToRefreshRepaasResponse;

import java.util.ArrayList;

public class ListAdapter_MessageCenter_System extends RecyclerView.Adapter<ListAdapter_MessageCenter_System.ViewHolder> {
    /**
     * Positions of expanded rows; a position is added only when absent, so each appears at most
     * once.
     */
    private ArrayList<Integer> mIntegerArrayList = new ArrayList<>();
    private ArrayList<PullToRefreshRepaasResponse> mPullToRefreshRepaasResponses;

    public ListAdapter_MessageCenter_System(Activity activity, ArrayList<PullToRefreshRepaasResponse> value) {
        mPullToRefreshRepaasResponses = value;
    }

    /**
     * Does not notify the RecyclerView; the caller must trigger a redraw after swapping data.
     */
    public void setData(ArrayList<PullToRefreshRepaasResponse> value) {
        mPullToRefreshRepaasResponses = value;
        mIntegerArrayList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message_center_system_notification, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.getContext();

        // The same content is set three ways: parsed by Html.fromHtml into the preview and lines
        // views, and loaded raw into the WebView.
        holder.mItemContent.setText(Html.fromHtml(mPullToRefreshRepaasResponses.get(position).getContent()));
        holder.mItemContentLines.setText(Html.fromHtml(mPullToRefreshRepaasResponses.get(position).getContent()));
        // The raw string is rendered as an HTML page in utf-8, with no base URL for resolving
        // relative links.
        holder.mItemWebView.loadDataWithBaseURL(null, mPullToRefreshRepaasResponses.get(position).getContent(),
                "text/html", "utf-8", null);
        holder.mItemTimestamp.setText(mPullToRefreshRepaasResponses.get(position).getTimestamp());

        // Every view's visibility is set in both branches because holders are recycled. Expanded
        // state comes from the position list, not the holder. On bind, an expanded row shows the
        // WebView, while an expanding tap below shows mItemContentLines and leaves the WebView as it was.
        if (mIntegerArrayList.contains(position)) {
            holder.mItemOpen.setVisibility(View.GONE);
            holder.mItemImageOpen.setVisibility(View.GONE);
            holder.mItemClose.setVisibility(View.VISIBLE);
            holder.mItemImageClose.setVisibility(View.VISIBLE);
            holder.mItemContent.setVisibility(View.GONE);
            holder.mItemContentLines.setVisibility(View.GONE);
            holder.mItemWebView.setVisibility(View.VISIBLE);
        } else {
            holder.mItemOpen.setVisibility(View.VISIBLE);
            holder.mItemImageOpen.setVisibility(View.VISIBLE);
            holder.mItemClose.setVisibility(View.GONE);
            holder.mItemImageClose.setVisibility(View.GONE);
            holder.mItemContent.setVisibility(View.VISIBLE);
            holder.mItemContentLines.setVisibility(View.GONE);
            holder.mItemWebView.setVisibility(View.GONE);
        }

        // position is captured at bind time, and each bind replaces the listener, so a tap toggles
        // the position this holder was last bound to.
        holder.mRelativeLayout_Timestamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing returns the same views to the preview state and drops the position
                // from the list.
                if (mIntegerArrayList.contains(position)) {
                    holder.mItemOpen.setVisibility(View.VISIBLE);
                    holder.mItemImageOpen.setVisibility(View.VISIBLE);
                    holder.mItemClose.setVisibility(View.GONE);
                    holder.mItemImageClose.setVisibility(View.GONE);
                    holder.mItemContent.setVisibility(View.VISIBLE);
                    holder.mItemContentLines.setVisibility(View.GONE);
                    holder.mItemWebView.setVisibility(View.GONE);
                    // remove(i) takes an int, so it removes by index; equals compares the stored
                    // Integer with the boxed position.
                    for (int i = 0; i < mIntegerArrayList.size(); i++) {
                        if (mIntegerArrayList.get(i).equals(position)) {
                            mIntegerArrayList.remove(i);
                        }
                    }
                } else {
                    // Recording the position keeps the row open when it is rebound, for example
                    // after scrolling away and back.
                    holder.mItemOpen.setVisibility(View.GONE);
                    holder.mItemImageOpen.setVisibility(View.GONE);
                    holder.mItemClose.setVisibility(View.VISIBLE);
                    holder.mItemImageClose.setVisibility(View.VISIBLE);
                    holder.mItemContent.setVisibility(View.GONE);
                    holder.mItemContentLines.setVisibility(View.VISIBLE);
                    mIntegerArrayList.add(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives a count of 0.
        return (mPullToRefreshRepaasResponses != null && mPullToRefreshRepaasResponses.size() > 0) ?
                mPullToRefreshRepaasResponses.size() : 0;
    }

    /**
     * Holds the preview and full-text views plus the open and close labels and icons that expand
     * and collapse switch together.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRelativeLayout_Content;
        public TextView mItemContent;
        public TextView mItemContentLines;
        public RelativeLayout mRelativeLayout_Timestamp;
        public TextView mItemTimestamp;

        public TextView mItemOpen;
        public ImageView mItemImageOpen;
        public TextView mItemClose;
        public ImageView mItemImageClose;
        public WebView mItemWebView;

        public ViewHolder(View v) {
            super(v);
            mRelativeLayout_Content = v.findViewById(R.id.item_rl_01);
            mItemContent = v.findViewById(R.id.item_content);
            mItemContentLines = v.findViewById(R.id.item_content_lines);
            mRelativeLayout_Timestamp = v.findViewById(R.id.item_rl_02);
            // The tag holds the resource id R.id.tag_open as an Integer.
            mRelativeLayout_Timestamp.setTag(R.id.tag_open);
            mItemTimestamp = v.findViewById(R.id.item_timestamp);
            mItemOpen = (TextView) v.findViewById(R.id.item_open);
            mItemImageOpen = v.findViewById(R.id.openContent_icon);
            mItemClose = (TextView) v.findViewById(R.id.item_close);
            mItemImageClose = v.findViewById(R.id.closeContent_icon);
            mItemWebView = v.findViewById(R.id.item_webView_content_lines);
        }
    }
}
