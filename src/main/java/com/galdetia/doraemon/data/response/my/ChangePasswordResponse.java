package com.galdetia.doraemon.data.response.my;

/**
 * Reply of changing the password. No field of it is read.
 */
public class ChangePasswordResponse {
}
