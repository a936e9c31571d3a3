/*
 * Stores movies, events, bookings, rooms and seats in one SQLite database and exposes synchronized
 * read and write helpers over it. getInstance hands out a shared handler, so calls made through it
 * are serialized by its monitor. The bulk writers setMovies, setEvents and setRoom delete old rows
 * and insert new ones inside one transaction, committing only if no exception escapes. The
 * single-row readers share one pattern: query, treat an empty cursor as null, build a model from
 * the first row, then close the cursor.
 */
package ro.calladex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import ro.calladex.models.Booking;
import ro.calladex.models.Event;
import ro.calladex.models.Movie;
import ro.calladex.models.Room;
import ro.calladex.models.Seat;

public class DatabaseHandler extends SQLiteOpenHelper
{
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, with the
     * stored version as oldVersion.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "cinema";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DatabaseHandler singleton = null;

    private final Context context;

    //region SQL QUERIES
    private static final String CREATE_TABLE_MOVIE = Movie.CREATE_TABLE;

    private static final String CREATE_TABLE_EVENT = Event.CREATE_TABLE;

    private static final String CREATE_TABLE_BOOKING = Booking.CREATE_TABLE;

    private static final String CREATE_TABLE_ROOM = Room.CREATE_TABLE;

    private static final String CREATE_TABLE_SEAT = Seat.CREATE_TABLE;
    //endregion

    //region SINGLETON
    /**
     * Modifies the database behavior to be a singleton
     *
     * @param context The activity that is asking for a database reference
     * @return DatabaseHandler instance
     */
    public static DatabaseHandler getInstance(Context context)
    {
        if (singleton == null)
        {
            singleton = new DatabaseHandler(context);
        }

        return singleton;
    }
    //endregion

