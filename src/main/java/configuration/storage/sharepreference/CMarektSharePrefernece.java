/*
 * Wraps SharedPreferencesModular with static getters and setters bound to the belteZa preference
 * file, covering the login flag, an official-build flag, a GCM device token and the session ID.
 * Every call passes TABLENAME, so all keys live in one file and getString/putString can reach any
 * key in it.
 */
package configuration.storage.sharepreference;

import android.content.Context;

import pro.wellano.dmgcat.R;
import pro.wellano.modular.RobertChou.SharedPrefernece.SharedPreferencesModular;

/**
 * Static helpers that read and write the "belteZa" preference file.
 */
public class CMarektSharePrefernece extends SharedPreferencesModular {

    private static final String TABLENAME = "belteZa";

    private static final String KEY_IS_LOGIN = "isLogin";

    private static final String KEY_IS_OFFICAL = "isOffical";

    // GCM Device Token
    private static final String KEY_GCM_DEVICETOKEN = "deviceToken";

    public static String getString(Context con, String key, String defValue) {
        return getSharedString(con, key, defValue, TABLENAME);
    }

    public static void putString(Context con, String key, String str) {
        putSharedString(con, key, str, TABLENAME);
    }

    /********** 登入檢查 能使用 setIsLogin(context,true);*******/
    public static Boolean isLogin(Context con) {
        // Defaults to false, so a fresh install reads as logged out.
        return getSharedBoolean(con, KEY_IS_LOGIN, false, TABLENAME);
    }

    public static void setIsLogin(Context con, Boolean isLogin) {
        putSharedBoolean(con, KEY_IS_LOGIN, isLogin, TABLENAME);
    }

    /********** 正式版測試版*******/
    public static Boolean isOffical(Context con) {
        // When no value has been stored, this falls back to the boolean resource isOffical, so the
        // build's setting applies until setOffical overrides it.
        return getSharedBoolean(con, KEY_IS_OFFICAL, con.getResources().getBoolean(R.bool.isOffical), TABLENAME);
    }

    public static void setOffical(Context con, Boolean isOffical) {
        putSharedBoolean(con, KEY_IS_OFFICAL, isOffical, TABLENAME);
    }

    /********** GCM DeviceToken *******/
    public static void setGcmDeviceToken(Context context, String deviceToken) {
        putSharedString(context, KEY_GCM_DEVICETOKEN, deviceToken, TABLENAME);
    }

    public static String getGcmDeviceToken(Context context) {
        // Returns "" until setGcmDeviceToken has run.
        return getSharedString(context, KEY_GCM_DEVICETOKEN, "", TABLENAME);
    }

    /********** SessionID *******/
    public static void setSessionID(Context context, String sessionID) {
        // The literal key "sessionID" can also be read and written through getString/putString;
        // AccountProfileDB reads it to tag profile rows.
        putSharedString(context, "sessionID", sessionID, TABLENAME);
    }

    public static String getSessionID(Context context) {
        return getSharedString(context, "sessionID", "", TABLENAME);
    }
}
