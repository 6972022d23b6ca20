/*
 * Feeds a ViewPager with stat columns for one route the user has done. Each page position reads an
 * integer id from the sliders list, and instantiateItem builds the matching column: distance,
 * time, ascent, difficulty, altimetry profile or calories. Every column inflates its own layout,
 * fills its rounded background with the season colour picked once in the constructor, and applies
 * the light and bold typefaces. The route type decides whether values come from the route
 * definition (Rutes) or from the user's recorded profile (UserActivityProfile). The altimetry
 * column looks for GPX files under /gpx_user/ in the external cache and passes them to Graph for
 * drawing.
 */
package ad.andorra.turismeactiu.adapters;

import ad.andorra.turismeactiu.GpxReader;
import ad.andorra.turismeactiu.Graph;
import ad.andorra.turismeactiu.Language;
import ad.andorra.turismeactiu.R;
import ad.andorra.turismeactiu.basicstructures.Rutes;
import ad.andorra.turismeactiu.basicstructures.UserActivityProfile;
import ad.andorra.turismeactiu.util.RouteHelper;
import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class CustomColumnesRutaUserAdapter extends PagerAdapter{
	private final String TAG = "ColumnesRutaAdapter";
	/**
	 * Sub-directory joined straight onto a file name by both altimetryPage and distanceOfTrack, so
	 * its leading and trailing slashes are part of the path.
	 */
	private final String PATH_GPX = "/gpx_user/";
	
	private int NUM_COLUMNAS = 6;	
	private final Context cntx;
	private final UserActivityProfile uap;
	private final Rutes ruta;
	/**
	 * Raw list of Integer column ids, one per page, and its order is the page order.
	 * instantiateItem casts each element to Integer, so any other element type throws
	 * ClassCastException.
	 */
	private final List sliders;
	private int themeColor;
	
	private final String idiomaApp;
	private final Language idioma;
    private final Typeface lig;
    private final Typeface bld;
	
	/**
	 * Loads both typefaces from assets once so every column reuses them, then resolves the theme
	 * colour from the device solstice.
	 */
	public CustomColumnesRutaUserAdapter(Context context, UserActivityProfile uap, Rutes r, List s){
		this.cntx = context;
		this.uap = uap;
		this.ruta = r;
		this.sliders = s;
		this.idioma = new Language(cntx); 
		this.idiomaApp = idioma.getLanguage();
        this.lig = Typeface.createFromAsset(cntx.getAssets(), "fonts/HelveticaNeueLight.ttf");
        this.bld = Typeface.createFromAsset(cntx.getAssets(), "fonts/HelveticaNeueBold.ttf");
        
        // 0 = summer, 1 = winter
        if(SolsticeHelper.getDeviceSolstice(cntx) == SolsticeHelper.SOLSTICE_SUMMER){
        	this.themeColor = ContextCompat.getColor(cntx, R.color.summer_orange_soft);
        }else{
        	if(SolsticeHelper.getDeviceSolstice(cntx) == SolsticeHelper.SOLSTICE_WINTER){
        		this.themeColor = ContextCompat.getColor(cntx, R.color.winter_blue_soft);
        	}
        }
	}
	
	public void setCount(int count){
		this.NUM_COLUMNAS = sliders.size();
	}
	
	@Override
	public int getCount() {
		// The page count follows the sliders list directly, so callers must call
		// notifyDataSetChanged after changing that list.
		return sliders.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated RelativeLayout itself as the page key, so key and
		// view are compared by identity.
		return view == ((RelativeLayout) object);
	}
	
	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		RelativeLayout columna = null;
		// Unboxes the id at this position. An id outside 0..5 leaves columna null, so no view is
		// added and null becomes the page key.
		int columna_id = (Integer) sliders.get(position);

        switch(columna_id){
            case 0:
            	columna = distancePage();
            	 break;
            case 1:
            	columna = timePage();
            	break;
            case 2:
            	columna = ascDescPage();
                break;
            case 3:
            	columna = difficultyPage();
                break;
            case 4:
            	columna = altimetryPage();
                break;
            case 5:
            	columna = caloriesPage();
                break;
        }
        if (columna != null)
        	((ViewPager)container).addView(columna,0);
		return columna;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved and restoreState ignores its input, so pages are always rebuilt from
		// sliders.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}
	
	/**
	 * Shows the calories from the user profile, formatted by RouteHelper.formatCal, next to an
	 * icon tinted white with SRC_ATOP.
	 */
	private RelativeLayout caloriesPage(){
		RelativeLayout collayout = (RelativeLayout) LayoutInflater.from(cntx).inflate(R.layout.inforuta_columna_calories, null);
		
		// The rl_content background must be a GradientDrawable for the cast below, and setColor
		// replaces its fill with the theme colour.
		LinearLayout background = (LinearLayout) collayout.findViewById(R.id.rl_content);
		((GradientDrawable)background.getBackground()).setColor(themeColor);
		
		TextView title = (TextView) collayout.findViewById(R.id.rutes_title_idur);
	    title.setTypeface(lig);
		TextView caloriescontainer = (TextView) collayout.findViewById(R.id.rutes_text_durada);
		caloriescontainer.setTypeface(bld);

        double deviceCal = uap.getCalories();
        caloriescontainer.setText(RouteHelper.formatCal((float) deviceCal));

		ImageView imatge = (ImageView) collayout.findViewById(R.id.rutes_img_calories);
		Drawable drawable = imatge.getDrawable();
		drawable.setColorFilter(cntx.getResources().getColor(R.color.blanc),PorterDuff.Mode.SRC_ATOP);
		
		return collayout;		
	}
	
	/**
	 * Type 2 routes relabel the column with the rutes_alsada string and show the route's own
	 * length. Other types show the distance recorded in the user profile.
	 */
	private RelativeLayout distancePage(){
		Double length;
		RelativeLayout collayout = (RelativeLayout) LayoutInflater.from(cntx).inflate(R.layout.inforuta_columna_dist, null);
		
		LinearLayout background = (LinearLayout) collayout.findViewById(R.id.rl_content);
		((GradientDrawable)background.getBackground()).setColor(themeColor);
		
		TextView title = (TextView) collayout.findViewById(R.id.rutes_title_idisatancia);
	    title.setTypeface(lig);
		TextView lengthcontainer = (TextView) collayout.findViewById(R.id.rutes_km);
		lengthcontainer.setTypeface(bld);

        // type 2: climbing
        if(ruta.getType() == 2){
            title.setText(cntx.getString(R.string.rutes_alsada));
            length = Double.valueOf(ruta.getLength());
        }else{
            length = this.uap.getDistance();
        }
		
		// The profile distance is a Double that may be null. This check avoids an unboxing
		// NullPointerException in lenghtToString and leaves the text empty instead.
		if(length != null){
			lengthcontainer.setText(lenghtToString(length));
		}else{
			lengthcontainer.setText("");
		}
		
		ImageView imatge = (ImageView) collayout.findViewById(R.id.rutes_img_dist_vertical);
		Drawable drawable = imatge.getDrawable();
		drawable.setColorFilter(cntx.getResources().getColor(R.color.blanc),PorterDuff.Mode.SRC_ATOP);

        if(ruta.getType() == 2){
            title.setText(cntx.getString(R.string.rutes_alsada));
        }
		
		return collayout;		
	}
	
	/**
	 * Type 2 routes show the climbing difficulty string as it is. Other types show the integer
	 * difficulty over the maximum from resources, e.g. difficulty 3 with a maximum of 5 gives 3/5.
	 */
	private RelativeLayout difficultyPage(){
		RelativeLayout collayout = (RelativeLayout) LayoutInflater.from(cntx).inflate(R.layout.inforuta_columna_dificultat, null);
		
		LinearLayout background = (LinearLayout) collayout.findViewById(R.id.rl_content);
		((GradientDrawable)background.getBackground()).setColor(themeColor);
		
		TextView title = (TextView) collayout.findViewById(R.id.rutes_title_idificultat);
	    title.setTypeface(lig);
		TextView difficulty = (TextView) collayout.findViewById(R.id.rutes_dificultat);
		difficulty.setTypeface(bld);

        if(ruta.getType() == 2){
            difficulty.setText(ruta.getClimbingdifficulty());
        }else{
            String dificultatMaximaRuta = Integer.toString(cntx.getResources().getInteger(R.integer.dificultat_maxima_ruta));
            int dificultat = ruta.getDifficulty();
            DecimalFormat df = new DecimalFormat("0");
            difficulty.setText(df.format(dificultat) + "/" + dificultatMaximaRuta);
        }

		
		return collayout;		
	}
	
	
	/**
	 * Type 2 routes format the route's time through minutesToString. Other types cast the profile
	 * duration to a long, dropping any fraction, and format it through acumulatedRouteTime.
	 */
	private RelativeLayout timePage(){
		RelativeLayout collayout = (RelativeLayout) LayoutInflater.from(cntx).inflate(R.layout.inforuta_columna_durada, null);
		
		LinearLayout background = (LinearLayout) collayout.findViewById(R.id.rl_content);
		((GradientDrawable)background.getBackground()).setColor(themeColor);
		
		TextView title = (TextView) collayout.findViewById(R.id.rutes_title_idur);
	    title.setTypeface(lig);
		TextView timecontainer = (TextView) collayout.findViewById(R.id.rutes_text_durada);
		timecontainer.setTypeface(bld);

        if(ruta.getType() == 2){
            timecontainer.setText(minutesToString(ruta.getTime()));
        }else{
            long durada = (long) this.uap.getDuration();
            timecontainer.setText(acumulatedRouteTime(durada));
        }

		return collayout;		
	}
	
	/**
	 * Types 1, 2 and 3 show the route's ascent with no unit suffix. Other types show the profile's
	 * ascent with an m or km suffix.
	 */
	private RelativeLayout ascDescPage(){
		RelativeLayout collayout = (RelativeLayout) LayoutInflater.from(cntx).inflate(R.layout.inforuta_columna_ascdesc, null);
		
		LinearLayout background = (LinearLayout) collayout.findViewById(R.id.rl_content);
		((GradientDrawable)background.getBackground()).setColor(themeColor);
		
		TextView title = (TextView) collayout.findViewById(R.id.rutes_title_iasc);
	    title.setTypeface(lig);
		TextView asc_desc = (TextView) collayout.findViewById(R.id.rutes_text_asc_desc);
		asc_desc.setTypeface(bld);

        // types 1, 2 and 3 use the route's own ascent
        if(ruta.getType() == 2 || ruta.getType() == 3
                || ruta.getType() == 1){
            String s_ascent = lenghtToStringWithoutUnits(ruta.getAscent());
            asc_desc.setText(s_ascent);
        }else{
            double d_ascent = this.uap.getAscendant();
            String s_ascent = lenghtToString(d_ascent);
            asc_desc.setText(s_ascent);
        }
		TextView asc = (TextView) collayout.findViewById(R.id.rutes_title_iasc);
	    asc.setTypeface(lig);
		
		return collayout;		
	}
	
	/**
	 * Types 1, 2 and 3 mark the title as approximate and plot the route's how-to-arrive track,
	 * with its length measured by distanceOfTrack. Other types plot the user's recorded track
	 * using the profile distance. If no readable file is found, the profile container stays empty.
	 */
	private RelativeLayout altimetryPage(){
		RelativeLayout collayout = (RelativeLayout) LayoutInflater.from(this.cntx).inflate(R.layout.inforuta_columna_perfil, null);		
		LinearLayout background = (LinearLayout) collayout.findViewById(R.id.rl_content);
		((GradientDrawable)background.getBackground()).setColor(themeColor);
		TextView title = (TextView) collayout.findViewById(R.id.rutes_title_perfil);
	    title.setTypeface(lig);

        if(ruta.getType() == 2 || ruta.getType() == 3
                || ruta.getType() == 1){
            title.setText(cntx.getString(R.string.rutes_iperfil_aprox));
        }

        LinearLayout graficalayout = (LinearLayout) collayout.findViewById(R.id.rutes_perfil);

        String filename_gpx = "";
        float lengthTrack = 0;

        if(ruta.getType() == 2 || ruta.getType() == 3
                || ruta.getType() == 1){
            filename_gpx = ruta.getHowtoarrivetrackfilename();
            lengthTrack = distanceOfTrack(ruta.getHowtoarrivetrackfilename());
        }else{
            filename_gpx = this.uap.getTrackfilename();
            lengthTrack = this.uap.getDistance().floatValue();
        }

        // Graph receives only the file name, so this existence and readability check is what keeps
        // a missing track from being drawn.
        if(filename_gpx != null){
            File sdCard = cntx.getExternalCacheDir();
            File gpxfile = new File(sdCard, PATH_GPX + filename_gpx);
            if(gpxfile.exists() && gpxfile.canRead()){
                Graph grafica = new Graph(cntx, graficalayout, ContextCompat.getColor(cntx, R.color.blanc));
                grafica.drawAltimetry(filename_gpx, lengthTrack);
            }
        }

		return collayout;
	}
	
	/**
	 * Sums straight-line distances between consecutive GPX points, in metres; returns 0 when the
	 * file cannot be read or has no points.
	 */
	private float distanceOfTrack(String filename_gpx){
    	float res = 0;    	
    	File sdCard = cntx.getExternalCacheDir();
        File gpxfile = new File(sdCard, PATH_GPX + filename_gpx);
        if(gpxfile.exists() && gpxfile.canRead()) {
        	List<Location> temp = GpxReader.getPoints(cntx, filename_gpx);
			// With exactly one point the loop does not run and the result is 0. For example, three
			// points 100 m and then 50 m apart give 150.
			Location ant = temp.isEmpty() ? null : temp.get(0);
			for(int i = 1; i < temp.size(); i++){
				res += ant.distanceTo(temp.get(i));
				ant = temp.get(i);
			}
        }
    	return res;
    }
	
	/**
	 * Values above 1000 become kilometres with up to two decimals and trailing zeros dropped, e.g.
	 * 1500 gives 1.5km and 2345.6 gives 2.35km. Values of 1000 or less stay in whole metres, e.g.
	 * 1000 gives 1000m.
	 */
	private String lenghtToString(double lenght){
		String ret;
		if(lenght > 1000){
			DecimalFormat df = new DecimalFormat("#.##km");
			double km = lenght/1000;
			ret = df.format(km);
		}else{
			DecimalFormat df = new DecimalFormat("#m");
			ret = df.format(lenght);
		}
		return ret;	
	}
	
	/**
	 * Uses the same split as lenghtToString but adds no suffix: 1500 gives 1.5 and 800 gives 800.
	 */
	private String lenghtToStringWithoutUnits(float lenght){
		String ret;
		if(lenght > 1000){
			DecimalFormat df = new DecimalFormat("#.##");
			float km = lenght/1000;
			ret = df.format(km);
		}else{
			DecimalFormat df = new DecimalFormat("#");
			ret = df.format(lenght);
		}
		return ret;	
	}
	
	private String acumulatedRouteTime(long seg){
		return RouteHelper.sToString(seg);
	}
	
	/**
	 * Truncates to whole minutes, then splits them into hours and minutes. For example, 135.9
	 * becomes 135 and gives "2h 15m " and 45 gives "45m ". Non-zero results keep a trailing space,
	 * while 0 gives "0m".
	 */
	private String minutesToString(float min){
		String ret = "";

		int temps = (int)min;

		int rmin = temps % 60;
		int h = temps / 60;
		int rh = h % 24;

		if(rh != 0){
			ret = rh + "h ";
			ret += rmin + "m ";
		}else if(rmin != 0){
			ret = rmin + "m ";
		}else{
			ret += "0m";
		}

		return ret;
	}

}
