package in.priberex.customer;

import static in.priberex.customer.LoginActivityTest.started;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.JsonObject;

import in.priberex.customer.utils.SharedPrefUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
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

    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000000));
    private RegisterActivity reg;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void signOut() {
        Plus.signIn(null, null);
    }

    private void type(int id, String text) {
        ((EditText) reg.findViewById(id)).setText(text);
    }

    /** Asks for an OTP for a new mobile number; gives the code the stand-in's SMS carries. */
    private String requestOtp() {
        String mobile = String.format("8%09d", SEQ.incrementAndGet());
        type(R.id.edtRegMobile, mobile);
        reg.findViewById(R.id.btnRegOTP).performClick();
        TestSupport.waitFor(() -> ("OTP sent to " + mobile).equals(ShadowToast.getTextOfLatestToast()));
        synchronized (Store.class) {
            return AccountMethods.OTPS.get(mobile);
        }
    }

    private static JsonObject passenger(String email) {
        synchronized (Store.class) {
            for (JsonObject p : Store.PASSENGERS.values())
                if (p.get("passenger_email").getAsString().equals(email)) return p;
            return null;
        }
    }

    @Test
    public void registerWithOtp() {
        String email = "new" + SEQ.incrementAndGet() + "@example.com";
        reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(R.id.edtFirstName, " Asha ");
        type(R.id.edtLastName, "Rao");
        type(R.id.edtRegPassword, "asha1234");
        type(R.id.edtRegReenterPass, "asha1234");
        type(R.id.edtRegEmail, email);
        String otp = requestOtp();
        type(R.id.edtOTP, otp.equals("000000") ? "000001" : "000000");
        reg.findViewById(R.id.btnRegRegister).performClick();
        TestSupport.waitFor(() -> "On Error Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(passenger(email));

        type(R.id.edtOTP, otp);
        reg.findViewById(R.id.btnRegRegister).performClick();
        started(LoginActivity.class, reg);
        JsonObject p = passenger(email);
        assertEquals("Asha Rao", p.get("passenger_name").getAsString());
        assertEquals("asha1234", p.get("password").getAsString());
    }

    @Test
    public void googleSignInOfNewUserRegistersInSocialModeThenLogsIn() {
        int n = SEQ.incrementAndGet();
        String email = "google" + n + "@example.com";
        Plus.signIn(email, new Person("g-" + n, "Meera", "Iyer", Person.Gender.FEMALE));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnGoogleSignIn).performClick();
        started(RegisterActivity.class, login);

        reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals(email, ((EditText) reg.findViewById(R.id.edtRegEmail)).getText().toString());
        assertTrue(((RadioButton) reg.findViewById(R.id.rbFeMale)).isChecked());
        assertEquals(View.GONE, reg.findViewById(R.id.edtRegPassword).getVisibility());
        type(R.id.edtOTP, requestOtp());
        reg.findViewById(R.id.btnRegRegister).performClick();
        started(LoginActivity.class, reg);
        assertEquals("g-" + n, passenger(email).get("social_id").getAsString());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.btnGoogleSignIn).performClick();
        started(EmergencyContactActivity.class, again);
        assertEquals(email, SharedPrefUtil.getPassenger(RuntimeEnvironment.getApplication()).getPassenger_email());
    }
}
