/*
 * Turns a failed server call into user feedback, entirely within the constructor. For an
 * unsuccessful response it parses the error body: message type 0 becomes a Toast, and any other
 * type becomes a dialog whose buttons come from the server. Each button's action and target view
 * are stored as tags and passed to DialogCallback.returnValue on click. If parsing or display
 * throws, a generic error dialog with one confirm button appears instead. With no response, type 0
 * shows MainActivity's no-network screen, 1 a generic error dialog and 2 a timeout dialog.
 */
package com.galdetia.doraemon.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.view.CustomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Info : Server exceptions for all Fragment.
 */
public class ExceptionUtils {

    // Initialized custom dialog button size.
    private List<String> btn = new ArrayList<>();

    /**
     * Kept as a field so the button listeners can still reach the callback after the constructor
     * returns.
     */
    private DialogCallback mCallback;

    /**
     * 處理例外...
     *
     * @param context
     * @param dialogCallback
     * @param hsaResponse
     * @param isSuccessful
     * @param errorBody
     * @param type
     */
    public ExceptionUtils(final Context context, DialogCallback dialogCallback, boolean hsaResponse, boolean isSuccessful, ResponseBody errorBody, int type) {

        mCallback = dialogCallback;
        // A response that is present and successful falls through every branch, so nothing is
        // shown.
        if (hsaResponse) {

            if (!isSuccessful) {

                String errorBodyString = null;

                try {
                    // errorBody must not be null here. Only IOException is caught, so a null body
                    // throws out of the constructor. On IOException the string stays null, and the
                    // parse step below fails into the generic dialog.
                    errorBodyString = errorBody.string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {

                    // Malformed JSON, a null body string or a missing message all throw inside
                    // this try. Each lands in the catch below and shows the generic dialog.
                    ErrorResponse errorResopnse = new Gson().fromJson(errorBodyString, ErrorResponse.class);

                    // type 0 以 Toast 顯示，其餘以對話框顯示
                    if (errorResopnse.getMessage().getType() == 0) {

                        // Toast messages show only the title; content and buttons are ignored.
                        Toast.makeText(context, errorResopnse.getMessage().getTitle(), Toast.LENGTH_SHORT).show();
                    } else {

                        // Initialized custom dialog message title.
                        String title = errorResopnse.getMessage().getTitle().toString();

                        // Initialized custom dialog message information.
                        String msg = errorResopnse.getMessage().getContent().toString();

                        // When the message has no button list, the block below is skipped. No
                        // dialog appears and the back-press flag stays unchanged.
                        btn.clear();

                        // Prevent null value from exploding.
                        if (errorResopnse.getMessage().getButtons() != null) {
                            // Set custom dialog button size and content.
                            for (int i = 0; i < errorResopnse.getMessage().getButtons().size(); i++) {
                                btn.add(errorResopnse.getMessage().getButtons().get(i).getTitle());
                            }

                            // Show dialog
                            final CustomDialog myDialog = new CustomDialog();
                            // Context must be an Activity for this cast; the dialog gets the same
                            // callback that the listeners use.
                            myDialog.showDialog((Activity) context, mCallback, title, msg, btn);
                            // Marks a server dialog as open. APIDialogUtils clears this flag for
                            // the DISMISS and CALL actions.
                            Cfg.mExceptionDialogBackPress = true;

                            // 如果有第三個按鈕
                            if (btn.size() > 2) {

                                // Server button i maps to txtButtonN with N = i + 1. tag_first
                                // holds the Android action and tag_second the target view. Tags
                                // are set only for buttons that exist, so with two server buttons,
                                // txtButton3 keeps no tags.
                                myDialog.txtButton3.setTag(R.id.tag_first, errorResopnse.getMessage().getButtons().get(2).getAndroidAction());
                                myDialog.txtButton3.setTag(R.id.tag_second, errorResopnse.getMessage().getButtons().get(2).getAndroidTargetView());
                            }

                            // 如果有第二個按鈕
                            if (btn.size() > 1) {

                                myDialog.txtButton2.setTag(R.id.tag_first, errorResopnse.getMessage().getButtons().get(1).getAndroidAction());
                                myDialog.txtButton2.setTag(R.id.tag_second, errorResopnse.getMessage().getButtons().get(1).getAndroidTargetView());
                            }

                            // 第一個按鈕
                            myDialog.txtButton1.setTag(R.id.tag_first, errorResopnse.getMessage().getButtons().get(0).getAndroidAction());
                            // The first button is tagged unconditionally, so the button list must
                            // hold at least one entry.
                            myDialog.txtButton1.setTag(R.id.tag_second, errorResopnse.getMessage().getButtons().get(0).getAndroidTargetView());


                            // Each listener passes the dialog and the clicked view. The receiver
                            // can then read tag_first and tag_second from the view to decide what
                            // to do.
                            myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    mCallback.returnValue(myDialog, view);
                                }
                            });

                            myDialog.txtButton2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    mCallback.returnValue(myDialog, view);
                                }
                            });

                            myDialog.txtButton3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    mCallback.returnValue(myDialog, view);
                                }
                            });

                        } // If statement end if.

                    } // If statement end if.

                } catch (Exception e) {

                    // Initialized custom dialog message title.
                    final String title = context.getResources().getString(R.string.custom_dialog_exception_title);

                    // Initialized custom dialog message information.
                    final String msg = context.getResources().getString(R.string.custom_dialog_exception_context);

                    // Fallback dialog: one confirm button that only closes it. It does not set the
                    // back-press flag.
                    btn.clear();

                    // Set custom dialog button size and content.
                    btn.add(context.getResources().getString(R.string.custom_dialog_confirm));

                    // Show dialog
                    final CustomDialog myDialog = new CustomDialog();
                    myDialog.showDialog((Activity) context, mCallback, title, msg, btn);

                    // Replaces the callback route with a plain dismiss, so no action is dispatched
                    // from this dialog.
                    myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            myDialog.onDismiss();
                        }
                    });

                }

            } // If statement end if.

        } else {

            // Only types 0, 1 and 2 are handled here; any other value shows nothing. Type 0 casts
            // context to MainActivity.
            if (type == 0) {

                // No response exception handle, Change no response fragment.
                ((MainActivity) context).showNoNetWork(true, context.getResources().getString(R.string.no_response_layout_msg));

            } else if (type == 1) {

                // Initialized custom dialog message title.
                final String title = context.getResources().getString(R.string.custom_dialog_exception_title);

                // Initialized custom dialog message information.
                final String msg = context.getResources().getString(R.string.custom_dialog_exception_context);

                // Initialized custom dialog button size.
                btn.clear();

                // Set custom dialog button size and content.
                btn.add(context.getResources().getString(R.string.custom_dialog_confirm));

                // Show dialog
                final CustomDialog myDialog = new CustomDialog();
                // Same generic error dialog as the parse-failure fallback, for a call that got no
                // response.
                myDialog.showDialog((Activity) context, mCallback, title, msg, btn);

                myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myDialog.onDismiss();
                    }
                });

            } else if (type == 2) {

                // Initialized custom dialog message title.
                final String title = context.getResources().getString(R.string.custom_dialog_timeout_title);

                // Initialized custom dialog message information.
                final String msg = context.getResources().getString(R.string.custom_dialog_timeout_context);

                // Initialized custom dialog button size.
                btn.clear();

                // Set custom dialog button size and content.
                btn.add(context.getResources().getString(R.string.custom_dialog_confirm));

                // Show dialog
                final CustomDialog myDialog = new CustomDialog();
                // Timeout variant: a different title and text, but the same single dismiss-only
                // button.
                myDialog.showDialog((Activity) context, mCallback, title, msg, btn);

                myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myDialog.onDismiss();
                    }
                });

            }

        } // If statement end if.
    }

}
