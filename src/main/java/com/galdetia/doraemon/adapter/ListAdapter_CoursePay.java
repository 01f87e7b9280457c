/*
 * Shows a single-choice list of payment point options with a highlighted current choice. The
 * selection index starts at 0 on construction and again after every setData call, so the first
 * option is preselected. Tapping a row moves the selection, logs an analytics event only when the
 * selection actually changes, and redraws every row with notifyDataSetChanged. Binding colors the
 * selected row with the theme color parsed from Cfg.baseBackgroundColor and shows the check image.
 * Other rows get black and gray text with the image hidden. The theme color is set in the
 * ViewHolder constructor.
 */
package com.galdetia.doraemon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;

import java.util.List;

public class ListAdapter_CoursePay extends RecyclerView.Adapter<ListAdapter_CoursePay.ViewHolder> {
    private List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> mData;
    /**
     * Index of the chosen row, which callers read through getSelectedPosition. It is not checked
     * against the list size, so it can point past the end of a shorter list.
     */
    private int mSelectedPosition;

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setData(List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> data) {
        mData = data;
        mSelectedPosition = 0;
    }

    public ListAdapter_CoursePay(List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> data) {
        mData = data;
        mSelectedPosition = 0;
    }

    @Override
    public ListAdapter_CoursePay.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_pay, parent, false);
        ListAdapter_CoursePay.ViewHolder vh = new ListAdapter_CoursePay.ViewHolder(v);
        return vh;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();

        holder.mName.setText(mData.get(position).getPointName());
        holder.mCost.setText(mData.get(position).getPointCost());
        holder.mDescription.setText(mData.get(position).getDescription());

        // The background's current drawable must be a GradientDrawable, or the cast throws a
        // ClassCastException.
        GradientDrawable gd = (GradientDrawable) holder.mImageView.getBackground().getCurrent();
        // An alpha of 38 out of 255 gives the theme color at about 15% opacity as the tint behind
        // the check image.
        gd.setColor(ColorUtils.setAlphaComponent(mColor,38));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged only when the tapped row differs from the selection. For
                // example, with the selection at 0, tapping row 2 logs the event and moves the
                // selection to 2. Tapping row 2 again logs nothing but still redraws the list.
                if(mSelectedPosition != position)
                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"Checkout_PaymentTypeList",null);
                mSelectedPosition = position;
                notifyDataSetChanged();
                Log.d("ContentValues", "onClick: " + position);
            }
        });

        // Both branches set every color and the visibility, so a recycled holder cannot keep the
        // highlight from an earlier row.
        if (mSelectedPosition == position) {
            holder.mName.setTextColor(mColor);
            holder.mCost.setTextColor(mColor);
            holder.mDescription.setTextColor(mColor);
            holder.mImageView.setVisibility(View.VISIBLE);
        }
        else {
            holder.mName.setTextColor(ContextCompat.getColor(context,R.color.fitness_black));
            holder.mCost.setTextColor(ContextCompat.getColor(context,R.color.fitness_black));
            holder.mDescription.setTextColor(ContextCompat.getColor(context,R.color.fitness_gray));
            holder.mImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows.
        return (mData == null) ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mName;
        private TextView mCost;
        private TextView mDescription;
        private ImageView mImageView;

        public ViewHolder(View v) {
            super(v);

            // Color.parseColor throws an IllegalArgumentException on a malformed string. Every new
            // holder writes the same value into the shared mColor field. The text colors set here
            // are overwritten when the holder is bound.
            mColor = Color.parseColor(Cfg.baseBackgroundColor);
            mName = v.findViewById(R.id.textview_name);
            mName.setTextColor(mColor);
            mCost = v.findViewById(R.id.textview_cost);
            mCost.setTextColor(mColor);
            mDescription = v.findViewById(R.id.textview_description);
            mDescription.setTextColor(mColor);
            mImageView = v.findViewById(R.id.img_selected);
            mImageView.setColorFilter(mColor);
        }
    }

    /**
     * Theme color shared by all rows. It stays 0 until the first ViewHolder is created, and
     * onBindViewHolder reads it.
     */
    private int mColor;
}
