/*
 * Fills appointment cards in a RecyclerView from records that are JSON object strings. Each record
 * holds booking and schedule ids, start time, a nested photo object, title, teacher, calendar and
 * tag flags, a tag color and a "lines" array of left/right pairs. The date is not in the record:
 * it comes from the static FragmentMyAppointmentRecord.selectDate, so every row shares it.
 * onBindViewHolder parses a record and either shows a calendar button or a colored tag. The
 * calendar button is enabled by GoogleCalendarUtils.hasCalendar over a time range whose detail
 * line depends on Cfg.isMultiStore; tapping it sends the packed range to the CalendarCallback.
 * Tapping the card opens the cancel screen in MainActivity.
 */
package com.galdetia.doraemon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.my.FragmentMyAppointmentRecord;
import com.galdetia.doraemon.utils.CalendarCallback;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.GoogleCalendarUtils;
import com.galdetia.doraemon.utils.SharedPreference;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapter_MyAppointment_Record2 extends RecyclerView.Adapter<ListAdapter_MyAppointment_Record2.ViewHolder> {
    /**
     * Record JSON strings read by position in onBindViewHolder and counted by getItemCount.
     */
    private List<String> mData;
    private CalendarCallback mCalendarCallback;
    /**
     * Tint for enabled calendar buttons, parsed from Cfg.baseBackgroundColor each time a
     * ViewHolder is built; all holders share this one field.
     */
    int mCalendarColor;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ListAdapter_MyAppointment_Record2(CalendarCallback mCallback, List<String> data) {
        mData = data;
        mCalendarCallback = mCallback;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_appointment_record_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();

        // All fields start as null so that, if parsing stops partway, each one not yet read stays
        // null while the ones read before the failure keep their values.
        String mBookingOrderId = null;
        String mScheduleId = null;
        String mIconTitleStartTime = null;
        String mIconThumbnailURL = null;
        String mCourseName = null;
        String mTeacherName = null;


        String line01_left = null;
        String line01_right = null;
        String line02_left = null;
        String line02_right = null;
        String line03_left = null;
        String line03_right = null;
        String line04_left = null;
        String line04_right = null;

        String mShowCalendar = null;
        String mShowTag = null;
        String mTag = null;
        String mTagColor = null;
        String mDate = null;
        try {
            // getString throws JSONException for a missing key, which ends parsing here and jumps
            // to the catch block.
            JSONObject jsonObject = new JSONObject(String.valueOf(mData.get(position)));
            mBookingOrderId = jsonObject.getString("bookingOrderId");
            mScheduleId = jsonObject.getString("scheduleId");
            mIconTitleStartTime = jsonObject.getString("startTime");

            // "photo" is read as a string and parsed again, so it may be stored either as a nested
            // object or as an embedded JSON string.
            JSONObject jsonObjectPhoto = new JSONObject(jsonObject.getString("photo"));
            mIconThumbnailURL =  jsonObjectPhoto.getString("thumbnailURL");

            mCourseName = jsonObject.getString("title");
            mTeacherName = jsonObject.getString("teacher");

            // The booleans are turned into "true"/"false" strings so the same string comparisons
            // drive the branches below.
            mShowCalendar = String.valueOf(jsonObject.getBoolean("showCalendar"));
            mShowTag = String.valueOf(jsonObject.getBoolean("showTag"));
            mTag = jsonObject.getString("tag");
            mTagColor= jsonObject.getString("tagColor");


            // Hyphens become slashes, so a selectDate of "a-b-c" yields "a/b/c"; every row in the
            // list gets this same date.
            mDate =  FragmentMyAppointmentRecord.selectDate.replace("-", "/");

            // "lines" needs at least four entries with "left" and "right"; fewer makes
            // getJSONObject throw, leaving the remaining line fields null.
            JSONArray jsonArrayLine = new JSONArray(jsonObject.getString("lines"));

            line01_left = jsonArrayLine.getJSONObject(0).getString("left");
            line01_right = jsonArrayLine.getJSONObject(0).getString("right");
            line02_left = jsonArrayLine.getJSONObject(1).getString("left");
            line02_right = jsonArrayLine.getJSONObject(1).getString("right");
            line03_left = jsonArrayLine.getJSONObject(2).getString("left");
            line03_right = jsonArrayLine.getJSONObject(2).getString("right");
            line04_left = jsonArrayLine.getJSONObject(3).getString("left");
            line04_right = jsonArrayLine.getJSONObject(3).getString("right");


        } catch (JSONException e) {
            e.printStackTrace();
            // Default the flags so the equals calls below do not throw when parsing failed before
            // they were read; the row then shows neither calendar nor tag.
            if (mShowCalendar == null) {
                mShowCalendar = "false";
            }
            if (mShowTag == null) {
                mShowTag = "false";
            }
        }

        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemData
        holder.mMyAppointmentIconTitle_startTime.setText(mIconTitleStartTime);
        holder.mSimpleDraweeView.setImageURI(mIconThumbnailURL);
        holder.mMyAppointmentTitle_courseName.setText(mCourseName);

        if (mShowCalendar.equals("true")) {
            holder.mImageView_calendar.setVisibility(View.VISIBLE);
            holder.mMyAppointmentTag.setText("tag");
            holder.mMyAppointmentTag.setVisibility(View.INVISIBLE);

            // The flag is refreshed here because it picks which detail line holds the time range
            // checked just below.
            if (SharedPreference.SharedPerferenceGetter(context, "isMultiStore","string") != null) {
                Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore","string"));
            } else {
                Cfg.isMultiStore = false;
            }

            boolean calendarEnable = false;

            if (Cfg.isMultiStore) {
                calendarEnable = new GoogleCalendarUtils().hasCalendar(context, mCourseName, "", mDate, line02_right.split("-")[0].trim(), line02_right.split("-")[1].trim());
            } else {
                calendarEnable = new GoogleCalendarUtils().hasCalendar(context, mCourseName, "", mDate, line01_right.split("-")[0].trim(), line01_right.split("-")[1].trim());
            }

            holder.mImageView_calendar.setEnabled(calendarEnable);
            if (calendarEnable) {
                // Enabled buttons use the configured base color and disabled ones fitness_gray.
                holder.mImageView_calendar.setColorFilter(mCalendarColor);
            } else {
                holder.mImageView_calendar.setColorFilter(context.getResources().getColor(R.color.fitness_gray));
            }

        } else if(mShowCalendar.equals("false")) {
            holder.mImageView_calendar.setVisibility(View.GONE);

            if(mShowTag.equals("true")) {

                holder.mMyAppointmentTag.setVisibility(View.VISIBLE);
                holder.mMyAppointmentTag.setText(mTag);


                // An empty tag clears the background so no colored pill shows behind blank text.
                if(mTag.equals("")) {
                    holder.mMyAppointmentTag.setBackground(null);

                } else if (!mTag.equals("")) {
                    // Puts back the background saved in ViewHolder, since a recycled holder may
                    // have had it cleared by an earlier empty tag, and the GradientDrawable casts
                    // below need it.
                    holder.mMyAppointmentTag.setBackground(holder.mTagBackground);

                    if (!mTagColor.equals("null")) {

                        int color;

                        // An empty color string falls back to a fixed color instead of passing ""
                        // to Color.parseColor, which would throw.
                        if (mTagColor.equals("")) {
                            color = Color.parseColor("#8A000000");
                        }else {
                            color = Color.parseColor(mTagColor);
                        }

                        ColorStateList cl = new ColorStateList(new int[][]{new int[]{}}, new int[]{color});
                        // Up to API 21 the drawable's fill is recolored directly; above it
                        // setTextTint applies a tint list.
                        if (Build.VERSION.SDK_INT <= 21) {
                            GradientDrawable tvBackground = (GradientDrawable) holder.mMyAppointmentTag.getBackground();
                            tvBackground.setColor(color);
                        } else if (Build.VERSION.SDK_INT > 21) {
                            setTextTint(holder.mMyAppointmentTag, cl);
                        }
                    } else {
                        // The literal text "null" also gets the fixed fallback color.
                        int color = Color.parseColor("#8A000000");
                        GradientDrawable tvBackground = (GradientDrawable) holder.mMyAppointmentTag.getBackground();
                        tvBackground.setColor(color);
                    }
                }

            } else {
                holder.mMyAppointmentTag.setVisibility(View.INVISIBLE);
            }

        }

        holder.mMyAppointmentRight_teacherName.setText(mTeacherName);
        holder.mMyAppointmentRight_01.setText(line01_right);
        holder.mMyAppointmentLeft_01.setText(line01_left);
        holder.mMyAppointmentRight_02.setText(line02_right);
        holder.mMyAppointmentLeft_02.setText(line02_left);
        holder.mMyAppointmentRight_03.setText(line03_right);
        holder.mMyAppointmentLeft_03.setText(line03_left);
        holder.mMyAppointmentRight_04.setText(line04_right);
        holder.mMyAppointmentLeft_04.setText(line04_left);

        // Reloaded on every bind into the global Cfg.isMultiStore; Boolean.valueOf gives true only
        // for "true" in any case.
        if (SharedPreference.SharedPerferenceGetter(context, "isMultiStore","string") != null) {
            Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore","string"));
        } else {
            Cfg.isMultiStore = false;
        }

        // Both branches make the first detail row visible, so it shows whatever the flag holds.
        if (Cfg.isMultiStore) {
            holder.mLine01.setVisibility(View.VISIBLE);
        } else {
            holder.mLine01.setVisibility(View.VISIBLE);
        }



        final String finalMCourseName = mCourseName;
        final String finalMDate = mDate;
        // Takes the same detail line that hasCalendar checked, so the tap adds exactly the range
        // that enabled the button.
        final String finalLine01_right = Cfg.isMultiStore ? line02_right : line01_right;
        holder.mImageView_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts the context to MainActivity, so the adapter must be hosted there or the
                // tap throws ClassCastException.
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "MyBooking_AddToCalendar",null);

                // Packs course, date, start and end with ",,,+"; the chosen line must contain "-"
                // or index 1 throws.
                String tempStr = finalMCourseName + ",,,+" + finalMDate + ",,,+" + finalLine01_right.split("-")[0].trim() + ",,,+" + finalLine01_right.split("-")[1].trim();
                mCalendarCallback.checkPermission(tempStr);

            }
        });


        final String finalMBookingOrderId = mBookingOrderId;
        // Tapping the card logs an event and opens the cancel screen for this row's booking order
        // id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "MyBooking_BookedCourseCard",null);
                ((MainActivity) context).changeCourseCancelFragment(finalMBookingOrderId);
            }
        });

    }

    // Return the size of your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mSimpleDraweeView;
        TextView mMyAppointmentIconTitle_startTime;

        TextView mMyAppointmentTitle_courseName;
        TextView mMyAppointmentTag;
        Drawable mTagBackground;
        ImageView mImageView_calendar;
        TextView mMyAppointmentRight_teacherName;

        RelativeLayout mLine01;
        TextView mMyAppointmentRight_01;
        TextView mMyAppointmentLeft_01;
        TextView mMyAppointmentRight_02;
        TextView mMyAppointmentLeft_02;
        TextView mMyAppointmentRight_03;
        TextView mMyAppointmentLeft_03;
        TextView mMyAppointmentRight_04;
        TextView mMyAppointmentLeft_04;

        public ViewHolder(View v) {
            super(v);

            // Writes the outer adapter's mCalendarColor; Cfg.baseBackgroundColor must be a valid
            // color string or Color.parseColor throws while the view is created.
            mCalendarColor = Color.parseColor(Cfg.baseBackgroundColor);

            mSimpleDraweeView = (SimpleDraweeView) v.findViewById(R.id.my_item_left_thumbnailURL);
            mMyAppointmentIconTitle_startTime = (TextView) v.findViewById(R.id.my_item_left_startTime);

            mMyAppointmentTitle_courseName = (TextView) v.findViewById(R.id.my_item_right_courseName);
            mMyAppointmentTag = (TextView) v.findViewById(R.id.my_item_right_tag);
            // Keeps the tag's original background so onBindViewHolder can restore it after an
            // empty tag nulls it.
            mTagBackground = mMyAppointmentTag.getBackground();
            mImageView_calendar = (ImageView) v.findViewById(R.id.my_item_calendar_image);
            mMyAppointmentRight_teacherName = (TextView) v.findViewById(R.id.my_item_right_teacherName);

            mLine01 = (RelativeLayout) v.findViewById(R.id.rl_3);
            mMyAppointmentRight_01 = (TextView) v.findViewById(R.id.my_item_Line01_right);
            mMyAppointmentLeft_01 = (TextView) v.findViewById(R.id.my_item_Line01_left);

            mMyAppointmentRight_02 = (TextView) v.findViewById(R.id.my_item_Line02_right);
            mMyAppointmentLeft_02 = (TextView) v.findViewById(R.id.my_item_Line02_left);

            mMyAppointmentRight_03 = (TextView) v.findViewById(R.id.my_item_Line03_right);
            mMyAppointmentLeft_03 = (TextView) v.findViewById(R.id.my_item_Line03_left);

            mMyAppointmentRight_04 = (TextView) v.findViewById(R.id.my_item_Line04_right);
            mMyAppointmentLeft_04 = (TextView) v.findViewById(R.id.my_item_Line04_left);
        }
    }

    /**
     * On API 21 an AppCompatTextView is tinted through its support tint list; otherwise ViewCompat
     * sets the background tint.
     */
    public static void setTextTint(TextView textView, ColorStateList tint) {
        if (Build.VERSION.SDK_INT == 21 && textView instanceof AppCompatTextView) {
            final AppCompatTextView atv = (AppCompatTextView) textView;
            atv.setSupportBackgroundTintList(tint);
        } else {
            ViewCompat.setBackgroundTintList(textView, tint);
        }
    }
}
