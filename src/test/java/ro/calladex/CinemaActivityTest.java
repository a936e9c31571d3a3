/*
 * Opens CinemaActivity_, taps the third cinema and checks the result in two places: cinema id 3
 * read back from the cinema shared preferences, and MainActivity_ started while the choice screen
 * finishes.
 */
package ro.calladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cinema choice: a tapped cinema is stored and the main screen opens in place of the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemaActivityTest {

    @Test
    public void tappingACinemaStoresItAndOpensTheMainScreen() {
        MyApplication app = MyApplication_.getInstance();
        CinemaActivity_ cinema = Robolectric.buildActivity(CinemaActivity_.class,
                new Intent(app, CinemaActivity_.class)).setup().get();
        cinema.findViewById(R.id.button_cinema3).performClick();
        // Runs whatever the click posted before the preferences and the started activity are read.
        shadowOf(Looper.getMainLooper()).idle();

        Settings stored = new Settings();
        // A fresh Settings loaded from the file shows the value was written, not only held in
        // memory.
        stored.load(app.getSharedPreferences("cinema", Context.MODE_PRIVATE));
        assertEquals(3, stored.getCinemaID());
        Intent next = shadowOf(cinema).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(cinema.isFinishing());
    }
}
