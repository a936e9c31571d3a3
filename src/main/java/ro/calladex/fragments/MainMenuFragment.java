/*
 * Builds the main menu: three cinema entries plus booking list, profile, about-us and contact
 * entries. setup applies the icon font, highlights the cinema stored in the application settings
 * and wires every click. Choosing another cinema saves it, moves the highlight and notifies the
 * callback. The four navigation entries only forward their click to the callback when one is set.
 */
package ro.calladex.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ro.calladex.MyApplication;
import ro.calladex.R;
import ro.calladex.Settings;
import ro.calladex.utils.FontHelper;

public class MainMenuFragment extends Fragment {
	/**
	 * The menu's cinema entries, for cinemas 1, 2 and 3.
	 */
	private static final int[] CINEMA_VIEWS = new int[] { R.id.textview_cinema1, R.id.textview_cinema2, R.id.textview_cinema3 };

	/**
	 * May stay null, in which case clicks still update settings but navigation does nothing.
	 */
	private MainMenuFragmentCallback callback;
	private MyApplication app;
	
    LinearLayout layout_booking, layout_profile, layout_about_us, layout_contact;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_menu, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setup();
	}

	void setup() {
		View view = getView();

		Typeface font = FontHelper.getFontAwesome(getActivity());
        // Each menu entry has an icon view and a text view, and all eight get the same font.
        for (int id : new int[] { R.id.textview_booking_list_icon, R.id.textview_booking_list_text,
                R.id.textview_profile_icon, R.id.textview_profile_text,
                R.id.textview_about_us_icon, R.id.textview_about_us_text,
                R.id.textview_contact_icon, R.id.textview_contact_text
                }) {
			TextView tv = (TextView) view.findViewById(id);

			tv.setTypeface(font);
		}
        
        layout_booking = (LinearLayout)view.findViewById(R.id.layout_booking);
        layout_profile = (LinearLayout)view.findViewById(R.id.layout_profile);
        layout_about_us = (LinearLayout)view.findViewById(R.id.layout_about_us);
        layout_contact = (LinearLayout)view.findViewById(R.id.layout_contact);
        
        
		
		// Must be assigned before highlightCinema, which reads the cinema ID from the application
		// settings.
		app = (MyApplication) getActivity().getApplication();
        
		highlightCinema();

        for (int i = 0; i < CINEMA_VIEWS.length; i++) {
            // A final copy for the listener, so index 0 maps to cinema 1, index 1 to cinema 2, and
            // so on.
            final int cinemaID = i + 1;
            view.findViewById(CINEMA_VIEWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCinema(cinemaID);
                }
            });
        }
		
        layout_booking.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                if(callback!=null){
                	callback.onBookingListClicked();
                }
            }
        });
        layout_profile.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                if(callback!=null){
                	callback.onEditProfileClicked();
                }
            }
        });
        layout_about_us.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                if(callback!=null){
                	callback.onAboutUsClicked();
                }
            }
        });
        layout_contact.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(callback!=null){
                    callback.onContactClicked();
                }
            }
        });
    }
	
	@SuppressLint("NewApi")
	private void highlightCinema() {
		// With cinemaID 2, index 1 gets cinema_menu_selected and the others transparent. An ID of
		// 0, or any ID outside 1 to 3, leaves all three transparent. The settings must not be null
		// here.
		int cinemaID = app.getSettings().getCinemaID();
		for (int i = 0; i < CINEMA_VIEWS.length; i++) {
			getView().findViewById(CINEMA_VIEWS[i]).setBackgroundColor(i + 1 == cinemaID ? getResources().getColor(R.color.cinema_menu_selected) : Color.TRANSPARENT);
		}
	}

	/**
	 * Choosing the cinema that is already stored returns early: nothing is saved, highlighted or
	 * reported.
	 */
	protected void setCinema(int cinemaID) {
		Settings s = app.getSettings();
		if (s.getCinemaID() == cinemaID)
			return;
		s.setCinemaID(cinemaID);
		// The ID is saved and the highlight redrawn before the callback, so the host sees a menu
		// and settings that already agree.
		app.saveSettings(s);
		highlightCinema();

		if (callback != null) {
			callback.onCinemaClicked(cinemaID);
		}
	}

	public MainMenuFragmentCallback getCallback() {
		return callback;
	}

	public void setCallback(MainMenuFragmentCallback callback) {
		this.callback = callback;
	}

	/**
	 * One method per menu action, so the host can perform the navigation; onCinemaClicked gets the
	 * new ID from 1 to 3.
	 */
	public interface MainMenuFragmentCallback {
		public void onCinemaClicked(int id_cinema);
		public void onBookingListClicked();
		public void onEditProfileClicked();
		public void onAboutUsClicked();
		public void onContactClicked();
	}
}
