package in.priberex.customer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;

import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.SharedPrefUtil;

import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.Store;

/** Shared by the tests: the stand-in server, a signed-in passenger, and waiting on the main looper. */
public final class TestSupport {

    public static void startServer() {
        try {
            StandInServer.start(Integer.parseInt(Constants.URL.replaceAll(".*:(\\d+)/.*", "$1")));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Stores the seeded passenger with this ID as the logged-in one, as LoginActivity does. */
    public static void signInAs(Context context, String passengerId) {
        SharedPrefUtil.setPassenger(context, new Gson().toJson(Store.PASSENGERS.get(passengerId)));
    }

    /** Runs the main looper until the condition holds, for up to 10 seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > deadline) fail("condition not met in 10 s");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
