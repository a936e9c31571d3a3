/*
 * Checks MovieActivity_ against stored data. setUp fills the database through GetMoviesService and
 * selects cinema 1. open builds the intent MainActivity sends, and showtimes waits for the event
 * list fragment to load its rows. Tests compare rows with events read back by event(), pick a row
 * and tap Book through chooseAndBook. They then inspect the RoomActivity_ intent and feed results
 * back to see when the screen closes.
 */
package ro.calladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ro.calladex.database.DatabaseHandler;
import ro.calladex.models.Event;
import ro.calladex.services.GetMoviesService;

/**
 * The movie screen: a stored movie's details, its showtimes at the chosen cinema (cinema 1) and
 * the way on to the room.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestHelper.startServer();
        AppTestHelper.resetDatabase();
        // Handled on this thread, so the movies and showtimes exist before any screen opens;
        // cinema 1 is then stored because the showtime list follows the chosen cinema.
        Robolectric.buildIntentService(GetMoviesService.class, new Intent()).create().handleIntent();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Settings settings = app.getSettings();
        settings.setCinemaID(1);
        app.saveSettings(settings);
    }

    /** Opens the screen with the intent MainActivity sends for the movie. */
    private MovieActivity_ open(long idMovie) {
        // The generated intent builder sets id_movie as a long extra.
        Intent intent = MovieActivity_.intent(RuntimeEnvironment.getApplication()).id_movie(idMovie).get();
        return Robolectric.buildActivity(MovieActivity_.class, intent).setup().get();
    }

    /** The showtime list, once loaded. */
    private ListView showtimes(MovieActivity_ activity) throws Exception {
        // The list belongs to the ListFragment with id fragment_event_list and fills
        // asynchronously, so the count is polled.
        ListView list = ((ListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_event_list)).getListView();
        AppTestHelper.waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private Event event(int idEvent) {
        // Looks a showtime up for cinema 1 to get its row id, room and date.
        return DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).getEventByEventID(idEvent, 1);
    }

    private void chooseAndBook(MovieActivity_ activity, ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // performItemClick selects the row as a tap would, so Book then acts on that showtime.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        activity.findViewById(R.id.button_book).performClick();
    }

    @Test
    public void showsMovieWithItsShowtimesAndBooksTheChosenOne() throws Exception {
        MovieActivity_ activity = open(2);
        assertEquals("Ultimul tren spre Sulina", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("Gen: Aventura", ((TextView) activity.findViewById(R.id.textview_genre)).getText().toString());
        assertEquals("IMDB: 6.9", ((TextView) activity.findViewById(R.id.textview_rank_imdb)).getText().toString());

        ListView list = showtimes(activity);
        // Movie 2 plays at cinema 1 in shows 201 and 203; show 202 is at cinema 3.
        Event[] expected = {event(201), event(203)};
        // Item ids are the stored events' row ids, in showtime order 201 then 203.
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i].getDbId(), list.getAdapter().getItemId(i));
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i].getRoom(), ((TextView) row.findViewById(R.id.textview_room)).getText().toString());
        }

        // Book with no row chosen shows the selectati_ora_spectacolului toast and starts nothing.
        activity.findViewById(R.id.button_book).performClick();
        assertEquals(activity.getString(R.string.selectati_ora_spectacolului), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        chooseAndBook(activity, list, 1);
        ShadowActivity.IntentForResult room = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RoomActivity_.class.getName(), room.intent.getComponent().getClassName());
        // The room is started for result with request code 5 and carries the movie id and the
        // chosen event's row id; its result decides whether this screen closes.
        assertEquals(5, room.requestCode);
        assertEquals(2L, room.intent.getLongExtra("id_movie", 0));
        assertEquals(expected[1].getDbId(), room.intent.getLongExtra("id_event", 0));

        // Each row shows its date with event_date_format in Romanian, first letter upper-case.
        for (int i = 0; i < expected.length; i++) {
            // The expected text is rebuilt from the stored date string with event_date_format in
            // ro-RO, then its first letter upper-cased, since Romanian day and month names are
            // lower-case.
            String date = new SimpleDateFormat(activity.getString(R.string.event_date_format), new Locale("ro", "RO"))
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(expected[i].getDate()));
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(date.substring(0, 1).toUpperCase() + date.substring(1),
                    ((TextView) row.findViewById(R.id.textview_name)).getText().toString());
        }
    }

    @Test
    public void bookingDoneInTheRoomClosesTheScreen() throws Exception {
        MovieActivity_ activity = open(2);
        chooseAndBook(activity, showtimes(activity), 0);
        // Activities started for result are also recorded here, so the intent can be handed back
        // to receiveResult.
        Intent room = shadowOf(activity).getNextStartedActivity();
        // A cancelled room keeps the screen open; only RESULT_OK finishes it, passing RESULT_OK on
        // to its own caller.
        shadowOf(activity).receiveResult(room, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(room, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void missingMovieClosesTheScreen() {
        // No movie 99 is stored, so the screen finishes on open.
        assertTrue(open(99).isFinishing());
    }
}
