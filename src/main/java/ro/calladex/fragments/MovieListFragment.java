/*
 * Shows the movies of the chosen cinema in a grid with pull-to-refresh. Loader 1 reads them from
 * the provider using a URI that ends in the cinema ID. refreshData shows the spinner, restarts the
 * loader if the cinema changed since it was created, and starts GetMoviesService. onLoadFinished
 * hides the spinner again. onResume triggers a refresh when the last update is stale, and tapping
 * a movie reports its id to the optional callback.
 */
package ro.calladex.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.Calendar;

import ro.calladex.MyApplication;
import ro.calladex.R;
import ro.calladex.database.MyContentProvider;
import ro.calladex.models.Movie;
import ro.calladex.services.GetMoviesService;

public class MovieListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	GridView list;

	SimpleCursorAdapter adapter;
	SwipeRefreshLayout refreshLayout;

	/**
	 * The cinema ID loader 1 was last created for; refreshData compares it with the settings to
	 * decide whether to restart the loader.
	 */
	protected int last_cinema_id;

	private MovieListFragmentCallback callback;

	private MyApplication app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_movie_list, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// refresh if the last update is older than 10 minutes
		boolean need_refresh = false;
		// 10 * 60 * 1000 is 600000 ms; a last update 11 minutes ago gives 660000, which is over
		// the limit. This reads app, which setup assigned in onActivityCreated, before onResume.
		if (Calendar.getInstance().getTime().getTime()
				- app.getSettings().getLastUpdate() > 10 * 60 * 1000) {
			need_refresh = true;

		}

		// A cinema ID of 0 or less means none is chosen yet, so there is nothing to refresh.
		if (need_refresh && app.getSettings().getCinemaID() > 0) {
			refreshData();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setup();
	}

	void setup() {
		app = (MyApplication) getActivity().getApplication();

		refreshLayout = (SwipeRefreshLayout) getView().findViewById(
				R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorScheme(R.color.swipe1, R.color.swipe2,
				R.color.swipe3, R.color.swipe4);

		list = (GridView) getView().findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				if (callback != null && id > 0)
					callback.onMovieSelected(id);
			};
		});

		// Columns pair by position: title with textview_name, picture with imageview_movie, badge
		// with textview_tag.
		adapter = new SimpleCursorAdapter(getActivity(),
				R.layout.movie_list_item, null, new String[] { "title",
						"picture", "badge", "_id" }, new int[] {
						R.id.textview_name, R.id.imageview_movie,
						R.id.textview_tag }, 0);

		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Cursor cursor,
					int columnIndex) {
				// The picture column is loaded by Picasso into the image view, and returning true
				// skips the adapter's default image binding.
				if (view.getId() == R.id.imageview_movie) {
					Picasso.with(getActivity().getApplicationContext())
							.load(cursor.getString(cursor.getColumnIndex("picture")))
							.into((ImageView) view);
					return true;
				}
				return false;
			}
		});

		list.setAdapter(adapter);
		// Uses the loaderCallback field, which is set when the fragment is constructed and so
		// exists by this point.
		getLoaderManager().initLoader(1, null, loaderCallback);
	}

	public void refreshData() {
		// A swipe has already turned the spinner on; a call from onResume has not.
		if (!refreshLayout.isRefreshing())
			refreshLayout.setRefreshing(true);

		// Restarting discards the old loader and runs onCreateLoader again with the new cinema ID.
		// If the cinema is unchanged, the existing loader is kept.
		if (last_cinema_id != app.getSettings().getCinemaID())
			getLoaderManager().restartLoader(1, null, loaderCallback);

		Intent intent = new Intent(getActivity().getApplicationContext(),
				GetMoviesService.class);
		getActivity().getApplicationContext().startService(intent);
	}

	public MovieListFragmentCallback getCallback() {
		return callback;
	}

	public void setCallback(MovieListFragmentCallback callback) {
		this.callback = callback;
	}

	LoaderManager.LoaderCallbacks<Cursor> loaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// Recorded here so refreshData can later tell whether the cinema has changed; for
			// cinema 3 the URI is MOVIES_BY_CINEMA + "3".
			last_cinema_id = app.getSettings().getCinemaID();

			return new CursorLoader(getActivity(), Uri.parse(MyContentProvider.MOVIES_BY_CINEMA
					+ app.getSettings().getCinemaID()), Movie.FIELDS, null,
					null, null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			adapter.swapCursor(cursor);
			// Stops the spinner whether the refresh came from a swipe or from onResume.
			if (refreshLayout != null)
				refreshLayout.setRefreshing(false);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			adapter.swapCursor(null);
		}
	};

	@Override
	public void onRefresh() {
		refreshData();
	}

	/**
	 * Implemented by the host to open the movie with the given row id; only positive ids are
	 * passed.
	 */
	public interface MovieListFragmentCallback {
		public void onMovieSelected(long id_movie);
	}
}
