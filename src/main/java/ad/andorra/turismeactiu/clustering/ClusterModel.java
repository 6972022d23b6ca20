/*
 * Holds one map cluster: an int id, where 0 counts as unassigned for ClusterDao.success; member
 * objects in the order they were added; and a center point that stays null until set.
 */
package ad.andorra.turismeactiu.clustering;

import ad.andorra.turismeactiu.basicstructures.ClusteredObject;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class ClusterModel {
	private int id=0;
	private final List<ClusteredObject> elements = new ArrayList<ClusteredObject>();
	private GeoPoint gp=null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public GeoPoint getGp() {
		return gp;
	}
	
	public void setGp(GeoPoint gp) {
		this.gp=gp;
	}

	public void addElement(ClusteredObject element) {
		elements.add(element);
	}

	public ClusteredObject getElement(int position) {
		return elements.get(position);
	}

	/**
	 * Returns the internal list itself, so a caller's changes alter the cluster.
	 */
	public List<ClusteredObject> getElements(){
		return elements;
	}
	public int size() {
		return elements.size();
	}
}
