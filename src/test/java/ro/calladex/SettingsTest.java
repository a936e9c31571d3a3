package ro.calladex;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings the application saves are the ones a later start reads from the "cinema" preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void savedSettingsAreLoadedBack() {
        MyApplication app = MyApplication_.getInstance();
        Settings saved = new Settings();
        saved.setCinemaID(3);
        saved.setLastUpdate(1700000000123L);
        saved.setFirstName("Ana");
        saved.setLastName("Popescu");
        saved.setEmail("ana@example.ro");
        saved.setPhone("0721000000");
        app.saveSettings(saved);

        Settings loaded = new Settings();
        loaded.load(app.getSharedPreferences("cinema", Context.MODE_PRIVATE));
        assertEquals(3, loaded.getCinemaID());
        assertEquals(1700000000123L, loaded.getLastUpdate());
        assertEquals(Arrays.asList("Ana", "Popescu", "ana@example.ro", "0721000000"), Arrays.asList(
                loaded.getFirstName(), loaded.getLastName(), loaded.getEmail(), loaded.getPhone()));
    }
}
