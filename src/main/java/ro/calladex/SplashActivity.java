/*
 * Shows the splash layout and, one second after each resume, finishes and opens CinemaActivity_
 * when the saved cinema ID is 0 or MainActivity_ otherwise. Google Analytics activity tracking is
 * started and stopped around it only when the application enables it.
 */
package ro.calladex;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.analytics.tracking.android.EasyTracker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.splash)
public class SplashActivity
    extends Activity
{
    private final int SPLASH_DISPLAY_LENGTH = 1000;

    @App
    MyApplication app;

    @AfterViews
    void setup()
    {
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Every resume posts a new delayed runnable, delayed by SPLASH_DISPLAY_LENGTH
        // milliseconds.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
        {
                Settings settings = app.getSettings();

                Intent mainIntent;

                // Cinema ID 0 routes to CinemaActivity_; any other value, negatives included, goes
                // to MainActivity_.
                if(settings.getCinemaID() == 0)
                {
                    mainIntent = new Intent(SplashActivity.this, CinemaActivity_.class);
                }
                else
                {
                    mainIntent = new Intent(SplashActivity.this, MainActivity_.class);
                }

                // finish() is called before startActivity, and the flag opens the next screen
                // without a transition.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                SplashActivity.this.finish();
                SplashActivity.this.startActivity(mainIntent);
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        if(app.isGoogleAnalyticsEnabled())
        {
            EasyTracker.getInstance().activityStart(this);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if(app.isGoogleAnalyticsEnabled())
        {
            EasyTracker.getInstance().activityStop(this);
        }
    }
}
