/*
 * Maps one booking between a row of the SQLite Booking table and a Java object. The static strings
 * give the table name, the column names, the CREATE TABLE statement and FIELDS, whose order the
 * Cursor constructor relies on. A row read with that projection becomes a Booking through the
 * Cursor constructor. getContent turns a Booking back into ContentValues for an insert or update.
 * Booking holds no database handle, so callers do all querying and writing.
 */
package ro.calladex.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

public class Booking {

    /**
     * COL_DB_ID reuses the platform's BaseColumns._ID name, so the key column is called _id like
     * other Android tables.
     */
    public static final String  TABLE_NAME = "Booking",
                                COL_DB_ID = BaseColumns._ID,
                                COL_ID_CINEMA = "id_cinema",
                                COL_ID_EVENT = "id_event",
                                COL_DATE = "date",
                                COL_DATE_TIMESTAMP = "date_timestamp",
                                COL_ROOM = "room",
                                COL_MOVIE = "movie",
                                COL_SEATS = "seats",
                                COL_SEATS_COUNT = "seats_count",
                                COL_FIRST_NAME = "first_name",
                                COL_LAST_NAME = "last_name",
                                COL_EMAIL = "email",
                                COL_PHONE = "phone",
                                COL_CODE = "code",
                                COL_ADDED_AT = "added_at",
                                COL_LINK = "link";

    /**
     * Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid. The database therefore assigns
     * it when an insert leaves it out, as getContent does. The column order here matches FIELDS.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME + "(" +
            COL_DB_ID + " INTEGER PRIMARY KEY," +
            COL_ID_CINEMA +" INTEGER," +
            COL_ID_EVENT +" ID_EVENT," +
            COL_DATE +" TEXT, " +
            COL_DATE_TIMESTAMP +" INTEGER, "+
            COL_ROOM +" TEXT," +
            COL_MOVIE +" TEXT," +
            COL_SEATS +" TEXT," +
            COL_SEATS_COUNT +" INTEGER, "+
            COL_FIRST_NAME + " TEXT, " +
            COL_LAST_NAME +" TEXT, " +
            COL_EMAIL +" TEXT, " +
            COL_PHONE +" TEXT, " +
            COL_CODE + " TEXT, " +
            COL_ADDED_AT + " TEXT, " +
            COL_LINK + " TEXT)";

    /**
     * Pass this projection to queries whose cursor feeds the Cursor constructor. That constructor
     * reads by position, so index 0 must be _id, 1 id_cinema, and so on up to 15 for link.
     * Reordering this array without changing the constructor puts every value into the wrong
     * field.
     */
    public static final String[] FIELDS = new String[]{
            COL_DB_ID, COL_ID_CINEMA, COL_ID_EVENT,
            COL_DATE, COL_DATE_TIMESTAMP, COL_ROOM, COL_MOVIE, COL_SEATS,COL_SEATS_COUNT,
            COL_FIRST_NAME, COL_LAST_NAME, COL_EMAIL, COL_PHONE, COL_CODE, COL_ADDED_AT, COL_LINK
    };

    /**
     * _id starts at -1 for a booking that has not been read from the table. The Cursor constructor
     * replaces it with the stored key.
     */
    private long _id = -1, id_event;
    private String date, room, movie, seats, first_name, last_name, email, phone, code, added_at, link;
    private int id_cinema, seats_count;
    private long date_timestamp;

    public Booking(){

    }

    /**
     * Reads the cursor's current row by column index, not by name. It is only correct for a cursor
     * built with FIELDS, or with columns in that same order, and already moved onto a row.
     */
    public Booking(Cursor c){
        setDbId(c.getLong(0));
        setCinemaID(c.getInt(1));
        setEventID(c.getLong(2));
        setDate(c.getString(3));
        setDateTimestamp(c.getLong(4));
        setRoom(c.getString(5));
        setMovie(c.getString(6));
        setSeats(c.getString(7));
        setSeatsCount(c.getInt(8));
        setFirstName(c.getString(9));
        setLastName(c.getString(10));
        setEmail(c.getString(11));
        setPhone(c.getString(12));
        setCode(c.getString(13));
        setAddedAt(c.getString(14));
        setLink(c.getString(15));
    }

    /**
     * Leaves out _id so that an insert lets SQLite assign the key. For an update, the caller has
     * to name the row in the where clause. Null strings are put as SQL NULL values.
     */
    public ContentValues getContent(){
        ContentValues content = new ContentValues();
        content.put(COL_ID_CINEMA, getCinemaID());
        content.put(COL_ID_EVENT, getEventID());
        content.put(COL_DATE, getDate());
        // The date is stored both as text and as a number, and nothing here keeps the two in
        // agreement, so callers set both.
        content.put(COL_DATE_TIMESTAMP, getDateTimestamp());
        content.put(COL_ROOM, getRoom());
        content.put(COL_MOVIE, getMovie());
        content.put(COL_SEATS, getSeats());
        content.put(COL_SEATS_COUNT, getSeatsCount());
        content.put(COL_FIRST_NAME, getFirstName());
        content.put(COL_LAST_NAME, getLastName());
        content.put(COL_EMAIL, getEmail());
        content.put(COL_PHONE, getPhone());
        content.put(COL_CODE, getCode());
        content.put(COL_ADDED_AT, getAddedAt());
        content.put(COL_LINK, getLink());
        return content;
    }

    public long getDbId(){
        return _id;
    }

    public void setDbId(long _id){
        this._id = _id;
    }

    public long getEventID(){
        return id_event;
    }

    public void setEventID(long id){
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

    public int getCinemaID(){
        return id_cinema;
    }

    public void setCinemaID(int id){
        this.id_cinema = id;
    }

    public String getMovie(){
        return movie;
    }

    public void setMovie(String movie){
        this.movie = movie;
    }
    public String getSeats(){
        return seats;
    }

    public void setSeats(String seats){
        this.seats = seats;
    }
    public String getFirstName(){
        return first_name;
    }

    public void setFirstName(String first_name){
        this.first_name = first_name;
    }

    public String getLastName(){
        return last_name;
    }

    public void setLastName(String last_name){
        this.last_name = last_name;
    }

    public String getEmail(){
        return email;
    }

    public void setEmail(String email){
        this.email = email;
    }

    public String getPhone(){
        return phone;
    }

    public void setPhone(String phone){
        this.phone = phone;
    }

    public String getCode(){
        return code;
    }

    public void setCode(String code){
        this.code = code;
    }

    public String getAddedAt(){
        return added_at;
    }

    public void setAddedAt(String added_at){
        this.added_at = added_at;
    }

    public int getSeatsCount(){
        return seats_count;
    }

    public void setSeatsCount(int seats_count){
        this.seats_count = seats_count;
    }

    public long getDateTimestamp(){
        return date_timestamp;
    }

    public void setDateTimestamp(long date_timestamp){
        this.date_timestamp = date_timestamp;
    }

    public String getLink(){
        return link;
    }

    public void setLink(String link){
        this.link = link;
    }
}
