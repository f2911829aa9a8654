/*
 * Drives the change-password screen against a local server holding a newly created passenger. It
 * checks that the right old password replaces the stored one and closes the screen, and that a
 * wrong one leaves both the password and the screen unchanged.
 */
package in.priberex.customer;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private JsonObject passenger;
    private ChangePasswordActivity screen;

    private void change(String oldPassword) {
        TestSupport.startServer();
        // The new passenger's password is "pass1234", which both tests rely on.
        passenger = LoginActivityTest.newPassenger("male");
        screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The typed values line up with ids by position: email, old password, then the new
        // password twice.
        String[] typed = {passenger.get("passenger_email").getAsString(), oldPassword, "newpass99", "newpass99"};
        int[] ids = {R.id.edtEmailID, R.id.edtOldPassword, R.id.edtNewPassword, R.id.edtReNewPassword};
        for (int i = 0; i < ids.length; i++) ((EditText) screen.findViewById(ids[i])).setText(typed[i]);
        screen.findViewById(R.id.btnChangePassword).performClick();
    }

    private String password() {
        // The server changes the passenger object on another thread, so it is read under the same
        // lock as Store.
        synchronized (Store.class) {
            return passenger.get("password").getAsString();
        }
    }

    @Test
    public void changesThePassword() {
        change("pass1234");
        // The screen finishes only after the server's reply arrives, so the test waits instead of
        // asserting at once.
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("On Success Password changed", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass99", password());
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        change("guess");
        // The wait ends only on this exact toast text, so changed wording makes the test fail.
        TestSupport.waitFor(() -> "on errorEmail or old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // Checks that the refused change did not touch the stored password.
        assertEquals("pass1234", password());
    }
}
