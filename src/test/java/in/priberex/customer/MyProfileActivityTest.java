/*
 * Checks that the profile screen shows the name, email and phone of passenger 1 after
 * TestSupport.signInAs, and that its update button opens the contact screen with
 * emergency_contact_mode set to update, the mode EmergencyContactActivityTest uses to reload saved
 * contacts.
 */
package in.priberex.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    @Test
    public void showsThePassengerAndOpensContactsToUpdate() {
        TestSupport.signInAs(RuntimeEnvironment.getApplication(), "1");
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        assertEquals("Ravi Kumar", ((TextView) screen.findViewById(R.id.txtName)).getText().toString());
        assertEquals("ravi@example.com", ((TextView) screen.findViewById(R.id.txtEmailId)).getText().toString());
        assertEquals("9876543210", ((TextView) screen.findViewById(R.id.txtPhone)).getText().toString());

        screen.findViewById(R.id.btnUpdateEmergencyContact).performClick();
        // Taken off the queue so the extras of the started intent can be read.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EmergencyContactActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("update", next.getStringExtra("emergency_contact_mode"));
    }
}
