/*
 * Loads the event and movie named by the extras, finishing if either is missing, then asks the
 * REST service for the room and the event's seat info. The room layout is requested only when no
 * cached copy exists. showRoom places one button per valid seat and disables unavailable ones.
 * Taps update the selection list and summary text. Booking checks the count, contiguity, per-row
 * minimum and free gaps, then starts the booking screen with request code 5. An OK result closes
 * this screen with OK.
 */
package ro.calladex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ro.calladex.database.DatabaseHandler;
import ro.calladex.models.Event;
import ro.calladex.models.Movie;
import ro.calladex.models.Room;
import ro.calladex.models.Seat;
import ro.calladex.utils.DateHelper;
import ro.calladex.utils.StringUtils;
import ro.calladex.views.SeatButton;
import ro.calladex.ws.GetRoomResult;
import ro.calladex.ws.MyRestClient;

@EActivity(R.layout.room)
public class RoomActivity
    extends AppCompatActivity
{	/**
	 * Activity used for showing the entire view of a cinema, with places.
	 */

	@App
	MyApplication app;

	@Extra("id_event")
	long id_event;

	@Extra("id_movie")
	long id_movie;

	@ViewById
	ProgressBar progressbar_loading;

	@ViewById
	RelativeLayout scrollable_places;

	@ViewById
	TextView textview_room;

	/**
	 * Selected seats in tap order; also the source of labels and ids sent to booking.
	 */
	ArrayList<Seat> seats;

	/**
	 * Limits stay 0 until showRoom reads them from the event info, so until then onBeforeSelected
	 * refuses every tap.
	 */
	int setting_max_seats = 0;
	int setting_min_seats_row = 0;
	private Event event;
	private Movie movie;
	private Room room;

	/**
	 * Buttons in the order room.getSeats() returned them. The validators treat each run of equal
	 * row numbers as one row, so they depend on that list being grouped by row and ordered by
	 * column.
	 */
	private List<SeatButton> seat_buttons = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.actionbar));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	@AfterViews
	void init() {
		event = DatabaseHandler.getInstance(this.getApplicationContext()).getEventByDbID(id_event);
		if (event == null) {
			finish();
			return;
		}
		movie = DatabaseHandler.getInstance(this.getApplicationContext()).getMovieByID(id_movie);
		if (movie == null) {
			finish();
			return;
		}
		seats = new ArrayList<Seat>();
		final ActionBar bar = getSupportActionBar();
		bar.setTitle(movie.getTitle());
		// Date formatted with Romanian locale, first letter upper-cased, then the room name
		// appended.
		String subtitle = StringUtils.asUpperCaseFirstChar(new SimpleDateFormat(this.getString(R.string.event_date_format), new Locale("ro", "RO")).format(DateHelper.parseDateTime(event.getDate()))) + " - " + event.getRoom();
		bar.setSubtitle(subtitle + " - " + this.getString(R.string.locuri));
		textview_room.setText("");
		getMovieIcon();
		refreshList();
	}

	@Background
	void getMovieIcon() {
		Bitmap bmp = null;
		try {
			// Blocking load, allowed because this runs on a background thread; an IOException
			// leaves the icon unchanged.
			bmp = Picasso.with(this).load(movie.getPicture()).get();
		} catch (IOException e) {
			return;
		}

		setMovieIcon(bmp);
	}

	@UiThread
	void setMovieIcon(Bitmap result) {
		if (result != null) {
			getSupportActionBar().setIcon(
				new BitmapDrawable(getResources(), result));
		}
	}

	void refreshList() {
		room = DatabaseHandler.getInstance(this.getApplicationContext()).getRoomByID(event.getCinemaID(), event.getRoomID());
		// Asks the service to include the room layout (1) only when none is cached (0 otherwise).
		boolean graph = room == null;
		progressbar_loading.setVisibility(View.VISIBLE);
		MyRestClient.getService().getRoom(event.getCinemaID(), event.getEventID(), graph ? 1 : 0, new retrofit.Callback<GetRoomResult>() {
				@Override
				public void success(GetRoomResult result, Response response) {
					showRoom(result);
				}

				@Override
				public void failure(RetrofitError error) {
					progressbar_loading.setVisibility(View.GONE);
					showError(error.getMessage());
				}
			}
		);
	}

	void showError(String error) {
		Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
	}

	void showRoom(GetRoomResult result) {
		if (result == null) {
			return;
		}
		// && binds tighter than ||, so this fails when event info is missing or when neither the
		// response nor the cache has a room.
		if (result.getEventInfo() == null || result.getRoom() == null && room == null) {
			if (result.getError() != null && result.getError().length() > 0) {
				showError(result.getError());
			} else {
				showError(this.getString(R.string.a_aparut_o_eroare_neasteptata_va_rugam_reincercati));
			}
			finish();
			return;
		}
		// A cached room wins; the response's room is stored only when nothing was cached.
		if (room == null && result.getRoom() != null) {
			room = result.getRoom();
			DatabaseHandler.getInstance(this.getApplicationContext()).setRoom(room);
		}
		if (room == null || room.getSeats() == null) {
			return;
		}
		setting_max_seats = result.getEventInfo().getMaxSeats();
		setting_min_seats_row = result.getEventInfo().getMinSeatsRow();
		RelativeLayout.LayoutParams params;
		for (Seat seat : room.getSeats()) {
			if (seat.getIsValid() == 0) {
				continue;
			}
			// Seats are 50x50 on a 60-pixel grid, leaving a 10-pixel gap; column 3, row 2 lands at
			// left 180, top 120.
			params = new RelativeLayout.LayoutParams(50, 50);
			params.leftMargin = seat.getColumnNo() * 60;
			params.topMargin = seat.getRowNo() * 60;
			SeatButton b = new SeatButton(this, seat);
			if (result.getEventInfo() != null && result.getEventInfo().getSeatsUnavailable() != null && result.getEventInfo().getSeatsUnavailable().contains(seat.getSeatID())) {
				b.setDisabled(true);
			}
			b.setSelectListener(seatButtonListener);
			seat_buttons.add(b);
			scrollable_places.addView(b, params);
		}
		progressbar_loading.setVisibility(View.GONE);
	}

	@OnActivityResult(5)
	void checkBooking(int resultCode) {
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	SeatButton.SelectListener seatButtonListener = new SeatButton.SelectListener() {
		@Override
		public void onSelected(SeatButton seatButton) {
			if (seatButton.isSelected()) {
				seats.add(seatButton.getSeat());
			} else {
				seats.remove(seatButton.getSeat());
			}
			refreshSeats();
		}

		@Override
		public boolean onBeforeSelected(SeatButton seatButton) {
			// Runs before a seat is added: with a limit of 4 and 4 selected, a fifth tap is
			// refused.
			if (seats.size() >= setting_max_seats) {
				Toast.makeText(RoomActivity.this, "Puteti selecta maxim " + setting_max_seats + " locuri", Toast.LENGTH_SHORT).show();
				return false;
			}
			return true;
		}
	};

	protected void refreshSeats() {
		StringBuilder sb = new StringBuilder();
		sb.append("Locuri selectate: ");
		Iterator<Seat> iterator = seats.iterator();
		while (iterator.hasNext()) {
			sb.append(iterator.next().getCode() + ", ");
		}
		// Trims the trailing ", "; with no seats the text becomes "Locuri selectate".
		textview_room.setText(sb.substring(0, sb.length() - 2));
	}

	@Click
	void button_book() {
		if (seats == null || seats.size() == 0) {
			Toast.makeText(this, R.string.selectati_locurile_pentru_rezervare, Toast.LENGTH_SHORT).show();
			return;
		}
		// A second count check, against the same limit enforced at tap time.
		if (seats.size() > setting_max_seats) {
			Toast.makeText(this, "Selectati maxim " + setting_max_seats + " locuri", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!validateSeatsInRow()) {
			return;
		}
		if (!validateSelectionMarginsInRow()) {
			return;
		}
		Intent intent = new Intent(this, BookActivity_.class);
		intent.putExtra("id_movie", id_movie);
		intent.putExtra("id_event", id_event);
		StringBuilder sb = new StringBuilder();
		int[] seats_ids = new int[seats.size()];
		int i = 0;
		for (Seat s : seats) {
			// Each label gets a leading ", " that substring(2) removes, so codes A1 and A2 give
			// "A1, A2".
			sb.append(", " + s.getCode());
			seats_ids[i++] = s.getSeatID();
		}
		intent.putExtra("seats_labels", sb.substring(2));
		intent.putExtra("seats_ids", seats_ids);
		// Request code 5 matches checkBooking's @OnActivityResult(5).
		startActivityForResult(intent, 5);
	}

	boolean validateSeatsInRow() {
		//seats should be selected in row, check
		//previous status can be selected = 1, empty not selected = 0, none yet in this row = -1
		int status = -1;
		int currentRow = -1;

		for (SeatButton b : seat_buttons) {
			int row = b.getSeat().getRowNo();
			if (row != currentRow) {
				currentRow = row;
				status = -1;
			}
			// A taken (disabled) unselected seat matches no branch, so it does not break a run.
			// Example: selected, selected, free, selected moves status 1, 1, 0, then fails.
			if (b.isSelected() && status != 0) {
				status = 1; //selected
			} else if (!b.isSelected() && b.isEnabled() && status == 1) {
				status = 0;
			} else if (b.isSelected() && status == 0) {
				//interrupted
				//exit
				Toast.makeText(this, "Selectati locuri consecutive", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		// Each row holding selected seats needs at least setting_min_seats_row of them, unless
		// that row holds the whole selection. With a minimum of 2 and 3 seats split 2+1, the row
		// with 1 is refused. A row is checked when the next row begins, the last one after the loop.
		currentRow = -1;
		int noConsecutiveSeats = 0;
		boolean ok = true;
		for (SeatButton b : seat_buttons) {
			int row = b.getSeat().getRowNo();
			if (row != currentRow) {
				//validate
				if (!rowSeatsFit(noConsecutiveSeats)) {
					ok = false;
					break;
				}
				noConsecutiveSeats = 0;
				currentRow = row;
			}
			if (b.isSelected()) {
				noConsecutiveSeats++;
			}
		}
		// The last row has no following row to trigger its check.
		ok = ok && rowSeatsFit(noConsecutiveSeats);
		if (!ok) {
			Toast.makeText(this, "Selectati grupat, minim " + setting_min_seats_row + " locuri pe rand", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * The free gap between a row's selection and the taken seats on each side must be 0 or at
	 * least setting_min_seats_row. The backward mark is the last taken seat in the row before the
	 * selection, the nearest one. The front mark is the first taken seat after the selection starts.
	 */
	boolean validateSelectionMarginsInRow() {
		int selectedRow = -1;
		int selectedFirstCol = -1;
		int selectedLastCol = -1;
		int selectedBackwardMarginStartCol = -1;
		int selectedFrontMarginStartCol = -1;
		boolean ok = true;
		// Gaps are measured in seat columns within the same row.
		for (SeatButton b : seat_buttons) {
			int row = b.getSeat().getRowNo();
			if (row != selectedRow) {
				if (!marginsFit(selectedFirstCol, selectedLastCol, selectedBackwardMarginStartCol, selectedFrontMarginStartCol)) {
					ok = false;
					break;
				}
				selectedRow = row;
				selectedFirstCol = -1;
				selectedBackwardMarginStartCol = -1;
				selectedFrontMarginStartCol = -1;
				selectedLastCol = -1;
			}
			// The first selected column of the row; later selected seats only move
			// selectedLastCol.
			if (selectedFirstCol == -1 && b.isSelected()) {
				selectedFirstCol = b.getSeat().getColumnNo();
			}
			if (b.isSelected()) {
				selectedLastCol = b.getSeat().getColumnNo();
			}
			// Keeps overwriting until the selection starts, so it holds the nearest taken seat
			// before it.
			if (selectedFirstCol == -1 && !b.isEnabled()) {
				selectedBackwardMarginStartCol = b.getSeat().getColumnNo();
			}
			// Only the first taken seat after the selection starts is kept.
			if (selectedLastCol > -1 && !b.isEnabled() && selectedFrontMarginStartCol == -1) {
				selectedFrontMarginStartCol = b.getSeat().getColumnNo();
			}
		}
		// The last row has no next row to begin, so it is checked here.
		ok = ok && marginsFit(selectedFirstCol, selectedLastCol, selectedBackwardMarginStartCol, selectedFrontMarginStartCol);
		if (!ok) {
			Toast.makeText(this, "Selectati locuri in continuarea celor ocupate sau la minim " + setting_min_seats_row + " locuri distanta", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Whether one row's count of selected seats fits: none, the whole selection, or at least
	 * setting_min_seats_row.
	 */
	boolean rowSeatsFit(int noConsecutiveSeats) {
		// With a minimum of 2 and 3 seats selected, a row holding 1 gives 1>0, 1<3, 1<2 and is
		// refused.
		return !(noConsecutiveSeats > 0 && noConsecutiveSeats < seats.size() && noConsecutiveSeats < setting_min_seats_row);
	}

	/**
	 * Whether one row's margins fit: the gaps to the taken seats before and after the selection
	 * are each 0 or at least setting_min_seats_row.
	 */
	boolean marginsFit(int selectedFirstCol, int selectedLastCol, int selectedBackwardMarginStartCol, int selectedFrontMarginStartCol) {
		if (selectedFirstCol != -1 && selectedBackwardMarginStartCol > -1) {
			// Free seats between the taken mark and the selection: taken at column 3, selection at
			// 5 gives 5-1-3=1, refused for a minimum of 2; starting at 4 gives 0, allowed.
			int delta = selectedFirstCol - 1 - selectedBackwardMarginStartCol;
			if (delta > 0 && delta < setting_min_seats_row) {
				return false;
			}
		}
		if (selectedFirstCol != -1 && selectedFrontMarginStartCol > -1) {
			// Free seats between the selection's end and the next taken seat: last selected 4,
			// taken at 7 gives 6-4=2.
			int delta = (selectedFrontMarginStartCol - 1) - selectedLastCol;
			if (delta > 0 && delta < setting_min_seats_row) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Tracking runs only when the application reports analytics enabled; onStop mirrors this
		// check.
		if (app.isGoogleAnalyticsEnabled()) {
			EasyTracker.getInstance().activityStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (app.isGoogleAnalyticsEnabled()) {
			EasyTracker.getInstance().activityStop(this);
		}
	}

}
