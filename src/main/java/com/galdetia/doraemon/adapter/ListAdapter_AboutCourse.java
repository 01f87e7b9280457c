/*
 * Binds a list of course entries into RecyclerView cards built from the item_about_course layout.
 * onCreateViewHolder inflates a card, and the ViewHolder caches its image, name, description and
 * store-tag views. onBindViewHolder fills those views from the course at that position and loads
 * the thumbnail through ImageUtils. On every bind it re-reads the isMultiStore preference into the
 * shared Cfg.isMultiStore flag and, when the flag is set, shows the course's stores as tags.
 * Tapping a card stores the course id in Cfg.Select_COURSE_ID, logs an analytics event and asks
 * the hosting MainActivity to open the course detail fragment.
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

public class ListAdapter_AboutCourse extends RecyclerView.Adapter<ListAdapter_AboutCourse.ViewHolder> {
    private Activity mActivity;
    /**
     * Backing list; it may be null, and getItemCount treats null as empty.
     */
    private ArrayList<InfoCourseResponse> mListCourseInfo;

    public  ListAdapter_AboutCourse(Activity activity, ArrayList<InfoCourseResponse> listCourseInfo){
        this.mActivity = activity;
        this.mListCourseInfo = listCourseInfo;
    }

    /**
     * Only swaps the list reference; the RecyclerView redraws from the new list after the caller
     * issues a notify call.
     */
    public void setData(ArrayList<InfoCourseResponse> listCourseInfo){
        this.mListCourseInfo = listCourseInfo;
    }

    @NonNull
    @Override
    public ListAdapter_AboutCourse.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_course, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ListAdapter_AboutCourse.ViewHolder holder, final int position) {

        // Taken from the item view so the click handler below can cast it to MainActivity; that
        // cast throws ClassCastException if the list sits in another activity.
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
            // Clears the tags left by whatever course this recycled holder showed before, so tags
            // don't pile up across binds.
            holder.mStoreData.removeAllViews();
            for(int i=0; i<mListCourseInfo.get(position).getStoreList().size(); i++){
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Adds one tag view per store, labelled with that entry's toString; a course with
                // three stores gets three tags.
                View tagView = inflater.inflate(R.layout.tag_layout, null);
                final TextView label = (TextView) tagView.findViewById(R.id.tagTextView);
                label.setText(mListCourseInfo.get(position).getStoreList().get(i).toString());
                holder.mStoreData.addView(tagView);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so the id comes from the entry this
                // card was bound to.
                Cfg.Select_COURSE_ID = mListCourseInfo.get(position).getCourseId();
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "CourseInfo_CourseInfoCard", null);
                ((MainActivity) context).changeAboutCourseInfoFragment();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both yield 0 rows.
        return (mListCourseInfo != null && mListCourseInfo.size() > 0) ? mListCourseInfo.size() : 0;
    }

    /**
     * Finds the card's child views once, so each bind only sets content.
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
