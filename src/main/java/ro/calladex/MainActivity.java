/*
 * Hosts the main screen: a drawer holding the main menu and a content area that starts with the
 * movie list. Menu callbacks do one of three things: push the bookings or profile content onto the
 * back stack, reset the content to the movies for a new cinema, or open a web page. Tapping a
 * movie opens MovieActivity_. The options menu depends on the current content, so a back-stack
 * listener rebuilds it after each change, and Save pops back only when the profile form accepts
 * its input.
 */
package ro.calladex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

import ro.calladex.fragments.BookingListFragment;
import ro.calladex.fragments.EditProfileFragment;
import ro.calladex.fragments.MainMenuFragment;
import ro.calladex.fragments.MovieListFragment;

@EActivity(R.layout.main)
public class MainActivity
    extends AppCompatActivity
    implements MainMenuFragment.MainMenuFragmentCallback, MovieListFragment.MovieListFragmentCallback
{	/**
	 * The main screen: the chosen cinema's movies, with the main menu in a drawer that the action
	 * bar's home button opens. The menu's bookings list and profile replace the movies until back.
	 */

	@App
	MyApplication app;

	@ViewById
	DrawerLayout drawer_layout;

	@FragmentById
	MainMenuFragment fragment_main_menu;

	/**
	 * Kept so that a cinema change refreshes this same list instead of building a new one.
	 */
	MovieListFragment movie_list;

	/**
	 * Created in init(), which runs during onCreate, so the toggle exists before onPostCreate and
	 * the options handler use it.
	 */
	private ActionBarDrawerToggle drawer_toggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.actionbar));
	}

	@AfterViews
	void init() {
		fragment_main_menu.setCallback(this);
		// Both accessibility description strings are the app name.
		drawer_toggle = new ActionBarDrawerToggle(this, drawer_layout, R.string.app_name, R.string.app_name);
		drawer_layout.addDrawerListener(drawer_toggle);
		movie_list = new MovieListFragment();
		movie_list.setCallback(this);
		// This first replace is not added to the back stack, so the movie list is the bottom
		// content that back returns to.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, movie_list).commit();
		// The Save action shows only while the profile is the content.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Rebuilds the options menu after each push or pop, so onCreateOptionsMenu sees
				// the new content.
				supportInvalidateOptionsMenu();
			}
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator with the drawer's state once the restore that follows
		// onCreate is done.
		drawer_toggle.syncState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// getContent() is null before the first transaction has run, and instanceof then gives
		// false.
		menu.findItem(R.id.action_save).setVisible(getContent() instanceof EditProfileFragment);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes home presses, opening or closing the drawer.
		if (drawer_toggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Save is visible only while the profile is the content, which is what the cast relies on;
		// if save() returns false the form stays open.
		if (item.getItemId() == R.id.action_save && ((EditProfileFragment) getContent()).save()) {
			// Popping returns to the movies and fires the listener, which hides Save again.
			getSupportFragmentManager().popBackStack();
		}
		return true;
	}

	Fragment getContent() {
		return getSupportFragmentManager().findFragmentById(R.id.layout_content);
	}

	/**
	 * Shows the fragment instead of the movies; back returns to them.
	 */
	void showContent(Fragment fragment) {
		// Adds with a null back-stack name; onCinemaClicked pops every such entry at once.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, fragment).addToBackStack(null).commit();
		drawer_layout.closeDrawers();
	}

	/**
	 * Takes a string resource id whose text is the URL, not the URL itself.
	 */
	void openPage(int url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(url))));
	}

	@Override
	public void onMovieSelected(long id_movie) {
		// The intent builder sets the id_movie extra that MovieActivity reads.
		MovieActivity_.intent(this).id_movie(id_movie).start();
	}

	@Override
	public void onCinemaClicked(int id_cinema) {
		// Pops every pushed content right away, using a null name with the inclusive flag, so the
		// movie list is showing again before it is refreshed.
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// movie_list is the same instance that the pop has just revealed.
		movie_list.refreshData();
		drawer_layout.closeDrawers();
	}

	@Override
	public void onBookingListClicked() {
		showContent(new BookingListFragment());
	}

	@Override
	public void onEditProfileClicked() {
		showContent(new EditProfileFragment());
	}

	@Override
	public void onAboutUsClicked() {
		openPage(R.string.url_about_us);
	}

	@Override
	public void onContactClicked() {
		openPage(R.string.url_contact);
	}

}
