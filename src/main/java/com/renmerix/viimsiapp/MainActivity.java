/*
 * Shows a scrolling feed of news items fetched as JSON from the server, filtered by the tag and
 * region lists, an optional search term and a paging offset. Each fresh load (start-up, search,
 * pull-to-refresh, back-to-top, return from the options pop-up) calls fetchNews with offset 0 and
 * clearList true, then resets the scroll listener and updatedOffset. Scrolling near the end
 * instead raises updatedOffset by 10 and appends the next page. The filter lists are seeded from
 * checkbox flags in the "VUPreferences" store, replaced by the pop-up's result, and filled with
 * every value on first run. A local broadcast receiver, registered only between onResume and
 * onPause, slides in a notice when a push message arrives.
 */
package com.renmerix.viimsiapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import app.config;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.jsoup.Jsoup;

import util.NotificationUtils;

/**
 * Acts as the adapter's listener, so row taps and image taps come back to onNewsSelected and
 * onImageSelected below.
 */
@SuppressWarnings("deprecation")

public class MainActivity extends AppCompatActivity implements NewsAdapter.NewsAdapterListener {

    private SwipeRefreshLayout swipeContainer;
    /**
     * The adapter is given this same list object, so fetchNews clears and refills it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<SingleNews> newsList;
    private RecyclerView recyclerView;
    private NewsAdapter mAdapter;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private static final String TAG = "MainActivity";
    /**
     * Base request address ending in "tag=hadateade,", so fetchNews appends the chosen tags after
     * that one and "hadateade" is requested on every load.
     */
    private static String URL = config.IP + "getNewsJson.php?tag=hadateade,";

    /**
     * Records whether the last request failed; newsListEmpty reads it to choose which hint appears
     * under the empty-list message.
     */
    Boolean jsonError = false;
    /**
     * Tag values sent as filters; handed to the options pop-up and replaced by the list it returns
     * in onActivityResult.
     */
    ArrayList<String> tags = new ArrayList<>();
    ArrayList<String> regions = new ArrayList<>();
    /**
     * Search term already URL-encoded, empty when no search is active, kept so refreshes and
     * paging reuse it.
     */
    String search = "";
    /**
     * Offset of the last page requested: onLoadMore adds 10 before each request and each fresh
     * load sets it back to 0, giving offsets 0, 10, 20 and so on.
     */
    int updatedOffset = 0;

    private EndlessRecyclerViewScrollListener scrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Index i of each checkbox-name array pairs with index i of config.allTags or
        // config.allRegions, so a checked box at position 2 adds the value at position 2.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("VUPreferences", Context.MODE_PRIVATE);
        //Add or remove tags from the tag list by checking which checkboxes are checked
        for (int i = 0; i < config.checkBoxNamesType.length; i++) {
            if (preferences.getBoolean(config.checkBoxNamesType[i], false) == true) {
                tags.add(config.allTags[i]);
            }
            else {
                tags.remove(config.allTags[i]);
            }
        }

        //add or remove regions from the region list by checking which checkboxes are checked
        for (int i = 0; i < config.checkBoxNamesRegion.length; i++) {
            if (preferences.getBoolean(config.checkBoxNamesRegion[i], false) == true) {
                regions.add(config.allRegions[i]);
            }
            else {
                regions.remove(config.allRegions[i]);
            }
        }

