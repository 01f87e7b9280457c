package com.galdetia.doraemon.data.response.login;

/**
 * Reply of the register flow's phone step: the user id and account of UserAccountResponse.
 */
public class RegisterPhoneResponse extends UserAccountResponse {
}
