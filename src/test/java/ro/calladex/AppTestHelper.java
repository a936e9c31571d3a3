/*
 * Prepares the test environment and drives asynchronous work from the test thread. Server and
 * database setup happen before the app is created. The waiting and service helpers run afterwards,
 * and each one idles Robolectric's main looper so that results posted there are delivered.
 */
package ro.calladex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cinemaservice.CinemaServer;
import ro.calladex.database.DatabaseHandler;
import ro.calladex.services.GetMoviesService;

/**
 * What the tests share: the cinema-service replacement on this machine, a fresh database for each
 * test, and waiting on the main looper while background work (loaders, Retrofit) finishes.
 */
public class AppTestHelper {

    /**
     * Starts the replacement once for the test JVM and points MyRestClient at it, unless the
     * cinema.endpoint property already names a running one.
     */
    public static synchronized void startServer() throws Exception {
        if (System.getProperty("cinema.endpoint") == null) {
            // Port 0 lets the system choose a free port, and getPort() gives the port actually
            // bound.
            CinemaServer server = CinemaServer.start(0, "stubs/server/cinemaservice/cinema-data.txt");
            // Set only once, so later calls in the same JVM reuse the first server.
            System.setProperty("cinema.endpoint", "http://127.0.0.1:" + server.getPort());
        }
    }

    /**
     * DatabaseHandler keeps its first instance; each test's application gets its own.
     */
    public static void resetDatabase() throws Exception {
        Field singleton = DatabaseHandler.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // A null static makes the next getInstance call build a new handler for the current
        // application.
        singleton.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // The sleep gives background threads time, then idle() runs what they posted; a
            // condition that first holds on the third check returns after about 20 ms.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs GetMoviesService for the intent the app started it with, as the host would.
     */
    public static void runMoviesService() {
        // getNextStartedService takes the next queued start, so each call consumes one intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null || !GetMoviesService.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("GetMoviesService was not started");
        }
        // Runs the service's intent handling on the test thread, then idles the main looper for
        // anything it posted.
        Robolectric.buildIntentService(GetMoviesService.class, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
