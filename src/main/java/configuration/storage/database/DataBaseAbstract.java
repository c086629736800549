/*
 * Base for SQLite helpers that each keep one table of text columns and move APIData records in and
 * out of it. Subclasses supply the table name, the columns and the row-id column, and the
 * constructor reads them and creates the table when the version is 1. Most operations open the
 * handle into the shared sqLiteDatabase field, work through it and close it again. The existence
 * checks use that field without opening it, so they are only called between those steps. Writes
 * copy only the listed fields a record holds, and in keyed writes a record whose "type" is "2"
 * deletes the matching rows instead of being stored.
 */
package configuration.storage.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.ArrayList;

import pro.wellano.Api.ApiData.APIData;

public abstract class DataBaseAbstract extends SQLiteOpenHelper {

	/**
	 * Kept only so subclasses can reach it through getContext.
	 */
	private Context context = null;

	/**
	 * Passed on to DataBaseUpgrade when the helper upgrades.
	 */
	private String dataBaseName;// Must

	private String tableName = "";// Must

	private String[] tableColumn = {};// Must

	/**
	 * Stays "_ID" unless getKeyRowID returns non-null. It is the primary key of the created table
	 * and the ORDER BY of the single-row reads.
	 */
	private String key_rowID = "_ID";

	/**
	 * These three getters run inside this constructor, before the subclass's field initialisers
	 * and constructor body. They must therefore return values that do not depend on subclass
	 * instance fields.
	 */
	protected abstract String getTableName();

	protected abstract String[] getTableColumn();

	protected abstract String getKeyRowID();

	// CREAT/UPDATE

	public DataBaseAbstract(Context applicationContext, String databaseName, SQLiteDatabase.CursorFactory cursorFactory, int databaseVersion) {
		// The superclass constructor only records these settings. The file itself is opened later,
		// by getReadableDatabase or getWritableDatabase.
		super(applicationContext, databaseName, cursorFactory, databaseVersion);

		context = applicationContext;

		dataBaseName = databaseName;

		tableName = getTableName();
		tableColumn = getTableColumn();
		if (getKeyRowID() != null) {
			key_rowID = getKeyRowID();
		}

		// Only version 1 creates the table. onCreate is empty, so for any other version nothing
		// here makes the table.
		switch (databaseVersion) {
		case 1:

			// CREATE TABLE IF NOT EXISTS leaves an existing table and its rows alone, so this can
			// run every time a helper is constructed.
			createTable(getTableName(), key_rowID, getTableColumn());

			break;

		case 2:

			break;

		default:

			break;
		}

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The helper calls this while it opens db, so db is used as given: opening it again here
		// would recurse, and closing it would end the open.
		(new DataBaseUpgrade()).upgarde(db, dataBaseName, oldVersion, newVersion);
	}

	// OPEN/CLOSE

	protected Context getContext() {
		return context;
	}

	/**
	 * Shared handle for reads and writes. It is set by openDB, deleteAll and createTable, and
	 * released by closeDB.
	 */
	public SQLiteDatabase sqLiteDatabase;

	public void openDB() {

		sqLiteDatabase = getReadableDatabase();

	}

	public void closeDB() {

		// Closes the stored handle first, then the helper's own reference to the database.
		sqLiteDatabase.close();

		close();

	}

	// DELETE

	/**
	 * delete all SQLite data
	 */
	public void deleteAll() {
		// Opens a writable handle directly instead of going through openDB. A null where-clause
		// deletes every row in the table.
		sqLiteDatabase = getWritableDatabase();

		sqLiteDatabase.delete(tableName, null, null);

		closeDB();
	}

	public void deleteWhere(String where, String[] whereArgs) {
		openDB();
		sqLiteDatabase.delete(tableName, where, whereArgs);
		// The helper's close also releases the database that openDB stored.
		close();
	}

	// INNER-CLASS

	public static class SqliteStringModular {

		protected SqliteStringModular() {
		}

