/*
 * Shows short toasts with given text, or a long toast with a network-failure message from string
 * resources.
 */
package pro.wellano.modular.RobertChou.Toast;

import android.content.Context;
import android.widget.Toast;

import pro.wellano.libraryrobertchou.R;

public class ToastModular {
    public static void showToast(Context context,String message){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
    public static void showNetWorkFail(Context context){
        Toast.makeText(context, context.getString(R.string.toast_warningNetErr), Toast.LENGTH_LONG).show();
    }
}
