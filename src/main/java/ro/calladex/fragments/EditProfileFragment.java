/*
 * Edits the user's profile (last name, first name, email, phone) stored in the application
 * settings. setup fills the four fields from the settings when they exist. The public save method
 * checks that each field is non-empty, writes the values back to the settings and persists them.
 */
package ro.calladex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import ro.calladex.MyApplication;
import ro.calladex.R;
import ro.calladex.Settings;

public class EditProfileFragment extends Fragment {
    private MyApplication app;
    
    EditText edittext_last_name, edittext_first_name, edittext_email, edittext_phone;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        setup();
    }
    
    void setup(){
        app = (MyApplication)getActivity().getApplication();
        
        edittext_last_name = (EditText)getView().findViewById(R.id.edittext_last_name);
        edittext_first_name = (EditText)getView().findViewById(R.id.edittext_first_name);
        edittext_email = (EditText)getView().findViewById(R.id.edittext_email);
        edittext_phone = (EditText)getView().findViewById(R.id.edittext_phone);
        
        // With no stored settings, the fields stay empty.
        if(app.getSettings()!=null){
            Settings s = app.getSettings();
            
            edittext_last_name.setText(s.getLastName());
            edittext_first_name.setText(s.getFirstName());
            edittext_email.setText(s.getEmail());
            edittext_phone.setText(s.getPhone());
        }
        
    }
    
    /**
     * Returns false and shows a toast when any field is empty. Only the length is checked, so a
     * value of " " (length 1) counts as filled.
     */
    public boolean save(){
        String last_name, first_name, email, phone;
        
        last_name = edittext_last_name.getText().toString();
        first_name = edittext_first_name.getText().toString();
        email = edittext_email.getText().toString();
        phone = edittext_phone.getText().toString();
        
        if(last_name.length()==0 || first_name.length()==0 || email.length()==0 || phone.length()==0){
        	Toast.makeText(getActivity(), R.string.va_rugam_completati_campurile, Toast.LENGTH_SHORT).show(); 
            return false;
        }
        
        // Updates the existing Settings object in place, so values such as the chosen cinema ID
        // are kept.
        Settings s = app.getSettings();
        
        s.setEmail(email);
        s.setFirstName(first_name);
        s.setLastName(last_name);
        s.setPhone(phone);
        
        // Returns true only after the new values have been handed to saveSettings.
        app.saveSettings(s);
        return true;
    }
}
