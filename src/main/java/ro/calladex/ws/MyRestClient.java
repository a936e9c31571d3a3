package ro.calladex.ws;

import retrofit.RestAdapter;

/**
 * Rest Client to our server
 *
 */
public class MyRestClient {
    private static CinemaService service;

    /**
     * Built on the first call and reused afterwards. CinemaService paths are appended to the
     * endpoint, which the system property cinema.endpoint can point at another server.
     */
    public static CinemaService getService() {

        if (service != null) {
            return service;
        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("cinema.endpoint", "https://www.movies.example/wp-content/themes/MoviesTheme"))
                .build();
        service = restAdapter.create(CinemaService.class);
        return service;
    }
}
