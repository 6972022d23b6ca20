/*
 * Builds the pages of a ViewPager that each show one figure of a single route: distance, duration,
 * ascent/descent, difficulty, altitude profile, weather, public transport or price. The list given
 * to the constructor holds integer page codes, and instantiateItem reads the code at each position
 * and calls the matching builder. Each builder inflates a layout, paints its content panel with
 * the application theme colour and fills it from the route object. The weather page is returned at
 * once and filled later, when an asynchronous forecast request completes, which is why its root is
 * kept in a field.
 */
package ad.andorra.turismeactiu.adapters;

import ad.andorra.turismeactiu.Graph;
import ad.andorra.turismeactiu.Language;
import ad.andorra.turismeactiu.MyApplication;
import ad.andorra.turismeactiu.R;
import ad.andorra.turismeactiu.WeatherForecast;
import ad.andorra.turismeactiu.basicstructures.Rutes;
import ad.andorra.turismeactiu.firebase.FirebaseWeatherforecast;
import ad.andorra.turismeactiu.util.CalendarHelper;
import ad.andorra.turismeactiu.util.RouteHelper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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

public class CustomColumnesRutaAdapter extends PagerAdapter {

    private final String TAG = "ColumnesRutaAdapter";
    /**
     * Folder under the app's external cache directory where altimetryPage looks for GPX track
     * files; the track file name is appended to it.
     */
    private final String PATH_GPX = "/gpx/";
    private final Context cntx;
    private WeatherForecast w;
    /**
     * Root of the most recently built weather page; meteoResult writes into whichever page this
     * holds when the forecast arrives.
     */
    private RelativeLayout rlMeteoPage;
    private int themeColor;
    private final Rutes r;
    /**
     * Page codes in display order, one per page; each element is cast to int, so it must be an
     * Integer.
     */
    private final List sliders;
    private final Typeface lig;
    private final Typeface bld;

    private int NUM_COLUMNAS = 9;

    private final Language idioma;
    private final String idiomaApp;

    /**
     * The context is cast to MyApplication to read the theme colour, so it must be the application
     * instance or the cast throws. Both fonts are loaded here once and shared by every page.
     */
    public CustomColumnesRutaAdapter(Context cntx, Rutes r, List sliders) {
        this.cntx = cntx;
        this.r = r;
        this.sliders = sliders;
        idioma = new Language(this.cntx);
        idiomaApp = idioma.getLanguage();

        themeColor = ((MyApplication) cntx).getThemeColor();

        lig = Typeface.createFromAsset(this.cntx.getAssets(), "fonts/HelveticaNeueLight.ttf");
        bld = Typeface.createFromAsset(this.cntx.getAssets(), "fonts/HelveticaNeueBold.ttf");
    }

    public void setCount(int NUM_COLUMNAS) {
        this.NUM_COLUMNAS = sliders.size();
    }

    @Override
    public int getCount() {
        // One page per entry in the page-code list.
        return sliders.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout view = null;

        // The code at this position picks the builder. A code with no case here, such as 6 or
        // anything above 8, leaves view null, so nothing is added to the pager and null is
        // returned.
        int adapterOption = (int) sliders.get(position);

        switch (adapterOption) {
            case 0 : view = distancePage();
            break;
            case 1 : view = timePage();
            break;
            case 2 : view = ascDescPage();
            break;
            case 3 : view = difficultyPage();
            break;
            case 4 : view = altimetryPage();
            break;
            case 5 : view = meteoPage();
            break;
            case 7 : view = transportPage();
            break;
            case 8 : view = pricePage();
            break;
        }

        if (view != null) {
            ((ViewPager) container).addView(view, 0);
        }

        return view;
    }