		/**
		 * The first key always enters the clause, even with an empty value, while later keys are
		 * added only when non-empty. Values are escaped and quoted. For keys {"id","name"} with
		 * id=7 and name empty, the result is "(id = '7') ". An empty key array gives "".
		 */
		public static String createANDString(APIData apiData, String[] targetKeys) {
			String targetKeyWhere = "";

			if (targetKeys.length > 0) {
				targetKeyWhere = "(" + targetKeys[0] + " = " + DatabaseUtils.sqlEscapeString(apiData.getString(targetKeys[0], "")) + ") ";
			}
			for (int i = 1; i < targetKeys.length; i++) {
				String targetValue = apiData.getString(targetKeys[i], "");
				if (!targetValue.equals("")) {
					targetKeyWhere = targetKeyWhere + " AND " + "(" + targetKeys[i] + " = " + DatabaseUtils.sqlEscapeString(targetValue) + ") ";
				}
			}

			return targetKeyWhere;
		}

		public static String createANDString(APIData apiData, String targetKey) {

			return createANDString(apiData, new String[] { targetKey });
		}

		/**
		 * keyName and inputData are parallel, and inputData needs at least keyName.length entries.
		 */
		public static String createWhereString(String[] keyName, String[] inputData) {
			int total = keyName.length;

			APIData apiData = new APIData("");
			for (int i = 0; i < total; i++) {
				apiData.putString(keyName[i], inputData[i]);
			}

			return createANDString(apiData, keyName);
		}

		/**
		 * The cast makes text columns sort as numbers. Read as text, "10" would come before "9";
		 * cast, "10" comes after "9" when ascending.
		 */
		public static String createSortStringDesc(String sortKey) {
			return "CAST (" + sortKey + " AS INTEGER) DESC";
		}

		public static String createSortStringAsc(String SorthKey) {
			return "CAST (" + SorthKey + " AS INTEGER) ASC";
		}

	}

	// INSERT

	/**
	 * insert data with SQLite where-clause
	 */
	protected void insertApidataByWhere(APIData targetApiData, String where, String[] insertFields) {

		// Fields the record lacks are left out, so an update keeps those columns as they are and
		// an insert leaves them NULL.
		ContentValues values = new ContentValues();
		for (int i = 0; i < insertFields.length; i++) {
			if (targetApiData.getStringIsExist(insertFields[i])) {
				values.put(insertFields[i], targetApiData.getString(insertFields[i]));
			}
		}

		openDB();

		String type = targetApiData.getString("type", "");
		// A type of "2" removes every row matching where instead of storing the record.
		if (type.equals("2")) {
			sqLiteDatabase.delete(tableName, where, null);
		} else {
			// An update changes every row that matches. A null or empty where always leads to an
			// insert, because isDataExist returns false for it.
			if (isDataExist(where)) {
				sqLiteDatabase.update(tableName, values, where, null);
			} else {
				sqLiteDatabase.insert(tableName, null, values);
			}
		}

		closeDB();
	}

	protected void insertApidata(APIData targetApiData, String targetKey, String[] insertFields) {

		// Builds "key ='value'" with the value escaped. For key id and value O'Hara this gives id
		// ='O''Hara'.
		String where = targetKey + " =" + DatabaseUtils.sqlEscapeString(targetApiData.getString(targetKey, ""));
		insertApidataByWhere(targetApiData, where, insertFields);

	}

	protected void insertApidata(APIData targetApiData, String[] targetKey, String[] insertFields) {

		String where = SqliteStringModular.createANDString(targetApiData, targetKey);

		insertApidataByWhere(targetApiData, where, insertFields);

	}

	protected void insertApidataAdditional(APIData targetApiData, String targetKey, String[] insertFields, String additionalKey,
			String additionalName) {

		ContentValues values = new ContentValues();

		// Writes into the caller's record. The extra value is stored only when additionalKey is
		// also listed in insertFields.
		targetApiData.putString(additionalKey, additionalName);

		for (int i = 0; i < insertFields.length; i++) {
			if (targetApiData.getStringIsExist(insertFields[i])) {
				values.put(insertFields[i], targetApiData.getString(insertFields[i]));
			}
		}

		openDB();

		String type = targetApiData.getString("type", "");
		if (type.equals("2")) {
			// Here the key value is passed as a bound argument instead of being escaped into the
			// clause.
			sqLiteDatabase.delete(tableName, targetKey + " =?", new String[] { targetApiData.getString(targetKey, "") });
		} else {
			if (isDataExist(targetKey, targetApiData.getString(targetKey, ""))) {
				sqLiteDatabase.update(tableName, values, targetKey + " =?", new String[] { targetApiData.getString(targetKey, "") });
			} else {
				sqLiteDatabase.insert(tableName, null, values);
			}

		}

		closeDB();
	}

