/*
 * Exercises RideTypeActivity. The two options open HomeActivity with a parcel extra of NO or YES,
 * and a female passenger's ride option shows a Coming Soon dialog instead. A passenger with no
 * gender on a Wi-Fi-only device still reaches home, and with no stored passenger the screen
 * finishes. The menu items start their screens, and logout clears the passenger but keeps the GCM
 * id. The @Before step stores passenger 1, and tests overwrite that when they need another case.
 */
package in.priberex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;

import in.priberex.customer.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class RideTypeActivityTest {

    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        TestSupport.signInAs(context, "1");
    }

    @Test
    public void bothOptionsOpenHomeInTheirMode_femalePickMeUpIsComingSoon() {
        RideTypeActivity activity = Robolectric.buildActivity(RideTypeActivity.class).setup().get();
        activity.findViewById(R.id.imgPickMeUp).performClick();
        assertEquals("NO", startedHome(activity).getStringExtra("parcel"));
        activity.findViewById(R.id.imgPickMyPracel).performClick();
        assertEquals("YES", startedHome(activity).getStringExtra("parcel"));

        // Passenger 2 is stored before the second screen is built, so that screen reads the female
        // passenger.
        TestSupport.signInAs(context, "2");
        RideTypeActivity female = Robolectric.buildActivity(RideTypeActivity.class).setup().get();
        female.findViewById(R.id.imgPickMeUp).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Coming Soon", shadowOf(dialog).getTitle().toString());
        // Null means the click started nothing; the dialog is the only effect.
        assertNull(shadowOf(female).getNextStartedActivity());
    }

    @Test
    public void passengerWithoutGenderOnAWifiOnlyDeviceGetsHome_noStoredPassengerClosesTheScreen() {
        // deepCopy keeps the seeded record in Store intact while gender is removed from the copy.
        JsonObject passenger = Store.PASSENGERS.get("1").deepCopy();
        passenger.remove("gender");
        SharedPrefUtil.setPassenger(context, passenger.toString());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile has no network info and Wi-Fi is connected, which models a device reachable only
        // over Wi-Fi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RideTypeActivity activity = Robolectric.buildActivity(RideTypeActivity.class).setup().get();
        activity.findViewById(R.id.imgPickMeUp).performClick();
        assertEquals("NO", startedHome(activity).getStringExtra("parcel"));

        SharedPrefUtil.setClear(context);
        // Built without visible(), and the screen is expected to finish on its own once the
        // cleared prefs hold no passenger.
        assertTrue(Robolectric.buildActivity(RideTypeActivity.class).create().start().resume().get().isFinishing());
    }

    private static Intent startedHome(RideTypeActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees only what was
        // started since the previous call.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void menuOpensScreens_logoutClearsPassengerButKeepsGcmId() {
        // Stored before logout so the last check can show that logout leaves it in place.
        SharedPrefUtil.setGCMId(context, "gcm-of-this-device");
        RideTypeActivity activity = Robolectric.buildActivity(RideTypeActivity.class).setup().get();
        assertStarts(activity, R.id.fares, FaresActivity.class);
        assertStarts(activity, R.id.wallet, WalletActivity.class);
        assertStarts(activity, R.id.mytrips, PastTripsActivity.class);
        // Logout comes last because it clears the passenger and finishes the screen, which the
        // later checks rely on.
        assertStarts(activity, R.id.logout, LoginActivity.class);
        assertNull(SharedPrefUtil.getPassenger(context));
        assertEquals("gcm-of-this-device", SharedPrefUtil.getGCMId(context));
        assertTrue(activity.isFinishing());
    }

    private static void assertStarts(RideTypeActivity activity, int itemId, Class<?> screen) {
        // clickMenuItem passes a menu item with this id to the activity's option handling.
        shadowOf(activity).clickMenuItem(itemId);
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
