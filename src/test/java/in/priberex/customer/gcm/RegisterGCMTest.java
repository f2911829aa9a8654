/*
 * Runs registration end to end: RegisterGCM is executed and the test waits until it has started a
 * service, then runs that service intent through GCMIntentService by hand, because Robolectric
 * only records started services. It then waits for the id to reach SharedPrefUtil and checks that
 * it equals the one GCMRegistrar holds.
 */
package in.priberex.customer.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import in.priberex.customer.GCMIntentService;
import in.priberex.customer.TestSupport;
import in.priberex.customer.utils.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterGCMTest {

    @Test
    public void registrationIdIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        new RegisterGCM(app).execute();
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent registration = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
        TestSupport.waitFor(() -> !SharedPrefUtil.getGCMId(app).isEmpty());

        assertEquals(GCMRegistrar.getRegistrationId(app), SharedPrefUtil.getGCMId(app));
    }
}
