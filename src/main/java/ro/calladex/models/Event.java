/*
 * Maps one event between a row of the Event table and a Java object, in the same way as Booking.
 * The Cursor constructor reads a FIELDS-ordered row by position, and getContent produces
 * ContentValues for writing. Movie can hold a list of these objects in memory.
 */
package ro.calladex.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

public class Event {

    public static final String  TABLE_NAME = "Event",
                                COL_DB_ID = BaseColumns._ID,
                                COL_ID_CINEMA = "id_cinema",
                                COL_ID_EVENT = "id_event",
                                COL_DATE = "date",
                                COL_ROOM = "room",
                                COL_ID_ROOM = "id_room",
                                COL_ID_MOVIE = "id_movie";

    /**
     * _id is the INTEGER PRIMARY KEY, so SQLite fills it in on insert when getContent omits it.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME + "(" +
            COL_DB_ID + " INTEGER PRIMARY KEY," +
            COL_ID_CINEMA +" INTEGER," +
            COL_ID_EVENT +" ID_EVENT," +
            COL_DATE +" TEXT," +
            COL_ROOM +" TEXT," +
            COL_ID_ROOM +" INTEGER," +
            COL_ID_MOVIE +" INTEGER)";

    /**
     * The order must match the indexes read in the Cursor constructor: 0 for _id through 6 for
     * id_movie.
     */
    public static final String[] FIELDS = new String[]{
            COL_DB_ID, COL_ID_CINEMA, COL_ID_EVENT,
            COL_DATE, COL_ROOM, COL_ID_ROOM, COL_ID_MOVIE
    };

    /**
     * _id stays -1 until the object is read from a row.
     */
    private long _id = -1, id_movie;
    private String date, room;
    private int id_event, id_room, id_cinema;

    public Event(){

    }

    /**
     * Expects the cursor to be positioned on a row whose columns follow FIELDS. Column 6 is read
     * with getInt and widened to the long movie id.
     */
    public Event(Cursor c){
        setDbId(c.getLong(0));
        setCinemaID(c.getInt(1));
        setEventID(c.getInt(2));
        setDate(c.getString(3));
        setRoom(c.getString(4));
        setRoomID(c.getInt(5));
        setMovieID(c.getInt(6));
    }

    public ContentValues getContent(){
        ContentValues content = new ContentValues();
        content.put(COL_ID_CINEMA, getCinemaID());
        content.put(COL_ID_EVENT, getEventID());
        content.put(COL_DATE, getDate());
        content.put(COL_ROOM, getRoom());
        content.put(COL_ID_ROOM, getRoomID());
        content.put(COL_ID_MOVIE, getMovieID());
        return content;
    }

    public long getDbId(){
        return _id;
    }

    public void setDbId(long _id){
        this._id = _id;
    }

    public int getEventID(){
        return id_event;
    }

    public void setEventID(int id){
        this.id_event = id;
    }

    public String getDate(){
        return date;
    }

    public void setDate(String date){
        this.date = date;
    }

    public String getRoom(){
        return room;
    }

    public void setRoom(String room){
        this.room = room;
    }

    public int getRoomID(){
        return id_room;
    }
    public void setRoomID(int id){
        this.id_room = id;
    }

    public int getCinemaID(){
        return id_cinema;
    }

    public void setCinemaID(int id){
        this.id_cinema = id;
    }

    public long getMovieID(){
        return id_movie;
    }

    public void setMovieID(long id){
        this.id_movie = id;
    }
}
