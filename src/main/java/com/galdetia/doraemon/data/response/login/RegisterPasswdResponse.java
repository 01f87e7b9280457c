package com.galdetia.doraemon.data.response.login;

/**
 * Reply of the register flow's set-password step. No field of it is read.
 */
public class RegisterPasswdResponse {
}
