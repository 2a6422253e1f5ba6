package com.milalin.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.milalin.MediaPlayerRVDActivity;
import com.milalin.R;
import com.milalin.adapter.RVDListViewAdapter;
import com.milalin.be.VideoBE;
import com.milalin.manager.rvd.RVDVideoPagingManager;

/**
 * Paged list of one replay channel, the replay twin of VODListFragment. The next page loads when
 * the user scrolls to within AUTOLOAD_THRESHOLD rows of the end.
 */
public class RVDListFragment extends Fragment implements AbsListView.OnScrollListener{

	public static final String FRAGMENT_TAG = "RVD_LIST_FRAGMENT";
	public static final String CHANNEL_ID_KEY = "CHANNEL_ID_KEY";
	public static final String TOTAL_PARENT_KEY = "TOTAL_PARENT_KEY";
	private ListView listView;
	private RVDVideoPagingManager rvdPagingManager;
	private int channelID = 0;
	private VideoBE[] arrVideo;
	private RVDListViewAdapter rVDListViewAdapter;
	private Handler mHandler;
	private View mFooterView;
	private boolean mIsLoading = false;
	private boolean mMoreDataAvailable = true;

	// buffer 4 record before footer
	private static final int AUTOLOAD_THRESHOLD = 4;

	// Used to decide whether to load more items after resuming from a stopped
	// state.
	private boolean mWasLoading = false;

	public RVDListFragment() {
		arrVideo = new VideoBE[0];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_vod, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(getArguments() != null && getArguments().containsKey(CHANNEL_ID_KEY))
		{
			channelID = getArguments().getInt(CHANNEL_ID_KEY);
			// The channel's video total: onScroll compares it with the row count to stop paging.
			RVDVideoPagingManager.TOTAL_RECORDS = getArguments().getInt(TOTAL_PARENT_KEY);
			rvdPagingManager = new RVDVideoPagingManager(getActivity());
		}
		mHandler = new Handler();

		// The footer is added before the adapter is set.
		mFooterView = LayoutInflater.from(getActivity()).inflate(
				R.layout.loading_more_footer_listview, null);
		listView = (ListView) getActivity().findViewById(R.id.listView_Vod);
		// Not selectable, so the footer takes no clicks. It is removed once all records are
		// listed.
		listView.addFooterView(mFooterView, null, false);
		loadData();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Resumes a load that onStop interrupted.
		if (mWasLoading) {
			mWasLoading = false;
			mIsLoading = true;
			mHandler.postDelayed(mAddItemsRunnable, 1000L);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the pending load and remembers it for onStart.
		mHandler.removeCallbacks(mAddItemsRunnable);
		mWasLoading = mIsLoading;
		mIsLoading = false;
	}

	/**
	 * Runs on the main thread through mHandler. It clears mIsLoading afterwards so a later
	 * onScroll can request another page.
	 */
	private Runnable mAddItemsRunnable = new Runnable() {
		public void run() {
			moveNext();
			mIsLoading = false;
		}
	};

	private void loadData() {
		try {
			if (rvdPagingManager != null) {
				// Order matters: reset paging, read the page size and compute the page count, then
				// load the first page.
				rvdPagingManager.resetPaging();
				rvdPagingManager.getCountPerPage();
				RVDVideoPagingManager.CalTotalPages();
				rvdPagingManager.loadData(channelID);
				arrVideo = rvdPagingManager.getData();
				rVDListViewAdapter = new RVDListViewAdapter(getActivity(), arrVideo);
				listView.setAdapter(rVDListViewAdapter);
				listView.setOnScrollListener(this);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Reads through the adapter, because arrVideo holds only the latest page.
						playStreaming((VideoBE) listView.getItemAtPosition(position));
					}
				});
				listView.requestFocus();
			}
		} catch (Exception e) {
		}
	}

	private void moveNext() {
		// Items are appended only when moveNext reports true.
		if(rvdPagingManager.moveNext(channelID))
		{
			try{
				arrVideo = rvdPagingManager.getData();
				rVDListViewAdapter.addMoreItems(arrVideo);
			}catch(Exception e)
			{
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (!mIsLoading && mMoreDataAvailable) {
			// totalItemCount includes the footer, so passing TOTAL_RECORDS means all are listed: the
			// footer goes and no further loads run.
			if (totalItemCount > RVDVideoPagingManager.TOTAL_RECORDS) {
				mMoreDataAvailable = false;
				listView.removeFooterView(mFooterView);
			} else if (totalItemCount - AUTOLOAD_THRESHOLD <= firstVisibleItem
					+ visibleItemCount) {
				// Set before posting, so the repeated onScroll calls during the 1 s delay do not
				// queue more runnables.
				mIsLoading = true;
				mHandler.postDelayed(mAddItemsRunnable, 1000L);
			}
		}
	}

	/**
	 * Opens the replay player as RVDFragment does: the type and the object, no MEDIA_ID_KEY.
	 */
	private void playStreaming(VideoBE be) {
		Intent intent = new Intent(getActivity(), MediaPlayerRVDActivity.class);
		Bundle arguments = new Bundle();
		arguments.putString("MEDIA_TYPE_KEY", "3");
		arguments.putSerializable("MEDIA_OBJECT_KEY", be);
		intent.putExtras(arguments);
		startActivity(intent);
	}
}
