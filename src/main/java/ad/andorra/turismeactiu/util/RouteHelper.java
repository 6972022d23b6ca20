package ad.andorra.turismeactiu.util;

import ad.andorra.turismeactiu.GpxReader;
import ad.andorra.turismeactiu.R;
import ad.andorra.turismeactiu.basicstructures.Rutes;
import ad.andorra.turismeactiu.basicstructures.UserRouteProfile;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import java.io.File;
import java.util.List;

/**
 * This class is to help route icon management
 *
 */
public class RouteHelper {

	public static final String PATH_GPX = "/gpx/";
	/**
	 * This method returns a image ID that matches the received route type, a.k.a. the sport symbol icon in WHITE colour.
	 * @param route		the route of the activity
	 */
	public static int getRouteTypeWhiteIcon (Rutes route){
		// Types outside 0 to 9 return 0, which is not a valid drawable resource.
		int resID = 0;

		switch (route.getType()){
			case 0:{		// Senderisme
				resID = R.drawable.senderisme_llista;
				break;
			}
			case 1:{		// Barranquisme
				resID = R.drawable.barranquisme_llista;
				break;
			}
			case 2:{		// Escalada
				resID = R.drawable.escalada_llista;
				break;
			}
			case 3:{		// Via Ferrades
				resID = R.drawable.vies_ferrades_llista;
				break;
			}
			case 4:{		// Freeride
				resID = R.drawable.freeride_llista;
				break;
			}
			case 5:{		// BTT
				resID = R.drawable.btt_llista;
				break;
			}
			case 6:{		// Ciclisme / CiclisMe
				resID = R.drawable.cicloturisme_llista;
				break;
			}
			case 7:{		// MyA Raquetes
				resID = R.drawable.raquetes_llista;
				break;
			}
			case 8:{		// SkiMo
				resID = R.drawable.skimo_llista;
				break;
			}
			case 9:{		// TrailRunning
				resID = R.drawable.trailrun_llista;
				break;
			}

		}
		
		return resID;
	}
	
	
	
	/**
	 * This method returns a image ID that matches the received route type icon type.
	 * @param route		the route
	 */
	public static int getRouteTypeGreenIcon (Rutes route){
		// Types outside 0 to 9 return 0, which is not a valid drawable resource.
		int resID = 0;
		
		switch (route.getType()){
			case 0:{		// Senderisme
				resID = R.drawable.boto_senderisme_act;
				break;
			}
			case 1:{		// Barranquisme
				resID = R.drawable.boto_barranquisme_act;
				break;
			}
			case 2:{		// Escalada
				resID = R.drawable.boto_escalada_act;
				break;
			}
			case 3:{		// Via Ferrades
				resID = R.drawable.boto_vies_ferrades_act;
				break;
			}
			case 4:{		// Freeride
				resID = R.drawable.boto_freeride_act;
				break;
			}
			case 5:{		// BTT
				resID = R.drawable.boto_btt_act;
				break;
			}
			case 6:{		// Ciclisme / CiclisMe
				resID = R.drawable.boto_cicloturisme_act;
				break;
			}
			case 7:{		// MyA Raquetes
				resID = R.drawable.boto_mya_raquetes_act;
				break;
			}
			case 8:{		// SkiMo
				resID = R.drawable.boto_skimo_act;
				break;
			}
			case 9:{		// TrailRunning
				resID = R.drawable.boto_trailrun_act;
				break;
			}
		}
		
		return resID;
	}

	
	/**
	 * Gets the route distance from local GPX files
	 * @param filename the name of the file for getting distance
	 */
	public static float distanceOfTrack(Context context, String filename) {
		float result = 0;
		// The file is looked for under the external cache directory; if that directory is
		// unavailable the path is resolved differently.
		File gpxFile = new File(context.getExternalCacheDir(), PATH_GPX + filename);
		
		if (gpxFile.exists() && gpxFile.canRead()) {
			Location last = null;
			List<Location> points = GpxReader.getPoints(context, filename);
			// A file without track points is zero long.
			if (points.isEmpty()) return result;
			last = points.get(0);
			for (int i = 1; i < points.size(); i++) {
				// Sums straight-line distances in metres between consecutive points.
				result += last.distanceTo(points.get(i));
				last = points.get(i);
			}
		}
		return result;
	}


	/** 
	 * Formats the distance, will get you values like 325m or 1.3km, even 12km or 8km.
	 */
	public static String formatDist(float meters) {
		if (meters < 1000) {
			return (int) meters + "m";
		} else if (meters < 10000) {
			// e.g. 1350 m gives "1.3km"; the decimal is truncated, not rounded.
			return formatDec(meters / 1000f, 1) + "km";
		} else {
			// From 10 km the value is truncated to whole kilometres, e.g. 12999 m gives "12km".
			return ((int) (meters / 1000f)) + "km";
		}
	}

