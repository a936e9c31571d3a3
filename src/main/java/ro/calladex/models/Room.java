/*
 * Maps a cinema room between a row of the Room table and a Java object, and carries an in-memory
 * list of its Seat objects. The Cursor constructor reads a FIELDS-ordered row by position, and
 * getContent writes the five stored columns. Seats are not stored with the room, so they are
 * loaded and set separately.
 */
package ro.calladex.models;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Room {

    public static final String  TABLE_NAME = "Room",
                                COL_ID_CINEMA = "id_cinema",
                                COL_ID_ROOM = "id_room",
                                COL_NAME = "name",
                                COL_ROWS = "rows",
                                COL_COLUMNS= "columns";

    /**
     * No _id or primary key is declared. A room is found by its id_cinema and id_room pair, and
     * nothing in this schema stops two rows from sharing that pair.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME + "(" +
            COL_ID_CINEMA + " INTEGER, " +
            COL_ID_ROOM +" INTEGER," +
            COL_NAME +" TEXT," +
            COL_ROWS +" INTEGER," +
            COL_COLUMNS +" INTEGER)";

    public static final String[] FIELDS = new String[]{
            COL_ID_CINEMA, COL_ID_ROOM, COL_NAME,
            COL_ROWS, COL_COLUMNS
    };

    private String name;
    private int id_room, id_cinema;
    private int rows, columns;
    /**
     * Starts as an empty list, so getSeats returns a list rather than null for any new Room unless
     * setSeats is later given null.
     */
    private List<Seat> seats = new ArrayList<>();

    public Room(){

    }

    /**
     * Reads columns 0 to 4 in FIELDS order; the seats list stays empty.
     */
    public Room(Cursor c){
        setCinemaID(c.getInt(0));
        setRoomID(c.getInt(1));
        setName(c.getString(2));
        setRows(c.getInt(3));
        setColumns(c.getInt(4));
    }

    /**
     * Seats are not included; they go to the Seat table through each Seat's own getContent.
     */
    public ContentValues getContent(){
        ContentValues content = new ContentValues();
        content.put(COL_ID_CINEMA, getCinemaID());
        content.put(COL_ID_ROOM, getRoomID());
        content.put(COL_NAME, getName());
        content.put(COL_ROWS, getRows());
        content.put(COL_COLUMNS, getColumns());
        return content;
    }

    public List<Seat> getSeats(){
        return seats;
    }

    public void setSeats(List<Seat> seats){
        this.seats = seats;
    }

    public int getColumns(){
        return columns;
    }

    public void setColumns(int columns){
        this.columns = columns;
    }

    public int getRows(){
        return rows;
    }

    public void setRows(int rows){
        this.rows = rows;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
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

}
