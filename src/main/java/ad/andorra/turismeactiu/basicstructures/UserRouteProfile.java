package ad.andorra.turismeactiu.basicstructures;

/**
 * How much of a route the user has done so far: ascent, descent and distance (metres) up to the
 * last route waypoint passed, and each as a whole percentage of the route's total.
 */
public class UserRouteProfile {

    private int act_id;
    private double ascendant;
    private double descendant;
    private double distance;
    /**
     * Each percentage is set independently of the metre values, so changing ascendant, descendant
     * or distance leaves it as it was. Being whole, 24.68% can only be held as 24 or 25.
     */
    private int percentatgeAsc;
    private int percentatgeDesc;
    private int percentatgeDist;

    public int getAct_id() {
        return act_id;
    }

    public void setAct_id(int act_id) {
        this.act_id = act_id;
    }

    public double getAscendant() {
        return ascendant;
    }

    public void setAscendant(double ascendant) {
        this.ascendant = ascendant;
    }

    public void setDescendant(double descendant) {
        this.descendant = descendant;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getPercentatgeAsc() {
        return percentatgeAsc;
    }

    public void setPercentatgeAsc(int percentatgeAsc) {
        this.percentatgeAsc = percentatgeAsc;
    }

    public void setPercentatgeDesc(int percentatgeDesc) {
        this.percentatgeDesc = percentatgeDesc;
    }

    public int getPercentatgeDist() {
        return percentatgeDist;
    }

    public void setPercentatgeDist(int percentatgeDist) {
        this.percentatgeDist = percentatgeDist;
    }
}
