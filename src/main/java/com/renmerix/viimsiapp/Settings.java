/*
 * Hosts the settings screen. It installs the toolbar as the action bar with its title hidden, then
 * places a SettingsFragment into content_frame.
 */
package com.renmerix.viimsiapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;

public class Settings extends AppCompatActivity {
    public static final String prefNotificationSwitch = "prefNotificationSwitch";


    ArrayList<String> tags = new ArrayList<String>();
    ArrayList<String> regions = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        Toolbar toolbar = findViewById(R.id.appbar_settings);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // ActionBar.setElevation takes pixels, so 8 gives a small shadow under the toolbar.
        getSupportActionBar().setElevation(8);

        // The framework fragment manager is used rather than the support one because
        // SettingsFragment extends the framework PreferenceFragment.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();
    }
}
