/*
 * Builds a UserActivityProfile for a finished track on a background thread and hands it to
 * StatsManager when done. The constructors wrap each recorded Location as a GeoPoint. onPreExecute
 * then reads the user id and weight from the "AndorraTurisme" preferences on the calling thread,
 * and AsyncTask runs it before doInBackground, which needs those values. doInBackground derives
 * duration, calories, total climb, total descent and path length, and onPostExecute stores the
 * finished profile locally.
 */
package ad.andorra.turismeactiu;

import ad.andorra.turismeactiu.basicstructures.UserActivityProfile;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import managers.StatsManager;

import org.osmdroid.util.GeoPoint;

/**
 * Esta classe se llama al parar el track. Calcula estadisticas y las guarda mediante el StatsManager.
 */
public class UsrProfileRoute extends AsyncTask<Void, Void, UserActivityProfile>{

	
	// LOG TAG USED TO DEBUG PURPOSE
	private final String TAG = "UsrProfileRoute"; 
	
	// DATA
	private final String SharedPreferences = "AndorraTurisme";
	private final String CHECK_ROUTE_SYNCRONIZED= "check_route_syncronized";
	private final String user_id      	   		= "user_id"        ;
	private final String user_weight   			= "user_weight"    ;
	private final String user_birthday     		= "user_birthday"     ;
	private final String user_height    		= "user_height"    ;
	
	/**
	 * Set in onPreExecute, -1 when no user id has been stored.
	 */
	private int userId;
	/**
	 * Body weight in kilograms, 75 when none is stored, so calories scale linearly with it.
	 */
	private int userWeight;
	
	
	// Factor Calories / (Kg * minut)
	private final double K_CAL_SENDERISME   = 0.14;
	/**
	 * calCalories picks one of these factors according to the route type.
	 */
	private final double K_CAL_BARRANQUISME = 0.147;
	private final double K_CAL_ESCALADA = 0.14;
	private final double K_CAL_VIESFARRADES = 0.14;
	private final double K_CAL_FREERIDE = 0.14;
	private final double K_CAL_BTT = 0.1;
	private final double K_CAL_CICLORTURISME = 0.1;	
	private final double K_CAL_RAQUETES = 0.14;
	private final double K_CAL_SKIMO = 0.14;
	
	
	private final Context cntx;
	
	/**
	 * Track points in recording order, and the climb, descent and distance totals are computed in
	 * this order.
	 */
	private final List<GeoPoint> l;
	private UserActivityProfile uap;
	private boolean syncRoute;
	private SharedPreferences myPrefs;
	
	private final int RutaID;
	private final String nameGPX;
	/**
	 * Elapsed route time in milliseconds: divided by 1000 for the stored duration and by 60000 for
	 * the calorie formula.
	 */
	private final double  timeOfRoute;
	
	private final int  RutaType;

	// Constructor de esta clase
	public UsrProfileRoute(Context c, List<Location> _l, String GPXfileName, int _actID, int rType, long total){
		this.cntx = c;
		this.nameGPX = GPXfileName;
		this.RutaID = _actID;
		this.RutaType = rType;
		this.timeOfRoute = total;
		this.l = new ArrayList<GeoPoint>();
		for (int i=0; i< _l.size(); i++){
			l.add(new GeoPoint(_l.get(i)));
		}
		
		
	}
	
	// Constructor de esta clase
	public UsrProfileRoute(Context c, List<Location> _l,  int _actID, int rType, long total){
		this.cntx = c;
		this.nameGPX = null;
		this.RutaID = _actID;
		this.RutaType = rType;
		this.timeOfRoute = total;
		this.l = new ArrayList<GeoPoint>();
		
		if( _l != null){
			for (int i=0; i< _l.size(); i++){
				l.add(new GeoPoint(_l.get(i)));
			}
		}
		
		
	}
	
	/**
	 * Runs on the calling thread before doInBackground, so userId and userWeight are ready before
	 * calories are computed.
	 */
	@Override
	 protected void onPreExecute() {
		
		// DATA FROM SHAREDPREFERENCES
		myPrefs = cntx.getApplicationContext().getSharedPreferences(SharedPreferences, Context.MODE_PRIVATE);
		userId = myPrefs.getInt(user_id, -1);
		userWeight=	myPrefs.getInt(user_weight, 75);
		syncRoute = myPrefs.getBoolean(CHECK_ROUTE_SYNCRONIZED, false);
		
	
		
	 }
	
