/*
 * Robolectric tests that launch the SleepyClock activity and check its window setup, the time and
 * date labels, the battery label and its wake lock. A fresh activity is built and resumed for each
 * test. The tests advance the main looper to run queued work, such as one-second ticks and
 * broadcasts, and some destroy the controller to check that updates stop and resources are
 * released.
 */
package com.raldedex.sleepyclock;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class SleepyClockTest {
	/**
	 * setup() takes the activity through create, start and resume, so its views and wake lock
	 * exist before any test body runs.
	 */
	private final ActivityController<SleepyClock> controller = Robolectric.buildActivity(SleepyClock.class).setup();
	private final SleepyClock clock = controller.get();

	private TextView label(int id) {
		return clock.findViewById(id);
	}

	private String text(int id) {
		return label(id).getText().toString();
	}

	private static String time() {
		Date date = new Date();
		// Hours are unpadded and minutes padded to two digits, so 9:05 rather than 09:05.
		return String.format("%d:%02d", date.getHours(), date.getMinutes());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void launchShowsDimFullScreenTimeAndDate() {
		Window window = clock.getWindow();
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertNotEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(0.05f, window.getAttributes().screenBrightness, 0);
		assertEquals(time(), text(R.id.TimeLabel));
		assertEquals(DateFormat.getLongDateFormat(clock).format(new Date()), text(R.id.DateLabel));
	}

	@Test
	public void tickRefreshesTimeEverySecondAndDateOnlyOnTheHour() {
		for (int tick = 0; tick < 2; tick++) {
			label(R.id.TimeLabel).setText("");
			label(R.id.DateLabel).setText("");
			// The labels are cleared first, so any text seen after one simulated second was
			// written by that tick.
			shadowMainLooper().idleFor(Duration.ofSeconds(1));
			assertEquals(time(), text(R.id.TimeLabel));
			// Only checked off the hour, since a tick at minute zero may rewrite the date.
			if (new Date().getMinutes() != 0) assertEquals("", text(R.id.DateLabel));
		}
		controller.destroy();
		shadowMainLooper().idle();
		// A next task time of ZERO means nothing remains queued after destroy, so ticking has
		// stopped.
		assertEquals(Duration.ZERO, shadowMainLooper().getNextScheduledTaskTime());
	}

	private String battery(int level) {
		clock.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
		// Broadcast delivery waits on the main looper, so idle() must run before the label is
		// read.
		shadowMainLooper().idle();
		return text(R.id.BatteryLabel);
	}

	@Test
	public void batteryShowsPercentAndBlankAtZero() {
		assertEquals("57%", battery(57));
		assertEquals("", battery(0));
		controller.destroy();
		// After destroy the label keeps the blank left by level 0, not "57%".
		assertEquals("", battery(57));
	}

	@Test
	public void dimWakeLockHeldUntilDestroy() {
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.destroy();
		assertFalse(lock.isHeld());
	}
}