	protected void insertApidatas(ArrayList<APIData> targetApiDatas, String MainTargetKey, String[] insertFields) {

		// A non-empty key goes to the keyed upsert. Otherwise every record is inserted as a new
		// row, with no existence or type check.
		if ((MainTargetKey != null && !MainTargetKey.equals(""))) {
			insertApidatas(targetApiDatas, new String[] { MainTargetKey }, insertFields);
		} else {

			openDB();
			try {

				// Wrapping the whole batch in one transaction means either all records commit or
				// none do.
				sqLiteDatabase.beginTransactionNonExclusive();

				for (int i = 0; i < targetApiDatas.size(); i++) {

					ContentValues values = new ContentValues();
					for (int j = 0; j < insertFields.length; j++) {
						if (targetApiDatas.get(i).getStringIsExist(insertFields[j])) {
							values.put(insertFields[j], targetApiDatas.get(i).getString(insertFields[j]));
						}
					}
					sqLiteDatabase.insert(tableName, null, values);
				}

				// Reached only if every insert succeeded. Otherwise the empty catch lets
				// endTransaction roll back the whole batch, and the method still returns normally.
				sqLiteDatabase.setTransactionSuccessful();

			} catch (Exception e) {

			} finally {
				sqLiteDatabase.endTransaction();
			}

			closeDB();
		}

	}

	protected void insertApidatas(ArrayList<APIData> targetApiDatas, String[] targetKey, String[] insertFields) {

		openDB();

		try {

			sqLiteDatabase.beginTransactionNonExclusive();

			for (int i = 0; i < targetApiDatas.size(); i++) {

				ContentValues values = new ContentValues();
				for (int j = 0; j < insertFields.length; j++) {
					if (targetApiDatas.get(i).getStringIsExist(insertFields[j])) {
						values.put(insertFields[j], targetApiDatas.get(i).getString(insertFields[j]));
					}
				}

				// Each record gets its own where-clause, built from its own values for the key
				// columns.
				String where = SqliteStringModular.createANDString(targetApiDatas.get(i), targetKey);

				String type = targetApiDatas.get(i).getString("type", "");
				if (type.equals("2")) {
					sqLiteDatabase.delete(tableName, where, null);
				} else {
					if (isDataExist(where)) {
						sqLiteDatabase.update(tableName, values, where, null);
					} else {
						sqLiteDatabase.insert(tableName, null, values);
					}
				}

			}

			sqLiteDatabase.setTransactionSuccessful();

		} catch (Exception e) {

		} finally {
			sqLiteDatabase.endTransaction();
		}

		closeDB();

	}

