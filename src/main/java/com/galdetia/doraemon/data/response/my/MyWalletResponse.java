/*
 * Gson maps the wallet reply's greeting, name and notice to strings, and its ticketList to entries
 * of MyWalletResponseWithPointTypeList. The point-type wallet's invalidTicket list uses that same
 * item type.
 */
package com.galdetia.doraemon.data.response.my;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The member's wallet: greeting, name, notice, and the tickets as wallet entries.
 */
public class MyWalletResponse {

    @SerializedName("welcome")
    private String welcome;
    @SerializedName("name")
    private String name;
    @SerializedName("notice")
    private String notice;
    /**
     * A missing key leaves this null, not an empty list.
     */
    @SerializedName("ticketList")
    private List<MyWalletResponseWithPointTypeList> ticketList;

    public String getWelcome() {
        return welcome;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public List<MyWalletResponseWithPointTypeList> getTicketList() {
        return ticketList;
    }
}
