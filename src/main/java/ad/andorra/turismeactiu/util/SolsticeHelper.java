package ad.andorra.turismeactiu.util;

import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import models.ProjectSharedPreferences;

/**
 * This class returns if solstice is in summer or in winter time
 *
 */
public class SolsticeHelper {
	
	public final static int SOLSTICE_SUMMER = 0;
	public final static int SOLSTICE_WINTER = 1;
	
	private final int SUMMER_START_DAY = 21;
	private final int SUMMER_START_MONTH = 3;
	private final int WINTER_START_DAY = 23;
	private final int WINTER_START_MONTH = 9;
	
	private DateFormat dateFormat;
	
	public SolsticeHelper() {
		dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	}

	/**
	 * Get solstice from shared preferences
	 */
	public static int getDeviceSolstice(Context mContext) {
		SolsticeHelper solsticeHelper = new SolsticeHelper();
		// The returned value is read from preferences; the helper instance above is not used.
		return new ProjectSharedPreferences(mContext).getDeviceSolstice();
	}
	
	/**
	 * Get summer state from shared prefs
	 */
	public static boolean isSummer(Context mContext) {
		if (getDeviceSolstice(mContext) == SolsticeHelper.SOLSTICE_SUMMER)
			return true;
		else return false;
	}
	
	/**
	 * Get winter state from shared prefs
	 */
	public static boolean isWinter(Context mContext) {
		if (getDeviceSolstice(mContext) == SolsticeHelper.SOLSTICE_WINTER)
			return true;
		else return false;
	}
	
	
	/**
	 * Dates from 21 March to 23 September 00:00 of their own year are summer; dates before or
	 * after them are winter.
	 */
	public int dateValidator(Date dateToCheck) {
		Calendar today = Calendar.getInstance(TimeZone.getDefault());
		// The bounds are taken in the year of the date checked, not in the current year.
		today.setTime(dateToCheck);
		
		Calendar summer = Calendar.getInstance();
		summer.set(Calendar.YEAR, today.get(Calendar.YEAR));
		// Calendar months are zero-based, hence the subtraction.
		summer.set(Calendar.MONTH, SUMMER_START_MONTH -1);
		summer.set(Calendar.DAY_OF_MONTH, SUMMER_START_DAY);
		summer.set(Calendar.HOUR_OF_DAY, 0);
		summer.set(Calendar.MINUTE, 0);
		// Milliseconds are not cleared, so the boundary keeps the millisecond of the current time.
		summer.set(Calendar.SECOND, 0);
		
		Calendar winter = Calendar.getInstance();
		winter.set(Calendar.YEAR, today.get(Calendar.YEAR));
		winter.set(Calendar.MONTH, WINTER_START_MONTH -1);
		winter.set(Calendar.DAY_OF_MONTH, WINTER_START_DAY);
		winter.set(Calendar.HOUR_OF_DAY, 0);
		winter.set(Calendar.MINUTE, 0);
		winter.set(Calendar.SECOND, 0);
		
		Log.d("SolsticeHelper", "summer = " + summer.getTime().toString());
		Log.d("SolsticeHelper", "winter = " + winter.getTime().toString());

		if (dateToCheck.before(summer.getTime()) || dateToCheck.after(winter.getTime())) {
			return SOLSTICE_WINTER;
		}
		return SOLSTICE_SUMMER;
	}

}
