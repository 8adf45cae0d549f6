/*
 * Walks through one session of the filter popup. MainActivity's filter button starts OptionsPop
 * for a result, and a Robolectric OptionsPop is built from that same intent so it sees the same
 * extras. Each box click is checked against both the saved preferences and the fake set of
 * subscribed topics. The save button's refusal and its result lists are checked next. Finally the
 * result is handed back to MainActivity, which reloads with the new filter.
 */
package com.renmerix.viimsiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.config;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsPopTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @Test
    public void filterSavesBoxesAndTopicsAndReturnsBothListsToTheReloadingList() {
        MainActivityTest.saved("checkBoxUudis", "checkBoxTeade", "checkBoxPlaneering", "checkBoxEhitusluba", "checkBoxKultuur",
                "checkBoxViimsi", "checkBoxPuunsi");
        MainActivity main = MainActivityTest.startWithItems(2);
        main.findViewById(R.id.appbarSelectables).performClick();
        // The intent that was started is kept so the same request can carry the result back at the
        // end.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        OptionsPop pop = Robolectric.buildActivity(OptionsPop.class, request).setup().get();
        SharedPreferences prefs = pop.getSharedPreferences("VUPreferences", Context.MODE_PRIVATE);
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        // Every tag topic is marked as subscribed up front, so each click's unsubscribe or
        // subscribe shows up in the set.
        topics.addAll(Arrays.asList(config.allTags));

        LinearLayout types = pop.findViewById(R.id.typeLinLay);
        LinearLayout regions = pop.findViewById(R.id.regionsLinLay);
        // The type group has one child for each tag.
        assertEquals(config.allTags.length, types.getChildCount());
        assertTrue(((CheckBox) pop.findViewById(R.id.checkBoxUudis)).isChecked());
        assertFalse(((CheckBox) pop.findViewById(R.id.checkBoxKeri)).isChecked());

        // a box click saves it and changes its topic
        pop.findViewById(R.id.checkBoxTeade).performClick();
        assertFalse(prefs.getBoolean("checkBoxTeade", true));
        assertFalse(topics.contains("teade"));
        // Unchecking one box also unchecks its group's check-all box.
        assertFalse(((CheckBox) pop.findViewById(R.id.checkAllType)).isChecked());
        // Keri was not among the saved boxes, so this click turns it on, saves it and subscribes
        // its topic.
        pop.findViewById(R.id.checkBoxKeri).performClick();
        assertTrue(prefs.getBoolean("checkBoxKeri", false));
        assertTrue(topics.contains("keri"));

        // check-all with part of the group checked checks all and subscribes to every topic
        pop.findViewById(R.id.checkAllType).performClick();
        // Check-all checks Teade again and subscribes its topic again.
        assertTrue(topics.contains("teade"));
        // Teade off again for the saved result below
        pop.findViewById(R.id.checkBoxTeade).performClick();

        // the same for regions; again clears all and unsubscribes
        pop.findViewById(R.id.checkAllRegions).performClick();
        // Region child i is compared with preference name i, which relies on the region boxes
        // being laid out in the order of config.checkBoxNamesRegion.
        for (int i = 0; i < regions.getChildCount(); i++) {
            assertTrue(((CheckBox) regions.getChildAt(i)).isChecked());
            assertTrue(prefs.getBoolean(config.checkBoxNamesRegion[i], false));
        }
        assertTrue(topics.containsAll(Arrays.asList(config.allRegions)));
        pop.findViewById(R.id.checkAllRegions).performClick();
        assertFalse(prefs.getBoolean("checkBoxViimsi", true));
        // disjoint shows that no region topic is left subscribed after the second check-all click.
        assertTrue(Collections.disjoint(topics, Arrays.asList(config.allRegions)));
        assertFalse(prefs.getBoolean("regionCheckAllCheckbox", true));

        // no region: refused
        pop.findViewById(R.id.saveOptions).performClick();
        assertEquals("Palun valige vähemalt 1 regioon!", ShadowToast.getTextOfLatestToast());
        // The popup is not finishing, so it stays open for a better choice.
        assertFalse(pop.isFinishing());

        // Püünsi becomes the only region checked.
        pop.findViewById(R.id.checkBoxPuunsi).performClick();
        pop.findViewById(R.id.saveOptions).performClick();
        ShadowActivity result = shadowOf(pop);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The result carries topic names rather than box ids, and Teade, turned off again above,
        // is missing from the tags.
        assertEquals(Arrays.asList("uudis", "planeering", "ehitusluba", "kultuur"),
                result.getResultIntent().getStringArrayListExtra("tagsArrayList"));
        assertEquals(Arrays.asList("puunsi"), result.getResultIntent().getStringArrayListExtra("regionsArrayList"));

        // receiveResult delivers the popup's result to MainActivity as if the popup had finished
        // on its own.
        shadowOf(main).receiveResult(request, result.getResultCode(), result.getResultIntent());
        // With Püünsi as the only region, a single item matches.
        TestHost.waitFor(() -> MainActivityTest.list(main).getAdapter().getItemCount() == 1);
        assertEquals("Uus lasteaed Püünsis", MainActivityTest.title(main, 0));
    }
}
