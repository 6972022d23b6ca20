/*
 * Abstract base for map screens, built on LocationActivity's location handling.
 */
package ad.andorra.turismeactiu.mapa;

import ad.andorra.turismeactiu.LocationActivity;

import com.mapbox.geojson.Point;

import java.util.List;

/**
 * MapBoxActivityImpl
 * implementation of the mapboxActivity interface
 */
public abstract class MapBoxActivityImpl extends LocationActivity {

  @Override
  public abstract void mapReady();

  @Override
  public abstract void setRouteCoordinates(List<Point> routeCoordinates);

  @Override
  public abstract void refreshSource();
}
