/*
 * Tests the main screen against the cinema service's data. startMain stores a cinema and a
 * last-update time before building MainActivity_. mainWithMovies then runs the movies service and
 * waits for the grid, and tests tap drawer entries, read grid items and inspect the intents and
 * services started. storedSettings reloads the cinema preferences so assertions see what was
 * saved. The last two tests drive the lifecycle and query provider URIs directly to check the
 * refresh interval and the cinema and movie filters.
 */
package ro.calladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ro.calladex.database.DatabaseHandler;
import ro.calladex.fragments.BookingListFragment;
import ro.calladex.fragments.EditProfileFragment;
import ro.calladex.fragments.MovieListFragment;
import ro.calladex.models.Movie;
import ro.calladex.services.GetMoviesService;

/**
 * The main screen: the chosen cinema's movies from the cinema service, the drawer menu's entries,
 * and the refresh, database and provider rules the movies rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application whose Settings the tests change and whose started services and preferences
     * they inspect.
     */
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.startServer();
        AppTestHelper.resetDatabase();
        app = MyApplication_.getInstance();
    }

    /**
     * Settings are saved before the activity is built, since the screen reads the cinema and
     * lastUpdate when it starts and lastUpdate decides whether it starts the movies service.
     */
    private ActivityController<MainActivity_> startMain(int cinema, long lastUpdate) {
        Settings settings = app.getSettings();
        settings.setCinemaID(cinema);
        settings.setLastUpdate(lastUpdate);
        app.saveSettings(settings);
        return Robolectric.buildActivity(MainActivity_.class, new Intent(app, MainActivity_.class)).setup();
    }

    /** The main screen of cinema 1 once the service it started has filled the database. */
    private MainActivity_ mainWithMovies() throws Exception {
        // A lastUpdate of 0 is as old as possible, so a refresh is due; once runMoviesService has
        // filled the database, the grid is polled until it has items.
        MainActivity_ main = startMain(1, 0).get();
        AppTestHelper.runMoviesService();
        GridView grid = main.findViewById(R.id.list);
        AppTestHelper.waitFor(() -> grid.getAdapter().getCount() > 0);
        return main;
    }

    private static List<String> titles(MainActivity_ main) {
        GridView grid = main.findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        // getView with a null convertView builds a fresh item per position, so titles follow the
        // adapter's order, not what happens to be on screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            titles.add(((TextView) item.findViewById(R.id.textview_name)).getText().toString());
        }
        return titles;
    }

    private Settings storedSettings() {
        Settings settings = new Settings();
        settings.load(app.getSharedPreferences("cinema", Context.MODE_PRIVATE));
        return settings;
    }

    private static void click(MainActivity_ main, int id) {
        main.findViewById(id).performClick();
        // Idling runs the fragment transactions and other work the click posted, so the next
        // assertions see the new content.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextService() {
        // Each call takes the oldest unread service start recorded on the application, or null if
        // none is left.
        return shadowOf(MyApplication_.getInstance()).getNextStartedService();
    }

    @Test
    public void showsTheCinemasMoviesAndSwipeStartsTheServiceAgain() throws Exception {
        // Taken before the screen starts, so the lastUpdate written by the refresh must be at
        // least this.
        long before = System.currentTimeMillis();
        MainActivity_ main = mainWithMovies();
        assertEquals(Arrays.asList("Umbrele din Delta", "Ultimul tren spre Sulina", "Pisica de pe acoperis",
                "Vara pe Transalpina", "Orasul de sticla"), titles(main));
        assertTrue(storedSettings().getLastUpdate() >= before);

        GridView grid = main.findViewById(R.id.list);
        View premiere = grid.getAdapter().getView(0, null, grid);
        TextView tag = premiere.findViewById(R.id.textview_tag);
        // Item 0 shows the Premiera tag while item 2 has its tag gone, so the badge depends on the
        // movie.
        assertEquals("Premiera", tag.getText().toString());
        assertEquals(View.VISIBLE, tag.getVisibility());
        View noBadge = grid.getAdapter().getView(2, null, grid);
        assertEquals(View.GONE, noBadge.findViewById(R.id.textview_tag).getVisibility());
        ImageView poster = premiere.findViewById(R.id.imageview_movie);
        // The poster loads asynchronously, so only its arrival is awaited.
        AppTestHelper.waitFor(() -> poster.getDrawable() != null);

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        // The listener sits in SwipeRefreshLayout's private mListener field; calling onRefresh on
        // it does what a finished swipe triggers, without touch events.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertEquals(GetMoviesService.class.getName(), nextService().getComponent().getClassName());
        assertTrue(swipe.isRefreshing());
    }

    @Test
    public void menuEntriesOpenTheirScreensAndPages() throws Exception {
        MainActivity_ main = mainWithMovies();
        click(main, R.id.layout_booking);
        // getContent returns the fragment shown; back then leaves the booking list and returns to
        // the movie grid.
        assertTrue(main.getContent() instanceof BookingListFragment);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getContent() instanceof MovieListFragment);

        click(main, R.id.layout_about_us);
        // About us and contact open their URL strings with ACTION_VIEW, taken from the
        // started-activity queue in click order.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse(main.getString(R.string.url_about_us)), page.getData());
        click(main, R.id.layout_contact);
        assertEquals(Uri.parse(main.getString(R.string.url_contact)), shadowOf(main).getNextStartedActivity().getData());

        GridView grid = main.findViewById(R.id.list);
        // The item at position 1, Ultimul tren spre Sulina, opens MovieActivity_ with id_movie 2.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, grid.getAdapter().getItemId(1));
        Intent movie = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieActivity_.class.getName(), movie.getComponent().getClassName());
        assertEquals(2L, movie.getLongExtra("id_movie", -1));
    }

    @Test
    public void saveRefusesAnEmptyFieldAndOtherwiseStoresTheProfile() throws Exception {
        MainActivity_ main = mainWithMovies();
        // The save action is absent until the profile screen shows.
        assertNull(main.findViewById(R.id.action_save));
        click(main, R.id.layout_profile);
        assertTrue(main.getContent() instanceof EditProfileFragment);
        int[] fields = { R.id.edittext_last_name, R.id.edittext_first_name, R.id.edittext_email, R.id.edittext_phone };
        String[] values = { "Popescu", "Ana", "ana@example.ro", "0721000000" };
        // Only the first three fields are filled, leaving the phone empty, so save must refuse
        // with the toast, keep the profile screen and store nothing.
        for (int i = 0; i < 3; i++) {
            ((EditText) main.findViewById(fields[i])).setText(values[i]);
        }
        click(main, R.id.action_save);
        assertEquals(main.getString(R.string.va_rugam_completati_campurile), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getContent() instanceof EditProfileFragment);
        assertEquals("", storedSettings().getLastName());

        ((EditText) main.findViewById(fields[3])).setText(values[3]);
        // With all four filled, the profile is saved, the movie grid returns and the save action
        // goes away again.
        click(main, R.id.action_save);
        assertTrue(main.getContent() instanceof MovieListFragment);
        assertNull(main.findViewById(R.id.action_save));
        Settings stored = storedSettings();
        assertEquals(Arrays.asList(values), Arrays.asList(stored.getLastName(), stored.getFirstName(),
                stored.getEmail(), stored.getPhone()));
    }

    @Test
    public void choosingAnotherCinemaShowsItsMoviesAndMarksIt() throws Exception {
        MainActivity_ main = mainWithMovies();
        // Choosing a cinema while the booking list is open still returns to the movie grid.
        click(main, R.id.layout_booking);
        click(main, R.id.textview_cinema3);
        assertEquals(3, storedSettings().getCinemaID());
        assertTrue(main.getContent() instanceof MovieListFragment);
        // Cinema 3 has four movies, without Vara pe Transalpina; the grid reloads asynchronously,
        // so the wait uses the count.
        AppTestHelper.waitFor(() -> titles(main).size() == 4);
        assertEquals(Arrays.asList("Umbrele din Delta", "Ultimul tren spre Sulina", "Pisica de pe acoperis",
                "Orasul de sticla"), titles(main));
        // Only the chosen cinema's entry has cinema_menu_selected; the other two are transparent.
        int[] colours = { Color.TRANSPARENT, Color.TRANSPARENT, main.getResources().getColor(R.color.cinema_menu_selected) };
        int[] entries = { R.id.textview_cinema1, R.id.textview_cinema2, R.id.textview_cinema3 };
        for (int i = 0; i < 3; i++) {
            assertEquals(colours[i], ((ColorDrawable) main.findViewById(entries[i]).getBackground()).getColor());
        }
    }

    @Test
    public void resumeStartsTheServiceOnlyWhenTheLastUpdateIsOlderThanTenMinutes() {
        // Nine minutes old is within ten minutes, so starting the screen starts no service.
        ActivityController<MainActivity_> main = startMain(1, System.currentTimeMillis() - 9 * 60 * 1000);
        assertNull(nextService());
        Settings settings = app.getSettings();
        // Eleven minutes is past the limit; the resume after pause checks again and starts
        // GetMoviesService.
        settings.setLastUpdate(System.currentTimeMillis() - 11 * 60 * 1000);
        app.saveSettings(settings);
        main.pause().resume();
        assertEquals(GetMoviesService.class.getName(), nextService().getComponent().getClassName());
    }

    @Test
    public void setMoviesMarksCinemasAndProviderSelectsByCinemaAndMovie() {
        // The service runs directly on this thread, with no screen involved.
        Robolectric.buildIntentService(GetMoviesService.class, new Intent()).create().handleIntent();
        Movie train = DatabaseHandler.getInstance(app).getMovieByID(2);
        // The cinema flags are 1 where the movie plays: movie 2 plays at cinemas 1 and 3, not 2.
        assertEquals(Arrays.asList(1, 0, 1), Arrays.asList(train.getCinema1(), train.getCinema2(), train.getCinema3()));
        // movie/cinema/2 lists the movies at cinema 2 by _id, so 2 is missing from 1, 3, 4, 5.
        assertEquals(Arrays.asList(1L, 3L, 4L, 5L), column("content://ro.calladex.provider/movie/cinema/2", "_id"));
        // Only movie 2's showtimes at cinema 1, 201 and 203, come back; 202 at cinema 3 is left
        // out.
        assertEquals(Arrays.asList(201L, 203L), column("content://ro.calladex.provider/event/movie/2?id_cinema=1", "id_event"));
    }

    /**
     * Collects the named column as longs from every row in cursor order; try-with-resources closes
     * the cursor.
     */
    private List<Long> column(String uri, String name) {
        List<Long> values = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getLong(cursor.getColumnIndex(name)));
            }
        }
        return values;
    }
}
