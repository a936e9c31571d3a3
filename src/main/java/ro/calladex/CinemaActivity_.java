/*
 * The launched subclass of the cinema choice screen. It sets the app field before the parent's
 * onCreate and then sets R.layout.cinema. The view-changed callback of that layout finds the
 * cinema fragment and calls init(), which registers the callback. Its own notifier is current only
 * during onCreate, so this listener registers on it and the previous notifier is put back.
 */
package ro.calladex;

import android.os.Bundle;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ro.calladex.fragments.CinemaFragment;

/**
 * Launches the cinema choice and wires R.layout.cinema into the fields CinemaActivity reads.
 */
public final class CinemaActivity_
    extends CinemaActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.cinema);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Taken from the running application instance, which MyApplication_ records when it is
        // created.
        app = MyApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looked up by id, so the fragment must be declared in R.layout.cinema; otherwise a null
        // reaches init().
        fragment_cinema = ((CinemaFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_cinema));
        init();
    }

}
