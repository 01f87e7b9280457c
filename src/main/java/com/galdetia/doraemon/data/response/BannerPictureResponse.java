/*
 * Parses banner data: a cycle time plus a slideshow list. Each slide has a link and a photo, and
 * each photo has file names and URLs for a full and a thumbnail version. A single fromJson call
 * walks the nested types, building the SlideshowBean and PhotoBean instances from the slideshow
 * array. Each of the three types repeats the same four factories: a plain object, a plain array,
 * and each of those read from a named member of an outer object through org.json first. The nested
 * factories let a caller parse a slide or photo fragment on its own.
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

public class BannerPictureResponse {

    /**
     * cycleTime : 0
     * slideshow : [{"photo":{"filename":"string","url":"string","thumbnailFilename":"string","thumbnailURL":"string"},"linkURL":"string"}]
     */

    @SerializedName("cycleTime")
    private int cycleTime;
    /**
     * An absent or null slideshow leaves this field null rather than an empty list, so callers
     * must check it before iterating.
     */
    @SerializedName("slideshow")
    private List<SlideshowBean> slideshow;

    public static BannerPictureResponse objectFromData(String str) {

        return new Gson().fromJson(str, BannerPictureResponse.class);
    }

    /**
     * Reads the member named key as text and parses that text. For example, str
     * {"data":"{\"cycleTime\":5}"} with key data yields an object whose cycleTime is 5. A missing
     * key prints the trace and returns null.
     */
    public static BannerPictureResponse objectFromData(String str, String key) {
        BannerPictureResponse jeBannerPictureResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(str);

            jeBannerPictureResponse = new Gson().fromJson(jsonObject.getString(key), BannerPictureResponse.class);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return jeBannerPictureResponse;
    }

    /**
     * Expects str to be a top-level JSON array. An input of [] gives an empty list, and empty text
     * gives null from Gson.
     */
    public static List<BannerPictureResponse> arrayBannerPictureResponseFromData(String str) {

        Type listType = new TypeToken<ArrayList<BannerPictureResponse>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * On a JSONException this returns the initial empty list, unlike the keyed object factory,
     * which returns null.
     */
    public static List<BannerPictureResponse> arrayBannerPictureResponseFromData(String str, String key) {
        List<BannerPictureResponse> jsonObjectList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<BannerPictureResponse>>() {
            }.getType();

            jsonObjectList = new Gson().fromJson(jsonObject.getString(key), listType);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return jsonObjectList;
    }

    public int getCycleTime() {
        return cycleTime;
    }

    public void setCycleTime(int cycleTime) {
        this.cycleTime = cycleTime;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this response.
     */
    public List<SlideshowBean> getSlideshow() {
        return slideshow;
    }

    public void setSlideshow(List<SlideshowBean> slideshow) {
        this.slideshow = slideshow;
    }

    /**
     * One slide: the photo to display and the link attached to it. Being a static nested class, it
     * can be created without an outer BannerPictureResponse instance, both by Gson and by its own
     * factories.
     */
    public static class SlideshowBean {

        /**
         * photo : {"filename":"string","url":"string","thumbnailFilename":"string","thumbnailURL":"string"}
         * linkURL : string
         */

        @SerializedName("photo")
        private PhotoBean photo;
        @SerializedName("linkURL")
        private String linkURL;

        public static SlideshowBean objectFromData(String str) {

            return new Gson().fromJson(str, SlideshowBean.class);
        }

        /**
         * Uses the same two-stage parse as the outer class, applied to a single slide whose JSON
         * is stored as text under key.
         */
        public static SlideshowBean objectFromData(String str, String key) {
            SlideshowBean jeSlideshow = null;
            try {
                JSONObject jsonObject = new JSONObject(str);

                jeSlideshow = new Gson().fromJson(jsonObject.getString(key), SlideshowBean.class);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            return jeSlideshow;
        }

        public static List<SlideshowBean> arraySlideshowBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<SlideshowBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Returns the empty list when the outer JSON is malformed or key is missing.
         */
        public static List<SlideshowBean> arraySlideshowBeanFromData(String str, String key) {
            List<SlideshowBean> jsonObjectList = new ArrayList<>();

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<SlideshowBean>>() {
                }.getType();

                jsonObjectList = new Gson().fromJson(jsonObject.getString(key), listType);

            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            return jsonObjectList;
        }

        /**
         * Null when the slide's JSON has no photo member.
         */
        public PhotoBean getPhoto() {
            return photo;
        }

        public void setPhoto(PhotoBean photo) {
            this.photo = photo;
        }

        public String getLinkURL() {
            return linkURL;
        }

        public void setLinkURL(String linkURL) {
            this.linkURL = linkURL;
        }

        /**
         * Picture reference with a full-size and a thumbnail version, each given as a file name
         * and a URL. All four are plain strings, and any absent key stays null.
         */
        public static class PhotoBean {

            /**
             * filename : string
             * url : string
             * thumbnailFilename : string
             * thumbnailURL : string
             */

            @SerializedName("filename")
            private String filename;
            @SerializedName("url")
            private String url;
            @SerializedName("thumbnailFilename")
            private String thumbnailFilename;
            @SerializedName("thumbnailURL")
            private String thumbnailURL;

            public static PhotoBean objectFromData(String str) {

                return new Gson().fromJson(str, PhotoBean.class);
            }

            /**
             * Parses a photo stored as text under key in an outer object, returning null when that
             * lookup fails.
             */
            public static PhotoBean objectFromData(String str, String key) {
                PhotoBean jePhoto = null;
                try {
                    JSONObject jsonObject = new JSONObject(str);

                    jePhoto = new Gson().fromJson(jsonObject.getString(key), PhotoBean.class);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                return jePhoto;
            }

            public static List<PhotoBean> arrayPhotoBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<PhotoBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            /**
             * Returns the empty list instead of null when the outer object cannot be parsed or
             * lacks key.
             */
            public static List<PhotoBean> arrayPhotoBeanFromData(String str, String key) {
                List<PhotoBean> jsonObjectList = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    Type listType = new TypeToken<ArrayList<PhotoBean>>() {
                    }.getType();

                    jsonObjectList = new Gson().fromJson(jsonObject.getString(key), listType);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                return jsonObjectList;
            }

            public String getFilename() {
                return filename;
            }

            public void setFilename(String filename) {
                this.filename = filename;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getThumbnailFilename() {
                return thumbnailFilename;
            }

            public void setThumbnailFilename(String thumbnailFilename) {
                this.thumbnailFilename = thumbnailFilename;
            }

            public String getThumbnailURL() {
                return thumbnailURL;
            }

            public void setThumbnailURL(String thumbnailURL) {
                this.thumbnailURL = thumbnailURL;
            }
        }
    }
}
