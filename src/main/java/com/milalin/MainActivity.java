package com.milalin;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.milalin.fragment.LiveFragment;
import com.milalin.fragment.RVDFragment;
import com.milalin.fragment.ScheduleFragment;
import com.milalin.fragment.UserInfoFragment;
import com.milalin.fragment.VODFragment;
import com.milalin.utilities.MyApp;

/**
 * Main screen: a drawer of five entries (Live, VOD, RVD, schedule, account) over frame_container.
 * An entry replaces the content and clears the back stack; showFragment puts a fragment on top of
 * it. Back pops the stack and, at the top, exits on a second press within EXIT_WAIT_TIME ms.
 */
public class MainActivity extends MyBaseActivity {

	private DrawerLayout drawerLayout;
	private ListView drawerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MyApp.mainActivity = this;
		// The app tracker (xml/app_tracker) reports the screens' starts and stops from here on.
		activeGoogleAnalytics();
		// uncaughtException (MyBaseActivity) shows the error dialog for any thread.
		Thread.setDefaultUncaughtExceptionHandler(this);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.list_slidermenu);
		String[] titles = getResources().getStringArray(R.array.nav_drawer_items);
		TypedArray icons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		final int[] iconIds = new int[icons.length()];
		for (int i = 0; i < iconIds.length; i++) {
			iconIds[i] = icons.getResourceId(i, 0);
		}
		icons.recycle();
		drawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, R.id.title, titles) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				((ImageView) view.findViewById(R.id.icon)).setImageResource(iconIds[position]);
				return view;
			}
		});
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				displayView(position);
				drawerLayout.closeDrawer(drawerList);
			}
		});
		// After a restart the fragment manager restores the content itself.
		if (savedInstanceState == null) {
			displayView(0);
		}
	}

	/**
	 * Shows drawer entry position (0 to 4) as the top of frame_container, without a back stack.
	 */
	private void displayView(int position) {
		Fragment fragment;
		switch (position) {
		case 1:
			fragment = new VODFragment();
			break;
		case 2:
			fragment = new RVDFragment();
			break;
		case 3:
			fragment = new ScheduleFragment();
			break;
		case 4:
			fragment = new UserInfoFragment();
			break;
		default:
			fragment = new LiveFragment();
			break;
		}
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
	}

	/**
	 * Puts fragment into frame_container under tag, on the back stack so that back returns to the
	 * previous content.
	 */
	public void showFragment(Fragment fragment, String tag) {
		getFragmentManager().beginTransaction()
				.replace(R.id.frame_container, fragment, tag)
				.addToBackStack(tag)
				.commit();
	}

	@Override
	public void onBackPressed() {
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			processTwiceBackPressExitApp(getSharedPreferences(getString(R.string.my_prefer_file_name), MODE_PRIVATE));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_search) {
			onSearchRequested();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
