/*
 * Sets each recorded_at text through setRecordedAt and reads it back with getRecordedAtDate,
 * comparing the result with the instant Instant.parse gives for the same time.
 */
package io.dranetec.lib.consumer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recorded_at forms the server may send; the replay waits the gaps between them. */
@RunWith(RobolectricTestRunner.class)
public class GPSLogTest {

    private static Date recordedAt(String text) {
        GPSLog log = new GPSLog();
        log.setRecordedAt(text);
        return log.getRecordedAtDate();
    }

    private static Instant at(String text) {
        return recordedAt(text).toInstant();
    }

    @Test
    public void readsEachFormAsUtcWhateverTheDeviceZone() {
        TimeZone deviceZone = TimeZone.getDefault();
        // Kolkata is five and a half hours ahead of UTC, so text read in the device zone would
        // give instants off by that much and fail.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals(Instant.parse("2026-12-17T10:00:00Z"), at("2026-12-17T10:00Z"));
            assertEquals(Instant.parse("2026-12-17T10:00:05Z"), at("2026-12-17T10:00:05Z"));
            assertEquals(Instant.parse("2026-12-17T10:00:05.250Z"), at("2026-12-17T10:00:05.250Z"));
            // Six fraction digits: the microseconds are cut, not read as milliseconds.
            assertEquals(Instant.parse("2026-12-17T10:00:05.250Z"), at("2026-12-17T10:00:05.250999Z"));
        } finally {
            // The default zone is shared by the whole JVM, so it is restored even when an
            // assertion fails.
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void unreadableTimeGivesNull() {
        assertNull(recordedAt("17/12/2026 10:00:05"));
    }
}
