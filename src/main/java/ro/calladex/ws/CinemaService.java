package ro.calladex.ws;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Web services
 */
public interface CinemaService {

    /**
     * Used to send the booking
     *
     * @param idCinema
     * @param idEvent
     * @param seats A list of seats representing the booking
     * @param cb
     */
    @FormUrlEncoded
    @POST("/app_booking.php")
    void addBooking(
            @Field("first_name") String firstName,
            @Field("last_name") String lastName,
            @Field("email") String email,
            @Field("phone") String phone,
            @Field("id_cinema") int idCinema,
            @Field("id_event") int idEvent,
            @Field("seats") String seats,
            Callback<BookingResult> cb);

    /**
     * Used to get the information about a room
     *
     * @param idCinema
     * @param cb
     */
    @GET("/app_room.php")
    void getRoom(
            @Query("id_cinema") int idCinema,
            @Query("id_event") int idEvent,
            @Query("show_room") int showRoom,
            Callback<GetRoomResult> cb);

    /**
     * Used to get the latest movie list from the web
     */
    @POST("/app_movie.php")
    MovieList getMovies();
}
