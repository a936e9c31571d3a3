/*
 * The launched subclass of the booking details screen. It reads id_booking before the parent's
 * onCreate and then sets R.layout.booking. The view-changed callback of that layout binds the five
 * text views and calls init(). During onCreate its own notifier is made current, so the listener
 * registers there and the previous notifier is restored afterwards.
 */
package ro.calladex;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Launches the booking details and wires R.layout.booking and the id_booking extra into the
 * fields BookingActivity reads.
 */
public final class BookingActivity_
    extends BookingActivity
    implements HasViews, OnViewChangedListener {

    public final static String ID_BOOKING_EXTRA = "id_booking";
    /**
     * Fired by setContentView; it holds this activity as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ registers the listener, then restores the
        // previous one once the parent's onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which runs init() with the extra already
        // injected.
        setContentView(R.layout.booking);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any layout set here rebinds all five views and runs init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textview_movie = ((TextView) hasViews.internalFindViewById(R.id.textview_movie));
        textview_date = ((TextView) hasViews.internalFindViewById(R.id.textview_date));
        textview_seats = ((TextView) hasViews.internalFindViewById(R.id.textview_seats));
        textview_code = ((TextView) hasViews.internalFindViewById(R.id.textview_code));
        textview_name = ((TextView) hasViews.internalFindViewById(R.id.textview_name));
        // Called last, after all five views are bound.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras, id_booking stays 0.
        if (extras_ != null) {
            if (extras_.containsKey(ID_BOOKING_EXTRA)) {
                id_booking = extras_.getLong(ID_BOOKING_EXTRA);
            }
        }
    }

}