	// reusable function for formatting some decimals.
	static String formatDec(float val, int dec) {
		int factor = (int) Math.pow(10, dec);

		int front = (int) (val);
		// Keeps only the first dec digits without padding, e.g. 1.05 with dec 1 gives "1.0".
		int back = (int) Math.abs(val * (factor)) % factor;

		return front + "." + back;
	}

	
	/** 
	 * Formats calories
	 */
	public static String formatCal(float cal) {
		if (cal < 1000) {
			return (int) cal + "cal";
		} else {
			// Truncates, e.g. 1999 cal gives "1kcal".
			return ((int) (cal / 1000f)) + "kcal";
		}
	}
	

	public static String chronoFullFormat(long timeMillis) {
		
		int hours = (int) (timeMillis / 3600000);
		// e.g. 3723000 ms gives 1 h, 2 min, 3 s, formatted as "01:02:03"; hours above 99 are
		// printed in full.
		int minutes = (int) (timeMillis - (hours * 3600000)) / 60000;
		int seconds = (int) (timeMillis - (hours * 3600000) - (minutes * 60000))/1000;
		
		String hoursStr;
		String minutesStr;
		String secondsStr;
		
		if (hours < 10) {
			hoursStr = "0" + hours;
		} else {
			hoursStr = hours + "";
		}
		
		if (minutes < 10) {
			minutesStr = "0" + minutes;
		} else {
			minutesStr = minutes + "";
		}
		
		if (seconds < 10) {
			secondsStr = "0" + seconds;
		} else {
			secondsStr = seconds + "";
		}
		
		return hoursStr + ":" + minutesStr + ":" + secondsStr;
	}
	
	
	
	/** 
	 * Formats the interval in hours, minutes and seconds
	 */
	public static String timeFullFormat(long millis) {
		int hours = (int) (millis / 3600000);
		double minutesDouble = (double) ((millis) % 3600000)/60000;			// to avoid losing decimals when dividing
		int minutes = (int) Math.floor(minutesDouble);
		// e.g. 90500 ms gives 1.508 minutes, so 1 m and 30 s.
		int seconds = (int) ((millis % 60000) / 1000);

		if (hours != 0){
			return hours + " h " + minutes + " m " + seconds + " s";		
		}else if (minutes != 0){
			return minutes + " m " + seconds + " s";					
		}else if (seconds != 0){
			return seconds + " s";					
		}else {
			return "0s";
		}
	}
	
	
	
	/**
	 * To find the nearest location point to the device
	 * @param listPoints		Points to check distance from current location
	 * @param currentLocation 	Current location
	 * @return nearest point
	 */
	public static Location findNearest(List<Location> listPoints, Location currentLocation){
		
		if (currentLocation == null){			// if no point closest is defined, there's no nearest point
			return null;
		}else if ((listPoints == null) || (listPoints.size() == 0)){
			return null;
		}
		
		Location nearestLocation = null;
		int nearestPos = -1;
		float d = 0;
		float first = 0;
		
		for(int i=0;i<listPoints.size();i++){
			// On equal distances the earlier point stays.
			d = currentLocation.distanceTo(listPoints.get(i)); //in m
			// nearestPos being -1 means no candidate yet, so the first point is always taken.
			if(nearestPos == -1||d<first){
				nearestPos = i;
				first = d;
			}
		}
		
		if (nearestPos == -1){
			return null;		
		}else{
			nearestLocation = listPoints.get(nearestPos);
		}
		return nearestLocation;
	}
	
	
	
