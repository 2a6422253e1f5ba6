package com.milalin.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.milalin.fragment.SectionFragment;

/**
 * Pager of the VOD players: one page, a SectionFragment with the player's Bundle (the VODBE under
 * MEDIA_OBJECT_KEY) as its arguments.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

	private Bundle mBundle;

	public TabsPagerAdapter(FragmentManager fm, Bundle bundle) {
		super(fm);
		mBundle = bundle;
	}

	@Override
	public Fragment getItem(int position) {
		SectionFragment fragment = new SectionFragment();
		fragment.setArguments(mBundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return 1;
	}
}
