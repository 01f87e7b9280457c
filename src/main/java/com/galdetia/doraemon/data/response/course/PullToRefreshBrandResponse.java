/*
 * Gson model of one message with three fields, base of the personal and system message types. The
 * id is an int, so it defaults to 0 when absent; timestamp is kept as text and never parsed.
 */
package com.galdetia.doraemon.data.response.course;

import com.google.gson.annotations.SerializedName;

/**
 * One message of the notification center, an element of a top-level JSON array. The other two
 * message lists extend this.
 */
public class PullToRefreshBrandResponse {

    /**
     * Numeric: loading more starts from the last item's id, read back by this key from its JSON.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("content")
    private String content;
    @SerializedName("timestamp")
    private String timestamp;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
