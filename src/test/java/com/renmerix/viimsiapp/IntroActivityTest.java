/*
 * Builds IntroActivity with Robolectric and checks that it has four slides. It also checks both
 * ways out, Skip from the first slide and Done from the last, which start MainActivity and finish
 * the intro.
 */
package com.renmerix.viimsiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void fourSlidesAndSkipOrDoneOpenTheList() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The pager, skip and done ids come from the AppIntro library's own layout, not from the
        // app's R.
        ViewPager pager = intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());

        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // back on the list does not return to the intro
        assertTrue(intro.isFinishing());

        // A fresh activity is built because the first one is already finishing after Skip.
        IntroActivity done = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ((ViewPager) done.findViewById(com.github.paolorotolo.appintro.R.id.view_pager)).setCurrentItem(3);
        // The pager is first moved to index 3, the last of the four slides, and only then is Done
        // clicked.
        done.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }
}
