package com.galdetia.doraemon.data.response.login;

/**
 * Reply of the verify flow's confirm-code step: the user id and account of UserAccountResponse.
 */
public class VerifyCheckResponse extends UserAccountResponse {
}
