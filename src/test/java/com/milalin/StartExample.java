/*
 * Runs the app's start for viewing rather than asserting. After three seconds of looper time it
 * prints the visible texts of the splash window, then those of the latest dialog if one shows, and
 * saves each as a PNG. printTexts walks the view tree depth first, and save measures and lays out
 * the view before drawing it into a bitmap.
 */
package com.milalin;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README): Robolectric plays the device. It starts the portal
 * replacement, launches SplashActivity, lets its looper run, prints the texts that its window and
 * any dialog show, and saves their pictures under target/. Kept out of the test run by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		// Unlike TestSupport.startPortal, this neither reloads nor resets the portal, so it serves
		// its data as loaded.
		portal.PortalServer.start();
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("== SplashActivity ==");
		View window = activity.getWindow().getDecorView();
		printTexts(window);
		save(window, "target/start-splash.png");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog ==");
			View dialogView = dialog.getWindow().getDecorView();
			printTexts(dialogView);
			save(dialogView, "target/start-dialog.png");
		}
	}

	private static void printTexts(View view) {
		// Only text views check visibility. Groups are walked even when hidden, so visible
		// children of a hidden group still print.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// An empty text view with a hint prints the hint in brackets instead, such as [hint].
			if (text.length() > 0) System.out.println(text);
			else if (hint != null) System.out.println("[" + hint + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void save(View view, String path) throws Exception {
		// A view never laid out has width and height 0 and falls back to 480 by 800.
		int width = view.getWidth() > 0 ? view.getWidth() : 480;
		int height = view.getHeight() > 0 ? view.getHeight() : 800;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + path);
	}
}
