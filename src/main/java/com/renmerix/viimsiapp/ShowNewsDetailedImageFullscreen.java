/*
 * Shows a news image full screen in a PhotoView, which supports pinch zoom, together with the news
 * title. The image name and title come from the intent sent by ShowNewsDetailed, and the image URL
 * is built the same way as there. The toolbar's up button closes the screen.
 */
package com.renmerix.viimsiapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import app.config;

import com.github.chrisbanes.photoview.PhotoView;

public class ShowNewsDetailedImageFullscreen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailed_news_image_fullscreen);
        Toolbar toolbar = findViewById(R.id.appbar_imagefullscreen);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        PhotoView newsImageFullscreen  = findViewById(R.id.newsImageFullscreen);
        TextView newsTitleImagefullscreen = findViewById(R.id.newsTITLEIMAGEFULLSCREEN);

        Intent i = getIntent();
        String newsimagenamefullscreen = i.getStringExtra("newsimagenamefullscreen");
        String newstitlefullscreen = i.getStringExtra("newstitlefullscreen");

        String image = config.IP + "newsImages/" + newsimagenamefullscreen;

        AsyncTaskLoadImage loadFullImage = new AsyncTaskLoadImage(newsImageFullscreen);
        loadFullImage.execute(image);

        newsTitleImagefullscreen.setText(newstitlefullscreen);
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        return true;
    }
}
