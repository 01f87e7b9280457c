/*
 * Shows search results as a mixed list of section titles and course cards, each built from one
 * delimited string in mData. getItemViewType reads the number before the first comma to pick a
 * title (0) or card (1) layout, and onBindViewHolder splits the same string on ",,,+" to fill that
 * layout. Binding a card also refreshes the shared Cfg.isMultiStore flag from stored preferences.
 * It then rebuilds the payment tags with the inflater that ViewHolderItem's constructor stores in
 * the adapter, and wires a tap that opens the course page and logs an analytics event chosen by
 * mTypeDialogUI.
 */
package com.galdetia.doraemon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.ScheduleIdOrSearchConditionUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.view.TagLayout;

import java.util.List;

public class ListAdapter_CourseSearch extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is held by reference; each entry starts with its view type, e.g.
     * "0,,,+Monday" for a title or "1,,,+..." for a card.
     */
    private List<String> mData;
    /**
     * Picks the analytics event on card taps: 0, 1 and 2 map to the class, trainer and time search
     * result events, and any other value logs nothing.
     */
    private int mTypeDialogUI;

    public ListAdapter_CourseSearch(List<String> value, int typeDialogUI) {
        mData = value;
        mTypeDialogUI = typeDialogUI;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // Only types 0 and 1 get a holder here; getItemViewType decides which one.
        switch (viewType) {
            case 0:
                holder = new ViewHolderTitle(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_all_title, parent, false));
                break;
            case 1:
                holder = new ViewHolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_all_item, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Fields of each entry are separated by ",,,+"
        String[] MessageSplit = mData.get(position).split("(,,,\\+)", -1);

        switch (holder.getItemViewType()) {
            case 0:
                ViewHolderTitle viewHolderTitle = (ViewHolderTitle) holder;
                // Field 0 is the view type, so content starts at index 1; "0,,,+Monday" splits
                // into ["0", "Monday"] and shows "Monday".
                viewHolderTitle.mName.setText(MessageSplit[1]);
                break;
            case 1:
                final ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
                final Context context = viewHolderItem.itemView.getContext();
                // A card needs at least 16 fields, because index 15 is read; fields 10 to 14 are
                // not used here. The split keeps trailing empty fields, so an empty store name
                // at the end still counts as a field.
                String startTime = MessageSplit[1];
                String thumbnailURL = MessageSplit[2];
                String courseName = MessageSplit[3];
                String Tag = MessageSplit[4];
                String teacherName = MessageSplit[5];
                String description = MessageSplit[6];
                String duration = MessageSplit[7];
                String pay_data = MessageSplit[8];
                final String scheduleId = MessageSplit[9];
                final String storeName = MessageSplit[15];

                viewHolderItem.mMyTicketLeft_startTime.setText(startTime);
                viewHolderItem.mMyTicketLeft_thumbnailURL.setImageURI(thumbnailURL);
                viewHolderItem.mMyTicketRight_courseName.setText(courseName);
                viewHolderItem.mMyTicketRight_tag.setText(Tag);
                // The else branch is needed because a recycled holder may have had its tag hidden
                // by an earlier empty-tag entry.
                if (Tag.equals("")) {
                    viewHolderItem.mMyTicketRight_tag.setVisibility(View.GONE);
                } else {
                    viewHolderItem.mMyTicketRight_tag.setVisibility(View.VISIBLE);
                }
                viewHolderItem.mMyTicketRight_teacherName.setText(teacherName);
                viewHolderItem.mMyTicketRight_description.setText(description);
                viewHolderItem.mMyTicketRight_duration.setText(duration);
                // Duration goes into two views, and the multi-store check below leaves only one of
                // them visible.
                viewHolderItem.mStore.setText(storeName);
                viewHolderItem.mStoreDuration.setText(duration);

                // The flag is re-read on every bind and written into the static Cfg.isMultiStore;
                // Boolean.valueOf is true only for "true" in any letter case, so other stored text
                // means single store.
                if (SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string") != null) {
                    Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string"));
                } else {
                    Cfg.isMultiStore = false;
                }

                if (Cfg.isMultiStore) {
                    viewHolderItem.mMyTicketRight_duration.setVisibility(View.GONE);
                    viewHolderItem.mStoreLayout.setVisibility(View.VISIBLE);//多店
                } else {
                    viewHolderItem.mMyTicketRight_duration.setVisibility(View.VISIBLE);
                    viewHolderItem.mStoreLayout.setVisibility(View.GONE);//多店
                }

                // Recycled holders still carry the previous card's tags, so they are cleared
                // before new ones are added.
                viewHolderItem.mMyTicket_pay_data.removeAllViews();
                // One tag per underscore-separated piece, e.g. "Cash_Card" gives two tags; an
                // empty field still yields one tag with empty text.
                String[] MessageSplit2 = pay_data.split("_");
                for (int i = 0; i < MessageSplit2.length; i++) {
                    String tag = MessageSplit2[i];
                    // inflater is set by ViewHolderItem's constructor, which has already run
                    // because this holder is a ViewHolderItem.
                    View view = inflater.inflate(R.layout.tag_layout, null);
                    // tagTextView is overwritten on each pass, so after the loop it refers only to
                    // the last tag.
                    viewHolderItem.tagTextView = (TextView) view.findViewById(R.id.tagTextView);

                    viewHolderItem.tagTextView.setText(tag);
                    viewHolderItem.mMyTicket_pay_data.addView(view);
                }

                // The context must be a MainActivity or these casts throw; the course page is
                // opened first, then the id is saved and the event logged.
                viewHolderItem.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) context).changeCourseInfoFragment(scheduleId);
                        ScheduleIdOrSearchConditionUtils.saveScheduleId((MainActivity) context, scheduleId);

                        switch (mTypeDialogUI) {
                            case 0:
                                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SearchResultClass_CourseCard", null);
                                break;
                            case 1:
                                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SearchResultTrainer_CourseCard", null);
                                break;
                            case 2:
                                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SearchResultTime_CourseCard", null);
                                break;
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The type is parsed from the text before the first comma, so "1,,,+..." gives 1, and a
        // non-numeric start throws NumberFormatException.
        String transfer = mData.get(position).split(",")[0];
        return Integer.valueOf(transfer);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Shared by all card holders; each ViewHolderItem constructor sets it from the static
     * MainActivity.context.
     */
    private LayoutInflater inflater;

    public class ViewHolderTitle extends RecyclerView.ViewHolder {
        public TextView mName;

        public ViewHolderTitle(View v) {
            super(v);
            mName = v.findViewById(R.id.item_course_all_title);
        }
    }

    /**
     * Holds a course card's views; the right-side duration and the store layout with its own
     * duration are toggled against each other on bind.
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder {
        SimpleDraweeView mMyTicketLeft_thumbnailURL;
        TextView mMyTicketLeft_startTime;
        TextView mMyTicketRight_courseName;
        TextView mMyTicketRight_tag;
        TextView mMyTicketRight_teacherName;
        TextView mMyTicketRight_description;
        TextView mMyTicketRight_duration;

        public RelativeLayout mStoreLayout;
        public TextView mStore;
        public TextView mStoreDuration;

        //tag
        TagLayout mMyTicket_pay_data;
        TextView tagTextView;


        public ViewHolderItem(View v) {
            super(v);
            mMyTicketLeft_thumbnailURL = v.findViewById(R.id.course_item_left_thumbnailURL);
            mMyTicketLeft_startTime = v.findViewById(R.id.course_item_left_startTime);

            mMyTicketRight_courseName = v.findViewById(R.id.course_item_right_courseName);
            mMyTicketRight_tag = v.findViewById(R.id.course_item_right_tag);
            mMyTicketRight_teacherName = v.findViewById(R.id.course_item_right_teacherName);
            mMyTicketRight_description = v.findViewById(R.id.course_item_right_description);
            mMyTicketRight_duration = v.findViewById(R.id.course_item_right_duration);

            mStoreLayout = v.findViewById(R.id.store_layout);
            mStore = v.findViewById(R.id.textView_store);
            mStoreDuration = v.findViewById(R.id.textView_store_duration);


            mMyTicket_pay_data = v.findViewById(R.id.pay_data);

            inflater = (LayoutInflater) MainActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

    }
}
