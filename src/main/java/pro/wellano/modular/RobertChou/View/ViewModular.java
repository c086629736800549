package pro.wellano.modular.RobertChou.View;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

public class ViewModular {

	/** The pressed image also shows while the view is selected, as a tab icon is. */
	public static void setPressedImageDrawable(Context context, ImageView imageView, int normalDrawableID,
			int pressedDrawableID) {
		StateListDrawable stateList = new StateListDrawable();
		stateList.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(pressedDrawableID));
		stateList.addState(new int[] { android.R.attr.state_selected }, context.getResources().getDrawable(pressedDrawableID));
		stateList.addState(new int[] {}, context.getResources().getDrawable(normalDrawableID));
		imageView.setImageDrawable(stateList);
	}
}
