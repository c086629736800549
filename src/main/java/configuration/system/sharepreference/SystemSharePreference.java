/*
 * Stores camera settings in the SharedPreferences table "SystemSetting". Each public put/get pair
 * writes and reads one key from the nested Camera holder, and every call passes TABLENAME, so all
 * values land in that one table. The protected wrappers bind the inherited shared-preference
 * helpers to that table, while the public getters call the inherited helpers directly with the
 * same table name. Angle getters pass -1 as the default and the mirror getter passes false.
 */
package configuration.system.sharepreference;

import android.content.Context;

import pro.wellano.modular.RobertChou.SharedPrefernece.SharedPreferencesModular;

/**
 * 系統的 share preference <br>
 */

public class SystemSharePreference extends SharedPreferencesModular {
    /**
     * Table name shared by every read and write in this class; changing it leaves values saved
     * under the old name out of reach of these methods.
     */
    private static final String TABLENAME = "SystemSetting";

    /**
     * Protected wrappers: each forwards to the inherited helper with TABLENAME appended, so
     * subclasses can use the same table without repeating its name.
     */
    protected static String getString(Context mContext, String KeyName,
	    String DefValue) {
	return getSharedString(mContext, KeyName, DefValue, TABLENAME);
    }

    protected static void putString(Context mContext, String KeyName,
	    String KeyValue) {
	putSharedString(mContext, KeyName, KeyValue, TABLENAME);
    }

    protected static int getInt(Context mContext, String KeyName, int DefValue) {
	return getSharedInt(mContext, KeyName, DefValue, TABLENAME);
    }

    protected static void putInt(Context mContext, String KeyName, int KeyValue) {
	putSharedInt(mContext, KeyName, KeyValue, TABLENAME);
    }

    protected static Boolean getBoolean(Context mContext, String KeyName,
	    Boolean DefValue) {
	return getSharedBoolean(mContext, KeyName, DefValue, TABLENAME);
    }

    protected static void putBoolean(Context mContext, String KeyName, Boolean KeyValue) {
	putSharedBoolean(mContext, KeyName, KeyValue, TABLENAME);
    }

    /*
     * camera Degree
     */
    class Camera {
	/**
	 * Each key is used by exactly one put and one get below. The _SAVE keys hold the angle for the
	 * saved file apart from the picture angle, so the two can be set to different values.
	 */
	private static final String KEY_CAMERA_FRONT_PICTURE_DEGREE = "CAMERA_FRONT_PICTURE_DEGREE";
	private static final String KEY_CAMERA_FRONT_PICTURE_DEGREE_SAVE = "CAMERA_FRONT_PICTURE_DEGREE_SAVE";
	private static final String KEY_CAMERA_BACK_PICTURE_DEGREE = "CAMERA_BACK_PICTURE_DEGREE";
	private static final String KEY_CAMERA_BACK_PICTURE_DEGREE_SAVE = "CAMERA_BACK_PICTURE_DEGREE_SAVE";
	private static final String KEY_CAMERA_FRONT_VIDEO_DEGREE = "CAMERA_FRONT_VIDEO_DEGREE";
	private static final String KEY_CAMERA_BACK_VIDEO_DEGREE = "CAMERA_BACK_VIDEO_DEGREE";
	private static final String KEY_CAMERA_SAVE_MIRROR = "CAMERA_SAVE_MIRROR";

    }

    /*
     * 前鏡頭拍照的角度orientation(0,90,180,270)(-1)
     */
    public static void putFrontCameraDegree(Context mContext, int KeyValue) {
	putInt(mContext, Camera.KEY_CAMERA_FRONT_PICTURE_DEGREE, KeyValue);
    }

    public static int getFrontCameraDegree(Context mContext) {
	// -1 is handed over as the default and lies outside the 0, 90, 180, 270 set, so callers can
	// tell an angle that was never saved from a stored 0.
	return getSharedInt(mContext,
		Camera.KEY_CAMERA_FRONT_PICTURE_DEGREE, -1, TABLENAME);
    }

    /*
     * 前鏡頭拍照存檔角度orientation(0,90,180,270)(-1)
     */
    public static void putFrontCaremaSaveDrgree(Context mContext, int KeyValue) {
	putInt(mContext, Camera.KEY_CAMERA_FRONT_PICTURE_DEGREE_SAVE, KeyValue);
    }

    public static int getFrontCaremaSaveDrgree(Context mContext) {
	// Same pattern as the picture angle but under its own key, so setting one never changes the
	// other.
	return getSharedInt(mContext,Camera.KEY_CAMERA_FRONT_PICTURE_DEGREE_SAVE, -1, TABLENAME);
    }

    /*
     * 後鏡頭拍照的角度orientation0,90,180,270)(-1)
     */
    public static void putBackCameraDegree(Context mContext, int KeyValue) {
	putInt(mContext, Camera.KEY_CAMERA_BACK_PICTURE_DEGREE, KeyValue);
    }

    public static int getBackCameraDegree(Context mContext) {
	return getSharedInt(mContext,
		Camera.KEY_CAMERA_BACK_PICTURE_DEGREE, -1, TABLENAME);
    }

    /*
     * 後鏡頭拍照存檔角度orientation0,90,180,270)(-1)
     */
    public static void putBackCaremaSaveDrgree(Context mContext, int KeyValue) {
	putInt(mContext, Camera.KEY_CAMERA_BACK_PICTURE_DEGREE_SAVE, KeyValue);
    }

    public static int getBackCaremaSaveDrgree(Context mContext) {
	return getSharedInt(mContext,Camera.KEY_CAMERA_BACK_PICTURE_DEGREE_SAVE, -1, TABLENAME);
    }

    /*
     * 前攝影鏡頭的角度orientation(0,90,180,270)(-1)
     */
    public static void putFrontVideoDegree(Context mContext, int KeyValue) {
	putInt(mContext, Camera.KEY_CAMERA_FRONT_VIDEO_DEGREE, KeyValue);
    }

    public static int getFrontVideoDegree(Context mContext) {
	return getSharedInt(mContext,Camera.KEY_CAMERA_FRONT_VIDEO_DEGREE, -1, TABLENAME);
    }

    /*
     * 後攝影鏡頭的角度orientation(0,90,180,270)(-1)
     */
    public static void putBackVideoDegree(Context mContext, int KeyValue) {
	putInt(mContext, Camera.KEY_CAMERA_BACK_VIDEO_DEGREE, KeyValue);
    }

    public static int getBackVideoDegree(Context mContext) {
	return getSharedInt(mContext,Camera.KEY_CAMERA_BACK_VIDEO_DEGREE, -1, TABLENAME);
    }

    /*
     * 儲存照片時是否要鏡像
     */
    public static void putCameraMirror(Context mContext, Boolean KeyValue) {
	putBoolean(mContext, Camera.KEY_CAMERA_SAVE_MIRROR, KeyValue);
    }

    public static Boolean getCameraMirror(Context mContext) {
	// Reads false until putCameraMirror has stored a value.
	return getSharedBoolean(mContext, Camera.KEY_CAMERA_SAVE_MIRROR, false, TABLENAME);
    }



}
