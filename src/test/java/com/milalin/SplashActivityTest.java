package com.milalin;

import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the launcher, SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		TestSupport.startPortal();
	}

	@Test
	public void startsAndShowsTheSignInDialogWithoutASavedLogin() {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.idle();

		assertTrue(TestSupport.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.app_name)));
		Dialog dialog = TestSupport.shownDialog();
		assertNotNull(dialog);
		assertNotNull(dialog.findViewById(R.id.Button_Login));
		assertTrue(TestSupport.calledMethods().contains("USP_ListCheckUpdate_CheckADPhone"));
	}
}
