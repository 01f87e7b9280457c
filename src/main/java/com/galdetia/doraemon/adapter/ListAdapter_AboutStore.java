/*
 * Shows store entries as RecyclerView cards from item_about_store. Each card shows the first
 * photo's thumbnail, the name, the address and the opening hours, with its phone, address and
 * clock icons tinted in the configured base colour. The ViewHolder finds the views and applies the
 * tint once, when it is created; onBindViewHolder fills in the text and wires two click handlers.
 * The phone icon passes the store's phone text to the CallPhoneCallback given to the constructor.
 * Tapping the card stores the store id in Cfg.Select_STORE_ID, logs analytics and asks
 * MainActivity to open the store detail fragment.
 */
package com.galdetia.doraemon.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.utils.CallPhoneCallback;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.ImageUtils;

import java.util.ArrayList;

public class ListAdapter_AboutStore extends RecyclerView.Adapter<ListAdapter_AboutStore.ViewHolder> {

    private Activity mActivity;
    /**
     * Receives the phone number when an icon is tapped; the permission check and the call happen
     * there, not in this adapter.
     */
    private CallPhoneCallback mCallPhoneCallback;
    private ArrayList<InfoStoreResponse> mListStoreInfo;

    /**
     * Tint parsed from Cfg.baseBackgroundColor; each ViewHolder constructor rewrites it, so every
     * holder uses the value current at its creation.
     */
    int color;

    public ListAdapter_AboutStore(Activity activity, CallPhoneCallback callback, ArrayList<InfoStoreResponse> listStoreInfo){
        this.mActivity = activity;
        this.mCallPhoneCallback = callback;
        this.mListStoreInfo = listStoreInfo;
    }

    /**
     * Only swaps the reference; the caller must notify the RecyclerView.
     */
    public void setData(ArrayList<InfoStoreResponse> listStoreInfo){
        this.mListStoreInfo = listStoreInfo;
    }

    @NonNull
    @Override
    public ListAdapter_AboutStore.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_store, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ListAdapter_AboutStore.ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();

        // Only the first photo is used, so each store needs at least one entry in its photo list,
        // or get(0) throws IndexOutOfBoundsException.
        new ImageUtils(mListStoreInfo.get(position).getPhotoList().get(0).getThumbnailURL(),
                holder.mAboutStoreImage, mListStoreInfo.get(position).getPhotoList().get(0).getThumbnailFilename());

        holder.mAboutStoreName.setText(mListStoreInfo.get(position).getName());
        holder.mStoreAddress.setText(mListStoreInfo.get(position).getAddress().getText());
        holder.mStoreOpenTime.setText(mListStoreInfo.get(position).getOpenTime().getText());

        holder.mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "StoreLists_StorePhone", null);
                // Looks up the phone by the position captured at bind time and hands it to the
                // callback.
                mCallPhoneCallback.checkPermission(mListStoreInfo.get(position).getPhone().getText());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the fragment change is requested, so Cfg holds this store's id by
                // then; one tap logs two events, StoreLists_Store and then SingleStoreInfo.
                Cfg.Select_STORE_ID = mListStoreInfo.get(position).getStoreId();
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "StoreLists_Store", null);



                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SingleStoreInfo", null);



                ((MainActivity) context).changeAboutStoreInfoFragment();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list.
        return (mListStoreInfo != null && mListStoreInfo.size() > 0) ? mListStoreInfo.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView mAboutStoreImage;
        public TextView mAboutStoreName;

        public ImageView mPhone;

        public TextView mStoreAddress;
        public ImageView mAddress;

        public TextView mStoreOpenTime;
        public ImageView mTime;


        public ViewHolder(@NonNull View v) {
            super(v);
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for an unknown string, which would stop holder creation.
            color = Color.parseColor(Cfg.baseBackgroundColor);


            mAboutStoreImage = (SimpleDraweeView) v.findViewById(R.id.about_store_img);
            mAboutStoreName = (TextView) v.findViewById(R.id.about_store_name);

            mPhone = (ImageView) v.findViewById(R.id.img_store_phone);
            // The tint is applied here rather than in bind because it doesn't depend on the store.
            mPhone.setColorFilter(color);

            mStoreAddress = (TextView) v.findViewById(R.id.about_store_address);
            mAddress = (ImageView) v.findViewById(R.id.img_store_address);
            mAddress.setColorFilter(color);

            mStoreOpenTime = (TextView) v.findViewById(R.id.about_store_openTime);
            mTime = (ImageView) v.findViewById(R.id.img_store_openTime);
            mTime.setColorFilter(color);

        }
    }
}
