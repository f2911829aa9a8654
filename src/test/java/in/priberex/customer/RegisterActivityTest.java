/*
 * Tests registration by OTP, and the Google sign-in path that leads into registration and then
 * logs the user in. Each test instance derives n from nanoTime and uses it for the email and
 * mobile, so runs do not clash with passengers already in Store. openAndRequestOtp starts the
 * server, opens RegisterActivity, asks for a code and reads the one the server kept under that
 * mobile. passenger() finds the new record by email. Both read shared maps while holding the
 * Store.class lock.
 */
package in.priberex.customer;

import static in.priberex.customer.LoginActivityTest.started;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.JsonObject;

import in.priberex.customer.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AccountMethods;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * n is below 10^9, so it fits in the nine digits the mobile format pads to.
     */
    private final long n = System.nanoTime() % 1000000000L;
    private final String email = "new" + n + "@example.com";
    private RegisterActivity reg;

    @After
    public void signOut() {
        // Clears the Google account that the second test sets, so it does not carry into the next
        // test.
        Plus.signIn(null, null);
    }

    private void type(int id, String text) {
        ((EditText) reg.findViewById(id)).setText(text);
    }

    /** Opens the screen, asks for an OTP for a new mobile number; gives the code the stand-in's SMS carries. */
    private String openAndRequestOtp() {
        TestSupport.startServer();
        reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Worked: n = 12345 gives 8000012345, a ten-digit number that always starts with 8.
        String mobile = String.format("8%09d", n);
        type(R.id.edtRegMobile, mobile);
        reg.findViewById(R.id.btnRegOTP).performClick();
        TestSupport.waitFor(() -> ("OTP sent to " + mobile).equals(ShadowToast.getTextOfLatestToast()));
        synchronized (Store.class) {
            return AccountMethods.OTPS.get(mobile);
        }
    }

    private JsonObject passenger() {
        synchronized (Store.class) {
            return Store.PASSENGERS.values().stream()
                    .filter(p -> p.get("passenger_email").getAsString().equals(email)).findFirst().orElse(null);
        }
    }

    @Test
    public void registerWithOtp() {
        String otp = openAndRequestOtp();
        // The spaces around the first name are expected to be dropped, since the stored name is
        // checked as "Asha Rao".
        type(R.id.edtFirstName, " Asha ");
        type(R.id.edtLastName, "Rao");
        type(R.id.edtRegPassword, "asha1234");
        type(R.id.edtRegReenterPass, "asha1234");
        type(R.id.edtRegEmail, email);
        // Picks a code that always differs from the real one: 000001 if the real code is 000000,
        // otherwise 000000.
        type(R.id.edtOTP, otp.equals("000000") ? "000001" : "000000");
        reg.findViewById(R.id.btnRegRegister).performClick();
        TestSupport.waitFor(() -> "On Error Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected OTP must leave no passenger stored under this email.
        assertNull(passenger());

        type(R.id.edtOTP, otp);
        reg.findViewById(R.id.btnRegRegister).performClick();
        started(LoginActivity.class, reg);
        assertEquals("Asha Rao", passenger().get("passenger_name").getAsString());
        assertEquals("asha1234", passenger().get("password").getAsString());
    }

    @Test
    public void googleSignInOfNewUserRegistersInSocialModeThenLogsIn() {
        TestSupport.startServer();
        // Makes the Plus client report this account, with social id g-n, to the sign-in click that
        // follows.
        Plus.signIn(email, new Person("g-" + n, "Meera", "Iyer", Person.Gender.FEMALE));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnGoogleSignIn).performClick();
        started(RegisterActivity.class, login);

        // openAndRequestOtp builds a fresh RegisterActivity into reg. The next check shows that
        // this screen fills in the Google account's email by itself.
        type(R.id.edtOTP, openAndRequestOtp());
        assertEquals(email, ((EditText) reg.findViewById(R.id.edtRegEmail)).getText().toString());
        reg.findViewById(R.id.btnRegRegister).performClick();
        started(LoginActivity.class, reg);
        assertEquals("g-" + n, passenger().get("social_id").getAsString());

        // A second Google sign-in finds the social passenger just registered, and is expected to
        // open EmergencyContactActivity with that passenger stored.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.btnGoogleSignIn).performClick();
        started(EmergencyContactActivity.class, again);
        assertEquals(email, SharedPrefUtil.getPassenger(RuntimeEnvironment.getApplication()).getPassenger_email());
    }
}