        Toolbar toolbar = findViewById(R.id.appbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(8);

        //specific SearchBar layout
        SearchView editsearch = findViewById(R.id.searchBar);
        // Html.fromHtml turns the font tag into styled text, so the hint is drawn in white.
        editsearch.setQueryHint(Html.fromHtml("<font color = #ffffff>" + getResources().getString(R.string.searchHint) + "</font>"));
        // Expanding the view and then clearing focus leaves the search field open but not focused
        // when the screen appears.
        editsearch.onActionViewExpanded();
        editsearch.clearFocus();

        editsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The term goes into the URL encoded, with spaces as '+'. A new term pages from its
                // own start.
                search = Uri.encode(query).replace("%20", "+");
                // For example "new road" encodes to "new%20road" and is sent as "new+road"; offset
                // 0 with clearList true replaces the whole list.
                fetchNews(tags, regions, search, 0, true);
                scrollListener.resetState();
                updatedOffset = 0;
                // Returning false lets SearchView also run its own default handling of the submit.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                //Filter uses search term if minimum search term length is higher then 2
                if (query.length() >= 3) {
                    // A query of one or two characters sends no request and leaves the current
                    // results; from three characters on, every keystroke sends a new search.
                    search = Uri.encode(query).replace("%20", "+");
                    fetchNews(tags, regions, search, 0, true);
                    scrollListener.resetState();
                    updatedOffset = 0;
                }
                //If search term is 0 then show all from default selected tags & regions
                if(query.length()==0) {
                    // Emptying the field drops the term and reloads the feed with only the tag and
                    // region filters.
                    search = "";
                    fetchNews(tags, regions, search, 0, true);
                    scrollListener.resetState();
                    updatedOffset = 0;
                }
                return false;
            }
        });

        //Open Options Pop Up Layout
        final ImageView optionsMenu = findViewById(R.id.appbarSelectables);
        optionsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent optionsIntent = new Intent(MainActivity.this, OptionsPop.class);
                Bundle b = new Bundle();
                // The current filters go to the pop-up so it can start from them; the edited lists
                // come back under request code 1.
                b.putStringArrayList("tagsArrayList", tags);
                b.putStringArrayList("regionsArrayList", regions);
                optionsIntent.putExtras(b);
                startActivityForResult(optionsIntent, 1); //Open pop up
            }
        });

        //Open Settings Layout
        final ImageView settingsBtn = findViewById(R.id.appbarSettingsIcon);
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // Go back to top floating action button
        final FloatingActionButton backToTopFab = findViewById(R.id.fab_backtotop);
        backToTopFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumping to the top and reloading from offset 0 discards the appended pages; the
                // button then fades out over 650 ms after a 550 ms delay.
                recyclerView.scrollToPosition(0);
                fetchNews(tags, regions, search,0, true);
                mAdapter.notifyDataSetChanged();
                scrollListener.resetState();
                updatedOffset = 0;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Animation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(650);
                        backToTopFab.startAnimation(animation);
                        backToTopFab.setVisibility(View.GONE);
                    }
                }, 550); // 550 milliseconds = 0.55 seconds
            }
        });


        //Setting recyclerview and creating adapter
        recyclerView = findViewById(R.id.recycler_view);
        newsList = new ArrayList<>();
        mAdapter = new NewsAdapter(this, newsList, this);

        //RecyclerView Layout Manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        //Pull to refresh
        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the other fresh loads: the first page replaces the list and paging
                // starts over.
                fetchNews(tags, regions, search,0, true);
                mAdapter.notifyDataSetChanged();
                scrollListener.resetState();
                updatedOffset = 0;
                Handler handler = new Handler();
                // The response handler stops the spinner when data arrives; the error handler does
                // not, so this 5-second timer is what stops it after a failed request.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Do this after 5000ms
                        if (swipeContainer.isRefreshing()) {
                            swipeContainer.setRefreshing(false);
                        }
                    }
                }, 5000);
            }
        });

        // Only whether a token exists is logged, never its value.
        String regId = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + (regId != null ? "received" : "null"));

        //SHOW INTRO ACTIVITY ON THE FIRST RUN
        final SharedPreferences introPrefs = getApplicationContext().getSharedPreferences(
                "VUPreferences", Context.MODE_PRIVATE);
        // The flag defaults to true, so this block runs until its last step stores false.
        if (introPrefs.getBoolean("firstrun", true  )) {
            final Intent intro = new Intent(MainActivity.this, IntroActivity.class);
            // The intro screen opens on top while the rest of the first-run setup continues in
            // this activity.
            runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    startActivity(intro);
                }
            });

            // These add every tag and region to the filter lists, so the first load is unfiltered.
            Collections.addAll(tags, config.allTags);
            Collections.addAll(regions, config.allRegions);

            //All topics toggled on setting
            FirebaseMessaging.getInstance().subscribeToTopic("hadateade");
            SaveData("notificationSwitch", true);
            SaveData("typeCheckAllCheckbox", true);
            SaveData("regionCheckAllCheckbox", true);
            for (int i = 0; i < config.checkBoxNamesType.length; i++) {
                SaveData(config.checkBoxNamesType[i], true);
                FirebaseMessaging.getInstance().subscribeToTopic(config.allTags[i]);
            }
            for (int i = 0; i < config.checkBoxNamesRegion.length; i++) {
                SaveData(config.checkBoxNamesRegion[i], true);
                FirebaseMessaging.getInstance().subscribeToTopic(config.allRegions[i]);
            }

            // Stored last, so a first run that stops before this point is repeated on the next
            // start.
            introPrefs.edit().putBoolean("firstrun", false).apply();
        }

        //Receiver for handling fcm push notifications
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals(config.REGISTRATION_COMPLETE)) {
                    //Firebase registration success

                } else if (intent.getAction().equals(config.PUSH_NOTIFICATION)) {
                    final TextView toastText = findViewById(R.id.toastText);
                    toastText.setVisibility(View.VISIBLE);

                    // The topic is matched by substring in a fixed order, and any topic not listed
                    // gets the general fallback notice.
                    String channelType = intent.getStringExtra("fromTopic");
                    if (channelType.contains("/topics/teade")) {
                        toastText.setText("Uus teade!");
                    } else if (channelType.contains("/topics/planeering")) {
                        toastText.setText("Uus planeering!");
                    } else if (channelType.contains("/topics/ehitusluba")) {
                        toastText.setText("Uus ehitusluba!");
                    } else if (channelType.contains("/topics/kultuur")) {
                        toastText.setText("Uus kultuurisündmus!");
                    } else if (channelType.contains("/topics/hadateade")) {
                        toastText.setText("Uus hädateade!");
                    } else {
                        toastText.setText("Uus uudis!");
                    }

                    // The back-to-top button hides while the notice slides in; after 3.5 s the
                    // notice slides out, and 0.55 s later the button fades in over 650 ms, so it
                    // ends visible whether or not it was shown before.
                    backToTopFab.setVisibility(View.GONE);
                    Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left_toast);
                    toastText.startAnimation(animation1);

                    Handler handler1 = new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_right_toast);
                            toastText.startAnimation(animation2);
                            toastText.setVisibility(View.GONE);

                            Handler handlerGone = new Handler();
                            handlerGone.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Animation animation = new AlphaAnimation(0.0f, 1.0f);
                                    animation.setDuration(650);
                                    backToTopFab.setVisibility(View.VISIBLE);
                                    backToTopFab.startAnimation(animation);

                                }
                            }, 550);
                        }
                    }, 3500); // 3500 milliseconds = 3.5 seconds
                }
            }
        };

        //RecyclerView scroll listener for infinite loading.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // The first call requests offset 10, the next 20; the page number passed in by the
                // listener is not used for the offset.
                updatedOffset=updatedOffset+10;
                fetchNews(tags, regions, search, updatedOffset,false);
            }
        };

        // Adds the scroll listener to RecyclerView
        recyclerView.addOnScrollListener(scrollListener);

        //Called when the app is Loading
        fetchNews(tags, regions, search, 0, true);
        mAdapter.notifyDataSetChanged();
        scrollListener.resetState();
        updatedOffset = 0;

    }

    //parse news content...
    public String html2text(String html) {
        try {
            // Jsoup parses the markup and returns only its text, so tags and entities do not reach
            // the UI; any exception while parsing yields an empty string.
            return Jsoup.parse(html).text();
        } catch (Exception e){
            return "";
        }
    }

    //Error display for the user
    public void newsListEmpty() {

        final int listEmptyTrueVisibility;
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(850);
        final TextView listEmpty = findViewById(R.id.newsListEmpty);
        final TextView listEmptyFixTextView = findViewById(R.id.newsListEmptyFix);
        final String listEmptyText = "Uudiste loend on tühi!";
        final String listEmptyFixText;

        if (newsList.size() < 1){ //If list is empty
            listEmptyTrueVisibility = View.VISIBLE;
            listEmpty.startAnimation(animation);
            listEmptyFixTextView.startAnimation(animation);
        } else { //If list is not empty
            listEmptyTrueVisibility = View.GONE;
        }
        //Shows error text
        if(jsonError) { //If there is JSON ERROR RESPONSE
            listEmpty.setVisibility(listEmptyTrueVisibility);
            listEmptyFixTextView.setVisibility(listEmptyTrueVisibility);
            listEmptyFixText = "Kontrollige üle internetiühendus.";
            listEmpty.setText(listEmptyText);
            listEmptyFixTextView.setText(listEmptyFixText);
        } else { //If there is no JSON ERROR RESPONSE
            listEmpty.setVisibility(listEmptyTrueVisibility);
            listEmptyFixTextView.setVisibility(listEmptyTrueVisibility);
            listEmptyFixText = "Vaadake üle filtri valikud.";
            listEmpty.setText(listEmptyText);
            listEmptyFixTextView.setText(listEmptyFixText);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // register fcm registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(config.REGISTRATION_COMPLETE));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(config.PUSH_NOTIFICATION));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Writes one boolean to the same "VUPreferences" store that onCreate reads its checkbox flags
     * from; apply saves in the background.
     */
    public void SaveData(String key, Boolean data) {

        SharedPreferences pref = getApplicationContext().getSharedPreferences("VUPreferences", Context.MODE_PRIVATE); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, data);
        editor.apply(); // commit changes
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the options launch; any other result, such as a cancelled pop-up,
        // leaves the filters as they were.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Replaces the list objects, so later fetches and pop-up launches use the returned
            // lists.
            tags = data.getStringArrayListExtra("tagsArrayList");
            regions = data.getStringArrayListExtra("regionsArrayList");
            fetchNews(tags, regions, search,0, true);
            mAdapter.notifyDataSetChanged();
            scrollListener.resetState();
            updatedOffset = 0;
        }
    }

    /**
     * fetching json by making http call
     */
    private void fetchNews(List<String> tags, List<String> regions, String search, int jsonOffset, final Boolean clearList) {

        // List.toString gives "[a, b]"; removing the brackets and turning ", " into "," yields
        // "a,b", and an empty list yields an empty string.
        JsonArrayRequest request = new JsonArrayRequest(URL + tags.toString().replace("[", "").replace(", ", ",").replace("]", "") + "&region=" + regions.toString().replace("[", "").replace(", ", ",").replace("]", "")+"&published=published&search=" + search + "&offset=" + jsonOffset,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(TAG, "JSON Response working: " + response);

                        if (response == null) {
                            Toast.makeText(getApplicationContext(),"Hetkel ei saa uudistele ligi. Proovige hiljem uuesti.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Gson maps each element of the JSON array onto a SingleNews object.
                        List<SingleNews> items = new Gson().fromJson(response.toString(), new TypeToken<List<SingleNews>>() {}.getType());

                        // a fresh load replaces the list, paging appends to it
                        if (clearList) {
                            newsList.clear();
                        }
                        newsList.addAll(items);

                        // refreshing recycler view
                        mAdapter.notifyDataSetChanged();

                        // A successful response clears the failure flag before the empty-state
                        // check, so an empty result shows the second hint rather than the first.
                        jsonError = false;
                        newsListEmpty();
                        swipeContainer.setRefreshing(false);//swipeContainer stops refreshing after new data is added

                        final FloatingActionButton backToTopFab = findViewById(R.id.fab_backtotop);

                        // The back-to-top button fades out 550 ms after new data arrives, but only
                        // if it is currently showing.
                        if(backToTopFab.getVisibility() == View.VISIBLE) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    Animation animation = new AlphaAnimation(1.0f, 0.0f);
                                    animation.setDuration(650);
                                    backToTopFab.startAnimation(animation);
                                    backToTopFab.setVisibility(View.GONE);
                                }
                            }, 550); // 550 milliseconds = 0.55 seconds
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Json error response1: " + error.getMessage());
                // The toast appears only while items are still listed; with an empty list,
                // newsListEmpty shows the empty-state views with the first hint instead.
                if (newsList.size() >= 1) {
                    Toast.makeText(getApplicationContext(),"Hetkel ei saa uudistele ligi! Proovige hiljem uuesti.", Toast.LENGTH_LONG).show();
                }
                jsonError = true;
                newsListEmpty();
                if (error.getMessage() == null){
                    Log.e(TAG, "Json error response2: " + error.getMessage());
                } else {
                    Log.e(TAG, "Json error response3: " + error.getMessage());
                }
            }
        });

        // Adding request to request queue
        NewsQueue.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onNewsSelected(SingleNews newsItem) {
        // Copies the item's fields into separate extras instead of passing the SingleNews object
        // to the detail screen.
        Intent newsDetailIntentShow = new Intent(getApplicationContext(), ShowNewsDetailed.class);
        newsDetailIntentShow.putExtra("newstitle", newsItem.getNewsTitle());
        newsDetailIntentShow.putExtra("newstext", newsItem.getNewsText());
        newsDetailIntentShow.putExtra("newstag", newsItem.getNewsTag());
        newsDetailIntentShow.putExtra("newspublishdate", newsItem.getNewsPublishDate());
        newsDetailIntentShow.putExtra("newsimagename", newsItem.getNewsImageName());
        startActivity(newsDetailIntentShow);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onImageSelected(SingleNews newsItem) {
        // The fullscreen screen receives only the image name and the title.
        Intent intent = new Intent(this, ShowNewsDetailedImageFullscreen.class);
        intent.putExtra("newsimagenamefullscreen", newsItem.getNewsImageName());
        intent.putExtra("newstitlefullscreen", newsItem.getNewsTitle());
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
