/*
 * Checks that the location service stores each location fix it receives, whether it comes from the
 * GPS or the network provider.
 */
package in.intellifox.gps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import in.priberex.customer.TestSupport;
import in.priberex.customer.utils.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceNewTest {

    @Test
    public void storesEachFixFromGpsOrNetwork() {
        final Context context = RuntimeEnvironment.getApplication();
        // Creating and starting the service lets it register for updates before any fix is
        // simulated.
        Robolectric.buildService(LocationServiceNew.class).create().startCommand(0, 1);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 12.97, 77.59));
        // Storing may happen asynchronously, so the test polls until the latitude moves off its
        // empty value of 0.
        TestSupport.waitFor(() -> SharedPrefUtil.getLocation(context).getLatitude() != 0);
        // Both sides are compared as float with zero tolerance, so the stored longitude must match
        // to float precision.
        assertEquals(77.59f, (float) SharedPrefUtil.getLocation(context).getLongitude(), 0);

        // The second fix comes from the other provider, so the test fails if the service listens
        // to GPS only.
        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 13.05, 77.61));
        TestSupport.waitFor(() -> (float) SharedPrefUtil.getLocation(context).getLatitude() == 13.05f);
    }

    /**
     * Builds a fix with only its provider, latitude and longitude set; every other property keeps
     * the Location default.
     */
    private static Location fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }
}
