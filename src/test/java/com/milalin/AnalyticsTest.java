package com.milalin;

import com.google.android.gms.analytics.Tracker;
import com.milalin.utilities.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Job 14: MyApp's analytics trackers and the activities' start and stop reports. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startPortal();
		// A device process starts the library afresh; Robolectric keeps its process-wide instance
		// from earlier tests, bound to an earlier test's Application.
		ReflectionHelpers.setStaticField(Class.forName("com.google.android.gms.analytics.internal.zzf"), "zzQn", null);
	}

	@Test
	public void mainReportsItsStartAndStopThroughTheAppTrackerAndEachTrackerHasItsConfig() {
		MyApp app = TestSupport.signIn();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.idle();

		Tracker tracker = app.getTracker(MyApp.TrackerName.APP_TRACKER);
		assertEquals("UA-00000000-1", tracker.get("&tid"));
		assertEquals(MainActivity.class.getName(), tracker.get("&cd"));
		main.pause().stop();
		TestSupport.idle();
		assertSame(tracker, app.getTracker(MyApp.TrackerName.APP_TRACKER));
		assertEquals("UA-00000000-2", app.getTracker(MyApp.TrackerName.ECOMMERCE_TRACKER).get("&tid"));
		assertEquals("UA-00000000-0", app.getTracker(MyApp.TrackerName.GLOBAL_TRACKER).get("&tid"));
	}
}
