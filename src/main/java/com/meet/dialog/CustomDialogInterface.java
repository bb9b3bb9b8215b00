/*
 * Called with the clicked button after ConfirmDialog has closed.
 */
package com.meet.dialog;

import android.view.View;

public interface CustomDialogInterface {
	void onClick(View v);
}
