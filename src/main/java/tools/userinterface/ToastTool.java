/*
 * Reuses one Toast that the caller owns, replacing its text before each show instead of creating a
 * new Toast.
 */
package tools.userinterface;

import android.content.Context;
import android.widget.Toast;

import pro.wellano.dmgcat.R;

public class ToastTool {

	public static void showNetWorkNotConnect(Context context, Toast toast) {
		showText(toast, context.getString(R.string.no_network));
	}

	public static void showText(Toast toast, String text) {
		toast.setText(text);
		toast.show();
	}
}
