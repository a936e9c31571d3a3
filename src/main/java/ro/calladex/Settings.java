/*
 * Holds the settings in memory: load() reads every key with its default, and save() writes every
 * field into an editor that the caller supplies. Nothing persists until the caller applies or
 * commits that editor.
 */
package ro.calladex;

import android.content.SharedPreferences;

/**
 * The app's settings, kept in the "cinema" preferences: the chosen cinema (0 while none is
 * chosen), the time of the last movie update and the profile used for bookings.
 */
public class Settings {

	private int cinema_id;
	private long last_update;
	private String first_name, last_name, email, phone;

	public void load(SharedPreferences prefs) {
		// Defaults are 0 for the cinema and the last update, and empty strings for the profile
		// fields.
		cinema_id = prefs.getInt("cinema_id", 0);
		last_update = prefs.getLong("last_update", 0);
		first_name = prefs.getString("first_name", "");
		last_name = prefs.getString("last_name", "");
		email = prefs.getString("email", "");
		phone = prefs.getString("phone", "");
	}

	/**
	 * Every field is written back, including those that did not change.
	 */
	public void save(SharedPreferences.Editor editor) {
		editor.putInt("cinema_id", cinema_id);
		editor.putLong("last_update", last_update);
		editor.putString("first_name", first_name);
		editor.putString("last_name", last_name);
		editor.putString("email", email);
		editor.putString("phone", phone);
	}

	public int getCinemaID() {
		return cinema_id;
	}

	public void setCinemaID(int cinema_id) {
		this.cinema_id = cinema_id;
	}

	public long getLastUpdate() {
		return last_update;
	}

	public void setLastUpdate(long last_update) {
		this.last_update = last_update;
	}

	public String getFirstName() {
		return first_name;
	}

	public void setFirstName(String first_name) {
		this.first_name = first_name;
	}

	public String getLastName() {
		return last_name;
	}

	public void setLastName(String last_name) {
		this.last_name = last_name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