    public DatabaseHandler(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Only the application context is kept, so a handler built from an Activity does not hold
        // that Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs only when the database file is first created; existing installs go through
        // onUpgrade instead.
        db.execSQL(CREATE_TABLE_MOVIE);
        db.execSQL(CREATE_TABLE_EVENT);
        db.execSQL(CREATE_TABLE_BOOKING);
        db.execSQL(CREATE_TABLE_ROOM);
        db.execSQL(CREATE_TABLE_SEAT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Cases are keyed on the version being upgraded from; for example, a version 1 database
        // opened as version 2 gains the cinema3 column on Movie.
        switch(oldVersion)
        {
            case 1:
                db.execSQL("ALTER TABLE Movie ADD COLUMN cinema3 INTEGER");
                // no need to break here, in order to execute every needed upgrade case
        }
    }

    //region METHODS OVER MOVIE
    public synchronized Movie getMovieByID(long id)
    {
        Movie movie = null;
        // Returns null when no row matches.
        Cursor cursor = this.getReadableDatabase().query("Movie", Movie.FIELDS, "_id IS ?", new String[] { String.valueOf(id) }, null, null, null, null);

        // A returned cursor with no rows reports isAfterLast() as true, so empty results take the
        // null branch.
        if(cursor != null && !cursor.isAfterLast())
        {
            if (cursor.moveToFirst())
            {
                movie = new Movie(cursor);
            }

            cursor.close();
        }
        else
        {
            if(cursor != null)
            {
                cursor.close();
            }

            return null;
        }

        return movie;
    }

    /**
     * Deletes all movies and their events and overwrites them with new data
     * @param movies List of new movies
     * @return Always false
     */
    public synchronized boolean setMovies(List<Movie> movies)
    {
        boolean ok = false;

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        try
        {
            // The always-true condition removes every row. Events are wiped together with movies,
            // so the list passed in must carry every event that should remain.
            db.delete("Movie", "1 = 1", new String[] {});
            db.delete("Event", "1 = 1", new String[] {});

            for(Movie m:movies)
            {
                boolean onCinema1 = false;
                boolean onCinema2 = false;
                boolean onCinema3 = false;

                for(Event e:m.getEvents())
                {
                    // Each event takes its parent's movie ID, linking the Event rows to this
                    // movie.
                    e.setMovieID(m.getMovieID());

                    // The flags record which of cinemas 1 to 3 show the movie. For example, events
                    // in cinemas 1 and 3 give cinema1 = 1, cinema2 = 0, cinema3 = 1. An event with
                    // any other cinema ID is still inserted but sets no flag.
                    if(e.getCinemaID() == 1)
                    {
                        onCinema1 = true;
                    }

                    if(e.getCinemaID() == 2)
                    {
                        onCinema2 = true;
                    }

                    if(e.getCinemaID() == 3)
                    {
                        onCinema3 = true;
                    }

                    db.insert("Event", null, e.getContent());
                }

                // set cinema tags on separate fields
                if(onCinema1)
                {
                    m.setCinema1(1);
                }
                else
                {
                    m.setCinema1(0);
                }

                if(onCinema2)
                {
                    m.setCinema2(1);
                }
                else
                {
                    m.setCinema2(0);
                }

                if(onCinema3)
                {
                    m.setCinema3(1);
                }
                else
                {
                    m.setCinema3(0);
                }

                db.insert("Movie", null, m.getContent());
            }

            // Without this call endTransaction rolls back, so an exception before it leaves the
            // old movies and events in place.
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }

        return ok;
    }
    //endregion

    //region METHODS OVER EVENT
    public synchronized Event getEventByDbID(long id)
    {
        Event event = null;
        Cursor cursor = this.getReadableDatabase().query("Event", Event.FIELDS, "_id IS ?", new String[] { String.valueOf(id) }, null, null, null, null);

        if(cursor != null && !cursor.isAfterLast())
        {
            if (cursor.moveToFirst())
            {
                event = new Event(cursor);
            }

            cursor.close();
        }
        else
        {
            if(cursor != null)
            {
                cursor.close();
            }

            return null;
        }

        return event;
    }

    public synchronized Event getEventByEventID(long id, long cinemaID)
    {
        Event event = null;
        // Matches on the event's own ID plus the cinema, not on the row _id; if several rows
        // match, the first one returned is used.
        Cursor cursor = this.getReadableDatabase().query("Event", Event.FIELDS, "id_event IS ? AND id_cinema IS ?", new String[] { String.valueOf(id), String.valueOf(cinemaID) }, null, null, null, null);

        if(cursor != null && !cursor.isAfterLast())
        {
            if (cursor.moveToFirst())
            {
                event = new Event(cursor);
            }

            cursor.close();
        }
        else
        {
            if(cursor != null)
            {
                cursor.close();
            }

            return null;
        }

        return event;
    }

    /**
     * Inserts new Events, avoids duplication or unnecessary insertion deleting all previous events
     *
     * @param events List of new Events
     * @return Whether at least one event has been updated or inserted
     */
    public synchronized boolean setEvents(List<Event> events)
    {
        boolean ok = false;

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        try
        {
            // Every event row is removed before the loop, within the same transaction.
            db.delete("Event", "1 = 1", new String[] {});

            for(Event e:events)
            {
                int rows = 0;

                // A DbId above -1 means the event names a stored row, which is updated first;
                // otherwise rows stays 0 and the event is inserted.
                if(e.getDbId() > -1)
                {
                    rows += db.update("Event", e.getContent(), "_id IS ?", new String[]{ String.valueOf(e.getDbId()) });
                }

                if(rows <= 0)
                {
                    // insert returns -1 on failure; the event then keeps its old DbId and does not
                    // count toward the result.
                    long id = db.insert("Event", null, e.getContent());

                    if(id > -1)
                    {
                        // The generated row ID is written back into the event.
                        e.setDbId(id);
                        ok = true;
                    }
                }
                else
                {
                    ok = true;
                }
            }

            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }

        return ok;
    }

    /**
     * Delete all events
     */
    public synchronized int removeAllEvents()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Runs outside any transaction and returns the number of rows removed.
        return db.delete("Event", "1 = 1", new String[]{});
    }
    //endregion

    //region METHODS OVER BOOKING
    public synchronized boolean addBooking(Booking booking)
    {
        boolean ok = false;

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        try
        {
            long id = db.insert("Booking", null, booking.getContent());

            if(id > -1)
            {
                // The new row ID is copied into the booking, so callers can later pass it to
                // removeBooking or getBookingByID.
                booking.setDbId(id);
                ok = true;
            }

            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }

        return ok;
    }

