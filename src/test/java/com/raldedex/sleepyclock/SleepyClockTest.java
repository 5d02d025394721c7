package com.raldedex.sleepyclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import java.time.Duration;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class SleepyClockTest {
    private final ActivityController<SleepyClock> controller = Robolectric.buildActivity(SleepyClock.class).setup();
    private final SleepyClock clock = controller.get();

    private TextView label(int id) {
        return (TextView) clock.findViewById(id);
    }

    private static String time() {
        Date date = new Date();
        return String.format("%d:%02d", date.getHours(), date.getMinutes());
    }

    @Test
    public void launchShowsDimFullScreenTimeAndDate() {
        Window window = clock.getWindow();
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertNotEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(0.05f, window.getAttributes().screenBrightness, 0);
        assertEquals(time(), label(R.id.TimeLabel).getText().toString());
        assertEquals(DateFormat.getLongDateFormat(clock).format(new Date()), label(R.id.DateLabel).getText().toString());
    }

    @Test
    public void tickRefreshesTimeEverySecondAndDateOnlyOnTheHour() {
        for (int tick = 0; tick < 2; tick++) {
            label(R.id.TimeLabel).setText("");
            label(R.id.DateLabel).setText("");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(time(), label(R.id.TimeLabel).getText().toString());
            if (new Date().getMinutes() != 0) assertEquals("", label(R.id.DateLabel).getText().toString());
        }
    }

    private String battery(int level) {
        clock.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
        shadowOf(Looper.getMainLooper()).idle();
        return label(R.id.BatteryLabel).getText().toString();
    }

    @Test
    public void batteryShowsPercentAndBlankAtZero() {
        assertEquals("57%", battery(57));
        assertEquals("", battery(0));
    }

    @Test
    public void dimWakeLockHeldUntilDestroy() {
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        controller.destroy();
        assertFalse(lock.isHeld());
    }
}
