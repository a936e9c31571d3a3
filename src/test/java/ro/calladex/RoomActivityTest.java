/*
 * Exercises RoomActivity_'s seat map and selection rules against the server's rooms. setUp fills
 * the database, and open builds the intent MovieActivity starts, then waits until seats appear or
 * the screen closes. seat finds a SeatButton by code, and book taps Book and checks either the
 * BookActivity_ intent or a refusal toast. useService swaps the static CinemaService held by
 * MyRestClient, so tests using it restore it in finally. One test wraps the real service in a
 * Proxy to record getRoom's third argument.
 */
package ro.calladex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ro.calladex.database.DatabaseHandler;
import ro.calladex.models.Event;
import ro.calladex.services.GetMoviesService;
import ro.calladex.views.SeatButton;
import ro.calladex.ws.BookingResult;
import ro.calladex.ws.CinemaService;
import ro.calladex.ws.MyRestClient;

/**
 * The room screen with the server's rooms. Show 101 (movie 1, cinema 1: max 6, min 2 per row) is
 * in Sala 1: rows A-D of 4 + aisle + 4 seats, row E of 9, A3 and A4 pre-booked. Show 103 (movie 1)
 * is in cinema 3 (max 4). No seat is booked on the server here.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {

    /**
     * Fetched after setUp's reset; gives event row ids and the stored room.
     */
    private DatabaseHandler database;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.startServer();
        AppTestHelper.resetDatabase();
        Robolectric.buildIntentService(GetMoviesService.class, new Intent()).create().handleIntent();
        database = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Events are stored per cinema, so showtime number and cinema together give the row id the
     * screen expects.
     */
    private long eventDbId(int idEvent, int idCinema) {
        return database.getEventByEventID(idEvent, idCinema).getDbId();
    }

    /** Opens the screen with the intent MovieActivity starts, once its seats show or it closes. */
    private RoomActivity_ open(long idEventDb) throws Exception {
        // id_movie is 1 even for shows of other movies such as 203 and 501; the room and taken
        // seats come from the event.
        Intent intent = RoomActivity_.intent(RuntimeEnvironment.getApplication()).id_movie(1).id_event(idEventDb).get();
        RoomActivity_ room = Robolectric.buildActivity(RoomActivity_.class, intent).setup().get();
        // A showtime the server rejects closes the screen with no seats, so the wait ends on
        // either outcome.
        AppTestHelper.waitFor(() -> room.isFinishing() || places(room).getChildCount() > 0);
        return room;
    }

    private ViewGroup places(RoomActivity_ room) {
        return room.findViewById(R.id.scrollable_places);
    }

    private SeatButton seat(RoomActivity_ room, String code) {
        // Every child of scrollable_places is cast to SeatButton; an unknown code fails the test
        // with its name.
        for (int i = 0; i < places(room).getChildCount(); i++) {
            SeatButton button = (SeatButton) places(room).getChildAt(i);
            if (code.equals(button.getSeat().getCode())) {
                return button;
            }
        }
        throw new AssertionError("no seat " + code);
    }

    private void click(RoomActivity_ room, String... codes) {
        for (String code : codes) {
            seat(room, code).performClick();
        }
    }

    /** Taps Book: the BookActivity_ started for result, or null with the refusal toast checked. */
    private ShadowActivity.IntentForResult book(RoomActivity_ room, String refusal) {
        // A refusal leaves nothing started and shows a toast; success starts BookActivity_ with
        // request code 5.
        room.findViewById(R.id.button_book).performClick();
        ShadowActivity.IntentForResult next = shadowOf(room).getNextStartedActivityForResult();
        if (refusal != null) {
            assertNull(next);
            assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        } else {
            assertEquals(BookActivity_.class.getName(), next.intent.getComponent().getClassName());
            assertEquals(5, next.requestCode);
        }
        return next;
    }

    @Test
    public void showsTheSeatsAndBooksTheChoice() throws Exception {
        long idEvent = eventDbId(101, 1);
        RoomActivity_ room = open(idEvent);
        // 41 buttons: rows A-D have 4 + 4 seats each (32) and row E has 9.
        assertEquals(41, places(room).getChildCount());
        // A3 and A4 are disabled as taken for show 101, while A5 next to them is free.
        assertFalse(seat(room, "A3").isEnabled());
        assertFalse(seat(room, "A4").isEnabled());
        assertTrue(seat(room, "A5").isEnabled());

        click(room, "C2", "C3");
        // Selected seats are listed in tap order.
        assertEquals("Locuri selectate: C2, C3", ((TextView) room.findViewById(R.id.textview_room)).getText().toString());
        Intent intent = book(room, null).intent;
        assertEquals(1L, intent.getLongExtra("id_movie", 0));
        assertEquals(idEvent, intent.getLongExtra("id_event", 0));
        assertEquals("C2, C3", intent.getStringExtra("seats_labels"));
        // Seat ids 20 and 21 travel with labels C2 and C3 in the same order.
        assertArrayEquals(new int[] {20, 21}, intent.getIntArrayExtra("seats_ids"));
    }

    /** Puts another service in MyRestClient's place and returns the one it held. */
    private CinemaService useService(CinemaService replacement) throws Exception {
        // The service held before the swap is returned so the caller can put it back.
        CinemaService service = MyRestClient.getService();
        Field field = MyRestClient.class.getDeclaredField("service");
        field.setAccessible(true);
        field.set(null, replacement);
        return service;
    }

    @Test
    public void roomIsStoredAndNotAskedForAgain() throws Exception {
        // Collects arguments[2] of every getRoom call; all other methods pass straight through.
        List<Object> showRoomArguments = new ArrayList<>();
        CinemaService service = MyRestClient.getService();
        useService((CinemaService) Proxy.newProxyInstance(CinemaService.class.getClassLoader(), new Class<?>[] {CinemaService.class},
                (proxy, method, arguments) -> {
                    if (method.getName().equals("getRoom")) {
                        showRoomArguments.add(arguments[2]);
                    }
                    // method.invoke forwards every call to the saved service, so the replies still
                    // come from the server.
                    return method.invoke(service, arguments);
                }));
        try {
            open(eventDbId(101, 1));
            // 45 stored places against 41 buttons: one aisle place in each of rows A-D is stored
            // too.
            assertEquals(45, database.getRoomByID(1, 1).getSeats().size());
            // Show 203 is in the same room, with no seat taken.
            RoomActivity_ second = open(eventDbId(203, 1));
            // The flag sent was 1 on the first open and 0 on the second, once the room was stored.
            assertEquals(Arrays.asList(1, 0), showRoomArguments);
            assertEquals(41, places(second).getChildCount());
            // A3 is free for show 203, so taken seats belong to the show even though the room is
            // shared.
            assertTrue(seat(second, "A3").isEnabled());
        } finally {
            useService(service);
        }
    }

    @Test
    public void failedRoomRequestStopsTheSpinner() throws Exception {
        // A port bound and released at once has no listener, so requests to it fail with a
        // connection error.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A Retrofit service for that port is put in MyRestClient's place; its failure must reach
        // the screen as a toast.
        CinemaService service = useService(new RestAdapter.Builder().setEndpoint("http://127.0.0.1:" + closedPort).build().create(CinemaService.class));
        try {
            Intent intent = RoomActivity_.intent(RuntimeEnvironment.getApplication()).id_movie(1).id_event(eventDbId(101, 1)).get();
            // open is not used because it waits for seats or finishing, neither of which happens
            // here; the wait is for the error toast.
            RoomActivity_ room = Robolectric.buildActivity(RoomActivity_.class, intent).setup().get();
            AppTestHelper.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(View.GONE, room.findViewById(R.id.progressbar_loading).getVisibility());
            assertEquals(0, places(room).getChildCount());
        } finally {
            useService(service);
        }
    }

    @Test
    public void maximumSeatsPerBooking() throws Exception {
        RoomActivity_ room = open(eventDbId(103, 3));
        // Cinema 3 allows 4 seats: the fifth tap is refused with a toast and D5 stays unselected,
        // so only D1-D4 are sent.
        click(room, "D1", "D2", "D3", "D4", "D5");
        assertEquals("Puteti selecta maxim 4 locuri", ShadowToast.getTextOfLatestToast());
        assertFalse(seat(room, "D5").isSelected());
        assertEquals("D1, D2, D3, D4", book(room, null).intent.getStringExtra("seats_labels"));
    }

    @Test
    public void seatsInARowMustBeConsecutive() throws Exception {
        RoomActivity_ room = open(eventDbId(101, 1));
        click(room, "B1", "B3");
        book(room, "Selectati locuri consecutive");
        // Tapping B1 and B3 again deselects them. A2 and A5 are then accepted though not adjacent,
        // because only taken A3, A4 and the aisle lie between them.
        click(room, "B1", "B3", "A2", "A5");
        assertEquals("A2, A5", book(room, null).intent.getStringExtra("seats_labels"));
    }

    @Test
    public void minimumSeatsInEachRow() throws Exception {
        RoomActivity_ room = open(eventDbId(101, 1));
        // B1, B2 and C1 leave row C with a single seat, which is refused for cinema 1's minimum of
        // 2 per row; adding C2 gives two in each row.
        click(room, "B1", "B2", "C1");
        book(room, "Selectati grupat, minim 2 locuri pe rand");
        click(room, "C2");
        assertEquals("B1, B2, C1, C2", book(room, null).intent.getStringExtra("seats_labels"));
        // The same split with the single seat in the last row (E).
        click(room, "C1", "C2", "E1");
        book(room, "Selectati grupat, minim 2 locuri pe rand");
    }

    @Test
    public void marginToTakenSeats() throws Exception {
        RoomActivity_ room = open(eventDbId(101, 1));
        // A1 alone leaves A2 as a one-seat gap before taken A3, which is refused; adding A2 closes
        // the gap.
        click(room, "A1");
        book(room, "Selectati locuri in continuarea celor ocupate sau la minim 2 locuri distanta");
        click(room, "A2");
        assertEquals("A1, A2", book(room, null).intent.getStringExtra("seats_labels"));
        // The last row (E), with E3 taken for show 501.
        RoomActivity_ last = open(eventDbId(501, 1));
        // E5 alone leaves E4 as a one-seat gap after taken E3, which is refused; with E4 the
        // choice continues from E3.
        click(last, "E5");
        book(last, "Selectati locuri in continuarea celor ocupate sau la minim 2 locuri distanta");
        click(last, "E4");
        assertEquals("E5, E4", book(last, null).intent.getStringExtra("seats_labels"));
        // Show 203 with E1 and E3 booked on the service: the gap is counted from the nearer, E3.
        boolean[] answered = {false};
        // Either callback sets the flag, so the wait ends on success or failure alike; the
        // one-element array lets the anonymous class write it.
        MyRestClient.getService().addBooking("Ana", "Popescu", "ana@example.ro", "0722000000", 1, 203, "37,39",
                new Callback<BookingResult>() {
                    public void success(BookingResult result, Response response) { answered[0] = true; }
                    public void failure(RetrofitError error) { answered[0] = true; }
                });
        AppTestHelper.waitFor(() -> answered[0]);
        RoomActivity_ twoTaken = open(eventDbId(203, 1));
        click(twoTaken, "E5");
        book(twoTaken, "Selectati locuri in continuarea celor ocupate sau la minim 2 locuri distanta");
        click(twoTaken, "E4");
        assertEquals("E5, E4", book(twoTaken, null).intent.getStringExtra("seats_labels"));
    }

    @Test
    public void showtimeUnknownToTheServerClosesTheScreen() throws Exception {
        // Showtime 999 exists only in the local database, so the server does not find it; the
        // screen finishes and shows the not-found toast.
        Event unknown = new Event();
        unknown.setEventID(999);
        unknown.setCinemaID(1);
        unknown.setRoomID(1);
        unknown.setMovieID(1);
        unknown.setRoom("Sala 1");
        unknown.setDate("2030-01-01 18:00:00");
        database.setEvents(Collections.singletonList(unknown));
        RoomActivity_ room = open(unknown.getDbId());
        assertTrue(room.isFinishing());
        assertEquals("Spectacolul nu a fost gasit", ShadowToast.getTextOfLatestToast());
    }
}
