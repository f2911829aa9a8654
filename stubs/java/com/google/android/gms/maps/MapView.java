/* Stand-in for Google Play services (not served here): only the members the app calls. */
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

/** A plain view that holds one map stand-in. */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public GoogleMap getMap() {
        return map;
    }
}
