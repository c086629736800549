/*
 * Groups constants for each database. Every nested class gives a database name, schema version 1
 * and the row-id column "_ID", which matches DataBaseAbstract's default.
 */
package configuration.storage.database;

public class DataBaseSetting {

	public class MemberDB {

		public static final String 	DATABASE_NAME = "Member";
		public static final int 	DATABASE_VERSION = 1;
		public static final String 	KEY_ROWID = "_ID";

	}

	public class ColorStyleDB {

		public static final String 	DATABASE_NAME = "ColorStyle";
		public static final int 	DATABASE_VERSION = 1;
		public static final String 	KEY_ROWID = "_ID";

	}

	public class BelteZaDB {

		public static final String 	DATABASE_NAME = "BelteZa";
		public static final int 	DATABASE_VERSION = 1;
		public static final String 	KEY_ROWID = "_ID";

	}

}
