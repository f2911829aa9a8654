/*
 * Tests the login screen against the running server and shares two helpers other tests import:
 * newPassenger adds a passenger with password pass1234 to Store.PASSENGERS, and started waits for,
 * checks and removes the next activity an activity launched. logIn fills email and password, ticks
 * remember and taps login. The first test relies on remember prefilling the password on a second
 * login screen, where the same passenger goes to RideTypeActivity instead of contacts.
 */
package in.priberex.customer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.priberex.customer.utils.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The application context through which SharedPrefUtil reads and writes in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** A passenger of the test's own in the stand-in's state, password "pass1234". */
    static JsonObject newPassenger(String gender) {
        // Holding Store.class keeps finding the max id and putting the new passenger together for
        // any other code taking the same lock.
        synchronized (Store.class) {
            // The new id is one past the largest all-digit key; other keys and keys over nine
            // digits are skipped so parseInt cannot fail. Example: keys 1, 2 and abc give 3; no
            // numeric keys give 1.
            int id = 1 + Store.PASSENGERS.keySet().stream().filter(k -> k.matches("\\d{1,9}"))
                    .mapToInt(Integer::parseInt).max().orElse(0);
            JsonObject p = JsonParser.parseString(String.format("{ID:'%1$d', passenger_email:'user%1$d@example.com',"
                    + " password:'pass1234', passenger_phone:'70%1$08d', gender:'%2$s'}", id, gender)).getAsJsonObject();
            Store.PASSENGERS.put(String.valueOf(id), p);
            return p;
        }
    }

    /** Waits until the activity starts another, checks which, and takes its intent off the list. */
    static Intent started(Class<?> expected, Activity activity) {
        // Peeking lets the wait leave the intent in place; getNextStartedActivity then removes it,
        // so the next call sees the following start.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        // Ticks remember, which the second screen in the first test relies on to prefill the
        // password.
        login.findViewById(R.id.chkRemember).performClick();
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void firstLoginAddsContactsThenRememberedLoginGoesToRideType() {
        JsonObject p = newPassenger("female");
        // The device GCM id set before login is expected on the passenger afterwards, showing
        // login sent it to the server.
        SharedPrefUtil.setGCMId(context, "gcm-of-this-device");
        LoginActivity login = logIn(p.get("passenger_email").getAsString(), "pass1234");
        assertEquals("add", started(EmergencyContactActivity.class, login).getStringExtra("emergency_contact_mode"));
        assertEquals(p.get("ID").getAsString(), SharedPrefUtil.getPassenger(context).getID());
        synchronized (Store.class) {
            assertEquals("gcm-of-this-device", p.get("gcm_id").getAsString());
        }

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("pass1234", ((EditText) again.findViewById(R.id.edtPassword)).getText().toString());
        again.findViewById(R.id.btnLogin).performClick();
        started(RideTypeActivity.class, again);
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = logIn("ravi@example.com", "not-his");
        TestSupport.waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void linksOpenForgotPasswordAndPolicy() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnForgotPassword).performClick();
        started(ForgotPasswordActivity.class, login);
        // The register button is expected to lead to the privacy policy screen.
        login.findViewById(R.id.btnRegister).performClick();
        started(PrivacyPolicyActivity.class, login);
    }
}
