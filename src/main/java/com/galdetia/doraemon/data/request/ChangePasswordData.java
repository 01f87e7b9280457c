/*
 * Request body pairing the current and the replacement password. Gson writes both under their
 * annotated keys, and the class has no setters to change them later.
 */
package com.galdetia.doraemon.data.request;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordData {

    /**
     * oldPassword : string
     * newPassword : string
     */

    @SerializedName("oldPassword")
    private String oldPassword;
    @SerializedName("newPassword")
    private String newPassword;

    public ChangePasswordData(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
