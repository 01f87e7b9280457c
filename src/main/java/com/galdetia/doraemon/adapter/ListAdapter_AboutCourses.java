/*
 * Turns course entries into RecyclerView cards inflated from item_about_course. The ViewHolder
 * looks up the image, name, description and store-tag views once. onBindViewHolder then sets text
 * and loads the thumbnail through ImageUtils for the course at that position. Each bind reloads
 * the isMultiStore preference into the shared Cfg.isMultiStore flag; when that flag is true, the
 * course's stores are listed as tag views under a two-line description. A card tap writes the
 * course id to Cfg.Select_COURSE_ID, logs an analytics event and has MainActivity switch to the
 * course detail fragment.
 */
package com.galdetia.doraemon.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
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
import com.galdetia.doraemon.data.response.about.InfoCourseResponse;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.ImageUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.view.TagLayout;

import java.util.ArrayList;

public class ListAdapter_AboutCourses extends RecyclerView.Adapter<ListAdapter_AboutCourses.ViewHolder> {
    private Activity mActivity;
    /**
     * May be null; getItemCount then reports no rows.
     */
    private ArrayList<InfoCourseResponse> mListCourseInfo;

    public ListAdapter_AboutCourses(Activity activity, ArrayList<InfoCourseResponse> listCourseInfo){
        this.mActivity = activity;
        this.mListCourseInfo = listCourseInfo;
    }

    /**
     * Replaces the reference only; nothing is redrawn until the caller notifies the RecyclerView.
     */
    public void setData(ArrayList<InfoCourseResponse> listCourseInfo){
        this.mListCourseInfo = listCourseInfo;
    }

    @NonNull
    @Override
    public ListAdapter_AboutCourses.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_course, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ListAdapter_AboutCourses.ViewHolder holder, final int position) {

        // The click handler casts this context to MainActivity, so the adapter must be shown
        // inside that activity.
        final Context context = holder.itemView.getContext();

        new ImageUtils(mListCourseInfo.get(position).getPhoto().getThumbnailURL(),
                holder.mAboutCourseImage, mListCourseInfo.get(position).getPhoto().getThumbnailFilename());

        holder.mAboutCourseName.setText(mListCourseInfo.get(position).getName());
        holder.mAboutCourseMemo.setText(mListCourseInfo.get(position).getDescription());

        //多間判斷
        if (SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string") != null) {
            Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string"));
        } else {
            Cfg.isMultiStore = false;
        }

        if (Cfg.isMultiStore){
            holder.mAboutCourseMemo.setMaxLines(2);
            holder.mStoreDataLayout.setVisibility(View.VISIBLE);
            // Recycled holders still carry the previous course's tags, so they are removed before
            // new ones are added.
            holder.mStoreData.removeAllViews();
            for(int i=0; i<mListCourseInfo.get(position).getStoreList().size(); i++){
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflates one tag per store entry with its toString as the label; two stores give
                // two tags.
                View tagView = inflater.inflate(R.layout.tag_layout, null);
                final TextView label = (TextView) tagView.findViewById(R.id.tagTextView);
                label.setText(mListCourseInfo.get(position).getStoreList().get(i).toString());
                holder.mStoreData.addView(tagView);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is fixed when the card is bound, and the id is read from that entry at
                // tap time.
                Cfg.Select_COURSE_ID = mListCourseInfo.get(position).getCourseId();
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "CourseInfo_CourseInfoCard", null);
                ((MainActivity) context).changeAboutCourseInfoFragment();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null or empty list gives a count of 0.
        return (mListCourseInfo != null && mListCourseInfo.size() > 0) ? mListCourseInfo.size() : 0;
    }

    /**
     * Caches the card's views so binding doesn't search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView mAboutCourseImage;
        public TextView mAboutCourseName;
        public TextView mAboutCourseMemo;

        public RelativeLayout mStoreDataLayout;
        public TagLayout mStoreData;

        public ViewHolder(@NonNull View v) {
            super(v);
            mAboutCourseImage = (SimpleDraweeView) v.findViewById(R.id.about_course_img);
            mAboutCourseName = (TextView) v.findViewById(R.id.about_course_name);
            mAboutCourseMemo = (TextView) v.findViewById(R.id.about_course_memo);

            mStoreDataLayout = (RelativeLayout) v.findViewById(R.id.store_data_layout);
            mStoreData = (TagLayout) v.findViewById(R.id.store_data);

        }
    }
}
