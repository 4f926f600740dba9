/*
 * Checks the UTC offset sent to the server and the device's short date format. Each test changes
 * the JVM default time zone, and the zone is restored after every test.
 */
package com.ixmelia.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    /**
     * Captured at construction so restoreZone can undo the zone change each test makes.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The user's time zone goes to the server as minutes east of UTC. */
    @Test
    public void offsetIsSignedEastOfUtc() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        assertEquals(330, TimeUtils.getUtcOffsetInMinutes());
        // 330 minutes times 60 gives 19800 seconds.
        assertEquals(19800, TimeUtils.getUtcOffsetInSeconds());

        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"));
        assertEquals(-180, TimeUtils.getUtcOffsetInMinutes());
    }

    /** DateHolder shows dates in the device's own short format. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void dateIsShownInTheDeviceFormat() {
        Calendar date = Calendar.getInstance();
        // Only year, month and day are set; the time of day stays at the current time and does not
        // show in the output.
        date.set(2021, Calendar.DECEMBER, 24);
        assertEquals("24.12.21", TimeUtils.getSystemDateFormat(RuntimeEnvironment.getApplication()).format(date.getTime()));
    }
}
