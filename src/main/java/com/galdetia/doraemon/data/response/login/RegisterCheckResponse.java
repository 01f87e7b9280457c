package com.galdetia.doraemon.data.response.login;

/**
 * Reply of the register flow's confirm-code step: the user id and account of UserAccountResponse.
 */
public class RegisterCheckResponse extends UserAccountResponse {
}
