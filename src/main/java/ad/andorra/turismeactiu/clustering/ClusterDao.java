/*
 * Builds one map cluster out of objects that are all routes or all POIs, placing routes by their
 * start point. doCluster seeds the cluster with two elements and sets its center to the midpoint
 * of their coordinates. addToCluster then adds one element at a time and moves the center halfway
 * toward it, using the type and center that doCluster set, so doCluster must run first.
 */
package ad.andorra.turismeactiu.clustering;

import ad.andorra.turismeactiu.basicstructures.ClusteredObject;
import ad.andorra.turismeactiu.basicstructures.POI;
import ad.andorra.turismeactiu.basicstructures.Rutes;

import org.osmdroid.util.GeoPoint;

public class ClusterDao {
	private final ClusterModel mCluster = new ClusterModel();
	private ClusterType clusterType;
	private ClusteredObject elementFirst;
	private ClusteredObject elementSecond;

	/**
	 * Coordinates of the two seed elements, written by doCluster and left in place afterwards.
	 */
	double firstLat;
	double firstLon;
	double secLat;
	double secLon;

	public ClusterDao() {
		
	}

	public void doCluster(ClusteredObject e1, ClusteredObject e2) {
		elementFirst=e1;
		elementSecond=e2;
		
			// The exact runtime class is compared, so a subclass of Rutes or POI matches neither
			// branch.
			if (elementFirst.getClass() == Rutes.class && elementSecond.getClass() == Rutes.class) {
				clusterType=ClusterType.rutes;
			}
			else if (elementFirst.getClass() == POI.class && elementSecond.getClass() == POI.class) {
				clusterType=ClusterType.pois;
			}

			mCluster.addElement(elementFirst);
			mCluster.addElement(elementSecond);
			
			if (clusterType == ClusterType.rutes) {
				firstLat =((Rutes) elementFirst).getStartpointlatitude();
				firstLon =((Rutes) elementFirst).getStartpointlongitude();
				secLat=((Rutes) elementSecond).getStartpointlatitude();
				secLon=((Rutes) elementSecond).getStartpointlongitude();
			}
			else if (clusterType == ClusterType.pois) {
				firstLat =((POI) elementFirst).getLatitude();
				firstLon =((POI) elementFirst).getLongitude();
				secLat=((POI) elementSecond).getLatitude();
				secLon=((POI) elementSecond).getLongitude();
			}
			
			// Lower bound plus half the absolute difference is the midpoint: latitudes 42.5 and
			// 42.6 give 42.5 + 0.05 = 42.55.
			double rectLat=(firstLat>secLat)?secLat:firstLat;//esquina inferior izquierda
			double rectLon=(firstLon>secLon)?secLon:firstLon;
			double lat=rectLat+(Math.abs(firstLat-secLat)/2);
			double lon=rectLon+(Math.abs(firstLon-secLon)/2);

			mCluster.setGp(new GeoPoint(lat,lon));

	}

	public void addToCluster(ClusteredObject elements) {
		mCluster.addElement(elements);
		// The center is read back from the GeoPoint's microdegree integers, so it carries six
		// decimal places.
		double gpLat = mCluster.getGp().getLatitudeE6()/1E6;
		double gpLon = mCluster.getGp().getLongitudeE6()/1E6;
		double elementLat;
		double elementLon;
		// Any type other than rutes is cast to POI.
		if (clusterType==ClusterType.rutes) {
			Rutes route =(Rutes) elements;
			elementLat=route.getStartpointlatitude();
			elementLon=route.getStartpointlongitude();	
		}
		else {
			POI poi= (POI) elements;
			elementLat=poi.getLatitude();
			elementLon=poi.getLongitude();
		}
		
		// This is the midpoint of the old center and the new point, so each later element pulls
		// the center halfway: center 42.55 and element 42.65 give 42.60.
		double rectLat=(gpLat>elementLat)?elementLat:gpLat;//esquina inferior izquierda
		double rectLon=(gpLon>elementLon)?elementLon:gpLon;
		double lat=rectLat+(Math.abs(gpLat-elementLat)/2);
		double lon=rectLon+(Math.abs(gpLon-elementLon)/2);
		
		mCluster.setGp(new GeoPoint(lat,lon));
	}

	public ClusterModel getCluster() {
		return mCluster;
	}

	/**
	 * True only when the model's id has been set to a positive value.
	 */
	public boolean success() {
		return mCluster.getId() > 0;
	}

	/**
	 * Clears only the id; elements and center stay.
	 */
	public void reset() {
		mCluster.setId(0);
	}

	private enum ClusterType {
		rutes, pois
	}

}
