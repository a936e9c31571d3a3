/*
 * Takes the seats picked in the room and shows the movie, showtime and seat summary, then sends
 * the booking with the profile from the embedded form. The movie and the event are read from the
 * local database using the ids in the extras, and init() closes the screen if either one is
 * missing. button_send() first lets the profile form check and store the name, email and phone. It
 * then posts them with the cinema, the event and the comma-joined seat ids. On success
 * saveBooking() writes the local booking, opens BookingActivity_ for it and returns RESULT_OK to
 * the screen that started this one.
 */
package ro.calladex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ro.calladex.database.DatabaseHandler;
import ro.calladex.database.MyContentProvider;
import ro.calladex.fragments.EditProfileFragment;
import ro.calladex.models.Booking;
import ro.calladex.models.Event;
import ro.calladex.models.Movie;
import ro.calladex.utils.DateHelper;
import ro.calladex.utils.StringUtils;
import ro.calladex.ws.BookingResult;
import ro.calladex.ws.MyRestClient;

@EActivity(R.layout.book)
public class BookActivity
    extends AppCompatActivity
{	/**
	 * Activity used for sending the booking of the seats chosen in the room.
	 */

	@App
	MyApplication app;

	/**
	 * Looked up with getMovieByID in init(); it stays 0 when the extra is absent.
	 */
	@Extra("id_movie")
	long id_movie;

	/**
	 * The event's local row id, used with getEventByDbID; the server's event id that is sent with
	 * the booking comes from the loaded event instead.
	 */
	@Extra("id_event")
	long id_event;

	/**
	 * Shown as it is on screen and stored as the booking's seat text.
	 */
	@Extra("seats_labels")
	String seats_labels;

	/**
	 * Seat ids sent to the server; the array length is the seat count shown and stored.
	 */
	@Extra("seats_ids")
	int[] seats_ids;

	/**
	 * Each view is bound to the layout view whose id matches the field name, before init() runs.
	 */
	@ViewById
	TextView textview_movie, textview_date, textview_seats;

	/**
	 * The name, email and phone form; its save() checks and stores them in the settings.
	 */
	@FragmentById
	EditProfileFragment fragment_edit_profile;

	/**
	 * Loaded in init() and read again when the booking is sent and saved; both stay null if init()
	 * finished early.
	 */
	private Event event;
	private Movie movie;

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
		movie = DatabaseHandler.getInstance(this.getApplicationContext()).getMovieByID(id_movie);
		// Without both records nothing can be shown or sent, so the screen closes instead of
		// failing on a null.
		if (event == null || movie == null) {
			finish();
			return;
		}
		getSupportActionBar().setTitle(movie.getTitle());
		textview_movie.setText(movie.getTitle());
		// The event's date string is parsed, formatted with the app's date pattern in the Romanian
		// locale and capitalised, then " - " and the room are appended.
		textview_date.setText(StringUtils.asUpperCaseFirstChar(new SimpleDateFormat(this.getString(R.string.event_date_format), new Locale("ro", "RO")).format(DateHelper.parseDateTime(event.getDate()))) + " - " + event.getRoom());
		// E.g. labels "A5 A6" with two ids gives "Locurile A5 A6 (2 locuri)".
		textview_seats.setText("Locurile " + seats_labels + " (" + seats_ids.length + " locuri)");
	}

	@Click
	void button_send() {
		// save() returns false when the form rejects the input, and then nothing is sent; on true
		// the settings hold the values read just below.
		if (!fragment_edit_profile.save()) {
			return;
		}
		Settings s = app.getSettings();
		// For ids 12 and 15 the builder holds ",12,15", and substring(1) drops the leading comma
		// to send "12,15".
		StringBuilder seats = new StringBuilder();
		for (int id : seats_ids) {
			seats.append(",").append(id);
		}
		// The request is sent asynchronously, and its outcome arrives in one of the two callbacks
		// below.
		MyRestClient.getService().addBooking(s.getFirstName(), s.getLastName(), s.getEmail(), s.getPhone(), event.getCinemaID(), event.getEventID(), seats.substring(1), new retrofit.Callback<BookingResult>() {
				@Override
				public void success(BookingResult result, Response response) {
					saveBooking(result);
				}

				@Override
				public void failure(RetrofitError error) {
					// A transport or HTTP failure shows the error's message as a toast and leaves
					// the form in place for another try.
					showError(error.getMessage());
				}
			}
		);
	}

	void showError(String error) {
		Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stores the booking that the server accepted and shows it; an error in the answer is shown
	 * and the form stays.
	 */
	void saveBooking(BookingResult result) {
		// A null error and an empty error string both count as success.
		if (result.getError() != null && result.getError().length() > 0) {
			showError(result.getError());
			return;
		}
		Settings s = app.getSettings();
		Booking booking = new Booking();
		booking.setCinemaID(event.getCinemaID());
		booking.setEventID(event.getEventID());
		booking.setMovie(movie.getTitle());
		booking.setDate(event.getDate());
		// The parsed time is stored beside the raw date string, so BookingActivity can format it
		// without parsing again.
		booking.setDateTimestamp(DateHelper.parseDateTime(event.getDate()).getTime());
		booking.setRoom(event.getRoom());
		booking.setSeats(seats_labels);
		booking.setSeatsCount(seats_ids.length);
		booking.setFirstName(s.getFirstName());
		booking.setLastName(s.getLastName());
		booking.setEmail(s.getEmail());
		booking.setPhone(s.getPhone());
		booking.setCode(result.getCode());
		// The time of adding, in milliseconds since the epoch, stored as a string.
		booking.setAddedAt(String.valueOf(Calendar.getInstance().getTime().getTime()));
		booking.setLink(movie.getLink());
		// The row is stored before the notification and the intent below, because both of them
		// refer to it.
		DatabaseHandler.getInstance(this.getApplicationContext()).addBooking(booking);
		// Tells observers of the bookings data that it has changed.
		MyContentProvider.notifyProviderOnBookingsChange(this.getApplicationContext());

		Intent intent = new Intent(this, BookingActivity_.class);
		intent.putExtra("id_booking", booking.getDbId());
		startActivity(intent);
		// RESULT_OK tells the caller that the booking is done; the details screen takes this one's
		// place.
		setResult(RESULT_OK);
		finish();
	}

}
