/*
 * Application object that holds the app-wide Settings, loaded from the private "cinema"
 * preferences at startup and written back on save. Access is synchronized so readers and savers
 * share one instance.
 */
package ro.calladex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.annotations.EApplication;

@EApplication
public class MyApplication
	extends Application
{

	public static final boolean LOG = false;

	private Settings settings;

	@Override
	public void onCreate() {
		super.onCreate();
		loadSettings();
	}

	private synchronized void loadSettings() {
		settings = new Settings();
		// Must match the file name used in saveSettings, or saved values would not load.
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("cinema", Context.MODE_PRIVATE);
		settings.load(prefs);
	}

	public synchronized Settings getSettings() {
		return settings;
	}

	public synchronized void saveSettings(Settings settings) {
		// The in-memory copy is replaced first, then commit writes it synchronously.
		this.settings = settings;
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("cinema", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		settings.save(editor);
		editor.commit();
	}

	public boolean isGoogleAnalyticsEnabled() {
		return false;
	}

}
