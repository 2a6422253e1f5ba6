package com.milalin;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.milalin.fragment.VODSearchFragment;

/**
 * The searchable activity: for each ACTION_SEARCH intent it shows the query in txtQuery and puts a
 * VODSearchFragment for it into frame_container, replacing the previous results.
 */
public class SearchResultsActivity extends FragmentActivity {

	private TextView txtQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_results);
		txtQuery = (TextView) findViewById(R.id.txtQuery);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			txtQuery.setText(query);
			Bundle arguments = new Bundle();
			arguments.putString(VODSearchFragment.VIDEO_SEARCH_KEY, query);
			VODSearchFragment fragment = new VODSearchFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame_container, fragment, VODSearchFragment.VOD_SEARCH_TAB_FRAGMENT)
					.commit();
		}
	}
}
