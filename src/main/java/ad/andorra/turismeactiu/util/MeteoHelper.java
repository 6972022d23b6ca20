package ad.andorra.turismeactiu.util;

import ad.andorra.turismeactiu.R;

import java.text.DecimalFormat;

/**
 * 
 * This class is to help meteo icons and actions
 *
 */
public class MeteoHelper {

	
	
	
	/**
	 * Methods to format the temperatures strings into the desired formats (e.g. cut decimals)
	 */
	public static String cutTemperatureDecimals (double temperature){
		String temperatureString = "";
		
		// The "#" pattern rounds to a whole number with HALF_EVEN, e.g. 2.5 gives "2" and 3.5
		// gives "4"; -0.4 can give "-0".
		DecimalFormat df = new DecimalFormat("#");
		// The appended character is the masculine ordinal sign used as a degree mark.
		temperatureString = df.format(temperature) + "\u00ba";
		
		return temperatureString;
	}
	
	
	

	/**
	 * This method returns a image ID that matches the received wind direction for Home Green screen.
	 * @param direction		the wind direction
	 */
	public static int getWindStateDaysGreen (String direction){
		// Unknown codes fall back to the north icon; codes are case-sensitive and a null direction
		// throws.
		int resID = R.drawable.meteo_windirection_n;

		if (direction.equals("N")){
			resID = R.drawable.meteo_windirection_n;
		}else if (direction.equals("S")){
			resID = R.drawable.meteo_windirection_s;
		}else if (direction.equals("E")){
			resID = R.drawable.meteo_windirection_e;
		}else if (direction.equals("W")){
			// West and its combinations use the drawables suffixed "o" and "no"/"so".
			resID = R.drawable.meteo_windirection_o;
		}else if (direction.equals("NE")){
			resID = R.drawable.meteo_windirection_ne;
		}else if (direction.equals("NW")){
			resID = R.drawable.meteo_windirection_no;
		}else if (direction.equals("SE")){
			resID = R.drawable.meteo_windirection_se;
		}else if (direction.equals("SW")){
			resID = R.drawable.meteo_windirection_so;					
		}else if (direction.equals("Var")){
			resID = R.drawable.meteo_windirection_var;					
		}
		
		return resID;
	}
	
	

	/**
	 * This method returns a image ID that matches the received wind direction.
	 * @param direction		the wind direction
	 */
	public static int getWindStateDays (String direction){
		// Same mapping as getWindStateDaysGreen; both must be kept in step.
		int resID = R.drawable.meteo_windirection_n;

		if (direction.equals("N")){
			resID = R.drawable.meteo_windirection_n;
		}else if (direction.equals("S")){
			resID = R.drawable.meteo_windirection_s;
		}else if (direction.equals("E")){
			resID = R.drawable.meteo_windirection_e;
		}else if (direction.equals("W")){
			resID = R.drawable.meteo_windirection_o;
		}else if (direction.equals("NE")){
			resID = R.drawable.meteo_windirection_ne;
		}else if (direction.equals("NW")){
			resID = R.drawable.meteo_windirection_no;
		}else if (direction.equals("SE")){
			resID = R.drawable.meteo_windirection_se;
		}else if (direction.equals("SW")){
			resID = R.drawable.meteo_windirection_so;					
		}else if (direction.equals("Var")){
			resID = R.drawable.meteo_windirection_var;					
		}
		
		return resID;
	}

	

