/*
 * Groups routes by id around one map point. The group starts from two routes, and the point moves
 * toward each route added later.
 */
package ad.andorra.turismeactiu.mapa;

import ad.andorra.turismeactiu.basicstructures.Rutes;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class Cluster {

    List<Integer> clusters = new ArrayList<>();
    GeoPoint gp = null;

    public Cluster(Rutes r1, Rutes r2) {

        clusters.add(r1.getId());
        clusters.add(r2.getId());

        double lat1 = r1.getStartpointlatitude();
        double lng1 = r1.getStartpointlongitude();
        double lat2 = r2.getStartpointlatitude();
        double lng2 = r2.getStartpointlongitude();
        // The lowest value plus half the gap is the midpoint: start latitudes 42.50 and 42.60 give
        // 42.50 + 0.05 = 42.55.
        double lowestLat = (lat1 > lat2 ? lat2 : lat1);
        double lowestLng = (lng1 > lng2 ? lng2 : lng1);
        double halfDistanceLat = Math.abs(lat1 - lat2) / 2;
        double halfDistanceLng = Math.abs(lng1 - lng2) / 2;
        gp = new GeoPoint((lowestLat + halfDistanceLat), (lowestLng + halfDistanceLng));
    }

    public void addRouteToCluster(Rutes r) {
        clusters.add(r.getId());

        // The centre is read back from microdegrees, so it carries at most six decimal places.
        double lat1 = gp.getLatitudeE6() / 1e6;
        double lng1 = gp.getLongitudeE6() / 1e6;
        double lat2 = r.getStartpointlatitude();
        double lng2 = r.getStartpointlongitude();
        double lowestLat = (lat1 > lat2 ? lat2 : lat1);
        double lowestLng = (lng1 > lng2 ? lng2 : lng1);
        double halfDistanceLat = Math.abs(lat1 - lat2) / 2;
        double halfDistanceLng = Math.abs(lng1 - lng2) / 2;
        // The new centre is the midpoint of the old centre and the new start point, so the latest
        // route counts for half: a centre of 42.55 and a route at 42.65 give 42.60.
        gp = new GeoPoint((lowestLat + halfDistanceLat), (lowestLng + halfDistanceLng));
    }

    public GeoPoint getGeopoint() {
        return gp;
    }

    public int getClusterSize() {
        return clusters.size();
    }

}
