/*
 * Lists section titles and ticket rows built from comma-separated strings, where the first field
 * of each entry picks the row kind. getItemViewType parses that field as 0 for a section title or
 * 1 for a ticket row, onCreateViewHolder inflates the layout for that kind, and onBindViewHolder
 * splits the same string again to fill the views. Ticket rows take title, subtitle, tag and two
 * text lines from fields 2 to 6, and the literal text null marks an absent line. Each time a row
 * holder is constructed, it also replaces the adapter's shared colour and rounded background.
 */
package com.galdetia.doraemon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;

import java.util.List;

public class ListAdapter_TicketInvalid extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> mData;
    private LayoutInflater inflater;
    /**
     * mColor and mGradientDrawable are set by every ViewHolderItem constructor, so they hold the
     * values from the most recently created row holder.
     */
    private int mColor;
    GradientDrawable mGradientDrawable;

    public ListAdapter_TicketInvalid(List<String> data) {
        this.mData = data;
    }

    // Section Header Item
    public class ViewHolderTitle extends RecyclerView.ViewHolder {
        public TextView mSectionTitle;

        public ViewHolderTitle(View v) {
            super(v);
            mSectionTitle = (TextView)v.findViewById(R.id.item_title);
        }
    }

    // List Item
    public class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mSubtitle;
        TextView mSubtitleTooLong;
        TextView mTag;
        TextView mLine01;
        TextView mLine02;

        public ViewHolderItem(View v) {
            super(v);
            // Color.parseColor throws IllegalArgumentException if the configured base background
            // colour is not a colour string it accepts.
            mColor = Color.parseColor(Cfg.baseBackgroundColor);
            mGradientDrawable = new GradientDrawable();
            // A corner radius of 100 fully rounds the ends of any view up to 200 px tall.
            mGradientDrawable.setCornerRadius(100);
            mGradientDrawable.setColor(mColor);

            mTitle = (TextView)v.findViewById(R.id.item_title);
            mSubtitle = (TextView)v.findViewById(R.id.item_subtitle);
            mSubtitleTooLong = (TextView)v.findViewById(R.id.item_subtitle_for_title_too_long);
            mTag = (TextView)v.findViewById(R.id.item_tag);
            mLine01 = (TextView)v.findViewById(R.id.item_line01);
            mLine02 = (TextView)v.findViewById(R.id.item_line02);
        }
    }

    /**
     * Only types 0 and 1 get a holder; any other number in field 0 leaves vh null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case 0:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_invalid_title, parent, false);
                vh = new ViewHolderTitle(v1);
                break;
            case 1:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_invalid_item, parent, false);
                vh = new ViewHolderItem(v2);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // mData format: type, content1, content2 .......
        String[] MessageSplit = mData.get(position).split(",");

        switch (holder.getItemViewType()) {
            case 0:
                ViewHolderTitle holderTitle = (ViewHolderTitle) holder;
                // Title entries use only field 1, so the entry "0,Section" shows Section.
                holderTitle.mSectionTitle.setText(MessageSplit[1]);
                break;
            case 1:
                ViewHolderItem holderItem = (ViewHolderItem)holder;
                Context context = holder.itemView.getContext();

                // Field 1 is not read for ticket rows, but the row needs fields up to index 6.
                // Because split(",") without a limit drops trailing empty fields, the last field
                // must not be empty.
                String title = MessageSplit[2];
                String subtitle = MessageSplit[3];
                String tag = MessageSplit[4];
                String line01 = (MessageSplit[5].equals("null")) ? "" : MessageSplit[5];
                String line02 = (MessageSplit[6].equals("null")) ? "" : MessageSplit[6];

                // A line02 of null hides the second line, while a null line01 only blanks its text
                // and keeps the view in place. For "1,x,T,S,,L,null" the tag is hidden and only L
                // is shown below the subtitle.
                if(MessageSplit[6].equals("null")){
                    holderItem.mLine02.setVisibility(View.GONE);
                }else{
                    holderItem.mLine02.setVisibility(View.VISIBLE);
                }

                holderItem.mTitle.setText(title);
                holderItem.mSubtitle.setText(subtitle);
                // Both subtitle views get the same text, and this code changes the visibility of
                // neither.
                holderItem.mSubtitleTooLong.setText(subtitle);
                holderItem.mTag.setText(tag);

                // Visibility is set on both branches because holders are recycled, and a tag
                // hidden for an earlier row would otherwise stay hidden.
                if (tag.equals("")) {
                    holderItem.mTag.setVisibility(View.GONE);
                } else {
                    holderItem.mTag.setVisibility(View.VISIBLE);
                }

                holderItem.mLine01.setText(line01);
                holderItem.mLine02.setText(line02);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // content[0] is the type
        String[] contents = mData.get(position).split(",");
        // 0: Section Title, 1: List Item
        return Integer.valueOf(contents[0]);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