    public synchronized int removeBooking(long bookingID)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Booking", "_id = ?", new String[] {String.valueOf(bookingID)});
    }

    public synchronized int removeAllBookings()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Booking", "1 = 1", new String[]{});
    }

    public synchronized Booking getBookingByID(long id)
    {
        Booking booking = null;
        Cursor cursor = this.getReadableDatabase().query("Booking", Booking.FIELDS, "_id IS ?", new String[] { String.valueOf(id) }, null, null, null, null);

        if(cursor != null && !cursor.isAfterLast())
        {
            if (cursor.moveToFirst())
            {
                booking = new Booking(cursor);
            }

            cursor.close();
        }
        else
        {
            if(cursor != null)
            {
                cursor.close();
            }

            return null;
        }

        return booking;
    }


    public synchronized Booking getLastBooking()
    {
        Booking booking = null;
        // Sorting by _id descending with a limit of 1 yields the row with the highest _id, or null
        // on an empty table.
        Cursor cursor = this.getReadableDatabase().query("Booking", Booking.FIELDS, null, null, null, null, "_id DESC", "1");

        if(cursor != null && !cursor.isAfterLast())
        {
            if (cursor.moveToFirst())
            {
                booking = new Booking(cursor);
            }

            cursor.close();
        }
        else
        {
            if(cursor != null)
            {
                cursor.close();
            }

            return null;
        }

        return booking;
    }
    //endregion

    //region METHODS OVER ROOM
    public synchronized boolean setRoom(Room room)
    {
        boolean ok = false;

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        try
        {
            // Rooms and seats are keyed by the cinema and room pair; both are cleared first so
            // seats from an earlier copy of the room do not remain.
            db.delete("Room", "id_cinema IS ? AND id_room IS ?", new String[]{String.valueOf(room.getCinemaID()), String.valueOf(room.getRoomID())});
            db.delete("Seat", "id_cinema IS ? AND id_room IS ?", new String[]{String.valueOf(room.getCinemaID()), String.valueOf(room.getRoomID())});

            db.insert("Room", null, room.getContent());

            for(Seat seat:room.getSeats())
            {
                // Each seat is stamped with the room's keys so that getSeats and getRoomByID can
                // find it again.
                seat.setCinemaID(room.getCinemaID());
                seat.setRoomID(room.getRoomID());

                db.insert("Seat", null, seat.getContent());
            }

            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }

        return ok;
    }

    public synchronized Room getRoomByID(long cinemaID, long roomID)
    {
        Room room = null;
        Cursor cursor = this.getReadableDatabase().query("Room", Room.FIELDS, "id_cinema IS ? AND id_room IS ?", new String[] { String.valueOf(cinemaID), String.valueOf(roomID) }, null, null, null, null);

        if(cursor != null && !cursor.isAfterLast())
        {
            if (cursor.moveToFirst())
            {
                room = new Room(cursor);
            }

            cursor.close();
        }
        else
        {
            if(cursor != null)
            {
                cursor.close();
            }

            return null;
        }

        if(room != null)
        {
            // Seats come from a separate query; with no seats, isAfterLast stays true after
            // moveToFirst and the list stays empty.
            Cursor seats = this.getSeats(cinemaID, roomID);

            List<Seat> seatList = new ArrayList<Seat>();
            seats.moveToFirst();

            while (!seats.isAfterLast())
            {
                seatList.add(new Seat(seats));
                seats.moveToNext();
            }

            seats.close();
            room.setSeats(seatList);
        }

        return room;
    }

    public synchronized Cursor getSeats(long cinemaID, long roomID)
    {
        // Returns an open cursor that the caller owns and must close, as getRoomByID does.
        return this.getReadableDatabase().query("Seat", Seat.FIELDS, "id_cinema IS ? AND id_room IS ?", new String[] { String.valueOf(cinemaID), String.valueOf(roomID) }, null, null, null, null);
    }
    //endregion

    public void cleanData()
    {
        SQLiteDatabase db = this.getWritableDatabase();
    }
}
