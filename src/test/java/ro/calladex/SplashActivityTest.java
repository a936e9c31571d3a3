package ro.calladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as the README's start command runs it: the launcher activity, the cinema choice while
 * none is chosen, then the main screen with the chosen cinema's movies from the cinema service.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestHelper.startServer();
        AppTestHelper.resetDatabase();
    }

    /** Launches the splash and returns the screen it opens after 1 s, once it has finished. */
    private Intent nextAfterSplash(Class<?> expected) {
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void startOpensTheCinemaChoiceThenTheMainScreenWithMovies() throws Exception {
        Intent choice = nextAfterSplash(CinemaActivity_.class);
        CinemaActivity_ cinema = Robolectric.buildActivity(CinemaActivity_.class, choice).setup().get();
        cinema.findViewById(R.id.button_cinema2).performClick();
        Intent next = shadowOf(cinema).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
        AppTestHelper.runMoviesService();
        final GridView grid = (GridView) main.findViewById(R.id.list);
        AppTestHelper.waitFor(() -> grid.getAdapter().getCount() > 0);
        System.out.println("Main screen of cinema " + main.app.getSettings().getCinemaID() + ", movies:");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            System.out.println("  " + ((TextView) item.findViewById(R.id.textview_name)).getText()
                    + " [" + ((TextView) item.findViewById(R.id.textview_tag)).getText() + "]");
        }
    }

    @Test
    public void chosenCinemaIsKeptAndOpensTheMainScreen() {
        MyApplication app = MyApplication_.getInstance();
        Settings settings = app.getSettings();
        settings.setCinemaID(3);
        app.saveSettings(settings);
        nextAfterSplash(MainActivity_.class);
        assertEquals(3, app.getSettings().getCinemaID());
    }
}
