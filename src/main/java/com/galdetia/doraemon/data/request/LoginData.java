/*
 * Login request body that bundles the account credentials with details of the device and the app.
 * Gson writes all eight strings under their annotated keys.
 */
package com.galdetia.doraemon.data.request;

import com.google.gson.annotations.SerializedName;

public class LoginData {

    /**
     * account : string
     * password : string
     * imei : string
     * pnId : string
     * appVer : string
     * osName : string
     * osVer : string
     * deviceModel : string
     */

    @SerializedName("account")
    private String account;
    @SerializedName("password")
    private String password;
    @SerializedName("imei")
    private String imei;
    @SerializedName("pnId")
    private String pnId;
    @SerializedName("appVer")
    private String appVer;
    @SerializedName("osName")
    private String osName;
    @SerializedName("osVer")
    private String osVer;
    @SerializedName("deviceModel")
    private String deviceModel;

    /**
     * All eight parameters are Strings, so the compiler cannot catch a wrong order. The order is
     * account, password, imei, pnId, appVer, osName, osVer, deviceModel. With Gson's default
     * settings, any argument passed as null is left out of the output.
     */
    public LoginData(String account, String password, String imei, String pnId, String appVer, String osName, String osVer, String deviceModel) {
        this.account = account;
        this.password = password;
        this.imei = imei;
        this.pnId = pnId;
        this.appVer = appVer;
        this.osName = osName;
        this.osVer = osVer;
        this.deviceModel = deviceModel;
    }
}
