/*
 * Extends RoomActivity with the wiring the AndroidAnnotations runtime expects. onCreate first
 * injects the application object and the id_movie/id_event extras. Setting the room layout then
 * fires onViewChanged, which binds the views, hooks the book button and calls init().
 * IntentBuilder_ builds and starts intents carrying those two extras from a context, a platform
 * fragment or a support fragment. getMovieIcon runs on a background executor, setMovieIcon on the
 * UI thread, and results for request code 5 go to checkBooking.
 */
package ro.calladex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RoomActivity_
    extends RoomActivity
    implements HasViews, OnViewChangedListener {

    public final static String ID_EVENT_EXTRA = "id_event";
    public final static String ID_MOVIE_EXTRA = "id_movie";
    /**
     * This activity's own notifier. onCreate installs it as the current one so the listener
     * registration in init_ lands here, and each setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier for init_ and super.onCreate, then restores the
        // previous one, so registrations made meanwhile attach only here. init_ runs before
        // super.onCreate so app, id_movie and id_event are already set when RoomActivity's
        // onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so views are bound and init() runs only after
        // super.onCreate has returned.
        setContentView(ro.calladex.R.layout.room);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the caller expects the wrong view class, a ClassCastException
        // surfaces at the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after super.setContentView lets lookups in onViewChanged see the new
        // hierarchy; the other two variants below do the same.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields become null if the layout lacks the id; only the book button is
        // null-checked before use.
        textview_room = ((TextView) hasViews.internalFindViewById(ro.calladex.R.id.textview_room));
        scrollable_places = ((RelativeLayout) hasViews.internalFindViewById(ro.calladex.R.id.scrollable_places));
        progressbar_loading = ((ProgressBar) hasViews.internalFindViewById(ro.calladex.R.id.progressbar_loading));
        View bookButton = hasViews.internalFindViewById(ro.calladex.R.id.button_book);
        if (bookButton != null) {
            bookButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    RoomActivity_.this.button_book();
                }

            });
        }
        // init() runs last, after every field above is assigned and the click listener is
        // attached.
        init();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite the fields, so a missing extra leaves the field as
        // it was.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_MOVIE_EXTRA)) {
                id_movie = extras_.getLong(ID_MOVIE_EXTRA);
            }
            if (extras_.containsKey(ID_EVENT_EXTRA)) {
                id_event = extras_.getLong(ID_EVENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras means a replacement intent overrides id_movie and id_event wherever it
        // carries them.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RoomActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The host activity returned by getActivity() becomes the launch context.
            super(fragment.getActivity(), RoomActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RoomActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment (options only on Jelly Bean
            // and later), then an Activity context via ActivityCompat. A plain Context can only
            // call startActivity, so requestCode is dropped and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ((Context) context).startActivity(intent, lastOptions);
                        } else {
                            ((Context) context).startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ id_movie(long id_movie) {
            return super.extra(ID_MOVIE_EXTRA, id_movie);
        }

        public IntentBuilder_ id_event(long id_event) {
            return super.extra(ID_EVENT_EXTRA, id_event);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 5 are acted on, with the result code forwarded to
        // checkBooking.
        if (requestCode == 5) {
            this.checkBooking(resultCode);
        }
    }

    @Override
    void setMovieIcon(final Bitmap bitmap) {
        // Runs the superclass body on the UI thread with no delay, so it can touch views even when
        // called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RoomActivity_.super.setMovieIcon(bitmap);
            }

        }, 0L);
    }

    @Override
    void getMovieIcon() {
        // Runs the superclass body on a background executor; any Throwable goes to the default
        // uncaught exception handler with the worker thread as source.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    RoomActivity_.super.getMovieIcon();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
