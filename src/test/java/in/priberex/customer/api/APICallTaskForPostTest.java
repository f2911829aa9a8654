/*
 * Checks that APICallTaskForPost sends three failures to onError and none to onSuccess: the server
 * refusing an unknown method, a reply from a path that does not give the expected response, and an
 * address where no server can be reached. call posts method=NO_SUCH_METHOD, waits until either
 * callback has fired and asserts that no success object arrived.
 */
package in.priberex.customer.api;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import in.priberex.customer.TestSupport;
import in.priberex.customer.utils.Constants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APICallTaskForPostTest {

    private Object success;
    private String error;

    private void call(String url) {
        ArrayList<NameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("method", "NO_SUCH_METHOD"));
        new APICallTaskForPost(RuntimeEnvironment.getApplication(), new APIResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                success = obj;
            }

            @Override
            public void onError(String msg) {
                error = msg;
            }
        }, data, false).execute(url);
        TestSupport.waitFor(() -> error != null || success != null);
        assertNull(success);
    }

    @Test
    public void failedAnswerNoJsonAndNoServerReachOnError() {
        TestSupport.startServer();
        call(Constants.URL);
        assertTrue(error, error.contains("NO_SUCH_METHOD"));

        // The fields outlive each call, so error is cleared first; left set, the wait in call
        // would end at once on the old message.
        error = null;
        call(Constants.URL.replace("/api", "/pay"));
        assertTrue(error, error.startsWith("Invalid response"));

        error = null;
        call("http://localhost:1/api");
        assertTrue(error, error.startsWith("Unable to reach server"));
    }
}
