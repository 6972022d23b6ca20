/*
 * Shows today's forecast in a compact console. Once the view exists, it opens a progress dialog
 * and asks FirebaseWeatherforecast for forecasts from today's midnight onward. When that future
 * completes, it fills the bound views from the first entry, or shows the no-data text instead.
 * onCreateView must run first, because it binds the views through ButterKnife and sets the tint
 * colour and fonts that the fill step reads.
 */
package ad.andorra.turismeactiu.fragments;

import ad.andorra.turismeactiu.R;
import ad.andorra.turismeactiu.WeatherForecast;
import ad.andorra.turismeactiu.firebase.FirebaseWeatherforecast;
import ad.andorra.turismeactiu.util.CalendarHelper;
import ad.andorra.turismeactiu.util.MeteoHelper;
import ad.andorra.turismeactiu.util.SolsticeHelper;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import utils.Utils;

public class WeatherConsoleFragment extends Fragment {

    @BindView(R.id.no_meteo)
    TextView no_meteo;

    @BindView(R.id.meteo_content)
    RelativeLayout meteo_content;

    @BindView(R.id.meteo_dia0_wind_min)
    TextView txtmin_d0;
    @BindView(R.id.meteo_dia0_wind_tmin)
    TextView tmin_d0;
    @BindView(R.id.meteo_dia0_wind_max)
    TextView txtmax_d0;
    @BindView(R.id.meteo_dia0_wind_tmax)
    TextView tmax_d0;
    @BindView(R.id.meteo_dia0_wind_num)
    TextView wind_d0;
    @BindView(R.id.meteo_dia0_icon_state)
    ImageView img_state_d0;
    @BindView(R.id.meteo_dia0_variable_wind)
    ImageView img_typeWind;
    @BindView(R.id.meteo_dia0_wind)
    RelativeLayout img_wstate_d0;

    /**
     * Most recent forecast list from the query; only element 0 is displayed, and the whole list is
     * replaced on each load.
     */
    private ArrayList<WeatherForecast> l = null;

    ProgressDialog progressDialog;

    private Unbinder unbinder;

    private int themeColor;

    private Typeface rgl, bld;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new dialog is built each time the view is created, so onDestroyView dismisses the one
        // made for the current view.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setContentView(R.layout.custom_progress_dialog_view);
        progressDialog.setTitle((getString(R.string.app_name)));
        progressDialog.setIcon(R.drawable.icon);
        progressDialog.setProgress(10);
        progressDialog.setMax(100);

        if (l != null)
            l.clear();

        progressDialog.show();

        // The query runs asynchronously and the lambda captures the fragment, so the result can
        // arrive after the view is destroyed; proceedWithWeather checks for that.
        new FirebaseWeatherforecast()
                .getFutureFromDate(CalendarHelper.getTodayMidnightDate())
                .thenAccept(result -> this.proceedWithWeather(result));

    }

    private void proceedWithWeather(List weathers) {

        // The cast expects the future to yield an ArrayList of WeatherForecast; a null result
        // passes the cast and is handled below as no data.
        l = (ArrayList<WeatherForecast>) weathers;
        // The dialog is dismissed before the view check, so it closes even when nothing gets
        // drawn.
        progressDialog.dismiss();

        // The view is gone when the user left before the load finished: nothing to draw.
        if (getView() == null)
            return;

        // A null or empty list shows the no-data message; otherwise only today's entry at index 0
        // feeds the views.
        if (l != null && l.size() >= 1) {

            no_meteo.setVisibility(View.GONE);
            meteo_content.setVisibility(View.VISIBLE);

            txtmin_d0.setTypeface(rgl);
            tmin_d0.setTypeface(rgl);
            tmin_d0.setText(MeteoHelper.cutTemperatureDecimals(l.get(0).getTmin()));
            txtmax_d0.setTypeface(rgl);
            tmax_d0.setTypeface(rgl);
            tmax_d0.setText(MeteoHelper.cutTemperatureDecimals(l.get(0).getTmax()));
            wind_d0.setText(String.valueOf(l.get(0).getWindspeed()));

            //daily state from weatherstate
            Drawable stateIcon = getResources().getDrawable(MeteoHelper.getTemperatureGreenState(l.get(0).getIdstate()));
            // SRC_ATOP keeps the icon's shape and paints it in the seasonal themeColor chosen in
            // onCreateView.
            stateIcon.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            img_state_d0.setBackground(stateIcon);

            //grado circular interno
            Drawable windCircleCatg = l.get(0).getWind_direction().equals("Var") ? getResources().getDrawable(R.drawable.wind_speed_picto_var) : getResources().getDrawable(R.drawable.ic_wind);
            windCircleCatg.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            img_typeWind.setBackground(windCircleCatg);

            //grado circular externo
            Drawable windCircleBG = getResources().getDrawable(R.drawable.wind_direction_var);
            windCircleBG.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            img_wstate_d0.setBackground(windCircleBG);

            //daily wind direction icon
            Drawable windicon = getResources().getDrawable(MeteoHelper.getWindStateTodayGreen(l.get(0).getWind_direction()));
            windicon.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            img_wstate_d0.setBackground(windicon);

        } else {
            no_meteo.setVisibility(View.VISIBLE);
            meteo_content.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup viewGrup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_console_weather, viewGrup, false);
        unbinder = ButterKnife.bind(this, view);

        // Starts from winter_blue and switches to a soft summer or soft winter shade when
        // SolsticeHelper reports that season; any other value keeps the default.
        themeColor = ContextCompat.getColor(getActivity(), R.color.winter_blue);
        if (SolsticeHelper.getDeviceSolstice(getActivity()) == SolsticeHelper.SOLSTICE_SUMMER)
            themeColor = ContextCompat.getColor(getActivity(), R.color.summer_orange_soft);
        else if (SolsticeHelper.getDeviceSolstice(getActivity()) == SolsticeHelper.SOLSTICE_WINTER)
            themeColor = ContextCompat.getColor(getActivity(), R.color.winter_blue_soft);

        // Both fonts come from the container's context; only the regular one is applied, to the
        // temperature labels once data arrives.
        bld = Utils.getAppsBoldFont(viewGrup.getContext());
        rgl = Utils.getAppsRegularFont(viewGrup.getContext());

        return view;
    }

    @Override
    public void onDestroyView() {
        // A load still pending finds no view; its dialog closes with the view.
        progressDialog.dismiss();
        // Unbinding sets every bound view field to null, so it must come after any code that still
        // touches them.
        unbinder.unbind();
        super.onDestroyView();
    }
}