	public static UserRouteProfile calculaCurrentRouteStats(int activityID, List<Location> points, int deployedId) {
		
		Log.d("UserRouteProfile", "calculaCurrentRouteStats");
		
		// Calculate the percentage
		if (deployedId == 0)
			return null;
		
		// A null list throws here.
		if (points.size() == 0)
			return null;
		
		double elevAnt = points.get(0).getAltitude();
		Location pointAnt = points.get(0);
		
		double ascendant = 0;
		double descendant = 0;
		double distancia = 0;
		
		UserRouteProfile currentUserRouteProfile = null;
		
		for (int d = 0; d < points.size(); d++) {
			
			// Until we reach the deployed point, the partial module is calculated
			if (d == deployedId) {
				break;
			}
			
			if (elevAnt < points.get(d).getAltitude()) {
				ascendant = ascendant + Math.abs(points.get(d).getAltitude() - elevAnt);
			}

			if (elevAnt > points.get(d).getAltitude()) {
				descendant = descendant + Math.abs(elevAnt - points.get(d).getAltitude());
			}

			// distance being traveled
			distancia = distancia
					+ ((double) pointAnt.distanceTo(points.get(d)));
			elevAnt = points.get(d).getAltitude();
			pointAnt = points.get(d);
			
		}
		
		// Total calculation
		double [] valores = RouteHelper.calculateTotals(points);
		double ascendantTotal = valores[0];
		double descendantTotal = valores[1];
		double distanciaTotal = valores[2];

		// Percentages of the route already covered
		int ascendantPercentage = (int) (Math.rint(ascendant * 100 / ascendantTotal));
		int descendantPercentage = (int) (Math.rint(descendant * 100 / descendantTotal));
		int distanciaPercentage = (int) (Math.rint(distancia * 100 / distanciaTotal));
		

		// UserRouteProfile of this activity 
		currentUserRouteProfile = new UserRouteProfile();
		currentUserRouteProfile.setAct_id(activityID);
		
		currentUserRouteProfile.setAscendant(ascendant);
		currentUserRouteProfile.setDescendant(descendant);
		currentUserRouteProfile.setDistance(distancia);
		
		currentUserRouteProfile.setPercentatgeAsc(ascendantPercentage);
		currentUserRouteProfile.setPercentatgeDesc(descendantPercentage);
		currentUserRouteProfile.setPercentatgeDist(distanciaPercentage);
		
		Log.d("alculaCurrentRouteStats", "currentUserRouteProfile distance: " + currentUserRouteProfile.getDistance());
		Log.d("alculaCurrentRouteStats", "currentUserRouteProfile ascendant: " + currentUserRouteProfile.getAscendant());	
		
		return currentUserRouteProfile;
		
	}

	
	/**
	 * This converts the seconds (Long) to String in format h m s 
	 * @param sec seconds (Long)
	 * @return String  h m s
	 */
	public static String sToString(long sec) {
		String strS = "00";
		String strM = "00";
		long s = sec%60;
		long m = (sec/60)%60;
		long h = sec/3600;
		// e.g. 3725 s gives "1h 02m 05s"; the minute count is unpadded when there are no hours.
		if(s!=0) strS = ((s<10)?("0"+s):(""+s));
		if(m!=0) strM = ((m<10)?("0"+m):(""+m));
		if(h>0) return h+"h "+strM+"m "+strS+"s";
		else if(m>0) return m+"m "+strS+"s";
		else return strS+"s";
	}
	

	/**
	 * This converts the milliseconds (Long) to String in format h:m:s
	 * @param mil milliseconds (Long)
	 * @return String  h:m:s
	 */
	public static String msToString(long mil) {
		String strS = "00";
		String strM = "00";
		int s = (int) ((mil/1000)%60);
		int m = (int) ((mil/60000)%60);
		int h = (int) (mil/3600000);
		if(s!=0) strS = ((s<10)?("0"+s):(""+s));
		if(m!=0) strM = ((m<10)?("0"+m):(""+m));
		if(h>0) return h+":"+strM+":"+strS;
		else if(m>0) return m+":"+strS;
		else return ":"+strS;
	}
	
	
	/**
	 * This indicates if one location point exists within a list of elements
	 * @param point
	 * @param listPoints
	 * @return true if a point with the same altitude, latitude and longitude is in the list
	 */
	public static boolean locationExistsInGPXList (Location point, List<Location> listPoints){
		
		for (int i=0; i < listPoints.size(); i++){
			// Exact double comparison: points match only with identical altitude, latitude and
			// longitude.
			if ((point.getAltitude() == listPoints.get(i).getAltitude()) && (point.getLatitude() == listPoints.get(i).getLatitude()) && (point.getLongitude() == listPoints.get(i).getLongitude())){
				return true;
			}
		}
		return false;
	}
	
	
	
	/**
	 * This indicates if two locations are exactly the same point
	 * @param point1
	 * @param point2
	 * @return true if altitude, latitude and longitude are equal
	 */	 
	public static boolean isSamePoint (Location point1, Location point2){
		
		if ((point1.getAltitude() == point2.getAltitude()) && (point1.getLatitude() == point2.getLatitude()) && (point1.getLongitude() == point2.getLongitude())){
			return true;
		}else{
			return false;
		}
	}
	
	
	
	/*
	 * Total ascent, descent and distance of the whole route, in this order
	 */
	public static double [] calculateTotals(List<Location> points){
		
		double [] valores = new double[3];
		
		// An empty list throws here.
		double elevAnt = points.get(0).getAltitude();
		Location pointAnt = points.get(0);
		
		double ascendant = 0;
		double descendant = 0;
		double distancia = 0;
		
		// Starting at 0 compares the first point with itself, adding nothing.
		for (int d = 0; d < points.size(); d++) {

			if (elevAnt < points.get(d).getAltitude()) {
				ascendant = ascendant + Math.abs(points.get(d).getAltitude() - elevAnt);
			}

			if (elevAnt > points.get(d).getAltitude()) {
				descendant = descendant + Math.abs(elevAnt - points.get(d).getAltitude());
			}

			// Distancia que se ha ido recorriendo
			distancia = distancia + ((double) pointAnt.distanceTo(points.get(d)));
			elevAnt = points.get(d).getAltitude();
			pointAnt = points.get(d);
			
		}
		
		valores[0] = ascendant;
		valores[1] = descendant;
		valores[2] = distancia;
		
		return valores;
		
	}
	
}
