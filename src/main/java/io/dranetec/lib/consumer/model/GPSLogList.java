package io.dranetec.lib.consumer.model;

import java.util.ArrayList;

/**
 * Ordered queue of points waiting to be shown. Ids are matched case-insensitively, and a log with
 * a null id throws during any lookup.
 */
class GPSLogList {

    private ArrayList<GPSLog> gpsLogs = new ArrayList<>();

    public GPSLogList() {

    }

    public GPSLog logWithLogID(String logID) {
        if (logID != null) {
            for (GPSLog GPSLog : gpsLogs) {
                if (GPSLog.getId().equalsIgnoreCase(logID)) {
                    return GPSLog;
                }
            }
        }
        return null;
    }

    public Integer getCount() {
        return gpsLogs.size();
    }

    /**
     * A null id means nothing has been shown yet, so the first log is returned; this throws on an
     * empty list. An unknown id returns null.
     */
    public GPSLog nextLogForLogID(String logID) {
        if (logID == null)
            return gpsLogs.get(0);

        for (GPSLog GPSLog : gpsLogs) {
            if (GPSLog.getId().equalsIgnoreCase(logID)) {
                int index = gpsLogs.indexOf(GPSLog);
                // The last log returns itself: with size 3, index 2 stays 2.
                index += (index < gpsLogs.size() - 1) ? +1 : 0;
                return gpsLogs.get(index);
            }
        }

        return null;
    }

    /**
     * Null when the id is null or not present.
     */
    public Integer logIndexWithLogID(String logID) {
        Integer index = null;
        if (logID != null) {
            for (GPSLog GPSLog : gpsLogs) {
                if (GPSLog.getId().equalsIgnoreCase(logID)) {
                    index = gpsLogs.indexOf(GPSLog);
                    break;
                }
            }
        }
        return index;
    }

    /**
     * False for a null id, an unknown id or an empty list.
     */
    public boolean isLastLog(String logID) {
        if (logID != null) {
            for (GPSLog GPSLog : gpsLogs) {
                if (GPSLog.getId().equalsIgnoreCase(logID)) {
                    int index = gpsLogs.indexOf(GPSLog);
                    return index == gpsLogs.size() - 1;
                }
            }
        }
        return false;
    }

    public void removeGPSLog(GPSLog GPSLog) {
        if (GPSLog != null) {
            gpsLogs.remove(GPSLog);
        }
    }

    public Integer size() {
        return gpsLogs.size();
    }

    public GPSLog lastLog() {
        return gpsLogs.size() == 0 ? null : gpsLogs.get(gpsLogs.size() - 1);
    }

    /**
     * Appends in array order without removing duplicates; a null array throws.
     */
    public void addGPSLogsFromDTO(GPSLog[] GPSLogs) {
        for (int i = 0; i < GPSLogs.length; i++) {
            gpsLogs.add(GPSLogs[i]);
        }
    }

}
