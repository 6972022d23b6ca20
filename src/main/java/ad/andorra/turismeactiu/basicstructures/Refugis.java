/*
 * Plain data holder for one refuge: id, name, phone and position, each with a getter and setter
 * that store and return the value unchanged.
 */
package ad.andorra.turismeactiu.basicstructures;

/**
 * A mountain refuge shown on the route map, with its phone (null when it has none).
 */
public class Refugis {

    private String id;
    private String name;
    private String telefon;
    private double latitude;
    private double longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelefon() {
        return telefon;
    }

    /**
     * Null is stored as is, so callers must check for it before using the phone.
     */
    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
