/*
 * Carries the movie list answer, which is read through its only getter.
 */
package ro.calladex.ws;

import java.util.List;

import ro.calladex.models.Movie;

/**
 * The movie list received from the server: every movie with its events (showtimes)
 */
public class MovieList {

    private List<Movie> movies;

    public List<Movie> getMovies() {
        return movies;
    }
}
