package com.milalin;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milalin.task.others.ListPinGetGenPinTask;
import com.milalin.utilities.MyApp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the job tests: the portal replacement started once and reset, a signed-in
 * account with its PIN fetched through the app's own task, and the texts a window shows.
 */
public final class TestSupport {

	/** The active charge-code account of stubs/portal/portal-data.xml. */
	public static final String USER = "tv000101";
	public static final int USER_ID = 101;
	public static final int KHACH_HANG_ID = 5001;

	private TestSupport() {
	}

	/** Starts the portal (once per JVM) and resets it: unpaid, no version override, no calls. */
	public static void startPortal() {
		portal.PortalServer.start();
		portal.PortalServer.reload();
		portal.PortalServer.paid = false;
		portal.PortalServer.versionCodeOverride = null;
		portal.PortalServer.clearCalls();
	}

	public static MyApp app() {
		return (MyApp) RuntimeEnvironment.getApplication();
	}

	/** Puts the active account in MyApp as a sign-in does and fetches its PIN from the portal. */
	public static MyApp signIn() {
		MyApp app = app();
		app.userName = USER;
		app.userID = USER_ID;
		app.khachHangID = KHACH_HANG_ID;
		app.androidID = "android-1";
		app.listPinBE = new ListPinGetGenPinTask(app).getGenPin(app.getString(R.string.webservice_url),
				USER, "", app.androidID, "", "", "" + USER_ID);
		return app;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Idles the main looper until the condition holds: real threads (the loaders) post to it. */
	public static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		org.junit.Assert.assertTrue("not reached in 10 s", condition.getAsBoolean());
	}

	/** The player's surface comes up, as it does on a phone once the window shows. */
	public static void createSurface(Activity player) {
		SurfaceView surface = player.findViewById(R.id.surfaceView1);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
	}

	/**
	 * A playing player's progress loop stops when the player is left, runs again once it plays
	 * again (checked by playingAgain) and is gone when it is destroyed.
	 */
	public static void assertProgressLoopStopsAndRestarts(ActivityController<? extends Activity> controller,
			Runnable playingAgain) {
		Activity player = controller.get();
		Handler handler = ReflectionHelpers.getField(player, "handler");
		Runnable loop = ReflectionHelpers.getField(player, "updateProcessRunnable");
		org.junit.Assert.assertTrue(handler.hasCallbacks(loop));
		controller.pause();
		org.junit.Assert.assertFalse(handler.hasCallbacks(loop));

		controller.resume();
		createSurface(player);
		idleFor(200);
		playingAgain.run();
		loop = ReflectionHelpers.getField(player, "updateProcessRunnable");
		org.junit.Assert.assertTrue(handler.hasCallbacks(loop));
		controller.pause().stop().destroy();
		org.junit.Assert.assertFalse(handler.hasCallbacks(loop));
	}

	/** The methods the portal was called with, in order. */
	public static java.util.List<String> calledMethods() {
		java.util.List<String> names = new java.util.ArrayList<>();
		for (portal.PortalServer.Call call : portal.PortalServer.calls()) {
			names.add(call.method());
		}
		return names;
	}

	/** The last call of a method, or null. */
	public static portal.PortalServer.Call lastCall(String method) {
		portal.PortalServer.Call found = null;
		for (portal.PortalServer.Call call : portal.PortalServer.calls()) {
			if (call.method().equals(method)) found = call;
		}
		return found;
	}

	/** The latest dialog, if it shows. */
	public static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** All visible texts under a view, one after the other, separated by new lines. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
