package com.milalin;

import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host behaviour, not project code: a phone's text toast has a layout with its text view, which
 * MyBaseActivity.showToastShort enlarges; Robolectric's has none, so this one gives it that view.
 */
@Implements(Toast.class)
public class ToastViewShadow extends ShadowToast {

	@Implementation
	@Override
	protected android.view.View getView() {
		if (super.getView() == null) {
			LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
			layout.addView(new TextView(RuntimeEnvironment.getApplication()));
			setView(layout);
		}
		return super.getView();
	}
}