	@Override
	protected UserActivityProfile doInBackground(Void... params) {

		this.uap = new UserActivityProfile();
		
		// Duration is stored in seconds: 90000 ms becomes 90.0.
		this.uap.setDuration(this.timeOfRoute/1000);
	
		// Uses userWeight from onPreExecute and timeOfRoute from the constructor.
		this.uap.setCalories(calCalories());
		
		if ( this.l == null) return null;
		
		// With no points, ascent, descent and distance are never set on the profile.
		if (this.l.size() > 0){
			double ascendant		= 0;
			double descendant 		= 0;
			double distance 		= 0;
			double last_altitude    = this.l.get(0).getAltitude();
			GeoPoint lastPoint      = this.l.get(0);
		
				
				// Each point is compared with the previous one: altitudes 1000, 1020 and 1010 add
				// 20 to the ascent and 10 to the descent, and equal altitudes add to neither.
				for (int c=1; c< this.l.size(); c++ ){
					
					if (last_altitude < this.l.get(c).getAltitude()){
						ascendant += Math.abs(this.l.get(c).getAltitude() - last_altitude);
					}
				
					if (last_altitude > this.l.get(c).getAltitude()){
						descendant += Math.abs(last_altitude - this.l.get(c).getAltitude());
					}

					
					
					// Summing the leg between each pair of consecutive points gives the walked
					// path length in meters, not the straight line from start to end.
					distance += lastPoint.distanceTo(this.l.get(c));
					last_altitude = this.l.get(c).getAltitude();
					lastPoint = this.l.get(c);
				}
				
			// SETTEM LES VARIABLES DEL PRODFILE
			this.uap.setAscendant(ascendant);
			this.uap.setDescendant(descendant);		
			this.uap.setDistance(distance);
			
			
			
		} 
		
		// SETTEM ELS ALTRES PARAMETRES
		this.uap.setUser_id(userId);
		this.uap.setAct_id(RutaID);
		// Creation time in epoch milliseconds, taken when the profile is built, not when the track
		// started.
		this.uap.setCreated_at(System.currentTimeMillis());
		this.uap.setTrackfilename(this.nameGPX);
		
		this.uap.setType(RutaType);
		
		// RETORNEM EL RESULTAT
		return uap;
	}
	
	
	/**
	 * Calculem les calories que han 'desaparegut' d'acord amb el tipus de ruta realitzada i el temps que s'ha tardat a recorrer-la
	 * @return Return calories gastades
	 */
	public double calCalories (){
		
		// ASIGNEM K PER TIPUS
		double K=0;
		// Types 0, 2, 3, 4, 7 and 8 use the walking factor, 1 uses canyoning and 5 and 6 use
		// cycling. Any other type leaves K at 0 and so yields 0 calories.
		switch (this.RutaType){
		case 0:
		case 2:
		case 3:
		case 4:
		case 7:
		case 8: 	K=K_CAL_SENDERISME; 	break;
		case 1: 	K=K_CAL_BARRANQUISME; 	break;
		case 5:
		case 6: 	K=K_CAL_BTT; break;
		
		
		}
		
		// CALCULEM VALORS
		
		double res= (K * this.userWeight * (this.timeOfRoute/(60 * 1000)));
		Log.v(TAG, "Calories gastades="+ res); 
		
		return res;
	}
	


	@Override
	protected void onProgressUpdate(Void... progress) {
	}

	@Override
	protected void onPostExecute(UserActivityProfile result) {
		
		// result is not null here, because the point list is always created in the constructors.
		Log.v(TAG, "onPostExecute result.getDistance() = "+ result.getDistance());
		
		// Runs on the UI thread after doInBackground, and StatsManager keeps the profile locally.
		StatsManager stats = StatsManager.getInstance(cntx);
		
		// AFEGIM EN LOCAL EL REGISTRO
		stats.setUserActivityProfile(result);
			
		}
	
 
	
	
}
