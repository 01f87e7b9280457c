package com.galdetia.doraemon.data.response.login;

/**
 * Reply of the forgot-password flow's phone step: the user id and account of UserAccountResponse.
 */
public class ForgetPasswordPhoneResponse extends UserAccountResponse {
}
