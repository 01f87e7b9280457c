/*
 * Shows teacher entries as RecyclerView cards from item_about_teacher, filling each card's
 * thumbnail, name and description from the teacher at that position. Every bind re-reads the
 * isMultiStore preference into the shared Cfg flag and, when the flag is set, lists the teacher's
 * stores as tag views. Those tags are inflated with the inflater field, which the ViewHolder
 * constructor gets from MainActivity.context, so binding depends on a holder having been created
 * first; RecyclerView creates a holder before binding it. A card tap stores the teacher id in
 * Cfg.Select_TEACHER_ID, logs analytics and opens the teacher detail fragment through
 * MainActivity.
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
import com.galdetia.doraemon.data.response.about.InfoTeacherResponse;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.ImageUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.view.TagLayout;

import java.util.ArrayList;

public class ListAdapter_AboutTeacher extends RecyclerView.Adapter<ListAdapter_AboutTeacher.ViewHolder> {

    /**
     * Set only in the ViewHolder constructor and shared by every holder; it is null until the
     * first holder exists.
     */
    private LayoutInflater inflater;
    private ArrayList<InfoTeacherResponse> mListTeacherInfo;

    /**
     * The activity argument isn't stored; the list may be null.
     */
    public  ListAdapter_AboutTeacher(Activity activity, ArrayList<InfoTeacherResponse> listTeacherInfo){
        this.mListTeacherInfo = listTeacherInfo;
    }

    public void setData(ArrayList<InfoTeacherResponse> listTeacherInfo){
        this.mListTeacherInfo = listTeacherInfo;
    }

    @NonNull
    @Override
    public ListAdapter_AboutTeacher.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_teacher, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ListAdapter_AboutTeacher.ViewHolder holder, final int position) {

        final Context context = holder.itemView.getContext();

        new ImageUtils(mListTeacherInfo.get(position).getPhoto().getThumbnailURL(),
                holder.mAboutTeacherImage, mListTeacherInfo.get(position).getPhoto().getThumbnailFilename());

        holder.mAboutTeacherName.setText(mListTeacherInfo.get(position).getName());
        holder.mAboutTeacherMemo.setText(mListTeacherInfo.get(position).getDescription());

        //多間判斷
        if (SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string") != null) {
            // Only "true" in any letter case gives true; any other stored text, such as "on",
            // gives false. The result is written to the shared Cfg flag.
            Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string"));
        } else {
            Cfg.isMultiStore = false;
        }

        if (Cfg.isMultiStore){
            holder.mAboutTeacherMemo.setMaxLines(2);
            holder.mStoreDataLayout.setVisibility(View.VISIBLE);
            // Removes the tags a recycled holder kept from its previous teacher before adding this
            // one's.
            holder.mStoreData.removeAllViews();
            for(int i=0; i<mListTeacherInfo.get(position).getStoreList().size(); i++){

                // Adds one tag per store entry, labelled by its toString; a teacher at two stores
                // gets two tags.
                final View tagView = inflater.inflate(R.layout.tag_layout, null);
                final TextView label = (TextView) tagView.findViewById(R.id.tagTextView);
                label.setText(mListTeacherInfo.get(position).getStoreList().get(i).toString());
                holder.mStoreData.addView(tagView);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the id from the entry at the position captured at bind time.
                Cfg.Select_TEACHER_ID = mListTeacherInfo.get(position).getTeacherId();
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "TrainerInfo_TrainerInfoCard", null);
                ((MainActivity) context).changeAboutTeacherInfoFragment();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports 0 items.
        return (mListTeacherInfo != null && mListTeacherInfo.size() > 0) ? mListTeacherInfo.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView mAboutTeacherImage;
        public TextView mAboutTeacherName;
        public TextView mAboutTeacherMemo;

        public RelativeLayout mStoreDataLayout;
        public TagLayout mStoreData;

        public ViewHolder(@NonNull View v) {
            super(v);
            mAboutTeacherImage = (SimpleDraweeView) v.findViewById(R.id.about_teacher_img);
            mAboutTeacherName = (TextView) v.findViewById(R.id.about_teacher_name);
            mAboutTeacherMemo = (TextView) v.findViewById(R.id.about_teacher_memo);

            mStoreDataLayout = (RelativeLayout) v.findViewById(R.id.store_data_layout);
            mStoreData = (TagLayout) v.findViewById(R.id.store_data);

            // Each new holder fetches the inflater again from the static MainActivity.context and
            // overwrites the adapter-wide field.
            inflater = (LayoutInflater) MainActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }
}
