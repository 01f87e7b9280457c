/*
 * Shows gifts from a GiftListResponse as cards and lets the user collect one through a network
 * call. onBindViewHolder fills each card and stores the gift's member id as the button tag. A
 * click reads that tag back and passes it to API_giftTake, which enqueues a Retrofit GiftTake
 * request. On success the adapter shows a one-button CustomDialog and asks its RefreshCallback to
 * refresh; on HTTP errors or failures it calls ExceptionUtils with itself as the DialogCallback.
 * The button backgrounds and colour are built in the ViewHolder constructor and then used by every
 * card.
 */
package com.galdetia.doraemon.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.gift.GiftListResponse;
import com.galdetia.doraemon.data.response.gift.GiftTakeResponse;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.APIDialogUtils;
import com.galdetia.doraemon.utils.DialogCallback;
import com.galdetia.doraemon.utils.ExceptionUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.RefreshCallback;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListAdapter_NewGiftList extends RecyclerView.Adapter<ListAdapter_NewGiftList.ViewHolder> implements DialogCallback{
    private final String TAG = ListAdapter_NewGiftList.class.getSimpleName();
    /**
     * Parsed from Cfg.baseBackgroundColor in each ViewHolder constructor; used for the enabled
     * button background and for the text colour of the success dialog's confirm button.
     */
    private int mColor;
    /**
     * These two rounded backgrounds are recreated by every ViewHolder constructor and read in
     * onBindViewHolder: this one for enabled buttons, mGradientDrawable2 for disabled ones.
     * Binding relies on a holder having been built first, which RecyclerView does before any bind.
     */
    private GradientDrawable mGradientDrawable;
    private GradientDrawable mGradientDrawable2;
    private RefreshCallback mCallback;
    private Activity mActivity;
    private GiftListResponse mListGift;
    /**
     * Set to this adapter in the constructor and passed to every ExceptionUtils call as its
     * DialogCallback.
     */
    private DialogCallback mDialogCallback ;

    /**
     * The dialog must be a CustomDialog and the tapped button a TextView, or the casts throw; the
     * button's tag_first and tag_second tags go to APIDialogUtils together with the dialog.
     */
    @Override
    public void returnValue(Object alertDialog, Object selectedBtn) {
        final CustomDialog myDialog = (CustomDialog) alertDialog;
        new APIDialogUtils(mActivity, myDialog, ((TextView) selectedBtn).getTag(R.id.tag_first), ((TextView) selectedBtn).getTag(R.id.tag_second));
    }

    @Override
    public void doCancel() {}
    public ListAdapter_NewGiftList(RefreshCallback callback, Activity activity, GiftListResponse listGift) {
        mCallback = callback;
        mActivity = activity;
        mListGift = listGift;
        mDialogCallback = this;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller must request a
     * rebind for the new data to show.
     */
    public void setData(GiftListResponse listGift) {
        mListGift = listGift;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_gift_list, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.mItemLayout.getLayoutParams();
        // Integer division runs first. A 1080 px wide display gives 1080 / 330 = 3, then 3 * 185 =
        // 555 px. Any width under 330 gives a height of 0.
        params.height = ((mActivity.getWindowManager().getDefaultDisplay().getWidth()) / 330) * 185;
        holder.mItemLayout.setLayoutParams(params);

        /**
         * set Item
         */
        holder.mItemTitle.setText(mListGift.getGiftList().get(position).getTitle());
        holder.mItemDescription.setText(mListGift.getGiftList().get(position).getDescription());
        holder.mItemBottom.setText(mListGift.getGiftList().get(position).getEndTime());

        /**
         * set button
         */
        holder.mButtonText.setText(mListGift.getGiftList().get(position).getButton().getTitle());
        // The enabled flag comes from the gift's button data, and the check below picks the
        // background from it.
        holder.mButton.setEnabled(mListGift.getGiftList().get(position).getButton().isIsEnabled());
        // The member id is stored on the view so the click listener reads the id of the gift bound
        // at click time, even after the holder has been reused for another position.
        holder.mButton.setTag(mListGift.getGiftList().get(position).getGiftMemberId());

        if (holder.mButton.isEnabled()) {
            holder.mButton.setBackground(mGradientDrawable);
        } else {
            holder.mButton.setBackground(mGradientDrawable2);
        }
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "BtnClick And will call api");
                // No request is sent when NetworkUtils.hasNetwork returns false; its second
                // argument is passed as 1.
                if (NetworkUtils.hasNetwork(mActivity, 1)) {
                    API_giftTake(v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero when no response is set or the response reports no gifts; otherwise the size of its
        // gift list.
        return mListGift != null && mListGift.isHasGift() ? mListGift.getGiftList().size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mItemLayout;
        public TextView mItemTitle;
        public TextView mItemDescription;
        public TextView mItemBottom;
        public RelativeLayout mButton;
        public TextView mButtonText;

        /**
         * Besides looking up the card views, each construction rebuilds the adapter-wide colour
         * and both drawables. The disabled colour is read through MainActivity.context, which must
         * be a MainActivity for the cast to succeed.
         */
        public ViewHolder(View v) {
            super(v);
            mColor = Color.parseColor(Cfg.baseBackgroundColor);
            mGradientDrawable = new GradientDrawable();
            mGradientDrawable.setCornerRadius(20);
            mGradientDrawable.setColor(mColor);


            mGradientDrawable2 = new GradientDrawable();
            mGradientDrawable2.setCornerRadius(20);
            mGradientDrawable2.setColor(((MainActivity) MainActivity.context).getResources().getColor(R.color.fitness_gray_line));

            mItemLayout = (RelativeLayout) v.findViewById(R.id.item_layout);
            mItemTitle = (TextView) v.findViewById(R.id.item_title);
            mItemDescription = (TextView) v.findViewById(R.id.item_description);
            mItemBottom = (TextView) v.findViewById(R.id.item_bottom);
            mButton = (RelativeLayout) v.findViewById(R.id.rl_bottom);
            mButtonText = (TextView) v.findViewById(R.id.textview_bottom);
        }
    }

    /**
     * Calls FitnessAPI.HeadData before creating the service from FitnessAPI.retrofit, then sends
     * GiftTake with Cfg.BRAND_ID and the id's string form. The result arrives asynchronously in
     * the callback below.
     */
    private void API_giftTake(Object GiftMemberId) {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<GiftTakeResponse> GiftAPI = service.GiftTake(Cfg.BRAND_ID, GiftMemberId.toString());
        GiftAPI.enqueue(new Callback<GiftTakeResponse>() {
            @Override
            public void onResponse(Call<GiftTakeResponse> call, final Response<GiftTakeResponse> response) {
                if (response.isSuccessful()) {
                    // A successful response that still carries an error body is only logged.
                    // Otherwise the collect is treated as done.
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else {
                        // mActivity must be a MainActivity here. After the event is logged, the
                        // server's title and content appear in a dialog whose single confirm
                        // button dismisses it, and the list is refreshed through mCallback.
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) mActivity).mFirebaseAnalytics, "GiftBox_GiftCard_Collect", null);
                        String title = response.body().getTitle();
                        String contextmsg = response.body().getContent();
                        ArrayList<String> btn = new ArrayList<>();
                        btn.add(mActivity.getResources().getString(R.string.custom_dialog_confirm));
                        final CustomDialog myDialog = new CustomDialog();
                        myDialog.showDialog(mActivity, title, contextmsg, btn);
                        myDialog.txtButton1.setTextColor(mColor);
                        myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog.onDismiss();
                            }
                        });
                        mCallback.refresh();
                    }
                } else if (!response.isSuccessful()) {
                    // Codes 400, 401 and 403 pass the error body to ExceptionUtils with mode 0.
                    // Any other error code passes no body, with mode 1.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(mActivity, mDialogCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    }else {
                        new ExceptionUtils(mActivity, mDialogCallback, false, false, null,1);
                    }
                }
            }

            @Override
            public void onFailure(Call<GiftTakeResponse> call, Throwable t) {
                // Timeouts use mode 2 and every other failure uses mode 1. The failure message is
                // logged in both cases.
                if (t instanceof SocketTimeoutException) {
                    new ExceptionUtils(mActivity, mDialogCallback, false, false, null, 2);
                } else {
                    new ExceptionUtils(mActivity, mDialogCallback, false, false, null,1);
                }
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });


    }

}
