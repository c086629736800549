package configuration.userinterface.drawable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import configuration.userinterface.color.ColorConfiguration;

public class DrawableModular {

	/**
	 * @param cornerRadii x,y radius pairs for the top-left, top-right, bottom-right and bottom-left corners
	 * @param strokeWidth px; 0 draws no border, and strokeColorID is then not read
	 * @param shape a GradientDrawable shape, e.g. RECTANGLE (0) or OVAL
	 */
	public static GradientDrawable createShapeDrawable(Context context, int fillColorID, float[] cornerRadii,
			int strokeWidth, int strokeColorID, int shape) {
		GradientDrawable drawable = new GradientDrawable();
		// Corner radii only round a RECTANGLE.
		drawable.setShape(shape);
		// setCornerRadii needs all eight values, one x,y pair per corner.
		drawable.setCornerRadii(cornerRadii);
		// The colour ids are resolved to colours once, here.
		drawable.setColor(ColorConfiguration.getColorByRID(context, fillColorID));
		if (strokeWidth > 0)
			drawable.setStroke(strokeWidth, ColorConfiguration.getColorByRID(context, strokeColorID));
		return drawable;
	}
}
