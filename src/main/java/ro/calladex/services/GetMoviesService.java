/*
 * Fetches the movie list on the IntentService worker thread, stores it through DatabaseHandler,
 * then saves the current time as the last update in Settings and notifies content provider
 * listeners. The saving and the notification run only when the fetch and the store finish without
 * throwing.
 */
package ro.calladex.services;

import android.app.IntentService;
import android.content.Intent;

import java.util.Calendar;

import ro.calladex.MyApplication;
import ro.calladex.Settings;
import ro.calladex.database.DatabaseHandler;
import ro.calladex.database.MyContentProvider;
import ro.calladex.ws.MovieList;
import ro.calladex.ws.MyRestClient;

/**
 * A service for getting the movies in the background
 *
 */
public class GetMoviesService extends IntentService {

    public GetMoviesService() {
        super("GetMoviesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean success = false;
        MovieList list = null;
        try {
            list = MyRestClient.getService().getMovies();
            if (list != null && list.getMovies() != null) {
                DatabaseHandler db = DatabaseHandler.getInstance(getApplicationContext());
                db.setMovies(list.getMovies());
            }
            // This is reached even when the list or its movies are null, so an empty response
            // still updates the time and notifies listeners.
            success = true;
        } catch (Exception ignored) {
        }

        // Any exception from the network call or the database write is swallowed, which leaves the
        // saved time and the listeners untouched.
        if (!success) {
            return;
        }

        // save last updated date
        MyApplication app = (MyApplication) getApplication();
        Settings settings = app.getSettings();
        // Stored as epoch milliseconds.
        settings.setLastUpdate(Calendar.getInstance().getTime().getTime());
        app.saveSettings(settings);

        // notify listeners
        MyContentProvider.notifyProviderOnMoviesChange(getApplicationContext());
    }
}
