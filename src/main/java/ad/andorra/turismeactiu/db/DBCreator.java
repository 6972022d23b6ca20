package ad.andorra.turismeactiu.db;

/**
 * Where the app's data database lives (the file DBConnection opens).
 */
public class DBCreator {

	/**
	 * Absolute path; it must match the app's package data folder.
	 */
	public static final String DB_PATH = "/data/data/ad.andorra.turismeactiu/databases/db.sqlite";
}
