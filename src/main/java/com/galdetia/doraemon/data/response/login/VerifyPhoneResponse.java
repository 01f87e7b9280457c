package com.galdetia.doraemon.data.response.login;

/**
 * Reply of the verify flow's phone step: the user id and account of UserAccountResponse.
 */
public class VerifyPhoneResponse extends UserAccountResponse {
}
