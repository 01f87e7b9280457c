/*
 * Gson model for a push-notification payload. Four static factories build either one object or a
 * list, from a whole JSON string or from the string stored under one key of an outer JSON object.
 * Plain getters and setters expose each field. Fields declared as Object hold whatever JSON type
 * Gson finds for them, so readers must check the runtime type before casting.
 */
package com.galdetia.doraemon.models.api;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationRespPackFCM {

    /**
     * contentTitle :
     * contentText :
     * scheduleId :
     * courseId :
     * teacherId : {}
     * startTime :
     * endTime :
     * photo : {}
     * type :
     * classroomId : {}
     * status : {}
     * toPage : {}
     * obfuscatedScheduleId : {}
     * obfuscatedBookingOrderId : {}
     */

    @SerializedName("contentTitle")
    private String contentTitle;
    @SerializedName("contentText")
    private String contentText;
    @SerializedName("scheduleId")
    private String scheduleId;
    @SerializedName("courseId")
    private String courseId;
    /**
     * Declared as Object, so Gson keeps the raw JSON shape: a number arrives as Double, a nested
     * object as a map, a string as String. The same holds for every other Object field below.
     */
    @SerializedName("teacherId")
    private Object teacherId;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;
    @SerializedName("photo")
    private Object photo;
    @SerializedName("type")
    private String type;
    @SerializedName("classroomId")
    private Object classroomId;
    @SerializedName("status")
    private Object status;
    @SerializedName("toPage")
    private Object toPage;
    @SerializedName("obfuscatedScheduleId")
    private Object obfuscatedScheduleId;
    @SerializedName("obfuscatedBookingOrderId")
    private Object obfuscatedBookingOrderId;

    /**
     * Parses the whole string as one object. Gson returns null for null or empty input, and throws
     * its own unchecked exception on malformed JSON, which this method does not catch.
     */
    public static PushNotificationRespPackFCM objectFromData(String str) {

        return new Gson().fromJson(str, PushNotificationRespPackFCM.class);
    }

    /**
     * Looks up key in the outer JSON object, reads its value as a string, and parses that string
     * as the payload.
     */
    public static PushNotificationRespPackFCM objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // A missing key or an outer string that is not a JSON object raises JSONException.
            // Only that exception is caught here; Gson errors on the inner string still propagate.
            return new Gson().fromJson(jsonObject.getString(key), PushNotificationRespPackFCM.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, so callers of this overload must handle null.
        return null;
    }

    public static List<PushNotificationRespPackFCM> arrayPushNotificationRespPackFCMFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, which erasure would
        // otherwise drop. Without it Gson would fill the list with maps instead of
        // PushNotificationRespPackFCM objects.
        Type listType = new TypeToken<ArrayList<PushNotificationRespPackFCM>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Does the same key lookup as the single-object overload, but parses the value as a JSON
     * array.
     */
    public static List<PushNotificationRespPackFCM> arrayPushNotificationRespPackFCMFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<PushNotificationRespPackFCM>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike the single-object overload, a JSONException yields an empty list rather than
        // null, so callers can iterate without a null check.
        return new ArrayList<>();
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public Object getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Object teacherId) {
        this.teacherId = teacherId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Object getPhoto() {
        return photo;
    }

    public void setPhoto(Object photo) {
        this.photo = photo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(Object classroomId) {
        this.classroomId = classroomId;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public Object getToPage() {
        return toPage;
    }

    public void setToPage(Object toPage) {
        this.toPage = toPage;
    }

    public Object getObfuscatedScheduleId() {
        return obfuscatedScheduleId;
    }

    public void setObfuscatedScheduleId(Object obfuscatedScheduleId) {
        this.obfuscatedScheduleId = obfuscatedScheduleId;
    }

    public Object getObfuscatedBookingOrderId() {
        return obfuscatedBookingOrderId;
    }

    public void setObfuscatedBookingOrderId(Object obfuscatedBookingOrderId) {
        this.obfuscatedBookingOrderId = obfuscatedBookingOrderId;
    }
}
