/*
 * Drives MainActivity after sign-in: drawer navigation and the back stack, the double-back exit,
 * the uncaught-exception dialog and the stop hook of MyBaseActivity. setUp saves the default
 * uncaught-exception handler before building the activity, so tearDown can put it back whatever
 * the activity installed. load() polls for the page's progress bar to leave, and shown() reads
 * whichever fragment frame_container holds.
 */
package com.milalin;

import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milalin.fragment.LiveFragment;
import com.milalin.fragment.LiveGridFragment;
import com.milalin.fragment.RVDFragment;
import com.milalin.fragment.ScheduleFragment;
import com.milalin.fragment.UserInfoFragment;
import com.milalin.fragment.VODFragment;
import com.milalin.utilities.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Job 3: the main screen, MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToastViewShadow.class)
public class MainActivityTest {

	private Thread.UncaughtExceptionHandler defaultHandler;
	private MainActivity activity;

	@Before
	public void setUp() {
		TestSupport.startPortal();
		TestSupport.signIn();
		// Saved before buildActivity so the handler put back in tearDown is the one from before
		// the activity.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idle();
	}

	@After
	public void tearDown() {
		// MainActivity makes itself every thread's handler: that must not outlive the test.
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
	}

	/** Waits, as a user does, until the shown page has loaded (its progress bar, if any, gone). */
	private void load() throws InterruptedException {
		TestSupport.idleFor(500);
		TestSupport.waitUntil(() -> {
			View bar = activity.findViewById(R.id.Progressbar_Loading);
			// A page with no progress bar counts as loaded straight away.
			return bar == null || bar.getVisibility() != View.VISIBLE;
		});
	}

	private Fragment shown() {
		return activity.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	@Test
	public void drawerEntriesShowTheirFragmentsAndBackReturnsFromAShownOne() throws Exception {
		assertTrue(shown() instanceof LiveFragment);
		assertSame(activity, MyApp.mainActivity);
		load();
		ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
		assertEquals(5, drawer.getCount());
		Class<?>[] fragments = { LiveFragment.class, VODFragment.class, RVDFragment.class,
				ScheduleFragment.class, UserInfoFragment.class };
		// Going from 4 down to 0 ends on the live page, which the group-button part below needs;
		// every drawer pick replaces the page without a back stack entry.
		for (int i : new int[] { 4, 3, 2, 1, 0 }) {
			drawer.performItemClick(drawer.getChildAt(i), i, i);
			TestSupport.idle();
			assertEquals(fragments[i], shown().getClass());
			assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
			load();
		}

		// The live page's first group button shows the group's grid through showFragment.
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.Live_Container);
		assertEquals(3, rows.getChildCount());
		rows.getChildAt(0).findViewById(R.id.Button_Group).performClick();
		TestSupport.idle();
		assertTrue(shown() instanceof LiveGridFragment);
		// The group grid is the only page here that adds a back stack entry, so Back pops it to 0
		// instead of asking to exit, and no toast is shown.
		assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());

		activity.onBackPressed();
		TestSupport.idle();
		assertTrue(shown() instanceof LiveFragment);
		assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void backTwiceWithinTwoSecondsAtTheTopExits() throws Exception {
		load();
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.toast_ask_exit_app), ShadowToast.getTextOfLatestToast());
		// After 2 s the count starts again: the next press only shows the toast once more.
		TestSupport.idleFor(2000);
		activity.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());

		// The second press within 2 s ends the process: System.exit is caught before it acts.
		TestSupport.idleFor(1500);
		// (pom.xml's argLine allows a SecurityManager on every Java.)
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.onBackPressed();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so a failed assertion never leaves System.exit blocked for later
			// tests.
			System.setSecurityManager(null);
		}
		// The exiting press adds no third toast.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void anUncaughtExceptionShowsTheErrorDialog() throws Exception {
		// The thread has no handler of its own, so its exception reaches the default handler.
		Thread failing = new Thread(() -> {
			throw new IllegalStateException("test failure");
		});
		failing.start();
		failing.join();
		// The dialog is shown from another thread, so the test polls until it is showing.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(MyApp.isUnCaughtException);
		assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("Rất tiếc ứng dụng tạm dừng"));
		// button2 is the dialog's negative button.
		assertNotNull(dialog.findViewById(android.R.id.button2));
		// The dialog's own looper thread ends with the test.
		((android.os.Handler) org.robolectric.util.ReflectionHelpers.getField(dialog, "mHandler")).getLooper().quit();
	}

	/** A screen on MyBaseActivity with its own stop hook. */
	public static class HookedActivity extends MyBaseActivity {
		/**
		 * Counts calls to customOnStop.
		 */
		int stops;

		@Override
		public void customOnStop() {
			stops++;
		}
	}

	@Test
	public void stoppingAScreenRunsItsStopHook() {
		// One setup followed by one stop must run the hook exactly once.
		HookedActivity hooked = Robolectric.buildActivity(HookedActivity.class).setup().stop().get();
		assertEquals(1, hooked.stops);
	}
}
