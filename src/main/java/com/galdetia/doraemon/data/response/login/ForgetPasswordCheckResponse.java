package com.galdetia.doraemon.data.response.login;

/**
 * Reply of the forgot-password flow's confirm-code step: the user id and account of
 * UserAccountResponse.
 */
public class ForgetPasswordCheckResponse extends UserAccountResponse {
}
