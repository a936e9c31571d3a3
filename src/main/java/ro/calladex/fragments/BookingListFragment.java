/*
 * Shows the user's bookings as a list loaded from the content provider, and opens the booking
 * screen with the row's id when a row is tapped. setup runs from onActivityCreated and does all
 * the wiring. It builds a SimpleCursorAdapter whose ViewBinder formats each row, and starts loader
 * 0, whose callbacks swap cursors into that same adapter. Rows whose time has already passed get a
 * history background.
 */
package ro.calladex.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ro.calladex.BookingActivity_;
import ro.calladex.R;
import ro.calladex.database.MyContentProvider;
import ro.calladex.models.Booking;
import ro.calladex.utils.StringUtils;

public class BookingListFragment extends ListFragment {
	/**
	 * Created in setup with no cursor; the loader callbacks later fill it and empty it through
	 * swapCursor.
	 */
	SimpleCursorAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_booking_list, container, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setup();
	}
	
	/**
	 * Runs after onCreateView has inflated the layout, since getListView and getActivity are
	 * needed here.
	 */
	void setup() {
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), BookingActivity_.class);
				// The id passed in is the row's _id value from the cursor, sent as the
				// "id_booking" extra.
				intent.putExtra("id_booking", id);
				getActivity().startActivity(intent);
			};
		});
		// Columns and views pair by position, so "date_timestamp" feeds both textview_date and the
		// row layout, and textview_movie gets the plain "movie" text.
		adapter = new SimpleCursorAdapter(getActivity(), R.layout.booking_list_item, null, new String[] { "first_name", "movie", "code", "date_timestamp", "seats", "date_timestamp", "_id" }, new int[] { R.id.textview_first_name, R.id.textview_movie, R.id.textview_code, R.id.textview_date, R.id.textview_seats, R.id.layout }, 0);
		// Read once per setup, so every row is compared against the moment the list was wired, not
		// the moment it was drawn.
		final long now = Calendar.getInstance().getTime().getTime();
		final int active_booking = getResources().getColor(android.R.color.transparent);
		final int history_booking = getResources().getColor(R.color.cinema_booking_history);
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				// past bookings get a different background
				if(view.getId() == R.id.layout){
					// Timestamps are milliseconds; a booking at 1000 with now at 2000 is past and
					// gets the history color. Setting transparent in the other branch matters
					// because rows are recycled and may still carry the history color.
					if(now > cursor.getLong(cursor.getColumnIndex("date_timestamp"))){
						view.setBackgroundColor(history_booking);
					}else{
						view.setBackgroundColor(active_booking);
					}
					// Returning true stops the adapter's default binding for this view.
					return true;
				}

				if(view.getId()==R.id.textview_date){
					// The timestamp is formatted with the event_date_format pattern in Romanian,
					// the room is appended after " - ", and the first character is then
					// capitalised.
					String str_date = new SimpleDateFormat(getString(R.string.event_date_format), new Locale("ro", "RO")).format(cursor.getLong(cursor.getColumnIndex("date_timestamp")));
					str_date += " - " + cursor.getString(cursor.getColumnIndex("room"));
					((TextView)view).setText(StringUtils.asUpperCaseFirstChar(str_date));
					return true;
				}
				if(view.getId()==R.id.textview_seats){
					((TextView)view).setText("Locurile " + cursor.getString(cursor.getColumnIndex("seats")) + " (" + cursor.getInt(cursor.getColumnIndex("seats_count")) + " locuri)");
					return true;
				}
				if(view.getId()==R.id.textview_code){
					((TextView)view).setText("Codul rezervare: " + cursor.getString(cursor.getColumnIndex("code")));
					return true;
				}
				if(view.getId()==R.id.textview_first_name){
					((TextView)view).setText("Nume rezervare: " + cursor.getString(cursor.getColumnIndex("last_name")) + " " + cursor.getString(cursor.getColumnIndex("first_name")));
					return true;
				}
				// Views not handled above, such as textview_movie, fall back to the adapter's
				// default text binding.
				return false;
			}
		});
		getListView().setAdapter(adapter);
		getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				// The current time in milliseconds goes to the provider as the "now" query
				// parameter.
				return new CursorLoader(getActivity(), Uri.parse(MyContentProvider.BOOKINGS + "?now=" + Calendar.getInstance().getTime().getTime()), Booking.FIELDS, null, null, null);
			}
			
			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
				adapter.swapCursor(cursor);
			}
			
			@Override
			public void onLoaderReset(Loader<Cursor> loader) {
				// Removes the adapter's cursor when the loader's data is no longer valid.
				adapter.swapCursor(null);
			}
		});
	}
}
