/*
 * Holds one entry of wallet data parsed from JSON with Gson: a title, a tag, an icon with its own
 * title, name and URL, and a list of left/right text pairs. The outer class and both nested beans
 * offer the same four static parsers. Each one reads the whole string or first pulls out the value
 * under a named key of a JSON object, and returns either one instance or a list. org.json is used
 * only to pull out that keyed value; Gson then maps fields by their @SerializedName keys and
 * leaves keys absent from the JSON null.
 */
package com.galdetia.doraemon.data.response.my;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletResponseWithPointTypeList {

    @SerializedName("title")
    private String title;
    @SerializedName("tag")
    private String tag;
    @SerializedName("icon")
    private IconBean icon;
    /**
     * Stays null when the JSON has no lines key, so callers must check before iterating.
     */
    @SerializedName("lines")
    private List<LinesBean> lines;

    /**
     * Gson parses the whole string, and malformed JSON throws Gson's JsonSyntaxException, which is
     * not caught here.
     */
    public static MyWalletResponseWithPointTypeList objectFromData(String str) {

        return new Gson().fromJson(str, MyWalletResponseWithPointTypeList.class);
    }

    public static MyWalletResponseWithPointTypeList objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // getString turns the value under key into text, so a nested object is passed on as
            // its JSON text. For {"data":{"title":"A"}} with key data, Gson receives {"title":"A"}
            // and yields title A, with tag, icon and lines null.
            return new Gson().fromJson(jsonObject.getString(key), MyWalletResponseWithPointTypeList.class);
        } catch (JSONException e) {
            // Input that is not a JSON object, or a missing key, lands here and the method returns
            // null; Gson parse errors still propagate.
            e.printStackTrace();
        }
        return null;

    }

    public static List<MyWalletResponseWithPointTypeList> arrayMyWalletResponseWithPointTypeListFromData(String str) {

        // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds
        // MyWalletResponseWithPointTypeList elements rather than generic maps.
        Type listType = new TypeToken<ArrayList<MyWalletResponseWithPointTypeList>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<MyWalletResponseWithPointTypeList> arrayMyWalletResponseWithPointTypeListFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<MyWalletResponseWithPointTypeList>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the keyed single-object parser, a JSONException here yields an empty list rather
        // than null.
        return new ArrayList();


    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public IconBean getIcon() {
        return icon;
    }

    public void setIcon(IconBean icon) {
        this.icon = icon;
    }

    public List<LinesBean> getLines() {
        return lines;
    }

    public void setLines(List<LinesBean> lines) {
        this.lines = lines;
    }

    /**
     * Icon block of an entry. Its parsers follow the outer class's four patterns, including null
     * for the keyed single form and an empty list for the keyed list form.
     */
    public static class IconBean {

        @SerializedName("title")
        private String title;
        @SerializedName("iconName")
        private String iconName;
        @SerializedName("iconUrl")
        private String iconUrl;

        public static IconBean objectFromData(String str) {

            return new Gson().fromJson(str, IconBean.class);
        }

        public static IconBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), IconBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        public static List<IconBean> arrayIconBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<IconBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<IconBean> arrayIconBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<IconBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();


        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }

    /**
     * One left/right text pair from the lines array, parsed the same way as the other beans, so a
     * missing key in arrayLinesBeanFromData(str, key) gives an empty list.
     */
    public static class LinesBean {

        @SerializedName("left")
        private String left;
        @SerializedName("right")
        private String right;

        public static LinesBean objectFromData(String str) {

            return new Gson().fromJson(str, LinesBean.class);
        }

        public static LinesBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), LinesBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        public static List<LinesBean> arrayLinesBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<LinesBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<LinesBean> arrayLinesBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<LinesBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();


        }

        public String getLeft() {
            return left;
        }

        public void setLeft(String left) {
            this.left = left;
        }

        public String getRight() {
            return right;
        }

        public void setRight(String right) {
            this.right = right;
        }
    }
}