    private RelativeLayout distancePage () {
        // Inflated with no parent, so the layout root itself is returned and instantiateItem adds
        // it to the pager.
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(cntx).inflate(R.layout.inforuta_columna_dist, null);

        LinearLayout rl = root.findViewById(R.id.rl_content);
        // This page sets the panel colour directly, while the other pages recolour the panel's
        // GradientDrawable background.
        rl.setBackgroundColor(themeColor);

        TextView txtDist = root.findViewById(R.id.rutes_title_idisatancia);
        txtDist.setTypeface(lig);
        TextView txtDistKm = root.findViewById(R.id.rutes_km);
        txtDistKm.setTypeface(bld);

        // The length may be null, in which case the value text is left empty.
        Float f = r.getLength();
        if (f != null)
            txtDistKm.setText(lenghtToString(f.floatValue()));
        else
            txtDistKm.setText("");

        ImageView iv = root.findViewById(R.id.rutes_img_dist_vertical);
        // Tints the icon white; SRC_ATOP keeps the icon's transparency and replaces its colours.
        iv.getDrawable().setColorFilter(cntx.getResources().getColor(R.color.blanc), PorterDuff.Mode.SRC_ATOP);

        // For type 2 routes the title switches to the R.string.rutes_alsada text, while the value
        // shown is still the route length.
        if (r.getType() == 2)
            txtDist.setText(cntx.getString(R.string.rutes_alsada));

        return root;
    }

    private RelativeLayout timePage () {
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(cntx).inflate(R.layout.inforuta_columna_durada, null);

        LinearLayout rl = root.findViewById(R.id.rl_content);
        // The cast requires this layout's rl_content background to be a GradientDrawable.
        GradientDrawable bgShape = (GradientDrawable)rl.getBackground();
        bgShape.setColor(themeColor);

        TextView tView1 = root.findViewById(R.id.rutes_title_idur);
        tView1.setTypeface(lig);

        TextView tView2 = root.findViewById(R.id.rutes_text_durada);
        // For example, 135 minutes gives "2h 15m ".
        tView2.setText(minutesToString(r.getTime()));
        tView2.setTypeface(bld);

        return root;
    }

    private RelativeLayout ascDescPage () {
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(cntx).inflate(R.layout.inforuta_columna_ascdesc, null);

        LinearLayout rl = root.findViewById(R.id.rl_content);
        GradientDrawable bgShape = (GradientDrawable)rl.getBackground();
        bgShape.setColor(themeColor);

        TextView tView1 = root.findViewById(R.id.rutes_title_iasc);
        tView1.setTypeface(lig);

        TextView tView2 = root.findViewById(R.id.rutes_text_asc_desc);
        // When ascent and descent are equal, the value is shown once. For example, ascent 1200 and
        // descent 800 give "1.2/800", because only values above 1000 are divided into kilometres.
        if (r.getAscent() != r.getDescent()) {
            String s = lenghtToStringWithoutUnits(r.getAscent()) + "/" +
                    lenghtToStringWithoutUnits(r.getDescent());
            tView2.setText(s);
        } else {
            tView2.setText(lenghtToStringWithoutUnits(r.getAscent()));
        }
        tView2.setTypeface(bld);

        return root;
    }

    private RelativeLayout difficultyPage () {
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(cntx).inflate(R.layout.inforuta_columna_dificultat, null);

        LinearLayout rl = root.findViewById(R.id.rl_content);
        GradientDrawable bgShape = (GradientDrawable)rl.getBackground();
        bgShape.setColor(themeColor);

        TextView tView1 = root.findViewById(R.id.rutes_title_idificultat);
        tView1.setTypeface(lig);

        TextView tView2 = root.findViewById(R.id.rutes_dificultat);
        tView2.setTypeface(bld);
        // Type 2 routes show their climbing difficulty text. All other types show the integer
        // difficulty over the maximum read from resources, so 3 with a maximum of 5 gives "3/5".
        if (r.getType() == 2){
            tView2.setText(r.getClimbingdifficulty());
        } else {
            String resourceString = Integer.toString(cntx.getResources().getInteger(R.integer.dificultat_maxima_ruta));
            int dificultat = r.getDifficulty();
            tView2.setText(new DecimalFormat("0").format(dificultat) + "/" + resourceString);
        }

        return root;
    }

