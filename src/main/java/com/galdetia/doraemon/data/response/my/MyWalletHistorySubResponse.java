package com.galdetia.doraemon.data.response.my;

/**
 * One section of the used history, as MyWalletHistoryAddResponse.
 */
public class MyWalletHistorySubResponse extends MyWalletHistoryAddResponse {
}
