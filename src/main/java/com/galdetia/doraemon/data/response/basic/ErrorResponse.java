/*
 * Gson model that nests a message inside the reply: the reply holds one MessageBean, which holds
 * the display type, the texts and a list of ButtonsBean. Nothing is computed here; values arrive
 * only through deserialization.
 */
package com.galdetia.doraemon.data.response.basic;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Error reply sent with HTTP 400, 401 or 403, read by ExceptionUtils from the error body: one
 * message that is a toast when its type is 0 and a dialog otherwise. The same shape is the
 * alertDialog of a payment option and the body of the cancel-booking and free-seat notification
 * replies.
 */
public class ErrorResponse {

    @SerializedName("message")
    private MessageBean message;

    public MessageBean getMessage() {
        return message;
    }

    /**
     * The message: title and content of the toast or dialog, and the dialog's buttons in order.
     */
    public static class MessageBean {

        /**
         * An int defaults to 0 when the key is absent, so a reply without type reads as the toast
         * case.
         */
        @SerializedName("type")
        private int type;
        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;
        /**
         * Null when the key is absent; check before iterating.
         */
        @SerializedName("buttons")
        private List<ButtonsBean> buttons;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public List<ButtonsBean> getButtons() {
            return buttons;
        }

        /**
         * One dialog button. androidAction is one of DISMISS, CALL, BACKTOHOME, API or GOTO;
         * androidTargetView is one of BACK, BACK_VERIFY, BACK_REGISTER, EDITMEMBER or DISMISSORBTH.
         */
        public static class ButtonsBean {

            @SerializedName("title")
            private String title;
            /**
             * Kept as raw strings; this model passes any value through unchecked, including ones
             * outside the listed sets.
             */
            @SerializedName("androidAction")
            private String androidAction;
            @SerializedName("androidTargetView")
            private String androidTargetView;

            public String getTitle() {
                return title;
            }

            public String getAndroidAction() {
                return androidAction;
            }

            public String getAndroidTargetView() {
                return androidTargetView;
            }
        }
    }
}
