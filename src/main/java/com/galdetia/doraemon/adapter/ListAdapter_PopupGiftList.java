/*
 * Shows one card per gift between two blank spacers, one at each end of the list. getItemViewType
 * marks positions 0 and getItemCount() - 1 as type 1 spacers and every other position as a type 0
 * card. onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills each card
 * from the gift list shifted by one position. A tap on a card or a spacer dismisses the popup
 * passed in and logs an analytics event through the activity, so the activity must be a
 * MainActivity for those casts to succeed.
 */
package com.galdetia.doraemon.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;

public class ListAdapter_PopupGiftList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = ListAdapter_PopupGiftList.class.getSimpleName();
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    /**
     * Read again on every count and bind rather than copied, so its gift list decides the row
     * count at any moment.
     */
    private GiftPopupResponse mListGift;

    public ListAdapter_PopupGiftList(Activity activity, PopupWindow popup, GiftPopupResponse listgift) {
        this.mActivity = activity;
        this.mPopupWindow = popup;
        this.mListGift = listgift;
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {
        public RelativeLayout mItemLayout;
        public TextView mItemTitle;
        public TextView mItemDescription;
        public TextView mItemEndTime;

        public ViewHolderItem(View v) {
            super(v);
            mItemLayout = (RelativeLayout)v.findViewById(R.id.item_layout);
            mItemTitle = (TextView)v.findViewById(R.id.item_title);
            mItemDescription = (TextView)v.findViewById(R.id.item_description);
            mItemEndTime = (TextView)v.findViewById(R.id.item_endtime);
        }
    }

    public class ViewHolderSide extends RecyclerView.ViewHolder {
        public LinearLayout mItemLayout;

        public ViewHolderSide(View v) {
            super(v);
            mItemLayout = (LinearLayout)v.findViewById(R.id.item_layout);
        }
    }

    /**
     * Type 0 builds a gift card holder and type 1 a spacer holder; getItemViewType only returns
     * these two values.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case 0:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_gift_list, parent, false);
                vh = new ViewHolderItem(v1);
                break;
            case 1:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_gift_side, parent, false);
                vh = new ViewHolderSide(v2);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int i = position;

        switch (holder.getItemViewType()) {
            // Card positions start at 1 because position 0 is the leading spacer, so position i
            // shows gift i - 1; with three gifts, positions 1 to 3 show gifts 0 to 2.
            case 0:
                ((ViewHolderItem) holder).mItemTitle.setText(mListGift.getGiftList().get(i - 1).getTitle());
                ((ViewHolderItem) holder).mItemDescription.setText(mListGift.getGiftList().get(i - 1).getDescription());
                ((ViewHolderItem) holder).mItemEndTime.setText(mListGift.getGiftList().get(i - 1).getEndTime());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed before the fragment change, so it is already
                        // closed when changeNewGiftFragment runs.
                        mPopupWindow.dismiss();
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) mActivity).mFirebaseAnalytics, "CourseMain_GiftCard", null);
                        ((MainActivity) mActivity).changeNewGiftFragment();
                    }
                });
                break;

            case 1:
                ViewGroup.LayoutParams params = ((ViewHolderSide) holder).mItemLayout.getLayoutParams();
                // Each spacer takes half the screen width left after one card and its margins;
                // with a 1080 px display and a 900 px dimension, the cast gives 180 and the spacer
                // is 90 px wide.
                params.width = (int) (mActivity.getWindowManager().getDefaultDisplay().getWidth() - mActivity.getResources().getDimension(R.dimen.gift_card_width_with_margin))/2;
                ((ViewHolderSide) holder).mItemLayout.setLayoutParams(params);
                ((ViewHolderSide) holder).mItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a spacer closes the popup and logs a close event, and no
                        // fragment change follows.
                        mPopupWindow.dismiss();
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) mActivity).mFirebaseAnalytics, "CourseMain_GiftCard_Close", null);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty gift list the count is 2, so positions 0 and 1 are both spacers and no
        // card is bound.
        if (position == 0 || position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // The two extra slots hold the leading and trailing spacers around the gifts.
        return mListGift.getGiftList().size() + 2;
    }
}
