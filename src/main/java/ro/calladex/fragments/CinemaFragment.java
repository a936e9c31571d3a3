/*
 * Lets the user pick one of three cinemas with three buttons; cinema IDs are fixed at 1, 2 and 3.
 * A click stores the ID in the application settings through setCinema, then tells the optional
 * callback. setup must run after the layout is inflated, which onActivityCreated ensures.
 */
package ro.calladex.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ro.calladex.MyApplication;
import ro.calladex.R;
import ro.calladex.Settings;
import ro.calladex.utils.FontHelper;

public class CinemaFragment extends Fragment {
    private MyApplication app;
    
    /**
     * Stays null unless a host sets it; with no callback, a selection is saved but nobody is told.
     */
    private CinemaFragmentCallback callback = null;
    
    Button button_cinema1, button_cinema2, button_cinema3;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cinema, container, false);
    }
    
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        setup();
    }
    
    void setup(){
        app = (MyApplication)getActivity().getApplication();
        
        button_cinema1 = (Button)getView().findViewById(R.id.button_cinema1);
        button_cinema2 = (Button)getView().findViewById(R.id.button_cinema2);
        button_cinema3 = (Button)getView().findViewById(R.id.button_cinema3);
        
        // The same typeface is loaded once and applied to all three buttons.
        Typeface font = FontHelper.getFontAwesome(getActivity());
        button_cinema1.setTypeface(font);
        button_cinema2.setTypeface(font);
        button_cinema3.setTypeface(font);
        
        button_cinema1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCinema(1);
            }
        });
        
        button_cinema2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCinema(2);
            }
        });
        button_cinema3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCinema(3);
            }
        });
    }
    
    /**
     * Creates a fresh Settings when the application has none yet, so the first choice can still be
     * saved. The callback fires only after saveSettings, so a listener that reads the settings
     * sees the new ID.
     */
    void setCinema(int cinemaID){
        Settings s = app.getSettings();
        
        if(s==null){
            s = new Settings();
        }
        
        s.setCinemaID(cinemaID);
        app.saveSettings(s);
        
        if(callback!=null){
            callback.onAfterCinemaSelected(cinemaID);
        }
    }



    public CinemaFragment.CinemaFragmentCallback getCallback() {
        return callback;
    }



    public void setCallback(CinemaFragment.CinemaFragmentCallback callback) {
        this.callback = callback;
    }



    /**
     * Lets the host react, for example by changing screens, once a cinema has been chosen and
     * saved.
     */
    public interface CinemaFragmentCallback {
        void onAfterCinemaSelected(int cinemaID);
    }
}
