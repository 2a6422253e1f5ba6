package com.milalin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.milalin.MediaPlayerVODActivity3;
import com.milalin.R;
import com.milalin.adapter.VODListViewAdapter;
import com.milalin.be.VODBE;
import com.milalin.manager.vod.VODVideoPagingManager;
import com.milalin.utilities.MyApp;

/**
 * Paged list of one VOD type. The next page loads when the user scrolls to within
 * AUTOLOAD_THRESHOLD rows of the end.
 */
public class VODListFragment extends MyBaseFragment implements AbsListView.OnScrollListener{

	public static final String FRAGMENT_TAG = "VOD_LIST_FRAGMENT";
	public static String STREAMER_URL = "";
	public static String PATH = "";
	public static final String VODTYPE_ID_KEY = "VODTYPE_ID_KEY";
	public static final String TOTAL_PARENT_KEY = "TOTAL_PARENT_KEY";
	private ListView listView;
	private String TAG_DEBUG = "";
	private VODVideoPagingManager vodPagingManager;
	private int vodTypeID = 0;
	private VODBE[] arrVideo;
	private VODListViewAdapter vODListViewAdapter;
	private MyApp myApp;
	private Handler mHandler;
	private View mFooterView;
	private boolean mIsLoading = false;
	private boolean mMoreDataAvailable = true;

	// buffer 4 record before footer
	private static final int AUTOLOAD_THRESHOLD = 4;

	// Used to decide whether to load more items after resuming from a stopped
	// state.
	private boolean mWasLoading = false;

	public VODListFragment() {
		arrVideo = new VODBE[0];
		mIsLoading = false;
		mMoreDataAvailable = true;
		mWasLoading = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_vod, container, false);
		myApp = (MyApp) getActivity().getApplication();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(getArguments() != null && getArguments().containsKey(VODTYPE_ID_KEY))
		{
			vodTypeID = getArguments().getInt(VODTYPE_ID_KEY);
			// The value under TOTAL_PARENT_KEY is the record total that onScroll compares with the
			// row count to stop paging.
			VODVideoPagingManager.TOTAL_RECORDS = getArguments().getInt(TOTAL_PARENT_KEY);
			vodPagingManager = new VODVideoPagingManager(getActivity());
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

		// This “starts” the Handler by kicking off a new runnable to be
		// performed 1 second later. It is performed only if the fragment was
		// loading before it was stopped.
		if (mWasLoading) {
			mWasLoading = false;
			mIsLoading = true;
			mHandler.postDelayed(mAddItemsRunnable,
					1000L);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// This “stops” the Handler by removing the callback. That way when the
		// fragment is stopped the Handler won’t continue spawning new runnables
		// and doing unnecessary work.
		//
		// mWasLoading keeps track of whether the Handler was stopped in the
		// middle of a load, so that loading is resumed in onStart().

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
			if (getArguments() != null
					&& getArguments().containsKey(VODTYPE_ID_KEY)) {
				// Order matters: reset paging, read the page size and compute the page count, then
				// load the first page.
				vodPagingManager.resetPaging();
				vodPagingManager.getCountPerPage();
				VODVideoPagingManager.CalTotalPages();
				vodPagingManager.loadData(vodTypeID);
				arrVideo = vodPagingManager.getData();
				vODListViewAdapter = new VODListViewAdapter(getActivity(),
						arrVideo);
				listView.setAdapter(vODListViewAdapter);
				listView.setOnScrollListener(this);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Reads through the adapter, not arrVideo, because arrVideo holds only the
						// latest page once moveNext has run.
						VODBE be = (VODBE)listView.getItemAtPosition(position);
						playStreaming(be);
					}
				});			
				listView.requestFocus();
			}
		} catch (Exception e) {
		}
		
	}



	private void moveNext() {
		// Items are appended only when moveNext reports true. Otherwise the adapter is left as it
		// is.
		if(vodPagingManager.moveNext(vodTypeID))
		{
			try{
				arrVideo = vodPagingManager.getData();			
				vODListViewAdapter.addMoreItems(arrVideo);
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
			// totalItemCount includes the footer, which is no record. Reaching TOTAL_RECORDS rows
			// removes the footer and blocks any further loads.
			if (totalItemCount - listView.getFooterViewsCount() >= VODVideoPagingManager.TOTAL_RECORDS) {
				mMoreDataAvailable = false;
				listView.removeFooterView(mFooterView);
			} else if (totalItemCount - AUTOLOAD_THRESHOLD <= firstVisibleItem
					+ visibleItemCount) {
				// Set before posting, so the repeated onScroll calls during the 1 s delay do not
				// queue more runnables.
				mIsLoading = true;
				mHandler.postDelayed(mAddItemsRunnable,
						1000L);
			}
		}
	}
	private void playStreaming(VODBE be) {
		Bundle extras = new Bundle();
		VODBE beTemp = loadUrlMediaContent(be.ID);
		be.PathIOS = beTemp.PathIOS;
		be.PathIOSHigh = beTemp.PathIOSHigh;
		be.PathIOSMedium = beTemp.PathIOSMedium;
		be.PathIOSLow = beTemp.PathIOSLow;
		be.PathIOSLowest = beTemp.PathIOSLowest;												
		Intent intent = new Intent(getActivity(), MediaPlayerVODActivity3.class);
		extras.putString("MEDIA_TYPE_KEY", String.valueOf(2));
		extras.putSerializable("MEDIA_OBJECT_KEY", be);
		intent.putExtras(extras);
		startActivity(intent);
	}
}
