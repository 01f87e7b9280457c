/*
 * Builds the teacher list: each card shows a photo, a name and a description, and it can also show
 * a row of store tags. For each bind, the multi-store flag is read from shared preferences into
 * the global Cfg.isMultiStore. When the flag is true, the description is limited to two lines and
 * one inflated tag view is added per store entry. Tapping a card writes the teacher id into
 * Cfg.Select_TEACHER_ID and then asks MainActivity to switch fragments. The inflater used for the
 * tags is set by the ViewHolder constructor, so binding relies on at least one holder having been
 * created.
 */
package com.galdetia.doraemon.adapter;

import android.app.Activity;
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
import com.galdetia.doraemon.data.response.about.InfoTeacherResponse;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.ImageUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.view.TagLayout;

import java.util.ArrayList;

public class ListAdapter_AboutTeachers extends RecyclerView.Adapter<ListAdapter_AboutTeachers.ViewHolder> {
    /**
     * Backing list. It may be null, in which case getItemCount reports 0. setData only swaps this
     * reference, so the screen refreshes only when a caller notifies the adapter.
     */
    private ArrayList<InfoTeacherResponse> mListTeacherInfo;
    /**
     * Shared by all holders. It is assigned in each ViewHolder constructor and used in
     * onBindViewHolder to inflate the store tags.
     */
    private LayoutInflater inflater;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView mAboutTeacherImage;
        public TextView mAboutTeacherName;
        public TextView mAboutTeacherMemo;
        public RelativeLayout mStoreDataLayout;
        public  TagLayout mStoreData;

        public ViewHolder(View v) {
            super(v);
            mAboutTeacherImage = v.findViewById(R.id.about_teacher_img);
            mAboutTeacherName = v.findViewById(R.id.about_teacher_name);
            mAboutTeacherMemo = v.findViewById(R.id.about_teacher_memo);
            mStoreDataLayout = v.findViewById(R.id.store_data_layout);
            mStoreData = v.findViewById(R.id.store_data);
            // Writes the outer adapter's inflater from MainActivity's static context. Every new
            // holder overwrites it with the same system service.
            inflater = (LayoutInflater) MainActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    /**
     * Keeps the given list reference as it is, without copying it.
     */
    public ListAdapter_AboutTeachers(Activity activity, ArrayList<InfoTeacherResponse> listTeacherInfo) {
        mListTeacherInfo = listTeacherInfo;
    }

    public void setData(ArrayList<InfoTeacherResponse> listTeacherInfo) {
        mListTeacherInfo = listTeacherInfo;
    }

    @Override
    public ListAdapter_AboutTeachers.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_teacher, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();

        // The ImageUtils instance is built with the thumbnail URL, the target view and the file
        // name, and it is not kept afterwards.
        new ImageUtils(mListTeacherInfo.get(position).getPhoto().getThumbnailURL(), holder.mAboutTeacherImage, mListTeacherInfo.get(position).getPhoto().getThumbnailFilename());

        holder.mAboutTeacherName.setText(mListTeacherInfo.get(position).getName());
        holder.mAboutTeacherMemo.setText(mListTeacherInfo.get(position).getDescription());

        // Boolean.valueOf yields true only for "true" in any letter case. Any other stored string,
        // or a missing value, leaves the global flag false.
        if (SharedPreference.SharedPerferenceGetter(context,"isMultiStore","string") != null) {
            Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context,"isMultiStore","string"));
        } else{
            Cfg.isMultiStore = false;
        }

        if (Cfg.isMultiStore) {
            holder.mAboutTeacherMemo.setMaxLines(2);
            holder.mStoreDataLayout.setVisibility(View.VISIBLE);

            // Holders are recycled, so tags left from an earlier card must be removed before new
            // ones are added.
            holder.mStoreData.removeAllViews();
            for (int i = 0; i < mListTeacherInfo.get(position).getStoreList().size(); ++i) {
                // The tag is inflated with no parent and then added to the TagLayout one at a
                // time. For example, three stores produce three tag views.
                View view = inflater.inflate(R.layout.tag_layout, null);
                TextView textView = view.findViewById(R.id.tagTextView);
                textView.setText(mListTeacherInfo.get(position).getStoreList().get(i).toString());
                holder.mStoreData.addView(view);
            }
        }

        // The teacher id is stored before the fragment change, so the new fragment can read it
        // from Cfg. The casts need the list to be hosted in MainActivity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cfg.Select_TEACHER_ID = mListTeacherInfo.get(position).getTeacherId();
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"TrainerInfo_TrainerInfoCard",null);
                ((MainActivity) context).changeAboutTeacherInfoFragment();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return (mListTeacherInfo != null && mListTeacherInfo.size() > 0) ? mListTeacherInfo.size() : 0;
    }
}
