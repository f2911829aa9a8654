/* Stand-in for Google Play services (not served here): only the members the app calls. */
package com.google.android.gms.maps.model;

/** Remembers what the icon is made from: a drawable resource id, or a default marker's hue. */
public final class BitmapDescriptor {
    public final int resourceId;
    public final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
