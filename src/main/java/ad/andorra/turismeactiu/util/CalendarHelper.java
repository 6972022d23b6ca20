package ad.andorra.turismeactiu.util;

import android.net.ParseException;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Helper class with a couple of handy static methods to work with dates and calendars.
 */
public final class CalendarHelper {
	
	
	// Method to add hours to a Java Date:
	public static Date addHoursToJavaUtilDate(Date date, int hours) {
	    // Uses the default time zone and locale of the device.
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);
	    // Negative hours move the date back; rolls across day, month and year boundaries.
	    calendar.add(Calendar.HOUR_OF_DAY, hours);
	    return calendar.getTime();
	}
	
	
	
	// Method to get the current day at 00:00, a.k.a. today at midnight
    public static long getTodayMidnightDate(){
    	
    	// Recover the current date
    	Calendar c = Calendar.getInstance();	
    	// The pattern has no time part, so the parse below ignores the appended " 00:00:00" and
    	// yields local midnight.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	String formattedDate = sdf.format(new Date());
    	formattedDate += " 00:00:00";		// Set the time to midnight
   		
    	long millis = 0;
    	
	   	try {
	    	Date date = sdf.parse(formattedDate);
	    	millis = date.getTime();
		    } catch (ParseException e) {
	   		Log.e("getTodayMidnightDate","There's an error in the Date!");
		    } catch (java.text.ParseException e) {
	    	Log.e("getTodayMidnightDate", e.toString());
		    }
    	    	
    	// Stays 0 if parsing fails.
    	return millis;
    	
    }
    
   
	
}
