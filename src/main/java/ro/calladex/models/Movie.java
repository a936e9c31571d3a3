/*
 * Maps one movie between a row of the Movie table and a Java object, and can also carry the
 * movie's events as a list of Event objects. The Cursor constructor fills the fields by position
 * from a row queried with FIELDS, and getContent builds the ContentValues for writing. The event
 * list takes part in neither step and is attached separately through setEvents. Three integer
 * cinema columns sit alongside the descriptive text columns.
 */
package ro.calladex.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.util.List;

public class Movie {
    /**
     * COL_ID stores the movie's own id under the _id column name; the database does not generate
     * it.
     */
    public static final String  TABLE_NAME = "Movie",
                                COL_ID = BaseColumns._ID,
                                COL_TITLE = "title",
                                COL_PICTURE = "picture",
                                COL_CINEMA1 = "cinema1",
                                COL_CINEMA2 = "cinema2",
                                COL_CINEMA3 = "cinema3",
                                COL_RATING = "rating",
                                COL_GENRE = "genre",
                                COL_DIRECTORS= "directors",
                                COL_ACTORS = "actors",
                                COL_RANK_IMDB = "rank_imdb",
                                COL_SYNOPSIS = "synopsis",
                                COL_LINK = "link",
                                COL_BADGE = "badge";

    /**
     * Unlike in Booking and Event, _id here is INTEGER UNIQUE rather than a primary key, so its
     * value must come from the object. Inserting a second row with an id already present violates
     * the UNIQUE constraint, unless the caller picks a conflict strategy.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "+ TABLE_NAME + "(" +
            COL_ID + " INTEGER UNIQUE," +
            COL_TITLE +" TEXT," +
            COL_PICTURE +" TEXT," +
            COL_RATING +" TEXT," +
            COL_GENRE +" TEXT," +
            COL_DIRECTORS +" TEXT," +
            COL_ACTORS + " TEXT," +
            COL_RANK_IMDB + " TEXT," +
            COL_SYNOPSIS +" TEXT, " +
            COL_LINK +" TEXT, "+
            COL_BADGE +" TEXT, "+
            COL_CINEMA1 +" INTEGER, " +
            COL_CINEMA2 +" INTEGER, " +
            COL_CINEMA3 +" INTEGER)";

    /**
     * The Cursor constructor reads index 0 as the id, 1 to 10 as the text columns in this order,
     * and 11 to 13 as cinema1 to cinema3. This array and the constructor must therefore change
     * together.
     */
    public static final String[] FIELDS = new String[]{
            COL_ID, COL_TITLE, COL_PICTURE,
            COL_RATING, COL_GENRE, COL_DIRECTORS, COL_ACTORS,
            COL_RANK_IMDB, COL_SYNOPSIS, COL_LINK, COL_BADGE, COL_CINEMA1, COL_CINEMA2, COL_CINEMA3
    };
    private long id_movie;
    private String title, picture, rating, genre, directors, actors, rank_imdb, synopsis, link, badge;
    /**
     * Held only in memory: no column stores it, the Cursor constructor leaves it null, and
     * getContent ignores it.
     */
    private List<Event> events;
    private int cinema1, cinema2, cinema3;

    public Movie(){

    }

    /**
     * The cursor must be on a row in FIELDS order. A movie built this way has a null events list
     * until setEvents is called.
     */
    public Movie(Cursor c){
        setMovieID(c.getLong(0));
        setTitle(c.getString(1));
        setPicture(c.getString(2));
        setRating(c.getString(3));
        setGenre(c.getString(4));
        setDirectors(c.getString(5));
        setActors(c.getString(6));
        setRankImdb(c.getString(7));
        setSynopsis(c.getString(8));
        setLink(c.getString(9));
        setBadge(c.getString(10));
        setCinema1(c.getInt(11));
        setCinema2(c.getInt(12));
        setCinema3(c.getInt(13));
    }

    /**
     * Includes the id, unlike Booking and Event, because this table generates no key to fall back
     * on.
     */
    public ContentValues getContent(){
        ContentValues content = new ContentValues();
        content.put(COL_ID, getMovieID());
        content.put(COL_TITLE, getTitle());
        content.put(COL_PICTURE, getPicture());
        content.put(COL_RATING, getRating());
        content.put(COL_GENRE, getGenre());
        content.put(COL_DIRECTORS, getDirectors());
        content.put(COL_ACTORS, getActors());
        content.put(COL_RANK_IMDB, getRankImdb());
        content.put(COL_SYNOPSIS, getSynopsis());
        content.put(COL_LINK, getLink());
        content.put(COL_BADGE, getBadge());
        content.put(COL_CINEMA1, getCinema1());
        content.put(COL_CINEMA2, getCinema2());
        content.put(COL_CINEMA3, getCinema3());
        return content;
    }

    public long getMovieID(){
        return id_movie;
    }

    public void setMovieID(long id){
        this.id_movie = id;
    }

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show in this Movie.
     */
    public List<Event> getEvents(){
        return events;
    }

    public void setEvents(List<Event> events){
        this.events = events;
    }

    public String getPicture(){
        return picture;
    }

    public void setPicture(String picture){
        this.picture = picture;
    }

    public String getRating(){
        return rating;
    }

    public void setRating(String rating){
        this.rating = rating;
    }

    public String getGenre(){
        return genre;
    }

    public void setGenre(String genre){
        this.genre = genre;
    }

    public String getDirectors(){
        return directors;
    }

    public void setDirectors(String directors){
        this.directors = directors;
    }

    public String getActors(){
        return actors;
    }

    public void setActors(String actors){
        this.actors = actors;
    }

    public String getRankImdb(){
        return rank_imdb;
    }

    public void setRankImdb(String rank_imdb){
        this.rank_imdb = rank_imdb;
    }

    public String getSynopsis(){
        return synopsis;
    }

    public void setSynopsis(String synopsis){
        this.synopsis = synopsis;
    }

    public int getCinema1(){
        return cinema1;
    }

    public void setCinema1(int id){
        this.cinema1 = id;
    }

    public int getCinema2(){
        return cinema2;
    }

    public void setCinema2(int id){
        this.cinema2 = id;
    }

    public String getLink(){
        return link;
    }

    public void setLink(String link){
        this.link = link;
    }

    public String getBadge() {return badge;}

    public void setBadge(String badge){this.badge = badge;}

    public int getCinema3(){
        return cinema3;
    }

    public void setCinema3(int id){
        this.cinema3 = id;
    }
}
