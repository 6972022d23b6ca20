/*
 * Binds the fragment's view fields to views found by id in an inflated layout, and clears them
 * again on unbind. The constructor fails at once through findRequiredViewAsType when an id is
 * missing or a view has the wrong type, and the error names the field.
 */
package ad.andorra.turismeactiu.fragments;

import ad.andorra.turismeactiu.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WeatherConsoleFragment_ViewBinding implements Unbinder {
  /**
   * Set to null after unbind; a second unbind call detects this and throws.
   */
  private WeatherConsoleFragment target;

  public WeatherConsoleFragment_ViewBinding(WeatherConsoleFragment target, View source) {
    this.target = target;

    target.no_meteo = Utils.findRequiredViewAsType(source, R.id.no_meteo, "field 'no_meteo'", TextView.class);
    target.meteo_content = Utils.findRequiredViewAsType(source, R.id.meteo_content, "field 'meteo_content'", RelativeLayout.class);
    target.txtmin_d0 = Utils.findRequiredViewAsType(source, R.id.meteo_dia0_wind_min, "field 'txtmin_d0'", TextView.class);
    target.tmin_d0 = Utils.findRequiredViewAsType(source, R.id.meteo_dia0_wind_tmin, "field 'tmin_d0'", TextView.class);
    target.txtmax_d0 = Utils.findRequiredViewAsType(source, R.id.meteo_dia0_wind_max, "field 'txtmax_d0'", TextView.class);
    target.tmax_d0 = Utils.findRequiredViewAsType(source, R.id.meteo_dia0_wind_tmax, "field 'tmax_d0'", TextView.class);
    target.wind_d0 = Utils.findRequiredViewAsType(source, R.id.meteo_dia0_wind_num, "field 'wind_d0'", TextView.class);
    target.img_state_d0 = Utils.findRequiredViewAsType(source, R.id.meteo_dia0_icon_state, "field 'img_state_d0'", ImageView.class);
    target.img_typeWind = Utils.findRequiredViewAsType(source, R.id.meteo_dia0_variable_wind, "field 'img_typeWind'", ImageView.class);
    // meteo_dia0_wind is bound as a RelativeLayout, matching the field type in the fragment.
    target.img_wstate_d0 = Utils.findRequiredViewAsType(source, R.id.meteo_dia0_wind, "field 'img_wstate_d0'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so its view fields can still be
    // set to null.
    WeatherConsoleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the destroyed view hierarchy be collected while the
    // fragment instance stays alive.
    target.no_meteo = null;
    target.meteo_content = null;
    target.txtmin_d0 = null;
    target.tmin_d0 = null;
    target.txtmax_d0 = null;
    target.tmax_d0 = null;
    target.wind_d0 = null;
    target.img_state_d0 = null;
    target.img_typeWind = null;
    target.img_wstate_d0 = null;
  }
}
