/*
 * Opens the detail screen and the full-screen image from rows of the three-item list built in
 * setUp. Each screen is built by Robolectric from the intent that the click started. That way both
 * the extras MainActivity puts in and the way ShowNewsDetailed and ShowNewsDetailedImageFullscreen
 * show them are covered.
 */
package com.renmerix.viimsiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowNewsDetailedTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        MainActivityTest.saved("checkBoxKultuur", "checkBoxHaabneeme", "checkBoxNaissaar", "checkBoxViimsi");
        main = MainActivityTest.startWithItems(3);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedRowOpensItsDetailWithLinksAndImageOrWithoutImage() {
        // a tap on a row or its image between a refill and the next layout is let go
        View refilled = MainActivityTest.row(main, 1);
        // notifyDataSetChanged leaves laid-out holders without an adapter position until the next
        // layout, which is the window in which taps must be ignored.
        MainActivityTest.list(main).getAdapter().notifyDataSetChanged();
        refilled.performClick();
        refilled.findViewById(R.id.newsImage).performClick();
        // Neither click started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        TestHost.waitFor(() -> MainActivityTest.list(main).findViewHolderForAdapterPosition(1) != null);

        MainActivityTest.row(main, 1).performClick();
        ShowNewsDetailed detail = Robolectric.buildActivity(ShowNewsDetailed.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Jõululaat Viimsi koolis", text(detail, R.id.newsTITLE));
        assertEquals("kultuur", text(detail, R.id.newsTAG));
        assertEquals("2026-12-14 12:00:00", text(detail, R.id.newsPUBLISHDATE));
        TextView body = detail.findViewById(R.id.newsTEXT);
        // trim allows for trailing line breaks that converting the markup can leave.
        assertEquals("Laat toimub laupäeval. Vaata kava.", body.getText().toString().trim());
        // The link survives as a URLSpan, and its target is checked.
        URLSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class);
        assertEquals("https://vald.example/laat", links[0].getURL());
        // LinkMovementMethod is what makes the spans respond to taps.
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
        ImageView image = detail.findViewById(R.id.newsIMAGE);
        TestHost.waitFor(() -> image.getDrawable() != null);

        MainActivityTest.row(main, 0).performClick();
        ShowNewsDetailed noImage = Robolectric.buildActivity(ShowNewsDetailed.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("hädateade", text(noImage, R.id.newsTAG));
        // An item without an image hides the image view on the detail screen.
        assertEquals(View.GONE, noImage.findViewById(R.id.newsIMAGE).getVisibility());
    }

    @Test
    public void imageOpensFullScreenWithItsTitleAndTheUpArrowClosesIt() {
        MainActivityTest.row(main, 1).performClick();
        ShowNewsDetailed detail = Robolectric.buildActivity(ShowNewsDetailed.class, shadowOf(main).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.newsIMAGE).performClick();
        Intent fromDetail = shadowOf(detail).getNextStartedActivity();
        // The row's own image opens the same full-screen view with the same extras as the detail
        // image.
        MainActivityTest.row(main, 1).findViewById(R.id.newsImage).performClick();
        Intent fromRow = shadowOf(main).getNextStartedActivity();
        for (Intent intent : new Intent[] {fromDetail, fromRow}) {
            assertEquals("news_one.png", intent.getStringExtra("newsimagenamefullscreen"));
            assertEquals("Jõululaat Viimsi koolis", intent.getStringExtra("newstitlefullscreen"));
        }

        ShowNewsDetailedImageFullscreen full = Robolectric.buildActivity(ShowNewsDetailedImageFullscreen.class, fromDetail).setup().get();
        ImageView image = full.findViewById(R.id.newsImageFullscreen);
        TestHost.waitFor(() -> image.getDrawable() != null);
        assertEquals(96, image.getDrawable().getIntrinsicWidth());
        assertEquals("Jõululaat Viimsi koolis", text(full, R.id.newsTITLEIMAGEFULLSCREEN));

        Toolbar toolbar = full.findViewById(R.id.appbar_imagefullscreen);
        // The navigation arrow has no id of its own, so every ImageButton child of the toolbar is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(full.isFinishing());
    }
}