	/**
	 * Method to return the mini live icon of the wind state in green town.
	 * @param direction		the direction of the wind
	 */
	public static int getWindStateTodayGreen(String direction){
		// Unlike the other wind lookups, any unknown code maps to the variable icon.
		int resID = 0;
		
		if (direction.equals("N")){
			resID = R.drawable.wind_direction_n;			
		}else if (direction.equals("S")){
			resID = R.drawable.wind_direction_s;			
		}else if (direction.equals("E")){
			resID = R.drawable.wind_direction_e;			
		}else if (direction.equals("W")){
			resID = R.drawable.wind_direction_w;			
		}else if (direction.equals("NE")){
			resID = R.drawable.wind_direction_ne;			
		}else if (direction.equals("NW")){
			resID = R.drawable.wind_direction_nw;				
		}else if (direction.equals("SE")){
			resID = R.drawable.wind_direction_se;			
		}else if (direction.equals("SW")){
			resID = R.drawable.wind_direction_sw;				
		}else if (direction.equals("Var")){
			resID = R.drawable.wind_direction_var;
		}else {
			resID = R.drawable.wind_direction_var;
		}
		
		return resID;
	}
	

	
	/**
	 * This method returns a image ID that matches the received wind direction.
	 * @param direction		the wind direction
	 */
	public static int getWindStateToday (String direction){
		// Unknown codes fall back to the north wind icon; a null direction throws.
		int resID = R.drawable.meteo_wind_n;

		if (direction.equals("N")){
			resID = R.drawable.meteo_wind_n;
		}else if (direction.equals("S")){
			resID = R.drawable.meteo_wind_s;
		}else if (direction.equals("E")){
			resID = R.drawable.meteo_wind_e;
		}else if (direction.equals("W")){
			resID = R.drawable.meteo_wind_o;
		}else if (direction.equals("NE")){
			resID = R.drawable.meteo_wind_ne;
		}else if (direction.equals("NW")){
			resID = R.drawable.meteo_wind_no;
		}else if (direction.equals("SE")){
			resID = R.drawable.meteo_wind_se;
		}else if (direction.equals("SW")){
			resID = R.drawable.meteo_wind_so;					
		}else if (direction.equals("Var")){
			resID = R.drawable.meteo_wind_var;					
		}
		
		return resID;
	}

	
	/**
	 * This method returns a image ID that matches the received temperature.
	 * @param temperature	the state
	 */
	public static int getTemperatureGreenState (int temperature){
		// Values outside 0 to 11 keep the "u" drawable, the same as state 1.
		int resID = R.drawable.meteo_vstate_u;
		
		switch (temperature){
			case 0:{
				resID = R.drawable.meteo_vstate_zero;
				break;
			}case 1:{
				resID = R.drawable.meteo_vstate_u;
				break;
			}case 2:{
				resID = R.drawable.meteo_vstate_dos;
				break;
			}case 3:{
				resID = R.drawable.meteo_vstate_tres;
				break;
			}case 4:{
				resID = R.drawable.meteo_vstate_quatre;
				break;
			}case 5:{
				resID = R.drawable.meteo_vstate_cinc;
				break;
			}case 6:{
				resID = R.drawable.meteo_vstate_sis;
				break;
			}case 7:{
				resID = R.drawable.meteo_vstate_set;
				break;
			}case 8:{
				resID = R.drawable.meteo_vstate_vuit;
				break;
			}case 9:{
				resID = R.drawable.meteo_vstate_nou;
				break;
			}case 10:{
				resID = R.drawable.meteo_vstate_deu;
				break;
			}case 11:{
				resID = R.drawable.meteo_vstate_onze;
				break;
			}
		default:
			break;
		}
		
		return resID;
	}
	
	
	
	/**
	 * This method returns a image ID that matches the received temperature.
	 * @param temperature	the temperature
	 */
	public static int getTemperatureState (int temperature){
		// Values outside 0 to 11 keep the "u" drawable, the same as state 1.
		int resID = R.drawable.meteo_state_u;
		
		switch (temperature){
			case 0:{
				resID = R.drawable.meteo_state_zero;
				break;
			}case 1:{
				resID = R.drawable.meteo_state_u;
				break;
			}case 2:{
				resID = R.drawable.meteo_state_dos;
				break;
			}case 3:{
				resID = R.drawable.meteo_state_tres;
				break;
			}case 4:{
				resID = R.drawable.meteo_state_quatre;
				break;
			}case 5:{
				resID = R.drawable.meteo_state_cinc;
				break;
			}case 6:{
				resID = R.drawable.meteo_state_sis;
				break;
			}case 7:{
				resID = R.drawable.meteo_state_set;
				break;
			}case 8:{
				resID = R.drawable.meteo_state_vuit;
				break;
			}case 9:{
				resID = R.drawable.meteo_state_nou;
				break;
			}case 10:{
				resID = R.drawable.meteo_state_deu;
				break;
			}case 11:{
				resID = R.drawable.meteo_state_onze;
				break;
			}
		default:
			break;
		}
		
		return resID;
	}
	



	
	
	
}
