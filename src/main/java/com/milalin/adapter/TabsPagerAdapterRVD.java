package com.milalin.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.milalin.fragment.SectionFragmentRVD;

/**
 * Pager of the replay player: one page, a SectionFragmentRVD with the player's Bundle (the VideoBE
 * under MEDIA_OBJECT_KEY) as its arguments.
 */
public class TabsPagerAdapterRVD extends FragmentPagerAdapter {

	private Bundle mBundle;

	public TabsPagerAdapterRVD(FragmentManager fm, Bundle bundle) {
		super(fm);
		mBundle = bundle;
	}

	@Override
	public Fragment getItem(int position) {
		SectionFragmentRVD fragment = new SectionFragmentRVD();
		fragment.setArguments(mBundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return 1;
	}
}
