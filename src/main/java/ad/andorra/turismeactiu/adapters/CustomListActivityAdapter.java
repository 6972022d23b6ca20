/*
 * Shows routes in a ListView, with each row holding the route name in the chosen language and an
 * icon for its type. When a reference location is known and lies within a radius of the country
 * centre, the row also shows the distance from that location. The constructor builds the centre
 * Location from integer resources divided by 1E6 and has every Rutes store its distance via
 * setDistance. It then sorts the caller's list in place so that route 280 comes first and the rest
 * follow in ascending distance. getView recycles rows through a ViewHolder kept in the view tag.
 */
package ad.andorra.turismeactiu.adapters;

import ad.andorra.turismeactiu.R;
import ad.andorra.turismeactiu.basicstructures.Rutes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomListActivityAdapter extends BaseAdapter{
	
	private final String TAG = "CustomListActivityAdapter";
	private final Context cntx;
    private final String idioma;
    /**
     * This is the caller's own list: the constructor sorts it in place and writes distances into
     * its elements, so the caller sees both changes.
     */
    private final List<Rutes> items;
	private final Location loc;
	/**
	 * Distance in km from loc to the centre (metres divided by 1000), or -1 when loc is null.
	 * getView compares it with radiToAndorra to decide whether row distances are shown.
	 */
	private float distanceToAndorra;
	private final int radiToAndorra;	
	private Location centreAndorra;
	
    public class ViewHolder{
        public TextView name;
        public TextView length;
        public ImageView image;
        public FrameLayout rowLayout;
        public ImageView iv_saludable;
        public RelativeLayout rlSaludable;

        /**
         * Looks up the row's views once per inflated row; each holder loads its own copy of the
         * light typeface from assets.
         */
        ViewHolder(Context context, View row){
        	Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/" + "HelveticaNeueLight.ttf");
        	
        	this.rowLayout = (FrameLayout) row.findViewById(R.id.rowRoute);
        	this.rlSaludable = (RelativeLayout) row.findViewById(R.id.rlSaludable);
        	
        	this.name = (TextView) row.findViewById(R.id.route_name);
        	this.name.setTypeface(light);
        	
    		this.length = (TextView) row.findViewById(R.id.route_lenght);
    		this.length.setTypeface(light);
            
            this.image = (ImageView) row.findViewById(R.id.route_type);
            this.iv_saludable = (ImageView) row.findViewById(R.id.iv_saludable);
        }
    }
	
	public CustomListActivityAdapter(Context context, List<Rutes> items, String idioma, Location loc) {

		this.cntx = context;
		this.items = items;	
		this.loc = loc;
		
		Resources resource = this.cntx.getResources();
		this.radiToAndorra = resource.getInteger(R.integer.radi_al_centre_andorra);
		if(this.loc != null){
			final double latCentreAndorra = resource.getInteger(R.integer.latitud_centre_andorra)/1E6;
			final double lonCentreAndorra = resource.getInteger(R.integer.longitud_centre_andorra)/1E6;
			// Copies loc so the centre keeps its other fields, then overwrites the coordinates.
			// For example, a resource value of 12345678 becomes 12.345678 degrees.
			this.centreAndorra = new Location(this.loc);
			this.centreAndorra.setLatitude(latCentreAndorra);
			this.centreAndorra.setLongitude(lonCentreAndorra);
			
			// Calculem la distància del punt elegit media terra al centre del pais
			this.distanceToAndorra = loc.distanceTo(centreAndorra)/1000;
		}else{
			this.distanceToAndorra = -1;
		}
		
		this.idioma = idioma;
		// Distances must be stored before the sort because the comparator reads getDistance. With
		// a null loc nothing is set, and the sort uses whatever distances the routes already hold.
		setDistanceAllRoutes(this.loc);
		// ordre de la cua de rutes segons la distancia al punt
		Collections.sort(this.items, new RouteLenghtComparator());	
	}
	
	// calcula la distancia de totes les rutes al punt geografic elegit
	private void setDistanceAllRoutes(Location loc){
		if(loc != null){
			for(int i = 0; i < this.items.size(); i++){
				this.items.get(i).setDistance(loc, this.centreAndorra, this.distanceToAndorra);
			}
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

    /**
     * Returns true for 0 and for negative even numbers too, since for example -4 % 2 is 0; odd
     * negatives give -1, which is false.
     */
    public static boolean esParell(int num){
        return (num %2 == 0);
    }
	
	@Override
	public long getItemId(int position) {
		// Uses the route's id rather than the row position.
		return items.get(position).getId();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder mv;

        if(row == null){
            LayoutInflater inflater = (LayoutInflater)this.cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.fila_ruta, null);
            mv = new ViewHolder(cntx, row);
            row.setTag(mv);
        }else{
            mv = (ViewHolder)row.getTag();
        }        
        
        final Rutes ruta = items.get(position);
        
        // Only ca, es, fr and en set a name; any other code leaves the TextView's current text.
        if(this.idioma.equals("ca")){
            mv.name.setText(ruta.getName_ca());
        }
        if(this.idioma.equals("es")){
            mv.name.setText(ruta.getName_es());
        }
        if(this.idioma.equals("fr")){
            mv.name.setText(ruta.getName_fr());
        }
        if(this.idioma.equals("en")){
            mv.name.setText(ruta.getName_en());
        }
                   
        // route 280 is shown as a "saludable" entry
        if(ruta.getId() == 280){
        	mv.iv_saludable.setVisibility(View.VISIBLE);
        	mv.length.setVisibility(View.GONE);
        }else{
        	mv.iv_saludable.setVisibility(View.GONE);
            // -1 marks an unknown distance and leaves the text unchanged. Above 1000 m the value
            // is shown in km with two decimals, e.g. 1534 gives 1.53 km; otherwise it is whole
            // metres, e.g. 1000 gives 1000 m.
            if(ruta.getDistance() != -1){
            	String units = " m";
	        	float dist = ruta.getDistance();
	    		DecimalFormat df = new DecimalFormat("0");
    			String sdist = df.format(dist);
	    		if(dist > 1000 ){
	    			df = new DecimalFormat("0.00");
	    			sdist = df.format((double)dist/1000);
	    			units = " km";
	    		}
	    		mv.length.setText(sdist + units);
            }
            // The distance is visible only when a location was given and lies within radiToAndorra
            // of the centre; a distance exactly at the radius counts as inside.
            if((this.distanceToAndorra != -1) && !(this.distanceToAndorra > this.radiToAndorra)){
            	mv.length.setVisibility(View.VISIBLE);
            }else{
            	mv.length.setVisibility(View.GONE);
            }
        }        
        
        // Types 0 to 9 each pick a list icon; any other type sets no image.
        switch (ruta.getType()) {
			case 1:
				mv.image.setImageResource(R.drawable.barranquisme_llista);
				break;
			case 0:
				mv.image.setImageResource(R.drawable.senderisme_llista);
				break;
			case 4:
				mv.image.setImageResource(R.drawable.freeride_llista);
                break;
			case 7:
				mv.image.setImageResource(R.drawable.raquetes_llista);
				break;
			case 8:
				mv.image.setImageResource(R.drawable.skimo_llista);
				break;
			case 2:
				mv.image.setImageResource(R.drawable.escalada_llista);
                break;
			case 3:
				mv.image.setImageResource(R.drawable.vies_ferrades_llista);
				break;
			case 5:
				mv.image.setImageResource(R.drawable.btt_llista);
				break;
			case 6:
				mv.image.setImageResource(R.drawable.cicloturisme_llista);
				break;
			case 9:
				mv.image.setImageResource(R.drawable.trailrun_llista);
				break;
		}

        if(ruta.getId() == 280){
	        // setBackground needs API 16, so older devices use the deprecated
	        // setBackgroundDrawable, which is why getView suppresses deprecation. The else branch
	        // clears the background so recycled rows lose it.
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
	        	mv.rlSaludable.setBackground(ContextCompat.getDrawable(cntx, R.drawable.bg_saludable_row));
	     	}else{
	     		mv.rlSaludable.setBackgroundDrawable(ContextCompat.getDrawable(cntx, R.drawable.bg_saludable_row));
	     	}       	
        }else{
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
        		mv.rlSaludable.setBackground(null);
	     	}else{
	     		mv.rlSaludable.setBackgroundDrawable(null);
	     	}  
        }
                    
        return row;
	}

	// ordre basat en la distancia del punt
	private class RouteLenghtComparator implements Comparator<Rutes>{
		@Override
		public int compare(Rutes first, Rutes second) {
			int ret;
			if(first.getId() == 280){
				ret = -1;
			}else if(second.getId() == 280){
				ret = 1;
			}else{
				ret = Float.compare(first.getDistance(), second.getDistance());
			}		
			return ret;
		}
   }
}
