/*
 * Shows a movie's details from the local database, loads its picture off the main thread and lists
 * its showtimes through the embedded EventListFragment. A tapped showtime is remembered in
 * id_event. The Book button requires a showtime and opens RoomActivity_ with request code 5. When
 * that screen comes back with RESULT_OK, this screen passes RESULT_OK on and closes as well.
 */
package ro.calladex;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import ro.calladex.database.DatabaseHandler;
import ro.calladex.fragments.EventListFragment;
import ro.calladex.models.Movie;

@EActivity(R.layout.movie)
public class MovieActivity
    extends AppCompatActivity
    implements EventListFragment.EventListFragmentCallback
{	/**
	 * Activity used for showing a movie's details and its showtimes at the chosen cinema.
	 */

	@App
	MyApplication app;

	/**
	 * Used for the movie lookup, the showtime list and the room screen's extra.
	 */
	@Extra("id_movie")
	long id_movie;

	@ViewById
	TextView textview_title, textview_rating, textview_genre, textview_directors, textview_actors, textview_rank_imdb, textview_synopsis;

	@ViewById
	ImageView imageview_movie;

	/**
	 * The chosen showtime's row id, 0 until one is chosen.
	 */
	long id_event = 0;

	/**
	 * Set in initList(); getMovieIcon reads it on a background thread after that.
	 */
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
	void initList() {
		// Without a movie there is nothing to show, so the screen closes before any view or the
		// event list is touched.
		movie = DatabaseHandler.getInstance(this.getApplicationContext()).getMovieByID(id_movie);
		if (movie == null) {
			finish();
			return;
		}
		getSupportActionBar().setTitle(movie.getTitle());
		textview_title.setText(movie.getTitle());
		textview_rating.setText("Clasificare: " + movie.getRating());
		textview_genre.setText("Gen: " + movie.getGenre());
		textview_directors.setText("Regia: " + movie.getDirectors());
		textview_actors.setText("Cu: " + movie.getActors());
		textview_rank_imdb.setText("IMDB: " + movie.getRankImdb());
		textview_synopsis.setText(movie.getSynopsis());
		// Returns at once: the download runs in the background and the bitmap is posted back to
		// setMovieIcon.
		getMovieIcon();
		EventListFragment events = (EventListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_event_list);
		events.setCallback(this);
		// The fragment reports taps back through onEventSelected.
		events.loadForMovie(id_movie);
	}

	@Background
	void getMovieIcon() {
		Bitmap bmp = null;
		try {
			// Picasso's get() blocks until the image is loaded, which is why this method runs in
			// the background.
			bmp = Picasso.with(this).load(movie.getPicture()).get();
		} catch (IOException e) {
			// A failed download leaves the image view and the action bar icon unchanged.
			return;
		}
		setMovieIcon(bmp);
	}

	@UiThread
	void setMovieIcon(Bitmap result) {
		// A null bitmap changes nothing.
		if (result != null) {
			imageview_movie.setImageBitmap(result);
			// The same bitmap also becomes the action bar icon.
			getSupportActionBar().setIcon(new BitmapDrawable(getResources(), result));
		}
	}

	@Override
	public void onEventSelected(long id_event) {
		this.id_event = id_event;
	}

	@Click
	void button_book() {
		// Until a showtime is tapped, the field holds its initial 0 and only a hint toast is
		// shown.
		if (id_event == 0) {
			Toast.makeText(this, R.string.selectati_ora_spectacolului, Toast.LENGTH_SHORT).show();
			return;
		}
		// Request code 5 is the one matched by checkBooking below.
		RoomActivity_.intent(this).id_movie(id_movie).id_event(id_event).startForResult(5);
	}

	@OnActivityResult(5)
	void checkBooking(int resultCode) {
		// Any other result, such as back from the room, keeps this screen open for another choice.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
