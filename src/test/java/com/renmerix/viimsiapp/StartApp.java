/*
 * Launches MainActivity under Robolectric as a launcher tap would, against the local news server
 * that TestHost starts. It then pumps the main looper until the list has items or its empty notice
 * shows. Each item is bound through the adapter and printed one per line; an empty list prints its
 * notice and hint instead.
 */
package com.renmerix.viimsiapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the backend stand-in, then the app as the launcher would, and
 * prints what the list shows. It is left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Null unless setup started another activity, which would then cover the list.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        if (opened != null) {
            System.out.println("Opened over the list: " + opened.getComponent().getShortClassName());
        }
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TextView empty = activity.findViewById(R.id.newsListEmpty);
        // Loading is asynchronous, so both outcomes are awaited; if neither comes within
        // TestHost's limit, the run fails.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() > 0 || empty.getVisibility() == View.VISIBLE);

        NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding rows by hand prints every item, not only those the RecyclerView has laid
            // out.
            NewsAdapter.MyViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            System.out.println(row.title.getText() + " | " + row.type.getText() + " | " + row.date.getText() + " | "
                    + (row.text.getVisibility() == View.VISIBLE ? row.text.getText() : "[image]"));
        }
        if (empty.getVisibility() == View.VISIBLE) {
            System.out.println(empty.getText() + " " + ((TextView) activity.findViewById(R.id.newsListEmptyFix)).getText());
        }
    }
}
