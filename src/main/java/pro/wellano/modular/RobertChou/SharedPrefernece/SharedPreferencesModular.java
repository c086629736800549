/*
 * Generic typed get and put for preferences, where the caller names the preferences file on each
 * call. Values in different tables stay separate even under the same key. Each call opens the file
 * by name in private mode, and each put commits at once.
 */
package pro.wellano.modular.RobertChou.SharedPrefernece;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesModular {
    public static String getSharedString(Context context, String key,
                                         String defValues, String SHAREDTABLE) {
		/* 先创建一个SharedPreferences对象，其中保存着一个一一对应的key-value映射表 */
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHAREDTABLE, Context.MODE_PRIVATE);
		/* 从sharedPreferences中取出给定key的配置项。若无法找到，则给予默认值defValues */
        return sharedPreferences.getString(key, defValues);
    }

    /**
     * Passing a different SHAREDTABLE here than on the matching get makes the stored value
     * unreachable from that get.
     */
    public static void putSharedString(Context context, String key, String values, String SHAREDTABLE) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHAREDTABLE, Context.MODE_PRIVATE);
		/* 要保存配置项，我们需要做的是调用SharedPreferences.Editor对象 */
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, values);/* 将key与values写入 */
        // commit blocks until written, and its success flag is dropped.
        editor.commit();/* 提交这个Editor的事务 */
    }

    /**
     * Reading a key stored as another type throws ClassCastException.
     */
    public static int getSharedInt(Context context, String key, int defValues, String SHAREDTABLE) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHAREDTABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValues);
    }

    public static void putSharedInt(Context context, String key, int values, String SHAREDTABLE) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHAREDTABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, values);
        editor.commit();
    }

    /**
     * A null defValues, or a null values in putSharedBoolean, throws NullPointerException when
     * unboxed to boolean.
     */
    public static Boolean getSharedBoolean(Context context, String key,
                                           Boolean defValues, String SHAREDTABLE) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHAREDTABLE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValues);
    }

    public static void putSharedBoolean(Context context, String key,
                                        Boolean values, String SHAREDTABLE) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHAREDTABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, values);
        editor.commit();
    }
}
