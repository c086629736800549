package configuration.userinterface.color;

import android.content.Context;
import android.graphics.Color;

import pro.wellano.Api.ApiData.APIData;

/**
 * 自訂顏色功能設定<br>
 */
public class ColorConfiguration {

	/**
	 * 將系統設定顏色轉換成HEX顏色<br>
	 * developer usage getColorByRID(Context,R.color.identification)<br>
	 * 
	 * @return color code <u>EG:-1111 , not HEX color</u>
	 */
	public static int getColorByRID(Context mContext, int R_Color_ID) {
		// The table key is the resource id written as a decimal string. saveColorByID writes it in
		// the same form.
		String ColorString = new ColorConfigurationDB(mContext).getColorValue(String
				.valueOf(R_Color_ID));
		// The database returns "-1" when no custom color is stored for this id, and the color
		// resource is used instead.
		if (ColorString.equals("-1"))
			return mContext.getResources().getColor(R_Color_ID);
		else
			// HexColor 轉換成RGB EG:#ffffff
			return Color.parseColor("#" + ColorString);

	}

	/**
	 * 客戶自訂顏色<br>
	 * 
	 * @param R_Color_ID
	 *            R.color.xxx
	 * @param colorValue
	 *            color code = HEX code, e.g. "FF0096"<br>
	 *            <u>(WITHOUT "#" in color code)</u>
	 */
	public void saveColorByID(Context mContext, int R_Color_ID, String colorValue) {
		// The key must be String.valueOf of the id, the same form getColorByRID looks up, or the
		// saved color is never found.
		APIData insertData = new APIData("");
		insertData.putString(ColorConfigurationDB.KEY_NAME, String.valueOf(R_Color_ID));
		// The value must be bare hex such as "FF0096". A leading "#" would be doubled when read
		// back.
		insertData.putString(ColorConfigurationDB.KEY_VALUE, colorValue);
		new ColorConfigurationDB(mContext).insertColor(insertData);

	}
}
