/*
 * Carries the room answer; none of the three fields has a setter, so they are set only when the
 * answer is read into the object and are read back through the getters.
 */
package ro.calladex.ws;

import ro.calladex.models.Room;

/**
 * Information about a room received from the server: the event info, the room with its seats
 * (only when asked for with show_room 1) and an error text
 */
public class GetRoomResult {

    private EventInfo event_info;

    private Room room;

    private String error;

    public EventInfo getEventInfo() {
        return event_info;
    }

    public Room getRoom() {
        return room;
    }

    public String getError() {
        return error;
    }
}
