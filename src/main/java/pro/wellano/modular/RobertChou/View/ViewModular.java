package pro.wellano.modular.RobertChou.View;

import android.content.Context;
import android.widget.ImageView;

import tools.userinterface.UserInterfaceTool;

public class ViewModular {

	/** The pressed image also shows while the view is selected, as a tab icon is. */
	public static void setPressedImageDrawable(Context context, ImageView imageView, int normalDrawableID,
			int pressedDrawableID) {
		// Because the view is an ImageView, the state list becomes its image rather than its
		// background.
		UserInterfaceTool.setPressedImage(imageView, normalDrawableID, pressedDrawableID);
	}
}
