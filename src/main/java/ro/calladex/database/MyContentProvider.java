package ro.calladex.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import ro.calladex.models.Event;
import ro.calladex.models.Movie;

/**
 * Read-only provider. Only query is served, and every write or type lookup throws.
 */
public class MyContentProvider extends ContentProvider
{
    // SQL Urls
    public static final String AUTHORITY = "ro.calladex.provider";
    public static final String SCHEME = "content://";
    public static final String MOVIES = SCHEME + AUTHORITY + "/movie";
    public static final String MOVIES_BY_CINEMA = SCHEME + AUTHORITY + "/movie/cinema/";
    public static final String EVENTS = SCHEME + AUTHORITY + "/event";
    public static final String EVENTS_BY_MOVIE = SCHEME + AUTHORITY + "/event/movie/";
    public static final String BOOKINGS = SCHEME + AUTHORITY + "/booking";

    public static final Uri URI_MOVIES = Uri.parse(MOVIES);
    public static final Uri URI_EVENTS = Uri.parse(EVENTS);
    public static final Uri URI_BOOKINGS = Uri.parse(BOOKINGS);

    @Override
    public boolean onCreate()
    {
        // Opens nothing here. The database is first opened by a query.
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        Cursor cursor = null;

        if(URI_MOVIES.equals(uri))
        {
            cursor = DatabaseHandler.getInstance(getContext()).getReadableDatabase().query("Movie", Movie.FIELDS, null, null, null, null, null, null);
            // Cursors register for change notification. The notifyProviderOn...Change helpers
            // below make them reload.
            cursor.setNotificationUri(getContext().getContentResolver(), URI_MOVIES);
        }
        else if(uri.toString().startsWith(MyContentProvider.MOVIES_BY_CINEMA))
        {
            // The last path segment must be numeric. Otherwise parseLong throws
            // NumberFormatException.
            long id_cinema = Long.parseLong(uri.getLastPathSegment());
            String where = "";

            if(id_cinema == 1)
            {
                where = "cinema1";
            }
            else if(id_cinema == 2)
            {
                where = "cinema2";
            }
            else if(id_cinema == 3)
            {
                where = "cinema3";
            }

            cursor = DatabaseHandler.getInstance(getContext()).getReadableDatabase().query("Movie", Movie.FIELDS, where + " IS ?", new String[] { "1" }, null, null, null, null);
            // Registered on URI_MOVIES, not on the per-cinema URI, so a movies change also
            // refreshes these cursors.
            cursor.setNotificationUri(getContext().getContentResolver(), URI_MOVIES);
        }
        else if(URI_EVENTS.equals(uri))
        {
            cursor = DatabaseHandler.getInstance(getContext()).getReadableDatabase().query("Event", Event.FIELDS, null, null, null, null, null, null);
            cursor.setNotificationUri(getContext().getContentResolver(), URI_EVENTS);
        }
        else if(uri.toString().startsWith(MyContentProvider.EVENTS_BY_MOVIE))
        {
            long id_movie = Long.parseLong(uri.getLastPathSegment());
            // The id_cinema query parameter is required. If it is absent, parseLong(null) throws
            // NumberFormatException.
            long id_cinema = Long.parseLong(uri.getQueryParameter("id_cinema"));

            cursor = DatabaseHandler.getInstance(getContext()).getReadableDatabase().query("Event", Event.FIELDS, "id_movie IS ? AND id_cinema IS ?", new String[] { String.valueOf(id_movie), String.valueOf(id_cinema) }, null, null, null, null);
            cursor.setNotificationUri(getContext().getContentResolver(), URI_EVENTS);
        }
        else if(uri.toString().startsWith(MyContentProvider.BOOKINGS))
        {
            // Matches by prefix, so query parameters such as ?now= still reach this branch.
            // Without now, comparisons with NULL match no rows and the cursor is empty.
            String nowParameter = uri.getQueryParameter("now");
            // quote the parameter as an SQL literal so it cannot alter the statement
            String now = nowParameter != null ? DatabaseUtils.sqlEscapeString(nowParameter) : "NULL";

            // SQL breakdown:
            //
            // SQL FIRST PART
            //
            // SELECT _id, id_cinema, id_event, date, date_timestamp, room, movie, seats, seats_count, first_name, last_name, email, phone, code, added_at, date_timestamp as position, 1 as active
            // select all fields and add a position field which is at top oriented by date timestamp, order that will be correct for future events
            // and bottom oriented with previous events, but they will be ordered secondary by active field
            //
            // FROM Booking
            // from this table
            //
            // WHERE date_timestamp >= 23456765
            // select future events only
            //
            //  SQL SECOND PART
            //
            //  UNION
            //  unite the first part with this part
            //
            //  SELECT * FROM
            //  (
            //      SELECT _id, id_cinema, id_event, date, date_timestamp, room, movie, seats, seats_count, first_name, last_name, email, phone, code, added_at, (-1) * date_timestamp as position, 0 as active
            //      select the same fields and negate the date_timestamp to change the order to top down and make the position values lower than position values from the first part
            //      but in this time set active field to 0, for previous events
            //
            //      FROM Booking
            //      from this table
            //
            //      WHERE date_timestamp < 23456765
            //      select previous events only
            //
            //      ORDER BY date_timestamp DESC
            //      Order them in a way that places the newer events first, as near as possible to current time
            //
            //      LIMIT 30
            //      limit them only to 30 previous events
            //
            // )
            // from this subquery
            //
            //  ORDER BY active DESC, position ASC
            //  active events appear on top
            //  and the position field keeps the correct order within each group
            String query = "SELECT _id, id_cinema, id_event, date, date_timestamp, room, movie, seats, seats_count, first_name, last_name, email, phone, code, added_at, date_timestamp as position, 1 as active FROM Booking WHERE date_timestamp >= " + now +
                    " UNION " +
                    " SELECT * FROM " +
                    "(SELECT _id, id_cinema, id_event, date, date_timestamp, room, movie, seats, seats_count, first_name, last_name, email, phone, code, added_at, (-1) * date_timestamp as position, 0 as active FROM Booking WHERE date_timestamp < " + now + " ORDER BY date_timestamp DESC LIMIT 30) " +
                    "ORDER BY active DESC, position ASC ";

            // Example with now=100 and timestamps 150, 120, 90, 80. The upcoming rows get
            // positions 150 and 120 and active=1. The past rows get positions -90 and -80 and
            // active=0. The result order is 120, 150, 90, 80: soonest upcoming first, then the
            // newest past bookings.
            cursor = DatabaseHandler.getInstance(getContext()).getReadableDatabase().rawQuery(query, null);
            cursor.setNotificationUri(getContext().getContentResolver(), URI_BOOKINGS);
        }
        else
        {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public static void notifyProviderOnMoviesChange(Context context)
    {
        // Passing false means the change triggers no sync adapter.
        context.getContentResolver().notifyChange(URI_MOVIES, null, false);
    }

    public static void notifyProviderOnEventsChange(Context context)
    {
        context.getContentResolver().notifyChange(URI_EVENTS, null, false);
    }

    public static void notifyProviderOnBookingsChange(Context context)
    {
        context.getContentResolver().notifyChange(URI_BOOKINGS, null, false);
    }
}
