/*
 * Holds a dialog's texts and listener, and shows them as a two-button AlertDialog each time
 * showDialog() is called.
 */
package com.meet.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a title, a text and two buttons: the ensure button calls ensure(true), the
 * cancel button ensure(false).
 */
public class DialogCreator {
	private final Context mContext;
	private final String mTitle;
	private final String mDetails;
	private OnEnsureListener mListener;
	/**
	 * These defaults apply unless the setters are called before showDialog.
	 */
	private String mEnsureText = "确定";
	private String mCancelText = "取消";

	public DialogCreator(Context context, String title, String details) {
		mContext = context;
		mTitle = title;
		mDetails = details;
	}

	public void setOnEnsureListener(OnEnsureListener listener) {
		mListener = listener;
	}

	public void setEnsureButtonText(String text) {
		mEnsureText = text;
	}

	public void setCanelButtonText(String text) {
		mCancelText = text;
	}

	/**
	 * Each call builds and shows a new dialog with the current texts and listener.
	 */
	public void showDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle(mTitle)
				.setMessage(mDetails)
				.setPositiveButton(mEnsureText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ensure(true);
					}
				})
				.setNegativeButton(mCancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ensure(false);
					}
				})
				.show();
	}

	/**
	 * Without a listener, a button only closes the dialog. Closing it with the back key calls
	 * ensure with neither value.
	 */
	private void ensure(boolean sure) {
		if (mListener != null) {
			mListener.ensure(sure);
		}
	}
}
