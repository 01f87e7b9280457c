/*
 * Fills a list of weekly course schedule cards. Each card shows a start time, a thumbnail, the
 * course name, an optional rounded tag, the teacher, a description, a duration and a row of
 * payment tags. The multi-store flag is read from shared preferences into Cfg.isMultiStore on each
 * bind, and it decides whether the card shows the plain duration or a store block that has its own
 * duration. Tapping a card logs an analytics event that depends on whether the card has a tag,
 * switches MainActivity to the course detail fragment and saves the schedule id. The inflater for
 * the payment tags is set by the ViewHolder constructor.
 */
package com.galdetia.doraemon.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.ImageUtils;
import com.galdetia.doraemon.utils.ScheduleIdOrSearchConditionUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.view.TagLayout;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ListAdapter_CourseAll extends RecyclerView.Adapter<ListAdapter_CourseAll.ViewHolder> {

    /**
     * Field initial value: an anonymous List with no storage. size() returns 0, get() and the
     * iterators return null, the boolean queries return false, indexOf and lastIndexOf return 0,
     * and the mutators have no effect. The only constructor assigns mData right after this
     * initializer runs, so this list is replaced on every construction. getItemCount reads only
     * size(), which means this list would appear as zero rows.
     */
    private List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> mData =
            new List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean>() {
                @Override
                public int size() {
                    return 0;
                }

                @Override
                public boolean isEmpty() {
                    return false;
                }

                @Override
                public boolean contains(@android.support.annotation.Nullable Object o) {
                    return false;
                }

                @NonNull
                @Override
                public Iterator<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> iterator() {
                    // The iterator is null, so this placeholder cannot be used in a for-each loop.
                    return null;
                }

                @NonNull
                @Override
                public Object[] toArray() {
                    return new Object[0];
                }

                @NonNull
                @Override
                public <T> T[] toArray(@NonNull T[] a) {
                    // The typed toArray returns null instead of filling or allocating an array.
                    return null;
                }

                @Override
                public boolean add(EveryWeekCourseResponse.DataByListBean.ScheduleListBean
                                           scheduleListBean) {
                    return false;
                }

                @Override
                public boolean remove(@android.support.annotation.Nullable Object o) {
                    return false;
                }

                @Override
                public boolean containsAll(@android.support.annotation.Nullable Collection<?> c) {
                    return false;
                }

                @Override
                public boolean addAll(@android.support
                        .annotation.Nullable Collection<? extends EveryWeekCourseResponse
                        .DataByListBean.ScheduleListBean> c) {
                    return false;
                }

                @Override
                public boolean addAll(int index, @android.support.annotation
                        .Nullable Collection<? extends EveryWeekCourseResponse
                        .DataByListBean.ScheduleListBean> c) {
                    return false;
                }

                @Override
                public boolean removeAll(@android.support.annotation.Nullable Collection<?> c) {
                    return false;
                }

                @Override
                public boolean retainAll(@android.support.annotation.Nullable Collection<?> c) {
                    return false;
                }

                @Override
                public void clear() {

                }

                @Override
                public EveryWeekCourseResponse.DataByListBean.ScheduleListBean get(int index) {
                    // Every index returns null, so binding any row against this placeholder would
                    // fail on the first getter call.
                    return null;
                }

                @Override
                public EveryWeekCourseResponse.DataByListBean.ScheduleListBean set(int index,
                                       EveryWeekCourseResponse.DataByListBean.ScheduleListBean element) {
                    return null;
                }

                @Override
                public void add(int index, EveryWeekCourseResponse.DataByListBean.ScheduleListBean
                        element) {

                }

                @Override
                public EveryWeekCourseResponse.DataByListBean.ScheduleListBean remove(int index) {
                    return null;
                }

                @Override
                public int indexOf(@android.support.annotation.Nullable Object o) {
                    // indexOf and lastIndexOf report 0 for any object, including objects that are
                    // absent.
                    return 0;
                }

                @Override
                public int lastIndexOf(@android.support.annotation.Nullable Object o) {
                    return 0;
                }

                @Override
                public ListIterator<EveryWeekCourseResponse.DataByListBean.ScheduleListBean>
                        listIterator() {
                    return null;
                }

                @NonNull
                @Override
                public ListIterator<EveryWeekCourseResponse.DataByListBean.ScheduleListBean>
                        listIterator(int index) {
                    return null;
                }

                @NonNull
                @Override
                public List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean>
                        subList(int fromIndex, int toIndex) {
                    return null;
                }
            };

    /**
     * Shared by all holders. It is assigned in the ViewHolder constructor and used to inflate the
     * payment tags during binding.
     */
    private LayoutInflater inflater;

    /**
     * Replaces the placeholder list with the caller's list. getItemCount calls size() on it, so it
     * must not be null.
     */
    public ListAdapter_CourseAll(List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> data) {
        mData = data;

    }

    /**
     * Only swaps the reference. The rows change on screen only after the caller notifies the
     * adapter.
     */
    public void setData(List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> data) {
        mData = data;

    }


    @Override
    public ListAdapter_CourseAll.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(com.galdetia.doraemon.R.layout.item_course_all_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        holder.Left_startTime.setText(mData.get(position).getStartTime());
        new ImageUtils(mData.get(position).getPhoto().getThumbnailURL(), holder.Left_thumbnailURL, mData.get(position).getPhoto().getThumbnailFilename());
        holder.Right_courseName.setText(mData.get(position).getCourseName());

        holder.Right_tag.setText(mData.get(position).getTag());
        // A new rounded gray background is made on every bind. A corner radius of 100 is large
        // enough that a short tag gets fully rounded ends.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(100);
        gd.setColor(context.getResources().getColor(R.color.fitness_gray));
        holder.Right_tag.setBackground(gd);
        // An empty tag string hides the tag view. getTag must not return null, because length() is
        // called on it.
        holder.Right_tag.setVisibility((mData.get(position).getTag().length() > 0) ? View.VISIBLE : View.GONE);

        holder.Right_teacherName.setText(mData.get(position).getTeacherName());
        holder.Right_description.setText(mData.get(position).getDescription());
        holder.Right_duration.setText(mData.get(position).getDuration());

        holder.mStore.setText(mData.get(position).getStoreName());
        // The same duration is written to both views because only one of them is shown, depending
        // on the multi-store flag.
        holder.mStoreDuration.setText(mData.get(position).getDuration());

        // Boolean.valueOf gives true only for "true" in any letter case. A missing preference sets
        // the global flag to false.
        if (SharedPreference.SharedPerferenceGetter(context,"isMultiStore","string") != null) {
            Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context,"isMultiStore","string"));
        } else{
            Cfg.isMultiStore = false;
        }

        // Both branches set the visibility of both views, so a recycled holder never shows the
        // state left over from an earlier card.
        if (Cfg.isMultiStore) {
            holder.Right_duration.setVisibility(View.GONE);
            holder.mStoreLayout.setVisibility(View.VISIBLE);
        } else {
            holder.Right_duration.setVisibility(View.VISIBLE);
            holder.mStoreLayout.setVisibility(View.GONE);
        }

        // Clears the payment tags left on a recycled holder. Without this, the tags would pile up
        // with each rebind.
        holder.payData.removeAllViews();
        for (int i = 0; i < mData.get(position).getPaymentInfoList().size(); ++i) {
            // The tag view is inflated with no parent and then added. For example, two payment
            // entries produce two tags.
            View view = inflater.inflate(R.layout.tag_layout, null);
            TextView textView = view.findViewById(R.id.tagTextView);
            textView.setText(mData.get(position).getPaymentInfoList().get(i).toString());
            holder.payData.addView(view);
        }

        // The event name depends on the same tag length check used for visibility. The fragment
        // switch happens before the schedule id is saved. Both casts require the list to be hosted
        // in MainActivity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mData.get(position).getTag().length() > 0) {
                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"CourseList_CourseCard_Tag",null);
                } else {
                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"CourseList_CourseCard_NoTag",null);
                }
                ((MainActivity) context).changeCourseInfoFragment(mData.get(position).getScheduleId());
                ScheduleIdOrSearchConditionUtils.saveScheduleId((MainActivity) context,mData.get(position).getScheduleId());
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns the current list's size, with no null check.
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView Left_startTime;
        SimpleDraweeView Left_thumbnailURL;
        TextView Right_courseName;
        TextView Right_tag;
        TextView Right_teacherName;
        TextView Right_description;
        TextView Right_duration;

        RelativeLayout mStoreLayout;
        TextView mStore;
        TextView mStoreDuration;

        TagLayout payData;

        public ViewHolder(View v) {
            super(v);
            Left_startTime = (TextView) v.findViewById(com.galdetia.doraemon.R.id.course_item_left_startTime);
            Left_thumbnailURL = (SimpleDraweeView) v.findViewById(com.galdetia.doraemon.R.id.course_item_left_thumbnailURL);
            Right_courseName = (TextView) v.findViewById(com.galdetia.doraemon.R.id.course_item_right_courseName);
            Right_tag = (TextView) v.findViewById(R.id.course_item_right_tag);
            Right_teacherName = (TextView) v.findViewById(com.galdetia.doraemon.R.id.course_item_right_teacherName);
            Right_description = (TextView) v.findViewById(com.galdetia.doraemon.R.id.course_item_right_description);
            Right_duration = (TextView) v.findViewById(com.galdetia.doraemon.R.id.course_item_right_duration);

            mStoreLayout = v.findViewById(R.id.store_layout);
            mStore = v.findViewById(R.id.textView_store);
            mStoreDuration = v.findViewById(R.id.textView_store_duration);

            payData = v.findViewById(R.id.pay_data);

            // Writes the outer adapter's inflater from MainActivity's static context. Every new
            // holder overwrites it with the same service.
            inflater = (LayoutInflater) MainActivity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }
}
