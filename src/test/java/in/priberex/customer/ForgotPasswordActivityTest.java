/*
 * Tests the forgot-password screen against the running server: a known passenger's email gets a
 * new password and the screen finishes, while an unknown email gets an error toast and the screen
 * stays open. send() builds the screen, types the email and taps send, then returns the screen for
 * the caller to poll.
 */
package in.priberex.customer;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private ForgotPasswordActivity send(String email) {
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edtEmailID)).setText(email);
        screen.findViewById(R.id.btnSendEmailID).performClick();
        return screen;
    }

    @Test
    public void resetMailsANewPassword() {
        JsonObject p = LoginActivityTest.newPassenger("male");
        String email = p.get("passenger_email").getAsString();
        // The screen finishing is taken as the sign that the server accepted the request.
        TestSupport.waitFor(send(email)::isFinishing);
        assertEquals("A new password has been mailed to " + email, ShadowToast.getTextOfLatestToast());
        // Takes the same Store.class lock that newPassenger and LiveTrips.book hold while touching
        // Store.
        synchronized (Store.class) {
            // p is the very object put in Store.PASSENGERS, so a reset that changed its password
            // shows here as anything other than pass1234.
            assertNotEquals("pass1234", p.get("password").getAsString());
        }
    }

    @Test
    public void unknownEmailIsRefused() {
        ForgotPasswordActivity screen = send("nobody@example.com");
        TestSupport.waitFor(() -> "on errorNo account with this email".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