	/**
	 * beginTransactionNonExclusive needs API level 11, which is what this annotation marks.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void insertApidatasTwoTimes(ArrayList<APIData> targetApiDatas, String mainKey, String SubKey, String[] insertFields) {

		openDB();

		try {

			sqLiteDatabase.beginTransactionNonExclusive();

			for (int i = 0; i < targetApiDatas.size(); i++) {

				ContentValues values = new ContentValues();
				// Records without children under mainKey are skipped entirely, so they are neither
				// written nor deleted.
				ArrayList<APIData> subApidatas = targetApiDatas.get(i).getChildDataArrays(mainKey, new ArrayList<APIData>());
				if (subApidatas.size() > 0) {

					// For each field, the parent's value goes in first and each child holding that
					// field then overwrites it, so the last such child wins. With parent {name:A,
					// id:1} and children {id:5} and {id:6}, fields {name,id} give name=A and id=6.
					for (int k = 0; k < insertFields.length; k++) {

						if (targetApiDatas.get(i).getStringIsExist(insertFields[k])) {
							values.put(insertFields[k], targetApiDatas.get(i).getString(insertFields[k]));
						}

						for (int j = 0; j < subApidatas.size(); j++) {

							for (int d = 0; d < insertFields.length; d++) {
								if (subApidatas.get(j).getStringIsExist(insertFields[k])) {
									values.put(insertFields[k], subApidatas.get(j).getString(insertFields[k]));
								}
							}

						}

					}

					String type = targetApiDatas.get(i).getString("type", "");
					if (type.equals("2")) {
						// The delete is keyed by the parent's SubKey value, not by the children's
						// values.
						sqLiteDatabase.delete(tableName, SubKey + " =?", new String[] { targetApiDatas.get(i).getString(SubKey, "") });
					} else {
						// The row counts as existing if any child's SubKey value is found. The
						// update is then keyed by the parent's SubKey value.
						if (CheckIsDataAlreadyInDBorNot(targetApiDatas.get(i).getChildDataArrays(mainKey, new ArrayList<APIData>()),
								SubKey)) {
							sqLiteDatabase.update(tableName, values, SubKey + " =?",
									new String[] { targetApiDatas.get(i).getString(SubKey, "") });

						} else {

							sqLiteDatabase.insert(tableName, null, values);

						}
					}

				}

			}

			sqLiteDatabase.setTransactionSuccessful();

		} catch (Exception e) {
			// Every record is rolled back, so the caller is told.
			throw e;
		} finally {
			sqLiteDatabase.endTransaction();
		}

		closeDB();

	}

	// EXIST/AMOUNT

	/**
	 * Check weather the SQLite data is exist or not
	 */
	protected boolean isDataExist(String where) {

		boolean result = false;

		// A null or empty clause returns false without querying.
		if (!(where == null || where.equals(""))) {
			Cursor mCursor = sqLiteDatabase.query(tableName, tableColumn, where, null, null, null, null);
			if (mCursor.getCount() <= 0) {
				result = false;
				mCursor.close();
			} else {
				result = true;
				mCursor.close();

			}
		}

		return result;
	}

	protected boolean isDataExist(String key, String value) {

		boolean result = false;
		Cursor mCursor = sqLiteDatabase.query(tableName, tableColumn, key + "=?", new String[] { value }, null, null, null);
		if (mCursor.getCount() <= 0) {
			result = false;
			mCursor.close();
		} else {
			result = true;
			mCursor.close();

		}

		return result;
	}

	protected boolean CheckIsDataAlreadyInDBorNot(ArrayList<APIData> targetApiDatas, String MainTargetKey) {
		boolean result = false;
		for (int i = 0; i < targetApiDatas.size(); i++) {
			// Stops at the first key value found. An empty list gives false.
			if (isDataExist(MainTargetKey, targetApiDatas.get(i).getString(MainTargetKey, ""))) {
				result = true;

				break;
			}
		}
		return result;
	}

	// SELECT

	protected APIData getApiData(String tag, String tableName, String where, String[] fields) {

		APIData result = new APIData(tag);

		openDB();

		Cursor mCursor;
		// Queries the table passed in, not this helper's own table. Ordering by the row-id column
		// makes the first row the one with the lowest id.
		mCursor = sqLiteDatabase.query(tableName, fields, where, null, null, null, key_rowID);

		if (mCursor != null & mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			// Reads columns by position, so fields must be given in the same order as the query's
			// columns. With no matching row, the result holds only its tag.
			for (int j = 0; j < fields.length; j++) {
				result.putString(fields[j], mCursor.getString(j));
			}
		}

		mCursor.close();
		closeDB();

		return result;
	}

	protected ArrayList<APIData> getApiDatas(String tag, String tableName, String where, String[] fields, String sort) {

		ArrayList<APIData> result = new ArrayList<APIData>();
		openDB();
		Cursor mCursor;
		mCursor = sqLiteDatabase.query(tableName, fields, where, null, null, null, sort);

		if (mCursor != null & mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			// Builds one APIData per row, in the order set by sort. A null sort leaves the order
			// to SQLite.
			for (int i = 0; i < mCursor.getCount(); i++) {

				APIData savedd = new APIData(tag);
				for (int j = 0; j < fields.length; j++) {
					savedd.putString(fields[j], mCursor.getString(j));
				}

				result.add(savedd);
				mCursor.moveToNext();
			}
		}

		mCursor.close();
		closeDB();

		return result;
	}

	protected APIData getApiData(String tag, String where, String[] fields) {

		APIData result = new APIData(tag);

		openDB();
		Cursor mCursor;
		mCursor = sqLiteDatabase.query(tableName, fields, where, null, null, null, key_rowID);

		if (mCursor != null & mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			for (int j = 0; j < fields.length; j++) {
				result.putString(fields[j], mCursor.getString(j));
			}
		}

		mCursor.close();
		closeDB();

		return result;
	}

