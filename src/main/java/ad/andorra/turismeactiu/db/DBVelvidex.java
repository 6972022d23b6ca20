package ad.andorra.turismeactiu.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import java.util.List;

/**
 * The prepackaged Velvidex database, opened read-only.
 */
public class DBVelvidex {

	public static final String DB_PATH = "/data/data/ad.andorra.turismeactiu/databases/velvidex.sqlite";

	private SQLiteDatabase database;

	public DBVelvidex(Context context) {
	}

	public void openDataBase() throws SQLException {
		// Throws SQLException when the file cannot be opened.
		database = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * Whether here lies within the given metres of a point of the track.
	 */
	public boolean distanceInMax(List<Location> track, Location here, int metres) {
		// An empty track gives false; a point exactly metres away counts.
		for (Location point : track) {
			if (here.distanceTo(point) <= metres) {
				return true;
			}
		}
		return false;
	}

	public void close() {
		if (database != null) {
			database.close();
			// Cleared so that a second close does nothing.
			database = null;
		}
	}
}
