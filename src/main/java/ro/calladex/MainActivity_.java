/*
 * The launched subclass of the main screen. It sets app before the parent's onCreate and then sets
 * R.layout.main. The view-changed callback of that layout binds the drawer and the menu fragment
 * and calls init(). Because init() runs inside onCreate, the drawer toggle already exists by
 * onPostCreate.
 */
package ro.calladex;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ro.calladex.fragments.MainMenuFragment;

/**
 * Launches the main screen and wires R.layout.main into the fields MainActivity reads.
 */
public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ registers the listener, then restores
        // the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any layout set here rebinds the drawer and the menu, and runs init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        drawer_layout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        // Found in the support fragment manager, so it must be declared in R.layout.main.
        fragment_main_menu = ((MainMenuFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_main_menu));
        // Called last, because init() needs both fields above.
        init();
    }

}
