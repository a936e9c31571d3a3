/*
 * Checks stored bookings without any server. store writes minimal bookings straight through
 * DatabaseHandler, and the tests read them back three ways: through BookingActivity_, through a
 * content query on the provider's booking URI with an explicit now, and through
 * BookingListFragment hosted in a bare FragmentActivity. Both the ordering and the background test
 * hinge on each timestamp compared with the current time.
 */
package ro.calladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ro.calladex.database.DatabaseHandler;
import ro.calladex.fragments.BookingListFragment;
import ro.calladex.models.Booking;

/**
 * Stored bookings: their details screen, their order from MyContentProvider and their rows in
 * BookingListFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingListTest {

    /**
     * 24 * 3600 = 86400 is an int, and multiplying by 1000L makes the result the long 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.resetDatabase();
    }

    /**
     * Only code, timestamp and movie are set; the other Booking fields keep their defaults, which
     * is enough for the rows and the ordering.
     */
    private static void store(String code, long timestamp) {
        Booking booking = new Booking();
        booking.setCode(code);
        booking.setDateTimestamp(timestamp);
        booking.setMovie("Orasul de sticla");
        DatabaseHandler.getInstance(MyApplication_.getInstance()).addBooking(booking);
    }

    @Test
    public void missingBookingClosesItsScreen() {
        store("CB1", System.currentTimeMillis() + DAY);
        // The reset left only the booking stored above, and id 2 names no row, so the screen must
        // finish rather than show empty details.
        Intent intent = new Intent(MyApplication_.getInstance(), BookingActivity_.class).putExtra("id_booking", 2L);
        BookingActivity_ shown = Robolectric.buildActivity(BookingActivity_.class, intent).setup().get();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void providerListsUpcomingSoonestFirstThenPastNewestFirst() {
        // A fixed now, passed as the now query parameter, keeps the order independent of the
        // clock; bookings are stored shuffled so insertion order cannot pass the test.
        long now = 1800000000000L;
        store("past older", now - 2 * DAY);
        store("upcoming later", now + 2 * DAY);
        store("past newer", now - 1);
        store("upcoming at now", now);
        store("upcoming sooner", now + DAY);
        List<String> codes = new ArrayList<>();
        try (Cursor cursor = MyApplication_.getInstance().getContentResolver()
                .query(Uri.parse("content://ro.calladex.provider/booking?now=" + now), Booking.FIELDS, null, null, null)) {
            while (cursor.moveToNext()) {
                codes.add(cursor.getString(cursor.getColumnIndex("code")));
            }
        }
        // A booking at exactly now counts as upcoming and now - 1 as past: upcoming ascending
        // (now, +1 day, +2 days), then past descending (-1 ms, -2 days).
        assertEquals(Arrays.asList("upcoming at now", "upcoming sooner", "upcoming later", "past newer", "past older"), codes);
    }

    @Test
    public void pastBookingRowHasTheHistoryBackground() throws Exception {
        store("upcoming", System.currentTimeMillis() + DAY);
        store("past", System.currentTimeMillis() - DAY);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once so its ListView can be found next; the rows
        // still load asynchronously, hence the wait for two.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BookingListFragment()).commitNow();
        ListView list = host.findViewById(android.R.id.list);
        AppTestHelper.waitFor(() -> list.getAdapter().getCount() == 2);
        int history = host.getResources().getColor(R.color.cinema_booking_history);
        for (int position = 0; position < 2; position++) {
            View row = list.getAdapter().getView(position, null, list);
            String code = ((TextView) row.findViewById(R.id.textview_code)).getText().toString();
            int colour = ((ColorDrawable) row.findViewById(R.id.layout).getBackground()).getColor();
            // Rows are matched by code rather than position: the past one must use
            // cinema_booking_history, the upcoming one a transparent background.
            assertEquals(code, code.endsWith("past") ? history : Color.TRANSPARENT, colour);
        }
    }
}
