/*
 * Callback through which a custom dialog hands back a chosen value and the clicked view, or
 * reports a cancel.
 */
package com.galdetia.doraemon.utils;

/**
 * Purpose : Custom dialog.
 */
public interface DialogCallback {

	String TAG = DialogCallback.class.getSimpleName();
	public void returnValue(Object obj, Object view);

	public void doCancel();
}
