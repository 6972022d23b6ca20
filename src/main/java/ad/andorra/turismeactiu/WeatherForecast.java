package ad.andorra.turismeactiu;

/**
 * One forecast day: the date (epoch milliseconds, and the text it was read from), the state code,
 * the minimum and maximum temperatures and the wind direction and speed.
 */
public class WeatherForecast {

    /**
     * Epoch milliseconds of the day; sdate keeps the text it was read from, and the two are set
     * separately.
     */
    private long date;
    private String sdate;
    private int idstate;
    private double tmin;
    private double tmax;
    /**
     * The direction is free text and the speed a whole number, while tmin and tmax keep their
     * fractions.
     */
    private String wind_direction;
    private int windspeed;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public int getIdstate() {
        return idstate;
    }

    public void setIdstate(int idstate) {
        this.idstate = idstate;
    }

    public double getTmin() {
        return tmin;
    }

    public void setTmin(double tmin) {
        this.tmin = tmin;
    }

    public double getTmax() {
        return tmax;
    }

    public void setTmax(double tmax) {
        this.tmax = tmax;
    }

    public String getWind_direction() {
        return wind_direction;
    }

    public void setWind_direction(String wind_direction) {
        this.wind_direction = wind_direction;
    }

    public int getWindspeed() {
        return windspeed;
    }

    public void setWindspeed(int windspeed) {
        this.windspeed = windspeed;
    }
}
