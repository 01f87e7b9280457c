package com.galdetia.doraemon.data.response.about;

/**
 * One teacher's details, in the same shape as a course's: name, HTML description, photo and store
 * names.
 */
public class InfoTeacherDetailsResponse extends InfoCourseDetailsResponse {
}
