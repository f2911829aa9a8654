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

    private ChangePasswordActivity change(String oldPassword) {
        TestSupport.startServer();
        passenger = LoginActivityTest.newPassenger("male");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edtEmailID)).setText(passenger.get("passenger_email").getAsString());
        ((EditText) screen.findViewById(R.id.edtOldPassword)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.edtNewPassword)).setText("newpass99");
        ((EditText) screen.findViewById(R.id.edtReNewPassword)).setText("newpass99");
        screen.findViewById(R.id.btnChangePassword).performClick();
        return screen;
    }

    private String password() {
        synchronized (Store.class) {
            return passenger.get("password").getAsString();
        }
    }

    @Test
    public void changesThePassword() {
        TestSupport.waitFor(change("pass1234")::isFinishing);
        assertEquals("On Success Password changed", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass99", password());
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        ChangePasswordActivity screen = change("guess");
        TestSupport.waitFor(() -> "on errorEmail or old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("pass1234", password());
    }
}
