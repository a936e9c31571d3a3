/*
 * Lists the screenings of one movie at the currently chosen cinema. setup, run from
 * onActivityCreated, wires a row-click handler and an adapter with no cursor. Nothing loads until
 * the host calls loadForMovie, which records the movie and cinema IDs and starts loader 0. The
 * loader's callbacks then fill the adapter. Tapping a row reports the event id to the optional
 * callback.
 */
package ro.calladex.fragments;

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
import java.util.Locale;

import ro.calladex.MyApplication;
import ro.calladex.R;
import ro.calladex.database.MyContentProvider;
import ro.calladex.models.Event;
import ro.calladex.utils.DateHelper;
import ro.calladex.utils.StringUtils;

public class EventListFragment extends ListFragment {
	SimpleCursorAdapter adapter;
	
    private EventListFragmentCallback callback;
    
    /**
     * Both IDs are stored in fields so the loader's onCreateLoader can build the query URI from
     * them.
     */
    private long id_movie;
    private int id_cinema;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_list, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setup();
    }
    
    
    void setup(){
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view,
                    int position, long id) {
                // Only positive row ids are reported, and only when a callback is set.
                if(callback!=null && id>0){
                    callback.onEventSelected(id);
                }
            }
        });
        
        // "date" binds to textview_name through the ViewBinder below, and "room" gets the
        // adapter's default text binding into textview_room.
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.event_list_item, null, new String[]{"date", "room", "_id"}, new int[]{R.id.textview_name, R.id.textview_room}, 0);
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				if (view.getId() == R.id.textview_name) {
					// The date column holds a string, which DateHelper parses and which is then
					// formatted with event_date_format in Romanian, with its first letter
					// capitalised.
					String str_date = new SimpleDateFormat(
							getString(R.string.event_date_format),
							new Locale("ro", "RO")).format(
							DateHelper.parseDateTime(cursor.getString(cursor.getColumnIndex("date"))));

					((TextView) view).setText(StringUtils
							.asUpperCaseFirstChar(str_date));
					return true;
				}
                return false;
            }
        });
        getListView().setAdapter(adapter);
    }
    
	/**
	 * Must be called after setup, because the callbacks swap cursors into the adapter created
	 * there. The settings must already exist, since getCinemaID is called on them directly.
	 */
	public void loadForMovie(long id_movie) {
		this.id_movie = id_movie;
		id_cinema = ((MyApplication) getActivity().getApplication()).getSettings().getCinemaID();

		// initLoader creates loader 0 only if none exists yet. Otherwise it keeps the existing
		// loader and its data, and onCreateLoader is not run again.
		getLoaderManager().initLoader(0, null,
				new LoaderManager.LoaderCallbacks<Cursor>() {
					@Override
					public Loader<Cursor> onCreateLoader(int id, Bundle args) {
						// For movie 42 and cinema 2 this gives EVENTS_BY_MOVIE + "42?id_cinema=2".
						return new CursorLoader(getActivity(), Uri.parse(
								MyContentProvider.EVENTS_BY_MOVIE + EventListFragment.this.id_movie + "?id_cinema=" + id_cinema), Event.FIELDS, null, null, null);
					}

					@Override
					public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
						adapter.swapCursor(cursor);
					}

					@Override
					public void onLoaderReset(Loader<Cursor> loader) {
						adapter.swapCursor(null);
					}
				});
    }



    public EventListFragmentCallback getCallback() {
        return callback;
    }



    public void setCallback(EventListFragmentCallback callback) {
        this.callback = callback;
    }


    /**
     * Implemented by the host to open the chosen screening.
     */
    public interface EventListFragmentCallback {
        public void onEventSelected(long id_event);
    }

}
