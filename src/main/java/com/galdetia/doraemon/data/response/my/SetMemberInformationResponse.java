package com.galdetia.doraemon.data.response.my;

/**
 * Reply of saving the member's profile. No field of it is read.
 */
public class SetMemberInformationResponse {
}
