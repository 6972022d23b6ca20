// Stand-in for the Firebase Firestore SDK: a location field; in the firebase.data folder's JSON it
// is an object with exactly "latitude" and "longitude".
package com.google.firebase.firestore;

public class GeoPoint {

    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        // Unchecked, unlike Firestore's range-checked GeoPoint.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
