/*
 * Replays a task's GPS trail by polling the task's gps endpoint, queueing the returned points in a
 * GPSLogList and handing each point to the delegate to animate, spaced by the gap between recorded
 * times. fetchLogs and didFetchLogs form the polling loop: a non-empty batch starts navigation,
 * while an empty or failed one shows the last known location when nothing remains to play and
 * retries after RETRY_INTERVAL. navigateToNextLog advances currentLogID, drops the point just left
 * and reschedules itself on navigationTimer, and reaching the last point triggers a new fetch.
 * Timer callbacks are posted to mHandler so list and flag changes happen on that handler's thread,
 * and stopPollers halts all of it.
 */
package io.dranetec.lib.consumer.model;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;

import io.dranetec.lib.common.model.HTLocation;
import io.dranetec.lib.common.network.HTHttpClient;
import io.dranetec.lib.common.network.HTHttpStatusUtils;
import io.dranetec.lib.common.util.HTDateFormatter;
import io.dranetec.lib.common.util.HTLog;
import io.dranetec.lib.consumer.BuildConfig;
import io.dranetec.lib.consumer.network.CustomGetRequest;
import io.dranetec.lib.consumer.view.HTMapFragment;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TaskNavigator {

    private Context mContext;
    private Handler mHandler;

    private GPSLogList gpsLogList;
    private TaskNavigatorCallback delegate;
    private GPSLog lastKnownLocation;
    private String taskID;
    private String currentLogID;
    private Timer pollTimer;
    private Timer navigationTimer;
    private boolean isNavigating;
    private boolean isFetchingLogs;
    private HTMapFragment htMapFragment;
    /**
     * Equal to the task id; it labels every request so stopPollers can cancel just this task's
     * requests.
     */
    private String TASK_NAVIGATOR_API_TAG;

    private static final String TAG = "HT";

    public static final int RETRY_INTERVAL = 15 * 1000;

    private boolean stopPolling = false;

    /**
     * A system property, read once when the class loads, can replace the built-in base URL.
     */
    private static final String API_URL = System.getProperty("dranetec.base.url", BuildConfig.BASE_URL);

    /**
     * The delegate must also be an HTMapFragment, since it is cast below.
     */
    public TaskNavigator(String taskID, final TaskNavigatorCallback delegate, Context context, Handler mHandler) {

        TASK_NAVIGATOR_API_TAG = taskID;
        this.taskID = taskID;
        gpsLogList = new GPSLogList();
        this.delegate = delegate;
        mContext = context;
        htMapFragment = (HTMapFragment) delegate;
        this.mHandler = mHandler;
        // currentLogID is still null, so this starts the first fetch at once.
        fetchNextLogsIfRequired();
    }

    public String getTaskID() {
        return taskID;
    }

    public void fetchLogs() {
        // A pending retry is cancelled so a direct fetch is not followed by a duplicate.
        stopTaskPolling();
        isFetchingLogs = true;
        String url = API_URL + "tasks/" + taskID + "/gps/";
        // An empty list asks for points from the start; otherwise min_time asks only for points
        // after the newest queued one.
        if (gpsLogList.size() == 0) {
            url = url + "?start=1";
            HTLog.v(TAG, "Fetching Logs with start = 1 " + " and trip id: " + taskID);
        } else {
            GPSLog lastLog = gpsLogList.lastLog();
            url = url + "?min_time=" + lastLog.getRecordedAt();
        }

        HTLog.v(TAG, url);
        CustomGetRequest<TaskResponse> jsonObjReq = new CustomGetRequest<>(url, null, mContext, TaskResponse.class,
                new Response.Listener<TaskResponse>() {
                    @Override
                    public void onResponse(TaskResponse response) {
                        isFetchingLogs = false;
                        HTLog.v(TAG, response.toString());
                        HTLog.v("Reset", "Fetched Logs " + response.getGpsLogs().length);
                        boolean result = false;
                        if (response.getGpsLogs().length > 0) {
                            appendToLogs(response);
                            result = true;
                        }

                        // An absent last known location keeps the one from an earlier response.
                        if (response.getLastKnownLocation() != null) {
                            lastKnownLocation = response.getLastKnownLocation();
                        }
                        didFetchLogs(result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isFetchingLogs = false;
                HTLog.v("Reset", "Fetched Logs - Failed");
                // Failures without a network response, such as timeouts, only log the failure line
                // above; otherwise the status is logged and the mapped exception's stack trace
                // printed.
                if (error.networkResponse != null) {
                    HTLog.w(TAG, "Error: " + error.networkResponse.statusCode);
                    try {
                        throw HTHttpStatusUtils.getException(error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                didFetchLogs(false);
            }
        });
        HTHttpClient.getInstance(mContext).addToRequestQueue(jsonObjReq, TASK_NAVIGATOR_API_TAG);
    }

    private void didFetchLogs(boolean result) {
        // Once stopPollers has run, late responses are ignored and no timer is started.
        if (!stopPolling) {
            if (result) {
                // No poll timer is set on success; the next fetch comes from navigation reaching
                // the last point or a point flagged fetch_next_points.
                startTaskNavigation();
            } else {
                // With no logs queued or at the last log, show the last known location, then poll again
                if ((gpsLogList.getCount() == 0
                        || gpsLogList.isLastLog(currentLogID)) && lastKnownLocation != null) {
                    callAnimation(this, lastKnownLocation, 0);
                }
                // fetchLogs cancels this timer first, so at most one retry is pending at a time.
                pollTimer = new Timer();
                pollTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // stopPolling is checked again here because stopPollers may run
                                // between the timer firing and this post executing.
                                if (!stopPolling) pollForNextLogs();
                            }
                        });
                    }
                }, RETRY_INTERVAL);
            }
        }
    }

    public void pollForNextLogs() {
        // Skips while a request is in flight; both response callbacks clear isFetchingLogs.
        if (!isFetchingLogs)
            fetchLogs();
    }

    private void appendToLogs(TaskResponse response) {
        GPSLog[] locationArray = response.getGpsLogs();
        if (locationArray != null) {
            gpsLogList.addGPSLogsFromDTO(locationArray);
            String server = "Production";
            for (GPSLog location : locationArray) {
                String time = HTDateFormatter.getCurrentTime();
                HTLog.a("Point received: "
                        + "Task "
                        + taskID
                        + ", "
                        + "GPSLog " + location.getId()
                        + ", "
                        + "Request time "
                        + time
                        + ", "
                        + "Recorded at "
                        + location.getRecordedAt()
                        + ", "
                        + "Agent "
                        + "Android"
                        + ", "
                        + "Server " + server);
            }
        }
    }

    public void startTaskNavigation() {
        // isNavigating stops a second chain of navigation timers when a new batch arrives during
        // playback; shouldNavigateToNextLog clears it at the last point.
        if (gpsLogList.size() != 0
                && !isNavigating) {
            HTLog.v(TAG, "Starting trip navigation");
            isNavigating = true;
            navigateToNextLog();
        }
    }

    public void navigateToNextLog() {
        if (shouldNavigateToNextLog()) {

            // Null on the first step because currentLogID is null, which makes the duration 0 and
            // shows the first point at once.
            GPSLog currentLog = gpsLogList.logWithLogID(currentLogID);

            GPSLog nextLog = gpsLogList.nextLogForLogID(currentLogID);
            currentLogID = nextLog.getId();

            // Points recorded 5 seconds apart give 5000 ms, used both for the animation and for
            // the delay before the next step.
            final long timeDuration = timeInterval(currentLog, nextLog);

            callAnimation(this, nextLog, timeDuration);

            // Dropping the point just left keeps the list holding only the current point and those
            // after it, while the final point stays, so min_time fetches keep working.
            gpsLogList.removeGPSLog(currentLog);

            // Created lazily and nulled by stopPollers, so a new navigation after stopping gets a
            // fresh timer.
            if (navigationTimer == null) navigationTimer = new Timer();
            // Runs on the handler's thread, like the responses that fill the list, after the same
            // gap the animation takes, then checks whether the server flagged more points.
            navigationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stopPolling) return;
                            navigateToNextLog();
                            // After advancing, a point flagged fetch_next_points triggers an early
                            // fetch instead of waiting for the last point.
                            fetchNextLogsIfRequired();
                        }
                    });
                }
            }, timeDuration);
        }
    }

    /**
     * Coordinates are stored longitude first at index 0 and latitude at index 1, while LatLng
     * takes latitude first.
     */
    private LatLng getLatLng(HTLocation htLocation) {
        final byte LATITUDE_INDEX = 1;
        final byte LONGITUDE_INDEX = 0;

        return new LatLng(htLocation.getCoordinates()[LATITUDE_INDEX], htLocation.getCoordinates
                ()[LONGITUDE_INDEX]);
    }

    /**
     * Posted to mHandler, since the delegate is meant to run on the handler's thread.
     */
    private void callAnimation(final TaskNavigator taskNavigator,
                               final GPSLog location, final long timeDuration) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                logPointDisplayed(location);
                // timeDuration is the gap from timeInterval, or 0 for a first point or a last
                // known location.
                delegate.moveToLocationWithTimeInterval(taskID, taskNavigator, getLatLng(location
                        .getLocation()), timeDuration);
            }
        });
    }

    private void logPointDisplayed(GPSLog location) {
        String server = "Production";
        String time = HTDateFormatter.getCurrentTime();
        HTLog.a("Point displayed: "
                + "Task "
                + taskID
                + ", "
                + "GPSLog " + location.getId()
                + ", "
                + "Display time "
                + time
                + ", "
                + "Recorded at "
                + location.getRecordedAt()
                + ", "
                + "Agent "
                + "Android"
                + ", "
                + "Server " + server);
    }

    /**
     * Missing dates give 0, and a next point recorded before the current one would give a negative
     * gap, clamped to 0 so it is shown at once.
     */
    private long timeInterval(GPSLog currentLog, GPSLog nextLog) {
        long time = 0;
        if (currentLog != null && nextLog != null) {
            if (currentLog.getRecordedAtDate() != null
                    && nextLog.getRecordedAtDate() != null) {
                Date fromTime = currentLog.getRecordedAtDate();
                Date currentTime = nextLog.getRecordedAtDate();
                time = currentTime.getTime() - fromTime.getTime();
            }
            if (time < 0) {
                time = 0;
            }
        }
        return time;
    }

    private void fetchNextLogsIfRequired() {
        // Falls through rather than returning; with a null id logWithLogID returns null, so the
        // second check is then skipped.
        if (currentLogID == null) {
            HTLog.v("Reset", "Polling for next logs since currentLogId is Null ");
            pollForNextLogs();
        }
        GPSLog currentLog = gpsLogList.logWithLogID(currentLogID);
        // A null flag counts as false.
        if (currentLog != null && currentLog.isFetchNextPoints() != null && currentLog
                .isFetchNextPoints()) {
            HTLog.v("Reset", "Polling for next logs since isFetchNextPoints is true " );
            pollForNextLogs();
        }
    }

    private boolean shouldNavigateToNextLog() {
        if (gpsLogList.isLastLog(currentLogID)) {
            isNavigating = false;
            // With nothing left to animate, a fetch is requested; if one is already in flight,
            // pollForNextLogs does nothing.
            pollForNextLogs();
            return false;
        }
        return true;
    }

    public void stopPollers() {
        // Set first so that runnables already queued on the handler see it and stop.
        stopPolling = true;
        stopTaskPolling();
        stopTimerForNavigationToNextLog();
        // Uses the no-argument getInstance, which relies on the client the constructor's first
        // fetch created.
        HTHttpClient.getInstance().cancelPendingRequests(TASK_NAVIGATOR_API_TAG);
    }

    private void stopTaskPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
            // A cancelled Timer cannot schedule again, so it is dropped and didFetchLogs makes a
            // new one.
            pollTimer = null;
        }
    }

    private void stopTimerForNavigationToNextLog() {
        if (navigationTimer != null) {
            navigationTimer.cancel();
            navigationTimer.purge();
            // Nulled so navigateToNextLog creates a new timer if navigation is started again.
            navigationTimer = null;
        }
    }
}
