/*
 * ListView adapter that shows one course row for each string map in groupData. getView inflates
 * the row layout only when no recycled view is given. It caches the child views in a ViewTag
 * stored on the row, then fills five text views from fixed map keys. Row count and item lookup
 * read the same list by position.
 */
package com.galdetia.doraemon.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;
import com.galdetia.doraemon.view.TagLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookInfoAdapterUtils extends BaseAdapter {
    /**
     * Kept by reference, not copied, so rows reflect whatever the caller later puts in this list.
     */
    private List<HashMap<String, String>> groupData;
    private Context context;
    private LayoutInflater inflater;
    private List<EveryWeekCourseResponse> points = new ArrayList<>();
    private Gson gson = new Gson();

    /**
     * groupData must not be null, since getCount calls size() on it.
     */
    public BookInfoAdapterUtils(Context context, List<HashMap<String, String>> groupData) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.groupData = groupData;
    }

    @Override
    public int getCount() {
        return groupData.size();
    }

    @Override
    public Object getItem(int position) {
        return groupData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    // 顯示報名的課程資訊
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTag viewTag;
        // View-holder pattern: findViewById runs only for a newly inflated row. A recycled row
        // gets its cached views back from its tag.
        if (convertView == null) {
            // Inflating with a null parent drops the layout parameters set on the row's root in
            // XML.
            convertView = inflater.inflate(R.layout.item_course_all_item, null);
            viewTag = new ViewTag();
            viewTag.Left_startTime = (TextView) convertView.findViewById(R.id.course_item_left_startTime);
            viewTag.Left_thumbnailURL = (SimpleDraweeView) convertView.findViewById(R.id.course_item_left_thumbnailURL);
            viewTag.Right_courseName = (TextView) convertView.findViewById(R.id.course_item_right_courseName);
            viewTag.Right_tag = (TextView) convertView.findViewById(R.id.course_item_right_tag);
            viewTag.Right_teacherName = (TextView) convertView.findViewById(R.id.course_item_right_teacherName);
            viewTag.Right_description = (TextView) convertView.findViewById(R.id.course_item_right_description);
            viewTag.Right_duration = (TextView) convertView.findViewById(R.id.course_item_right_duration);
            viewTag.payData = (TagLayout) convertView.findViewById(R.id.pay_data);
            convertView.setTag(viewTag);
        } else {
            // Relies on every convertView having been created by this method, since only those
            // carry a ViewTag.
            viewTag = (ViewTag) convertView.getTag();
        }

        // Each row map must hold courseName, tag, teacherName, date2 and time2. A missing key
        // gives null, and toString() then throws. date2 fills the description view and time2 the
        // duration view.
        viewTag.Right_courseName.setText(groupData.get(position).get("courseName").toString());
        viewTag.Right_tag.setText(groupData.get(position).get("tag").toString());
        viewTag.Right_teacherName.setText(groupData.get(position).get("teacherName").toString());
        viewTag.Right_description.setText(groupData.get(position).get("date2").toString());
        viewTag.Right_duration.setText(groupData.get(position).get("time2").toString());

        // Read json data from custom file.
        points = gson.fromJson(FileUtils.readFromFile(context, "everyWeekCourse"), new TypeToken<List<EveryWeekCourseResponse>>() {
        }.getType());

        return convertView;

    }

    /**
     * Holds a row's child views so that recycled rows skip repeated findViewById lookups.
     */
    class ViewTag {
        TextView Left_startTime;
        SimpleDraweeView Left_thumbnailURL;
        TextView Right_courseName;
        TextView Right_tag;
        TextView Right_teacherName;
        TextView Right_description;
        TextView Right_duration;
        TagLayout payData;
    }
}
