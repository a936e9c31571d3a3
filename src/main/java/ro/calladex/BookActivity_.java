/*
 * The launched subclass of the booking form. Before the parent's onCreate it reads the intent
 * extras into the fields, and afterwards it sets R.layout.book, which fires onViewChanged. That
 * callback binds the three text views, the profile fragment and the send button's click. Only then
 * does it call init(), so init() always finds both the extras and the views in place.
 */
package ro.calladex;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ro.calladex.fragments.EditProfileFragment;

/**
 * Launches the booking form and wires R.layout.book and the extras RoomActivity sends (id_movie,
 * id_event, seats_labels, seats_ids) into the fields BookActivity reads.
 */
public final class BookActivity_
    extends BookActivity
    implements HasViews, OnViewChangedListener {

    public final static String ID_MOVIE_EXTRA = "id_movie";
    public final static String ID_EVENT_EXTRA = "id_event";
    public final static String SEATS_LABELS_EXTRA = "seats_labels";
    public final static String SEATS_IDS_EXTRA = "seats_ids";
    /**
     * The notifier that setContentView fires; this activity registers itself on it once, in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so this
        // activity's notifier is made current here and the previous one is put back after the
        // parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's setup already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, and through it init(), after the action
        // bar has been set up.
        setContentView(R.layout.book);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the layout has no view with that id; the caller casts the result to
        // the type it expects.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout set through here rebinds the views and runs init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textview_movie = ((TextView) hasViews.internalFindViewById(R.id.textview_movie));
        textview_date = ((TextView) hasViews.internalFindViewById(R.id.textview_date));
        textview_seats = ((TextView) hasViews.internalFindViewById(R.id.textview_seats));
        // The fragment is found by id in the support fragment manager, so it must be declared in
        // R.layout.book.
        fragment_edit_profile = ((EditProfileFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_edit_profile));
        View sendButton = hasViews.internalFindViewById(R.id.button_send);
        // The null check lets a layout without the button still bind.
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    BookActivity_.this.button_send();
                }
            });
        }
        // Called last, once every field that init() reads is bound.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras every field keeps its default: 0 for both ids, and null for the labels
        // and the seat array.
        if (extras_ != null) {
            // Each key is read only when present, so a missing key never overwrites a field with a
            // default.
            if (extras_.containsKey(ID_MOVIE_EXTRA)) {
                id_movie = extras_.getLong(ID_MOVIE_EXTRA);
            }
            if (extras_.containsKey(ID_EVENT_EXTRA)) {
                id_event = extras_.getLong(ID_EVENT_EXTRA);
            }
            if (extras_.containsKey(SEATS_LABELS_EXTRA)) {
                seats_labels = extras_.getString(SEATS_LABELS_EXTRA);
            }
            if (extras_.containsKey(SEATS_IDS_EXTRA)) {
                seats_ids = extras_.getIntArray(SEATS_IDS_EXTRA);
            }
        }
    }

}
