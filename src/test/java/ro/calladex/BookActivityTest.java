/*
 * Drives the booking form from tapping Send to the saved booking. setUp fills the database through
 * GetMoviesService and stores a complete profile for cinema 1. openForm builds the intent
 * RoomActivity would send, and each test taps Send, then checks the stored booking, the toasts and
 * whether the form finishes. The success test follows the data into BookingActivity_ and the
 * booking list on MainActivity_, so the saved row, the details screen and the list must agree.
 * Replies arrive asynchronously, so tests poll with AppTestHelper.waitFor, and
 * unreachableServiceIsShown must restore the static service it edits.
 */
package ro.calladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ro.calladex.database.DatabaseHandler;
import ro.calladex.models.Booking;
import ro.calladex.services.GetMoviesService;
import ro.calladex.ws.MyRestClient;

/**
 * The booking form as RoomActivity opens it, sending to the cinema-service replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {

    /**
     * Fetched in setUp after the reset; tests call getLastBooking on it to tell whether a booking
     * was saved.
     */
    private DatabaseHandler database;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.startServer();
        AppTestHelper.resetDatabase();
        // handleIntent runs the service's work on the calling thread, so the events openForm looks
        // up already exist when setUp returns.
        Robolectric.buildIntentService(GetMoviesService.class, new Intent()).create().handleIntent();
        MyApplication app = MyApplication_.getInstance();
        Settings settings = app.getSettings();
        // Cinema 1 matches the cinema id openForm passes to getEventByEventID, and the empty-field
        // test checks that the phone stored here is kept.
        settings.setCinemaID(1);
        settings.setLastName("Popescu");
        settings.setFirstName("Ana");
        settings.setEmail("ana@example.ro");
        settings.setPhone("0722000000");
        app.saveSettings(settings);
        database = DatabaseHandler.getInstance(app);
    }

    /** The form with the extras RoomActivity sends, for a showtime of cinema 1. */
    private BookActivity_ openForm(int movie, int showtime, String labels, int... seats) {
        // The extras follow RoomActivity: the movie id as a long, the event's database row id
        // rather than the showtime number, the seat labels as one comma-separated string and the
        // seat ids as an int array.
        Intent intent = new Intent(MyApplication_.getInstance(), BookActivity_.class);
        intent.putExtra("id_movie", (long) movie);
        intent.putExtra("id_event", database.getEventByEventID(showtime, 1).getDbId());
        intent.putExtra("seats_labels", labels);
        intent.putExtra("seats_ids", seats);
        // setup() runs create, start and resume, so the form's views exist and are visible before
        // the test touches them.
        return Robolectric.buildActivity(BookActivity_.class, intent).setup().get();
    }

    /**
     * Works for any TextView subclass, EditText included; an id missing from the layout gives a
     * NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bookingFreeSeatsStoresShowsAndListsIt() throws Exception {
        BookActivity_ form = openForm(2, 203, "D3, D4", 30, 31);
        // The reply is handled asynchronously, so the booking is polled for instead of read at
        // once.
        form.findViewById(R.id.button_send).performClick();
        AppTestHelper.waitFor(() -> database.getLastBooking() != null);

        Booking booking = database.getLastBooking();
        // The message argument prints the actual code on failure; the pattern wants CB, one or
        // more digits, then two upper-case letters, e.g. CB123AB.
        assertTrue(booking.getCode(), booking.getCode().matches("CB\\d+[A-Z]{2}"));
        assertEquals(203, booking.getEventID());
        assertEquals("Sala 1", booking.getRoom());
        // The expected time is rebuilt relative to today, four days ahead at 16:00 in the default
        // zone, so the check holds whatever day the test runs.
        long showtime = LocalDate.now().plusDays(4).atTime(16, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(showtime, booking.getDateTimestamp());
        assertEquals("Ana", booking.getFirstName());
        // On success the form starts BookingActivity_ with the new row's database id, sets
        // RESULT_OK for its caller and finishes.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(BookingActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(booking.getDbId(), next.getLongExtra("id_booking", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());

        // The captured intent builds the details screen, which reads the booking back through
        // id_booking.
        BookingActivity_ shown = Robolectric.buildActivity(BookingActivity_.class, next).setup().get();
        assertEquals("Ultimul tren spre Sulina", text(shown, R.id.textview_movie));
        // Only the suffix is compared because the day part depends on today's date.
        assertTrue(text(shown, R.id.textview_date), text(shown, R.id.textview_date).endsWith(", 16:00 - Sala 1"));
        assertEquals("Locurile D3, D4 (2 locuri)", text(shown, R.id.textview_seats));
        assertEquals("Codul rezervare: " + booking.getCode(), text(shown, R.id.textview_code));
        assertEquals("Nume rezervare: Popescu Ana", text(shown, R.id.textview_name));

        // A fresh main screen opens the booking list from its drawer entry; the list appears and
        // loads later, so the wait checks both that the ListView exists and that it has rows.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.layout_booking).performClick();
        AppTestHelper.waitFor(() -> main.findViewById(android.R.id.list) != null
                && ((ListView) main.findViewById(android.R.id.list)).getAdapter().getCount() > 0);
        ListView list = main.findViewById(android.R.id.list);
        // Exactly one row shows that one send stored one booking.
        assertEquals(1, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.textview_code);
        assertEquals("Codul rezervare: " + booking.getCode(), row.getText().toString());
    }

    @Test
    public void emptyFieldIsRefusedBeforeSending() throws Exception {
        // Only the phone field is cleared, so the refusal comes from a single empty field while
        // the others stay filled.
        BookActivity_ form = openForm(5, 501, "E4, E5", 40, 41);
        ((EditText) form.findViewById(R.id.edittext_phone)).setText("");
        form.findViewById(R.id.button_send).performClick();
        // Checked straight after the click with no wait, since the refusal is shown on the click
        // itself.
        assertEquals(form.getString(R.string.va_rugam_completati_campurile), ShadowToast.getTextOfLatestToast());
        // The sleep and idle give any late reply time to arrive; one toast in total and no booking
        // then show nothing was sent.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(database.getLastBooking());
        // The cleared field did not reach the stored Settings.
        assertEquals("0722000000", MyApplication_.getInstance().getSettings().getPhone());
        assertFalse(form.isFinishing());
    }

    @Test
    public void seatsAlreadyTakenShowTheServiceError() throws Exception {
        // Show 101 seats 3 and 4 are A3 and A4, already booked on the server, so the service's
        // error text is shown as the toast.
        BookActivity_ form = openForm(1, 101, "A3, A4", 3, 4);
        form.findViewById(R.id.button_send).performClick();
        AppTestHelper.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Locul 3 este deja ocupat", ShadowToast.getTextOfLatestToast());
        assertNull(database.getLastBooking());
        // Nothing started and the form stays open, so the user can choose again.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());
    }

    /**
     * MyRestClient keeps its first service: this test swaps in one for a closed port and puts the
     * original back, so the other tests keep the replacement.
     */
    @Test
    public void unreachableServiceIsShown() throws Exception {
        // The field is static, so it is read and written with a null instance.
        Field cached = MyRestClient.class.getDeclaredField("service");
        cached.setAccessible(true);
        Object original = cached.get(null);
        // Saved to be put back in the finally block.
        String endpoint = System.getProperty("cinema.endpoint");
        // Port 0 gets a free port from the system; closing the socket at once leaves nothing
        // listening there, so connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("cinema.endpoint", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            // With the field cleared, the next request goes through a newly built service rather
            // than the one held before.
            cached.set(null, null);
            BookActivity_ form = openForm(5, 501, "E4, E5", 40, 41);
            form.findViewById(R.id.button_send).performClick();
            AppTestHelper.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // Only non-empty is checked, since the wording of a connection error is not fixed.
            assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
            assertNull(database.getLastBooking());
            assertFalse(form.isFinishing());
        } finally {
            // Both the property and the held service are restored whatever the assertions do, so
            // later tests in the same JVM use the usual service.
            System.setProperty("cinema.endpoint", endpoint);
            cached.set(null, original);
        }
    }
}
