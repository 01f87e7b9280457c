/*
 * Uses five static lists in Cfg as separate stacks: each save method appends to the end of one
 * list and each popRemove method removes that list's last element. Each list is handled on its
 * own, so nothing here keeps their lengths in step, and none of the methods reads its Context
 * argument.
 */
package com.galdetia.doraemon.utils;

import android.content.Context;

import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.data.SearchResponse;

public class ScheduleIdOrSearchConditionUtils {

    public static void saveScheduleId(Context context, String scheduleId) {

        Cfg.mScheduleIdList.add(scheduleId);
    }

    public static void popRemoveScheduleIdList(Context context) {
        // The size check makes a pop on an empty list a no-op instead of a call to remove(-1),
        // which would throw.
        if (Cfg.mScheduleIdList.size() != 0) {
            int mListLastIndex = Cfg.mScheduleIdList.size() - 1;
            Cfg.mScheduleIdList.remove(mListLastIndex);
        }

    }


    public static void saveSearchCondition(Context context, SearchResponse courseSearch) {
        Cfg.mSearchResponseList.add(courseSearch);
    }

    public static void popRemoveSearchCondition(Context context) {
        if (Cfg.mSearchResponseList.size() != 0) {
            int mListLastIndex = Cfg.mSearchResponseList.size() - 1;
            Cfg.mSearchResponseList.remove(mListLastIndex);
        }
    }

    public static void saveSearchConditionString(Context context, String courseId, String teacherId, String startTime, String endTime) {
        // Fields join with '-', so course "7", teacher "3" and times "09:00" and "10:00" give
        // "7-3-09:00-10:00"; a null field appears as "null".
        String searchConditionStr = courseId + "-" + teacherId + "-" + startTime + "-" + endTime;
        Cfg.mSearchConditionString.add(searchConditionStr);
    }

    public static void popRemoveSearchConditionString(Context context) {
        if (Cfg.mSearchConditionString.size() != 0) {
            int mListLastIndex = Cfg.mSearchConditionString.size() - 1;
            Cfg.mSearchConditionString.remove(mListLastIndex);
        }
    }

    public static void saveSearchTitle(Context context, String title) {
        Cfg.mSearchTitleList.add(title);
    }

    public static void popRemoveTitle(Context context) {
        if (Cfg.mSearchTitleList.size() != 0) {
            int mListLastIndex = Cfg.mSearchTitleList.size() - 1;
            Cfg.mSearchTitleList.remove(mListLastIndex);
        }
    }

    public static void saveSearchType(Context context, String type) {
        Cfg.mSearchTypeList.add(type);
    }

    public static void popRemoveType(Context context) {
        if (Cfg.mSearchTypeList.size() != 0) {
            int mListLastIndex = Cfg.mSearchTypeList.size() - 1;
            Cfg.mSearchTypeList.remove(mListLastIndex);
        }
    }
}
