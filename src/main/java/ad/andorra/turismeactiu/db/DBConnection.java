/*
 * Hands out one shared read-write SQLite connection to the app's database file at a fixed path.
 * The connection object is created lazily on the first getInstance call, and getDatabase reopens
 * the handle whenever it is missing or closed.
 */
package ad.andorra.turismeactiu.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBConnection {

	private static final String DB_NAME = "db.sqlite";
	private static final String DB_PATH = "/data/data/ad.andorra.turismeactiu/databases/";
	
	private static DBConnection instance = null;
	private SQLiteDatabase database;

	public static DBConnection getInstance() {
		if (instance == null)
			instance = new DBConnection();

		return instance;
	}

	private DBConnection() {
	}


	public SQLiteDatabase getDatabase() throws SQLException {
		if (database == null || !database.isOpen()) {
			database = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		}
		return database;
	}
}
