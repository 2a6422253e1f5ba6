package com.milalin;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: TestWebViewActivity shows its page and catches its activity:// links. */
@RunWith(RobolectricTestRunner.class)
public class TestWebViewActivityTest {

	@Test
	public void showsItsPageAndCatchesItsActivityLinks() {
		TestWebViewActivity activity = Robolectric.buildActivity(TestWebViewActivity.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webView1);
		ShadowWebView shadow = shadowOf(webView);
		assertEquals("text/html", shadow.getLastLoadData().mimeType);
		assertTrue(shadow.getLastLoadData().data.contains("<a href=\"activity://a/45\">Activity A</a>"));

		// Both links, with and without a query part, are taken over: the view loads neither.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "activity://a/45"));
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "activity://b"));
		assertNull(shadow.getLastLoadedUrl());
	}
}
