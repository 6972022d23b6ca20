/*
 * Plain data holder for one recorded activity. Every field has a setter, but only duration,
 * calories, ascendant, distance and trackfilename can be read back, and toString prints every
 * field.
 */
package ad.andorra.turismeactiu.basicstructures;

/**
 * A user's activity on a route: the recorded track's duration (seconds), calories, ascent,
 * descent and distance (metres), and the GPX file it was saved to.
 */
public class UserActivityProfile {

    private int user_id;
    private int act_id;
    private double duration;
    private long created_at;
    private double calories;
    private double ascendant;
    private double descendant;
    private double distance;
    private String trackfilename;
    private int type;

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setAct_id(int act_id) {
        this.act_id = act_id;
    }

    /**
     * Whole seconds.
     */
    public int getDuration() {
        // The cast truncates toward zero, so 125.9 s gives 125. A value beyond int range saturates
        // at Integer.MAX_VALUE or MIN_VALUE.
        return (int) duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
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

    /**
     * Zero until a track of two points or more has been measured.
     */
    public Double getDistance() {
        // Autoboxes the primitive field, so the result is never null; an unset profile gives 0.0.
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getTrackfilename() {
        return trackfilename;
    }

    public void setTrackfilename(String trackfilename) {
        this.trackfilename = trackfilename;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the raw double duration, not the truncated value that getDuration returns.
        return "UserActivityProfile{user_id=" + user_id + ", act_id=" + act_id + ", duration=" + duration
                + ", created_at=" + created_at + ", calories=" + calories + ", ascendant=" + ascendant
                + ", descendant=" + descendant + ", distance=" + distance + ", trackfilename=" + trackfilename
                + ", type=" + type + "}";
    }
}
