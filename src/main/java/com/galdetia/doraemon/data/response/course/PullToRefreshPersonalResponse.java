package com.galdetia.doraemon.data.response.course;

/**
 * One personal message, as PullToRefreshBrandResponse.
 */
public class PullToRefreshPersonalResponse extends PullToRefreshBrandResponse {
}
