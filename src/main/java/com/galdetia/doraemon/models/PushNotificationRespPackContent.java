/*
 * Gson model of a push-notification content payload, with each field bound to a JSON key by
 * @SerializedName. Only contentTitle, contentText and type are Strings; the rest are Object, so
 * Gson fills them with whatever JSON type arrives. The static factories parse either the whole
 * string or the value under one key of an outer JSON object, as one item or as a list. The getters
 * and setters only read and write the fields.
 */
package com.galdetia.doraemon.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationRespPackContent {

    @SerializedName("contentTitle")
    private String contentTitle;
    @SerializedName("contentText")
    private String contentText;
    /**
     * Object fields get Gson's generic mapping: JSON numbers become Double, strings String, and
     * objects maps. A scheduleId of 42 therefore reads back as 42.0, and callers must check the
     * runtime type.
     */
    @SerializedName("scheduleId")
    private Object scheduleId;
    @SerializedName("courseId")
    private Object courseId;
    @SerializedName("teacherId")
    private Object teacherId;
    @SerializedName("startTime")
    private Object startTime;
    @SerializedName("endTime")
    private Object endTime;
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

    public static PushNotificationRespPackContent objectFromData(String str) {

        // Parses the whole string as one object; malformed JSON makes Gson throw
        // JsonSyntaxException, which is not caught here.
        return new Gson().fromJson(str, PushNotificationRespPackContent.class);
    }

    /**
     * The string must be a JSON object. getString returns the value under key as JSON text, and
     * Gson parses that. For {"data":{"contentTitle":"Hi"}} with key "data", the result has
     * contentTitle "Hi". A missing key or non-object input raises JSONException, which is printed,
     * and null is returned.
     */
    public static PushNotificationRespPackContent objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), PushNotificationRespPackContent.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<PushNotificationRespPackContent> arrayPushNotificationRespPackContentFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // PushNotificationRespPackContent items instead of plain maps.
        Type listType = new TypeToken<ArrayList<PushNotificationRespPackContent>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Reads the JSON array stored under key in an outer object. On JSONException it returns an
     * empty list, whereas the single-object variant returns null. Gson parse errors still
     * propagate.
     */
    public static List<PushNotificationRespPackContent> arrayPushNotificationRespPackContentFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<PushNotificationRespPackContent>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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

    /**
     * Returns the raw parsed value, so the type checks described at the field still apply.
     */
    public Object getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Object scheduleId) {
        this.scheduleId = scheduleId;
    }

    public Object getCourseId() {
        return courseId;
    }

    public void setCourseId(Object courseId) {
        this.courseId = courseId;
    }

    public Object getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Object teacherId) {
        this.teacherId = teacherId;
    }

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    public Object getPhoto() {
        return photo;
    }

    public void setPhoto(Object photo) {
        this.photo = photo;
    }

    /**
     * type is one of only three String fields, so it can be used without a type check.
     */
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

    /**
     * Like the other Object fields, this returns whatever Gson produced or null when the key was
     * absent.
     */
    public Object getObfuscatedBookingOrderId() {
        return obfuscatedBookingOrderId;
    }

    public void setObfuscatedBookingOrderId(Object obfuscatedBookingOrderId) {
        this.obfuscatedBookingOrderId = obfuscatedBookingOrderId;
    }
}
