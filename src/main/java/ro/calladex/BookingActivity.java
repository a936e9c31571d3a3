/*
 * Shows one stored booking. The id from the extra is looked up in the local database, and the
 * booking's movie, formatted date and room, seats, booking code and name fill the text views. The
 * screen closes itself when no booking has that id, and the home button also closes it.
 */
package ro.calladex;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import ro.calladex.database.DatabaseHandler;
import ro.calladex.models.Booking;
import ro.calladex.utils.StringUtils;

@EActivity(R.layout.booking)
public class BookingActivity
    extends AppCompatActivity
{	/**
	 * Activity used for showing one stored booking.
	 */

	@Extra("id_booking")
	long id_booking;

	/**
	 * Bound by field name in BookingActivity_ before init() runs.
	 */
	@ViewById
	TextView textview_movie, textview_date, textview_seats, textview_code, textview_name;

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
		Booking booking = DatabaseHandler.getInstance(this.getApplicationContext()).getBookingByID(id_booking);
		// Nothing can be shown without the row, so the screen closes instead of failing on a null.
		if (booking == null) {
			finish();
			return;
		}
		getSupportActionBar().setTitle(booking.getMovie());
		textview_movie.setText(booking.getMovie());
		// Formats the stored timestamp rather than the date string, so no parsing is needed; it
		// uses the same pattern and Romanian locale as the booking form.
		textview_date.setText(StringUtils.asUpperCaseFirstChar(new SimpleDateFormat(this.getString(R.string.event_date_format), new Locale("ro", "RO")).format(booking.getDateTimestamp())) + " - " + booking.getRoom());
		textview_seats.setText("Locurile " + booking.getSeats() + " (" + booking.getSeatsCount() + " locuri)");
		textview_code.setText("Codul rezervare: " + booking.getCode());
		// Last name first: last name L and first name F give "Nume rezervare: L F".
		textview_name.setText("Nume rezervare: " + booking.getLastName() + " " + booking.getFirstName());
	}

}
