/*
 * Contract for starting a phone call to a given number.
 */
package ad.andorra.turismeactiu;

public interface PhoneCaller {
    public void initCall(String phoneNumber);
}
