/*
 * Shows the cinema fragment and moves on to the main screen once a cinema is chosen. init()
 * registers this activity as the fragment's callback. onAfterCinemaSelected() then starts
 * MainActivity_ and finishes this screen.
 */
package ro.calladex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

import ro.calladex.fragments.CinemaFragment;

@EActivity(R.layout.cinema)
public class CinemaActivity
    extends AppCompatActivity
    implements CinemaFragment.CinemaFragmentCallback
{	/**
	 * Activity used for choosing the cinema, when none is set.
	 */

	@App
	MyApplication app;

	@FragmentById
	CinemaFragment fragment_cinema;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.actionbar));
	}

	@AfterViews
	void init() {
		// Runs after the fragment is bound, so the fragment is never without a callback once the
		// screen is shown.
		fragment_cinema.setCallback(this);
	}

	@Override
	public void onAfterCinemaSelected(int cinemaID) {
		Intent intent = new Intent(this, MainActivity_.class);
		startActivity(intent);
		// Finishing removes this screen, so back from the main screen does not return to the
		// cinema choice.
		finish();
	}

}
