/*
 * Models a search-filter payload that Gson fills from JSON: three lists of store, teacher and
 * course filter entries, each entry holding an id and a name. The outer class and each nested bean
 * offer the same four static parsers. Each parser reads the whole string as one object or as a
 * JSON array, or first opens the string with org.json, pulls the text under a given key, and
 * parses that. Every parser builds a fresh Gson, so no state is shared between calls. Keys absent
 * from the JSON leave the matching field null.
 */
package com.galdetia.doraemon.data.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFilterResponse {

    /**
     * Filled from the JSON key storeFilter; it stays null, not empty, when the key is missing, so
     * callers must check before iterating.
     */
    @SerializedName("storeFilter")
    private List<StoreFilterBean> storeFilter;

    @SerializedName("teacherFilter")
    private List<TeacherFilterBean> teacherFilter;

    @SerializedName("courseFilter")
    private List<CourseFilterBean> courseFilter;

    /**
     * Parses str as a single object; Gson returns null when str is null, and malformed JSON throws
     * Gson's unchecked syntax exception instead of returning null.
     */
    public static SearchFilterResponse objectFromData(String str) {

        return new Gson().fromJson(str, SearchFilterResponse.class);
    }

    /**
     * Two-step parse: org.json opens the outer object, getString hands back the value under key as
     * text, and Gson parses that text. For example, with key data and str
     * {"data":{"storeFilter":[{"storeID":"s1","name":"A"}]}}, the result holds one store entry
     * with storeID s1, while teacherFilter and courseFilter stay null.
     */
    public static SearchFilterResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), SearchFilterResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<SearchFilterResponse> arraySearchFilterResponseFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds SearchFilterResponse elements rather than generic maps.
        Type listType = new TypeToken<ArrayList<SearchFilterResponse>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Same key lookup as the keyed single-object parser, but the value must hold a JSON array.
     */
    public static List<SearchFilterResponse> arraySearchFilterResponseFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<SearchFilterResponse>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<SearchFilterResponse>();
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this response.
     */
    public List<StoreFilterBean> getStoreFilter() {
        return storeFilter;
    }

    public void setStoreFilter(List<StoreFilterBean> storeFilter) {
        this.storeFilter = storeFilter;
    }

    public List<TeacherFilterBean> getTeacherFilter() {
        return teacherFilter;
    }

    public void setTeacherFilter(List<TeacherFilterBean> teacherFilter) {
        this.teacherFilter = teacherFilter;
    }

    public List<CourseFilterBean> getCourseFilter() {
        return courseFilter;
    }

    public void setCourseFilter(List<CourseFilterBean> courseFilter) {
        this.courseFilter = courseFilter;
    }

    /**
     * One store choice; its id comes from the JSON key storeID, with a capital ID, unlike the
     * teacherId and courseId keys.
     */
    public static class StoreFilterBean {

        @SerializedName("storeID")
        private String storeID;
        @SerializedName("name")
        private String name;

        public static StoreFilterBean objectFromData(String str) {

            return new Gson().fromJson(str, StoreFilterBean.class);
        }

        /**
         * Same key-then-parse steps as the outer class; a JSONException yields null.
         */
        public static StoreFilterBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), StoreFilterBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<StoreFilterBean> arrayStoreFilterBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<StoreFilterBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * A JSONException yields an empty list here.
         */
        public static List<StoreFilterBean> arrayStoreFilterBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<StoreFilterBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<StoreFilterBean>();
        }

        public String getStoreID() {
            return storeID;
        }

        public void setStoreID(String storeID) {
            this.storeID = storeID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One teacher choice keyed by teacherId; its parsers follow the same rules as the store
     * bean's.
     */
    public static class TeacherFilterBean {

        @SerializedName("teacherId")
        private String teacherId;
        @SerializedName("name")
        private String name;

        public static TeacherFilterBean objectFromData(String str) {

            return new Gson().fromJson(str, TeacherFilterBean.class);
        }

        public static TeacherFilterBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), TeacherFilterBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<TeacherFilterBean> arrayTeacherFilterBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<TeacherFilterBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<TeacherFilterBean> arrayTeacherFilterBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<TeacherFilterBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<TeacherFilterBean>();
        }

        public String getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One course choice keyed by courseId, with parsers that behave like the store bean's.
     */
    public static class CourseFilterBean {

        @SerializedName("courseId")
        private String courseId;
        @SerializedName("name")
        private String name;

        public static CourseFilterBean objectFromData(String str) {

            return new Gson().fromJson(str, CourseFilterBean.class);
        }

        public static CourseFilterBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), CourseFilterBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<CourseFilterBean> arrayCourseFilterBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<CourseFilterBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<CourseFilterBean> arrayCourseFilterBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<CourseFilterBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<CourseFilterBean>();
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
