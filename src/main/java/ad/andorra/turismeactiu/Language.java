package ad.andorra.turismeactiu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Holds the chosen app language in static fields, so every new instance overwrites the context and
 * language for all callers.
 */
public class Language {
	
	private final String SharedPreferences = "AndorraTurisme";
	
	private final String conf_idiomaApp = "conf_idiomaApp";
	
	/**
	 * <small>El {@link Context} de l'aplicació des d'on es crea l'instancia.</small>
	 */
	private static Context cntx;
		
	/**
	 * <small>El idioma actual de l'aplicació.</small>
	 */
	private static String idiomaApp;
	
	/**
	 * <small>L'idioma que es por defecte quan s'instala l'aplicació i 
	 * l'usuari no ha cambiat l'idioma.</small>
	 */
	private static String defaultIdioma = "ca"; 
	
	/**
	 * <small>Constructor de {@link Language}. Carrega des de {@link SharedPreferences}
	 * l'idioma actual accedint a "conf_idiomaApp". Si no troba cap idioma
	 * en la memòria del aparell es carregarà l'idioma per defecte en "idiomaApp".</small>
	 * 
	 * @param context  el context de l'aplicació des de on es crea l'instancia. 
	 */
	public Language(Context context){
		//Carrega el idioma actual del SharedPreferences.
		cntx = context;
		
		SharedPreferences sp = cntx.getSharedPreferences(SharedPreferences, Context.MODE_PRIVATE);
		// An empty string means the user never chose a language.
		idiomaApp = sp.getString(conf_idiomaApp, "");
		
		// This compares references; it works only because getString returns the same "" literal
		// given as default, while an empty value read from storage could differ.
		if(idiomaApp !=""){
			updateLanguage();
		} else {
			idiomaApp = getDefaultLanguage();
		}
	}
	
	/**
	 * <small>Canvia l'idioma del dispositiu a l'idioma {@link Language#idiomaApp}.</small>
	 */
	private static void updateLanguage() {
		// Codes other than ca, es, fr and en fall back to the device-derived code as the locale
		// name.
		String lang = getDefaultLanguage();
		
		if(!"".equals(idiomaApp)){
			
			if(idiomaApp.equals("ca"))
				lang = "ca_ES";
			
			if(idiomaApp.equals("es"))
				lang = "es_ES";
			
			if(idiomaApp.equals("fr"))
				lang = "fr_FR";
			
			if(idiomaApp.equals("en"))
				lang = "en_GB";
			
			
			// "ca_ES" becomes the language tag "ca-ES", so the locale gets language ca and country ES.
			Locale myLocale = Locale.forLanguageTag(lang.replace('_', '-'));
            Locale.setDefault(myLocale);
            Configuration config = cntx.getResources().getConfiguration();
            config.setLocale(myLocale);
            cntx.getResources().updateConfiguration(config, null);
		}

	}
	
	/**
	 * <small>Retorna l'idioma de la aplicació.</small>
	 * @return  l'idioma de la aplicació.
	 */
	public String getLanguage(){
		return idiomaApp;
	}
	
	/**
	 * <small>A partir de l'idioma per defecte del dispositiu mòvil
	 *  retorna l'idioma per defecte que utilitzarà l'aplicació.</small>
	 *  
	 *  <p>Si l'idioma del dispositiu no correspon a cap de les opcions
	 *  l'idioma per defecte de l'aplicació sera el mateix que 
	 *  {@link Language#defaultIdioma}.</p>
	 *  
	 * @return  l'idioma per defecte que utilitzarà l'aplicació segons
	 * l'idioma del dispositiu mòvil.
	 */
	public static String getDefaultLanguage(){
		
		// Matching relies on the display language in the current default locale, which
		// updateLanguage may already have changed.
		String name =Locale.getDefault().getDisplayLanguage();
		
		if(name.equals("español")){
			return "es";
		} else if(name.equals("français")){
			return "fr";
		} else if(name.equals("English")){
			return "en";
		}
		
		return defaultIdioma;
		
	}
	
}
