/*
 * Holds one route: names and descriptions in four languages, difficulty grades, track and photo
 * file names, timing, ascent and descent, a start point and a parking point. It extends
 * ClusteredObject, so each route also carries the cluster id kept there. Localized names and
 * descriptions are read by reflective calls to the getter for each language. setDistance measures
 * the distance from a given location to the start point and stores it in distance, which
 * getDistance returns. That value stays -1 until it is computed, and is set back to -1 when no
 * location or centre distance is available.
 */
package ad.andorra.turismeactiu.basicstructures;

import android.graphics.Point;
import android.location.Location;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Rutes extends ClusteredObject {

	//field names
	private String name_ca;
	private String name_es;
	private String name_fr;
	private String name_en;
	/**
	 * Redeclares the parent's id, so the id read and written here is separate from the one in
	 * ClusteredObject.
	 */
	private int id;
	private int type;
	private int difficulty;
	private float length;
	private String photoname;
	private String description_ca;
	private String description_es;
	private String description_en;
	private String description_fr;
	private int alpinedifficulty;
	private int skidifficulty;
	private String climbingdifficulty;
	private String orientation;
	private String trackfilename;
	private float time;
	private String returntrackfilename;
	private float ascent;
	private float descent;
	/**
	 * Coordinates are stored as floats; for a latitude between 32 and 64 degrees the float step is
	 * about 3.8e-6 degrees, roughly 0.4 m.
	 */
	private float startpointlatitude;
	private float startpointlongitude;
	private String howtoarrive;
	private String publictransport;
	private String elevationprofilefilename;
	private float price;
	private String parroquia;
	private double calories;
	private String howtoarrivetrackfilename;
	private String photonames;
	/**
	 * -1 stands for an unknown distance until setDistance stores a measured value.
	 */
	private float distance = -1.0f;
	private float parkinglatitude;
	private float parkinglongitude;

	private final int cluster = 0;
    private Point point;

    /**
     * Overrides the parent's getter and setter, so calls through a ClusteredObject reference also
     * use this class's id field.
     */
    public int getId() {
        return id;
    }

    public void setId(int id){
        this.id = id;
    }

	/**
	 * Falls back to the Catalan name when no getter exists for the language or the translated
	 * name is null.
	 */
	public String getNameByLanguage(final String lang){
		// The Catalan name is the starting value, kept whenever the reflective lookup fails.
		String s = getName_ca();
		try {
			Class<?> c = getClass();
			// A null lang throws a NullPointerException at concat, which is not caught here.
			Method method = c.getDeclaredMethod("getName_".concat(lang));
			String translated = (String) method.invoke(this);
			if (translated != null) s = translated;
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
			Log.d("Rutes", "Firebase Item Info NULL: Rutes has no language name.");
		}
		return s;
	}

    /**
     * Calls getDescription_<lang> by reflection, using "ca" when lang is null; for example, "en"
     * calls getDescription_en.
     */
    public String getDescriptionByLanguage(final String lang) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		String language = lang;
		if(language == null){
			language = "ca";
		}

		Class<?> c = getClass();
		// A language with no getter, such as "de", throws NoSuchMethodException to the caller.
		Method method = c.getDeclaredMethod("getDescription_".concat(language));
		// A null description makes toString throw a NullPointerException, which the caller
		// receives unwrapped.
		return method.invoke(this).toString();
    }

	public String getName_ca() {
		return name_ca;
	}

	public void setName_ca(String name) {
		this.name_ca = name;
	}

	public String getName_es() {
		return name_es;
	}

	public void setName_es(String name_es) {
		this.name_es = name_es;
	}

	public String getName_fr() {
		return name_fr;
	}

	public void setName_fr(String name_fr) {
		this.name_fr = name_fr;
	}

	public String getName_en() {
		return name_en;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public int getDifficulty() {
		return difficulty;
	}
	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public float getLength() {
		return length;
	}
	public void setLength(float length) {
		this.length = length;
	}

	public String getPhotoname() {
		return photoname;
	}
	public void setPhotoname(String photoname) {
		this.photoname = photoname;
	}

	public String getDescription_ca() {
		return description_ca;
	}
	public void setDescription_ca(String description_ca) {
		this.description_ca = description_ca;
	}

	public String getDescription_es() {
		return description_es;
	}
	public void setDescription_es(String description_es) {
		this.description_es = description_es;
	}

	public String getDescription_en() {
		return description_en;
	}
	public void setDescription_en(String description_en) {
		this.description_en = description_en;
	}

	public String getDescription_fr() {
		return description_fr;
	}
	public void setDescription_fr(String description_fr) {
		this.description_fr = description_fr;
	}

	public int getAlpinedifficulty() {
		return alpinedifficulty;
	}

	public void setAlpinedifficulty(int alpinedifficulty) {
		this.alpinedifficulty = alpinedifficulty;
	}

	public void setClimbingdifficulty(String climbingdifficulty) {
		this.climbingdifficulty = climbingdifficulty;
    }

	public String getClimbingdifficulty() {
		return climbingdifficulty;
	}

	public int getSkidifficulty() {
		return skidifficulty;
	}
	public void setSkidifficulty(int skidifficulty) {
		this.skidifficulty = skidifficulty;
	}

	public String getOrientation() {
		return orientation;
	}
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getTrackfilename() {
		return trackfilename;
	}
	public void setTrackfilename(String trackfilename) {
		this.trackfilename = trackfilename;
	}

	public float getTime() {
		return time;
	}
	public void setTime(float time) {
		this.time = time;
	}

	public String getReturntrackfilename() {
		return returntrackfilename;
	}
	public void setReturntrackfilename(String returntrackfilename) {
		this.returntrackfilename = returntrackfilename;
	}

	public float getAscent() {
		return ascent;
	}
	public void setAscent(float ascent) {
		this.ascent = ascent;
	}

	public float getDescent() {
		return descent;
	}
	public void setDescent(float descent) {
		this.descent = descent;
	}

	public float getStartpointlatitude() {
		return startpointlatitude;
	}

	public void setStartpointlatitude(float startpointlatitude) {
		this.startpointlatitude = startpointlatitude;
	}

	public float getStartpointlongitude() {
		return startpointlongitude;
	}

	public void setStartpointlongitude(float startpointlongitude) {
		this.startpointlongitude = startpointlongitude;
	}

	public String getHowtoarrive() {
		return howtoarrive;
	}
	public void setHowtoarrive(String howtoarrive) {
		this.howtoarrive = howtoarrive;
	}

	public String getHowtoarrivetrackfilename() {
		return howtoarrivetrackfilename;
	}
	public void setHowtoarrivetrackfilename(String howtoarrivetrackfilename) {
		this.howtoarrivetrackfilename = howtoarrivetrackfilename;
	}

	public String getPublictransport() {
		return publictransport;
	}
	public void setPublictransport(String publictransport) {
		this.publictransport = publictransport;
	}

	public String getPhotonames() {
		return photonames;
	}
	public void setPhotonames(String photonames) {
		this.photonames = photonames;
	}

	public String getElevationprofilefilename() {
		return elevationprofilefilename;
	}

	public void setElevationprofilefilename(String elevationprofilefilename) {
		this.elevationprofilefilename = elevationprofilefilename;
	}

	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}

	public String getParroquia() {
		return parroquia;
	}
	public void setParroquia(String parroquia) {
		this.parroquia = parroquia;
	}

	public double getCalories() {
		return calories;
	}
	public void setCalories(double calories) {
		this.calories = calories;
	}

	/**
	 * Sets distance in meters from location to the route start point, or -1 when location is null
	 * or distanceToCentre is -1. Neither centre nor any other value of distanceToCentre alters the
	 * result.
	 */
	public void setDistance(Location location, Location centre, float distanceToCentre) {
        if (location == null){
            distance = -1.0f;               //NOT FOUND
        }else{
			if(distanceToCentre == -1.0f){
				distance = -1.0f;   //NOT FOUND
			}else{
				//in Meters
				Location locationA = new Location("");
				locationA.setLatitude(startpointlatitude);
				locationA.setLongitude(startpointlongitude);
				// distanceTo gives meters along the earth's surface; a start point that was never
				// set stays 0,0 and is measured as such.
				distance = location.distanceTo(locationA);
			}
        }
    }

	public float getDistance() {
		return distance;
	}

	public float getParkingLatitude() {
		return parkinglatitude;
	}

	/**
	 * These accessors set and read the parking fields, which are distinct from the start point
	 * used by setDistance.
	 */
	public void setParkingLatitude(float latitude){
		this.parkinglatitude = latitude;
	}

	public float getParkingLongitude() {
		return parkinglongitude;
	}

	public void setParkingLongitude(float longitude){
		this.parkinglongitude = longitude;
	}
}
