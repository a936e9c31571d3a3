package ro.calladex.ws;

import java.util.List;

/**
 * Information about the event received from the server
 *
 */
public class EventInfo {

    /**
     * Maximum seats that can be selected at once
     */
    private int max_seats;

    /**
     * Minimum seats to leave between the seats selected, to the left
     * and to the right
     *
     * If this value is 0, no seat is left unselected
     * If this value is 1, or 0 if you select only one seat
     * If this value is 2, you must either select another seat of leave 2 empty seat
     * Etc..
     */
    private int min_seats_row;

    /**
     * The unavailable seats
     */
    private List<Integer> seats_unavailable;

    /**
     * Java int fields default to 0 when never set.
     */
    public int getMaxSeats() {
        return max_seats;
    }

    public void setMaxSeats(int max_seats) {
        this.max_seats = max_seats;
    }

    /**
     * Spacing rule for seats left empty around a selection. The field comment explains its values.
     */
    public int getMinSeatsRow() {
        return min_seats_row;
    }

    public void setMinSeatsRow(int min_seats_row) {
        this.min_seats_row = min_seats_row;
    }

    /**
     * Seat ids not open for booking.
     */
    public List<Integer> getSeatsUnavailable() {
        return seats_unavailable;
    }

    public void setSeatsUnavailable(List<Integer> seats_unavailable) {
        this.seats_unavailable = seats_unavailable;
    }
}
