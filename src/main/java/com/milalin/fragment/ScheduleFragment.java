package com.milalin.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.milalin.R;
import com.milalin.adapter.ListSubItemScheduleAdapter;
import com.milalin.adapter.ListViewScheduleAdapter;
import com.milalin.be.BroadcastScheduleBE;
import com.milalin.be.ListChannelBE;
import com.milalin.manager.schedule.BroadcastScheduleManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shows the broadcast schedule for one channel on one date. A spinner picks the channel and a date
 * picker picks the date.
 */
public class ScheduleFragment extends MyBaseFragment {
	public static final String FRAGMENT_TAG = "SCHEDULE_FRAGMENT";
	private ListChannelBE[] arrListChannel;
	private BroadcastScheduleBE[] arrBroadcastSchedule;
	private int mYear;
	private ProgressBar progressBar;
	private int mMonth;
	private int mDay;
	private int mChannelID = 0;
	private ListViewScheduleAdapter mAdapter;
	private BroadcastScheduleManager mBroadcastScheduleManager;
	private TextView mDateDisplay;
	private Handler handler;
	/**
	 * The yyyy-MM-dd form is what gets sent to the manager. The dd/MM/yyyy form is only shown to
	 * the user.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat formatterDisplay = new SimpleDateFormat("dd/MM/yyyy");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_schedule, container, false);
		progressBar = (ProgressBar) rootView.findViewById(R.id.Progressbar_Loading);
		waitloading();
		return rootView;
	}

	protected void waitloading() {
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 500);
	}

	/** The load posted for this view goes with it; a new view posts again. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
	}

	private void loadData() {
		// get current date time with Calendar()
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, as are DatePickerDialog and Calendar.set, so mMonth passes
		// between them unchanged.
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		mBroadcastScheduleManager = new BroadcastScheduleManager(getActivity());
		// The channel list is fetched for today's date, even if another date is picked later.
		arrListChannel = mBroadcastScheduleManager.USP_BroadcastSchedule_GetListChannel(formatter.format(calendar.getTime()));

		// Get the spinner from the xml.
		Spinner channelSpinner = (Spinner) getActivity().findViewById(R.id.spinner_schedule);
		// Initializing the channel adapter
		mAdapter = new ListViewScheduleAdapter(getActivity(), arrListChannel);
		// set adapter
		channelSpinner.setAdapter(mAdapter);
		// set event
		channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Each channel choice reloads the schedule for the date held in mYear, mMonth and
				// mDay.
				ListChannelBE item = mAdapter.getItem(position);
				mChannelID = item.id;
				loadListSchedule();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		// These views are found through the activity, so this relies on the 500 ms delay after
		// onCreateView for the layout to be attached.
		mDateDisplay = (TextView) getActivity().findViewById(R.id.dateDisplay);
		mDateDisplay.setText(formatterDisplay.format(calendar.getTime()));
		Button pickDate = (Button) getActivity().findViewById(R.id.bt_pickDate);
		// add a click listener to the button
		pickDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(getActivity(), new DatePickerListener(), mYear, mMonth, mDay).show();
			}
		});

		// Runs last, once the spinner and date picker are wired.
		loadInit();
	}

	private void loadListSchedule() {
		try {
			// The first schedule load hides the loading bar, and later loads leave it hidden.
			if (progressBar.isShown()) {
				progressBar.setVisibility(View.INVISIBLE);
			}
			Calendar calendar = Calendar.getInstance();
			// set the calendar to the selected date
			calendar.set(mYear, mMonth, mDay);
			mBroadcastScheduleManager = BroadcastScheduleManager.getInstance(getActivity());
			mBroadcastScheduleManager.loadData(mChannelID, formatter.format(calendar.getTime()));
			arrBroadcastSchedule = mBroadcastScheduleManager.getData();
			// initialize the schedule adapter with the schedule array
			ListSubItemScheduleAdapter scheduleAdapter = new ListSubItemScheduleAdapter(getActivity(), arrBroadcastSchedule);
			ListView listviewSchedule = (ListView) getActivity().findViewById(R.id.listView_schedule);
			// attach the adapter to the list
			listviewSchedule.setAdapter(scheduleAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This class is non-static so it can write the enclosing fragment's date fields. It is a plain
	 * listener, not a DialogFragment: the fragment manager refuses a non-static fragment class.
	 */
	private class DatePickerListener implements DatePickerDialog.OnDateSetListener {
		// called when a date is selected
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, day);
			mDateDisplay.setText(formatterDisplay.format(calendar.getTime()));
			// remember the selected date
			mYear = year;
			mMonth = month;
			mDay = day;
			loadListSchedule();
		}
	}
}
