/*
 * Carries the booking answer; its fields have no setters and are read only through the getters.
 */
package ro.calladex.ws;

/**
 * The server's answer to a booking: the booking code, or an error text
 */
public class BookingResult {

    private String error;

    private String code;

    public String getError() {
        return error;
    }

    public String getCode() {
        return code;
    }
}
