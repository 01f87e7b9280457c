/*
 * Base fragment whose every onCreate resets the class-wide mIsRestoredFromBackstack flag to false.
 */
package com.galdetia.doraemon.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 對 Fragment 的簡單封裝處理
 */

public class FitnessFragment extends Fragment {


    //紀錄Fragment 回到 BackStack的狀態
    public static boolean mIsRestoredFromBackstack =false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The field is static, so this clears the flag for every subclass at once.
        mIsRestoredFromBackstack = false;

    }
}
