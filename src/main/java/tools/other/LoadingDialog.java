package tools.other;

import android.app.Dialog;
import android.content.Context;

import pro.obredex.libraryModularLin.DialogModule;

/**
 * The spinner of DialogModule.getProgressDialog, with no hint. It cannot be cancelled; the caller
 * dismisses it.
 */
public class LoadingDialog {

	private final Dialog dialog;

	public LoadingDialog(Context context) {
		// The dialog is made once; show and dismiss act on this same dialog each time.
		dialog = DialogModule.getProgressDialog(context, null);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
