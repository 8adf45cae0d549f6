/*
 * Lets the user pick which news types and regions to follow, in a popup sized to 80% of the
 * screen. onCreate takes the current tag and region lists from the launching intent and builds one
 * checkbox per entry in the config arrays. Each box starts in the state stored in
 * SharedPreferences "VUPreferences", and an unset key counts as checked. Every click on a single
 * box or a check-all box updates three things together: the stored boolean, the Firebase Cloud
 * Messaging topic subscription, and the in-memory tags or regions list. The save button returns
 * both lists to the caller as the activity result.
 */
package com.renmerix.viimsiapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.config;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

public class OptionsPop extends Activity {

    /**
     * Selected type topics. onCreate replaces this with the caller's list, the click handlers edit
     * it in place, and the save button returns it.
     */
    ArrayList<String> tags = new ArrayList<String>();
    ArrayList<String> regions = new ArrayList<String>();

    public int numberOfCheckedTypeCheckboxes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options_popup);
        final TextView typesText = findViewById(R.id.typesText);
        final TextView regionsText = findViewById(R.id.regionsText);

        Intent intent = getIntent();
        // These are the caller's list objects, so the handlers' adds and removes land in the lists
        // that save sends back.
        tags = intent.getStringArrayListExtra("tagsArrayList");
        regions = intent.getStringArrayListExtra("regionsArrayList");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Width and height are cut to 80% and truncated by the int cast. For example, a 1080x1920
        // pixel screen gives an 864x1536 window.
        getWindow().setLayout((int)(width*.8), (int)(height*.8));

        Button save = findViewById(R.id.saveOptions);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs at least one region. With none, the popup stays open and only the
                // toast appears. An empty tags list is accepted.
                if (regions.isEmpty()){
                    Toast.makeText(getApplicationContext(), "Palun valige vähemalt 1 regioon!", Toast.LENGTH_LONG).show(); }    else {
                        Intent resultIntent = new Intent();
                        Bundle b = new Bundle();
                        b.putStringArrayList("tagsArrayList", tags);
                        b.putStringArrayList("regionsArrayList", regions);
                        resultIntent.putExtras(b);
                        // Both lists go back under the same keys they arrived with, so the caller
                        // reads them with the names it sent.
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                }
            }
        });

        LinearLayout typeLinLay = findViewById(R.id.typeLinLay);
        CheckBox checkBoxType;

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("VUPreferences", Context.MODE_PRIVATE);
        CheckBox checkAllTypeCheckbox = findViewById(R.id.checkAllType);
        CheckBox checkAllRegionsCheckbox = findViewById(R.id.checkAllRegions);

        // One LayoutParams object is shared by the check-all boxes and every generated box, so a
        // change to it affects all of them. The margins are in pixels.
        TableRow.LayoutParams lp = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(0, 8, 0, 10);

        // Style the check-all checkboxes:
        checkAllCheckboxStyle(checkAllTypeCheckbox, lp);
        checkAllCheckboxStyle(checkAllRegionsCheckbox, lp);
        // The check-all state has its own preference key and is not worked out from the individual
        // boxes. When the key is unset it defaults to checked.
        if(prefs.getBoolean("typeCheckAllCheckbox", true)){
            checkAllTypeCheckbox.setChecked(true);
        } else {
            checkAllTypeCheckbox.setChecked(false);
        }
        if(prefs.getBoolean("regionCheckAllCheckbox", true)){
            checkAllRegionsCheckbox.setChecked(true);
        } else {
            checkAllRegionsCheckbox.setChecked(false);
        }

        // Build one checkbox per type from config:
        for(int i = 0; i < config.checkBoxTypeFindViewById.length; i++){
            checkBoxType = new CheckBox(this);
            checkBoxType.setLayoutParams(lp);
            typeLinLay.addView(checkBoxType, lp);
            checkBoxType.setId(config.checkBoxTypeFindViewById[i]);
            checkBoxType.setText(config.checkBoxTextType[i]);
            checkBoxType.setOnClickListener(onCheckboxClickedType);
            // RTL layout direction puts the tick box after the text, and Gravity.LEFT keeps the
            // label on the left edge.
            checkBoxType.setLayoutDirection(CheckBox.LAYOUT_DIRECTION_RTL);
            checkBoxType.setGravity(Gravity.LEFT);
            checkBoxType.setTextDirection(CheckBox.TEXT_DIRECTION_ANY_RTL);
            checkBoxType.setTextSize(16);
            checkBoxType.setAllCaps(true);

            // Both states map to the same blue, so the tint does not change when a box is
            // disabled.
            int[][] states = new int[][]
                    {
                            new int[]{ -android.R.attr.state_enabled}, //disabled
                            new int[]{ android.R.attr.state_enabled} //enabled
                    };

            int[] colors = new int[]
                    {
                            Color.rgb(0, 114, 206),
                            Color.rgb(0, 114, 206)
                    };

            ColorStateList csl = new ColorStateList(states, colors);

            // setButtonTintList exists only from API 21 (Lollipop). Older devices keep the default
            // box colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                checkBoxType.setButtonTintList(csl);
            }
            // Unset keys count as checked, so on first run every type box starts ticked. Only the
            // box is set here; tags stays as the intent delivered it.
            if(prefs.getBoolean(config.checkBoxNamesType[i], true)){
                checkBoxType.setChecked(true);
            } else {
                checkBoxType.setChecked(false);
            }
        }

        LinearLayout regionsLinLay = findViewById(R.id.regionsLinLay);
        CheckBox checkBoxRegions;

        // Built the same way as the type boxes, but from the region arrays; unlike those, no text
        // direction is set here.
        for(int i = 0; i < config.checkBoxRegionsFindViewById.length; i++){
            checkBoxRegions = new CheckBox(this);
            checkBoxRegions.setLayoutParams(lp);
            regionsLinLay.addView(checkBoxRegions, lp);
            checkBoxRegions.setId(config.checkBoxRegionsFindViewById[i]);
            checkBoxRegions.setText(config.checkBoxTextRegion[i]);
            checkBoxRegions.setOnClickListener(onCheckboxClickedRegion);
            checkBoxRegions.setLayoutDirection(CheckBox.LAYOUT_DIRECTION_RTL);
            checkBoxRegions.setGravity(Gravity.LEFT);
            checkBoxRegions.setTextSize(16);
            checkBoxRegions.setAllCaps(true);

            int[][] states = new int[][]
                    {
                            new int[]{ -android.R.attr.state_enabled}, //disabled
                            new int[]{ android.R.attr.state_enabled} //enabled
                    };

            int[] colors = new int[]
                    {
                            Color.rgb(0, 114, 206),
                            Color.rgb(0, 114, 206)
                    };

            ColorStateList csl = new ColorStateList(states, colors);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                checkBoxRegions.setButtonTintList(csl);
            }
            if(prefs.getBoolean(config.checkBoxNamesRegion[i], true)){
                checkBoxRegions.setChecked(true);
            } else {
                checkBoxRegions.setChecked(false);
            }
        }
    }

    /**
     * Gives a check-all box the same text size, direction, caps and layout as the generated boxes.
     * It sets no tint and no listener.
     */
    public void checkAllCheckboxStyle(CheckBox cb, ViewGroup.LayoutParams lp){
        cb.setTextSize(16);
        cb.setLayoutDirection(CheckBox.LAYOUT_DIRECTION_RTL);
        cb.setGravity(Gravity.LEFT);
        cb.setTextDirection(CheckBox.TEXT_DIRECTION_ANY_RTL);
        cb.setAllCaps(true);
        cb.setLayoutParams(lp);
    }

    /**
     * Writes one boolean to VUPreferences. apply() updates the in-memory preferences at once and
     * writes to disk in the background, so a later getBoolean already sees the new value.
     */
    public void SaveData(String key, Boolean bool){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("VUPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, bool);
        editor.apply();
    }

    /**
     * Toggles every type box. The branch is chosen by the size of tags, not by the check-all box:
     * if any tag is missing, all are added; otherwise all are removed. Like the per-box handler,
     * it subscribes to or unsubscribes from each FCM topic.
     */
    public void checkAllCheckboxesType(View view) {
        LinearLayout typeLinLay = findViewById(R.id.typeLinLay);

        // For example, with five entries in allTags and three in tags, the first branch runs and
        // all five end up in the list. With five in tags, the second branch empties it.
        if(tags.size() != config.allTags.length) {
            for (int i = 0; i < typeLinLay.getChildCount(); i++) {
                View v = typeLinLay.getChildAt(i);
                // The child index is also used as the config index, so the layout's children must
                // be exactly the generated boxes in config order.
                if (v instanceof CheckBox) {
                    ((CheckBox) v).setChecked(true);
                    SaveData(config.checkBoxNamesType[i], true);
                    FirebaseMessaging.getInstance().subscribeToTopic(config.allTags[i]);
                    if (!tags.contains(config.allTags[i])){
                        tags.add(config.allTags[i]);
                    }
                }
            }
        } else {
            for (int b = 0; b < typeLinLay.getChildCount(); b++){
                View v  = typeLinLay.getChildAt(b);
                if (v instanceof CheckBox){
                    ((CheckBox)v).setChecked(false);
                    SaveData(config.checkBoxNamesType[b], false);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(config.allTags[b]);
                    if (tags.contains(config.allTags[b])){
                        tags.remove(config.allTags[b]);
                    }
                }
            }
        }
        // The check-all box toggles itself before this handler runs, so the stored flag follows
        // the box's own new state. This holds even though the branch above was chosen by the list
        // size.
        if (((CheckBox) findViewById(R.id.checkAllType)).isChecked()){
            SaveData("typeCheckAllCheckbox", true);
        } else {
            SaveData("typeCheckAllCheckbox", false);
        }
    }

    /**
     * Region counterpart of checkAllCheckboxesType. It uses the same size-based branch over
     * allRegions, with the checkBoxNamesRegion keys and the regionCheckAllCheckbox flag.
     */
    public void checkAllCheckboxesRegions(View view) {
        LinearLayout regionsLinLay = findViewById(R.id.regionsLinLay);
        if (regions.size() != config.allRegions.length) {
            for (int i = 0; i < regionsLinLay.getChildCount(); i++) {
                View v = regionsLinLay.getChildAt(i);
                if (v instanceof CheckBox) {
                    ((CheckBox) v).setChecked(true);
                    SaveData(config.checkBoxNamesRegion[i], true);
                    FirebaseMessaging.getInstance().subscribeToTopic(config.allRegions[i]);
                    if (!regions.contains(config.allRegions[i])){
                        regions.add(config.allRegions[i]);
                    }
                }
            }
        } else {
            for (int b = 0; b < regionsLinLay.getChildCount(); b++){
                View v = regionsLinLay.getChildAt(b);
                if (v instanceof CheckBox){
                    ((CheckBox)v).setChecked(false);
                    SaveData(config.checkBoxNamesRegion[b], false);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(config.allRegions[b]);
                    if (regions.contains(config.allRegions[b])){
                        regions.remove(config.allRegions[b]);
                    }
                }
            }
        }
        if (((CheckBox) findViewById(R.id.checkAllRegions)).isChecked()){
            SaveData("regionCheckAllCheckbox", true);
        } else {
            SaveData("regionCheckAllCheckbox", false);
        }
    }

    /**
     * Instead of reading only the clicked view, this rescans every type box and re-syncs its
     * preference, topic and tags entry. One click therefore sends a subscribe or unsubscribe call
     * for every topic.
     */
    View.OnClickListener onCheckboxClickedType = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout typeLinLay = findViewById(R.id.typeLinLay);
            for (int i = 0; i< typeLinLay.getChildCount(); i++) {
                View v1 = typeLinLay.getChildAt(i);
                if (v1 instanceof CheckBox) {
                    if(((CheckBox) v1).isChecked()){
                        SaveData(config.checkBoxNamesType[i], true);
                        FirebaseMessaging.getInstance().subscribeToTopic(config.allTags[i]);
                        // The contains checks keep the list free of duplicates, so its size can
                        // stand for the number of ticked boxes.
                        if(!tags.contains(config.allTags[i])){
                            tags.add(config.allTags[i]);
                        }
                    }
                    else {
                        SaveData(config.checkBoxNamesType[i], false);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(config.allTags[i]);
                        if(tags.contains(config.allTags[i])){
                            tags.remove(config.allTags[i]);
                        }
                    }
                }
            }
            CheckBox checkAllCheckBox = findViewById(R.id.checkAllType);
            // Compares the list size with the child count. For example, 4 tags and 4 boxes ticks
            // check-all, while 3 of 4 unticks it. This only matches ticked boxes while tags holds
            // nothing outside allTags.
            if (tags.size() == (typeLinLay.getChildCount()) ){
                checkAllCheckBox.setChecked(true);
                SaveData("typeCheckAllCheckbox", true);
            } else {
                checkAllCheckBox.setChecked(false);
                SaveData("typeCheckAllCheckbox", false);
            }
        }
    };

    /**
     * Region counterpart of onCheckboxClickedType. It rescans every region box and syncs its
     * preference, topic and regions entry.
     */
    View.OnClickListener onCheckboxClickedRegion = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout regionsLinLay = findViewById(R.id.regionsLinLay);
            for (int i = 0; i< regionsLinLay.getChildCount(); i++) {
                View v1 = regionsLinLay.getChildAt(i);
                if (v1 instanceof CheckBox) {
                    if(((CheckBox) v1).isChecked()){
                        SaveData(config.checkBoxNamesRegion[i], true);
                        FirebaseMessaging.getInstance().subscribeToTopic(config.allRegions[i]);
                        if (!regions.contains(config.allRegions[i])){
                            regions.add(config.allRegions[i]);
                        }
                    }
                    else {
                        SaveData(config.checkBoxNamesRegion[i], false);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(config.allRegions[i]);
                        if(regions.contains(config.allRegions[i])){
                            regions.remove(config.allRegions[i]);
                        }
                    }
                }
            }
            CheckBox checkAllCheckBox = findViewById(R.id.checkAllRegions);
            // Same size test as for types. Regions equal to the child count ticks the regions
            // check-all box and saves its flag.
            if (regions.size() == (regionsLinLay.getChildCount()) ){
                checkAllCheckBox.setChecked(true);
                SaveData("regionCheckAllCheckbox", true);
            } else {
                checkAllCheckBox.setChecked(false);
                SaveData("regionCheckAllCheckbox", false);
            }
        }
    };
}
