package com.renmerix.viimsiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    /** Saves the chosen boxes as a later start finds them. */
    static void saved(String... boxes) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("VUPreferences", 0).edit().putBoolean("firstrun", false);
        for (String box : boxes) {
            editor.putBoolean(box, true);
        }
        editor.commit();
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    static View row(MainActivity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(MainActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.newsTitle)).getText().toString();
    }

    static MainActivity startWithItems(int count) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.waitFor(() -> list(activity).getAdapter().getItemCount() == count);
        return activity;
    }

    @Test
    public void listOnStartShowsFirstPageOfSavedTypesAndRegions() {
        saved("checkBoxKultuur", "checkBoxHaabneeme", "checkBoxNaissaar", "checkBoxViimsi");
        MainActivity activity = startWithItems(3);

        assertEquals("Veekatkestus Haabneemes", title(activity, 0));
        TextView type = row(activity, 0).findViewById(R.id.newsType);
        assertEquals("hädateade", type.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.hadateadeTagColor), type.getCurrentTextColor());
        assertEquals("2026-12-15 09:00:00", ((TextView) row(activity, 0).findViewById(R.id.newsDate)).getText().toString());
        assertEquals("Homme 9-12 on vesi ära.", ((TextView) row(activity, 0).findViewById(R.id.newsText)).getText().toString());

        assertEquals("Jõululaat Viimsi koolis", title(activity, 1));
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.newsImage).getVisibility());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.newsText).getVisibility());

        // no short description: the text without its markup
        assertEquals("Matkarada on taas avatud.", ((TextView) row(activity, 2).findViewById(R.id.newsText)).getText().toString());
    }
}