	protected ArrayList<APIData> getApiDatas(String tag, String where, String[] fields, String sort) {

		ArrayList<APIData> result = new ArrayList<APIData>();
		openDB();
		Cursor mCursor;
		mCursor = sqLiteDatabase.query(tableName, fields, where, null, null, null, sort);

		if (mCursor != null & mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			for (int i = 0; i < mCursor.getCount(); i++) {

				APIData savedd = new APIData(tag);
				for (int j = 0; j < fields.length; j++) {
					savedd.putString(fields[j], mCursor.getString(j));
				}

				result.add(savedd);
				mCursor.moveToNext();
			}
		}

		mCursor.close();
		closeDB();

		return result;
	}

	/**
	 * get the number of SQLite rows matching the where-clause
	 */
	protected int getWhereCount(String where) {

		int result = 0;

		openDB();
		// Counts the rows by fetching all their columns. A null where counts every row in the
		// table.
		Cursor mCursor = sqLiteDatabase.query(tableName, null, where, null, null, null, null);
		if (mCursor != null & mCursor.getCount() > 0) {
			result = mCursor.getCount();
		}
		mCursor.close();
		closeDB();

		return result;
	}

	protected int getWhereCount(String table, String where) {

		int result = 0;

		openDB();
		Cursor mCursor = sqLiteDatabase.query(table, null, where, null, null, null, null);
		if (mCursor != null & mCursor.getCount() > 0) {
			result = mCursor.getCount();
		}
		mCursor.close();
		closeDB();

		return result;
	}

	protected int getWhereCount(String table, String where, String[] whereArgs) {

		int result = 0;

		openDB();
		Cursor mCursor = sqLiteDatabase.query(table, null, where, whereArgs, null, null, null);
		if (mCursor != null & mCursor.getCount() > 0) {
			result = mCursor.getCount();
		}
		mCursor.close();
		closeDB();

		return result;
	}

	// CREATE TABLE

	private String createTableString(String TABLE_NAME, String KEY_ROWID, String[] colnumString) {
		/** Table Create Related */
		if (colnumString == null) {
			colnumString = new String[0];
		}

		// For ("T","_ID",{"a","b"}) the result is "CREATE TABLE IF NOT EXISTS T (_ID INTEGER
		// PRIMARY KEY, a TEXT,b TEXT);". An INTEGER PRIMARY KEY is filled in by SQLite when an
		// insert leaves it out.
		String createTABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + KEY_ROWID + " INTEGER PRIMARY KEY, ";
		for (int i = 0; i < colnumString.length; i++) {
			if (i != colnumString.length - 1) {
				createTABLE = createTABLE + colnumString[i] + " TEXT,";
			} else {
				createTABLE = createTABLE + colnumString[i] + " TEXT";
			}

		}
		createTABLE = createTABLE + ");";

		return createTABLE;
	}

	protected void createTable(String TABLE_NAME, String KEY_ROWID, String[] colnumString) {
		/** DEFINING STRING THAT WILL CREATE THE DATABASE TABLE */

		sqLiteDatabase = getReadableDatabase();
		sqLiteDatabase.execSQL(createTableString(TABLE_NAME, KEY_ROWID, colnumString));

		// Closing here means the next operation opens its own handle again.
		sqLiteDatabase.close();

	}

	protected String[] addStringAray(String[] baseString, String[] stringToAdd) {

		// Concatenates the two arrays in order, so {a,b} and {c} give {a,b,c}.
		String[] restltColumn = new String[baseString.length + stringToAdd.length];
		for (int i = 0; i < restltColumn.length; i++) {
			if (i < baseString.length) {
				restltColumn[i] = baseString[i];
			} else {
				restltColumn[i] = stringToAdd[i - baseString.length];
			}
		}

		return restltColumn;
	}

	protected ArrayList<APIData> addStringMap(ArrayList<APIData> targetApiDatas, String key, String value) {

		// Changes the records in place and returns the same list.
		for (int i = 0; i < targetApiDatas.size(); i++) {
			targetApiDatas.get(i).putString(key, value);
		}

		return targetApiDatas;
	}

}
