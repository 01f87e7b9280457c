package com.galdetia.doraemon.data.response.course;

/**
 * One system message, as PullToRefreshBrandResponse; content is HTML.
 */
public class PullToRefreshRepaasResponse extends PullToRefreshBrandResponse {
}
