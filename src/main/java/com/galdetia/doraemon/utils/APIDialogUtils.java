/*
 * Carries out the action of a button tapped in an error dialog. The action and target-view values,
 * which may be null, are turned into strings and the dialog is closed first. The action string
 * then picks a MainActivity method, and for "GOTO" the target string picks which navigation to
 * run. Every branch that calls a method casts context to MainActivity.
 */
package com.galdetia.doraemon.utils;

import android.content.Context;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.view.CustomDialog;

// For exception code warning.
public class APIDialogUtils {

    public APIDialogUtils(Context context, CustomDialog dialog, Object action, Object targetView) {
        String mAction, mTargetView;

        // Null becomes an empty string, so the equals checks below cannot throw and no branch
        // matches.
        mAction = action == null ? "" : action.toString();
        mTargetView = targetView == null ? "" : targetView.toString();

        // The dialog is closed before dispatch in every case, even when the action matches no
        // branch.
        dialog.onDismiss(); //absolutely dismiss dialog.

        if (mAction.equals("DISMISS")) { // for warning close dialog.

            // Clears the flag ExceptionUtils sets when it shows a server dialog. Only the DISMISS
            // and CALL branches clear it.
            Cfg.mExceptionDialogBackPress = false; // 告知關閉。
        } else if (mAction.equals("CALL")) {

            ((MainActivity) context).call();
            Cfg.mExceptionDialogBackPress = false; // 告知關閉。
        } else if (mAction.equals("BACKTOHOME")) {

            ((MainActivity) context).backToHome();
        }

        else if (mAction.equals("API")) {

            ((MainActivity) context).setFreeSeatNotification();
        }

        // goto instead of back.
        else if (mAction.equals("GOTO")) {

            // All three BACK variants do the same thing. An unrecognised target string does
            // nothing beyond the dismissal above.
            if (mTargetView.equals("BACK")) {

                ((MainActivity) context).onBackPressed();
            } else if (mTargetView.equals("BACK_VERIFY")) {

                ((MainActivity) context).onBackPressed();
            } else if (mTargetView.equals("BACK_REGISTER")) {

                ((MainActivity) context).onBackPressed();
            } else if (mTargetView.equals("EDITMEMBER")) {

                ((MainActivity) context).changeEditMemberInfoFragment();
            } else if (mTargetView.equals("DISMISSORBTH")) {

                ((MainActivity) context).dismissOrBackToHome();
            }
        }
    }
}
