/*
 * Shows a banner carousel that never runs out: whenever there are URLs it reports
 * Integer.MAX_VALUE items and maps each position onto the arrays with a modulo, so the banners
 * repeat. A tap logs an analytics event and, if that banner's link is not empty, opens it with an
 * ACTION_VIEW intent. The URL and link arrays are read in parallel using the URL array's length,
 * so the link array needs at least as many entries.
 */
package com.galdetia.doraemon.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;

public class ListAdapter_Banner extends RecyclerView.Adapter<ListAdapter_Banner.ViewHolder>{
    private String[] mBannersUrl;
    private String[] mBannersFileName;
    private String[] mBannersLink;
    private Context mContext;

    public ListAdapter_Banner(Context context, String[] bannersUrl, String[] bannersFileName, String[] bannersLink) {
        mContext = context;
        mBannersUrl = bannersUrl;
        mBannersFileName = bannersFileName;
        mBannersLink = bannersLink;
    }

    public void setData(String[] bannersUrl, String[] bannersFileName, String[] bannersLink) {
        mBannersUrl = bannersUrl;
        mBannersFileName = bannersFileName;
        mBannersLink = bannersLink;
    }

    @Override
    public ListAdapter_Banner.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        ListAdapter_Banner.ViewHolder vh = new ListAdapter_Banner.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        // The position wraps around the array. For example, with three URLs, position 7 gives 7 %
        // 3 = 1, which is the second banner.
        holder.mImage.setImageURI(mBannersUrl[position % mBannersUrl.length]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"CourseMain_BannerAD",null);
                // An empty link string means the tap only logs the event. The link entries must
                // not be null, because equals is called on them.
                if(!mBannersLink[position % mBannersUrl.length].equals("")) {
                    Intent ie = new Intent(Intent.ACTION_VIEW, Uri.parse(mBannersLink[position % mBannersUrl.length]));
                    // The activity is started from the context passed to the constructor, not from
                    // the item view's context.
                    mContext.startActivity(ie);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With Integer.MAX_VALUE the list can scroll almost without end. A null or empty array
        // gives 0 items, which also means onBindViewHolder is never called with a zero modulus.
        return (mBannersUrl != null && mBannersUrl.length > 0) ? Integer.MAX_VALUE : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView mImage;

        public ViewHolder(View v) {
            super(v);
            mImage = v.findViewById(R.id.image);
            // Sets a fixed width-to-height ratio of 1.77, so the image height follows from its
            // width.
            mImage.setAspectRatio(1.77f);
        }
    }
}
