/*
 * Reads and writes POI rows of the poiprofile table over the shared connection from DBConnection.
 * Each query is built by concatenating values into SQL text, and lookup methods pass their SELECT
 * to getPOIsData, which turns each row into a POI object. addOfflinePOI gives new rows negative
 * ids; sizePublishedPOIs leaves those rows out, getPOINotUpdated returns them, and updatePOIId can
 * later move a row to another id. In the same way, getPOIImgNotDownloaded lists rows whose photo
 * flag is 0, and updatePOIImg sets the flag to 1.
 */
package ad.andorra.turismeactiu.db;

import ad.andorra.turismeactiu.basicstructures.POI;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class DBPOI {
	private SQLiteDatabase myDataBase;
	private final Context myContext;
	private static String TAG = DBPOI.class.getSimpleName();

	public static final String POI = "poiprofile";
	public static final String POI_ACTIVITY_ID = "activity_id";
	public static final String POI_CREATED_AT = "created_at";
	public static final String POI_DELETED_AT = "deleted_at";
	public static final String POI_DESCRIPTION = "description";
	public static final String POI_ID = "_id";
	public static final String POI_LATITUDE = "latitude";
	public static final String POI_LONGITUDE = "longitude";
	public static final String POI_MODIFIED_AT = "modified_at";
	public static final String POI_NAME = "name";
	public static final String POI_PHOTO = "photo";
	public static final String POI_SUBMITED_AT = "submited_at";
	public static final String POI_TYPE = "type";
	public static final String POI_USER_ID = "userID";
	public static final String POI_UPDATED_PHOTO = "updated_photo";

	/**
	 * Constructor. Keeps a reference of the passed context.
	 * 
	 * @param context
	 */
	public DBPOI(Context context) {
		myContext = context;
	}

	/**
	 * Function to activate the DB connection
	 * @throws SQLException
	 */
	public void openDataBase() throws SQLException {
		// Every query method below uses myDataBase, so one of the two openers must run before any
		// of them.
		myDataBase =DBConnection.getInstance().getDatabase();
	}

	/**
	 * Same handle as openDataBase; the shared connection is already read-write.
	 */
	public void openWriteDataBase() throws SQLException {
		myDataBase =DBConnection.getInstance().getDatabase();
	}
 
	/**
	 * Returns the number of POIs in the DB
	 * @return int
	 */
	public int size() {
		int count = 0;
		String selectQuery = "SELECT COUNT (*) FROM " + POI;
		// COUNT(*) returns one row even for an empty table, so moveToFirst succeeds and the count
		// is 0.
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		try {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		finally {
			cursor.close();
		}
		return count;
	}

	public int sizePublishedPOIs() {
		int count = 0;
		// Counts rows whose _id is 0 or above.
		String selectQuery = "SELECT COUNT (*) FROM " + POI + " WHERE "+POI_ID+" >-1";
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		try {
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}
		finally {
			cursor.close();
		}
		return count;
	}

	/**
	 * Returns all POI pertaining to a passed activity_id. In case it does not exists, it returns empty.
	 * @param activity_id
	 * @return
	 */
	public ArrayList<POI> getPOIsFromRoute(int activity_id) {

		String selectQuery = "SELECT * FROM " + POI + " WHERE "+ POI_ACTIVITY_ID+"="+activity_id;
		return getPOIsData(selectQuery);
	}

	/**
	 * Returns all POI pertaining to a passed user_id. In case it does not exists, it returns empty.
	 * @param user_id
	 * @return
	 */
	public ArrayList<POI> getPOIsFromUser(int user_id) {

		String selectQuery = "SELECT * FROM " + POI + " WHERE "+ POI_USER_ID +"="+user_id;
		return getPOIsData(selectQuery);
	}

	public ArrayList<POI> getAllPOI(){
		String selectQuery = "SELECT * FROM " + POI;
		return getPOIsData(selectQuery);
	}

	public ArrayList<POI> getAPOI(int poi_id){
		String selectQuery = "SELECT * FROM " + POI + " WHERE " + POI_ID +"="+ poi_id;
		return getPOIsData(selectQuery);
	}

	public ArrayList<POI> getPOINotUpdated(){
		String selectQuery = "SELECT * FROM " + POI +" WHERE "+POI_ID+"<0";
		return getPOIsData(selectQuery);
	}

	public ArrayList<POI> getPOIImgNotDownloaded(){
		String selectQuery = "SELECT * FROM " + POI +" WHERE "+POI_UPDATED_PHOTO+"=0";
		return getPOIsData(selectQuery);
	}

	/**
	 * Works with any SELECT that returns full poiprofile rows, because every column read below
	 * must be present in the result. The loop runs getCount times, so an empty result gives an
	 * empty list.
	 */
	public ArrayList<POI> getPOIsData(String selectQuery){
		ArrayList<POI> POI_list = new ArrayList<POI>();
		POI poiItem;

		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		try {
			POI_list.clear();
			cursor.moveToFirst();
			for(int i = 0; i < cursor.getCount(); i++)
			{
				poiItem= new POI();
				poiItem.setId(cursor.getInt(cursor.getColumnIndex(POI_ID)));
				poiItem.setActivity_id(cursor.getInt(cursor.getColumnIndex(POI_ACTIVITY_ID)));
				poiItem.setName(cursor.getString(cursor.getColumnIndex(POI_NAME)));
				poiItem.setPhoto(cursor.getString(cursor.getColumnIndex(POI_PHOTO)));
				poiItem.setDescription(cursor.getString(cursor.getColumnIndex(POI_DESCRIPTION)));
				poiItem.setCreated_at(cursor.getLong(cursor.getColumnIndex(POI_CREATED_AT)));
				poiItem.setLatitude(cursor.getDouble(cursor.getColumnIndex(POI_LATITUDE)));
				poiItem.setLongitude(cursor.getDouble(cursor.getColumnIndex(POI_LONGITUDE)));
				poiItem.setType(cursor.getInt(cursor.getColumnIndex(POI_TYPE)));
				poiItem.setModified_at(cursor.getLong(cursor.getColumnIndex(POI_MODIFIED_AT)));
				poiItem.setDeleted_at(cursor.getLong(cursor.getColumnIndex(POI_DELETED_AT)));
				poiItem.setSubmited_at(cursor.getLong(cursor.getColumnIndex(POI_SUBMITED_AT)));
				poiItem.setUser_id(cursor.getInt(cursor.getColumnIndex(POI_USER_ID)));
				poiItem.setUpdated_photo(cursor.getInt(cursor.getColumnIndex(POI_UPDATED_PHOTO)));
				POI_list.add(poiItem);
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}

		return POI_list;
	}

    public Boolean exitsPOI(int id){
		int count=0;
        // The result is true when at least one row has this id.
        String selectQuery = "SELECT COUNT(*) FROM " + POI+ " WHERE " + POI_ID+ "=" + id;
        Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		try{
			cursor.moveToFirst();
			count=cursor.getInt(0);
		}finally{
			cursor.close();
		}

		if (count>0) return true;
		else return false;
    }

	public void addOfflinePOI(POI poi){
		String selectQuery = "SELECT MIN(_id) FROM " + POI;
		Log.v(TAG,selectQuery);
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		try {
			cursor.moveToFirst();
			int id=cursor.getInt(0);
			// Offline POIs get negative ids below the current minimum
			id=id<0?id-1:-1;
			 // The id computed above goes first: a minimum of -3 gives -4, and a minimum of 0 or
			 // more gives -1. The other values follow the same positional layout as addPOI.
			 selectQuery = "INSERT INTO " + POI + " VALUES (" + id + " ,"+poi.getActivity_id()+", '"
					+ textInputControl(poi.getName())+"', '"+textInputControl(String.valueOf(poi.getPhoto()))+"', '"+textInputControl(poi.getDescription())
					+"', "+poi.getCreated_at()+", "+poi.getLatitude()+", "
					+poi.getLongitude()+", "+poi.getType()+", null, null, null, "+poi.getUser_id()+", "+poi.getUpdated_photo()+")";
			Log.v(TAG, selectQuery);
			myDataBase.execSQL(selectQuery);
		} finally {
			cursor.close();
		}

	}
	public void addPOI(POI poi){
		// The positional VALUES list relies on the table's column order: id, activity id, name,
		// photo, description, created time, latitude, longitude, type, three NULLs, user id and
		// the updated-photo flag. Text goes through textInputControl, and a null photo is stored
		// as the text null through String.valueOf.
		String selectQuery = "INSERT INTO " + POI + " VALUES (" + poi.getId() + " ,"+poi.getActivity_id()+", '"
				+ textInputControl(poi.getName())+"', '"+textInputControl(String.valueOf(poi.getPhoto()))+"', '"+textInputControl(poi.getDescription())
				+"', "+poi.getCreated_at()+", "+poi.getLatitude()+", "
				+poi.getLongitude()+", "+poi.getType()+", null, null, null, "+poi.getUser_id()+", "+poi.getUpdated_photo()+")";
		Log.v(TAG, selectQuery);
		myDataBase.execSQL(selectQuery);
	}
	
	public void updatePOIId(int old_id, int new_id){
		// Moves a row to a new primary key, for example from a negative offline id to a positive
		// one. POI objects that were already read keep the old id.
		String selectQuery = "UPDATE " + POI + " SET " + POI_ID + "=" + new_id+ " WHERE " + POI_ID+ "=" + old_id;
		Log.v(TAG, selectQuery);
		myDataBase.execSQL(selectQuery);
	}

	public void updatePOIUserId(int new_id){
		// Every row stored with user id -1 takes new_id as its owner.
		String selectQuery = "UPDATE " + POI + " SET " + POI_USER_ID + "=" + new_id
				+ " WHERE " + POI_USER_ID+ "=-1";
		Log.v(TAG, selectQuery);
		myDataBase.execSQL(selectQuery);
	}

	public void updatePOIImg(int id, String img){
		// The path sits in a double-quoted literal, so each double quote is doubled. Setting
		// updated_photo to 1 drops the row from getPOIImgNotDownloaded.
		String selectQuery = "UPDATE " + POI + " SET " + POI_PHOTO + "=\"" + String.valueOf(img).replace("\"", "\"\"")
							+ "\", "+POI_UPDATED_PHOTO+"=1 WHERE " + POI_ID+ "=" + id;
		Log.v(TAG, selectQuery);
		myDataBase.execSQL(selectQuery);
	}

	public String textInputControl(String text){
		String exit;
		// Doubles each single quote so the text fits inside a single-quoted SQL literal: it's
		// becomes it''s. Null text throws NullPointerException, so name and description must be
		// non-null.
		exit= text.replaceAll("'", "''");
		return exit;
	}

	public void close() {
		// The shared connection is kept open
	}

}