    private RelativeLayout altimetryPage () {
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(cntx).inflate(R.layout.inforuta_columna_perfil, null);

        LinearLayout rl = root.findViewById(R.id.rl_content);
        GradientDrawable bgShape = (GradientDrawable)rl.getBackground();
        bgShape.setColor(themeColor);

        TextView tView1 = root.findViewById(R.id.rutes_title_perfil);
        tView1.setTypeface(lig);

        // For route types 1 to 3, the title switches to the approximate-profile text, matching the
        // approach track drawn below.
        if (r.getType() == 1 || r.getType() == 2 || r.getType() == 3)
            tView1.setText(cntx.getString(R.string.rutes_iperfil_aprox));

        LinearLayout baseFragment = (LinearLayout) root.findViewById(R.id.rutes_perfil);

        String trackfileName = null;
        File file;
        float lenghtTmp = 0;

        // These route types draw the approach track instead of the route track
        if (r.getType() == 1 || r.getType() == 2 || r.getType() == 3) {
            trackfileName = r.getHowtoarrivetrackfilename();
            // The approach-track length is computed from the track file itself rather than taken
            // from the route.
            lenghtTmp = RouteHelper.distanceOfTrack(cntx, r.getHowtoarrivetrackfilename());
        } else {
            trackfileName = r.getTrackfilename();
            lenghtTmp = r.getLength();
        }

        // The profile is drawn only when the track file exists and is readable in the cache
        // folder; otherwise the profile area stays empty.
        if (trackfileName != null) {
            file = new File(cntx.getExternalCacheDir(), PATH_GPX + trackfileName);
            if (file.exists() && file.canRead()) {
                // Graph draws the altitude profile in white inside the rutes_perfil container,
                // using the track length as the horizontal extent.
                Graph g = new Graph(cntx, baseFragment, ContextCompat.getColor(cntx, R.color.blanc));
                g.drawAltimetry(trackfileName, lenghtTmp);
            }
        }
        return root;
    }

    private RelativeLayout meteoPage() {
        // Kept in a field so that meteoResult can find the temperature views after the request
        // completes.
        rlMeteoPage = (RelativeLayout) LayoutInflater.from(this.cntx).inflate(R.layout.inforuta_columna_meteo, null);

        LinearLayout rl = rlMeteoPage.findViewById(R.id.rl_content);
        GradientDrawable bgShape = (GradientDrawable)rl.getBackground();
        bgShape.setColor(themeColor);

        TextView tView1 = rlMeteoPage.findViewById(R.id.rutes_title_imeteo);
        tView1.setTypeface(lig);

        TextView tView2 = rlMeteoPage.findViewById(R.id.txt_max_temprt);
        tView2.setTypeface(lig);

        TextView tView3 = rlMeteoPage.findViewById(R.id.txt_min_temprt);
        tView3.setTypeface(lig);

        // Any exception from creating or starting the request is rethrown unchanged to
        // instantiateItem.
        try {
            FirebaseWeatherforecast fw = new FirebaseWeatherforecast();
            // Asks for forecasts from today's midnight onward. The page is returned before the
            // answer arrives, and thenAccept passes the result list to meteoResult once the future
            // completes.
            fw.getFutureFromDate(CalendarHelper.getTodayMidnightDate())
                    .thenAccept(weatherDicRequest -> {
                        meteoResult(weatherDicRequest);
                    });
        } catch (Exception e) {
            throw e;
        }
        return rlMeteoPage;
    }

    /**
     * Only the first forecast in the list is used; an empty list leaves the temperature texts as
     * the layout defines them.
     */
    private void meteoResult(List weatherForecast) {
        WeatherForecast w = null;
        if (weatherForecast.size() > 0) {
            w = (WeatherForecast) weatherForecast.get(0);
        }
        if (w != null) {
            TextView tv = rlMeteoPage.findViewById(R.id.max_temprt);
            if (w != null) {
                // Maximum and minimum are rounded to whole degrees, so a maximum of 12.6 shows
                // "13ºC".
                tv.setText(cutTemperatureDecimals(w.getTmax()));
            } else {
                tv.setText("-");
            }
            tv = rlMeteoPage.findViewById(R.id.min_temprt);
            if (w != null) {
                tv.setText(cutTemperatureDecimals(w.getTmin()));
            } else {
                tv.setText("-");
            }
        }
    }

    private RelativeLayout transportPage () {
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(cntx).inflate(R.layout.inforuta_columna_transpp, null);

        LinearLayout rl = root.findViewById(R.id.rl_content);
        GradientDrawable bgShape = (GradientDrawable)rl.getBackground();
        bgShape.setColor(themeColor);

        TextView tView1 = root.findViewById(R.id.rutes_title_itransport);
        tView1.setTypeface(lig);

        TextView tView2 = root.findViewById(R.id.rutes_linies_transpp);
        // The public transport text is shown as the route stores it.
        tView2.setText(r.getPublictransport());
        tView2.setTypeface(lig);

        // The transport layout reuses the rutes_img_dist_vertical id for its icon, which is tinted
        // white like the distance icon.
        ImageView iv = root.findViewById(R.id.rutes_img_dist_vertical);
        iv.getDrawable().setColorFilter(cntx.getResources().getColor(R.color.blanc), PorterDuff.Mode.SRC_ATOP);

        return root;
    }

