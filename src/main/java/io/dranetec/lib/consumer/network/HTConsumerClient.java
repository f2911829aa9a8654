/*
 * Gives the app one shared client that fetches tracked tasks by id. trackTask builds a GET on the
 * tasks endpoint and queues it on the library's HTTP client. Each outcome is passed to the
 * caller's TaskListCallBack: the parsed list of tasks, an error for a reply without a list, or an
 * HTTP failure described by HTHttpStatusUtils.
 */
package io.dranetec.lib.consumer.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.dranetec.lib.common.network.HTHttpClient;
import io.dranetec.lib.common.network.HTHttpStatusUtils;
import io.dranetec.lib.consumer.BuildConfig;
import io.dranetec.lib.consumer.model.TaskListCallBack;
import io.dranetec.lib.consumer.model.TaskResponse;

import java.util.Arrays;
import java.util.List;

/**
 * Entry point for the app: looks up the tasks it wants tracked.
 */
public class HTConsumerClient {

    /** The service's address; the setting dranetec.base.url points it elsewhere. */
    private static final String API_URL = System.getProperty("dranetec.base.url", BuildConfig.BASE_URL);

    /**
     * Created on the first getInstance call; the context given to later calls is ignored.
     */
    private static HTConsumerClient sClient;

    private final Context mContext;

    private HTConsumerClient(Context context) {
        // Keeps the application context, so the singleton holds on to no activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized, so two threads asking at once cannot create two clients.
     */
    public static synchronized HTConsumerClient getInstance(Context context) {
        if (sClient == null) {
            sClient = new HTConsumerClient(context);
        }
        return sClient;
    }

    /**
     * Fetches the tasks with these ids; the callback gets them, or onError with the reason.
     */
    public void trackTask(List<String> taskIDs, Context context, final TaskListCallBack callBack) {
        // API_URL must end with a slash; ids ["a1","b2"] add "tasks/?id=a1,b2", and an empty list
        // sends id= with no value.
        String url = API_URL + "tasks/?id=" + TextUtils.join(",", taskIDs);
        // This context is used only to read the publishable key; queuing uses the stored
        // application context.
        CustomGetRequest<TaskResponse> request = new CustomGetRequest<>(url, null, context, TaskResponse.class,
                new Response.Listener<TaskResponse>() {
                    @Override
                    public void onResponse(TaskResponse response) {
                        // A reply that parses but has no results array goes to onError, so
                        // onSuccess never receives null.
                        if (response.getResults() == null) {
                            callBack.onError(new RuntimeException("No task list in the answer"));
                        } else {
                            // Arrays.asList gives a fixed-size list backed by the array, so
                            // callers cannot add or remove items.
                            callBack.onSuccess(Arrays.asList(response.getResults()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError(HTHttpStatusUtils.getException(error));
            }
        });
        HTHttpClient.getInstance(mContext).addToRequestQueue(request, null);
    }
}
