/*
 * Builds a dialog entirely in code. The Builder collects a title, a text, whether it can be
 * cancelled, and one button's text and listener. create() lays out the title, the text and the
 * button top to bottom in a vertical LinearLayout, in a window without a title bar.
 */
package com.meet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a text and one button, made by its Builder.
 */
public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String content;
		/**
		 * True by default, so the back key can close the dialog unless setCancelAble(false) is
		 * called.
		 */
		private boolean cancelAble = true;
		private String buttonText;
		/**
		 * Optional: without a listener, the button only closes the dialog.
		 */
		private CustomDialogInterface buttonListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		public Builder setCancelAble(boolean cancelAble) {
			this.cancelAble = cancelAble;
			return this;
		}

		public Builder setSingleButton(String text, CustomDialogInterface listener) {
			this.buttonText = text;
			this.buttonListener = listener;
			return this;
		}

		/**
		 * The button closes the dialog, then calls its listener.
		 */
		public ConfirmDialog create() {
			final ConfirmDialog dialog = new ConfirmDialog(context);
			// Android requires window features to be requested before content is set, so this must
			// stay ahead of setContentView.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(cancelAble);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView titleView = new TextView(context);
			titleView.setText(title);
			layout.addView(titleView);
			TextView contentView = new TextView(context);
			contentView.setText(content);
			layout.addView(contentView);
			Button button = new Button(context);
			button.setText(buttonText);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is closed before the listener runs, so the listener never sees it
					// open.
					dialog.dismiss();
					if (buttonListener != null) {
						buttonListener.onClick(v);
					}
				}
			});
			layout.addView(button);

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