    private RelativeLayout pricePage () {
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(cntx).inflate(R.layout.inforuta_columna_preu, null);

        LinearLayout rl = root.findViewById(R.id.rl_content);
        GradientDrawable bgShape = (GradientDrawable)rl.getBackground();
        bgShape.setColor(themeColor);

        ImageView iv = root.findViewById(R.id.rutes_etiqueta);
        iv.getDrawable().setColorFilter(cntx.getResources().getColor(R.color.blanc), PorterDuff.Mode.SRC_ATOP);

        TextView txtTitle = root.findViewById(R.id.rutes_title_ipreu);
        txtTitle.setTypeface(lig);

        TextView txtPrice = root.findViewById(R.id.rutes_preu);
        // A price of zero shows "- €". Any other price uses Float.toString, so 12.5 shows "12.5 €"
        // and 10 shows "10.0 €".
        Float f = r.getPrice();
        if (f.floatValue() != 0)
            txtPrice.setText(Float.toString(f) + " €");
        else
            txtPrice.setText("- €");
        txtPrice.setTypeface(bld);

        return root;
    }

    /**
     * The object is the page root returned by instantiateItem, so it can be removed from the pager
     * directly.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((RelativeLayout)object);
    }

    @Override
    public void finishUpdate(View container) {}

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key object is its own root view, so identity comparison is enough.
        return view==((RelativeLayout)object);
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState below ignores whatever it is given.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public void startUpdate(View container) {}

    /**
     * Minutes are truncated to an int, and hours wrap at 24: 1500 minutes gives 25 hours, which
     * becomes "1h 0m ". With 45 minutes the result is "45m "; with under one minute it is "0m".
     */
    private String minutesToString(float minutes) {
        String out = "";
        int minInt = (int) minutes;
        int min = minInt % 60;
        int hours = minInt / 60 % 24;
        if (hours != 0)
            out = hours + "h " + min + "m ";
        else if (min != 0)
            out = min + "m ";
        else
            out = "0m";
        return out;
    }

    /**
     * Only values strictly above 1000 switch to kilometres with up to two decimals. So 1000 gives
     * "1000m" and 1500 gives "1.5km". Below that, rounding to whole metres turns 999.6 into
     * "1000m".
     */
    private String lenghtToString(float meters) {
        String out = "";
        if (meters > 1000)
            out = new DecimalFormat("#.##km").format(meters/1000);
        else
            out = new DecimalFormat("#m").format(meters);
        return out;
    }

    /**
     * Same thresholds as lenghtToString but without a unit, so the caller cannot tell kilometres
     * from metres in the text.
     */
    private String lenghtToStringWithoutUnits(float meters) {
        String out = "";
        if (meters > 1000)
            out = new DecimalFormat("#.##").format(meters/1000);
        else
            out = new DecimalFormat("#").format(meters);
        return out;
    }

    /**
     * The "#" pattern rounds half to even by default in DecimalFormat, so 2.5 gives "2ºC" and 3.5
     * gives "4ºC".
     */
    public String cutTemperatureDecimals(double d){
        String s = new DecimalFormat("#").format(d) + "ºC";
        return s;
    }

    /**
     * Maps a weather state code to its drawable. Codes 0 and 2 to 11 each have their own icon; 1
     * and every other value fall through to meteo_vstate_u.
     */
    public int getTemperatureState(int i) {
        switch(i) {
            case 0: return R.drawable.meteo_vstate_zero;

            case 2: return R.drawable.meteo_vstate_dos;

            case 3: return R.drawable.meteo_vstate_tres;

            case 4: return R.drawable.meteo_vstate_quatre;

            case 5: return R.drawable.meteo_vstate_cinc;

            case 6: return R.drawable.meteo_vstate_sis;

            case 7: return R.drawable.meteo_vstate_set;

            case 8: return R.drawable.meteo_vstate_vuit;

            case 9: return R.drawable.meteo_vstate_nou;

            case 10: return R.drawable.meteo_vstate_deu;

            case 11: return R.drawable.meteo_vstate_onze;

            default: return R.drawable.meteo_vstate_u;
        }
    }

}
