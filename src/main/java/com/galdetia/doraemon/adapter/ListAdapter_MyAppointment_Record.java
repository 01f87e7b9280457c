/*
 * Fills appointment cards in a RecyclerView from records that each pack 19 fields into one string,
 * joined by ",,,+". onCreateViewHolder inflates a card, and ViewHolder caches its child views and
 * the tag's original background. onBindViewHolder splits the record, fills the texts and
 * thumbnail, then shows either a calendar button or a colored tag. The calendar button is enabled
 * by GoogleCalendarUtils.hasCalendar; tapping it hands course, date and time range to the
 * CalendarCallback. Tapping the card opens the cancel screen in MainActivity. Each bind also
 * reloads the "isMultiStore" preference into the shared Cfg.isMultiStore flag, which decides
 * whether the first detail row is shown.
 */
package com.galdetia.doraemon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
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
import com.galdetia.doraemon.utils.CalendarCallback;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.GoogleCalendarUtils;
import com.galdetia.doraemon.utils.SharedPreference;

import java.util.List;

public class ListAdapter_MyAppointment_Record extends RecyclerView.Adapter<ListAdapter_MyAppointment_Record.ViewHolder> {
    /**
     * Record strings read by position in onBindViewHolder and counted by getItemCount; the list
     * passed to the constructor is stored as given.
     */
    private List<String> mData;
    /**
     * Gets the packed course, date and time string when a row's calendar button is tapped.
     */
    private CalendarCallback mCalendarCallback;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ListAdapter_MyAppointment_Record(CalendarCallback mCallback, List<String> data) {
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

        // The regex matches the literal ",,,+", so "A,,,+B" gives ["A", "B"]; the record must
        // yield at least 19 pieces or the index reads below throw, and split drops trailing empty
        // pieces.
        String[] MessageSplit = mData.get(position).split("(,,,\\+)");

        String mBookingOrderId = MessageSplit[0];
        String mScheduleId = MessageSplit[1];
        String mIconTitleStartTime = MessageSplit[2];
        String mIconThumbnailURL = MessageSplit[3];
        String mCourseName = MessageSplit[4];
        String mTeacherName = MessageSplit[5];

        String line01_left = MessageSplit[6];
        String line01_right = MessageSplit[7];
        String line02_left = MessageSplit[8];
        String line02_right = MessageSplit[9];
        String line03_left = MessageSplit[10];
        String line03_right = MessageSplit[11];
        String line04_left = MessageSplit[12];
        String line04_right = MessageSplit[13];

        // Flags arrive as text, so the branches below compare against "true" and "false" instead
        // of parsing booleans.
        String mShowCalendar = MessageSplit[14];
        String mShowTag = MessageSplit[15];
        String mTag = MessageSplit[16];
        String mTagColor = MessageSplit[17];
        String mDate = MessageSplit[18];



        // - get data from your itemsData at this position
        // - replace the contents of the view with that itemData
        holder.mMyAppointmentIconTitle_startTime.setText(mIconTitleStartTime);
        holder.mSimpleDraweeView.setImageURI(mIconThumbnailURL);
        holder.mMyAppointmentTitle_courseName.setText(mCourseName);

        // Calendar rows hide the tag and tag rows hide the calendar; any other value leaves both
        // views as the recycled holder last had them.
        if (mShowCalendar.equals("true")) {
            holder.mImageView_calendar.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the tag's space in the layout, so calendar rows
            // line up with tag rows.
            holder.mMyAppointmentTag.setText("tag");
            holder.mMyAppointmentTag.setVisibility(View.INVISIBLE);


            // line02_right must hold a range split by "-": "10:00 - 11:00" gives start "10:00" and
            // end "11:00" after trim; without a "-", index 1 throws.
            boolean calendarEnable = new GoogleCalendarUtils().hasCalendar(context, mCourseName, "", mDate, line02_right.split("-")[0].trim(), line02_right.split("-")[1].trim());
            holder.mImageView_calendar.setEnabled(calendarEnable);
            // Enabled buttons take enterprise_color and disabled ones fitness_gray, so the tint
            // always matches whether a tap is accepted.
            holder.mImageView_calendar.setColorFilter(ContextCompat.getColor(context, calendarEnable ? R.color.enterprise_color : R.color.fitness_gray));

        } else if(mShowCalendar.equals("false")) {
            holder.mImageView_calendar.setVisibility(View.GONE);

            if(mShowTag.equals("true")) {

                holder.mMyAppointmentTag.setVisibility(View.VISIBLE);
                holder.mMyAppointmentTag.setText(mTag);


                // An empty tag clears the background so no colored pill appears behind blank text.
                if(mTag.equals("")) {
                    holder.mMyAppointmentTag.setBackground(null);

                } else if (!mTag.equals("")) {
                    // Restores the background saved in ViewHolder, because a recycled holder may
                    // have had it cleared by an earlier empty tag, and the GradientDrawable casts
                    // below need it back.
                    holder.mMyAppointmentTag.setBackground(holder.mTagBackground);

                    if (!mTagColor.equals("null")) {
                        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws
                        // IllegalArgumentException on anything else.
                        int color = Color.parseColor(mTagColor);
                        ColorStateList cl = new ColorStateList(new int[][]{new int[]{}}, new int[]{color});
                        // Up to API 21 the drawable's fill is recolored directly; above it a tint
                        // list is applied through setTextTint.
                        if (Build.VERSION.SDK_INT <= 21) {
                            GradientDrawable tvBackground = (GradientDrawable) holder.mMyAppointmentTag.getBackground();
                            tvBackground.setColor(color);
                        } else if (Build.VERSION.SDK_INT > 21) {
                            setTextTint(holder.mMyAppointmentTag, cl);
                        }
                    } else {
                        // The literal text "null" means no color was sent, so a fixed color fills
                        // the background.
                        int color = Color.parseColor("#FF767676");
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


        // Runs on every bind and overwrites the global Cfg.isMultiStore; Boolean.valueOf yields
        // true only for "true" in any case, otherwise false.
        if (SharedPreference.SharedPerferenceGetter(context, "isMultiStore","string") != null) {
            Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore","string"));
        } else {
            Cfg.isMultiStore = false;
        }

        // The first detail row is shown only for multi-store setups.
        if (Cfg.isMultiStore) {
            holder.mLine01.setVisibility(View.VISIBLE);
        } else {
            holder.mLine01.setVisibility(View.GONE);
        }


        final String finalMCourseName = mCourseName;
        final String finalMDate = mDate;
        // The same range that hasCalendar used above.
        final String finalLine02_right = line02_right;
        // A new listener is attached on each bind, so a recycled holder never keeps the previous
        // row's course or time.
        holder.mImageView_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts the view's context to MainActivity, so this adapter must be hosted there
                // or the tap throws ClassCastException.
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "MyBooking_AddToCalendar",null);

                // Packs course name, date, start and end time with the same ",,,+" separator the
                // records use, e.g. name + ",,,+" + date + ",,,+10:00,,,+11:00".
                String tempStr = finalMCourseName + ",,,+" + finalMDate + ",,,+" + finalLine02_right.split("-")[0].trim() + ",,,+" + finalLine02_right.split("-")[1].trim();
                mCalendarCallback.checkPermission(tempStr);

            }
        });


        final String finalMBookingOrderId = mBookingOrderId;
        // Tapping anywhere on the card logs an event and opens the cancel screen for this row's
        // booking order id.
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

        /**
         * Looks up every child view once per inflated card so binding does no repeated
         * findViewById calls.
         */
        public ViewHolder(View v) {
            super(v);
            mSimpleDraweeView = (SimpleDraweeView) v.findViewById(R.id.my_item_left_thumbnailURL);
            mMyAppointmentIconTitle_startTime = (TextView) v.findViewById(R.id.my_item_left_startTime);

            mMyAppointmentTitle_courseName = (TextView) v.findViewById(R.id.my_item_right_courseName);
            mMyAppointmentTag = (TextView) v.findViewById(R.id.my_item_right_tag);
            // Saves the tag's background before any bind can set it to null, so onBindViewHolder
            // can put it back later.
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
