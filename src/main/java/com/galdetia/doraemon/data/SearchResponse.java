/*
 * Gson model of the search reply: Gson fills the inherited dateList, bookingDateList and
 * dataByList together with the two filter lists below, each by its SerializedName key.
 */
package com.galdetia.doraemon.data;

import com.galdetia.doraemon.data.response.SearchFilterResponse;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the schedule search: the schedule of EveryWeekCourseResponse plus the course and teacher
 * filter choices.
 */
public class SearchResponse extends EveryWeekCourseResponse {

    /**
     * Element types are shared with SearchFilterResponse, so both replies parse filters the same
     * way.
     */
    @SerializedName("courseFilter")
    private List<SearchFilterResponse.CourseFilterBean> courseFilter;
    @SerializedName("teacherFilter")
    private List<SearchFilterResponse.TeacherFilterBean> teacherFilter;

    public List<SearchFilterResponse.CourseFilterBean> getCourseFilter() {
        return courseFilter;
    }

    public List<SearchFilterResponse.TeacherFilterBean> getTeacherFilter() {
        return teacherFilter;
    }
}
