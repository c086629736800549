/*
 * Stores and reads typed key-value settings in one private preferences file named by SHAREDTABLE.
 * The three typed getter and setter pairs do the work, and every named accessor below fixes a key
 * string and a default on top of them. The screen-size accessors store pixel dimensions that
 * putScreenSize fills from the current display. Each write commits on its own, so paired settings
 * such as height and width are saved as two separate transactions.
 */
package pro.wellano.modular.RobertChou.SharedPrefernece;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesControl {
    /**
     * Every method here reads and writes the preferences file with this name; it is not final, so
     * reassigning it sends later calls to a different file and leaves values saved under the old
     * name out of reach.
     */
    public static String SHAREDTABLE = "Library_SHAREDTABLE";
    /**
     * Returned by getlanguage until a language has been stored.
     */
    public static final String LANGUAGE = "en";
    /**
     * getString throws ClassCastException if the key already holds a value of another type, so a
     * key must keep a single type.
     */
    public static String getSharedString(Context context, String key,
                                         String defValues) {
		/* 先创建一个SharedPreferences对象，其中保存着一个一一对应的key-value映射表 */
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHAREDTABLE, Context.MODE_PRIVATE);
		/* 从sharedPreferences中取出给定key的配置项。若无法找到，则给予默认值defValues */
        return sharedPreferences.getString(key, defValues);
    }

    public static void putSharedString(Context context, String key, String values) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHAREDTABLE, Context.MODE_PRIVATE);
		/* 要保存配置项，我们需要做的是调用SharedPreferences.Editor对象 */
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, values);/* 将key与values写入 */
        // commit writes synchronously on the calling thread, and its success flag is not returned
        // to the caller.
        editor.commit();/* 提交这个Editor的事务 */
    }

    public static int getSharedInt(Context context, String key, int defValues) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHAREDTABLE, Context.MODE_PRIVATE);
        // Same typing rule as getSharedString: an int read of a key stored as another type throws
        // ClassCastException.
        return sharedPreferences.getInt(key, defValues);
    }

    public static void putSharedInt(Context context, String key, int values) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHAREDTABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, values);
        editor.commit();
    }

    /**
     * A null defValues is unboxed for getBoolean and throws NullPointerException; a null values
     * does the same in putSharedBoolean.
     */
    public static Boolean getSharedBoolean(Context context, String key,
                                           Boolean defValues) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHAREDTABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValues);
    }

    public static void putSharedBoolean(Context context, String key,
                                        Boolean values) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHAREDTABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, values);
        editor.commit();
    }

    /**
     * The key "ScreenWidth" must match the one in getScreenWidthInt; renaming either one loses
     * access to stored values.
     */
    public static void putScreenWidthIint(Context context, int values) {
        putSharedInt(context, "ScreenWidth", values);
    }

    public static int getScreenWidthInt(Context context) {
        // 0 means no width has been stored yet.
        return getSharedInt(context, "ScreenWidth", 0);
    }

    /**
     * Stores the current display size in pixels, height first and then width, so the values
     * reflect the orientation at the moment of the call.
     */
    public static void putScreenSize(Context context){
        putScreenHeightint(context,context.getResources().getDisplayMetrics().heightPixels);
        putScreenWidthIint(context,context.getResources().getDisplayMetrics().widthPixels);

    }


    public static void putScreenHeightint(Context context, int values) {
        putSharedInt(context, "ScreenHeight", values);
    }

    public static int getScreenHeightInt(Context context) {
        return getSharedInt(context, "ScreenHeight", 0);
    }

    public static String gettime(Context context) {
        return getSharedString(context, "time", "");
    }

    public static void puttime(Context context, String values) {
        putSharedString(context, "time", values);
    }

    public static int getVenuCurrent(Context context) {
        // With nothing stored, this returns 1 rather than 0.
        return getSharedInt(context, "VenuCurrent", 1);
    }

    public static void putVenuCurrent(Context context, int values) {
        putSharedInt(context, "VenuCurrent", values);
    }

    public static String getNavFacilityID(Context context) {
        return getSharedString(context, "NavFacilityID", "");
    }

    public static void putNavFacilityID(Context context, String values) {
        putSharedString(context, "NavFacilityID", values);
    }

    public static String getNavFirmID(Context context) {
        return getSharedString(context, "NavFirmID", "");
    }

    public static void putNavFirmID(Context context, String values) {
        putSharedString(context, "NavFirmID", values);
    }

    public static String getNavBuildingID(Context context) {
        return getSharedString(context, "NavBuildingID", "");
    }

    public static void putNavBuildingID(Context context, String values) {
        putSharedString(context, "NavBuildingID", values);
    }

    public static String getNavFloorID(Context context) {
        return getSharedString(context, "NavFloorID", "");
    }

    public static void putNavFloorID(Context context, String values) {
        putSharedString(context, "NavFloorID", values);
    }

    public static String getlanguage(Context context) {
        // Falls back to LANGUAGE, so a fresh install reads "en".
        return getSharedString(context, "language", LANGUAGE);
    }

    public static void putlanguage(Context context, String values) {
        putSharedString(context, "language", values);
    }

    public static String getdeviceToken(Context context){
        return  getSharedString(context,"deviceToken","");
    }

    public  static void putdeviceToken(Context context,String token){
        putSharedString(context,"deviceToken",token);
    }

    public  static Boolean getisFirstOpen(Context context){
        // The stored key is spelled "isFristOpen"; changing that string would orphan flags already
        // saved. The default of true holds until putisFirstOpen stores false.
        return  getSharedBoolean(context,"isFristOpen", true);
    }

    public  static void putisFirstOpen(Context context,Boolean isFirst){
        putSharedBoolean(context,"isFristOpen",isFirst);
    }

    public  static Boolean getisNavMap(Context context){
        // Defaults to false when no value has been stored.
        return  getSharedBoolean(context,"isNavMap", false);
    }

    public  static void putisNavMap(Context context,Boolean isNavMap){
        putSharedBoolean(context,"isNavMap",isNavMap);
    }

}
