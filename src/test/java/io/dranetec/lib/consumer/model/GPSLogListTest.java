/*
 * Builds lists from GPSLog arrays holding only ids, passed through addGPSLogsFromDTO as a fetch
 * would pass them, then checks the id lookups nextLogForLogID, lastLog and isLastLog and how
 * removing a log changes them.
 */
package io.dranetec.lib.consumer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The queue the replay walks: its order and which log counts as the last. */
public class GPSLogListTest {

    private static GPSLog[] logs(String... ids) {
        GPSLog[] logs = new GPSLog[ids.length];
        for (int i = 0; i < ids.length; i++) {
            logs[i] = new GPSLog();
            logs[i].setId(ids[i]);
        }
        return logs;
    }

    private static GPSLogList listOf(String... ids) {
        GPSLogList list = new GPSLogList();
        list.addGPSLogsFromDTO(logs(ids));
        return list;
    }

    @Test
    public void stepsThroughLogsInArrivalOrderAndStaysOnTheLast() {
        GPSLogList list = listOf("a", "b", "c");
        // A null id gives the first log.
        assertEquals("a", list.nextLogForLogID(null).getId());
        // Ids match regardless of case, so "A" finds log a.
        assertEquals("b", list.nextLogForLogID("A").getId());
        assertEquals("c", list.nextLogForLogID("b").getId());
        // On the last log, the next log is that same one, not null.
        assertEquals("c", list.nextLogForLogID("c").getId());
        // An id not in the list gives null.
        assertNull(list.nextLogForLogID("x"));

        // A later fetch appends behind what is queued.
        list.addGPSLogsFromDTO(logs("d"));
        assertEquals("d", list.nextLogForLogID("c").getId());
        assertEquals("d", list.lastLog().getId());
    }

    @Test
    public void onlyAKnownIdAtTheEndIsTheLastLog() {
        GPSLogList list = listOf("a", "b");
        // Case is ignored here as well: "B" matches b, the last log.
        assertTrue(list.isLastLog("B"));
        assertFalse(list.isLastLog("a"));
        // Neither null nor an unknown id counts as the last log.
        assertFalse(list.isLastLog(null));
        assertFalse(list.isLastLog("x"));

        // Shown logs are removed as the replay goes on; what remains decides.
        list.removeGPSLog(list.logWithLogID("b"));
        assertTrue(list.isLastLog("a"));

        GPSLogList empty = new GPSLogList();
        assertFalse(empty.isLastLog("a"));
        assertNull(empty.lastLog());
    }
}
