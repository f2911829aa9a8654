/*
 * Drives the emergency contact screen through an add, then update, then reload cycle against the
 * server TestSupport starts, with a fresh passenger stored as the signed-in one. Each open builds
 * a new screen, so each later step relies on what the previous save wrote.
 */
package in.priberex.customer;

import static in.priberex.customer.LoginActivityTest.started;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import in.priberex.customer.utils.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmergencyContactActivityTest {

    private EmergencyContactActivity screen;

    /**
     * Builds and fully sets up a new screen on each call and replaces the field, so field() always
     * reads the latest screen; the mode extra picks add or update behaviour.
     */
    private void open(String mode) {
        screen = Robolectric.buildActivity(EmergencyContactActivity.class, new Intent()
                .putExtra("emergency_contact_mode", mode)).setup().get();
    }

    private EditText field(int id) {
        return (EditText) screen.findViewById(id);
    }

    @Test
    public void addedContactsLoadAndUpdate() {
        TestSupport.startServer();
        SharedPrefUtil.setPassenger(RuntimeEnvironment.getApplication(),
                LoginActivityTest.newPassenger("male").toString());
        open("add");
        field(R.id.edtPhone1).setText("9000000001");
        field(R.id.edtEmail1).setText("mom@example.com");
        screen.findViewById(R.id.btnSave).performClick();
        // Phone and email are filled but no name, so the save click only shows this toast and
        // starts nothing.
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        field(R.id.edtName1).setText("Mom");
        field(R.id.edtName2).setText("Dad");
        screen.findViewById(R.id.btnSave).performClick();
        started(HomeActivity.class, screen);

        open("update");
        // Update mode fills its fields only after the saved contacts load, so the test polls
        // instead of reading at once.
        TestSupport.waitFor(() -> field(R.id.edtName2).getText().toString().equals("Dad"));
        assertEquals("mom@example.com", field(R.id.edtEmail1).getText().toString());
        field(R.id.edtName1).setText("Mother");
        screen.findViewById(R.id.btnSave).performClick();
        started(HomeActivity.class, screen);
        open("update");
        // Reopening and polling shows the edited name was saved, not just shown on screen.
        TestSupport.waitFor(() -> field(R.id.edtName1).getText().toString().equals("Mother"));
    }
}
