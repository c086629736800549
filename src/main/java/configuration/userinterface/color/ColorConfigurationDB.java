/*
 * Keeps custom colors in an SQLite table named "ColorStyle" as Name/Value rows. Name is a color
 * resource id as text and Value is a hex string without "#". The base class does the storage,
 * guided by the table name, columns and row-id key returned here.
 */
package configuration.userinterface.color;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import configuration.storage.database.DataBaseAbstract;

import pro.wellano.Api.ApiData.APIData;

/**
 * 自訂顏色資料表<br>
 */
public class ColorConfigurationDB extends DataBaseAbstract {

	public class ColorStyleDB {
		/**
		 * DataBase
		 */
		public static final String DATABASE_NAME = "ColorStyle";

		/**
		 * DataBase Version
		 */
		public static final int DATABASE_VERSION = 1;
		/** KEY_ROWID **/
		public static final String KEY_ROWID = "_ID";
	}

	/**
	 * 儲存色碼的id , 需求時從developer 產專讓客戶辨識 R.color.xxx
	 */
	public static final String KEY_NAME = "Name";
	/**
	 * 儲存客戶給的自訂色碼 #FF0096
	 */
	public static final String KEY_VALUE = "Value";

	/**
	 * The only columns inserted and queried, so both writes and reads touch Name and Value alone.
	 */
	private static final String[] column = new String[] { KEY_NAME, KEY_VALUE };

	public ColorConfigurationDB(Context context) {
		super(context, ColorStyleDB.DATABASE_NAME, null, ColorStyleDB.DATABASE_VERSION);
	}
	public ColorConfigurationDB(Context context, String dataBaseName, SQLiteDatabase.CursorFactory factory,
			int dataBaseversion) {
		super(context, dataBaseName, factory, dataBaseversion);
	}

	@Override
	protected String getTableName() {
		return ColorStyleDB.DATABASE_NAME;
	}

	@Override
	protected String[] getTableColumn() {
		return column;
	}
	@Override
	protected String getKeyRowID() {
		return ColorStyleDB.KEY_ROWID;
	}


	/**
	 * 取得自訂顏色 使用explain :<br>
	 * HexColor 轉換成RGB EG:Color.parseColor(ColorValue("xxxxxx"));<br>
	 */
	public String getColorValue(String KeyName) {
		// The default "-1" comes back when no Value is found; ColorConfiguration checks for that
		// string and falls back to the resource color.
		return getColorByKeyName(KeyName).getString(KEY_VALUE, "-1");
	}

	public void insertColor(APIData insertData) {
		insertApidata(insertData, KEY_NAME, column);
	}

	/**
	 * For a key 12345 the condition reads Name ='12345', and a key a'b becomes Name ='a''b'.
	 */
	private APIData getColorByKeyName(String KeyName) {
		// quotes are doubled so the key stays inside the SQL string literal
		String keyCondition = KEY_NAME + " =" + "'" + String.valueOf(KeyName).replace("'", "''") + "'";
		return getApiData(getTableName(), keyCondition, column);
	}
}
