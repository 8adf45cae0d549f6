/*
 * Checks the settings screen. With nothing saved, the fragment in content_frame starts with the
 * notification switch on and shows summaries for feedback, about and version. A click on list item
 * 0 toggles the switch and saves it, and a false value saved outside the screen is read back on
 * the next start.
 */
package com.renmerix.viimsiapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void notificationSwitchIsKeptAndTheEntriesShow() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        SharedPreferences prefs = settings.getSharedPreferences("VUPreferences", Context.MODE_PRIVATE);
        assertTrue(fragment.switchNotification.isChecked());
        // The feedback summary must contain the contact address.
        assertTrue(fragment.findPreference("prefFeedback").getSummary().toString().contains("tugi@vald.example"));
        assertNotNull(fragment.findPreference("prefAbout").getSummary());
        assertNotNull(fragment.findPreference("prefVersion").getSummary());

        ListView list = fragment.getView().findViewById(android.R.id.list);
        // A click on position 0 stands for a tap on the first entry, the notification switch.
        list.performItemClick(null, 0, 0);
        assertFalse(fragment.switchNotification.isChecked());
        assertFalse(prefs.getBoolean("notificationSwitch", true));
        list.performItemClick(null, 0, 0);
        assertTrue(prefs.getBoolean("notificationSwitch", false));

        // The value is written directly, not through the screen, to check that it is read back
        // when the screen starts.
        prefs.edit().putBoolean("notificationSwitch", false).commit();
        Settings again = Robolectric.buildActivity(Settings.class).setup().get();
        assertFalse(((SettingsFragment) again.getFragmentManager().findFragmentById(R.id.content_frame)).switchNotification.isChecked());
    }
}
