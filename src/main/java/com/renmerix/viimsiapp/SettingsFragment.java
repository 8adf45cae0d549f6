/*
 * Shows the preferences from R.xml.app_preferences and fills in the feedback summary. It mirrors
 * the notification switch into the "notificationSwitch" key of VUPreferences, the same file
 * OptionsPop writes. On create it also rebuilds the tags and regions lists from the per-box
 * preference keys, reading each key with a default of false.
 */
package com.renmerix.viimsiapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.Html;

import app.config;

import java.util.ArrayList;

public class SettingsFragment extends PreferenceFragment {

    public static final String prefNotificationSwitch = "prefNotificationSwitch";
    public static final String prefFeedback = "prefFeedback";
    public static final String prefAbout = "prefAbout";
    public static final String prefVersion = "prefVersion";

    ArrayList<String> tags = new ArrayList<String>();
    ArrayList<String> regions = new ArrayList<String>();

    public SwitchPreference switchNotification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.app_preferences);
        final SharedPreferences pref = getActivity().getSharedPreferences("VUPreferences", Context.MODE_PRIVATE);

        switchNotification = (SwitchPreference) findPreference(prefNotificationSwitch);

        Preference feedback = findPreference(prefFeedback);
        // fromHtml renders the font tag, so the address shows in link colour. It is styled text,
        // not a clickable link.
        feedback.setSummary(Html.fromHtml("Rakendust haldab ja teenuse tugi pakub Näidisvalla kommunaalteenistus, " + "<font color='#0645AD'>tugi@vald.example</font>"));

        // The switch is set from the VUPreferences key and defaults to on when the key is unset.
        if(pref.getBoolean("notificationSwitch", true)){
            switchNotification.setChecked(true);
        } else {
            switchNotification.setChecked(false);
        }

        // Entry i of checkBoxNamesType pairs with entry i of allTags. The list starts empty, so
        // the remove branch only removes something if the same tag was added earlier in the loop.
        for(int i = 0; i < config.checkBoxNamesType.length; i++){

            if(pref.getBoolean(config.checkBoxNamesType[i], false)){
                tags.add(config.allTags[i]);
            } else {
                tags.remove(config.allTags[i]);
            }
        }

        for(int b = 0; b < config.checkBoxNamesRegion.length; b++){
            if(pref.getBoolean(config.checkBoxNamesRegion[b], false)){
                regions.add(config.allRegions[b]);
            } else {
                regions.remove(config.allRegions[b]);
            }
        }

        // The switch has already toggled when its click listener runs, so isChecked gives the new
        // state. Returning true marks the click as handled.
        switchNotification.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(switchNotification.isChecked()){
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("notificationSwitch", true);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("notificationSwitch", false);
                    editor.apply();
                }
                return true;
            }
        });
    }
}
