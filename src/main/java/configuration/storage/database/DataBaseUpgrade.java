/*
 * Called from DataBaseAbstract.onUpgrade with the open database, its name and both version
 * numbers.
 */
package configuration.storage.database;

import android.database.sqlite.SQLiteDatabase;

public class DataBaseUpgrade {


	public void upgarde(SQLiteDatabase db, String dataBaseName, int FromDataBaseVersion, int ToDataBaseVersion) {

	}

}
