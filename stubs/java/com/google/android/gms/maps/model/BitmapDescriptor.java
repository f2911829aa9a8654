/* Stand-in for Google Play services (not served here): only the members the app calls. */
package com.google.android.gms.maps.model;

/** Remembers what the icon is made from: a drawable resource id, or 0 for a default marker. */
public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
