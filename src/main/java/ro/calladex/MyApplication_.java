/*
 * Records the running application in a static field at creation, before the parent's onCreate
 * runs. As a result, getInstance() returns it from then on.
 */
package ro.calladex;

/**
 * The application class that the manifest names. getInstance() returns the running instance,
 * which every activity's subclass reads into its app field.
 */
public final class MyApplication_ extends MyApplication {

	private static MyApplication INSTANCE_;

	public static MyApplication getInstance() {
		return INSTANCE_;
	}

	@Override
	public void onCreate() {
		INSTANCE_ = this;
		super.onCreate();
	}
}
