/*
 * Supplies a spinner ProgressDialog for DialogHelper and fills it with a title and message.
 * createDialog builds the dialog and captures its progress bar when setView runs; prepareDialog
 * swaps in a custom layout and shows the message. The title and message live in fields: saveState
 * and restoreState copy them to and from the activity Bundle under id-suffixed keys. resetBundle
 * and readFromBundle work on a private bundle with plain "title" and "message" keys.
 */
package com.mivaro.aiheadset.biushop.ui.view.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

public class ProgressDialogHandler implements DialogHandler {

	private Context context;

	private Bundle bundle;

	private CharSequence title, message;

	private ProgressBar progressBar;

	//只需要传入context参数，createDailog/prepareDialog不需要
	public ProgressDialogHandler(Context context) {
		super();
		this.context = context;
		bundle = new Bundle();
	}

	@Override
	public Dialog createDialog() {
		// setView is overridden only to keep a reference to the platform progress view for
		// prepareDialog.
		Dialog dialog = new ProgressDialog(context, R.style.translucent) {

			@Override
			public void setView(View view) {
				super.setView(view);
				progressBar = (ProgressBar) view
						.findViewById(android.R.id.progress);
			}

		};
		
		// Back cancels the dialog, but taps outside it do not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(R.string.app_name);
		((ProgressDialog) dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return dialog;
	}

	@Override
	public void prepareDialog(Dialog dialog) {
		ProgressDialog progress = (ProgressDialog) dialog;
		progress.setContentView(R.layout.view_load_background);
		// message must already be set, by readFromBundle or restoreState, since its length is read
		// here; an empty message leaves the text view as the layout defines it.
		if (message.length() > 0) {
			TextView txtMessage = (TextView) progress.findViewById(R.id.message);
			txtMessage.setText(message);
			txtMessage.setVisibility(View.VISIBLE);
		}
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void restoreState(Bundle outState, int id) {
		Bundle bundle = outState;
		if (bundle == null) {
			throw new RuntimeException("bundle should not be null");
		} else {
			// Keys carry the id: for id 2 they are dialog_title2 and dialog_message2, matching
			// what saveState writes.
			title = bundle.getCharSequence("dialog_title" + id);
			message = bundle.getCharSequence("dialog_message" + id);
		}
	}

	@Override
	public void saveState(Bundle outState, int id) {
		// The given bundle is used only here and stays separate from this handler's working bundle.
		Bundle bundle = outState;
		if (bundle == null) {
			throw new RuntimeException("bundle should not be null");
		} else {
			bundle.putCharSequence("dialog_title" + id, title);
			bundle.putCharSequence("dialog_message" + id, message);
		}
	}

	@Override
	public void readFromBundle() {
		if (bundle == null) {
			throw new RuntimeException("bundle should not be null");
		} else {
			title = bundle.getCharSequence("title");
			message = bundle.getCharSequence("message");
		}
	}

	@Override
	public Bundle resetBundle() {
		if (bundle == null) {
			throw new RuntimeException("bundle should not be null");
		} else {
			// The same bundle instance is cleared and returned each time, so callers fill it and
			// then call readFromBundle.
			bundle.clear();
			return bundle;
		}
	}
}
