/*
 * Maps one seat between a row of the Seat table and a Java object. A seat belongs to a room
 * through the id_cinema and id_room pair, and a row number and column number give its place in the
 * room's grid. As in the other models, the Cursor constructor reads a FIELDS-ordered row by
 * position, and getContent builds ContentValues from all seven fields.
 */
package ro.calladex.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Seat {

    public static final String  TABLE_NAME = "Seat",
                                COL_ID_CINEMA = "id_cinema",
                                COL_ID_ROOM = "id_room",
                                COL_ID_SEAT = "id_seat",
                                COL_CODE = "code",
                                COL_ROW_NUMBER = "row_number",
                                COL_COLUMN_NUMBER= "column_number",
                                COL_IS_VALID = "is_valid";

    /**
     * Like Room, this table has no _id or key column, so a seat is found by its cinema, room and
     * seat ids together.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME + "(" +
            COL_ID_CINEMA + " INTEGER, " +
            COL_ID_ROOM +" INTEGER," +
            COL_ID_SEAT +" INTEGER," +
            COL_CODE +" TEXT," +
            COL_ROW_NUMBER +" INTEGER," +
            COL_COLUMN_NUMBER +" INTEGER," +
            COL_IS_VALID + " INTEGER)";

    /**
     * Index order read by the Cursor constructor: 0 id_cinema, 1 id_room, 2 id_seat, 3 code, 4 row
     * number, 5 column number, 6 is_valid.
     */
    public static final String[] FIELDS = new String[]{
            COL_ID_CINEMA, COL_ID_ROOM, COL_ID_SEAT,
            COL_CODE, COL_ROW_NUMBER, COL_COLUMN_NUMBER,
            COL_IS_VALID
    };

    private String code;
    private int id_room, id_cinema, id_seat;
    private int row_no, col_no;
    /**
     * Stored in an INTEGER column because SQLite has no separate boolean type. No range of values
     * is enforced here.
     */
    private int is_valid;

    public Seat(){

    }

    /**
     * The cursor must be positioned on a row whose columns are in FIELDS order.
     */
    public Seat(Cursor c){
        setCinemaID(c.getInt(0));
        setRoomID(c.getInt(1));
        setSeatID(c.getInt(2));
        setCode(c.getString(3));
        setRowNo(c.getInt(4));
        setColumnNo(c.getInt(5));
        setIsValid(c.getInt(6));
    }

    public ContentValues getContent(){
        ContentValues content = new ContentValues();
        content.put(COL_ID_CINEMA, getCinemaID());
        content.put(COL_ID_ROOM, getRoomID());
        content.put(COL_ID_SEAT, getSeatID());
        content.put(COL_CODE, getCode());
        content.put(COL_ROW_NUMBER, getRowNo());
        content.put(COL_COLUMN_NUMBER, getColumnNo());
        content.put(COL_IS_VALID, getIsValid());
        return content;
    }

    public int getSeatID(){
        return id_seat;
    }

    public void setSeatID(int id_seat){
        this.id_seat = id_seat;
    }

    public String getCode(){
        return code;
    }

    public void setCode(String code){
        this.code = code;
    }

    public int getRowNo(){
        return row_no;
    }

    public void setRowNo(int row_no){
        this.row_no = row_no;
    }

    public int getColumnNo(){
        return col_no;
    }

    public void setColumnNo(int col_no){
        this.col_no = col_no;
    }

    public int getIsValid(){
        return is_valid;
    }
    public void setIsValid(int is_valid){
        this.is_valid = is_valid;
    }

    public int getCinemaID(){
        return id_cinema;
    }

    public void setCinemaID(int id){
        this.id_cinema = id;
    }

    public int getRoomID(){
        return id_room;
    }

    public void setRoomID(int id){
        this.id_room = id;
    }

}
