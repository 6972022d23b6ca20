/*
 * Declares an empty class with no fields or methods.
 */
package ad.andorra.turismeactiu.firebase.model;

public class FirebaseRouteEntity {
}
