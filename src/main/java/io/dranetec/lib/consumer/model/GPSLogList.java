/*
 * Holds an ordered buffer of GPS points that TaskNavigator appends to from each server batch and
 * consumes from the front while animating. Lookups by id scan the list linearly and compare
 * case-insensitively, so if ids repeat the first match wins. Navigation progress is held outside
 * as the current point's id, and nextLogForLogID, isLastLog and logIndexWithLogID each find
 * positions relative to that id.
 */
package io.dranetec.lib.consumer.model;

import java.util.ArrayList;

class GPSLogList {

    private ArrayList<GPSLog> gpsLogs = new ArrayList<>();

    public GPSLogList() {

    }

    public GPSLog logWithLogID(String logID) {
        if (logID != null) {
            for (GPSLog gpsLog : gpsLogs) {
                if (gpsLog.getId().equalsIgnoreCase(logID)) {
                    return gpsLog;
                }
            }
        }
        return null;
    }

    public Integer getCount() {
        return gpsLogs.size();
    }

    public GPSLog nextLogForLogID(String logID) {
        // A null id means no point has been shown yet, so the first point is returned; the list
        // must be non-empty or get(0) throws.
        if (logID == null)
            return gpsLogs.get(0);

        for (GPSLog gpsLog : gpsLogs) {
            if (gpsLog.getId().equalsIgnoreCase(logID)) {
                int index = gpsLogs.indexOf(gpsLog);
                // Advances one place but stays put at the end: in a list of 3, index 0 gives 1 and
                // index 2 stays 2.
                index += (index < gpsLogs.size() - 1) ? +1 : 0;
                return gpsLogs.get(index);
            }
        }

        // An id not in the list gives null.
        return null;
    }

    public Integer logIndexWithLogID(String logID) {
        Integer index = null;
        if (logID != null) {
            for (GPSLog gpsLog : gpsLogs) {
                if (gpsLog.getId().equalsIgnoreCase(logID)) {
                    index = gpsLogs.indexOf(gpsLog);
                    break;
                }
            }
        }
        return index;
    }

    public boolean isLastLog(String logID) {
        if (logID != null) {
            for (GPSLog gpsLog : gpsLogs) {
                if (gpsLog.getId().equalsIgnoreCase(logID)) {
                    int index = gpsLogs.indexOf(gpsLog);
                    // A null or unknown id gives false, which lets navigation start from a null
                    // current id.
                    return index == gpsLogs.size() - 1;
                }
            }
        }
        return false;
    }

    public void removeGPSLog(GPSLog gpsLog) {
        if (gpsLog != null) {
            gpsLogs.remove(gpsLog);
        }
    }

    public Integer size() {
        return gpsLogs.size();
    }

    public GPSLog lastLog() {
        return gpsLogs.size() == 0 ? null : gpsLogs.get(gpsLogs.size() - 1);
    }

    /**
     * Appends in server order; the array must be non-null, which TaskNavigator checks before
     * calling.
     */
    public void addGPSLogsFromDTO(GPSLog[] newLogs) {
        for (int i = 0; i < newLogs.length; i++) {
            gpsLogs.add(newLogs[i]);
        }
    }

}
