/*
 * Asks HTConsumerClient to track an empty list of task ids against the test server and checks that
 * the refusal reaches onError with a message naming HTTP 400. onSuccess does nothing, so only an
 * error ends the wait.
 */
package io.dranetec.lib.consumer.network;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import in.priberex.customer.TestSupport;

import io.dranetec.lib.common.model.HTTask;
import io.dranetec.lib.consumer.model.TaskListCallBack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HTConsumerClientTest {

    @Test
    public void refusedTaskListReachesOnError() {
        TestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        final List<Exception> errors = new ArrayList<>();
        HTConsumerClient.getInstance(context).trackTask(new ArrayList<String>(), context, new TaskListCallBack() {
            @Override
            public void onSuccess(List<HTTask> list) {
            }

            @Override
            public void onError(Exception e) {
                errors.add(e);
            }
        });
        TestSupport.waitFor(() -> !errors.isEmpty());
        // The message is also the assertion text, so a failure shows what the error actually said.
        assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().contains("HTTP 400"));
    }
}
